package com.garvitor.common.javafx;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

/**
 * Skin for FieldBoolean: a HaspCheckBox and a separate label. Value changes follow the cycle below
 * rather than the checkbox's own toggling.
 */
public final class FieldBooleanSkin extends SkinBase<FieldBoolean> {
	
	private final HaspCheckBox checkBox;
	private final Label labelNode;
	private final HBox container;
	
	public FieldBooleanSkin(FieldBoolean control) {
		super(control);
		
		checkBox = new HaspCheckBox();
		checkBox.setAllowIndeterminate(!control.isHideNull());
		checkBox.getStyleClass().add("field-boolean-advanced");
		checkBox.setFocusTraversable(true);
		checkBox.setText(""); // No text by default, label will be separate
		
		// Create label with mnemonic support
		labelNode = new Label();
		labelNode.getStyleClass().add("field-boolean-label");
		labelNode.setFocusTraversable(false); // Label is not focusable, checkbox is
		labelNode.setMnemonicParsing(true); // Enable & for mnemonics
		labelNode.setLabelFor(checkBox); // Label activates checkbox when Alt+key is pressed
		
		container = new HBox(8);
		container.setAlignment(Pos.CENTER_LEFT);
		
		// Initial layout based on displayLeft property
		layoutByDisplayLeft(control.isDisplayLeft());
		
		// React to displayLeft changes
		control.displayLeftProperty().addListener((obs, oldV, newV) -> {
			layoutByDisplayLeft(newV);
		});
		
		// Common logic to move to next value
		final Runnable nextValue = () -> {
			final var currentValue = control.getValue();
			final var autoHideNull = control.isAutoHideNull();
			
			// With autoHideNull on: TRUE becomes FALSE, and FALSE or null becomes TRUE. With it
			// off: null becomes TRUE, TRUE becomes FALSE, and FALSE becomes null.
			final var newValue = autoHideNull 
				? (Boolean.TRUE.equals(currentValue) ? Boolean.FALSE : Boolean.TRUE)
				: (currentValue == null ? Boolean.TRUE : (Boolean.TRUE.equals(currentValue) ? Boolean.FALSE : null));
			
			control.setValue(newValue);
		};
		
		// Toggle between NULL -> TRUE -> FALSE -> NULL or TRUE <-> FALSE on checkbox click
		checkBox.addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
			checkBox.requestFocus(); // Checkbox focus shows outline
			nextValue.run();
			event.consume(); // Prevent default checkbox behavior
		});
		
		checkBox.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
			// Only SPACE advances the cycle; other keys keep their default handling.
			if (event.getCode() == KeyCode.SPACE) {
				nextValue.run();
				event.consume();
			}
		});
		
		// Label clicks also toggle and move focus to checkbox
		labelNode.addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
			checkBox.requestFocus(); // Move focus to checkbox
			nextValue.run();
			event.consume();
		});
		
		// Forward checkbox MOUSE_CLICKED events to the FieldBoolean control
		checkBox.addEventFilter(MouseEvent.MOUSE_CLICKED, event -> {
			// Consumed after forwarding, so the control sees the click only once.
			control.fireEvent(event);
			event.consume();
		});
		
		// Forward label MOUSE_CLICKED events to the FieldBoolean control
		labelNode.addEventFilter(MouseEvent.MOUSE_CLICKED, event -> {
			control.fireEvent(event);
			event.consume();
		});
		
		// Update the display based on value, label, and text visibility
		Runnable updateDisplay = () -> {
			// Update label based on hideText property
			if (control.isHideText()) {
				labelNode.setText("");
			} else {
				String lbl = control.getLabel();
				if (lbl != null && !lbl.isEmpty()) {
					// Show ONLY the label (without value)
					labelNode.setText(lbl);
				} else {
					// No label: show value as fallback
					Boolean val = control.getValue();
					// With no label, TRUE shows "true" and null shows "null".
					labelNode.setText(val == null ? "null" : val.toString());
				}
			}
		};
		
		// The box is redrawn only here; the press and key filters change the value, not the box.
		control.valueProperty().addListener((obs, oldVal, newVal) -> {
			if (newVal == null && !control.isHideNull()) {
				checkBox.setAllowIndeterminate(true);
				checkBox.setIndeterminate(true);
			} else if (newVal != null) {
				checkBox.setIndeterminate(false);
				checkBox.setSelected(newVal);
			} else if (newVal == null && control.isHideNull()) {
				// When hideNull is true, show FALSE instead of indeterminate
				checkBox.setIndeterminate(false);
				checkBox.setSelected(false);
			}
			updateDisplay.run();
		});
		
		// If hideNull is being changed dynamically, update checkbox states
		control.hideNullProperty().addListener((obs, wasHidden, isHidden) -> {
			checkBox.setAllowIndeterminate(!isHidden);
			if (isHidden) {
				// If hiding null and current value is null, set to FALSE
				if (control.getValue() == null) {
					// setValue fires the value listener above, which shows the box as FALSE.
					control.setValue(false);
				}
			} else {
				// If showing null and current value is null, allow indeterminate
				if (control.getValue() == null) {
					checkBox.setIndeterminate(true);
				}
			}
			updateDisplay.run();
		});
		
		// If autoHideNull is being changed dynamically
		control.autoHideNullProperty().addListener((obs, oldVal, newVal) -> {
			// Only enabling acts; the value listener then shows FALSE.
			if (newVal && control.getValue() == null) {
				// If enabling autoHideNull and value is null, set to FALSE
				control.setValue(false);
			}
		});
		
		// Update display when hideText or label changes
		control.hideTextProperty().addListener((obs, oldVal, newVal) -> updateDisplay.run());
		control.labelProperty().addListener((obs, oldVal, newVal) -> updateDisplay.run());
		
		// Initialize state
		Boolean initialValue = control.getValue();
		// Applies the same mapping as the value listener to the value the control held before the
		// skin existed.
		if (initialValue == null && !control.isHideNull()) {
			checkBox.setIndeterminate(true);
		} else if (initialValue != null) {
			checkBox.setSelected(initialValue);
			checkBox.setIndeterminate(false);
		} else if (initialValue == null && control.isHideNull()) {
			// Initialize as FALSE when hideNull is true
			checkBox.setIndeterminate(false);
			checkBox.setSelected(false);
		}
		updateDisplay.run();
		
		getChildren().add(container);
	}
	
	private void layoutByDisplayLeft(boolean left) {
		// Cleared first, because adding nodes already in the list would throw for duplicate
		// children.
		container.getChildren().clear();
		if (left) {
			// Label on LEFT side: Label -> Checkbox
			container.getChildren().addAll(labelNode, checkBox);
		} else {
			// Label on RIGHT side (default): Checkbox -> Label
			container.getChildren().addAll(checkBox, labelNode);
		}
	}
}
