/*
 * Server-side handler for the Streams application over the "streams" table, a singleton on the
 * table skeleton whose hooks mirror every change into the streams store of ComponentManager's core
 * data. Beyond the inherited operations, updateSkills derives skills from streams. It compares
 * stream codes with existing skills and inserts one skills row for each missing code. It adds the
 * same skill to the core-data skills store and notifies clients that the skills table changed.
 */
package com.garvitor.server_side;

import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.skills.Skill;
import com.garvitor.apps.streams.Stream;
import com.garvitor.apps.systemaudit.AuditType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.coredata.DataSkill;
import com.garvitor.coredata.DataStream;
import com.garvitor.server.database.DBUtils;
import com.garvitor.server.database.QueryExecutor;
import com.garvitor.start.ComponentManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
* Streams Application - Server Side Skeleton
*/

public class Streams extends TableApplicationServerSideSkeleton<Stream> {

    private static final int AID = SystemApplications.getApplicationId("Streams");

    private static class LazyHolder {
        private static final Streams INSTANCE = new Streams();
    }

    public static Streams getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() {
        return AID;
    }
    
    @Override
    protected String getTableName() {
        return "streams";
    }
    
    @Override
    protected boolean isSystemOwner() {
        return true;
    }

    @Override
    protected FieldsData getFieldsData() {
        return Stream.FIELDS_DATA;
    }

    @Override
    protected String getLinkedColumn() {
        return Stream.LINKED_COLUMN;
    }

    private Streams() {
        super(Stream.class);
    }
    
    /**
     * Creates a skill for every stream code that has no matching skill yet.
     */
    public Boolean updateSkills() {
        
        // Gated by MODIFY on the Streams application, not by any Skills permission. A denied
        // caller is audited and gets false.
        if (canModify(getAID())) {
            Map<String, DataStream> dataStreams = ComponentManager.getCoreData().getDataStreams().getStreamsCodes();
            List<String> skills = ComponentManager.getCoreData().getDataSkills().getAllSkills();
            
            List<String> dataStreamsCodes = new ArrayList<>(dataStreams.keySet());
            // Codes are processed in sorted order, so new skill IDs are assigned in that order.
            Utils.sort(dataStreamsCodes);
            
            List<String> newIDs = new ArrayList<>();
            boolean allInserted = true;
            
            for (String code : dataStreamsCodes) {
                DataStream stream = dataStreams.get(code);
                
                // Codes are unique map keys, and the skills list is read once before the loop, so
                // each missing code is inserted at most once per call. Example: codes A, B, C with
                // an existing skill B insert only A and C.
                if (!skills.contains(code)) {
                    // The same constant values are written to the table here and to the core-data
                    // DataSkill below, where 30 is passed as an int. Changing one set means
                    // changing the other, or table and store will disagree.
                    Skill skill = new Skill(List.of("0", "2", 
                        stream.code(), 
                        stream.description(), 
                        stream.category(), 
                        "CNS", "30", "2Y"
                    ));
                    
                    try {
                        int newID = QueryExecutor.executeInsertAndGetGeneratedKey(
                                DBUtils.insertQuery4TableClass("skills", skill.getFieldsData(), skill));

                        // Each inserted skill gets its own CREATE audit entry keyed by the
                        // generated ID, before the core-data store is updated.
                        auditSuccess(AuditType.CREATE, String.valueOf(newID), "Created New");
                        ComponentManager.getCoreData().getDataSkills().addSkill(new DataSkill(newID, 2, 
                            stream.code(), 
                            stream.description(),
                            stream.category(),
                            "CNS", 30, "2Y")
                        );
                        
                        newIDs.add(String.valueOf(newID));
                        
                    } catch (SQLException ex) {
                        // A failed insert is logged. The loop continues with the next code,
                        // and the method returns false at the end.
                        Logger.logError("SQLException: " + ex.getMessage());
                        allInserted = false;
                    }
                }
            }
            
            // One summary entry lists all new IDs comma-joined, for example "41,42". It is skipped
            // when nothing was inserted.
            if (!newIDs.isEmpty()) {
                auditSuccess(AuditType.CONFIGURATION_UPDATE, String.join(",", newIDs), "Skills Updated after Streams Update");
            }
            
            // The change notice is sent even when no skill was inserted or some inserts failed.
            NetworkMessaging.getInstance().tableChanged(session, "skills");
            // Example: if A is inserted as 41 and C fails, skill A stays, the summary lists "41",
            // and the call returns false.
            return allInserted;
            
        } else {
            auditUnauthorized("", "Unauthorized UPDATE");
            return false;
        }
    }

    /**
     * Each stream hook passes its argument straight to the core-data streams store and always
     * returns true.
     */
    @Override
    protected boolean additionalAddItemActions(Stream s) throws SQLException {
        ComponentManager.getCoreData().getDataStreams().addStream(s);
        return true;
    }

    @Override
    protected boolean additionalUpdateItemActions(Stream s) throws SQLException {
        ComponentManager.getCoreData().getDataStreams().updateStream(s);
        return true;
    }

    @Override
    protected boolean additionalDeleteItemActions(int id) throws SQLException {
        ComponentManager.getCoreData().getDataStreams().deleteStream(id);
        return true;
    }
    
    @Override
    protected boolean additionalMassUpdateActions(MassUpdateData massUpdateData) {
        ComponentManager.getCoreData().getDataStreams().massUpdate(massUpdateData);
        return true;
    }

    @Override
    protected boolean additionalUpdateItemsList(DTOTableData data) {
        ComponentManager.getCoreData().getDataStreams().updateItems(data);
        return true;
    }

    @Override
    protected boolean additionalInsertItemsList(DTOTableData data) {
        ComponentManager.getCoreData().getDataStreams().insertItems(data);
        return true;
    }

}
