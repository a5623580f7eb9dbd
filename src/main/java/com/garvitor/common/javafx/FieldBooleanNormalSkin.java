package com.garvitor.common.javafx;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.SkinBase;

import javafx.scene.layout.HBox;

public final class FieldBooleanNormalSkin extends SkinBase<FieldBooleanNormal> {
	
	private final CheckBox checkBox;
	
	public FieldBooleanNormalSkin(FieldBooleanNormal control) {
		super(control);
		
		checkBox = new CheckBox();
		// This is read only once. Later hideNull changes are applied by the hideNull listener
		// below.
		checkBox.setAllowIndeterminate(!control.isHideNull());
		checkBox.getStyleClass().add("field-boolean");
		
		// Create container for better control
		HBox container = new HBox(checkBox);
		container.setAlignment(Pos.CENTER_LEFT);
		
		// Update the checkbox text based on value and hideText property
		Runnable updateText = () -> {
			if (control.isHideText()) {
				checkBox.setText("");
			} else {
				Boolean val = control.getValue();
				checkBox.setText(val == null ? "null" : val.toString());
			}
		};
		
		// Sync checkbox states with control value
		checkBox.selectedProperty().addListener((obs, oldVal, newVal) -> {
			// Selection changes made while indeterminate carry no value; the indeterminate
			// listener handles those instead.
			if (!checkBox.isIndeterminate()) {
				// Only update if the value actually changed
				if (!newVal.equals(control.getValue())) {
					control.setValue(newVal);
				}
				// If auto-hide-null is enabled and a value (TRUE/FALSE) is set, hide null from cycle
				if (control.isAutoHideNull()) {
					checkBox.setAllowIndeterminate(false);
				}
				updateText.run();
			}
		});
		
		checkBox.indeterminateProperty().addListener((obs, oldInd, newInd) -> {
			if (newInd) {
				// Entering indeterminate state means NULL
				if (control.getValue() != null) {
					control.setValue(null);
				}
			} else if (control.getValue() == null) {
				// Leaving indeterminate state while the value is still NULL means TRUE
				control.setValue(true);
				checkBox.setSelected(true);
			}
			updateText.run();
		});
		
		control.valueProperty().addListener((obs, oldVal, newVal) -> {
			// A null value while hideNull is on leaves the box unchanged.
			if (newVal == null && !control.isHideNull()) {
				checkBox.setAllowIndeterminate(true);
				checkBox.setIndeterminate(true);
			} else if (newVal != null) {
				checkBox.setIndeterminate(false);
				checkBox.setSelected(newVal);
			}
			updateText.run();
		});
		
		// If hideNull is being changed dynamically, update checkbox states
		control.hideNullProperty().addListener((obs, wasHidden, isHidden) -> {
			checkBox.setAllowIndeterminate(!isHidden);
			if (isHidden) {
				// If hiding null and current value is null, set to FALSE
				if (control.getValue() == null) {
					// setValue fires the value listener, which redraws the box as FALSE.
					control.setValue(false);
				}
			} else {
				// If showing null and current value is null, allow indeterminate
				if (control.getValue() == null) {
					checkBox.setIndeterminate(true);
				}
			}
			updateText.run();
		});
		
		// If autoHideNull is being changed dynamically
		control.autoHideNullProperty().addListener((obs, oldVal, newVal) -> {
			if (newVal && control.getValue() == null) {
				// If enabling autoHideNull and value is null, set to FALSE
				control.setValue(false);
			}
		});
		
		// Update text when hideText changes
		control.hideTextProperty().addListener((obs, oldVal, newVal) -> updateText.run());
		
		// Initialize state
		Boolean initialValue = control.getValue();
		if (initialValue == null && !control.isHideNull()) {
			checkBox.setIndeterminate(true);
		} else if (initialValue != null) {
			checkBox.setSelected(initialValue);
			checkBox.setIndeterminate(false);
		}
		updateText.run();
		
		// Checkbox mouse clicks are not consumed by the checkbox, so they bubble to the control
		// and listeners on the control see each click once.
		
		getChildren().add(container);
	}
}
