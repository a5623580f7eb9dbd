/*
 * Bundles a replication status with the local GTID, reference GTID, reference purged value and
 * latest backup path. The constructor stores each value as given, without null checks, into final
 * fields that the getters return unchanged.
 */
package com.garvitor.server.database;

import java.nio.file.Path;

public class ReplicationCheckResult {
    private final ReplicationStatus status;
    private final String localGTID;
    private final String referenceGTID;
    private final String referencePurged;
    private final Path latestBackupFile; // Feld für das Backup-File

    public ReplicationCheckResult(ReplicationStatus status, String localGTID, String referenceGTID,
                                  String referencePurged, Path latestBackupFile) {
        this.status = status;
        this.localGTID = localGTID;
        this.referenceGTID = referenceGTID;
        this.referencePurged = referencePurged;
        this.latestBackupFile = latestBackupFile;
    }

    public ReplicationStatus getStatus() { return status; }
    public String getLocalGTID() { return localGTID; }
    public String getReferenceGTID() { return referenceGTID; }
    public String getReferencePurged() { return referencePurged; }
    public Path getLatestBackupFile() { return latestBackupFile; }

    @Override
    public String toString() {
        // Joins every field into one diagnostic line; a null field prints as "null", so a missing
        // backup file shows as latestBackupFile=null.
        return "Status=" + status + ", localGTID=" + localGTID + ", referenceGTID=" + referenceGTID +
                ", referencePurged=" + referencePurged + ", latestBackupFile=" + latestBackupFile;
    }
}
