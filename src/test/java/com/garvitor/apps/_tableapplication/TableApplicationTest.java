package com.garvitor.apps._tableapplication;

import com.garvitor.TestProgram;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.contacts.Contact;
import com.garvitor.apps.contacts.ContactsClientSide;
import com.garvitor.apps.contacts.ContactsPresenter;
import com.garvitor.apps.systementities.Entity;
import com.garvitor.apps.systementities.SystemEntitiesClientSide;
import com.garvitor.apps.systemusers.SystemUsersClientSide;
import com.garvitor.common.jutils.ControlCreator;
import com.garvitor.common.jutils.FilterForField;
import com.garvitor.common.jutils.FilterOption;
import com.garvitor.common.networking.ItemBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.input.Clipboard;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.PopupWindow;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.garvitor.apps._tableapplication.TableWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The common jobs of every table window (TableApplication), on Contacts: rows of the user's entities, filters,
 * column chooser, selection, copy, delete, mass update and help, against the server and its database.
 */
class TableApplicationTest {

    private static final String APP = "Contacts";
    /** An entity of this class that the administrator reads (his readEntities) but does not write. */
    private static int readOnly;
    /** The administrator's user id and his stored entity and group lists, put back after the class. */
    private static int admin;
    private static String adminWrites, adminReads, adminGroups;

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
        String code = unique("RO");
        assertEquals("SUCCESS", SystemEntitiesClientSide.getInstance().addItem(new Entity(Arrays.asList("0", "2", code,
                "Readable only", "ΔΙΕΥΘΥΝΣΗ", "", "-1", "1", "true"))).message());
        readOnly = ((Number) query("SELECT id FROM auth_entities WHERE code=?", code)).intValue();
        admin = ((Number) query("SELECT id FROM auth_users WHERE username=?", TestProgram.ADMIN)).intValue();
        adminWrites = (String) query("SELECT writeEntities FROM auth_users WHERE id=?", admin);
        adminReads = (String) query("SELECT readEntities FROM auth_users WHERE id=?", admin);
        adminGroups = (String) query("SELECT groupList FROM auth_users WHERE id=?", admin);
        // as the Users window saves the side lists; the new lists count from the next login
        assertTrue(SystemUsersClientSide.getInstance().updateUser(admin, adminWrites, adminReads + "\u00a6" + readOnly, adminGroups));
        TestProgram.relogin(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
    }

    @AfterAll
    static void restore() throws Exception {
        try {
            assertTrue(SystemUsersClientSide.getInstance().updateUser(admin, adminWrites, adminReads, adminGroups));
            TestProgram.relogin(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
        } finally {
            SystemEntitiesClientSide.getInstance().deleteItem(readOnly);
        }
    }

    @Test
    void listHoldsTheRowsOfTheUsersEntitiesOnly() throws Exception {
        String surname = unique("Own");
        int own = addContact(surname, "Own", "");
        int readable = insert("INSERT INTO contacts (owner, surname, name) VALUES (?, ?, 'Readable')", readOnly, surname);
        int deleted = insert("INSERT INTO contacts (owner, surname, name) VALUES (3, ?, 'Deleted')", surname);
        ContactsPresenter presenter = open(APP);
        try {
            List<Integer> ids = loadedIds(presenter);
            assertTrue(ids.contains(own));
            assertTrue(ids.contains(readable));
            assertFalse(ids.contains(deleted));
            assertTrue(TestProgram.fx(() -> row(presenter, own).isEditable()));
            assertFalse(TestProgram.fx(() -> row(presenter, readable).isEditable()));
        } finally {
            close(presenter);
        }
    }

    @Test
    void quickFilterMatchesShownColumnsWhateverTheCaseAndClearShowsAllAgain() throws Exception {
        String token = unique("q");
        String city = unique("city");
        int alpha = addContact("Surname", "Alpha" + token, city);
        addContact("Surname", "Beta" + token, "");
        ContactsPresenter presenter = open(APP);
        try {
            quickFilter(presenter, ("alpha" + token).toUpperCase());
            TestProgram.waitFor(5, () -> shown(presenter).equals(List.of(alpha)));
            assertEquals("Showing: 1 of " + loadedIds(presenter).size(), TestProgram.fx(() -> counter(presenter)));

            // City is not among the shown columns, so the quick filter does not look at it.
            quickFilter(presenter, city);
            TestProgram.waitFor(5, () -> shown(presenter).isEmpty());

            press(presenter, "btnClearQuickFilter");
            TestProgram.waitFor(5, () -> shown(presenter).size() == loaded(presenter).size());
        } finally {
            close(presenter);
        }
    }

    @Test
    void columnFilterShowsTheMatchingRowsAndClearShowsAllAgain() throws Exception {
        String token = unique("c");
        int alpha = addContact("Surname", "Alpha" + token, "");
        addContact("Surname", "Beta" + token, "");
        ContactsPresenter presenter = open(APP);
        try {
            openColumnFilter(presenter, "name");
            TestProgram.fx(() -> {
                VBox content = (VBox) popup().getScene().getRoot().getChildrenUnmodifiable().getFirst();
                HBox controls = (HBox) content.getChildren().getFirst();
                @SuppressWarnings("unchecked")
                ComboBox<FilterOption> type = (ComboBox<FilterOption>) controls.getChildren().get(0);
                type.setValue(FilterOption.CONTAINS);
                ControlCreator.setControlStringValue((Control) controls.getChildren().get(1), "alpha" + token);
                button(content, "OK").fire();
                return null;
            });
            TestProgram.waitFor(5, () -> shown(presenter).equals(List.of(alpha)));
            assertTrue(TestProgram.fx(() -> node(presenter, "btnFilterClear").isVisible()));

            press(presenter, "btnFilterClear");
            TestProgram.waitFor(5, () -> shown(presenter).size() == loaded(presenter).size());
            assertFalse(TestProgram.fx(() -> node(presenter, "btnFilterClear").isVisible()));
        } finally {
            close(presenter);
        }
    }

    @Test
    void columnFilterBeforeADateLeftEmptyKeepsTheRowsThatHaveADate() throws Exception {
        String surname = unique("d");
        int dated = insert("INSERT INTO contacts (owner, surname, name, updatedAt) VALUES (2, ?, 'Dated', '2026-01-02 03:04:00')",
                surname);
        int undated = insert("INSERT INTO contacts (owner, surname, name) VALUES (2, ?, 'Undated')", surname);
        ContactsPresenter presenter = open(APP);
        try {
            openColumnFilter(presenter, "updatedAt");
            TestProgram.fx(() -> {
                VBox content = (VBox) popup().getScene().getRoot().getChildrenUnmodifiable().getFirst();
                @SuppressWarnings("unchecked")
                ComboBox<FilterOption> type = (ComboBox<FilterOption>) ((HBox) content.getChildren().getFirst()).getChildren().get(0);
                assertTrue(type.getItems().contains(FilterOption.DATE_BEFORE));
                type.setValue(FilterOption.DATE_BEFORE);
                button(content, "OK").fire();
                return null;
            });
            TestProgram.waitFor(5, () -> shown(presenter).contains(dated) && !shown(presenter).contains(undated));
        } finally {
            close(presenter);
        }
    }

    @Test
    void advancedFilterShowsTheMatchingRowsCanBeSwitchedOffAndOnAndCleared() throws Exception {
        String city = unique("Adv");
        int first = addContact("Surname", "First", city);
        int second = addContact("Surname", "Second", city);
        addContact("Surname", "Third", city + "x");
        ContactsPresenter presenter = open(APP);
        try {
            pressLater(presenter, "btnAdvancedFilter");
            TestProgram.waitFor(10, () -> stageShown("Advanced Filter"));
            TestProgram.fx(() -> {
                Stage filter = TestProgram.stage("Advanced Filter");
                VBox root = (VBox) filter.getScene().getRoot();
                @SuppressWarnings("unchecked")
                TableView<FilterForField> rows = (TableView<FilterForField>) root.getChildren().getFirst();
                FilterForField row = rows.getItems().stream().filter(r -> r.getField().equals("city")).findFirst().orElseThrow();
                row.getFilterType().setValue(FilterOption.EQUAL);
                ControlCreator.setControlStringValue(row.getInputControl(), city);
                button((Pane) root.getChildren().get(1), "Apply").fire();
                return null;
            });
            TestProgram.waitFor(5, () -> sorted(shown(presenter)).equals(List.of(first, second)));

            press(presenter, "btnFilterApplied");
            TestProgram.waitFor(5, () -> shown(presenter).size() == loaded(presenter).size());
            press(presenter, "btnFilterApplied");
            TestProgram.waitFor(5, () -> sorted(shown(presenter)).equals(List.of(first, second)));

            press(presenter, "btnFilterClear");
            TestProgram.waitFor(5, () -> shown(presenter).size() == loaded(presenter).size());
            assertFalse(TestProgram.fx(() -> node(presenter, "btnFilterApplied").isVisible()));
        } finally {
            close(presenter);
        }
    }

    @Test
    void columnChooserShowsTheTickedColumnsAndTheyAreKeptForTheNextOpening() throws Exception {
        ContactsPresenter presenter = open(APP);
        try {
            assertFalse(columns(presenter).contains("city"));
            pressLater(presenter, "btnViewColums");
            TestProgram.waitFor(10, () -> TestProgram.dialog("Select visible columns") != null);
            TestProgram.fx(() -> {
                DialogPane pane = TestProgram.dialog("Select visible columns");
                @SuppressWarnings("unchecked")
                ListView<CheckBox> list = (ListView<CheckBox>) ((VBox) pane.getContent()).getChildren().get(1);
                for (CheckBox box : list.getItems()) {
                    if (box.getText().equals("City")) {
                        box.setSelected(true);
                    }
                    if (box.getText().equals("Email")) {
                        box.setSelected(false);
                    }
                }
                TestProgram.press(pane, ButtonBar.ButtonData.OK_DONE);
                return null;
            });
            TestProgram.waitFor(5, () -> columns(presenter).contains("city"));
            assertFalse(columns(presenter).contains("email"));

            close(presenter);
            ContactsPresenter reopened = open(APP);
            assertTrue(columns(reopened).contains("city"));
            assertFalse(columns(reopened).contains("email"));
        } finally {
            // back to the default columns, which Close saves in the user's preferences
            ContactsPresenter last = ContactsPresenter.getInstance();
            TestProgram.fx(() -> {
                last.userVisibleColumns.clear();
                last.userVisibleColumns.addAll(last.getDefaultViewColumns());
                last.reDrawTable();
                return null;
            });
            close(last);
        }
    }

    @Test
    void idColumnLeftOutOfTheUsersColumnsStaysHiddenWhenTheTableIsLoadedAgain() throws Exception {
        ContactsPresenter presenter = open(APP);
        try {
            assertFalse(columns(presenter).contains("id"));
            assertTrue(columns(presenter).contains("name"));
            reload(presenter);
            reload(presenter);
            assertFalse(columns(presenter).contains("id"));
            assertTrue(columns(presenter).contains("name"));
        } finally {
            close(presenter);
        }
    }

    @Test
    void listSelectChecksTheListedRowsSelectedFilterShowsThemAndCopyPutsThemOnTheClipboard() throws Exception {
        String token = unique("s");
        String missing = unique("missing");
        int first = addContact("First" + token, "Name", "");
        addContact("Second" + token, "Name", "");
        int third = addContact("Third" + token, "Name", "");
        ContactsPresenter presenter = open(APP);
        try {
            assertTrue(TestProgram.fx(() -> node(presenter, "btnListSelect").isDisabled()));
            press(presenter, "btnEnableSelection");
            assertFalse(TestProgram.fx(() -> node(presenter, "btnListSelect").isDisabled()));
            assertTrue(TestProgram.fx(() -> presenter.table.getColumns().getFirst().getGraphic() instanceof CheckBox));

            pressLater(presenter, "btnListSelect");
            TestProgram.waitFor(10, () -> TestProgram.dialog("Select items") != null);
            TestProgram.fx(() -> {
                DialogPane pane = TestProgram.dialog("Select items");
                VBox content = (VBox) pane.getContent();
                @SuppressWarnings("unchecked")
                ComboBox<String> field = (ComboBox<String>) content.getChildren().get(0);
                field.setValue("Surname");
                ((TextArea) content.getChildren().get(2)).setText("First" + token + "\n" + missing + "\nThird" + token);
                TestProgram.press(pane, ButtonBar.ButtonData.OK_DONE);
                return null;
            });
            String notFound = TestProgram.answer("Not found!", ButtonBar.ButtonData.OK_DONE);
            assertEquals("No contact found with 'Surname' equals '" + missing + "'", notFound);
            TestProgram.waitFor(5, () -> selected(presenter).equals(List.of(first, third)));
            assertTrue(TestProgram.fx(() -> counter(presenter)).startsWith("Selected: 2 - Showing: "));

            press(presenter, "btnSelectedFilter");
            TestProgram.waitFor(5, () -> sorted(shown(presenter)).equals(List.of(first, third)));

            press(presenter, "btnCopy");
            String clipboard = TestProgram.fx(() -> Clipboard.getSystemClipboard().getString());
            String expected = TestProgram.fx(() -> {
                StringBuilder text = new StringBuilder();
                for (Contact contact : presenter.table.getItems()) {
                    text.append(contact.toClipBoardString()).append("\n");
                }
                return text.toString();
            });
            assertEquals(expected, clipboard);
            assertTrue(clipboard.contains("surname: First" + token) && clipboard.contains("surname: Third" + token));
            assertFalse(clipboard.contains("Second" + token));

            press(presenter, "btnSelectedFilter");
            TestProgram.waitFor(5, () -> shown(presenter).size() == loaded(presenter).size());
        } finally {
            close(presenter);
        }
    }

    @Test
    void deleteMovesTheRowToTheDeletedEntityAndOnlyRowsOfTheUsersEntitiesCanBeDeleted() throws Exception {
        String surname = unique("Del");
        int own = addContact(surname, "Own", "");
        int readable = insert("INSERT INTO contacts (owner, surname, name) VALUES (?, ?, 'Readable')", readOnly, surname);
        ContactsPresenter presenter = open(APP);
        try {
            TestProgram.fx(() -> presenter.selectedItem = row(presenter, own));
            TestProgram.fxLater(presenter::handleDeleteAction);
            TestProgram.answer("Delete confirmation", ButtonBar.ButtonData.CANCEL_CLOSE);
            assertEquals(2, query("SELECT owner FROM contacts WHERE id=?", own));
            assertTrue(loaded(presenter).contains(own));

            String message = TestProgram.fx(() -> {
                presenter.selectedItem = row(presenter, own);
                return presenter.selectedItem.getDeleteMessage();
            });
            TestProgram.fxLater(presenter::handleDeleteAction);
            assertEquals(message, TestProgram.answer("Delete confirmation", ButtonBar.ButtonData.OK_DONE));
            TestProgram.waitFor(10, () -> !loaded(presenter).contains(own));
            assertEquals(3, query("SELECT owner FROM contacts WHERE id=?", own));

            ItemBox<Boolean> refused = ContactsClientSide.getInstance().deleteItem(readable);
            assertFalse(refused.item());
            assertEquals("Unauthorized DELETE", refused.message());
            assertEquals(readOnly, query("SELECT owner FROM contacts WHERE id=?", readable));
        } finally {
            close(presenter);
        }
    }

    @Test
    void massUpdateWritesTheValueToTheCheckedRowsAndIsBarredWhenARowIsNotEditable() throws Exception {
        String token = unique("m");
        String city = unique("City");
        int first = addContact("Surname", "Mass" + token + "First", "");
        int second = addContact("Surname", "Mass" + token + "Second", "");
        int other = addContact("Surname", "Other" + token, "");
        ContactsPresenter presenter = open(APP);
        try {
            press(presenter, "btnEnableSelection");
            assertTrue(TestProgram.fx(() -> node(presenter, "btnMassUpdate").isDisabled()));
            checkAllShown(presenter, "mass" + token);
            assertFalse(TestProgram.fx(() -> node(presenter, "btnMassUpdate").isDisabled()));

            pressLater(presenter, "btnMassUpdate");
            TestProgram.waitFor(10, () -> TestProgram.dialog("Mass update") != null);
            TestProgram.fx(() -> {
                DialogPane pane = TestProgram.dialog("Mass update");
                VBox content = (VBox) pane.getContent();
                @SuppressWarnings("unchecked")
                ComboBox<String> field = (ComboBox<String>) content.getChildren().get(0);
                field.setValue("City");
                ControlCreator.setControlStringValue((Control) content.getChildren().get(2), city);
                TestProgram.press(pane, ButtonBar.ButtonData.OK_DONE);
                return null;
            });
            TestProgram.answer("Changing data to 2 contacts", ButtonBar.ButtonData.OK_DONE);
            // the server writes the rows one after the other
            TestProgram.waitFor(10, () -> city.equals(queryUnchecked("SELECT city FROM contacts WHERE id=?", first))
                    && city.equals(queryUnchecked("SELECT city FROM contacts WHERE id=?", second)));
            assertFalse(city.equals(query("SELECT city FROM contacts WHERE id=?", other)));
            TestProgram.waitFor(5, () -> city.equals(cityShown(presenter, first)) && city.equals(cityShown(presenter, second)));

            // A checked row of a read-only entity bars the mass update.
            int readable = insert("INSERT INTO contacts (owner, surname, name) VALUES (?, 'Surname', ?)", readOnly,
                    "Mass" + token + "Readable");
            reload(presenter);
            checkAllShown(presenter, "mass" + token);
            assertTrue(TestProgram.fx(() -> node(presenter, "btnMassUpdate").isDisabled()
                    && node(presenter, "btnMassUpdate").getStyleClass().contains("inhibited")));
            assertTrue(selected(presenter).contains(readable));
        } finally {
            close(presenter);
        }
    }

    @Test
    void helpShowsTheApplicationsTitleVersionAndDescription() throws Exception {
        ContactsPresenter presenter = open(APP);
        try {
            pressLater(presenter, "btnHelp");
            String header = SystemApplications.getApplicationTitle(APP) + " v." + SystemApplications.getApplicationVersion(APP);
            assertEquals(SystemApplications.getApplicationDesctription(APP), TestProgram.answer(header, ButtonBar.ButtonData.OK_DONE));
        } finally {
            close(presenter);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Adds a contact of the administration entity through the Contacts client side (RPC addItem); gives its id. */
    private static int addContact(String surname, String name, String city) throws Exception {
        List<String> values = new ArrayList<>(Collections.nCopies(Contact.FIELDS_DATA.size(), ""));
        values.set(0, "0");
        values.set(1, "2");
        values.set(3, surname);
        values.set(4, name);
        values.set(10, city);
        ItemBox<Contact> box = ContactsClientSide.getInstance().addItem(new Contact(values));
        assertEquals("SUCCESS", box.message());
        return ((Number) query("SELECT MAX(id) FROM contacts WHERE surname=? AND name=?", surname, name)).intValue();
    }

    private static void quickFilter(ContactsPresenter presenter, String text) throws Exception {
        TestProgram.fx(() -> {
            ((javafx.scene.control.TextField) node(presenter, "txtQuickFilter")).setText(text);
            return null;
        });
    }

    /** Quick filter to the text, tick the header checkbox (checks every shown row), then clear the quick filter. */
    private static void checkAllShown(ContactsPresenter presenter, String text) throws Exception {
        quickFilter(presenter, text);
        TestProgram.waitFor(5, () -> shown(presenter).size() < loaded(presenter).size());
        TestProgram.fx(() -> {
            CheckBox header = (CheckBox) presenter.table.getColumns().getFirst().getGraphic();
            header.setSelected(false);
            header.fire();
            return null;
        });
        press(presenter, "btnClearQuickFilter");
        TestProgram.waitFor(5, () -> shown(presenter).size() == loaded(presenter).size());
    }

    /** Fires the column's header filter button, once the header has placed it in the window, and waits for its pop-up. */
    private static void openColumnFilter(ContactsPresenter presenter, String field) throws Exception {
        TestProgram.waitFor(10, () -> {
            try {
                return TestProgram.fx(() -> headerFilterButton(presenter, field).getScene() != null);
            } catch (Exception e) {
                return false;
            }
        });
        TestProgram.fx(() -> {
            headerFilterButton(presenter, field).fire();
            return null;
        });
        TestProgram.waitFor(10, () -> popup() != null);
    }

    private static Button headerFilterButton(ContactsPresenter presenter, String field) {
        for (TableColumn<Contact, ?> column : presenter.table.getColumns()) {
            if (column instanceof TableColumnForField<?, ?> forField && forField.getField().equals(field)) {
                return (Button) ((HBox) column.getGraphic()).getChildren().getFirst();
            }
        }
        throw new AssertionError("No column " + field);
    }

    private static Window popup() {
        try {
            return TestProgram.fx(() -> Window.getWindows().stream()
                    .filter(w -> w instanceof PopupWindow && w.isShowing() && w.getScene().getRoot().getChildrenUnmodifiable()
                            .stream().anyMatch(n -> n.getStyleClass().contains("popup")))
                    .findFirst().orElse(null));
        } catch (Exception e) {
            return null;
        }
    }

    private static Button button(Pane pane, String text) {
        for (Node node : pane.lookupAll(".button")) {
            if (node instanceof Button button && text.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("No button " + text);
    }

    private static boolean stageShown(String title) {
        try {
            return TestProgram.stage(title) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static List<String> columns(ContactsPresenter presenter) {
        try {
            return TestProgram.fx(() -> presenter.table.getColumns().stream().filter(c -> c instanceof TableColumnForField)
                    .map(c -> ((TableColumnForField<?, ?>) c).getField()).toList());
        } catch (Exception e) {
            return List.of();
        }
    }

    private static List<Integer> shown(ContactsPresenter presenter) {
        try {
            return shownIds(presenter);
        } catch (Exception e) {
            return List.of();
        }
    }

    private static List<Integer> loaded(ContactsPresenter presenter) {
        try {
            return loadedIds(presenter);
        } catch (Exception e) {
            return List.of();
        }
    }

    private static List<Integer> selected(ContactsPresenter presenter) {
        try {
            return TestProgram.fx(() -> sorted(presenter.dbdata.stream().filter(TableClass::isSelected).map(TableClass::getId).toList()));
        } catch (Exception e) {
            return List.of();
        }
    }

    private static String cityShown(ContactsPresenter presenter, int id) {
        try {
            return TestProgram.fx(() -> row(presenter, id).getCity());
        } catch (Exception e) {
            return null;
        }
    }

    private static Object queryUnchecked(String sql, Object... values) {
        try {
            return query(sql, values);
        } catch (Exception e) {
            return null;
        }
    }

    private static List<Integer> sorted(List<Integer> ids) {
        List<Integer> copy = new ArrayList<>(ids);
        Collections.sort(copy);
        return copy;
    }
}
