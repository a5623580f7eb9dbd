/*
 * Binds the assessments table to the shared table skeleton by supplying its application id, table
 * name, field metadata and linked column, and marks it system-owned; all listing and editing logic
 * is inherited from TableApplicationServerSideSkeleton.
 */
package com.garvitor.server_side;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.assessments.Assessment;
import com.garvitor.common.jutils.FieldsData;

public class Assessments 
        extends 
        TableApplicationServerSideSkeleton<Assessment> {

    private static final int AID = SystemApplications.getApplicationId("Assessments");
    
    private static class LazyHolder {
        private static final Assessments INSTANCE 
                = new Assessments();
    }
    
    public static Assessments getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() {
        return AID;
    }

    @Override
    protected String getTableName() {
        return "assessments";
    }

    /**
     * true, shared with Employees; Announcements and both contacts tables return false.
     */
    @Override
    protected boolean isSystemOwner() {
        return true;
    }

    @Override
    protected FieldsData getFieldsData() {
        return Assessment.FIELDS_DATA;
    }

    @Override
    protected String getLinkedColumn() {
        return Assessment.LINKED_COLUMN;
    }
    
    private Assessments() {
        super(Assessment.class);
    }
}
