package com.garvitor.apps.messages;

import com.garvitor.TestProgram;
import com.garvitor.client.ClientManager;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.FieldText;
import com.garvitor.common.javafx.ListString;
import com.garvitor.common.javafx.MultiSelectString;
import com.garvitor.common.javafx.UserMessage;

import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Messages from the program's start: the administrator opens Messages from the menu and writes to
 * another employee; that employee, logged in, finds it in the sidebar's Messages bay and
 * acknowledges it; back as the administrator, the sender's list shows it as outgoing.
 */
class MessagesTest {

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    private static List<UserMessage> bayMessages() throws Exception {
        return TestProgram.fx(() -> ((VBox) ClientManager.getInstance().getMainStage().getScene().lookup("#messagesBay"))
                .getChildren().stream().filter(UserMessage.class::isInstance).map(UserMessage.class::cast).toList());
    }

    private static UserMessage bayMessage(String title) throws Exception {
        return TestProgram.fx(() -> bayMessages().stream().filter(m -> TestProgram.shows(m, title)).findFirst().orElse(null));
    }

    private static int acknowledged(int messageId, int employeeId) throws Exception {
        try (Connection connection = TestProgram.db();
             PreparedStatement statement = connection.prepareStatement(
                     "SELECT acknowledge FROM messages_recipients WHERE messageId = ? AND employeeId = ?")) {
            statement.setInt(1, messageId);
            statement.setInt(2, employeeId);
            ResultSet rows = statement.executeQuery();
            return rows.next() ? rows.getInt(1) : -1;
        }
    }

    private static int messageId(String title) throws Exception {
        try (Connection connection = TestProgram.db();
             PreparedStatement statement = connection.prepareStatement("SELECT id FROM messages WHERE title = ?")) {
            statement.setString(1, title);
            ResultSet rows = statement.executeQuery();
            return rows.next() ? rows.getInt(1) : -1;
        }
    }

    /** Opens Messages from the menu; gives back its window. */
    private static Stage openMessages() throws Exception {
        TestProgram.menu("Messages");
        TestProgram.waitFor(20, () -> ClientManager.getInstance().getStage("Messages") != null);
        Stage stage = ClientManager.getInstance().getStage("Messages");
        TestProgram.waitFor(20, stage::isShowing);
        return stage;
    }

    /** The row of that message in the window's list, once the list has loaded it. */
    @SuppressWarnings("unchecked")
    private static Message listed(Stage stage, int id) throws Exception {
        TableView<Message> table = (TableView<Message>) stage.getScene().lookup("#table");
        TestProgram.waitFor(20, () -> row(table, id) != null);
        return row(table, id);
    }

    private static Message row(TableView<Message> table, int id) {
        try {
            return TestProgram.fx(() -> table.getItems().stream().filter(m -> m.getId() == id).findFirst().orElse(null));
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    void aMessageReachesTheRecipientsBayIsAcknowledgedAndStaysInTheSendersList() throws Exception {
        String recipientName = "msgr" + System.nanoTime() % 100000;
        int recipientId = TestProgram.createEmployeeUser(recipientName, "pass" + recipientName);
        String recipient = recipientName + "\u27a4" + recipientId;
        String title = "Hello " + recipientName;

        try {
            // the administrator writes from the Messages window's Add
            Stage window = openMessages();
            TestProgram.fxLater(() -> ((Button) window.getScene().lookup("#btnAdd")).fire());
            TestProgram.waitFor(20, () -> ClientManager.getInstance().getStage("Messages.editor") != null);
            Stage editor = ClientManager.getInstance().getStage("Messages.editor");
            MultiSelectString recipients = (MultiSelectString) editor.getScene().lookup("#fieldRecipients");
            TestProgram.waitFor(20, () -> recipients.getItems().contains(recipient));
            TestProgram.fx(() -> {
                recipients.setValue(recipient);
                ((ListString) editor.getScene().lookup("#fieldType")).setValue("Message");
                ((FieldString) editor.getScene().lookup("#fieldTitle")).setValue(title);
                ((FieldText) editor.getScene().lookup("#fieldContent")).setValue("Please read this.");
                ((Button) editor.getScene().lookup("#btnOk")).fire();
                return null;
            });
            TestProgram.waitFor(20, () -> !editor.isShowing());
            TestProgram.waitFor(20, () -> {
                try {
                    return messageId(title) > 0;
                } catch (Exception e) {
                    return false;
                }
            });
            int id = messageId(title);
            assertEquals(0, acknowledged(id, recipientId));

            // the recipient's Messages bay lists it; acknowledging takes it away
            TestProgram.relogin(recipientName, "pass" + recipientName);
            TestProgram.waitFor(20, () -> {
                try {
                    return bayMessage(title) != null;
                } catch (Exception e) {
                    return false;
                }
            });
            UserMessage card = bayMessage(title);
            assertTrue(TestProgram.fx(() -> TestProgram.shows(card, "Admin")), "sender shown");
            TestProgram.fx(() -> {
                ((Button) card.lookup(".button")).fire();
                return null;
            });
            TestProgram.waitFor(20, () -> {
                try {
                    return acknowledged(id, recipientId) == 1;
                } catch (Exception e) {
                    return false;
                }
            });
            assertNull(bayMessage(title));
            // the recipient's own list shows it as read
            assertEquals("mailopen", listed(openMessages(), id).getStatus());
        } finally {
            TestProgram.relogin(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
        }

        // the sender's list shows it as outgoing, to the recipient
        Message sent = listed(openMessages(), messageId(title));
        assertEquals("outgoing", sent.getStatus());
        assertEquals(recipient, sent.getRecipients());
        assertEquals("Admin\u27a41", sent.getSender());
    }
}
