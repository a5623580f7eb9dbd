/*
 * Gives callers the view's presenter already cast to ContactsPresenter.
 */
package com.garvitor.apps.contacts;

import com.garvitor.common.jmvp.FXMLView;

public class ContactsView extends FXMLView {

    public ContactsPresenter getRealPresenter() {
        return (ContactsPresenter) super.getPresenter();
    }
}
