/*
 * Links MaintenanceAction items to the maintenance_actions table. It supplies the table name,
 * application id, field description and linked column that the generic table skeleton needs, and
 * adds no operations of its own.
 */
package com.garvitor.server_side;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.maintenanceactions.MaintenanceAction;
import com.garvitor.common.jutils.FieldsData;

public class MaintenanceActions extends TableApplicationServerSideSkeleton< MaintenanceAction > {

    private static final int AID = SystemApplications.getApplicationId( "MaintenanceActions" );

    private static class LazyHolder {

        /**
         * Created once, on the first getInstance call, through the lazy holder idiom; the private
         * constructor prevents any other instance.
         */
        private static final MaintenanceActions INSTANCE = new MaintenanceActions();
    }

    public static MaintenanceActions getInstance() {
        return MaintenanceActions.LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() { return AID; }

    @Override
    protected String getTableName() { return "maintenance_actions"; }

    @Override
    protected boolean isSystemOwner() { return true; }

    @Override
    protected FieldsData getFieldsData() { return MaintenanceAction.FIELDS_DATA; }

    @Override
    protected String getLinkedColumn() { return MaintenanceAction.LINKED_COLUMN; }

    private MaintenanceActions() { super( MaintenanceAction.class ); }
}
