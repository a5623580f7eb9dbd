/*
 * JavaFX controller for the streams table screen. It plugs the Stream column metadata and the
 * StreamsClientSide proxy into the generic TableApplication. The constructor stores the instance
 * in a static field, which the editor dialog uses to reach the selected item, dropdown lists and
 * refresh. It adds a "Text file" report that writes one block per row and opens the file. It also
 * adds a button that asks the server to update skills and reports the result.
 */
package com.garvitor.apps.streams;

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

public class StreamsPresenter extends TableApplication<Stream> implements Initializable {
    //<editor-fold defaultstate="collapsed" desc="Properties">  

    @FXML
    public Button btnUpdateSkills;
    /**
     * Overwritten by each constructor call, so it refers to the most recently created presenter.
     * It stays null until one exists.
     */
    public static StreamsPresenter instance;
    //</editor-fold>

    public StreamsPresenter() {
        super(Stream.class);
        instance = this;
    }

    @Override
    public Stream createItem(List<String> data) {
        return new Stream(data);
    }

    public Stream getEditorItem() {
        // The editor treats a null result as a request to create a new stream.
        return selectedItem;
    }

    @Override
    public int getAID() {
        return SystemApplications.getApplicationId("Streams");
    }

    @Override
    public String getAppName() {
        return "Streams";
    }

    @Override
    public String getAppNameSingular() {
        return "Stream";
    }

    @Override
    public FieldsData getFieldsData() {
        return Stream.FIELDS_DATA;
    }

    @Override
    public String getLinkedColumn() {
        return Stream.LINKED_COLUMN;
    }

    @Override
    public String getTableName() {
        return Stream.TABLE_NAME;
    }

    @Override
    public List<String> getDefaultViewColumns() {
        // Returns a fresh mutable copy, so callers can add or remove columns without touching the
        // shared defaults.
        return new ArrayList<>(Stream.TABLE_DEFAULT_VIEW_COLUMNS);
    }

    @Override
    public List<String> getDefaultExportColumns() {
        return new ArrayList<>(Stream.TABLE_DEFAULT_EXPORT_COLUMNS);
    }

    @Override
    public TableApplicationSkeleton<Stream> getCliendSideSkeleton() {
        return StreamsClientSide.getInstance();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        super.init();

        FormUtils.setIcon(btnUpdateSkills, "skills");
        FormUtils.setTooltip(btnUpdateSkills, "Update Skills with Systems");
        // Mass update is hidden on this screen once the base initialization has run.
        btnMassUpdate.setVisible(false);
    }

    public static StreamsPresenter getInstance() {
        return instance;
    }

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
            default -> {
                // Reached only for a name that getCustomReports does not offer.
                throw new AssertionError();
            }

        }
    }

    /**
     * Writes each row as "label: value" lines, pairing them by position, and ends each row with a
     * ruler. For example, labels [Code, Description] and row [S1, Sales] give "Code: S1",
     * "Description: Sales", then the ruler. The labels list must be at least as long as every row.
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

            /// write file
            final String filename = "./exports/" + sessionUser.getUsername() + "_Streams_" + Utils.getNowString() + ".txt";
            // The file goes under ./exports, named with the user name and the current time. A
            // write failure is only logged, and the file is not opened.
            FileUtils.fileWriter(filename, sb.toString());
            openFile(filename);

        } catch (IOException ex) {
            Logger.logError(ex.getMessage());
        }
    }

    //<editor-fold defaultstate="collapsed" desc="OnAction Buttons">
    public void btnUpdateSkillsClicked() {

        // The server call runs inside the fetcher, and the outcome appears as a message. A null
        // reply counts as failure, the same as false.
        DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
        dataFetcher.fetchData(() -> {
            return StreamsClientSide.getInstance().updateSkills();
        },
                new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean fetchedData) {

                StreamsPresenter.getInstance().showMessage(fetchedData != null && fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);

            }
        });
    }

//</editor-fold>
}
