/*
 * Checked exception that carries only a caller-supplied message for lookups that find nothing.
 */
package com.garvitor.common.exceptions;

public class NotFoundException extends Exception{
	private static final long serialVersionUID = 123321431253463L;
	
	public NotFoundException(String message) {
		super(message);
	}
}
