package com.garvitor.common.javafx;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;

/**
 * Tri-state boolean (null/TRUE/FALSE) with an optional label, drawn by FieldBooleanSkin. Auto-hide
 * of null is on by default here.
 */
public final class FieldBoolean extends Control implements ValueControl<Boolean>{
	
	/**
	 * Starts at FALSE, not null, and the listener does not fire for this initial value.
	 */
	private final ObjectProperty<Boolean> value = new SimpleObjectProperty<>(Boolean.FALSE);
	private final BooleanProperty hideNull = new SimpleBooleanProperty(false);
	private final BooleanProperty hideText = new SimpleBooleanProperty(false);
	private final BooleanProperty autoHideNull = new SimpleBooleanProperty(true); // Configurable, default true
	private final BooleanProperty displayLeft = new SimpleBooleanProperty(false);
	private final StringProperty label = new SimpleStringProperty("");
	private boolean nullHandled = false; // Track if we've already handled the first non-null value
	
	public FieldBoolean() {
		this.setFocusTraversable(false);
		
		// Add listener for auto-hide-null on first non-null value
		value.addListener((obs, oldVal, newVal) -> {
			// Covers writes made directly through valueProperty(), which skip setValue.
			// nullHandled makes it act only once, so a later setHideNull(false) is not undone
			// here.
			if (autoHideNull.get() && newVal != null && !nullHandled) {
				hideNull.set(true);
				nullHandled = true;
			}
		});
	}
	
	public void setText(String lbl){
		this.label.set(lbl);
	}
	
	public Boolean isNotNull(){
		return this.value.get() != null;
	}
	
	public Boolean not(){
		// null counts as false, so not() is true for both null and FALSE.
		return this.value.get() == null ? true : !this.value.get();
	}
	
	
	public ObjectProperty<Boolean> valueProperty() {
		return value;
	}
	
	public Boolean getValue() {
		return value.get();
	}
	
	public void setValue(Boolean val) {
		// Hide NULL once a non-null value is set, if configured
		if (val != null && autoHideNull.get()) {
			hideNull.set(true);
		}
		value.set(val);
	}
	
	/**
	 * Property to control if NULL state is hidden (two-state mode)
	 * When true: only TRUE/FALSE states are shown
	 * When false: tri-state (NULL/TRUE/FALSE) is shown
	 */
	public BooleanProperty hideNullProperty() {
		return hideNull;
	}
	
	public boolean isHideNull() {
		return hideNull.get();
	}
	
	public void setHideNull(boolean hide) {
		hideNull.set(hide);
	}
	
	/**
	 * Property to control if text value is hidden (icon-only mode)
	 * When true: shows only the checkbox icon, no text
	 * When false: shows checkbox icon + text value
	 */
	public BooleanProperty hideTextProperty() {
		return hideText;
	}
	
	public boolean isHideText() {
		return hideText.get();
	}
	
	public void setHideText(boolean hide) {
		hideText.set(hide);
	}
	
	/**
	 * Property to control if NULL should be automatically hidden on first non-null value set
	 * When true: when value is set from null to non-null, hideNull becomes true automatically
	 * When false: hideNull must be set manually
	 */
	public BooleanProperty autoHideNullProperty() {
		return autoHideNull;
	}
	
	public boolean isAutoHideNull() {
		return autoHideNull.get();
	}
	
	public void setAutoHideNull(boolean autoHide) {
		autoHideNull.set(autoHide);
		// If enabling autoHideNull and value is already non-null, hide null now
		if (value.get() != null && autoHide) {
			hideNull.set(true);
		}
	}
	
	/**
	 * Checks if the checkbox is selected (TRUE).
	 * @return true if value is TRUE, false otherwise
	 */
	public boolean isSelected() {
		Boolean val = getValue();
		return val != null && val;
	}
	
	/**
	 * Sets the checkbox selection state (TRUE/FALSE).
	 * @param selected true for TRUE, false for FALSE
	 */
	public void setSelected(boolean selected) {
		setValue(selected);
	}
	
	/**
	 * Gets text representation of current value for filtering and searching.
	 * @return "true", "false", or "" for null
	 */
	public String getTextValue() {
		Boolean val = getValue();
		if (val != null) {
			return String.valueOf(val);
		}
		return "";
	}
	
	/**
	 * Label text that appears next to the checkbox
	 */
	public StringProperty labelProperty() {
		return label;
	}
	
	public String getLabel() {
		return label.get();
	}
	
	public void setLabel(String labelText) {
		// null is stored as empty. setText stores null unchanged, and the skin treats null and
		// empty the same way, falling back to showing the value.
		label.set(labelText != null ? labelText : "");
	}
	
	/**
	 * Property controlling whether the label is displayed on the left side of the checkbox
	 * When true: label is shown before the checkbox (left side)
	 * When false: label is shown after the checkbox (right side - default)
	 */
	public BooleanProperty displayLeftProperty() {
		return displayLeft;
	}
	
	public boolean isDisplayLeft() {
		return displayLeft.get();
	}
	
	public void setDisplayLeft(boolean left) {
		displayLeft.set(left);
	}
	
	@Override
	protected Skin<?> createDefaultSkin() {
		return new FieldBooleanSkin(this);
	}
	
	// ValueControl implementation
	@Override
	public Boolean getControlValue() {
		return getValue();
	}
	
	@Override
	public void setControlValue(Boolean value) {
		setValue(value);
	}
}
