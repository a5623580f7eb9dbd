/*
 * View for the action editor; getRealPresenter casts the generic FXMLView presenter to
 * MaintenanceActionsEditorPresenter.
 */
package com.garvitor.apps.maintenanceactions.editor;

import com.garvitor.common.jmvp.FXMLView;

public class MaintenanceActionsEditorView extends FXMLView {

    public MaintenanceActionsEditorPresenter getRealPresenter() {
        return (MaintenanceActionsEditorPresenter) super.getPresenter();
    };
    
}
