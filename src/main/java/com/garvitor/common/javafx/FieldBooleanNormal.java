package com.garvitor.common.javafx;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;

/**
 * Tri-state boolean drawn with a plain CheckBox by FieldBooleanNormalSkin. It has no label, and
 * auto-hide of null is off by default, unlike FieldBoolean.
 */
public final class FieldBooleanNormal extends Control implements ValueControl<Boolean> {
	
	/**
	 * Starts at FALSE, not null, and the listener does not fire for this initial value.
	 */
	private final ObjectProperty<Boolean> value = new SimpleObjectProperty<>(Boolean.FALSE);
	private final BooleanProperty hideNull = new SimpleBooleanProperty(false);
	private final BooleanProperty hideText = new SimpleBooleanProperty(false);
	private final BooleanProperty autoHideNull = new SimpleBooleanProperty(false); // Configurable, default false
	private boolean nullHandled = false; // Track if we've already handled the first non-null value
	
	public FieldBooleanNormal() {
		this.setFocusTraversable(false);
		
		// Add listener for auto-hide-null on first non-null value
		value.addListener((obs, oldVal, newVal) -> {
			// Covers writes made directly through valueProperty(). It acts once only, so
			// re-enabling null later is not undone here.
			if (autoHideNull.get() && newVal != null && !nullHandled) {
				hideNull.set(true);
				nullHandled = true;
			}
		});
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
	
	public void setAutoHideNull(boolean autoHide) {
		autoHideNull.set(autoHide);
		// If enabling autoHideNull and value is already non-null, hide null now
		if (value.get() != null && autoHide) {
			hideNull.set(true);
		}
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
	
	@Override
	protected Skin<?> createDefaultSkin() {
		return new FieldBooleanNormalSkin(this);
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
