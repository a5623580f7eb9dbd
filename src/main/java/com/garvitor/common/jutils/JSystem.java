/*
 * Maintains a .pid file in the working directory that holds this process's PID while it runs and
 * its exit code after shutdown. writeProcessPid writes the PID and registers a shutdown hook that
 * overwrites the file with the last recorded exit code. exit records its code before calling
 * System.exit, which runs that hook. readPid reads back the first number from a .pid file under a
 * given directory.
 */
package com.garvitor.common.jutils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import javafx.application.Platform;

public class JSystem {
	// ##################################################
	// 			PID File Management
	// ##################################################
	private static volatile int exitCode = 0;
	/**
	 * Set by writeProcessPid; until then exit does not record its code, and the hook writes
	 * whatever setExitCode last stored, 0 by default.
	 */
	private static volatile  boolean saveExitCode = false;
	
	public static void exit(int code) {
		if (saveExitCode) {
			exitCode = code;
		}
		
		try {
			// A failing FX check is ignored so that System.exit is always reached.
			if (Platform.isFxApplicationThread())
				Platform.exit();
		} catch (IllegalStateException ignore) {
		}
		
		System.exit(code);
	}
	
	/**
	 * Returns -1 for a null directory, a missing or empty file, or any read or parse error.
	 * Otherwise it returns the number on the first line, which after shutdown is the exit code
	 * rather than a PID.
	 */
	public static long readPid(File serverRootDir) {
		if (serverRootDir == null) {
			return -1L;
		}

		File remotePidFile = new File(serverRootDir, ".pid");

		if (!remotePidFile.exists()) {
			return -1L;
		}

		try (RandomAccessFile raf = new RandomAccessFile(remotePidFile, "r")) {
			String line = raf.readLine();

			if (line == null || line.isEmpty()) {
				return -1L;
			}

			return Long.parseLong(line.trim());

		} catch (Throwable ignored) {
			return -1L;
		}
	}

	private static void writePidValue(long value) {
		File pidFile = new File(".pid");

		byte[] bytes = Long.toString(value).getBytes();

		try (RandomAccessFile raf = new RandomAccessFile(pidFile, "rw");
		     FileChannel pidChannel = raf.getChannel()) {

			// Truncates before writing so a shorter number leaves no leftover digits, then
			// force(true) pushes the bytes to disk before returning.
			pidChannel.truncate(0);
			pidChannel.write(ByteBuffer.wrap(bytes));
			pidChannel.force(true);

		} catch (IOException ex) {
			System.err.println("Failed to write .pid: " + ex.getMessage());
		}
	}

	public static void writeProcessPid() {
		long pid = ProcessHandle.current().pid();
		writePidValue(pid);
		saveExitCode = true;
		
		// The hook runs on System.exit or normal JVM shutdown and replaces the PID with the
		// recorded exit code.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> writeExitCode()));
	}

	public static void writeExitCode() {
		writePidValue(exitCode);
	}
	
	 public static void setExitCode(int value) {
		    exitCode = value;
		}
}
