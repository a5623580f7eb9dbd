package com.garvitor.common.dialogs;

import com.garvitor.apps.SystemApplications;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.themes.Themes;

import javafx.scene.control.Alert;

/**
 * Help for an application: its title, version and short description from SystemApplications.
 * Shown with showAndWait().
 */
public class HelpDialog extends Alert {

	/**
	 * @param appName application short name, e.g. "SystemUsers"
	 */
	public HelpDialog(String appName) {
		super(Alert.AlertType.INFORMATION);
		setTitle(Translate.get("Help"));
		setHeaderText(Translate.get(SystemApplications.getApplicationTitle(appName)) + " v." + SystemApplications.getApplicationVersion(appName));
		setContentText(Translate.get(SystemApplications.getApplicationDesctription(appName)));
		getDialogPane().getStylesheets().add(Themes.getThemeCSS());
	}
}
