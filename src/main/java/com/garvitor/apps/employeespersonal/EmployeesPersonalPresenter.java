/*
 * Presenter for the employees personal table. It gives the generic TableApplication base its
 * settings: the item class, the table name, the field metadata, the default view and export
 * columns, and a client-side skeleton. The constructor stores the object in a static instance,
 * which is how the editor reaches the current selection and unique lists. JavaFX calls initialize
 * after construction, and that call runs the base init. One custom report, "Text file", writes
 * each exported row as label: value lines to a file under ./exports and then opens that file.
 */
package com.garvitor.apps.employeespersonal;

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

public class EmployeesPersonalPresenter extends TableApplication<EmployeePersonal> implements Initializable {

    /**
     * Set by the constructor to the most recently built presenter. It stays null until one exists,
     * and the editor checks for null to tell whether a table presenter is present.
     */
    public static EmployeesPersonalPresenter instance;

    public EmployeesPersonalPresenter() {
        super(EmployeePersonal.class);
        EmployeesPersonalPresenter.instance = this;
    }

    @Override
    public EmployeePersonal createItem(List<String> data) {
        return new EmployeePersonal(data);
    }

    public EmployeePersonal getEditorItem() {
        // Returns the base class's selectedItem. The editor treats null as "no selection" and
        // falls back to add mode or to fetching by id.
        return selectedItem;
    }

    @Override
    public int getAID() {
        return SystemApplications.getApplicationId("EmployeesPersonal");
    }

    @Override
    public String getAppName() {
        return "EmployeesPersonal";
    }

    @Override
    public String getAppNameSingular() {
        return "Employee Personal";
    }

    @Override
    public FieldsData getFieldsData() {
        return EmployeePersonal.FIELDS_DATA;
    }

    @Override
    public String getLinkedColumn() {
        return EmployeePersonal.LINKED_COLUMN;
    }

    @Override
    public String getTableName() {
        return "employees_personal";
    }

    @Override
    public List<String> getDefaultViewColumns() {
        // Returns a new copy each call, so callers can change their list without touching the
        // shared default.
        return new ArrayList<>(EmployeePersonal.TABLE_DEFAULT_VIEW_COLUMNS);
    }

    @Override
    public List<String> getDefaultExportColumns() {
        return new ArrayList<>(EmployeePersonal.TABLE_DEFAULT_EXPORT_COLUMNS);
    }

    @Override
    public TableApplicationSkeleton<EmployeePersonal> getCliendSideSkeleton() {
        return EmployeesPersonalClientSide.getInstance();
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        super.init();
    }

    public static EmployeesPersonalPresenter getInstance() {
        return EmployeesPersonalPresenter.instance;
    }

    @Override
    protected List<String> getCustomReports() {
        // Each name listed here must have a matching case in exportCustomReport, because any name
        // without a case throws AssertionError there.
        return List.of("Text file");
    }
    
    @Override
    protected void exportCustomReport(String name, ExportData exportData) {
        switch (name) {
            case "Text file" -> exportText(exportData);
            default -> throw new AssertionError();
        }
    }

    private void exportText(ExportData exportData) {
        try {
            List<String> labels = exportData.getLabels();
            List<List<String>> data = exportData.getData();
            StringBuilder sb = new StringBuilder();
            // Values are paired with labels by column position, so a row may hold at most as many
            // values as there are labels. For example, labels [First name, Surname] and row [Ann,
            // Lee] give "First name: Ann", then "Surname: Lee", then the separator line and a
            // blank line.
            for (List<String> item : data) {
                for (int i = 0; i < item.size(); i++) {
                    String label = labels.get(i);
                    String value = item.get(i);
                    sb.append(label).append(": ").append(value).append("\n");
                }
                sb.append("==========================================\n\n");
            } // for
            // The file name combines the session user's username with Utils.getNowString() under
            // the relative ./exports folder, so the file lands wherever the working directory
            // points.
            String filename = "./exports/" + sessionUser.getUsername() + "_EmployeesPersonal_" + Utils.getNowString() + ".txt";
            FileUtils.fileWriter(filename, sb.toString());
            openFile(filename);
        } catch (IOException ex) {
            // An IOException from the block above is only logged with its message, and the user
            // sees no dialog.
            Logger.logError(ex.getMessage());
        } // try
    } // exportText

} // class EmployeesPersonalPresenter
