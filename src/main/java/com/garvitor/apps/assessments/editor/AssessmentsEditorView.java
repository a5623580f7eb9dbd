/*
 * Gives callers the view's presenter already cast to the assessments editor presenter type.
 */
package com.garvitor.apps.assessments.editor;

import com.garvitor.common.jmvp.FXMLView;

public class AssessmentsEditorView extends FXMLView {

	public AssessmentsEditorPresenter getRealPresenter() {
		return (AssessmentsEditorPresenter) super.getPresenter();
	}
}
