/*
 * Controller for the dialog that creates or edits one stream. initialize sets labels and tooltips
 * from Stream.FIELDS_DATA and takes the category choices and unique lists from StreamsPresenter.
 * It then calls refresh, which edits the presenter's selected item, or a new Stream when none is
 * selected. On OK, new items have all three fields validated, while existing items have only their
 * changed fields validated. The values are then copied into the item and sent to StreamsClientSide
 * as an add or an update, and the callbacks report the result back to the table presenter.
 * StreamsPresenter.getInstance must return a live presenter before this dialog loads.
 */
package com.garvitor.apps.streams.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.streams.Stream;
import com.garvitor.apps.streams.StreamsClientSide;
import com.garvitor.apps.streams.StreamsPresenter;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.javafx.FieldInteger;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.ListString;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.validator.Validator;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class StreamsEditorPresenter implements Initializable {
    //<editor-fold defaultstate="collapsed" desc="Variables">  

    private ResourceBundle resources;
    private Validator validator;
    /**
     * Loaded once in initialize and handed to each new Validator, so the UNIQUE rule on code
     * checks against this snapshot.
     */
    Map<String, List<Object>> uniqueLists = null;
    private Stream item = null;
    /**
     * Chooses between the add and update paths in btnOkClicked.
     */
    private boolean isNew = false;
    ObservableList<String> dropdownEntitiesNames;
    //</editor-fold>  
    //<editor-fold defaultstate="collapsed" desc="Fields">    
    @FXML
    Label labelId;
    @FXML
    FieldInteger fieldId;
    @FXML
    Label labelCode;
    @FXML
    FieldString fieldCode;
    @FXML
    Label labelDescription;
    @FXML
    FieldString fieldDescription;
    @FXML
    Label labelCategory;
    @FXML
    ListString fieldCategory;

    //</editor-fold>
    @FXML
    Button btnOk;

    @FXML
    Button btnCancel;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        this.resources = resources;
        FormUtils.setLabelText(labelId, Stream.FIELDS_DATA.getHeader("id"));
        FormUtils.setTooltip(fieldId, Stream.FIELDS_DATA.getTooltip("id"));
        FormUtils.setLabelText(labelCode, Stream.FIELDS_DATA.getHeader("code"));
        FormUtils.setTooltip(fieldCode, Stream.FIELDS_DATA.getTooltip("code"));
        FormUtils.setLabelText(labelDescription, Stream.FIELDS_DATA.getHeader("description"));
        FormUtils.setTooltip(fieldDescription, Stream.FIELDS_DATA.getTooltip("description"));
        FormUtils.setLabelText(labelCategory, Stream.FIELDS_DATA.getHeader("category"));
        FormUtils.setTooltip(fieldCategory, Stream.FIELDS_DATA.getTooltip("category"));
        FormUtils.setButtonText(btnOk, "Ok");
        FormUtils.setButtonText(btnCancel, "Cancel");

        //Category
        Map<String, List<String>> dropdownLists = StreamsPresenter.getInstance().getDropdownLists();
        // Only the "category" entry of the presenter's dropdown lists is used by this form.
        ObservableList<String> dropdownCategory = FXCollections.observableArrayList(dropdownLists.get("category"));

        fieldCategory.setItems(dropdownCategory);

        uniqueLists = StreamsPresenter.getInstance().getUniqueLists();

        refresh();
    }

    public void btnCancelClicked() {
        // Stores the window preferences under "Streams.editor", the same key used after a
        // successful OK, before hiding.
        ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "Streams.editor");
        btnCancel.getScene().getWindow().hide();
    }

    public void refresh() {
        // Reset on every call, because the dialog can be refreshed again for a different item.
        isNew = false;

        item = StreamsPresenter.getInstance().getEditorItem();
        if (item == null) {
            item = new Stream();
            isNew = true;

        }

        updateTextFields();
    }

    private void updateTextFields() {

        fieldId.setValue(item.getId());
        // The id is never editable. New items show the 0 set by the Stream constructor.
        fieldId.setDisable(true);
        fieldCode.setValue(item.getCode());
        fieldDescription.setValue(item.getDescription());
        fieldCategory.setValue(item.getCategory());
    }

    public void btnOkClicked() {

        boolean modified = false;

        //<editor-fold defaultstate="collapsed" desc="Values">
        Integer id = fieldId.getValue();
        String code = fieldCode.getControlValue();
        String description = fieldDescription.getControlValue();
        String category = fieldCategory.getControlValue();

        // A new validator on each click stops rules added by an earlier failed attempt from being
        // counted again.
        validator = new Validator();
        validator.setUniqueLists(uniqueLists);

        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="Validation">
        FieldsData fieldsData = Stream.FIELDS_DATA;

        if (isNew == true) {

            fieldsData.getFieldData("code").applyValidationRules(validator, fieldCode);
            fieldsData.getFieldData("description").applyValidationRules(validator, fieldDescription);
            fieldsData.getFieldData("category").applyValidationRules(validator, fieldCategory);
            //</editor-fold>

        } else {
            //<editor-fold defaultstate="collapsed" desc="Validation Fields">

            if (!Objects.equals(code, item.getCode())) {
                // Only a changed value is checked, so an unchanged code is never tested against
                // the unique lists. If no field changed, modified stays false and no update
                // request is sent, though the dialog still closes.
                fieldsData.getFieldData("code").applyValidationRules(validator, fieldCode);
                modified = true;
            }
            if (!Objects.equals(description, item.getDescription())) {
                fieldsData.getFieldData("description").applyValidationRules(validator, fieldDescription);
                modified = true;
            }
            if (!Objects.equals(category, item.getCategory())) {
                fieldsData.getFieldData("category").applyValidationRules(validator, fieldCategory);
                modified = true;
            }//</editor-fold>
        }

        // With no rules applied, as in an unchanged edit, validation passes. On failure this block
        // is skipped and the dialog stays open.
        if (validator.validate(null)) {
            //<editor-fold defaultstate="collapsed" desc="Validation OK">

            item.setId(id);
            // Owner is always set to 2 (COMMON, whose streams are listed), for both new and edited items.
            item.setOwner(2);
            item.setCode(code);
            item.setDescription(description);
            item.setCategory(category);
            // The item is changed in place before the request, so an edited row already holds the
            // new values whatever the server replies.
            if (isNew) {
                //<editor-fold defaultstate="collapsed" desc="GET DATA NEW">  
                DataFetcher<Stream> dataFetcher = new DataFetcher<>();
                dataFetcher.fetchData(() -> {
                    return StreamsClientSide.getInstance().addItem(item);
                }, Stream.class,
                        new DataCallback<Stream>() {
                    @Override
                    public void onSuccess(Stream fetchedData) {
                        StreamsPresenter.getInstance().showMessage(fetchedData != null ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                        if (fetchedData != null) {
                            // Adds the object returned by the server, not the local item.
                            StreamsPresenter.getInstance().addNew(fetchedData);
                        }
                    }
                });
                //</editor-fold>

            } else {
                if (modified) {
                    //<editor-fold defaultstate="collapsed" desc="GET DATA UPDATE">  
                    DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
                    dataFetcher.fetchData(() -> {
                        return StreamsClientSide.getInstance().updateItem(item);
                    }, Boolean.class,
                            new DataCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean fetchedData) {
                            StreamsPresenter.getInstance().showMessage(fetchedData != null && fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                            // Reloads the table whether the update succeeded or not.
                            StreamsPresenter.getInstance().refresh();

                        }
                    });
                    //</editor-fold>

                }
            }

            //Finish
            Stage stage = (Stage) btnCancel.getScene().getWindow();
            // Reached for every valid submission. The window is saved and hidden once the request
            // has been handed to the fetcher.
            ApplicationStarter.saveStagePreferences(stage, "Streams.editor");
            stage.hide();

            //</editor-fold>    
        }

    }

}
