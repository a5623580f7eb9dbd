/*
 * Holds one selectable string for list rows: the raw name, an observable selected flag that
 * checkbox cells bind to, and a description taken from the name.
 */
package com.garvitor.common.javafx;

import com.garvitor.common.jutils.Utils;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public final class SelectableString {

    private final String name;
    private final BooleanProperty selected = new SimpleBooleanProperty(false);
    private final String description;
    private final String lowerDescription;

    public SelectableString(String name) {
        this.name = name;

        // Split into description and key; the description is the first part
        String[] parts = Utils.splitValueKey(name);
        // Only a split into exactly two parts uses the first part as the description; any other
        // result keeps the whole name.
        String d = parts.length == 2 ? parts[0] : name;
        this.description = d;

        // A null description becomes an empty lowercase form, so callers can search it without a
        // null check.
        this.lowerDescription = (d == null) ? "" : d.toLowerCase();
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLowerDescription() {
        return lowerDescription;
    }

    public BooleanProperty selectedProperty() {
        return selected;
    }

    public boolean isSelected() {
        return selected.get();
    }

    public void setSelected(boolean sel) {
        selected.set(sel);
    }
}
