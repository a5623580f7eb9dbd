package com.garvitor.apps.messages;

import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.networking.Command;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.ItemBox;

/**
 * Client side of the "Messages" skeleton. Every command carries the current session token.
 */
public class MessagesClientSide extends TableApplicationSkeleton<Message> {

    private static final String SKELETON_CLASS = "Messages";

    /**
     * Implements the singleton design pattern. Each call of getInstance()
     * returns the same instance of this class, created on first use.
     */
    private static class LazyHolder {
        private static final MessagesClientSide INSTANCE = new MessagesClientSide();
    }

    public static MessagesClientSide getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    public String getSkeletonClass() {
        return SKELETON_CLASS;
    }

    /**
     * Retrieves the Message Bay items.
     *
     * @return The Message Bay items as table data
     */
    public ItemBox<DTOTableData> getMessageBayItems() {
        Command command = new Command(getSkeletonClass(), "getMessageBayItems", false, getToken());
        // The cast is unchecked because of generic erasure. A reply holding a different type only
        // fails later, when its contents are used.
        ItemBox<DTOTableData> tableData = (ItemBox<DTOTableData>) sendCommand(command);
        return tableData;
    }

    /**
     * Acknowledges reception of the message
     *
     * @param id The ID of the message to be acknowledged.
     * @return The result of the request
     */
    public ItemBox<Boolean> messageAcknowledge(int id) {
        Command command = new Command(getSkeletonClass(), "messageAcknowledge", false, getToken());
        // The id is sent boxed, tagged with Integer.class so that it is read back as an Integer.
        command.addParameter(id, Integer.class);
        return (ItemBox<Boolean>) sendCommand(command);
    }

    /**
     * Marks the message as unread.
     *
     * @param id The ID of the message to be set to unread.
     * @return The result of the request
     */
    public ItemBox<Boolean> messageMarkAsUnread(int id) {
        Command command = new Command(getSkeletonClass(), "messageMarkAsUnread", false, getToken());
        command.addParameter(id, Integer.class);
        return (ItemBox<Boolean>) sendCommand(command);
    }

}
