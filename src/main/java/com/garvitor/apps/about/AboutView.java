/*
 * Typed accessor that casts the generic presenter to AboutPresenter.
 */
package com.garvitor.apps.about;

import com.garvitor.common.jmvp.FXMLView;

public class AboutView extends FXMLView {

    public AboutPresenter getRealPresenter() {
        return (AboutPresenter) super.getPresenter();
    }
}
