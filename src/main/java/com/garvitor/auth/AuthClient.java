/*
 * One client record: owner, hostname, IP address, password, entity ids, registration date and
 * active flag.
 */
package com.garvitor.auth;

import java.time.LocalDateTime;
import java.util.List;

public record AuthClient(int id, int owner, String hostname, String ipAddress, String password, List<Integer> entities, LocalDateTime registrationDate, boolean active) {
    
}
