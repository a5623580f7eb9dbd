/*
 * Immutable entity record whose head, parent and level may be null.
 */
package com.garvitor.auth;

public record AuthEntity (
        int id,
        int owner,
        String code,
        String description,
        String type,
        Integer head,
        Integer parent,
        Integer level,
        boolean active)
{
}
