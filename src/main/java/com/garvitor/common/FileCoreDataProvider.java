/*
 * Serves Core data rows from the local CoreData cache. The constructor validates and loads the
 * cache file once through CoreDataFile and keeps its four tables. The getters hand out those same
 * lists to anything reading this as a CoreDataProvider.
 */
package com.garvitor.common;

import com.garvitor.common.logger.Logger;

import java.io.IOException;
import java.util.List;

/**
 * CoreData provider that reads rows from a local cache.
 */
public final class FileCoreDataProvider implements CoreDataProvider {
    private final List<List<String>> employees;
    private final List<List<String>> streams;
    private final List<List<String>> skills;
    private final List<List<String>> systems;

    /**
     * Creates provider backed by the local CoreData cache.
     */
    public FileCoreDataProvider() throws IOException {
        if (CoreDataFile.isLocalCacheValid()) {
            // load reads four sections from disk, keyed by this machine's PC id, and maps sections
            // 0 to 3 to employees, streams, skills and systems, so the getters return them
            // unchanged.
            final CoreDataFile.Snapshot s = CoreDataFile.load();
            employees = s.employees;
            streams = s.streams;
            skills = s.skills;
            systems = s.systems;
            Logger.logInfo("FileCoreDataProvider loaded from " + CoreDataFile.getSaveFile().toAbsolutePath()
                + " (rows: employees=" + employees.size()
                + ", streams=" + streams.size()
                + ", skills=" + skills.size()
                + ", systems=" + systems.size() + ")");
        } else {
            // An invalid cache aborts construction, so no partly filled provider is created.
            throw new IOException("Invalid Data file");
        }
    }

    @Override
    public List<List<String>> getEmployeesData() {
        return employees;
    }

    @Override
    public List<List<String>> getStreamsData() {
        return streams;
    }

    @Override
    public List<List<String>> getSkillsData() {
        return skills;
    }

    @Override
    public List<List<String>> getSystemsData() {
        return systems;
    }

}
