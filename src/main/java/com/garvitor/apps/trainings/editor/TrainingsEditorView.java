/*
 * Gives the trainings editor view typed access to its presenter by casting the generic presenter
 * to TrainingsEditorPresenter.
 */
package com.garvitor.apps.trainings.editor;

import com.garvitor.common.jmvp.FXMLView;

public class TrainingsEditorView extends FXMLView {

	public TrainingsEditorPresenter getRealPresenter() {
		return (TrainingsEditorPresenter) super.getPresenter();
	}

}
