/*
 * Runs the shared client's start on its own thread. terminate calls stop from the caller's thread.
 */
package com.garvitor.ss_common.sidebyside;

import com.garvitor.common.logger.Logger;

public class SideBySideClientThread extends Thread {
  @Override
  public void run() {
    Logger.logInfo("SideBySide Client Starting up");
    SideBySideClient.getInstance().start();
  }

  public void terminate() {
    Logger.logWarn("SideBySide Client Shutting down");
    SideBySideClient.getInstance().stop();
  }
}
