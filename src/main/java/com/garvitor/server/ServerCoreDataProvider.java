/*
 * Serves core business data (employees, streams, skills and systems) as lists of string rows. Each
 * CoreDataProvider call is forwarded to the ServerCoreDataSkeleton singleton, and its result is
 * returned as is.
 */
package com.garvitor.server;

import com.garvitor.common.CoreDataProvider;
import com.garvitor.server_side.ServerCoreDataSkeleton;

import java.util.List;

/**
 * Server-side implementation of {@link CoreDataProvider}.
 *
 * <p>Thin delegation adapter over {@link ServerCoreDataSkeleton}.</p>
 *
 * @see CoreDataProvider
 * @see ServerCoreDataSkeleton
 */
public final class ServerCoreDataProvider implements CoreDataProvider {

	/**
	 * Resolved at construction, so every getter on this instance uses the same skeleton.
	 */
	private final ServerCoreDataSkeleton delegate = ServerCoreDataSkeleton.getInstance();

	@Override
	public List<List<String>> getEmployeesData() {
		return delegate.getDataEmployees();
	}

	@Override
	public List<List<String>> getStreamsData() {
		return delegate.getDataStreams();
	}

	@Override
	public List<List<String>> getSkillsData() {
		return delegate.getDataSkills();
	}

	@Override
	public List<List<String>> getSystemsData() {
		return delegate.getDataSystems();
	}
}
