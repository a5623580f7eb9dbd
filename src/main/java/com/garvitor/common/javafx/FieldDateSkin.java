package com.garvitor.common.javafx;

import javafx.scene.control.SkinBase;

/**
 * Skin needed by the custom control FieldDate to work properly.
 */
public final class FieldDateSkin extends SkinBase<FieldDate> {
    /**
     * Creates the skin and adds the control's container as its child.
     */
    protected FieldDateSkin(final FieldDate control) {
        super(control);
        // The control's container node becomes the skin's only child, so it is what the control
        // displays.
        this.getChildren().add(control.getContainer());
    }
}
