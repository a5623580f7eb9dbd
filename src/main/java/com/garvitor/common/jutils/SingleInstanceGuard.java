package com.garvitor.common.jutils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Lets one program run per working directory. The first instance holds an exclusive lock on the
 * file ".lock" there until its JVM ends (the operating system releases it, even after a crash).
 */
public class SingleInstanceGuard {

    private static final String LOCK_FILE = ".lock";

    // Kept for the life of the JVM so the lock is never released early.
    private static FileChannel lockChannel;
    private static FileLock lock;

    /**
     * Takes the lock or, when another instance holds it, exits at once: before the caller writes
     * its pid or creates folders.
     */
    public static synchronized void enforceSingleInstance() {
        if (lock != null) {
            return;
        }
        try {
            lockChannel = new RandomAccessFile(LOCK_FILE, "rw").getChannel();
            lock = lockChannel.tryLock();
        } catch (IOException | OverlappingFileLockException e) {
            lock = null;
        }
        if (lock == null) {
            System.out.println("Another instance is already running in this folder.");
            JSystem.exit(1);
        }
    }
}
