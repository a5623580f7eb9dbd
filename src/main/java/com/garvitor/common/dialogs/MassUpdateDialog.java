package com.garvitor.common.dialogs;

import com.garvitor.client.ClientManager;
import com.garvitor.common.javafx.FieldText;
import com.garvitor.common.javafx.ListString;
import com.garvitor.common.javafx.MultiSelectString;
import com.garvitor.common.jutils.ControlCreator;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.ResourcesManager;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.themes.Themes;
import com.garvitor.common.validator.Validator;
import com.garvitor.start.ComponentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * Dialog that picks one field and one new value to apply to every selected row. OK yields [field
 * name, value], or ["owner", entity id] for the owner field; Cancel yields null.
 */
public final class MassUpdateDialog extends Dialog<List<Object>> {

	private String field;
	private FieldType type;
	private ComboBox<String> comboBox;
	private Control valueInput;
	private Validator validator;
	private Stage stage;
	private Map<String, List<Object>> uniqueLists;
	private List<Integer> parentList;
	private int selectedItemsCount;
	private Label messageLabel;

	public MassUpdateDialog(String headerText, FieldsData fieldsData, Map<String, List<String>> dropdownLists, Map<String, List<Object>> uniqueLists, List<Integer> parentList, int selectedItemsCount)
	{
		this.comboBox = new ComboBox<>();
		this.uniqueLists = null;
		this.parentList = null;
		this.messageLabel = new Label();

		this.uniqueLists = uniqueLists;
		this.parentList = parentList;
		this.selectedItemsCount = selectedItemsCount;

		setTitle(Translate.get("MassUpdate"));
		setHeaderText(Translate.get(headerText));

		getDialogPane().getStylesheets().add(Themes.getThemeCSS());

		// Get the stage from the dialog pane and set the minimum width
		stage = (Stage) getDialogPane().getScene().getWindow();
		// Add the icon to the taskbar
		stage.getIcons().add(ResourcesManager.getApplicationIcon());
		stage.setMinWidth(480); // Set your desired minimum width here
		stage.setMinHeight(210); // Set your desired minimum height here

		// Set the initial dimensions of the dialog
		getDialogPane().setPrefHeight(210); // Set your desired initial height here
		getDialogPane().setPrefWidth(480); // Set your desired initial width here
		setResizable(true); // Allow the user to resize the dialog

		// Create a list to store the labels that need to be displayed in the ComboBox
		List<String> labels = new ArrayList<>();
		for (FieldData fieldData : fieldsData.getFieldDataList()) {
			// Skips id and hidden fields. Also skips ownerName when exactly one editable entity
			// name exists, since there is nothing to switch ownership to.
			if (fieldData.field().equals("id") || (fieldData.field().equals("ownerName") && dropdownLists.containsKey("EditableEntitiesNames") && dropdownLists.get("EditableEntitiesNames").size() == 1) || fieldData.isHidden()) {
				continue;
			}
			labels.add(fieldsData.getTranslatedLabel(fieldData.field()));
		}
		final ObservableList<String> dropdownOptions = FXCollections.observableArrayList(labels);

		// Add options to the ComboBox
		comboBox.setItems(dropdownOptions);

		// Select the first option by default
		comboBox.getSelectionModel().selectFirst();
		comboBox.setMaxWidth(Double.MAX_VALUE);

		type = fieldsData.getType(fieldsData.getFieldForTranslatedLabel(comboBox.getValue()));

		// Sets field, type, valueInput and validator, so it must run before valueInput is placed
		// in the layout and before OK can be pressed.
		updateValueInput(fieldsData, dropdownLists);

		VBox content = new VBox(10);
		// valueInput sits at index 2, and the selection listener re-inserts the replacement at
		// that same index. Keep the combo box and the label as the first two children.
		content.getChildren().addAll(comboBox, new Label(Translate.get("Enter new mass value:")), valueInput);

		// Add a listener to the ComboBox to update the content when the selection changes
		comboBox.setOnAction(event -> {
			// Remove the existing input control
			content.getChildren().remove(valueInput);

			// Create the appropriate input control based on the selected FieldData
			updateValueInput(fieldsData, dropdownLists);

			// Add the new input control
			content.getChildren().add(2, valueInput);
		});

		messageLabel.setOpacity(6);
		content.getChildren().add(messageLabel);

		getDialogPane().setContent(content);
		getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

		// Add an event filter to the OK button to perform validation
		Node okButton = getDialogPane().lookupButton(ButtonType.OK);
		okButton.addEventFilter(ActionEvent.ACTION, event -> {
			// The validator is rebuilt on every selection change, so this always checks the
			// control that is currently shown.
			if (!validator.validate(null)) {
				// If validation fails, consume the event to prevent the dialog from closing
				event.consume();
			}
		});

		setResultConverter(new Callback<>() {
			@Override
			public List<Object> call(ButtonType button) {
				if (button == ButtonType.OK) {
					List<Object> result = new ArrayList<>();
					// The owner is stored under the key "owner" as an entity id, resolved from the
					// displayed name.
					if (field.equals("ownerName"))
					{
						result.add("owner");
						String val = ((ListString) valueInput).getSelectedValue();
						result.add(ComponentManager.getAuthData().getAuthEntities().getEntityId(val));
						return result;
					}

					result.add(field);
					Object value = ControlCreator.getValue(valueInput);
					result.add(value);
					return result;
				}
				return null;
			}
		});
	}

	/**
	 * Rebuilds the input for the selected label and resets field, type, validator, the message and
	 * the window height limits. Both the constructor and every combo change call it.
	 */
	private void updateValueInput(FieldsData fieldsData, Map<String, List<String>> dropdownLists)
	{
		field = fieldsData.getFieldForTranslatedLabel(comboBox.getValue());
		FieldData fieldData = fieldsData.getFieldData(field);
		type = fieldData.type();
		ExternalData externalData = fieldData.externalData();
		if (externalData == ExternalData.NONE)
		{
			valueInput = ControlCreator.createInputControl(type, null, false, false, false);
		}
		else if (field.equals("ownerName"))
		{
			List<String> editableEntitiesNames = ClientManager.getInstance().getSessionUser().getEditableEntitiesNames();
			valueInput = ControlCreator.createInputControl(type, editableEntitiesNames, true, false, false);
		}
		else if (type == FieldType.MULTIVALUE_VALUE_KEY || type == FieldType.MULTIVALUE)
		{
			valueInput = ControlCreator.createInputControl(type, dropdownLists.get(field), false, false, false);
		}
		else
		{
			// Open lists and open tables let the user type a value that is not in the dropdown.
			boolean editable = externalData == ExternalData.LIST_OPEN || externalData == ExternalData.TABLE_OPEN;
			valueInput = ControlCreator.createInputControl(type, dropdownLists.get(field), true, false, editable);
		}

		// Adjust stage size based on control type
		if (valueInput instanceof FieldText)
		{
			stage.setMinHeight(400);
			stage.setMaxHeight(Double.MAX_VALUE); // Unlimited height
		}
		else if (valueInput instanceof MultiSelectString)
		{
			stage.setMinHeight(600); // More space for multiselect lists
			stage.setMaxHeight(Double.MAX_VALUE);
		}
		else
		{
			// Single-line inputs get a fixed height of 250, so the dialog cannot be stretched
			// vertically.
			stage.setMinHeight(250);
			stage.setMaxHeight(250);
		}

		messageLabel.setText("");
		messageLabel.setManaged(false);
		validator = new Validator();
		if (fieldData.isUnique())
		{
			// One unique value cannot be written to several rows, so the input is disabled and the
			// message takes up space in the layout.
			if (selectedItemsCount > 1)
			{
				valueInput.setDisable(true);
				messageLabel.setText(Translate.get("Disabled because multiple lines selected and value must be unique"));
				messageLabel.setManaged(true);
				stage.setMinHeight(280);
				stage.setMaxHeight(280);
			}
			else
				validator.setUniqueLists(uniqueLists);
		}
		validator.setParentList(parentList);
		fieldsData.getFieldData(field).applyValidationRules(validator, valueInput);

		VBox.setVgrow(valueInput, Priority.ALWAYS);
	}
}
