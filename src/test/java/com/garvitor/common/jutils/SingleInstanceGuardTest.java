package com.garvitor.common.jutils;

import com.garvitor.start.Starter;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starter in a working folder that another instance holds stops at once, before it writes its pid
 * or makes its folders; once the folder is free the same start gets past the guard.
 */
class SingleInstanceGuardTest {

    /** A first instance: takes the guard in its working folder and holds it until its input closes. */
    static class FirstInstance {
        public static void main(String[] args) throws IOException {
            SingleInstanceGuard.enforceSingleInstance();
            System.out.println("holding");
            System.out.flush();
            System.in.read();
        }
    }

    @Test
    void secondStarterInTheSameFolderStopsBeforeWritingItsPid(@TempDir Path folder) throws Exception {
        Process first = java(folder, FirstInstance.class.getName()).start();
        try {
            BufferedReader output = first.inputReader();
            assertEquals("holding", output.readLine());

            Process second = java(folder, Starter.class.getName()).redirectErrorStream(true).start();
            String said = new String(second.getInputStream().readAllBytes());
            assertTrue(second.waitFor(60, TimeUnit.SECONDS));
            assertEquals(1, second.exitValue(), said);
            try (Stream<Path> files = Files.list(folder)) {
                // no .pid, no folders: only the first instance's lock file
                assertEquals(List.of(".lock"), files.map(file -> file.getFileName().toString()).toList(), said);
            }
        } finally {
            first.destroy();
            first.waitFor(30, TimeUnit.SECONDS);
        }

        // alone, the same start passes the guard and writes its pid, then stops at the missing mysql/
        Process alone = java(folder, Starter.class.getName()).redirectErrorStream(true).start();
        String said = new String(alone.getInputStream().readAllBytes());
        assertTrue(alone.waitFor(60, TimeUnit.SECONDS));
        assertTrue(said.contains("Missing directory: 'mysql'"), said);
        assertTrue(Files.exists(folder.resolve(".pid")), said);
    }

    private static ProcessBuilder java(Path folder, String mainClass) {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), mainClass)
                .directory(folder.toFile());
    }
}
