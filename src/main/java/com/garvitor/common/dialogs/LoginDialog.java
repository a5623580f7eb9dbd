/*
 * Shows a login dialog whose result is the user name, a colon and the value Utils.passwd derives
 * from the name and password, or null when Login is not pressed. A static flag shared by all
 * instances allows one full dialog at a time. It is set when a full dialog is built and cleared in
 * that dialog's result converter. While it is set, any new instance is an empty dialog with only a
 * Cancel button that returns null.
 */
package com.garvitor.common.dialogs;

import com.garvitor.common.javafx.FieldPassword;
import com.garvitor.common.javafx.Icons;
import com.garvitor.common.jutils.ResourcesManager;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.themes.Themes;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.stage.Stage;

public final class LoginDialog extends Dialog<String> {
	
	private static boolean isShown = false;
	private Stage stage;

	public LoginDialog() {
		
		// While the flag is set, a new instance returns here with only a Cancel button, so it can be closed.
		if (isShown) {		// Don't call me twice !!
			getDialogPane().getButtonTypes().add(ButtonType.CANCEL);
			// Without a converter the pressed ButtonType would become the String result.
			setResultConverter(dialogButton -> null);
			return;
		}
		isShown = true;
		
		setTitle("User Login");
		setHeaderText("Enter your credentials");

        SVGPath overlayIcon = new SVGPath();
        overlayIcon.setContent(Icons.getIcon("locked"));
        overlayIcon.setFill(Color.web(Themes.getIconsColor()));
        overlayIcon.setVisible(true);
        overlayIcon.setManaged(true);
        setGraphic(overlayIcon);
        
		final ButtonType loginButtonType = new ButtonType(Translate.get("Login"), ButtonBar.ButtonData.OK_DONE);
		getDialogPane().getButtonTypes().addAll(loginButtonType, ButtonType.CANCEL);
		getDialogPane().getStylesheets().add(Themes.getThemeCSS());
		stage = (Stage) getDialogPane().getScene().getWindow();
		stage.getIcons().add(ResourcesManager.getApplicationIcon());

		// Create the username and password labels and fields.
		GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(20, 50, 10, 10));

		TextField username = new TextField();
		username.setPromptText("User Name");
		FieldPassword password = new FieldPassword();
		password.setPromptText("Password");

		grid.add(new Label("Username"), 0, 0);
		grid.add(username, 1, 0);
		grid.add(new Label("Password"), 0, 1);
		grid.add(password, 1, 1);

		// Enable/Disable login button depending on whether a username was entered.
		final Node loginButton = getDialogPane().lookupButton(loginButtonType);
		// Login starts disabled. The listener below enables it once the user name has non-blank
		// text; for example, three spaces keep it disabled. The password is not checked.
		loginButton.setDisable(true);

		// Do some validation (using the Java 8 lambda syntax).
		username.textProperty().addListener((observable, oldValue, newValue) -> {
			loginButton.setDisable(newValue.trim().isEmpty());
		});
		// Registered as a filter, so it sees the key before the field does and sends focus to the
		// password field on TAB.
		username.addEventFilter(KeyEvent.KEY_PRESSED, evt -> {
			if (evt.getCode() == KeyCode.TAB) {
				password.requestFocus();
			}
		});

		getDialogPane().setContent(grid);

		// Queued on the FX thread rather than requested during construction.
		Platform.runLater(() -> username.requestFocus());
		

		setResultConverter(dialogButton -> {
			// Cleared before anything else, so whichever button closes the dialog, the next
			// LoginDialog is a full one.
			isShown = false;
			String u = username.getText();
			String p = password.getText();
			// A null text in either field gives null whichever button was pressed.
			if (u == null || p == null)
				return null;
			if (dialogButton == loginButtonType) {
				return (u + ":" + Utils.passwd(u, p));
			}
			return null;
		});
	}
}
