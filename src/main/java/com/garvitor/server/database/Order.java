/*
 * Holds a column name and whether sorting on it is ascending.
 */
package com.garvitor.server.database;

public record Order(String column, boolean ascending) {}
