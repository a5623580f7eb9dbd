/*
 * Shows one application-modal window saying the program is waiting to reach a server, with a
 * button that lets the user carry on without a connection. The window and its message label are
 * kept in static fields, so updateMessage(), closeIfShowing() and isShowing() only act after
 * show() has run; before that they do nothing or return false. Each show() call builds a new
 * window and replaces both stored references.
 */
package com.garvitor.common.dialogs;

import com.garvitor.common.jutils.ResourcesManager;
import com.garvitor.common.themes.Themes;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class ConnectionFailedDialog {
	private static Stage dialog;
	private static Label messageLabel;

	public static void show(Runnable onContinueOffline, boolean offlineDisabled) {
		dialog = new Stage();
		dialog.initModality(Modality.APPLICATION_MODAL);
		dialog.setTitle("Waiting for Server");
		dialog.getIcons().add(ResourcesManager.getApplicationIcon());

		messageLabel = new Label("Waiting to connect...");
		messageLabel.setWrapText(true);
		messageLabel.setStyle("-fx-font-size: 14px;");

		Button continueOfflineButton = new Button("Continue Offline");
		// When offlineDisabled is true the button stays disabled, so onContinueOffline cannot be
		// started from this window.
		continueOfflineButton.setDisable(offlineDisabled);
		// The handler closes this captured window rather than reading the static field, so a later
		// show() cannot make it close a different window; the window is closed before the callback
		// runs.
		Stage ownStage = dialog;
		continueOfflineButton.setOnAction(e -> {
			ownStage.close();
			onContinueOffline.run();
		});

		HBox buttonBox = new HBox(10, continueOfflineButton);
		buttonBox.setAlignment(Pos.CENTER_RIGHT);

		VBox layout = new VBox(20, messageLabel, buttonBox);
		layout.setPadding(new Insets(20));
		layout.setAlignment(Pos.CENTER);

		Scene scene = new Scene(layout);

		// inject stylesheet
		scene.getStylesheets().add(Themes.getThemeCSS());

		dialog.setScene(scene);
		dialog.show();
	}

	public static void closeIfShowing() {
		if (dialog != null && dialog.isShowing()) {
			dialog.close();
		}
	}
	
	public static void updateMessage(String message) {
        if (messageLabel != null) {
            messageLabel.setText(message);
        }
    }
	
	public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
