package com.garvitor.common.jutils;

import com.garvitor.common.logger.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Formatter;

public class Networking {

    /**
     * Return true if specified IP address is pingable.
     * Use it only with IP address not dsn names!
     *
     * @param ipAddress ip address to pings (example: 192.168.1.1)
     * @return true if ping succeeds
     */
    public static boolean hostIsAlive(String ipAddress) {
        // For a host name, getByName first does a DNS lookup, so the one-second timeout below does
        // not bound the whole call.
        try {
            // Create an InetAddress object with the IP address
            InetAddress inetAddress = InetAddress.getByName(ipAddress);
            // Try to reach the host with a 1-second timeout
            return inetAddress.isReachable(1000);
        } catch (Exception e) {
            // Any failure, including an unknown host, is reported as not alive.
            System.out.println("Error: " + e.getMessage());
        }
        return false;
    }

    public static String getHostName() {
        try {
            InetAddress localHost = InetAddress.getLocalHost();
            return localHost.getHostName();
        } catch (UnknownHostException e) {
            // "Unknown" is returned as a value, so callers cannot tell it from a host actually
            // named that.
            return "Unknown";
        }
    }

    public static String getMACAddress() {

        String id = "";
        try {
            InetAddress ip = InetAddress.getLocalHost();
            NetworkInterface network = NetworkInterface.getByInetAddress(ip);
            // The two messages below, and the empty string on error, are returned in place of an
            // address. Callers must not treat every result as hex.
            if (network == null)
                return "No Network Interface found";

            byte[] mac = network.getHardwareAddress();
            if (mac == null)
                return "No MAC address found";

            Formatter formatter = new Formatter();
            // Each byte becomes two uppercase hex digits with no separator. Bytes 0A and 1B give
            // "0A1B", and a six-byte address gives twelve characters.
            for (byte b : mac) {
                // %02X : The digit is preceded with zeros if necessary
                formatter.format("%02X", b);
            }
            id = formatter.toString();

        } catch (SocketException | UnknownHostException e) {
            Logger.logError("Unable to get MAX Address");
        }

        return id;
    }

    /**
     * Return true if network path is accessible. It checks the path with
     * Files.exists instead of using ping. Sample path: //192.168.1.1/Share/
     *
     * @param path network path
     * @return true if path is accessible
     */
    public static boolean isNetworkPathAccessible(String path) {
        // Define the specific network base directory
        try {
            // An invalid path string throws here and is reported by the last catch. Because of
            // NOFOLLOW_LINKS, a symbolic link counts as present even if its target is gone.
            Path networkBaseDir = Paths.get(path);
            // Check if the network base directory exists
            return Files.exists(networkBaseDir, LinkOption.NOFOLLOW_LINKS);
        } catch (SecurityException e) {
            Logger.logDebug("Check access permission for: " + path +
                    ". Security exception msg: " + e.getMessage());
            // Network path accessible but with restricted security permission
            return false;
        } catch (Exception e) {
            // Network might be unavailable
            Logger.logError("Network path" + path + " might be unavailable: " + e.getMessage());
            return false;
        }
    }
}
