/*
 * Holds a returned object and its class, flagging the result exceptional when that class is
 * Throwable or a subclass.
 */
package com.garvitor.common.networking;

public class Result {
	
	public static final Result VOID_RETURN = new Result(null, Void.class);
	
	private final Object returnObj;
	private final Class<?> returnClass;
	private final boolean exceptional;
	
	public Result(Object returnObj, Class<?> returnClass) {
		this.returnObj = returnObj;
		this.returnClass = returnClass;
		// VOID_RETURN is not exceptional because Void is not a Throwable; a null class throws
		// NullPointerException here.
		this.exceptional = Throwable.class.isAssignableFrom(returnClass);
	}
	
	public Object getReturn() {
		return this.returnObj;
	}
	
	public Class<?> getReturnClass() {
		return this.returnClass;
	}
	
	public boolean isExceptional() {
		return exceptional;
	}

}
