/*
 * One audit record, chained to the record before it by hash. The shorter constructor concatenates
 * the nine content fields with no separator and hashes them through AuditManager.generateHash,
 * which also appends the PC ID. A stored hash therefore only re-verifies on the machine that wrote
 * it.
 */
package com.garvitor.server.audit;

import com.garvitor.apps.systemaudit.AuditType;

public record AuditLogEntry(String dateTime, String user, String ipAddress, AuditType type, String table, String dataIds, String description, String result, String previousHash, String hash) {

	// Constructor that computes the hash from the fields and the previous hash
    public AuditLogEntry(String dateTime, String user, String ipAddress, AuditType type, String table, String dataIds, String description, String result, String previousHash) {
        // A null previousHash is stored as an empty string, so the record never holds null in that
        // field.
        this(dateTime, user, ipAddress, type, table, dataIds, description, result, (previousHash != null ? previousHash : ""),
                AuditManager.generateHash(dateTime + user + ipAddress + type + table + dataIds + description + result + previousHash));
    }
    
    @Override
    public String toString() {
        // Field order here fixes the on-disk layout: AuditManager splits on the same separator and
        // reads previousHash at index 8 and hash at index 9. A value containing the separator
        // would shift those indices.
        return String.join("┋", dateTime, user, ipAddress, type.toString(), table, dataIds, description, result, previousHash, hash);
    }
}
