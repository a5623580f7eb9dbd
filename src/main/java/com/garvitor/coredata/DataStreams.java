/*
 * Caches streams in two concurrent maps, one by id and one by code, all writes running under a
 * single lock so both maps change together. init replaces everything from positional string rows.
 * Add, update and delete change single entries and then notify CacheNotifier outside the lock. The
 * bulk methods have CoreData reload all streams rather than applying their argument, and readers
 * use the live maps without locking.
 */
package com.garvitor.coredata;

import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps.streams.Stream;
import com.garvitor.common.CacheNotifier;
import com.garvitor.common.CoreData;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.networking.DTOTableData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataStreams {
	private final Map<Integer, DataStream> streams = new ConcurrentHashMap<>(128);
	/**
	 * A later stream with a duplicate code replaces the earlier one here, while both stay in the
	 * id map.
	 */
	private final Map<String, DataStream> streamsCodes = new ConcurrentHashMap<>(128);

	private final Object WRITE_LOCK = new Object();

	/**
	 * Both maps are cleared before loading, so the result reflects only these rows. Columns 0 to 4
	 * map to id, owner, code, description and category.
	 */
	public void init(List<List<String>> rows) {
		synchronized (WRITE_LOCK) {
			streams.clear();
			streamsCodes.clear();

			for (var row : rows) {
				int id = Utils.parseUnsignedInteger(row.get(0));
				int owner = Utils.parseUnsignedInteger(row.get(1));
				String code = row.get(2);
				String description = row.get(3);
				String category = row.get(4);
				DataStream stream = new DataStream(id, owner, code, description, category);
				streams.put(id, stream);
				streamsCodes.put(code, stream);
			}
		}
	}

	public void addStream(Stream stream) {
		DataStream dataStream = toDataStream(stream);

		synchronized (WRITE_LOCK) {
			streams.put(dataStream.id(), dataStream);
			streamsCodes.put(dataStream.code(), dataStream);
		}

		CacheNotifier.streamsChanged();
	}

	public void updateStream(Stream stream) {
		DataStream dataStream = toDataStream(stream);
		int id = dataStream.id();
		boolean invalidate = true;

		synchronized (WRITE_LOCK) {
			var old = streams.get(id);
			// A stale code entry is removed only on a rename. The two-argument remove keeps it if
			// the old code now maps to a different stream.
			if (old != null && !old.code().equals(dataStream.code())) {
				streamsCodes.remove(old.code(), old);
			}
			streams.put(dataStream.id(), dataStream);
			streamsCodes.put(dataStream.code(), dataStream);
		}

		if (invalidate) {
			CacheNotifier.streamsChanged();
		}
	}
	
	public void deleteStream(int id) {
		DataStream removed;

		synchronized (WRITE_LOCK) {
			removed = streams.remove(id);

			if (removed != null) {
				// The code entry goes only if it still maps to the removed record, so a code
				// reused by another stream survives.
				streamsCodes.remove(removed.code(), removed);
			}
		}

		if (removed != null) {
			CacheNotifier.streamsChanged();
		}
	}


	public int size() {
		return streams.size();
	}

	/**
	 * This is the live map, not a copy. Writes made through it skip WRITE_LOCK and the code index.
	 */
	public Map<Integer, DataStream> getStreams() {
		return streams;
	}
	
	public Map<String, DataStream> getStreamsCodes() {
		return streamsCodes;
	}
	
	/**
	 * A snapshot copy of the codes in hash order.
	 */
	public List<String> getAllStreams() {
		return new ArrayList<>(streamsCodes.keySet());
	}
	
	private DataStream toDataStream(Stream stream) {
		return new DataStream(stream.getId(), stream.getOwner(), stream.getCode(), stream.getDescription(), stream.getCategory());
	}

	/**
	 * The argument is not read. The whole stream set is reloaded through CoreData, then listeners
	 * are notified.
	 */
	public void massUpdate(MassUpdateData data) {
		CoreData.refreshDataStreams();
		CacheNotifier.streamsChanged();
	}

	public void updateItems(DTOTableData items) {
		CoreData.refreshDataStreams();
		CacheNotifier.streamsChanged();
	}

	public void insertItems(DTOTableData items) {
		CoreData.refreshDataStreams();
		CacheNotifier.streamsChanged();
	}
}
