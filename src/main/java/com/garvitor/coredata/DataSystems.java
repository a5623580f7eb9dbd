/*
 * Caches systems in two concurrent maps, one by id and one by code, with every write done under
 * one lock so the pair stays in step. init rebuilds both maps from positional string rows. Add,
 * update and delete adjust single entries and notify CacheNotifier after the lock is released. The
 * bulk methods have CoreData reload all systems instead of applying their argument, and readers
 * get the live maps without locking.
 */
package com.garvitor.coredata;

import com.garvitor.apps.MassUpdateData;
import com.garvitor.common.CacheNotifier;
import com.garvitor.common.CoreData;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.networking.DTOTableData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataSystems {
	private final Map<Integer, DataSystem> systems = new ConcurrentHashMap<>(512);
	/**
	 * If two systems share a code, the last one put wins here and the other is reachable only by
	 * id.
	 */
	private final Map<String, DataSystem> systemsCodes = new ConcurrentHashMap<>(512);

	private final Object WRITE_LOCK = new Object();

	/**
	 * The existing contents are cleared first. Columns 0 to 5 are read in the record's field
	 * order.
	 */
	public void init(List<List<String>> rows) {
		synchronized (WRITE_LOCK) {
			systems.clear();
			systemsCodes.clear();

			for (var row : rows) {
				int id = Utils.parseUnsignedInteger(row.get(0));
				int owner = Utils.parseUnsignedInteger(row.get(1));
				String code = row.get(2);
				String description = row.get(3);
				String stream = row.get(4);
				String category = row.get(5);
				DataSystem system = new DataSystem(id, owner, code, description, stream, category);
				systems.put(id, system);
				systemsCodes.put(code, system);
			}
		}
	}

	/**
	 * The fully qualified type is needed here because a plain System would mean java.lang.System.
	 */
	public void addSystem(com.garvitor.apps.systems.System system) {
		DataSystem dataSystem = toDataSystem(system);

		synchronized (WRITE_LOCK) {
			systems.put(dataSystem.id(), dataSystem);
			systemsCodes.put(dataSystem.code(), dataSystem);
		}

		CacheNotifier.systemsChanged();
	}

	public void updateSystem(com.garvitor.apps.systems.System system) {
		DataSystem dataSystem = toDataSystem(system);
		int id = dataSystem.id();
		boolean invalidate = true;

		synchronized (WRITE_LOCK) {
			var old = systems.get(id);
			if (old != null && !old.code().equals(dataSystem.code())) {
				// The old code entry is removed only when the code changed and it still maps to an
				// equal record. E.g. renaming S1 to S2 leaves S1 in place if another system has
				// since taken it.
				systemsCodes.remove(old.code(), old);
			}
			systems.put(dataSystem.id(), dataSystem);
			systemsCodes.put(dataSystem.code(), dataSystem);
		}

		if (invalidate) {
			CacheNotifier.systemsChanged();
		}
	}

	public void deleteSystem(int id) {
		DataSystem removed;

		synchronized (WRITE_LOCK) {
			removed = systems.remove(id);
			if (removed != null) {
				// The conditional remove keeps a code entry that another system has since claimed.
				systemsCodes.remove(removed.code(), removed);
			}
		}

		// Deleting an unknown id sends no notification.
		if (removed != null) {
			CacheNotifier.systemsChanged();
		}
	}

	public int size() {
		return systems.size();
	}

	/**
	 * This returns the live map. Writing to it bypasses WRITE_LOCK and the code index.
	 */
	public Map<Integer, DataSystem> getSystems() {
		return systems;
	}
	
	public Map<String, DataSystem> getSystemsCodes() {
		return systemsCodes;
	}

	/**
	 * Returns a snapshot copy of the codes, unsorted.
	 */
	public List<String> getAllSystems() {
		return new ArrayList<>(systemsCodes.keySet());
	}
	
	private DataSystem toDataSystem(com.garvitor.apps.systems.System system) {
		return new DataSystem(system.getId(), system.getOwner(), system.getCode(), system.getDescription(),
				system.getStream(), system.getCategory());
	}

	/**
	 * The argument is unused. All systems are reloaded through CoreData and then listeners are
	 * notified.
	 */
	public void massUpdate(MassUpdateData data) {
		CoreData.refreshDataSystems();
		CacheNotifier.systemsChanged();
	}

	public void updateItems(DTOTableData items) {
		CoreData.refreshDataSystems();
		CacheNotifier.systemsChanged();
	}

	public void insertItems(DTOTableData items) {
		CoreData.refreshDataSystems();
		CacheNotifier.systemsChanged();
	}
}
