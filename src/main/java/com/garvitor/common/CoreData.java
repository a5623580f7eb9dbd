package com.garvitor.common;

import com.garvitor.common.logger.Logger;
import com.garvitor.coredata.DataEmployees;
import com.garvitor.coredata.DataSkills;
import com.garvitor.coredata.DataStreams;
import com.garvitor.coredata.DataSystems;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Core Data.
 * 
 */
public final class CoreData {
    /**
     * Created eagerly at class load, but provider stays null until init runs. Calling refresh or a
     * refreshData method first throws NullPointerException inside the locked block, and the
     * finally still releases the lock.
     */
    private static CoreData instance = new CoreData();

    // Individual Data classes
    private static final DataEmployees dataEmployees = new DataEmployees();
    private static final DataSkills dataSkills = new DataSkills();
    private static final DataStreams dataStreams = new DataStreams();
    private static final DataSystems dataSystems = new DataSystems();
    
    private static CoreDataProvider provider;
    /**
     * CoreData&#39;s mutex.
     */
    static final ReentrantReadWriteLock RW = new ReentrantReadWriteLock();

    private CoreData() {}

    /**
     * Getter to the singleton instance of {@link CoreData}.
     *
     * @return Singleton
     */
    public static CoreData getInstance() {
        return instance;
    }

    /**
     * Initialize CoreData, logic only.
     * 
     * @param provider CoreData&#39;s provider.
     * @return Singleton
     */
    public static CoreData init(final CoreDataProvider provider) {
        CoreData.provider = provider;
        refresh();

        Logger.logInfo(dataStreams.size() + " Streams, " +
            dataSystems.size() + " Systems, " +
            dataSkills.size() + " Skills, " +
            dataEmployees.size() + " Employees"
        );
        return instance;
    }

    /**
     * Reload all Core data tables from the provider.
     * 
     */
    public static void refresh() {
        // A background save reads the tables under RW's read lock. This write lock keeps it from
        // writing a mix of old and new tables to disk.
        RW.writeLock().lock();
        try {
            Logger.logInfo("Loading Core data...");
            // If a provider call throws, tables earlier in this sequence already hold new data
            // while later ones keep the old.
            dataStreams.init(provider.getStreamsData());
            dataSystems.init(provider.getSystemsData());
            dataSkills.init(provider.getSkillsData());
            dataEmployees.init(provider.getEmployeesData());
            Logger.logDebug("Core data init Completed");
        } finally {
            RW.writeLock().unlock();
        }
    }
    
    /**
     * Refresh Streams Data.
     */
    public static void refreshDataStreams() {
        // Single-table reloads take the same write lock, so they also wait for a save in progress
        // to finish.
        RW.writeLock().lock();
        try{
            dataStreams.init(provider.getStreamsData());
        } finally {
            RW.writeLock().unlock();
        }
    }

    /**
     * Refresh Systems Data.
     */
    public static void refreshDataSystems() {
        RW.writeLock().lock();
        try{
            dataSystems.init(provider.getSystemsData());
        } finally {
            RW.writeLock().unlock();
        }
    }

    /**
     * Refresh Skills Data.
     */
    public static void refreshDataSkills() {
        RW.writeLock().lock();
        try{
            dataSkills.init(provider.getSkillsData());
        } finally {
            RW.writeLock().unlock();
        }
    }
    
    /**
     * Refresh Employees Data.
     */
    public static void refreshDataEmployees() {
        RW.writeLock().lock();
        try{
            dataEmployees.init(provider.getEmployeesData());
        } finally {
            RW.writeLock().unlock();
        }
    }

    /**
     * Coalesced asynchronous saver.
     *
     * We never modify the underlying maps. If multiple threads ask to save while a save is running,
     * we set a flag so the saver thread will do one more pass that captures the latest state.
     */
    public static void saveAsync() {
        // RW is handed over so the saver thread can hold its read lock while writing. Refreshes
        // block until that write ends.
        CoreDataFile.saveAsync(RW, dataEmployees.getEmployees(), dataStreams.getStreams(), dataSkills.getSkills(), dataSystems.getSystems());
    }
    
    /**
     * Core Data's getter to DataEmployees.
     *
     * @return DataEmployees
     */
    public DataEmployees getDataEmployees() {
        return dataEmployees;
    }

    /**
     * Core Data's getter to DataSkills.
     *
     * @return DataSkills
     */
    public DataSkills getDataSkills() {
        return dataSkills;
    }

    /**
     * Core Data's getter to DataStreams.
     *
     * @return DataStreams
     */
    public DataStreams getDataStreams() {
        return dataStreams;
    }

    /**
     * Core Data's getter to DataSystems.
     *
     * @return DataSystems
     */
    public DataSystems getDataSystems() {
        return dataSystems;
    }
}
