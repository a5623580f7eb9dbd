/*
 * Per-application instance of the generic client-side table skeleton, identified by the name
 * Zones.
 */
package com.garvitor.apps.zones;

import com.garvitor.client_side.TableApplicationSkeleton;

public class ZonesClientSide extends TableApplicationSkeleton<Zone> {

    private static final String SKELETON_CLASS = "Zones";

    /**
     * The nested class delays creation until getInstance first touches it.
     */
    private static class LazyHolder {

        private static final ZonesClientSide INSTANCE = new ZonesClientSide();
    }

    public static ZonesClientSide getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    public String getSkeletonClass() {
        return SKELETON_CLASS;
    }

}
