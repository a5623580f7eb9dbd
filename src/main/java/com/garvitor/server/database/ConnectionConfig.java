/*
 * Server address, port, database name and login credentials for one connection.
 */
package com.garvitor.server.database;

public record ConnectionConfig(String serverIP, int serverPort, String database, String username, String password) {}
