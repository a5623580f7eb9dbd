package com.garvitor.common;

import com.garvitor.common.logger.Logger;
import com.garvitor.start.ComponentManager;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;

public final class CoreDataFile extends AbstractBinaryDataFile {

    private CoreDataFile() {
        super(SAVE_FILE, MAGIC, VERSION);
    }

    private static final Path SAVE_FILE = Paths.get("appdata/coredata.bin");

    private static final byte[] MAGIC = new byte[]{'H', 'C', 'D'};
    private static final byte VERSION = 1;

    /**
     * Must stay below SAVE_FILE and MAGIC. Static fields initialise in textual order, and the
     * constructor would otherwise receive null for them.
     */
    private static final CoreDataFile INSTANCE = new CoreDataFile();

    /** Dedicated background IO executor (daemonized). */
    private static volatile ExecutorService saver;

    private static final AtomicBoolean SAVE_IN_PROGRESS = new AtomicBoolean(false);
    private static final AtomicBoolean SAVE_REQUESTED_AGAIN = new AtomicBoolean(false);

    /**
     * Lazy double-checked creation; the volatile field makes the built executor visible to other
     * threads. One thread means saves never overlap. As a daemon it does not keep the JVM alive,
     * so a save still running at exit can be cut short.
     */
    private static ExecutorService saver() {
        ExecutorService s = saver;
        if (s == null) {
            synchronized (CoreDataFile.class) {
                if (saver == null) {
                    saver = Executors.newSingleThreadExecutor(new ThreadFactory() {
                        @Override
                        public Thread newThread(final Runnable r) {
                            final Thread t = new Thread(r, "coredata-saver");
                            t.setDaemon(true);
                            t.setPriority(Thread.NORM_PRIORITY - 1);
                            return t;
                        }
                    });
                }
                s = saver;
            }
        }
        return s;
    }

    public static boolean isLocalCacheValid() {
        return INSTANCE.isCacheValid();
    }

    /**
     * Requests an asynchronous save.
     * We copy no big structures here; we only hold read-lock long enough to stream to disk.
     * If a save is already running, we set a flag to run one more save right after.
     */
    public static void saveAsync(
        final ReadWriteLock lock,
        final Map<Integer, ?> employees,
        final Map<Integer, ?> streams,
        final Map<Integer, ?> skills,
        final Map<Integer, ?> systems
    ) {
        // Only the caller that flips the flag from false to true submits a task; the others just
        // request one more pass.
        if (SAVE_IN_PROGRESS.compareAndSet(false, true)) {
            saver().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        do {
                            // clear flag; if someone asks later, we'll loop again
                            SAVE_REQUESTED_AGAIN.set(false);

                            // hold the read-lock ONLY during I/O
                            lock.readLock().lock();
                            try {
                                // Section order is the file layout: load reads employees, streams,
                                // skills and systems back as indexes 0 to 3.
                                INSTANCE.saveToDisk(
                                    new Section[] {
                                        new Section("employees", employees),
                                        new Section("streams",   streams),
                                        new Section("skills",    skills),
                                        new Section("systems",   systems),
                                    },
                                    ComponentManager.getPcID()
                                );
                            } finally {
                                lock.readLock().unlock();
                            }
                            // if someone requested another save while we were writing, a quick follow-up
                        } while (SAVE_REQUESTED_AGAIN.get());
                    } catch (final Throwable t) {
                        // Any failure ends this loop; only the message is logged.
                        Logger.logError("CoreData save failed: " + t.getMessage());
                    } finally {
                        // Reset even after failure, so the next saveAsync call can submit a new
                        // task.
                        SAVE_IN_PROGRESS.set(false);
                        // A request that arrived after the last loop check gets its own pass.
                        if (SAVE_REQUESTED_AGAIN.get() && SAVE_IN_PROGRESS.compareAndSet(false, true)) {
                            saver().execute(this);
                        }
                    }
                }
            });
        } else {
            // A save is already running. Ensure one more quick save after it finishes.
            SAVE_REQUESTED_AGAIN.set(true);
        }
    }

    public static final class Snapshot {
        public List<List<String>> employees;
        public List<List<String>> streams;
        public List<List<String>> skills;
        public List<List<String>> systems;
    }

    /** Loads the cached sections from disk. */
    public static Snapshot load() throws IOException {
        // 4 is the section count written by saveAsync. The same ComponentManager.getPcID() value
        // is passed on both sides.
        final List<List<List<String>>> sections = INSTANCE.loadFromDisk(ComponentManager.getPcID(), 4);
        final Snapshot s = new Snapshot();
        s.employees = sections.get(0);
        s.streams   = sections.get(1);
        s.skills    = sections.get(2);
        s.systems   = sections.get(3);
        return s;
    }

    public static Path getSaveFile() {
        return SAVE_FILE;
    }

}
