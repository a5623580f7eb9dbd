package com.garvitor.common.rpcexceptions;

/** 
 * A contexted exception that extends {@link RpcException}. Used to wrap exceptions happened on server side.
 */
public class ServerSideException extends RpcException
{
    /**
     * Fixed so serialized instances stay readable across builds; change it only when the
     * serialized form changes.
     */
    private static final long serialVersionUID = 158798L;

    /**
     * The <code>Exception</code> constructor.
     * 
     * @param errorMessage - the exception error message.
     */
    public ServerSideException(String errorMessage)
    {
        super(errorMessage);
    }

    /**
     * The <code>Exception</code> constructor.
     * 
     * @param errorMessage - the exception error message.    
     * @param cause - the exception cause.
     */
    public ServerSideException(String errorMessage, Throwable cause)
    {
        super(errorMessage, cause);
    }

    /**
     * Adds information helpful to a developer in diagnosing and correcting the problem.
     *
     * @param label a String identifying the information.
     * @param value the information to be added to the context, can be {@code null}.
     * @return this, for method chaining, not {@code null}.
     */
    @Override
    public ServerSideException addContextValue(String label, Object value)
    {
        // Overridden only to narrow the return type, so chained calls keep the ServerSideException
        // type and can be thrown without a cast.
        super.addContextValue(label, value);
        return this;
    }    
}
