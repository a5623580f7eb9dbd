package com.garvitor.server.taskscheduler;

import com.garvitor.TestProgram;
import com.garvitor.server.database.DatabaseFileManager;
import com.garvitor.start.mainform.MainFormPresenter;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The scheduler runs the tasks ComponentManager.registerTasks registers, keeps their rows in
 * scheduled_tasks, and Administrator > Scheduled Tasks lists them and runs one now.
 */
class TaskSchedulerTest {

    private static final String BACKUP = "Hourly db backup";
    private static final String PENDING_RUNNER = "Running pending tasks";
    private static final String NICE_DAY = "Have A Nice Day";

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @Test
    void registeredTasksKeepStatusAndLastRunInTheDatabase() throws Exception {
        assertEquals(List.of(NICE_DAY, BACKUP, PENDING_RUNNER),
                rows("SELECT task_action_name FROM scheduled_tasks WHERE task_action_name IN (?, ?, ?) ORDER BY 1",
                        BACKUP, NICE_DAY, PENDING_RUNNER));
        // Have A Nice Day fires every 5 s: each run stores IDLE and a newer last run.
        Timestamp first = lastRun(NICE_DAY);
        TestProgram.waitFor(20, () -> {
            Timestamp now = lastRun(NICE_DAY);
            return now != null && (first == null || now.after(first));
        });
        TestProgram.waitFor(10, () -> "0".equals(status(NICE_DAY)));
        List<String> row = TaskScheduler.getInstance().getRegistered().stream()
                .filter(r -> r.get(0).equals(NICE_DAY)).findFirst().orElseThrow();
        assertEquals("0/5 * * * * ? *", row.get(1));
        assertFalse(row.get(2).isEmpty());
    }

    @Test
    void scheduledTasksDialogListsTasksAndRunNowWritesTheHourlyDump() throws Exception {
        Instant before = Instant.now().minusSeconds(1);
        TestProgram.fxLater(() -> MainFormPresenter.getInstance().mnuScheduledTasksClicked());
        TestProgram.waitFor(20, () -> stage("Scheduled Tasks") != null);
        Stage stage = stage("Scheduled Tasks");
        try {
            @SuppressWarnings("unchecked")
            TableView<Object> table = (TableView<Object>) TestProgram.lookup(stage.getScene().getRoot(), ".table-view");
            TestProgram.waitFor(20, () -> cellCount(table) == 3);
            List<String> names = TestProgram.fx(() -> {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < table.getItems().size(); i++) {
                    list.add((String) table.getColumns().get(0).getCellData(i));
                }
                return list;
            });
            assertEquals(List.of(NICE_DAY, BACKUP, PENDING_RUNNER), names.stream().sorted().toList());
            int row = names.indexOf(BACKUP);
            assertEquals("0 0 * * * ? *", TestProgram.fx(() -> table.getColumns().get(1).getCellData(row)));
            assertEquals("IDLE", TestProgram.fx(() -> table.getColumns().get(4).getCellData(row)));

            TestProgram.waitFor(10, () -> runButton(table, row) != null);
            TestProgram.fx(() -> {
                runButton(table, row).fire();
                return null;
            });

            // DBBackupTask's dump lands in shared/db_backups and passes the code's own check.
            TestProgram.waitFor(60, () -> newestDump(before) != null
                    && DatabaseFileManager.verifyBackup(newestDump(before)));
        } finally {
            TestProgram.fx(() -> {
                stage.hide();
                return null;
            });
        }
    }

    @Test
    void failingRunGoesPendingAndThePendingRunnerRetriesIt() throws Exception {
        String name = "Test failing once " + UUID.randomUUID();
        AtomicInteger runs = new AtomicInteger();
        // A yearly task with runMissed, never run before: register runs it at once, as start does at start-up.
        ScheduledTask task = new ScheduledTask("0 0 0 1 1 ? *", name, true) {
            @Override
            public void execute() throws Exception {
                if (runs.incrementAndGet() == 1) {
                    throw new Exception("first run fails");
                }
            }
        };
        try {
            TaskScheduler.getInstance().register(task);
            assertEquals(1, runs.get());
            assertEquals("2", status(name));
            assertEquals(null, lastRun(name));

            new RunPendingTasks("0 10 0/12 * * ? *", "unused").execute();

            assertEquals(2, runs.get());
            assertEquals("0", status(name));
            assertNotNull(lastRun(name));
        } finally {
            TaskScheduler.getInstance().unregister(name);
        }
        assertTrue(rows("SELECT task_action_name FROM scheduled_tasks WHERE task_action_name = ?", name).isEmpty());
    }

    @Test
    void runNowIsRefusedForUnknownTasks() throws Exception {
        assertFalse(TaskScheduler.getInstance().executeNow("No such task " + UUID.randomUUID()).get());
    }

    private static Stage stage(String title) {
        try {
            return TestProgram.stage(title);
        } catch (Exception e) {
            return null;
        }
    }

    private static int cellCount(TableView<Object> table) {
        try {
            return TestProgram.fx(() -> table.getItems() == null ? 0 : table.getItems().size());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The "Run now" button of the given row (the action column's cell). Call on the FX thread or via waitFor. */
    private static Button runButton(TableView<Object> table, int row) {
        try {
            return TestProgram.fx(() -> {
                for (Node node : table.lookupAll(".table-cell")) {
                    if (node instanceof TableCell<?, ?> cell && cell.getIndex() == row
                            && cell.getGraphic() instanceof Button button && !button.isDisabled()) {
                        return button;
                    }
                }
                return null;
            });
        } catch (Exception e) {
            return null;
        }
    }

    private static Path newestDump(Instant after) {
        try (Stream<Path> files = Files.list(Path.of("shared/db_backups"))) {
            return files.filter(p -> p.getFileName().toString().matches("database_.*\\.sql"))
                    .filter(p -> {
                        try {
                            return Files.getLastModifiedTime(p).toInstant().isAfter(after);
                        } catch (Exception e) {
                            return false;
                        }
                    }).findFirst().orElse(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String status(String name) {
        List<String> values = rows("SELECT status FROM scheduled_tasks WHERE task_action_name = ?", name);
        return values.isEmpty() ? null : values.get(0);
    }

    private static Timestamp lastRun(String name) {
        try (Connection connection = TestProgram.db()) {
            var statement = connection.prepareStatement("SELECT last_run FROM scheduled_tasks WHERE task_action_name = ?");
            statement.setString(1, name);
            ResultSet result = statement.executeQuery();
            return result.next() ? result.getTimestamp(1) : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> rows(String sql, String... parameters) {
        try (Connection connection = TestProgram.db()) {
            var statement = connection.prepareStatement(sql);
            for (int i = 0; i < parameters.length; i++) {
                statement.setString(i + 1, parameters[i]);
            }
            ResultSet result = statement.executeQuery();
            List<String> values = new ArrayList<>();
            while (result.next()) {
                values.add(result.getString(1));
            }
            return values;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
