/*
 * Drives the contact edit form: it fills labels, tooltips and dropdowns, loads one contact into
 * the controls, and on OK validates, saves and closes. initialize sets up the static parts of the
 * form and ends by calling refresh. refresh picks the contact to edit from the ContactsPresenter
 * singleton, or creates a blank one, and updateTextFields copies its values into the controls.
 * btnOkClicked reads the controls back, checks them against the rules in Contact.FIELDS_DATA, and
 * sends an add or update request whose result is reported back to ContactsPresenter. The item and
 * isNew fields are set by refresh and read by btnOkClicked, so refresh must have run before OK is
 * handled.
 */
package com.garvitor.apps.contacts.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.contacts.Contact;
import com.garvitor.apps.contacts.ContactsClientSide;
import com.garvitor.apps.contacts.ContactsPresenter;
import com.garvitor.client.ClientManager;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.javafx.FieldBoolean;
import com.garvitor.common.javafx.FieldDate;
import com.garvitor.common.javafx.FieldDateTime;
import com.garvitor.common.javafx.FieldDouble;
import com.garvitor.common.javafx.FieldInteger;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.FieldText;
import com.garvitor.common.javafx.ListString;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.validator.Validator;

import java.net.URL;
import java.time.LocalDate;
import java.time.LocalDateTime;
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

public class ContactsEditorPresenter implements Initializable {

    private ResourceBundle resources;
    /**
     * Contact being edited; it is either the object returned by getEditorItem or a fresh Contact,
     * and btnOkClicked writes the form values into this same object before sending it.
     */
    private Contact item = null;
    /**
     * True only when refresh found no editor item; it makes btnOkClicked treat the contact as
     * changed and choose the add request instead of update.
     */
    private boolean isNew = false;
    /**
     * Replaced on every OK click, so rules attached during an earlier click do not pile up.
     */
    private Validator validator;
    /**
     * Backs the owner dropdown and is also used by updateTextFields to test whether the contact's
     * owner is one the user may pick.
     */
    ObservableList<String> dropdownEntitiesNames;
    /**
     * Backs the company dropdown, filled from the ContactsPresenter dropdown lists under the key
     * "company".
     */
    ObservableList<String> dropdownCompany;

    @FXML
    Label lblId;
    @FXML
    Label lblOwnerName;
    @FXML
    Label lblCompany;
    @FXML
    Label lblSurname;
    @FXML
    Label lblName;
    @FXML
    Label lblEmail;
    @FXML
    Label lblTitle;
    @FXML
    Label lblBusinessPhone;
    @FXML
    Label lblMobile;
    @FXML
    Label lblAddress;
    @FXML
    Label lblCity;
    @FXML
    Label lblPostalCode;
    @FXML
    Label lblCountry;
    @FXML
    Label lblNotes;
    @FXML
    Label lblNext;
    @FXML
    Label lblPriority;
    @FXML
    Label lblUpdatedAt;
    @FXML
    Label lblAnnualIncome;
    @FXML
    Label lblRating;
    @FXML
    Label lblIsActive;
    @FXML
    FieldInteger intFldId;
    @FXML
    ListString cmbOwnerName;
    @FXML
    ListString cmbCompany;
    @FXML
    FieldString txtFldSurname;
    @FXML
    FieldString txtFldName;
    @FXML
    FieldString txtFldEmail;
    @FXML
    FieldString txtFldTitle;
    @FXML
    FieldString txtFldBusinessPhone;
    @FXML
    FieldString txtFldMobile;
    @FXML
    FieldString txtFldAddress;
    @FXML
    FieldString txtFldCity;
    @FXML
    FieldString txtFldPostalCode;
    @FXML
    FieldString txtFldCountry;
    @FXML
    FieldText txtSplNotes;
    @FXML
    FieldDate dateFldNext;
    @FXML
    FieldInteger intFldPriority;
    @FXML
    FieldDateTime datetimeFldUpdatedAt;
    @FXML
    FieldDouble dblFldAnnualIncome;
    @FXML
    FieldDouble dblFldRating;
    @FXML
    FieldBoolean chkActive;
    @FXML
    Button btnOk;
    @FXML
    Button btnCancel;

    /**
     * The dropdown lists are built before refresh is called at the end, because updateTextFields
     * reads dropdownEntitiesNames and would fail on a null list.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

        this.resources = resources;

        // labels
        FormUtils.setLabelText(lblId, Contact.FIELDS_DATA.getHeader("id"));
        // Each label takes its header from the Contact.FIELDS_DATA entry for the field key; these
        // key strings must match the ones used for tooltips and validation below.
        FormUtils.setLabelText(lblOwnerName, Contact.FIELDS_DATA.getHeader("ownerName"));
        FormUtils.setLabelText(lblCompany, Contact.FIELDS_DATA.getHeader("company"));
        FormUtils.setLabelText(lblSurname, Contact.FIELDS_DATA.getHeader("surname"));
        FormUtils.setLabelText(lblName, Contact.FIELDS_DATA.getHeader("name"));
        FormUtils.setLabelText(lblEmail, Contact.FIELDS_DATA.getHeader("email"));
        FormUtils.setLabelText(lblTitle, Contact.FIELDS_DATA.getHeader("title"));
        FormUtils.setLabelText(lblBusinessPhone, Contact.FIELDS_DATA.getHeader("businessPhone"));
        FormUtils.setLabelText(lblMobile, Contact.FIELDS_DATA.getHeader("mobile"));
        FormUtils.setLabelText(lblAddress, Contact.FIELDS_DATA.getHeader("address"));
        FormUtils.setLabelText(lblCity, Contact.FIELDS_DATA.getHeader("city"));
        FormUtils.setLabelText(lblPostalCode, Contact.FIELDS_DATA.getHeader("postalCode"));
        FormUtils.setLabelText(lblCountry, Contact.FIELDS_DATA.getHeader("country"));
        FormUtils.setLabelText(lblNotes, Contact.FIELDS_DATA.getHeader("notes"));
        FormUtils.setLabelText(lblNext, Contact.FIELDS_DATA.getHeader("next"));
        FormUtils.setLabelText(lblPriority, Contact.FIELDS_DATA.getHeader("priority"));
        FormUtils.setLabelText(lblUpdatedAt, Contact.FIELDS_DATA.getHeader("updatedAt"));
        FormUtils.setLabelText(lblAnnualIncome, Contact.FIELDS_DATA.getHeader("annualIncome"));
        FormUtils.setLabelText(lblRating, Contact.FIELDS_DATA.getHeader("rating"));
        FormUtils.setLabelText(lblIsActive, Contact.FIELDS_DATA.getHeader("isActive"));

        // tooltips
        FormUtils.setTooltip(lblId, Contact.FIELDS_DATA.getTooltip("id"));
        FormUtils.setTooltip(lblOwnerName, Contact.FIELDS_DATA.getTooltip("ownerName"));
        FormUtils.setTooltip(lblCompany, Contact.FIELDS_DATA.getTooltip("company"));
        FormUtils.setTooltip(lblSurname, Contact.FIELDS_DATA.getTooltip("surname"));
        FormUtils.setTooltip(lblName, Contact.FIELDS_DATA.getTooltip("name"));
        FormUtils.setTooltip(lblEmail, Contact.FIELDS_DATA.getTooltip("email"));
        FormUtils.setTooltip(lblTitle, Contact.FIELDS_DATA.getTooltip("title"));
        FormUtils.setTooltip(lblBusinessPhone, Contact.FIELDS_DATA.getTooltip("businessPhone"));
        FormUtils.setTooltip(lblMobile, Contact.FIELDS_DATA.getTooltip("mobile"));
        FormUtils.setTooltip(lblAddress, Contact.FIELDS_DATA.getTooltip("address"));
        FormUtils.setTooltip(lblCity, Contact.FIELDS_DATA.getTooltip("city"));
        FormUtils.setTooltip(lblPostalCode, Contact.FIELDS_DATA.getTooltip("postalCode"));
        FormUtils.setTooltip(lblCountry, Contact.FIELDS_DATA.getTooltip("country"));
        FormUtils.setTooltip(lblNotes, Contact.FIELDS_DATA.getTooltip("notes"));
        FormUtils.setTooltip(lblNext, Contact.FIELDS_DATA.getTooltip("next"));
        FormUtils.setTooltip(lblPriority, Contact.FIELDS_DATA.getTooltip("priority"));
        FormUtils.setTooltip(lblUpdatedAt, Contact.FIELDS_DATA.getTooltip("updatedAt"));
        FormUtils.setTooltip(lblAnnualIncome, Contact.FIELDS_DATA.getTooltip("annualIncome"));
        FormUtils.setTooltip(lblRating, Contact.FIELDS_DATA.getTooltip("rating"));
        FormUtils.setTooltip(lblIsActive, Contact.FIELDS_DATA.getTooltip("isActive"));
        // The same tooltip is set on the input control as on its label, so hovering either one
        // shows the field's help text.
        FormUtils.setTooltip(intFldId, Contact.FIELDS_DATA.getTooltip("id"));
        FormUtils.setTooltip(cmbOwnerName, Contact.FIELDS_DATA.getTooltip("ownerName"));
        FormUtils.setTooltip(cmbCompany, Contact.FIELDS_DATA.getTooltip("company"));
        FormUtils.setTooltip(txtFldSurname, Contact.FIELDS_DATA.getTooltip("surname"));
        FormUtils.setTooltip(txtFldName, Contact.FIELDS_DATA.getTooltip("name"));
        FormUtils.setTooltip(txtFldEmail, Contact.FIELDS_DATA.getTooltip("email"));
        FormUtils.setTooltip(txtFldTitle, Contact.FIELDS_DATA.getTooltip("title"));
        FormUtils.setTooltip(txtFldBusinessPhone, Contact.FIELDS_DATA.getTooltip("businessPhone"));
        FormUtils.setTooltip(txtFldMobile, Contact.FIELDS_DATA.getTooltip("mobile"));
        FormUtils.setTooltip(txtFldAddress, Contact.FIELDS_DATA.getTooltip("address"));
        FormUtils.setTooltip(txtFldCity, Contact.FIELDS_DATA.getTooltip("city"));
        FormUtils.setTooltip(txtFldPostalCode, Contact.FIELDS_DATA.getTooltip("postalCode"));
        FormUtils.setTooltip(txtFldCountry, Contact.FIELDS_DATA.getTooltip("country"));
        FormUtils.setTooltip(txtSplNotes, Contact.FIELDS_DATA.getTooltip("notes"));
        FormUtils.setTooltip(dateFldNext, Contact.FIELDS_DATA.getTooltip("next"));
        FormUtils.setTooltip(intFldPriority, Contact.FIELDS_DATA.getTooltip("priority"));
        FormUtils.setTooltip(datetimeFldUpdatedAt, Contact.FIELDS_DATA.getTooltip("updatedAt"));
        FormUtils.setTooltip(dblFldAnnualIncome, Contact.FIELDS_DATA.getTooltip("annualIncome"));
        FormUtils.setTooltip(dblFldRating, Contact.FIELDS_DATA.getTooltip("rating"));
        FormUtils.setTooltip(chkActive, Contact.FIELDS_DATA.getTooltip("isActive"));

        // buttons
        FormUtils.setButtonText(btnOk, "Ok");
        FormUtils.setButtonText(btnCancel, "Cancel");

        // lists
        List<String> editableEntitiesNames = ClientManager.getInstance().getSessionUser().getEditableEntitiesNames();
        // The owner dropdown offers only the entities the session user may edit.
        dropdownEntitiesNames = FXCollections.observableArrayList(editableEntitiesNames);
        cmbOwnerName.setItems(dropdownEntitiesNames);

        // advanced lists
        Map<String, List<String>> dropdownLists = ContactsPresenter.getInstance().getDropdownLists();
        dropdownCompany = FXCollections.observableArrayList(dropdownLists.get("company"));
        cmbCompany.setItems(dropdownCompany);
        // Editable, so the company value is not limited to the entries in dropdownCompany.
        cmbCompany.setEditable(true);

        // field widths
        txtFldSurname.setMaxWidth(Double.MAX_VALUE);

        // Loads the current editor item into the controls once everything above is ready.
        refresh();

    }

    /**
     * Closes without writing anything to item. It stores the window's stage preferences under
     * "Contacts.editor", the same key the OK path uses, so both ways of closing keep the same
     * saved settings.
     */
    public void btnCancelClicked() {
        ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "Contacts.editor");
        btnCancel.getScene().getWindow().hide();
    }

    /**
     * Picks the contact to show. It can be called again to load a different item into the same
     * form.
     */
    public void refresh() {

        // Reset first so a form that earlier held a new contact does not keep the flag when an
        // existing one is loaded.
        isNew = false;
        item = ContactsPresenter.getInstance().getEditorItem();
        if (item == null) {
            item = new Contact();
            isNew = true;
        }

        updateTextFields();

    }

    /**
     * Copies every property of item into its control, one by one.
     */
    private void updateTextFields() {
        intFldId.setValue(item.getId());
        // The ID is shown but cannot be edited; btnOkClicked reads it with getValue and neither
        // validates it nor compares it.
        intFldId.setDisable(true);
        // If the owner is not among the editable names, the session user's main entity is shown
        // instead. For example, a new Contact whose owner is null is not found in the list, so the
        // main entity name is preselected.
        if (dropdownEntitiesNames.contains(item.getOwnerName())) {
            cmbOwnerName.setValue(item.getOwnerName());
        } else {
            String mainEntityName = ClientManager.getInstance().getSessionUser().getMainEntityName();
            cmbOwnerName.setValue(mainEntityName);
        }
        cmbCompany.setValue(item.getCompany());
        txtFldSurname.setValue(item.getSurname());
        txtFldName.setValue(item.getName());
        txtFldEmail.setValue(item.getEmail());
        txtFldTitle.setValue(item.getTitle());
        txtFldBusinessPhone.setValue(item.getBusinessPhone());
        txtFldMobile.setValue(item.getMobile());
        txtFldAddress.setValue(item.getAddress());
        txtFldCity.setValue(item.getCity());
        txtFldPostalCode.setValue(item.getPostalCode());
        txtFldCountry.setValue(item.getCountry());
        txtSplNotes.setValue(item.getNotes());
        dateFldNext.setValue(item.getNext());
        intFldPriority.setValue(item.getPriority());
        datetimeFldUpdatedAt.setValue(item.getUpdatedAt());
        dblFldAnnualIncome.setValue(item.getAnnualIncome());
        dblFldRating.setValue(item.getRating());
        chkActive.setValue(item.getIsActive());
    }

    /**
     * Reads the controls, attaches validation rules, and works out whether anything changed. Only
     * if validation passes does it write and send the changes and close the window; on failure the
     * window stays open and item is left untouched.
     */
    public void btnOkClicked() {

        // Read with getValue, unlike the other fields, because the control is disabled.
        Integer id = intFldId.getValue();
        String ownerName = cmbOwnerName.getControlValue();
        String company = cmbCompany.getControlValue();
        String surname = txtFldSurname.getControlValue();
        String name = txtFldName.getControlValue();
        String email = txtFldEmail.getControlValue();
        String title = txtFldTitle.getControlValue();
        String businessPhone = txtFldBusinessPhone.getControlValue();
        String mobile = txtFldMobile.getControlValue();
        String address = txtFldAddress.getControlValue();
        String city = txtFldCity.getControlValue();
        String postalCode = txtFldPostalCode.getControlValue();
        String country = txtFldCountry.getControlValue();
        String notes = txtSplNotes.getControlValue();
        LocalDate next = dateFldNext.getControlValue();
        Integer priority = intFldPriority.getControlValue();
        LocalDateTime updatedAt = datetimeFldUpdatedAt.getControlValue();
        Double annualIncome = dblFldAnnualIncome.getControlValue();
        Double rating = dblFldRating.getControlValue();
        Boolean isActive = chkActive.getControlValue();

        validator = new Validator();

        // Apply validation rules
        FieldsData fieldsData = Contact.FIELDS_DATA;

        // Each FieldsData entry attaches its own rules for the matching control. The ID has no
        // entry here, so it is never validated.
        fieldsData.getFieldData("ownerName").applyValidationRules(validator, cmbOwnerName);
        fieldsData.getFieldData("company").applyValidationRules(validator, cmbCompany);
        fieldsData.getFieldData("surname").applyValidationRules(validator, txtFldSurname);
        fieldsData.getFieldData("name").applyValidationRules(validator, txtFldName);
        fieldsData.getFieldData("email").applyValidationRules(validator, txtFldEmail);
        fieldsData.getFieldData("title").applyValidationRules(validator, txtFldTitle);
        fieldsData.getFieldData("businessPhone").applyValidationRules(validator, txtFldBusinessPhone);
        fieldsData.getFieldData("mobile").applyValidationRules(validator, txtFldMobile);
        fieldsData.getFieldData("address").applyValidationRules(validator, txtFldAddress);
        fieldsData.getFieldData("city").applyValidationRules(validator, txtFldCity);
        fieldsData.getFieldData("postalCode").applyValidationRules(validator, txtFldPostalCode);
        fieldsData.getFieldData("country").applyValidationRules(validator, txtFldCountry);
        fieldsData.getFieldData("notes").applyValidationRules(validator, txtSplNotes);
        fieldsData.getFieldData("next").applyValidationRules(validator, dateFldNext);
        fieldsData.getFieldData("priority").applyValidationRules(validator, intFldPriority);
        fieldsData.getFieldData("updatedAt").applyValidationRules(validator, datetimeFldUpdatedAt);
        fieldsData.getFieldData("annualIncome").applyValidationRules(validator, dblFldAnnualIncome);
        fieldsData.getFieldData("rating").applyValidationRules(validator, dblFldRating);
        fieldsData.getFieldData("isActive").applyValidationRules(validator, chkActive);

        // A new contact always counts as modified. Otherwise each value is compared with the
        // null-safe Objects.equals, so "Smith" against "Smith" is no change, while null against ""
        // does count as a change.
        boolean modified = isNew;
        if (!modified) {
            modified |= !Objects.equals(ownerName, item.getOwnerName());
            modified |= !Objects.equals(company, item.getCompany());
            modified |= !Objects.equals(surname, item.getSurname());
            modified |= !Objects.equals(name, item.getName());
            modified |= !Objects.equals(email, item.getEmail());
            modified |= !Objects.equals(title, item.getTitle());
            modified |= !Objects.equals(businessPhone, item.getBusinessPhone());
            modified |= !Objects.equals(mobile, item.getMobile());
            modified |= !Objects.equals(address, item.getAddress());
            modified |= !Objects.equals(city, item.getCity());
            modified |= !Objects.equals(postalCode, item.getPostalCode());
            modified |= !Objects.equals(country, item.getCountry());
            modified |= !Objects.equals(notes, item.getNotes());
            modified |= !Objects.equals(next, item.getNext());
            modified |= !Objects.equals(priority, item.getPriority());
            modified |= !Objects.equals(updatedAt, item.getUpdatedAt());
            modified |= !Objects.equals(annualIncome, item.getAnnualIncome());
            modified |= !Objects.equals(rating, item.getRating());
            modified |= !Objects.equals(isActive, item.getIsActive());
        }

        // When the input is valid but nothing changed, no request is sent, but the window still
        // closes below.
        if (validator.validate(null)) {
            if (modified) {
                // These setters change the object that getEditorItem returned, so for an existing
                // contact it holds the new values before the server has answered.
                item.setId(id);
                item.setOwnerName(ownerName);
                item.setCompany(company);
                item.setSurname(surname);
                item.setName(name);
                item.setEmail(email);
                item.setTitle(title);
                item.setBusinessPhone(businessPhone);
                item.setMobile(mobile);
                item.setAddress(address);
                item.setCity(city);
                item.setPostalCode(postalCode);
                item.setCountry(country);
                item.setNotes(notes);
                item.setNext(next);
                item.setPriority(priority);
                item.setUpdatedAt(updatedAt);
                item.setAnnualIncome(annualIncome);
                item.setRating(rating);
                item.setIsActive(isActive);
                if (isNew) {
                    // DataFetcher runs the addItem call and passes its result to onSuccess. A null
                    // result is reported as FAILURE and nothing is added; a non-null contact is
                    // reported as SUCCESS and handed to addNew.
                    DataFetcher<Contact> dataFetcher = new DataFetcher<>();
                    dataFetcher.fetchData(() -> ContactsClientSide.getInstance().addItem(item), Contact.class, new DataCallback<Contact>() {
                        @Override
                        public void onSuccess(Contact fetchedData) {
                            ContactsPresenter.getInstance().showMessage(fetchedData != null ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                            if (fetchedData != null) {
                                ContactsPresenter.getInstance().addNew(fetchedData);
                            }
                        }
                    });
                } else {
                    DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
                    // The update returns a Boolean that decides between the SUCCESS and FAILURE
                    // messages. The main presenter is refreshed in both cases.
                    dataFetcher.fetchData(() -> ContactsClientSide.getInstance().updateItem(item), Boolean.class, new DataCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean fetchedData) {
                            ContactsPresenter.getInstance().showMessage(fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                            ContactsPresenter.getInstance().refresh();
                        }
                    });
                }
            }
            // The window is hidden right after the request is handed to DataFetcher without
            // waiting for its callback, which is why the callbacks report to ContactsPresenter
            // rather than to this form.
            Stage stage = (Stage) btnCancel.getScene().getWindow();
            ApplicationStarter.saveStagePreferences(stage, "Contacts.editor");
            stage.hide();
        }
    }
}
