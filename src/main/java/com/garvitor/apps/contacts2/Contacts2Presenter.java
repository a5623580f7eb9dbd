/*
 * Drives the Contacts2 table screen: the generic TableApplication is bound to Contact2, and its
 * hooks are answered with Contact2's static metadata, a Contact2 built from each data row, and the
 * client-side singleton. Each construction stores itself in the static instance, so getInstance
 * returns the most recently built presenter, or null before the first. When the FXML loader calls
 * initialize, setup is handed to the inherited init, and one custom report, "Text file", is
 * offered.
 */
package com.garvitor.apps.contacts2;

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

public class Contacts2Presenter extends TableApplication<Contact2> implements Initializable {

    public static Contacts2Presenter instance;

    public Contacts2Presenter() {
        super(Contact2.class);
        instance = this;
    }

    public Contact2 getEditorItem() {
        return selectedItem;
    }

    @Override
    public Contact2 createItem(List<String> data) {
        return new Contact2(data);
    }

    @Override
    public int getAID() {
        return SystemApplications.getApplicationId("Contacts2");
    }

    @Override
    public String getAppName() {
        return "Contacts2";
    }

    @Override
    public String getAppNameSingular() {
        return "Contact";
    }

    @Override
    public FieldsData getFieldsData() {
        return Contact2.FIELDS_DATA;
    }

    @Override
    public String getLinkedColumn() {
        return Contact2.LINKED_COLUMN;
    }

    @Override
    public String getTableName() {
        return Contact2.TABLE_NAME;
    }

    @Override
    public List<String> getDefaultViewColumns() {
        // Returns a fresh ArrayList each time because the List.of source is unmodifiable; changes
        // to the copy never reach Contact2.
        return new ArrayList<>(Contact2.TABLE_DEFAULT_VIEW_COLUMNS);
    }

    @Override
    public List<String> getDefaultExportColumns() {
        return new ArrayList<>(Contact2.TABLE_DEFAULT_EXPORT_COLUMNS);
    }

    @Override
    public TableApplicationSkeleton<Contact2> getCliendSideSkeleton() {
        return Contacts2ClientSide.getInstance();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        super.init();
    }

    public static Contacts2Presenter getInstance() {
        return instance;
    }
    
    @Override
    protected List<String> getCustomReports() {
        return List.of("Text file");
    }

    @Override
    protected void exportCustomReport(String name, ExportData exportData) {
        // Names must match those from getCustomReports; any other name throws AssertionError.
        switch (name) {
            case "Text file" ->
                exportText(exportData);
            default ->
                throw new AssertionError();
        }
    }

    /**
     * Writes one "label: value" line per cell, pairing labels and cells by index, then a separator
     * line and a blank line after each row. For example, labels [Id, Surname] and row [7, Doe]
     * give "Id: 7" and "Surname: Doe". A row longer than the label list throws
     * IndexOutOfBoundsException, which is not caught here.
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

            String filename = "./exports/" + sessionUser.getUsername() + "_Contacts2_" + Utils.getNowString() + ".txt";
            FileUtils.fileWriter(filename, sb.toString());

            openFile(filename);
        } catch (IOException ex) {
            // Only IOException is caught: it is logged, and the file is not opened.
            Logger.logError(ex.getMessage());
        }
    }
}
