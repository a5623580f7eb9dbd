/*
 * Provides the FXML view and casts its presenter to SystemClientsPresenter.
 */
package com.garvitor.apps.systemclients;

import com.garvitor.common.jmvp.FXMLView;

public class SystemClientsView extends FXMLView {

    public SystemClientsPresenter getRealPresenter() {
        return (SystemClientsPresenter) super.getPresenter();
    }
}
