/*
 * Serves the trainings table through the generic table skeleton with no behaviour of its own. It
 * supplies only the application id, table name, field metadata and linked column, and returns
 * false from isSystemOwner. The single instance is built lazily through the holder class on the
 * first getInstance call.
 */
package com.garvitor.server_side;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.trainings.Training;
import com.garvitor.common.jutils.FieldsData;

public class Trainings extends TableApplicationServerSideSkeleton<Training> {
    private static final int AID = SystemApplications.getApplicationId("Trainings");

    //Singleton instantiation
    private static class LazyHolder {
        private static final Trainings INSTANCE = new Trainings();
    }
    //Retrieve only instance
    public static Trainings getInstance(){
        return Trainings.LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() {
        return AID;
    }
    @Override
    protected String getTableName() {
        return "trainings";
    }
    @Override
    protected boolean isSystemOwner() {return false;}

    @Override
    protected FieldsData getFieldsData(){
        return Training.FIELDS_DATA;
    }
    @Override
    protected String getLinkedColumn(){ return Training.LINKED_COLUMN;}

    //constructor
    private Trainings() {
        super(Training.class);
    }
}//class
