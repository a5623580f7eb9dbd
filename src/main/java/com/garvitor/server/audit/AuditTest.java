/*
 * Manual check of the audit chain. It logs one LOGIN event, stops the audit executor, then
 * verifies today's log file and prints whether its hash chain holds.
 */
package com.garvitor.server.audit;

import com.garvitor.apps.systemaudit.AuditType;
import com.garvitor.start.Settings;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;

public class AuditTest {

	public static void main(String[] args) {
		AuditManager.logEvent("testuser2", "192.168.1.3", AuditType.LOGIN, "Contacts", "12,435,6456,5", "User logged in", "SUCCESS");
		
		AuditManager.shutdown();
				
		// Rebuilds the daily file name the way logEvent does, from the current date and
		// Settings.DATE_FORMATTER.
		Path logFile = Paths.get("./shared/audit", "audit_" + LocalDateTime.now().format(Settings.DATE_FORMATTER) + ".adt");
        boolean isIntegrityValid = AuditManager.verifyIntegrity(logFile);
        System.out.println("Log Integrity Valid: " + isIntegrityValid);
	}

}
