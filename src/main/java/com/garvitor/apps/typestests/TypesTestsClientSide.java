/*
 * Provides the single client-side skeleton for TypesTests table data, created lazily on first
 * getInstance call, and identifies it by the skeleton class "TypesTests".
 */
package com.garvitor.apps.typestests;

import com.garvitor.client_side.TableApplicationSkeleton;

public class TypesTestsClientSide extends TableApplicationSkeleton<TypeTest> {

	private static final String SKELETON_CLASS = "TypesTests";

	/**
	 * The JVM initialises the holder class, and so creates INSTANCE, only when getInstance first
	 * touches it.
	 */
	private static class LazyHolder {
		private static final TypesTestsClientSide INSTANCE = new TypesTestsClientSide();
	}

	public static TypesTestsClientSide getInstance() {
		return LazyHolder.INSTANCE;
	};

	@Override
	public String getSkeletonClass() {
		return SKELETON_CLASS;
	}

}
