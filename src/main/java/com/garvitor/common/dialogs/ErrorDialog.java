package com.garvitor.common.dialogs;

import com.garvitor.common.jutils.Translate;
import com.garvitor.common.themes.Themes;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.DialogPane;

/**
 * Error message shown right after construction. It does not block the caller, and it may be
 * created from any thread: it is queued on the FX thread, so a window built in the same step
 * (the main window at start-up) does not cover it.
 */
public class ErrorDialog {

	public ErrorDialog(String headerText, String contentText) {
		Platform.runLater(() -> show(headerText, contentText));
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
