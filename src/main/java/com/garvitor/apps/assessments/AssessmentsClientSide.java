package com.garvitor.apps.assessments;

import com.garvitor.client_side.TableApplicationSkeleton;

/**
 * This class is responsible for communication with assessments server side
 *
 */
public class AssessmentsClientSide extends TableApplicationSkeleton<Assessment> {
    /**
     * Name of skeleton for this class.
     */
    private static final String SKELETON_CLASS = "Assessments";

    /**
     * The holder class is initialised on the first getInstance call, which creates exactly one
     * instance, once, even across threads.
     */
    private static class LazyHolder {
        private static final AssessmentsClientSide INSTANCE = new AssessmentsClientSide();
    }

    public static AssessmentsClientSide getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    public String getSkeletonClass() {
        // A constant name, so every instance reports the same skeleton.
        return SKELETON_CLASS;
    }
}
