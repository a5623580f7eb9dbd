/*
 * Serves the auth_groups table as a lazily created singleton on the generic table skeleton, and
 * adds reading and writing of each group's application rights. Every public method first checks a
 * permission for this application's id and audits a refusal. An authorized change writes the
 * database first, then updates the in-memory auth data from ComponentManager, then tells other
 * clients the table changed, in that order. Rights are read from the CachedItems cache but written
 * to auth_rightsforgroups. The hook overrides at the end keep the cached groups in step with
 * inherited inserts, updates, mass updates and deletes.
 */
package com.garvitor.server_side;

import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.systemgroups.Group;
import com.garvitor.common.CachedItems;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOStringList;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.ItemBox;
import com.garvitor.server.database.QueryExecutor;
import com.garvitor.server.database.QueryResult;
import com.garvitor.start.ComponentManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SystemGroups extends TableApplicationServerSideSkeleton<Group> {
    /**
     * Resolved once, when the class loads, by looking up the application name; every permission
     * check in this class passes it.
     */
    private static final int AID = SystemApplications.getApplicationId("SystemGroups");

    //Singleton instantiation
    private static class LazyHolder {
        /**
         * The JVM initializes the holder only on the first getInstance call and runs that
         * initialization once, so only one instance is built.
         */
        private static final SystemGroups INSTANCE = new SystemGroups();
    }
    //Retrieve only instance
    public static SystemGroups getInstance(){
        return SystemGroups.LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() {
        return AID;
    }
    @Override
    protected String getTableName() {
        return "auth_groups";
    }
    @Override
    protected boolean isSystemOwner(){return true;}

    @Override
    protected FieldsData getFieldsData(){
        return Group.FIELDS_DATA;
    }
    @Override
    protected String getLinkedColumn(){ return Group.LINKED_COLUMN;}


    //constructor
    private SystemGroups() {
        super(Group.class);
    }

    /**
     * Answers from the CachedItems rights rows, not from a query; a caller without read permission
     * gets an empty table and an audit entry.
     */
    public DTOTableData getRightsForGroup(final Integer id){
        if (canRead(AID)) {
            List<List<String>> result = CachedItems.getInstance().getRightsRowsForGroup(id);
            return new DTOTableData(result);
        }
        auditUnauthorized("", "Unauthorized READ");
        return new DTOTableData();
    }
    public Boolean updateApplicationRightsForGroup(DTOStringList rightStrings){
        if (canModify((AID))) {
            // ON DUPLICATE KEY UPDATE makes each row an upsert: when the key already exists, its
            // ten flag columns are overwritten instead of a new row being inserted.
            final String SQL = "INSERT INTO auth_rightsforgroups (groupId, applicationIid, access, canCreate, canUpdate, canDelete, canSelect, massUpdate, exportPdf, exportExcel, importNew, importUpdate) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE access = VALUES(access), canCreate = VALUES(canCreate), canUpdate = VALUES(canUpdate), canDelete = VALUES(canDelete), canSelect = VALUES(canSelect), massUpdate = VALUES(massUpdate), exportPdf = VALUES(exportPdf), exportExcel = VALUES(exportExcel), importNew = VALUES(importNew), importUpdate = VALUES(importUpdate);";

            //Param List of insert Queries to execute as a batch
            ArrayList<ArrayList<Object>> paramList = new ArrayList<>();
            for (String item : rightStrings.getList()){
                ArrayList<Object> params = new ArrayList<>(); //create param for this query

                // Each string carries twelve fields joined by one separator character: group id,
                // application id, then ten flags in the INSERT's column order; a string that
                // splits into fewer parts throws when indexed below.
                String[] splitString = Utils.splitFastToArray(item, Character.toChars(0x250B)[0]);
                params.add(splitString[0]);
                params.add(splitString[1]);
                // The two ids stay strings, and only the exact text "true" becomes 1. For example,
                // fields "7", "3", "true", "false" give params "7", "3", 1, 0.
                params.add(splitString[2].equals("true") ? 1 : 0);
                params.add(splitString[3].equals("true")? 1 : 0);
                params.add(splitString[4].equals("true")? 1 : 0);
                params.add(splitString[5].equals("true")? 1 : 0);
                params.add(splitString[6].equals("true")? 1 : 0);
                params.add(splitString[7].equals("true")? 1 : 0);
                params.add(splitString[8].equals("true")? 1 : 0);
                params.add(splitString[9].equals("true")? 1 : 0);
                params.add(splitString[10].equals("true")? 1 : 0);
                params.add(splitString[11].equals("true")? 1 : 0);

                paramList.add(params); //add insert query to list
            }
            final int[] results = QueryExecutor.executeBatch(SQL, paramList);
            if (results != null) {
                for (int res : results) {
                    // -3 is the value JDBC uses for a statement that failed inside a batch; the
                    // first one returns false before cache or clients are touched, as does a null
                    // result.
                    if (res == -3) return false;
                }
                //UPDATE application rights for group in ClientInfo
                ComponentManager.getAuthData().getAuthGroups().updatedRightsForGroup(rightStrings.getList());
                //Monitor all other clients and send table data to update rights
                NetworkMessaging.getInstance().tableChanged(session, getTableName());
                return true;
            }
            return false;
        }
        auditUnauthorized("", "Unauthorized UPDATE");
        return false;
    }

    @Override
    public ItemBox<Boolean> deleteItem(Integer id){
        // A missing rights row only logs a warning and still counts as success. If the group
        // delete succeeds and the rights delete throws, the group row is gone but the caches keep
        // it.
        if (canDelete(AID)) {
            try {
                QueryResult result = QueryExecutor.executePreparedQuery(
                        "DELETE FROM auth_groups WHERE `auth_groups`.`id` = ?;",
                        id);
                boolean answer = result != null && result.getUpdateCount() != 0;
                result = QueryExecutor.executePreparedQuery("DELETE FROM auth_rightsforgroups WHERE `auth_rightsforgroups`.`groupId` = ?;", id);
                if (result == null || result.getUpdateCount() == 0) Logger.logWarn("No rights for group deleted!");
                // Called directly here, after both deletes, to drop the group from the cached
                // groups and the cached rights.
                additionalDeleteItemActions(id);
                //Monitor all other clients and send table data to update groups
                NetworkMessaging.getInstance().tableChanged(session, getTableName());

                return new ItemBox<>(true, "SUCCESS");
            } catch (SQLException ex) {
                return new ItemBox<>(false, "FAILURE: "+ex.getMessage());
            }
        }
        auditUnauthorized("", "Unauthorized DELETE");
        return new ItemBox<>(false, "Unauthorized DELETE");
    }

    @Override
    protected boolean additionalAddItemActions(Group item) throws SQLException {
        // Each hook forwards to the cached auth groups and returns true without checking the
        // outcome.
        ComponentManager.getAuthData().getAuthGroups().addGroup(item);
        return true;
    }
    @Override
    protected boolean additionalUpdateItemActions(Group item) throws SQLException {
        ComponentManager.getAuthData().getAuthGroups().updateGroup(item);
        return true;
    }
    @Override
    protected boolean additionalDeleteItemActions(int id) throws SQLException {
        // Clears both the cached group and its cached rights, matching the two DELETE statements
        // in deleteItem.
        ComponentManager.getAuthData().getAuthGroups().deleteGroup(id);
        ComponentManager.getAuthData().getAuthRightsForGroups().deleteGroup(id);
        return true;
    }
    @Override
    protected boolean additionalMassUpdateActions(MassUpdateData item){
        ComponentManager.getAuthData().getAuthGroups().massUpdate(item);
        return true;
    }
    @Override
    protected boolean additionalUpdateItemsList(DTOTableData items) {
        ComponentManager.getAuthData().getAuthGroups().updateItems(items);
        return true;
    }
    @Override
    protected boolean additionalInsertItemsList(DTOTableData items) {
        ComponentManager.getAuthData().getAuthGroups().insertItems(items);
        return true;
    }
}//class
