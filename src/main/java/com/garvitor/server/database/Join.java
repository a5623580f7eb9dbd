package com.garvitor.server.database;

/**
 * One join of a select query, written by DBUtils as "&lt;type&gt; JOIN &lt;table&gt; ON &lt;clause&gt;".
 * The type is only the word before JOIN (e.g. "LEFT"); table and clause are written as given.
 */
public class Join {
    private final String type;
    private final String table;
    private final String onClause;

    public Join(String type, String table, String onClause) {
        this.type = type;
        this.table = table;
        this.onClause = onClause;
    }

    public String getType() {
        return type;
    }

    public String getTable() {
        return table;
    }

    public String getOnClause() {
        return onClause;
    }
}
