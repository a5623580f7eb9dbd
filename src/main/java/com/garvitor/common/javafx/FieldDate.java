/*
 * Provides a date input that combines a text field with a popup of three scrolling columns for
 * year, month and day. Each column shows seven labels, and the middle row holds the chosen value.
 * All popup state lives in the label text, which the increment methods parse, change and
 * re-render. Opening the popup loads the current value, or today, into the columns. Confirming
 * rebuilds a LocalDate from the middle row and writes its ISO text into the inner field, whose
 * value property is bound both ways to this control's.
 */
package com.garvitor.common.javafx;

import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;

import java.time.LocalDate;
import java.time.chrono.Chronology;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Skin;
import javafx.scene.control.skin.DatePickerSkin;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.Popup;

public final class FieldDate extends Control implements ValueControl<LocalDate>{
	private HBox container;
	
	private static final int VISIBLE_ROW_COUNT = 7;
	/**
	 * Seven rows per column; SELECTED_ROW_INDEX is 7 / 2 = 3, the middle row, which holds the
	 * chosen value and is the row parsed on confirm.
	 */
	private static final int SELECTED_ROW_INDEX = VISIBLE_ROW_COUNT / 2;
	private static final int DAYS_MIN = 1;
	private static final int DAYS_MAX = 31;
	/**
	 * These bounds double as markers: incrementValue and updateLabels recognise the year column by
	 * minValue == YEARS_MIN and the day column by minValue == DAYS_MIN, so the two minimums must
	 * stay distinct.
	 */
	private int YEARS_MIN = 1900;
	private int YEARS_MAX = 2100;

	private ObjectProperty<LocalDate> valueProperty = new SimpleObjectProperty<>();

	private List<Label> dayLabels = new ArrayList<>();
	private List<Label> monthLabels = new ArrayList<>();
	private List<Label> yearLabels = new ArrayList<>();
	/**
	 * Month numbers, 1-based, of the 30-day months; February is handled separately in
	 * incrementValue.
	 */
	private static final List<Integer> monthsWith30Days = new ArrayList<>(Arrays.asList(4, 6, 9, 11));

	private Button confirmButton;
	private Button cancelButton;

	private LocalDate selectedDate;

	/**
	 * Keys passed to Translate.get. Labels show the translated text and getMonthIndex maps it back
	 * by comparing against the same translations, so the order must stay January to December.
	 */
	private static final String[] MONTH_NAMES = {"+January", "+February", "+March", "+April", "+May", "+June",
			"+July", "+August", "+September", "+October", "+November", "+December"};

	
	private static final DateTimeFormatter ISO_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private FieldDateSimple datefield = new FieldDateSimple();
	private final Button dateButton = FormUtils.createInlineButton("calendar","Open Calendar"); 
	private final Button nowButton = FormUtils.createInlineButton("now","Enter current date and time");
	
	

	private VBox popupContent = new VBox();
	private Popup popup = new Popup();

	/**
	 * Used as a go-between: dates are set on it and the ISO string of its value
	 * (LocalDate.toString, yyyy-MM-dd) is written into datefield.
	 */
	private DatePicker datePicker = new DatePicker();

	private LocalDate initialDate = LocalDate.now();
	
	
	public FieldDate() {
		initialize();
		// The control itself is kept out of focus traversal.
		setFocusTraversable(false); 
	}

	private void initialize() {
		HBox.setHgrow(datefield, Priority.ALWAYS);
		container = new HBox(5,datefield, dateButton, nowButton);
		container.setMaxWidth(Double.MAX_VALUE);
		
				
		new DatePickerSkin(datePicker);

		popupContent.getStyleClass().add("modern-date-picker");

		popup.setAutoHide(true);
		// The click that auto-hides the popup is consumed and does not reach the node under the pointer.
		popup.setConsumeAutoHidingEvents(true);
		popup.setAutoHide(true);
		popup.setAutoFix(true);
		popup.setHideOnEscape(true);

		// Each pass builds one row across the three columns; i is copied to a final local so each
		// click handler keeps its own row.
		for (int i = 0; i < VISIBLE_ROW_COUNT; i++) {
			final int index = i;

			Label dayLabelColumn = createLabel();
			dayLabelColumn.setPrefWidth(30);
			dayLabels.add(dayLabelColumn);

			Label monthLabelColumn = createLabel();
			monthLabelColumn.setTextAlignment(TextAlignment.LEFT);
			monthLabelColumn.setAlignment(Pos.CENTER_LEFT);
			monthLabelColumn.setPrefWidth(90);
			monthLabels.add(monthLabelColumn);

			Label yearLabelColumn = createLabel();
			yearLabelColumn.setPrefWidth(50);
			yearLabels.add(yearLabelColumn);

			dayLabelColumn.setOnMouseClicked(event -> {
				// Clicking a row moves the column by that row's distance from the middle, e.g.
				// clicking row 0 shifts by 0 - 3 = -3, so the clicked value lands in the middle.
				incrementValue(dayLabels, DAYS_MIN, DAYS_MAX, index - SELECTED_ROW_INDEX);
			});

			monthLabelColumn.setOnMouseClicked(event -> {
				incrementMonthValue(monthLabels, index - SELECTED_ROW_INDEX);
			});

			yearLabelColumn.setOnMouseClicked(event -> {
				incrementValue(yearLabels, YEARS_MIN, YEARS_MAX, index - SELECTED_ROW_INDEX);
				// After a year change, the day column is rerun with increment 0 so the day is
				// trimmed to the month's length in the new year.
				incrementValue(dayLabels, DAYS_MIN, DAYS_MAX, 0);
			});
		}

		HBox dayBox = createSelectionBox(dayLabels, DAYS_MIN, DAYS_MAX);
		HBox monthBox = createSelectionBoxForMonths(monthLabels);
		HBox yearBox = createSelectionBox(yearLabels, YEARS_MIN, YEARS_MAX);

		dayBox.getStyleClass().add("days");
		yearBox.getStyleClass().add("years");

		GridPane dateSelectionGrid = new GridPane();
		dateSelectionGrid.setHgap(0);
		// Columns are laid out year, month, day from left to right.
		dateSelectionGrid.add(yearBox, 0, 0);
		dateSelectionGrid.add(monthBox, 1, 0);
		dateSelectionGrid.add(dayBox, 2, 0);

		confirmButton = FormUtils.createCalendarConfirmCancelButton("ok");
		confirmButton.setOnAction(event -> updateSelectedDate());

		cancelButton = FormUtils.createCalendarConfirmCancelButton("close");
		cancelButton.setOnAction(event -> popup.hide());

		HBox buttonBox = new HBox(5, confirmButton, cancelButton);
		buttonBox.setAlignment(Pos.CENTER);

		dateSelectionGrid.setAlignment(Pos.CENTER);
		popupContent.getChildren().addAll(dateSelectionGrid, buttonBox);
		popupContent.getStyleClass().add("modern-date-picker");
		popupContent.setPadding(new Insets(10));
		popupContent.setSpacing(10);
		popupContent.setAlignment(Pos.CENTER);
		popup.getContent().add(popupContent);

		if (initialDate == null) {
			initialDate = LocalDate.now();
		}

		// Fills every label once here, because the handlers parse label text and would fail on
		// empty labels.
		setPopUpDate(initialDate);
		highlightSelectedRow();

		dateButton.setOnAction(event -> {
			if (!popup.isShowing()) {
				// Places the popup at the field's bottom-left corner in screen coordinates.
				double xOffset = datefield.localToScreen(datefield.getLayoutBounds()).getMinX();
				double yOffset = datefield.localToScreen(datefield.getLayoutBounds()).getMaxY();
				popup.show(datefield, xOffset, yOffset);

				// The columns are reloaded from the field's current value, or today when it is
				// empty, each time the popup opens.
				initialDate = getValue();
				if (initialDate == null) {
					initialDate = LocalDate.now();
				}
				setPopUpDate(initialDate);
			} else {
				popup.hide();
			}
		});

		
		nowButton.setOnAction(event -> {
			// Fills the field with today's date as ISO text.
			datePicker.setValue(LocalDate.now());			
			datefield.setText(datePicker.getValue().toString());
		});
		
		datePicker.setOnAction(event -> {
			datefield.setText(datePicker.getValue().toString());
			popup.hide();
		});

		
		// The two-way binding keeps both properties equal, so setValue reaches the field and
		// getValue can read the field directly.
		valueProperty.bindBidirectional(datefield.valueProperty());

	}

	// Converts the entire value to a String for representation on the string fields
	public String getTextValue() {
		// A null value yields an empty string; otherwise the date is formatted as yyyy-MM-dd.
		LocalDate value = getValue();
	    if (value != null) {
	        return value.format(ISO_FORMATTER);
	    } else {
	        return "";
	    }
	}
	
	
	@Override
	protected Skin<?> createDefaultSkin() {
		return new FieldDateSkin(this);
	}

	protected HBox getContainer(){
		// Returns the row of field, calendar button and now button built in initialize.
		return container;
	}

	public LocalDate getValue() {
		return datefield.getValue();
	}
	
	public String getText() {
		return datefield.getText();
	}
	
	public void setText(String dateText) {
		datefield.setText(dateText);
	}

	public ObjectProperty<LocalDate> valueProperty() {
		return valueProperty;
	}

	public void setValue(LocalDate date) {
		// Writes through valueProperty, whose binding carries the date into the inner field.
		valueProperty.set(date);
	}

	private Label createLabel() {
		Label label = new Label();
		label.getStyleClass().add("label");
		label.setTextAlignment(TextAlignment.CENTER);
		label.setAlignment(Pos.CENTER);

		return label;
	}

	/**
	 * Builds a numeric column: the seven labels stacked in a VBox, with up and down arrow buttons
	 * overlaid at its top and bottom in a StackPane. While the pointer is over the column, the
	 * first and last labels are hidden and the arrows are shown in their place; leaving restores
	 * them.
	 */
	private HBox createSelectionBox(List<Label> labels, int minValue, int maxValue) {
		Button upButton = FormUtils.createCalendarUpDownButton("up-arrow");
		Button downButton = FormUtils.createCalendarUpDownButton("down-arrow");

		upButton.setVisible(false);
		downButton.setVisible(false);

		VBox labelsBox = new VBox();
		labelsBox.getChildren().addAll(labels);
		labelsBox.setAlignment(Pos.CENTER);

		StackPane stackPane = new StackPane();
		stackPane.getChildren().addAll(labelsBox, upButton, downButton);
		StackPane.setAlignment(upButton, Pos.TOP_CENTER);
		StackPane.setAlignment(downButton, Pos.BOTTOM_CENTER);

		HBox box = new HBox(0, stackPane);
		box.setAlignment(Pos.CENTER);

		box.setOnMouseEntered(event -> {
			labels.get(0).setVisible(false);
			labels.get(VISIBLE_ROW_COUNT - 1).setVisible(false);
			upButton.setVisible(true);
			downButton.setVisible(true);
		});

		box.setOnMouseExited(event -> {
			labels.get(0).setVisible(true);
			labels.get(VISIBLE_ROW_COUNT - 1).setVisible(true);
			upButton.setVisible(false);
			downButton.setVisible(false);
		});

		upButton.setOnAction(event -> incrementValue(labels, minValue, maxValue, -1));
		downButton.setOnAction(event -> incrementValue(labels, minValue, maxValue, 1));

		// Scrolling up (positive deltaY) moves back one, and any other delta moves forward one.
		// The filter consumes the event so it is not delivered further.
		box.addEventFilter(ScrollEvent.SCROLL, event -> {
			if (event.getDeltaY() > 0) {
				incrementValue(labels, minValue, maxValue, -1);
			} else {
				incrementValue(labels, minValue, maxValue, 1);
			}
			event.consume();
		});

		return box;
	}

	/**
	 * Same layout and hover behaviour as createSelectionBox, but steps go through
	 * incrementMonthValue, so the column wraps over twelve names and the day is re-checked after
	 * each step.
	 */
	private HBox createSelectionBoxForMonths(List<Label> labels) {
		Button upButton = FormUtils.createCalendarUpDownButton("up-arrow");
		Button downButton = FormUtils.createCalendarUpDownButton("down-arrow");

		upButton.setVisible(false);
		downButton.setVisible(false);

		VBox labelsBox = new VBox();
		labelsBox.getChildren().addAll(labels);
		labelsBox.setAlignment(Pos.CENTER);

		StackPane stackPane = new StackPane();
		stackPane.getChildren().addAll(labelsBox, upButton, downButton);
		StackPane.setAlignment(upButton, Pos.TOP_CENTER);
		StackPane.setAlignment(downButton, Pos.BOTTOM_CENTER);

		HBox box = new HBox(0, stackPane);
		box.setAlignment(Pos.CENTER);

		box.setOnMouseEntered(event -> {
			labels.get(0).setVisible(false);
			labels.get(VISIBLE_ROW_COUNT - 1).setVisible(false);
			upButton.setVisible(true);
			downButton.setVisible(true);
		});

		box.setOnMouseExited(event -> {
			labels.get(0).setVisible(true);
			labels.get(VISIBLE_ROW_COUNT - 1).setVisible(true);
			upButton.setVisible(false);
			downButton.setVisible(false);
		});

		upButton.setOnAction(event -> incrementMonthValue(labels, -1));
		downButton.setOnAction(event -> incrementMonthValue(labels, 1));

		box.addEventFilter(ScrollEvent.SCROLL, event -> {
			if (event.getDeltaY() > 0) {
				incrementMonthValue(labels, -1);
			} else {
				incrementMonthValue(labels, 1);
			}
			event.consume();
		});

		return box;
	}

	/**
	 * Moves one column by increment and re-renders it. Month and year are read back from the
	 * middle labels, so all three columns must already hold text. For the day column the upper
	 * bound becomes the current month's length, e.g. month 2 in 2024 gives 29.
	 */
	private void incrementValue(List<Label> labels, int minValue, int maxValue, int increment) {		
		int currentValue = Integer.parseInt(labels.get(SELECTED_ROW_INDEX).getText());
		int currentMonth = getMonthIndex(monthLabels.get(SELECTED_ROW_INDEX).getText()) + 1;
		int currentYear = Integer.parseInt(yearLabels.get(SELECTED_ROW_INDEX).getText());
		
		
	
		if(minValue == DAYS_MIN) {
			if(currentMonth != 2) {
				if (monthsWith30Days.contains(currentMonth)) {
					maxValue = 30;
				} else {
					maxValue = 31;
				}
			}else{
				if(isLeapYear(currentYear)) {
					maxValue = 29;
				}else {
					maxValue = 28;
				}				
			}
		}
		
		
		int newValue = currentValue + increment;
		
		// An increment of 0 is a re-check after a month or year change: a day past the month's end
		// is clamped, e.g. 31 becomes 30 on moving to April.
		if(increment == 0 && newValue > maxValue) {
			newValue = maxValue;
		}
		
		// Years are clamped instead of wrapping. Days with a nonzero increment may leave the range
		// here and are wrapped by updateLabels, e.g. 31 + 1 in a 31-day month shows 01.
		if(minValue==YEARS_MIN) {
			if(newValue > maxValue) {
				newValue = maxValue;
			}else if(newValue < minValue) {
				newValue = minValue;
			}
		}
		
		
		updateLabels(labels, minValue, maxValue, newValue);
		
		
		// Day and year are re-read after rendering, since updateLabels may have wrapped the value.
		int currentDay = Integer.parseInt(dayLabels.get(SELECTED_ROW_INDEX).getText());
		currentYear = Integer.parseInt(yearLabels.get(SELECTED_ROW_INDEX).getText());
		
		
		// When the year column changed and the month is February, the day is cut to 29 in leap
		// years or 28 otherwise, and the day column is redrawn with that length.
		if((isLeapYear(currentYear) && minValue == YEARS_MIN) && currentMonth == 2) {
			if(currentDay>29) {
				currentDay=29;
			}
			updateLabels(dayLabels, DAYS_MIN, 29, currentDay);
			
		}else if((isLeapYear(currentYear) == false && minValue == YEARS_MIN) && currentMonth == 2 ) {
			if(currentDay>28) {
				currentDay=28;
			}
			updateLabels(dayLabels, DAYS_MIN, 28, currentDay);
		}
		
				
		highlightSelectedRow();
	}

	private void incrementMonthValue(List<Label> labels, int increment) {
		int currentIndex = getMonthIndex(labels.get(SELECTED_ROW_INDEX).getText());
		// Adding the length before the modulo keeps the index non-negative, e.g. January (0) minus
		// 1 gives (0 - 1 + 12) % 12 = 11, December.
		int newIndex = (currentIndex + increment + MONTH_NAMES.length) % MONTH_NAMES.length;

		for (int i = 0; i < VISIBLE_ROW_COUNT; i++) {
			int index = (newIndex - SELECTED_ROW_INDEX + i + MONTH_NAMES.length) % MONTH_NAMES.length;
			labels.get(i).setText(Translate.get(MONTH_NAMES[index]));
		}
		
		// Re-checks the day against the new month's length.
		incrementValue(dayLabels, DAYS_MIN, DAYS_MAX, 0);
		highlightSelectedRow();
	}

	private int getMonthIndex(String monthName) {
		// Matches against the translated names, so labels must have been filled through
		// Translate.get.
		for (int i = 0; i < MONTH_NAMES.length; i++) {
			if (Translate.get(MONTH_NAMES[i]).equals(monthName)) {
				return i;
			}
		}
		return -1; // Invalid month name
	}

	private void updateSelectedDate() {
		// LocalDate.of throws a DateTimeException for a combination that is not a real date, so
		// the columns must keep the day within the month.
		int day = Integer.parseInt(dayLabels.get(SELECTED_ROW_INDEX).getText());
		int month = getMonthIndex(monthLabels.get(SELECTED_ROW_INDEX).getText()) + 1;
		int year = Integer.parseInt(yearLabels.get(SELECTED_ROW_INDEX).getText());

		selectedDate = LocalDate.of(year, month, day);
		datePicker.setValue(selectedDate);
		datefield.setText(datePicker.getValue().toString());
		popup.hide();
	}
	
	
	
	

	private void highlightSelectedRow() {
		// Clearing every row first leaves only the middle row styled and keeps "selected" from
		// being added twice to the same label.
		for (int i = 0; i < VISIBLE_ROW_COUNT; i++) {
			dayLabels.get(i).getStyleClass().remove("selected");
			monthLabels.get(i).getStyleClass().remove("selected");
			yearLabels.get(i).getStyleClass().remove("selected");
		}

		dayLabels.get(SELECTED_ROW_INDEX).getStyleClass().add("selected");
		monthLabels.get(SELECTED_ROW_INDEX).getStyleClass().add("selected");
		yearLabels.get(SELECTED_ROW_INDEX).getStyleClass().add("selected");
	}

	private void setPopUpDate(LocalDate date) {
		// The year is clamped to the column range, e.g. 1850 becomes 1900. withYear also moves 29
		// February to the 28th when the new year is not a leap year.
		date = date.withYear(Math.max(YEARS_MIN, Math.min(YEARS_MAX, date.getYear())));
		selectedDate = date;

		int day = date.getDayOfMonth();
		int month = date.getMonthValue();
		int year = date.getYear();

		// The day column wraps at the real month length.
		updateLabels(dayLabels, DAYS_MIN, date.lengthOfMonth(), day);
		updateMonthLabels(monthLabels, month);
		updateLabels(yearLabels, YEARS_MIN, YEARS_MAX, year);
		highlightSelectedRow();
	}

	// month is 1-based, hence the -1 to get the array index
	private void updateMonthLabels(List<Label> labels, int month) {
		for (int i = 0; i < VISIBLE_ROW_COUNT; i++) {
			// For 1-based month m, row i shows index (11 + m - 3 + i) % 12; for January the middle
			// row gives (11 + 1) % 12 = 0.
			labels.get(i).setText(Translate.get(MONTH_NAMES[(MONTH_NAMES.length - 1 + month - SELECTED_ROW_INDEX + i) % MONTH_NAMES.length]));
		}
	}

	private void updateLabels(List<Label> labels, int minValue, int maxValue, int selectedValue) {
		for (int i = 0; i < VISIBLE_ROW_COUNT; i++) {
			// Row i shows the value i - 3 steps from selectedValue, wrapped into 1..maxValue; e.g.
			// day 1 with max 31 gives 29, 30, 31, 01, 02, 03, 04. In the year column, values
			// outside 1900..2100 are left blank, so selecting 1900 blanks the three rows above it.
			// Values below 10 get a leading zero.
			int value = (selectedValue - SELECTED_ROW_INDEX + i + maxValue - 1) % maxValue + 1;
			if (minValue == YEARS_MIN && maxValue == YEARS_MAX && (value < YEARS_MIN || value > YEARS_MAX)) {
				labels.get(i).setText("");
			}else {
				String string;
				if (value < 10) {
					string = "0" + Integer.toString(value);
				} else {
					string = Integer.toString(value);
				}
				labels.get(i).setText(string);
			}		
		}
	}
	

	private boolean isLeapYear(int year) {	
		// Applies the ISO proleptic calendar's leap-year rule.
		Chronology iso = IsoChronology.INSTANCE;
		return iso.isLeapYear(year);
	}

	// Override ValueControl methods
	@Override
	public LocalDate getControlValue() {
		// ValueControl access delegates to getValue and setValue, so it goes through the same
		// binding.
		return getValue();
	}

	@Override
	public void setControlValue(LocalDate value) {
		setValue(value);
	}
	
	public void setPromptText(String textIn) {
		// The prompt is shown by the inner field.
		datefield.setPromptText(textIn);
	}

}
