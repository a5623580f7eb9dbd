package com.garvitor.server_side;

import com.garvitor.server.database.QueryExecutor;

import java.util.List;

/**
 * ServerCoreDataSkeleton is a singleton class that serves as a provider
 * of core data from the database. It implements a thread-safe
 * lazy initialization using the Initialization-on-demand holder idiom,
 * ensuring that only one instance of the class is created. This class
 * facilitates the retrieval of various types of data including skills,
 * streams, systems, and employee information from the database.
 * Each method executes a query and returns the results as a list of lists
 * containing string values representing the data.
 */
public class ServerCoreDataSkeleton extends ServerSideSkeleton {

    /**
     * Lazy Holder class to hold the
     * singleton instance in a thread-safe manner
     */
    private static class LazyHolder {
        /**
         * Built on first call to getInstance; the JVM initialises the holder class lazily and only
         * once.
         */
        private static final ServerCoreDataSkeleton INSTANCE = new ServerCoreDataSkeleton();
    }

    /**
     * Returns the single instance of the ServerCoreDataSkeleton class.
     *
     * @return ServerCoreDataSkeleton instance
     */
    public static ServerCoreDataSkeleton getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Private constructor to prevent instantiation from outside the class.
     */
    private ServerCoreDataSkeleton() {}

    /**
     * Retrieves skills data from the database.
     * Executes a query to select the skills records with owner 2.
     *
     * @return A list of lists containing the skills data.
     */
    public List<List<String>> getDataSkills() {
        // SELECT * returns columns in table order, so callers reading rows by index break if the
        // table's columns change.
        var result = QueryExecutor.executeQueryEmptyNulls("SELECT * FROM `skills` WHERE `owner`=2;");
        return result.getRows();
    }

    /**
     * Retrieves streams data from the database.
     * Executes a query to select the streams records with owner 2.
     *
     * @return A list of lists containing the streams data.
     */
    public List<List<String>> getDataStreams() {
        // Same owner 2 filter as skills and systems; rows of other owners are never returned.
        var result = QueryExecutor.executeQueryEmptyNulls("SELECT * FROM `streams` WHERE `owner`=2;");
        return result.getRows();
    }

    /**
     * Retrieves systems data from the database.
     * Executes a query to select the systems records with owner 2.
     *
     * @return A list of lists containing the systems data.
     */
    public List<List<String>> getDataSystems() {
        // Same owner 2 filter as skills and streams; rows of other owners are never returned.
        var result = QueryExecutor.executeQueryEmptyNulls("SELECT * FROM `systems` WHERE `owner`=2;");
        return result.getRows();
    }

    /**
     * Retrieves all employees data from the database.
     * Executes a query to select all employees records.
     *
     * @return A list of lists containing all employees data.
     */
    public List<List<String>> getDataEmployees() {
        // Unlike the other queries here, employees are neither filtered by owner nor ordered.
        var result = QueryExecutor.executeQueryEmptyNulls("SELECT * FROM `employees`;");
        return result.getRows();
    }

}
