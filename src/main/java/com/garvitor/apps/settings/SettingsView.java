/*
 * Extends FXMLView and exposes its presenter, cast to SettingsPresenter, through getRealPresenter.
 */
package com.garvitor.apps.settings;

import com.garvitor.common.jmvp.FXMLView;

public class SettingsView extends FXMLView {

	public SettingsView() {
		super();
	}
	
	public SettingsPresenter getRealPresenter() {
		return (SettingsPresenter) super.getPresenter();
	}	
}
