/*
 * Gives the rest of the server static entry points for SQL that borrow a connector from the
 * Database singleton, call the matching MySQLDBConnector method and hand the connector back. Every
 * method releases in a finally block, so the connector is returned even when the call throws. When
 * no connector is available, methods that declare SQLException throw one, while the others return
 * null, an empty array or an empty list, matching what the connector itself returns when
 * disconnected. Results and error handling are otherwise exactly those of the delegated method.
 */
package com.garvitor.server.database;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class QueryExecutor {

    /**
     * Resolved once when the class is initialized and shared by every method.
     */
    private static final Database db = Database.getInstance();

    // ----------------------- ADMIN COMMANDS -----------------------

    public static void executeAdminCommand(String sql) throws SQLException {
        MySQLDBConnector conn = db.getConnector();
        // Throwing here means the finally block never runs, which is correct because nothing was
        // borrowed.
        if (conn == null) throw new SQLException("No connector available");
        try {
            conn.executeAdminCommand(sql);
        } finally {
            db.releaseConnector(conn);
        }
    }

    // ----------------------- NON-PREPARED QUERY -----------------------

    public static QueryResult executeQuery(String query) {
        MySQLDBConnector conn = db.getConnector();
        // Returning null here matches executeQuery's null for errors, so callers cannot tell the
        // two apart.
        if (conn == null) return null;
        try {
            return conn.executeQuery(query);
        } finally {
            db.releaseConnector(conn);
        }
    }

    public static QueryResult executeQueryEmptyNulls(String query) {
        MySQLDBConnector conn = db.getConnector();
        if (conn == null) return null;
        try {
            return conn.executeQueryEmptyNulls(query);
        } finally {
            db.releaseConnector(conn);
        }
    }

    public static QueryResult executeQuery(String query, String nullValue) {
        MySQLDBConnector conn = db.getConnector();
        if (conn == null) return null;
        try {
            return conn.executeQuery(query, nullValue);
        } finally {
            db.releaseConnector(conn);
        }
    }

    // ----------------------- PREPARED QUERY -----------------------

    public static QueryResult executePreparedQuery(PreparedQueryAndValues pq) throws SQLException {
        MySQLDBConnector conn = db.getConnector();
        if (conn == null) throw new SQLException("No connector available");
        try {
            // SQLExceptions from the prepared query propagate after the connector has been
            // released.
            return conn.executePreparedQuery(pq);
        } finally {
            db.releaseConnector(conn);
        }
    }

    public static QueryResult executePreparedQuery(String query, Object parameters) throws SQLException {
        MySQLDBConnector conn = db.getConnector();
        if (conn == null) throw new SQLException("No connector available");
        try {
            return conn.executePreparedQuery(query, parameters);
        } finally {
            db.releaseConnector(conn);
        }
    }

    public static QueryResult executePreparedQuery(String query, Object parameters, String nullValue) throws SQLException {
        MySQLDBConnector conn = db.getConnector();
        if (conn == null) throw new SQLException("No connector available");
        try {
            return conn.executePreparedQuery(query, parameters, nullValue);
        } finally {
            db.releaseConnector(conn);
        }
    }

    // ----------------------- INSERT AND RETURN KEY -----------------------

    public static int executeInsertAndGetGeneratedKey(String query, Object parameters) throws SQLException {
        MySQLDBConnector conn = db.getConnector();
        if (conn == null) throw new SQLException("No connector available");
        try {
            return conn.executeInsertAndGetGeneratedKey(query, parameters);
        } finally {
            db.releaseConnector(conn);
        }
    }

    public static int executeInsertAndGetGeneratedKey(PreparedQueryAndValues pq) throws SQLException {
        MySQLDBConnector conn = db.getConnector();
        if (conn == null) throw new SQLException("No connector available");
        try {
            return conn.executeInsertAndGetGeneratedKey(pq);
        } finally {
            db.releaseConnector(conn);
        }
    }

    // ----------------------- BATCH OPERATIONS -----------------------

    public static void addBatch(String query, ArrayList<ArrayList<Object>> batchParameters) {
        MySQLDBConnector conn = db.getConnector();
        // With no connector the batch is silently skipped, with no log entry at this level.
        if (conn == null) return;
        try {
            conn.addBatch(query, batchParameters);
        } finally {
            db.releaseConnector(conn);
        }
    }

    public static int[] executeBatch(String query, ArrayList<ArrayList<Object>> batchParameters) {
        MySQLDBConnector conn = db.getConnector();
        // An empty array here looks the same as a failed or empty batch from the connector.
        if (conn == null) return new int[0];
        try {
            return conn.executeBatch(query, batchParameters);
        } finally {
            db.releaseConnector(conn);
        }
    }

    public static ArrayList<Integer> executeBatchInsertAndGetGeneratedKeys(String query, ArrayList<ArrayList<Object>> batchParameters) {
        MySQLDBConnector conn = db.getConnector();
        // A new empty list signals that no connector was available.
        if (conn == null) return new ArrayList<>();
        try {
            return conn.executeBatchInsertAndGetGeneratedKeys(query, batchParameters);
        } finally {
            db.releaseConnector(conn);
        }
    }

    public static int[] batchExecute(String sql, List<List<Object>> batchParams) throws SQLException {
        MySQLDBConnector conn = db.getConnector();
        if (conn == null) throw new SQLException("No connector available");
        try {
            // The whole batch runs on this one connector, so its transaction and auto-commit
            // restore stay on a single connection.
            return conn.batchExecute(sql, batchParams);
        } finally {
            db.releaseConnector(conn);
        }
    }

}
