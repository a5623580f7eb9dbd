/*
 * FXML view for the logic diagram; getRealPresenter casts its presenter to LogicDiagramPresenter.
 */
package com.garvitor.apps.logicdiagram;

import com.garvitor.common.jmvp.FXMLView;

public class LogicDiagramView extends FXMLView {

    public LogicDiagramPresenter getRealPresenter() {
        return (LogicDiagramPresenter) super.getPresenter();
    }

}
