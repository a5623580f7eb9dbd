package com.garvitor.start.mainform.modules;

import com.garvitor.TestProgram;
import com.garvitor.apps._tableapplication.TableWindows;
import com.garvitor.apps.employees.Employee;
import com.garvitor.apps.employees.EmployeesClientSide;
import com.garvitor.apps.systemusers.SystemUsersClientSide;
import com.garvitor.apps.systemusers.User;
import com.garvitor.client.ClientManager;
import com.garvitor.common.javafx.BadgeButton;
import com.garvitor.common.javafx.FieldDate;
import com.garvitor.common.javafx.FieldInteger;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.ListString;
import com.garvitor.common.jutils.Utils;
import com.garvitor.start.mainform.MainFormPresenter;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The "Please update your data" badge after login and User > personal data: both open the
 * EmployeesPersonal editor on the logged-in user's own row; saving complete data clears the badge.
 */
class PersonalDataBadgeTest {

    private static final String EDITOR = "EmployeesPersonal.editor";

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    private static Node main(String id) {
        return ClientManager.getInstance().getMainStage().getScene().lookup("#" + id);
    }

    private static BadgeButton badge() {
        return (BadgeButton) main("badgeButton");
    }

    private static String badgeText() throws Exception {
        return TestProgram.fx(() -> badge().isVisible()
                ? ((Label) ((HBox) badge().getGraphic()).getChildren().get(1)).getText() : null);
    }

    /** Waits for the personal-data editor and for the user's row in it. */
    private static Stage editor() throws Exception {
        TestProgram.waitFor(20, () -> ClientManager.getInstance().getStage(EDITOR) != null);
        Stage editor = ClientManager.getInstance().getStage(EDITOR);
        // getValue rewrites the field's text, so it is read on the JavaFX thread.
        TestProgram.waitFor(20, () -> {
            try {
                return Integer.valueOf(ClientManager.getInstance().getSessionUser().getHaspId())
                        .equals(TestProgram.fx(() -> ((FieldInteger) editor.getScene().lookup("#fieldHaspId")).getValue()));
            } catch (Exception e) {
                return false;
            }
        });
        return editor;
    }

    private static Object field(Stage editor, String id) {
        return editor.getScene().lookup("#" + id);
    }

    /** Fills the data the badge asks for (and the given fields), saves, and waits until the badge is gone. */
    private static void completeAndSave(Stage editor, Map<String, String> more) throws Exception {
        TestProgram.fx(() -> {
            ((FieldDate) field(editor, "fieldDateOfBirth")).setValue(LocalDate.of(1970, 5, 17));
            Map<String, String> values = new HashMap<>(more);
            values.putAll(Map.of("fieldEmail", "admin@example.com", "fieldHomePhone", "2101234567",
                    "fieldMobilePhone", "6971234567", "fieldEmergencyPhone", "6977654321", "fieldEmergencyContact", "Next of kin",
                    "fieldTaxnumber", "999888777", "fieldIdentity", "AK123456", "fieldIban", "GR1601101250000000012300695"));
            for (Map.Entry<String, String> value : values.entrySet()) {
                ((FieldString) field(editor, value.getKey())).setValue(value.getValue());
            }
            ((ListString) field(editor, "fieldSex")).setValue("Θηλυκό");
            ((Button) field(editor, "btnOk")).fire();
            return null;
        });
        TestProgram.answer("Your Personal Data", ButtonBar.ButtonData.OK_DONE);
        TestProgram.waitFor(20, () -> {
            try {
                return badgeText() == null;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Waits until the badge asks for the personal data. */
    private static void waitForBadge() throws InterruptedException {
        TestProgram.waitFor(20, () -> {
            try {
                return "Please update your data".equals(badgeText());
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    void theBadgeOpensTheUsersOwnRowAndSavingCompleteDataClearsIt() throws Exception {
        // the administrator's personal data are incomplete: the badge asks for them
        TestProgram.fx(() -> {
            MainFormPresenter.getInstance().checkUserData();
            return null;
        });
        waitForBadge();

        try {
            TestProgram.fxLater(() -> badge().fire());
            Stage editor = editor();
            assertEquals(ClientManager.getInstance().getSessionUser().getHaspId(),
                    TestProgram.fx(() -> ((FieldInteger) field(editor, "fieldHaspId")).getValue()));
            completeAndSave(editor, Map.of());
            try (Connection connection = TestProgram.db();
                 PreparedStatement statement = connection.prepareStatement(
                         "SELECT email, iban, sex, dateOfBirth FROM employees_personal WHERE haspId = 1")) {
                ResultSet row = statement.executeQuery();
                row.next();
                assertEquals("admin@example.com", row.getString(1));
                assertEquals("GR1601101250000000012300695", row.getString(2));
                assertEquals("Θηλυκό", row.getString(3));
                assertEquals(LocalDate.of(1970, 5, 17), row.getDate(4).toLocalDate());
            }
        } finally {
            // the administrator's data incomplete again, as the other classes found them
            try (Connection connection = TestProgram.db()) {
                connection.createStatement().executeUpdate("UPDATE employees_personal SET dateOfBirth = NULL, email = NULL, "
                        + "homePhone = NULL, mobilePhone = NULL, emergencyPhone = NULL, emergencyContact = NULL, sex = NULL, "
                        + "taxnumber = NULL, identity = NULL, iban = NULL WHERE haspId = 1");
            }
            TestProgram.fx(() -> {
                MainFormPresenter.getInstance().checkUserData();
                return null;
            });
        }
    }

    @Test
    void userPersonalDataOpensTheEditorOnTheUsersOwnRow() throws Exception {
        TestProgram.menu("Emploee Personal Data");
        Stage editor = editor();
        assertEquals(ClientManager.getInstance().getSessionUser().getHaspId(),
                TestProgram.fx(() -> ((FieldInteger) field(editor, "fieldHaspId")).getValue()));
        TestProgram.fx(() -> {
            ((Button) field(editor, "btnCancel")).fire();
            return null;
        });
        TestProgram.waitFor(10, () -> !editor.isShowing());
    }

    /**
     * An employee added in Employees has his personal-data row, with the surname of his Fullname: his user fills the
     * fields the editor leaves open and saves his data from the badge.
     */
    @Test
    void aNewEmployeesUserSavesHisPersonalDataFromTheBadge() throws Exception {
        String name = "pd" + System.nanoTime() % 1_000_000;
        int haspId = 10000 + (int) (System.nanoTime() % 80000);
        List<String> employee = new ArrayList<>(Collections.nCopies(Employee.FIELDS_DATA.size(), ""));
        employee.set(0, "0");
        employee.set(1, "2");
        employee.set(2, String.valueOf(haspId));
        employee.set(3, "Test " + name);
        assertEquals("SUCCESS", EmployeesClientSide.getInstance().addItem(new Employee(employee)).message());
        assertEquals("SUCCESS", SystemUsersClientSide.getInstance().addItem(new User(List.of("0", "2", String.valueOf(haspId), name,
                Utils.passwd(name, name), "2099-12-31", "2", "COMMON", "", "1", "1", "true"))).message());
        try {
            TestProgram.relogin(name, name);
            waitForBadge();
            TestProgram.fxLater(() -> badge().fire());
            completeAndSave(editor(), Map.of("fieldFirstName", "New", "fieldFatherName", "Father"));
            assertEquals("Test", TableWindows.query("SELECT surname FROM employees_personal WHERE haspId = ?", haspId));
        } finally {
            TestProgram.relogin(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
        }
    }
}
