/*
 * Drives the audit table screen through the generic TableApplication, supplying AuditLog's
 * descriptors, the shared client skeleton and a row builder. initialize runs the parent setup and
 * then hides the add, import and mass update buttons. Beyond the parent's exports, it offers a
 * "Text file" report that writes each row as labelled lines and opens the result.
 */
package com.garvitor.apps.systemaudit;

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

public class SystemAuditPresenter extends TableApplication<AuditLog> implements Initializable {

    /**
     * Set by the constructor, so getInstance returns the most recently created presenter, or null
     * before any has been created.
     */
    public static SystemAuditPresenter instance;

    public SystemAuditPresenter() {
        super(AuditLog.class);
        instance = this;
    }

    @Override
    public int getAID() {
        return SystemApplications.getApplicationId("SystemAudit");
    }

    @Override
    public AuditLog createItem(List<String> data) {
        return new AuditLog(data);
    }

    @Override
    public String getAppName() {
        return "SystemAudit";
    }

    @Override
    public String getAppNameSingular() {
        return "Audit";
    }

    @Override
    public FieldsData getFieldsData() {
        return AuditLog.FIELDS_DATA;
    }

    @Override
    public String getLinkedColumn() {
        return AuditLog.LINKED_COLUMN;
    }

    @Override
    public String getTableName() {
        return AuditLog.TABLE_NAME;
    }

    @Override
    public List<String> getDefaultViewColumns() {
        return new ArrayList<>(AuditLog.TABLE_DEFAULT_VIEW_COLUMNS);
    }

    @Override
    public List<String> getDefaultExportColumns() {
        return new ArrayList<>(AuditLog.TABLE_DEFAULT_EXPORT_COLUMNS);
    }

    @Override
    public TableApplicationSkeleton<AuditLog> getCliendSideSkeleton() {
        return SystemAuditClientSide.getInstance();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Must run first, because the parent setup prepares the buttons and table that the lines
        // below change.
        super.init();

        btnMassUpdate.setVisible(false);
        btnAdd.setVisible(false);
        btnImport.setVisible(false);
        // Resets the row factory to null, so the table falls back to default rows.
        table.setRowFactory(null);
    }

    public static SystemAuditPresenter getInstance() {
        return instance;
    }

    @Override
    protected List<String> getCustomReports() {
        return List.of("Text file");
    }

    @Override
    protected void exportCustomReport(String name, ExportData exportData) {
        switch (name) {
            case "Text file" -> exportText(exportData);
            // Any report name not listed in getCustomReports throws an AssertionError.
            default -> throw new AssertionError();
        }
    }

    /**
     * Pairs each row value with the label at the same position. For labels [Date Time, Username]
     * and row ["t", "admin"], it writes "Date Time: t" and "Username: admin" on separate lines,
     * followed by a separator line and a blank line.
     */
    private void exportText(ExportData exportData) {
        try {
            List<String> labels = exportData.getLabels();
            List<List<String>> data = exportData.getData();
            StringBuilder sb = new StringBuilder();
            for (List<String> item : data) {
                for (int i = 0; i < item.size(); i++) {
                    String label = labels.get(i);
                    String value = item.get(i);
                    sb.append(label).append(": ").append(value).append("\n");
                }
                sb.append("==========================================\n\n");
            }
            // Adds the session user's name and the current time string to the file name under
            // ./exports/.
            String filename = "./exports/" + sessionUser.getUsername() + "_SystemAudit_" + Utils.getNowString() + ".txt";
            FileUtils.fileWriter(filename, sb.toString());
            openFile(filename);
        } catch (IOException ex) {
            // On a write failure, only the message is logged and the file is not opened.
            Logger.logError(ex.getMessage());
        }
    }
}
