package com.garvitor.common.jmvp;

import com.garvitor.common.logger.Logger;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

/**
 * Base of every view. A view class com.garvitor.x.FooView loads com/garvitor/x/FooView.fxml (its
 * simple name + ".fxml", beside the class) when its view or presenter is first asked for, so a
 * caller can set what the presenter reads before that. The FXML's fx:controller is the presenter,
 * so subclasses only cast getPresenter() in getRealPresenter().
 */
public class FXMLView {

    private Parent view;
    private Object presenter;
    private boolean loaded;

    private void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        FXMLLoader loader = new FXMLLoader(getClass().getResource(getClass().getSimpleName() + ".fxml"));
        try {
            view = loader.load();
            presenter = loader.getController();
        } catch (IOException ex) {
            Logger.logError("Unable to load " + getClass().getSimpleName() + ".fxml: " + ex.getMessage());
        }
    }

    /**
     * The FXML's root node, or null when the FXML failed to load.
     */
    public Parent getView() {
        load();
        return view;
    }

    /**
     * The FXML's controller.
     */
    public Object getPresenter() {
        load();
        return presenter;
    }

    /**
     * Subclasses override this to return the presenter with its own type.
     */
    public Object getRealPresenter() {
        return getPresenter();
    }
}
