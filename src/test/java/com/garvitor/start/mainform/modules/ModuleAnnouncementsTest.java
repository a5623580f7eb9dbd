package com.garvitor.start.mainform.modules;

import com.garvitor.TestProgram;
import com.garvitor.client.ClientManager;
import com.garvitor.common.javafx.FieldText;
import com.garvitor.common.javafx.UserAnnouncement;
import com.garvitor.start.mainform.MainFormPresenter;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Announcements bay of the main window: a new announcement from the bay's header button is listed
 * for every user of the entity, its sender alone gets a delete button and deletes it, and a
 * "╬Changed:Announcements" push from the server makes the bay fetch again.
 */
class ModuleAnnouncementsTest {

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    private static Node main(String id) {
        return ClientManager.getInstance().getMainStage().getScene().lookup("#" + id);
    }

    private static UserAnnouncement card(String content) {
        try {
            return TestProgram.fx(() -> ((VBox) main("announcementsBay")).getChildren().stream()
                    .filter(UserAnnouncement.class::isInstance).map(UserAnnouncement.class::cast)
                    .filter(a -> TestProgram.shows(a, content)).findFirst().orElse(null));
        } catch (Exception e) {
            return null;
        }
    }

    /** Runs the action and waits until the bay has been drawn anew (a marker put in it is gone). */
    private static void refetched(Runnable action) throws Exception {
        Label marker = new Label("marker");
        TestProgram.fx(() -> ((VBox) main("announcementsBay")).getChildren().add(marker));
        action.run();
        TestProgram.waitFor(20, () -> marker.getParent() == null);
    }

    private static Button deleteButton(UserAnnouncement card) throws Exception {
        return TestProgram.fx(() -> (Button) card.lookup(".button"));
    }

    private static int stored(String content) throws Exception {
        try (Connection connection = TestProgram.db();
             PreparedStatement statement = connection.prepareStatement("SELECT COUNT(*) FROM announcements WHERE content = ?")) {
            statement.setString(1, content);
            ResultSet rows = statement.executeQuery();
            rows.next();
            return rows.getInt(1);
        }
    }

    @Test
    void aNewAnnouncementIsListedForEveryUserAndItsSenderDeletesIt() throws Exception {
        String content = "Announcement " + System.nanoTime();
        String readerName = "annr" + System.nanoTime() % 100000;
        TestProgram.createEmployeeUser(readerName, "pass" + readerName);

        // the bay's "New Announcement" header button opens the editor
        TestProgram.fxLater(() -> ((HBox) ((TitledPane) main("announcementsTitledPane")).getGraphic()).getChildren().stream()
                .filter(Button.class::isInstance).map(Button.class::cast).findFirst().orElseThrow().fire());
        TestProgram.waitFor(20, () -> ClientManager.getInstance().getStage("Announcements.editor") != null);
        Stage editor = ClientManager.getInstance().getStage("Announcements.editor");
        TestProgram.fx(() -> {
            ((FieldText) editor.getScene().lookup("#fieldContent")).setValue(content);
            ((Button) editor.getScene().lookup("#btnOk")).fire();
            return null;
        });
        TestProgram.waitFor(20, () -> card(content) != null);
        assertEquals(1, stored(content));
        if (TestProgram.dialog("Announcement sent!") != null) {
            TestProgram.answer("Announcement sent!", ButtonBar.ButtonData.OK_DONE);
        }
        assertNotNull(deleteButton(card(content)), "the sender may delete it");

        try {
            // another user of the entity sees it, with the sender's name and no delete button
            TestProgram.relogin(readerName, "pass" + readerName);
            TestProgram.waitFor(20, () -> card(content) != null);
            assertNull(deleteButton(card(content)));
            assertTrue(TestProgram.fx(() -> TestProgram.shows(card(content), "Admin")));
        } finally {
            TestProgram.relogin(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
        }

        // the sender deletes it: gone from the bay and from the database
        TestProgram.waitFor(20, () -> card(content) != null);
        Button delete = deleteButton(card(content));
        TestProgram.fx(() -> {
            delete.fire();
            return null;
        });
        assertNull(card(content));
        TestProgram.waitFor(10, () -> {
            try {
                return stored(content) == 0;
            } catch (Exception e) {
                return false;
            }
        });
        // fetched again, the bay does not bring it back
        refetched(() -> TestProgram.fxLater(() -> MainFormPresenter.getInstance().refreshAnnouncementsModule()));
        assertNull(card(content));
    }

    @Test
    void theBayFetchesAgainWhenTheServerReportsChangedAnnouncements() throws Exception {
        String content = "Pushed " + System.nanoTime();
        // another client adds an announcement of entity COMMON
        try (Connection connection = TestProgram.db();
             PreparedStatement statement = connection.prepareStatement(
                     "INSERT INTO announcements (owner, sender, content, send) VALUES (2, 1, ?, NOW())")) {
            statement.setString(1, content);
            statement.executeUpdate();
        }
        assertNull(card(content));

        refetched(() -> ClientManager.getInstance().handleMessage("\u256cChanged:Announcements"));
        assertNotNull(card(content));
    }
}
