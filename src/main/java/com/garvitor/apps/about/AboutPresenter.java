/*
 * Controller for the About window. On load it shows the logo and fills read-only fields with Java,
 * JavaFX, OS, memory and processor figures, read once from system properties, the OS management
 * bean and the JVM runtime. Closing the window by the title bar or by the cancel button first
 * saves the stage preferences under the "About" key.
 */
package com.garvitor.apps.about;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.common.jutils.ResourcesManager;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class AboutPresenter implements Initializable {

    private ResourceBundle resources;

    @FXML
    AnchorPane root;
    @FXML
    TextField txtFldJavaVersion;
    @FXML
    TextField txtFldJavaFXVersion;
    @FXML
    TextField txtFldOS;
    @FXML
    TextField txtFldTotalSystemMemory;
    @FXML
    TextField txtFldFreeSystemMemory;
    @FXML
    TextField txtFldJVMMaximum;
    @FXML
    TextField txtFldJVMHeap;
    @FXML
    TextField txtFldJVMFreeHeap;
    @FXML
    TextField txtFldProcessorsNumber;
    @FXML
    Button btnCancel;
    @FXML
    Label imageView;

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        this.resources = resources;

        Image image = ResourcesManager.loadResourcePng("logo");
        // The logo is set as the Label's graphic, so the Label serves as the image holder.
        imageView.setGraphic(new ImageView(image));

        refresh();

        // The scene is not yet attached to the root while initialize runs, so the close handler is
        // installed later on the FX thread; if the scene is still null then, no handler is set.
        Platform.runLater(() -> {
            Scene scene = root.getScene();

            if (scene != null) {
                Stage stage = (Stage) scene.getWindow();

                // Stage preferences are saved before the window closes, matching what the cancel
                // button does.
                stage.setOnCloseRequest((WindowEvent event) -> {
                    ApplicationStarter.saveStagePreferences(stage, "About");
                    stage.close();
                });
            }
        });

    }

    public void btnCancelClicked() {

        // Saves preferences under the same "About" key as the close handler, then hides the
        // window.
        ApplicationStarter.saveStagePreferences((Stage) this.btnCancel.getScene().getWindow(), "About");
        this.btnCancel.getScene().getWindow().hide();
    }

    public void refresh() {

        String javaVersion = System.getProperty("java.runtime.version");
        String javaFXVersion = System.getProperty("javafx.runtime.version");

        String os = System.getProperty("os.name") + ", " + System.getProperty("os.version") + ", " + System.getProperty("os.arch");

        // The cast to the com.sun.management variant exposes physical memory totals that the
        // standard interface lacks.
        OperatingSystemMXBean osBean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        // Integer division truncates to whole megabytes, e.g. 17,179,869,184 bytes gives 16384 MB.
        String totalSystemMemory = (osBean.getTotalMemorySize() / (1024 * 1024)) + " MB";
        String freeSystemMemory = (osBean.getFreeMemorySize() / (1024 * 1024)) + " MB";

        Runtime runtime = Runtime.getRuntime();

        // maxMemory is the heap ceiling, totalMemory the heap currently reserved, and freeMemory
        // the unused part of that reserved heap.
        String jvmMaximum = (runtime.maxMemory() / (1024 * 1024)) + " MB";
        String jvmHeap = (runtime.totalMemory() / (1024 * 1024)) + " MB";
        String jvmFreeHeap = (runtime.freeMemory() / (1024 * 1024)) + " MB";

        // Figures are read only at call time; calling refresh again updates the fields with
        // current values.
        String processorsNumber = "" + runtime.availableProcessors();

        txtFldJavaVersion.setText(javaVersion);
        txtFldJavaFXVersion.setText(javaFXVersion);
        txtFldOS.setText(os);
        txtFldTotalSystemMemory.setText(totalSystemMemory);
        txtFldFreeSystemMemory.setText(freeSystemMemory);
        txtFldJVMMaximum.setText(jvmMaximum);
        txtFldJVMHeap.setText(jvmHeap);
        txtFldJVMFreeHeap.setText(jvmFreeHeap);
        txtFldProcessorsNumber.setText(processorsNumber);

    }
}
