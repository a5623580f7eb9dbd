/*
 * Typed access to its presenter, downcast to Contacts2Presenter from the generic FXMLView.
 */
package com.garvitor.apps.contacts2;

import com.garvitor.common.jmvp.FXMLView;

public class Contacts2View extends FXMLView {

    public Contacts2Presenter getRealPresenter() {
        return (Contacts2Presenter) super.getPresenter();
    }
}
