/*
 * FXMLView subclass whose getRealPresenter casts the generic presenter to
 * SystemClientsEditorPresenter.
 */
package com.garvitor.apps.systemclients.editor;

import com.garvitor.common.jmvp.FXMLView;

public class SystemClientsEditorView extends FXMLView {

    public SystemClientsEditorPresenter getRealPresenter() {
        return (SystemClientsEditorPresenter) super.getPresenter();
    }
}
