/*
 * Server-side handler for the Skills application, backed by the "skills" table. It is a singleton
 * on the table skeleton that supplies the table name, field metadata, linked column and
 * application ID. It overrides each hook so that added, updated, deleted, mass-updated and
 * bulk-updated or bulk-inserted rows are mirrored into the skills store of ComponentManager's core
 * data.
 */
package com.garvitor.server_side;

import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.skills.Skill;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.start.ComponentManager;

import java.sql.SQLException;

/**
* Skills Application - Server Side Skeleton
*/

public class Skills extends TableApplicationServerSideSkeleton<Skill> {

    /**
     * Resolved by name once, when the class initialises; every permission check in this handler
     * uses it.
     */
    private static final int AID = SystemApplications.getApplicationId("Skills");

    private static class LazyHolder {
        private static final Skills INSTANCE = new Skills();
    }

    public static Skills getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() {
        return AID;
    }
    
    @Override
    protected String getTableName() {
        return "skills";
    }
    
    @Override
    protected boolean isSystemOwner() {
        return true;
    }

    @Override
    protected FieldsData getFieldsData() {
        return Skill.FIELDS_DATA;
    }

    @Override
    protected String getLinkedColumn() {
        return Skill.LINKED_COLUMN;
    }

    private Skills() {
        super(Skill.class);
    }

    /**
     * Passes the Skill itself to the core-data store. The result is always true, so this hook can
     * signal a problem only by throwing SQLException.
     */
    @Override
    protected boolean additionalAddItemActions(Skill s) throws SQLException {
        ComponentManager.getCoreData().getDataSkills().addSkill(s);
        return true;
    }

    @Override
    protected boolean additionalUpdateItemActions(Skill s) throws SQLException {
        ComponentManager.getCoreData().getDataSkills().updateSkill(s);
        return true;
    }

    @Override
    protected boolean additionalDeleteItemActions(int id) throws SQLException {
        ComponentManager.getCoreData().getDataSkills().deleteSkill(id);
        return true;
    }
    
    @Override
    protected boolean additionalMassUpdateActions(MassUpdateData massUpdateData) {
        ComponentManager.getCoreData().getDataSkills().massUpdate(massUpdateData);
        return true;
    }

    /**
     * The bulk hooks forward the whole table data to the store in one call instead of row by row.
     */
    @Override
    protected boolean additionalUpdateItemsList(DTOTableData data) {
        ComponentManager.getCoreData().getDataSkills().updateItems(data);
        return true;
    }

    @Override
    protected boolean additionalInsertItemsList(DTOTableData data) {
        ComponentManager.getCoreData().getDataSkills().insertItems(data);
        return true;
    }

}
