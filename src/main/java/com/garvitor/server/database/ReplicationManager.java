package com.garvitor.server.database;

import com.garvitor.common.ApplicationSettings;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manages MySQL database replication between two servers.
 * Handles replication health monitoring, role transitions (promotion/demotion),
 * and recovery of out-of-sync replicas.
 *
 * <p>Key features:
 * <ul>
 *   <li>Monitors replica status and health</li>
 *   <li>Handles automatic replication recovery</li>
 *   <li>Manages database role transitions</li>
 *   <li>Maintains consistent replication state between nodes</li>
 * </ul>
 */
public class ReplicationManager {
    private static final ApplicationSettings applicationSettings = ApplicationSettings.getInstance();
    private static MySQLDBConnector dbConnector = null;
    private static MySQLDBConnector otherDBConnector = null;
    private static ScheduledExecutorService monitorScheduler = Executors.newSingleThreadScheduledExecutor();
    private static ExecutorService restoreExecutor = Executors.newSingleThreadExecutor();

    private static final int UPDATE_REPLICA_STATUS_INTERVAL = 30; // seconds
    private static boolean lastReplicaStatus = false;
    private static boolean restoreInProgress = false;
    private static boolean wasLastRunAsReplica = false;
    private static ConnectionConfig srcParams;
    private static int logCounter = 0;
    /**
     * 3600 / 30 - 1 = 119 checks are skipped between logs, so an unchanged state is logged once
     * every 120 checks, or once an hour at 30 seconds.
     */
    private static final int LOG_INTERVAL = (60 * 60 / UPDATE_REPLICA_STATUS_INTERVAL) - 1; // ~Hour logging interval
    private static boolean lastKnownHealthy = true;

    /**
     * Initializes the replication manager by establishing database connections
     * and setting up replication parameters.
     */
    public static void init() {
        // Initialize replication parameters
        srcParams = new ConnectionConfig(
                applicationSettings.getAsString("serverIP2"),
                applicationSettings.getAsInt("dbServerPort"),
                applicationSettings.getAsString("dbName"),
                applicationSettings.getAsString("rplUsername"),
                applicationSettings.getAsString("rplPassword")
        );

        // Initialize database connection
        dbConnector = new MySQLDBConnector(Database.getInstance().getConnectionConfig());

        // Determine server's initial role and perform required setup
        try {
            // Column 2 of SHOW VARIABLES is the value. read_only ON at startup is taken to mean
            // the server last ran as REPLICA.
            String readOnly = getMysqlValue(dbConnector.getConnection(), "SHOW VARIABLES LIKE 'read_only'", 2);
            if (readOnly.equals("ON")) {
                wasLastRunAsReplica = true;
            } else {
                // A writable server is made read-only at startup and becomes writable again only
                // through promoteDBToSource.
                dbConnector.executeAdminCommand("SET GLOBAL read_only = ON;");
            }

            Logger.logInfo("SERVER's last run was as " + (wasLastRunAsReplica ? "REPLICA" : "SOURCE"));
            Logger.logInfo("Initial replication setup succesfull");

        } catch (SQLException e) {
            Logger.logError("Initial replication setup failed: " + e.getMessage());
        }
    }

    /**
     * Returns a connection to the other server in the replication pair.
     *
     * @return MySQLDBConnector instance for the other server
     */
    public static MySQLDBConnector getConnectionToOtherDB() {
        // Created from srcParams on first call and reused after that, so init must have run first.
        if (otherDBConnector == null) {
            otherDBConnector = new MySQLDBConnector(srcParams);
        }

        return otherDBConnector;
    }

    /**
     * @return Last known replica status (true = healthy, false = issues detected)
     */
    public static boolean getLastReplicaStatus() {
        return lastReplicaStatus;
    }

    /**
     * @return True if replication restore is currently in progress
     */
    public static boolean getRestoreProgressStatus() {
        return restoreInProgress;
    }

    /**
     * @return True if server was previously running as replica
     */
    public static boolean wasServerReplica() {
        return wasLastRunAsReplica;
    }

    /**
     * Promotes current database to SOURCE role with safety checks.
     * Handles backup restoration if server was previously a replica.
     */
    public static void promoteDBToSource() {
        // Close any active replica monitor thread
        closeReplicaMonitor();

        try {
            // Ensure replication is stopped
            dbConnector.executeAdminCommand("STOP REPLICA");

            // Compares against the newest backup rather than the other server, so no connection to
            // the other server is needed here.
            ReplicationCheckResult checkResult = getReplicationSyncStatus(false);
            Path backupFile = checkResult.getLatestBackupFile();
            ReplicationStatus status = checkResult.getStatus();

            // A restore is only considered when the server came up read-only. A server that
            // started as SOURCE is promoted without touching its data, and EQUAL or AHEAD need no
            // restore.
            if (wasLastRunAsReplica) {
                // Safety check
                if (!status.isAutomationSafe()) {
                    Logger.logErrorCritical("SOURCE cannot be promoted automatically. READ ONLY:ON! Replication Status: " + status, 0);
                }

                ConnectionConfig connectionConfig = Database.getInstance().getConnectionConfig();
                Logger.logInfo("Promoting last known REPLICA...");

                // Determine if full or incremental restore is needed
                if (checkResult.getLocalGTID() == null || checkResult.getLocalGTID().isEmpty()) {
                    if (!DatabaseFileManager.restoreBackup(connectionConfig, backupFile)) {
                        Logger.logErrorCritical("Promoting SOURCE failure during backup restore. Replication Status: " + status, 0);
                    }
                } else if (status == ReplicationStatus.BEHIND) {
                    Path noGTIDBackupFile = DatabaseFileManager.prepareForRestore(checkResult.getLatestBackupFile());
                    if (!DatabaseFileManager.restoreBackup(connectionConfig, noGTIDBackupFile)) {
                        Logger.logErrorCritical("Promoting SOURCE failure during backup restore. Replication Status: " + status, 0);
                    }
                } else if (status == ReplicationStatus.DIVERGED) {
                    resetAndRestore(backupFile, checkResult, false);
                }
            }

            // RESET REPLICA ALL drops the replication source settings so this server stops pulling
            // from the other one. read_only OFF then opens it for writes.
            String promote = String.format("RESET REPLICA ALL; SET GLOBAL read_only = OFF; ");

            dbConnector.executeAdminCommand(promote); // If restore is not done -> hard override of possible non-matching data sets!
            
            Logger.logDebug("Server's database promoted to SOURCE. Replication Status: " + status);

        } catch (SQLException e) {
            Logger.logErrorCritical("Promotion DB to SOURCE failed: " + e.getMessage(), 0);
        } catch (IOException e) {
            Logger.logErrorCritical("Cannot prepare latest backup file during promoting", 0);
        }
    }

    /**
     * Demotes current database to REPLICA role with synchronization checks.
     * Handles backup restoration and replication reconfiguration.
     */
    public static void demoteDBToReplica() {
        // Compared against the other server, which becomes this server's source, so its purged set
        // is available to needsDestructiveRestore.
        ReplicationCheckResult checkResult = getReplicationSyncStatus(true);
        // With SOURCE_AUTO_POSITION=1 the replica requests transactions by GTID, so no log file or
        // position is set. This is why an empty or diverged local set is restored before
        // replication starts.
        String configSourceParams = String.format(
                "CHANGE REPLICATION SOURCE TO SOURCE_HOST='%s', SOURCE_PORT=%d, SOURCE_USER='%s', SOURCE_PASSWORD='%s', SOURCE_AUTO_POSITION=1",
                srcParams.serverIP(), srcParams.serverPort(), srcParams.username(), srcParams.password());
        Path backupFile = checkResult.getLatestBackupFile();

        try {
            // Stop replication (it may not be running) before reconfiguring
            dbConnector.executeAdminCommand("STOP REPLICA;");

            Logger.logInfo("Demoting server to REPLICA. ReplicationStatus: " + checkResult.getStatus());

            if (needsDestructiveRestore(checkResult)) {
                resetAndRestore(backupFile, checkResult, true);
            }

            // Repoint to new source (if not done already)
            dbConnector.executeAdminCommand(configSourceParams);

            // Start replication
            dbConnector.executeAdminCommand("START REPLICA;");

            Logger.logInfo("Server's database demoted to REPLICA.");

            // Wait for confirmation that it started
            if (waitForReplicaToStart(5)) {
                Logger.logInfo("REPLICA started successfully.");

                // Restore replication monitor
                startReplicaMonitor();
            } else {
                Logger.logError("REPLICA did not start within timeout.");
            }
        } catch (SQLException e) {
            Logger.logError("Demotion to REPLICA failed: " + e.getMessage());
        }
    }

    /**
     * Determines if a full database restore is needed based on replication status.
     */
    private static boolean needsDestructiveRestore(ReplicationCheckResult checkResult) throws SQLException {
        // True when the local server has no GTID history, has DIVERGED, or is BEHIND with its
        // whole local set inside the reference's purged set. The purged set is filled only when
        // comparing against the source, so the last case never applies to a backup comparison.
        // An error result never needs it.
        if (!checkResult.getStatus().isAutomationSafe()) {
            return false;
        }
        return checkResult.getLocalGTID() == null ||
                checkResult.getLocalGTID().isEmpty() ||
                checkResult.getStatus() == ReplicationStatus.DIVERGED ||
                (!checkResult.getReferencePurged().isEmpty() &&
                        isGtidSubset(checkResult.getLocalGTID(), checkResult.getReferencePurged()) &&
                        checkResult.getStatus() == ReplicationStatus.BEHIND);
    }

    /**
     * Resets binary logs and performs full database restore from backup.
     */
    private static void resetAndRestore(Path backupFile, ReplicationCheckResult checkResult, boolean isReplica) throws SQLException {
        // RESET BINARY LOGS AND GTIDS empties gtid_executed and gtid_purged first. MySQL accepts
        // the dump's SET @@GLOBAL.GTID_PURGED only when gtid_executed is empty or the '+' form is
        // used, so restoring onto a server with its own GTID history would fail without this step.
        dbConnector.executeAdminCommand("RESET BINARY LOGS AND GTIDS;");
        Logger.logWarn("State: " + checkResult.getStatus() + " → Resetting bin logs and GTID");
        Logger.logWarn("Performing a full re-sync from backup");

        if (!DatabaseFileManager.restoreBackup(Database.getInstance().getConnectionConfig(), backupFile)) {
            if (isReplica) {
                Logger.logError("Restore failed. REPLICA remains out of sync.");
            } else {
                Logger.logErrorCritical("Promoting SOURCE failure during backup restore. Replication Status: " + checkResult.getStatus(), 0);
            }
        }
    }

    /**
     * Compares GTID sets between local and reference databases to determine replication status.
     *
     * @param checkAgainstSource If true, compares against remote source DB; else uses local backup file
     * @return Replication status check result
     */
    private static ReplicationCheckResult getReplicationSyncStatus(boolean checkAgainstSource) {
        Path backupFile = null;

        // Find the latest backup file
        backupFile = DatabaseFileManager.findLatestBackupFile(Paths.get("./shared/db_backups/"));

        // A valid backup is required even when comparing against the source, because the result
        // carries the file any restore will use. Without one the status is ERROR_NO_BACKUP.
        if (backupFile != null && Files.exists(backupFile)) {
            // Verify backup integrity
            if (!DatabaseFileManager.verifyBackup(backupFile)) {
                return new ReplicationCheckResult(ReplicationStatus.ERROR_INVALID_BACKUP, "", "", "", null);
            }

            // Get reference GTID set (either from remote DB or backup file)
            String executedGTID, purgedGTID = "";
            if (checkAgainstSource) {
                try {
                    Connection sourceDB = getConnectionToOtherDB().getConnection();

                    executedGTID = getMysqlValue(sourceDB, "SELECT @@GLOBAL.gtid_executed", 1);
                    purgedGTID = getMysqlValue(sourceDB, "SHOW GLOBAL VARIABLES LIKE 'gtid_purged'", 2);
                } catch (SQLException e) {
                    Logger.logError("Connection to SOURCE database failed: " + e.getMessage());
                    return new ReplicationCheckResult(ReplicationStatus.ERROR_CONNECTION_FAILED, "", "", "", null);
                }
            } else {
                try {
                    // Against a backup, the reference set is the GTID_PURGED written into the
                    // dump. No purged set is recorded in this case.
                    executedGTID = getDumpGTIDPurged(backupFile);
                } catch (IOException e) {
                    return new ReplicationCheckResult(ReplicationStatus.ERROR_INVALID_BACKUP, "", "", "", null);
                }
            }

            if (executedGTID == null) executedGTID = "";

            // If executedGTID is empty when checking against backup, it means backup is at initial state
            // This is treated as ERROR_NO_GTID to prevent restoring replica to initial state
            // (unless checking against source, which may legitimately be at initial state)
            if (!checkAgainstSource && executedGTID.isEmpty()) {
                return new ReplicationCheckResult(ReplicationStatus.ERROR_NO_GTID, "", "", "", null);
            }

            // Get local GTID set
            String localGTID;
            try {
                localGTID = getMysqlValue(dbConnector.getConnection(), "SELECT @@GLOBAL.gtid_executed", 1);
            } catch (SQLException e) {
                return new ReplicationCheckResult(ReplicationStatus.ERROR_QUERY_FAILED, "", executedGTID, checkAgainstSource ? purgedGTID : "", backupFile);
            }
            if (localGTID == null) localGTID = "";

            // Compare local GTID to source GTID
            try {
                // An empty set is a subset of any set, so an empty local set against a non-empty
                // reference gives BEHIND, and two empty sets give EQUAL. Local 1-10 against
                // reference 1-5 of the same server UUID gives AHEAD.
                boolean isLocalSubsetOfSource = isGtidSubset(localGTID, executedGTID);
                boolean isSourceSubsetOfLocal = isGtidSubset(executedGTID, localGTID);
                ReplicationStatus status;

                if (isLocalSubsetOfSource && isSourceSubsetOfLocal) {
                    status = ReplicationStatus.EQUAL;
                } else if (isSourceSubsetOfLocal) {
                    status = ReplicationStatus.AHEAD;
                } else if (isLocalSubsetOfSource) {
                    status = ReplicationStatus.BEHIND;
                } else {
                    status = ReplicationStatus.DIVERGED;
                }

                return new ReplicationCheckResult(status, localGTID, executedGTID, checkAgainstSource ? purgedGTID : "", backupFile);
            } catch (SQLException e) {
                Logger.logError("GTID comparison failed: " + e.getMessage());
                return new ReplicationCheckResult(ReplicationStatus.ERROR_QUERY_FAILED, localGTID, executedGTID, checkAgainstSource ? purgedGTID : "", backupFile);
            }
        } else {
            return new ReplicationCheckResult(ReplicationStatus.ERROR_NO_BACKUP, "", "", "", null);
        }
    }

    /**
     * Checks if one GTID set is a subset of another using MySQL's GTID_SUBSET function.
     */
    private static boolean isGtidSubset(String subset, String superset) throws SQLException {
        // GTID_SUBSET runs on the local server even when a set came from the other server, since
        // only the strings are compared. No result row yields false.
        try (PreparedStatement ps = dbConnector.getConnection().prepareStatement("SELECT GTID_SUBSET(?, ?)")) {
            ps.setString(1, subset);
            ps.setString(2, superset);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) return rs.getInt(1) == 1;
            }
        }
        return false;
    }

    /**
     * Utility method to execute queries and return single values.
     */
    private static String getMysqlValue(Connection conn, String sql, int columnIndex) throws SQLException {
        // Only the first row is read. An empty result yields "", but a NULL column value is still
        // returned as null.
        try (Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            if (rs.next()) {
                return rs.getString(columnIndex);
            }
        }
        return "";
    }

    /**
     * Extracts GTID_PURGED information from a MySQL dump file.
     *
     * @param dumpFile Path to the MySQL dump file
     * @return Extracted GTID value or empty string if not found
     * @throws IOException If there's an error reading the file
     */
    private static String getDumpGTIDPurged(Path dumpFile) throws IOException {
        // Matches both SET @@GLOBAL.GTID_PURGED='set'; and the form with a versioned '+' comment
        // before the quoted set. Group 1 is the set itself.
        Pattern p = Pattern.compile(
            "SET\\s+@@GLOBAL\\.GTID_PURGED\\s*=\\s*" +
            "(?:/\\*![0-9]+\\s*'\\+'\\*/\\s*)?" +
            "'([^']*)'\\s*;?",
            Pattern.CASE_INSENSITIVE
        );

        try (BufferedReader br = Files.newBufferedReader(dumpFile)) {
            String line;
            int lineCount = 0;
            // Search the first lines of the dump for the GTID_PURGED statement
            do {
                // Only the first 100 lines are searched. The limit is checked after each read, so
                // the 101st line is read but ignored. A dump with the statement further down
                // yields "", which the caller reports as ERROR_NO_GTID.
                if ((line = br.readLine()) == null || lineCount++ >= 100) {
                    return "";
                }
            } while (!line.contains("GTID_PURGED"));

            // The statement may span several lines; collect it up to the terminating semicolon
            StringBuilder completeStatement = new StringBuilder(line);
            // Lines are joined without separators until one contains ';' or the text reaches 1000
            // characters. An unterminated statement at end of file is still passed to the matcher.
            while (!line.contains(";") && completeStatement.length() < 1000) {
                line = br.readLine();
                if (line == null) break;
                completeStatement.append(line);
            }

            Matcher m = p.matcher(completeStatement.toString());
            if (m.find()) {
                // Whitespace inside the quoted set is removed before it is passed to GTID_SUBSET.
                return m.group(1).replaceAll("\\s+", "");
            }
            return "";
        }
    }

    /**
     * Waits for replica to start both threads within timeout period.
     */
    private static boolean waitForReplicaToStart(int timeoutSeconds) throws SQLException {
        // Returns true as soon as both IO and SQL threads report Yes, ignoring case. A missing
        // status row counts as not started, and polling continues until the deadline.
        long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;

        while (System.currentTimeMillis() < deadline) {
            try (Statement stmt = dbConnector.getConnection().createStatement();
                 ResultSet rs = stmt.executeQuery("SHOW REPLICA STATUS")) {

                if (rs.next()) {
                    String ioRunning = rs.getString("Replica_IO_Running");
                    String sqlRunning = rs.getString("Replica_SQL_Running");

                    if ("YES".equalsIgnoreCase(ioRunning) && "YES".equalsIgnoreCase(sqlRunning)) {
                        return true;
                    }
                }
            }
            Utils.sleep(1000L);
        }
        return false;
    }

    /**
     * Comprehensive replica health check including:
     * - Thread status
     * - Error checking
     * - Replication lag analysis
     * - State transition logging
     */
    private static boolean isReplicaAlive() {
        String query = "SHOW REPLICA STATUS";

        try (Statement stmt = dbConnector.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(query)) {

            if (!rs.next()) {
                Logger.logError("REPLICA status unavailable (not configured as replica?)");
                return false;
            }

            String ioRunning = rs.getString("Replica_IO_Running");
            String sqlRunning = rs.getString("Replica_SQL_Running");
            // getInt returns 0 for a NULL Seconds_Behind_Source, so the logged lag shows 0 while a
            // thread is stopped.
            int lag = rs.getInt("Seconds_Behind_Source");
            int lastSQLErrno = rs.getInt("Last_SQL_Errno");
            String lastSQLError = rs.getString("Last_SQL_Error");
            int lastIOErrno = rs.getInt("Last_IO_Errno");
            String lastIOError = rs.getString("Last_IO_Error");

            boolean ioRunningYes = "YES".equalsIgnoreCase(ioRunning);
            boolean sqlRunningYes = "YES".equalsIgnoreCase(sqlRunning);
            boolean currentHealthy = ioRunningYes && sqlRunningYes;

            boolean stateChanged = (currentHealthy != lastKnownHealthy);

            // One counter serves both branches. A line is logged on every health change and
            // otherwise only when the counter has run down; each log resets it to LOG_INTERVAL.
            if (currentHealthy) {
                if (!stateChanged && logCounter > 0) {
                    logCounter--;
                } else {
                    Logger.logDebug("REPLICA healthy: IO=" + ioRunning +
                            ", SQL=" + sqlRunning +
                            ", Lag=" + lag + " s");
                    logCounter = LOG_INTERVAL;
                    lastKnownHealthy = true;
                }
                return true;
            } else {
                if (!stateChanged && logCounter > 0) {
                    logCounter--;
                } else {
                    // A stopped thread with no recorded error is only a warning, since it may
                    // still be starting. Any recorded error is logged as an error with both
                    // messages.
                    boolean noIOErrors = (lastIOErrno == 0 && (lastIOError == null || lastIOError.isEmpty()));
                    boolean noSQLErrors = (lastSQLErrno == 0 && (lastSQLError == null || lastSQLError.isEmpty()));

                    if (!ioRunningYes && noIOErrors) {
                        Logger.logWarn("REPLICA I/O thread not running (possible startup). SQL=" +
                                sqlRunning + ", Lag=" + lag + " s");
                    } else if (!sqlRunningYes && noSQLErrors) {
                        Logger.logWarn("REPLICA SQL thread not running (possible startup). IO=" +
                                ioRunning + ", Lag=" + lag + " s");
                    } else {
                        Logger.logError(String.format(
                                "REPLICA not healthy! IO: %s, SQL: %s, Last IO Error: %s, Last SQL Error: %s",
                                ioRunning, sqlRunning, lastIOError, lastSQLError
                        ));
                    }
                    logCounter = LOG_INTERVAL;
                    lastKnownHealthy = false;
                }
                return false;
            }
        } catch (SQLException e) {
            // A failed status query counts as unhealthy. It is logged when the previous state was
            // healthy or the counter has run out.
            if (!lastKnownHealthy && logCounter > 0) {
                logCounter--;
            } else {
                Logger.logError("SQL error in isReplicaAlive: " + e.getMessage());
                logCounter = LOG_INTERVAL;
                lastKnownHealthy = false;
            }
            return false;
        }
    }

    /**
     * Periodic replica status check that triggers recovery procedures if needed.
     */
    private static void checkReplicaStatus() {
        try {
            boolean healthy = isReplicaAlive();

            // restoreInProgress is set before the task is submitted and cleared in its finally
            // block, so at most one recovery is queued. Until it clears, further unhealthy checks
            // neither start another recovery nor change lastReplicaStatus, which stays false.
            if (!healthy && !restoreInProgress) {
                lastReplicaStatus = false;
                // Sync status is taken against the other server on the monitor thread, before the
                // task runs, so the recovery acts on that snapshot.
                ReplicationCheckResult checkResult = getReplicationSyncStatus(true);
                Path backupFile = checkResult.getLatestBackupFile();
                restoreInProgress = true;

                restoreExecutor.submit(() -> {
                    try {
                        dbConnector.executeAdminCommand("STOP REPLICA;");

                        // Determine restore strategy based on status
                        if (needsDestructiveRestore(checkResult)) {
                            // Full restore needed
                            resetAndRestore(backupFile, checkResult, true);
                        } else {
                            // Simple restart attempt
                            dbConnector.executeAdminCommand("START REPLICA;");

                            // A restart that does not bring both threads up within 5 seconds
                            // escalates to a full reset and restore.
                            if (!waitForReplicaToStart(5)) {
                                Logger.logError("REPLICA did not restart within timeout after restore → escalating to full restore");
                                if (checkResult.getStatus().isAutomationSafe()) resetAndRestore(backupFile, checkResult, true);
                            } else {
                                Logger.logInfo("REPLICA started succesfully after restore.");
                            }
                        }
                    } catch (Exception e) {
                        Logger.logError("Restore logic failed: " + e.getMessage());
                    } finally {
                        restoreInProgress = false;
                    }
                });

            } else {
                lastReplicaStatus = healthy;
            }

        } catch (Exception e) {
            lastReplicaStatus = false;
            Logger.logError("Replica status check failed: " + e.getMessage());
        }
    }

    /**
     * Starts the periodic replica monitoring thread.
     */
    public static void startReplicaMonitor() {
        // The first check runs immediately, then every 30 seconds on a single thread, so checks
        // never overlap.
        if (monitorScheduler.isShutdown()) {
            monitorScheduler = Executors.newSingleThreadScheduledExecutor();
        }
        if (restoreExecutor.isShutdown()) {
            restoreExecutor = Executors.newSingleThreadExecutor();
        }
        monitorScheduler.scheduleAtFixedRate(
                ReplicationManager::checkReplicaStatus,
                0,
                UPDATE_REPLICA_STATUS_INTERVAL,
                TimeUnit.SECONDS
        );
    }

    /**
     * Forcefully stops the replica monitor thread.
     */
    public static void stopReplicaMonitor() {
        // shutdownNow interrupts a running check and cancels all future ones.
        monitorScheduler.shutdownNow();
    }

    /**
     * Clean shutdown of all monitoring threads.
     */
    public static void closeReplicaMonitor() {
        stopReplicaMonitor();
        // Also interrupts any running recovery task.
        restoreExecutor.shutdownNow();
    }
}
