/*
 * Immutable group record: id, owner, name, description, active flag.
 */
package com.garvitor.auth;

public record AuthGroup(
        int id,
        int owner,
        String name,
        String description,
        boolean active) {
}
