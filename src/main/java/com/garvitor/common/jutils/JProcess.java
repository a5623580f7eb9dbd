/*
 * Process helpers built on ProcessBuilder, JNA and ThreadMXBean. They check whether a process with
 * a matching name is running, using a Toolhelp snapshot on Windows and pgrep on Unix-like systems.
 * They also run shell commands and executables, start and stop a Java child process running a jar,
 * and log the JVM's thread counts, states, deadlocks and stacks. The OS string, read once at class
 * load, picks the running-process path and gates the detached Windows launch. The fire-and-forget
 * helpers log their failures, while the two Java launch methods throw IOException to the caller.
 */
package com.garvitor.common.jutils;

import com.garvitor.common.logger.Logger;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Tlhelp32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class JProcess {
	/**
	 * Lowercased with Locale.ROOT so the substring checks below do not depend on the default
	 * locale.
	 */
	private static final String OS = System.getProperty("os.name").toLowerCase(Locale.ROOT);

	/**
	 * Returns false for unknown operating systems after logging a critical error, so callers
	 * cannot tell "not running" apart from "cannot check".
	 */
	public static boolean isProcessRunning(String processName) {
		if (OS.contains("win")) {
			// Windows
			return isProcessRunningJNI(processName);
		} else if (OS.contains("nix") || OS.contains("nux") || OS.contains("mac")) {
			// Unix/Linux/macOS
			return isProcessRunningUnix(processName);
		} else {
			Logger.logErrorCritical("Unsupported operating system: " + OS, 0);
			return false; // Unsupported OS
		}
	}

	// Method for Unix-based systems
	private static boolean isProcessRunningUnix(String processName) {
		// With -f, pgrep matches the name against each process's full command line rather than
		// only its process name, so a jar name passed as an argument can match.
		ProcessBuilder pb = new ProcessBuilder("pgrep", "-f", processName);
		try {
			Process process = pb.start();
			int exitCode = process.waitFor();
			// pgrep exits 0 when at least one process matches and non-zero when none does; its
			// output is never read.
			return exitCode == 0; // 0 indicates process found
		} catch (IOException | InterruptedException e) {
			if (e instanceof InterruptedException) {
				// Restores the interrupt flag that waitFor cleared, so code further up can still
				// see the interruption.
				Thread.currentThread().interrupt();
			}
			Logger.logError("Error checking process on Unix: " + e.getMessage());
			return false;
		}
	}

	// Method for Windows
	private static boolean isProcessRunningJNI(String processName) {
		Kernel32 kernel32 = Kernel32.INSTANCE;
		// Takes a snapshot of every process at this moment; processes started later are not seen,
		// and a failed snapshot reports false.
		WinNT.HANDLE hSnapshot = kernel32.CreateToolhelp32Snapshot(Tlhelp32.TH32CS_SNAPPROCESS, new WinDef.DWORD(0));
		if (WinBase.INVALID_HANDLE_VALUE.equals(hSnapshot)) {
			return false;
		}
		Tlhelp32.PROCESSENTRY32.ByReference entry = new Tlhelp32.PROCESSENTRY32.ByReference();
		try {
			if (kernel32.Process32First(hSnapshot, entry)) {
				do {
					String exeName = Native.toString(entry.szExeFile);
					// Case-insensitive substring test on the executable name, so "java" also
					// matches "javaw.exe".
					if (exeName.toLowerCase().contains(processName.toLowerCase())) {
						return true;
					}
				} while (kernel32.Process32Next(hSnapshot, entry));
			}
		} finally {
			// Runs on the early return too, so the snapshot handle is released whether or not a
			// match is found.
			kernel32.CloseHandle(hSnapshot);
		}
		return false;
	}
	// Starts an executable directly, without going through a shell
	public static void runProcess(String processPathName) {
		try {
			// The whole string is a single program path with no argument splitting, so a path
			// containing spaces needs no quoting.
			ProcessBuilder processBuilder = new ProcessBuilder(processPathName);
			processBuilder.start();
		} catch (IOException e) {
			Logger.logError("Error in Utils.runProcess(" + processPathName + ")");
		}
	}

	// Windows only
	public static String runCmdCommand(String command) {
		StringBuilder output = new StringBuilder();
		try {
			ProcessBuilder builder = new ProcessBuilder("cmd.exe", "/c", command);
			builder.redirectErrorStream(true); // merge stderr → stdout
			Process process = builder.start();

			// Stdout and stderr are read to end of stream before waitFor, so the child never
			// blocks on a full output pipe. Every line gets "\n" whatever its original ending.
			try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(process.getInputStream(), "UTF-8"))) {
				String line;
				while ((line = reader.readLine()) != null) {
					output.append(line).append("\n");
				}
			}

			process.waitFor();
		} catch (Exception e) {
			// Any failure returns whatever output was collected so far, which is empty if the
			// process never started.
			Logger.logError(e.getMessage());
		}

		return output.toString();
	}
	
	// Windows only
	public static void runCmdCommandNoWait(String command) {
	    try {
	        // inheritIO sends the child's output to this process's console; the call returns at
	        // once without waiting.
	        new ProcessBuilder("cmd.exe", "/c", command)
	                .inheritIO()
	                .start();
	    } catch (IOException e) {
	        Logger.logError("Failed to run command: " + command);
	    }
	}
	
	/**
	 * Builds the command as java, JVM arguments, -jar, the jar, then server arguments, treating
	 * null lists as empty, and starts it in serverWorkDir. The caller owns the returned Process,
	 * including its streams and its shutdown, for example through destroyJavaProcess.
	 */
	public static Process startJavaProcess(String javaExe, String serverWorkDir, String serverJar, List<String> jvmArgs, List<String> serverArgs) throws IOException {
		int capacity = 4 + (jvmArgs == null ? 0 : jvmArgs.size()) + (serverArgs == null ? 0 : serverArgs.size());

		List<String> cmd = new ArrayList<>(capacity);

		cmd.add(javaExe);

		if (jvmArgs != null) {
			for (int i = 0; i < jvmArgs.size(); i++) {
				cmd.add(jvmArgs.get(i));
			}
		}

		cmd.add("-jar");
		cmd.add(serverJar);

		if (serverArgs != null) {
			for (int i = 0; i < serverArgs.size(); i++) {
				cmd.add(serverArgs.get(i));
			}
		}

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < cmd.size(); i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(cmd.get(i));
		}

		// The log line only joins arguments with spaces and does no quoting; the process itself
		// gets each argument separately from the list.
		Logger.logInfo("Launching server: " + sb.toString());

		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.directory(new File(serverWorkDir));

		return pb.start();
	}
	
	/**
	 * Asks the process to stop, then polls every 50 ms for up to 3000 ms before killing it
	 * forcibly, so the caller can block for about three seconds at most. A null process, or an
	 * error while checking it, simply returns.
	 */
	public static void destroyJavaProcess(Process process) {
		if (process == null) {
			return;
		}

		// Ask it to shut down, but never hang forever on a bad/stuck process
		try {
			if (process.isAlive()) {
				process.destroy();
			}
		} catch (Throwable ignored) {
			// Defensive: avoid crashing the caller
		}

		long start = System.currentTimeMillis();

		while (true) {
			try {
				if (!process.isAlive()) {
					return;
				}
			} catch (Throwable t) {
				return;
			}

			if (System.currentTimeMillis() - start > 3000L) {
				break;
			}

			try {
				Thread.sleep(50L);
			} catch (InterruptedException ie) {
				// An interrupt ends the wait early and keeps the flag set, and the process is then
				// forcibly destroyed.
				Thread.currentThread().interrupt();
				break;
			}
		}

		try {
			process.destroyForcibly();
		} catch (Throwable ignored) {
		}
	}
	
	/**
	 * Starts the jar through cmd.exe's start command with /b (no new window) and /d (start
	 * directory), so the server keeps running apart from this process. No Process handle is
	 * returned. Missing paths or a non-Windows OS raise IOException before anything runs.
	 */
	public static void startIndependentJavaProcess(String javaExe, String serverWorkDir, String serverJar, List<String> jvmArgs, List<String> serverArgs) throws IOException {
	    // Windows only
	    if (!OS.contains("win")) {
	        throw new IOException("startIndependentJavaProcess is supported only on Windows. OS=" + OS);
	    }
	    if (javaExe == null || javaExe.isEmpty()) {
	        throw new IOException("javaExe is null/empty");
	    }
	    if (serverWorkDir == null || serverWorkDir.isEmpty()) {
	        throw new IOException("serverWorkDir is null/empty");
	    }
	    if (serverJar == null || serverJar.isEmpty()) {
	        throw new IOException("serverJar is null/empty");
	    }

	    StringBuilder launch = new StringBuilder(512);

	    // start takes its first quoted argument as a window title, so an empty quoted title comes
	    // before the quoted directory and java path.
	    launch.append("start \"\" /b ");
	    launch.append("/d ");
	    String quotedWorkDir = serverWorkDir.replace("\"", "\\\"");
	    launch.append('"').append(quotedWorkDir).append('"').append(' ');

	    String quotedJavaExe = javaExe.replace("\"", "\\\"");
	    launch.append('"').append(quotedJavaExe).append('"').append(' ');

	    if (jvmArgs != null) {
	        for (int i = 0; i < jvmArgs.size(); i++) {
	            String arg = jvmArgs.get(i);
	            if (arg == null || arg.isEmpty()) {
	                continue;
	            }

	            // An argument is quoted only if it contains whitespace or one of cmd's special
	            // characters. Example: "-Xmx2G" is added as it is, while "-Dname=a b" is wrapped
	            // in quotes with any inner quotes backslash-escaped. Null and empty arguments are
	            // skipped.
	            boolean needsQuote = false;
	            for (int k = 0; k < arg.length(); k++) {
	                char c = arg.charAt(k);
	                if (c == ' ' || c == '\t' || c == '\n' || c == '\r'
	                        || c == '&' || c == '|' || c == '<' || c == '>'
	                        || c == '^' || c == '(' || c == ')') {
	                    needsQuote = true;
	                    break;
	                }
	            }

	            if (needsQuote) {
	                String escaped = arg.replace("\"", "\\\"");
	                launch.append('"').append(escaped).append('"');
	            } else {
	                launch.append(arg);
	            }

	            launch.append(' ');
	        }
	    }

	    // Each JVM argument was followed by a space, so -jar comes after a single separator;
	    // server arguments instead get their space before them, which leaves no trailing space.
	    launch.append("-jar").append(' ');
	    String quotedJar = serverJar.replace("\"", "\\\"");
	    launch.append('"').append(quotedJar).append('"');

	    if (serverArgs != null) {
	        for (int i = 0; i < serverArgs.size(); i++) {
	            String arg = serverArgs.get(i);
	            if (arg == null || arg.isEmpty()) {
	                continue;
	            }
	            
	            launch.append(' ');

	            // Same quoting rule as for the JVM arguments.
	            boolean needsQuote = false;
	            for (int k = 0; k < arg.length(); k++) {
	                char c = arg.charAt(k);
	                if (c == ' ' || c == '\t' || c == '\n' || c == '\r'
	                        || c == '&' || c == '|' || c == '<' || c == '>'
	                        || c == '^' || c == '(' || c == ')') {
	                    needsQuote = true;
	                    break;
	                }
	            }

	            if (needsQuote) {
	                String escaped = arg.replace("\"", "\\\"");
	                launch.append('"').append(escaped).append('"');
	            } else {
	                launch.append(arg);
	            }
	        }
	    }

	    String command = launch.toString();

	    Logger.logDebug("Running: cmd.exe /c " + command);
	    // cmd.exe is given the working directory as well as /d; the started Process is discarded,
	    // since cmd exits once start has launched java.
	    new ProcessBuilder("cmd.exe", "/c", command)
	            .directory(new File(serverWorkDir))
	            .start();
	}
	
	public static void logThreadSummary() {

	    ThreadMXBean bean = ManagementFactory.getThreadMXBean();

	    int live = bean.getThreadCount();
	    int peak = bean.getPeakThreadCount();
	    long totalStarted = bean.getTotalStartedThreadCount();
	    int daemon = bean.getDaemonThreadCount();

	    // Counts the threads that Thread.getAllStackTraces returns and that report isVirtual;
	    // platform threads are then derived as live minus this count.
	    long virtualCount = Thread.getAllStackTraces()
	            .keySet()
	            .stream()
	            .filter(Thread::isVirtual)
	            .count();

	    long platformCount = live - virtualCount;

	    Logger.logInfo("========== THREAD SUMMARY ==========");
	    Logger.logInfo("Live Threads: " + live);
	    Logger.logInfo("Platform Threads: " + platformCount);
	    Logger.logInfo("Virtual Threads: " + virtualCount);
	    Logger.logInfo("Daemon Threads: " + daemon);
	    Logger.logInfo("Peak Threads: " + peak);
	    Logger.logInfo("Total Started Since JVM Boot: " + totalStarted);
	    Logger.logInfo("====================================");
	}
	
	public static void logThreadStateBreakdown() {

	    ThreadMXBean bean = ManagementFactory.getThreadMXBean();

	    // A snapshot without monitor or synchronizer data; the four counts below all come from
	    // this single snapshot, and NEW and TERMINATED threads are not counted.
	    ThreadInfo[] infos = bean.dumpAllThreads(false, false);

	    long runnable = Arrays.stream(infos)
	            .filter(t -> t != null && t.getThreadState() == Thread.State.RUNNABLE)
	            .count();

	    long blocked = Arrays.stream(infos)
	            .filter(t -> t != null && t.getThreadState() == Thread.State.BLOCKED)
	            .count();

	    long waiting = Arrays.stream(infos)
	            .filter(t -> t != null && t.getThreadState() == Thread.State.WAITING)
	            .count();

	    long timedWaiting = Arrays.stream(infos)
	            .filter(t -> t != null && t.getThreadState() == Thread.State.TIMED_WAITING)
	            .count();

	    Logger.logInfo("------ THREAD STATE BREAKDOWN ------");
	    Logger.logInfo("RUNNABLE: " + runnable);
	    Logger.logInfo("BLOCKED: " + blocked);
	    Logger.logInfo("WAITING: " + waiting);
	    Logger.logInfo("TIMED_WAITING: " + timedWaiting);
	    Logger.logInfo("------------------------------------");
	}
	
	public static void logDeadlocks() {

	    ThreadMXBean bean = ManagementFactory.getThreadMXBean();

	    // findDeadlockedThreads returns null, not an empty array, when no threads are deadlocked.
	    long[] deadlockedIds = bean.findDeadlockedThreads();

	    if (deadlockedIds == null) {
	        Logger.logInfo("No deadlocks detected.");
	        return;
	    }

	    Logger.logInfo("***** DEADLOCK DETECTED *****");

	    // An entry is null for a thread that ended after detection, which the loop skips.
	    ThreadInfo[] infos = bean.getThreadInfo(deadlockedIds, true, true);

	    for (ThreadInfo info : infos) {

	        if (info == null) continue;

	        Logger.logInfo("Thread: " + info.getThreadName());
	        Logger.logInfo("State: " + info.getThreadState());
	        Logger.logInfo("Waiting on: " + info.getLockName());
	        Logger.logInfo("--------------------------------");
	    }
	}
	
	public static void logThreadDetails() {

	    ThreadMXBean bean = ManagementFactory.getThreadMXBean();

	    // Full dump with locked monitors and synchronizers; each stack frame is logged as its own
	    // line.
	    ThreadInfo[] infos = bean.dumpAllThreads(true, true);

	    Logger.logInfo("========= THREAD DETAILS =========");

	    for (ThreadInfo info : infos) {

	        if (info == null) continue;

	        Logger.logInfo("Thread: " + info.getThreadName());
	        Logger.logInfo("  ID: " + info.getThreadId());
	        Logger.logInfo("  State: " + info.getThreadState());
	        Logger.logInfo("  Blocked Count: " + info.getBlockedCount());
	        Logger.logInfo("  Waited Count: " + info.getWaitedCount());
	        // Lock name and owner are null for a thread that is not waiting on a lock, and are
	        // logged as "null".
	        Logger.logInfo("  Lock Name: " + info.getLockName());
	        Logger.logInfo("  Lock Owner: " + info.getLockOwnerName());

	        Logger.logInfo("  Stack Trace:");

	        for (StackTraceElement ste : info.getStackTrace()) {
	            Logger.logInfo("    at " + ste);
	        }

	        Logger.logInfo("----------------------------------");
	    }

	    Logger.logInfo("==================================");
	}
}
