package com.garvitor.common;

import java.util.List;

/**
 * Source of authorization data rows.
 *
 * <p>Implementations provide parsed tables of rows.
 */
public interface AuthDataProvider {
    /**
     * Returns parsed AuthData rows for Entities table.
     */
    List<List<String>> getEntitiesData();

    /**
     * Returns parsed AuthData rows for Groups table.
     */
    List<List<String>> getGroupsData();

    /**
     * Returns parsed AuthData rows for RightsForGroups table.
     */
    List<List<String>> getRightsForGroupsData();

    /**
     * Returns parsed AuthData rows for Users table.
     */
    List<List<String>> getUsersData();
    
    /**
     * Returns parsed AuthData rows for Clients table.
     */
    List<List<String>> getClientsData();
}
