package com.garvitor.server.audit;

import com.garvitor.TestProgram;
import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.systemaudit.AuditLog;
import com.garvitor.apps.systemaudit.SystemAuditPresenter;
import com.garvitor.apps.zones.Zone;
import com.garvitor.apps.zones.ZonesClientSide;
import com.garvitor.common.ApplicationSettings;
import com.garvitor.common.networking.ItemBox;
import com.garvitor.start.Settings;
import com.garvitor.start.mainform.MainFormPresenter;

import javafx.scene.control.TableView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * AuditManager writes hash-chained events to the day file, the SystemAudit app lists them
 * (logins, settings changes, edits), and AuditTest's main verifies the day's chain.
 */
class AuditManagerTest {

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    private static Path today() {
        return Path.of("shared/audit", "audit_" + LocalDate.now().format(Settings.DATE_FORMATTER) + ".adt");
    }

    @Test
    void systemAuditListsLoginSettingsChangeAndEditFromTheChainedDayFile() throws Exception {
        // A settings change: the display log level, set to the level it already has.
        String level = ApplicationSettings.getInstance().getAsString("loggingLevelDisplay");
        Path settings = Path.of("settings.cfg");
        String savedSettings = Files.readString(settings);
        try {
            TestProgram.fx(() -> {
                switch (level) {
                    case "INFO" -> MainFormPresenter.getInstance().mnuDisplayInfoClicked();
                    case "WARN" -> MainFormPresenter.getInstance().mnuDisplayWarnClicked();
                    case "ERROR" -> MainFormPresenter.getInstance().mnuDisplayErrorClicked();
                    default -> MainFormPresenter.getInstance().mnuDisplayDebugClicked();
                }
                return null;
            });
        } finally {
            Files.writeString(settings, savedSettings);
        }
        // An edit: a zone created and changed through the Zones application's client side.
        String code = "AU" + UUID.randomUUID().toString().substring(0, 8);
        ItemBox<Zone> added = ZonesClientSide.getInstance().addItem(
                new Zone(List.of("0", "2", code, "audit test", "here", "20", "35", "0")));
        assertEquals("SUCCESS", added.message());
        String id = zoneId(code);
        Zone zone = new Zone(List.of(id, "2", code, "audit test changed", "here", "20", "35", "0"));
        assertEquals("SUCCESS", ZonesClientSide.getInstance().updateItem(zone).message());
        // logEvent writes on its own threads: wait until all three events are in the day file.
        TestProgram.waitFor(10, () -> fileHas("Logging Display level changed to " + level)
                && fileHas("CREATE┋zones┋" + id + "┋Create New┋SUCCESS") && fileHas("UPDATE┋zones┋" + id + "┋Update item┋SUCCESS"));
        assertTrue(AuditManager.verifyIntegrity(today()));

        TestProgram.fxLater(() -> ApplicationStarter.startApplication("SystemAudit"));
        TestProgram.waitFor(20, () -> SystemAuditPresenter.getInstance() != null && auditTable() != null
                && !auditTable().getItems().isEmpty());
        try {
            List<String> rows = TestProgram.fx(() -> {
                List<String> list = new ArrayList<>();
                for (Object item : auditTable().getItems()) {
                    AuditLog log = (AuditLog) item;
                    list.add(String.join("|", log.getUser(), log.getType(), log.getTable(), log.getDataIds(), log.getDescription()));
                }
                return list;
            });
            assertTrue(rows.stream().anyMatch(r -> r.startsWith("admin|LOGIN|auth_users|") && r.endsWith("|User login")), rows.toString());
            assertTrue(rows.contains("admin|CONFIGURATION_UPDATE|Logging Display||Logging Display level changed to " + level), rows.toString());
            assertTrue(rows.contains("admin|CREATE|zones|" + id + "|Create New"), rows.toString());
            assertTrue(rows.contains("admin|UPDATE|zones|" + id + "|Update item"), rows.toString());
        } finally {
            TestProgram.fx(() -> {
                SystemAuditPresenter.getInstance().btnCloseClicked();
                return null;
            });
        }
    }

    @Test
    void changedLineBreaksTheChain() throws Exception {
        Path copy = Files.createTempFile(Path.of("temp"), "audit-", ".adt");
        List<String> lines = new ArrayList<>(Files.readAllLines(today()));
        assertTrue(AuditManager.verifyIntegrity(today()));
        String[] parts = lines.get(0).split("┋");
        parts[6] = parts[6] + "!"; // the description
        lines.set(0, String.join("┋", parts));
        Files.write(copy, lines);

        assertFalse(AuditManager.verifyIntegrity(copy));
    }

    /**
     * AuditTest's main shuts the audit writer down, which would end auditing for the shared program, so it
     * runs in a child JVM, in a folder holding a copy of the day's chain.
     */
    @Test
    void auditTestMainVerifiesTheDaysChain() throws Exception {
        Path folder = Files.createTempDirectory(Path.of("temp"), "audittest-");
        Files.createDirectories(folder.resolve("shared/audit"));
        Files.copy(today(), folder.resolve(today()));
        Files.copy(Path.of("settings.cfg"), folder.resolve("settings.cfg")); // run, like the program, in its working folder
        Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), AuditTest.class.getName())
                .directory(folder.toFile()).redirectErrorStream(true)
                .redirectOutput(folder.resolve("output.txt").toFile()).start();
        try {
            assertTrue(child.waitFor(60, TimeUnit.SECONDS), "AuditTest did not end");
        } finally {
            child.destroyForcibly();
        }

        String output = Files.readString(folder.resolve("output.txt"));
        assertTrue(output.contains("Log Integrity Valid: true"), output);
    }

    private static String zoneId(String code) throws Exception {
        try (var connection = TestProgram.db();
                var statement = connection.prepareStatement("SELECT id FROM zones WHERE code = ?")) {
            statement.setString(1, code);
            var result = statement.executeQuery();
            result.next();
            return result.getString(1);
        }
    }

    private static boolean fileHas(String text) {
        try {
            return Files.readString(today()).contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static TableView<Object> auditTable() {
        try {
            return TestProgram.fx(() -> {
                var stage = com.garvitor.client.ClientManager.getInstance().getStage("SystemAudit");
                return stage == null || stage.getScene() == null ? null
                        : (TableView<Object>) stage.getScene().getRoot().lookup(".table-view");
            });
        } catch (Exception e) {
            return null;
        }
    }
}
