/*
 * Ties one port to the shared client and server singletons and runs each on its own thread. The
 * init methods hand configuration to the singletons. initClient must come before
 * startSideBySideClient, or the client's start logs an error and does nothing. The running flags
 * make start and stop no-ops when repeated on the same instance.
 */
package com.garvitor.ss_common.sidebyside;

import com.garvitor.common.exceptions.InitializationError;
import com.garvitor.common.logger.Logger;

public final class SideBySide {

  private final int port;;

  private static final SideBySideServer server = SideBySideServer.getInstance();
  private static final SideBySideClient client = SideBySideClient.getInstance();

  private boolean serverRunning = false;
  private boolean clientRunning = false;

  private SideBySideServerThread serverThread;
  private SideBySideClientThread clientThread;

  public SideBySide(final int sideBySidePort) {
    this.port = sideBySidePort;
  }

  public void initClient(final String connectToIP) throws InitializationError {
    client.init(connectToIP, port);
  }

  public void initServer() throws InitializationError {
    server.init(port);
  }

  public void startSideBySideServer() {

    if (!serverRunning) {
      // A new Thread is built on every start because a Java thread cannot be started twice.
      serverThread = new SideBySideServerThread();
      serverThread.start();
      serverRunning = true;
      Logger.logInfo("SideBySide Server started on port " + port);
    }
  }

  public void stopSideBySideServer() {
    if (serverRunning) {
      serverRunning = false;
      serverThread.terminate();
      Logger.logWarn("SideBySide Server stopped.");
    }
  }

  public void startSideBySideClient() {
    if (!clientRunning) {
      clientThread = new SideBySideClientThread();
      clientThread.start();
      clientRunning = true;
      Logger.logInfo("SideBySide Client started on port " + port);
    }
  }

  public void stopSideBySideClient() {
    if (clientRunning) {
      clientRunning = false;
      clientThread.terminate();
      Logger.logWarn("SideBySide Client stopped.");
    }
  }

  /**
   * If the client is not running, starting it is enough, since its start already begins a connect
   * round.
   */
  public void tryToConnect() {
    if (!clientRunning) {
      Logger.logInfo("SideBySide Client not running; starting client for tryToConnect().");
      startSideBySideClient();
      return;
    }
    try {
      client.tryToConnect();
    } catch (final Exception ex) {
      Logger.logWarn("SideBySide tryToConnect() failed to trigger client reconnect.");
    }
  }

  public void shutdownAll() {
    stopSideBySideServer();
    stopSideBySideClient();
  }
}
