/*
 * Produces and consumes MySQL dump files by running the mysqldump and mysql clients under the
 * working directory as child processes, using the credentials in Database's ConnectionConfig, so
 * Database.init must have built that config first. dbBackup writes a timestamped full dump to
 * ./shared/db_backups and keeps it only if verifyBackup finds it complete; createTableBackup dumps
 * chosen tables on a background thread into ./backups. For restoring, prepareForRestore comments
 * out GTID_PURGED statements into a sibling file, which restoreBackup then feeds to the mysql
 * client. Outcomes are reported through the logger, boolean results and JavaFX dialogs queued with
 * Platform.runLater, while prepareForRestore throws IOException.
 */
package com.garvitor.server.database;

import com.garvitor.common.ApplicationSettings;
import com.garvitor.common.dialogs.ErrorDialog;
import com.garvitor.common.dialogs.InformationDialog;
import com.garvitor.common.logger.Logger;
import com.garvitor.start.Settings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

public class DatabaseFileManager {
    private static final ApplicationSettings applicationSettings = ApplicationSettings.getInstance();
    /**
     * Read once when the class loads; table backups use it for both the file name and the dumped
     * schema, while createBackup uses the database from the connection config.
     */
    private static final String DB_NAME = applicationSettings.getAsString("dbName");

    public static void dbBackup() {
        Path folder = Paths.get("./shared/db_backups/");
        // The name comes from the current time and the shared naming formatter, so two runs that
        // format to the same text target the same file.
        String filename = "database_" + LocalDateTime.now().format(Settings.DATE_TIME_NAMING_FORMATTER) + ".sql";
        Path dbBackupFile = folder.resolve(filename);
        try {
            // createBackup reports failure only through logs, so success is judged here by
            // inspecting the written file.
            createBackup(dbBackupFile.toString(), false);
            if (verifyBackup(dbBackupFile)) {
                Logger.logInfo("DB Backup created successfully: " + dbBackupFile);
            } else {
                Logger.logError("Backup creation failed for -> " + dbBackupFile);
                // Removing the rejected dump means the folder keeps only backups that passed
                // verification.
                Files.deleteIfExists(dbBackupFile); // Clean up invalid backup
            }
        } catch (IOException e) {
            Logger.logError("Backup creation copy failed: " + e.getMessage());
            try {
                Files.deleteIfExists(dbBackupFile); // Clean up invalid backup
            } catch (IOException ex) {
                Logger.logError("Failed to cleanup backup file: " + ex.getMessage());
            }
        }
    }

    /**
     * Creates a MySQL database backup with source data position for replication.
     * Dumps within a single transaction and expects MySQL to be already running.
     */
    public static void createBackup(String filePath, boolean showInfoDialog) {
        Process dumpProcess = null;
        String mySqlDump = "mysql/bin/mysqldump";
        try {
            // Before Database.init has read the settings, getConnectionConfig returns null.
            ConnectionConfig connectionConfig = Database.getInstance().getConnectionConfig();
            String serverIP = connectionConfig.serverIP();
            String username = connectionConfig.username();
            String password = connectionConfig.password();
            String database = connectionConfig.database();

            // --source-data=2 records the binary log position as a commented statement,
            // --set-gtid-purged=ON adds the GTID_PURGED statement that prepareForRestore later
            // comments out, and --databases with --add-drop-database makes the dump drop, recreate
            // and select its own database.
            ProcessBuilder dumpPb = new ProcessBuilder(
                    mySqlDump, "-h", serverIP, "-u", username, "-p" + password,
                    "--databases", database,
                    "--add-drop-database",  // Recreate database
                    "--source-data=2",      // Include binary log position
                    "--single-transaction", // Consistent snapshot
                    "--default-character-set=utf8mb4",
                    "--set-gtid-purged=ON",
                    "-r", filePath
            );

            // Merging stderr into stdout lets one reader drain both; with -r the dump goes to the
            // file, so this stream carries only diagnostics.
            dumpPb.redirectErrorStream(true); // Capture error stream
            dumpProcess = dumpPb.start();

            // Read dump process output
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(dumpProcess.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("mysqldump: [ERROR]")) {
                        Logger.logError(line);
                    }
                }
            }

            // Exit code 0 is the only success signal here; the file contents are not checked.
            int exitCode = dumpProcess.waitFor();
            if (exitCode == 0) {
                if (showInfoDialog) {
                    Platform.runLater(() -> InformationDialog.show("Backup successful", "Stored as: " + filePath));
                }
            } else {
                Logger.logError("Backup failed with exit code " + exitCode);
                if (showInfoDialog) {
                    Platform.runLater(() -> new ErrorDialog("Error creating backup", "Backup terminated with exit code: " + exitCode));
                }
            }
        } catch (IOException | InterruptedException e) {
            // Restoring the interrupt flag lets code further up the stack still see the
            // interruption.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            Logger.logError("Create backup could not complete, error: " + e.getMessage());
            if (showInfoDialog) {
                Platform.runLater(() -> new ErrorDialog("Error creating backup", "Backup failed with error: " + e.getMessage()));
            }
        } finally {
            // After a normal waitFor the child has exited; it is still alive only when reading or
            // waiting threw, and is then terminated.
            if (dumpProcess != null && dumpProcess.isAlive()) {
                dumpProcess.destroy();
            }
        }
    }

    public static void createTableBackup(List<String> tableNames) {
        // An empty list shows the error dialog at once and starts no thread.
        if (tableNames.isEmpty()) {
            Logger.logError("Cannot create tables backup: No tables specified");
            Platform.runLater(() -> new ErrorDialog("Error creating backup", "No tables selected for backup"));
            return;
        }
        // Each call starts its own thread and returns immediately, so the outcome is reported only
        // through the log and dialogs.
        new Thread(() -> {
            String tableNameStr = "";
            String timestamp = LocalDateTime.now().format(Settings.DATE_TIME_NAMING_FORMATTER);
            // For example ["users", "orders"] becomes "users_orders", giving
            // DB_NAME_users_orders_<timestamp>.sql; four or more tables become "multiple_tables".
            if (tableNames.size() > 3) {
                tableNameStr = "multiple_tables";
            } else {
                tableNameStr = String.join("_", tableNames);
            }
            String backupFileName = DB_NAME + "_" + tableNameStr + "_" + timestamp + ".sql";
            // Relative to the working directory and separate from dbBackup's folder; it is not
            // created here.
            Path filePath = Paths.get("./backups/", backupFileName);
            Process dumpProcess = null;
            String mySqlDump = "mysql/bin/mysqldump";
            try {
                ConnectionConfig connectionConfig = Database.getInstance().getConnectionConfig();
                String serverIP = connectionConfig.serverIP();
                String username = connectionConfig.username();
                String password = connectionConfig.password();

                List<String> command = new ArrayList<>();
                // mysqldump takes the schema name followed by table names; unlike createBackup, no
                // binary log position or GTID statement is requested.
                command.addAll(Arrays.asList(mySqlDump, "-h", serverIP, "-u", username, "-p" + password, DB_NAME));
                command.addAll(tableNames);
                command.addAll(Arrays.asList("--add-drop-table", "--single-transaction", "--default-character-set=utf8mb4", "-r", filePath.toString()));

                ProcessBuilder dumpPb = new ProcessBuilder(command);
                dumpPb.redirectErrorStream(true); // Capture error stream

                dumpProcess = dumpPb.start();

                // Read dump process output
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(dumpProcess.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.startsWith("mysqldump: [ERROR]")) {
                            Logger.logError(line);
                        }
                    }
                }

                // Unlike createBackup, the result dialogs are always shown.
                int exitCode = dumpProcess.waitFor();
                if (exitCode == 0) {
                    Logger.logDebug("Multi-table backup successful: " + backupFileName);
                    Platform.runLater(() -> InformationDialog.show("Backup successful", "Stored as: " + backupFileName));
                } else {
                    Logger.logError("Multi-table backup failed with exit code " + exitCode);
                    Platform.runLater(() -> new ErrorDialog("Error creating backup", "Backup " + String.join(",",tableNames)  + " with exit code: " + exitCode));
                }
            } catch (IOException | InterruptedException e) {
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                Logger.logError("Create table backup could not complete, error: " + e.getMessage());
                Platform.runLater(() -> new ErrorDialog("Error creating backup", "Backup " + String.join(",",tableNames)  + " failed with error: " + e.getMessage()));
            } finally {
                if (dumpProcess != null && dumpProcess.isAlive()) {
                    dumpProcess.destroy();
                }
            }
        }).start();
    }

    /**
     * Cleans the .sql file before restoring a MySQL dump,
     * commenting out 'GTID_PURGED' statements to avoid
     * restoration errors. Writes cleaned output to a ".clean.sql" file.
     *
     * @param dumpFile Original dump file
     * @return Cleaned file path
     * @throws IOException if reading or writing fails
     */
    public static Path prepareForRestore(Path dumpFile) throws IOException {
        // Every ".sql" in the whole path string is replaced, e.g. dump.sql becomes dump.clean.sql,
        // so the name is expected to contain ".sql"; an existing clean file is overwritten.
        Path cleanFile = Paths.get(dumpFile.toString().replace(".sql", ".clean.sql"));

        try (BufferedReader br = Files.newBufferedReader(dumpFile);
             BufferedWriter bw = Files.newBufferedWriter(cleanFile)) {

            String line;
            boolean insideGtidBlock = false;

            // newLine writes the platform line separator, so line endings in the copy may differ
            // from the original.
            while ((line = br.readLine()) != null) {
                // Check if this is the start of a GTID_PURGED assignment
                if (line.contains("GTID_PURGED")) {
                    bw.write("-- " + line);
                    bw.newLine();
                    // If the statement doesn't end with ;, it's multi-line
                    insideGtidBlock = !line.trim().endsWith(";");
                } else if (insideGtidBlock) {
                    // We're inside a multi-line GTID_PURGED assignment
                    bw.write("-- " + line);
                    bw.newLine();
                    // Check if this line ends the GTID block
                    if (line.contains(";")) {
                        // The block ends at the first line holding ';' anywhere, e.g. a
                        // GTID_PURGED line ending in a comma followed by a line ending in ';'
                        // yields two commented lines, then copying resumes.
                        insideGtidBlock = false;
                    }
                } else {
                    // Normal line - write as is
                    bw.write(line);
                    bw.newLine();
                }
            }
        }

        return cleanFile;
    }

    /**
     * Restores a MySQL dump to the local MySQL instance
     * by running the file through the mysql client's source command.
     *
     * @param config     Database connection config
     * @param backupFile .sql backup file
     * @return true if the restore finished with exit code 0
     */
    public static boolean restoreBackup(ConnectionConfig config, Path backupFile) {
        Process restoreProcess = null;
        String mySql = "mysql/bin/mysql";

        try {
            Logger.logInfo("Starting restore from: " + backupFile);

            // The client always connects to localhost regardless of config.serverIP and names no
            // database, so the dump must select its own, as createBackup's --databases dumps do.
            ProcessBuilder restorePb = new ProcessBuilder(mySql,
                    "-h", "localhost",
                    "-u", config.username(),
                    "-p" + config.password(),
                    "-e", "source " + backupFile.toAbsolutePath()
            );

            // Redirect output to see what's happening
            restorePb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
            restorePb.redirectError(ProcessBuilder.Redirect.INHERIT);

            // With both streams inherited there is no pipe to drain, so waitFor cannot stall on
            // buffered output.
            restoreProcess = restorePb.start();
            Logger.logDebug("MySQL process started with source command");

            // The restore is waited on until the mysql client ends, however long it runs.
            restoreProcess.waitFor();
            boolean finished = !restoreProcess.isAlive();
            if (!finished) {
                Logger.logDebug("Restore timed out");
                restoreProcess.destroyForcibly();
                return false;
            }

            // Only exit code 0 yields true; any other code is logged and yields false.
            int restoreExit = restoreProcess.exitValue();
            Logger.logDebug("Process exited with code: " + restoreExit);
            if (restoreExit != 0) {
                Logger.logError("Restore failed with exit code " + restoreExit);
                return false;
            }
            Logger.logInfo("Database restored successfully!");
            return true;
        } catch (IOException e) {
            Logger.logError("IO Error: " + e.getMessage());
            return false;
        } catch (InterruptedException e) {
            Logger.logError("Restore interrupted: " + e.getMessage());
            Thread.currentThread().interrupt();
            return false;
        } finally {
            // Force cleanup of the process
            if (restoreProcess != null && restoreProcess.isAlive()) {
                restoreProcess.destroyForcibly();
            }
        }
    }

    public static boolean verifyBackup(Path backupFile) {
        try {
            // Files under 1024 bytes are rejected outright, e.g. a 900-byte file fails even if it
            // ends correctly.
            if (!Files.exists(backupFile) || Files.size(backupFile) < 1024) {
                Logger.logError("Backup file missing or too small: " + backupFile);
                return false;
            }
            // The whole file is read into memory as UTF-8; a malformed byte throws and lands in
            // the catch, and the final line must contain "Dump completed", which mysqldump writes
            // as its closing comment.
            List<String> lastLines = Files.readAllLines(backupFile);
            if (lastLines.isEmpty() || !lastLines.get(lastLines.size() - 1).contains("Dump completed")) {
                Logger.logError("Backup file seems incomplete (missing 'Dump completed').");
                return false;
            }
            return true;
        } catch (Exception e) {
            // Any exception, including a read failure, counts as a failed verification.
            Logger.logError("Backup verification failed: " + e.getMessage());
            return false;
        }
    }

    public static Path findLatestBackupMonth(Path dir) {
        // A null or unreadable directory, or one without a matching subdirectory, yields null.
        if (dir == null) return null;
        Path latest = null;
        String latestName = null;

        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
            for (Path path : stream) {
                if (!Files.isDirectory(path)) continue;

                String name = path.getFileName().toString();

                // Must match YYYY-MM
                if (name.length() != 7 || name.charAt(4) != '-') continue;

                char[] c = name.toCharArray();
                if (!Character.isDigit(c[0]) || !Character.isDigit(c[1]) || !Character.isDigit(c[2]) || !Character.isDigit(c[3]) || !Character.isDigit(c[5]) || !Character.isDigit(c[6]))
                    continue;

                // Fixed-width digit names sort the same as text and as numbers, so the largest
                // string is the latest year, then the latest month.
                if (latestName == null || name.compareTo(latestName) > 0) {
                    latestName = name;
                    latest = path;
                }
            }
        } catch (IOException ignored) {
            // Any listing error discards matches already found.
            return null;
        }

        return latest;
    }

    public static Path findLatestBackupFile(Path dir) {
        Path latest = null;
        // Starting at Instant.MIN lets the first regular file always win; strict isAfter keeps the
        // first one seen among files with equal times, and the file system sets that order.
        Instant latestModifiedTime = Instant.MIN;

        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
            for (Path path : stream) {
                // Subdirectories and other non-regular entries are skipped, but there is no name
                // or extension filter.
                if (!Files.isRegularFile(path)) continue;
                Instant modifiedTime = Files.getLastModifiedTime(path).toInstant();
                if (modifiedTime.isAfter(latestModifiedTime)) {
                    latestModifiedTime = modifiedTime;
                    latest = path;
                }
            }
        } catch (IOException ignored) {
            // The error is only logged, and whatever was found before it is returned, or null if
            // nothing was.
            Logger.logError(dir + " is not reachable");
        }
        return latest;
    }

}
