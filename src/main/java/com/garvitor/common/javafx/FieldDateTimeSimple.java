/*
 * Masked text field for entering a date and time as "yyyy-MM-dd HH:mm", or a date alone when
 * hideTime is set. Key filters consume all typing and send digits, Delete, Backspace and the
 * cut/copy/paste shortcuts to handlers that overwrite digit slots (underscores in the mask) and
 * step over the fixed separators. Two text listeners run on every change: one toggles the "error"
 * style class, the other parses valid text into valueProperty. The listener on valueProperty
 * formats a new value back into the text. The hideTime listener swaps all the mode settings
 * together, and every handler reads those settings rather than the constants.
 */
package com.garvitor.common.javafx;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;

/**
 * Field for inputing LocalDateTime values.
 *
 * <h1>Implementation Details</h1>
 * FieldDateTimeSimple is implemented as a masked text field.
 */
public final class FieldDateTimeSimple extends TextField implements
	ValueControl<LocalDateTime> {
    private static final String PROMPT_TEXT = "YYYY-MM-DD hh:mm";
    /**
     * Underscores mark empty digit slots; the dashes, space and colon are fixed separators that
     * the key handlers skip over.
     */
    private static final String MASK = "____-__-__ __:__";
    /**
     * Accepted clipboard text is either a full date, optionally with a time, in which any digit
     * may still be an underscore, or a bare hh:mm time with real digits only; matches() must cover
     * the whole string.
     */
    private static final String CLIPBOARD_REGEX = "([_\\d]{4}-[_\\d]{2}-[_\\d]{2}( [_\\d]{2}:[_\\d]{2})?)|([\\d]{2}:[\\d]{2})";
    private static final String TIME_REGEX = "[\\d]{2}:[\\d]{2}";
    /**
     * Index where the hour begins: "YYYY-MM-DD " is 11 characters, so a pasted bare time replaces
     * the text from here on.
     */
    private static final int TIME_POS = 11;
    private static final DateTimeFormatter DATETIME_FORMAT = DateTimeFormatter
	    .ofPattern("yyyy-MM-dd HH:mm");

    private static final String DATE_PROMPT_TEXT = "YYYY-MM-DD";
    private static final String DATE_MASK = "____-__-__";
    private static final String DATE_CLIPBOARD_REGEX = "[_\\d]{4}-[_\\d]{2}-[_\\d]{2}";
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter
	    .ofPattern("yyyy-MM-dd");

    /**
     * Settings for the current mode; the hideTime listener replaces all six together, and the
     * input handlers read these fields, not the constants.
     */
    private String promptText = PROMPT_TEXT;
    private String mask = MASK;
    private String clipboardRegex = CLIPBOARD_REGEX;
    private String timeRegex = TIME_REGEX;
    private int timePos = TIME_POS;
    private DateTimeFormatter currentFormat = DATETIME_FORMAT;

    /**
     * Holds the last successfully parsed value; text that fails checkDate does not clear it.
     */
    private ObjectProperty<LocalDateTime> valueProperty = new SimpleObjectProperty<>();
    /**
     * When true the field holds only a date, and parsed values carry midnight as their time.
     */
    private SimpleBooleanProperty hideTime = new SimpleBooleanProperty(false);

    // ***************************************
    // CONSTRUCTORS
    // ***************************************
    public FieldDateTimeSimple() {
	this.init();
    }

    public FieldDateTimeSimple(String s) {
	super(s);
	this.init();
    }

    // ***************************************
    // UTILITY METHODS
    // ***************************************
    private void init() {
	setPromptText(this.promptText);
	// Switching mode swaps the settings and converts existing text. Hiding the time keeps the
	// first 10 characters; showing it appends " 00:00", so a date text becomes a valid date-time
	// at midnight.
	this.hideTime.addListener((obv, oldValue, newValue) -> {
	    if (newValue) {
		this.promptText = DATE_PROMPT_TEXT;
		this.mask = DATE_MASK;
		this.clipboardRegex = DATE_CLIPBOARD_REGEX;
		this.timeRegex = "";
		this.timePos = -1;
		this.currentFormat = DATE_FORMAT;
	    } else {
		this.promptText = PROMPT_TEXT;
		this.mask = MASK;
		this.clipboardRegex = CLIPBOARD_REGEX;
		this.timeRegex = TIME_REGEX;
		this.timePos = TIME_POS;
		this.currentFormat = DATETIME_FORMAT;
	    }
	    setPromptText(this.promptText);
	    String text = this.getText();
	    if (!text.isEmpty()) {
		if (newValue) {
		    this.setText(text.substring(0, 10));
		} else {
		    this.setText(text + " 00:00");
		}
	    }
	});
	
	/* Handle context menu actions */
	ContextMenu contextMenu = new ContextMenu();
	MenuItem cutItem = new MenuItem("Cut");
	MenuItem copyItem = new MenuItem("Copy");
	MenuItem pasteItem = new MenuItem("Paste");
	MenuItem clearItem = new MenuItem("Clear");
	MenuItem nowItem = new MenuItem("Now");
	
        cutItem.setOnAction(event -> this.handleCut());
        copyItem.setOnAction(event -> this.handleCopy());
        pasteItem.setOnAction(event -> this.handlePaste());
        clearItem.setOnAction(event -> this.handleClear());
        nowItem.setOnAction(event -> this.handleNow());
        
        // The modifier is chosen once; the key filter below uses the same flag, so Meta is checked
        // on macOS and Ctrl elsewhere.
        boolean isMac = System.getProperty("os.name").toLowerCase().contains("mac");
        if (isMac) {
            cutItem.setAccelerator(KeyCombination.keyCombination("Meta+X"));
            copyItem.setAccelerator(KeyCombination.keyCombination("Meta+C"));
            pasteItem.setAccelerator(KeyCombination.keyCombination("Meta+V"));
        } else {
            cutItem.setAccelerator(KeyCombination.keyCombination("Ctrl+X"));
            copyItem.setAccelerator(KeyCombination.keyCombination("Ctrl+C"));
            pasteItem.setAccelerator(KeyCombination.keyCombination("Ctrl+V"));
        }
        
        contextMenu.getItems().addAll(cutItem, copyItem, pasteItem, new SeparatorMenuItem(), clearItem, new SeparatorMenuItem(), nowItem);
        
        // Item states are recomputed each time the menu opens: Paste is enabled only when the
        // clipboard matches the current clipboard pattern, Cut and Copy only when the selection is
        // empty or matches it.
        contextMenu.setOnShowing(event -> {
            pasteItem.setDisable(!this.isClipboardValid());
            boolean selectionValid = this.isSelectionValid();
            cutItem.setDisable(!selectionValid);
            copyItem.setDisable(!selectionValid);
        });
        
        setContextMenu(contextMenu);

	/* Handle focus */
	this.focusedProperty().addListener((obv, oldValue, newValue) -> {
	    // On gaining focus an empty field shows the mask; on losing focus an untouched mask is
	    // cleared, so the prompt text shows again.
	    if (newValue) {
		if (this.getText().isEmpty()) {
                    // Deferred with runLater so the mask, caret position and deselection are
                    // applied after the focus change has been handled.
                    Platform.runLater(() -> {
                	// set back to mask
                	this.setText(this.mask);
                	this.positionCaret(0);
                	this.selectRange(0, 0);
                	this.deselect();
                    });		    
		}
	    } else {
		if (this.getText().equals(this.mask)) {
                    this.setText("");
		}
	    }
	});

	/* Block/capture characters */
	this.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
	    // Every key press passes through here before the TextField handles it. Digits, Delete and
	    // Backspace go to the mask handlers, and navigation keys, Tab and Enter pass untouched.
	    // The cut/copy/paste shortcuts call the same handlers as the menu, and every other key is
	    // consumed.
	    KeyCode code = event.getCode();
	    String input = event.getText();
	    if (input.matches("\\d")) {
		digitKeyPressed(input);
		event.consume();
	    } else if (code == KeyCode.DELETE) {
		deletePressed();
		event.consume();
	    } else if (code == KeyCode.BACK_SPACE) {
		backSpacePressed(code);
		event.consume();
	    } else if (code == KeyCode.LEFT || code == KeyCode.RIGHT
		    || code == KeyCode.HOME || code == KeyCode.END
		    || code == KeyCode.TAB || code == KeyCode.ENTER) {
		// allow these
	    } else if (event.getCode() == KeyCode.X
                    && (isMac ? event.isMetaDown() : event.isControlDown())) {
                handleCut();
                event.consume();
            } else if (event.getCode() == KeyCode.C
                    && (isMac ? event.isMetaDown() : event.isControlDown())) {
                handleCopy();
                event.consume();
            } else if (event.getCode() == KeyCode.V
                    && (isMac ? event.isMetaDown() : event.isControlDown())) {
                handlePaste();
                event.consume();
            } else {
		event.consume();
	    }

	});
	// Key-typed events are consumed as well, so the TextField's own character insertion never runs
	// and text changes only through the handlers and setters.
	this.addEventFilter(KeyEvent.KEY_TYPED, event -> event.consume());

	/* Text property listeners */
	// validator listener
	this.textProperty().addListener(
		(obv, oldValue, newValue) -> this.onTextChange(obv, oldValue,
			newValue));
	// text to value converter
	this.textProperty()
		.addListener(
			(obv, oldValue, newValue) -> {
			    // Only text that passes checkDate updates the value; in date-only mode the parsed
			    // date is stored at the start of its day.
			    if (this.checkDate(newValue)) {
				if (this.hideTime.get()) {
				    LocalDate date = LocalDate.parse(
					    this.getText(), this.currentFormat);
				    this.valueProperty.set(date
					    .atStartOfDay());
				} else {
				    LocalDateTime dateTime = LocalDateTime
					    .parse(this.getText(), this.currentFormat);
				    this.valueProperty.set(dateTime);
				}
			    }
			});

	/* Value property listeners */
	this.valueProperty.addListener((obv, oldValue, newValue) -> {
	    // A non-null value is written back as text in the current format, and null shows the empty
	    // mask. Setting the text runs the text listeners again, which reparse that text.
	    if (newValue != null) {
		if (this.hideTime.get()) {
		    setText(newValue.toLocalDate().format(this.currentFormat));
		} else {
		    setText(newValue.format(this.currentFormat));
		}
	    } else {
		setText(this.mask);
	    }
	});
    }

    // ***************************************
    // Input Handlers
    // ***************************************
    private void onTextChange(ObservableValue<? extends String> obv,
	    String oldValue, String newValue) {
	ObservableList<String> styleClass = this.getStyleClass();

	// Handle formatting
	if (!this.checkDate(newValue) && !newValue.isEmpty()) {
	    if (!styleClass.contains("error")) {
		styleClass.add("error");
	    }
	} else {
            styleClass.remove("error");
	}
    }

    /**
     * Returns true only for complete text that parses with the current formatter and formats back
     * to the identical string. Text that still has underscores throws DateTimeParseException and
     * gives false. The round trip also rejects text that the formatter resolves to a different
     * date, such as day 31 in a 30-day month.
     */
    private boolean checkDate(String dateString) {
	if (dateString == null || dateString.isEmpty()) {
	    return false;
	}

	try {
	    if (this.hideTime.get()) {
                // Parse the string into a LocalDate
                LocalDate parsedDate = LocalDate.parse(dateString, this.currentFormat);
            
                // Reformat the parsed date back into a string using the same format
                String reformattedDate = parsedDate.format(this.currentFormat); // should be same as dateString
                
                return (dateString.equals(reformattedDate));
	    } else {
	        // Parse the string into a LocalDateTime
                LocalDateTime parsedDateTime = LocalDateTime.parse(dateString, this.currentFormat);
            
                // Reformat the parsed date back into a string using the same format
                String reformattedDateTime = parsedDateTime.format(this.currentFormat); // should be same as dateString
                
                return (dateString.equals(reformattedDateTime));
	    }
	} catch (DateTimeParseException e) {
	    return false;
	}
    }

    // ***************************************
    // GETTERS and SETTERS
    // ***************************************
    public ObjectProperty<LocalDateTime> valueProperty() {
	return this.valueProperty;
    }

    /**
     * Reads the text rather than valueProperty, so it returns null whenever the current text is
     * not a valid date. In date-only mode the check uses the date formatter on the bare text, then
     * " 00:00" is appended so the full date-time pattern can parse it.
     */
    public LocalDateTime getValue() {
	String text = this.getText();
	if (this.hideTime.get()) {
	    text += " 00:00";
	}
	return this.checkDate(this.getText()) ? 
		LocalDateTime.parse(text, DATETIME_FORMAT) : null;
    }
    
    public void setHideTime(boolean b) {
	this.hideTime.set(b);
    }

    /**
     * Formats with the current formatter, so seconds and smaller units are dropped, and the time
     * too in date-only mode; the text listener then parses the result into valueProperty.
     */
    public void setValue(LocalDateTime dateTime) {
	this.setText(dateTime.format(this.currentFormat));
    }

    // ***************************************
    // Behavior methods
    // ***************************************
    private void digitKeyPressed(String code) {
	String currentText = this.getText();
	int caretPosition = this.getCaretPosition();
	int selectionStart = this.getSelection().getStart();
	int selectionEnd = this.getSelection().getEnd();

	StringBuilder newText = new StringBuilder(currentText);

	// With a selection, the typed digit goes into the first slot (digit or underscore) inside it,
	// and later digits in the selection become underscores. The caret lands after the written
	// slot. A selection that holds only separators changes nothing.
	if (selectionStart != selectionEnd) {
	    // if there is a selection
	    // find first numeric character
	    int firstNumeric = selectionStart;
	    while (firstNumeric < selectionEnd && !Character.isDigit(newText.charAt(firstNumeric))
		    && newText.charAt(firstNumeric) != '_') {
		firstNumeric++;
	    }
	    // then replace
	    if (firstNumeric < selectionEnd) {
                newText.setCharAt(firstNumeric, code.charAt(0));
                // reset remaining digits in selection
                for (int i = firstNumeric+1; i < selectionEnd; i++) {
                    if (Character.isDigit(newText.charAt(i))) {
                        newText.setCharAt(i, '_');
                    }
                }
                this.setText(newText.substring(0, Math.min(newText.length(), this.mask.length())));
                this.positionCaret(firstNumeric + 1);
	    }
	} else {
	    // find next mutable replacementPosition
	    int replacementPosition = caretPosition;
	    // Without a selection, separators are skipped from the caret to the next slot. Example
	    // with the empty mask and the caret at 4 (a dash): typing 7 writes index 5 and the caret
	    // moves to 6; the next digit writes 6, and the caret skips the dash at 7 to land on 8.
	    while (replacementPosition < this.mask.length()
		    && replacementPosition < newText.length() && !Character.isDigit(newText
		    .charAt(replacementPosition))
		    && newText.charAt(replacementPosition) != '_') {
		replacementPosition++;
	    }

	    // replace next mutable portion
	    if (replacementPosition < this.mask.length()) {
		if (replacementPosition < newText.length()) {
		    newText.setCharAt(replacementPosition, code.charAt(0));
		} else {
		    // Text shorter than the mask grows by appending the digit at its end.
		    newText.append(code.charAt(0));
		}
	    }
	    if (newText.length() > this.mask.length()) {
		newText.setLength(this.mask.length());
	    }
	    this.setText(newText.toString());

	    // determine next caretPosition
	    int pos = Math.min(replacementPosition + 1, this.mask.length());
	    while (pos < this.mask.length() && pos < newText.length()
		    && !Character.isDigit(newText.toString().charAt(pos))
		    && newText.toString().charAt(pos) != '_') {
		pos++;
	    }
	    this.positionCaret(pos);
	}

    }

    /**
     * Paste is offered only for clipboard strings that match the current mode's pattern.
     */
    private boolean isClipboardValid() {
        Clipboard clipboard = Clipboard.getSystemClipboard();
        if (clipboard.hasString()) {
            String clipboardText = clipboard.getString();
            return clipboardText.matches(this.clipboardRegex);
        }
        return false;
    }


    private boolean isSelectionValid() {
        String selectedText = this.getSelectedText();
        // an empty selection is also valid
        return selectedText.isEmpty() || selectedText.matches(this.clipboardRegex);
    }
    
    private void deletePressed() {
	String currentText = this.getText();
	int caretPosition = this.getCaretPosition();
	int selectionStart = this.getSelection().getStart();
	int selectionEnd = this.getSelection().getEnd();

	StringBuilder newText = new StringBuilder(currentText);

	// Selected digits become underscores, separators stay, and the caret goes to the selection
	// start.
	if (selectionStart != selectionEnd) {
	    // reset remaining digits in selection
	    for (int i = selectionStart; i < selectionEnd; i++) {
		if (Character.isDigit(newText.charAt(i))) {
		    newText.setCharAt(i, '_');
		}
	    }
	    this.setText(newText.substring(0, Math
		    .min(newText.length(), this.mask.length())));
	    this.positionCaret(selectionStart);
	} else {
	    // find next mutable replacementPosition
	    int replacementPosition = caretPosition;
	    // Without a selection, Delete scans forward from the caret over every non-digit,
	    // underscores included, and blanks the first digit it finds. It can therefore clear a
	    // digit beyond empty slots. The caret does not move.
	    while (replacementPosition < this.mask.length()
		    && replacementPosition < newText.length()
		    && !Character.isDigit(newText.charAt(replacementPosition))) {
		replacementPosition++;
	    }

	    // replace next mutable portion with _
	    if (replacementPosition < this.mask.length() && replacementPosition < newText.length()) {
		newText.setCharAt(replacementPosition, '_');
	    }
	    if (newText.length() > this.mask.length()) {
		newText.setLength(this.mask.length());
	    }
	    this.setText(newText.toString());

	    // put caret back where it was
	    this.positionCaret(caretPosition);
	}
    }
    
    /**
     * Cut acts on a selection only when the selection matches the clipboard pattern; it copies the
     * selection and blanks its digits. With no selection, the whole text is copied and the field
     * is reset to the mask.
     */
    private void handleCut() {
        String currentText = this.getText();
        int selectionStart = this.getSelection().getStart();
        int selectionEnd = this.getSelection().getEnd();
    
        if (selectionStart != selectionEnd) {
            String selectedText = this.getSelectedText();
            if (!selectedText.matches(this.clipboardRegex)) {
        	return;
            }
    
            // Copy the selected text to the clipboard
            Clipboard clipboard = Clipboard.getSystemClipboard();
            ClipboardContent content = new ClipboardContent();
            content.putString(currentText.substring(selectionStart, selectionEnd));
            clipboard.setContent(content);
    
            // Set remaining digits to '_'
            StringBuilder newText = new StringBuilder(currentText);
            for (int i = selectionStart; i < selectionEnd; i++) {
                if (Character.isDigit(newText.charAt(i))) {
                    newText.setCharAt(i, '_');
                }
            }
            this.setText(newText.substring(0, Math.min(newText.length(), this.mask.length())));
            this.positionCaret(selectionStart);
        } else {
            // No selection, clear all text and return to mask
            Clipboard clipboard = Clipboard.getSystemClipboard();
            ClipboardContent content = new ClipboardContent();
            content.putString(this.getText());
            clipboard.setContent(content);
    
            // Set text to mask after copying
            this.setText(this.mask);
            this.positionCaret(0);
        }
    }

    /**
     * Copies the selection when it matches the clipboard pattern, or the whole text when nothing
     * is selected; a non-matching selection copies nothing.
     */
    private void handleCopy() {
        Clipboard clipboard = Clipboard.getSystemClipboard();
        ClipboardContent content = new ClipboardContent();
        String selectedText = this.getSelectedText();
        if (!selectedText.isEmpty() && selectedText.matches(this.clipboardRegex)) {
            content.putString(selectedText);
            clipboard.setContent(content);
        } else if (selectedText.isEmpty()) {
            content.putString(this.getText());
            clipboard.setContent(content);
        }
    }

    private void handlePaste() {
        Clipboard clipboard = Clipboard.getSystemClipboard();
        if (clipboard.hasString()) {
            String clipboardText = clipboard.getString();
            int length = clipboardText.length();
            String currentText = this.getText();
            if (clipboardText.matches(this.clipboardRegex)) {
                // A bare hh:mm replaces everything from the hour position onward and keeps the
                // date. In date-only mode the time pattern is empty and matches only an empty
                // string, which the date pattern already rejects, so neither this branch nor the
                // timePos of -1 is reached in that mode.
                if (clipboardText.matches(this.timeRegex)) {
                    this.setText(currentText.substring(0, this.timePos) + clipboardText);
                } else {
                    // A pasted date shorter than the mask keeps the rest of the current text:
                    // pasting a 10-character date into a 16-character date-time keeps the current
                    // " hh:mm" from index 10.
                    if (length < this.mask.length()) {
                        clipboardText += currentText.substring(length);
                    }
                    this.setText(clipboardText);
                    this.positionCaret(length);
                }
            }
        }
    }
    
    private void handleClear() {
        // The bare mask does not parse, so the text listener leaves valueProperty unchanged.
        this.setText(this.mask);
    }
    
    private void handleNow() {
        // Goes through setValue, so the current time is cut to minutes, or to the date alone in
        // date-only mode.
        this.setValue(LocalDateTime.now());
    }

    private void backSpacePressed(KeyCode code) {
	int caretPosition = this.getCaretPosition();
	int selectionStart = this.getSelection().getStart();
	int selectionEnd = this.getSelection().getEnd();
	String currentText = this.getText();
	// A selection ending at the mask's end resets the whole text to the mask, whatever its start.
	// Otherwise its digits become underscores, and the caret moves forward from the selection
	// start to the first slot.
	if (selectionStart != selectionEnd)
	{
	    // if the selection reaches the end, just set to mask
	    if (selectionEnd == this.mask.length()) 
	    {
		this.setText(this.mask);
		return;
	    }
	    
	    // else reset remaining digits in selection
	    StringBuilder newText = new StringBuilder(currentText);
	    for (int i = selectionStart; i < selectionEnd; i++) {
		if (Character.isDigit(newText.charAt(i))) {
		    newText.setCharAt(i, '_');
		}
	    }
	    this.setText(newText.toString());
	    
	    // reset caret
	    while (selectionStart < this.mask.length() && 
		    !Character.isDigit(newText.toString().charAt(selectionStart)) 
		    && newText.toString().charAt(selectionStart) != '_') {
		selectionStart++;
	    }
	    this.positionCaret(selectionStart);
	} else {
	    // Without a selection, the caret steps back over separators to a slot, blanks that slot
	    // when it holds a digit, and lands on it. Example: with the caret at 5, just after the
	    // first dash, it steps back to 4, index 3 becomes an underscore, and the caret ends at 3.
	    if (caretPosition > 0) {
		while (caretPosition > 0 && 
			!Character.isDigit(currentText.charAt(caretPosition-1)) 
			    && 
			currentText.charAt(caretPosition-1) != '_') 
		{
		    caretPosition -= 1;
		}
		char charToCheck = currentText.charAt(caretPosition-1);
		if (Character.isDigit(charToCheck)) {
		    String newText = currentText.substring(0, caretPosition-1) 
		    	    + "_" + currentText.substring(caretPosition);
		    this.setText(newText);
		}
		this.positionCaret(caretPosition - 1);
	    }	    
	}
    }

    /**
     * Package-private access to the mode flag; setting it runs the mode-switch listener in init.
     */
    SimpleBooleanProperty hideTime() {
	return this.hideTime;
    }
    
    /**
     * ValueControl access delegates to getValue and setValue.
     */
    @Override
    public LocalDateTime getControlValue() {
	return this.getValue();
    }
    
    @Override
    public void setControlValue(LocalDateTime value) {
	this.setValue(value);
    }
}
