/*
 * Serves authentication data (clients, entities, groups, rights per group and users) as lists of
 * string rows. Each AuthDataProvider call is forwarded to the ServerAuthDataSkeleton singleton,
 * and its result is returned without copying or filtering. The users getter maps to the skeleton's
 * getAllAuthUsers.
 */
package com.garvitor.server;

import com.garvitor.common.AuthDataProvider;
import com.garvitor.server_side.ServerAuthDataSkeleton;

import java.util.List;

/**
 * Server-side implementation of {@link AuthDataProvider}.
 *
 * <p>Thin delegation adapter over {@link ServerAuthDataSkeleton}.</p>
 *
 * @see AuthDataProvider
 * @see ServerAuthDataSkeleton
 */
public final class ServerAuthDataProvider implements AuthDataProvider {

	/**
	 * Looked up once, when the provider is constructed; all five getters read through this
	 * reference.
	 */
	private final ServerAuthDataSkeleton delegate = ServerAuthDataSkeleton.getInstance();

	@Override
	public List<List<String>> getClientsData() {
		return delegate.getAuthClients();
	}

	@Override
	public List<List<String>> getEntitiesData() {
		return delegate.getAuthEntities();
	}

	@Override
	public List<List<String>> getGroupsData() {
		return delegate.getAuthGroups();
	}

	@Override
	public List<List<String>> getRightsForGroupsData() {
		return delegate.getAuthRightsForGroups();
	}

	@Override
	public List<List<String>> getUsersData() {
		return delegate.getAllAuthUsers();
	}
}
