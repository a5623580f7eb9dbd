/*
 * Immutable user record with credentials, expiry date, main entity, and sets of entities and
 * groups.
 */
package com.garvitor.auth;

import java.time.LocalDate;
import java.util.Set;

public record AuthUser(
        int id,
        int owner,
        int haspId,
        String username,
        String password,
        LocalDate expireDate,
        int mainEntityId,
        String mainEntityName,
        Set<Integer> writeEntities,
        Set<Integer> readEntities,
        Set<Integer> groupList,
        boolean active) {

    /**
     * Copies every field except the password. The three sets are passed on by reference, so both
     * records share them.
     */
    public AuthUser withPassword(String newPassword) {
        return new AuthUser(
                id,
                owner,
                haspId,
                username,
                newPassword,
                expireDate,
                mainEntityId,
                mainEntityName,
                writeEntities,
                readEntities,
                groupList,
                active
        );
    }
}
