/*
 * Controls the maintenance actions screen by plugging MaintenanceAction's schema, table name and
 * default columns into the generic TableApplication, building items from string rows and adding a
 * plain-text export report. The constructor stores itself in a static field, so getInstance
 * returns the most recently constructed presenter, or null before any exists. JavaFX calls
 * initialize after injecting the FXML fields, and it hands control to the inherited init.
 */
package com.garvitor.apps.maintenanceactions;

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

public class MaintenanceActionsPresenter extends TableApplication<MaintenanceAction> implements Initializable {
    public static MaintenanceActionsPresenter instance;
    public MaintenanceActionsPresenter() {
        super(MaintenanceAction.class);
        instance = this;
    }
        
    @Override
    public MaintenanceAction createItem(List<String> data) {
        // Calls the constructor directly, so unlike importData, a short or non-numeric row throws
        // instead of returning null.
        return new MaintenanceAction(data);}
    
    public MaintenanceAction getEditorItem(){
        return (MaintenanceAction) selectedItem;}

    @Override
    public int getAID() {
        return SystemApplications.getApplicationId("MaintenanceActions");}

    @Override
    public String getAppName() {
        return "MaintenanceActions";}

    @Override
    public String getAppNameSingular() {
        return "Maintenance Action";}

    @Override
    public FieldsData getFieldsData() {
        return MaintenanceAction.FIELDS_DATA;}

    @Override
    public String getLinkedColumn() {
        return MaintenanceAction.LINKED_COLUMN;}

    @Override
    public String getTableName() {
        return MaintenanceAction.TABLE_NAME;}

    @Override
    public List<String> getDefaultViewColumns() {
        // Returns a fresh mutable copy each time, because the stored lists are immutable List.of
        // values and callers may edit the result.
        return new ArrayList<>(MaintenanceAction.TABLE_DEFAULT_VIEW_COLUMNS);}

    @Override
    public List<String> getDefaultExportColumns() {
        return new ArrayList<>(MaintenanceAction.TABLE_DEFAULT_EXPORT_COLUMNS);}

    @Override
    public TableApplicationSkeleton<MaintenanceAction> getCliendSideSkeleton() {
        return MaintenanceActionsClientSide.getInstance();}

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        super.init();
    }

    public static MaintenanceActionsPresenter getInstance() {
        return instance;
    }
    //<editor-fold defaultstate="collapsed" desc="custom reports">
    @Override
    protected List<String> getCustomReports() {
        return List.of("Text file");
    }

    @Override
    protected void exportCustomReport(String name, ExportData exportData) {
        switch (name) {
            case "Text file" -> {
                exportText(exportData);
            }
            // Only names returned by getCustomReports are expected; any other name raises
            // AssertionError.
            default -> throw new AssertionError();
        }
    }
    private void exportText(ExportData exportData) {
        try {
            List<String> labels = exportData.getLabels();
            List<List<String>> data = exportData.getData();
            StringBuilder sb = new StringBuilder();
            // Writes one block per row, pairing each value with the label at the same index, then
            // a line of equals signs and a blank line. For labels [Code, Type] and row [A1,
            // CHECK], the block is "Code: A1", "Type: CHECK", then the separator. A row with more
            // values than labels throws IndexOutOfBoundsException.
            for(List<String> item:data){
                for(int i = 0;i<item.size();i++){
                    String label = labels.get(i);
                    String value = item.get(i);
                    sb.append(label).append(": ").append(value).append("\n");
                }
                sb.append("==========================================").append("\n").append("\n");
            }
            // The file name joins the session user's username with the timestamp string from
            // Utils, under ./exports relative to the working directory.
            String filename = "./exports/"+ sessionUser.getUsername()+"_MaintenanceActions_"+ Utils.getNowString()+".txt";
            FileUtils.fileWriter(filename, sb.toString());
            this.openFile(filename);
        } catch (IOException ex) {
            // An IOException is only logged, so the export is silently dropped for the user.
            Logger.logError(ex.getMessage());
        }
    }
    //</editor-fold>
}
