/*
 * Server-side handler for the SystemEntities application over the "auth_entities" table, a
 * singleton on the table skeleton whose hooks mirror changes into the entities store of
 * ComponentManager's auth data. Entities form a tree through the "parent" column, which is
 * returned as the linked column. deleteItem is overridden so that deleting an entity first moves
 * its direct children to the top level. It then removes the row, updates the auth-data store and
 * broadcasts the table change.
 */
package com.garvitor.server_side;

import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.systementities.Entity;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.ItemBox;
import com.garvitor.server.database.QueryExecutor;
import com.garvitor.start.ComponentManager;

import java.sql.SQLException;
import java.util.List;

/**
* SystemEntities Application - Server Side Skeleton
*/

public class SystemEntities extends TableApplicationServerSideSkeleton<Entity> {

    private static final int AID = SystemApplications.getApplicationId("SystemEntities");

    private static class LazyHolder {
        private static final SystemEntities INSTANCE = new SystemEntities();
    }

    public static SystemEntities getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() {
        return AID;
    }
    
    @Override
    protected String getTableName() {
        return "auth_entities";
    }
    
    @Override
    protected boolean isSystemOwner() {
        return true;
    }

    @Override
    protected FieldsData getFieldsData() {
        return Entity.FIELDS_DATA;
    }

    @Override
    protected String getLinkedColumn() {
        // Unlike the other handlers, the linked column is a literal, not a constant on the item
        // class. It names the column that holds each entity's parent id.
        return "parent";
    }

    private SystemEntities() {
        super(Entity.class);
    }

    @Override
    public ItemBox<Boolean> deleteItem(Integer id) {
        
        // Requires DELETE. A refusal is audited with an empty item id.
        if (canDelete(getAID())) {
            try {
                // Detach children of the deleted entity to the top level before deleting it
                QueryExecutor.executePreparedQuery("UPDATE `"+getTableName()+"` SET `parent` = -1, `level` = 1 WHERE `parent`=?;", List.of(id));
                // The children update must run first, so that no row is left pointing at the
                // removed id. Neither query's update count is checked, so SUCCESS is returned
                // whenever no SQLException is thrown.
                QueryExecutor.executePreparedQuery("DELETE FROM auth_entities WHERE `id`=?;", id);
                // Only direct children move. Example: deleting 7, whose children are 8 and 9, with
                // 10 under 9, sets parent -1 and level 1 on 8 and 9, while 10 stays under 9.
                additionalDeleteItemActions(id);
                NetworkMessaging.getInstance().tableChanged(session, getTableName());
                return new ItemBox<>(true, "SUCCESS");
            } catch (SQLException ex) {
                return new ItemBox<>(false, "FAILURE: " + ex.getMessage());
            }
        } else {
            auditUnauthorized("", "Unauthorized DELETE");
            return new ItemBox<>(false, "Unauthorized DELETE");
        }
    }

    // HOOKS
    @Override
    protected boolean additionalAddItemActions(Entity entity) throws SQLException {
        // Each hook passes its argument straight to the auth-data entities store and returns true.
        ComponentManager.getAuthData().getAuthEntities().addEntity(entity);
        return true;
    }

    @Override
    protected boolean additionalUpdateItemActions(Entity entity) throws SQLException {
        ComponentManager.getAuthData().getAuthEntities().updateEntity(entity);
        return true;
    }

    @Override
    protected boolean additionalDeleteItemActions(int entityID) throws SQLException {
        ComponentManager.getAuthData().getAuthEntities().deleteEntity(entityID);
        return true;
    }
    
    @Override
    protected boolean additionalMassUpdateActions(MassUpdateData massUpdateData) {
        ComponentManager.getAuthData().getAuthEntities().massUpdate(massUpdateData);
        return true;
    }

    @Override
    protected boolean additionalUpdateItemsList(DTOTableData data) {
        ComponentManager.getAuthData().getAuthEntities().updateItems(data);
        return true;
    }

    @Override
    protected boolean additionalInsertItemsList(DTOTableData data) {
        ComponentManager.getAuthData().getAuthEntities().insertItems(data);
        return true;
    }

}
