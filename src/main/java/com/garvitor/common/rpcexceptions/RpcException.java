package com.garvitor.common.rpcexceptions;

import org.apache.commons.lang3.exception.ContextedException;
import org.apache.commons.lang3.exception.ExceptionContext;

/** 
 * A contexted exception that extends {@link ContextedException}.
 * Base of the exceptions raised while a remote call travels between client and server.
 */
public class RpcException extends ContextedException
{
    /**
     * Fixed so serialized instances stay readable across builds; change it only when the
     * serialized form changes.
     */
    private static final long serialVersionUID = 158790L;

    /**
     * The <code>Exception</code> constructor.
     * 
     * @param errorMessage - the exception error message.
     */
    public RpcException(String errorMessage)
    {
        super(errorMessage);
    }

    /**
     * The <code>Exception</code> constructor.
     *
     * @param cause - the exception cause.
     */
    public RpcException(Throwable cause)
    {
        super(cause);
    }

    /**
     * The <code>Exception</code> constructor.
     * 
     * @param errorMessage - the exception error message.    
     * @param cause - the exception cause.
     */
    public RpcException(String errorMessage, Throwable cause)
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
    public RpcException(String errorMessage, Throwable cause, ExceptionContext context)
    {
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
    public RpcException addContextValue(String label, Object value)
    {
        // Narrows the return type, so subclasses can narrow it once more for chaining.
        super.addContextValue(label, value);
        return this;
    }    
}
