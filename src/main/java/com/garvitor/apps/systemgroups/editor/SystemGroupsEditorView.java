/*
 * Returns the view's presenter already cast to SystemGroupsEditorPresenter.
 */
package com.garvitor.apps.systemgroups.editor;

import com.garvitor.common.jmvp.FXMLView;

public class SystemGroupsEditorView extends FXMLView {

    public SystemGroupsEditorPresenter getRealPresenter() {
        return (SystemGroupsEditorPresenter) super.getPresenter();
    }// getRealPresenter
    
}
