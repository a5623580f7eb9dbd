/*
 * Static front for logging that turns level names into numbers and forwards messages and settings
 * to LoggerWriter. The normal log calls replace a null message with a fixed text before writing.
 * logErrorCritical is the one path that ends the process: it writes and flushes the message,
 * echoes it to standard error, runs a callback, then exits through JSystem. An atomic flag lets
 * only the first critical call run that sequence, and the callback is either passed with the call
 * or set once through setCriticalCaller.
 */
package com.garvitor.common.logger;

import com.garvitor.common.jutils.JSystem;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public final class Logger {

    /**
     * volatile so a callback set on one thread is seen by whichever thread raises the critical
     * error.
     */
    private static volatile Consumer<String> criticalCaller = null;
    /**
     * Set by the first critical call and never cleared, so the exit sequence runs at most once per
     * process.
     */
    private static final AtomicBoolean criticalExitInProgress = new AtomicBoolean(false);

    private static final Logger instance = new Logger();
    private static boolean logMySQL = false;
    private static boolean debugging = false;

    private Logger() {
    }

    public static Logger getLogger() {
        return instance;
    }

    public static void setLogDisplayLines(int lines) {
        LoggerWriter.setDisplayLines(lines);
    }

    public static void setLogLevelDisplay(String lev) {
        LoggerWriter.setDisplayLevel(levelFromString(lev));
    }

    public static void enableDebugging() {
        debugging = true;
    }

    public static void disableDebugging() {
        debugging = false;
    }

    public static boolean isDebugging() {
        return debugging;
    }

    public static void enableLogMySQL() {
        logMySQL = true;
    }

    public static void disableLogMySQL() {
        logMySQL = false;
    }

    /**
     * Package-private so other classes in the logger package can check the flag.
     */
    static boolean isMySQLLogEnabled() {
        return logMySQL;
    }

    public static void setLogLevelWrite(String lev) {
        LoggerWriter.setWriteLevel(levelFromString(lev));
    }

    public static void setConsoleOutEnable(boolean enable) {
        LoggerWriter.setConsoleOutEnable(enable);
    }

    public static String getLoggerFilename() {
        return LoggerWriter.getLoggerFilename();
    }

    /**
     * Names are case-sensitive: "INFO" gives 2, while "info", null or any other text gives -1;
     * levels run from 1 for DEBUG to 4 for ERROR.
     */
    private static int levelFromString(String lev) {

        int level = 0;

        if (lev == null) {
            return -1;
        }

        switch (lev) {
            case "DEBUG":
                level = 1;
                break;
            case "INFO":
                level = 2;
                break;
            case "WARN":
                level = 3;
                break;
            case "ERROR":
                level = 4;
                break;
            default:
                level = -1;
                break;
        }
        return level;
    }

    public static void logDebug(String msg) {

        if (msg == null) {
            msg = "Unknown Error!!!";
        }

        LoggerWriter.debug(msg);

    }

    public static void logInfo(String msg) {

        if (msg == null) {
            msg = "Unknown Error!!!";
        }

        LoggerWriter.info(msg);

    }

    public static void logWarn(String msg) {

        if (msg == null) {
            msg = "Unknown Error!!!";
        }

        LoggerWriter.warn(msg);

    }

    public static void logError(String msg) {

        if (msg == null) {
            msg = "Unknown Error!!!";
        }

        LoggerWriter.error(msg);

    }

    /**
     * Unlike the other log methods, this passes a null message through unchanged.
     */
    public static void logMYSQL(String msg) {
        LoggerWriter.logMYSQL(msg);
    }

    public static void setCriticalCaller(Consumer<String> caller) {
        criticalCaller = caller;
    }

    public static void logErrorCritical(String msg, int exitCode) {
        logErrorCritical(msg, null, exitCode);
    }

    /**
     * Always exits with code 1.
     */
    public static void logErrorCritical(String msg, Consumer<String> caller) {
        logErrorCritical(msg, caller, 1);
    }

    /**
     * getAndSet returns the old value, so any later call, whether from another thread or from
     * inside the callback, returns at once without exiting; only the first caller reaches
     * JSystem.exit.
     */
    public static void logErrorCritical(String msg, Consumer<String> caller, int exitCode) {

        // prevent re-entrancy
        if (criticalExitInProgress.getAndSet(true)) {
            return;
        }

        if (msg == null) {
            msg = "Unknown Critical Error!!!";
        }

        // Write to file log first
        LoggerWriter.critical(msg);

        // Flushing before the console write and the callback keeps the message in the log file
        // even if those later steps fail.
        try { LoggerWriter.flush(); } catch (Throwable ignored) {}

        // fallback console (best-effort)
        try {
            System.err.println("[CRITICAL] " + msg);
            System.err.flush();
        } catch (Throwable ignored) {}

        // A per-call callback replaces the global one instead of running alongside it; the
        // overload that takes only an exit code passes null, so it falls back to the global
        // callback.
        Consumer<String> toRun = (caller != null) ? caller : criticalCaller;

        if (toRun != null) {
            try {
                toRun.accept(msg);
            }
            catch (Throwable ex) {
                try {
                    LoggerWriter.error("Critical caller threw: " + ex.getMessage());
                    LoggerWriter.flush();
                } catch (Throwable ignored) {}
                try {
                    System.err.println("[CRITICAL] Caller threw: " + ex.getMessage());
                    System.err.flush();
                } catch (Throwable ignored) {}
            }
        }

        JSystem.exit(exitCode);
    }
}
