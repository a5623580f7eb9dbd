package com.garvitor.common.javafx;

import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.chrono.Chronology;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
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

public final class FieldDateTime extends Control implements ValueControl<LocalDateTime>{
    private HBox container;

    private static final int VISIBLE_ROW_COUNT = 7;
    /**
     * With 7 rows this is 3. The row count must stay odd so that a single middle row holds the
     * selection.
     */
    private static final int SELECTED_ROW_INDEX = VISIBLE_ROW_COUNT/2; // visible row count / 2
    private static final int DAYS_MIN = 1;
    private static final int DAYS_MAX = 31;
    private int YEARS_MIN = 1900;
    private int YEARS_MAX = 2100;
    private static final int HOURS_MIN = 0;
    private static final int HOURS_MAX = 23;
    private static final int MINUTES_MIN = 0;
    private static final int MINUTES_MAX = 59;
    private ObjectProperty<LocalDateTime> valueProperty = new SimpleObjectProperty<>();
    private SimpleBooleanProperty hideTime = new SimpleBooleanProperty(false);
    
    private List<Label> dayLabels = new ArrayList<>();
    private List<Label> monthLabels = new ArrayList<>();
    private List<Label> yearLabels = new ArrayList<>();
    private List<Label> hourLabels = new ArrayList<>();
    private List<Label> separatorLabels = new ArrayList<>();
    private List<Label> minuteLabels = new ArrayList<>();

    /**
     * Month numbers are 1-based, matching getMonthValue.
     */
    private static final List<Integer> monthsWith30Days = new ArrayList<>(Arrays.asList(4, 6, 9, 11));
    
    private Button confirmButton;
    private Button cancelButton;
    private LocalDate selectedDate;
    
    // Months full list
    private static final String[] MONTH_NAMES = {
    		"+January", "+February", "+March", "+April", "+May", "+June", "+July", "+August", "+September", "+October", "+November", "+December"
    };

    private static final DateTimeFormatter ISO_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private FieldDateTimeSimple dateTimeField;
    private final Button dateButton;
    private final Button nowButton;
    private VBox popupContent;
    private Popup popup;
    private DatePicker dateTimePicker;    
    private LocalDateTime initialDate;  // you can set the desired initial date here
    
    public FieldDateTime() {
        super();
        this.dateTimeField = new FieldDateTimeSimple();
        this.dateButton = FormUtils.createInlineButton("calendar", "Open Calendar");
        this.nowButton = FormUtils.createInlineButton("now", "Enter current date and time");
        this.popupContent = new VBox();
        this.popup = new Popup();
        this.dateTimePicker = new DatePicker();
        // Assigned before initialize(), which reads it to fill the popup labels.
        this.initialDate = LocalDateTime.now();  // you can set the desired initial date here
        initialize();
        setFocusTraversable(false); // Evitar que el Control reciba el foco directamente
    }
    
    private void initialize() { 
        HBox.setHgrow(dateTimeField, Priority.ALWAYS); // dateTimeField occupies available space
        container = new HBox(5, dateTimeField, dateButton,nowButton); // "dateTimeField" occupies available space
        container.setMaxWidth(Double.MAX_VALUE);
        
        DatePickerSkin skin = new DatePickerSkin(dateTimePicker);
        popupContent.getStyleClass().add("modern-date-picker"); // Apply CSS class to popupContent

        // Popup configuration
        popup.setAutoHide(true);
        popup.setConsumeAutoHidingEvents(true);
        popup.setAutoHide(true);
        popup.setAutoFix(true);
        popup.setHideOnEscape(true);

        for (int i = 0; i < VISIBLE_ROW_COUNT; i++) {
            final int index = i;
            Label dayLabelColumn = createLabel(); // Days labels 
            dayLabelColumn.setPrefWidth(30); // Label width
            dayLabels.add(dayLabelColumn);
            
            Label monthLabelColumn = createLabel(); // Months labels 
            monthLabelColumn.setTextAlignment(TextAlignment.LEFT);
            monthLabelColumn.setAlignment(Pos.CENTER_LEFT);  
            monthLabelColumn.setPrefWidth(90);
            monthLabels.add(monthLabelColumn);

            Label yearLabelColumn = createLabel(); // Years labels 
            yearLabelColumn.setPrefWidth(50); // Label width
            yearLabels.add(yearLabelColumn);

            Label hourLabelColumn = createLabel(); // Hour labels 
            hourLabelColumn.setPrefWidth(28); // Label width
            hourLabelColumn.setPadding(new Insets(0, 0, 0, 4));
            hourLabels.add(hourLabelColumn);

            Label separatorLabelColumn = createLabel(); // Separator ":" labels 
            separatorLabelColumn.setPrefWidth(5); // Label width
            separatorLabels.add(separatorLabelColumn);

            Label minuteLabelColumn = createLabel(); // Minutes labels 
            minuteLabelColumn.setPrefWidth(28); // Label width
            minuteLabelColumn.setPadding(new Insets(0, 4, 0, 0));
            minuteLabels.add(minuteLabelColumn);

            // A clicked row moves its column by its distance from the middle: the top row is -3,
            // the bottom row +3, and the middle row 0. A middle day click with 0 only re-clamps.
            dayLabelColumn.setOnMouseClicked(e -> incrementValue(dayLabels, DAYS_MIN, DAYS_MAX, index - SELECTED_ROW_INDEX));
            monthLabelColumn.setOnMouseClicked(e -> incrementMonthValue(monthLabels, index - SELECTED_ROW_INDEX));
            // The year changes first; the day step of 0 then re-clamps the middle day against the
            // new year, for example 29 February.
            yearLabelColumn.setOnMouseClicked(e -> {	incrementValue(yearLabels, YEARS_MIN, YEARS_MAX, index - SELECTED_ROW_INDEX); // Only when year changes the days needs to be updated 
            											incrementValue(dayLabels, DAYS_MIN, DAYS_MAX, 0);} );
            hourLabelColumn.setOnMouseClicked(e -> incrementValue(hourLabels, HOURS_MIN, HOURS_MAX, index - SELECTED_ROW_INDEX));
            minuteLabelColumn.setOnMouseClicked(e -> incrementValue(minuteLabels, MINUTES_MIN, MINUTES_MAX, index - SELECTED_ROW_INDEX));
        }

        HBox dayBox = createSelectionBox(dayLabels, DAYS_MIN, DAYS_MAX); // Calling this method will add up and down buttons to navigate between days
        HBox monthBox = createSelectionBoxForMonths(monthLabels); // Calling this method will add up and down buttons to navigate between months
        HBox yearBox = createSelectionBox(yearLabels, YEARS_MIN, YEARS_MAX); // Calling this method will add up and down buttons to navigate between years
        HBox separatorBox = createSeparatorBox(separatorLabels); // Column holding the ":" separator between hours and minutes
        HBox hourBox = createSelectionBox(hourLabels, HOURS_MIN, HOURS_MAX); // Calling this method will add up and down buttons to navigate between hours
        separatorBox.setAlignment(Pos.CENTER); 
        HBox minuteBox = createSelectionBox(minuteLabels, MINUTES_MIN, MINUTES_MAX); // Calling this method will add up and down buttons to navigate between minutes
        
        // Every row except the middle one gets the "years" style class; only the middle row shows
        // ":".
        for (int i = 0; i < SELECTED_ROW_INDEX; i++) {
            separatorLabels.get(i).getStyleClass().add("years");
            separatorLabels.get(VISIBLE_ROW_COUNT - 1 - i).getStyleClass().add("years");
        }
        separatorLabels.get(SELECTED_ROW_INDEX).setText(":");
        separatorLabels.get(SELECTED_ROW_INDEX).setAlignment(Pos.CENTER);
        separatorLabels.get(SELECTED_ROW_INDEX).setTextAlignment(TextAlignment.CENTER);
        dayBox.getStyleClass().add("days");
        yearBox.getStyleClass().add("years");
        hourBox.getStyleClass().add("hours");
        minuteBox.getStyleClass().add("minutes");

        GridPane dateSelectionGrid = new GridPane();
        dateSelectionGrid.setHgap(0);
        dateSelectionGrid.add(yearBox, 0, 0);
        dateSelectionGrid.add(monthBox, 1, 0);
        dateSelectionGrid.add(dayBox, 2, 0);
        dateSelectionGrid.add(hourBox, 3, 0);
        dateSelectionGrid.add(separatorBox, 4, 0);
        dateSelectionGrid.add(minuteBox, 5, 0);
        confirmButton = FormUtils.createCalendarConfirmCancelButton("ok");
        confirmButton.setOnAction(e -> updateSelectedDate());
        
        cancelButton = FormUtils.createCalendarConfirmCancelButton("close");
        
        cancelButton.setOnAction(e -> popup.hide());
        HBox buttonBox = new HBox(5, confirmButton, cancelButton);
        buttonBox.setAlignment(Pos.CENTER);
        dateSelectionGrid.setAlignment(Pos.CENTER);
        popupContent.getChildren().addAll(dateSelectionGrid, buttonBox);
        popupContent.getStyleClass().add("modern-date-picker"); // Apply CSS class to popupContent
        popupContent.setPadding(new Insets(10));
        popupContent.setSpacing(10);
        popupContent.setAlignment(Pos.CENTER);
        popup.getContent().add(popupContent);

        if(initialDate ==null) {
        	initialDate =LocalDateTime.now();
        }
        dateButton.setOnAction(event -> {
            if (!popup.isShowing()) {
                // Open popup with the current value of FieldDateTime
            	LocalDateTime value = dateTimeField.getValue();
            	// An empty field opens the popup at the current date and time.
            	if(value==null)
                	value = LocalDateTime.now();
                dateTimePicker.setValue(value.toLocalDate());
                // The column labels are reset from the field value in every mode.
                setPopUpDate(value);
                // The popup opens below the field's bottom-left corner in screen coordinates.
                double xOffset = dateTimeField.localToScreen(dateTimeField.getLayoutBounds()).getMinX();
                double yOffset = dateTimeField.localToScreen(dateTimeField.getLayoutBounds()).getMaxY();
                popup.show(dateTimeField, xOffset, yOffset);
            } else {
                popup.hide();
            }
        });
        
        dateTimePicker.setOnAction(event -> {
        	if(hideTime.get()) {
                // Only in hideTime mode does picking a date write it straight into the field, as
                // yyyy-MM-dd, and close the popup.
                dateTimeField.setText(dateTimePicker.getValue().toString());
                popup.hide(); 
        	}
        });

        nowButton.setOnAction(event -> {
            dateTimeField.setValue(LocalDateTime.now());
        });

        // This listener is registered before the binding below, so a field whose hideTime is
        // already true triggers it during binding and removes the time columns.
        hideTime.addListener((obs, oldValue, newValue) -> {
            if (newValue) {
            	// Remove hour, separator, and minute boxes when hideTime is true
                dateSelectionGrid.getChildren().remove(hourBox);
                dateSelectionGrid.getChildren().remove(separatorBox);
                dateSelectionGrid.getChildren().remove(minuteBox);
            } else {
            	// Add hour, separator, and minute boxes back if they are not already added
                if (!dateSelectionGrid.getChildren().contains(hourBox)) {
                    // A re-added box returns to its original column, because the GridPane index
                    // set by add stays stored on the node.
                    dateSelectionGrid.getChildren().add(hourBox);
                }
                if (!dateSelectionGrid.getChildren().contains(separatorBox)) {
                    dateSelectionGrid.getChildren().add(separatorBox);
                }
                if (!dateSelectionGrid.getChildren().contains(minuteBox)) {
                    dateSelectionGrid.getChildren().add(minuteBox);
                }
            }
        });
        
        // On binding, this property takes the field's current value. The field stays the source
        // for getValue.
        this.valueProperty.bindBidirectional(dateTimeField.valueProperty()); // valueProperty of the container and the FieldDateTime will be equal now
        // Binding copies the field's hideTime into this property and fires the listener above if
        // it differs.
        this.hideTime.bindBidirectional(dateTimeField.hideTime()); //hideTime property of the container and the FieldDateTime will be equal now
        
        // Fills every column before the first highlight so that all middle labels hold parseable
        // text before any click handler runs.
        setPopUpDate(this.initialDate); // Set the initial date in the popup labels
        highlightSelectedRow(); // Highlight the middle label
    }

    public String getTextValue() {
        LocalDateTime value = getValue(); // Assuming getValue() gets the current LocalDateTime value
        // An empty value gives an empty string rather than null.
        return (value != null) ? value.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")) : "";
    }
    
    @Override
    protected Skin<?> createDefaultSkin() {
        return new FieldDateTimeSkin(this); 
    }
   
    protected HBox getContainer() {
        return container;
    }
    
    public LocalDateTime getValue() {
        return dateTimeField.getValue();
    }
    
    public String getText() {
        return this.dateTimeField.getText();
    }
    
    public void setText(String dateText) {
    	this.dateTimeField.setText(dateText);
    }
   
    public ObjectProperty<LocalDateTime> valueProperty() {
        return valueProperty;
    }
    
    public void setValue(LocalDateTime date) {
        valueProperty.set(date);
    }
    
    private Label createLabel() {
        Label label = new Label();
        label.getStyleClass().add("label");
        label.setTextAlignment(TextAlignment.CENTER);
        label.setAlignment(Pos.CENTER);
        return label;
    }

    private HBox createSelectionBox(List<Label> labels, int minValue, int maxValue) {
    	Button upButton = FormUtils.createCalendarUpDownButton("up-arrow");
    	Button downButton = FormUtils.createCalendarUpDownButton("down-arrow");
        upButton.setVisible(false);
        downButton.setVisible(false);

        VBox labelsBox = new VBox();
        labelsBox.getChildren().addAll(labels); // Add all visible labels to the VBox
        labelsBox.setAlignment(Pos.CENTER);  // Center the labels in the VBox
        
        StackPane stackPane = new StackPane();
        stackPane.getChildren().addAll(labelsBox, upButton, downButton);
        StackPane.setAlignment(upButton, Pos.TOP_CENTER); // Arrows at top and bottom
        StackPane.setAlignment(downButton, Pos.BOTTOM_CENTER);

        HBox box = new HBox(0, stackPane); // Spacing set to 0 for no extra space
        box.setAlignment(Pos.CENTER); // Align the HBox in center

        // Handle mouse hover to show/hide arrows
        box.setOnMouseEntered(e -> {
            // The outer rows are hidden rather than removed, so the column keeps its height while
            // the arrows overlay them.
            labels.get(0).setVisible(false); // Hide top label
            labels.get(VISIBLE_ROW_COUNT - 1).setVisible(false); // Hide bottom label
            upButton.setVisible(true);  // Show up arrow
            downButton.setVisible(true); // Show down arrow
        });

        box.setOnMouseExited(e -> {
            labels.get(0).setVisible(true); // Show top label
            labels.get(VISIBLE_ROW_COUNT - 1).setVisible(true); // Show bottom label
            upButton.setVisible(false); // Hide up arrow
            downButton.setVisible(false); // Hide down arrow
        });

        // Handle up and down button actions
        upButton.setOnAction(e -> incrementValue(labels, minValue, maxValue, -1));  // Up button decrements
        downButton.setOnAction(e -> incrementValue(labels, minValue, maxValue, 1)); // Down button increments

        // Handle scrolling via mouse wheel
        box.addEventFilter(ScrollEvent.SCROLL, event -> {
            if (event.getDeltaY() > 0) {
                // Scrolling up decrements the value
                incrementValue(labels, minValue, maxValue, -1);
            } else {
                // Scrolling down increments the value
                incrementValue(labels, minValue, maxValue, 1);
            }
            event.consume(); // Prevent further propagation of scroll event
        });

        return box;
    }

    private HBox createSelectionBoxForMonths(List<Label> labels) {
    	Button upButton = FormUtils.createCalendarUpDownButton("up-arrow");
    	Button downButton = FormUtils.createCalendarUpDownButton("down-arrow");
        upButton.setVisible(false);
        downButton.setVisible(false);

        VBox labelsBox = new VBox();
        labelsBox.getChildren().addAll(labels); // Add all visible labels to the VBox
        labelsBox.setAlignment(Pos.CENTER);  // Center the labels in the VBox
        
        StackPane stackPane = new StackPane();
        stackPane.getChildren().addAll(labelsBox, upButton, downButton);
        StackPane.setAlignment(upButton, Pos.TOP_CENTER); // Arrows at top and bottom
        StackPane.setAlignment(downButton, Pos.BOTTOM_CENTER);

        HBox box = new HBox(0, stackPane); // Spacing set to 0 for no extra space
        box.setAlignment(Pos.CENTER); // Align the HBox in center

        // Handle mouse hover to show/hide arrows
        box.setOnMouseEntered(e -> {
            labels.get(0).setVisible(false); // Hide top label
            labels.get(VISIBLE_ROW_COUNT - 1).setVisible(false); // Hide bottom label
            upButton.setVisible(true);  // Show up arrow
            downButton.setVisible(true); // Show down arrow
        });

        box.setOnMouseExited(e -> {
            labels.get(0).setVisible(true); // Show top label
            labels.get(VISIBLE_ROW_COUNT - 1).setVisible(true); // Show bottom label
            upButton.setVisible(false); // Hide up arrow
            downButton.setVisible(false); // Hide down arrow
        });

        // Handle up and down button actions
        upButton.setOnAction(e -> incrementMonthValue(labels, -1));  // Up button decrements
        downButton.setOnAction(e -> incrementMonthValue(labels, 1)); // Down button increments

        // Handle scrolling via mouse wheel
        box.addEventFilter(ScrollEvent.SCROLL, event -> {
            if (event.getDeltaY() > 0) {
                // Scrolling up decrements the value
                incrementMonthValue(labels, -1);
            } else {
                // Scrolling down increments the value
                incrementMonthValue(labels, 1);
            }
            event.consume(); // Prevent further propagation of scroll event
        });

        return box;
    }
    
    private HBox createSeparatorBox(List<Label> separatorLabels) {

        VBox labelsBox = new VBox();
        labelsBox.getChildren().addAll(separatorLabels); // Add all visible labels to the VBox

        StackPane stackPane = new StackPane();        
        stackPane.getChildren().addAll(labelsBox);

        HBox box = new HBox(0, stackPane); // Spacing set to 0 for no extra space
        box.setAlignment(Pos.CENTER); // Align the HBox in center

        return box;
    }

    private void incrementValue(List<Label> labels, int minValue, int maxValue, int increment) {
        int currentValue = Integer.parseInt(labels.get(SELECTED_ROW_INDEX).getText()); // Get the value of the middle label
        int currentMonth = getMonthIndex(monthLabels.get(SELECTED_ROW_INDEX).getText()) + 1;
        int currentYear = Integer.parseInt(yearLabels.get(SELECTED_ROW_INDEX).getText());
        
        // The column kind is told apart by minValue alone: 1 means days, YEARS_MIN means years,
        // and 0 means hours or minutes. The min constants must therefore stay distinct from one
        // another.
        if(minValue == DAYS_MIN) { // If days function is called
        	// The day limit follows the month and year shown in the middle rows. A month index of
        	// 0 (name not found) falls into the 31-day branch.
        	if(currentMonth != 2) { // If the month is not February
	        	if(monthsWith30Days.contains(currentMonth)) { // If the month has only 30 days
	        		maxValue = DAYS_MAX - 1;
	        	}
	        	else { // the month has 31 days
	        		maxValue = DAYS_MAX;
	        	}
        	}else { // if it's february
	        	if(isLeapYear(currentYear)) {
	        		maxValue = DAYS_MAX - 2;
	        	}
	        	else {
	        		maxValue = DAYS_MAX - 3;        		
	        	}
	        }
        }
        int newValue = currentValue + increment; // Increment based on user input
        
        // Only a zero step clamps days to the month length, as after a month or year change (day
        // 31 moving to April becomes 30). Non-zero steps wrap through updateLabels instead. For
        // example, 27 Feb in a common year +3 gives 30, which is shown as 02.
        if (increment == 0) {
            if (newValue > maxValue)  // Clamp the value to the maximum of the range
            	newValue = maxValue;
        }
        // Years are clamped, not wrapped. For example, 2099 +3 becomes 2100.
        if (minValue==YEARS_MIN) {
            if (newValue > maxValue) { // If year is above the maximum limit
            	newValue = maxValue; // Set it to maxValue
            }
        	else if (newValue < minValue) { // If year is below the minimum limit
            	newValue = minValue; // Set it to minValue
            }
        }
        // Hours and minutes are passed on unclamped; updateTimeLabels wraps values such as -1 or
        // 26.
        if(minValue == HOURS_MIN) { // If hours or minutes function is called
        	updateTimeLabels(labels, minValue, maxValue, newValue);
        }
        else { // If days or years function is called
	        updateLabels(labels, minValue, maxValue, newValue); // Update labels based on new value
        }
        
        // Check days
        
        int currentDay = Integer.parseInt(dayLabels.get(SELECTED_ROW_INDEX).getText()); // Get current day after update
        currentYear = Integer.parseInt(yearLabels.get(SELECTED_ROW_INDEX).getText());

        // After a year change in February, the day column is redrawn with a 28- or 29-day cycle
        // and the middle day capped. This keeps the day valid when leaving a leap year.
        // currentMonth was read before the update, but a year step never changes it.
        if(isLeapYear(currentYear) && minValue == YEARS_MIN && currentMonth == 2) { // If current month is February checks if the day exceeds the maximum of days in February. If that's the case, is updated.
        	if (currentDay > 29) { // For February, the middle label should be only 29 days
                currentDay = 29; }
        	updateLabels(dayLabels, DAYS_MIN, DAYS_MAX - 2, currentDay);
        }
        else if(!isLeapYear(currentYear) && minValue == YEARS_MIN && currentMonth == 2) {
        	if (currentDay > 28) { // For February, the middle label should be only 28 days
                currentDay = 28; }
        	updateLabels(dayLabels, DAYS_MIN, DAYS_MAX - 3, currentDay); // If year changes, the day labels must be updated
        }
        highlightSelectedRow(); // Update the highlighting of the middle label
    }
    
    private void incrementMonthValue(List<Label> labels, int increment) {
    	 // Get current month index
        int currentIndex = getMonthIndex(labels.get(SELECTED_ROW_INDEX).getText());
        
        // Compute new index
        int newIndex = (currentIndex + increment + 12) % 12;
        
        // Update label values in a circular way
        for (int i = 0; i < VISIBLE_ROW_COUNT; i++) {
            // Rows are centred on newIndex. For newIndex 0, rows read October through April.
            int index = (newIndex - SELECTED_ROW_INDEX + i + 12) % 12; // Calculate correct index
            labels.get(i).setText(Translate.get(MONTH_NAMES[index])); // Set label text
        }
        
        // Re-clamps the middle day to the new month's length, for example 31 January moving to
        // February.
        incrementValue(dayLabels, DAYS_MIN, DAYS_MAX, 0); // Update days labels if the month is changed
        highlightSelectedRow(); // Update highlighting
    }

    private int getMonthIndex(String monthName) {
        for (int i = 0; i < MONTH_NAMES.length; i++) {
            // Matching is done on translated text, so month labels must always be set through
            // Translate.get of these entries. A label that matches none returns -1.
            if (Translate.get(MONTH_NAMES[i]).equals(monthName)) {
                return i;
            }
        }
        return -1;  // month not found
    }

    private void updateSelectedDate() {
        // Get the current selected values from the labels
        int day = Integer.parseInt(dayLabels.get(SELECTED_ROW_INDEX).getText());  // Get the selected day label
        // A month index of -1 becomes 0 here, and LocalDate.of then throws. The clamping done on
        // month and year changes is what keeps the day within the month length.
        int month = getMonthIndex(monthLabels.get(SELECTED_ROW_INDEX).getText()) + 1;  // Get the month based on month label
        int year = Integer.parseInt(yearLabels.get(SELECTED_ROW_INDEX).getText());  // Get the year label
        int hour = Integer.parseInt(hourLabels.get(SELECTED_ROW_INDEX).getText());
        int minute = Integer.parseInt(minuteLabels.get(SELECTED_ROW_INDEX).getText());

        // Create a LocalDate object with the selected year, month, and day
        selectedDate = LocalDate.of(year, month, day);

        // Set the date in the DatePicker
        dateTimePicker.setValue(selectedDate);

        // Update the FieldDateTime with the selected date and time
        dateTimeField.setValue(dateTimePicker.getValue().atTime(hour, minute));
        
        // Hide the popup
        popup.hide();
    }

    private void highlightSelectedRow() {
        for (int i = 0; i < VISIBLE_ROW_COUNT; i++) {
            dayLabels.get(i).getStyleClass().remove("selected");  // Remove highlight from all day labels
            monthLabels.get(i).getStyleClass().remove("selected");  // Remove highlight from all month labels
            yearLabels.get(i).getStyleClass().remove("selected");  // Remove highlight from all year labels
            hourLabels.get(i).getStyleClass().remove("selected");  // Remove highlight from all hour labels
            minuteLabels.get(i).getStyleClass().remove("selected");  // Remove highlight from all minute labels
        }
        dayLabels.get(SELECTED_ROW_INDEX).getStyleClass().add("selected");  // Add highlight to the middle day labels
        monthLabels.get(SELECTED_ROW_INDEX).getStyleClass().add("selected");  // Add highlight to the middle month labels
        yearLabels.get(SELECTED_ROW_INDEX).getStyleClass().add("selected");  // Add highlight to the middle year labels
        hourLabels.get(SELECTED_ROW_INDEX).getStyleClass().add("selected");  // Add highlight to the middle hour labels
        separatorLabels.get(SELECTED_ROW_INDEX).getStyleClass().add("selected");  // Add highlight to the middle separator labels
        minuteLabels.get(SELECTED_ROW_INDEX).getStyleClass().add("selected");  // Add highlight to the middle minute labels
    }
    
    private void setPopUpDate(LocalDateTime date) {
    	
    	date = date.withYear(Math.max(YEARS_MIN, Math.min(YEARS_MAX, date.getYear())));
    	selectedDate = date.toLocalDate();  // Keep the date part of the given value
        int day = date.getDayOfMonth();
        int month = date.getMonthValue();
        int year = date.getYear();
        int hour = date.getHour();
        int minute = date.getMinute();
        // Update the labels to show the selected date and highlight
    	updateLabels(dayLabels, DAYS_MIN, date.toLocalDate().lengthOfMonth(), day);
    	updateMonthLabels(monthLabels, month);
    	updateLabels(yearLabels, YEARS_MIN, YEARS_MAX, year);
    	updateTimeLabels(hourLabels, HOURS_MIN, HOURS_MAX, hour);
    	updateTimeLabels(minuteLabels, MINUTES_MIN, MINUTES_MAX, minute);
    	
        highlightSelectedRow();
    }

    private void updateMonthLabels(List<Label> labels, int month) {
        for (int i = 0; i < VISIBLE_ROW_COUNT; i++) {
            // month is 1-based here; 11 + month is (month - 1) + 12, which keeps the index
            // non-negative. For month 1, rows read October through April.
            labels.get(i).setText(Translate.get(MONTH_NAMES[(11+month - SELECTED_ROW_INDEX + i)%12])); // Month labels
        }
    }

    private void updateLabels(List<Label> labels, int minValue, int maxValue, int selectedValue) {
        for (int i = 0; i < VISIBLE_ROW_COUNT; i++) {
            // Each row shows a value wrapped into 1..maxValue, with the selected value on the
            // middle row. For days with maxValue 31 and selected 1, rows read
            // 29,30,31,01,02,03,04. For years with selected 2024, rows read 2021..2027. The added
            // maxValue - 1 keeps the left operand non-negative while maxValue is at least 4.
            int value = ((selectedValue - SELECTED_ROW_INDEX + i + maxValue - 1) % maxValue) + 1; // Calculate the value to set, wrapping around

            // Years do not wrap around the range. A computed value outside 1900..2100 is shown
            // blank, so near the limits some rows are empty. For example, selected 1900 shows
            // blanks on the first three rows. The test relies on days and time never being passed
            // YEARS_MIN and YEARS_MAX.
            if (minValue == YEARS_MIN && maxValue == YEARS_MAX && (value < YEARS_MIN || value > YEARS_MAX)) { // Check if the minValue and maxValue for years
                labels.get(i).setText(""); // Set label to empty string if out of bounds
            } else {
                String string = value < 10 ? "0" + Integer.toString(value) : Integer.toString(value);
                labels.get(i).setText(string); // Set label text to the value
            }
        }
    }
    
    private void updateTimeLabels(List<Label> labels, int minValue, int maxValue, int selectedValue) {
        for (int i = 0; i < VISIBLE_ROW_COUNT; i++) {
            // First compute the wrapped value
            int value = ((selectedValue - SELECTED_ROW_INDEX + i + (maxValue + 1) - 1) % (maxValue + 1)) + 1;
            
            if(value==maxValue+1) {
            	value=0;
            }
            
            // Check if the value has only one digit and format accordingly
            String string = value < 10 ? "0" + Integer.toString(value) : Integer.toString(value);

            labels.get(i).setText(string); // Set label text to the value
        }
    }
    
    /**
     * Uses ISO leap-year rules, applied the same way to every year.
     */
    private boolean isLeapYear(int year) {
        Chronology iso = IsoChronology.INSTANCE;
        return iso.isLeapYear(year);
    }
    
    private void updateHourMinutes() {
    	LocalDateTime dateTimeVal = dateTimeField.getValue();
        Integer hourValue = dateTimeVal!=null ? dateTimeVal.getHour(): 0;
        Integer minuteValue = dateTimeVal!=null ? dateTimeVal.getMinute(): 0;

    	updateTimeLabels(hourLabels, HOURS_MIN, HOURS_MAX, hourValue); // Update hour labels based on new value
        updateTimeLabels(minuteLabels, MINUTES_MIN, MINUTES_MAX, minuteValue); // Update minutes labels based on new value
    }
    
    public void setHideTime(boolean b) {
        this.hideTime.set(b);
    }

    @Override
    public LocalDateTime getControlValue() {
        return this.getValue();
    }

    @Override
    public void setControlValue(LocalDateTime value) {
        this.setValue(value);
    }
    
    public void setPromptText(String text) {
        this.dateTimeField.setPromptText(text);
    }

}
