/*
 * Roles a client runs as; ClientManager branches on master server and standalone.
 */
package com.garvitor.client;

public enum ClientType {
    MASTER_SERVER,
    SLAVE_SERVER,
    STANDALONE
}
