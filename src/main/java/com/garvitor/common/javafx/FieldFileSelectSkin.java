package com.garvitor.common.javafx;

import javafx.scene.control.SkinBase;

/**
 * Skin for the FieldFileSelect control.
 * Adds the container HBox (text field + browse button) to the control's children.
 */
public final class FieldFileSelectSkin extends SkinBase<FieldFileSelect> {

	public FieldFileSelectSkin(FieldFileSelect control) {
		super(control);
		// The control's container becomes the only child, so layout comes entirely from that HBox.
		getChildren().add(control.getContainer());
	}
}
