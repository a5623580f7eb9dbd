/*
 * Checked exception that carries only a caller-supplied message for initialization failures.
 */
package com.garvitor.common.exceptions;

public class InitializationError extends Exception{
	private static final long serialVersionUID = 1279L;
	
	public InitializationError(String message) {
		super(message);
	}
}
