/*
 * Client-side proxy for the "Streams" server application, shared through a lazily created
 * singleton. Besides the inherited table calls, it sends an "updateSkills" command carrying the
 * session token.
 */
package com.garvitor.apps.streams;

import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.networking.Command;

public class StreamsClientSide extends TableApplicationSkeleton<Stream> {

    private static final String SKELETON_CLASS = "Streams";

    /**
     * The JVM initializes this holder only on the first getInstance call.
     */
    private static class LazyHolder {

        private static final StreamsClientSide INSTANCE = new StreamsClientSide();
    }

    public static StreamsClientSide getInstance() {
        return LazyHolder.INSTANCE;
    }

    public Boolean updateSkills() {

        Command command = new Command(SKELETON_CLASS, "updateSkills", false, getToken());
        // A reply that is not a Boolean would throw ClassCastException here.
        return (Boolean) sendCommand(command);
    }

    @Override
    public String getSkeletonClass() {
        return SKELETON_CLASS;
    }
}
