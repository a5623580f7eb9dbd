/*
 * Client-side proxy for the server's SystemClients commands: each call builds a Command addressed
 * by SKELETON_CLASS and a method name, carrying the session token, and passes it to sendCommand.
 */
package com.garvitor.apps.systemclients;

import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.networking.Command;

/**
 * <b>Singleton class</b>: acting as interface from <b>client side</b> to <b>
 * server side SystemClients</b> commands
 */
public class SystemClientsClientSide extends TableApplicationSkeleton<Client> {

    private static final String SKELETON_CLASS = "SystemClients";

    /**
     * The JVM initializes the holder on the first getInstance call, so the single instance is
     * created lazily and only once.
     */
    private static class LazyHolder {

        private static final SystemClientsClientSide INSTANCE = new SystemClientsClientSide();
    }

    public static SystemClientsClientSide getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Sends id and then entities as parameters, and casts the reply to Boolean.
     */
    public Boolean updateClient(Integer id, String entities) {
        Command command = new Command(SKELETON_CLASS, "updateClient", false, getToken());
        command.addParameter(id, Integer.class);
        command.addParameter(entities, String.class);

        return (Boolean) sendCommand(command);
    }

    @Override
    public String getSkeletonClass() {
        return SKELETON_CLASS;
    }
}
