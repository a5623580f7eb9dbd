/*
 * Runs the systems table screen on top of TableApplication. It supplies System's metadata, the
 * SystemsClientSide skeleton and a row factory, and adds a plain-text custom report and an Update
 * Skills button. The constructor stores the new object in the static instance, so getInstance
 * returns the most recently built presenter, or null before any has been built. initialize runs
 * super.init before setting up the extra button and hiding the mass-update button.
 */
package com.garvitor.apps.systems;

import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.ExportData;
import com.garvitor.apps._tableapplication.TableApplication;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FileUtils;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;

/**
 * FXML Controller class
 */
public class SystemsPresenter extends TableApplication<System> implements Initializable {

    /**
     * This field is public and overwritten by every constructor call; getInstance returns it.
     */
    public static SystemsPresenter instance;

    @FXML
    public Button btnUpdateSkills;

    public SystemsPresenter() {
        super(System.class);
        instance = this;
    }

    @Override
    public System createItem(List<String> data) {
        return new System(data);
    }

    public System getEditorItem() {
        return selectedItem;
    }

    @Override
    public int getAID() {
        int aid = SystemApplications.getApplicationId("Systems");
        return aid;
    }

    @Override
    public String getAppName() {
        return "Systems";
    }

    @Override
    public String getAppNameSingular() {
        return "System";
    }

    @Override
    public FieldsData getFieldsData() {
        return System.FIELDS_DATA;
    }

    @Override
    public String getLinkedColumn() {
        return System.LINKED_COLUMN;
    }

    @Override
    public String getTableName() {
        return System.TABLE_NAME;
    }

    @Override
    public List<String> getDefaultViewColumns() {
        // The list is returned as a new ArrayList copy, since the List.of constant is immutable
        // and callers receive a list they can change.
        return new ArrayList<>(System.TABLE_DEFAULT_VIEW_COLUMNS);
    }

    @Override
    public List<String> getDefaultExportColumns() {
        return new ArrayList<>(System.TABLE_DEFAULT_EXPORT_COLUMNS);
    }

    @Override
    public TableApplicationSkeleton<System> getCliendSideSkeleton() {
        return SystemsClientSide.getInstance();
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        super.init();
        FormUtils.setIcon(btnUpdateSkills, "skills");
        FormUtils.setTooltip(btnUpdateSkills, "Update Skills with Systems");
        this.btnMassUpdate.setVisible(false);
    }

    public static SystemsPresenter getInstance() {
        return instance;
    }

    @Override
    protected List<String> getCustomReports() {
        return List.of("Text file");
    }

    @Override
    protected void exportCustomReport(String name, ExportData exportData) {
        // Only "Text file" is offered by getCustomReports. Any other name throws AssertionError.
        switch (name) {
            case "Text file" ->
                exportText(exportData);
            default ->
                throw new AssertionError();
        }
    }

    private void exportText(ExportData exportData) {
        try {
            List<String> labels = exportData.getLabels();
            List<List<String>> data = exportData.getData();
            StringBuilder sb = new StringBuilder();
            for (List<String> item : data) {
                // Each value is paired with the label at the same position, so a row must not have
                // more values than there are labels. A row ["RADAR1","Primary radar"] writes
                // "Code: RADAR1" and "Description: Primary radar", followed by the separator line.
                for (int i = 0; i < item.size(); i++) {
                    String label = labels.get(i);
                    String value = item.get(i);
                    sb.append(label).append(": ").append(value).append("\n");
                }
                sb.append("==========================================\n\n");
            }
            // The file goes under ./exports/ and is named with the session user's name,
            // "_Systems_" and the current time string. A write failure is only logged, and the
            // file is not opened.
            String filename = "./exports/" + sessionUser.getUsername() + "_Systems_" + Utils.getNowString() + ".txt";
            FileUtils.fileWriter(filename, sb.toString());
            openFile(filename);
        } catch (IOException ex) {
            Logger.logError(ex.getMessage());
        }
    }

    public void btnUpdateSkillsClicked() {
        DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
        dataFetcher.fetchData(() -> SystemsClientSide.getInstance().updateSkills(),
                new DataCallback<>() {
            @Override
            public void onSuccess(Boolean fetchedData) {
                // Both a null and a false result from the server count as failure.
                SystemsPresenter.getInstance().showMessage(fetchedData != null && fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
            }
        });
    }
}
