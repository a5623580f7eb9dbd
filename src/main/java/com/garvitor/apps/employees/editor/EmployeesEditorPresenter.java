/*
 * Backs the employee editor form. On load it fills labels, tooltips and dropdown lists from
 * Employee.FIELDS_DATA and EmployeesPresenter, then loads the presenter's editor item, or a blank
 * Employee when there is none, into the controls. Pressing Ok reads every control and applies
 * validation rules: to all fields when creating, and only to changed fields when editing. If the
 * validator passes, it copies the values into the item and sends it through EmployeesClientSide.
 * The item and isNew flag set by refresh are the state that btnOkClicked depends on, so refresh
 * must have run before Ok is handled.
 */
package com.garvitor.apps.employees.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.employees.Employee;
import com.garvitor.apps.employees.EmployeesClientSide;
import com.garvitor.apps.employees.EmployeesPresenter;
import com.garvitor.client.ClientManager;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.javafx.FieldBoolean;
import com.garvitor.common.javafx.FieldDate;
import com.garvitor.common.javafx.FieldInteger;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.ListString;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.validator.Validator;

import java.net.URL;
import java.time.LocalDate;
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

public class EmployeesEditorPresenter implements Initializable {
    private ResourceBundle resources;
    private Validator validator;
    /**
     * Per-field lists of existing values from EmployeesPresenter, handed to every new Validator so
     * uniqueness rules can check against them; null until initialize runs.
     */
    Map<String, List<Object>> uniqueLists = null;
    /**
     * Employee shown in the form; set by refresh and written by btnOkClicked only after validation
     * passes.
     */
    private Employee item = null;
    /**
     * True when refresh found no editor item and made a blank Employee. It selects both the
     * create-versus-update request and full-versus-changed-only validation in btnOkClicked.
     */
    private boolean isNew = false;
    ObservableList<String> dropdownEntitiesNames;
    /**
     * Labels and controls are injected from the FXML by field name; each label/control pair
     * matches one Employee property key used in FIELDS_DATA, the getters and the setters.
     */
    @FXML
    Label labelId;
    @FXML
    FieldInteger fieldId;
    @FXML
    Label labelHaspId;
    @FXML
    FieldInteger fieldHaspId;
    @FXML
    Label labelFullname;
    @FXML
    FieldString fieldFullname;
    @FXML
    Label labelShortName;
    @FXML
    FieldString fieldShortName;
    @FXML
    Label labelSignature;
    @FXML
    FieldString fieldSignature;
    @FXML
    Label labelEntity;
    @FXML
    ListString fieldEntity;
    @FXML
    Label labelCurrentEntity;
    @FXML
    ListString fieldCurrentEntity;
    @FXML
    Label labelPositionOfResponsibility;
    @FXML
    ListString fieldPositionOfResponsibility;
    @FXML
    Label labelFieldSpecialty;
    @FXML
    ListString fieldFieldSpecialty;
    @FXML
    Label labelIsSupervisor;
    @FXML
    FieldBoolean fieldIsSupervisor;
    @FXML
    Label labelIsAssessor;
    @FXML
    FieldBoolean fieldIsAssessor;
    @FXML
    Label labelGrade;
    @FXML
    FieldString fieldGrade;
    @FXML
    Label labelEducationalLevel;
    @FXML
    ListString fieldEducationalLevel;
    @FXML
    Label labelAtsepId;
    @FXML
    FieldString fieldAtsepId;
    @FXML
    Label labelIsPermanent;
    @FXML
    FieldBoolean fieldIsPermanent;
    @FXML
    Label labelEmail;
    @FXML
    FieldString fieldEmail;
    @FXML
    Label labelOfficePhone;
    @FXML
    FieldString fieldOfficePhone;
    @FXML
    Label labelMobilePhone;
    @FXML
    FieldString fieldMobilePhone;
    @FXML
    Label labelEmergencyPhone;
    @FXML
    FieldString fieldEmergencyPhone;
    @FXML
    Label labelEmergencyContact;
    @FXML
    FieldString fieldEmergencyContact;
    @FXML
    Label labelDateInHASP;
    @FXML
    FieldDate fieldDateInHASP;
    @FXML
    Label labelStatus;
    @FXML
    ListString fieldStatus;
    @FXML
    Button btnOk;
    @FXML
    Button btnCancel;

    /**
     * Runs once the FXML loader has injected the fields. Each label text and tooltip comes from
     * Employee.FIELDS_DATA under the same property key that btnOkClicked later uses to look up
     * validation rules, so a renamed key must change in both places.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        this.resources = resources;
        // Initialize Labels
        FormUtils.setLabelText(labelId, Employee.FIELDS_DATA.getHeader("id"));
        FormUtils.setTooltip(fieldId, Employee.FIELDS_DATA.getTooltip("id"));
        FormUtils.setLabelText(labelHaspId, Employee.FIELDS_DATA.getHeader("haspId"));
        FormUtils.setTooltip(fieldHaspId, Employee.FIELDS_DATA.getTooltip("haspId"));
        FormUtils.setLabelText(labelFullname, Employee.FIELDS_DATA.getHeader("fullname"));
        FormUtils.setTooltip(fieldFullname, Employee.FIELDS_DATA.getTooltip("fullname"));
        FormUtils.setLabelText(labelShortName, Employee.FIELDS_DATA.getHeader("shortName"));
        FormUtils.setTooltip(fieldShortName, Employee.FIELDS_DATA.getTooltip("shortName"));
        FormUtils.setLabelText(labelSignature, Employee.FIELDS_DATA.getHeader("signature"));
        FormUtils.setTooltip(fieldSignature, Employee.FIELDS_DATA.getTooltip("signature"));
        FormUtils.setLabelText(labelEntity, Employee.FIELDS_DATA.getHeader("entity"));
        FormUtils.setTooltip(fieldEntity, Employee.FIELDS_DATA.getTooltip("entity"));
        FormUtils.setLabelText(labelCurrentEntity, Employee.FIELDS_DATA.getHeader("currentEntity"));
        FormUtils.setTooltip(fieldCurrentEntity, Employee.FIELDS_DATA.getTooltip("currentEntity"));
        FormUtils.setLabelText(labelPositionOfResponsibility, Employee.FIELDS_DATA.getHeader("positionOfResponsibility"));
        FormUtils.setTooltip(fieldPositionOfResponsibility, Employee.FIELDS_DATA.getTooltip("positionOfResponsibility"));
        FormUtils.setLabelText(labelFieldSpecialty, Employee.FIELDS_DATA.getHeader("fieldSpecialty"));
        FormUtils.setTooltip(fieldFieldSpecialty, Employee.FIELDS_DATA.getTooltip("fieldSpecialty"));
        FormUtils.setLabelText(labelIsSupervisor, Employee.FIELDS_DATA.getHeader("isSupervisor"));
        FormUtils.setTooltip(fieldIsSupervisor, Employee.FIELDS_DATA.getTooltip("isSupervisor"));
        FormUtils.setLabelText(labelIsAssessor, Employee.FIELDS_DATA.getHeader("isAssessor"));
        FormUtils.setTooltip(fieldIsAssessor, Employee.FIELDS_DATA.getTooltip("isAssessor"));
        FormUtils.setLabelText(labelGrade, Employee.FIELDS_DATA.getHeader("grade"));
        FormUtils.setTooltip(fieldGrade, Employee.FIELDS_DATA.getTooltip("grade"));
        FormUtils.setLabelText(labelEducationalLevel, Employee.FIELDS_DATA.getHeader("educationalLevel"));
        FormUtils.setTooltip(fieldEducationalLevel, Employee.FIELDS_DATA.getTooltip("educationalLevel"));
        FormUtils.setLabelText(labelAtsepId, Employee.FIELDS_DATA.getHeader("atsepId"));
        FormUtils.setTooltip(fieldAtsepId, Employee.FIELDS_DATA.getTooltip("atsepId"));
        FormUtils.setLabelText(labelIsPermanent, Employee.FIELDS_DATA.getHeader("isPermanent"));
        FormUtils.setTooltip(fieldIsPermanent, Employee.FIELDS_DATA.getTooltip("isPermanent"));
        FormUtils.setLabelText(labelEmail, Employee.FIELDS_DATA.getHeader("email"));
        FormUtils.setTooltip(fieldEmail, Employee.FIELDS_DATA.getTooltip("email"));
        FormUtils.setLabelText(labelOfficePhone, Employee.FIELDS_DATA.getHeader("officePhone"));
        FormUtils.setTooltip(fieldOfficePhone, Employee.FIELDS_DATA.getTooltip("officePhone"));
        FormUtils.setLabelText(labelMobilePhone, Employee.FIELDS_DATA.getHeader("mobilePhone"));
        FormUtils.setTooltip(fieldMobilePhone, Employee.FIELDS_DATA.getTooltip("mobilePhone"));
        FormUtils.setLabelText(labelEmergencyPhone, Employee.FIELDS_DATA.getHeader("emergencyPhone"));
        FormUtils.setTooltip(fieldEmergencyPhone, Employee.FIELDS_DATA.getTooltip("emergencyPhone"));
        FormUtils.setLabelText(labelEmergencyContact, Employee.FIELDS_DATA.getHeader("emergencyContact"));
        FormUtils.setTooltip(fieldEmergencyContact, Employee.FIELDS_DATA.getTooltip("emergencyContact"));
        FormUtils.setLabelText(labelDateInHASP, Employee.FIELDS_DATA.getHeader("dateInHASP"));
        FormUtils.setTooltip(fieldDateInHASP, Employee.FIELDS_DATA.getTooltip("dateInHASP"));
        FormUtils.setLabelText(labelStatus, Employee.FIELDS_DATA.getHeader("status"));
        FormUtils.setTooltip(fieldStatus, Employee.FIELDS_DATA.getTooltip("status"));
        // Initialize Buttons
        FormUtils.setButtonText(btnOk, "Ok");
        FormUtils.setButtonText(btnCancel, "Cancel");

        ClientManager.getInstance().getSessionUser().getEditableEntitiesNames();
        // Dropdown contents are fetched from EmployeesPresenter by field key; each list is wrapped
        // in its own new ObservableList, so one ListString's items are separate from another's.
        Map<String, List<String>> dropdownLists = EmployeesPresenter.getInstance().getDropdownLists();
        ObservableList<String> dropdownEntity = FXCollections.observableArrayList(dropdownLists.get("entity"));
        fieldEntity.setItems(dropdownEntity);
        ObservableList<String> dropdownCurrentEntity = FXCollections.observableArrayList(dropdownLists.get("currentEntity"));
        fieldCurrentEntity.setItems(dropdownCurrentEntity);
        ObservableList<String> dropdownPositionOfResponsibility = FXCollections.observableArrayList(dropdownLists.get("positionOfResponsibility"));
        fieldPositionOfResponsibility.setItems(dropdownPositionOfResponsibility);
        ObservableList<String> dropdownFieldSpecialty = FXCollections.observableArrayList(dropdownLists.get("fieldSpecialty"));
        fieldFieldSpecialty.setItems(dropdownFieldSpecialty);
        ObservableList<String> dropdownEducationalLevel = FXCollections.observableArrayList(dropdownLists.get("educationalLevel"));
        fieldEducationalLevel.setItems(dropdownEducationalLevel);
        ObservableList<String> dropdownStatus = FXCollections.observableArrayList(dropdownLists.get("status"));
        fieldStatus.setItems(dropdownStatus);

        // Get in memory Unique Fields
        uniqueLists = EmployeesPresenter.getInstance().getUniqueLists();
        // Called last, so the item's values are set into list controls that already hold their
        // dropdown items, and uniqueLists is in place before any Ok click can build a Validator.
        refresh();
    }

    /**
     * Saves the stage preferences under the same "Employees.editor" key used by the Ok path, then
     * hides the window; item is not touched, so edits in the controls are simply dropped.
     */
    public void btnCancelClicked() {
        ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "Employees.editor");
        btnCancel.getScene().getWindow().hide();
    }

    /**
     * isNew is reset first so a create session does not carry over when the editor is refreshed
     * for an existing item. A null editor item from EmployeesPresenter means create mode with a
     * blank Employee.
     */
    public void refresh() {
        isNew = false;
        item = EmployeesPresenter.getInstance().getEditorItem();
        if (null == item) {
            item = new Employee();
            isNew = true;
        }
        updateTextFields();
    }

    /**
     * Copies every property of item into its control, overwriting whatever the user typed before;
     * called only from refresh.
     */
    private void updateTextFields() {
        fieldId.setValue(item.getId());
        // Id is never edited in the form; btnOkClicked only reads it back and copies it onto the
        // item.
        fieldId.setDisable(true);
        fieldHaspId.setValue(item.getHaspId());
        fieldFullname.setValue(item.getFullname());
        fieldShortName.setValue(item.getShortName());
        fieldSignature.setValue(item.getSignature());
        fieldEntity.setValue(item.getEntity());
        fieldCurrentEntity.setValue(item.getCurrentEntity());
        fieldPositionOfResponsibility.setValue(item.getPositionOfResponsibility());
        fieldFieldSpecialty.setValue(item.getFieldSpecialty());
        fieldIsSupervisor.setValue(item.getIsSupervisor());
        fieldIsAssessor.setValue(item.getIsAssessor());
        fieldGrade.setValue(item.getGrade());
        fieldEducationalLevel.setValue(item.getEducationalLevel());
        fieldAtsepId.setValue(item.getAtsepId());
        fieldIsPermanent.setValue(item.getIsPermanent());
        fieldEmail.setValue(item.getEmail());
        fieldOfficePhone.setValue(item.getOfficePhone());
        fieldMobilePhone.setValue(item.getMobilePhone());
        fieldEmergencyPhone.setValue(item.getEmergencyPhone());
        fieldEmergencyContact.setValue(item.getEmergencyContact());
        fieldDateInHASP.setValue(item.getDateInHASP());
        fieldStatus.setValue(item.getStatus());
    }

    /**
     * Handles Ok in three steps: read a snapshot of the controls, register rules on a new
     * Validator, and only if validation passes write the snapshot into item and send it.
     */
    public void btnOkClicked() {
        // All values are read before any rule is applied, so the comparisons and setters below
        // work from the same snapshot of the form.
        Integer id = fieldId.getValue();
        Integer haspId = fieldHaspId.getControlValue();
        String fullname = fieldFullname.getControlValue();
        String shortName = fieldShortName.getControlValue();
        String signature = fieldSignature.getControlValue();
        String entity = fieldEntity.getControlValue();
        String currentEntity = fieldCurrentEntity.getControlValue();
        String positionOfResponsibility = fieldPositionOfResponsibility.getControlValue();
        String fieldSpecialty = fieldFieldSpecialty.getControlValue();
        Boolean isSupervisor = fieldIsSupervisor.getControlValue();
        Boolean isAssessor = fieldIsAssessor.getControlValue();
        String grade = fieldGrade.getControlValue();
        String educationalLevel = fieldEducationalLevel.getControlValue();
        String atsepId = fieldAtsepId.getControlValue();
        Boolean isPermanent = fieldIsPermanent.getControlValue();
        String email = fieldEmail.getControlValue();
        String officePhone = fieldOfficePhone.getControlValue();
        String mobilePhone = fieldMobilePhone.getControlValue();
        String emergencyPhone = fieldEmergencyPhone.getControlValue();
        String emergencyContact = fieldEmergencyContact.getControlValue();
        LocalDate dateInHASP = fieldDateInHASP.getControlValue();
        String status = fieldStatus.getControlValue();
        // A fresh Validator per click, so rules registered on a failed attempt do not pile up on
        // the next one; the unique lists from initialize are attached each time.
        validator = new Validator();
        validator.setUniqueLists(uniqueLists);
        FieldsData fieldsData = Employee.FIELDS_DATA;
        boolean modified = false;
        // In create mode every field except id gets its rules, because there is no stored value to
        // compare against.
        if (isNew) {
            fieldsData.getFieldData("haspId").applyValidationRules(validator, fieldHaspId);
            fieldsData.getFieldData("fullname").applyValidationRules(validator, fieldFullname);
            fieldsData.getFieldData("shortName").applyValidationRules(validator, fieldShortName);
            fieldsData.getFieldData("signature").applyValidationRules(validator, fieldSignature);
            fieldsData.getFieldData("entity").applyValidationRules(validator, fieldEntity);
            fieldsData.getFieldData("currentEntity").applyValidationRules(validator, fieldCurrentEntity);
            fieldsData.getFieldData("positionOfResponsibility").applyValidationRules(validator, fieldPositionOfResponsibility);
            fieldsData.getFieldData("fieldSpecialty").applyValidationRules(validator, fieldFieldSpecialty);
            fieldsData.getFieldData("isSupervisor").applyValidationRules(validator, fieldIsSupervisor);
            fieldsData.getFieldData("isAssessor").applyValidationRules(validator, fieldIsAssessor);
            fieldsData.getFieldData("grade").applyValidationRules(validator, fieldGrade);
            fieldsData.getFieldData("educationalLevel").applyValidationRules(validator, fieldEducationalLevel);
            fieldsData.getFieldData("atsepId").applyValidationRules(validator, fieldAtsepId);
            fieldsData.getFieldData("isPermanent").applyValidationRules(validator, fieldIsPermanent);
            fieldsData.getFieldData("email").applyValidationRules(validator, fieldEmail);
            fieldsData.getFieldData("officePhone").applyValidationRules(validator, fieldOfficePhone);
            fieldsData.getFieldData("mobilePhone").applyValidationRules(validator, fieldMobilePhone);
            fieldsData.getFieldData("emergencyPhone").applyValidationRules(validator, fieldEmergencyPhone);
            fieldsData.getFieldData("emergencyContact").applyValidationRules(validator, fieldEmergencyContact);
            fieldsData.getFieldData("dateInHASP").applyValidationRules(validator, fieldDateInHASP);
            fieldsData.getFieldData("status").applyValidationRules(validator, fieldStatus);
        } else {
            if (!Objects.equals(haspId, item.getHaspId())) {
                fieldsData.getFieldData("haspId").applyValidationRules(validator, fieldHaspId);
                // Once any field differs modified stays true; it only records that at least one
                // field changed and decides whether an update request is sent.
                modified |= true;
            }
            if (!Objects.equals(fullname, item.getFullname())) {
                fieldsData.getFieldData("fullname").applyValidationRules(validator, fieldFullname);
                modified |= true;
            }
            if (!Objects.equals(shortName, item.getShortName())) {
                fieldsData.getFieldData("shortName").applyValidationRules(validator, fieldShortName);
                modified |= true;
            }
            if (!Objects.equals(signature, item.getSignature())) {
                fieldsData.getFieldData("signature").applyValidationRules(validator, fieldSignature);
                modified |= true;
            }
            if (!Objects.equals(entity, item.getEntity())) {
                fieldsData.getFieldData("entity").applyValidationRules(validator, fieldEntity);
                modified |= true;
            }
            if (!Objects.equals(currentEntity, item.getCurrentEntity())) {
                fieldsData.getFieldData("currentEntity").applyValidationRules(validator, fieldCurrentEntity);
                modified |= true;
            }
            if (!Objects.equals(positionOfResponsibility, item.getPositionOfResponsibility())) {
                fieldsData.getFieldData("positionOfResponsibility").applyValidationRules(validator, fieldPositionOfResponsibility);
                modified |= true;
            }
            if (!Objects.equals(fieldSpecialty, item.getFieldSpecialty())) {
                fieldsData.getFieldData("fieldSpecialty").applyValidationRules(validator, fieldFieldSpecialty);
                modified |= true;
            }
            if (!Objects.equals(isSupervisor, item.getIsSupervisor())) {
                fieldsData.getFieldData("isSupervisor").applyValidationRules(validator, fieldIsSupervisor);
                modified |= true;
            }
            if (!Objects.equals(isAssessor, item.getIsAssessor())) {
                fieldsData.getFieldData("isAssessor").applyValidationRules(validator, fieldIsAssessor);
                modified |= true;
            }
            if (!Objects.equals(grade, item.getGrade())) {
                fieldsData.getFieldData("grade").applyValidationRules(validator, fieldGrade);
                modified |= true;
            }
            if (!Objects.equals(educationalLevel, item.getEducationalLevel())) {
                fieldsData.getFieldData("educationalLevel").applyValidationRules(validator, fieldEducationalLevel);
                modified |= true;
            }
            if (!Objects.equals(atsepId, item.getAtsepId())) {
                fieldsData.getFieldData("atsepId").applyValidationRules(validator, fieldAtsepId);
                modified |= true;
            }
            if (!Objects.equals(isPermanent, item.getIsPermanent())) {
                fieldsData.getFieldData("isPermanent").applyValidationRules(validator, fieldIsPermanent);
                modified |= true;
            }
            if (!Objects.equals(email, item.getEmail())) {
                fieldsData.getFieldData("email").applyValidationRules(validator, fieldEmail);
                modified |= true;
            }
            if (!Objects.equals(officePhone, item.getOfficePhone())) {
                fieldsData.getFieldData("officePhone").applyValidationRules(validator, fieldOfficePhone);
                modified |= true;
            }
            if (!Objects.equals(mobilePhone, item.getMobilePhone())) {
                fieldsData.getFieldData("mobilePhone").applyValidationRules(validator, fieldMobilePhone);
                modified |= true;
            }
            if (!Objects.equals(emergencyPhone, item.getEmergencyPhone())) {
                fieldsData.getFieldData("emergencyPhone").applyValidationRules(validator, fieldEmergencyPhone);
                modified |= true;
            }
            if (!Objects.equals(emergencyContact, item.getEmergencyContact())) {
                fieldsData.getFieldData("emergencyContact").applyValidationRules(validator, fieldEmergencyContact);
                modified |= true;
            }
            // LocalDate values compare by date, so re-picking the same day counts as unchanged.
            if (!Objects.equals(dateInHASP, item.getDateInHASP())) {
                fieldsData.getFieldData("dateInHASP").applyValidationRules(validator, fieldDateInHASP);
                modified |= true;
            }
            if (!Objects.equals(status, item.getStatus())) {
                fieldsData.getFieldData("status").applyValidationRules(validator, fieldStatus);
                modified |= true;
            }
        }

        // Everything below depends on this result; on failure nothing is written to item and the
        // window stays open for correction.
        if (validator.validate(null)) {
            // Set values of Editable Object here
            item.setId(id);
            // owner is set to the fixed value 2 on every save, for new and edited items alike.
            item.setOwner(2);
            // Every field is written to item whether it changed or not, so the item sent matches
            // the whole form.
            item.setHaspId(haspId);
            item.setFullname(fullname);
            item.setShortName(shortName);
            item.setSignature(signature);
            item.setEntity(entity);
            item.setCurrentEntity(currentEntity);
            item.setPositionOfResponsibility(positionOfResponsibility);
            item.setFieldSpecialty(fieldSpecialty);
            item.setIsSupervisor(isSupervisor);
            item.setIsAssessor(isAssessor);
            item.setGrade(grade);
            item.setEducationalLevel(educationalLevel);
            item.setAtsepId(atsepId);
            item.setIsPermanent(isPermanent);
            item.setEmail(email);
            item.setOfficePhone(officePhone);
            item.setMobilePhone(mobilePhone);
            item.setEmergencyPhone(emergencyPhone);
            item.setEmergencyContact(emergencyContact);
            item.setDateInHASP(dateInHASP);
            item.setStatus(status);

            // New items go through addItem. The callback treats a null result as failure and adds
            // nothing; a non-null result is the returned Employee, which is passed to
            // EmployeesPresenter.addNew, not the local item.
            if (isNew) {
                DataFetcher<Employee> dataFetcher = new DataFetcher<>();
                // fetchData takes the request as a supplier, the expected result class, and a
                // callback whose onSuccess receives the result.
                dataFetcher.fetchData(
                        () -> EmployeesClientSide.getInstance().addItem(item),
                        Employee.class,
                        new DataCallback<>() {
                            @Override
                            public void onSuccess(Employee fetchedData) {
                                EmployeesPresenter.getInstance().showMessage(fetchedData != null ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                                if (fetchedData != null) {
                                    EmployeesPresenter.getInstance().addNew(fetchedData);
                                }
                            }
                        }
                );
            } else {
                // When editing and no field differs, no update request is made, yet the window is
                // still closed below.
                if (modified) {
                    DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
                    dataFetcher.fetchData(
                            () -> EmployeesClientSide.getInstance().updateItem(item),
                            Boolean.class,
                            new DataCallback<>() {
                                @Override
                                public void onSuccess(Boolean fetchedData) {
                                    // The Boolean result chooses the message, and
                                    // EmployeesPresenter.refresh runs on both success and failure.
                                    EmployeesPresenter.getInstance().showMessage(fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                                    EmployeesPresenter.getInstance().refresh();
                                }
                            }
                    );
                }
            }
            // Reached after validation passes for create, update and unchanged edits alike;
            // preferences are saved under the same key as in btnCancelClicked before hiding.
            Stage stage = (Stage) btnCancel.getScene().getWindow();
            ApplicationStarter.saveStagePreferences(stage,"Employees.editor");
            stage.hide();
        }
    }
}
