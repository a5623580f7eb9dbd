/*
 * Drives a dialog form that edits one System record, either a new one or the one chosen in the
 * SystemsPresenter singleton. initialize labels the fields from FIELDS_DATA, fills the stream and
 * category drop-downs and the unique-value lists from that presenter, then calls refresh to load
 * the record into the controls. btnOkClicked validates the entries, copies them into the record
 * and sends it through SystemsClientSide, adding new records and updating changed ones, with the
 * result reported back to SystemsPresenter. Both buttons save the window's stage preferences under
 * "Systems.editor" before hiding it.
 */
package com.garvitor.apps.systems.editor;

import static com.garvitor.apps.systems.System.FIELDS_DATA;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.systems.System;
import com.garvitor.apps.systems.SystemsClientSide;
import com.garvitor.apps.systems.SystemsPresenter;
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

public class SystemsEditorPresenter implements Initializable {
	private ResourceBundle resources;

	private Validator validator;
	/**
	 * Taken from SystemsPresenter in initialize and handed to each new Validator in btnOkClicked.
	 */
	Map<String, List<Object>> uniqueLists = null;

	private System item = null;
	/**
	 * Set by refresh; decides whether OK adds or updates, and whether all fields or only changed
	 * ones are validated.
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
	Label labelStream;
	@FXML
	ListString fieldStream;
	@FXML
	Label labelCategory;
	@FXML
	ListString fieldCategory;
	
	@FXML
	Button btnOk;
	@FXML
	Button btnCancel;

	/**
	 * Initializes the controller class.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		this.resources = resources;

		FormUtils.setLabelText(labelId, FIELDS_DATA.getHeader("id"));
		FormUtils.setTooltip(fieldId, FIELDS_DATA.getTooltip("id"));
		FormUtils.setLabelText(labelCode, FIELDS_DATA.getHeader("code"));
		FormUtils.setTooltip(fieldCode, FIELDS_DATA.getTooltip("code"));
		FormUtils.setLabelText(labelDescription, FIELDS_DATA.getHeader("description"));
		FormUtils.setTooltip(fieldDescription, FIELDS_DATA.getTooltip("description"));
		FormUtils.setLabelText(labelStream, FIELDS_DATA.getHeader("stream"));
		FormUtils.setTooltip(fieldStream, FIELDS_DATA.getTooltip("stream"));
		FormUtils.setLabelText(labelCategory, FIELDS_DATA.getHeader("category"));
		FormUtils.setTooltip(fieldCategory, FIELDS_DATA.getTooltip("category"));

		FormUtils.setButtonText(btnOk, "Ok");
		FormUtils.setButtonText(btnCancel, "Cancel");

		// Drop-down contents are looked up by field name, so the keys must be "stream" and
		// "category".
		Map<String, List<String>> dropdownLists = SystemsPresenter.getInstance().getDropdownLists();

		ObservableList<String> dropdownStream = FXCollections.observableArrayList(dropdownLists.get("stream"));
		fieldStream.setItems(dropdownStream);
		ObservableList<String> dropdownCategory = FXCollections.observableArrayList(dropdownLists.get("category"));
		fieldCategory.setItems(dropdownCategory);
		
		uniqueLists = SystemsPresenter.getInstance().getUniqueLists();

		// When a stream is selected, select the first category starting with the
		// same three characters.
		fieldStream.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
			// Null or shorter selections leave the category untouched; for a stream "Xyz1" the
			// prefix "Xyz" selects the first category item beginning with "Xyz", in list order.
			if (newValue != null && newValue.length() >= 3) {
				final String streamPrefix = newValue.substring(0, 3);
				for (String categoryItem : fieldCategory.getItems()) {
					if (categoryItem.startsWith(streamPrefix)) {
						fieldCategory.getSelectionModel().select(categoryItem);
						return;
					}
				}
			}
		});

		// Runs after the listener is attached; since the stream is loaded before the category, the
		// record's own category is set last and replaces any selection the listener made.
		refresh();
	}

	public void btnCancelClicked() {
		ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "Systems.editor");
		btnCancel.getScene().getWindow().hide();
	}

	/**
	 * Can be called again to reload the form; a null editor item from the presenter means a blank
	 * new System is created and treated as new.
	 */
	public void refresh() {
		isNew = false;
		item = SystemsPresenter.getInstance().getEditorItem();
		if (item == null) {
			item = new System();
			isNew = true;
		}
		updateTextFields();
	}

	private void updateTextFields() {
		fieldId.setValue(item.getId());
		// The id is shown read-only here; btnOkClicked writes the displayed value back unchanged.
		fieldId.setDisable(true);
		fieldCode.setValue(item.getCode());
		fieldDescription.setValue(item.getDescription());
		fieldStream.setValue(item.getStream());
		fieldCategory.setValue(item.getCategory());
	}

	public void btnOkClicked() {
		Integer id = fieldId.getValue();
		String code = fieldCode.getControlValue();
		String description = fieldDescription.getControlValue();
		String stream = fieldStream.getControlValue();
		String category = fieldCategory.getControlValue();
		// A fresh Validator each click, so only rules applied during this click are checked.
		validator = new Validator();
		validator.setUniqueLists(uniqueLists);
		boolean modified = false;
		FieldsData fieldsData = FIELDS_DATA;
		// New records get every field validated; existing ones only where the control differs from
		// the stored value, which also marks the record as modified, so an unchanged value is not
		// re-checked.
		if (isNew) {
			fieldsData.getFieldData("code").applyValidationRules(validator, fieldCode);
			fieldsData.getFieldData("description").applyValidationRules(validator, fieldDescription);
			fieldsData.getFieldData("stream").applyValidationRules(validator, fieldStream);
			fieldsData.getFieldData("category").applyValidationRules(validator, fieldCategory);
		} else {
			if (!Objects.equals(code, item.getCode())) {
				fieldsData.getFieldData("code").applyValidationRules(validator, fieldCode);
				modified |= true;
			}
			if (!Objects.equals(description, item.getDescription())) {
				fieldsData.getFieldData("description").applyValidationRules(validator, fieldDescription);
				modified |= true;
			}
			if (!Objects.equals(stream, item.getStream())) {
				fieldsData.getFieldData("stream").applyValidationRules(validator, fieldStream);
				modified |= true;
			}
			if (!Objects.equals(category, item.getCategory())) {
				fieldsData.getFieldData("category").applyValidationRules(validator, fieldCategory);
				modified |= true;
			}
		}

		// When validation fails nothing is saved and the window stays open for correction.
		if (validator.validate(null)) {
			item.setId(id);
			item.setOwner(2);
			item.setCode(code);
			item.setDescription(description);
			item.setStream(stream);
			item.setCategory(category);
			// The server call goes through DataFetcher with a callback, and the window-closing
			// code below follows the fetchData call rather than the callback.
			if (isNew) {
				DataFetcher<System> dataFetcher = new DataFetcher<>();
				dataFetcher.fetchData(() -> SystemsClientSide.getInstance().addItem(item), System.class,
						new DataCallback<System>() {
							@Override
							public void onSuccess(System fetchedData) {
								// A null reply counts as failure; only a returned record is added
								// to the presenter's list.
								ResultMessage resultMessage = (fetchedData != null) ? ResultMessage.SUCCESS
										: ResultMessage.FAILURE;
								SystemsPresenter.getInstance().showMessage(resultMessage);
								if (fetchedData != null) {
									SystemsPresenter.getInstance().addNew(fetchedData);
								}
							}
						});
			} else {
				// An edit with no changes sends nothing but still closes the window.
				if (modified) {
					DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
					dataFetcher.fetchData(() -> SystemsClientSide.getInstance().updateItem(item), Boolean.class,
							new DataCallback<Boolean>() {
								@Override
								public void onSuccess(Boolean fetchedData) {
									ResultMessage resultMessage = fetchedData ? ResultMessage.SUCCESS
											: ResultMessage.FAILURE;
									SystemsPresenter.getInstance().showMessage(resultMessage);
									SystemsPresenter.getInstance().refresh();
								}
							});
				}
			}

			// Closing mirrors btnCancelClicked, saving the stage preferences first.
			Stage stage = (Stage) btnCancel.getScene().getWindow();
			ApplicationStarter.saveStagePreferences(stage, "Systems.editor");
			stage.hide();
		}

	}
}
