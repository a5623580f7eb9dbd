package com.garvitor.common.javafx;

import javafx.scene.control.CheckBox;

/**
 * The check box that FieldBooleanSkin builds on. The skin drives its selected and indeterminate
 * states itself.
 */
public class HaspCheckBox extends CheckBox {

    public HaspCheckBox() {
        super();
    }
}
