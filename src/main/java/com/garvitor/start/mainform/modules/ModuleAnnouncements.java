/*
 * Shows announcements in a sidebar bay: refresh fetches table rows asynchronously, copies them
 * into a cache on the JavaFX thread and renders one UserAnnouncement control per row. Theme
 * changes render again from the cache without a new fetch, while losing access or a locked login
 * empties it. When the user can add, the header gets a button that opens an empty announcement
 * editor. Rows whose sender id matches the session employee id get a delete action.
 */
package com.garvitor.start.mainform.modules;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.announcements.Announcement;
import com.garvitor.apps.announcements.AnnouncementsClientSide;
import com.garvitor.apps.announcements.AnnouncementsPresenter;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.javafx.UserAnnouncement;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOTableData;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.VBox;

/**
 * Module: Announcements (sidebar bay).
 *
 * Loads announcements data from {@link AnnouncementsClientSide} asynchronously,
 * builds {@link Announcement} DTOs, and renders them into the sidebar bay.
 *
 * Supports header refresh and optional "new announcement" button (if user can add).
 * Announcements sent by the current user get a delete action.
 */
public final class ModuleAnnouncements extends AbstractSidebarModule
{

    private final AnnouncementsClientSide announcementsClientSide = AnnouncementsClientSide.getInstance();

    private Button btnNewAnnouncement;

    /**
     * Holds copies of the last fetched rows so a theme change can render again without fetching.
     * It is filled only inside the JavaFX-thread block in refresh.
     */
    private final List<List<String>> lastRowsCache = new ArrayList<>();

    public ModuleAnnouncements(TitledPane announcementsTitledPane, VBox announcementsBay)
    {
        super(announcementsTitledPane, announcementsBay);
    }

    @Override
    protected String getTitleKey()
    {
        return "Announcements";
    }

    @Override
    protected String getAppName()
    {
        return "Announcements";
    }

    @Override
    public void refresh()
    {
        if (!hasAccess())
        {
            // Dropping the cache here keeps a later theme change from rendering rows the user can
            // no longer see.
            lastRowsCache.clear();
            clearContent();
            return;
        }

        DataFetcher<DTOTableData> dataFetcher = new DataFetcher<>();
        dataFetcher.fetchData(
                announcementsClientSide::getAnnouncementBayItems,
                DTOTableData.class,
                new DataCallback<DTOTableData>()
                {
                    @Override
                    public void onSuccess(DTOTableData fetched)
                    {
                        // Cache updates and rendering are posted to the JavaFX thread, which owns
                        // the bay's children.
                        Platform.runLater(() ->
                        {
                            // Cache deep copy (rows)
                            lastRowsCache.clear();
                            if (fetched != null && fetched.getData() != null)
                                for (List<String> row : fetched.getData())
                                {
                                    // Each row is copied, so later changes to the fetched lists do
                                    // not alter the cache. A null result or null data leaves the
                                    // cache empty and the bay cleared.
                                    lastRowsCache.add(new ArrayList<>(row));
                                }
                            renderFromRows(lastRowsCache);
                        });
                    }
                }
        );

    }

    @Override
    public void onThemeChanged()
    {
        super.onThemeChanged();
        // Rebuild UI from existing data without losing info
        Platform.runLater(() -> renderFromRows(lastRowsCache));
    }

    @Override
    public void onLanguageChanged()
    {
        super.onLanguageChanged();
        if (btnNewAnnouncement != null)
        {
            FormUtils.setTooltip(btnNewAnnouncement, "New Announcement");
        }
    }

    @Override
    public void onLoginStateChanged(boolean locked)
    {
        super.onLoginStateChanged(locked);
        // Only a locked state drops the cache. The header is rebuilt in both cases because the add
        // button depends on canAdd.
        if (locked) lastRowsCache.clear();
        rebuildHeader();
    }

    @Override
    protected void buildHeaderButtons()
    {
        if (canAdd())
        {
            btnNewAnnouncement = FormUtils.createInlineButton("add", "New Announcement");
            FormUtils.setTooltip(btnNewAnnouncement, "New Announcement");
            btnNewAnnouncement.setOnAction(e ->
            {
                // Clears any item already in the editor so the new-announcement editor does not
                // open showing a previously edited one.
                if (AnnouncementsPresenter.getInstance() != null)
                    AnnouncementsPresenter.getInstance().clearEditorItem();
                ApplicationStarter.startApplicationEditor("Announcements", Translate.get("New announcement"), 0);
            });
            headerBox.getChildren().add(btnNewAnnouncement);
        }else
        {
            // The null lets onLanguageChanged skip the tooltip update when no button exists.
            btnNewAnnouncement = null;
        }
    }

    // ------------------------------------------------------------------------
    // Internals
    // ------------------------------------------------------------------------

    private void announcementDelete(int id)
    {
        // After the delete, the presenter (if one exists) reloads its table data. The bay is not
        // rendered again here.
        announcementsClientSide.deleteItem(id);
        if (AnnouncementsPresenter.getInstance() != null)
            AnnouncementsPresenter.getInstance().getTableData();
    }

    /**
     * Renders a list of announcement rows into the bay.
     * Also wires a delete action for announcements sent by the current user.
     */
    private void renderFromRows(List<List<String>> rows)
    {
        clearContent();
        if (rows == null) return;

        int employeeId = clientManager.getSessionUser() != null ? clientManager.getSessionUser().getEmployeeId() : -1;

        for (List<String> row : rows)
        {
            Announcement a = new Announcement(row);
            // The sender field is split into a name part and an id part. A missing id part leaves
            // senderId at -1, and an id that does not parse is logged and also leaves -1.
            String[] senderData = Utils.splitValueKey(a.getSender());
            String senderName = senderData[0];   // sender name (value part)
            int senderId = -1; // sender employee id (key part)
            try
            {
                if (senderData.length > 1)
                    senderId = Integer.parseInt(senderData[1]);
            }catch (Exception ex)
            {
                Logger.logError("Invalid sender id: " + a.getSender());
            }
            UserAnnouncement control;
            // Only a matching id gets the constructor with a delete handler. For example, sender
            // id 42 with session employee 42 shows delete, while sender id 43 does not.
            if (employeeId == senderId)
                control = new UserAnnouncement(a.getSend(), a.getContent(), senderName, e -> announcementDelete(a.getId()), bay);
            else
                control = new UserAnnouncement(a.getSend(), a.getContent(), senderName, bay);

            bay.getChildren().add(control);
        }
    }
}
