/*
 * Holds one shared settings instance, which loadSettings fills from settings.cfg through the
 * inherited FileSettings loader.
 */
package com.garvitor.common;

import com.garvitor.common.jutils.FileSettings;

public class ApplicationSettings extends FileSettings {

	private static final ApplicationSettings INSTANCE = new ApplicationSettings();

	public static ApplicationSettings getInstance() {
		return INSTANCE;
	}

	public void loadSettings() {
		(INSTANCE).loadSettings("settings.cfg");
	}

}
