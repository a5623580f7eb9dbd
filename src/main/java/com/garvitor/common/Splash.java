/*
 * JavaFX preloader that shows a borderless 500 by 350 splash window with the app icon, logo,
 * progress bar and wait label while the application loads. It hides that window once the
 * application is about to start.
 */
package com.garvitor.common;

import com.garvitor.common.jutils.ResourcesManager;
import com.garvitor.start.Starter;

import javafx.application.Preloader;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class Splash extends Preloader {

    // Preloader's stage
    private Stage preloaderStage;

    @Override
    public void start(final Stage primaryStage) throws Exception
    {
        //remove title bar
        primaryStage.initStyle(StageStyle.UNDECORATED);
        primaryStage.getIcons().add(
            ResourcesManager.loadResourcePng("app-icon")
        );
        // Preloader
        preloaderStage = primaryStage;

        final VBox loading = new VBox(25);
        loading.setAlignment(Pos.CENTER);
        // NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the box is capped at its preferred size
        // and the BorderPane centers it instead of stretching it.
        loading.setMaxWidth(Double.NEGATIVE_INFINITY);
        loading.setMaxHeight(Double.NEGATIVE_INFINITY);
        final Image image = ResourcesManager.loadResourcePng("logo");
        final Label logo = new Label("",new ImageView(image));
        loading.getChildren().add(logo);
        // No progress value is ever set, so the bar stays indeterminate and animates instead of
        // tracking load progress.
        final ProgressBar progressBar=new ProgressBar();
        progressBar.setPrefWidth(200);
        progressBar.setPrefHeight(20);
        loading.getChildren().add(progressBar);
        final Label wait = new Label("Please Wait...");
        wait.setStyle("-fx-text-fill: white; -fx-effect: dropshadow( gaussian , rgba(255,255,255,0.65) , 4,0,0,1 ); -fx-font: 16px \"Helvetica\"; -fx-font-weight: bold; ");
        loading.getChildren().add(wait);

        final BorderPane root = new BorderPane ( loading );
        // The colour theme depends on the run mode: client runs get a blue gradient and accent,
        // and all other runs get a red one.
        if (Starter.isClient()) {
            progressBar.setStyle("-fx-accent: #0A4D7C;");
            root.setStyle(" -fx-background-color: linear-gradient(#60B5F2 0%, #0A4D7C 100%);");
        } else {
            progressBar.setStyle("-fx-accent: #7C0B20;");
            root.setStyle(" -fx-background-color: linear-gradient(#F2607B 0%, #7C0B20 100%);");
        }

        final Scene scene = new Scene( root );

         primaryStage.setWidth( 500 );
         primaryStage.setHeight( 350 );

        primaryStage.setScene( scene );
        primaryStage.show();
    }

    /**
     * Only BEFORE_START is acted on. It arrives after the application's init and just before its
     * start, so the splash covers init. preloaderStage must already have been set by start.
     */
    @Override
    public void handleStateChangeNotification ( final Preloader.StateChangeNotification stateChangeNotification )
    {
        // Close the Preloader's stage just before the application starts
        if ( stateChangeNotification.getType () == Preloader.StateChangeNotification.Type.BEFORE_START )
        {
            preloaderStage.hide ();
        }
    }
}
