/*
 * Gives callers the view's presenter, cast from the generic FXMLView presenter to this editor's
 * presenter type.
 */
package com.garvitor.apps.maintenancetasks.editor;

import com.garvitor.common.jmvp.FXMLView;

public class MaintenanceTasksEditorView extends FXMLView {

    public MaintenanceTasksEditorPresenter getRealPresenter() {
        return (MaintenanceTasksEditorPresenter) super.getPresenter();
    }

}
