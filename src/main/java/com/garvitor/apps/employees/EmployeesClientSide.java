/*
 * Provides the single, lazily created client-side table skeleton for employees, identified by the
 * skeleton class name "Employees".
 */
package com.garvitor.apps.employees;

import com.garvitor.client_side.TableApplicationSkeleton;

public class EmployeesClientSide extends TableApplicationSkeleton<Employee> {
    private static final String SKELETON_CLASS = "Employees";

    /**
     * The JVM initializes this holder only on the first getInstance call, and only once.
     */
    private static class LazyHolder {
		private static final EmployeesClientSide INSTANCE = new EmployeesClientSide();
	}
    
	public static EmployeesClientSide getInstance() {
		return LazyHolder.INSTANCE;
	}

	@Override
	public String getSkeletonClass() {
		return SKELETON_CLASS;
	}
}
