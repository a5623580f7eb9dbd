/*
 * FXML view for the contact editor; getRealPresenter casts its presenter to
 * ContactsEditorPresenter.
 */
package com.garvitor.apps.contacts.editor;

import com.garvitor.common.jmvp.FXMLView;

public class ContactsEditorView extends FXMLView {

    public ContactsEditorPresenter getRealPresenter() {
        return (ContactsEditorPresenter) super.getPresenter();
    }
}
