package com.garvitor.apps.messages.editor;

import com.garvitor.common.jmvp.FXMLView;

/**
 * This class serves as a main access point for Messages editor window
 *
 */
public class MessagesEditorView extends FXMLView {

    /**
     * The cast holds only if the FXML controller is a MessagesEditorPresenter.
     */
    @Override
    public MessagesEditorPresenter getRealPresenter() {
        return (MessagesEditorPresenter) super.getPresenter();
    }
}
