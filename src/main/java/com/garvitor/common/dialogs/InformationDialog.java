package com.garvitor.common.dialogs;

import com.garvitor.common.jutils.Translate;
import com.garvitor.common.themes.Themes;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.DialogPane;

/**
 * Information message. show does not block the caller, and it may be called from any thread.
 */
public class InformationDialog {

	public static void show(String headerText, String contentText) {
		// On the FX thread the alert is shown right away; from any other thread it is queued.
		if (Platform.isFxApplicationThread()) createAndShow(headerText, contentText);
		else Platform.runLater(() -> createAndShow(headerText, contentText));
	}

	private static void createAndShow(String headerText, String contentText) {
		Alert alert = new Alert(Alert.AlertType.INFORMATION);
		alert.setTitle("Information");
		alert.setHeaderText(Translate.get(headerText));
		alert.setContentText(Translate.get(contentText));

		DialogPane dialogPane = alert.getDialogPane();
		dialogPane.getStylesheets().add(Themes.getThemeCSS());

		alert.show();
	}
}
