/*
 * Controller for the system clients table screen. It connects the generic TableApplication to
 * Client's metadata and to the SystemClientsClientSide proxy, sets a default sort, hides the add
 * and mass-update buttons, and adds a plain-text export. The constructor stores itself in the
 * static instance field that getInstance returns, which stays null until a presenter is built and
 * then refers to the latest one.
 */
package com.garvitor.apps.systemclients;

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

import javafx.beans.property.SimpleBooleanProperty;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;

public class SystemClientsPresenter extends TableApplication<Client> implements Initializable {

    public static SystemClientsPresenter instance;

    private final SimpleBooleanProperty dirty = new SimpleBooleanProperty(false);
    private Client selected;

    @FXML
    public Button btnAdd;

    public SystemClientsPresenter() {
        super(Client.class);

        instance = this;
    }

    @Override
    public Client createItem(List<String> data) {
        return new Client(data);
    }

    /**
     * Returns the base class's selectedItem.
     */
    public Client getEditorItem() {
        return selectedItem;
    }

    @Override
    public int getAID() {
        return SystemApplications.getApplicationId("SystemClients");
    }

    @Override
    public String getAppName() {
        return "SystemClients";
    }

    @Override
    public String getAppNameSingular() {
        return "System client";
    }

    @Override
    public FieldsData getFieldsData() {
        return Client.FIELDS_DATA;
    }

    @Override
    public String getLinkedColumn() {
        return Client.LINKED_COLUMN;
    }

    @Override
    public String getTableName() {
        return Client.TABLE_NAME;
    }

    @Override
    public List<String> getDefaultViewColumns() {
        // Returns a copy, so callers may change the list without touching Client's list, which
        // cannot be changed.
        return new ArrayList<>(Client.TABLE_DEFAULT_VIEW_COLUMNS);
    }

    @Override
    public List<String> getDefaultExportColumns() {
        return new ArrayList<>(Client.TABLE_DEFAULT_EXPORT_COLUMNS);
    }

    @Override
    public TableApplicationSkeleton<Client> getCliendSideSkeleton() {
        return SystemClientsClientSide.getInstance();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Base setup runs first; the default sort below, newest registrations first, applies only
        // when no sort column is set after it.
        super.init();

        if (userVisibleSortBy == null) {
            userVisibleSortBy = "registrationDate";
            userVisibleSortType = TableColumn.SortType.DESCENDING;
        }

        // Clients are not added or mass-updated from this screen.
        btnAdd.setVisible(false);
        btnMassUpdate.setVisible(false);
    }

    public static SystemClientsPresenter getInstance() {
        return instance;
    }

    @Override
    protected List<String> getCustomReports() {
        return List.of("Text file");
    }

    @Override
    protected void exportCustomReport(String name, ExportData exportData) {
        // Only "Text file" is offered by getCustomReports; any other name ends in AssertionError.
        switch (name) {
            case "Text file":
                exportText(exportData);
                return;

        }
        throw new AssertionError();
    }

    /**
     * Writes each exported row as label: value lines, followed by a rule line and a blank line.
     * Labels are matched to values by position, so both lists must share one column order.
     * Example: labels Host name and Active with the row pc1 and true give "Host name: pc1" and
     * "Active: true", then the rule. The file goes under ./exports/, is named with the user and a
     * time string, and is then opened.
     */
    private void exportText(ExportData exportData) {
        try {

            List<String> labels = exportData.getLabels();
            List<List<String>> data = exportData.getData();

            StringBuilder sb = new StringBuilder();

            for (List<String> item : data) {
                for (int i = 0; i < item.size(); ++i) {//for each field
                    String label = labels.get(i);
                    String value = item.get(i);

                    sb.append(label).append(": ").append(value).append("\n");
                }
                sb.append("==========================================").append("\n").append("\n");
            }

            String filename = "./exports/" + sessionUser.getUsername() + "_SystemClients_" + Utils.getNowString() + ".txt";
            FileUtils.fileWriter(filename, sb.toString());
            openFile(filename);

        } catch (IOException ex) {
            // A failed write is logged by its message only, and the file is not opened.
            Logger.logError(ex.getMessage());
        }
    }
}
