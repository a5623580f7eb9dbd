/*
 * FXML view whose getRealPresenter returns its presenter cast to SystemGroupsPresenter.
 */
package com.garvitor.apps.systemgroups;

import com.garvitor.common.jmvp.FXMLView;

public class SystemGroupsView extends FXMLView {
    // Return the true Presenter class:
    public SystemGroupsPresenter getRealPresenter() {
        return (SystemGroupsPresenter) super.getPresenter();
    }    
}
