/*
 * Shows a blocking warning alert with the theme's stylesheet and a warning icon, offering OK and
 * Cancel, and returns true only when OK was pressed.
 */
package com.garvitor.common.dialogs;

import com.garvitor.common.jutils.ResourcesManager;
import com.garvitor.common.themes.Themes;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;

public class WarningConfirmationDialog {
	 public static boolean getResult(String headerText, String contentText) {
	        Alert alert = new Alert(Alert.AlertType.WARNING);
	        alert.setTitle("Warning");
	        alert.setHeaderText(headerText);
	        alert.setContentText(contentText);
	        // setAll replaces the alert's own button set, so exactly OK and Cancel appear.
	        alert.getButtonTypes().setAll(ButtonType.OK, ButtonType.CANCEL);
	        
	        DialogPane dialogPane = alert.getDialogPane();
	        dialogPane.getStylesheets().add(Themes.getThemeCSS());
	        
	        // The dialog's window exists before it is shown, so its icon can be set here.
	        Stage stage = (Stage) dialogPane.getScene().getWindow();
	        stage.getIcons().add(ResourcesManager.loadThemePng("dialog-warning"));
	        
	        Optional<ButtonType> result = alert.showAndWait();
	        return result.get() == ButtonType.OK;
	    }
}
