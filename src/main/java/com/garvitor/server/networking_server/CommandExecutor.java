package com.garvitor.server.networking_server;

import com.garvitor.common.networking.Command;
import com.garvitor.common.networking.NetworkSession;
import com.garvitor.common.networking.Result;

/**
 * Runs the Commands that clients send. {@link CommandReflector} is the implementation in use: it
 * finds the named skeleton class in "com/garvitor/server_side" and invokes the method.
 */
public abstract class CommandExecutor {

    private static class LazyHolder {
        private static final CommandExecutor INSTANCE = new CommandReflector();
    }

    public static CommandExecutor getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Executes the command for the given session. Failures come back as an exceptional Result,
     * never as a thrown exception.
     */
    public abstract Result execute(Command command, NetworkSession session);
}
