/*
 * Links MaintenanceTask items to the maintenance_tasks table. It supplies the table name,
 * application id, field description and linked column that the generic table skeleton needs, and
 * adds no operations of its own.
 */
package com.garvitor.server_side;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.maintenancetasks.MaintenanceTask;
import com.garvitor.common.jutils.FieldsData;

public class MaintenanceTasks extends TableApplicationServerSideSkeleton< MaintenanceTask > {

    private static final int AID = SystemApplications.getApplicationId( "MaintenanceTasks" );

    private static class LazyHolder {

        /**
         * Created once, on the first getInstance call, through the lazy holder idiom; the private
         * constructor prevents any other instance.
         */
        private static final MaintenanceTasks INSTANCE = new MaintenanceTasks();
    }

    public static MaintenanceTasks getInstance() {
        return MaintenanceTasks.LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() { return AID; }

    @Override
    protected String getTableName() { return "maintenance_tasks"; }

    @Override
    protected boolean isSystemOwner() { return true; }

    @Override
    protected FieldsData getFieldsData() { return MaintenanceTask.FIELDS_DATA; }

    @Override
    protected String getLinkedColumn() { return MaintenanceTask.LINKED_COLUMN; }

    private MaintenanceTasks() { super( MaintenanceTask.class ); }
}
