/*
 * Returns this FXML view's presenter cast to SystemAuditPresenter.
 */
package com.garvitor.apps.systemaudit;

import com.garvitor.common.jmvp.FXMLView;

public class SystemAuditView extends FXMLView {

    public SystemAuditPresenter getRealPresenter() {
        return (SystemAuditPresenter) super.getPresenter();
    }
}
