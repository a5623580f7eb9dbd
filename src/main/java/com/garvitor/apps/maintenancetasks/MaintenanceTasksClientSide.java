/*
 * Client-side table service for maintenance tasks, kept as a lazily created singleton: LazyHolder
 * builds the single instance the first time getInstance is called. getSkeletonClass supplies
 * "MaintenanceTasks" to the inherited TableApplicationSkeleton.
 */
package com.garvitor.apps.maintenancetasks;

import com.garvitor.client_side.TableApplicationSkeleton;

public class MaintenanceTasksClientSide extends TableApplicationSkeleton<MaintenanceTask> {

    private static final String SKELETON_CLASS = "MaintenanceTasks";
    
    private static class LazyHolder {
        private static final MaintenanceTasksClientSide INSTANCE = new MaintenanceTasksClientSide();
    }

    public static MaintenanceTasksClientSide getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    public String getSkeletonClass() {
        return SKELETON_CLASS;
    }
}
