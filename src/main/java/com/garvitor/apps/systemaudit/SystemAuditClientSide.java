/*
 * Provides a single shared client-side table skeleton for AuditLog records, identified by the
 * skeleton class name "SystemAudit". The holder class creates the instance on the first call to
 * getInstance, and class loading makes that creation thread-safe.
 */
package com.garvitor.apps.systemaudit;

import com.garvitor.client_side.TableApplicationSkeleton;

public class SystemAuditClientSide extends TableApplicationSkeleton<AuditLog> {

    private static final String SKELETON_CLASS = "SystemAudit";

    private static class LazyHolder {
        private static final SystemAuditClientSide INSTANCE = new SystemAuditClientSide();
    }

    public static SystemAuditClientSide getInstance() {
        return SystemAuditClientSide.LazyHolder.INSTANCE;
    }

    @Override
    public String getSkeletonClass() {
        return SKELETON_CLASS;
    }
}
