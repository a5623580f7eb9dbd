/*
 * Measures wall-clock time from construction or the last start call, and logs it at stop in
 * milliseconds, whole seconds, or minutes plus seconds.
 */
package com.garvitor.common.jutils;

import com.garvitor.common.logger.Logger;

/*
Calculates elapsed time. Choose type MSEC, SEC, MIN 
 */
public class TimeMonitor {

    public enum Type {
        MSEC,
        SEC,
        MIN
    }
    private long startTime;
    private Type type;

    public TimeMonitor(Type type) {
        this.type = type;
        startTime = System.currentTimeMillis();
    }

    public void stop(String msg) {
        long x = System.currentTimeMillis();
        switch (type) {
            case MSEC:
                x -= startTime;

                Logger.logInfo(msg + ": " + x + "msec");
                break;
            case SEC:
                // Integer division truncates, so 1999 ms logs as 1sec.
                x = (x - startTime) / 1000;
                Logger.logInfo(msg + ": " + x + "sec");
                break;
            case MIN:
                long y = x;
                x = (x - startTime) / 60000;

                // Calculate seconds
                y = ((y - startTime) % 60000) / 1000;
                Logger.logInfo(msg + ": " + x + "min " + y + " sec");
                break;
            default:

                throw new AssertionError();

        }

    }

    /**
     * Logs the lap, then resets the start so the next stop measures from here.
     */
    public void stopRestart(String msg) {
        stop(msg);
        start();

    }

    public void start() {
        startTime = System.currentTimeMillis();
    }
}
