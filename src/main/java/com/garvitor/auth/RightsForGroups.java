/*
 * Immutable row of one group's permission flags for one application.
 */
package com.garvitor.auth;

public record RightsForGroups(int groupId, int applicationId, boolean access, boolean add, boolean modify, boolean delete, boolean select, boolean massUpdate, boolean exportPdf, boolean exportExcel, boolean importNew, boolean importUpdate) {};
