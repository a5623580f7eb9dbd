package com.garvitor.common.dialogs;

import com.garvitor.common.jutils.Translate;
import com.garvitor.common.themes.Themes;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;

public class ConfirmationDialog {
	/**
	 * Blocks until the user answers. Returns true only for OK. Must be called on the FX thread.
	 */
	public static boolean getResult(String headerText, String contentText) {
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setTitle("Confirmation");
		alert.setHeaderText(Translate.get(headerText));
		alert.setContentText(Translate.get(contentText));
		alert.getButtonTypes().setAll(ButtonType.OK, ButtonType.CANCEL);

		DialogPane dialogPane = alert.getDialogPane();
		dialogPane.getStylesheets().add(Themes.getThemeCSS());

		Optional<ButtonType> result = alert.showAndWait();
		// Because a cancel-type button is present, closing the window counts as Cancel, so the
		// Optional is never empty here.
		return result.get() == ButtonType.OK;
	}
}
