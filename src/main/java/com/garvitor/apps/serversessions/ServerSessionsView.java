/*
 * Returns the base view's presenter, cast to ServerSessionsPresenter.
 */
package com.garvitor.apps.serversessions;

import com.garvitor.common.jmvp.FXMLView;

public class ServerSessionsView extends FXMLView {

	public ServerSessionsPresenter getRealPresenter() {
		return (ServerSessionsPresenter)super.getPresenter();
	}

}
