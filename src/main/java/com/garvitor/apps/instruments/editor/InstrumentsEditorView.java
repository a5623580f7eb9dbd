/*
 * FXML view for the instruments editor; getRealPresenter casts the inherited presenter to
 * InstrumentsEditorPresenter.
 */
package com.garvitor.apps.instruments.editor;

import com.garvitor.common.jmvp.FXMLView;

public class InstrumentsEditorView extends FXMLView {

    public InstrumentsEditorPresenter getRealPresenter() {
        return (InstrumentsEditorPresenter) super.getPresenter();
    }
}
