package com.garvitor.apps.contacts2;

import com.garvitor.client_side.TableApplicationSkeleton;

/**
 * Client skeleton for this application; getInstance gives the one shared instance.
 */
public class Contacts2ClientSide extends TableApplicationSkeleton<Contact2> {

    /**
     * This is the same name that Contact2 and the presenter use for their application lookups.
     */
    private static final String SKELETON_CLASS = "Contacts2";

    /**
     * Private static class to hold the lazily-instantiated singleton instance.
     * This ensures thread-safe, lazy initialization.
     */
    private static class LazyHolder {

        private static final Contacts2ClientSide INSTANCE = new Contacts2ClientSide();
    }

    /**
     * Public static method to provide access to the singleton instance. If the
     * instance has not been created yet, this method will initialize it upon
     * the first call.
     *
     * @return The single instance of Contacts2ClientSide.
     */
    public static Contacts2ClientSide getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    public String getSkeletonClass() {
        return SKELETON_CLASS;
    }

}
