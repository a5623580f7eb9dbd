/*
 * Client-side stub for the remote "Auth" skeleton. Each method packs its arguments into a Command
 * addressed by class name and method name, then returns the decoded reply from the shared
 * sendCommand path.
 */
package com.garvitor.client_side;

import com.garvitor.common.networking.Command;
import com.garvitor.common.networking.DTOIntegerList;

public class Auth extends ClientSideSkeleton{

    private static final String SKELETON_CLASS = "Auth";
    
    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class LazyHolder {
        private static final Auth INSTANCE = new Auth();
    }
    
    public static Auth getInstance() {
        return LazyHolder.INSTANCE;
    }
    
    public String init () {
        Command command = new Command(SKELETON_CLASS, "init", false, "");
        command.addParameter("init", String.class);
        return (String) sendCommand(command);
    }

    /**
     * Parameters are added in a fixed order, so the receiver must read SID, host name, IP, MAC and
     * password in this same order. An empty token is passed because no session token is used for
     * this call.
     */
    public String loginClient(String SID, String hostName, String hostIP, String hostMAC, String sessionPassword) {
        Command command = new Command(SKELETON_CLASS, "loginClient", false, "");
        command.addParameter(SID, String.class);
        command.addParameter(hostName, String.class);
        command.addParameter(hostIP, String.class);
        command.addParameter(hostMAC, String.class);
        command.addParameter(sessionPassword, String.class);
        return (String) sendCommand(command);
    }
    
    public DTOIntegerList getClientEntities() {
        Command command = new Command(SKELETON_CLASS, "getClientEntities", false, getToken());
        DTOIntegerList tmp = (DTOIntegerList) sendCommand(command);
        return tmp;
    }

    @Override
    public String getSkeletonClass() {
        return SKELETON_CLASS;
    }
}
