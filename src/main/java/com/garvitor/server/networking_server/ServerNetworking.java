package com.garvitor.server.networking_server;

import com.garvitor.common.exceptions.InitializationError;
import com.garvitor.common.logger.Logger;

import java.io.IOException;
import java.net.ServerSocket;

public final class ServerNetworking {
    private static final ServerNetworking instance = new ServerNetworking(); // Initialized at class loading
    private int status;
    private boolean isRunning;
    private int port;
    private ServerThread networkThread;

    private ServerNetworking() { // Private constructor
        status = 0; // IDLE
        isRunning = false;
    }

    public void init(int port) throws InitializationError {
        this.port = port;
        if (available(port)) {
            status = 2; // STATUS_READY
        } else {
            status = 3; // ERROR
            Logger.logError("Server port is used by another application!");
            throw new InitializationError("Port " + port + " is not available.");
        }
    }

    public static ServerNetworking getInstance() {
        return instance;
    }

    public void start() {
        if (!isRunning && status != 3) { // if not started and no init error
            status = 1; // RUNNING
            networkThread = new ServerThread();
            networkThread.start();
            isRunning = true;
            Logger.logInfo("Server started on port " + port);
        }
    }

    public void stop() {
        if (isRunning) {
            isRunning = false;
            status = 0; // IDLE
            ServerChannelManager.getInstance().shutdown();
            networkThread.terminate();
            Logger.logWarn("Server stopped");
        }
    }

    public int getStatus() {
        return status;
    }

    private boolean available(int port) {
        try (ServerSocket ss = new ServerSocket(port)) {
            ss.setReuseAddress(true);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
