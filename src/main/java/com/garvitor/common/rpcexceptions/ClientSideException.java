package com.garvitor.common.rpcexceptions;

import org.apache.commons.lang3.exception.ExceptionContext;

/** 
 * A contexted exception that extends {@link RpcException}. Used to wrap exceptions happened on client side.
 */
public class ClientSideException extends RpcException
{
    /**
     * Fixed so serialized instances stay readable across builds; change it only when the
     * serialized form changes.
     */
    private static final long serialVersionUID = 158799L;

    /**
     * The <code>Exception</code> constructor.
     * 
     * @param errorMessage - the exception error message.
     */
    public ClientSideException(String errorMessage)
    {
        super(errorMessage);
    }

    /**
     * The <code>Exception</code> constructor.
     *
     * @param cause - the exception cause.
     */
    public ClientSideException(Throwable cause)
    {
        super(cause);
    }

    /**
     * The <code>Exception</code> constructor.
     * 
     * @param errorMessage - the exception error message.    
     * @param cause - the exception cause.
     */
    public ClientSideException(String errorMessage, Throwable cause)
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
    public ClientSideException(String errorMessage, Throwable cause, ExceptionContext context)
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
    public ClientSideException addContextValue(String label, Object value)
    {
        // Overridden only to narrow the return type, so chained calls keep the ClientSideException
        // type and can be thrown without a cast.
        super.addContextValue(label, value);
        return this;
    }    
}
