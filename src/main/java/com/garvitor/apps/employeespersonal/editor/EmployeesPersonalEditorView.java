/*
 * FXML view for the editor form; getRealPresenter casts the generic presenter to
 * EmployeesPersonalEditorPresenter.
 */
package com.garvitor.apps.employeespersonal.editor;

import com.garvitor.common.jmvp.FXMLView;

public class EmployeesPersonalEditorView extends FXMLView {

    public EmployeesPersonalEditorPresenter getRealPresenter() {
        return (EmployeesPersonalEditorPresenter) super.getPresenter();
    }

}
