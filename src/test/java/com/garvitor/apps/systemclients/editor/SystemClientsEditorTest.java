package com.garvitor.apps.systemclients.editor;

import com.garvitor.TestProgram;
import com.garvitor.apps.EditorsTest;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.MultiSelectString;

import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The Clients editor only edits (clients register themselves): this machine's client gets its
 * entities through OK, and Cancel leaves the row alone.
 */
class SystemClientsEditorTest {

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @Test
    void okSavesEntitiesAndCancelLeavesTheClient() throws Exception {
        EditorsTest.openApplication("SystemClients");
        TestProgram.waitFor(20, () -> EditorsTest.listItem("SystemClients", "owner", 2) != null);
        int id = EditorsTest.listItem("SystemClients", "owner", 2).getId();
        Object entitiesBefore = EditorsTest.dbValue("auth_clients", id, "entities");
        try {
            Stage editor = EditorsTest.openEditEditor("SystemClients", EditorsTest.listItem("SystemClients", "id", id));
            String entity = TestProgram.fx(() -> ((MultiSelectString) editor.getScene().lookup("#fieldEntities")).getItems().getFirst());
            EditorsTest.fill(editor, EditorsTest.fields("fieldEntities", entity));
            EditorsTest.press(editor, "#btnOk");
            EditorsTest.waitClosed("SystemClients");
            String key = entity.substring(entity.indexOf('➤') + 1);
            TestProgram.waitFor(20, () -> key.equals(EditorsTest.dbValue("auth_clients", id, "entities")));

            Object active = EditorsTest.dbValue("auth_clients", id, "active");
            TableClass item = EditorsTest.listItem("SystemClients", "id", id);
            Stage again = EditorsTest.openEditEditor("SystemClients", item);
            EditorsTest.fill(again, EditorsTest.fields("fieldActive", !(Boolean) active));
            EditorsTest.press(again, "#btnCancel");
            EditorsTest.waitClosed("SystemClients");
            assertEquals(active, EditorsTest.dbValue("auth_clients", id, "active"));
            assertEquals(key, EditorsTest.dbValue("auth_clients", id, "entities"));
        } finally {
            EditorsTest.closeApplication("SystemClients");
            try (Connection db = TestProgram.db();
                    PreparedStatement update = db.prepareStatement("UPDATE auth_clients SET entities = ? WHERE id = ?")) {
                update.setObject(1, entitiesBefore);
                update.setInt(2, id);
                update.executeUpdate();
            }
        }
    }
}
