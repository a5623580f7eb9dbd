package com.garvitor.apps.employees;

import com.garvitor.TestProgram;
import com.garvitor.apps.EditorsTest;
import com.garvitor.client.ClientManager;
import com.garvitor.common.networking.ItemBox;

import javafx.stage.Stage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.garvitor.apps._tableapplication.TableWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Employees window's active-only switch: the server sends active employees only, or all of them. */
class EmployeesTest {

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @Test
    void activeOnlySwitchListsActiveEmployeesOnlyOrAllAndIsKeptInThePreferences() throws Exception {
        String name = unique("Employee");
        int active = addEmployee(name + "A", "Ενεργός");
        int retired = addEmployee(name + "R", "Συνταξιούχος");
        EmployeesPresenter presenter = open("Employees");
        boolean original = EmployeesPresenter.getOnlyActive();
        try {
            if (!original) {
                press(presenter, "btnFilterActiveOnly");
            }
            TestProgram.waitFor(10, () -> ids(presenter).contains(active) && !ids(presenter).contains(retired));
            assertTrue(TestProgram.fx(() -> node(presenter, "btnFilterActiveOnly").getStyleClass().contains("btnSelected")));

            press(presenter, "btnFilterActiveOnly");
            TestProgram.waitFor(10, () -> ids(presenter).contains(active) && ids(presenter).contains(retired));
            assertFalse(TestProgram.fx(() -> node(presenter, "btnFilterActiveOnly").getStyleClass().contains("btnSelected")));
            assertFalse(ClientManager.getInstance().getSessionUser().getUserPreferences().getSettingAsBoolean("Employees.onlyActive", true));

            press(presenter, "btnFilterActiveOnly");
            TestProgram.waitFor(10, () -> ids(presenter).contains(active) && !ids(presenter).contains(retired));
            assertTrue(ClientManager.getInstance().getSessionUser().getUserPreferences().getSettingAsBoolean("Employees.onlyActive", false));
        } finally {
            if (EmployeesPresenter.getOnlyActive() != original) {
                press(presenter, "btnFilterActiveOnly");
            }
            close(presenter);
        }
    }

    /** The editor's Status list offers the statuses: an employee saved there as active is listed under "active only". */
    @Test
    void anEmployeeSavedWithTheEditorsFirstStatusIsListedUnderActiveOnly() throws Exception {
        String name = unique("Editor");
        EmployeesPresenter presenter = open("Employees");
        boolean original = EmployeesPresenter.getOnlyActive();
        try {
            if (!original) {
                press(presenter, "btnFilterActiveOnly");
            }
            Stage editor = EditorsTest.openAddEditor("Employees");
            EditorsTest.fill(editor, EditorsTest.fields("fieldHaspId", 10000 + (int) (System.nanoTime() % 80000),
                    "fieldFullname", name, "fieldStatus", EditorsTest.FIRST));
            EditorsTest.press(editor, "#btnOk");
            EditorsTest.waitClosed("Employees");
            TestProgram.waitFor(10, () -> EditorsTest.count("employees", "fullname", name) == 1);
            int id = ((Number) query("SELECT id FROM employees WHERE fullname=?", name)).intValue();
            assertEquals("Ενεργός", query("SELECT status FROM employees WHERE id=?", id));
            reload(presenter);
            assertTrue(ids(presenter).contains(id));
        } finally {
            if (EmployeesPresenter.getOnlyActive() != original) {
                press(presenter, "btnFilterActiveOnly");
            }
            close(presenter);
        }
    }

    /** Adds an employee of administration through the Employees client side (RPC addItem). */
    private static int addEmployee(String fullname, String status) throws Exception {
        List<String> values = new ArrayList<>(Collections.nCopies(Employee.FIELDS_DATA.size(), ""));
        values.set(0, "0");
        values.set(1, "2");
        values.set(2, String.valueOf(10000 + (int) (System.nanoTime() % 80000)));
        values.set(3, fullname);
        values.set(22, status);
        ItemBox<Employee> box = EmployeesClientSide.getInstance().addItem(new Employee(values));
        assertEquals("SUCCESS", box.message());
        return ((Number) query("SELECT id FROM employees WHERE fullname=?", fullname)).intValue();
    }

    private static List<Integer> ids(EmployeesPresenter presenter) {
        try {
            return loadedIds(presenter);
        } catch (Exception e) {
            return List.of();
        }
    }
}
