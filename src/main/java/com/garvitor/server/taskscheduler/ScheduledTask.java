/*
 * Base for cron-driven jobs: a Quartz-style cron expression is parsed into an ExecutionTime, which
 * answers previous, next and yearly run times in the JVM's default zone, and subclasses supply
 * execute. Each time query reads the volatile executionTime into a local once, so a concurrent
 * setCronExpression cannot mix two schedules within one computation.
 */
package com.garvitor.server.taskscheduler;

import com.cronutils.model.Cron;
import com.cronutils.model.CronType;
import com.cronutils.model.definition.CronDefinitionBuilder;
import com.cronutils.model.time.ExecutionTime;
import com.cronutils.parser.CronParser;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class ScheduledTask {
    
    protected final String name;
    private static final CronParser QUARTZ = new CronParser(CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ));
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private volatile ExecutionTime executionTime;
    private volatile String cronExpression;
    /**
     * TaskScheduler checks this before catching up a run whose cron time passed without a recorded
     * success.
     */
    private final boolean runMissed;
    
    public ScheduledTask(String cronExpression, String name, boolean runMissed) {
        this.name = name;
        this.runMissed = runMissed;
        setCronExpression(cronExpression);
    }

    public String getName() {
        return name;
    }
    public String getCronExpression() {
        return cronExpression;
    }
    /**
     * Final because the constructor calls it. Parsing or validation throws before any field
     * changes, so a rejected expression leaves the old schedule in place; null or empty input
     * throws IllegalArgumentException.
     */
    public final synchronized void setCronExpression(String cronExpression){
        if (cronExpression == null || cronExpression.isEmpty())
            throw new IllegalArgumentException("cronExpression is empty");
        Cron cron = QUARTZ.parse(cronExpression);
        cron.validate();
        
        this.cronExpression = cronExpression;
        this.executionTime = ExecutionTime.forCron(cron);
    }
    /**
     * Falls back to the current time when the cron has no earlier execution.
     */
    public ZonedDateTime previousRun() {
        ExecutionTime et = executionTime;
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        Optional<ZonedDateTime> prev = et.lastExecution(now);
        if (prev.isPresent()) 
            return prev.get();
        return now;
    }
    /**
     * Falls back to one minute from now when the cron yields no later execution, so callers always
     * get a time.
     */
    public ZonedDateTime nextRun() {
        ExecutionTime et = executionTime;
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        Optional<ZonedDateTime> next = et.nextExecution(now);
        if (next.isPresent()) 
            return next.get();
        return now.plusMinutes(1);
    }
    
    public List<LocalDateTime> getScheduledRunsForYear(int year) {
        List<LocalDateTime> runs = new ArrayList<>();
        ExecutionTime et = executionTime;
        // Starting one second before midnight lets a run at exactly 00:00:00 on Jan 1 be found,
        // since nextExecution looks strictly after its argument.
        ZonedDateTime current = java.time.LocalDateTime.of(year, 1, 1, 0, 0).atZone(ZONE).minusSeconds(1);
        ZonedDateTime end = java.time.LocalDateTime.of(year, 12, 31, 23, 59, 59).atZone(ZONE);
        Optional<ZonedDateTime> next = et.nextExecution(current);
        while (next.isPresent() && !next.get().isAfter(end)) {
            ZonedDateTime runTime = next.get();
            runs.add(runTime.toLocalDateTime());
            // Searching strictly after each found run keeps the loop advancing. The end bound is
            // 23:59:59 on Dec 31, local time.
            next = et.nextExecution(runTime);
        }
        return runs;
    }
    
    public abstract void execute() throws Exception;
    
    /**
     * Manual triggering is allowed by default; subclasses may override this to refuse it.
     */
    public boolean allowManual() {
        return true;
    }
    
    public boolean getRunMissed() {
        return runMissed;
    }
}
