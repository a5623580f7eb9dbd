package com.garvitor.server_side;

import com.garvitor.server.database.QueryExecutor;

import java.util.List;

/**
 * The ServerAuthDataSkeleton class is a singleton responsible for
 * retrieving authentication-related data from the database.
 * It provides methods to fetch various types of authentication data
 * and returns them in a structured format.
 */
public class ServerAuthDataSkeleton extends ServerSideSkeleton {

    /**
     * Lazy Holder class to hold the
     * singleton instance in a thread-safe manner
     */
    private static class LazyHolder {
        /**
         * Built on first call to getInstance; the JVM initialises the holder class lazily and only
         * once.
         */
        private static final ServerAuthDataSkeleton INSTANCE = new ServerAuthDataSkeleton();
    }

    /**
     * Returns the single instance of the ServerAuthDataSkeleton class.
     *
     * @return ServerAuthDataSkeleton instance
     */
    public static ServerAuthDataSkeleton getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Private constructor to prevent instantiation from outside the class.
     */
    private ServerAuthDataSkeleton() {}

    /**
     * Fetches authentication entities from the database that are marked as active.
     * The results are sorted by their hierarchical level in ascending order.
     *
     * @return A list of authentication entities.
     */
    public List<List<String>> getAuthEntities() {
        // SELECT * returns columns in table order, so callers reading by index depend on that
        // layout. Rows come ordered by level, lowest first.
        var result = QueryExecutor.executeQueryEmptyNulls("SELECT * FROM `auth_entities` WHERE `active`=1 ORDER BY level ASC;");
        return result.getRows();
    }

    /**
     * Fetches all active authentication groups from the database.
     *
     * @return A list of authentication groups.
     */
    public List<List<String>> getAuthGroups() {
        var result = QueryExecutor.executeQueryEmptyNulls("SELECT * FROM `auth_groups` WHERE `active`=1;");
        return result.getRows();
    }

    /**
     * Fetches authentication rights for groups.
     *
     * @return A list of rights assigned to groups.
     */
    public List<List<String>> getAuthRightsForGroups() {
        // Unlike the other queries here, this one has no active filter, so all rights rows are
        // returned.
        var result = QueryExecutor.executeQueryEmptyNulls("SELECT * FROM `auth_rightsforgroups`;");
        return result.getRows();
    }

    /**
     * Fetches all active authentication clients from the database.
     *
     * @return A list of authentication clients.
     */
    public List<List<String>> getAuthClients() {
        var result = QueryExecutor.executeQueryEmptyNulls("SELECT * FROM `auth_clients` WHERE `active`=1;");
        return result.getRows();
    }

    /**
     * Fetches all active authentication users from the database.
     *
     * @return A list of authentication users.
     */
    public List<List<String>> getAllAuthUsers() {
        // Only active users are returned, despite the method name.
        var result = QueryExecutor.executeQueryEmptyNulls("SELECT * FROM `auth_users` WHERE `active`=1;");
        return result.getRows();

    }
}
