package com.garvitor.common.javafx;

import javafx.scene.control.SkinBase;

/**
 * Skin for the FieldPassword control.
 * Adds the container HBox (password field + toggle button) to the control's children.
 */
public final class FieldPasswordSkin extends SkinBase<FieldPassword> {

	public FieldPasswordSkin(FieldPassword control) {
		super(control);
		// The control's container is the only child, so layout comes from that HBox.
		getChildren().add(control.getContainer());
	}
}
