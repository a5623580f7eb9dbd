package com.garvitor.server.networking_server;

import com.garvitor.common.logger.Logger;

/**
 * ServerThread runs the HASP Server in a separate thread.
 */
public class ServerThread extends Thread {

	@Override
	public void run() {
		Logger.logInfo("Server Starting up");
		ServerChannelManager.getInstance().startUp();
	}

	/** Terminate servers safely. This method may take a while to complete. */

	public void terminate() {
		Logger.logError("Server Shutting down");
		ServerChannelManager.getInstance().shutdown();
	}

}
