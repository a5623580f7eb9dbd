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

public final class LoggerWriter {

	// ------------------------------------------------------------------------------------------
	// Config / state
	// ------------------------------------------------------------------------------------------
	private static volatile int displayLines = 300;
	private static final CopyOnWriteArrayList<String> buffer = new CopyOnWriteArrayList<String>();
	private static volatile boolean loggingEnabled = true;

	// -1 = persist everything; >= threshold = persist that level + higher
	private static volatile int writeLevel = -1;
	
	// -1 = keep every level in the display buffer; >= threshold = keep that level + higher
	private static volatile int displayLevel = -1;

	private static final String PATH = "./shared/logs/" + ComponentManager.getSystemName() + "_";
	private static volatile boolean consoleOutEnable = true;

	// Levels:
	private static final int LEVEL_DEBUG = 1;
	private static final int LEVEL_INFO = 2;
	private static final int LEVEL_WARN = 3;
	private static final int LEVEL_ERROR = 4;
	private static final int LEVEL_CRITICAL = 5;

	// Control: always force a sync per line (be careful with throughput).
	private static volatile boolean FORCE_EVERY_EVENT = false;

	// Time and count thresholds
	private static volatile int FSYNC_INTERVAL_MS = 250; // always fsync at least this often
	private static volatile int FSYNC_MAX_EVENTS = 100; // and also if this many lines are written between fsyncs

	// Queue
	private static final int QUEUE_CAPACITY = 20000;
	private static final int QUEUE_POLL_MS = 50;
	private static final int TRIM_MULTIPLIER = 2;

	// Time zone for rolling files exactly at local midnight
	private static final ZoneId ZONE = ZoneId.systemDefault();

	private static final String LOGGER_PACKAGE = "com.garvitor.common.logger";

	// ------------------------------------------------------------------------------------------
	// Queue + writer thread
	// ------------------------------------------------------------------------------------------
	private static final class LogEvent {
		final int level; // 1..5
		final String token; // padded to 6 when written
		final String ts; // formatted timestamp from Settings
		final String origin; // class simple name
		final String msg; // original message (may contain newlines)
		final boolean mysql; // MYSQL channel
		final boolean noPersist; // true => skip app-file write, but still goes to buffer/console

		LogEvent(int level, String token, String ts, String origin, String msg, boolean mysql, boolean noPersist) {
			this.level = level;
			this.token = token;
			this.ts = ts;
			this.origin = origin;
			this.msg = msg;
			this.mysql = mysql;
			this.noPersist = noPersist;
		}
	}

	private static final BlockingQueue<LogEvent> QUEUE = new ArrayBlockingQueue<LogEvent>(QUEUE_CAPACITY);
	private static volatile boolean writerRunning = true;
	private static Thread writerThread;
	// ------------------------------------------------------------------------------------------
	// File writers + rotation
	// ------------------------------------------------------------------------------------------
	private static BufferedWriter appWriter = null;
	private static FileChannel appChannel = null;
	private static String currentDayString = null; // current log day (rollover at local midnight)
	// ------------------------------------------------------------------------------------------
	// Diagnostics: count messages dropped due to saturation
	private static final AtomicLong DROPPED = new AtomicLong(0L);
	// Lines written since the last fsync
	private static int pendingSinceForce = 0;
	private static long lastForceAtMs = 0L;

	// ------------------------------------------------------------------------------------------
	// Boot
	// ------------------------------------------------------------------------------------------
	static {
		// currentDayString is still null here, so the first call always opens the day's file
		// before the writer thread starts.
		rotateWritersIfNeeded();
		lastForceAtMs = System.currentTimeMillis();
		writerThread = new Thread(new Runnable() {

			@Override
			public void run() {
				writerLoop();
			}
			
		}, "LoggerWriter-Thread");
		// A daemon thread does not keep the JVM alive, so queued or buffered lines can be lost at
		// exit unless flush() is called.
		writerThread.setDaemon(true);
		writerThread.start();
	}
	// DECLARED TO PREVENT INSTANTIATION

	private LoggerWriter() {
	}

	// ------------------------------------------------------------------------------------------
	// Public setters (non-blocking)
	// ------------------------------------------------------------------------------------------
	public static void setDisplayLines(final int lines) { // number of messages that are kept on memory for displaying, NOT for
																					// writing
		displayLines = Math.max(50, lines);
	}

	public static void setDisplayLevel(final int level) {
		displayLevel = level;
	}

	public static void setWriteLevel(int level) {// If set to zero or more, non-MYSQL logs below this level are
		// not persisted to the log file.
		writeLevel = level;
	}

	public static void setConsoleOutEnable(final boolean enable) {

		consoleOutEnable = enable;

	}

	public static void loggingEnable(final boolean enable) {
		loggingEnabled = enable;
	}

	// ------------------------------------------------------------------------------------------
	// Public logging API
	// ------------------------------------------------------------------------------------------
	public static void debug(final String msg) {
		// The debug check comes before enqueueEvent, so disabled debug calls skip the timestamp
		// and the stack walk.
		if (!Logger.isDebugging())
			return;
		String s = (msg == null) ? "" : msg;
		enqueueEvent(LEVEL_DEBUG, "DEBUG", s, false, false);
	}

	public static void info(final String msg) {
		String s = (msg == null) ? "" : msg;
		enqueueEvent(LEVEL_INFO, "INFO", s, false, false);
	}

	public static void warn(final String msg) {
		String s = (msg == null) ? "" : msg;
		enqueueEvent(LEVEL_WARN, "WARN", s, false, false);
	}

	public static void error(final String msg) {
		String s = (msg == null) ? "" : msg;
		enqueueEvent(LEVEL_ERROR, "ERROR", s, false, false);
	}

	public static void critical(final String msg) {

		String s = (msg == null) ? "" : msg;
		// Critical events show the "ERROR" token but keep level 5, which forces an fsync as soon
		// as they are written.
		enqueueEvent(LEVEL_CRITICAL, "ERROR", s, false, false);

	}

	public static void logMYSQL(final String msg) {
		if (!Logger.isMySQLLogEnabled())
			return;
		if (!Logger.isDebugging())
			return;
		String s = (msg == null) ? "" : msg;
		enqueueEvent(LEVEL_DEBUG, "MYSQL", s, true, false);
	}

	/** Same as logMYSQL. */
	public static void addMySQL(String msg) {
		logMYSQL(msg);
	}

	/** Expose the exact app timestamp format. */
	public static String getTimeStamp() {
		// ZONE is fixed when the class loads, so a later change to the default zone is not picked
		// up.
		ZonedDateTime now = ZonedDateTime.now(ZONE);
		return Settings.LOGGER_FORMATER.format(now);
	}

	/** Expose current day file. */
	public static String getLoggerFilename() {
		LocalDate today = LocalDate.now(ZONE);
		String dayStr = Settings.DATE_FORMATTER.format(today);
		return PATH + dayStr + ".log";
	}
	
	/** Ensure all pending log data has been written to disk. */
	public static void flush() {
		// Only lines the writer thread has already written are flushed; events still in QUEUE are
		// not.
		try {
			if (appWriter != null) {
				appWriter.flush();
			}
		} catch (Throwable ignored) {
		}
		try {
			if (appChannel != null) {
				appChannel.force(true);
			}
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
	
	/** Returns number of messages dropped since last call (diagnostic only). */
	public static long getAndResetDroppedCount() {
		return DROPPED.getAndSet(0L);
	}
	
	/* Returning the access to the Display Buffer */
	public static CopyOnWriteArrayList<String> getDisplayBuffer() {
		// This is the live list; callers see lines being added and trimmed as they happen.
		return buffer;
	}
	// ------------------------------------------------------------------------------------------
	// Core enqueue logic
	// ------------------------------------------------------------------------------------------

	private static void enqueueEvent(int level, String token, String msg, boolean mysql, boolean noPersistOverride) {
		if (!loggingEnabled)
			return;

		// Decide if this event is eligible for persistence. If a write threshold is configured and
		// the level is below it, we still want it to appear in the UI/console but not in the file.
		boolean persistAllowed = true;
		// MYSQL events are never filtered by writeLevel; for example, writeLevel 3 keeps DEBUG and
		// INFO out of the file.
		if (!mysql && writeLevel >= 0 && level < writeLevel) {
			persistAllowed = false;
		}

		// The timestamp and origin must be taken here, on the caller's thread; getOriginator reads
		// the current stack, which on the writer thread would show only logger frames.
		String ts = getTimeStamp();
		String origin = getOriginator();

		LogEvent ev = new LogEvent(level, token, ts, origin, msg, mysql, (!persistAllowed) || noPersistOverride);
		// We prefer to keep the newest events, therefore we drop the oldest unhandled ones
		if (!QUEUE.offer(ev)) {
			long droppedThisOffer = 0L;
			// Drop from the head and retry (oldest first loss policy)
			if (QUEUE.poll() != null) {
				droppedThisOffer++;
			}
			
			while (!QUEUE.offer(ev)) {
				if (QUEUE.poll() != null) {
					droppedThisOffer++;
				}
				// Defensive: avoid tight loop if queue is being drained concurrently
				if (QUEUE.isEmpty()) {
					break;
				}
			}
			if (droppedThisOffer > 0L) {
				DROPPED.addAndGet(droppedThisOffer);
			}
			// If we still couldn't offer, just drop the event silently.
			return;
		}
	}

	// ------------------------------------------------------------------------------------------
	// Writer loop
	// ------------------------------------------------------------------------------------------
	private static void writerLoop() {
		try {
			while (writerRunning) {
				try {
					LogEvent ev = QUEUE.poll(QUEUE_POLL_MS, TimeUnit.MILLISECONDS);
					// Rotation is checked on every poll, including idle ones, so the file rolls
					// over within about QUEUE_POLL_MS of local midnight even when nothing is
					// logged.
					rotateWritersIfNeeded();

					long nowMs = System.currentTimeMillis();
					if (ev == null) {
						// Idle: keep data safe with periodic fsync
						if (!FORCE_EVERY_EVENT && pendingSinceForce > 0 &&
								(nowMs - lastForceAtMs) >= FSYNC_INTERVAL_MS) {
							forceNow(false);
							pendingSinceForce = 0;
							lastForceAtMs = nowMs;
						}
						continue;
					}

					writeExpanded(ev);

					if (FORCE_EVERY_EVENT) {
						if (pendingSinceForce > 0) {
							// pendingSinceForce stays 0 when every line of the event was
							// noPersist, so no fsync is done for it.
							forceNow(ev.level >= LEVEL_CRITICAL);
							pendingSinceForce = 0;
							lastForceAtMs = nowMs;
						}
					} else if (ev.level >= LEVEL_CRITICAL) {
						// Always force critical messages
						forceNow(true);
						pendingSinceForce = 0;
						lastForceAtMs = nowMs;
					} else {
						// Time-first durability: fsync once when the time or count threshold is reached
						boolean timeHit = (nowMs - lastForceAtMs) >= FSYNC_INTERVAL_MS;
						boolean countHit = (pendingSinceForce >= FSYNC_MAX_EVENTS);

						if (timeHit || countHit) {
							forceNow(false);
							pendingSinceForce = 0;
							lastForceAtMs = nowMs;
						} else {
							// Light flush: data may remain in OS cache briefly
							try {
								if (appWriter != null)
									appWriter.flush();
							} catch (Throwable ignored) {
							}
						}
					}
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
				} catch (Throwable t) {
					// Safety net: never let the writer die silently
					safeStderr("LoggerWriter writerLoop error: " + t.toString());
					// The pause keeps a repeating failure from spinning the loop.
					Utils.sleep(100L);
				}
			}
		} finally {
			closeQuietly(appWriter);
			closeQuietly(appChannel);
		}
	}

	/**
	 * Split the message into physical lines. Print/persist each line with the same
	 * prefix.
	 */

	private static void writeExpanded(LogEvent ev) throws java.io.IOException {
		String prefix = ev.ts + " " + padToken(ev.token) + " " + ev.origin + ": ";
		String msg = (ev.msg == null) ? "" : ev.msg;

		int start = 0;
		int len = msg.length();
		// The loop runs while start <= len so that an empty message still yields one prefix-only
		// line, and a message ending in a line break yields a final prefix-only line (for "a\n"
		// the lines are "a" and "").
		while (start <= len) {
			int nl = indexOfNewline(msg, start);
			String line;
			if (nl < 0) {
				line = msg.substring(start);
				start = len + 1;
			} else {
				line = msg.substring(start, nl);
				// "\r\n" counts as one break, but a lone "\r" or "\n" is a break of its own, so
				// "\n\r" produces an empty line between its two parts.
				start = consumeNewline(msg, nl);
			}
			String out = prefix + line;

			// UI/in-memory buffer thresholded by displayLevel
			if (displayLevel < 0 || ev.level >= displayLevel) {
				buffer.add(out);
				// Trim if needed
				final int maxBuffered = displayLines * TRIM_MULTIPLIER;
				if (buffer.size() > maxBuffered) {
					int toRemove = buffer.size() - displayLines;
					for (int i = 0; i < toRemove; i++) {
						// Every remove(0) is seen on its own by readers of getDisplayBuffer(), so
						// a reader can observe the list part-way through a trim.
						buffer.remove(0);
					}
				}
			}

			// Console mirror: WARN/ERROR stderr, everything else (including MYSQL) stdout
			if (consoleOutEnable) {
				// MYSQL lines always go to stdout.
				if (ev.level >= LEVEL_WARN && !ev.mysql) {
					safeStderr(out);
				} else {
					safeStdout(out);
				}
			}

			// Persist only real application events. If suppressed, skip the main log file.
			if (!ev.noPersist) {
				writeLine(appWriter, out);
				pendingSinceForce++;
			}
		}
	}

	// ------------------------------------------------------------------------------------------
	// fsync helper
	// ------------------------------------------------------------------------------------------
	private static void forceNow(boolean critical) {
		// The writer is flushed before the channel is forced, so the buffered bytes reach the file
		// before the fsync.
		try {
			if (appWriter != null)
				appWriter.flush();
		} catch (Throwable ignored) {
		}

		try {
			if (appChannel != null)
				appChannel.force(true);
		} catch (Throwable ignored) {
		}

		if (critical) {
			try {
				System.err.flush();
			} catch (Throwable ignored) {
			}
		}
	}

	// ------------------------------------------------------------------------------------------
	// Rotation + open/close
	// ------------------------------------------------------------------------------------------
	private static void rotateWritersIfNeeded() {
		LocalDate today = LocalDate.now(ZONE);
		String dayStr = Settings.DATE_FORMATTER.format(today);

		// (Re)open only when day changes
		if (currentDayString == null || !dayStr.equals(currentDayString)) {
			currentDayString = dayStr;
			reopenWriters();
		}
	}

	private static void reopenWriters() {
		closeQuietly(appWriter);
		closeQuietly(appChannel);

		try {
			Path appPath = Paths.get(getLoggerFilename());
			OpenOption[] opts = new OpenOption[] { StandardOpenOption.CREATE, StandardOpenOption.APPEND,
					StandardOpenOption.WRITE };
			// The channel is used only to fsync the file; all lines are written through appWriter.
			appChannel = FileChannel.open(appPath, opts);
			appWriter = new BufferedWriter(Files.newBufferedWriter(appPath, StandardCharsets.UTF_8, opts));
		} catch (IOException ioe) {
			// After a failed open both handles are null and lines go to stderr; another open is
			// tried only when the day changes.
			appWriter = null;
			appChannel = null;
			safeStderr("LoggerWriter failed to open application log: " + ioe.toString());
		}
	}

	// ------------------------------------------------------------------------------------------
	// Helpers
	// ------------------------------------------------------------------------------------------

	private static void writeLine(BufferedWriter w, String line) throws IOException {
		// With the file unavailable, persisted lines go to stderr, so with console output on they
		// appear there twice.
		if (w == null) {
			// If writer not available, still mirror to stderr so we never lose error/debug content silently
			safeStderr(line);
			return;
		}
		w.write(line);
		w.write("\n");
	}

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

	private static String padToken(final String token) {
		// "WARN" becomes "WARN  ", and a token longer than six characters is cut to its first six.
		if (token == null)
			return "      ";
		if (token.length() >= 6)
			return token.substring(0, 6);
		StringBuilder sb = new StringBuilder(token);
		while (sb.length() < 6)
			sb.append(' ');
		return sb.toString();
	}

	private static int indexOfNewline(final String s, final int from) {
		final int n = s.length();
		for (int i = from; i < n; i++) {
			char c = s.charAt(i);
			if (c == '\n' || c == '\r')
				return i;
		}
		return -1;
	}

	private static int consumeNewline(final String msg, final int nl) {
		int next = nl + 1;
		// The bounds check must come before charAt(nl + 1), because a break can be the last
		// character.
		if (nl + 1 < msg.length()) {
			char c0 = msg.charAt(nl);
			char c1 = msg.charAt(nl + 1);
			if (c0 == '\r' && c1 == '\n') {
				next = nl + 2;
			}
		}
		return next;
	}

	/** Derives the simple class name of the first caller outside the logger for attribution. */
	private static String getOriginator() {
		StackTraceElement[] st = Thread.currentThread().getStackTrace();
		// Frames from the logger package are skipped anyway, so starting at 3 only skips the first
		// entries of the trace.
		for (int i = 3; i < st.length; i++) {
			final String cn = st[i].getClassName();
			if (cn == null)
				continue;
			// Every class in this package is skipped, so calls routed through Logger are
			// attributed to their caller instead.
			if (cn.startsWith(LOGGER_PACKAGE))
				continue; // skip logger internals
			int dot = cn.lastIndexOf('.');
			final String simple = (dot >= 0) ? cn.substring(dot + 1) : cn;

			// Skip Backup/Network noise
			if (shouldSkipClass(simple))
				continue;

			return remapOrigin(simple);
		}
		return "Unknown";
	}

	/**
	 * A call from these classes is attributed to the next frame down the stack, or to "Unknown" if
	 * there is none.
	 */
	private static boolean shouldSkipClass(final String simpleClassName) {
		return "BackupManager".equals(simpleClassName) || "NetworkPathAvailability".equals(simpleClassName);
	}

	private static String remapOrigin(final String simpleClassName) {
		if ("MainFormPresenter".equals(simpleClassName))
			return "Server";
		// Normalize the MySQL connector name to a readable label:
		if ("MySQLDBConnector".equals(simpleClassName))
			return "DB Connector";
		return simpleClassName;
	}

}
