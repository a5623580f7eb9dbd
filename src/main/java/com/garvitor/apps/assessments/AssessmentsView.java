/*
 * FXML view that returns its presenter already cast to AssessmentsPresenter.
 */
package com.garvitor.apps.assessments;

import com.garvitor.common.jmvp.FXMLView;

public class AssessmentsView extends FXMLView {

	public AssessmentsPresenter getRealPresenter() {
		return (AssessmentsPresenter) super.getPresenter();
	}
}
