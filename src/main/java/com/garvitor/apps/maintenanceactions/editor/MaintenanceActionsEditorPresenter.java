/*
 * Runs the editor form for one maintenance action. initialize sets labels, tooltips and the three
 * dropdown lists from MaintenanceAction.FIELDS_DATA and the shared MaintenanceActionsPresenter,
 * then calls refresh, which loads the presenter's editor item into the fields, or a blank new item
 * when there is none. The state in item and isNew set by refresh is what btnOkClicked later reads,
 * so refresh must run before Ok is handled. On Ok, a fresh Validator checks all fields of a new
 * item, but only the changed fields of an existing one. If validation passes, the values are
 * written into item and an add or update request goes through DataFetcher. The stage preferences
 * are then saved and the window is hidden.
 */
package com.garvitor.apps.maintenanceactions.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.maintenanceactions.MaintenanceAction;
import com.garvitor.apps.maintenanceactions.MaintenanceActionsClientSide;
import com.garvitor.apps.maintenanceactions.MaintenanceActionsPresenter;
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

/**
 * FXML Controller class
 */
public class MaintenanceActionsEditorPresenter implements Initializable {

    private ResourceBundle resources;
    
    private Validator validator;
    
    /**
     * Read once from the presenter in initialize and handed to every Validator built in
     * btnOkClicked.
     */
    Map<String, List<Object>> uniqueLists = null;

    /**
     * Set by refresh, either the presenter's editor item or a new empty MaintenanceAction;
     * btnOkClicked writes the form values into this same object before sending it.
     */
    private MaintenanceAction item = null;
    /**
     * True only when refresh had to create the item; it selects both full validation and the add
     * request instead of the update request.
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
    Label labelDescription;
    @FXML
    FieldString fieldDescription;   
    
    @FXML
    Label labelMaintenance;
    @FXML
    ListString fieldMaintenance;
    
    @FXML
    Label labelSystem;
    @FXML
    ListString fieldSystem;
    
    @FXML
    Label labelType;
    @FXML
    ListString fieldType;    
    
    @FXML
    Button btnOk;
    @FXML
    Button btnCancel;

    /**
     * Each label and tooltip is looked up in FIELDS_DATA by its field key, so the keys here must
     * match the entries defined on MaintenanceAction.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        this.resources = resources;

        FormUtils.setLabelText(labelId, MaintenanceAction.FIELDS_DATA.getHeader("id"));
        FormUtils.setTooltip(fieldId, MaintenanceAction.FIELDS_DATA.getTooltip("id"));
        
        FormUtils.setLabelText(labelCode, MaintenanceAction.FIELDS_DATA.getHeader("code"));
        FormUtils.setTooltip(fieldCode, MaintenanceAction.FIELDS_DATA.getTooltip("code"));
        
        FormUtils.setLabelText(labelDescription, MaintenanceAction.FIELDS_DATA.getHeader("description"));
        FormUtils.setTooltip(fieldDescription, MaintenanceAction.FIELDS_DATA.getTooltip("description"));

        FormUtils.setLabelText(labelMaintenance, MaintenanceAction.FIELDS_DATA.getHeader("maintenance"));
        FormUtils.setTooltip(fieldMaintenance, MaintenanceAction.FIELDS_DATA.getTooltip("maintenance"));
        
        FormUtils.setLabelText(labelSystem, MaintenanceAction.FIELDS_DATA.getHeader("system"));
        FormUtils.setTooltip(fieldSystem, MaintenanceAction.FIELDS_DATA.getTooltip("system"));
        
        FormUtils.setLabelText(labelType, MaintenanceAction.FIELDS_DATA.getHeader("type"));
        FormUtils.setTooltip(fieldType, MaintenanceAction.FIELDS_DATA.getTooltip("type"));
              
        FormUtils.setButtonText(btnOk, "Ok");
        FormUtils.setButtonText(btnCancel, "Cancel");
        
        // The map must hold the "maintenance", "system" and "type" keys; each list is copied into
        // a new observable list, so the presenter's own lists are not bound to the controls.
        Map<String, List<String>> dropdownLists = MaintenanceActionsPresenter.getInstance().getDropdownLists();

        ObservableList<String> dropdownMaintenance = FXCollections.observableArrayList(dropdownLists.get("maintenance"));
        fieldMaintenance.setItems(dropdownMaintenance);

        ObservableList<String> dropdownSystem = FXCollections.observableArrayList(dropdownLists.get("system"));
        fieldSystem.setItems(dropdownSystem);

        ObservableList<String> dropdownType = FXCollections.observableArrayList(dropdownLists.get("type"));
        fieldType.setItems(dropdownType);
  
        // Kept for the lifetime of this controller, so values added after initialize are not in
        // this map unless the presenter's map itself is updated.
        uniqueLists = MaintenanceActionsPresenter.getInstance().getUniqueLists();
        
        // Fills the form for the first showing; later showings call refresh directly.
        refresh();
    }    

    /**
     * Closes without writing anything to item or sending a request, but saves the stage
     * preferences under the same key as the Ok path.
     */
    public void btnCancelClicked() {
        ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "MaintenanceActions.editor");
        btnCancel.getScene().getWindow().hide();
    }

    /**
     * Called from Presenter every time the editor is used
     */
    public void refresh() {
        // Reset first so a reused editor that last held a new item does not keep treating the next
        // selected item as new.
        isNew = false;
        item = MaintenanceActionsPresenter.getInstance().getEditorItem();
        // A null editor item means a new record: a blank MaintenanceAction is created and isNew is
        // set.
        if (item == null) {
            item = new MaintenanceAction();
            isNew = true;
        }
        updateTextFields();
    }

    /**
     * Copies each item value into its control; the id field is shown but disabled, so the id the
     * user sees is the one saved.
     */
    private void updateTextFields() {

        fieldId.setValue(item.getId());
        fieldId.setDisable(true);
        
        fieldCode.setValue(item.getCode());

        fieldDescription.setValue(item.getDescription());
        
        fieldMaintenance.setValue(item.getMaintenance());
        
        fieldSystem.setValue(item.getSystem());

        fieldType.setValue(item.getType());
    }

    public void btnOkClicked() {
        
        Integer id = fieldId.getValue();
        // Every saved item gets this owner name, replacing whatever owner name an existing item
        // had.
        String ownerName = "COMMON";
        String code = fieldCode.getControlValue();
        String description = fieldDescription.getControlValue();
        String maintenance = fieldMaintenance.getControlValue();
        String system = fieldSystem.getControlValue();
        String type = fieldType.getControlValue();
        
        // ___________________________________
        // Validation
        validator = new Validator(); 
        validator.setUniqueLists(uniqueLists);
        FieldsData fieldsData = MaintenanceAction.FIELDS_DATA;
        // Stays false for new items; for updates it turns true as soon as any compared field
        // differs, and it alone decides whether an update request is sent.
        boolean modified = false; //if (isNew) then modifed=false
        // A new item has nothing to compare against, so the rules of all five editable fields are
        // applied.
        if (isNew)
        {
            // apply all rules (included!!)
            fieldsData.getFieldData("code").applyValidationRules(validator, fieldCode);
            fieldsData.getFieldData("description").applyValidationRules(validator, fieldDescription);
            fieldsData.getFieldData("maintenance").applyValidationRules(validator, fieldMaintenance);
            fieldsData.getFieldData("system").applyValidationRules(validator, fieldSystem);
            fieldsData.getFieldData("type").applyValidationRules(validator, fieldType);
         }
        else // UPDATE
        {
            // apply rules if field changed!!
            if (!Objects.equals(code, item.getCode())) {
                // Objects.equals treats two nulls as equal and copes with null on either side; for
                // example stored code "A1" and typed "A1" skip the code rules, so an unchanged
                // value is not re-checked.
                fieldsData.getFieldData("code").applyValidationRules(validator, fieldCode);
                modified |= true;
            }
            if (!Objects.equals(description, item.getDescription())) {
                fieldsData.getFieldData("description").applyValidationRules(validator, fieldDescription);
                modified |= true;
            }
            if (!Objects.equals(maintenance, item.getMaintenance())) {
                fieldsData.getFieldData("maintenance").applyValidationRules(validator, fieldMaintenance);
                modified |= true;
            }
            if (!Objects.equals(system, item.getSystem())) {
                fieldsData.getFieldData("system").applyValidationRules(validator, fieldSystem);
                modified |= true;
            }
            if (!Objects.equals(type, item.getType())) {
                fieldsData.getFieldData("type").applyValidationRules(validator, fieldType);
                modified |= true;
            }
        }
        // ___________________________________

        if (validator.validate(null))
        {

            // Reached only when validation passes; on failure the method ends with the window open
            // and item unchanged. The item is changed here, before any reply, so it keeps the new
            // values even if the server call fails.
            item.setId(id);
            item.setOwnerName(ownerName);
            
            item.setCode(code);
            item.setDescription(description);
            item.setMaintenance(maintenance);
            item.setSystem(system);
            item.setType(type);
            
            if (isNew) {
                // Add new item to the database and refresh the table
                var dataFetcher = new DataFetcher<MaintenanceAction>();
                // The returned item, not the local one, is passed to addNew, and SUCCESS is shown
                // only when the call returns a non-null item.
                dataFetcher.fetchData(() -> MaintenanceActionsClientSide.getInstance().addItem(item), MaintenanceAction.class, new DataCallback<MaintenanceAction>() {
                    @Override
                    public void onSuccess(MaintenanceAction fetchedData) {
                        MaintenanceActionsPresenter.getInstance().showMessage(fetchedData != null ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                        if (fetchedData != null) {
                            MaintenanceActionsPresenter.getInstance().addNew(fetchedData);
                        }
                    }
                });
            } else if (modified) {
                // Update item in the database
                var dataFetcher = new DataFetcher<Boolean>();
                // An update whose form values all equal the stored ones skips this branch, so no
                // request is made, but the window still closes below.
                dataFetcher.fetchData(() -> MaintenanceActionsClientSide.getInstance().updateItem(item), Boolean.class, new DataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean fetchedData) {
                        MaintenanceActionsPresenter.getInstance().showMessage(fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                        // The presenter table is refreshed after every update reply, whether the
                        // result was success or failure.
                        MaintenanceActionsPresenter.getInstance().refresh();
                    }
                });
            }

            // The stage is hidden once the request has been handed to DataFetcher; the outcome
            // reaches the user through showMessage in the callbacks.
            Stage stage = (Stage) btnCancel.getScene().getWindow();
            ApplicationStarter.saveStagePreferences(stage, "MaintenanceActions.editor");
            stage.hide();
        }
    }
}
