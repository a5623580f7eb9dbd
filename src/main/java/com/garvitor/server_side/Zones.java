/*
 * Serves the zones table through the generic table skeleton with no behaviour of its own. It
 * supplies only the application id, table name, field metadata and linked column, and returns
 * false from isSystemOwner. The single instance is built lazily by the holder class on the first
 * getInstance call.
 */
package com.garvitor.server_side;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.zones.Zone;
import com.garvitor.common.jutils.FieldsData;

public class Zones extends TableApplicationServerSideSkeleton<Zone> {

    private static final int AID = SystemApplications.getApplicationId("Zones");

    //Singleton instantiation
    private static class LazyHolder {
        private static final Zones INSTANCE = new Zones();
    }
    //Retrieve only instance
    public static Zones getInstance(){
        return Zones.LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() {
        return AID;
    }
    @Override
    protected String getTableName() {
        return "zones";
    }
    @Override
    protected boolean isSystemOwner() {return false;}

    @Override
    protected FieldsData getFieldsData(){
        return Zone.FIELDS_DATA;
    }
    @Override
    protected String getLinkedColumn(){ return Zone.LINKED_COLUMN;}

    //constructor
    private Zones() {
        super(Zone.class);
    }
}//class
