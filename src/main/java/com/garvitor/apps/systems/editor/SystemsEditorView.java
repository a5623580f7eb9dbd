/*
 * Gives callers the FXML view's presenter typed as SystemsEditorPresenter.
 */
package com.garvitor.apps.systems.editor;

import com.garvitor.common.jmvp.FXMLView;

public class SystemsEditorView extends FXMLView {

	public SystemsEditorPresenter getRealPresenter() {
		return (SystemsEditorPresenter) super.getPresenter();
	}
}
