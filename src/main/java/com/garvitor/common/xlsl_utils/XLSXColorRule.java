package com.garvitor.common.xlsl_utils;

/**
 *
 * Color rule definition for cell formatting
 *
 */
public class XLSXColorRule {

    /**
     * colName and match form the first condition, which every rule has.
     */
    private String colName, match, color;

    // used for double comparisons
    private String colName2, match2;

    /**
     * Colors a cell if the value in colName match "match".
     *
     * @param colName
     * @param match
     * @param color
     */
    public XLSXColorRule(String colName, String match, String color) {
        this.colName = colName;
        this.match = match;
        this.color = color;
        // A null second column and match mark a single-condition rule.
        this.colName2 = null;
        this.match2 = null;
    }

    /**
     * Colors the cell if both conditions are true: colName matches match and
     * colName2 matches match2
     *
     * @param colName2
     * @param match2
     * @param color
     */
    public XLSXColorRule(String colName, String match, String colName2,
            String match2, String color) {
        // Here color is the last argument, after the second condition.
        this.colName = colName;
        this.match = match;
        this.color = color;
        this.colName2 = colName2;
        this.match2 = match2;
    }

    public String getColName() {
        return colName;
    }

    public String getMatch() {
        return match;
    }

    public String getColor() {
        return color;
    }

    public String getColName2() {
        return colName2;
    }

    public String getMatch2() {
        return match2;
    }

}
