/*
 * FXML view for the employees personal table; getRealPresenter casts the generic presenter to
 * EmployeesPersonalPresenter.
 */
package com.garvitor.apps.employeespersonal;

import com.garvitor.common.jmvp.FXMLView;

public class EmployeesPersonalView extends FXMLView {

    public EmployeesPersonalPresenter getRealPresenter() {
        return (EmployeesPersonalPresenter) super.getPresenter();
    }

}
