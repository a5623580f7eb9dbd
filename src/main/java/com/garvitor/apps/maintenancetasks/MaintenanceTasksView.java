/*
 * View for the maintenance tasks screen; getRealPresenter casts the generic presenter to
 * MaintenanceTasksPresenter.
 */
package com.garvitor.apps.maintenancetasks;

import com.garvitor.common.jmvp.FXMLView;

public class MaintenanceTasksView extends FXMLView {

    public MaintenanceTasksPresenter getRealPresenter() {
        return (MaintenanceTasksPresenter) super.getPresenter();
    };
    
}
