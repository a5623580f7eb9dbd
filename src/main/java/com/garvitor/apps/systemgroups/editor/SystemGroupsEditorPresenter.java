/*
 * Drives the form that creates or edits a Group. On initialize it labels the fields from
 * Group.FIELDS_DATA, reads the unique-value lists from the SystemGroupsPresenter singleton and
 * calls refresh. refresh loads the presenter's editor item, or a blank Group when there is none.
 * On Ok, the fields are validated: every field for a new item, only the changed ones for an
 * existing item. If they pass, the values are copied into the item and sent to the server
 * asynchronously through DataFetcher, and the window closes right after the request is dispatched.
 * Both buttons save stage preferences under the key "SystemGroups.editor" before hiding the
 * window.
 */
package com.garvitor.apps.systemgroups.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.systemgroups.Group;
import com.garvitor.apps.systemgroups.SystemGroupsClientSide;
import com.garvitor.apps.systemgroups.SystemGroupsPresenter;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.javafx.FieldBoolean;
import com.garvitor.common.javafx.FieldInteger;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.validator.Validator;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class SystemGroupsEditorPresenter implements Initializable {

    /* List of Unique fields */
    Map<String, List<Object>> uniqueLists = null;

    private ResourceBundle resources;
    private Validator validator;
    /**
     * item is the Group shown in the form. isNew is true when the presenter had no editor item;
     * btnOkClicked then validates every field and posts an add instead of an update.
     */
    private Group item = null;
    private boolean isNew = false;
    ObservableList<String> dropdownEntitiesNames;

// FXML Form fields and labels
    /* Form fields */
    @FXML
    Label labelId;
    @FXML
    FieldInteger fieldId;
    @FXML
    Label labelName;
    @FXML
    FieldString fieldName;
    @FXML
    Label labelDescription;
    @FXML
    FieldString fieldDescription;
    @FXML
    Label labelActive;
    @FXML
    FieldBoolean fieldActive;
    /* Buttons */
    @FXML
    Button btnOk;
    @FXML
    Button btnCancel;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        resources = rb;
        /* Set Labels */
        FormUtils.setLabelText(this.labelId, Group.FIELDS_DATA.getHeader("id"));
        FormUtils.setTooltip(this.fieldId, Group.FIELDS_DATA.getTooltip("id"));
        FormUtils.setLabelText(this.labelName, Group.FIELDS_DATA.getHeader("name"));
        FormUtils.setTooltip(this.fieldName, Group.FIELDS_DATA.getTooltip("name"));
        FormUtils.setLabelText(this.labelDescription, Group.FIELDS_DATA.getHeader("description"));
        FormUtils.setTooltip(this.fieldDescription, Group.FIELDS_DATA.getTooltip("description"));
        FormUtils.setLabelText(this.labelActive, Group.FIELDS_DATA.getHeader("active"));
        FormUtils.setTooltip(this.fieldActive, Group.FIELDS_DATA.getTooltip("active"));

        /* Set buttons text */
        FormUtils.setButtonText(btnOk, "Ok");
        FormUtils.setButtonText(btnCancel, "Cancel");

        /* Get Unique Values */
        uniqueLists = SystemGroupsPresenter.getInstance().getUniqueLists();

        /* Fill in the form with the required data */
        refresh();
    }

    public void btnCancelClicked() {
        // Preferences are saved before hiding so the window state is stored. btnOkClicked uses the
        // same key, so both exits write to the same entry.
        ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "SystemGroups.editor");
        btnCancel.getScene().getWindow().hide();
    }

    public void refresh() {
        // isNew is reset first, so calling refresh again follows whatever item the presenter holds
        // at that moment.
        isNew = false;
        item = SystemGroupsPresenter.getInstance().getEditorItem();
        // A null editor item means create mode: a blank Group is edited.
        if (item == null) {
            item = new Group();
            isNew = true;
        }
        updateTextFields();
    }

    // Updates fields with data taken for the selected Item.
    private void updateTextFields() {
        fieldId.setValue(item.getId());
        // The id is shown but can't be edited. btnOkClicked reads it back and writes it into item,
        // so it always keeps the loaded value.
        fieldId.setDisable(true);
        fieldName.setValue(item.getName());
        fieldDescription.setValue(item.getDescription());
        fieldActive.setValue(item.getActive());
    }

    public void btnOkClicked() {
        // Retrieve the fields data
        Integer id = fieldId.getValue();
        String name = fieldName.getControlValue();
        String description = fieldDescription.getControlValue();
        Boolean active = fieldActive.getControlValue();

        //Field Validation logic
        validator = new Validator();
        validator.setUniqueLists(uniqueLists);
        FieldsData fieldsData = Group.FIELDS_DATA;

        boolean modified = false;
        if (isNew) {// The item is new so add to the Validator all the fields to validate.
            fieldsData.getFieldData("name").applyValidationRules(validator, fieldName);
            fieldsData.getFieldData("description").applyValidationRules(validator, fieldDescription);
            fieldsData.getFieldData("active").applyValidationRules(validator, fieldActive);

        } else {// compare each field to the item object and call the validator only if the field is modified
            // Objects.equals treats two nulls as equal. For example, if the item's name is
            // "Admins" and the field still holds "Admins", no name rules are applied and modified
            // stays false.
            if (!Objects.equals(name, item.getName())) {
                fieldsData.getFieldData("name").applyValidationRules(validator, this.fieldName);
                modified |= true;
            }
            if (!Objects.equals(description, item.getDescription())) {
                fieldsData.getFieldData("description").applyValidationRules(validator, this.fieldDescription);
                modified |= true;
            }
            if (!Objects.equals(active, item.getActive())) {
                fieldsData.getFieldData("active").applyValidationRules(validator, this.fieldActive);
                modified |= true;
            }
        }
        // Values are written into item only when validation passes. Otherwise the method ends here
        // and the form stays open.
        if (validator.validate(null)) {
            item.setId(id);
            // The owner is set to the fixed value 2 on every save, for new and existing items
            // alike.
            item.setOwner(2);
            item.setName(name);
            item.setDescription(description);
            item.setActive(active);
            // POST CALL
            if (isNew) {
                DataFetcher<Group> dataFetcher = new DataFetcher<>();
                // addItem runs through DataFetcher. SUCCESS is shown only when the server returns
                // a non-null Group. Only then is that returned Group, not the local item, added to
                // the presenter.
                dataFetcher.fetchData(() -> SystemGroupsClientSide.getInstance().addItem(item),
                        Group.class,
                        new DataCallback<>() {
                            @Override
                            public void onSuccess(Group fetchedData) {
                                SystemGroupsPresenter.getInstance().showMessage(fetchedData != null ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                                if (fetchedData != null) {
                                    SystemGroupsPresenter.getInstance().addNew(fetchedData);
                                }
                            }
                        });
            } else if (modified) {
                // Only if the object is different than the object that expected from the server
                // update the server data
                DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
                dataFetcher.fetchData(() -> SystemGroupsClientSide.getInstance().updateItem(item),
                        Boolean.class,
                        new DataCallback<>() {
                            @Override
                            public void onSuccess(Boolean fetchedData) {
                                SystemGroupsPresenter.getInstance().showMessage(fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                                // After an update the whole presenter list is reloaded rather than
                                // one row being patched.
                                SystemGroupsPresenter.getInstance().refresh();
                            }
                        });
            }
            // The window hides right after dispatch, so the callbacks above run after the editor
            // is gone and report through the main presenter.
            Stage stage = (Stage) btnCancel.getScene().getWindow();
            ApplicationStarter.saveStagePreferences(stage, "SystemGroups.editor");
            stage.hide();
        }
    }
}
