package com.garvitor.common.validator;

import com.garvitor.TestProgram;
import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.systemgroups.SystemGroupsPresenter;
import com.garvitor.client.ClientManager;
import com.garvitor.common.javafx.FieldString;

import javafx.scene.control.Button;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.ResultSet;

import static com.garvitor.TestProgram.fx;
import static com.garvitor.TestProgram.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The error balloon (ErrorPopUp) that the Validator shows on a field that breaks its rule. */
class ValidatorTest {

    private static final ClientManager CLIENT = ClientManager.getInstance();

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @Test
    void aDuplicateGroupNameIsRefusedWithAPopUpOnItsField() throws Exception {
        ApplicationStarter.startApplication("SystemGroups");
        waitFor(30, () -> CLIENT.getStage("SystemGroups") != null);
        try {
            fx(() -> {
                SystemGroupsPresenter.getInstance().btnAddClicked();
                return null;
            });
            waitFor(30, () -> CLIENT.getStage("SystemGroups.editor") != null);
            Stage editor = CLIENT.getStage("SystemGroups.editor");
            FieldString name = fx(() -> (FieldString) editor.getScene().lookup("#fieldName"));
            fx(() -> {
                name.setText("Administrators");
                ((Button) editor.getScene().lookup("#btnOk")).fire();
                return null;
            });
            ErrorPopUp popUp = fx(() -> Window.getWindows().stream().filter(w -> w instanceof ErrorPopUp && w.isShowing())
                    .map(ErrorPopUp.class::cast).findFirst().orElse(null));
            assertNotNull(popUp);
            assertEquals("This value already exists.", fx(() -> popUp.messageProperty().get()));
            assertEquals("Error", fx(() -> popUp.titleProperty().get()));
            assertSame(name, fx(popUp::getOwnerNode));
            assertTrue(fx(editor::isShowing));
            try (Connection connection = TestProgram.db();
                 ResultSet rows = connection.createStatement().executeQuery("SELECT COUNT(*) FROM auth_groups WHERE name = 'Administrators'")) {
                rows.next();
                assertEquals(1, rows.getInt(1));
            }
            fx(() -> {
                popUp.hide();
                return null;
            });
        } finally {
            fx(() -> {
                CLIENT.closeAllWindows();
                return null;
            });
        }
    }
}
