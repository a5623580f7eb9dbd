package com.garvitor.common.validator;

import com.garvitor.common.jutils.Translate;

/**
 * A validation error at a line and column.
 *
 */
public record ValidationError(int lineNumber, int columnNumber, String message)
{
	/**
	 * Gets the translated error message.
	 * @return the error message.
	 */
	public String getErrorMessage()
    {
        // Translated before formatting, so translations must keep %d, %d and %s in this order.
        String msg = String.format(Translate.get("Error at line %d, column %d: %s"), lineNumber, columnNumber, message);
        return msg;
	}
}
