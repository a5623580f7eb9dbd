/*
 * Bumps the build number stored in version.txt, resolved against the working directory. It runs
 * only when the COMPUTERNAME environment variable equals the fixed build-host name; on any other
 * machine it returns without touching the file.
 */
package com.garvitor.common.jutils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionUpdater {

    private static final String VERSION_FILE = "src/main/resources/version.txt";
    private static final String INITIAL_VERSION = "0.1.0000";

    private static final Pattern VERSION_PATTERN =
            Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d{4})");

    public static void main(String[] args) throws IOException {

        String computerName = System.getenv("COMPUTERNAME");

        if (!"BUILD-HOST.example".equals(computerName)) {
            return;
        }

        Path path = Paths.get(VERSION_FILE);

        // A missing file is created with 0.1.0000 and left at that value, without an increment on
        // this run.
        if (Files.notExists(path)) {

            Files.writeString(path, INITIAL_VERSION + "\n");

            return;

        }

        String content = Files.readString(path).trim();

        Matcher matcher = VERSION_PATTERN.matcher(content);

        // The whole trimmed text must be major.minor.four-digit-build, so "1.2.41" or any trailing
        // text fails.
        if (!matcher.matches()) {

            throw new IllegalStateException("Invalid version format in version.txt: " + content);
        }

        int major = Integer.parseInt(matcher.group(1));
        int minor = Integer.parseInt(matcher.group(2));
        int build = Integer.parseInt(matcher.group(3));

        // The build rolls over into minor: "1.2.9999" becomes "1.3.0000" and "1.2.0041" becomes
        // "1.2.0042"; major never changes.
        if (build >= 9999) {

            build = 0;
            minor++;

        } else {
            build++;
        }

        String newVersion = String.format("%d.%d.%04d", major, minor, build);

        Files.writeString(path, newVersion + "\n");

    }
}
