/*
 * Opens application windows on the JavaFX thread. Each window's view class is built from the
 * application name and created by reflection, and the stage is registered in the shared
 * ClientManager so a second request brings the open window forward. Window geometry starts from
 * the view root's preferred, minimum and maximum sizes, and per-user saved position and size
 * override it. saveStagePreferences writes those values back and, for non-editor windows, records
 * the application version; the next launch compares that version to drop stale preferences.
 * Editors open as modal windows under the key name + ".editor" and pass the edited id through a
 * static field.
 */
package com.garvitor.apps;

import com.garvitor.client.ClientManager;
import com.garvitor.common.javafx.Icons;
import com.garvitor.common.jmvp.FXMLView;
import com.garvitor.common.jutils.ResourcesManager;
import com.garvitor.common.jutils.UserPreferences;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.themes.Themes;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.Region;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class ApplicationStarter {

    public static final String CLIENT_APPS = "com.garvitor.apps.";
    /**
     * Holds the id from the latest startApplicationEditor call; it is assigned after the editor
     * view object is constructed and before getView is called on it.
     */
    private static int editorID;
    private static final ClientManager clientManager = ClientManager.getInstance();

    /**
     * The view class is path + lowercase name + "." + name + "View". For example, "Orders" gives
     * com.garvitor.apps.orders.OrdersView.
     */
    private static void startApplication(final String applicationName, final String path) {
        // Stage creation is deferred to the JavaFX application thread, so callers may start an
        // application from any thread.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only one stage is kept per application name; repeating the request focuses
                    // the existing window instead of building a second one.
                    Stage existingStage = clientManager.getStage(applicationName);
                    if (existingStage != null) {
                        existingStage.toFront();
                        existingStage.requestFocus();
                    } else {
                        Logger.logInfo("Starting " + applicationName);
                        SessionUser sessionUser = clientManager.getSessionUser();
                        if (sessionUser != null) {
                            UserPreferences userPrefs = sessionUser.getUserPreferences();
                            String applicationVersion = SystemApplications.getApplicationVersion(applicationName);
                            String preferencesVersion = userPrefs.getSetting(applicationName + ".ver", "0");
                            // With no saved version the default "0" is compared, so a first launch
                            // of a versioned application, or any application whose version is
                            // null, clears its stored preferences before geometry is read.
                            if (applicationVersion == null || !applicationVersion.equals(preferencesVersion)) {
                                userPrefs.deleteApplicationPreferences(applicationName);
                            }
                        }
                        Stage stage = new Stage();
                        // The class needs a public no-argument constructor; a missing class or
                        // constructor falls into the catch below, which logs the message and opens
                        // no window.
                        Object view = Class.forName(path + applicationName.toLowerCase() + "." + applicationName + "View").getConstructor().newInstance();

                        // The created object must be an FXMLView, since it is cast without a
                        // check.
                        Scene scene = new Scene(((FXMLView) view).getView());
                        // Registered before showing so a repeated start within this run finds the
                        // stage at the check above.
                        clientManager.addStage(applicationName, stage);
                        stage.setTitle(SystemApplications.getApplicationTitle(applicationName));
                        // Reads sizes from the scene root directly, so it can run before the scene
                        // is attached to the stage.
                        loadStagePreferences(stage, scene, applicationName);
                        scene.getStylesheets().add(Themes.getThemeCSS());
                        List<Image> stageIcons = new ArrayList<>();
                        stageIcons.add(Icons.getIconAsPng(100, applicationName));
                        stage.getIcons().setAll(stageIcons);
                        stage.setScene(scene);
                        stage.show();
                    }
                } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                    Logger.logError(ex.getMessage());
                }
            }
        });
    }

    /**
     * Expects a session user to be present. Writes x, y, width and height under name-prefixed
     * keys, unregisters the stage and persists the preferences.
     */
    public static void saveStagePreferences(Stage stage, String applicationName) {
        UserPreferences userPrefs = clientManager.getSessionUser().getUserPreferences();
        userPrefs.setSetting(applicationName + ".stg.x", stage.getX());
        userPrefs.setSetting(applicationName + ".stg.y", stage.getY());
        userPrefs.setSetting(applicationName + ".stg.w", stage.getWidth());
        userPrefs.setSetting(applicationName + ".stg.h", stage.getHeight());
        // Editor keys end with ".editor" and get no version entry, so startApplication's version
        // check never applies to them.
        if (!applicationName.endsWith(".editor")) {
            String applicationVersion = SystemApplications.getApplicationVersion(applicationName);
            userPrefs.setSetting(applicationName + ".ver", applicationVersion);
        }
        clientManager.removeStage(applicationName);
        userPrefs.save();
    }

    public static void loadStagePreferences(Stage stage, Scene scene, String applicationName) {
        double width = 900;
        double height = 800;
        double minWidth = 600;
        double minHeight = 400;
        double maxWidth = Double.MAX_VALUE;
        double maxHeight = Double.MAX_VALUE;
        // Inverse of the primary screen's vertical output scale; at 150% scaling it is about
        // 0.667, so a preferred width of 1200 becomes 800. Only preferred sizes are scaled, not
        // minimum or maximum.
        double scale = 1.0 / Screen.getPrimary().getOutputScaleY();

        if (scene.getRoot() instanceof Region root) {
            // Non-positive values, including JavaFX's computed-size and pref-size markers, keep
            // the defaults above.
            if (root.getPrefWidth() > 0) {
                width = root.getPrefWidth();
                if (scale != 1.0) {
                    width *= scale;
                }
            }
            if (root.getPrefHeight() > 0) {
                height = root.getPrefHeight();
                if (scale != 1.0) {
                    height *= scale;
                }
            }
            if (root.getMinWidth() > 0) {
                minWidth = root.getMinWidth();
            }
            if (root.getMinHeight() > 0) {
                minHeight = root.getMinHeight();
            }
            if (root.getMaxWidth() > 0) {
                maxWidth = root.getMaxWidth();
            }
            if (root.getMaxHeight() > 0) {
                maxHeight = root.getMaxHeight();
            }
        }

        SessionUser sessionUser = clientManager.getSessionUser();
        if (sessionUser != null) {
            UserPreferences userPrefs = sessionUser.getUserPreferences();
            Screen screen = Screen.getPrimary();
            Rectangle2D bounds = screen.getVisualBounds();
            // Unsaved position defaults to centring on the primary screen's visual bounds, e.g.
            // bounds 1920 wide and width 900 give x = 510; saved values win when present.
            double x = userPrefs.getSettingAsDouble(applicationName + ".stg.x", (bounds.getWidth() - width) / 2);
            double y = userPrefs.getSettingAsDouble(applicationName + ".stg.y", (bounds.getHeight() - height) / 2);
            double w = userPrefs.getSettingAsDouble(applicationName + ".stg.w", width);
            double h = userPrefs.getSettingAsDouble(applicationName + ".stg.h", height);

            stage.setX(x);
            stage.setY(y);
            stage.setWidth(w);
            stage.setHeight(h);
        }

        // Minimums are always applied; without a session user only these limits are set and JavaFX
        // chooses position and size.
        stage.setMinWidth(minWidth);
        stage.setMinHeight(minHeight);
        // A maximum is applied only when the root declared a positive one.
        if (maxWidth < Double.MAX_VALUE) {
            stage.setMaxWidth(maxWidth);
        }
        if (maxHeight < Double.MAX_VALUE) {
            stage.setMaxHeight(maxHeight);
        }
    }

    private static void startApplicationEditor(final String applicationName,
            final String title,
            final int id,
            final String path) {
        Platform.runLater(() -> {
            try {
                Stage stage = new Stage();
                // The class name adds an "editor" package, e.g. "Orders" gives
                // com.garvitor.apps.orders.editor.OrdersEditorView.
                Object view = Class.forName(path + applicationName.toLowerCase() + ".editor." + applicationName + "EditorView").getConstructor().newInstance();

                editorID = id;
                Scene scene = new Scene(((FXMLView) view).getView());

                stage.setTitle(title);
                // Modality must be set before the stage is shown; JavaFX rejects it afterwards.
                stage.initModality(Modality.APPLICATION_MODAL);
                scene.getStylesheets().add(Themes.getThemeCSS());
                stage.setScene(scene);
                // All editors of one application share a single geometry entry, whatever id is
                // being edited.
                loadStagePreferences(stage, scene, applicationName + ".editor");
                stage.getIcons().add(ResourcesManager.loadResourcePng("edit"));
                stage.show();
                clientManager.addStage(applicationName + ".editor", stage);
                // Closing saves the editor geometry under the ".editor" key, without a version
                // entry.
                stage.setOnCloseRequest(event -> {
                    saveStagePreferences(stage, applicationName + ".editor");
                    clientManager.removeStage(applicationName + ".editor");
                });
            } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                Logger.logError(ex.getMessage());
            }
        });
    }

    /**
     * Public entry point that resolves view classes under CLIENT_APPS.
     */
    public static void startApplication(String applicationName) {
        startApplication(applicationName, CLIENT_APPS);
    }

    public static void startApplicationEditor(String applicationName, String title, int id) {
        startApplicationEditor(applicationName, title, id, CLIENT_APPS);
    }

    public static int getEditorID() {
        return editorID;
    }
}
