/*
 * Binds the contacts table to the shared table skeleton with its application id, field metadata
 * and linked column, and marks it as not system-owned; everything else is inherited.
 */
package com.garvitor.server_side;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.contacts.Contact;
import com.garvitor.common.jutils.FieldsData;

public class Contacts 
        extends
        TableApplicationServerSideSkeleton<Contact> {
    
    private static final int AID = SystemApplications.getApplicationId("Contacts");
    
    /**
     * Lazy holder: the singleton is built once, on the first getInstance call, by class
     * initialization.
     */
    private static class LazyHolder {

        private static final Contacts INSTANCE
                = new Contacts();
    }

    public static Contacts getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() {
        return AID;
    }

    @Override
    protected String getTableName() {
        return "contacts";
    }

    @Override
    protected boolean isSystemOwner() {
        return false;
    }
    @Override
    protected FieldsData getFieldsData() {
        return Contact.FIELDS_DATA;
    }

    @Override
    protected String getLinkedColumn() {
        return Contact.LINKED_COLUMN;
    }

    private Contacts() {
        super(Contact.class);
    }
}
