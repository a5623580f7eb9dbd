/*
 * Serves Auth data rows from the local AuthData cache file. The constructor checks the cache,
 * loads a snapshot once and keeps its tables. Each getter then returns the stored list without
 * reading the file again.
 */
package com.garvitor.common;

import com.garvitor.common.logger.Logger;

import java.io.IOException;
import java.util.List;

/**
 * Auth data provider that reads rows from a local cache.
 */
public final class FileAuthDataProvider implements AuthDataProvider {
    private final List<List<String>> applications;
    private final List<List<String>> entities;
    private final List<List<String>> groups;
    private final List<List<String>> rightsForGroups;
    private final List<List<String>> users;

    /**
     * Creates provider backed by the local AuthData cache.
     */
    public FileAuthDataProvider() throws IOException {
        // The validity check runs before any loading. When it fails, no fields are set and
        // construction ends with an IOException, so callers must be ready to fall back on another
        // provider.
        if (AuthDataFile.isLocalCacheValid()) {
            final AuthDataFile.Snapshot s = AuthDataFile.load();
            applications = s.applications;
            entities = s.entities;
            groups = s.groups;
            rightsForGroups = s.rightsForGroups;
            users = s.users;
            // Row counts are logged once per construction, after every field has been assigned.
            Logger.logInfo("FileAuthDataProvider loaded from " + AuthDataFile.getSaveFile().toAbsolutePath()
                + " (rows: applications=" + applications.size()
                + ", entities=" + entities.size()
                + ", groups=" + groups.size()
                + ", rightsForGroups=" + rightsForGroups.size()
                + ", users=" + users.size() + ")");
        } else {
            throw new IOException("Invalid Data file");
        }
    }

        @Override
        public List<List<String>> getEntitiesData() {
            return entities;
        }

        @Override
        public List<List<String>> getGroupsData() {
            return groups;
        }

        @Override
        public List<List<String>> getRightsForGroupsData() {
            return rightsForGroups;
        }

        @Override
        public List<List<String>> getUsersData() {
            return users;
        }

        @Override
        public List<List<String>> getClientsData() {
            // Client rows have no slot in the snapshot, so this always returns an immutable empty
            // list.
            return List.of();
        }

}
