/*
 * Scheduled task that calls DatabaseFileManager.dbBackup at each cron firing and opts out of
 * catching up missed runs.
 */
package com.garvitor.server.taskscheduler;

import com.garvitor.server.database.DatabaseFileManager;

public class DBBackupTask extends ScheduledTask {

    public DBBackupTask(String cronExpression, String name) {
        super(cronExpression, name, false);
    }
    
    @Override
    public void execute() throws Exception{
        DatabaseFileManager.dbBackup();
    }
}
