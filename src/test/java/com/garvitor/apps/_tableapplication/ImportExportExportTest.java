package com.garvitor.apps._tableapplication;

import com.garvitor.TestProgram;
import com.garvitor.apps._tableapplication.ExportFiles.Choices;
import com.garvitor.apps.contacts.Contact;
import com.garvitor.apps.contacts.ContactsClientSide;
import com.garvitor.apps.contacts.ContactsPresenter;
import com.garvitor.common.jutils.FieldData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Exports of a table window (Contacts) through its export dialog: the three Excel forms to ./exports, the PDF as a
 * table and one item a page to ./pdf, and Contacts' own "Text file" report; each honours the dialog's rows, columns
 * and order.
 */
class ImportExportExportTest {

    private static final String TAG = TableWindows.unique("Exp");
    /** Three contacts entered for this class: name, mobile, priority, email (Greek in the first name). */
    private static final String[][] CONTACTS = {
            {"Αλέξανδρος" + TAG, "6900000001", "3", "a" + TAG + "@example.gr"},
            {"Beta" + TAG, "6900000002", "7", "b" + TAG + "@example.gr"},
            {"Gamma&Co" + TAG, "6900000003", "5", "c" + TAG + "@example.gr"}};
    private static ContactsPresenter contacts;

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
        for (String[] c : CONTACTS) {
            Contact contact = new Contact(Arrays.asList("0", "2", "Apple", "Surname" + TAG, c[0], c[3], "Eng", "210",
                    c[1], "Street 1", "Athens", "11111", "Greece", "note " + c[0], "2026-03-01", c[2], "2026-01-02 10:20",
                    "1234.5", "4.5", "true"));
            assertNotNull(ContactsClientSide.getInstance().addItem(contact).item());
        }
        contacts = TableWindows.open("Contacts");
    }

    @AfterAll
    static void close() throws Exception {
        TableWindows.close(contacts);
    }

    /** Ticks the checkbox column and checks the contacts with the given names only. */
    private static void selectOnly(String... names) throws Exception {
        TestProgram.fx(() -> {
            if (!contacts.isCheckboxColumnVisible.get()) {
                contacts.btnEnableSelection.fire();
            }
            List<String> wanted = List.of(names);
            for (Contact contact : contacts.dbdata) {
                contact.setSelected(wanted.contains(contact.getName()));
            }
            return null;
        });
    }

    /** The rows of the export that belong to this class's contacts (other classes may have added contacts too). */
    private static List<List<String>> mine(List<List<String>> rows) {
        return rows.stream().filter(r -> String.join("|", r).contains(TAG)).toList();
    }

    @Test
    void excelExportHasTheSelectedRowsInTheChosenColumnsAndOrder() throws Exception {
        selectOnly(CONTACTS[0][0], CONTACTS[1][0]);
        long since = ExportFiles.export(contacts, new Choices("Excel", false,
                List.of("Name", "Mobile", "Priority", "Annual Income", "Active", "Id"), "Priority", false));
        List<List<String>> rows = ExportFiles.awaitFile("exports", "admin_Contacts_", ".xlsx", since,
                file -> ExportFiles.sheet(file, "Contacts"));
        assertEquals(List.of("Name", "Mobile", "Priority", "Annual Income", "Active", "Id"), rows.get(0));
        // only the two checked contacts, highest priority first, in typed cells (numbers, a boolean)
        assertEquals(3, rows.size());
        assertEquals(List.of(CONTACTS[1][0], CONTACTS[1][1], "7", "1234.5", "TRUE"), rows.get(1).subList(0, 5));
        assertEquals(List.of(CONTACTS[0][0], CONTACTS[0][1], "3", "1234.5", "TRUE"), rows.get(2).subList(0, 5));
    }

    @Test
    void excelDatesAndTimesKeepTheirClockTimeInTheUsersTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Athens"));
        try {
            selectOnly(CONTACTS[0][0]);
            long since = ExportFiles.export(contacts,
                    new Choices("Excel", false, List.of("Name", "Next Date", "Last Updated"), "Name", true));
            List<List<String>> rows = ExportFiles.awaitFile("exports", "admin_Contacts_", ".xlsx", since,
                    file -> ExportFiles.sheet(file, "Contacts"));
            assertEquals(List.of(CONTACTS[0][0], "2026-03-01", "2026-01-02 10:20"), rows.get(1));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void excelAsTextWritesTextCellsAndAListSheetForEachDropdown() throws Exception {
        long since = ExportFiles.export(contacts,
                new Choices("Excel as Text", true, List.of("Name", "Priority", "Owner"), "Name", true));
        Path file = ExportFiles.awaitFile("exports", "admin_Contacts_", ".xlsx", since, f -> {
            ExportFiles.sheet(f, "Contacts");
            return f;
        });
        List<List<String>> rows = ExportFiles.sheet(file, "Contacts");
        assertEquals(List.of("Name", "Priority", "Owner"), rows.get(0));
        assertEquals(List.of(List.of(CONTACTS[0][0], "3", "COMMON"), List.of(CONTACTS[1][0], "7", "COMMON"),
                List.of(CONTACTS[2][0], "5", "COMMON")).stream().sorted((a, b) -> a.get(0).compareTo(b.get(0))).toList(),
                mine(rows));
        // the closed list of the Company field goes to a sheet named by its label
        List<List<String>> companies = ExportFiles.sheet(file, "Company");
        assertNotNull(companies);
        assertTrue(companies.stream().anyMatch(r -> r.equals(List.of("Apple"))), companies.toString());
    }

    @Test
    void excelWithHiddenColumnsHasEveryFieldOfTheTable() throws Exception {
        long since = ExportFiles.export(contacts,
                new Choices("Excel include hidden columns", true, List.of("Name", "Email"), "Id", true));
        List<List<String>> rows = ExportFiles.awaitFile("exports", "admin_Contacts_", ".xlsx", since,
                file -> ExportFiles.sheet(file, "Contacts"));
        assertEquals(List.of(Contact.FIELDS_DATA.getTranslatedLabels()), rows.get(0)); // "+Active" shows as "Active"
        List<String> gamma = mine(rows).stream().filter(r -> r.contains(CONTACTS[2][0])).findFirst().orElseThrow();
        assertEquals("Surname" + TAG, gamma.get(3)); // Surname is a hidden column
        assertEquals("Apple", gamma.get(2)); // and so is Company
    }

    @Test
    void pdfTableListsTheRowsInTheChosenColumns() throws Exception {
        long since = ExportFiles.export(contacts, new Choices("PDF", true, List.of("Name", "Email"), "Name", true));
        String text = ExportFiles.awaitFile("pdf", "admin_Contacts_", ".pdf", since, ExportFiles::pdfText);
        for (String[] c : CONTACTS) {
            assertTrue(text.contains(c[0]) && text.contains(c[3]), c[0] + " missing in\n" + text);
        }
        assertTrue(text.contains("Email") && !text.contains("Mobile") && !text.contains(CONTACTS[0][1]), text);
        assertTrue(text.contains("page 1 of "), text);
    }

    @Test
    void pdfTableWithAllColumnsSpreadsTheColumnsTooWideForAPageOverMorePages() throws Exception {
        selectOnly(CONTACTS[1][0]);
        long since = ExportFiles.export(contacts, new Choices("PDF", false, List.of(), "Name", true));
        String text = ExportFiles.awaitFile("pdf", "admin_Contacts_", ".pdf", since, ExportFiles::pdfText);
        List<String> pages = new ArrayList<>(List.of(text.split("\f")));
        pages.removeIf(String::isBlank);
        assertTrue(pages.size() > 1, text);
        // every shown column is printed (the hidden Company and Surname are not), the columns that do not fit
        // on the first page on the next
        for (FieldData field : Contact.FIELDS_DATA.getFieldDataList()) {
            assertEquals(!field.isHidden(), text.contains(field.getTranslatedLabel()), field.label() + " in\n" + text);
        }
        assertTrue(pages.get(0).contains(CONTACTS[1][0]) && pages.get(1).contains("2026-01-02 10:20"), text);
        for (String value : List.of(CONTACTS[1][0], CONTACTS[1][3], "Eng", "Street 1", "Greece", "note " + CONTACTS[1][0],
                "2026-03-01", "2026-01-02 10:20", "1234.5", "4.5")) {
            assertTrue(text.contains(value), value + " missing in\n" + text);
        }
    }

    @Test
    void pdfItemPerPagePutsEachSelectedRowOnItsOwnPage() throws Exception {
        selectOnly(CONTACTS[1][0], CONTACTS[2][0]);
        long since = ExportFiles.export(contacts,
                new Choices("PDF Item per Page", false, List.of("Name", "Mobile"), "Name", true));
        String text = ExportFiles.awaitFile("pdf", "admin_Contacts_", ".pdf", since, ExportFiles::pdfText);
        List<String> pages = new ArrayList<>(List.of(text.split("\f")));
        pages.removeIf(String::isBlank);
        assertEquals(2, pages.size(), text);
        assertTrue(pages.get(0).contains(CONTACTS[1][0]) && pages.get(0).contains(CONTACTS[1][1])
                && !pages.get(0).contains(CONTACTS[2][0]), pages.get(0));
        assertTrue(pages.get(1).contains(CONTACTS[2][0]) && pages.get(1).contains(CONTACTS[2][1]), pages.get(1));
    }

    @Test
    void textFileReportWritesLabelAndValueLinesForEachRow() throws Exception {
        selectOnly(CONTACTS[2][0]);
        long since = ExportFiles.export(contacts, new Choices("Text file", false, List.of("Name", "Email"), "Name", true));
        String text = ExportFiles.awaitFile("exports", "admin_Contacts_", ".txt", since, Files::readString);
        assertEquals("Name: " + CONTACTS[2][0] + "\nEmail: " + CONTACTS[2][3] + "\n"
                + "==========================================\n\n", text);
    }

    @Test
    void fewerThanTwoChosenColumnsFallBackToTheDefaultExportColumns() throws Exception {
        selectOnly(CONTACTS[0][0]);
        long since = ExportFiles.export(contacts, new Choices("Excel", false, List.of("Email"), "Name", true));
        List<List<String>> rows = ExportFiles.awaitFile("exports", "admin_Contacts_", ".xlsx", since,
                file -> ExportFiles.sheet(file, "Contacts"));
        assertEquals(List.of("Id", "Owner", "Name", "Mobile"), rows.get(0));
        assertEquals(List.of("COMMON", CONTACTS[0][0], CONTACTS[0][1]), rows.get(1).subList(1, 4));
    }
}
