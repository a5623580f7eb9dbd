/*
 * FXMLView for the employee editor, returning its presenter cast to EmployeesEditorPresenter.
 */
package com.garvitor.apps.employees.editor;

import com.garvitor.common.jmvp.FXMLView;

public class EmployeesEditorView extends FXMLView {
    public EmployeesEditorPresenter getRealPresenter() {
        return (EmployeesEditorPresenter) super.getPresenter();
    }
}
