/*
 * Ties one table column to a filter row made of a ComboBox of FilterOption values and an input
 * control for the value to compare against. The constructor wires listeners so that entering a
 * first value moves the combo off its first entry. IS_EMPTY and IS_NOT_EMPTY disable the input,
 * and MULTI_VALUE swaps in a MultiValueSelector built from the given list. currentInputControl is
 * the state the other members read: getInputControl, getInputValue and setValue act on whichever
 * control the current option selected, so callers should fetch it again after the option changes.
 */
package com.garvitor.common.jutils;

import com.garvitor.common.javafx.FieldBoolean;
import com.garvitor.common.javafx.FieldDate;
import com.garvitor.common.javafx.FieldDateTime;
import com.garvitor.common.javafx.FieldDouble;
import com.garvitor.common.javafx.FieldFileSelect;
import com.garvitor.common.javafx.FieldFolderSelect;
import com.garvitor.common.javafx.FieldInteger;
import com.garvitor.common.javafx.FieldPassword;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.FxStringProperty;
import com.garvitor.common.javafx.ListString;
import com.garvitor.common.javafx.MultiValueSelector;
import com.garvitor.common.logger.Logger;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.TableView;

public class FilterForField {

	private final FxStringProperty header = new FxStringProperty();
	private final FxStringProperty field = new FxStringProperty(); // the corresponding table column
	
	private final ComboBox<FilterOption>  filterType;
	/**
	 * The control passed in as the default input. It is kept while MULTI_VALUE is selected so it
	 * can be restored, and the per-type listeners below are attached to it.
	 */
	private final Control valueInput;
	private final MultiValueSelector multiValueContol;
	/**
	 * Points at either valueInput or multiValueContol and is switched by the combo's ACTION
	 * handler. It is the only input control that the getters and setValue see.
	 */
	private Control currentInputControl;
	
	public FilterForField(String header, String column, ComboBox<FilterOption> filterType, Control defaultValueInput, List<String> multiValues) {
		this.header.set(header);
		this.field.set(column);
		this.filterType = filterType;
		this.valueInput = defaultValueInput;
		this.multiValueContol = new MultiValueSelector(multiValues);
		
		// Matches the input control to the option already selected, since the ACTION handlers only
		// run on later changes.
		this.currentInputControl = defaultValueInput;
		if (filterType.getValue() == FilterOption.MULTI_VALUE) {
			currentInputControl = multiValueContol;
		}
		
		// Added with addEventHandler, so it runs alongside the handler installed by setOnAction
		// below, not instead of it, and both react to each ACTION event of the combo.
		filterType.addEventHandler(ActionEvent.ACTION, event -> {
			FilterOption selectedOption = filterType.getValue();
			if (selectedOption == FilterOption.IS_EMPTY || selectedOption == FilterOption.IS_NOT_EMPTY) {
				valueInput.setDisable(true);
			} else {
				valueInput.setDisable(false); 
			}
			if (selectedOption == FilterOption.MULTI_VALUE) {
				if (!(valueInput instanceof MultiValueSelector)) {
					MultiValueSelector multiValueSelector = new MultiValueSelector(multiValues);
				}
			}
			
		});
		
		// Repoints currentInputControl and re-applies the disable rule. Refreshing the enclosing
		// table rebuilds its cells so the swapped control can be shown.
		filterType.setOnAction(event -> {
			FilterOption selected = filterType.getValue();
			if (selected == FilterOption.MULTI_VALUE) {
				currentInputControl = multiValueContol;
			} else {
				currentInputControl = valueInput;
				valueInput.setDisable(selected == FilterOption.IS_EMPTY || selected == FilterOption.IS_NOT_EMPTY);
			}
			// Walk up to the enclosing table so it redraws with the new input control
			Node node = filterType;
			// Climbs the scene graph one parent at a time. If the combo is not inside a TableView,
			// the loop ends at null and nothing is refreshed.
			while (node != null && !(node instanceof TableView<?>)) {
				node = ((Parent) node).getParent();
			}
			if (node instanceof TableView<?> table) {
				table.refresh(); 
			}
		});
		
		
		
		// Pattern switch on the concrete input type. Each branch adds a listener that reacts when
		// the first value appears while the combo still sits on index 0: it selects index 1, so
		// entering a value activates the filter without the user also picking an operator.
		// Example: text goes from "" to "a" with index 0 selected, so index 1 is selected. A later
		// change from "a" to "ab" leaves the combo alone because the old value was not empty.
		switch (valueInput) {
			case FieldString stringField -> {
				stringField.textProperty().addListener((observable, oldValue, newValue) -> {
					if (newValue == null) {
						return;
					}
					if ((oldValue == null || oldValue.isEmpty()) && !newValue.isEmpty()) {
						if (filterType.getSelectionModel().getSelectedIndex() == 0) {
							filterType.getSelectionModel().select(1);
						}
					}
					
				});
			}
			case FieldFileSelect fileSelectField -> {
				fileSelectField.textProperty().addListener((observable, oldValue, newValue) -> {
					if (newValue == null) {
						return;
					}
					if ((oldValue == null || oldValue.isEmpty()) && !newValue.isEmpty()) {
						if (filterType.getSelectionModel().getSelectedIndex() == 0) {
							filterType.getSelectionModel().select(1);
						}
					}
					
				});
			}
			case FieldFolderSelect folderSelectField -> {
				folderSelectField.textProperty().addListener((observable, oldValue, newValue) -> {
					if (newValue == null) {
						return;
					}
					if ((oldValue == null || oldValue.isEmpty()) && !newValue.isEmpty()) {
						if (filterType.getSelectionModel().getSelectedIndex() == 0) {
							filterType.getSelectionModel().select(1);
						}
					}
					
				});
			}
			case FieldPassword passwordField -> {
				passwordField.textProperty().addListener((observable, oldValue, newValue) -> {
					if (newValue == null) {
						return;
					}
					if ((oldValue == null || oldValue.isEmpty()) && !newValue.isEmpty()) {
						if (filterType.getSelectionModel().getSelectedIndex() == 0) {
							filterType.getSelectionModel().select(1);
						}
					}
					
				});
			}
			// A date has no empty text, so only a change from null to a date counts as the first
			// value here.
			case FieldDate dateField -> {
				dateField.valueProperty().addListener((observable, oldValue, newValue) -> {
					if (newValue == null) {
						return;
					}
					if (oldValue == null && newValue != null) {
						if (filterType.getSelectionModel().getSelectedIndex() == 0) {
							filterType.getSelectionModel().select(1);
						}
					}
					
				});
			}
			case FieldDateTime dateTimeField -> {

				// Sets the initial time visibility from the option selected now, and the ACTION
				// handler below keeps it in step afterwards. Time is hidden for IGNORE, ON_DAY and
				// NOT_ON_DAY and shown for every other option.
				FilterOption selectedOption = filterType.getValue();
				switch (selectedOption) {
					case IGNORE, ON_DAY, NOT_ON_DAY -> dateTimeField.setHideTime(true);
					default -> dateTimeField.setHideTime(false);
				}
				
				dateTimeField.valueProperty().addListener((observable, oldValue, newValue) -> {
					if (newValue == null) {
						return;
					}
					if (oldValue == null && newValue != null) {
						if (filterType.getSelectionModel().getSelectedIndex() == 0) {
							filterType.getSelectionModel().select(1);
							// Runs after select(1), whose value change fires the combo's ACTION
							// handlers, so this call has the last word. The time stays hidden for
							// the first value whatever option index 1 holds.
							dateTimeField.setHideTime(true);
						}
					}
					
				});
				filterType.addEventHandler(ActionEvent.ACTION, event -> {
					FilterOption option = filterType.getValue();
					boolean shouldShowTimeSpinners = option != FilterOption.IGNORE && option != FilterOption.ON_DAY
							&& option != FilterOption.NOT_ON_DAY;
					dateTimeField.setHideTime(!shouldShowTimeSpinners);
				});
			}
			case FieldInteger integerField -> {
				integerField.textProperty().addListener((observable, oldValue, newValue) -> {
					if (newValue == null) {
						return;
					}
					if ((oldValue == null || oldValue.isEmpty()) && !newValue.isEmpty()) {
						if (filterType.getSelectionModel().getSelectedIndex() == 0) {
							filterType.getSelectionModel().select(1);
						}
					}
					
				});
			}
			case FieldDouble fieldDouble -> {
				fieldDouble.textProperty().addListener((observable, oldValue, newValue) -> {
					if (newValue == null) {
						return;
					}
					if ((oldValue == null || oldValue.isEmpty()) && !newValue.isEmpty()) {
						if (filterType.getSelectionModel().getSelectedIndex() == 0) {
							filterType.getSelectionModel().select(1);
						}
					}
					
				});
			}
			case FieldBoolean fieldBoolean -> {

				// A boolean field has no empty text to watch, so any mouse click on it counts as
				// entering a value.
				fieldBoolean.setOnMouseClicked(event -> {
					if (filterType.getSelectionModel().getSelectedIndex() == 0) {
							filterType.getSelectionModel().select(1);
						}
				});
				filterType.addEventHandler(ActionEvent.ACTION, event -> {
					FilterOption option = filterType.getValue();
					// The null choice is hidden only for EQUAL and NOT_EQUAL. Every other option,
					// IGNORE included, lets the field show it.
					boolean shouldShowNull = option != FilterOption.EQUAL && option != FilterOption.NOT_EQUAL;
					fieldBoolean.setHideNull(!shouldShowNull);
				});
			}
			// ListString and MultiValueSelector follow the date rule: only a change from null to a
			// value moves the combo from index 0 to index 1.
			case ListString field -> field.valueProperty().addListener((observable, oldValue, newValue) -> {
				if (newValue == null) {
					return;
				}
				if (oldValue == null) {
					if (filterType.getSelectionModel().getSelectedIndex() == 0) {
						filterType.getSelectionModel().select(1);
					}
				}
				
			});
			case MultiValueSelector field -> field.valueProperty().addListener((observable, oldValue, newValue) -> {
				if (newValue == null) {
					return;
				}
				if (oldValue == null) {
					if (filterType.getSelectionModel().getSelectedIndex() == 0) {
						filterType.getSelectionModel().select(1);
					}
				}
				
			});
			// Any other control type gets no listener, and the critical error names its class.
			default -> Logger.logErrorCritical("Can NOT get value of:" + valueInput.getClass().getName(), 0);
		}
		
	}
	
	public Control getInputControl() {
		return currentInputControl;
	}
	
	public String getHeader() {
		return header.get();
	}
	
	public void setHeader(String header) {
		this.header.set(header);
	}
	
	/**
	 * Reads whichever control is current, so after a switch to MULTI_VALUE the value comes from
	 * the multi-value selector, not the default input.
	 */
	public String getInputValue() {
		return ControlCreator.getStringValue(currentInputControl);
	}
	
	/**
	 * Casts value to the type the current control expects, for example Integer for FieldInteger
	 * and LocalDateTime for FieldDateTime. A non-null value of another type throws
	 * ClassCastException. FieldBoolean, FieldFileSelect and FieldFolderSelect fall through to the
	 * warning.
	 */
	public void setValue(Object value) {
		Control inputControl = getInputControl();
		if (inputControl == null) {
			return;
		}
		if (inputControl instanceof FieldString stringField) {
			stringField.setValue((String) value);
		} else if (inputControl instanceof FieldPassword passwordField) {
			passwordField.setValue((String) value);
		} else if (inputControl instanceof FieldInteger integerField) {
			integerField.setValue((Integer) value);
		} else if (inputControl instanceof FieldDouble doubleField) {
			doubleField.setValue((Double) value);
		} else if (inputControl instanceof FieldDate dateField) {
			dateField.setValue((LocalDate) value);
		} else if (inputControl instanceof FieldDateTime dateTimeField) {
			dateTimeField.setValue((LocalDateTime) value);
		} else if (inputControl instanceof ListString listField) {
			listField.setValue((String) value);
		} else if (inputControl instanceof MultiValueSelector multiValueField) {
			multiValueField.setValue((String) value);
		} else {
			Logger.logWarn("setValue not supported for: " + inputControl.getClass().getSimpleName());
		}
	}
	
	public FxStringProperty headerProperty() {
		return header;
	}
	
	public String getField() {
		return field.get();
	}
	
	public void setField(String column) {
		this.field.set(column);
	}
	
	public FxStringProperty fieldProperty() {
		return field;
	}
	
	public ComboBox<FilterOption> getFilterType() {
		return filterType;
	}
	
}
