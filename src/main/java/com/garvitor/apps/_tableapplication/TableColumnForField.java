/*
 * A TableColumn that also remembers the name of the row field it displays, fixed at construction.
 */
package com.garvitor.apps._tableapplication;

import javafx.scene.control.TableColumn;

public class TableColumnForField<S, T> extends TableColumn<S, T> {

    private final String field;

    public TableColumnForField(String field) {

        this.field = field;
    }

    public String getField() {

        return field;
    }
}
