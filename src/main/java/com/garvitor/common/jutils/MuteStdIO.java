/*
 * Silences console output for the whole process by pointing System.out and System.err at one
 * stream that discards all writes.
 */
package com.garvitor.common.jutils;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public final class MuteStdIO {

    private MuteStdIO() {
    }

    public static void mute() {
        PrintStream devNull = new PrintStream(OutputStream.nullOutputStream(), false, StandardCharsets.UTF_8);

        System.setOut(devNull);
        System.setErr(devNull);
    }
}
