/*
 * Client proxy for the Announcements server skeleton. Shared table operations come from the base
 * skeleton, and getAnnouncementBayItems adds one command, named by skeleton class and method and
 * sent with the session token, whose reply is cast to table data.
 */
package com.garvitor.apps.announcements;

import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.networking.Command;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.ItemBox;

public class AnnouncementsClientSide extends TableApplicationSkeleton<Announcement> {

    private static final String SKELETON_CLASS = "Announcements";

    public static AnnouncementsClientSide getInstance() {
        return AnnouncementsClientSide.LazyHolder.INSTANCE;
    }

    @Override
    public String getSkeletonClass() {

        return SKELETON_CLASS;
    }

    public ItemBox<DTOTableData> getAnnouncementBayItems() {

        Command command = new Command(getSkeletonClass(), "getAnnouncementBayItems", false, getToken());
        ItemBox<DTOTableData> tableData = (ItemBox<DTOTableData>) sendCommand(command);

        return tableData;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization ensures it is created once.
     */
    private static class LazyHolder {

        private static final AnnouncementsClientSide INSTANCE = new AnnouncementsClientSide();
    }

}
