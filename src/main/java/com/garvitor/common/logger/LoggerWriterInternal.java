/*
 * Asynchronous log writer. Each entry method checks the enabled flag and the write threshold, then
 * stamps the time and the calling class on the caller's thread and offers an immutable event to a
 * bounded queue, evicting the oldest events when it is full. A daemon thread started from the
 * static initializer polls that queue and reopens the dated log file when the formatted date
 * changes. It writes each message line to the display buffer, the console and the file, then
 * flushes or forces the file by critical level, elapsed time or line count. Settings are volatile
 * because they are set from other threads, while the sinks and flush counters are driven by the
 * writer thread.
 */
package com.garvitor.common.logger;

import com.garvitor.common.jutils.Utils;
import com.garvitor.start.ComponentManager;
import com.garvitor.start.Settings;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Internal implementation for the background writer, file sinks, timestamps, queue, and stack-inspection origins.
 */
final class LoggerWriterInternal {

    /**
     * All state is static, so the class is never instantiated.
     */
    private LoggerWriterInternal() { }

    /* ---------- Runtime configuration (set by Logger, with defaults) ---------- */
    private static volatile int displayLines = 300;
    /**
     * Display lines are appended by the writer thread and read through getDisplayBuffer. A
     * copy-on-write list lets readers iterate while the writer appends, and the list is trimmed
     * back to displayLines once it exceeds displayLines times TRIM_MULTIPLIER.
     */
    private static final CopyOnWriteArrayList<String> buffer = new CopyOnWriteArrayList<String>();

    private static volatile boolean loggingEnabled = true;
    private static volatile int writeLevel = -1;          // persistence: -1 => allow all levels
    private static volatile int displayLevel = -1;        // UI ring buffer: -1 => include all levels

    /**
     * Resolved against the working directory when the class loads. The file name becomes this
     * prefix plus the formatted date plus ".log", and nothing here creates the directory.
     */
    private static final String PATH = "./shared/logs/" + ComponentManager.getSystemName() + "_";

    private static volatile boolean consoleOutEnable = true;

    /* ---------- Levels ---------- */
    private static final int LEVEL_DEBUG = 1;
    /**
     * Levels ascend so that thresholds can be tested with plain comparisons, and CRITICAL is the
     * highest.
     */
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_WARN = 3;
    private static final int LEVEL_ERROR = 4;
    private static final int LEVEL_CRITICAL = 5;

    /* ---------- Durability / flushing policy ---------- */
    /**
     * If true, flush+force after every disk write event (max durability; slowest).
     */
    private static volatile boolean FORCE_EVERY_EVENT = false;
    /**
     * Time-based flush interval (ms) for disk writes.
     */
    private static volatile int FSYNC_INTERVAL_MS = 250;
    /**
     * Count-based flush threshold (number of disk writes).
     */
    private static volatile int FSYNC_MAX_EVENTS = 100;

    /* ---------- Queue / trim ---------- */
    private static final int QUEUE_CAPACITY = 20000;
    /**
     * Caps how long the writer blocks on an empty queue, so idle flushes and date checks run
     * roughly every 50 ms even with no traffic.
     */
    private static final int QUEUE_POLL_MS = 50;
    private static final int TRIM_MULTIPLIER = 2;

    /**
     * Captured once at class load, so later changes to the JVM default zone do not affect
     * timestamps or rotation.
     */
    private static final ZoneId ZONE = ZoneId.systemDefault();

    /* ---------- Stack-inspection configuration ---------- */
    /**
     * Package name for framework/internals that should be ignored when deriving log origins.
     */
    private static final String LOGGER_PACKAGE = "com.garvitor.common.logger";

    /* ---------- Data ---------- */
    private static final BlockingQueue<LogEvent> QUEUE = new ArrayBlockingQueue<>(QUEUE_CAPACITY);
    private static volatile boolean writerRunning = true;
    private static Thread writerThread;

    /* ---------- File sinks ---------- */
    private static BufferedWriter appWriter = null;
    /**
     * Owned by the writer thread after initialisation. Both are null when the last open failed,
     * and writeLine then falls back to stderr.
     */
    private static FileChannel appChannel = null;
    /**
     * Formatted date of the file currently open. It is compared as a string, so rotation follows
     * whatever granularity DATE_FORMATTER prints.
     */
    private static String currentDayString = null;

    /* ---------- Drop counter ---------- */
    private static final AtomicLong DROPPED = new AtomicLong(0L);

    /* ---------- Flush state ---------- */
    private static int pendingSinceForce = 0;
    /**
     * pendingSinceForce counts physical file lines written since the last force, and lastForceAtMs
     * is when that force happened. Both are used only by the writer loop after startup.
     */
    private static long lastForceAtMs = 0L;

    // Open the log file and start the writer thread
    static {
        // Opens the file before the thread starts, so the first events already have a sink. A null
        // currentDayString guarantees this first open.
        rotateWritersIfNeeded();
        // Seeds the time-based flush clock, so the first interval is measured from startup.
        lastForceAtMs = System.currentTimeMillis();
        writerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writerLoop();
            }
        }, "LoggerWriter-Thread");
        // A daemon thread does not keep the JVM alive, and events still queued at exit are not
        // waited for.
        writerThread.setDaemon(true);
        writerThread.start();
    }

    /* ---------- Helpers used by Logger ---------- */

    static void setDisplayLines(int lines) {
        // Clamps small values, so 10 becomes 50, which keeps the trim threshold at 100 or more.
        if (lines < 50) lines = 50;
        displayLines = lines;
    }

    /**
     * A negative level sends every event to the display buffer.
     */
    static void setDisplayLevel(int level) {
        displayLevel = level;
    }

    static void setWriteLevel(int level) {
        writeLevel = level;
    }

    static void setConsoleOutEnable(boolean enable) {
        consoleOutEnable = enable;
    }

    static void loggingEnable(boolean enable) {
        loggingEnabled = enable;
    }

    /**
     * Returns the live list, not a copy, so callers see new lines as they arrive and share them
     * with the trimming in writeExpanded.
     */
    static CopyOnWriteArrayList<String> getDisplayBuffer() {
        return buffer;
    }

    /** Generate timestamp using Settings.LOGGER_FORMATER. */
    static String getTimeStamp() {
        // Called on the logging thread at enqueue time, so the stamp records when the message was
        // logged, not when it was written.
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        return Settings.LOGGER_FORMATER.format(now);
    }

    /** Build logger filename based on today's date: {PATH}{date}.log */
    static String getLoggerFilename() {
        LocalDate today = LocalDate.now(ZONE);
        // Uses the same zone and formatter as rotateWritersIfNeeded, so the name matches the day
        // held in currentDayString.
        String dayStr = Settings.DATE_FORMATTER.format(today);
        return PATH + dayStr + ".log";
    }

    /** Flush buffered data to disk and underlying streams (safe to call from Logger.flush()). */
    static void flush() {
        // Each sink is flushed in its own try block, so a failure in one still lets the others
        // flush.
        try {
            if (appWriter != null) appWriter.flush();
        } catch (Throwable ignored) {
        }
        try {
            if (appChannel != null) appChannel.force(true);
        } catch (Throwable ignored) {
        }
        try {
            System.out.flush();
        } catch (Throwable ignored) {
        }
        try {
            System.err.flush();
        } catch (Throwable ignored) {
        }
    }

    /** Return drop count since last call. */
    static long getAndResetDroppedCount() {
        // The atomic swap returns the drops accumulated so far and zeroes them in one step, so two
        // callers never report the same drops.
        return DROPPED.getAndSet(0L);
    }

    /**
     * Enqueue a MYSQL log event for the background writer. MySQL is only logged if both isMySQLLogEnabled() and isDebugging() are true.
     */
    static void logMYSQL(String mySQL) {
        if (!Logger.isMySQLLogEnabled() || !Logger.isDebugging()) return;
        if (mySQL == null) mySQL = "";
        // The mysql flag makes the event persist regardless of writeLevel, while LEVEL_DEBUG still
        // governs the display threshold and the console choice.
        enqueueEvent(LEVEL_DEBUG, "MYSQL", mySQL, true /* mysql */, false /* persist always */);
    }

    /* ---------- Public logging entry points ---------- */

    static void debug(String msg) {
        // Returns before any timestamp or stack walk is done when debugging is off.
        if (!Logger.isDebugging()) return;
        if (msg == null) msg = "";
        enqueueEvent(LEVEL_DEBUG, "DEBUG", msg, false, false);
    }

    static void info(String msg) {
        if (msg == null) msg = "";
        enqueueEvent(LEVEL_INFO, "INFO", msg, false, false);
    }

    static void warn(String msg) {
        if (msg == null) msg = "";
        enqueueEvent(LEVEL_WARN, "WARN", msg, false, false);
    }

    static void error(String msg) {
        if (msg == null) msg = "";
        enqueueEvent(LEVEL_ERROR, "ERROR", msg, false, false);
    }

    static void critical(String msg) {
        if (msg == null) msg = "";
        // Prints the ERROR token, while level 5 makes the writer hard-force the file and flush
        // stderr.
        enqueueEvent(LEVEL_CRITICAL, "ERROR", msg, false, false);
    }

    /* ---------- Internal enqueueing ---------- */
    private static void enqueueEvent(int level, String token, String msg, boolean mysql, boolean noPersistOverride) {
        // An event rejected here is not counted in DROPPED.
        if (!loggingEnabled) return;

        boolean persistAllowed;
        if (mysql) {
            persistAllowed = true; // MYSQL always persisted
        } else {
            // For example, with writeLevel 3 an INFO event (level 2) is not written to the file
            // but can still reach the display buffer and console.
            if (writeLevel >= 0 && level < writeLevel) {
                persistAllowed = false;
            } else {
                persistAllowed = true;
            }
        }

        String ts = getTimeStamp();
        // Must run on the caller's thread, because the stack walk needs the caller's frames, which
        // the writer thread does not have.
        String origin = getOriginator();
        boolean z = (!persistAllowed || noPersistOverride);
        LogEvent ev = new LogEvent(level, token, ts, origin, msg, mysql, z);

        // offer never blocks, so a full queue costs the caller an eviction instead of a wait.
        if (!QUEUE.offer(ev)) {
            // Queue full: drop oldest and count
            long droppedThisOffer = 0L;
            // With all 20000 slots full, one poll frees a slot and the retry normally succeeds,
            // adding 1 to DROPPED. The loop repeats in case other producers refill the freed slot
            // first.
            if (QUEUE.poll() != null) droppedThisOffer++;
            while (!QUEUE.offer(ev)) {
                if (QUEUE.poll() != null) droppedThisOffer++;
                if (QUEUE.isEmpty()) break; // defensive
            }
            if (droppedThisOffer > 0) DROPPED.addAndGet(droppedThisOffer);
        }
    }

    /* ---------- Background writer loop ---------- */
    private static void writerLoop() {
        try {
            while (writerRunning) {
                try {
                    LogEvent ev = QUEUE.poll(QUEUE_POLL_MS, TimeUnit.MILLISECONDS);
                    // Checked on every iteration, including idle ones, so a date change switches
                    // files within about one poll interval even without traffic.
                    rotateWritersIfNeeded();
                    long nowMs = System.currentTimeMillis();

                    if (ev == null) {
                        // Idle-time flush
                        if (!FORCE_EVERY_EVENT && pendingSinceForce > 0) {
                            // An idle force happens only when lines are pending and the interval
                            // has passed, so an idle writer with nothing pending does no I/O.
                            if ((nowMs - lastForceAtMs) >= FSYNC_INTERVAL_MS) {
                                forceNow(false);
                                pendingSinceForce = 0;
                                lastForceAtMs = nowMs;
                            }
                        }
                        continue;
                    }

                    // Build & write outputs
                    writeExpanded(ev); // may write multiple lines

                    // Events that wrote nothing to the file leave pendingSinceForce at 0, so they
                    // cause no force even in this mode.
                    if (FORCE_EVERY_EVENT) {
                        if (pendingSinceForce > 0) {
                            forceNow(ev.level >= LEVEL_CRITICAL);
                            pendingSinceForce = 0;
                            lastForceAtMs = nowMs;
                        }
                    } else {
                        // Heuristics: hard-force on CRITICAL, else time/count-based
                        if (ev.level >= LEVEL_CRITICAL) {
                            forceNow(true);
                            pendingSinceForce = 0;
                            lastForceAtMs = nowMs;
                        } else {
                            // With the defaults, 100 lines written within 30 ms trigger the count
                            // limit, while 3 lines arriving 260 ms after the last force trigger
                            // the time limit.
                            boolean timeHit = (nowMs - lastForceAtMs) >= FSYNC_INTERVAL_MS;
                            boolean countHit = pendingSinceForce >= FSYNC_MAX_EVENTS;
                            if (timeHit || countHit) {
                                forceNow(false);
                                pendingSinceForce = 0;
                                lastForceAtMs = nowMs;
                            } else {
                                try {
                                    // Between forces the writer's buffer is still pushed down, so
                                    // data leaves the JVM buffer promptly without a force on the
                                    // channel.
                                    if (appWriter != null) appWriter.flush();
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    }

                } catch (InterruptedException ie) {
                    // Restores the interrupt flag. The loop keeps running because writerRunning is
                    // its only exit condition.
                    Thread.currentThread().interrupt();
                } catch (Throwable t) {
                    // Any other failure is reported and followed by a 100 ms pause, so a
                    // persistent error such as a broken sink does not spin the loop.
                    safeStderr("LoggerWriter writerLoop error: " + t.toString());
                    Utils.sleep(100L);
                }
            }
        } finally {
            // Reached only when the loop ends, and it flushes and releases the current file.
            closeQuietly(appWriter);
            closeQuietly(appChannel);
        }
    }

    /**
     * Format and write a (possibly multi-line) event. Lines inside the message are emitted as separate logical lines, each receiving the same prefix
     * "timeStamp token Origin: ".
     */
    private static void writeExpanded(LogEvent ev) throws IOException {
        // Built once per event, so every split line carries the same timestamp, padded token and
        // origin.
        final String prefix = ev.ts + " " + padToken(ev.token) + " " + ev.origin + ": ";
        final String msg = (ev.msg == null) ? "" : ev.msg;

        // Because the loop runs while start is at most len, "a\nb" yields "a" then "b", while
        // "a\n" yields "a" then an empty line. An empty message yields one empty line.
        int start = 0, len = msg.length();
        while (start <= len) {
            int nl = indexOfNewline(msg, start);
            String line;
            if (nl < 0) {
                line = msg.substring(start);
                start = len + 1; // end loop after final line
            } else {
                line = msg.substring(start, nl);
                // "a\r\nb" gives two lines, while "a\n\rb" gives three, with an empty middle line,
                // because only CR followed by LF is merged.
                start = consumeNewline(msg, nl);
            }

            // 1) buffered UI (displayed if line passes display threshold)
            final String out = prefix + line;
            if (displayLevel < 0 || ev.level >= displayLevel) {
                buffer.add(out);
                // With displayLines 300, the list grows to 601 entries and is then cut to 300 by
                // removing the 301 oldest from the front.
                int maxBuffered = displayLines * TRIM_MULTIPLIER;
                if (buffer.size() > maxBuffered) {
                    int toRemove = buffer.size() - displayLines;
                    for (int i = 0; i < toRemove; i++) buffer.remove(0);
                }
            }

            // 2) console
            if (consoleOutEnable) {
                // WARN and above goes to stderr, except MySQL events, which always use stdout.
                if (ev.level >= LEVEL_WARN && !ev.mysql) safeStderr(out);
                else safeStdout(out);
            }

            // 3) file (unless persistence suppressed by thresholds OR noPersist override)
            if (!ev.noPersist) {
                // If no file is open, writeLine prints to stderr instead but the line still counts
                // toward pendingSinceForce.
                writeLine(appWriter, out);
                pendingSinceForce++; // one count per physical line
            }
        }
    }

    /**
     * Hard-flush everything. We always flush the BufferedWriter and force the FileChannel; stderr flush only when critical.
     */
    private static void forceNow(boolean critical) {
        try {
            if (appWriter != null) appWriter.flush();
        } catch (Throwable ignored) {
        }
        try {
            if (appChannel != null) appChannel.force(true);
        } catch (Throwable ignored) {
        }
        // stderr is flushed only for critical events, which keeps the console in step with a
        // critical file force.
        if (critical) {
            try {
                System.err.flush();
            } catch (Throwable ignored) {
            }
        }
    }

    /** Rotate writers if local date has changed. */
    private static void rotateWritersIfNeeded() {
        LocalDate today = LocalDate.now(ZONE);
        String dayStr = Settings.DATE_FORMATTER.format(today);
        if (currentDayString == null || !dayStr.equals(currentDayString)) {
            // The date is recorded before reopening, so a failed open is not retried until the
            // formatted date changes again.
            currentDayString = dayStr;
            reopenWriters();
        }
    }

    private static void reopenWriters() {
        // Closing first flushes buffered lines into the previous day's file before the new one is
        // opened.
        closeQuietly(appWriter);
        closeQuietly(appChannel);

        try {
            Path appPath = Paths.get(getLoggerFilename());
            // CREATE with APPEND means a restart on the same day continues the existing file
            // instead of truncating it.
            OpenOption[] opts = new OpenOption[]{StandardOpenOption.CREATE, StandardOpenOption.APPEND, StandardOpenOption.WRITE};
            appChannel = FileChannel.open(appPath, opts);
            appWriter = new BufferedWriter(Files.newBufferedWriter(appPath, StandardCharsets.UTF_8, opts));
        } catch (IOException ioe) {
            // Both are cleared so writeLine uses its stderr fallback until the next successful
            // rotation.
            appWriter = null;
            appChannel = null;
            safeStderr("LoggerWriter failed to open application log: " + ioe.toString());
        }
    }

    private static void writeLine(BufferedWriter writer, String line) throws IOException {
        if (writer == null) {
            safeStderr(line);
            return;
        }
        writer.write(line);
        // Lines always end in LF, whatever the platform separator is.
        writer.write("\n"); // consistent LF line endings
    }

    /**
     * Flushes before closing and swallows every error, so rotation and shutdown continue even if
     * the old file is broken.
     */
    private static void closeQuietly(BufferedWriter w) {
        if (w != null) {
            try {
                w.flush();
            } catch (Throwable ignored) {
            }
            try {
                w.close();
            } catch (Throwable ignored) {
            }
        }
    }

    private static void closeQuietly(FileChannel ch) {
        if (ch != null) {
            try {
                ch.force(true);
            } catch (Throwable ignored) {
            }
            try {
                ch.close();
            } catch (Throwable ignored) {
            }
        }
    }

    private static void safeStderr(String s) {
        try {
            System.err.println(s);
        } catch (Throwable ignored) {
        }
    }

    private static void safeStdout(String s) {
        try {
            System.out.println(s);
        } catch (Throwable ignored) {
        }
    }

    /** Pad/truncate token to exactly 6 characters (left-justified). */
    private static String padToken(String token) {
        // Keeps the columns aligned: "INFO" becomes "INFO  ", "MYSQL" becomes "MYSQL ", a longer
        // token is cut to its first six characters, and null becomes six spaces.
        if (token == null) return "      ";
        if (token.length() >= 6) return token.substring(0, 6);
        StringBuilder sb = new StringBuilder(token);
        while (sb.length() < 6) sb.append(' ');
        return sb.toString();
    }

    /* ---------- Fast newline helpers ---------- */
    private static int indexOfNewline(String s, int from) {
        // Returns the index of the first CR or LF at or after from, or -1 if there is none.
        int n = s.length();
        for (int i = from; i < n; i++) {
            char c = s.charAt(i);
            if (c == '\n' || c == '\r') return i;
        }
        return -1;
    }

    private static int consumeNewline(String msg, int nl) {
        int next = nl + 1;
        // The bounds check ensures the character after nl exists before a CR LF pair is treated as
        // one break.
        if (nl + 1 < msg.length()) {
            char c0 = msg.charAt(nl);
            char c1 = msg.charAt(nl + 1);
            if (c0 == '\r' && c1 == '\n') next = nl + 2;
        }
        return next;
    }

    /* ---------- Inner event shape ---------- */
    private static final class LogEvent {
        /**
         * Immutable and created on the logging thread, then handed to the writer thread through
         * the queue.
         */
        final int level;
        final String token;
        final String ts;
        final String origin;
        final String msg;
        final boolean mysql;
        final boolean noPersist;

        LogEvent(int level, String token, String ts, String origin, String msg,
                 boolean mysql, boolean noPersist) {
            this.level = level;
            this.token = token;
            this.ts = ts;
            this.origin = origin;
            this.msg = msg;
            this.mysql = mysql;
            this.noPersist = noPersist;
        }
    }

    /**
     * Derive origin by walking the stack and skipping:
     * <p>
     * Logger and its subpackages (com.garvitor.common.logger...) - BackupManager - NetworkPathAvailability
     * <p>
     * Special mappings: - MainFormPresenter -> "Server" - MySQLDBConnector -> "DB Connector"
     */
    private static String getOriginator() {
        // Frames from the logger package, including the public entry methods, are skipped. The
        // first other class gives its name without the package, so "a.b.Outer$Inner" yields
        // "Outer$Inner", and a MainFormPresenter caller becomes "Server".
        final StackTraceElement[] st = Thread.currentThread().getStackTrace();
        // Start at 3 to skip Thread.getStackTrace(), this frame and its caller.
        for (int i = 3; i < st.length; i++) {
            String cn = st[i].getClassName();
            if (cn == null) continue;
            if (cn.startsWith(LOGGER_PACKAGE)) continue; // skip logger internals
            int dot = cn.lastIndexOf('.');
            String simple = (dot >= 0) ? cn.substring(dot + 1) : cn;
            if (shouldSkipClass(simple)) continue;
            return remapOrigin(simple);
        }
        // Returned when every remaining frame belongs to the logger package or a skipped class.
        return "Unknown";
    }

    private static boolean shouldSkipClass(String simpleClassName) {
        return "BackupManager".equals(simpleClassName) || "NetworkPathAvailability".equals(simpleClassName);
    }

    private static String remapOrigin(String simpleClassName) {
        if ("MainFormPresenter".equals(simpleClassName)) return "Server";
        if ("MySQLDBConnector".equals(simpleClassName)) return "DB Connector";
        return simpleClassName;
    }
}
