/*
 * Record grouping a connection's host, connect time, username and login time.
 */
package com.garvitor.common.networking;

import java.time.LocalDateTime;

public record SessionData(String hostIP, String hostname, LocalDateTime clientConnectionDateTime, String username, LocalDateTime userLoginDateTime) {

}
