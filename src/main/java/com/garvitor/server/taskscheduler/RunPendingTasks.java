/*
 * On each cron firing, asks the scheduler to retry every PENDING task; it does not catch up its
 * own missed firings.
 */
package com.garvitor.server.taskscheduler;

public class RunPendingTasks extends ScheduledTask {

    public RunPendingTasks(String cronExpression, String name) {
        super(cronExpression, name, false);
    }
    
    @Override
    public void execute() throws Exception{
        TaskScheduler.getInstance().executeAllPendingTasks();
    }
}
