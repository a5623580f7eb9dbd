package com.garvitor.server.audit;

import com.garvitor.apps.systemaudit.AuditType;
import com.garvitor.common.logger.Logger;
import com.garvitor.start.ComponentManager;
import com.garvitor.start.Settings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Static utility that appends hash-chained entries to one file per day, serializing all file
 * access through a single lock.
 */
public class AuditManager {

    private static final int RETENTION_YEARS = 5;
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Writes run on these five threads. Entries are appended in the order their tasks acquire the
     * lock, which need not be submission order.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(5);

    private AuditManager() {
    	// Prevent instantiation
    }
    
    public static void init() {
        AuditManager.logEvent("system", "server",AuditType.SYSTEM, "", "", "System startup", "SUCCESS");
	}

	/**
	 * Returns before anything is written, and I/O failures are dropped silently. Once shutdown has
	 * run, submit throws RejectedExecutionException.
	 */
	public static void logEvent(String user, String ipAddress, AuditType type, String table, String dataIds, String description, String result) {
        executor.submit(() -> {
        	
        	// The lock is held across reading the last hash and appending. Otherwise two writers
        	// could chain to the same previous entry.
        	lock.lock();
        	Path logFile = null;
        	try {
                Path folder = Paths.get("./shared/audit/");
                // The file is chosen by the current date, so each day starts a new chain.
                String fileName = "audit_" + LocalDateTime.now().format(Settings.DATE_FORMATTER) + ".adt";
                logFile = folder.resolve(fileName);

                String previousHash = "";

                // Check if the file exists, and read the last line to get the previous hash
                if (Files.exists(logFile)) {
                    try (BufferedReader reader = Files.newBufferedReader(logFile)) {
                        String line, lastLine = "";
                        while ((line = reader.readLine()) != null) {
                            lastLine = line;
                        }
                        if (!lastLine.isEmpty()) {
                            String[] parts = lastLine.split("┋");
                            // A last line with fewer than ten fields throws here. That exception
                            // is not caught, so the entry is lost, although finally still releases
                            // the lock.
                            previousHash = parts[9]; // Hash field of the entry
                        }
                    }
                }
                
                // If the file is new, generate a hash based on the file name and use it as previousHash
                if (previousHash.isEmpty()) {
                    // The first entry of a file chains to the hash of its name plus the PC ID.
                    previousHash = generateHash(fileName); // Hash based on the file name
                }

                // Create a new AuditLogEntry chained to the previous hash (last entry's hash or the file name hash)
                AuditLogEntry newEntry = new AuditLogEntry(LocalDateTime.now().format(Settings.DATE_TIME_FULL_FORMATTER), user, ipAddress, type, table, dataIds, description, result, previousHash);

                // Write the new entry to the file
                try (BufferedWriter writer = Files.newBufferedWriter(logFile, StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                    writer.write(newEntry.toString());
                    writer.newLine();
                }
                
            } catch (IOException ignored) {
                // Write failures are ignored
            } finally {
            	lock.unlock();
            }
        });
	}

    /**
     * Fails on the first short line, hash mismatch, broken link or I/O error. The first line's
     * previousHash is never compared with the file-name hash. An unknown type name throws
     * IllegalArgumentException out of this method.
     */
    public static boolean verifyIntegrity(Path logFile) {
    	// Taken before opening the file; finally releases it on every return path.
    	lock.lock();
        try (BufferedReader reader = Files.newBufferedReader(logFile)) {
            String previousHash = ""; // Start with an empty string as the initial previous hash
            String line;

            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("┋");

                if (parts.length < 10) {
                    // Invalid line, maybe the format is wrong
                    return false;
                }

                // This must rebuild the constructor's concatenation in the same field order,
                // including previousHash. Otherwise every line fails.
                String recalculatedHash = generateHash(
                    parts[0] + parts[1] + parts[2] + AuditType.valueOf(parts[3]) + parts[4] + parts[5] + parts[6] + parts[7] + parts[8]
                );

                // Compare the recalculated hash with the stored hash
                if (!parts[9].equals(recalculatedHash) || (!previousHash.isEmpty() && !parts[8].equals(previousHash))) {
                	Logger.logError("Integrity check failed: " + line);
                    return false;
                }

                // Update the previous hash to the current stored hash (for chaining)
                previousHash = parts[9];
            }
        } catch (IOException e) {
        	Logger.logError("Error opening audit file: " + logFile);
            return false;
        } finally {
        	lock.unlock(); // Unlock the mutex after the operation is completed
        }
        
        return true;
    }

    public static void shutdown() {
        // shutdownNow interrupts running writes and drops queued ones, so recently logged events
        // may never reach disk.
        executor.shutdownNow();
        Logger.logDebug("AuditManager shutdown complete.");
    }

    public static String generateHash(String input) {
        try {
        	// Because the PC ID is part of every hash, a log verifies only where getPcID returns
        	// the same value.
        	input += ComponentManager.getPcID(); // Append the PC ID to the input string
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset. Non-ASCII fields can therefore hash
            // differently under another default.
            byte[] hashBytes = digest.digest(input.getBytes());

            StringBuilder hexString = new StringBuilder();
            for (byte b : hashBytes) {
                // Two lowercase hex digits per byte, giving 64 characters for SHA-256.
                hexString.append(String.format("%02x", b));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Error generating hash", e);
        }
    }
    
    /**
     * Reads the day files logEvent writes. days = 0 reads today only, days = 30 reads 31 files, and
     * negative days yields an empty list. Lines without exactly ten fields are skipped.
     */
    public static List<AuditLogEntry> getEventsFromLastDays(int days) {
        List<AuditLogEntry> entries = new ArrayList<>();
        LocalDate today = LocalDate.now();
        LocalDate startDate = today.minusDays(days);
        
        try {
            // Iterate through the dates starting from the calculated start date
            for (LocalDate date = startDate; !date.isAfter(today); date = date.plusDays(1)) {
                Path logFile = Paths.get("./shared/audit/", "audit_" + date.format(Settings.DATE_FORMATTER) + ".adt");
                
                if (Files.exists(logFile)) {
                    try (BufferedReader reader = Files.newBufferedReader(logFile)) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            String[] parts = line.split("┋");
                            if (parts.length == 10) {
                                entries.add(parseLogEntry(parts));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An I/O error stops the scan; entries gathered so far are still returned.
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * Reads only <dir>/<dirname>.adt inside each subdirectory and keeps LOGIN and
     * UNAUTHORIZED_ACCESS_ATTEMPT entries.
     */
    public static List<AuditLogEntry> getSecurityEvents() {
        List<AuditLogEntry> securityEvents = new ArrayList<>();
        
        try {
			Files.list(Paths.get("./shared/audit/")).forEach(path -> {
			    if (Files.isDirectory(path)) {
			        Path logFile = path.resolve(path.getFileName().toString() + ".adt");
			        System.out.println(logFile + " = logFile");
			        if (Files.exists(logFile)) {
			            try (BufferedReader reader = Files.newBufferedReader(logFile)) {
			                String line;
			                while ((line = reader.readLine()) != null) {
			                    String[] parts = line.split("┋");
			                    // There is no length check, so a line with fewer than four fields,
			                    // or an unknown type name, throws a runtime exception.
			                    AuditType type = AuditType.valueOf(parts[3]);
			                    if (type == AuditType.UNAUTHORIZED_ACCESS_ATTEMPT || type == AuditType.LOGIN) {
			                        securityEvents.add(parseLogEntry(parts));
			                    }
			                }
			            } catch (IOException e) {
			                e.printStackTrace();
			            }
			        }
			    }
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        return securityEvents;
    }

    private static AuditLogEntry parseLogEntry(String[] parts) {
        // The nine-argument constructor recomputes the hash from these fields, so the stored
        // parts[9] is discarded.
        return new AuditLogEntry(parts[0], parts[1], parts[2], AuditType.valueOf(parts[3]), parts[4], parts[5], parts[6], parts[7], parts[8]);
    }
    
    public static List<List<String>> getEvents() {
        // Returns the events of the last 30 days as numbered table rows
		List<AuditLogEntry> secEvents = getEventsFromLastDays(30);
		
		List<List<String>> results = new ArrayList<>();
		// Row numbers start at 1 in read order. Result, previousHash and hash are not included in
		// the rows.
		int c = 1;
		for (AuditLogEntry secEvent : secEvents) {
			List<String> event = new ArrayList<>();
			event.add(String.valueOf(c++));
			event.add("2");
			event.add(secEvent.dateTime());
			event.add(secEvent.user());
			event.add(secEvent.ipAddress());
			event.add(secEvent.type().toString());
			event.add(secEvent.table());
			event.add(secEvent.dataIds());
			event.add(secEvent.description());
			results.add(event);
		}
        
        return results;
    }
    
    public void archiveOldLogs() {
        try {
			Files.list(Paths.get("./shared/audit/")).forEach(path -> {
			    if (Files.isDirectory(path)) {
			        String folderName = path.getFileName().toString();
			        // Directory names must be ISO dates (yyyy-MM-dd). Any other name throws
			        // DateTimeParseException, which ends the scan.
			        LocalDateTime folderDate = LocalDateTime.parse(folderName + "T00:00:00", DateTimeFormatter.ISO_DATE_TIME);
			        if (folderDate.isBefore(LocalDateTime.now().minusYears(RETENTION_YEARS))) {
			            Path zipPath = Paths.get("./archive", folderName + ".zip");
			            // ZIP archiving is not implemented
			        }
			    }
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
