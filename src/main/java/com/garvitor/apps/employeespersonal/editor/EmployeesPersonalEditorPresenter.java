/*
 * Form controller that adds or edits one employee personal record. initialize fills labels and
 * tooltips from FIELDS_DATA and loads the sex dropdown. It takes the unique lists from the table
 * presenter when one exists, then calls refresh to choose the item. refresh uses the table's
 * selection first; otherwise it creates a blank item when ApplicationStarter.getEditorID() is 0,
 * or fetches the record with that id asynchronously. updateTextFields copies the item into the
 * controls. btnOkClicked validates a new item in full and an existing item only in changed fields,
 * writes the values into item, sends an add or update through EmployeesPersonalClientSide, and
 * hides the window.
 */
package com.garvitor.apps.employeespersonal.editor;

import com.garvitor.HASPLists;
import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.employeespersonal.EmployeePersonal;
import com.garvitor.apps.employeespersonal.EmployeesPersonalClientSide;
import com.garvitor.apps.employeespersonal.EmployeesPersonalPresenter;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.dialogs.InformationDialog;
import com.garvitor.common.javafx.FieldDate;
import com.garvitor.common.javafx.FieldInteger;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.ListString;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.networking.DTOStringList;
import com.garvitor.common.validator.Validator;
import com.garvitor.start.mainform.MainFormPresenter;

import java.net.URL;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import static com.garvitor.apps.employeespersonal.EmployeePersonal.FIELDS_DATA;

public class EmployeesPersonalEditorPresenter implements Initializable {

    /**
     * Replaced by a new Validator on each OK click, so rules added during an earlier click are not
     * reused.
     */
    private Validator validator;
    
    /**
     * Handed as is to each new validator. It stays null when the editor opens without a table
     * presenter.
     */
    Map<String, List<Object>> uniqueLists = null;

    /**
     * Record on the form. Its values are the baseline for change detection on OK, and a successful
     * validation overwrites them.
     */
    private EmployeePersonal item = null;
    /**
     * True only for the blank item that refresh creates. It decides which fields are editable,
     * whether validation covers every field or only changed ones, and whether OK sends an add or
     * an update.
     */
    private boolean isNew = false;

    @FXML
    Label labelId;
    @FXML
    FieldInteger fieldId;
    @FXML
    Label labelHaspId;
    @FXML
    FieldInteger fieldHaspId;
    @FXML
    Label labelFirstName;
    @FXML
    FieldString fieldFirstName;
    @FXML
    Label labelSecondName;
    @FXML
    FieldString fieldSecondName;
    @FXML
    Label labelSurname;
    @FXML
    FieldString fieldSurname;
    @FXML
    Label labelFatherName;
    @FXML
    FieldString fieldFatherName;
    @FXML
    Label labelDateOfBirth;
    @FXML
    FieldDate fieldDateOfBirth;
    @FXML
    Label labelEmail;
    @FXML
    FieldString fieldEmail;
    @FXML
    Label labelHomePhone;
    @FXML
    FieldString fieldHomePhone;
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
    Label labelSex;
    @FXML
    ListString fieldSex;
    @FXML
    Label labelTaxnumber;
    @FXML
    FieldString fieldTaxnumber;
    @FXML
    Label labelIdentity;
    @FXML
    FieldString fieldIdentity;
    @FXML
    Label labelIban;
    @FXML
    FieldString fieldIban;

    @FXML
    Button btnOk;
    @FXML
    Button btnCancel;

    /**
     * Each FIELDS_DATA key used here ("id", "haspId", ...) must match a key in
     * EmployeePersonal.FIELDS_DATA, and the same keys reappear in btnOkClicked for validation.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        FormUtils.setLabelText(labelId, FIELDS_DATA.getHeader("id"));
        FormUtils.setTooltip(fieldId, FIELDS_DATA.getTooltip("id"));

        FormUtils.setLabelText(labelHaspId, FIELDS_DATA.getHeader("haspId"));
        FormUtils.setTooltip(fieldHaspId, FIELDS_DATA.getTooltip("haspId"));

        FormUtils.setLabelText(labelFirstName, FIELDS_DATA.getHeader("firstName"));
        FormUtils.setTooltip(fieldFirstName, FIELDS_DATA.getTooltip("firstName"));

        FormUtils.setLabelText(labelSecondName, FIELDS_DATA.getHeader("secondName"));
        FormUtils.setTooltip(fieldSecondName, FIELDS_DATA.getTooltip("secondName"));

        FormUtils.setLabelText(labelSurname, FIELDS_DATA.getHeader("surname"));
        FormUtils.setTooltip(fieldSurname, FIELDS_DATA.getTooltip("surname"));

        FormUtils.setLabelText(labelFatherName, FIELDS_DATA.getHeader("fatherName"));
        FormUtils.setTooltip(fieldFatherName, FIELDS_DATA.getTooltip("fatherName"));

        FormUtils.setLabelText(labelDateOfBirth, FIELDS_DATA.getHeader("dateOfBirth"));
        FormUtils.setTooltip(fieldDateOfBirth, FIELDS_DATA.getTooltip("dateOfBirth"));

        FormUtils.setLabelText(labelEmail, FIELDS_DATA.getHeader("email"));
        FormUtils.setTooltip(fieldEmail, FIELDS_DATA.getTooltip("email"));

        FormUtils.setLabelText(labelHomePhone, FIELDS_DATA.getHeader("homePhone"));
        FormUtils.setTooltip(fieldHomePhone, FIELDS_DATA.getTooltip("homePhone"));

        FormUtils.setLabelText(labelMobilePhone, FIELDS_DATA.getHeader("mobilePhone"));
        FormUtils.setTooltip(fieldMobilePhone, FIELDS_DATA.getTooltip("mobilePhone"));

        FormUtils.setLabelText(labelEmergencyPhone, FIELDS_DATA.getHeader("emergencyPhone"));
        FormUtils.setTooltip(fieldEmergencyPhone, FIELDS_DATA.getTooltip("emergencyPhone"));

        FormUtils.setLabelText(labelEmergencyContact, FIELDS_DATA.getHeader("emergencyContact"));
        FormUtils.setTooltip(fieldEmergencyContact, FIELDS_DATA.getTooltip("emergencyContact"));

        FormUtils.setLabelText(labelSex, FIELDS_DATA.getHeader("sex"));
        FormUtils.setTooltip(fieldSex, FIELDS_DATA.getTooltip("sex"));

        FormUtils.setLabelText(labelTaxnumber, FIELDS_DATA.getHeader("taxnumber"));
        FormUtils.setTooltip(fieldTaxnumber, FIELDS_DATA.getTooltip("taxnumber"));

        FormUtils.setLabelText(labelIdentity, FIELDS_DATA.getHeader("identity"));
        FormUtils.setTooltip(fieldIdentity, FIELDS_DATA.getTooltip("identity"));

        FormUtils.setLabelText(labelIban, FIELDS_DATA.getHeader("iban"));
        FormUtils.setTooltip(fieldIban, FIELDS_DATA.getTooltip("iban"));

        FormUtils.setButtonText(btnOk, "Ok");
        FormUtils.setButtonText(btnCancel, "Cancel");

        // Prepare dropdown lists.
        ObservableList<String> dropdownSex = FXCollections.observableArrayList(HASPLists.getList("Gender"));
        // The sex choices come from the shared "Gender" list, and updateTextFields later selects
        // the item's value in this list.
        fieldSex.setItems(dropdownSex);

        // Get in memory Unique Fields, when the table opened the editor.
        if (EmployeesPersonalPresenter.getInstance() != null) {
            uniqueLists = EmployeesPersonalPresenter.getInstance().getUniqueLists();
        }
        // refresh runs last because it may call updateTextFields, which needs the controls
        // prepared above.
        refresh();
    } // initialize

    public void btnCancelClicked() {
        // Saves the window's stage preferences under "EmployeesPersonal.editor", the same key the
        // OK path uses, before hiding the window.
        ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "EmployeesPersonal.editor");
        btnCancel.getScene().getWindow().hide();
    }

    public void refresh() {
        // Reset on every call, so a repeated refresh does not keep add mode left over from an
        // earlier blank item.
        isNew = false;
        
        // The table's selection wins over the editor id. Without a table presenter, item starts
        // null and the editor id decides.
        item = EmployeesPersonalPresenter.getInstance() != null ? EmployeesPersonalPresenter.getInstance().getEditorItem() : null;
        if (item == null) {
            // An editor ID of 0 means add; any other value is taken as the id of the record to
            // load.
            int editorID = ApplicationStarter.getEditorID();
            if (editorID == 0) {
                // add case
                item = new EmployeePersonal();
                isNew = true;
                updateTextFields();
            } else {
                // edit case
                DataFetcher<DTOStringList> dataFetcher = new DataFetcher<>();
                // The fetch is asynchronous, so refresh returns at once. The controls are filled
                // only when onSuccess receives non-null data; a null result leaves item null and
                // the form unfilled.
                dataFetcher.fetchData(
                    () -> EmployeesPersonalClientSide.getInstance().getEmployeePresonalData(editorID),
                    DTOStringList.class,
                    new DataCallback<>() {
                        @Override
                        public void onSuccess(DTOStringList fetchedData) {
                            if (fetchedData != null) {
                                item = new EmployeePersonal(fetchedData.getList());
                                updateTextFields();
                            } // if
                        } // onSuccess
                    }
                ); // fetchData
            } // if
        } // if        
    } // refresh

    /**
     * Id is shown but disabled. HASP id and surname are disabled too, except for a new item. All
     * other fields stay editable.
     */
    private void updateTextFields() {
        // Id is never editable. btnOkClicked reads it back with getValue, unlike the other
        // controls, which are read with getControlValue.
        fieldId.setValue(item.getId());
        fieldId.setDisable(true);

        fieldHaspId.setValue(item.getHaspId());
        // Locking HASP id and surname when editing means they normally still equal the item's
        // values on OK, so their validation rules are skipped there.
        fieldHaspId.setDisable(!isNew);

        fieldSurname.setValue(item.getSurname());
        fieldSurname.setDisable(!isNew);
        
        fieldFirstName.setValue(item.getFirstName());
        fieldSecondName.setValue(item.getSecondName());
        fieldFatherName.setValue(item.getFatherName());
        fieldDateOfBirth.setValue(item.getDateOfBirth());
        fieldEmail.setValue(item.getEmail());
        fieldHomePhone.setValue(item.getHomePhone());
        fieldMobilePhone.setValue(item.getMobilePhone());
        fieldEmergencyPhone.setValue(item.getEmergencyPhone());
        fieldEmergencyContact.setValue(item.getEmergencyContact());
        fieldSex.setValue(item.getSex());
        fieldTaxnumber.setValue(item.getTaxnumber());
        fieldIdentity.setValue(item.getIdentity());
        fieldIban.setValue(item.getIban());
    } // updateTextFields

    /**
     * Reads every control, validates, copies the values into item and starts the server request.
     * The window stays open when validation fails so the user can correct the input.
     */
    public void btnOkClicked() {
        Integer id = fieldId.getValue();
        Integer haspId = fieldHaspId.getControlValue();
        String firstName = fieldFirstName.getControlValue();
        String secondName = fieldSecondName.getControlValue();
        String surname = fieldSurname.getControlValue();
        String fatherName = fieldFatherName.getControlValue();
        LocalDate dateOfBirth = fieldDateOfBirth.getControlValue();
        String email = fieldEmail.getControlValue();
        String homePhone = fieldHomePhone.getControlValue();
        String mobilePhone = fieldMobilePhone.getControlValue();
        String emergencyPhone = fieldEmergencyPhone.getControlValue();
        String emergencyContact = fieldEmergencyContact.getControlValue();
        String sex = fieldSex.getControlValue();
        String taxnumber = fieldTaxnumber.getControlValue();
        String identity = fieldIdentity.getControlValue();
        String iban = fieldIban.getControlValue();

        /*
        VALIDATION
         */
        validator = new Validator();
        // Unique lists are given to the validator before any rule is added. They are null when the
        // editor was opened without the table presenter.
        validator.setUniqueLists(uniqueLists);
        FieldsData fd = FIELDS_DATA;
        boolean modified = false;
        // A new item has every field except id checked. Id gets no rules in either branch.
        if (isNew) {
            fd.getFieldData("haspId").applyValidationRules(validator, fieldHaspId);
            fd.getFieldData("firstName").applyValidationRules(validator, fieldFirstName);
            fd.getFieldData("secondName").applyValidationRules(validator, fieldSecondName);
            fd.getFieldData("surname").applyValidationRules(validator, fieldSurname);
            fd.getFieldData("fatherName").applyValidationRules(validator, fieldFatherName);
            fd.getFieldData("dateOfBirth").applyValidationRules(validator, fieldDateOfBirth);
            fd.getFieldData("email").applyValidationRules(validator, fieldEmail);
            fd.getFieldData("homePhone").applyValidationRules(validator, fieldHomePhone);
            fd.getFieldData("mobilePhone").applyValidationRules(validator, fieldMobilePhone);
            fd.getFieldData("emergencyPhone").applyValidationRules(validator, fieldEmergencyPhone);
            fd.getFieldData("emergencyContact").applyValidationRules(validator, fieldEmergencyContact);
            fd.getFieldData("sex").applyValidationRules(validator, fieldSex);
            fd.getFieldData("taxnumber").applyValidationRules(validator, fieldTaxnumber);
            fd.getFieldData("identity").applyValidationRules(validator, fieldIdentity);
            fd.getFieldData("iban").applyValidationRules(validator, fieldIban);
        } else {
            // We need to check which field has been modified
            if (!Objects.equals(haspId, item.getHaspId())) {
                fd.getFieldData("haspId").applyValidationRules(validator, fieldHaspId);
                // "|= true" acts as plain assignment. It records only that at least one field
                // differs, which decides whether an update request is sent.
                modified |= true;
            } // if
            if (!Objects.equals(firstName, item.getFirstName())) {
                fd.getFieldData("firstName").applyValidationRules(validator, fieldFirstName);
                modified |= true;
            } // if
            if (!Objects.equals(secondName, item.getSecondName())) {
                fd.getFieldData("secondName").applyValidationRules(validator, fieldSecondName);
                modified |= true;
            } // if
            if (!Objects.equals(surname, item.getSurname())) {
                fd.getFieldData("surname").applyValidationRules(validator, fieldSurname);
                modified |= true;
            } // if
            if (!Objects.equals(fatherName, item.getFatherName())) {
                fd.getFieldData("fatherName").applyValidationRules(validator, fieldFatherName);
                modified |= true;
            } // if
            if (!Objects.equals(dateOfBirth, item.getDateOfBirth())) {
                fd.getFieldData("dateOfBirth").applyValidationRules(validator, fieldDateOfBirth);
                modified |= true;
            } // if
            if (!Objects.equals(email, item.getEmail())) {
                fd.getFieldData("email").applyValidationRules(validator, fieldEmail);
                modified |= true;
            } // if
            if (!Objects.equals(homePhone, item.getHomePhone())) {
                fd.getFieldData("homePhone").applyValidationRules(validator, fieldHomePhone);
                modified |= true;
            } // if
            if (!Objects.equals(mobilePhone, item.getMobilePhone())) {
                fd.getFieldData("mobilePhone").applyValidationRules(validator, fieldMobilePhone);
                modified |= true;
            } // if
            if (!Objects.equals(emergencyPhone, item.getEmergencyPhone())) {
                fd.getFieldData("emergencyPhone").applyValidationRules(validator, fieldEmergencyPhone);
                modified |= true;
            } // if
            if (!Objects.equals(emergencyContact, item.getEmergencyContact())) {
                fd.getFieldData("emergencyContact").applyValidationRules(validator, fieldEmergencyContact);
                modified |= true;
            } // if
            if (!Objects.equals(sex, item.getSex())) {
                fd.getFieldData("sex").applyValidationRules(validator, fieldSex);
                modified |= true;
            } // if
            if (!Objects.equals(taxnumber, item.getTaxnumber())) {
                fd.getFieldData("taxnumber").applyValidationRules(validator, fieldTaxnumber);
                modified |= true;
            } // if
            if (!Objects.equals(identity, item.getIdentity())) {
                fd.getFieldData("identity").applyValidationRules(validator, fieldIdentity);
                modified |= true;
            } // if
            if (!Objects.equals(iban, item.getIban())) {
                fd.getFieldData("iban").applyValidationRules(validator, fieldIban);
                modified |= true;
            } // if
        } // if
        // Values are copied into item only after validation passes. After a failure item keeps its
        // old values, so the next click still compares against the original record.
        if (validator.validate(null)) {
            item.setId(id);
            // Owner is set to the fixed value 2 on every save, for both new and edited items.
            item.setOwner(2);
            item.setHaspId(haspId);
            item.setFirstName(firstName);
            item.setSecondName(secondName);
            item.setSurname(surname);
            item.setFatherName(fatherName);
            item.setDateOfBirth(dateOfBirth);
            item.setEmail(email);
            item.setHomePhone(homePhone);
            item.setMobilePhone(mobilePhone);
            item.setEmergencyPhone(emergencyPhone);
            item.setEmergencyContact(emergencyContact);
            item.setSex(sex);
            item.setTaxnumber(taxnumber);
            item.setIdentity(identity);
            item.setIban(iban);

            if (isNew) {
                DataFetcher<EmployeePersonal> dataFetcher = new DataFetcher<>();
                // The add request runs asynchronously. addNew receives the record the server
                // returns rather than item, so the table holds what came back.
                dataFetcher.fetchData(
                    () -> EmployeesPersonalClientSide.getInstance().addItem(item),
                    EmployeePersonal.class,
                    new DataCallback<>() {
                        @Override
                        public void onSuccess(EmployeePersonal fetchedData) {
                            // The result message appears only when a table presenter exists, and a
                            // null return counts as FAILURE.
                            if (EmployeesPersonalPresenter.getInstance() != null)
                                EmployeesPersonalPresenter.getInstance().showMessage(fetchedData != null ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                            if (fetchedData != null && EmployeesPersonalPresenter.getInstance() != null)
                                EmployeesPersonalPresenter.getInstance().addNew(fetchedData);
                        } // onSuccess
                    }
                ); // fetchData
            } else {
                // Update
                if (modified) {
                    // When nothing changed, no request is sent, but the window is still hidden
                    // below.
                    DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
                    dataFetcher.fetchData(
                        () -> EmployeesPersonalClientSide.getInstance().updateEmployeePresonalData(item),
                        Boolean.class,
                        new DataCallback<>() {
                            @Override
                            public void onSuccess(Boolean fetchedData) {
                                // With a table presenter, the presenter shows the result and
                                // refreshes. Without one, the callback shows an information dialog
                                // and queues MainFormPresenter's checkUserData on the FX thread
                                // through Platform.runLater.
                                if (EmployeesPersonalPresenter.getInstance() != null) {
                                    EmployeesPersonalPresenter.getInstance().showMessage(fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                                    EmployeesPersonalPresenter.getInstance().refresh();
                                } else {
                                    InformationDialog.show("Your Personal Data", "Updated Successfully!");
                                    Platform.runLater(() -> MainFormPresenter.getInstance().checkUserData());
                                } // if
                            } // onSuccess
                        }
                    ); // fetchData
                } // if
            } // if
            // The window is hidden right after the request starts, not after it completes, so the
            // callbacks above run after the editor has closed.
            Stage stage = (Stage) btnCancel.getScene().getWindow();
            ApplicationStarter.saveStagePreferences(stage, "EmployeesPersonal.editor");
            stage.hide();
        } // if
    } // btnOkClicked

} // class EmployeesPersonalEditorPresenter
