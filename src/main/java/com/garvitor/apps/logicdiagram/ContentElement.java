/*
 * Immutable id and description pair, shown as "(id) description" when converted to text.
 */
package com.garvitor.apps.logicdiagram;

public record ContentElement(String id, String description) {

    @Override
    public String toString() {
        return "(" + id + ") " + description;
    }
}
