/*
 * Mutable holder for one task's last successful run and integer status code, shared through
 * TaskScheduler's cache and changed in place. isRunning and isPaused compare with the literals 1
 * and 3, matching TaskScheduler's RUNNING and PAUSED.
 */
package com.garvitor.server.taskscheduler;

import java.time.ZonedDateTime;

public class TaskStatus{
    /**
     * Null when no successful run is known.
     */
    private ZonedDateTime lastRun;
    private int status;
    
    public TaskStatus(ZonedDateTime lastRun, int status) {
        this.lastRun = lastRun;
        this.status = status;
    }

    public ZonedDateTime getLastRun() { 
        return lastRun; 
    }
    public void setLastRun(ZonedDateTime lastRun) { 
        this.lastRun = lastRun; 
    }

    public int getStatus() { 
        return status; 
    }
    public void setStatus(int status) { 
        this.status = status; 
    }
    
    public boolean isRunning() {
        return status == 1;
    }
    public boolean isPaused() {
        return status == 3;
    }
}
