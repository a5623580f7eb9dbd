/*
 * Edits one maintenance task in a form: it loads the task into the fields, validates the input on
 * Ok, then adds or updates the task through the client side and closes the window. initialize sets
 * labels, tooltips, dropdown items and unique lists from the shared MaintenanceTasksPresenter,
 * then calls refresh. refresh picks the editor item, or a blank task when there is none, and
 * copies its values into the fields. btnOkClicked depends on the item and isNew left by the last
 * refresh, and no data is written unless validation passes. Both buttons save the window
 * preferences under "MaintenanceTasks.editor" before hiding the window.
 */
package com.garvitor.apps.maintenancetasks.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.maintenancetasks.MaintenanceTask;
import com.garvitor.apps.maintenancetasks.MaintenanceTasksClientSide;
import com.garvitor.apps.maintenancetasks.MaintenanceTasksPresenter;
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

public class MaintenanceTasksEditorPresenter implements Initializable {

    private ResourceBundle resources;
    private Validator validator;
    /**
     * Copied from the table presenter in initialize and handed to each new Validator, so
     * uniqueness rules check against the values already listed there.
     */
    Map<String, List<Object>> uniqueLists = null;
    /**
     * The task being edited. It is replaced on each refresh and written in place by btnOkClicked
     * once validation passes, before any server call.
     */
    private MaintenanceTask item = null;
    /**
     * True only when refresh found no editor item. It decides whether every field is validated and
     * whether addItem or updateItem is called.
     */
    private boolean isNew = false;
    ObservableList<String> dropdownEntitiesNames;
    @FXML
    Label labelId;
    @FXML
    FieldInteger fieldId;
    @FXML
    Label labelCode;
    @FXML
    FieldString fieldCode;
    @FXML
    Label labelSystem;
    @FXML
    ListString fieldSystem;
    @FXML
    Label labelSubsystem;
    @FXML
    FieldString fieldSubsystem;
    @FXML
    Label labelDescription;
    @FXML
    FieldString fieldDescription;
    @FXML
    Label labelInterval;
    @FXML
    ListString fieldInterval;
    @FXML
    Label labelStructure;
    @FXML
    ListString fieldStructure;
    @FXML
    Button btnOk;
    @FXML
    Button btnCancel;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        this.resources = resources;

        // Label texts and tooltips come from the field metadata by name, so each key here must
        // match a field name in MaintenanceTask.FIELDS_DATA.
        FormUtils.setLabelText(labelId, MaintenanceTask.FIELDS_DATA.getHeader("id"));
        FormUtils.setTooltip(fieldId, MaintenanceTask.FIELDS_DATA.getTooltip("id"));
        FormUtils.setLabelText(labelCode, MaintenanceTask.FIELDS_DATA.getHeader("code"));
        FormUtils.setTooltip(fieldCode, MaintenanceTask.FIELDS_DATA.getTooltip("code"));
        FormUtils.setLabelText(labelSystem, MaintenanceTask.FIELDS_DATA.getHeader("system"));
        FormUtils.setTooltip(fieldSystem, MaintenanceTask.FIELDS_DATA.getTooltip("system"));
        FormUtils.setLabelText(labelSubsystem, MaintenanceTask.FIELDS_DATA.getHeader("subsystem"));
        FormUtils.setTooltip(fieldSubsystem, MaintenanceTask.FIELDS_DATA.getTooltip("subsystem"));
        FormUtils.setLabelText(labelDescription, MaintenanceTask.FIELDS_DATA.getHeader("description"));
        FormUtils.setTooltip(fieldDescription, MaintenanceTask.FIELDS_DATA.getTooltip("description"));
        FormUtils.setLabelText(labelInterval, MaintenanceTask.FIELDS_DATA.getHeader("interval"));
        FormUtils.setTooltip(fieldInterval, MaintenanceTask.FIELDS_DATA.getTooltip("interval"));
        FormUtils.setLabelText(labelStructure, MaintenanceTask.FIELDS_DATA.getHeader("structure"));
        FormUtils.setTooltip(fieldStructure, MaintenanceTask.FIELDS_DATA.getTooltip("structure"));

        FormUtils.setButtonText(btnOk, "Ok");
        FormUtils.setButtonText(btnCancel, "Cancel");

        // Each dropdown gets a new observable list built from the list stored under its field name
        // in the table presenter's dropdown map.
        Map<String, List<String>> dropdownLists = MaintenanceTasksPresenter.getInstance().getDropdownLists();
        ObservableList<String> dropdownSystem = FXCollections.observableArrayList(dropdownLists.get("system"));
        fieldSystem.setItems(dropdownSystem);
        ObservableList<String> dropdownInterval = FXCollections.observableArrayList(dropdownLists.get("interval"));
        fieldInterval.setItems(dropdownInterval);
        ObservableList<String> dropdownStructure = FXCollections.observableArrayList(dropdownLists.get("structure"));
        fieldStructure.setItems(dropdownStructure);
        uniqueLists = MaintenanceTasksPresenter.getInstance().getUniqueLists();
        // Runs last, so the loaded item's values go into controls that already have their items
        // and labels.
        this.refresh();
    }

    /**
     * Closes without touching the item and stores the window preferences under
     * "MaintenanceTasks.editor".
     */
    public void btnCancelClicked() {
        // The cast assumes the editor's window is a Stage. Cancel leaves the item and the fields'
        // edits unsaved.
        ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "MaintenanceTasks.editor");
        btnCancel.getScene().getWindow().hide();
    }

    public void refresh() {
        // Reset first so that a new-item state from an earlier refresh does not carry over when an
        // existing item is now being edited.
        isNew = false;
        item = MaintenanceTasksPresenter.getInstance().getEditorItem();
        if (item == null) {//creating a new item
            item = new MaintenanceTask();
            isNew = true;//at this point the item is new.
        }
        updateTextFields();
    }

    private void updateTextFields() {
        fieldId.setValue(item.getId());
        // The id is never edited here. For a new task it shows whatever a fresh MaintenanceTask
        // holds, and that value is written back into the item on Ok.
        fieldId.setDisable(true);
        fieldCode.setValue(item.getCode());
        fieldSystem.setValue(item.getSystem());
        fieldSubsystem.setValue(item.getSubsystem());
        fieldDescription.setValue(item.getDescription());
        fieldInterval.setValue(item.getInterval());
        fieldStructure.setValue(item.getStructure());

    }

    public void btnOkClicked() {
        Integer id = fieldId.getValue();
        // Every saved task gets this owner name, replacing whatever owner name the item had.
        String ownerName = "COMMON";
        String code = fieldCode.getControlValue();
        String system = fieldSystem.getControlValue();
        String subsystem = fieldSubsystem.getControlValue();
        String description = fieldDescription.getControlValue();
        String interval = fieldInterval.getControlValue();
        String structure = fieldStructure.getControlValue();
        // If every value equals the stored one, modified stays false: no update is sent, but the
        // window still closes after validation.
        boolean modified = false;//updates only if there is a difference between the old and the new item.
        // A fresh validator on each click keeps rules from an earlier failed attempt from piling
        // up.
        validator = new Validator();
        validator.setUniqueLists(uniqueLists);
        FieldsData fieldsData = MaintenanceTask.FIELDS_DATA;
        // For a new item all six editable fields are checked. The id has no rules applied.
        if (isNew) {//a new item is being added
            fieldsData.getFieldData("code").applyValidationRules(validator, fieldCode);
            fieldsData.getFieldData("system").applyValidationRules(validator, fieldSystem);
            fieldsData.getFieldData("subsystem").applyValidationRules(validator, fieldSubsystem);
            fieldsData.getFieldData("description").applyValidationRules(validator, fieldDescription);
            fieldsData.getFieldData("interval").applyValidationRules(validator, fieldInterval);
            fieldsData.getFieldData("structure").applyValidationRules(validator, fieldStructure);
        } else {
            // Objects.equals also copes with nulls. For example, with stored code "A1", a field
            // value of "A1" adds no rules and leaves modified false. A value of "A2" applies the
            // code rules, including any uniqueness check, and sets modified to true. The
            // uniqueness check therefore never runs against the item's own unchanged value.
            if (!Objects.equals(code, item.getCode())) {
                fieldsData.getFieldData("code").applyValidationRules(validator, fieldCode);
                modified |= true;
            }
            if (!Objects.equals(system, item.getSystem())) {
                fieldsData.getFieldData("system").applyValidationRules(validator, fieldSystem);
                modified |= true;
            }
            if (!Objects.equals(subsystem, item.getSubsystem())) {
                fieldsData.getFieldData("subsystem").applyValidationRules(validator, fieldSubsystem);
                modified |= true;
            }
            if (!Objects.equals(description, item.getDescription())) {
                fieldsData.getFieldData("description").applyValidationRules(validator, fieldDescription);
                modified |= true;
            }
            if (!Objects.equals(interval, item.getInterval())) {
                fieldsData.getFieldData("interval").applyValidationRules(validator, fieldInterval);
                modified |= true;
            }
            if (!Objects.equals(structure, item.getStructure())) {
                fieldsData.getFieldData("structure").applyValidationRules(validator, fieldStructure);
                modified |= true;
            }
        }
        // On failure nothing is written and the window stays open for correction. Only a passing
        // validation reaches the save and close steps below.
        if (validator.validate(null)) {
            // This changes the object that getEditorItem returned before the server has replied,
            // so it holds the new values even if the request later fails.
            item.setId(id);
            item.setOwnerName(ownerName);
            item.setCode(code);
            item.setSystem(system);
            item.setSubsystem(subsystem);
            item.setDescription(description);
            item.setInterval(interval);
            item.setStructure(structure);
            if (isNew) {//add the new item
                DataFetcher<MaintenanceTask> dataFetcher = new DataFetcher<>();
                // On a non-null result, the task returned by the server, not the local item, is
                // added to the table presenter. A null result only shows the failure message.
                dataFetcher.fetchData(() -> MaintenanceTasksClientSide.getInstance().addItem(item), MaintenanceTask.class, new DataCallback<MaintenanceTask>() {
                    @Override
                    public void onSuccess(MaintenanceTask fetchedData) {
                        MaintenanceTasksPresenter.getInstance().showMessage(fetchedData != null ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                        if (fetchedData != null) {
                            MaintenanceTasksPresenter.getInstance().addNew(fetchedData);
                        }
                    }
                });
            } else if (modified) {//updates selected item in the database.
                DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
                dataFetcher.fetchData(() -> MaintenanceTasksClientSide.getInstance().updateItem(item), Boolean.class, new DataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean fetchedData) {
                        // The table presenter refreshes after any reply, success or failure, so it
                        // shows what the server now holds.
                        MaintenanceTasksPresenter.getInstance().showMessage(fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                        MaintenanceTasksPresenter.getInstance().refresh();
                    }
                });
            }
            // The window hides as soon as the request has been handed to the DataFetcher. The
            // callbacks above report the outcome.
            Stage stage = (Stage) btnCancel.getScene().getWindow();
            ApplicationStarter.saveStagePreferences(stage, "MaintenanceTasks.editor");
            stage.hide();
        }//end validation
    }

}
