/*
 * Runs registered ScheduledTasks on their cron schedules and records each task's state in the
 * scheduled_tasks table, mirrored by an in-memory cache keyed by task name. A timer on the
 * scheduler pool fires at a task's next run and hands it to the worker pool, which calls
 * executeTask and only then arms the following timer. Scheduled runs first claim the row from IDLE
 * to RUNNING with a conditional UPDATE; success returns it to IDLE with a new last_run, and
 * failure leaves it PENDING for executeAllPendingTasks. start catches up crashed, missed and
 * pending work for already registered tasks, then arms timers.
 */
package com.garvitor.server.taskscheduler;

import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.server.database.QueryExecutor;
import com.garvitor.server.database.QueryResult;
import com.garvitor.start.Settings;

import java.sql.SQLException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    
    /**
     * Built when the class loads; every caller shares this instance and its maps.
     */
    private static final TaskScheduler INSTANCE = new TaskScheduler();
    
    private final Map<String, ScheduledTask> registeredTasks = new ConcurrentHashMap<>();//task-name -> task object
    private final Map<String, ScheduledFuture<?>> scheduledFutures = new ConcurrentHashMap<>();//task-name -> future ca sa stiu daca e pending  
    private final Map<String, TaskStatus> taskStatusCache = new ConcurrentHashMap<>();//cache ca sa nu mai citesc mereu din db si sa il suncronizez cu db
    private static final ZoneId ZONE = ZoneId.systemDefault();
    /**
     * Status codes stored in the status column; RUNNING and PAUSED must stay 1 and 3 because
     * TaskStatus tests those literals.
     */
    private static final int IDLE = 0;
    private static final int RUNNING = 1;
    private static final int PENDING = 2;
    private static final int PAUSED = 3;

    /**
     * Only timers run here, and each firing just hands its task to worker. After shutdown nulls
     * both pools, start replaces them.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2); //rulez task-uri in background
    private ExecutorService worker = Executors.newFixedThreadPool(4); //limitez nr max de task-uri simultane
    /**
     * Volatile because timer and worker threads read it without holding the lock.
     */
    private volatile boolean running = false;
    
    private TaskScheduler() {}
    
    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Must come after registering the tasks it should catch up. Crash, missed and pending work all
     * run synchronously on the caller's thread while this lock is held, before any timer is armed.
     */
    public synchronized void start() {
        if (running) return;
        
        Logger.logInfo("Starting TaskScheduler...");
        
        // Futures left from an earlier start belong to pools that shutdown already stopped.
        scheduledFutures.clear();
        
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(2);
        }
        if (worker == null || worker.isShutdown()) {
            worker = Executors.newFixedThreadPool(4);
        }
        
        // Loaded first because the three catch-up passes below decide from cached status and last
        // run.
        loadTaskStatusCache();
        //crashuri
        for (ScheduledTask task : registeredTasks.values()) {
            String name = task.getName();
            TaskStatus taskStatus = taskStatusCache.get(name);
            
            // A row still RUNNING at startup had no process left to finish it. executeCrashedTask
            // runs it without a claim, since a claim from IDLE would fail on that row.
            if (taskStatus != null && taskStatus.isRunning()) {
                Logger.logDebug("Resuming Crashed task: " + name);
                executeCrashedTask(task);
            }
        }
        //missed
        for (ScheduledTask task : registeredTasks.values()) {
            String name = task.getName();
            TaskStatus taskStatus = taskStatusCache.get(name);
            // Example: a crashed run that fails again is now PENDING, so executeTask's claim from
            // IDLE fails here and the pending pass below retries it instead.
            if ((taskStatus == null || !taskStatus.isPaused()) && task.getRunMissed() && hasMissedExecution(task)) {
                Logger.logDebug("Missed task detected: " + name);
                executeTask(task);
            }
        }
        //pending
        executeAllPendingTasks();
        
        // Set only now because scheduleNext returns early while running is false.
        running = true;
        
        scheduleAllTasks();
    }
    
    public synchronized void shutdown() {
        if (!running) return;
        Logger.logInfo("Stopping TaskScheduler...");

        // Cleared before cancelling so timers and workers that still fire see it and return
        // without rescheduling.
        running = false;

        for (ScheduledFuture<?> future : scheduledFutures.values()) {
            if (future != null && !future.isDone()) {
                future.cancel(true);
            }
        }
        scheduledFutures.clear();

        if (worker != null && !worker.isShutdown()) {
            // shutdownNow interrupts tasks in progress; a row left RUNNING when the process ends
            // is what the next start resumes as crashed.
            worker.shutdownNow();
        }
        worker = null;

        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdownNow();
        }
        scheduler = null;    
    }
    
    /**
     * Not synchronized. Registering a name again cancels its timer and replaces the task object,
     * and scheduleNext's identity check stops the old object from re-arming. Before start it only
     * records the task and its row. After start, a missed run executes on the caller's thread
     * before the next timer is armed, and a paused task is left unscheduled.
     */
    public void register(ScheduledTask task) {
        String name = task.getName();
        Logger.logInfo("Registering task: " + name);
        
        cancelPreviousSchedule(name);
        registeredTasks.put(name, task);
        
        ensureDbRowExists(name);
        
        if (running) {
            TaskStatus st = taskStatusCache.get(name);
            if (st != null && st.isPaused()) {
                return;
            }
            if (task.getRunMissed() && hasMissedExecution(task)) {
                Logger.logInfo("Missed execution found for: " + task.getName());
                executeTask(task);
            }
            scheduleNext(task);
        }
    }
        
    /**
     * Removes the task from memory before touching the database, so a failed DELETE returns false
     * with the task already gone. A run already on a worker finishes, but its finally block finds
     * the name missing and does not reschedule.
     */
    public synchronized boolean unregister(String name) {
        Logger.logInfo("Unregistering task: " + name);
        
        cancelPreviousSchedule(name);
        registeredTasks.remove(name);
        scheduledFutures.remove(name);
        taskStatusCache.remove(name);
        
        String query = "DELETE FROM scheduled_tasks WHERE task_action_name = ?";
        try {
            QueryExecutor.executePreparedQuery(query, List.of(name));
            return true;
        } catch (SQLException e) {
            Logger.logError("Failed to delete DB row for " + name + ": " + e.getMessage());
            return false;
        }
    }
    
    public boolean isManualAllowed(String name) {
        ScheduledTask task = registeredTasks.get(name);
        if (task == null) return false;
        return task.allowManual();
    }
    
    /**
     * Cancels only the waiting timer. A run already on a worker continues, and its success update
     * keeps PAUSED through the CASE in setSuccessAndLastRun. Returns false only for an unknown
     * name.
     */
    public boolean pauseTask(String name) {
        ScheduledTask task = registeredTasks.get(name);
        if (task == null) {
            return false;
        }
        Logger.logInfo("Pausing task: " + name);
        cancelPreviousSchedule(name);
        setStatus(name, PAUSED);
        return true;
    }
    /**
     * Writes IDLE whatever the previous status was, and re-arms the timer only while the scheduler
     * runs; otherwise start arms it.
     */
    public boolean resumeTask(String name) {
        ScheduledTask task = registeredTasks.get(name);
        if (task == null) {
            return false;
        }
        Logger.logInfo("Resuming task: " + name);
        setStatus(name, IDLE);
        if (running) {
            scheduleNext(task);
        }
        return true;
    }

    /**
     * An invalid expression leaves the old cron and status untouched and returns false. A valid
     * one takes effect because scheduleNext cancels the old timer and asks nextRun again.
     */
    public boolean resumeTaskWithCron(String name, String newCronExpression) {
        ScheduledTask task = registeredTasks.get(name);
        if (task == null) return false;

        try {
            task.setCronExpression(newCronExpression);
        } catch (Exception e) {
            Logger.logWarn("ResumeTaskWithCron rejected for " + name + ": " + e.getMessage());
            return false;
        }

        Logger.logInfo("Resuming task with new cron: " + name + " -> " + newCronExpression);
        setStatus(name, IDLE);

        if (running) {
            scheduleNext(task);
        }
        return true;
    }

    
    /**
     * Paused tasks get no timer; resumeTask or resumeTaskWithCron arms them later.
     */
    private void scheduleAllTasks() {
        for (ScheduledTask task : registeredTasks.values()) {
            String name = task.getName();
            TaskStatus st = taskStatusCache.get(name);
            if (st != null && st.isPaused()) continue;
            scheduleNext(task);
        }
    }
    /**
     * Synchronized because worker threads, register and the resume methods can all call it at the
     * same time.
     */
    private synchronized void scheduleNext(ScheduledTask task) {
        if (!running) return;
        
        String name = task.getName();
        TaskStatus st = taskStatusCache.get(name);
        if (st != null && st.isPaused()) return;
        // A task object replaced by a later register of the same name stops here, so only the
        // current object keeps a timer.
        if (registeredTasks.get(name) != task) return;
        
        cancelPreviousSchedule(name);
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        ZonedDateTime nextRun = task.nextRun();
        // Clamped at zero so a next run already in the past fires at once. Example: now
        // 09:59:58.250 and next run 10:00:00 give a delay of 1750 ms.
        long delayMillis = Math.max(0, Duration.between(now, nextRun).toMillis());
                
        ScheduledFuture<?> future = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // The checks are repeated at fire time because during the delay the scheduler may
                // stop, or the task may be removed or paused.
                if (!running) return;
                
                if (!registeredTasks.containsKey(name)) return;
                
                TaskStatus st = taskStatusCache.get(name);
                if (st != null && st.isPaused()) return;
                submitAndReschedule(task);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
        
        scheduledFutures.put(name, future);
    }
    /**
     * The next timer is armed only in the worker's finally block, after the run ends. Cron times
     * that pass during a long run are therefore skipped, not queued.
     */
    private void submitAndReschedule(ScheduledTask task) {
        if (!running) return;
        
        String name = task.getName();
        TaskStatus st = taskStatusCache.get(name);
        if (st != null && st.isPaused()) return;
        if(!registeredTasks.containsKey(name)) return;
        
        try {
            worker.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        executeTask(task);
                    } finally { //ca sa se execute indiferent daca task face ceva sau nu
                        if(running && registeredTasks.containsKey(name)) {
                            TaskStatus st = taskStatusCache.get(name);
                            if (st == null || !st.isPaused()) {
                                scheduleNext(task);
                            }
                        }
                    }
                }
            });
        } catch (RejectedExecutionException e) {
             Logger.logWarn("Worker rejected task execution: " + name);
             if(running && registeredTasks.containsKey(name)) {
                 TaskStatus st2 = taskStatusCache.get(name);
                 if (st2 == null || !st2.isPaused()) {
                     scheduleNext(task);
                 }
            }
        }
    }
    /**
     * Returns false when the task is paused or its row cannot be claimed from IDLE, so PENDING or
     * RUNNING tasks are not run here. Returns true once execute was called, even if it threw, and
     * a throw marks the task PENDING.
     */
    private boolean executeTask(ScheduledTask task) {
        String name = task.getName();
        
        TaskStatus st = taskStatusCache.get(name);
        if (st != null && st.isPaused()) {
            return false;
        }

        Logger.logInfo("Executing task: " + name);
        try {
            if (!claimToRunning(name, IDLE)) {
                return false;
            }
            task.execute();
            setSuccessAndLastRun(name);
            return true;
        } catch (Exception e) {
            setPendingUnlessPaused(name);
            Logger.logWarn("Task " + name + " -> PENDING");
            return true;
        }
    }
    /**
     * Skips the pause check and the claim because the row is already RUNNING from the interrupted
     * run. The outcome updates status as a normal run does.
     */
    private boolean executeCrashedTask(ScheduledTask task) {
        String name = task.getName();
        
        Logger.logInfo("Executing crashed task: " + name);
        try {
            task.execute();
            setSuccessAndLastRun(name);
            return true;
        } catch (Exception e) {
            setPendingUnlessPaused(name);
            Logger.logWarn("Task " + name + " -> PENDING");
            return true;
        }
    }
    /**
     * Runs the task body on the worker pool without claiming the row or updating status and
     * last_run, so a manual run neither moves the schedule nor clears PENDING. The future is
     * already complete when returned and reports only whether the job was accepted, not its
     * outcome; failures are only logged. The already-running check reads only the cache.
     */
    public CompletableFuture<Boolean> executeNow(String name) {
        ScheduledTask task = registeredTasks.get(name);
        if (task == null) {
            Logger.logWarn("ExecuteNow rejected: task not found: " + name);
            return CompletableFuture.completedFuture(false);
        }
        if (!isManualAllowed(name)) {
            Logger.logInfo("ExecuteNow rejected: manual execution disabled for task: " + name);
            return CompletableFuture.completedFuture(false);
        }
        if (isRunning(name)) {
            Logger.logInfo("ExecuteNow rejected: task already running: " + name);
            return CompletableFuture.completedFuture(false);
        }
        try {
            worker.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.logInfo("Manual trigger accepted for task: " + name);
                        task.execute();
                    } catch (Exception e) {
                        Logger.logError("Manual task " + name + " failed: " + e.getMessage());
                    }
                }
            });
            return CompletableFuture.completedFuture(true);

        } catch (Exception e) {
            Logger.logError("ExecuteNow submit failed for task " + name + ": " + e.getMessage());
            return CompletableFuture.completedFuture(false);
        }
    }

    
    /**
     * Cancelling a timer does not stop a run that was already handed to the worker.
     */
    private void cancelPreviousSchedule(String name) {
        ScheduledFuture<?> future = scheduledFutures.remove(name);
        if (future != null && !future.isDone()) {
            future.cancel(true);
        }
    }
    
    /**
     * INSERT IGNORE leaves an existing row and its status alone. The cache gets an IDLE entry with
     * no last run only when it has none, and nothing is cached if the insert fails.
     */
    private void ensureDbRowExists(String name) {
        String query = "INSERT IGNORE INTO scheduled_tasks (task_action_name, status) VALUES (?, ?)";
        
        try {
            QueryExecutor.executePreparedQuery(query, List.of(name, IDLE));
            if (!taskStatusCache.containsKey(name)) {
                taskStatusCache.put(name, new TaskStatus(null, IDLE));
            }
        } catch (SQLException e) {
            Logger.logError("Failed to ensure DB row for " + name + ": " + e.getMessage());
        }
    }

    
    /**
     * The CASE keeps PAUSED when the task was paused during its run and otherwise sets IDLE.
     * last_run takes the database clock while the cache takes the JVM clock in the default zone;
     * the cache changes only after the UPDATE succeeds.
     */
    private void setSuccessAndLastRun(String name) {
        String query = "UPDATE scheduled_tasks SET status = CASE WHEN status = ? THEN status ELSE ? END, last_run = NOW() WHERE task_action_name = ?";
        try {
            QueryExecutor.executePreparedQuery(query, List.of(PAUSED, IDLE, name));

            ZonedDateTime now = ZonedDateTime.now(ZONE);
            TaskStatus s = taskStatusCache.get(name);
            if (s != null) {
                if (!s.isPaused()) s.setStatus(IDLE);
                s.setLastRun(now);
            }      
        } catch (SQLException e) {
            Logger.logError("Failed to set success status for " + name + ": " + e.getMessage());
        }
    }

    
    /**
     * Uses the same PAUSED guard as setSuccessAndLastRun but leaves last_run unchanged, so the
     * failed run counts as no success. A missing cache entry is created as PENDING.
     */
    private void setPendingUnlessPaused(String name) {
        String query = "UPDATE scheduled_tasks SET status = CASE WHEN status = ? THEN status ELSE ? END WHERE task_action_name = ?";
        try {
            QueryExecutor.executePreparedQuery(query, List.of(PAUSED, PENDING, name));
            TaskStatus s = taskStatusCache.get(name);
            if (s == null) {
                taskStatusCache.put(name, new TaskStatus(null, PENDING));
            } else if (!s.isPaused()) {
                s.setStatus(PENDING);
            }
        } catch (SQLException e) {
            Logger.logError("Failed to update status for " + name + ": " + e.getMessage());
        }
    }

    /**
     * Overwrites any status, RUNNING included, with no condition; the cache follows only when the
     * UPDATE succeeds.
     */
    private void setStatus(String name, int newStatus) {
        String query = "UPDATE scheduled_tasks SET status = ? WHERE task_action_name = ?";
        
        try {
            QueryExecutor.executePreparedQuery(query, List.of(newStatus, name));

            TaskStatus s = taskStatusCache.get(name);
            if (s != null) {           
                s.setStatus(newStatus);
            } else {
                taskStatusCache.put(name, new TaskStatus(null, newStatus));
            }
        } catch (SQLException e) {
            Logger.logError("Failed to update status for " + name + ": " + e.getMessage());
        }
    }

    /**
     * Works as a compare-and-set in the database: only a caller whose UPDATE changes exactly one
     * row may run the task. Zero rows means the status was not fromStatus or the row is missing,
     * and any failure leaves the cache unchanged. PAUSED is refused without a query.
     */
    private boolean claimToRunning(String name, int fromStatus) {
        if (fromStatus == PAUSED) {
            return false;
        }
        String update = "UPDATE scheduled_tasks SET status = ? WHERE task_action_name = ? AND status = ?";
        QueryResult result;
        try {
            result = QueryExecutor.executePreparedQuery(update, List.of(RUNNING, name, fromStatus));
        } catch (SQLException e) {
            Logger.logError("Claim failed (update) for " + name + ": " + e.getMessage());
            return false;
        }
        if (result == null){
            return false;
        }
        int updatedRows = result.getUpdateCount();
        if (updatedRows != 1) { 
            return false;
        }
        TaskStatus s = taskStatusCache.get(name);
        if (s != null) {
            s.setStatus(RUNNING);
        } else {
            taskStatusCache.put(name, new TaskStatus(null, RUNNING));
        }
        return true;
    }

    
    /**
     * Example: cron daily at 02:00, now 09:00, last success yesterday at 02:00:05. previousRun is
     * today at 02:00, which is later, so a run was missed. A task with no recorded success counts
     * as missed, while a task with no cache entry or PAUSED does not.
     */
    private boolean hasMissedExecution(ScheduledTask task) {
        TaskStatus status = taskStatusCache.get(task.getName());      
        if (status == null) return false;
        if (status.isPaused()) return false;
        
        ZonedDateTime lastRun = status.getLastRun();//ultima data cand a rulat de succes
        ZonedDateTime prevExpected = task.previousRun();//ultima data cand tr sa fie rulat
          
        return lastRun == null || lastRun.isBefore(prevExpected);
    }
    
    /**
     * Replaces the whole cache from the table. An empty or null last_run becomes null, and a
     * stored timestamp is read in the JVM's default zone. When the query returns no result, the
     * cache stays empty.
     */
    private void loadTaskStatusCache() {
        taskStatusCache.clear();
        final String query = "SELECT task_action_name, last_run, status FROM scheduled_tasks";

        QueryResult result = QueryExecutor.executeQueryEmptyNulls(query);
        if (result == null) {
            Logger.logWarn("No tasks loaded");
            return;
        }
        List<List<String>> rows = result.getRows();
        for (int i = 0; i < rows.size(); i++) {
            List<String> row = rows.get(i);
            String name = row.get(0);

            String dt = row.get(1);
            LocalDateTime dateTime = (dt == null || dt.isEmpty())
                    ? null
                    : Utils.parseDateTime(dt);

            ZonedDateTime lastRun =
                    dateTime != null ? dateTime.atZone(ZONE) : null;

            int status = Utils.parseUnsignedInteger(row.get(2));

            taskStatusCache.put(name, new TaskStatus(lastRun, status));
        }

        Logger.logInfo("Loaded " + taskStatusCache.size() + " tasks into cache");
    }   
    
    /**
     * Builds one row per registered task. A task without a cache entry shows IDLE and an empty
     * last run, and an unknown status code also shows IDLE. The next run is recomputed from the
     * current time on each call.
     */
    public List<List<String>> getRegistered() {
        List<List<String>> result = new ArrayList<>(registeredTasks.size());
        for (Map.Entry<String, ScheduledTask> entry : registeredTasks.entrySet()) {
            String name = entry.getKey();
            ScheduledTask task = entry.getValue();

            String status = "IDLE";
            TaskStatus taskStatus = taskStatusCache.get(name);
            ZonedDateTime lastRun = null;
            if (taskStatus != null) {
                int stts = taskStatus.getStatus();
                switch (stts) {
                    case RUNNING:
                        status = "RUNNING";
                        break;
                    case PENDING:
                        status = "PENDING";
                        break;
                    case PAUSED:
                        status = "PAUSED";
                        break;
                    default:
                        status = "IDLE";
                        break;
                }
                lastRun = taskStatus.getLastRun();
            }

            List<String> row = new ArrayList<>(5); 
            
            String lastRunTime = lastRun == null ? "" : lastRun.format(Settings.DATE_TIME_FORMATTER);

            row.add(name); //1
            row.add(task.getCronExpression()); //2
            row.add(lastRunTime); //3
            row.add(task.nextRun().format(Settings.DATE_TIME_FORMATTER)); //4
            row.add(status); //5

            result.add(row);
        }
        return result;
    }
    
    /**
     * Reads only the cache, so it reflects claims and crash state as this process last saw them.
     */
    public boolean isRunning(String name) {
        TaskStatus status = taskStatusCache.get(name);
        return status != null && status.isRunning();
    }

    
    /**
     * Runs every PENDING task one after another on the caller's thread. Claiming from PENDING
     * keeps two callers, such as start and a RunPendingTasks run, from executing the same task. A
     * task that fails again stays PENDING for the next call.
     */
    public void executeAllPendingTasks() {
        for (Map.Entry<String, ScheduledTask> entry : registeredTasks.entrySet()) {
            String name = entry.getKey();
            TaskStatus st = taskStatusCache.get(name);
            if (st == null || st.isPaused()) continue;
            if (st.getStatus() != PENDING) continue;

            ScheduledTask task = entry.getValue();
            if (task == null) continue;

            if (!claimToRunning(name, PENDING)) {
                continue;
            }

            Logger.logInfo("Executing PENDING task: " + name);
            try {
                task.execute();
                setSuccessAndLastRun(name);
            } catch (Exception e) {
                setPendingUnlessPaused(name);
                Logger.logWarn("Task " + name + " -> PENDING");
            }
        }
    }
    
}
