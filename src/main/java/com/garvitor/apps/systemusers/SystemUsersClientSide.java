package com.garvitor.apps.systemusers;

import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.networking.Command;

/**
 * Client for the server-side "SystemUsers" class, with one shared instance per JVM.
 */
public class SystemUsersClientSide extends TableApplicationSkeleton<User> {
	private static final String SKELETON_CLASS = "SystemUsers";

	// Lazy instantiation, invoked on first time getInstance() is called
	private static class LazyHolder {
		private static final SystemUsersClientSide INSTANCE = new SystemUsersClientSide();
	}

	public static SystemUsersClientSide getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * Specialized updateUser: the password is not sent and entities are sent as
	 * single strings.
	 * 
	 * @param id
	 * @param writeEntities
	 * @param readEntities
	 * @param groupList
	 * @return Boolean
	 */
	public Boolean updateUser(Integer id, String writeEntities, String readEntities, String groupList) {
		// Parameters are positional (id, writeEntities, readEntities, groupList), so reordering
		// them breaks the call.
		Command command = new Command(SKELETON_CLASS, "updateUser", false, getToken());
		command.addParameter(id, Integer.class);
		command.addParameter(writeEntities, String.class);
		command.addParameter(readEntities, String.class);
		command.addParameter(groupList, String.class);
		// A reply that is not a Boolean throws ClassCastException here.
		return (Boolean) sendCommand(command);
	}

	/**
	 * Specialized resetPassword: the password is sent as it is given.
	 * 
	 * @param id
	 * @param password
	 * @return Boolean
	 */
	public Boolean resetPassword(Integer id, String password) {
		// The id comes first and the password second, as the server side reads them in order.
		Command command = new Command(SKELETON_CLASS, "resetPassword", false, getToken());
		command.addParameter(id, Integer.class);
		command.addParameter(password, String.class);
		return (Boolean) sendCommand(command);
	}

	/**
	 * Get the name of the related skeleton class.
	 * 
	 * @return String
	 */
	@Override
	public String getSkeletonClass() {
		return SKELETON_CLASS;
	}

}
