/*
 * FXML view of the TypeTest editor, returning its controller as TypesTestsEditorPresenter.
 */
package com.garvitor.apps.typestests.editor;

import com.garvitor.common.jmvp.FXMLView;

public class TypesTestsEditorView extends FXMLView {
	
	public TypesTestsEditorPresenter getRealPresenter() {
		return (TypesTestsEditorPresenter) super.getPresenter();
	}

}
