package com.garvitor.apps;

import com.garvitor.TestProgram;
import com.garvitor.apps._tableapplication.TableApplication;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.apps._tableapplication.TableWindows;
import com.garvitor.apps.skills.Skill;
import com.garvitor.apps.skills.SkillsClientSide;
import com.garvitor.apps.systementities.Entity;
import com.garvitor.apps.systementities.SystemEntitiesClientSide;
import com.garvitor.client.ClientManager;
import com.garvitor.common.javafx.ListString;
import com.garvitor.common.javafx.MultiSelectString;
import com.garvitor.common.javafx.ValueControl;
import com.garvitor.common.validator.ErrorPopUp;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.MethodSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The editors of the table applications, opened as the application opens them (its Add handler, a
 * double click on a row), filled through their controls and closed with OK or Cancel. Results are
 * checked in the database and in the application's list. The static helpers serve the per-editor
 * tests in the editor packages too.
 */
public class EditorsTest {

    /** Unique per run, short enough for the tightest length rule (Trainings: 10 characters). */
    public static final String RUN = Long.toString(System.currentTimeMillis() % 1_000_000, 36).toUpperCase();
    /** In a fill: pick the control's first list item. */
    public static final String FIRST = "\u0000first";

    private static final Map<String, Optional<Object>> PREVIOUS_PRESENTERS = new HashMap<>();

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    /**
     * One editor: its application, its table, the field that finds the new row (model field =
     * column), the values to fill (fx:id -> value, the first one being that key field's), and the
     * field an edit changes (fx:id, column, new value).
     */
    record Editor(String app, String table, String keyField, Map<String, Object> fills, String editId,
            String editField, Object editValue) {

        @Override
        public String toString() {
            return app;
        }
    }

    static Editor editor(String app, String table, String keyField, String editId, String editField, Object editValue,
            Object... fills) {
        return new Editor(app, table, keyField, fields(fills), editId, editField, editValue);
    }

    /**
     * Editors that share the table application's path. Order matters only where a list offers
     * what an earlier editor saved: Trainings needs a skill. MaintenanceActions, MaintenanceTasks,
     * Streams and Systems save their items under the entity COMMON (Skills offers COMMON and HIDDEN).
     */
    static Stream<Editor> editors() {
        int haspId = 9000 + (int) (System.currentTimeMillis() % 900);
        return Stream.of(
                editor("Announcements", "announcements", "content", "fieldContent", "content", "An2 " + RUN,
                        "fieldContent", "An " + RUN),
                editor("Assessments", "assessments", "surname", "fieldTitle", "title", "Edited",
                        "fieldSurname", "As" + RUN, "fieldName", "Name", "fieldFatherName", "Father", "fieldHaspId", haspId,
                        "fieldAtsepId", "A1", "fieldAssessor1", "Assessor", "fieldAtsepIdAssessor1", "A2", "fieldTitle", "Title"),
                editor("Contacts", "contacts", "surname", "txtFldCity", "city", "Athens",
                        "txtFldSurname", "Co" + RUN, "txtFldName", "Name"),
                editor("Contacts2", "contacts2", "surname", "fieldCity", "city", "Athens",
                        "fieldSurname", "Ct" + RUN, "fieldCompany", "Acme", "fieldName", "Name", "fieldEmail", "a@b.com"),
                editor("Employees", "employees", "haspId", "fieldFullname", "fullname", "Edited Name",
                        "fieldHaspId", haspId, "fieldFullname", "Full Name"),
                editor("Instruments", "instruments", "description", "fieldSerial", "serial", "SN-2",
                        "fieldDescription", "In" + RUN, "fieldType", FIRST),
                editor("MaintenanceActions", "maintenance_actions", "code", "fieldDescription", "description", "Edited",
                        "fieldCode", "MA" + RUN, "fieldDescription", "Action", "fieldMaintenance", "MT" + RUN,
                        "fieldSystem", "SY" + RUN, "fieldType", FIRST),
                editor("MaintenanceTasks", "maintenance_tasks", "code", "fieldDescription", "description", "Edited",
                        "fieldCode", "MT" + RUN, "fieldSystem", "SY" + RUN, "fieldDescription", "Task",
                        "fieldInterval", FIRST, "fieldStructure", FIRST),
                editor("Skills", "skills", "code", "fieldDescription", "description", "Edited",
                        "fieldCode", "SK" + RUN, "fieldOwnerName", FIRST, "fieldDescription", "Skill",
                        "fieldCategory", FIRST, "fieldPeriod", "6M"),
                editor("Streams", "streams", "code", "fieldDescription", "description", "Edited",
                        "fieldCode", "ST" + RUN, "fieldDescription", "Stream", "fieldCategory", FIRST),
                editor("Systems", "systems", "code", "fieldDescription", "description", "Edited",
                        "fieldCode", "SY" + RUN, "fieldDescription", "System", "fieldStream", "ST" + RUN, "fieldCategory", FIRST),
                editor("SystemEntities", "auth_entities", "code", "fieldDescription", "description", "Edited",
                        "fieldCode", "EN" + RUN, "fieldDescription", "Entity", "fieldType", FIRST, "fieldActive", true),
                editor("SystemGroups", "auth_groups", "name", "fieldDescription", "description", "Edited",
                        "fieldName", "GR" + RUN, "fieldDescription", "Group", "fieldActive", true),
                editor("SystemUsers", "auth_users", "username", "fieldActive", "active", false,
                        "fieldUsername", "us" + RUN.toLowerCase(), "fieldHaspId", haspId,
                        "fieldExpireDate", LocalDate.now().plusYears(1), "fieldMainEntityName", "COMMON", "fieldActive", true),
                editor("Trainings", "trainings", "code", "fieldTitle", "title", "Edited",
                        "fieldCode", "TR" + RUN, "fieldCreator", "Admin", "fieldHeadEntity", "COMMON", "fieldPhase", FIRST,
                        "fieldPhaseType", FIRST, "fieldTitle", "Title", "fieldSkills", FIRST, "fieldEntities", FIRST,
                        "fieldTrainingTypes", FIRST, "fieldMethodologies", FIRST, "fieldHeadPerson", "Admin",
                        "fieldObjective", "Objective", "fieldHours", 10, "fieldDays", 2, "fieldHourStart", "09:00",
                        "fieldHourEnd", "17:00", "fieldStartingDates", "1/1", "fieldLocation", "Athens",
                        "fieldCertificationBody", "Body", "fieldTrainers", "T", "fieldTrainees", "T", "fieldCost", "0",
                        "fieldOtherDetails", "-", "fieldSingedDate", LocalDate.now(), "fieldHeadOfEntity", "Admin",
                        "fieldStatus", FIRST),
                editor("TypesTests", "typetest", "tString", "fieldTInteger", "tInteger", 42,
                        "fieldTString", "TT" + RUN, "fieldTText", "Text"),
                editor("Zones", "zones", "code", "fieldDescription", "description", "Edited",
                        "fieldCode", "ZO" + RUN, "fieldDescription", "Zone", "fieldLocation", "Athens"));
    }

    /**
     * Add: the Add handler opens an empty editor, OK saves through the server and the list shows
     * the new row. Edit: a double click on that row opens it filled, OK saves the change. Cancel
     * after a change leaves row and list as they were and keeps the application's window
     * registered.
     */
    @ParameterizedTest(name = "{0}")
    @MethodSource("editors")
    void addEditAndCancel(Editor e) throws Exception {
        Stage appStage = openApplication(e.app());
        try {
            Stage editor = openAddEditor(e.app());
            fill(editor, e.fills());
            press(editor, "#btnOk");
            waitClosed(e.app());
            if (e.app().equals("SystemUsers")) {
                TestProgram.answer("User added!", ButtonBar.ButtonData.OK_DONE);
            }
            Object key = e.fills().values().iterator().next();
            TestProgram.waitFor(20, () -> count(e.table(), e.keyField(), key) == 1);
            TestProgram.waitFor(20, () -> listItem(e.app(), e.keyField(), key) != null);
            int id = listItem(e.app(), e.keyField(), key).getId();

            editor = openEditEditor(e.app(), listItem(e.app(), "id", id));
            fill(editor, Map.of(e.editId(), e.editValue()));
            press(editor, "#btnOk");
            waitClosed(e.app());
            String edited = String.valueOf(e.editValue());
            TestProgram.waitFor(20, () -> edited.equals(String.valueOf(dbValue(e.table(), id, e.editField()))));
            TestProgram.waitFor(20, () -> listItem(e.app(), "id", id) != null
                    && edited.equals(listItem(e.app(), "id", id).getFields(e.editField()).getFirst()));

            editor = openEditEditor(e.app(), listItem(e.app(), "id", id));
            fill(editor, Map.of(e.editId(), switch (e.editValue()) {
                case Boolean b -> !b;
                case Integer i -> i + 1;
                default -> "Cancelled";
            }));
            press(editor, "#btnCancel");
            waitClosed(e.app());
            assertEquals(edited, String.valueOf(dbValue(e.table(), id, e.editField())));
            assertEquals(edited, listItem(e.app(), "id", id).getFields(e.editField()).getFirst());
            assertSame(appStage, ClientManager.getInstance().getStage(e.app()), "the application's window stays registered");
        } finally {
            closeApplication(e.app());
        }
    }

    /**
     * A new item valid but for one value. The marker (the first fill) would reach the table if
     * anything were saved.
     */
    record Refusal(String name, String app, String table, String markerColumn, String field, String message,
            Map<String, Object> fills) {

        @Override
        public String toString() {
            return name;
        }
    }

    static Stream<Refusal> refusals() {
        int haspId = 8000 + (int) (System.currentTimeMillis() % 900);
        return Stream.of(
                new Refusal("empty required field", "Zones", "zones", "description", "fieldCode", "This field is required.",
                        fields("fieldDescription", "ZR" + RUN, "fieldLocation", "Athens")),
                new Refusal("too long", "Streams", "streams", "description", "fieldCode", "Enter no more than 20 characters.",
                        fields("fieldDescription", "SL" + RUN, "fieldCode", "S".repeat(21), "fieldCategory", FIRST)),
                new Refusal("bad date", "Employees", "employees", "haspId", "fieldDateInHASP", "Enter a date before today.",
                        fields("fieldHaspId", haspId, "fieldDateInHASP", LocalDate.now().plusDays(1))),
                new Refusal("bad format, own message", "Employees", "employees", "haspId", "fieldAtsepId",
                        "ATSEP Id must begin with capital English A", fields("fieldHaspId", haspId + 1, "fieldAtsepId", "B12")),
                new Refusal("value already taken", "SystemUsers", "auth_users", "haspId", "fieldUsername",
                        "This value already exists.", fields("fieldHaspId", haspId + 2, "fieldUsername", TestProgram.ADMIN,
                                "fieldExpireDate", LocalDate.now().plusYears(1), "fieldMainEntityName", "COMMON", "fieldActive", true)),
                new Refusal("no owner", "Skills", "skills", "code", "fieldOwnerName", "This field is required.",
                        fields("fieldCode", "SN" + RUN, "fieldDescription", "Skill", "fieldCategory", FIRST, "fieldPeriod", "6M")));
    }

    /** OK keeps the editor open with the validation balloon at the field; Cancel then saves nothing. */
    @ParameterizedTest(name = "{0}")
    @MethodSource("refusals")
    void ruleBreakingValueIsRefusedAndNothingSaved(Refusal r) throws Exception {
        openApplication(r.app());
        try {
            Stage editor = openAddEditor(r.app());
            fill(editor, r.fills());
            press(editor, "#btnOk");
            assertEquals(r.field() + ": " + r.message(), errorPopUpMessage());
            assertTrue(editor.isShowing(), "the editor stays open");
            closeErrorPopUp();
            press(editor, "#btnCancel");
            waitClosed(r.app());
            assertEquals(0, count(r.table(), r.markerColumn(), r.fills().values().iterator().next()));
        } finally {
            closeApplication(r.app());
        }
    }

    /**
     * The system tables list the rows of entity COMMON only: Maintenance Tasks and Actions save
     * every row as COMMON and Skills as the owner picked. A COMMON row is listed again when the
     * application is reopened and Delete moves it to the deleted rows; a HIDDEN skill is not listed.
     */
    @ParameterizedTest(name = "{0} {1}")
    @CsvSource({"MaintenanceTasks, COMMON", "MaintenanceActions, COMMON", "Skills, COMMON", "Skills, HIDDEN"})
    void aSavedRowIsListedAfterReopeningOnlyAsCommon(String app, String owner) throws Exception {
        Editor e = editors().filter(editor -> editor.app().equals(app)).findFirst().orElseThrow();
        // short: a skill may be the first the Trainings editor offers, and its field takes 10 characters
        String code = "R" + owner.charAt(0) + System.nanoTime() % 10_000;
        Map<String, Object> fills = new LinkedHashMap<>(e.fills());
        fills.put("fieldCode", code);
        fills.computeIfPresent("fieldOwnerName", (field, value) -> owner);
        openApplication(app);
        try {
            Stage editor = openAddEditor(app);
            fill(editor, fills);
            press(editor, "#btnOk");
            waitClosed(app);
            TestProgram.waitFor(20, () -> count(e.table(), "code", code) == 1);
            // the editor's answer reaches the still open list before the window closes
            TestProgram.waitFor(20, () -> listItem(app, "code", code) != null);
        } finally {
            closeApplication(app);
        }
        openApplication(app);
        try {
            TableClass row = listItem(app, "code", code);
            if (owner.equals("HIDDEN")) {
                assertNull(row);
                assertEquals(4, TableWindows.query("SELECT owner FROM `" + e.table() + "` WHERE code=?", code));
                return;
            }
            assertNotNull(row, "listed after reopening");
            clickRow(app, row, 1);
            TestProgram.fxLater(presenter(app)::handleDeleteAction);
            TestProgram.answer("Delete confirmation", ButtonBar.ButtonData.OK_DONE);
            TestProgram.waitFor(10, () -> listItem(app, "code", code) == null);
            assertEquals(3, dbValue(e.table(), row.getId(), "owner"));
        } finally {
            closeApplication(app);
        }
    }

    /** Every status the Trainings editor offers can be saved. */
    @Test
    void aTrainingIsSavedWithEachStatusItsListOffers() throws Exception {
        // the editor's lists need a skill and an entity of the users' own (ids 1 to 4 are the system's)
        SkillsClientSide.getInstance().addItem(new Skill(List.of("0", "2", "TS" + RUN, "Skill", "", "CNS", "30", "2Y")));
        SystemEntitiesClientSide.getInstance().addItem(new Entity(List.of("0", "2", "TE" + RUN, "Trainees", "ΔΙΕΥΘΥΝΣΗ", "",
                "-1", "1", "true")));
        Map<String, Object> fills = new LinkedHashMap<>(editors().filter(e -> e.app().equals("Trainings")).findFirst()
                .orElseThrow().fills());
        openApplication("Trainings");
        try {
            Stage first = openAddEditor("Trainings");
            List<String> statuses = TestProgram.fx(() -> List.copyOf(((ListString) first.getScene().lookup("#fieldStatus")).getItems()));
            for (int i = 0; i < statuses.size(); i++) {
                String code = "TS" + i + RUN;
                fills.put("fieldCode", code);
                fills.put("fieldStatus", statuses.get(i));
                Stage editor = i == 0 ? first : openAddEditor("Trainings");
                fill(editor, fills);
                press(editor, "#btnOk");
                waitClosed("Trainings");
                TestProgram.waitFor(20, () -> count("trainings", "code", code) == 1);
                TestProgram.waitFor(20, () -> listItem("Trainings", "code", code) != null);
                assertEquals(statuses.get(i), TableWindows.query("SELECT status FROM trainings WHERE code=?", code));
            }
        } finally {
            closeApplication("Trainings");
        }
    }

    // ---------------------------------------------------------------- helpers

    /** fx:id -> value pairs in the given order (the order a user fills them in). */
    public static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    public static TableApplication<?> presenter(String app) {
        try {
            Class<?> type = Class.forName(ApplicationStarter.CLIENT_APPS + app.toLowerCase() + "." + app + "Presenter");
            return (TableApplication<?>) type.getMethod("getInstance").invoke(null);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Opens the application as its menu entry does and waits until its list has loaded. */
    public static Stage openApplication(String app) throws Exception {
        PREVIOUS_PRESENTERS.put(app, Optional.<Object>ofNullable(presenter(app)));
        ApplicationStarter.startApplication(app);
        TestProgram.waitFor(30, () -> ClientManager.getInstance().getStage(app) != null && presenter(app) != null);
        TestProgram.waitFor(30, () -> {
            try {
                return TestProgram.fx(() -> presenter(app).getParentList() != null);
            } catch (Exception ex) {
                return false;
            }
        });
        return ClientManager.getInstance().getStage(app);
    }

    /**
     * Closes the application's window with its Close button and puts back the presenter instance
     * found before it opened: editors opened elsewhere (the announcements bay) read the static
     * instance and its selected item. A balloon or editor a failed test left open goes first.
     */
    public static void closeApplication(String app) throws Exception {
        TestProgram.fx(() -> {
            if (errorPopUp() != null) {
                errorPopUp().hide();
            }
            Stage editor = ClientManager.getInstance().getStage(app + ".editor");
            if (editor != null) {
                editor.hide();
                ClientManager.getInstance().removeStage(app + ".editor");
            }
            if (ClientManager.getInstance().getStage(app) != null) {
                presenter(app).btnCloseClicked();
            }
            Class<?> type = Class.forName(ApplicationStarter.CLIENT_APPS + app.toLowerCase() + "." + app + "Presenter");
            type.getField("instance").set(null, PREVIOUS_PRESENTERS.remove(app).orElse(null));
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    public static TableView<TableClass> table(String app) {
        return (TableView<TableClass>) ClientManager.getInstance().getStage(app).getScene().lookup("#table");
    }

    /** Presses the application's Add button handler and waits for the editor. */
    public static Stage openAddEditor(String app) throws Exception {
        TestProgram.fx(() -> {
            presenter(app).btnAddClicked();
            return null;
        });
        return waitEditor(app);
    }

    /** Double-clicks the item's row in the application's list and waits for the editor. */
    public static Stage openEditEditor(String app, TableClass item) throws Exception {
        assertNotNull(item, "list item");
        assertTrue(TestProgram.fx(item::isEditable), "the session user may edit rows of entity " + item.getOwner());
        clickRow(app, item, 2);
        return waitEditor(app);
    }

    /** Clicks the item's row in the application's list as often as given. */
    static void clickRow(String app, TableClass item, int clicks) throws Exception {
        TestProgram.fx(() -> {
            TableView<TableClass> table = table(app);
            table.scrollTo(item);
            table.layout();
            for (Node node : table.lookupAll(".table-row-cell")) {
                if (node instanceof TableRow<?> row && row.getItem() == item) {
                    row.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, clicks,
                            false, false, false, false, true, false, false, true, false, false, null));
                    return null;
                }
            }
            throw new AssertionError("No row shows " + item);
        });
    }

    public static Stage waitEditor(String app) throws Exception {
        TestProgram.waitFor(20, () -> {
            Stage stage = ClientManager.getInstance().getStage(app + ".editor");
            return stage != null && stage.isShowing();
        });
        return ClientManager.getInstance().getStage(app + ".editor");
    }

    /** Waits for the editor to close; a validation balloon instead fails at once with its message. */
    public static void waitClosed(String app) throws Exception {
        TestProgram.waitFor(20, () -> {
            String refused = errorPopUpMessage();
            assertNull(refused, () -> "Refused: " + refused);
            return ClientManager.getInstance().getStage(app + ".editor") == null;
        });
    }

    /** Sets each control (by fx:id) to its value; FIRST picks the control's first list item. */
    @SuppressWarnings("unchecked")
    public static void fill(Stage editor, Map<String, Object> values) throws Exception {
        TestProgram.fx(() -> {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Node node = editor.getScene().lookup("#" + entry.getKey());
                assertNotNull(node, entry.getKey());
                Object value = entry.getValue();
                if (FIRST.equals(value)) {
                    List<String> items = node instanceof ListString list ? list.getItems() : ((MultiSelectString) node).getItems();
                    assertFalse(items.isEmpty(), entry.getKey() + " offers no items");
                    value = items.getFirst();
                }
                ((ValueControl<Object>) node).setControlValue(value);
            }
            return null;
        });
    }

    public static void press(Stage stage, String button) throws Exception {
        TestProgram.fx(() -> {
            ((Button) stage.getScene().lookup(button)).fire();
            return null;
        });
    }

    static ErrorPopUp errorPopUp() {
        for (Window window : Window.getWindows()) {
            if (window instanceof ErrorPopUp popUp && popUp.isShowing()) {
                return popUp;
            }
        }
        return null;
    }

    /** "fx:id: message" of the validation balloon on show, or null. */
    public static String errorPopUpMessage() {
        try {
            return TestProgram.fx(() -> {
                ErrorPopUp popUp = errorPopUp();
                return popUp == null ? null : popUp.getOwnerNode().getId() + ": " + popUp.messageProperty().get();
            });
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static void closeErrorPopUp() throws Exception {
        TestProgram.fx(() -> {
            errorPopUp().hide();
            return null;
        });
    }

    /** The application's list entry whose field shows the given value, or null. */
    public static TableClass listItem(String app, String field, Object value) {
        try {
            return TestProgram.fx(() -> {
                for (TableClass item : table(app).getItems()) {
                    if (String.valueOf(value).equals(item.getFields(field).getFirst())) {
                        return item;
                    }
                }
                return null;
            });
        } catch (Exception ex) {
            return null;
        }
    }

    public static int count(String table, String column, Object value) {
        try (Connection db = TestProgram.db();
                PreparedStatement query = db.prepareStatement(
                        "SELECT COUNT(*) FROM `" + table + "` WHERE `" + column + "` = ?")) {
            query.setString(1, String.valueOf(value));
            ResultSet rows = query.executeQuery();
            rows.next();
            return rows.getInt(1);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static Object dbValue(String table, int id, String column) {
        try (Connection db = TestProgram.db();
                PreparedStatement query = db.prepareStatement("SELECT `" + column + "` FROM `" + table + "` WHERE id = ?")) {
            query.setInt(1, id);
            ResultSet rows = query.executeQuery();
            return rows.next() ? rows.getObject(1) : null;
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
