/*
 * Checked exception that carries only a caller-supplied message for failed processes.
 */
package com.garvitor.common.exceptions;

public class ProcessFailedException extends Exception{
	private static final long serialVersionUID = 1385L;
	
	public ProcessFailedException(String message) {
		super(message);
	}
}
