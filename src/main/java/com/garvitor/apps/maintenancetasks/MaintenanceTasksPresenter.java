/*
 * Controller for the maintenance tasks table screen, supplying MaintenanceTask's table name, field
 * descriptions, default columns and client-side service to the generic TableApplication base. The
 * constructor stores the new object in the static instance field, and other classes reach it
 * through getInstance. initialize only delegates to the base init. One custom report, "Text file",
 * is added and written as a text file under ./exports.
 */
package com.garvitor.apps.maintenancetasks;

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

/**
 * Description of all fields of the form is stored in MaintenanceTask.FIELDS_DATA.
 * This application has one table: maintenance_tasks
 *
 * id, ownerName, code, system, subsystem, description, interval, structure
 *
 */
public class MaintenanceTasksPresenter extends TableApplication<MaintenanceTask> implements Initializable {

    /**
     * Overwritten by each construction, so it holds the most recently created presenter and is
     * null before the first one exists.
     */
    public static MaintenanceTasksPresenter instance;

    public MaintenanceTasksPresenter()
    {
        super(MaintenanceTask.class);
        instance = this;
    }

    // Must NOT be private, otherwise it is not visible from super class
    @Override
    public MaintenanceTask createItem(List<String> data) {
        return new MaintenanceTask(data);
    }

    
    //_______________________________________________
    // Methods we want to call in the nested classes
    public MaintenanceTask getEditorItem()
    {
        // Returns the inherited selectedItem as it stands, including null.
        return selectedItem;
    }
    //_______________________________________________

    @Override
    public int getAID()
    {
        return SystemApplications.getApplicationId("MaintenanceTasks");
    }

    @Override
    public String getAppName()
    {
        return "MaintenanceTasks";
    }
    @Override
    public String getAppNameSingular()
    {
        return "Maintenance Task";
    }

    @Override
    public FieldsData getFieldsData()
    {
        return MaintenanceTask.FIELDS_DATA;
    }

    @Override
    public String getLinkedColumn()
    {
        return MaintenanceTask.LINKED_COLUMN;
    }

    @Override
    public String getTableName()
    {
        return MaintenanceTask.TABLE_NAME;
    }

    @Override
    public List<String> getDefaultViewColumns()
    {
        // Returns a new ArrayList copy because the List.of constants cannot be modified, and
        // callers may change the returned list.
        return new ArrayList<>(MaintenanceTask.TABLE_DEFAULT_VIEW_COLUMNS);
    }

    @Override
    public List<String> getDefaultExportColumns()
    {
        return new ArrayList<>(MaintenanceTask.TABLE_DEFAULT_EXPORT_COLUMNS);
    }

    @Override
    public TableApplicationSkeleton<MaintenanceTask> getCliendSideSkeleton() {
        return  MaintenanceTasksClientSide.getInstance();
    }


    public void initialize(URL location, ResourceBundle resources) {
        super.init();
    }

    public static MaintenanceTasksPresenter getInstance() {
        return instance;
    }

    @Override
    protected List<String> getCustomReports() {
        return List.of("Text file");
    }

    @Override
    protected void exportCustomReport(String name, ExportData exportData) {
        // "Text file" is the only name offered by getCustomReports; any other name throws
        // AssertionError.
        switch (name) {
            case "Text file" -> exportText(exportData);
            default -> throw new AssertionError();
        }
    }

    /**
     * Each exported row becomes "label: value" lines paired by index, followed by a separator line
     * and a blank line. Labels must have at least as many entries as each row. For example, labels
     * [Code, Description] and row [PM1, Oil] give "Code: PM1\nDescription: Oil\n" and then the
     * separator.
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
            // The file name combines the session user's name, the application name and
            // Utils.getNowString(). An IOException from writing or opening the file is only
            // logged, and the method returns normally.
            String filename = "./exports/" + sessionUser.getUsername() + "_MaintenanceTasks_" + Utils.getNowString() + ".txt";
            FileUtils.fileWriter(filename, sb.toString());
            openFile(filename);
        } catch (IOException ex) {
             Logger.logError(ex.getMessage());
        }
    }

}
