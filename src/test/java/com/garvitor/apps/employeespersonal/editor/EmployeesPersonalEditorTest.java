package com.garvitor.apps.employeespersonal.editor;

import com.garvitor.TestProgram;
import com.garvitor.apps.EditorsTest;
import com.garvitor.client.ClientManager;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.start.mainform.MainFormPresenter;

import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The personal data editor as the main window's menu opens it, on the user's own row, and as the table's Add opens it. */
class EmployeesPersonalEditorTest {

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    /** A malformed email is refused with the balloon; Cancel then leaves the row as it was. */
    @Test
    void badEmailIsRefusedAndCancelKeepsTheRow() throws Exception {
        int haspId = ClientManager.getInstance().getSessionUser().getHaspId();
        String before = row(haspId);
        TestProgram.fx(() -> {
            MainFormPresenter.getInstance().mnuEmployeeDataClicked(null);
            return null;
        });
        Stage editor = EditorsTest.waitEditor("EmployeesPersonal");
        FieldString firstName = (FieldString) editor.getScene().lookup("#fieldFirstName");
        TestProgram.waitFor(20, () -> firstName.getText() != null && !firstName.getText().isEmpty());

        EditorsTest.fill(editor, EditorsTest.fields("fieldFirstName", "Changed", "fieldEmail", "not-an-email"));
        EditorsTest.press(editor, "#btnOk");
        assertEquals("fieldEmail: Enter a valid email address.", EditorsTest.errorPopUpMessage());
        assertTrue(editor.isShowing());
        EditorsTest.closeErrorPopUp();
        EditorsTest.press(editor, "#btnCancel");
        EditorsTest.waitClosed("EmployeesPersonal");
        assertEquals(before, row(haspId));
    }

    /** Add, from the table window: the HASP id and surname are typed in like the other fields. */
    @Test
    void aNewEmployeesHaspIdAndSurnameAreTypedInAndSaved() throws Exception {
        int haspId = 60000 + (int) (System.nanoTime() % 9000);
        EditorsTest.openApplication("EmployeesPersonal");
        try {
            Stage editor = EditorsTest.openAddEditor("EmployeesPersonal");
            assertFalse(TestProgram.fx(() -> editor.getScene().lookup("#fieldHaspId").isDisabled()));
            assertFalse(TestProgram.fx(() -> editor.getScene().lookup("#fieldSurname").isDisabled()));
            EditorsTest.fill(editor, EditorsTest.fields("fieldHaspId", haspId, "fieldFirstName", "New", "fieldSurname", "Person" + haspId,
                    "fieldFatherName", "Father"));
            EditorsTest.press(editor, "#btnOk");
            EditorsTest.waitClosed("EmployeesPersonal");
            TestProgram.waitFor(20, () -> EditorsTest.count("employees_personal", "haspId", haspId) == 1);
            assertEquals(1, EditorsTest.count("employees_personal", "surname", "Person" + haspId));
        } finally {
            EditorsTest.closeApplication("EmployeesPersonal");
        }
    }

    static String row(int haspId) throws Exception {
        try (Connection db = TestProgram.db();
                PreparedStatement query = db.prepareStatement("SELECT firstName, email FROM employees_personal WHERE haspId = ?")) {
            query.setInt(1, haspId);
            ResultSet rows = query.executeQuery();
            assertTrue(rows.next());
            return rows.getString(1) + " " + rows.getString(2);
        }
    }
}
