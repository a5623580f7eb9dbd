/*
 * Supplies employee, stream, skill and system tables as rows of string columns.
 */
package com.garvitor.client;

import com.garvitor.client_side.ClientCoreDataSkeleton;
import com.garvitor.common.CoreDataProvider;

import java.util.List;

/**
 * Client-side implementation of CoreDataProvider.
 * Delegates to ClientCoreDataSkeleton.
 */
public final class ClientCoreDataProvider implements CoreDataProvider {

    /**
     * Fetched once at construction; each getter returns that table's current data from the shared
     * skeleton.
     */
    private final ClientCoreDataSkeleton delegate = ClientCoreDataSkeleton.getInstance();

    @Override
    public List<List<String>> getEmployeesData() {
        return delegate.getDataEmployees().getData();
    }

    @Override
    public List<List<String>> getStreamsData() {
        return delegate.getDataStreams().getData();
    }

    @Override
    public List<List<String>> getSkillsData() {
        return delegate.getDataSkills().getData();
    }

    @Override
    public List<List<String>> getSystemsData() {
        return delegate.getDataSystems().getData();
    }
}
