/*
 * Task that prints a greeting with its name to standard output and asks for missed runs to be
 * caught up.
 */
package com.garvitor.server.taskscheduler;

public class TaskHaveANiceDay extends ScheduledTask {

    public TaskHaveANiceDay(String cronExpression, String name) {
        super(cronExpression, name, true);
    }
    
    @Override
    public void execute(){
        System.out.println("Have a nice day from:" + name);
    }
}
