package com.garvitor.common.rpcexceptions;

import org.apache.commons.lang3.exception.ContextedRuntimeException;
import org.apache.commons.lang3.exception.ExceptionContext;

/** 
 * A contexted exception that extends {@link ContextedRuntimeException}.
 * Signals a configuration problem.
 */
public class R_ConfigurationException extends ContextedRuntimeException
{
    /**
     * Unchecked, so callers need not declare it. The fixed id keeps serialized instances readable;
     * change it only with the serialized form.
     */
    private static final long serialVersionUID = 36741L;

    /**
     * The <code>Exception</code> constructor.
     * 
     * @param errorMessage - the exception error message.
     */
    public R_ConfigurationException(String errorMessage)
    {
        super(errorMessage);
    }

    /**
     * The <code>Exception</code> constructor.
     *
     * @param cause - the exception cause.
     */
    public R_ConfigurationException(Throwable cause)
    {
        super(cause);
    }

    /**
     * The <code>Exception</code> constructor.
     * 
     * @param errorMessage - the exception error message.    
     * @param cause - the exception cause.
     */
    public R_ConfigurationException(String errorMessage, Throwable cause)
    {
        super(errorMessage, cause);
    }

    /**
     * The <code>Exception</code> constructor.
     * 
     * @param errorMessage - the exception error message.    
     * @param cause - the exception cause.
     * @param context the nested {@code ExceptionContext} object
     */
    public R_ConfigurationException(String errorMessage, Throwable cause, ExceptionContext context)
    {
        // A null context makes ContextedRuntimeException fall back to a new default context.
        super(errorMessage, cause, context);
    }

    /**
     * Adds information helpful to a developer in diagnosing and correcting the problem.
     *
     * @param label a String identifying the information.
     * @param value the information to be added to the context, can be {@code null}.
     * @return this, for method chaining, not {@code null}.
     */
    @Override
    public R_ConfigurationException addContextValue(String label, Object value)
    {
        // Narrows the return type for chaining. A label that already exists gets a further entry
        // rather than replacing the old one.
        super.addContextValue(label, value);
        return this;
    }    
}
