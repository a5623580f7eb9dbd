/*
 * Serves the announcements table through the shared table skeleton, and overrides listing,
 * deletion, ownership and the step after an add. Both listing methods read the rows owned by the
 * session employee's current entity. They then load every employee's id and shortName once into a
 * map and rewrite column 2 (the sender id) of each row into a display label. A delete needs
 * canDelete plus isItemOwner, which passes editors of entity 2 and otherwise requires the session
 * employee to be the row's sender. After an announcement is added, additionalAddItemActions hands
 * it to NetworkMessaging together with the current session.
 */
package com.garvitor.server_side;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.announcements.Announcement;
import com.garvitor.apps.systemaudit.AuditType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.ItemBox;
import com.garvitor.server.database.QueryExecutor;
import com.garvitor.server.database.QueryResult;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Announcements 
        extends
        TableApplicationServerSideSkeleton<Announcement> {

    /**
     * Resolved once by application name when the class loads; every permission check and audit
     * here reads it through getAID.
     */
    private static final int AID = SystemApplications.getApplicationId("Announcements");
    
    /**
     * Holder idiom: the single instance is built on the first getInstance call, and class
     * initialization ensures it is constructed once even when the first calls happen at the same
     * time.
     */
    private static class LazyHolder {

        private static final Announcements INSTANCE
                = new Announcements();
    }

    public static Announcements getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() {
        return AID;
    }

    @Override
    protected String getTableName() {
        return "announcements";
    }

    /**
     * Returns false, as the contacts tables do, while Assessments and Employees return true; what
     * the flag changes is decided by the skeleton.
     */
    @Override
    protected boolean isSystemOwner() {
        return false;
    }    
    @Override
    protected FieldsData getFieldsData() {
        return Announcement.FIELDS_DATA;
    }

    @Override
    protected String getLinkedColumn() {
        return Announcement.LINKED_COLUMN;
    }
    
    /**
     * Private, so the holder is the only creator; the item class passed up lets the skeleton build
     * Announcement objects.
     */
    private Announcements() {
        super(Announcement.class);
    }
    /* 
     Announcements - Override Item List */
    @Override
    public ItemBox<DTOTableData> getItemsList(String parameters) {
        // The permission check comes before any query; a denied read is audited and answered with
        // an empty table plus a status text instead of an exception.
        if (!canRead(getAID())) {
            auditUnauthorized("", "Unauthorized READ attempt");
            return new ItemBox<>(new DTOTableData(), "Unauthorized READ");
        }

        // currentEntity arrives as a string and is parsed as an unsigned integer to bind the owner
        // parameter, so only announcements of the entity the employee is currently working in are
        // listed.
        String currentEntityStr = sessionUser.getEmployeeData().currentEntity();

        try {            
            List<List<String>> finalRows = new ArrayList<>();

            // ------------------------------
            // UNIVERSAL BACKEND NAME PATCH
            // ------------------------------

            QueryResult qr = QueryExecutor.executePreparedQuery(
                    "SELECT * FROM `announcements` WHERE `owner` = ?;",
                    Utils.parseUnsignedInteger(currentEntityStr)
            );

            // With no rows the method returns early, so the employees table is not queried at all.
            if (qr.getRowsCount() == 0) {
                return new ItemBox<>(new DTOTableData(), "SUCCESS");
            }

            // These row lists are changed in place below, so the returned table shares them with
            // the query result.
            List<List<String>> tableRows = qr.getRows();

            // 1. Fetch all employees ONCE
            QueryResult employeesQR = QueryExecutor.executeQueryEmptyNulls(
                    "SELECT id, shortName FROM employees;"
            );
            // 2. Build mapping: id -> chosen name
            Map<String, String> empNameById = toEmployeeMap(employeesQR.getRows());

            // 3. Process each row in-place and return mapped rows
            for (int i = 0; i < tableRows.size(); i++) {
                List<String> row = tableRows.get(i);
                // column 2 is "sender"
                String senderId = safeGet(row, 2);
                // Example: sender "17" with shortName "Nick" becomes "Nick➤17"; an id missing from
                // the map or mapped to an empty name becomes "➤17"; a row with no column 2 gives a
                // null id and so just "➤".
                row.set(2, formatEmployeeLabel(empNameById, senderId));
                finalRows.add(row);
            }
            // Callers get the status text ("SUCCESS" or "FAILURE: …") in the ItemBox alongside the
            // data.
            return new ItemBox<>(new DTOTableData(finalRows), "SUCCESS");

        } catch (SQLException ex) {
            // On a database error the read is audited as failed and logged, and the exception
            // message goes back to the caller with an empty table.
            auditFailure(AuditType.READ, "", "Get items list");
            Logger.logError("SQLException: " + ex.getMessage());
            return new ItemBox<>(new DTOTableData(), "FAILURE: " + ex.getMessage());
        }
    }

    /**
     * Builds an id to shortName map, presized to about twice the row count so it never needs to
     * grow. Rows without a first column are skipped, a missing or null name is stored as "" so
     * formatEmployeeLabel treats it like an unknown id, and a duplicate id keeps the last row's
     * name.
     */
    private static Map<String, String> toEmployeeMap(List<List<String>> employeesRows) {
        Map<String, String> map = new HashMap<>(employeesRows.size() * 2 + 1);
        for (int i = 0; i < employeesRows.size(); i++) {
            List<String> r = employeesRows.get(i);
            String id = !r.isEmpty() ? r.get(0) : null;
            String name = r.size() > 1 ? r.get(1) : null;
            if (id != null) {
                map.put(id, name != null ? name : "");
            }
        }
        return map;
    }

    /**
     * Every non-null id stays in the label whether or not a name was found; only the name part is
     * optional.
     */
    private static String formatEmployeeLabel(Map<String, String> empNameById, String id) {
        if (id == null) {
            return "\u27A4"; // "➤"
        }
        else {
            String name = empNameById.get(id);
            if (name == null || name.length() == 0) {
                return "\u27A4" + id; // "➤" + id
            }
            else {
                return name + "\u27A4" + id; // "name➤id"
            }
        }
    }

    /**
     * Bounds-checked read that returns null instead of throwing for a null row or an out-of-range
     * index.
     */
    private static String safeGet(List<String> row, int idx) {
        return (row != null && idx >= 0 && idx < row.size()) ? row.get(idx) : null;
    }
    /* Announcements - Override Delete 
     * The announcement can be deleted only by its sender
     * or by a user of the admin entity*/
    @Override
    public ItemBox<Boolean> deleteItem(Integer id) {
        // Both the application's delete right and ownership of this item must hold; failing either
        // one is audited as unauthorized.
        if (canDelete(getAID()) && isItemOwner(id)) {
            try {

                // Only the constant table name is concatenated into the SQL; the id is bound as a
                // parameter.
                QueryResult result = QueryExecutor.executePreparedQuery(
                        "DELETE FROM `" + getTableName() + "` WHERE id=?",
                        id
                );
                // An update count of zero, as when the id no longer exists, falls through to the
                // generic failure below rather than being reported as success.
                boolean success = result != null && result.getUpdateCount() > 0;

                if (success) {
                    auditSuccess(AuditType.DELETE, id.toString(), "Delete item");
                    return new ItemBox<>(true, "SUCCESS");
                }
            } catch (SQLException ex) {
                auditFailure(AuditType.DELETE, id.toString(), "Delete item exception");
                return new ItemBox<>(false, "FAILURE: " + ex.getMessage());
            }
            return new ItemBox<>(false, "FAILURE: Unknown error");
        }
        else {
            auditUnauthorized(id.toString(), "Unauthorized DELETE in wrong Entity");
            return new ItemBox<>(false, "Unauthorized DELETE");
        }
    }

    @Override
    public boolean isItemOwner(Integer id) {
        // Editors of entity 2 count as owners of every announcement and skip the database check.
        boolean isAdmin = sessionUser.getEditableEntities().contains(2);
        if (isAdmin) {
            return true;
        }
        try {
            // Otherwise ownership means the row's sender column equals the session employee id,
            // and exactly one matching row is required.
            int employeeId = sessionUser.getEmployeeId();
            QueryResult result = QueryExecutor.executePreparedQuery(
                    "SELECT id FROM `" + getTableName() + "` WHERE `id` = ? AND `sender` = ?"
                    ,List.of(id, employeeId)
            );
            return result.getRowsCount() == 1;
        } catch (SQLException ex) {
            // A database error is logged and treated as not owner, so the delete is refused.
            Logger.logError("SQLException: " + ex.getMessage());
        }
        return false;
    }
    /* Announcements - AnnouncementBay Items */
    public ItemBox<DTOTableData> getAnnouncementBayItems() {
        // Same read gate and audit as getItemsList.
        if (!canRead(getAID())) {
            auditUnauthorized("", "Unauthorized READ attempt");
            return new ItemBox<>(new DTOTableData(), "Unauthorized READ");
        }
        String currentEntityStr = sessionUser.getEmployeeData().currentEntity();
        int currentEntityId = Utils.parseUnsignedInteger(currentEntityStr);
        try {
            List<List<String>> finalRows = new ArrayList<>();
            
            //Outgoing
            QueryResult outgoingQR = QueryExecutor.executePreparedQuery(
                    "SELECT * FROM `announcements` WHERE `owner` = ? ORDER BY send DESC;",
                    currentEntityId
            );
            // Unlike getItemsList, rows come newest first by send, and an empty result still loads
            // the employees and returns an empty table.
            List<List<String>> outgoingRows = outgoingQR.getRows();

            // 1. Fetch all employees ONCE
            QueryResult employeesQR = QueryExecutor.executeQueryEmptyNulls(
                    "SELECT id, shortName FROM employees;"
            );
            // 2. Build mapping: id -> chosen name
            Map<String, String> empNameById = toEmployeeMap(employeesQR.getRows());

            // 3. Process each row in-place and return mapped rows
            for (int i = 0; i < outgoingRows.size(); i++) {
                List<String> row = outgoingRows.get(i);
                // column 2 is "sender"
                String senderId = safeGet(row, 2);
                row.set(2, formatEmployeeLabel(empNameById, senderId));
                finalRows.add(row);
            }
            // The returned rows carry the relabelled sender column, because the loop above changed
            // them in place.
            return new ItemBox<>(new DTOTableData(outgoingRows), "SUCCESS");
        }
        catch (SQLException ex) {
            auditFailure(AuditType.READ, "", "Get items list");
            Logger.logError("SQLException: " + ex.getMessage());
            return new ItemBox<>(new DTOTableData(), "FAILURE: " + ex.getMessage());
        }
    }
    /* Announcements - Override Additional Add Item */
    @Override
    protected boolean additionalAddItemActions(Announcement item)
            throws SQLException {
        // Runs after the skeleton has stored the item and returns true whatever the notification
        // does; only a thrown SQLException leaves this method without that result.
        NetworkMessaging.getInstance().userAnnouncementSent(session, item);
        return true;
    }
}
