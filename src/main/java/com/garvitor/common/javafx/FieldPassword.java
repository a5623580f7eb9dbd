package com.garvitor.common.javafx;

import com.garvitor.common.jutils.FormUtils;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.PasswordField;
import javafx.scene.control.Skin;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * Password field custom control with show/hide functionality.
 */
public final class FieldPassword extends Control implements ValueControl<String> {

	private final PasswordField passwordField = new PasswordField();
	private final TextField textField = new TextField();
	private final Button toggleButton = FormUtils.createInlineButton("view", "Show/Hide password");
	private final HBox container;
	private final StringProperty valueProperty = new SimpleStringProperty();
	private boolean showingPassword = false;

	/**
	 * Constructs a new password field with toggle button for showing/hiding
	 * password.
	 */
	public FieldPassword() {

		// Both inner fields share one value, so switching visibility never loses or duplicates
		// text.
		passwordField.textProperty().bindBidirectional(valueProperty);
		textField.textProperty().bindBidirectional(valueProperty);

		// The plain field starts hidden and unmanaged, so it takes no layout space until toggled.
		textField.setVisible(false);
		textField.setManaged(false);

		// Configure toggle button
		toggleButton.setFocusTraversable(true);
		toggleButton.setOnAction(e -> togglePasswordVisibility());

		// Layout: password field and button in a horizontal container
		HBox.setHgrow(passwordField, Priority.ALWAYS);
		HBox.setHgrow(textField, Priority.ALWAYS);
		// Only one of the two fields is visible at a time. The other is unmanaged, so the HBox
		// lays out just the active one next to the button.
		container = new HBox(5, passwordField, textField, toggleButton);
		container.setAlignment(Pos.CENTER_LEFT);

		// Do not let the composite control take focus itself
		setFocusTraversable(false);
	}

	/**
	 * Toggles the visibility of the password field by switching between
	 * PasswordField and TextField.
	 */
	private void togglePasswordVisibility() {

		// Visible, managed and focus traversal are switched together. Otherwise the hidden field
		// would still take space or receive Tab focus.
		showingPassword = !showingPassword;

		passwordField.setVisible(!showingPassword);
		passwordField.setManaged(!showingPassword);
		passwordField.setFocusTraversable(!showingPassword);

		textField.setVisible(showingPassword);
		textField.setManaged(showingPassword);
		textField.setFocusTraversable(showingPassword);

		// Focus is requested again only if the control itself held it.
		if (isFocused()) {
			requestFocus();
		}
	}

	/**
	 * Gets the text from the active field (either PasswordField or TextField).
	 * 
	 * @return the text value
	 */
	public String getText() {
		// Never returns null. A null value reads as "".
		if (valueProperty.get() == null) {
			return "";
		}
		return valueProperty.get();
	}

	/**
	 * Sets the text in the active field (either PasswordField or TextField).
	 * 
	 * @param text the text to set
	 */
	public void setText(final String text) {
		valueProperty.set(text);
	}

	/**
	 * Gets the text value.
	 * 
	 * @return the text value
	 */
	public String getValue() {
		return valueProperty.get();
	}

	/**
	 * Gets the text value.
	 * @return the result
	 */
	public String getTextValue() {
		return getText();
	}
	
	/**
	 * Sets the text value.
	 * @param text the text value to set
	 */
	public void setValue(String text) {
		valueProperty.set(text);
	}
	
	/**
	 * Sets the text value.
	 * @param text the text value to set
	 */
	public void setTextValue(String text) {
		setValue(text);
	}
	
	/**
	 * Gets the text property.
	 * 
	 * @return the text property
	 */
	public StringProperty textProperty() {
		return valueProperty;
	}

	@Override
	protected Skin<?> createDefaultSkin() {
		return new FieldPasswordSkin(this);
	}

	/**
	 * Gets the container containing the text field and toggle
	 * 
	 * @return the container
	 */
	protected HBox getContainer() {
		return container;
	}

	@Override
	public String getControlValue() {
		return getValue();
	}

	@Override
	public void setControlValue(String value) {
		setValue(value);
	}
	
	public void setPromptText(String text) {
		// Both fields get the prompt so it stays the same after toggling.
		passwordField.setPromptText(text);
		textField.setPromptText(text);
	}
	
}
