/*
 * Serves the auth_users table as a lazily created singleton on the generic table skeleton, adding
 * permission updates, password resets and its own delete. Each public method checks the update or
 * delete permission for this application's id and audits a refusal with the user id. An authorized
 * write runs one prepared statement. Only when that statement reports at least one affected row
 * does the method update the cached users in ComponentManager, write a success audit and notify
 * other clients. The hook overrides at the end mirror inherited table operations into the same
 * cache.
 */
package com.garvitor.server_side;

import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.systemaudit.AuditType;
import com.garvitor.apps.systemusers.User;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.ItemBox;
import com.garvitor.server.database.QueryExecutor;
import com.garvitor.server.database.QueryResult;
import com.garvitor.start.ComponentManager;

import java.sql.SQLException;
import java.util.List;

public class SystemUsers extends TableApplicationServerSideSkeleton<User> {
    /**
     * Looked up by application name when the class loads; every permission check here passes it.
     */
    private static final int AID = SystemApplications.getApplicationId("SystemUsers");

    //Singleton instantiation
    private static class LazyHolder {
        /**
         * Built on the first getInstance call, when the JVM initializes the holder class; that
         * initialization runs once.
         */
        private static final SystemUsers INSTANCE = new SystemUsers();
    }
    //Retrieve only instance
    public static SystemUsers getInstance(){
        return LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() {
        return AID;
    }
    @Override
    protected String getTableName() {
        return "auth_users";
    }
    @Override
    protected boolean isSystemOwner(){return true;}

    @Override
    protected FieldsData getFieldsData(){
        return User.FIELDS_DATA;
    }
    @Override
    protected String getLinkedColumn(){ return User.LINKED_COLUMN;}


    //constructor
    private SystemUsers() {
        super(User.class);
    }
//--------------------------------------------------------------------------------------------------------------------------------------------
    public Boolean updateUser(final Integer id, final String writeEntities, final String readEntities, final String groupList){
        // Replaces all three permission columns together. Zero affected rows, for example an
        // unknown id, writes a failure audit and returns false. An SQLException is only logged and
        // returns false with no audit entry.
        if (canUpdate(AID)) {
            try {
                QueryResult result = QueryExecutor.executePreparedQuery(
                        "UPDATE `auth_users` SET `writeEntities` = ?, `readEntities` = ?, `groupList` = ? " +
                                "WHERE `auth_users`.`id` = ?;",
                        List.of (writeEntities, readEntities, groupList, id));
                boolean answer = result != null && (result.getUpdateCount() > 0);
                if (answer) {
                    ComponentManager.getAuthData().getAuthUsers().updateUserPermissions(id, writeEntities, readEntities, groupList); //UPDATE cachedClientData
                    auditSuccess(AuditType.PERMISSIONS_UPDATE, String.valueOf(id), "Permissions changed");
                    NetworkMessaging.getInstance().tableChanged(session, getTableName()); //Monitor updated permissions in Groups
                    return true;
                }
                auditFailure(AuditType.PERMISSIONS_UPDATE, String.valueOf(id), "Permissions NOT changed");
            } catch (SQLException ex) {
                Logger.logError("SQLException: "+ex.getMessage());
            }
            return false;
        }
        auditUnauthorized(String.valueOf(id), "Unauthorized UPDATE");
        return false;
    }
    public Boolean resetPassword(final Integer id, final String password){
        // Stores the password string exactly as received and pushes the same string into the
        // cached user; the result rules are the same as in updateUser.
        if (canUpdate(AID)) {
            try {
                QueryResult result = QueryExecutor.executePreparedQuery(
                        "UPDATE `auth_users` SET `password` = ? WHERE `auth_users`.`id` = ?;",
                        List.of (password, id));
                boolean answer = result != null && (result.getUpdateCount() > 0);
                if (answer) {
                    ComponentManager.getAuthData().getAuthUsers().updatePassword(id, password); //UPDATE cachedClientData
                    auditSuccess(AuditType.PASSWORD_CHANGE, String.valueOf(id), "Password Reset");
                    NetworkMessaging.getInstance().tableChanged(session, getTableName()); //Monitor updated users
                    return true;
                }
                auditFailure(AuditType.PASSWORD_CHANGE, String.valueOf(id), "Password NOT changed");
            }
            catch (SQLException ex) {
                Logger.logError("SQLException: "+ex.getMessage());
            }
            return false;
        }
        auditUnauthorized(String.valueOf(id), "Unauthorized UPDATE");
        return false;
    }
    @Override
    public ItemBox<Boolean> deleteItem(final Integer id){
        // An authorized call has three outcomes: a true box when a row was removed, a false box
        // when no row matched, and a box holding null with the driver message on SQLException.
        // Only the first touches the cache, the audit log and other clients.
        if (canDelete(AID)) {
            try {
                QueryResult result = QueryExecutor.executePreparedQuery("DELETE FROM `auth_users` WHERE `auth_users`.`id` = ?;", id);
                boolean answer = result != null && (result.getUpdateCount() > 0);
                if (answer) {
                    additionalDeleteItemActions(id);

                    // Logged under PERMISSIONS_UPDATE, the same audit type updateUser uses.
                    auditSuccess(AuditType.PERMISSIONS_UPDATE, String.valueOf(id),"User Deleted");

                    NetworkMessaging.getInstance().tableChanged(session, getTableName()); //Monitor updated user permissions to be removed in other groups
                    return new ItemBox<>(true, "SUCCESS");
                }

                return new ItemBox<>(false, "Delete failed: No rows affected.");
            }
            catch (SQLException ex) {
            return new ItemBox<>(null, "FAILURE: "+ex.getMessage());
            }
        }
        auditUnauthorized(String.valueOf(id), "Unauthorized DELETE");
        return new ItemBox<>(false, "Unauthorized DELETE");
    }

    @Override
    protected boolean additionalAddItemActions(User item) throws SQLException {
        // Each hook forwards the item or id to the cached auth users and returns true
        // unconditionally.
        ComponentManager.getAuthData().getAuthUsers().addUser(item);
        return true;
    }
    @Override
    protected boolean additionalUpdateItemActions(User item) throws SQLException {
        ComponentManager.getAuthData().getAuthUsers().updateUser(item);
        return true;
    }
    @Override
    protected boolean additionalDeleteItemActions(int id) throws SQLException {
        ComponentManager.getAuthData().getAuthUsers().deleteUser(id);
        return true;
    }
    @Override
    protected boolean additionalMassUpdateActions(MassUpdateData item){
        ComponentManager.getAuthData().getAuthUsers().massUpdate(item);
        return true;
    }
    @Override
    protected boolean additionalUpdateItemsList(DTOTableData items) {
        ComponentManager.getAuthData().getAuthUsers().updateItems(items);
        return true;
    }
    @Override
    protected boolean additionalInsertItemsList(DTOTableData items) {
        ComponentManager.getAuthData().getAuthUsers().insertItems(items);
        return true;
    }
}//class
