/*
 * Wraps the employees FXML view and returns its presenter typed as EmployeesPresenter.
 */
package com.garvitor.apps.employees;

import com.garvitor.common.jmvp.FXMLView;

public class EmployeesView extends FXMLView {

    public EmployeesPresenter getRealPresenter() {
        return (EmployeesPresenter) super.getPresenter();
    }
    
}
