/*
 * Serves the employees table through the table skeleton and keeps two other stores in step with
 * it. Each hook that runs after an add, update, delete, mass update, list update or list insert
 * mirrors the change into the cached employee data reached through ComponentManager. Adds, single
 * or by list, also insert a row in employees_personal. Listing can be narrowed to one fixed status
 * value.
 */
package com.garvitor.server_side;

import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.employees.Employee;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.server.database.PreparedQueryAndValues;
import com.garvitor.server.database.QueryExecutor;
import com.garvitor.start.ComponentManager;
import org.apache.commons.lang3.StringUtils;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class Employees 
        extends
        TableApplicationServerSideSkeleton<Employee> {
    
    private static final int AID = SystemApplications.getApplicationId("Employees");
    
    private static class LazyHolder {

        private static final Employees INSTANCE
                = new Employees();
    }

    public static Employees getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() {
        return AID;
    }

    @Override
    protected String getTableName() {
        return "employees";
    }

    @Override
    protected boolean isSystemOwner() {
        return true;
    }
    
    /* Employees - Get Items List Query */
    @Override
    protected PreparedQueryAndValues getItemsListQuery(String parameters) {
        // Only the exact string "true" applies the status filter; null or any other value lists
        // every employee with no bound value.
        if (parameters != null && parameters.equals("true")) {
            return new PreparedQueryAndValues(
                    "SELECT * FROM employees WHERE status = ?",
                    "Ενεργός"
            );
        }
        return new PreparedQueryAndValues(
                "SELECT * FROM employees",
                null
        );
    }
    
    @Override
    protected FieldsData getFieldsData() {
        return Employee.FIELDS_DATA;
    }

    @Override
    protected String getLinkedColumn() {
        return Employee.LINKED_COLUMN;
    }

    private Employees() {
        super(Employee.class);
    }
    /* Employees - Additional Add, Update & Delete Item */
    @Override
    protected boolean additionalAddItemActions(Employee e) throws SQLException {
        // The personal row is written before the cache is touched, so an SQLException from it
        // leaves the method before addEmployee runs.
        addPersonalData(e.getOwner(), e.getHaspId(), e.getFullname());
        ComponentManager.getCoreData().getDataEmployees().addEmployee(e);
        return true;
    }
    @Override
    protected boolean additionalUpdateItemActions(Employee e) throws SQLException {
        ComponentManager.getCoreData().getDataEmployees().updateEmployee(e);
        return true;
    }
    @Override
    protected boolean additionalDeleteItemActions(int id) throws SQLException {
        ComponentManager.getCoreData().getDataEmployees().deleteEmployee(id);
        return true;
    }
    @Override
    protected boolean additionalMassUpdateActions(MassUpdateData data) {
        ComponentManager.getCoreData().getDataEmployees().massUpdate(data);
        return true;
    }
    @Override
    protected boolean additionalUpdateItemsList(DTOTableData items) {
        ComponentManager.getCoreData().getDataEmployees().updateItems(items);
        return true;
    }
    @Override
    protected boolean additionalInsertItemsList(DTOTableData items) {
        boolean ok = true;
        try {
            // Columns 1, 2 and 3 of each row are read as owner, haspId (through
            // Utils.parseIntegerOrNull) and full name; an owner that is not an integer throws
            // NumberFormatException out of the method.
            for (List<String> row : items.getData()) {
                addPersonalData(Integer.parseInt(row.get(1)), Utils.parseIntegerOrNull(row.get(2)), row.get(3));
            }
        } catch (SQLException ex) {
            // A database error stops the remaining personal rows, but the cache is still updated
            // below and the method then reports false.
            Logger.logError("SQLException: " + ex.getMessage());
            ok = false;
        }
        ComponentManager.getCoreData().getDataEmployees().insertItems(items);
        return ok;
    }

    /*
     * Every employee has its personal-data row, looked up by haspId after its user logs in. Its surname,
     * which the user's editor keeps locked, is the Fullname's part before the first space (surname first).
     */
    private void addPersonalData(int owner, Integer haspId, String fullname) throws SQLException {
        // substringBefore keeps the whole name when it has no space: "Smith John" gives "Smith",
        // and "Smith" alone gives "Smith".
        QueryExecutor.executeInsertAndGetGeneratedKey("INSERT INTO employees_personal (owner, haspId, surname) VALUES (?, ?, ?)",
                Arrays.asList(owner, haspId, StringUtils.substringBefore(fullname, " ")));
    }
}
