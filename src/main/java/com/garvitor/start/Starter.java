/*
 * Program entry point: it enforces a single running instance, optionally mutes standard output,
 * writes the process id and creates the working folders. It ends the process if the mysql binaries
 * folder or the fonts folder is missing, and otherwise hands the arguments to Server.run. The init
 * and client flags are static state that other code reads or sets through the accessors.
 */
package com.garvitor.start;

import com.garvitor.common.jutils.JSystem;
import com.garvitor.common.jutils.MuteStdIO;
import com.garvitor.common.jutils.SingleInstanceGuard;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Starter {

    /**
     * Relative to the working directory; several match the Settings constants, e.g.
     * "shared/logs/zips" is LOCAL_LOGS_ZIPS_DIR.
     */
    private static final String[] FOLDER_PATHS = {
        "cache",
        "cache/icons",
        "temp",
        "pdf",
        "appdata",
        "userdata",
        "exports",
        "shared/logs",
        "shared/logs/zips",
        "shared/db_backups",
        "shared/db_backups/zips",
        "shared/audit",
        "shared/audit/zips",
        "backups"
    };

    private static boolean init = true;
    private static boolean client = false;

    public static boolean isInit() {
        return init;
    }

    public static boolean isClient() {
        return client;
    }

    public static void setInit(boolean value) {
        init = value;
    }

    public static void main(String[] args) {

        // Runs before anything else, so a second copy stops before it touches the PID file or the
        // folders.
        SingleInstanceGuard.enforceSingleInstance();

        boolean muteOutput = false;
        if (args != null) {
            // Both "--muteOutput" and "muteOutput=true" match regardless of case; the loop stops
            // at the first match and skips null entries.
            for (int i = 0; i < args.length; i++) {
                String arg = args[i];
                if (arg == null) {
                    continue;
                }
                if (arg.equalsIgnoreCase("--muteOutput")) {
                    muteOutput = true;
                    break;
                }
                if (arg.equalsIgnoreCase("muteOutput=true")) {
                    muteOutput = true;
                    break;
                }
            }
        }

        if (muteOutput) {
            MuteStdIO.mute();
        }

        JSystem.writeProcessPid();

        for (String folderPath : FOLDER_PATHS) {
            Path path = Paths.get(folderPath);
            if (!Files.exists(path)) {
                try {
                    // A failure is ignored, so a folder that can't be created only shows up later,
                    // when something writes to it.
                    Files.createDirectories(path);
                } catch (IOException ignored) {
                }
            }

           // Settings.DB_BIN_PATH, "mysql/bin/", must exist; otherwise the message is printed and
           // the process exits with status 0.
           if (!Files.exists(Paths.get(Settings.DB_BIN_PATH))) {
                System.out.println("Missing directory: 'mysql'");
                JSystem.exit(0); 
           }
           if (!Files.exists(Paths.get("fonts/"))) {
                System.out.println("Missing directory: 'fonts'");
                JSystem.exit(0); 
           }
        }

        Server.run(args);
    }

}
