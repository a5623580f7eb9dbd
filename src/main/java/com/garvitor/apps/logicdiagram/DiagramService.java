/*
 * Immutable pairing of a numeric service id with its description text.
 */
package com.garvitor.apps.logicdiagram;

public record DiagramService(int id, String description) {
}
