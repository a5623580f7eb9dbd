/*
 * Exposes the trainings presenter from its FXML view base, cast to its concrete type.
 */
package com.garvitor.apps.trainings;

import com.garvitor.common.jmvp.FXMLView;

public class TrainingsView extends FXMLView {

    public TrainingsPresenter getRealPresenter() {
        return (TrainingsPresenter) super.getPresenter();
    }

}
