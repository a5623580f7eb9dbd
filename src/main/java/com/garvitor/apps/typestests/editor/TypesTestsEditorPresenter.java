/*
 * Runs the JavaFX dialog that edits an existing TypeTest or creates a new one. initialize sets
 * label texts and tooltips from TypeTest.FIELDS_DATA, fills the dropdowns from lists cached by the
 * TypesTestsPresenter singleton, keeps the unique lists and a private copy of the parent list, and
 * then calls refresh, which loads the presenter's editor item into the controls or starts a blank
 * record when there is none. btnOkClicked reads every control and builds a fresh Validator. It
 * validates every field for a new record, or only the changed fields otherwise. If validation
 * passes, it writes the values into item, asks TypesTestsClientSide to add or update it through a
 * DataFetcher, and hides the window. The result is reported through the presenter in the callback.
 */
package com.garvitor.apps.typestests.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.typestests.TypeTest;
import com.garvitor.apps.typestests.TypesTestsClientSide;
import com.garvitor.apps.typestests.TypesTestsPresenter;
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
import com.garvitor.common.javafx.MultiSelectString;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.validator.Validator;

import java.net.URL;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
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

public class TypesTestsEditorPresenter implements Initializable {

	private ResourceBundle                  resources;
	/**
	 * Rebuilt on every Ok click, so each attempt is checked only against the rules added during
	 * that attempt.
	 */
	private Validator                       validator;
	/**
	 * Map taken from TypesTestsPresenter.getUniqueLists in initialize and handed to each new
	 * Validator for the uniqueness checks.
	 */
	Map<String, List<Object>>               uniqueLists = null;
	/**
	 * Filled in initialize with a new ArrayList built from the presenter's parent list, so
	 * removing this record's id in btnOkClicked changes only this copy and not the presenter's
	 * list.
	 */
	List<Integer>                           parentList = null;

	/**
	 * The record being edited: the presenter's editor item, or a new TypeTest when that was null;
	 * btnOkClicked writes the validated values into it and sends this same object to the server.
	 */
	private TypeTest item = null;
	/**
	 * Chooses both the validation mode (all fields or only changed ones) and the server call (add
	 * or update) in btnOkClicked; reset on every refresh.
	 */
	private boolean isNew = false;

	/**
	 * Names of the entities the session user may edit; it is the owner dropdown's item list and is
	 * also used by updateTextFields to decide whether the stored owner can be shown.
	 */
	ObservableList<String> dropdownEntitiesNames;

	/**
	 * Each label/field pair is injected from the FXML by fx:id and matches one property name in
	 * TypeTest.FIELDS_DATA, the same name used for its header, tooltip, dropdown list and
	 * validation rules.
	 */
	@FXML Label labelId;
	@FXML FieldInteger fieldId;
	@FXML Label labelOwnerName;
	@FXML ListString fieldOwnerName;
	@FXML Label labelTString;
	@FXML FieldString fieldTString;
	@FXML Label labelTInteger;
	@FXML FieldInteger fieldTInteger;
	@FXML Label labelTDouble;
	@FXML FieldDouble fieldTDouble;
	@FXML Label labelTBoolean;
	@FXML FieldBoolean fieldTBoolean;
	@FXML Label labelTText;
	@FXML FieldText fieldTText;
	@FXML Label labelTDate;
	@FXML FieldDate fieldTDate;
	@FXML Label labelTDateTime;
	@FXML FieldDateTime fieldTDateTime;
	@FXML Label labelParent;
	@FXML FieldInteger fieldParent;
	@FXML Label labelTListStringCL;
	@FXML ListString fieldTListStringCL;
	@FXML Label labelTListStringOL;
	@FXML ListString fieldTListStringOL;
	@FXML Label labelTListStringCT;
	@FXML ListString fieldTListStringCT;
	@FXML Label labelTListStringOT;
	@FXML ListString fieldTListStringOT;
	@FXML Label labelTListStringHASPLIST;
	@FXML ListString fieldTListStringHASPLIST;
	@FXML Label labelTRelatedZone;
	@FXML ListString fieldTRelatedZone;
	@FXML Label labelTRelatedMulti;
	@FXML MultiSelectString fieldTRelatedMulti;
	@FXML Label labelCacheSingleValue;
	@FXML ListString fieldCacheSingleValue;
	@FXML Label labelCacheMultiValue;
	@FXML MultiSelectString fieldCacheMultiValue;
	@FXML Label labelListMultiValue;
	@FXML MultiSelectString fieldListMultiValue;

	@FXML Button btnOk;
	@FXML Button btnCancel;


	@Override
	public void initialize(URL location, ResourceBundle resources) {
		this.resources = resources;


		//----- Titoli dei campi
		FormUtils.setLabelText(labelId, TypeTest.FIELDS_DATA.getHeader("id"));
		// Tooltip and header for a field are looked up with the same property name, so a key
		// changed in FIELDS_DATA must be changed in both calls.
		FormUtils.setTooltip(fieldId, TypeTest.FIELDS_DATA.getTooltip("id"));
		FormUtils.setLabelText(labelOwnerName, TypeTest.FIELDS_DATA.getHeader("ownerName"));
		FormUtils.setTooltip(fieldOwnerName, TypeTest.FIELDS_DATA.getTooltip("ownerName"));
		FormUtils.setLabelText(labelTString, TypeTest.FIELDS_DATA.getHeader("tString"));
		FormUtils.setTooltip(fieldTString, TypeTest.FIELDS_DATA.getTooltip("tString"));
		FormUtils.setLabelText(labelTInteger, TypeTest.FIELDS_DATA.getHeader("tInteger"));
		FormUtils.setTooltip(fieldTInteger, TypeTest.FIELDS_DATA.getTooltip("tInteger"));
		FormUtils.setLabelText(labelTDouble, TypeTest.FIELDS_DATA.getHeader("tDouble"));
		FormUtils.setTooltip(fieldTDouble, TypeTest.FIELDS_DATA.getTooltip("tDouble"));
		FormUtils.setLabelText(labelTBoolean, TypeTest.FIELDS_DATA.getHeader("tBoolean"));
		FormUtils.setTooltip(fieldTBoolean, TypeTest.FIELDS_DATA.getTooltip("tBoolean"));
		FormUtils.setLabelText(labelTText, TypeTest.FIELDS_DATA.getHeader("tText"));
		FormUtils.setTooltip(fieldTText, TypeTest.FIELDS_DATA.getTooltip("tText"));
		FormUtils.setLabelText(labelTDate, TypeTest.FIELDS_DATA.getHeader("tDate"));
		FormUtils.setTooltip(fieldTDate, TypeTest.FIELDS_DATA.getTooltip("tDate"));
		FormUtils.setLabelText(labelTDateTime, TypeTest.FIELDS_DATA.getHeader("tDateTime"));
		FormUtils.setTooltip(fieldTDateTime, TypeTest.FIELDS_DATA.getTooltip("tDateTime"));
		FormUtils.setLabelText(labelParent, TypeTest.FIELDS_DATA.getHeader("parent"));
		FormUtils.setTooltip(fieldParent, TypeTest.FIELDS_DATA.getTooltip("parent"));
		FormUtils.setLabelText(labelTListStringCL, TypeTest.FIELDS_DATA.getHeader("tListStringCL"));
		FormUtils.setTooltip(fieldTListStringCL, TypeTest.FIELDS_DATA.getTooltip("tListStringCL"));
		FormUtils.setLabelText(labelTListStringOL, TypeTest.FIELDS_DATA.getHeader("tListStringOL"));
		FormUtils.setTooltip(fieldTListStringOL, TypeTest.FIELDS_DATA.getTooltip("tListStringOL"));
		FormUtils.setLabelText(labelTListStringCT, TypeTest.FIELDS_DATA.getHeader("tListStringCT"));
		FormUtils.setTooltip(fieldTListStringCT, TypeTest.FIELDS_DATA.getTooltip("tListStringCT"));
		FormUtils.setLabelText(labelTListStringOT, TypeTest.FIELDS_DATA.getHeader("tListStringOT"));
		FormUtils.setTooltip(fieldTListStringOT, TypeTest.FIELDS_DATA.getTooltip("tListStringOT"));
		FormUtils.setLabelText(labelTListStringHASPLIST, TypeTest.FIELDS_DATA.getHeader("tListStringHASPLIST"));
		FormUtils.setTooltip(fieldTListStringHASPLIST, TypeTest.FIELDS_DATA.getTooltip("tListStringHASPLIST"));
		FormUtils.setLabelText(labelTRelatedZone, TypeTest.FIELDS_DATA.getHeader("tRelatedZone"));
		FormUtils.setTooltip(fieldTRelatedZone, TypeTest.FIELDS_DATA.getTooltip("tRelatedZone"));
		FormUtils.setLabelText(labelTRelatedMulti, TypeTest.FIELDS_DATA.getHeader("tRelatedMulti"));
		FormUtils.setTooltip(fieldTRelatedMulti, TypeTest.FIELDS_DATA.getTooltip("tRelatedMulti"));
		FormUtils.setLabelText(labelCacheSingleValue, TypeTest.FIELDS_DATA.getHeader("cacheSingleValue"));
		FormUtils.setTooltip(fieldCacheSingleValue, TypeTest.FIELDS_DATA.getTooltip("cacheSingleValue"));
		FormUtils.setLabelText(labelCacheMultiValue, TypeTest.FIELDS_DATA.getHeader("cacheMultiValue"));
		FormUtils.setTooltip(fieldCacheMultiValue, TypeTest.FIELDS_DATA.getTooltip("cacheMultiValue"));
		FormUtils.setLabelText(labelListMultiValue, TypeTest.FIELDS_DATA.getHeader("listMultiValue"));
		FormUtils.setTooltip(fieldListMultiValue, TypeTest.FIELDS_DATA.getTooltip("listMultiValue"));

		// Button captions are fixed strings here rather than values from FIELDS_DATA.
		FormUtils.setButtonText(btnOk, "Ok");
		FormUtils.setButtonText(btnCancel, "Cancel");


		//----- Popola le dropdown coi dati dalla cache delle dropdown
		List<String> editableEntitiesNames = ClientManager.getInstance().getSessionUser().getEditableEntitiesNames();
		// The owner dropdown offers only entities the session user can edit, wrapped in an
		// observable list the ListString can display.
		dropdownEntitiesNames = FXCollections.observableArrayList(editableEntitiesNames);
		fieldOwnerName.setItems(dropdownEntitiesNames);


		// One list per dropdown field, looked up by the same property name used for the field's
		// header.
		Map<String, List<String>> dropdownLists = TypesTestsPresenter.getInstance().getDropdownLists();

		ObservableList<String> dropdownTListStringCL = FXCollections.observableArrayList(dropdownLists.get("tListStringCL"));	
		fieldTListStringCL.setItems(dropdownTListStringCL);

		ObservableList<String> dropdownTListStringOL = FXCollections.observableArrayList(dropdownLists.get("tListStringOL"));	
		fieldTListStringOL.setItems(dropdownTListStringOL);
		// Only the OL and OT dropdowns are made editable here, so they can also take typed values;
		// the other list controls get only their items.
		fieldTListStringOL.setEditable(true);

		ObservableList<String> dropdownTListStringCT = FXCollections.observableArrayList(dropdownLists.get("tListStringCT"));	
		fieldTListStringCT.setItems(dropdownTListStringCT);

		ObservableList<String> dropdownTListStringOT = FXCollections.observableArrayList(dropdownLists.get("tListStringOT"));	
		fieldTListStringOT.setItems(dropdownTListStringOT);
		fieldTListStringOT.setEditable(true);

		ObservableList<String> dropdownTListStringHASPLIST = FXCollections.observableArrayList(dropdownLists.get("tListStringHASPLIST"));	
		fieldTListStringHASPLIST.setItems(dropdownTListStringHASPLIST);

		ObservableList<String> dropdownTRelatedZone = FXCollections.observableArrayList(dropdownLists.get("tRelatedZone"));	
		fieldTRelatedZone.setItems(dropdownTRelatedZone);

		ObservableList<String> dropdownTRelatedMulti = FXCollections.observableArrayList(dropdownLists.get("tRelatedMulti"));	
		fieldTRelatedMulti.setItems(dropdownTRelatedMulti);

		ObservableList<String> dropdownCacheSingleValue = FXCollections.observableArrayList(dropdownLists.get("cacheSingleValue"));	
		fieldCacheSingleValue.setItems(dropdownCacheSingleValue);

		ObservableList<String> dropdownCacheMultiValue = FXCollections.observableArrayList(dropdownLists.get("cacheMultiValue"));	
		fieldCacheMultiValue.setItems(dropdownCacheMultiValue);

		ObservableList<String> dropdownListMultiValue = FXCollections.observableArrayList(dropdownLists.get("listMultiValue"));	
		fieldListMultiValue.setItems(dropdownListMultiValue);



		//----- Recupera le unique lists dalla cache delle unique lists per usarle nel controllo di unicità
		uniqueLists = TypesTestsPresenter.getInstance().getUniqueLists();

		//----- Copia la parentList dalla cache della parentList
		parentList = new ArrayList<Integer>(TypesTestsPresenter.getInstance().getParentList());


		//----- Imposta il valore iniziale degli input text
		refresh();

	}


	/**
	 * Closes the editor without saving: nothing is written into item and no server call is made,
	 * but the window preferences are still saved under "TypesTests.editor", the same key used
	 * after a successful Ok.
	 */
	public void btnCancelClicked() {
		ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "TypesTests.editor");
		btnCancel.getScene().getWindow().hide();
	}


	/**
	 * Reloads the editor from the presenter's current editor item; a null item means a new record,
	 * so a blank TypeTest is created and isNew set.
	 */
	public void refresh() {

		// Cleared first so a previously new record does not leave the flag set when an existing
		// item is loaded.
		isNew = false;

		item = TypesTestsPresenter.getInstance().getEditorItem();

		if(item == null) {
			item = new TypeTest();
			isNew = true;
		}

		// Controls are refilled on every refresh, so values typed for a previous item are
		// overwritten.
		updateTextFields();
	}


	/**
	 * Copies each property of item into its control; the order of the other setValue calls has no
	 * effect on one another.
	 */
	private void updateTextFields() {

		fieldId.setValue(item.getId());
		// The id is shown but cannot be edited, so btnOkClicked reads back the value set here.
		fieldId.setDisable(true);

		// An owner that is not among the editable entities, such as null on a new record, is
		// replaced in the control by the session user's main entity. For an existing item this
		// makes the selected owner differ from item.getOwnerName, so Ok treats ownerName as
		// modified and validates it.
		if (dropdownEntitiesNames.contains(item.getOwnerName())) {
			fieldOwnerName.setValue(item.getOwnerName());
		} else {
			String mainEntityName = ClientManager.getInstance().getSessionUser().getMainEntityName();
			fieldOwnerName.setValue(mainEntityName);
		}

		fieldTString.setValue(item.getTString());
		fieldTInteger.setValue(item.getTInteger());
		fieldTDouble.setValue(item.getTDouble());
		fieldTBoolean.setValue(item.getTBoolean());
		fieldTText.setValue(item.getTText());
		fieldTDate.setValue(item.getTDate());
		fieldTDateTime.setValue(item.getTDateTime());
		fieldParent.setValue(item.getParent());
		fieldTListStringCL.setValue(item.getTListStringCL());
		fieldTListStringOL.setValue(item.getTListStringOL());
		fieldTListStringCT.setValue(item.getTListStringCT());
		fieldTListStringOT.setValue(item.getTListStringOT());
		fieldTListStringHASPLIST.setValue(item.getTListStringHASPLIST());
		fieldTRelatedZone.setValue(item.getTRelatedZone());
		fieldTRelatedMulti.setValue(item.getTRelatedMulti());
		fieldCacheSingleValue.setValue(item.getCacheSingleValue());
		fieldCacheMultiValue.setValue(item.getCacheMultiValue());
		fieldListMultiValue.setValue(item.getListMultiValue());

	}


	/**
	 * Reads every control, validates the input, saves item through the server when needed and
	 * closes the dialog. When validation fails the dialog stays open and item keeps its old
	 * values.
	 */
	public void btnOkClicked() {
		//----- Recupera i dati dai campi input
		Integer vId = fieldId.getValue();
		// The owner is read with getSelectedValue, the id with getValue, and the other controls
		// with getControlValue.
		String vOwnerName = fieldOwnerName.getSelectedValue();
		String vTString = fieldTString.getControlValue();
		Integer vTInteger = fieldTInteger.getControlValue();
		Double vTDouble = fieldTDouble.getControlValue();
		Boolean vTBoolean = fieldTBoolean.getControlValue();
		String vTText = fieldTText.getControlValue();
		LocalDate vTDate = fieldTDate.getControlValue();
		LocalDateTime vTDateTime = fieldTDateTime.getControlValue();
		Integer vParent = fieldParent.getControlValue();
		String vTListStringCL = fieldTListStringCL.getControlValue();
		String vTListStringOL = fieldTListStringOL.getControlValue();
		String vTListStringCT = fieldTListStringCT.getControlValue();
		String vTListStringOT = fieldTListStringOT.getControlValue();
		String vTListStringHASPLIST = fieldTListStringHASPLIST.getControlValue();
		String vTRelatedZone = fieldTRelatedZone.getControlValue();
		String vTRelatedMulti = fieldTRelatedMulti.getControlValue();
		String vCacheSingleValue = fieldCacheSingleValue.getControlValue();
		String vCacheMultiValue = fieldCacheMultiValue.getControlValue();
		String vListMultiValue = fieldListMultiValue.getControlValue();

		//----- Costruisce il validator da usare
		validator = new Validator();

		// Uniqueness rules added by applyValidationRules check against these cached lists.
		validator.setUniqueLists(uniqueLists);

		//----- Rimuove se stesso dalla parent list e la restituisce al validatore
		if (parentList != null) {
			// vId is an Integer, so this calls List.remove(Object) and removes the element equal
			// to the id, not the one at that index. For example, id 7 removes the value 7 wherever
			// it is. For a new record vId is normally null and nothing is removed. The removal
			// stays in the field copy across repeated clicks, which does no harm since the id is
			// already gone.
			parentList.remove(vId);
		}
		// Passed even when null; the validator receives the parent list without this record's own
		// id.
		validator.setParentList(parentList);

		// Same metadata used for headers and tooltips; getFieldData supplies each field's
		// validation rules by property name.
		FieldsData fieldsData = TypeTest.FIELDS_DATA;

		// Se il bean è di nuovo inserimento, applica le regole di validazione a tutti i campi
		// Altrimenti applica le regole di validazione solo ai campi che sono stati effettivamente modificati

		boolean modified = false;
		// A new record has nothing to compare against, so the rules of every field are applied.
		if(isNew) {
			//----- Applica le regole di validazione per ogni singolo campo
			fieldsData.getFieldData("ownerName").applyValidationRules(validator, fieldOwnerName);
			fieldsData.getFieldData("tString").applyValidationRules(validator, fieldTString);
			fieldsData.getFieldData("tInteger").applyValidationRules(validator, fieldTInteger);
			fieldsData.getFieldData("tDouble").applyValidationRules(validator, fieldTDouble);
			fieldsData.getFieldData("tBoolean").applyValidationRules(validator, fieldTBoolean);
			fieldsData.getFieldData("tText").applyValidationRules(validator, fieldTText);
			fieldsData.getFieldData("tDate").applyValidationRules(validator, fieldTDate);
			fieldsData.getFieldData("tDateTime").applyValidationRules(validator, fieldTDateTime);
			fieldsData.getFieldData("parent").applyValidationRules(validator, fieldParent);
			fieldsData.getFieldData("tListStringCL").applyValidationRules(validator, fieldTListStringCL);
			fieldsData.getFieldData("tListStringOL").applyValidationRules(validator, fieldTListStringOL);
			fieldsData.getFieldData("tListStringCT").applyValidationRules(validator, fieldTListStringCT);
			fieldsData.getFieldData("tListStringOT").applyValidationRules(validator, fieldTListStringOT);
			fieldsData.getFieldData("tListStringHASPLIST").applyValidationRules(validator, fieldTListStringHASPLIST);
			fieldsData.getFieldData("tRelatedZone").applyValidationRules(validator, fieldTRelatedZone);
			fieldsData.getFieldData("tRelatedMulti").applyValidationRules(validator, fieldTRelatedMulti);
			fieldsData.getFieldData("cacheSingleValue").applyValidationRules(validator, fieldCacheSingleValue);
			fieldsData.getFieldData("cacheMultiValue").applyValidationRules(validator, fieldCacheMultiValue);
			fieldsData.getFieldData("listMultiValue").applyValidationRules(validator, fieldListMultiValue);
		} else {
			//----- Valida solo i campi che sono stati effettivamente modificati
			if(!Objects.equals(vOwnerName, item.getOwnerName())) {
				fieldsData.getFieldData("ownerName").applyValidationRules(validator, fieldOwnerName);
				modified = true;
			}
			if(!Objects.equals(vTString, item.getTString())) {
				fieldsData.getFieldData("tString").applyValidationRules(validator, fieldTString);
				modified = true;
			}
			if(!Objects.equals(vTInteger, item.getTInteger())) {
				fieldsData.getFieldData("tInteger").applyValidationRules(validator, fieldTInteger);
				modified = true;
			}
			if(!Objects.equals(vTDouble, item.getTDouble())) {
				fieldsData.getFieldData("tDouble").applyValidationRules(validator, fieldTDouble);
				modified = true;
			}
			if(!Objects.equals(vTBoolean, item.getTBoolean())) {
				fieldsData.getFieldData("tBoolean").applyValidationRules(validator, fieldTBoolean);
				modified = true;
			}
			if(!Objects.equals(vTText, item.getTText())) {
				fieldsData.getFieldData("tText").applyValidationRules(validator, fieldTText);
				modified = true;
			}
			if(!Objects.equals(vTDate, item.getTDate())) {
				fieldsData.getFieldData("tDate").applyValidationRules(validator, fieldTDate);
				modified = true;
			}
			if(!Objects.equals(vTDateTime, item.getTDateTime())) {
				fieldsData.getFieldData("tDateTime").applyValidationRules(validator, fieldTDateTime);
				modified = true;
			}
			if(!Objects.equals(vParent, item.getParent())) {
				fieldsData.getFieldData("parent").applyValidationRules(validator, fieldParent);
				modified = true;
			}
			if(!Objects.equals(vTListStringCL, item.getTListStringCL())) {
				fieldsData.getFieldData("tListStringCL").applyValidationRules(validator, fieldTListStringCL);
				modified = true;
			}
			if(!Objects.equals(vTListStringOL, item.getTListStringOL())) {
				fieldsData.getFieldData("tListStringOL").applyValidationRules(validator, fieldTListStringOL);
				modified = true;
			}
			if(!Objects.equals(vTListStringCT, item.getTListStringCT())) {
				fieldsData.getFieldData("tListStringCT").applyValidationRules(validator, fieldTListStringCT);
				modified = true;
			}
			if(!Objects.equals(vTListStringOT, item.getTListStringOT())) {
				fieldsData.getFieldData("tListStringOT").applyValidationRules(validator, fieldTListStringOT);
				modified = true;
			}
			if(!Objects.equals(vTListStringHASPLIST, item.getTListStringHASPLIST())) {
				fieldsData.getFieldData("tListStringHASPLIST").applyValidationRules(validator, fieldTListStringHASPLIST);
				modified = true;
			}
			if(!Objects.equals(vTRelatedZone, item.getTRelatedZone())) {
				fieldsData.getFieldData("tRelatedZone").applyValidationRules(validator, fieldTRelatedZone);
				modified = true;
			}
			if(!Objects.equals(vTRelatedMulti, item.getTRelatedMulti())) {
				fieldsData.getFieldData("tRelatedMulti").applyValidationRules(validator, fieldTRelatedMulti);
				modified = true;
			}
			if(!Objects.equals(vCacheSingleValue, item.getCacheSingleValue())) {
				fieldsData.getFieldData("cacheSingleValue").applyValidationRules(validator, fieldCacheSingleValue);
				modified = true;
			}
			if(!Objects.equals(vCacheMultiValue, item.getCacheMultiValue())) {
				fieldsData.getFieldData("cacheMultiValue").applyValidationRules(validator, fieldCacheMultiValue);
				modified = true;
			}
			if(!Objects.equals(vListMultiValue, item.getListMultiValue())) {
				fieldsData.getFieldData("listMultiValue").applyValidationRules(validator, fieldListMultiValue);
				modified = true;
			}
		}

		//----- Esegue la validazione
		if(validator.validate(null)) {

			//----- Salva i dati aggiornati nella struttura dati
			item.setId(vId);
			// Reached only when validation passes. Every value is written into item before the
			// server call because the lambdas below send item itself; unchanged fields are
			// rewritten with their own values.
			item.setOwnerName(vOwnerName);
			item.setTString(vTString);
			item.setTInteger(vTInteger);
			item.setTDouble(vTDouble);
			item.setTBoolean(vTBoolean);
			item.setTText(vTText);
			item.setTDate(vTDate);
			item.setTDateTime(vTDateTime);
			item.setParent(vParent);
			item.setTListStringCL(vTListStringCL);
			item.setTListStringOL(vTListStringOL);
			item.setTListStringCT(vTListStringCT);
			item.setTListStringOT(vTListStringOT);
			item.setTListStringHASPLIST(vTListStringHASPLIST);
			item.setTRelatedZone(vTRelatedZone);
			item.setTRelatedMulti(vTRelatedMulti);
			item.setCacheSingleValue(vCacheSingleValue);
			item.setCacheMultiValue(vCacheMultiValue);
			item.setListMultiValue(vListMultiValue);

			//----- Salva i dati sul server chiamando l'interfaccia
			if(isNew) {
				// Insert path: addItem sends item to the server. A non-null TypeTest in the
				// callback means success and is what gets added to the presenter; null is reported
				// as a failure and nothing is added.
				DataFetcher<TypeTest> dataFetcher = new DataFetcher<>();
				dataFetcher.fetchData(
						() -> TypesTestsClientSide.getInstance().addItem(item), 
						TypeTest.class, 
						new DataCallback<TypeTest>() {
							// The message is chosen only by whether fetchedData is null.
							@Override
							public void onSuccess(TypeTest fetchedData) {
								// Notifica l'esito con uno dei messaggi predefiniti
								TypesTestsPresenter.getInstance().showMessage(
										fetchedData != null ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
								// Se l'inserimento ha avuto successo, aggiungi l'item
								if(fetchedData != null) {
									// The object returned by addItem is added, not the local item.
									TypesTestsPresenter.getInstance().addNew(fetchedData);
								}
							}
						});
			} else if(modified) {
				// Update path, taken only when at least one field changed; when nothing changed no
				// request is made, yet the dialog still closes below.
				DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
				dataFetcher.fetchData(
						() -> TypesTestsClientSide.getInstance().updateItem(item), 
						Boolean.class, 
						new DataCallback<Boolean>() {
							// true selects the success message, false the failure message.
							@Override
							public void onSuccess(Boolean fetchedData) {
								// Notifica l'esito con uno dei messaggi predefiniti
								TypesTestsPresenter.getInstance().showMessage(
										fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
								// The presenter is refreshed after the message whatever the
								// outcome, so its data is reloaded even after a failed update.
								TypesTestsPresenter.getInstance().refresh();
							}
						});
			}


			// Runs right after fetchData returns, on both paths and when nothing was sent. The
			// callbacks report only through the TypesTestsPresenter singleton, not through this
			// window.
			Stage stage = ((Stage) btnCancel.getScene().getWindow());
			ApplicationStarter.saveStagePreferences(stage, "TypesTests.editor");
			stage.hide();

		}

	}

}
