/*
 * Provides the client-side table skeleton for maintenance actions as a lazily created singleton;
 * the holder class initializes only on the first getInstance call, which the JVM makes
 * thread-safe.
 */
package com.garvitor.apps.maintenanceactions;

import com.garvitor.client_side.TableApplicationSkeleton;

public class MaintenanceActionsClientSide extends TableApplicationSkeleton<MaintenanceAction>{
    private static class LazyHolder {
        private static final MaintenanceActionsClientSide INSTANCE = new MaintenanceActionsClientSide();
    }

    public static MaintenanceActionsClientSide getInstance() {
        return LazyHolder.INSTANCE;
    }
    private static final String SKELETON_CLASS = "MaintenanceActions";

    @Override
    public String getSkeletonClass() {return SKELETON_CLASS;}
}
