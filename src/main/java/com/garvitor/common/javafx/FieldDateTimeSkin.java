/*
 * Skin for FieldDateTime whose only child is the container the control supplies.
 */
package com.garvitor.common.javafx;

import javafx.scene.control.SkinBase;

public final class FieldDateTimeSkin extends SkinBase<FieldDateTime> {
    protected FieldDateTimeSkin(FieldDateTime control) {
	super(control);

	this.getChildren().add(control.getContainer());
    }
}
