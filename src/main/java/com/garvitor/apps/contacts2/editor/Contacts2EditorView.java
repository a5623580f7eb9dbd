/*
 * Loads the editor's FXML view and returns its presenter cast to Contacts2EditorPresenter.
 */
package com.garvitor.apps.contacts2.editor;

import com.garvitor.common.jmvp.FXMLView;

public class Contacts2EditorView extends FXMLView {

	public Contacts2EditorPresenter getRealPresenter() {
		return (Contacts2EditorPresenter) super.getPresenter();
	}

}
