package com.garvitor.apps.announcements.editor;

import com.garvitor.common.jmvp.FXMLView;

/**
 * This class serves as a main access point for Announcements editor window
 *
 */
public class AnnouncementsEditorView extends FXMLView {

    /**
     * The cast holds only if the FXML controller is an AnnouncementsEditorPresenter.
     */
    @Override
    public AnnouncementsEditorPresenter getRealPresenter() {
        return (AnnouncementsEditorPresenter) super.getPresenter();
    }
}
