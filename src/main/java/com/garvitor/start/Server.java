/*
 * Builds and shows the main JavaFX window of the server tool, with its position, size, theme and
 * title. JavaFX calls init, then start, and then stop when it shuts down; run has to set the
 * preloader property before launch for Splash to appear. The stage and scene are kept in static
 * fields and handed to ClientManager, so other code reaches them through ClientManager or
 * getScene. On start, the saved bounds are loaded first and then replaced by the full screen
 * unless ComponentManager reports debugging.
 */
package com.garvitor.start;

import com.garvitor.client.ClientManager;
import com.garvitor.common.Splash;
import com.garvitor.common.jutils.JSystem;
import com.garvitor.common.jutils.ResourcesManager;
import com.garvitor.common.themes.Themes;
import com.garvitor.start.mainform.MainFormView;

import javafx.application.Application;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class Server extends Application {

    private static Scene scene;
    private static final ClientManager   clientManager   = ClientManager.getInstance();
    private static Stage mainStage;

    @Override
    public void init() throws Exception {
        ComponentManager.init();
    }

    @Override
    public void start(Stage stage) throws Exception {
        mainStage = stage;
        startMainForm();
    }

    @Override
    public void stop() throws Exception {
        ComponentManager.mainFormStopping();
    }

    public static void run(String[] args) {
        // The JavaFX launcher reads javafx.preloader during launch, so setting it afterwards would
        // have no effect.
        System.setProperty("javafx.preloader", Splash.class.getCanonicalName());
        launch(args);
    }

    private void startMainForm() {
        MainFormView mainFormView = new MainFormView();
        scene = new Scene(mainFormView.getView());
        // Register the stage before maximizeOnStart runs, because that method reads the stage back
        // from ClientManager.
        clientManager.setMainStage(mainStage);
        clientManager.setMainScene(scene);
        String version = ResourcesManager.getResourceFile("version.txt").trim();
        mainStage.setTitle("HASP Tool Server v." + version + "");
        // The position is saved before JSystem.exit(0), so it gets stored whatever that call does
        // to the process. A close that ComponentManager consumed keeps the program running.
        mainStage.setOnCloseRequest(event -> {
            ComponentManager.getOnCloseRequest(event);
            saveFormPosition();
            if (!event.isConsumed()) JSystem.exit(0);
        });
        scene.getStylesheets().add(Themes.getThemeCSS());
        mainStage.setScene(scene);
        mainStage.getIcons().add(ResourcesManager.loadResourcePng("app-icon"));
        // Order matters: saved bounds are applied first, and maximizeOnStart then overrides them
        // with the visual bounds outside debug mode.
        loadFormPosition();
        maximizeOnStart();
        mainStage.show();
    }

    public void loadFormPosition() {
        java.util.prefs.Preferences userPrefs = java.util.prefs.Preferences.userRoot().node("hasp-server");
        Screen screen = Screen.getPrimary();
        Rectangle2D bounds = screen.getVisualBounds();
        // With no saved value the window is centred for the 900x800 default, e.g. a visual width
        // of 1920 gives x = (1920 - 900) / 2 = 510.
        double x = userPrefs.getDouble("stage.x", (bounds.getWidth() - 900) / 2);
        double y = userPrefs.getDouble("stage.y", (bounds.getHeight() - 800) / 2);
        double w = userPrefs.getDouble("stage.w", 900);
        double h = userPrefs.getDouble("stage.h", 800);
        mainStage.setScene(scene);
        mainStage.setX(x);
        mainStage.setY(y);
        mainStage.setWidth(w);
        mainStage.setHeight(h);
        mainStage.setMinWidth(800);
        mainStage.setMinHeight(500);
    }

    /**
     * Writes under the same "hasp-server" node and keys that loadFormPosition reads, so the next
     * start restores these bounds.
     */
    public void saveFormPosition() {
        java.util.prefs.Preferences userPrefs = java.util.prefs.Preferences.userRoot().node("hasp-server");
        userPrefs.putDouble("stage.x", mainStage.getX());
        userPrefs.putDouble("stage.y", mainStage.getY());
        userPrefs.putDouble("stage.w", mainStage.getWidth());
        userPrefs.putDouble("stage.h", mainStage.getHeight());
    }

    public void maximizeOnStart() {
        // Only in debug mode do the restored bounds stay in effect.
        if (!ComponentManager.isDebugging()) {
            Screen screen = Screen.getPrimary();
            Rectangle2D bounds = screen.getVisualBounds();
            Stage stage = clientManager.getMainStage();
            stage.setX(bounds.getMinX());
            stage.setY(bounds.getMinY());
            stage.setWidth(bounds.getWidth());
            stage.setHeight(bounds.getHeight());
        }
    }

    public static Scene getScene() {
        return scene;
    }

}
