/*
 * Controller for the Zones table screen. It plugs Zone's schema, table name, default columns and
 * client-side skeleton into the generic TableApplication, and adds one custom report that writes
 * the exported rows to a text file and opens it. The FXML loader calls initialize, which starts
 * the inherited setup. The newest instance is also kept in a static field for global access.
 */
package com.garvitor.apps.zones;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.ExportData;
import com.garvitor.apps._tableapplication.TableApplication;
import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FileUtils;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public class ZonesPresenter extends TableApplication<Zone> implements Initializable {

    public static ZonesPresenter instance;

    /**
     * Each construction overwrites the static instance, so getInstance returns the latest
     * presenter, or null before any has been built.
     */
    public ZonesPresenter() {
        super(Zone.class);
        instance = this;
    }

    /**
     * Builds through the list constructor directly, skipping importData's length check, so a
     * malformed row throws here.
     */
    @Override
    public Zone createItem(List<String> row) {
        return new Zone(row);
    }

    public Zone getEditorItem() {
        return selectedItem;
    }

    @Override
    public int getAID() {
        return SystemApplications.getApplicationId("Zones");
    }

    @Override
    public String getAppName() {
        return "Zones";
    }

    @Override
    public String getAppNameSingular() {
        return "Zone";
    }

    @Override
    public FieldsData getFieldsData() {
        return Zone.FIELDS_DATA;
    }

    @Override
    public String getLinkedColumn() {
        return Zone.LINKED_COLUMN;
    }

    @Override
    public String getTableName() {
        return Zone.TABLE_NAME;
    }

    /**
     * Returns a fresh mutable copy of the immutable default list, so callers can reorder or trim
     * it.
     */
    @Override
    public List<String> getDefaultViewColumns() {
        return new ArrayList<>(Zone.TABLE_DEFAULT_VIEW_COLUMNS);
    }

    @Override
    public List<String> getDefaultExportColumns() {
        return new ArrayList<>(Zone.TABLE_DEFAULT_EXPORT_COLUMNS);
    }

    @Override
    public TableApplicationSkeleton<Zone> getCliendSideSkeleton() {
        return ZonesClientSide.getInstance();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        super.init();
    }

    public static ZonesPresenter getInstance() {
        return instance;
    }

    @Override
    protected List<String> getCustomReports() {
        return List.of("Text file");
    }

    @Override
    protected void exportCustomReport(String reportName, ExportData data) {
        // Only names from getCustomReports are expected; any other name raises AssertionError.
        switch (reportName) {
            case "Text file":
                exportText(data);
                break;
            default:
                throw new AssertionError();
        }
    }

    /**
     * Each row becomes label: value lines paired by index, then a rule line and a blank line.
     * Example: labels [Code, Description] and row [Z1, North] give Code: Z1 and Description:
     * North, then the rule. The file goes under ./exports relative to the working directory, named
     * with the session user and the current time; an IOException is logged and the file is not
     * opened.
     */
    private void exportText(ExportData data) {
        try {
            List<String> labels = data.getLabels();
            List<List<String>> rows = data.getData();

            StringBuilder sb = new StringBuilder();
            for (List<String> row : rows) {
                for (int i = 0; i < row.size(); i++) {
                    String header = labels.get(i);
                    String value = row.get(i);
                    sb.append(header).append(": ").append(value).append("\n");
                }
                sb.append("==========================================\n\n");
            }
            String filename = "./exports/" + sessionUser.getUsername() + "_Zones_" + Utils.getNowString() + ".txt";
            FileUtils.fileWriter(filename, sb.toString());

            openFile(filename);
        } catch (IOException ex) {
            Logger.logError(ex.getMessage());
        }
    }

}
