package com.garvitor.common.javafx;

import javafx.scene.control.SkinBase;

/**
 * Skin for the FieldFolderSelect control.
 * Adds the container HBox (text field + browse button) to the control's children.
 */
public final class FieldFolderSelectSkin extends SkinBase<FieldFolderSelect> {

	public FieldFolderSelectSkin(FieldFolderSelect control) {
		super(control);
		// The control's container is the only child, so layout comes from that HBox.
		getChildren().add(control.getContainer());
	}
}
