/*
 * Server-side handler for the SystemClients application over the "auth_clients" table, a singleton
 * on the table skeleton whose hooks mirror changes into the clients store of ComponentManager's
 * auth data. Two extra operations each rewrite one column of one row by id, entities or password,
 * with a prepared UPDATE. They audit, broadcast the table change and return true only when a row
 * was actually updated. deleteItem is replaced by a direct DELETE that also updates the auth-data
 * store and broadcasts. All three check permission first, through the inherited session user.
 */
package com.garvitor.server_side;

import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.systemaudit.AuditType;
import com.garvitor.apps.systemclients.Client;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.ItemBox;
import com.garvitor.server.database.QueryExecutor;
import com.garvitor.server.database.QueryResult;
import com.garvitor.start.ComponentManager;

import java.sql.SQLException;
import java.util.List;

/**
* SystemClients Application - Server Side Skeleton
*/

public class SystemClients extends TableApplicationServerSideSkeleton<Client> {

    private static final int AID = SystemApplications.getApplicationId("SystemClients");

    private static class LazyHolder {
        private static final SystemClients INSTANCE = new SystemClients();
    }

    public static SystemClients getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() {
        return AID;
    }
    
    @Override
    protected String getTableName() {
        return "auth_clients";
    }
    
    @Override
    protected boolean isSystemOwner() {
        return true;
    }

    @Override
    protected FieldsData getFieldsData() {
        return Client.FIELDS_DATA;
    }

    @Override
    protected String getLinkedColumn() {
        return Client.LINKED_COLUMN;
    }

    private SystemClients() {
        super(Client.class);
    }

    /**
     * Requires UPDATE, which the base class checks as canModify. The entities string is written as
     * given, and this method calls no hook.
     */
    public Boolean updateClient(Integer id, String entities) {
        
        if (!canUpdate(getAID())) {
            auditUnauthorized(String.valueOf(id), "Unauthorized UPDATE");
            return false;
        }
        
        try {
            QueryResult result = QueryExecutor.executePreparedQuery(
                    "UPDATE `auth_clients` SET `entities` = ? WHERE `auth_clients`.`id` = ?;", List.of(entities, id));
            
            // A null result or an update count of zero, such as an id with no row, returns false
            // with no audit entry and no table-change notice.
            if (result == null || result.getUpdateCount() <= 0) {
                return false;
            }
            
            auditSuccess(AuditType.PERMISSIONS_UPDATE, String.valueOf(id), "Permissions changed");
            NetworkMessaging.getInstance().tableChanged(session, getTableName());
            return true;
            
        } catch (SQLException ex) {
            // The SQLException is only logged. No audit entry is written, and the method falls
            // through to false.
            Logger.logError("SQLException: " + ex.getMessage());
        }
        
        return false;
    }
    
    /**
     * Same flow as updateClient, for the password column, audited as PASSWORD_CHANGE. The value is
     * written exactly as the caller passed it.
     */
    public Boolean resetPassword(Integer id, String password) {
        
        if (!canUpdate(getAID())) {
            auditUnauthorized(String.valueOf(id), "Unauthorized UPDATE");
            return false;
        }
        
        try {
            QueryResult result = QueryExecutor.executePreparedQuery(
                    "UPDATE `auth_clients` SET `password` = ? WHERE `auth_clients`.`id` = ?;", List.of(password, id));
            
            if (result == null || result.getUpdateCount() <= 0) {
                return false;
            }
            
            auditSuccess(AuditType.PASSWORD_CHANGE, String.valueOf(id), "Password Reset");
            NetworkMessaging.getInstance().tableChanged(session, getTableName());
            return true;
            
        } catch (SQLException ex) {
            Logger.logError("SQLException: " + ex.getMessage());
        }
        
        return false;
        
    }
    
    /**
     * Replaces the inherited delete with a direct DELETE by id. On success it sends a table-change
     * notice and calls additionalDeleteItemActions, but it writes no audit entry.
     */
    @Override
    public ItemBox<Boolean> deleteItem(Integer id) {
        
        if (!canDelete(getAID())) {
            auditUnauthorized(String.valueOf(id), "Unauthorized DELETE");
            return new ItemBox<>(false, "Unauthorized DELETE");
        }
        
        try {
            QueryResult result = QueryExecutor.executePreparedQuery(
                    "DELETE FROM `auth_clients` WHERE `auth_clients`.`id` = ?;", id);
            
            // Zero affected rows means no row had that id, so the reply carries that reason
            // instead of a FAILURE message.
            if (result == null || result.getUpdateCount() <= 0) {
                return new ItemBox<>(false, "Delete failed: No rows affected.");
            }

            // The auth-data store is updated only after the row is confirmed deleted, and the
            // hook's return value is not checked.
            additionalDeleteItemActions(id);
            NetworkMessaging.getInstance().tableChanged(session, getTableName());
            return new ItemBox<>(true, "SUCCESS");

        } catch (SQLException ex) {
            // Catches SQL errors from both the DELETE and the hook and passes the message back to
            // the caller.
            return new ItemBox<>(false, "FAILURE: " + ex.getMessage());
        }
    }

    // HOOKS
    @Override
    protected boolean additionalAddItemActions(Client client) throws SQLException {
        // Each hook passes its argument straight to the auth-data clients store and returns true,
        // so a failure surfaces only as an exception.
        ComponentManager.getAuthData().getAuthClients().addClient(client);
        return true;
    }

    @Override
    protected boolean additionalUpdateItemActions(Client client) throws SQLException {
        ComponentManager.getAuthData().getAuthClients().updateClient(client);
        return true;
    }

    @Override
    protected boolean additionalDeleteItemActions(int clientID) throws SQLException {
        ComponentManager.getAuthData().getAuthClients().deleteClient(clientID);
        return true;
    }
    
    @Override
    protected boolean additionalMassUpdateActions(MassUpdateData massUpdateData) {
        ComponentManager.getAuthData().getAuthClients().massUpdate(massUpdateData);
        return true;
    }

    /**
     * The bulk hooks hand the whole table data to the store at once.
     */
    @Override
    protected boolean additionalUpdateItemsList(DTOTableData data) {
        ComponentManager.getAuthData().getAuthClients().updateItems(data);
        return true;
    }

    @Override
    protected boolean additionalInsertItemsList(DTOTableData data) {
        ComponentManager.getAuthData().getAuthClients().insertItems(data);
        return true;
    }

}
