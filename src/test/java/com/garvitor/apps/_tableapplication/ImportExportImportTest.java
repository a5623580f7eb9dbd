package com.garvitor.apps._tableapplication;

import com.garvitor.TestProgram;
import com.garvitor.apps.contacts.Contact;
import com.garvitor.apps.contacts.ContactsClientSide;
import com.garvitor.apps.contacts.ContactsPresenter;
import com.garvitor.apps.employees.Employee;
import com.garvitor.apps.employees.EmployeesPresenter;
import com.garvitor.apps.systementities.Entity;
import com.garvitor.apps.systementities.SystemEntitiesClientSide;
import com.garvitor.apps.typestests.TypeTest;
import com.garvitor.apps.typestests.TypesTestsPresenter;
import com.garvitor.common.xlsl_utils.XLSXFile;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.platform.unix.X11;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.NativeLongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.control.ButtonBar;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.stage.Window;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * XLSX import into a table window as a user does it: Import button -> mode -> file chosen in the file chooser ->
 * confirmations; new rows, a tree (linked parent column) and updates of existing rows, the backup the program takes
 * before it imports, and the error report it writes for bad rows instead of importing.
 */
class ImportExportImportTest {

    private static final String TAG = TableWindows.unique("Imp");
    private static ContactsPresenter contacts;
    private static TypesTestsPresenter types;
    private static final List<Integer> entities = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
        contacts = TableWindows.open("Contacts");
    }

    @AfterAll
    static void close() throws Exception {
        TableWindows.close(contacts);
        if (types != null) {
            TableWindows.close(types);
        }
        for (int entity : entities) {
            SystemEntitiesClientSide.getInstance().deleteItem(entity);
        }
    }

    /** A contact row in the import layout (every field, in order; the owner by its code). */
    private static List<String> contact(String id, String name, String priority) {
        return Arrays.asList(id, "COMMON", "Apple", "Surname" + TAG, name, "", "", "", "69" + priority, "", "", "", "",
                "", "2026-05-01", priority, "2026-01-02 10:20", "10.5", "2.5", "true");
    }

    @Test
    void importNewAddsTheFileRowsAsNewContacts() throws Exception {
        Path file = xlsx("new", List.of(Contact.FIELDS_DATA.getLabels()),
                List.of(contact("1", "New1" + TAG, "2"), contact("2", "New2" + TAG, "4")));
        importFile(contacts, "Import XLSX New", file);
        assertTrue(TestProgram.answer("Warning", ButtonBar.ButtonData.OK_DONE).startsWith("Data validation passed!"));
        TestProgram.waitFor(30, () -> count("SELECT COUNT(*) FROM contacts WHERE name LIKE ?", "New_" + TAG) == 2);
        assertEquals("4", value("SELECT priority FROM contacts WHERE name = ?", "New2" + TAG));
        assertEquals("2026-05-01", value("SELECT next FROM contacts WHERE name = ?", "New2" + TAG));
        assertEquals("2", value("SELECT owner FROM contacts WHERE name = ?", "New2" + TAG));
        // and the window shows them after the import
        TestProgram.waitFor(30, () -> names(contacts).contains("New2" + TAG));
    }

    @Test
    void importUpdateChangesTheRowsAfterBackingUpTheTable() throws Exception {
        List<String> old = contact("0", "Old" + TAG, "1");
        old.set(1, "2");
        ContactsClientSide.getInstance().addItem(new Contact(old));
        int id = Integer.parseInt(value("SELECT id FROM contacts WHERE name = ?", "Old" + TAG));
        TableWindows.reload(contacts);
        List<String> changed = contact(String.valueOf(id), "Updated" + TAG, "9");
        changed.set(14, "2027-06-30");
        changed.set(16, "2026-07-08 09:45");
        changed.set(17, "777.25");
        changed.set(19, "false");
        // the file has typed cells (numbers, dates, a boolean), as the program's own backups and Excel files have
        XLSXFile typed = new XLSXFile();
        typed.setColumnLabels(List.of(Contact.FIELDS_DATA.getLabels()));
        typed.setColumnTypes(List.of(Contact.FIELDS_DATA.getTypes()));
        typed.addLines(List.of(changed));
        Path file = Path.of("temp", "import_update_" + TAG + ".xlsx").toAbsolutePath();
        typed.exportXLS(file.toString(), "Contacts");
        long since = System.currentTimeMillis() - 1;
        importFile(contacts, "Import XLSX Update", file);
        TestProgram.answer("Warning", ButtonBar.ButtonData.OK_DONE);
        TestProgram.waitFor(30, () -> ("Updated" + TAG).equals(value("SELECT name FROM contacts WHERE id = ?", id)));
        assertEquals("9|2027-06-30|2026-07-08 09:45:00|777.25|0", value(
                "SELECT CONCAT_WS('|', priority, next, updatedAt, annualIncome, isActive) FROM contacts WHERE id = ?", id));
        // the backup holds the table as it was before the import, in the import layout
        List<List<String>> backup = ExportFiles.awaitFile("backups", "admin_Contacts_Before_Import_", ".xlsx", since,
                f -> ExportFiles.sheet(f, "Contacts"));
        assertEquals(List.of(Contact.FIELDS_DATA.getLabels()), backup.get(0));
        List<String> before = backup.stream().filter(r -> r.get(0).equals(String.valueOf(id))).findFirst().orElseThrow();
        assertEquals("Old" + TAG, before.get(4));
        assertEquals("1", before.get(15));
        // and so does the server's own backup, written as it sends those rows
        List<List<String>> serverBackup = ExportFiles.awaitFile("backups", "admin_contactsbefore_import_", ".xlsx", since,
                f -> ExportFiles.sheet(f, "contacts"));
        assertEquals("Old" + TAG, serverBackup.stream().filter(r -> r.get(0).equals(String.valueOf(id))).findFirst().orElseThrow().get(4));
    }

    /** Each employee imported as new gets his personal-data row, whose surname is his Fullname's first word. */
    @Test
    void importedEmployeesGetPersonalDataWithTheSurnameOfTheirFullname() throws Exception {
        EmployeesPresenter employees = TableWindows.open("Employees");
        try {
            importFile(employees, "Import XLSX New", xlsx("employees", List.of(Employee.FIELDS_DATA.getLabels()),
                    List.of(employee("1", "Ιωάννου" + TAG + " Μαρία"), employee("2", "Single" + TAG))));
            TestProgram.answer("Warning", ButtonBar.ButtonData.OK_DONE);
            String surname = "SELECT p.surname FROM employees e JOIN employees_personal p ON p.haspId = e.haspId WHERE e.fullname = ?";
            TestProgram.waitFor(30, () -> value(surname, "Single" + TAG) != null);
            assertEquals("Ιωάννου" + TAG, value(surname, "Ιωάννου" + TAG + " Μαρία"));
            assertEquals("Single" + TAG, value(surname, "Single" + TAG));
        } finally {
            TableWindows.close(employees);
        }
    }

    private static List<String> employee(String id, String fullname) {
        List<String> row = new ArrayList<>(java.util.Collections.nCopies(Employee.FIELDS_DATA.size(), ""));
        row.set(0, id);
        row.set(1, "COMMON");
        row.set(2, String.valueOf(10000 + (int) (System.nanoTime() % 80000)));
        row.set(3, fullname);
        return row;
    }

    @Test
    void importTreeLinksTheChildToTheNewIdOfItsParent() throws Exception {
        TypesTestsPresenter types = typesTests();
        importFile(types, "Import XLSX Tree", xlsx("tree", List.of(TypeTest.FIELDS_DATA.getLabels()),
                List.of(typeTest("501", "Root" + TAG, ""), typeTest("502", "Leaf" + TAG, "501"))));
        TestProgram.answer("Warning", ButtonBar.ButtonData.OK_DONE);
        TestProgram.waitFor(30, () -> count("SELECT COUNT(*) FROM typetest WHERE tString IN (?, ?)", "Root" + TAG, "Leaf" + TAG) == 2);
        String rootId = value("SELECT id FROM typetest WHERE tString = ?", "Root" + TAG);
        assertEquals(rootId, value("SELECT parent FROM typetest WHERE tString = ?", "Leaf" + TAG));
        assertTrue(!"501".equals(rootId));
    }

    @Test
    void aTreeWhoseLinksGoRoundIsRefusedWithTheCycleInTheReport() throws Exception {
        TypesTestsPresenter types = typesTests();
        long since = System.currentTimeMillis() - 1;
        importFile(types, "Import XLSX Tree", xlsx("cycle", List.of(TypeTest.FIELDS_DATA.getLabels()),
                List.of(typeTest("601", "C1" + TAG, "602"), typeTest("602", "C2" + TAG, "601"))));
        TestProgram.answer("Data import error!", ButtonBar.ButtonData.OK_DONE);
        String report = ExportFiles.awaitFile("temp", "admin_TypesTests_Error_Report_", ".txt", since, Files::readString);
        // one error for each row of the cycle, in the Parent column (10)
        assertTrue(report.contains("Errors found: 2\n"), report);
        assertTrue(report.contains("Error at line 2, column 10: Cycle detected on linked column: ")
                && report.contains("Error at line 3, column 10: Cycle detected on linked column: "), report);
        assertEquals(0, count("SELECT COUNT(*) FROM typetest WHERE tString IN (?, ?)", "C1" + TAG, "C2" + TAG));
    }

    /**
     * The TypesTests window (a tree: linked column Parent); its related-value lists need a zone, a skill and an entity
     * past the first four (the entity lists leave out ids 1 to 4, the system's own) to exist.
     */
    private static TypesTestsPresenter typesTests() throws Exception {
        if (types == null) {
            TableWindows.insert("INSERT INTO zones (owner, code, description) VALUES (1, ?, ?)", "Z" + TAG.substring(3, 8), "Zone " + TAG);
            TableWindows.insert("INSERT INTO skills (owner, code, description) VALUES (1, ?, ?)", "S" + TAG.substring(3, 8), "Skill " + TAG);
            while (entities.isEmpty() || entities.getLast() <= 4) {
                String code = "E" + entities.size() + TAG.substring(3, 9);
                SystemEntitiesClientSide.getInstance().addItem(new Entity(Arrays.asList("0", "2", code, "Entity " + code,
                        "ΔΙΕΥΘΥΝΣΗ", "", "-1", "1", "true")));
                entities.add(Integer.parseInt(value("SELECT id FROM auth_entities WHERE code = ?", code)));
            }
            types = TableWindows.open("TypesTests");
        }
        return types;
    }

    private static List<String> typeTest(String id, String string, String parent) {
        List<String> row = new ArrayList<>(java.util.Collections.nCopies(TypeTest.FIELDS_DATA.size(), ""));
        row.set(0, id);
        row.set(1, "COMMON");
        row.set(2, string);
        row.set(6, "text of " + string);
        row.set(9, parent);
        return row;
    }

    @Test
    void badRowsGiveAnErrorReportAndNothingIsImported() throws Exception {
        List<String> badPriority = contact("1", "Bad1" + TAG, "12");
        List<String> noSurnameBadEmail = contact("2", "Bad2" + TAG, "3");
        noSurnameBadEmail.set(3, "");
        noSurnameBadEmail.set(5, "not-an-email");
        List<String> notOurs = contact("4", "Bad3" + TAG, "5");
        notOurs.set(1, "DELETED"); // entity 3 (deleted rows): not the administrator's to write
        long since = System.currentTimeMillis() - 1;
        importFile(contacts, "Import XLSX New", xlsx("bad", List.of(Contact.FIELDS_DATA.getLabels()),
                List.of(contact("3", "Good" + TAG, "5"), badPriority, noSurnameBadEmail, notOurs)));
        assertEquals("Check Error Report", TestProgram.answer("Data import error!", ButtonBar.ButtonData.OK_DONE));
        String report = ExportFiles.awaitFile("temp", "admin_Contacts_Error_Report_", ".txt", since, Files::readString);
        assertTrue(report.startsWith("Import error report\n"), report);
        assertTrue(report.contains("Lines checked: 4\n") && report.contains("Errors found: 4\n"), report);
        // sheet rows 3 to 5 (the header is row 1); columns counted from 1
        assertTrue(report.contains("Error at line 3, column 16: "), report);
        assertTrue(report.contains("Error at line 4, column 4: ") && report.contains("Error at line 4, column 6: "), report);
        assertTrue(report.contains("Error at line 5, column 2: You are not allowed to import to: DELETED"), report);
        assertEquals(0, count("SELECT COUNT(*) FROM contacts WHERE name IN (?, ?, ?, ?)", "Good" + TAG, "Bad1" + TAG,
                "Bad2" + TAG, "Bad3" + TAG));
    }

    @Test
    void anUpdateTheServerRefusesGivesTheServersReport() throws Exception {
        List<String> gone = contact("0", "Gone" + TAG, "1");
        gone.set(1, "2");
        ContactsClientSide.getInstance().addItem(new Contact(gone));
        int id = Integer.parseInt(value("SELECT id FROM contacts WHERE name = ?", "Gone" + TAG));
        TableWindows.reload(contacts);
        // deleted meanwhile (from another window), while this window still lists it
        assertTrue(ContactsClientSide.getInstance().deleteItem(id).item());
        long since = System.currentTimeMillis() - 1;
        importFile(contacts, "Import XLSX Update", xlsx("gone", List.of(Contact.FIELDS_DATA.getLabels()),
                List.of(contact(String.valueOf(id), "Back" + TAG, "2"))));
        TestProgram.answer("Warning", ButtonBar.ButtonData.OK_DONE);
        assertEquals("Check Error Report", TestProgram.answer("Data import error!", ButtonBar.ButtonData.OK_DONE));
        String report = ExportFiles.awaitFile("temp", "admin_Contacts_Error_Report_", ".txt", since, Files::readString);
        assertTrue(report.startsWith("Server side error report\n"), report);
        // line numbers are sheet rows, as in the program's own report: the one line of the file is row 2
        assertTrue(report.contains("Lines checked: 1\n") && report.contains("Error at line 2, column 1: Id is missing: " + id), report);
        assertEquals("Gone" + TAG, value("SELECT name FROM contacts WHERE id = ?", id));
    }

    @Test
    void aFileWithoutTheTableColumnsIsRefused() throws Exception {
        importFile(contacts, "Import XLSX New", xlsx("columns", List.of("Id", "Owner", "Name"),
                List.of(Arrays.asList("1", "COMMON", "Cols" + TAG))));
        assertEquals("All columns are needed with the original names and must be in order",
                TestProgram.answer("Data import error!", ButtonBar.ButtonData.OK_DONE));
        assertEquals(0, count("SELECT COUNT(*) FROM contacts WHERE name = ?", "Cols" + TAG));
    }

    // ------------------------------------------------------------------ helpers

    /** Writes an xlsx as a user would (a header row, then text cells) into the working folder's temp/. */
    private static Path xlsx(String name, List<String> header, List<List<String>> rows) throws Exception {
        Path file = Path.of("temp", "import_" + name + "_" + TAG + ".xlsx").toAbsolutePath();
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
            Sheet sheet = workbook.createSheet("Sheet1");
            List<List<String>> all = new ArrayList<>();
            all.add(header);
            all.addAll(rows);
            for (int r = 0; r < all.size(); r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < all.get(r).size(); c++) {
                    row.createCell(c).setCellValue(all.get(r).get(c));
                }
            }
            workbook.write(out);
        }
        return file;
    }

    /**
     * Presses the window's Import button, picks the mode from its menu, chooses the file in the file chooser and
     * confirms the first question.
     */
    private static void importFile(TableApplication<?> presenter, String mode, Path file) throws Exception {
        TableWindows.press(presenter, "btnImport");
        MenuItem item = TestProgram.fx(() -> Window.getWindows().stream()
                .filter(w -> w instanceof ContextMenu menu && menu.isShowing())
                .flatMap(w -> ((ContextMenu) w).getItems().stream())
                .filter(i -> mode.equals(i.getText())).findFirst().orElseThrow());
        TestProgram.fxLater(() -> {
            item.getParentPopup().hide();
            item.fire();
        });
        chooseFile("Select XLSX File", file);
        assertTrue(TestProgram.answer("Warning", ButtonBar.ButtonData.OK_DONE).startsWith("Importing data from XLSX!"));
    }

    /** XSetInputFocus and XGetInputFocus, which jna-platform's X11 does not declare. */
    private interface Xlib extends Library {
        Xlib INSTANCE = Native.load("X11", Xlib.class);

        int XSetInputFocus(Pointer display, NativeLong window, int revertTo, NativeLong time);

        int XGetInputFocus(Pointer display, NativeLongByReference window, IntByReference revertTo);
    }

    /**
     * Fills the native (GTK) file chooser as a user does: focuses its window once it shows, types the file's path
     * (GTK opens its location field on '/') and presses Enter.
     */
    private static void chooseFile(String title, Path file) throws Exception {
        X11 x11 = X11.INSTANCE;
        X11.Display display = x11.XOpenDisplay(null);
        try {
            X11.Window[] dialog = new X11.Window[1];
            TestProgram.waitFor(20, () -> (dialog[0] = viewableWindow(x11, display, title)) != null);
            // no window manager runs, so the dialog is given the keyboard focus as one would give it
            Xlib.INSTANCE.XSetInputFocus(display.getPointer(), new NativeLong(dialog[0].longValue()), 2,
                    new NativeLong(0));
            TestProgram.waitFor(5, () -> {
                NativeLongByReference focus = new NativeLongByReference();
                Xlib.INSTANCE.XGetInputFocus(display.getPointer(), focus, new IntByReference());
                return focus.getValue().longValue() == dialog[0].longValue();
            });
        } finally {
            x11.XCloseDisplay(display);
        }
        Robot robot = new Robot();
        robot.setAutoDelay(10);
        for (char c : file.toString().toCharArray()) {
            boolean shift = Character.isUpperCase(c) || c == '_';
            int key = switch (c) {
                case '/' -> KeyEvent.VK_SLASH;
                case '.' -> KeyEvent.VK_PERIOD;
                case '-', '_' -> KeyEvent.VK_MINUS;
                default -> KeyEvent.getExtendedKeyCodeForChar(Character.toLowerCase(c));
            };
            if (shift) {
                robot.keyPress(KeyEvent.VK_SHIFT);
            }
            robot.keyPress(key);
            robot.keyRelease(key);
            if (shift) {
                robot.keyRelease(KeyEvent.VK_SHIFT);
            }
        }
        Thread.sleep(300); // GTK completes the typed path in the background; nothing to wait on from here
        robot.keyPress(KeyEvent.VK_ENTER);
        robot.keyRelease(KeyEvent.VK_ENTER);
    }

    /** The shown top-level window with that title (no window manager runs: top-levels are the root's children). */
    private static X11.Window viewableWindow(X11 x11, X11.Display display, String title) {
        X11.WindowByReference root = new X11.WindowByReference();
        X11.WindowByReference parent = new X11.WindowByReference();
        PointerByReference children = new PointerByReference();
        IntByReference count = new IntByReference();
        x11.XQueryTree(display, x11.XDefaultRootWindow(display), root, parent, children, count);
        if (children.getValue() == null) {
            return null;
        }
        long[] ids = children.getValue().getLongArray(0, count.getValue());
        x11.XFree(children.getValue());
        for (long id : ids) {
            X11.Window window = new X11.Window(id);
            PointerByReference name = new PointerByReference();
            if (x11.XFetchName(display, window, name) != 0 && name.getValue() != null) {
                String windowName = name.getValue().getString(0);
                x11.XFree(name.getValue());
                X11.XWindowAttributes attributes = new X11.XWindowAttributes();
                if (title.equals(windowName) && x11.XGetWindowAttributes(display, window, attributes) != 0
                        && attributes.map_state == X11.IsViewable) {
                    return window;
                }
            }
        }
        return null;
    }

    private static List<String> names(ContactsPresenter presenter) {
        try {
            return TestProgram.fx(() -> presenter.dbdata.stream().map(Contact::getName).toList());
        } catch (Exception e) {
            return List.of();
        }
    }

    private static int count(String sql, Object... values) {
        try {
            return Integer.parseInt(value(sql, values));
        } catch (Exception e) {
            return -1;
        }
    }

    private static String value(String sql, Object... values) {
        try (Connection db = TestProgram.db(); PreparedStatement statement = db.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            ResultSet result = statement.executeQuery();
            return result.next() ? result.getString(1) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
