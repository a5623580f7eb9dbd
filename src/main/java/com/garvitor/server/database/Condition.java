/*
 * Builds one parameterized SQL WHERE fragment from an optional logical connector, a column, an
 * operator and a placeholder count. The operator is normalized once in the constructor, and getSQL
 * switches on it to choose the shape: no placeholder for the IS NULL forms, two for BETWEEN, a
 * list for IN and NOT IN, and one otherwise. Constructors without a count derive it from the
 * operator. The column and connector are inserted verbatim, and each fragment ends with a space so
 * several can be appended in a row.
 */
package com.garvitor.server.database;

public class Condition {
    private final String logicalOperator;
    private final String column;
    private final String operator;
    /**
     * Used only by IN and NOT IN; the other operators have a fixed number of placeholders.
     */
    private final int paramsCount;

    // Primary constructor: takes the number of parameters
    public Condition(String logicalOperator, String column, String operator, int paramsCount) {
        this.logicalOperator = logicalOperator;
        this.column = column;
        // Trimmed and upper-cased so " in " matches the "IN" case. A null operator throws
        // NullPointerException here, whereas the inferring constructors reject it earlier with
        // IllegalArgumentException.
        this.operator = operator.trim().toUpperCase();
        this.paramsCount = paramsCount;
    }

    // Secondary constructor: infers paramsCount from the operator
    public Condition(String logicalOperator, String column, String operator) {
        this(logicalOperator, column, operator, inferParamsCount(operator));
    }

    // Secondary constructor: without logicalOperator, infers paramsCount
    public Condition(String column, String operator) {
        this(null, column, operator, inferParamsCount(operator));
    }

    // Secondary constructor: without logicalOperator, with explicit paramsCount
    public Condition(String column, String operator, int paramsCount) {
        this(null, column, operator, paramsCount);
    }

    // Returns the SQL fragment based on the operator and number of parameters
    public String getSQL() {
        StringBuilder sb = new StringBuilder();
        // A null or blank connector leaves no prefix, as for the first condition in a clause.
        if (logicalOperator != null && !logicalOperator.isBlank()) {
            sb.append(logicalOperator).append(" ");
        }

        switch (operator) {
            case "IS NULL":
            case "IS NOT NULL":
                sb.append(column).append(" ").append(operator).append(" ");
                break;

            case "BETWEEN":
                sb.append(column)
                  .append(" BETWEEN ? AND ? ");
                break;

            case "IN":
            case "NOT IN":
                // Special case: single parameter list optimization
                if (paramsCount == 1) {
                    sb.append(column)
                      .append(operator.equals("IN") ? " = ? " : " != ? ");
                } else {
                    sb.append(column)
                      .append(" ")
                      .append(operator)
                      .append(" (");
                    // A count of 3 gives "id IN (?, ?, ?) ".
                    appendPlaceholders(sb, paramsCount);
                    sb.append(") ");
                }
                break;

            default:
                sb.append(column)
                  .append(" ")
                  .append(operator)
                  .append(" ? ");
                break;
        }

        return sb.toString();
    }

    // Appends n placeholders separated by commas
    private static void appendPlaceholders(StringBuilder sb, int count) {
        // The first placeholder is unconditional, so a count of 0 or below still yields "?".
        sb.append("?");
        for (int i = 1; i < count; i++) {
            sb.append(", ?");
        }
    }

    // Infers the number of parameters from the comparison operator
    private static int inferParamsCount(String operator) {
        if (operator == null) throw new IllegalArgumentException("Operator cannot be null");
        String op = operator.trim().toUpperCase();

        switch (op) {
            case "IS NULL":
            case "IS NOT NULL":
                return 0;
            case "BETWEEN":
                return 2;
            // IN and NOT IN fall here too, which is why they default to the single-value form.
            default:
                return 1;
        }
    }
}
