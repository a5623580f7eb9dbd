package com.garvitor.common.jutils;

import com.garvitor.common.logger.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Identity of this host as a client reports it at authorization: host name, IP address and MAC
 * address. Host name and MAC come from Networking.
 */
public class IPWorks {

    public static String getHostName() {
        return Networking.getHostName();
    }

    /**
     * The address the local host name resolves to, e.g. "192.168.1.10"; "" when it cannot be
     * resolved.
     */
    public static String getHostIP() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            Logger.logError("Unable to get host IP address");
            return "";
        }
    }

    /**
     * Twelve upper-case hex digits without separators (see Networking.getMACAddress).
     */
    public static String getHostMacAddress() {
        return Networking.getMACAddress();
    }
}
