/*
 * String combo box that fills its width inside an HBox and exposes its selection through
 * ValueControl, treating an empty selection as no value. getControlValue reads the selection model
 * and returns null for none or empty, while getTextValue turns that null into an empty string for
 * display.
 */
package com.garvitor.common.javafx;

import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public final class ListString extends ComboBox<String> implements ValueControl<String> {

    public ListString() {
        super(FXCollections.observableArrayList());
        // Runs later on the FX application thread rather than during construction; the list-taking
        // constructor repeats the same step.
        Platform.runLater(() -> {
            setMaxWidth(Double.MAX_VALUE);
            HBox.setHgrow(this, Priority.ALWAYS);
        });
    }

    public ListString(List<String>items) {
        if (items!=null) getItems().addAll(items);
        Platform.runLater(() -> {
            setMaxWidth(Double.MAX_VALUE);
            HBox.setHgrow(this, Priority.ALWAYS);
        });
    }

    public String getSelectedValue() {
        String selected = (String) getSelectionModel().getSelectedItem();
        if (selected == null) return null;
        if (selected.isEmpty()) return null;
        return selected;
    }

    /**
     * Lets any region grow in both directions inside HBox and VBox parents; it does not touch this
     * combo box.
     */
    public static void setHGrow(Region region) {
        HBox.setHgrow(region, Priority.ALWAYS);
        VBox.setVgrow(region, Priority.ALWAYS);
    }

    public String getTextValue() {
        String result = getSelectedValue();
        if (result!=null) return result;
        return "";
    }

    @Override
    public String getControlValue() {
        return getSelectedValue();
    }

    @Override
    public void setControlValue(String value) {
        setValue(value);
    }

}
