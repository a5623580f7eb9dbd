/*
 * Loads the stream editor dialog and returns its presenter typed as StreamsEditorPresenter.
 */
package com.garvitor.apps.streams.editor;

import com.garvitor.common.jmvp.FXMLView;

public class StreamsEditorView extends FXMLView {

    public StreamsEditorPresenter getRealPresenter() {
        return (StreamsEditorPresenter) super.getPresenter();
    }
}
