/*
 * Announcements table screen. It wires the Announcement metadata and client proxy into the generic
 * table application, hides mass update, export and import, and offers no custom reports. Automatic
 * fetching is turned off in the constructor, and the table is loaded once explicitly at the end of
 * initialize, after init has set up the controls.
 */
package com.garvitor.apps.announcements;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.ExportData;
import com.garvitor.apps._tableapplication.TableApplication;
import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.jutils.FieldsData;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public class AnnouncementsPresenter extends TableApplication<Announcement> implements Initializable {

    public static AnnouncementsPresenter instance;

    public AnnouncementsPresenter() {

        super(Announcement.class);
        // The static instance points at the most recently constructed presenter.
        instance = this;
        autoFetchData = false;
    }

    public static AnnouncementsPresenter getInstance() {

        return instance;
    }

    public void clearEditorItem() {

        this.selectedItem = null;

    }

    public Announcement getEditorItem() {

        return this.selectedItem;
    }

    @Override
    public int getAID() {

        return SystemApplications.getApplicationId("Announcements");
    }

    @Override
    public String getAppName() {

        return "Announcements";
    }

    @Override
    public String getAppNameSingular() {

        return "Announcement";
    }

    @Override
    public FieldsData getFieldsData() {

        return Announcement.FIELDS_DATA;
    }

    @Override
    public String getLinkedColumn() {

        return Announcement.LINKED_COLUMN;
    }

    @Override
    public String getTableName() {

        return Announcement.TABLE_NAME;
    }

    @Override
    public List<String> getDefaultViewColumns() {

        // A copy is returned because List.of lists are unmodifiable, so callers can change their
        // column list freely.
        return new ArrayList<>(Announcement.TABLE_DEFAULT_VIEW_COLUMNS);
    }

    @Override
    public List<String> getDefaultExportColumns() {

        return new ArrayList<>(Announcement.TABLE_DEFAULT_EXPORT_COLUMNS);
    }

    @Override
    public TableApplicationSkeleton<Announcement> getCliendSideSkeleton() {

        return AnnouncementsClientSide.getInstance(); // Announcements client side
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        super.init();

        // Hide the mass update, export and import buttons
        btnMassUpdate.setVisible(false);
        btnExport.setVisible(false);
        btnImport.setVisible(false);

        getTableData();

    }

    @Override
    protected List<String> getCustomReports() {
        return List.of();
    }

    /**
     * Left empty because getCustomReports offers no report to pick.
     */
    @Override
    protected void exportCustomReport(String item, ExportData exportData) {
    }

    @Override
    public Announcement createItem(List<String> row) {

        // Builds the row through the constructor rather than importData, so short or non-numeric
        // rows throw here instead of giving null.
        return new Announcement(row);
    }
}
