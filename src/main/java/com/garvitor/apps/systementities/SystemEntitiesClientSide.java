/*
 * Singleton client-side table service for Entity records; LazyHolder creates the one instance on
 * the first getInstance call, and getSkeletonClass names it SystemEntities.
 */
package com.garvitor.apps.systementities;

import com.garvitor.client_side.TableApplicationSkeleton;

public class SystemEntitiesClientSide extends TableApplicationSkeleton<Entity>  {
    private static final String SKELETON_CLASS = "SystemEntities";

    private static class LazyHolder {
        private static final SystemEntitiesClientSide INSTANCE = new SystemEntitiesClientSide();
    }

    public static SystemEntitiesClientSide getInstance() {
        return     LazyHolder.INSTANCE;
    }

    @Override public String getSkeletonClass()  { return SKELETON_CLASS; }
}
