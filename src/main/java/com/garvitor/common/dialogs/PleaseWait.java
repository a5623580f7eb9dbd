/*
 * Shows one shared, undecorated, application-modal "Please Wait..." window with a logo on a
 * gradient background. The private constructor runs once, when the class initialises, and posts
 * the window's construction to the JavaFX thread, so the JavaFX toolkit must already be running.
 * show() and hide() post their work to that same thread, and posted tasks run in order, so the
 * stage always exists before either one touches it. Each show() starts a fresh 30-second timer
 * that hides the window if nobody has hidden it first.
 */
package com.garvitor.common.dialogs;

import com.garvitor.common.jutils.ResourcesManager;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public class PleaseWait {
    private static Stage pleaseWaitStage;
    private static PauseTransition autoHide;

    // Constructor to initialize the stage
    private PleaseWait() {
        // Ensure the stage creation happens on the JavaFX Application Thread
        Platform.runLater(() -> {
            // The stage is assigned inside the posted task, so it stays null until that task runs;
            // code outside Platform.runLater must not touch it.
            pleaseWaitStage = new Stage();
            pleaseWaitStage.getIcons().add(ResourcesManager.loadResourcePng("logo"));
            pleaseWaitStage.initStyle(StageStyle.UNDECORATED);
            pleaseWaitStage.initModality(Modality.APPLICATION_MODAL);
            VBox root = new VBox(25);
            root.setAlignment(Pos.CENTER);
            // Double.NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the VBox keeps its preferred
            // size and the BorderPane centres it in the 500x350 window.
            root.setMaxWidth(Double.NEGATIVE_INFINITY);
            root.setMaxHeight(Double.NEGATIVE_INFINITY);

            // Load the logo image
            Image image = ResourcesManager.loadResourcePng("logo");
            Label logo = new Label("", new ImageView(image));
            Label wait = new Label("Please Wait...");
            wait.setStyle("-fx-text-fill: white; -fx-effect: dropshadow( gaussian , rgba(255,255,255,0.65) , 4,0,0,1 ); -fx-font: 16px \"Helvetica\"; -fx-font-weight: bold; ");
            root.getChildren().addAll(logo, wait);

            BorderPane pane = new BorderPane(root);
            pane.setStyle(" -fx-background-color: linear-gradient(#60B5F2 0%, #0A4D7C 100%);");

            Scene scene = new Scene(pane);
            pleaseWaitStage.setWidth(500);
            pleaseWaitStage.setHeight(350);
            pleaseWaitStage.setScene(scene);
        });
    }

    // Singleton instance
    private static PleaseWait instance = new PleaseWait();

    // Method to show the "Please Wait" message
    public static void show() {
        Platform.runLater(() -> {
            pleaseWaitStage.show();

            // Set up a timer to hide the dialog after 30 seconds
            if (autoHide != null) {
                // Stopping the previous timer means only the latest show() counts: a second call
                // 20 seconds after the first keeps the window up for a full 30 seconds more.
                autoHide.stop();
            }
            autoHide = new PauseTransition(Duration.seconds(30));
            autoHide.setOnFinished(event -> {
                // The isShowing check makes the timer do nothing if hide() already closed the
                // window.
                if (pleaseWaitStage.isShowing()) {
                    hide();
                }
            });
            autoHide.play();
        });
    }

    // Method to hide the "Please Wait" message
    public static void hide() {
        // Posting the hide keeps it in order with any show() that is still queued.
        Platform.runLater(() -> pleaseWaitStage.hide());
    }
}
