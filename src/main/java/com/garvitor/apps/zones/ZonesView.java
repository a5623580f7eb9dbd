/*
 * FXML view that exposes its presenter typed as ZonesPresenter.
 */
package com.garvitor.apps.zones;

import com.garvitor.common.jmvp.FXMLView;

public class ZonesView extends FXMLView {

    public ZonesPresenter getRealPresenter() {
        return (ZonesPresenter) super.getPresenter();
    }

}
