/*
 * Thread wrapper that starts the SideBySideServer singleton in run and stops it in terminate;
 * start uses the port stored by init.
 */
package com.garvitor.ss_common.sidebyside;

import com.garvitor.common.logger.Logger;

public class SideBySideServerThread extends Thread {

    @Override
    public void run() {
        Logger.logInfo("SideBySide Server Starting up");
        SideBySideServer.getInstance().start();
    }

    public void terminate() {
        Logger.logInfo("SideBySide Server Shutting down");
        SideBySideServer.getInstance().stop();
    }
}
