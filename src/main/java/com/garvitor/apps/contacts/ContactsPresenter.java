/*
 * ContactsPresenter drives the contacts table screen by supplying Contact's static metadata, row
 * factory and client-side skeleton to TableApplication, whose init runs when JavaFX calls
 * initialize. It adds one custom report, "Text file", which exportCustomReport routes to
 * exportText. That method writes the export data's labels and rows as one label-value block per
 * row to a file under ./exports and then opens the file. Each construction stores the new
 * presenter in the static instance that getInstance returns.
 */
package com.garvitor.apps.contacts;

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

public class ContactsPresenter extends TableApplication<Contact> implements Initializable {

    public static ContactsPresenter instance;

    /**
     * The last presenter constructed replaces instance, and getInstance returns null until one has
     * been constructed.
     */
    public ContactsPresenter() {
        super(Contact.class);
        instance = this;
    }

    @Override
    public Contact createItem(List<String> data) {
        return new Contact(data);
    }
    
    public Contact getEditorItem() {
        return selectedItem;
    }

    @Override
    public int getAID() {
        return SystemApplications.getApplicationId("Contacts");
    }

    @Override
    public String getAppName() {
        return "Contacts";
    }

    @Override
    public String getAppNameSingular() {
        return "Contact";
    }

    @Override
    public FieldsData getFieldsData() {
        return Contact.FIELDS_DATA;
    }

    @Override
    public String getLinkedColumn() {
        return Contact.LINKED_COLUMN;
    }

    @Override
    public String getTableName() {
        return Contact.TABLE_NAME;
    }

    @Override
    public List<String> getDefaultViewColumns() {
        // Copies the unmodifiable List.of list so callers may change the returned list;
        // getDefaultExportColumns does the same.
        return new ArrayList<>(Contact.TABLE_DEFAULT_VIEW_COLUMNS);
    }

    @Override
    public List<String> getDefaultExportColumns() {
        return new ArrayList<>(Contact.TABLE_DEFAULT_EXPORT_COLUMNS);
    }

    @Override
    public TableApplicationSkeleton<Contact> getCliendSideSkeleton() {
        return ContactsClientSide.getInstance();
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        super.init();
    }

    public static ContactsPresenter getInstance() {
        return instance;
    }

    @Override
    protected List<String> getCustomReports() {
        return List.of("Text file");
    }

    @Override
    protected void exportCustomReport(String name, ExportData exportData) {
        // Any name other than the one from getCustomReports throws AssertionError.
        switch (name) {
            case "Text file" -> exportText(exportData);
            default -> throw new AssertionError();
        }
    }

    /**
     * Pairs each row value with the label at the same index, so labels must be at least as long as
     * each row; labels ["Id", "Name"] and row ["3", "Ann"] give "Id: 3\nName: Ann\n", then a line
     * of = and a blank line. An IOException raised in the block is logged and the method returns
     * without rethrowing it.
     */
    private void exportText(ExportData exportData) {
        try {
            List<String> labels = exportData.getLabels();
            List<List<String>> data = exportData.getData();
            StringBuilder sb = new StringBuilder();
            for (List<String> contact : data) {
                for (int i = 0; i < contact.size(); i++) {
                    String label = labels.get(i);
                    String value = contact.get(i);
                    sb.append(label).append(": ").append(value).append("\n");
                }
                sb.append("==========================================\n\n");
            }
            // The name joins the session user's username, Contacts and the current time string
            // with underscores, under ./exports with a .txt ending.
            String filename = "./exports/" + sessionUser.getUsername() + "_Contacts_" + Utils.getNowString() + ".txt";
            FileUtils.fileWriter(filename, sb.toString());
            openFile(filename);
        } catch (IOException ex) {
            Logger.logError(ex.getMessage());
        }
    }
}
