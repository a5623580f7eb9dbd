/*
 * Gives typed access to the system-user editor presenter by casting the one held by the FXML view
 * base.
 */
package com.garvitor.apps.systemusers.editor;

import com.garvitor.common.jmvp.FXMLView;

public class SystemUsersEditorView extends FXMLView {

    public SystemUsersEditorPresenter getRealPresenter() {
        return (SystemUsersEditorPresenter) super.getPresenter();
    }

        
}
