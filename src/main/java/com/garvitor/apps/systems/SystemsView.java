/*
 * Returns the view's presenter already cast to SystemsPresenter.
 */
package com.garvitor.apps.systems;

import com.garvitor.common.jmvp.FXMLView;

public class SystemsView extends FXMLView {

    public SystemsPresenter getRealPresenter() {
        return (SystemsPresenter) super.getPresenter();
    }// getRealPresenter

}
