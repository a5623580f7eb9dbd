/*
 * Loads the users screen from FXML and exposes its presenter as SystemUsersPresenter.
 */
package com.garvitor.apps.systemusers;

import com.garvitor.common.jmvp.FXMLView;

public class SystemUsersView extends FXMLView {

    public SystemUsersPresenter getRealPresenter() {
        return (SystemUsersPresenter) super.getPresenter();
    }

}
