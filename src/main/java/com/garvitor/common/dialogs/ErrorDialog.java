package com.garvitor.common.dialogs;

import com.garvitor.common.jutils.Translate;
import com.garvitor.common.themes.Themes;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.DialogPane;

/**
 * Error message shown on construction. It does not block the caller, and it may be created from
 * any thread.
 */
public class ErrorDialog {

	public ErrorDialog(String headerText, String contentText) {
		// On the FX thread the alert is shown right away; from any other thread it is queued.
		if (Platform.isFxApplicationThread()) show(headerText, contentText);
		else Platform.runLater(() -> show(headerText, contentText));
	}

	private void show(String headerText, String contentText) {
		Alert alert = new Alert(Alert.AlertType.ERROR);
		alert.setTitle("Error");
		alert.setHeaderText(Translate.get(headerText));
		alert.setContentText(Translate.get(contentText));

		DialogPane dialogPane = alert.getDialogPane();
		dialogPane.getStylesheets().add(Themes.getThemeCSS());

		alert.show();
	}
}
