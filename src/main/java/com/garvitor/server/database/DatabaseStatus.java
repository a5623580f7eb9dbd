/*
 * Health states Database assigns during startup, status checks and shutdown.
 */
package com.garvitor.server.database;

public enum DatabaseStatus {
    NOT_STARTED,
    MYSQL_RUNNING,
    CONNECTED,
    HIGHUSAGE,
    REPLICATING,
    REPLICATING_ERROR,
    RESTORE_IN_PROGRESS,
    FAILED;
}
