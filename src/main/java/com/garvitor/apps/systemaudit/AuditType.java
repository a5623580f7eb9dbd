/*
 * Lists the audit event kinds whose names fill the choices of AuditLog's "type" column.
 */
package com.garvitor.apps.systemaudit;

public enum AuditType {
    LOGIN,
    LOGOUT,
    PASSWORD_CHANGE,
    SYSTEM,
    READ,
    CREATE,
    UPDATE,
    DELETE,
    MASS_UPDATE,
    IMPORT_XLSX,
    UPDATE_XLSX,
    ROLES_UPDATE,
    PERMISSIONS_UPDATE,
    CONFIGURATION_UPDATE,

    UNAUTHORIZED_ACCESS_ATTEMPT,
    FAILED_LOGIN_ATTEMPT;
}
