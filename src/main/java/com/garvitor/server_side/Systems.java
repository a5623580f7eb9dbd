/*
 * Serves the systems table as a lazily created singleton and can derive skills rows from systems.
 * updateSkills reads the cached system codes and skill list from ComponentManager core data. It
 * inserts a skills row for each code not yet listed, adds each new row to the cached skills with a
 * per-row audit, and then sends one batch audit and one table-change notice for skills. The hook
 * overrides keep the cached systems in step with inherited table operations.
 */
package com.garvitor.server_side;

import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.skills.Skill;
import com.garvitor.apps.systemaudit.AuditType;
import com.garvitor.apps.systems.System;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.coredata.DataSkill;
import com.garvitor.coredata.DataSystem;
import com.garvitor.server.database.DBUtils;
import com.garvitor.server.database.QueryExecutor;
import com.garvitor.start.ComponentManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Systems extends TableApplicationServerSideSkeleton<System> {

    private static final int AID = SystemApplications.getApplicationId("Systems");

    //Singleton instantiation
    private static class LazyHolder {
        private static final Systems INSTANCE = new Systems();
    }
    //Retrieve only instance
    public static Systems getInstance(){
        return Systems.LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() {
        return AID;
    }
    @Override
    protected String getTableName() {
        return "systems";
    }
    @Override
    protected boolean isSystemOwner() {return true;}

    @Override
    protected FieldsData getFieldsData(){
        return System.FIELDS_DATA;
    }
    @Override
    protected String getLinkedColumn(){ return System.LINKED_COLUMN;}

    //constructor
    private Systems() {
        super(System.class);
    }

//---------------------------------------------------------------------------------------------------------------------
    public Boolean updateSkills(){
        if (canModify((AID))) {
            Map<String, DataSystem> allSystems = ComponentManager.getCoreData().getDataSystems().getSystemsCodes();
            List<String> skillss = ComponentManager.getCoreData().getDataSkills().getAllSkills();
            List<String> codes = new ArrayList<>(allSystems.keySet());
            // Sorting fixes the insert order, so generated ids rise with code order.
            Utils.sort(codes);
            List<String> newSkills = new ArrayList<>();
            boolean allInserted = true;
            for (String code : codes){
                DataSystem system = allSystems.get(code);

                // Checked against the list read before the loop; the codes are map keys, so none
                // repeats.
                if (!skillss.contains(code)) { //New skill
                    // These literals match the ones given to DataSkill below, so the cached skill
                    // equals the inserted row; change both together.
                    Skill skill = new Skill(List.of("0", "2", system.code(), system.description(), system.stream(), "CNS", "16", "3Y"));

                    try {
                        int newID = QueryExecutor.executeInsertAndGetGeneratedKey(DBUtils.insertQuery4TableClass("skills", skill.getFieldsData(), skill));
                        // A non-positive key is skipped without an exception: nothing is cached or
                        // audited, and allInserted stays true.
                        if (newID > 0){
                            ComponentManager.getCoreData().getDataSkills().addSkill(new DataSkill(newID, 2, system.code(), system.description(), system.stream(), "CNS", 16, "3Y"));
                            newSkills.add(String.valueOf(newID));
                            auditSuccess(AuditType.CREATE, String.valueOf(newID), "Create New");
                        }
                        //else skill not inserted
                    }
                    catch (SQLException ex) {
                        // A failed insert is logged, the loop goes on with the next code, and the
                        // method returns false at the end.
                        Logger.logError("SQLException: "+ex.getMessage());
                        allInserted = false;
                    }
                }//skill does not exist
            }//for all systems

            if (!newSkills.isEmpty()) {
                auditSuccess(AuditType.CONFIGURATION_UPDATE, String.join(",", newSkills), "Skills Updated after Systems Update");
                // Notifies on "skills" rather than this class's table, since only skills rows were
                // added.
                NetworkMessaging.getInstance().tableChanged(session, "skills"); //Update monitored clients for table skills
                return allInserted;
            }//skills updated
            return false;
        }
        auditUnauthorized("", "Unauthorized UPDATE");
        return false;
    }

    @Override
    protected boolean additionalAddItemActions(System item) throws SQLException {
        // Each hook forwards to the cached data systems and returns true unconditionally.
        ComponentManager.getCoreData().getDataSystems().addSystem(item);
        return true;
    }
    @Override
    protected boolean additionalUpdateItemActions(System item) throws SQLException {
        ComponentManager.getCoreData().getDataSystems().updateSystem(item);
        return true;
    }
    @Override
    protected boolean additionalDeleteItemActions(int id) throws SQLException {
        ComponentManager.getCoreData().getDataSystems().deleteSystem(id);
        return true;
    }
    @Override
    protected boolean additionalMassUpdateActions(MassUpdateData item){
        ComponentManager.getCoreData().getDataSystems().massUpdate(item);
        return true;
    }
    @Override
    protected boolean additionalUpdateItemsList(DTOTableData items) {
        ComponentManager.getCoreData().getDataSystems().updateItems(items);
        return true;
    }
    @Override
    protected boolean additionalInsertItemsList(DTOTableData items) {
        ComponentManager.getCoreData().getDataSystems().insertItems(items);
        return true;
    }


}
