package com.garvitor.server.database;

/**
 * Enum representing the possible MySQL replication statuses.
 * Used to determine the state of replication between source and replica databases.
 */
public enum ReplicationStatus {
    // Replication statuses
    EQUAL,      // Databases are in sync
    /**
     * AHEAD and BEHIND come from one-way GTID subset checks; EQUAL means each set contains the
     * other.
     */
    AHEAD,      // Local database has more transactions than source
    BEHIND,     // Local database is behind source
    DIVERGED,   // Databases have divergent histories

    // Error statuses
    ERROR_NO_BACKUP,           // No backup file found
    ERROR_INVALID_BACKUP,      // Backup file failed integrity check
    ERROR_NO_GTID,             // GTID information not found in backup
    ERROR_QUERY_FAILED,        // Failed to query database for sync status
    ERROR_NO_NETWORK_STORAGE,  // Network storage unavailable
    ERROR_CONNECTION_FAILED;   // Failed to connect to source database

    /**
     * Determines if it's safe to proceed with automatic replication operations.
     * 
     * @return true if the status is safe for automation (EQUAL, BEHIND, AHEAD, or DIVERGED),
     *         false if any error status is present
     */
    public boolean isAutomationSafe() {
        // Only the four comparison outcomes allow automatic restores and role changes. Every
        // ERROR_ status returns false because no usable comparison was made.
        return this == EQUAL || this == AHEAD || this == BEHIND || this == DIVERGED;
    }
}
