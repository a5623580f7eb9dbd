/*
 * Serves authentication tables as rows of string columns taken from the client-side skeleton
 * singleton.
 */
package com.garvitor.client;

import com.garvitor.client_side.ClientAuthDataSkeleton;
import com.garvitor.common.AuthDataProvider;

import java.util.List;

/**
 * Client-side AuthDataProvider that delegates to ClientAuthDataSkeleton.
 */
public class ClientAuthDataProvider implements AuthDataProvider {

    /**
     * Looked up once when this provider is constructed, so each getter reads from that same
     * instance.
     */
    private final ClientAuthDataSkeleton delegate = ClientAuthDataSkeleton.getInstance();

    /**
     * Client-side skeleton does not load clients data.
     */
    @Override
    public List<List<String>> getClientsData() {
        // An immutable empty list, so callers must not try to add to it.
        return List.of();
    }

    @Override
    public List<List<String>> getEntitiesData() {
        return delegate.getAuthEntities().getData();
    }

    @Override
    public List<List<String>> getGroupsData() {
        return delegate.getAuthGroups().getData();
    }

    @Override
    public List<List<String>> getRightsForGroupsData() {
        return delegate.getAuthRightsForGroups().getData();
    }

    @Override
    public List<List<String>> getUsersData() {
        return delegate.getAuthUsers().getData();
    }
}
