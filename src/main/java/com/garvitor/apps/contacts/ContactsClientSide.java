/*
 * Provides the single ContactsClientSide skeleton for Contact rows, created on the first
 * getInstance call because the nested holder class initializes only then.
 */
package com.garvitor.apps.contacts;

import com.garvitor.client_side.TableApplicationSkeleton;

public class ContactsClientSide extends TableApplicationSkeleton<Contact> {

	private static final String SKELETON_CLASS = "Contacts";

	private static class LazyHolder {

		private static final ContactsClientSide INSTANCE = new ContactsClientSide();
	}

	public static ContactsClientSide getInstance() {
		return LazyHolder.INSTANCE;
	}

	@Override
	public String getSkeletonClass() {
		return SKELETON_CLASS;
	}

}
