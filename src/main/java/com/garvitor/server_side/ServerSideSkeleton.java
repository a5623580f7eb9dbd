package com.garvitor.server_side;

import com.garvitor.apps.SessionUser;
import com.garvitor.common.networking.NetworkSession;

/**
 * Base skeleton class for server-side application logic.
 * Provides session management and permission checking utilities.
 */
public abstract class ServerSideSkeleton {
    
    /**
     * These fields hold the context of the most recent setSession call. The subclasses here are
     * singletons, so every call on an instance sees whichever session was set last.
     */
    protected NetworkSession session;
    protected SessionUser sessionUser;
    protected String hostIP;
    protected String username;
    
    /**
     * Sets the session context for this server-side handler.
     * Extracts and stores user and host information from the session.
     *
     * @param session The network session containing authenticated user context
     */
    public void setSession(NetworkSession session) {
        this.session = session;
        this.sessionUser = session.getSessionUser();
        this.hostIP = session.getHostIP();

        // When the session has no user, username is not cleared and keeps any value a previous
        // setSession left.
        if (sessionUser != null) {
            this.username = sessionUser.getUsername();
        }
    }
    
    /**
     * Returns the current session.
     *
     * @return The NetworkSession for this handler
     */
    public NetworkSession getSession() {
        return session;
    }
    
    /**
     * Checks if the current user has READ permission for the specified application.
     */
    protected boolean canRead(int AID) {
        // Every permission check dereferences sessionUser. setSession must first be called with a
        // session that has a user, or these checks throw NullPointerException.
        return sessionUser.canRead(AID);
    }
    
    /**
     * Checks if the current user has CREATE permission for the specified application.
     */
    protected boolean canCreate(int AID) {
        // CREATE is granted by the user's canAdd permission.
        return sessionUser.canAdd(AID);
    }

    /**
     * Checks if the current user has UPDATE permission for the specified application.
     */
    protected boolean canUpdate(int AID) {
        // UPDATE uses the same canModify call as canModify below, so the two checks always agree.
        return sessionUser.canModify(AID);
    }

    /**
     * Checks if the current user has MASS_UPDATE permission for the specified application.
     */
    protected boolean canMassUpdate(int AID) {
        return sessionUser.canMassUpdate(AID);
    }

    /**
     * Checks if the current user has DELETE permission for the specified application.
     */
    protected boolean canDelete(int AID) {
        return sessionUser.canDelete(AID);
    }

    /**
     * Checks if the current user has RUN permission for the specified application.
     */
    protected boolean canRun(int AID) {
        return sessionUser.canRun(AID);
    }
    
    /**
     * Checks if the current user has ACCESS permission for the specified application.
     */
    protected boolean canAccess(int AID) {
        return sessionUser.canAccess(AID);
    }

    /**
     * Checks if the current user has MODIFY permission for the specified application.
     */
    protected boolean canModify(int AID) {
        return sessionUser.canModify(AID);
    }
    
    /**
     * Checks if the current user has SELECT permission for the specified application.
     */
    protected boolean canSelect(int AID) {
        return sessionUser.canSelect(AID);
    }

    /**
     * Checks if the current user has EXPORT_PDF permission for the specified application.
     */
    protected boolean canExportPdf(int AID) {
        return sessionUser.canExportPdf(AID);
    }

    /**
     * Checks if the current user has EXPORT_EXCEL permission for the specified application.
     */
    protected boolean canExportExcel(int AID) {
        return sessionUser.canExportExcel(AID);
    }

    /**
     * Checks if the current user has IMPORT_NEW permission for the specified application.
     */
    protected boolean canImportNew(int AID) {
        return sessionUser.canImportNew(AID);
    }

    /**
     * Checks if the current user has IMPORT_UPDATE permission for the specified application.
     */
    protected boolean canImportUpdate(int AID) {
        return sessionUser.canImportUpdate(AID);
    }
    
}
