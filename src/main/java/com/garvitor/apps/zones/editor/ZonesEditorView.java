/*
 * Exposes the FXML view's presenter already cast to ZonesEditorPresenter.
 */
package com.garvitor.apps.zones.editor;

import com.garvitor.common.jmvp.FXMLView;

public class ZonesEditorView extends FXMLView {

    public ZonesEditorPresenter getRealPresenter() {
        return (ZonesEditorPresenter) super.getPresenter();
    }

}
