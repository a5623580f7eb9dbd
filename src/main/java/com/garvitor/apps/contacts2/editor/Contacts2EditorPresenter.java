/*
 * Drives the contact edit form as a JavaFX controller. initialize sets each label and tooltip from
 * Contact2.FIELDS_DATA, fills the owner and company dropdowns, then calls refresh. refresh loads
 * the item to edit from Contacts2Presenter, or starts a blank Contact2 when there is none.
 * btnOkClicked validates the controls, copies them into that item, sends an add or update through
 * DataFetcher and closes the window. The item and isNew fields link refresh to btnOkClicked, so
 * refresh must run before Ok is handled.
 */
package com.garvitor.apps.contacts2.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.contacts2.Contact2;
import com.garvitor.apps.contacts2.Contacts2ClientSide;
import com.garvitor.apps.contacts2.Contacts2Presenter;
import com.garvitor.client.ClientManager;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.javafx.FieldBoolean;
import com.garvitor.common.javafx.FieldDate;
import com.garvitor.common.javafx.FieldDateTime;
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

public class Contacts2EditorPresenter implements Initializable {

	private ResourceBundle resources;
	private Validator validator;
	/**
	 * Each Validator built in btnOkClicked receives this map. It is package-private, and this
	 * class only reads it.
	 */
	Map<String, List<Object>> uniqueLists = null;

	/**
	 * Set by refresh, and written back by btnOkClicked once validation passes.
	 */
	private Contact2 item = null;
	/**
	 * True when refresh found no editor item. It makes btnOkClicked validate every field and call
	 * addItem instead of updateItem.
	 */
	private boolean isNew = false;

	/**
	 * Owner choices for the dropdown. updateTextFields also checks this list to decide whether the
	 * item's current owner can be kept.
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
	Label labelCompany;
	@FXML
	ListString fieldCompany;
	@FXML
	Label labelSurname;
	@FXML
	FieldString fieldSurname;
	@FXML
	Label labelName;
	@FXML
	FieldString fieldName;
	@FXML
	Label labelEmail;
	@FXML
	FieldString fieldEmail;
	@FXML
	Label labelTitle;
	@FXML
	FieldString fieldTitle;
	@FXML
	Label labelCity;
	@FXML
	FieldString fieldCity;
	@FXML
	Label labelNotes;
	@FXML
	FieldText fieldNotes;
	@FXML
	Label labelNext;
	@FXML
	FieldDate fieldNext;
	@FXML
	Label labelPriority;
	@FXML
	FieldInteger fieldPriority;
	@FXML
	Label labelUpdatedAt;
	@FXML
	FieldDateTime fieldUpdatedAt;
	@FXML
	Label labelIsActive;
	@FXML
	FieldBoolean fieldIsActive;
	
	@FXML
	Button btnOk;
	@FXML
	Button btnCancel;
	
	public void initialize(URL location, ResourceBundle resources) {
		this.resources = resources;
		FormUtils.setLabelText(labelId, Contact2.FIELDS_DATA.getHeader("id"));
		FormUtils.setTooltip(fieldId, Contact2.FIELDS_DATA.getTooltip("id"));
		FormUtils.setLabelText(labelOwnerName, Contact2.FIELDS_DATA.getHeader("ownerName"));
		FormUtils.setTooltip(fieldOwnerName, Contact2.FIELDS_DATA.getTooltip("ownerName"));
		FormUtils.setLabelText(labelCompany, Contact2.FIELDS_DATA.getHeader("company"));
		FormUtils.setTooltip(fieldCompany, Contact2.FIELDS_DATA.getTooltip("company"));
		FormUtils.setLabelText(labelSurname, Contact2.FIELDS_DATA.getHeader("surname"));
		FormUtils.setTooltip(fieldSurname, Contact2.FIELDS_DATA.getTooltip("surname"));
		FormUtils.setLabelText(labelName, Contact2.FIELDS_DATA.getHeader("name"));
		FormUtils.setTooltip(fieldName, Contact2.FIELDS_DATA.getTooltip("name"));
		FormUtils.setLabelText(labelEmail, Contact2.FIELDS_DATA.getHeader("email"));
		FormUtils.setTooltip(fieldEmail, Contact2.FIELDS_DATA.getTooltip("email"));
		FormUtils.setLabelText(labelTitle, Contact2.FIELDS_DATA.getHeader("title"));
		FormUtils.setTooltip(fieldTitle, Contact2.FIELDS_DATA.getTooltip("title"));
		FormUtils.setLabelText(labelCity, Contact2.FIELDS_DATA.getHeader("city"));
		FormUtils.setTooltip(fieldCity, Contact2.FIELDS_DATA.getTooltip("city"));
		FormUtils.setLabelText(labelNotes, Contact2.FIELDS_DATA.getHeader("notes"));
		FormUtils.setTooltip(fieldNotes, Contact2.FIELDS_DATA.getTooltip("notes"));
		FormUtils.setLabelText(labelNext, Contact2.FIELDS_DATA.getHeader("next"));
		FormUtils.setTooltip(fieldNext, Contact2.FIELDS_DATA.getTooltip("next"));
		FormUtils.setLabelText(labelPriority, Contact2.FIELDS_DATA.getHeader("priority"));
		FormUtils.setTooltip(fieldPriority, Contact2.FIELDS_DATA.getTooltip("priority"));
		FormUtils.setLabelText(labelUpdatedAt, Contact2.FIELDS_DATA.getHeader("updatedAt"));
		FormUtils.setTooltip(fieldUpdatedAt, Contact2.FIELDS_DATA.getTooltip("updatedAt"));
		FormUtils.setLabelText(labelIsActive, Contact2.FIELDS_DATA.getHeader("isActive"));
		FormUtils.setTooltip(fieldIsActive, Contact2.FIELDS_DATA.getTooltip("isActive"));
		
		FormUtils.setButtonText(btnOk, "Ok");
		FormUtils.setButtonText(btnCancel, "Cancel");

		// Owner choices are limited to the entities the session user may edit.
		List<String> editableEntitiesNames = ClientManager.getInstance().getSessionUser().getEditableEntitiesNames();
		dropdownEntitiesNames = FXCollections.observableArrayList(editableEntitiesNames);
		fieldOwnerName.setItems(dropdownEntitiesNames);
		// Company suggestions come from the list presenter's dropdown lists under the "company"
		// key.
		Map<String, List<String>> dropdownLists = Contacts2Presenter.getInstance().getDropdownLists();
		ObservableList<String> dropdownCompany = FXCollections.observableArrayList(dropdownLists.get("company"));
		fieldCompany.setItems(dropdownCompany); // Allow further suggestions
		// Loads the current editor item so the form opens filled in.
		refresh();
	}

	/**
	 * Saves the window state under the same "Contacts2.editor" key as the Ok path, so both ways of
	 * closing keep it.
	 */
	public void btnCancelClicked() {
		ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "Contacts2.editor");
		btnCancel.getScene().getWindow().hide();
	}
	
    /**
     * Resetting isNew first keeps a previous blank item from making an existing item be treated as
     * new.
     */
    public void refresh() {
    	// Retrieve item to be edited from Contacts2Presenter
		isNew = false;
		item = Contacts2Presenter.getInstance().getEditorItem();
		if (item == null) {
			item = new Contact2();
			isNew = true;
		}
		updateTextFields();
    }
    
    /**
     * Copies every property of item into its control, the reverse of the reads at the start of
     * btnOkClicked.
     */
    private void updateTextFields() {
		
		fieldId.setValue(item.getId());
		// The id is shown but never editable, so btnOkClicked sends back the value loaded here.
		fieldId.setDisable(true);
		// Keep the item's owner if editable, otherwise default to the main entity
		if (dropdownEntitiesNames.contains(item.getOwnerName())) {
			fieldOwnerName.setValue(item.getOwnerName());
		} else {
			String mainEntityName = ClientManager.getInstance().getSessionUser().getMainEntityName();
			fieldOwnerName.setValue(mainEntityName);
		}
		fieldCompany.setValue(item.getCompany());
		fieldSurname.setValue(item.getSurname());
		fieldName.setValue(item.getName());
		fieldEmail.setValue(item.getEmail());
		fieldTitle.setValue(item.getTitle());
		fieldCity.setValue(item.getCity());
		fieldNotes.setValue(item.getNotes());
		fieldNext.setValue(item.getNext());
		fieldPriority.setValue(item.getPriority());
		fieldUpdatedAt.setValue(item.getUpdatedAt());
		fieldIsActive.setValue(item.getIsActive());
    }
	
	/**
	 * Nothing is saved and the window stays open while any applied rule fails. On success the
	 * request is started and the window closes.
	 */
	public void btnOkClicked() {

		Integer id = fieldId.getValue();
		// The owner comes from the dropdown selection. The other fields take their control values,
		// which may differ from what updateTextFields set.
		String ownerName = fieldOwnerName.getSelectedValue();
		String company = fieldCompany.getControlValue();
		String surname = fieldSurname.getControlValue();
		String name = fieldName.getControlValue();
		String email = fieldEmail.getControlValue();
		String title = fieldTitle.getControlValue();
		String city = fieldCity.getControlValue();
		String notes = fieldNotes.getControlValue();
		LocalDate next = fieldNext.getControlValue();
		Integer priority = fieldPriority.getControlValue();
		LocalDateTime updatedAt = fieldUpdatedAt.getControlValue();
		Boolean isActive = fieldIsActive.getControlValue();

		// Validation rules: all fields for a new item, only modified fields otherwise
		validator = new Validator();
		// A fresh Validator is built on each click, so rules applied in a failed attempt do not
		// carry over.
		validator.setUniqueLists(uniqueLists);
		FieldsData fieldsData = Contact2.FIELDS_DATA;
		// Records whether any field differs from the loaded item, which decides whether an update
		// is sent at all.
		boolean modified = false;
		if (isNew) {
			fieldsData.getFieldData("ownerName").applyValidationRules(validator, fieldOwnerName);
			fieldsData.getFieldData("company").applyValidationRules(validator, fieldCompany);
			fieldsData.getFieldData("surname").applyValidationRules(validator, fieldSurname);
			fieldsData.getFieldData("name").applyValidationRules(validator, fieldName);
			fieldsData.getFieldData("email").applyValidationRules(validator, fieldEmail);
			fieldsData.getFieldData("title").applyValidationRules(validator, fieldTitle);
			fieldsData.getFieldData("city").applyValidationRules(validator, fieldCity);
			fieldsData.getFieldData("notes").applyValidationRules(validator, fieldNotes);
			fieldsData.getFieldData("next").applyValidationRules(validator, fieldNext);
			fieldsData.getFieldData("priority").applyValidationRules(validator, fieldPriority);
			fieldsData.getFieldData("updatedAt").applyValidationRules(validator, fieldUpdatedAt);
			fieldsData.getFieldData("isActive").applyValidationRules(validator, fieldIsActive);
		} else {
			// Objects.equals treats two nulls as equal. A surname left as "Smith", or an empty
			// value left empty, adds no rule and does not count as a change.
			if (! Objects.equals(ownerName, item.getOwnerName())) {
				fieldsData.getFieldData("ownerName").applyValidationRules(validator, fieldOwnerName);
				modified |= true;
			}
			if (! Objects.equals(company, item.getCompany())) {
				fieldsData.getFieldData("company").applyValidationRules(validator, fieldCompany);
				modified |= true;
			}
			if (! Objects.equals(surname, item.getSurname())) {
				fieldsData.getFieldData("surname").applyValidationRules(validator, fieldSurname);
				modified |= true;
			}
			if (! Objects.equals(name, item.getName())) {
				fieldsData.getFieldData("name").applyValidationRules(validator, fieldName);
				modified |= true;
			}
			if (! Objects.equals(email, item.getEmail())) {
				fieldsData.getFieldData("email").applyValidationRules(validator, fieldEmail);
				modified |= true;
			}
			if (! Objects.equals(title, item.getTitle())) {
				fieldsData.getFieldData("title").applyValidationRules(validator, fieldTitle);
				modified |= true;
			}
			if (! Objects.equals(city, item.getCity())) {
				fieldsData.getFieldData("city").applyValidationRules(validator, fieldCity);
				modified |= true;
			}
			if (! Objects.equals(notes, item.getNotes())) {
				fieldsData.getFieldData("notes").applyValidationRules(validator, fieldNotes);
				modified |= true;
			}
			if (! Objects.equals(next, item.getNext())) {
				fieldsData.getFieldData("next").applyValidationRules(validator, fieldNext);
				modified |= true;
			}
			if (! Objects.equals(priority, item.getPriority())) {
				fieldsData.getFieldData("priority").applyValidationRules(validator, fieldPriority);
				modified |= true;
			}
			if (! Objects.equals(updatedAt, item.getUpdatedAt())) {
				fieldsData.getFieldData("updatedAt").applyValidationRules(validator, fieldUpdatedAt);
				modified |= true;
			}
			if (! Objects.equals(isActive, item.getIsActive())) {
				fieldsData.getFieldData("isActive").applyValidationRules(validator, fieldIsActive);
				modified |= true;
			}
		}
		
		// Only on success are the values written into item. A failed check leaves item as it was
		// loaded.
		if (validator.validate(null)) {
			// These setters write into the object obtained from getEditorItem, or into the new
			// Contact2, before the request uses it.
			item.setId(id);
			item.setOwnerName(ownerName);
			item.setCompany(company);
			item.setSurname(surname);
			item.setName(name);
			item.setEmail(email);
			item.setTitle(title);
			item.setCity(city);
			item.setNotes(notes);
			item.setNext(next);
			item.setPriority(priority);
			item.setUpdatedAt(updatedAt);
			item.setIsActive(isActive);
			
			// A new item is sent with addItem. The callback gets the stored contact or null, and
			// only a non-null result is added to the list presenter.
			if (isNew) {
				DataFetcher<Contact2> dataFetcher = new DataFetcher<>();
				dataFetcher.fetchData(() -> {
					return Contacts2ClientSide.getInstance().addItem(item);
				}, Contact2.class, new DataCallback<Contact2>() {
				    @Override
				    public void onSuccess(Contact2 fetchedData) {
				    	Contacts2Presenter.getInstance().showMessage((fetchedData != null) ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
				    	if (fetchedData != null) {
				    		Contacts2Presenter.getInstance().addNew(fetchedData);
				    	}
				    }
				});				
			} else if (modified) {
				DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
				dataFetcher.fetchData(() -> {
					return Contacts2ClientSide.getInstance().updateItem(item);
				}, Boolean.class, new DataCallback<Boolean>() {
				    @Override
				    public void onSuccess(Boolean fetchedData) {
				    	// Success or failure is shown, and the list presenter is refreshed in both
				    	// cases.
				    	Contacts2Presenter.getInstance().showMessage(fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
				    	Contacts2Presenter.getInstance().refresh();
				    }
				});				
			}
			// The same window-state key as Cancel is used before hiding.
			Stage stage = (Stage) btnCancel.getScene().getWindow();
			ApplicationStarter.saveStagePreferences(stage, "Contacts2.editor");
			stage.hide();
		}
	}
}
