package com.garvitor.server.database;

import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds SQL text with ? placeholders, returned alone or paired with its values in
 * PreparedQueryAndValues. The order of values must always match the order of placeholders in the
 * text.
 */
public class DBUtils {

    private static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String escapeField(String field) {
        // Wraps the name in backticks so it is read as an identifier. The name itself is not
        // altered.
        return "`" + field + "`";
    }

    /**
     * Always writes at least one placeholder. A count of 3 gives "?, ?, ?", while 0 and 1 both
     * give "?", so callers need a count of 1 or more for the text to match their values.
     */
    private static void appendPlaceholders(StringBuilder sb, int count) {
        sb.append("?");
        for (int i = 1; i < count; i++) {
            sb.append(", ?");
        }
    }

    /**
     * String columns are backtick-quoted. Column objects are written through toString(), so they
     * can carry table prefixes and aliases, and any other type throws IllegalArgumentException. A
     * null or empty column list selects *. Table names, join parts, GROUP BY and ORDER BY columns
     * are written as given, unquoted. Every clause ends with a space, so the result has a trailing
     * space.
     */
    public static String createAdvancedSelectQuery(String baseTable, List<?> baseColumns,
                                                   boolean distinct, List<Join> joins, List<Condition> whereConditions,
                                                   List<String> groupByColumns, List<Order> orderByColumns) {
        StringBuilder query = new StringBuilder("SELECT ");
        if (distinct) {
            query.append("DISTINCT ");
        }
        if (baseColumns != null && !baseColumns.isEmpty()) {
            for (int i = 0; i < baseColumns.size(); i++) {
                Object col = baseColumns.get(i);
                if (col instanceof String) {
                    query.append("`").append((String) col).append("`");
                } else if (col instanceof Column) {
                    query.append(col.toString());
                } else {
                    throw new IllegalArgumentException("Unsupported column type: " + col.getClass().getName());
                }

                if (i < baseColumns.size() - 1) {
                    query.append(", ");
                }
            }
            query.append(" ");
        } else {
            query.append("* ");
        }
        query.append("FROM ").append(baseTable).append(" ");
        if (joins != null) {
            for (Join join : joins) {
                // Each join is written as "<type> JOIN <table> ON <clause>", so getType() supplies
                // only the word before JOIN.
                query.append(join.getType()).append(" JOIN ").append(join.getTable())
                        .append(" ON ").append(join.getOnClause()).append(" ");
            }
        }
        if (whereConditions != null && !whereConditions.isEmpty()) {
            // The returned clause already starts with WHERE.
            query.append(createWhereClause(whereConditions)).append(" ");
        }
        if (groupByColumns != null && !groupByColumns.isEmpty()) {
            query.append("GROUP BY ").append(groupByColumns.get(0));
            for (int i = 1; i < groupByColumns.size(); i++) {
                query.append(", ").append(groupByColumns.get(i));
            }
            query.append(" ");
        }
        if (orderByColumns != null && !orderByColumns.isEmpty()) {
            query.append("ORDER BY ");
            for (int i = 0; i < orderByColumns.size(); i++) {
                Order order = orderByColumns.get(i);
                query.append(order.column())
                        .append(order.ascending() ? " ASC" : " DESC");
                if (i < orderByColumns.size() - 1) {
                    query.append(", ");
                }
            }
            query.append(" ");
        }
        return query.toString();
    }

    /**
     * Create a distinct query with where conditions.
     * @param table table Name
     * @param column The single column that we wish to get.
     * @param whereConditions The where conditions
     * @return A String of the Query.
     */
    private static String createDistinctQuery(String table, String column,
                                              List<Condition> whereConditions) {
        // A null or empty column falls back to an empty list, which the builder turns into SELECT
        // DISTINCT *.
        List<String> columns = (column != null && !column.isEmpty()) ?
                Collections.singletonList(column) : Collections.emptyList();
        return createAdvancedSelectQuery(table, columns, true, null, whereConditions, null, null);
    }

    /**
     * Create a select query with where conditions. This is almost
     * the same as createDistinctQuery but does not bring distinct values.
     * @param table The table name.
     * @param column The single column that we wish to get.
     * @param whereConditions The list of where conditions.
     * @return A String of the Query.
     */
    public static String createSelectQuery(String table, String column,
                                           List<Condition> whereConditions) {
        // Same fallback as the distinct variant, giving SELECT *.
        List<String> columns = (column != null && !column.isEmpty()) ?
                Collections.singletonList(column) : Collections.emptyList();
        return createAdvancedSelectQuery(table, columns, false, null, whereConditions, null, null);
    }

    public static String createSelectQuery(String table, List<?> columns,
                                           List<Condition> whereConditions) {
        return createAdvancedSelectQuery(table, columns, false, null, whereConditions, null, null);
    }

    /**
     * Create the WHERE clause from a list of conditions.
     * @param conditions The conditions to append.
     * @return The WHERE clause, or an empty String when there are no conditions.
     */
    public static String createWhereClause(List<Condition> conditions) {
        // Conditions are appended back to back with nothing between them, so any joining words and
        // spacing must come from each condition's getSQL(). trim() drops whitespace left after the
        // last condition.
        if (conditions == null || conditions.isEmpty()) {
            return "";
        }
        StringBuilder where = new StringBuilder("WHERE ");
        for (int i = 0; i < conditions.size(); i++) {
            Condition condition = conditions.get(i);
            where.append(condition.getSQL());
        }
        return where.toString().trim();
    }

    /**
     * @param tableName The name of the table
     * @param columns The columns that we want to insert values
     * @return A String with the Insert query
     */
    public static String createInsertQuery(String tableName,
                                           ArrayList<String> columns) {

        // Table and columns are backtick-quoted, with one placeholder per column. For example,
        // columns [a, b] give INSERT INTO `t` (`a`, `b`) VALUES (?, ?).
        StringBuilder sb = new StringBuilder("INSERT INTO ").append(escapeField(tableName)).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            sb.append(escapeField(columns.get(i)));
            if (i < columns.size() - 1) {
                sb.append(", ");
            }
        }
        sb.append(") VALUES (");
        appendPlaceholders(sb, columns.size());
        sb.append(")");
        return sb.toString();
    }

    /**
     * The base query already holds the first row group, so batchSize - 1 more are added. For 2
     * columns and batchSize 3, the tail is VALUES (?, ?), (?, ?), (?, ?). A batchSize of 1 or less
     * gives a single row. Values must be supplied row by row, each row in column order.
     */
    public static String createBatchInsertQuery(String tableName, ArrayList<String> columns, int batchSize) {
        String base = createInsertQuery(tableName, columns);
        StringBuilder sb = new StringBuilder(base);

        for (int i = 1; i < batchSize; i++) {
            sb.append(", (");
            appendPlaceholders(sb, columns.size());
            sb.append(")");
        }

        return sb.toString();
    }


    /**
     * Values bind in column order, then the conditionColumn value last, matching SET before WHERE.
     */
    public static String createUpdateQuery(String tableName,
                                           ArrayList<String> columns, String conditionColumn) {
        StringBuilder sb = new StringBuilder("UPDATE ").append(escapeField(tableName)).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            sb.append(escapeField(columns.get(i))).append("=?");
            if (i < columns.size() - 1) {
                sb.append(", ");
            }
        }
        sb.append(" WHERE ").append(escapeField(conditionColumn)).append("=?");
        return sb.toString();
    }

    /**
     * Columns are owner first, then each field in fieldsData order. Values are added in the same
     * step, so both lists stay aligned with the placeholders.
     */
    public static PreparedQueryAndValues insertQuery4TableClass(String table,
                                                                FieldsData fieldsData, TableClass obj) {
        List<String> fields = new ArrayList<>();
        List<Object> values = new ArrayList<>();

        // Owner is added before the loop, so a field named "owner" in fieldsData is dropped by the
        // duplicate check below and the owner comes only from getOwner().
        String ownerField = escapeField("owner");
        fields.add(ownerField);
        values.add(obj.getOwner());

        for (FieldData fieldData : fieldsData.getFieldDataList()) {
            String fieldName = fieldData.field();
            // id is never taken from the object here; the query gives it a NULL literal. ownerName
            // is never written.
            if ("id".equals(fieldName) || "ownerName".equals(fieldName)) continue;

            String escaped = escapeField(fieldName);
            // A repeated field name is kept once, at its first position. The check runs before a
            // value is added, so fields and values stay the same length.
            if (fields.contains(escaped)) continue;

            fields.add(escaped);

            Object value = fieldData.getFieldValue(obj);
            FieldType type = fieldData.type();

            switch (type) {
                // Only the integer KEY of a "VALUE➤KEY" string is stored, for example "Sales➤7"
                // becomes 7. A non-String value throws.
                case VALUE_KEY -> {
                    if (value == null) values.add(null);
                    else if (value instanceof String) {
                        values.add(normalizeForDb_VALUE_KEY((String) value));
                    } else {
                        throw new IllegalArgumentException("VALUE_KEY must be String 'VALUE➤KEY'");
                    }
                }
                case MULTIVALUE_VALUE_KEY -> {
                    if (value == null) values.add(null);
                    else if (value instanceof String string) {
                        values.add(normalizeForDb_MULTIVALUE_VALUE_KEY(string));
                    } else {
                        throw new IllegalArgumentException("MULTIVALUE_VALUE_KEY must be String 'V➤K¦...'");
                    }
                }
                case MULTIVALUE -> {
                    if (value == null) values.add(null);
                    else if (value instanceof String) {
                        values.add(normalizeForDb_MULTIVALUE((String) value));
                    } else {
                        throw new IllegalArgumentException("MULTIVALUE must be String");
                    }
                }
                // Booleans are stored as 1 or 0, and null stays null. A value of another type here
                // throws ClassCastException.
                case BOOLEAN -> values.add(value == null ? null : ((Boolean) value) ? 1 : 0);
                default -> values.add(value);
            }
        }

        StringBuilder sb = new StringBuilder("INSERT INTO ");
        sb.append(escapeField(table)).append(" (").append(escapeField("id")).append(", ");
        sb.append(String.join(", ", fields));
        // The id column takes a NULL literal rather than a placeholder, so fields.size()
        // placeholders match the values exactly.
        sb.append(") VALUES (NULL, ");
        appendPlaceholders(sb, fields.size());
        sb.append(");");

        return new PreparedQueryAndValues(sb.toString(), values);
    }

    /**
     * Uses the same field selection and conversion as the insert variant. SET pairs follow
     * fieldsData order after owner.
     */
    public static PreparedQueryAndValues updateQuery4TableClass(String table,
                                                                FieldsData fieldsData, TableClass obj) {
        List<String> fields = new ArrayList<>();
        List<Object> values = new ArrayList<>();

        String ownerField = escapeField("owner") + "=?";
        fields.add(ownerField);
        values.add(obj.getOwner());

        for (FieldData fieldData : fieldsData.getFieldDataList()) {
            String fieldName = fieldData.field();
            if ("id".equals(fieldName) || "ownerName".equals(fieldName)) continue;

            String escaped = escapeField(fieldName) + "=?";
            if (fields.contains(escaped)) continue;

            fields.add(escaped);

            Object value = fieldData.getFieldValue(obj);
            FieldType type = fieldData.type();

            switch (type) {
                case VALUE_KEY -> {
                    if (value == null) values.add(null);
                    else if (value instanceof String string) {
                        values.add(normalizeForDb_VALUE_KEY(string));
                    } else {
                        throw new IllegalArgumentException(fieldName + ": VALUE_KEY must be String 'V➤K'");
                    }
                }
                case MULTIVALUE_VALUE_KEY -> {
                    if (value == null) values.add(null);
                    else if (value instanceof String string) {
                        values.add(normalizeForDb_MULTIVALUE_VALUE_KEY(string));
                    } else {
                        throw new IllegalArgumentException(fieldName + ": MULTIVALUE_VALUE_KEY must be String 'V1➤K1¦V2➤K2¦...'");
                    }
                }
                case MULTIVALUE -> {
                    if (value == null) values.add(null);
                    else if (value instanceof String string) {
                        values.add(normalizeForDb_MULTIVALUE(string));
                    } else {
                        throw new IllegalArgumentException(fieldName + ": MULTIVALUE must be String");
                    }
                }
                case BOOLEAN -> values.add(value == null ? null : ((Boolean) value) ? 1 : 0);
                default -> values.add(value);
            }
        }

        // This must stay the last value, because the WHERE placeholder comes after every SET
        // placeholder.
        values.add(obj.getId()); // id for WHERE clause

        StringBuilder sb = new StringBuilder("UPDATE ");
        sb.append(escapeField(table)).append(" SET ");
        sb.append(String.join(", ", fields));
        sb.append(" WHERE ").append(escapeField("id")).append("=?;");

        return new PreparedQueryAndValues(sb.toString(), values);
    }


    /**
     * @param table    Name of the table
     * @param fieldsData The columns that we want to insert values
     * @param data The row values; index 1 holds the owner
     * @return The Insert query with its values
     */
    public static PreparedQueryAndValues insertQuery4TableClass(String table, FieldsData fieldsData, List<String> data) {
        // data is indexed in parallel with fieldsData.getFieldDataList(), so data.get(i) is the
        // value for field i and index 1 holds the owner. Skipped fields still use up their index.
        List<String> fields = new ArrayList<>();
        List<Object> values = new ArrayList<>();

        // Always add owner
        String ownerField = escapeField("owner");
        fields.add(ownerField);
        values.add(data.get(1));

        List<FieldData> fieldDataList = fieldsData.getFieldDataList();

        for (int i = 0; i < fieldDataList.size(); i++) {
            FieldData fieldData = fieldDataList.get(i);
            String fieldName = fieldData.field();
            if ("id".equals(fieldName) || "ownerName".equals(fieldName)) continue;

            String escaped = escapeField(fieldName);
            if (fields.contains(escaped)) continue;

            String value = data.get(i);
            fields.add(escaped);

            // Null or empty text is stored as NULL before the type switch, so an empty BOOLEAN
            // stays NULL instead of becoming 0.
            if (isNullOrEmpty(value)) {
                values.add(null);
                continue;
            }

            FieldType type = fieldData.type();
            switch (type) {
                // VALUE_KEY text that lacks ➤ or a whole-number KEY throws
                // IllegalArgumentException from the normalizer.
                case VALUE_KEY -> values.add(normalizeForDb_VALUE_KEY(value));
                case MULTIVALUE_VALUE_KEY -> values.add(normalizeForDb_MULTIVALUE_VALUE_KEY(value));
                case MULTIVALUE -> values.add(normalizeForDb_MULTIVALUE(value));
                // Only "true", in any letter case, stores 1; every other non-empty text stores 0.
                case BOOLEAN -> values.add("true".equalsIgnoreCase(value) ? 1 : 0);
                default -> values.add(value);
            }
        }

        // Build query
        StringBuilder sb = new StringBuilder("INSERT INTO ");
        sb.append(escapeField(table)).append(" (").append(escapeField("id")).append(", ");
        sb.append(String.join(", ", fields));
        sb.append(") VALUES (NULL, ");
        appendPlaceholders(sb, fields.size());
        sb.append(");");

        return new PreparedQueryAndValues(sb.toString(), values);
    }




    /**
     * Same layout as the insert from strings: data follows field order and the owner comes from
     * index 1. The id at index 0 is bound last, to the WHERE placeholder.
     */
    public static PreparedQueryAndValues updateQuery4TableClass(String table,
                                                                FieldsData fieldsData, List<String> data) {
        List<String> fields = new ArrayList<>();
        List<Object> values = new ArrayList<>();

        // Handle the owner field separately
        String ownerField = escapeField("owner") + "=?";
        fields.add(ownerField);
        values.add(data.get(1)); // owner is at index 1

        List<FieldData> fieldDataList = fieldsData.getFieldDataList();

        for (int i = 0; i < fieldDataList.size(); i++) {
            FieldData fieldData = fieldDataList.get(i);
            String fieldName = fieldData.field();
            if ("id".equals(fieldName) || "ownerName".equals(fieldName)) continue;

            String escaped = escapeField(fieldName) + "=?";
            if (fields.contains(escaped)) continue;

            String value = data.get(i);
            fields.add(escaped);

            if (isNullOrEmpty(value)) {
                values.add(null);
                continue;
            }

            FieldType type = fieldData.type();
            switch (type) {
                case VALUE_KEY -> values.add(normalizeForDb_VALUE_KEY(value));
                case MULTIVALUE_VALUE_KEY -> values.add(normalizeForDb_MULTIVALUE_VALUE_KEY(value));
                case MULTIVALUE -> values.add(normalizeForDb_MULTIVALUE(value));
                case BOOLEAN -> values.add("true".equalsIgnoreCase(value) ? 1 : 0);
                default -> values.add(value);
            }
        }

        // Add WHERE clause value for ID
        values.add(data.get(0));

        // Build UPDATE query
        StringBuilder sb = new StringBuilder("UPDATE ");
        sb.append(escapeField(table)).append(" SET ");
        sb.append(String.join(", ", fields));
        sb.append(" WHERE ").append(escapeField("id")).append("=?;");

        return new PreparedQueryAndValues(sb.toString(), values);
    }

    /**
     * This creates a Query to join an entity with other tables.
     *
     * @param baseTable        The name of the main table (e.g. "users")
     * @param thisColumns      The list of column names in the main table that will be used in the JOIN condition for each related table
     * @param otherTables      The list of related table names
     * @param otherColumns     The list of columns selected from each related table
     * @param visibleEntities  The list of visible "owner" IDs to filter by
     * @return The Query with its values.
     */
    public static PreparedQueryAndValues getAllTableValuesQueryWithJoins2(String baseTable,
                                                                          List<String> thisColumns, List<String> otherTables,
                                                                          List<String> otherColumns,
                                                                          List<Integer> visibleEntities) {
        // The three lists are read by the same index and otherTables sets the count, so
        // thisColumns and otherColumns need at least as many entries. Each related table i is LEFT
        // JOINed as Ti on base.thisColumns[i] = Ti.id, which keeps base rows that have no match.
        // Its column gets the alias Ti_column so same-named columns from different tables do not
        // clash. For example, otherTables [dept], thisColumns [deptId] and otherColumns [name]
        // give LEFT JOIN dept AS T0 ON users.deptId = T0.id and select T0.name with alias T0_name.
        List<Column> baseColumns = new ArrayList<>();
        List<Join> joins = new ArrayList<>();

        // Add main table.*
        baseColumns.add(new Column(baseTable + ".*", null));

        for (int i = 0; i < otherTables.size(); i++) {
            String alias = "T" + i;
            String joinTable = otherTables.get(i);
            String joinCol = otherColumns.get(i);
            String thisCol = thisColumns.get(i);

            // Add aliased column
            baseColumns.add(new Column(alias + "." + joinCol, alias + "_" + joinCol));

            // Add LEFT JOIN
            joins.add(new Join("LEFT", joinTable + " AS " + alias,
                    baseTable + "." + thisCol + " = " + alias + ".id"));
        }

        // Add WHERE clause
        Condition inCondition = new Condition(null, baseTable + ".owner", "IN", visibleEntities.size());
        // visibleEntities are the bound values, one per IN placeholder.
        List<Condition> whereConditions = List.of(inCondition);

        String query = createAdvancedSelectQuery(
                baseTable,
                baseColumns,
                false,            // DISTINCT
                joins,            // JOIN clauses
                whereConditions,  // WHERE clause
                null,             // GROUP BY
                null              // ORDER BY
        );

        return new PreparedQueryAndValues(query, visibleEntities);
    }


    /**
     * This creates a Query to join an entity with other tables.
     *
     * @param baseTable        The name of the main table (e.g. "users")
     * @param thisColumns      The list of column names in the main table that will be used in the JOIN condition for each related table
     * @param otherTables      The list of related table names
     * @param otherColumns     The list of columns selected from each related table
     * @param visibleEntities  The list of visible "owner" IDs to filter by
     * @return The Query with its values.
     */
    private static PreparedQueryAndValues getAllTableValuesQueryWithJoins(String baseTable,
                                                                          List<String> thisColumns, List<String> otherTables,
                                                                          List<String> otherColumns, List<Integer> visibleEntities) {
        // Same query as the variant above, but every table, column and alias name is
        // backtick-quoted and the SQL is written directly. The values are a copy of
        // visibleEntities.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append(escapeField(baseTable)).append(".*");

        // Add aliased columns from joined tables
        for (int i = 0; i < otherTables.size(); i++) {
            sb.append(", ").append(escapeField("T" + i)).append(".").append(escapeField(otherColumns.get(i)))
                    .append(" AS ").append(escapeField("T" + i + "_" + otherColumns.get(i)));
        }

        sb.append(" FROM ").append(escapeField(baseTable));

        // LEFT JOINs
        for (int i = 0; i < otherTables.size(); i++) {
            sb.append(" LEFT JOIN ").append(escapeField(otherTables.get(i))).append(" AS ")
                    .append("T").append(i).append(" ON ")
                    .append(escapeField(baseTable)).append(".").append(escapeField(thisColumns.get(i))).append(" = ")
                    .append(escapeField("T" + i)).append(".id");
        }

        sb.append(" WHERE ").append(escapeField(baseTable)).append(".").append(escapeField("owner")).append(" IN (");
        appendPlaceholders(sb, visibleEntities.size());
        sb.append(")");

        return new PreparedQueryAndValues(sb.toString(), new ArrayList<>(visibleEntities));
    }


    /**
     * Selects the ids from idList whose owner is in ownerList. The values hold idList first and
     * then ownerList, matching the order of the two IN conditions.
     */
    public static PreparedQueryAndValues checkIfIdsAreEditable(
            String tableName,
            List<Integer> idList,
            List<Integer> ownerList) {

        String query = createAdvancedSelectQuery(
                tableName,
                List.of("id"),
                false, // DISTINCT
                null,  // joins
                List.of(
                        new Condition("id", "IN", idList.size()),
                        new Condition("AND", "owner", "IN", ownerList.size())
                ),
                null,  // groupBy
                null   // orderBy
        );
        // Combine parameters: first idList, then ownerList
        List<Integer> allValues = new ArrayList<>(idList);
        // The owners must follow the ids, because the owner condition comes second.
        allValues.addAll(ownerList);

        return new PreparedQueryAndValues(query, allValues);
    }

    /**
     * This creates a Query to return every row of a table owned by the system
     * @param tableName The table from where we want to get the values
     * @return A String of the Query
     */
    public static String getAllTableItemsOwnedBySystem(String tableName){
        String query = createAdvancedSelectQuery(
                tableName,
                null,             // baseColumns (null = *)
                false,            // DISTINCT
                null,             // joins
                List.of(new Condition(null, "owner", "=", 2)),
                null,             // groupBy
                null              // orderBy
        );

        return query ;
    }

    /**
     * This creates a Query to return every row of a table where the owner column is IN a list of systems
     * @param tableName The table from where we want to get the values
     * @param owners The list of systems
     * @return The Query with its values
     */
    public static PreparedQueryAndValues getAllTableItemsWhereOwnerIn(String tableName, List<Integer> owners){
        // There is one placeholder per owner, and owners is passed on as the values in the same
        // order.
        String query = createAdvancedSelectQuery(
                tableName,                          // base table
                null,                              // baseColumns = *
                false,                             // DISTINCT
                null,                              // joins
                List.of(new Condition(null, "owner", "IN", owners.size())),   // where
                null,                              // groupBy
                null                               // orderBy
        );
        return  new PreparedQueryAndValues(query, owners);
    }

    /**
     * This creates a Query to return the distinct values of a column where another column is in owners.
     * @param table the name of the table.
     * @param column the column that will be distinct.
     * @param whereColumn the column whose values must be in owners; empty for no filter.
     * @param owners the owner values.
     * @return The Query with its values.
     */
    public static PreparedQueryAndValues getDistinctTableValuesWhereColumnIn(String table, String column,
                                                                             String whereColumn, List<Integer> owners) {
        String query;
        // whereColumn must not be null; an empty one means no WHERE clause.
        if (whereColumn.isEmpty()){
            query = createDistinctQuery(table, column, null);
        } else {
            query = createDistinctQuery(
                    table,
                    column,
                    List.of(new Condition(whereColumn, "IN", owners.size()))
            );
        }
        return new PreparedQueryAndValues(query, owners);
    }

    /**
     * This creates a Query to return the id and values of a column, where another column is in owners.
     * @param table the "other" database table.
     * @param column column from where values will be fetched.
     * @param whereColumn the column whose values must be in owners; empty for no filter.
     * @param owners the owner values.
     * @return The Query with its values.
     */
    public static PreparedQueryAndValues getUserValuesFromRelatedTableWhereColumnIn(String table,
                                                                                    String column, String whereColumn, List<Integer> owners){


        // Both id and column are Strings, so each is backtick-quoted in the SELECT list.
        List<String> columns = List.of("id", column);

        String query;
        if (whereColumn.isEmpty()){
            query = createSelectQuery(table, columns, null);
        } else {
            query = createSelectQuery(
                    table,
                    columns,
                    List.of(new Condition(whereColumn, "IN", owners.size()))
            );
        }

        return new PreparedQueryAndValues(query, owners);
    }

    /**
     * Identifiers are backtick-quoted, and value binds before idValue, matching SET before WHERE.
     * List.of rejects null elements, so neither value nor idValue may be null.
     */
    public static PreparedQueryAndValues updateCellValue(String table, String column,
                                                         String idColumn, Object idValue, Object value) {

        String query = "UPDATE `" + table + "` SET `" + column + "` = ? WHERE `" + idColumn + "` = ?";

        return new PreparedQueryAndValues(query, List.of(value, idValue));
    }

    // Reserved Unicode separators
    private static final char VALUE_KEY = '\u27A4';      // ➤ separates VALUE ↔ KEY
    private static final char FIELD_SEPARATOR = '\u00A6'; // ¦ separates values

    /**
     * A null string gives false rather than throwing.
     */
    private static boolean hasValueKeySeparator(String s) {
        return s != null && s.indexOf(VALUE_KEY) >= 0;
    }

    // ########################################
    // Normalizers to fit database requirements
    // ----------------------------------------

    /**
     * VALUE_KEY → keep KEY as an integer
     */
    public static Integer normalizeForDb_VALUE_KEY(String in) {
        // Null or empty gives null. Text without ➤, or whose KEY part is missing or not a whole
        // number, throws IllegalArgumentException. For example, "Sales➤7" gives 7.
        if (isNullOrEmpty(in)) return null;
        if (!hasValueKeySeparator(in))
            throw new IllegalArgumentException("Expected 'VALUE➤KEY', got: " + in);

        String[] parts = Utils.splitValueKey(in);
        if (parts == null || parts.length != 2 || isNullOrEmpty(parts[1]))
            throw new IllegalArgumentException("Malformed VALUE➤KEY: " + in);

        try {
            return Integer.valueOf(parts[1]); // KEY only
        } catch (NumberFormatException nfe) {
            throw new IllegalArgumentException("KEY is not an integer in: " + in);
        }
    }

    /**
     * MULTIVALUE_VALUE_KEY → keep KEYs only
     * Example: "A➤1¦B➤2" -> "1¦2"
     */
    public static String normalizeForDb_MULTIVALUE_VALUE_KEY(String in) {
        // Each non-empty token is reduced to its KEY. An empty token writes nothing, but its
        // separator is still written so positions are kept: tokens ["A➤1", "", "B➤2"] give "1¦¦2".
        // A non-empty token without ➤ throws. KEYs are not checked to be integers here, unlike in
        // the single VALUE_KEY form.
        if (isNullOrEmpty(in)) return null;

        String[] tokens = Utils.splitMultivalue(in);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < tokens.length; i++) {
            String tok = tokens[i];
            if (!isNullOrEmpty(tok)) {
                if (!hasValueKeySeparator(tok))
                    throw new IllegalArgumentException("Each token must be 'VALUE➤KEY', got: " + tok);

                String[] parts = Utils.splitValueKey(tok);
                if (parts == null || parts.length != 2 || isNullOrEmpty(parts[1]))
                    throw new IllegalArgumentException("Malformed token: " + tok);

                out.append(parts[1]);
            }
            // A separator follows every token except the last.
            if (i < tokens.length - 1) out.append(FIELD_SEPARATOR);
        }

        return out.toString();
    }

    /**
     * MULTIVALUE → plain values only, reject internals
     */
    public static String normalizeForDb_MULTIVALUE(String in) {
        // Text passes through unchanged. Only ➤ is rejected, so ¦ separators are kept exactly as
        // given.
        if (isNullOrEmpty(in)) return null;
        if (hasValueKeySeparator(in))
            throw new IllegalArgumentException("MULTIVALUE cannot contain '➤'");
        return in;
    }
}
