/*
 * Supplies one shared trainings client skeleton, identified by the skeleton class name
 * "Trainings".
 */
package com.garvitor.apps.trainings;

import com.garvitor.client_side.TableApplicationSkeleton;

public class TrainingsClientSide extends TableApplicationSkeleton<Training> {
    
    private static final String SKELETON_CLASS = "Trainings";
     
    /**
     * The holder class is initialized only on the first getInstance call, so the single instance
     * is created lazily and once.
     */
    private static class LazyHolder {
       private static final TrainingsClientSide INSTANCE = new TrainingsClientSide();
    }
 
    public static TrainingsClientSide getInstance() {
       return LazyHolder.INSTANCE;
    }
 
    @Override
    public String getSkeletonClass() {
        return SKELETON_CLASS;
    }
}
