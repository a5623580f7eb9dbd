/*
 * Checked exception that carries only a caller-supplied message for authentication failures.
 */
package com.garvitor.common.exceptions;

public class NotAuthenticated extends Exception{
	private static final long serialVersionUID = 156345L;
	
	public NotAuthenticated(String message) {
		super(message);
	}
}
