package com.garvitor.apps.messages;

import com.garvitor.common.jmvp.FXMLView;

public class MessagesView extends FXMLView {

	/**
	 * Gives typed access to the presenter bound to this view.
	 */
	public MessagesPresenter getRealPresenter() {
		return (MessagesPresenter) super.getPresenter();
	}
}
