/*
 * Pairs the FXML view with its presenter, casting the generic presenter to
 * MaintenanceActionsPresenter for typed access.
 */
package com.garvitor.apps.maintenanceactions;

import com.garvitor.common.jmvp.FXMLView;

public class MaintenanceActionsView extends FXMLView {
    public MaintenanceActionsPresenter getRealPresenter() {
        return (MaintenanceActionsPresenter)super.getPresenter();}
}
