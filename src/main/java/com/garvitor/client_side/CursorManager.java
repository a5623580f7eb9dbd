/*
 * Switches the registered scene's cursor between wait and default. setBusy does nothing before
 * registerScene is called, and it posts the change to the FX thread, so any thread may call it.
 */
package com.garvitor.client_side;

import javafx.application.Platform;
import javafx.scene.Cursor;
import javafx.scene.Scene;

public class CursorManager {

    private static Scene globalScene;

    private CursorManager() { }

    public static void registerScene(Scene scene) {
        globalScene = scene;
    }

    public static void setBusy(boolean busy) {
        if (globalScene == null) return;

        Platform.runLater(() -> 
            globalScene.setCursor(busy ? Cursor.WAIT : Cursor.DEFAULT)
        );
    }
}
