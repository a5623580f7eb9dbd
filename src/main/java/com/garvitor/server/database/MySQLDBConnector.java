/*
 * Wraps one JDBC Connection to a MySQL server and runs SQL through it, turning query results into
 * tables of strings. The constructor calls connect, which retries up to MAX_RETRIES times and
 * throws if every attempt fails. Most query methods check isConnected before using the shared
 * connection field; executeAdminCommand does not. Plain and prepared queries both pass result sets
 * through resultsetGetColumnLabels and resultsetGetRows, which render every cell as text with a
 * caller-chosen string for SQL NULL. The batch methods bind each row positionally with setObject,
 * and batchExecute also runs its chunks inside one transaction and then restores the previous
 * auto-commit mode.
 */
package com.garvitor.server.database;

import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.start.Settings;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MySQLDBConnector {

    /**
     * The one Connection every method uses; connect replaces it and disconnect closes it.
     */
    private Connection connection;
    private ConnectionConfig config;

    private boolean connected;

    // Config
    private static final int MAX_RETRIES = 10;
    /**
     * With 10 attempts, connect sleeps at most 9 times, so 9 × 400 = 3600 ms of waiting on top of
     * the time each attempt takes.
     */
    private static final long RETRY_DELAY = 400; // ms
    /**
     * Caps how many rows batchExecute sends per executeBatch call.
     */
    private static final int DEFAULT_BATCH_SIZE = 1000;

    /**
     * Construction fails with a RuntimeException instead of leaving an unconnected object, and
     * MySQLDBConnectorPool relies on catching that exception.
     */
    public MySQLDBConnector(ConnectionConfig config) {
        this.config = config;
        if (!connect()) {
            throw new RuntimeException("Unable to connect to DB");
        }
    }

    public Connection getConnection(){
        return connection;
    }

    public boolean isConnected() {
        try {
            // Checks for null, then closed, then runs a live validity probe with a one-second
            // timeout; an SQLException from any of these counts as not connected.
            return connection != null && !connection.isClosed() && connection.isValid(1);
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Synchronized so two threads cannot open connections for the same instance at once; it
     * returns true without reconnecting while the current connection still passes isConnected.
     */
    public synchronized boolean connect() {
        if (isConnected()) {
            return true;
        }

        if (config == null) {
            Logger.logError("Database configuration not set.");
            return false;
        }

        // Closes a stale connection before opening a new one; close errors are ignored because the
        // old object is discarded either way.
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException ignored) {}
        }

        boolean success = false;

        // Any exception, not only SQLException, counts as a failed attempt and moves on to the
        // next one.
        for (int attempt = 1; attempt <= MAX_RETRIES; attempt++) {
            try {
                String url = buildJdbcUrl(config);
                // Replaces the connection field; the previous Connection object was closed
                // before the loop.
                connection = DriverManager.getConnection(url, config.username(), config.password());
                connected = true;
                success = true;
                break;
            } catch (Exception e) {
                Logger.logWarn("Database connection attempt " + attempt + " failed");
                // No sleep after the last attempt, so a total failure returns straight away.
                if (attempt < MAX_RETRIES) {
                    Utils.sleep(RETRY_DELAY);
                }
            }
        }
        if (!success) {
            Logger.logError("Database connection error: All attempts failed after " + MAX_RETRIES + " tries.");
            connected = false;
        }

        return success;
    }

    public void disconnect() {
        if (connection != null) {
            try {
                connection.close();
                // The flag is cleared only when close succeeds.
                connected = false;
            } catch (SQLException ignored) {}
        }
    }

    /**
     * Build the JDBC URL from ConnectionConfig.
     * The database name is only included for a 127.0.0.1 server.
     */
    public static String buildJdbcUrl(ConnectionConfig config) {
        return "jdbc:mysql://" +
                config.serverIP() + ":" +
                config.serverPort() + "/" +
                (
                        (config.serverIP().equals("127.0.0.1")) ?
                                config.database() :""
                ) +
                "?autoReconnect=true" +
                "&useUnicode=true" +
                "&characterEncoding=UTF-8" +
                "&characterSetResults=utf8" +
                "&connectionCollation=utf8_general_ci" +
                "&allowMultiQueries=true" +
                "&rewriteBatchedStatements=true";
    }

    /**
     * Runs raw SQL and discards any result; unlike executeQuery, any SQLException reaches the
     * caller.
     */
    public void executeAdminCommand(String sql) throws SQLException {
        Logger.logMYSQL(sql);
        try (Statement stmt = connection.createStatement()) {
            stmt.execute(sql);
        }
    }

    /**
     * Executes a non-parametrized SQL query (SELECT, INSERT, UPDATE, etc.)
     * Will return null if MYSQL error or no connection
     * For SELECT queries, returns a QueryResult wrapper.
     * For other queries, returns affected rows; for INSERT, returns generated key.
     */
    public QueryResult executeQuery(String query) {
        // SQL NULL cells come back as the four-character string "null".
        return executeQuery(query, "null");
    }

    /**
     * Executes a non-parametrized SQL query (SELECT, INSERT, UPDATE, etc.)
     * Will return null if MYSQL error or no connection
     * For SELECT queries, returns a QueryResult wrapper.
     * For other queries, returns affected rows; for INSERT, returns generated key.
     */
    public QueryResult executeQueryEmptyNulls(String query) {
        // SQL NULL cells come back as empty strings.
        return executeQuery(query, "");
    }

    /**
     * Executes a non-parametrized SQL query (SELECT, INSERT, UPDATE, etc.)
     * Will return null if MYSQL error or no connection
     * For SELECT queries, returns a QueryResult wrapper.
     * For other queries, returns affected rows; for INSERT, returns generated key.
     */
    public QueryResult executeQuery(String query, String nullValue) {
        Logger.logMYSQL(query);

        // Stays null when execution throws, so callers get null both on an SQL error and when
        // disconnected.
        QueryResult result = null;
        if (!isConnected())
            return null;
        try (Statement statement = connection.createStatement()) {
            // execute covers both SELECT and data-changing statements; RETURN_GENERATED_KEYS lets
            // the non-SELECT branch read an auto-increment key.
            boolean hasResultSet = statement.execute(query, Statement.RETURN_GENERATED_KEYS);

            if (hasResultSet) {
                try (ResultSet rs = statement.getResultSet()) {
                    result = new QueryResult(
                            resultsetGetColumnLabels(rs),
                            resultsetGetRows(rs, nullValue),
                        -1
                    );
                }
            } else {
                int updateCount = statement.getUpdateCount();
                int generatedKey = -1;
                // Only the first generated key is read, so a multi-row INSERT reports just one
                // key; generatedKey stays -1 when the statement produced none, as with UPDATE.
                try (ResultSet keys = statement.getGeneratedKeys()) {
                    if (keys != null && keys.next()) {
                        generatedKey = keys.getInt(1);
                    }
                }
                result = new QueryResult(null, null, updateCount, generatedKey);
            }
        } catch (SQLException e) {
            // The full query text goes into the error log.
            Logger.logError("Could not execute query: '" + query + "' SQL Message: " + e.getMessage());
        }
        return result;
    }

    /**
     * Reads and returns all column labels from a ResultSet.
     *
     * @param rs the ResultSet from which to extract column labels
     * @return a list of column labels as strings
     */
    public ArrayList<String> resultsetGetColumnLabels(ResultSet rs) {
        ArrayList<String> columnNames = new ArrayList<>();
        try {
            ResultSetMetaData metaData = rs.getMetaData();
            // getColumnLabel returns the AS alias where one is given, so SELECT id AS userId
            // yields userId.
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                columnNames.add(metaData.getColumnLabel(i));
            }
        } catch (SQLException ignored) {
            // Silent fail here because there could be no names
        }
        // On a metadata error the labels gathered so far (possibly none) are returned rather than
        // null.
        return columnNames;
    }

    /**
     * Reads and returns all rows from a ResultSet as a list of lists of strings.
     * Columns that are neither boolean nor date/time fall back to getString(i).
     */
    public List<List<String>> resultsetGetRows(ResultSet rs, String nullValue) {
        List<List<String>> rows = new ArrayList<>();
        try {
            ResultSetMetaData md = rs.getMetaData();
            int cols = md.getColumnCount();

            // Column kinds are worked out once from the metadata so the row loop does no per-cell
            // type lookups. dtKind values: 0 plain string, 1 DATE, 2 DATETIME, 3 TIMESTAMP.
            boolean[] isBool = new boolean[cols];
            byte[] dtKind = new byte[cols];
            for (int i = 1; i <= cols; i++) {
                int type = md.getColumnType(i);
                String typeName = md.getColumnTypeName(i);
                int precision = 0;
                try {
                    // If precision cannot be read it stays 0, which still lets a BIT column count
                    // as boolean but not a TINYINT column.
                    precision = md.getPrecision(i); // helpful for TINYINT(1)
                } catch (SQLException ignore) {}

                // For example, a TINYINT column reported with precision 1 is printed as true or
                // false, while a TINYINT(4) column falls through to getString and prints its
                // number.
                isBool[i - 1] =
                        type == Types.BOOLEAN ||
                                (type == Types.BIT && precision <= 1) ||      // some drivers report BIT for boolean
                                (type == Types.TINYINT && precision == 1) ||  // MySQL tinyint(1)
                                "BOOLEAN".equalsIgnoreCase(typeName) ||
                                "BOOL".equalsIgnoreCase(typeName);

                if (type == Types.DATE) {
                    dtKind[i - 1] = 1;
                } else if ("DATETIME".equalsIgnoreCase(typeName)) {
                    dtKind[i - 1] = 2;
                } else if (type == Types.TIMESTAMP) {
                    dtKind[i - 1] = 3;
                }
            }

            while (rs.next()) {
                String[] row = new String[cols];
                for (int i = 1; i <= cols; i++) {
                    int idx = i - 1;
                    if (isBool[idx]) {
                        boolean b = rs.getBoolean(i);
                        // wasNull must follow getBoolean because getBoolean returns false for
                        // NULL; without the check a NULL cell would print "false".
                        row[idx] = rs.wasNull() ? nullValue : (b ? "true" : "false");
                    } else {
                        switch (dtKind[idx]) {
                            case 1: { // DATE
                                LocalDate d = null;
                                try {
                                    // If getObject with LocalDate throws or returns null, the code
                                    // falls back to getDate.
                                    d = rs.getObject(i, LocalDate.class);
                                } catch (SQLException ignore) {}
                                if (d == null) {
                                    var sd = rs.getDate(i);
                                    if (sd != null) d = sd.toLocalDate();
                                }
                                row[idx] = (d == null) ? nullValue : Settings.DATE_FORMATTER.format(d);
                                break;
                            }
                            case 2: { // DATETIME (naive local datetime)
                                LocalDateTime ldt = null;
                                try {
                                    ldt = rs.getObject(i, LocalDateTime.class);
                                } catch (SQLException ignore) {}
                                if (ldt == null) {
                                    var ts = rs.getTimestamp(i);
                                    if (ts != null) ldt = ts.toLocalDateTime();
                                }
                                if (ldt != null) {
                                    // Seconds and nanoseconds are dropped before formatting, so
                                    // 14:35:59.7 becomes 14:35:00 and values that differ only in
                                    // seconds format identically.
                                    ldt = ldt.withSecond(0).withNano(0);
                                    row[idx] = Settings.DATE_TIME_FORMATTER.format(ldt);
                                } else {
                                    row[idx] = nullValue;
                                }
                                break;
                            }
                            case 3: { // TIMESTAMP -> treat as instant, format as UTC datetime
                                Instant inst = null;
                                try {
                                    inst = rs.getObject(i, Instant.class);
                                } catch (SQLException ignore) {}
                                if (inst == null) {
                                    var ts = rs.getTimestamp(i);
                                    if (ts != null) inst = ts.toInstant();
                                }
                                if (inst != null) {
                                    // The TIMESTAMP is read as an Instant and rendered at the UTC
                                    // offset, so the text does not depend on the JVM time zone; it
                                    // is then cut to minutes like DATETIME.
                                    LocalDateTime ldt = LocalDateTime.ofInstant(inst, ZoneOffset.UTC).withSecond(0).withNano(0);
                                    row[idx] = Settings.DATE_TIME_FORMATTER.format(ldt);
                                } else {
                                    row[idx] = nullValue;
                                }
                                break;
                            }
                            default: {
                                String v = rs.getString(i);
                                // Everything else, numbers included, uses the driver's string
                                // form.
                                row[idx] = (v != null) ? v : nullValue;
                                break;
                            }
                        }
                    }
                }
                // Arrays.asList wraps the array in a fixed-size list: callers can replace cells
                // but cannot add or remove them.
                rows.add(Arrays.asList(row));
            }
        } catch (SQLException ignored) {
            // Silent fail here because there could be no rows
        }
        // An SQLException partway through reading returns the rows collected so far instead of
        // failing.
        return rows;
    }

    // -----------------------------------------------
    //                      Parameterized queries
    // -----------------------------------------------

    private void bindParameters(PreparedStatement ps, Object parameters) throws SQLException {
        // A List binds its elements in order, so List.of(5, "a") sets the first placeholder to 5
        // and the second to "a".
        if (parameters instanceof List<?> list) {
            for (int i = 0; i < list.size(); i++) {
                ps.setObject(i + 1, list.get(i));
            }
        } else {
            // Any other value, including null, becomes the only parameter; an Integer 7 binds the
            // first placeholder to 7.
            ps.setObject(1, parameters);
        }
    }

    public QueryResult executePreparedQuery(PreparedQueryAndValues pq) throws SQLException {
        return executePreparedQuery(pq.preparedQuery(), pq.fieldValues());
    }

    public QueryResult executePreparedQuery(String query, Object parameters) throws SQLException {
        // The default NULL text here is an empty string, whereas executeQuery(String) uses "null".
        return executePreparedQuery(query, parameters, "");
    }

    public QueryResult executePreparedQuery(String query, Object parameters, String nullValue) throws SQLException {
        Logger.logMYSQL(query);
        Logger.logMYSQL("Parameters: " + parameters);
        // Returns null when disconnected; unlike executeQuery, SQL errors propagate to the caller.
        if (!isConnected()) return null;
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            // Binding is skipped only when parameters is null and the query has no '?'; with null
            // parameters and a '?', placeholder 1 is set to null.
            if (parameters != null || Utils.contains(query, '?')) {
                bindParameters(ps, parameters);
            }
            boolean hasResultSet = ps.execute();
            if (hasResultSet) {
                try (ResultSet rs = ps.getResultSet()) {
                    return new QueryResult(resultsetGetColumnLabels(rs), resultsetGetRows(rs, nullValue), -1);
                }
            } else {
                // No generated key is read on this path; executeInsertAndGetGeneratedKey provides
                // that.
                return new QueryResult(null, null, ps.getUpdateCount());
            }
        }
    }

    /**
     * Returns -1 when disconnected, when no row was affected or when the driver returns no key
     * row; other failures throw SQLException.
     */
    public int executeInsertAndGetGeneratedKey(String query, Object parameters) throws SQLException {
        Logger.logMYSQL(query);
        Logger.logMYSQL("Parameters: " + parameters);
        int key = -1;
        if (!isConnected()) return key;
        try (PreparedStatement ps = connection.prepareStatement(query, PreparedStatement.RETURN_GENERATED_KEYS)) {
            bindParameters(ps, parameters);
            // Keys are read only when executeUpdate reports at least one affected row.
            if (ps.executeUpdate() > 0) {
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    if (keys.next()) {
                        key = keys.getInt(1);
                    }
                }
            }
        }
        return key;
    }

    public int executeInsertAndGetGeneratedKey(PreparedQueryAndValues pq) throws SQLException {
        return executeInsertAndGetGeneratedKey(pq.preparedQuery(), pq.fieldValues());
    }

    // Batch methods

    public void addBatch(String query, ArrayList<ArrayList<Object>> batchParameters) {
        if (!isConnected()) {
            Logger.logError("Database not connected!");
            return;
        }
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            for (List<Object> params : batchParameters) {
                setPreparedStatementParameters(ps, params);
                ps.addBatch();
            }
            ps.executeBatch();
            Logger.logDebug("Batch added for query: " + query);
        } catch (SQLException e) {
            Logger.logError("Batch add error: " + e.getMessage());
        }
    }

    /**
     * Returns one count per row; an empty array means either an error or an empty input list.
     */
    public int[] executeBatch(String query, ArrayList<ArrayList<Object>> batchParameters) {
        if (!isConnected()) {
            Logger.logError("Database not connected!");
            return new int[0];
        }
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            for (List<Object> params : batchParameters) {
                setPreparedStatementParameters(ps, params);
                ps.addBatch();
            }
            Logger.logDebug("Executing batch for query: " + query);
            return ps.executeBatch();
        } catch (SQLException e) {
            Logger.logError("Batch execution error: " + e.getMessage());
            return new int[0];
        }
    }

    /**
     * Keys are added in the order the driver returns them; after an error the keys read so far are
     * returned. The batch runs under whatever auto-commit mode the connection already has.
     */
    public ArrayList<Integer> executeBatchInsertAndGetGeneratedKeys(String query, ArrayList<ArrayList<Object>> batchParameters) {
        ArrayList<Integer> keys = new ArrayList<>();
        if (!isConnected()) {
            Logger.logError("Database not connected!");
            return keys;
        }
        try (PreparedStatement ps = connection.prepareStatement(query, PreparedStatement.RETURN_GENERATED_KEYS)) {
            for (List<Object> params : batchParameters) {
                setPreparedStatementParameters(ps, params);
                ps.addBatch();
            }
            ps.executeBatch();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                while (rs.next()) {
                    keys.add(rs.getInt(1));
                }
            }
        } catch (SQLException e) {
            Logger.logError("Batch insert error: " + e.getMessage());
        }
        return keys;
    }

    /**
     * Executes a batch SQL statement (typically INSERT/UPDATE/DELETE) using a PreparedStatement with "All or Nothing".
     * <p>
     * Behavior:
     * If any row in the batch fails, a SQLException is thrown and the WHOLE batch is rolled back.
     * Rows are flushed in chunks of at most DEFAULT_BATCH_SIZE.
     * <p>
     * Builds a List<Integer> internally; returns int[].
     */
    public int[] batchExecute(String sql, List<List<Object>> batchParams) throws SQLException {
        // With 2500 rows batchSize is 1000: chunks are flushed after rows 1000 and 2000, and the
        // last 500 after the loop. With 300 rows batchSize is 300: the single flush happens inside
        // the loop, and the check after the loop is skipped because 300 % 300 == 0.
        int batchSize = Math.min(DEFAULT_BATCH_SIZE, batchParams == null ? DEFAULT_BATCH_SIZE : batchParams.size());
        Logger.logMYSQL(sql);
        Logger.logMYSQL("Batch size (rows): " + (batchParams == null ? 0 : batchParams.size()));

        // Null or empty input also returns an empty array and logs the same not-connected message.
        if (!isConnected() || batchParams == null || batchParams.isEmpty()) {
            Logger.logError("Database not connected!");
            return new int[0];
        }

        // Saved before auto-commit is switched off so the finally block can restore the caller's
        // mode.
        boolean originalAutoCommit = connection.getAutoCommit();
        List<Integer> allCounts = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // From here on, each executed chunk reaches the server but stays uncommitted until
            // commit.
            connection.setAutoCommit(false);
            int i = 0;

            for (List<Object> params : batchParams) {
                // Bind params
                bindParameters(ps, params);
                ps.addBatch();
                i++;

                if (i % batchSize == 0) {
                    // Counts are copied unchanged, so entries may be Statement.SUCCESS_NO_INFO
                    // (-2) or Statement.EXECUTE_FAILED (-3) instead of row counts.
                    int[] counts = ps.executeBatch(); // may be SUCCESS_NO_INFO / EXECUTE_FAILED
                    for (int k = 0; k < counts.length; k++) allCounts.add(counts[k]);
                }
            }
            if (i % batchSize != 0) {
                int[] counts = ps.executeBatch();
                for (int k = 0; k < counts.length; k++) allCounts.add(counts[k]);
            }

            connection.commit();
        } catch (SQLException e) {
            // Rollback undoes every chunk already executed; a failing rollback is ignored so the
            // original exception is the one rethrown.
            try { connection.rollback(); } catch (SQLException ignore) {}
            throw e;
        } finally {
            // Runs on success and on failure, so a pooled connector goes back with its earlier
            // auto-commit mode.
            try { connection.setAutoCommit(originalAutoCommit); } catch (SQLException ignore) {}
        }

        // Convert to array
        int[] result = new int[allCounts.size()];
        // Flattens the counts of all chunks into one array in row order.
        for (int idx = 0; idx < allCounts.size(); idx++) {
            result[idx] = allCounts.get(idx);
        }
        return result;

    }



    /**
     * Sets the parameters of a PreparedStatement based on the provided list of parameters.
     *
     * @param preparedStatement the PreparedStatement to set parameters on
     * @param parameters a list of parameters to be set in the PreparedStatement
     * @throws SQLException if an error occurs while setting parameters
     */
    private void setPreparedStatementParameters(PreparedStatement preparedStatement, List<Object> parameters)
            throws SQLException {
        // Binds each value positionally, with list index 0 going to placeholder 1.
        for (int j = 0; j < parameters.size(); j++) {
            preparedStatement.setObject(j + 1, parameters.get(j));
        }
    }
}
