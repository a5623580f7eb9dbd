/*
 * Keeps one set of auth tables for applications, entities, groups, rights for groups, users and
 * clients in static fields shared by every caller, filled from an AuthDataProvider. init must run
 * first: it stores the provider and calls refresh, which reloads all six tables under the write
 * lock of RW. The per-table refresh methods reload just one table under the same lock. saveAsync
 * hands the current maps and RW to AuthDataFile, whose background save holds the read lock, so a
 * save never overlaps a refresh.
 */
package com.garvitor.common;

import com.garvitor.auth.AuthApplications;
import com.garvitor.auth.AuthClients;
import com.garvitor.auth.AuthEntities;
import com.garvitor.auth.AuthGroups;
import com.garvitor.auth.AuthRightsForGroups;
import com.garvitor.auth.AuthUsers;
import com.garvitor.common.logger.Logger;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AuthData {

	private static AuthData instance = new AuthData();

	private static final AuthApplications authApplications = new AuthApplications();
	private static final AuthEntities authEntities = new AuthEntities();
	private static final AuthGroups authGroups = new AuthGroups();
	private static final AuthRightsForGroups authRightsForGroups = new AuthRightsForGroups();
	private static final AuthUsers authUsers = new AuthUsers();
	private static final AuthClients authClients = new AuthClients();

	private static AuthDataProvider provider;

	/**
	 * The same lock is passed to AuthDataFile.saveAsync, whose save holds the read lock while it
	 * writes the maps out.
	 */
	static final ReentrantReadWriteLock RW = new ReentrantReadWriteLock();

	private AuthData() {
	}

	public static AuthData getInstance() {
		return instance;
	}

	public static AuthData init(final AuthDataProvider provider) {

		// Stored before refresh because refresh and every per-table refresh read from it; calling
		// them before init reaches a null provider.
		AuthData.provider = provider;

		refresh();

		Logger.logInfo(authApplications.size() + " Applications, " //
				+ authEntities.size() + " Entities, " //
				+ authGroups.size() + " Groups, " //
				+ authRightsForGroups.size() + " RightsForGroups, " //
				+ authUsers.size() + " Users, " //
				+ authClients.size() + " Clients");

		return instance;

	}

	public static void refresh() {
		// The write lock excludes a running save and other lock holders, so none of them sees a
		// half-reloaded set of tables.
		RW.writeLock().lock();
		try {
			Logger.logDebug("Refreshing auth data...");

			// Applications are initialised without provider data, unlike the other tables.
			authApplications.init();
			authEntities.init(provider.getEntitiesData());
			authGroups.init(provider.getGroupsData());
			authRightsForGroups.init(provider.getRightsForGroupsData());
			authUsers.init(provider.getUsersData());
			authClients.init(provider.getClientsData());

			Logger.logInfo("Auth data init completed");
		} finally {
			RW.writeLock().unlock();
		}
	}

	public static void refreshAuthClients() {
		RW.writeLock().lock();
		try {
			authClients.init(provider.getClientsData());
		} finally {
			RW.writeLock().unlock();
		}
	}

	public static void refreshAuthEntities() {
		RW.writeLock().lock();
		try {
			authEntities.init(provider.getEntitiesData());
		} finally {
			RW.writeLock().unlock();
		}
	}

	public static void refreshAuthGroups() {
		RW.writeLock().lock();
		try {
			authGroups.init(provider.getGroupsData());
		} finally {
			RW.writeLock().unlock();
		}
	}

	public static void refreshAuthRightsForGroups() {
		RW.writeLock().lock();
		try {
			authRightsForGroups.init(provider.getRightsForGroupsData());
		} finally {
			RW.writeLock().unlock();
		}
	}

	public static void refreshAuthUsers() {
		RW.writeLock().lock();
		try {
			authUsers.init(provider.getUsersData());
		} finally {
			RW.writeLock().unlock();
		}
	}

	public static void saveAsync() {
		// Client data is not saved; the five maps are passed in the section order that
		// AuthDataFile.load reads back.
		AuthDataFile.saveAsync(RW, //
				authApplications.getApplications(), //
				authEntities.getEntities(), //
				authGroups.getGroups(), //
				authRightsForGroups.getRightsForGroups(), //
				authUsers.getUsers());
	}

	public AuthApplications getAuthApplications() {
		return authApplications;
	}

	public AuthEntities getAuthEntities() {
		return authEntities;
	}

	public AuthGroups getAuthGroups() {
		return authGroups;
	}

	public AuthRightsForGroups getAuthRightsForGroups() {
		return authRightsForGroups;
	}

	public AuthUsers getAuthUsers() {
		return authUsers;
	}

	public AuthClients getAuthClients() {
		return authClients;
	}

}
