package com.garvitor.server.database;

import com.garvitor.TestProgram;
import com.garvitor.common.javafx.MultiSelectString;
import com.garvitor.start.mainform.MainFormPresenter;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Administrator > Db Backup and Backup tables write their dumps where the code writes them, and a
 * full dump comes back through the code's own restore path (prepareForRestore, restoreBackup).
 */
class DatabaseFileManagerTest {

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @Test
    void dbBackupWritesAFullDumpThatRestoreBringsBack() throws Exception {
        String code = "BK" + UUID.randomUUID().toString().substring(0, 8);
        update("INSERT INTO zones (owner, code, description, location) VALUES (2, ?, 'backup test', 'here')", code);

        TestProgram.fxLater(() -> MainFormPresenter.getInstance().mnuDbBackupClicked());
        String text = TestProgram.answer("Backup successful", ButtonBar.ButtonData.OK_DONE);

        assertTrue(text.startsWith("Stored as: ./backups/DBdump_"), text);
        Path dump = Path.of(text.substring("Stored as: ".length()));
        assertTrue(DatabaseFileManager.verifyBackup(dump));
        update("DELETE FROM zones WHERE code = ?", code);
        assertEquals(0, count(code));

        Path clean = DatabaseFileManager.prepareForRestore(dump);
        assertTrue(DatabaseFileManager.restoreBackup(Database.getInstance().getConnectionConfig(), clean));

        assertEquals(1, count(code));
        update("DELETE FROM zones WHERE code = ?", code);
    }

    @Test
    void restoreOfABrokenDumpReportsFailure() throws Exception {
        Path broken = Files.createTempFile(Path.of("temp"), "broken-", ".sql");
        Files.writeString(broken, "THIS IS NOT SQL;\n");

        assertFalse(DatabaseFileManager.restoreBackup(Database.getInstance().getConnectionConfig(), broken));
    }

    @Test
    void backupTablesDumpsTheChosenTables() throws Exception {
        TestProgram.fxLater(() -> MainFormPresenter.getInstance().mnuBackupTablesClicked());
        Stage dialog = waitForStage("Select tables to export");
        TestProgram.fx(() -> {
            ((MultiSelectString) find(dialog, MultiSelectString.class)).setSelectedItemsString(List.of("zones", "scheduled_tasks"));
            okButton(dialog).fire();
            return null;
        });

        String text = TestProgram.answer("Backup successful", ButtonBar.ButtonData.OK_DONE);

        String name = text.substring("Stored as: ".length());
        assertTrue(name.startsWith(TestProgram.DB + "_zones_scheduled_tasks_") || name.startsWith(TestProgram.DB + "_scheduled_tasks_zones_"), name);
        String sql = Files.readString(Path.of("backups", name));
        assertTrue(sql.contains("CREATE TABLE `zones`"));
        assertTrue(sql.contains("CREATE TABLE `scheduled_tasks`"));
        assertFalse(sql.contains("CREATE TABLE `auth_users`"));
    }

    @Test
    void backupTablesWithNothingChosenShowsAnError() throws Exception {
        TestProgram.fxLater(() -> MainFormPresenter.getInstance().mnuBackupTablesClicked());
        Stage dialog = waitForStage("Select tables to export");
        TestProgram.fx(() -> {
            okButton(dialog).fire();
            return null;
        });

        assertEquals("No tables selected for backup", TestProgram.answer("Error creating backup", ButtonBar.ButtonData.OK_DONE));
    }

    private static Stage waitForStage(String title) throws Exception {
        TestProgram.waitFor(20, () -> {
            try {
                return TestProgram.stage(title) != null;
            } catch (Exception e) {
                return false;
            }
        });
        return TestProgram.stage(title);
    }

    private static Node find(Stage stage, Class<?> type) {
        return stage.getScene().getRoot().lookupAll("*").stream().filter(type::isInstance).findFirst().orElseThrow();
    }

    private static Button okButton(Stage stage) {
        return stage.getScene().getRoot().lookupAll(".button").stream()
                .filter(node -> node instanceof Button button && button.isDefaultButton())
                .map(Button.class::cast).findFirst().orElseThrow();
    }

    private static void update(String sql, String value) throws Exception {
        try (Connection connection = TestProgram.db(); PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, value);
            statement.executeUpdate();
        }
    }

    private static int count(String code) throws Exception {
        try (Connection connection = TestProgram.db();
                PreparedStatement statement = connection.prepareStatement("SELECT COUNT(*) FROM zones WHERE code = ?")) {
            statement.setString(1, code);
            ResultSet result = statement.executeQuery();
            result.next();
            return result.getInt(1);
        }
    }
}
