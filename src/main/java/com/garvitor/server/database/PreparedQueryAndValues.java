/*
 * Pairs SQL with placeholders and the single value or List bound to them.
 */
package com.garvitor.server.database;

public record PreparedQueryAndValues(String preparedQuery, Object fieldValues){}
