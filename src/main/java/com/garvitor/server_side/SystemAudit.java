package com.garvitor.server_side;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.systemaudit.AuditType;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.ItemBox;
import com.garvitor.server.audit.AuditManager;

/**
 * Server-side handler for the Audit System application.
 * 
 * This class manages audit log access and provides methods for retrieving
 * system audit trails. It enforces permission checks and integrates with
 * the audit logging system.
 */
public class SystemAudit extends ServerSideSkeleton {
    
    /**
     * Application ID for permission checks.
     */
    private static final int AID = SystemApplications.getApplicationId("SystemAudit");
    
    /**
     * Lazy holder for singleton instance.
     */
    private static class LazyHolder {
        private static final SystemAudit INSTANCE = new SystemAudit();
    }
    
    /**
     * Gets the singleton instance of SystemAudit.
     *
     * @return The SystemAudit instance
     */
    public static SystemAudit getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Private constructor for singleton pattern.
     */
    private SystemAudit() {
        // Singleton pattern
    }
    
    /**
     * Retrieves the list of audit events.
     * 
     * @param parameters Parameters (not currently used)
     * @return ItemBox containing audit data table or error message
     */
    public ItemBox<DTOTableData> getItemsList(String parameters) {
        
        if (canRead(AID)) {
            // The full event list goes back in one table; parameters is ignored.
            return new ItemBox<>(new DTOTableData(AuditManager.getEvents()), "SUCCESS");
        } else {
            Logger.logError("Unauthorized READ attempt!");
            // Denied reads are logged directly through AuditManager, using the username and hostIP
            // stored by setSession. This class has no auditUnauthorized helper.
            AuditManager.logEvent(username, hostIP, AuditType.UNAUTHORIZED_ACCESS_ATTEMPT, 
                    "", "", "Unauthorized READ Audit System", "FAILURE");
            return new ItemBox<>(new DTOTableData(), "Unauthorized READ Audit System");
        }
    }
    
}
