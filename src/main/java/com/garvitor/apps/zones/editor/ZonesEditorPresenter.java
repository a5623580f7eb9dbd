/*
 * Backs the JavaFX dialog that creates or edits one Zone. initialize labels each control from
 * Zone.FIELDS_DATA, fills the owner and location dropdowns, takes the unique-value lists from the
 * ZonesPresenter singleton and then calls refresh. refresh loads the item to edit, or a blank Zone
 * when there is none, and copies it into the controls. btnOkClicked validates the form, writes the
 * values into that item and sends an add or update request asynchronously. It then saves the
 * window preferences and hides the dialog. item, isNew and uniqueLists are shared between these
 * steps, so refresh must run before OK is handled.
 */
package com.garvitor.apps.zones.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.zones.Zone;
import com.garvitor.apps.zones.ZonesClientSide;
import com.garvitor.apps.zones.ZonesPresenter;
import com.garvitor.client.ClientManager;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.javafx.FieldDouble;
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

public class ZonesEditorPresenter implements Initializable {

    private ResourceBundle resources;
    
    /**
     * A fresh Validator is built on every OK click, so rules applied on an earlier failed attempt
     * do not carry over.
     */
    private Validator validator;

    /**
     * Set once in initialize and handed to every Validator that btnOkClicked creates.
     */
    Map<String, List<Object>> uniqueLists = null;

    /**
     * The object getEditorItem returned, or a new Zone. btnOkClicked writes the form values into
     * this same object before sending it.
     */
    private Zone item = null;

    /**
     * True only when getEditorItem returned null. It chooses full validation plus addItem, or
     * validation of changed fields plus updateItem.
     */
    private boolean isNew = false;
    
    /**
     * Entity names the session user may edit. updateTextFields also checks it to decide whether
     * the item's owner can be shown.
     */
    ObservableList<String> dropdownEntitiesNames;
    
    @FXML
    Label labelId;

    @FXML
    FieldInteger fieldId;
    
    @FXML
    Label labelOwnerName;

    @FXML
    ListString fieldOwnerName;
    
    @FXML
    Label labelCode;

    @FXML
    FieldString fieldCode;
    
    @FXML
    Label labelDescription;

    @FXML
    FieldString fieldDescription;
    
    @FXML
    Label labelLocation;

    @FXML
    ListString fieldLocation;
    
    @FXML
    Label labelLongitude;

    @FXML
    FieldDouble fieldLongitude;
    
    @FXML
    Label labelLatitude;

    @FXML
    FieldDouble fieldLatitude;
    
    @FXML
    Label labelAltitude;

    @FXML
    FieldDouble fieldAltitude;
    
    @FXML
    Button btnOk;

    @FXML
    Button btnCancel;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        this.resources = resources;
        
        // Header and tooltip are looked up by property name, so these keys must match the ones
        // btnOkClicked uses for validation.
        FormUtils.setLabelText(labelId, Zone.FIELDS_DATA.getHeader("id"));
        FormUtils.setTooltip(fieldId, Zone.FIELDS_DATA.getTooltip("id"));
        
        FormUtils.setLabelText(labelOwnerName, Zone.FIELDS_DATA.getHeader("ownerName"));
        FormUtils.setTooltip(fieldOwnerName, Zone.FIELDS_DATA.getTooltip("ownerName"));
        
        FormUtils.setLabelText(labelCode, Zone.FIELDS_DATA.getHeader("code"));
        FormUtils.setTooltip(fieldCode, Zone.FIELDS_DATA.getTooltip("code"));
        
        FormUtils.setLabelText(labelDescription, Zone.FIELDS_DATA.getHeader("description"));
        FormUtils.setTooltip(fieldDescription, Zone.FIELDS_DATA.getTooltip("description"));
        
        FormUtils.setLabelText(labelLocation, Zone.FIELDS_DATA.getHeader("location"));
        FormUtils.setTooltip(fieldLocation, Zone.FIELDS_DATA.getTooltip("location"));
        
        FormUtils.setLabelText(labelLongitude, Zone.FIELDS_DATA.getHeader("longitude"));
        FormUtils.setTooltip(fieldLongitude, Zone.FIELDS_DATA.getTooltip("longitude"));
        
        FormUtils.setLabelText(labelLatitude, Zone.FIELDS_DATA.getHeader("latitude"));
        FormUtils.setTooltip(fieldLatitude, Zone.FIELDS_DATA.getTooltip("latitude"));
        
        FormUtils.setLabelText(labelAltitude, Zone.FIELDS_DATA.getHeader("altitude"));
        FormUtils.setTooltip(fieldAltitude, Zone.FIELDS_DATA.getTooltip("altitude"));
        
        FormUtils.setButtonText(btnOk, "Ok");

        FormUtils.setButtonText(btnCancel, "Cancel");
        
        // The owner dropdown offers only entities the session user can edit.
        List<String> editableEntitiesNames = ClientManager.getInstance().getSessionUser().getEditableEntitiesNames();        
        dropdownEntitiesNames = FXCollections.observableArrayList(editableEntitiesNames);        
        fieldOwnerName.setItems(dropdownEntitiesNames);
        
        Map<String, List<String>> dropdownLists = ZonesPresenter.getInstance().getDropdownLists();        
        // Location choices come from the presenter's "location" list. Making the field editable
        // also lets the user type a value that is not in that list.
        ObservableList<String> dropdownLocation = FXCollections.observableArrayList(dropdownLists.get("location"));
        fieldLocation.setItems(dropdownLocation);
        fieldLocation.setEditable(true);
        
        uniqueLists = ZonesPresenter.getInstance().getUniqueLists();

        // Runs last so both dropdowns are filled before updateTextFields sets values and checks
        // the owner against dropdownEntitiesNames.
        refresh();
    }

    /**
     * Closes without touching item, saving the window state under the same "Zones.editor" key that
     * the OK path uses.
     */
    public void btnCancelClicked() {
        ApplicationStarter.saveStagePreferences((Stage)btnCancel.getScene().getWindow(), "Zones.editor");

        btnCancel.getScene().getWindow().hide();
    }

    /**
     * Resets isNew on each call so that a reused dialog does not keep the previous item's mode.
     */
    public void refresh() {
        isNew = false;
        
        item = ZonesPresenter.getInstance().getEditorItem();

        if (item == null) {
            item = new Zone();
            isNew = true;
        }

        updateTextFields();
    }

    private void updateTextFields() {
        
        fieldId.setValue(item.getId());
        // The id is always shown read-only. btnOkClicked copies it back unchanged.
        fieldId.setDisable(true);
        
        // An owner outside the user's editable entities, for example on a new Zone, is replaced by
        // the user's main entity, so the dropdown never shows a value it cannot offer.
        if (dropdownEntitiesNames.contains(item.getOwnerName())) {
            fieldOwnerName.setValue(item.getOwnerName());
        } else {
            String mainEntityName = ClientManager.getInstance().getSessionUser().getMainEntityName();
            fieldOwnerName.setValue(mainEntityName);
        }
        
        fieldCode.setValue(item.getCode());        
        fieldDescription.setValue(item.getDescription());        
        fieldLocation.setValue(item.getLocation());        
        fieldLongitude.setValue(item.getLongitude());        
        fieldLatitude.setValue(item.getLatitude());        
        fieldAltitude.setValue(item.getAltitude());        
    }

    /**
     * Collects every control value, validates, and only when valid copies the values into item,
     * sends the request and closes. When validation fails, nothing is saved and the dialog stays
     * open.
     */
    public void btnOkClicked() {     
        
        
        Integer id = fieldId.getValue();
        
        String ownerName = fieldOwnerName.getSelectedValue();
        String code = fieldCode.getControlValue();
        String description = fieldDescription.getControlValue();
        String location = fieldLocation.getControlValue();
        Double longitude = fieldLongitude.getControlValue();
        Double latitude = fieldLatitude.getControlValue();
        Double altitude = fieldAltitude.getControlValue();
        
        validator = new Validator();
        validator.setUniqueLists(uniqueLists);
        
        boolean modified = false;

        FieldsData fieldsData = Zone.FIELDS_DATA;
        
        // A new item has every field except id validated. An existing item has only fields whose
        // value differs from item validated. For example, changing only the description validates
        // just the description and leaves the other stored values unchecked.
        if (isNew) {
            fieldsData.getFieldData("ownerName").applyValidationRules(validator, fieldOwnerName);
            fieldsData.getFieldData("code").applyValidationRules(validator, fieldCode);
            fieldsData.getFieldData("description").applyValidationRules(validator, fieldDescription);
            fieldsData.getFieldData("location").applyValidationRules(validator, fieldLocation);
            fieldsData.getFieldData("longitude").applyValidationRules(validator, fieldLongitude);
            fieldsData.getFieldData("latitude").applyValidationRules(validator, fieldLatitude);
            fieldsData.getFieldData("altitude").applyValidationRules(validator, fieldAltitude);
            
            
        } else {
            
            // Objects.equals treats null against null as unchanged, so clearing an already empty
            // field does not count as a modification.
            if (!Objects.equals(ownerName, item.getOwnerName())) {
                fieldsData.getFieldData("ownerName").applyValidationRules(validator, fieldOwnerName);
                modified |= true;
            }
            
            if (!Objects.equals(code, item.getCode())) {
                fieldsData.getFieldData("code").applyValidationRules(validator, fieldCode);
                modified |= true;
            }
            
            if (!Objects.equals(description, item.getDescription())) {
                fieldsData.getFieldData("description").applyValidationRules(validator, fieldDescription);
                modified |= true;
            }
            
            if (!Objects.equals(location, item.getLocation())) {
                fieldsData.getFieldData("location").applyValidationRules(validator, fieldLocation);
                modified |= true;
            }
            
            if (!Objects.equals(longitude, item.getLongitude())) {
                fieldsData.getFieldData("longitude").applyValidationRules(validator, fieldLongitude);
                modified |= true;
            }
            
            if (!Objects.equals(latitude, item.getLatitude())) {
                fieldsData.getFieldData("latitude").applyValidationRules(validator, fieldLatitude);
                modified |= true;
            }
            
            if (!Objects.equals(altitude, item.getAltitude())) {
                fieldsData.getFieldData("altitude").applyValidationRules(validator, fieldAltitude);
                modified |= true;
            }
            
        }

        boolean isValid = validator.validate(null);

        if (isValid) {
            // Every field is written, changed or not, so item matches the form exactly.
            item.setId(id);
            item.setOwnerName(ownerName);
            item.setCode(code);
            item.setDescription(description);
            item.setLocation(location);
            item.setLongitude(longitude);
            item.setLatitude(latitude);
            item.setAltitude(altitude);

            if (isNew) {
                DataFetcher<Zone> dataFetcher = new DataFetcher<>();                
                // The request runs through DataFetcher and the callback fires later. A null result
                // is reported as FAILURE and nothing is added.
                dataFetcher.fetchData(() -> ZonesClientSide.getInstance().addItem(item), Zone.class, new DataCallback<Zone>() {
                    @Override
                    public void onSuccess(Zone fetchedData) {                        
                        ZonesPresenter.getInstance().showMessage(fetchedData != null ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                         if (fetchedData != null) {
                            // The Zone returned by the request, not the local item, is added to
                            // the presenter's list.
                            ZonesPresenter.getInstance().addNew(fetchedData);
                         }                        
                    }
                });
            } else if (modified) {
                DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
                dataFetcher.fetchData(() -> ZonesClientSide.getInstance().updateItem(item), Boolean.class, new DataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean fetchedData) {
                        ZonesPresenter.getInstance().showMessage(fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                        // The presenter reloads after the update whether it succeeded or failed.
                        ZonesPresenter.getInstance().refresh();
                    }
                });
            }

            // The dialog closes right after the request is dispatched, without waiting for the
            // callback. The result therefore appears through ZonesPresenter's message.
            Stage stage = (Stage)btnCancel.getScene().getWindow();
            ApplicationStarter.saveStagePreferences(stage, "Zones.editor");          

            stage.hide();

            
        }
    }

}
