/*
 * Ties the binary file format to appdata/authdata.bin with magic HAD and version 1, and uses the
 * PC ID from ComponentManager as the key for both save and load. saveAsync runs saves on one
 * lazily created daemon thread and merges bursts of requests. SAVE_IN_PROGRESS lets only one save
 * task exist at a time, and SAVE_REQUESTED_AGAIN makes that task loop or reschedule itself, so the
 * map contents are written again after requests that arrive mid-save. load reads the five sections
 * back as string rows into a Snapshot, in the order saveAsync wrote them.
 */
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

public final class AuthDataFile extends AbstractBinaryDataFile {

	private static final Path SAVE_FILE = Paths.get("appdata/authdata.bin");

	private static final byte[] MAGIC = new byte[] { 'H', 'A', 'D' };
	private static final byte VERSION = 1;

	private AuthDataFile() {
		super(SAVE_FILE, MAGIC, VERSION);
	}

	private static final AuthDataFile INSTANCE = new AuthDataFile();

	private static volatile ExecutorService saver;

	/**
	 * Double-checked lazy creation: the volatile field publishes the executor to other threads,
	 * and the lock ensures only one is created.
	 */
	private static ExecutorService saver() {
		ExecutorService s = saver;
		if (s == null) {
			synchronized (AuthDataFile.class) {
				if (saver == null) {
					saver = Executors.newSingleThreadExecutor(new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							Thread t = new Thread(r, "authdata-saver");
							// A daemon thread, so a pending save does not keep the JVM running at
							// exit.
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
	 * True from when a save task is scheduled until it finishes; the compareAndSet in saveAsync
	 * lets at most one task be queued or running.
	 */
	private static final AtomicBoolean SAVE_IN_PROGRESS = new AtomicBoolean(false);
	/**
	 * Set by callers that find a save running; the task clears it before each pass and checks it
	 * after, so three requests during one save cause just one extra pass.
	 */
	private static final AtomicBoolean SAVE_REQUESTED_AGAIN = new AtomicBoolean(false);

	/**
	 * The maps are held by reference and read when the task runs, not copied now, so each pass
	 * writes their contents as they are then, under the read lock.
	 */
	public static void saveAsync(final ReadWriteLock lock, //
			final Map<Integer, ?> applications, //
			final Map<Integer, ?> entities, //
			final Map<Integer, ?> groups, //
			final Map<Integer, ?> rightsForGroups, //
			final Map<Integer, ?> users) {

		// Fast path: if no save is running, start one.
		if (SAVE_IN_PROGRESS.compareAndSet(false, true)) {
			saver().execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Coalesce: while requested again during run, loop once more
						for (;;) {
							SAVE_REQUESTED_AGAIN.set(false);

							// Read-lock while the maps are written out
							lock.readLock().lock();
							try {
								INSTANCE.saveToDisk(new Section[] { //
										new Section("applications", applications), //
										new Section("entities", entities), //
										new Section("groups", groups), //
										new Section("rightsForGroups", rightsForGroups), //
										new Section("users", users) //
								}, ComponentManager.getPcID());
							} finally {
								lock.readLock().unlock();
							}

							if (!SAVE_REQUESTED_AGAIN.get()) {
								break; // done
							}
						}
					} catch (Throwable t) {
						// A failure ends the loop and is only logged; the finally still clears the
						// flag so a later request can start a new save.
						Logger.logError("AuthData save failed: " + t.getMessage());
					} finally {
						SAVE_IN_PROGRESS.set(false);
						// A request that arrived after the last loop check gets its own pass.
						if (SAVE_REQUESTED_AGAIN.get() && SAVE_IN_PROGRESS.compareAndSet(false, true)) {
							// Reschedules this same Runnable, which still holds the maps and lock
							// captured by the call that created it.
							saver().execute(this);
						}
					}
				}
			});
		} else {
			// A save is already running/queued → request one more flush at end
			SAVE_REQUESTED_AGAIN.set(true);
		}
	}

	/**
	 * Loads the saved sections as rows of strings. Section order saved here:
	 * 
	 * 0=applications, 1=entities, 2=groups, 3=rightsForGroups, 4=users
	 */
	public static Snapshot load() throws IOException {
		// The count 5 must match the number of sections saveAsync writes.
		List<List<List<String>>> sections = INSTANCE.loadFromDisk(ComponentManager.getPcID(), 5);
		Snapshot s = new Snapshot();
		s.applications = sections.get(0);
		s.entities = sections.get(1);
		s.groups = sections.get(2);
		s.rightsForGroups = sections.get(3);
		s.users = sections.get(4);
		return s;
	}

	/**
	 * Each list holds one row per saved record in stored order, with one string per record
	 * component, and an empty string where a value was absent.
	 */
	public static final class Snapshot {
		public List<List<String>> applications;
		public List<List<String>> entities;
		public List<List<String>> groups;
		public List<List<String>> rightsForGroups;
		public List<List<String>> users;
	}

	public static Path getSaveFile() {
		return SAVE_FILE;
	}

}
