package com.garvitor.common.validator;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Bounds;
import javafx.scene.control.Control;
import javafx.scene.control.PopupControl;
import javafx.scene.control.Skin;
import javafx.scene.layout.StackPane;

/**
 * Balloon that shows a field's validation error, with its arrow pointing at the field's right
 * edge. It is shown on construction and hides on a click elsewhere or on Escape. Drawn by
 * ErrorPopUpSkin.
 */
public class ErrorPopUp extends PopupControl {

    public static final double CORNER_RADIUS = 6;
    public static final double ARROW_SIZE = 8;
    public static final double ARROW_INDENT = 6;

    private final StackPane root = new StackPane();
    private final StringProperty title = new SimpleStringProperty();
    private final StringProperty message = new SimpleStringProperty();

    /**
     * @param control the field in error, which must be showing
     * @param title the balloon's title
     * @param message the error message
     */
    public ErrorPopUp(Control control, String title, String message) {
        getStyleClass().add("error-pop-up");
        this.title.set(title);
        this.message.set(message);
        setAutoHide(true);
        setHideOnEscape(true);

        Bounds bounds = control.localToScreen(control.getBoundsInLocal());
        show(control, bounds.getMaxX() + ARROW_SIZE, bounds.getMinY());
        // The arrow tip sits 6 px above the balloon's middle; once shown the height is known, so
        // the tip is lined up with the field's middle.
        setAnchorY(bounds.getMinY() + bounds.getHeight() / 2 - getHeight() / 2 + 6);
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ErrorPopUpSkin(this);
    }

    public StackPane getRoot() {
        return root;
    }

    public StringProperty titleProperty() {
        return title;
    }

    public StringProperty messageProperty() {
        return message;
    }
}
