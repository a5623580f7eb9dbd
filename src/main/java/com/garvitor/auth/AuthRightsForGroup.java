/*
 * Pairs one group and application with that application's rights.
 */
package com.garvitor.auth;

public record AuthRightsForGroup(
        int groupId,
        int applicationId,
        ApplicationRights applicationRights) {
}
