package com.garvitor.apps.messages;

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

/**
 * List of the session user's messages: the ones sent ("outgoing") and the ones received
 * ("mail" / "mailopen"), as server_side.Messages returns them.
 */
public class MessagesPresenter extends TableApplication<Message> implements Initializable {

    /**
     * Holds the presenter created most recently, and is null until one is constructed.
     */
    public static MessagesPresenter instance;

    public MessagesPresenter() {

        super(Message.class);
        instance = this;
        // Automatic fetching is off, and initialize loads the data itself through getTableData.
        autoFetchData = false;
    }

    public static MessagesPresenter getInstance() {

        return instance;
    }

    public void clearEditorItem() {

        this.selectedItem = null;

    }

    public Message getEditorItem() {

        return this.selectedItem;
    }

    @Override
    public int getAID() {

        return SystemApplications.getApplicationId("Messages");
    }

    @Override
    public String getAppName() {

        return "Messages";
    }

    @Override
    public String getAppNameSingular() {

        return "Message";
    }

    @Override
    public FieldsData getFieldsData() {

        return Message.FIELDS_DATA;
    }

    @Override
    public String getLinkedColumn() {

        return Message.LINKED_COLUMN;
    }

    @Override
    public String getTableName() {

        return Message.TABLE_NAME;
    }

    @Override
    public List<String> getDefaultViewColumns() {

        // Returns a copy because the constant is an immutable List.of, and callers may change the
        // returned list.
        return new ArrayList<>(Message.TABLE_DEFAULT_VIEW_COLUMNS);
    }

    @Override
    public List<String> getDefaultExportColumns() {

        return new ArrayList<>(Message.TABLE_DEFAULT_EXPORT_COLUMNS);
    }

    @Override
    public TableApplicationSkeleton<Message> getCliendSideSkeleton() {

        return MessagesClientSide.getInstance(); // Messages client side
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        // Base setup runs first. This view then hides mass update, export and import, and loads
        // the table.
        super.init();

        // Hide the mass update, export and import buttons
        btnMassUpdate.setVisible(false);
        btnExport.setVisible(false);
        btnImport.setVisible(false);

        getTableData();

    }

    @Override
    protected List<String> getCustomReports() {
        // There are no custom reports, so exportCustomReport has nothing to handle.
        return List.of();
    }

    @Override
    protected void exportCustomReport(String item, ExportData exportData) {
    }

    @Override
    public Message createItem(List<String> row) {

        return new Message(row);
    }
}
