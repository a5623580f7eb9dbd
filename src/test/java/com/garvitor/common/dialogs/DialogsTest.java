package com.garvitor.common.dialogs;

import com.garvitor.TestProgram;
import com.garvitor.apps.ApplicationStarter;
import com.garvitor.client.ClientManager;
import com.garvitor.common.ApplicationSettings;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static com.garvitor.TestProgram.fx;
import static com.garvitor.TestProgram.fxLater;
import static com.garvitor.TestProgram.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Dialogs opened by their real callers: the confirmation of Settings and the help of a table
 * application. The error dialog at start-up is in start.mainform.MainFormExitTest (it needs a
 * program that fails to start).
 */
class DialogsTest {

    private static final ClientManager CLIENT = ClientManager.getInstance();

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @Test
    void declinedConfirmationKeepsTheChangedSettingsUnsaved() throws Exception {
        String cfgBefore = Files.readString(Path.of("settings.cfg"));
        int lines = ApplicationSettings.getInstance().getAsInt("loggingDisplayLines");
        ApplicationStarter.startApplication("Settings");
        waitFor(20, () -> CLIENT.getStage("Settings") != null);
        Stage stage = CLIENT.getStage("Settings");
        try {
            fx(() -> {
                displayLines(stage.getScene().getRoot()).setText(String.valueOf(lines + 1));
                return null;
            });
            fxLater(() -> ((Button) stage.getScene().lookup("#btnOk")).fire());
            assertEquals("Are you sure you want to continue?",
                    TestProgram.answer("Application will restart to apply new settings", ButtonBar.ButtonData.CANCEL_CLOSE));
            waitFor(10, () -> TestProgram.dialog("Application will restart to apply new settings") == null);
            assertTrue(fx(stage::isShowing));
            assertEquals(cfgBefore, Files.readString(Path.of("settings.cfg")));
            assertEquals(lines, ApplicationSettings.getInstance().getAsInt("loggingDisplayLines"));
        } finally {
            fx(() -> {
                ((Button) stage.getScene().lookup("#btnCancel")).fire();
                return null;
            });
        }
    }

    @Test
    void helpButtonOfATableApplicationShowsItsTitleVersionAndDescription() throws Exception {
        ApplicationStarter.startApplication("Contacts");
        waitFor(30, () -> CLIENT.getStage("Contacts") != null);
        Stage stage = CLIENT.getStage("Contacts");
        try {
            fxLater(() -> ((Button) stage.getScene().lookup("#btnHelp")).fire());
            assertEquals("Contacts Application", TestProgram.answer("Contacts v.0.5", ButtonBar.ButtonData.OK_DONE));
        } finally {
            fx(() -> {
                CLIENT.closeAllWindows();
                return null;
            });
        }
    }

    /** The Settings row labelled "Display Lines": its text field. */
    private static TextField displayLines(Node node) {
        if (node instanceof HBox row && row.getChildren().size() == 2 && row.getChildren().getFirst() instanceof Label label
                && label.getText().equals("Display Lines")) {
            return (TextField) row.getChildren().get(1);
        }
        if (node instanceof Parent parent) {
            for (Node child : parent.getChildrenUnmodifiable()) {
                TextField found = displayLines(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
