/*
 * Supplies the single client-side table skeleton for server sessions, identified by the skeleton
 * class name "ServerSessions".
 */
package com.garvitor.apps.serversessions;

import com.garvitor.client_side.TableApplicationSkeleton;

/**
 * Lazily created singleton {@link TableApplicationSkeleton} for server sessions.
 */
public class ServerSessionsClientSide extends TableApplicationSkeleton<ServerSession> {

    /**
     * The JVM initializes this holder class only on first access, so INSTANCE is built once, on
     * the first getInstance call.
     */
    private static class LazyHolder {

        private static final ServerSessionsClientSide INSTANCE = new ServerSessionsClientSide();
    }

    public static ServerSessionsClientSide getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static final String SKELETON_CLASS = "ServerSessions";

    @Override
    public String getSkeletonClass() {
        return SKELETON_CLASS;
    }

}
