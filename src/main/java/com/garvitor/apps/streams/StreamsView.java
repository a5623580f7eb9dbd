/*
 * Loads the streams screen and returns its presenter typed as StreamsPresenter.
 */
package com.garvitor.apps.streams;

import com.garvitor.common.jmvp.FXMLView;

public class StreamsView extends FXMLView {

    public StreamsPresenter getRealPresenter() {
        return (StreamsPresenter) super.getPresenter();
    }

}
