package com.garvitor.common.javafx;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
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
 * This class is a DatePicker simple implementation for JavaFX.
 * 
 * Format is yyyy-MM-dd and the user can enter values as he type, using shortcuts, cut/copy/paste, etc.
 * 
 */
public final class FieldDateSimple extends TextField implements ValueControl<LocalDate> {
    /**
     * The prompt text to be shown when the field is empty.
     */
    private static final String PROMPT_TEXT = "YYYY-MM-DD";
    /**
     * The mask shown while the field is being edited.
     */
    private static final String MASK = "____-__-__";
    /**
     * The regex used to validate clipboard content.
     */
    private static final String CLIPBOARD_REGEX = "[_\\d]{4}-[_\\d]{2}-[_\\d]{2}";
    /**
     * The date format used for parsing and formatting LocalDate values.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * Property to hold the selected date
     */
    private ObjectProperty<LocalDate> valueProperty = new SimpleObjectProperty<>();

    /**
     * Constructs a new empty FieldDateSimple.
     */
    public FieldDateSimple() {
        // Listeners are attached only in init, so they see only text changes made after
        // construction.
        init();
    }

    /**
     * Constructs a new FieldDateSimple with the given text.
     * 
     * @param text the initial text to display in the field.
     */
    public FieldDateSimple(final String text) {
        // This text is set before init attaches its listeners, so it is styled and copied into
        // valueProperty here.
        super(text);
        init();
        final String initialText = getText();
        if (initialText != null) {
            onTextChange(textProperty(), null, initialText);
            if (checkDate(initialText)) {
                valueProperty.set(LocalDate.parse(initialText, DATE_FORMAT));
            }
        }
    }

    /**
     * Initializes the component, setting prompt text, context menu, and event handlers.
     * 
     */
    private void init() {
        // Create a prompt text to indicate the expected date format.
        this.setPromptText(PROMPT_TEXT);
        // Create a context menu for cut, copy, paste, clear, and set today date
        ContextMenu contextMenu = new ContextMenu();
        MenuItem cutItem = new MenuItem("Cut");
        MenuItem copyItem = new MenuItem("Copy");
        MenuItem pasteItem = new MenuItem("Paste");
        MenuItem clearItem = new MenuItem("Clear");
        MenuItem nowItem = new MenuItem("Now");
        // Set actions for each menu item.
        cutItem.setOnAction(event -> handleCut());
        copyItem.setOnAction(event -> handleCopy());
        pasteItem.setOnAction(event -> handlePaste());
        clearItem.setOnAction(event -> handleClear());
        nowItem.setOnAction(event -> handleNow());
        // Determine if the OS is macOS and set accelerators accordingly.
        final boolean isMac = System.getProperty("os.name").toLowerCase().contains("mac");
        if (isMac) {
            cutItem.setAccelerator(KeyCombination.keyCombination("Meta+X"));
            copyItem.setAccelerator(KeyCombination.keyCombination("Meta+C"));
            pasteItem.setAccelerator(KeyCombination.keyCombination("Meta+V"));
        } else {
            cutItem.setAccelerator(KeyCombination.keyCombination("Ctrl+X"));
            copyItem.setAccelerator(KeyCombination.keyCombination("Ctrl+C"));
            pasteItem.setAccelerator(KeyCombination.keyCombination("Ctrl+V"));
        }
        // Add items to the context menu, including separators.
        contextMenu.getItems().addAll(cutItem, copyItem, pasteItem, new SeparatorMenuItem(), clearItem, new SeparatorMenuItem(), nowItem);
        // Update menu items based on clipboard and selection state when the menu is about to show.
        contextMenu.setOnShowing(event -> {
            // Paste is enabled only when the clipboard holds a ten-character shape of digits or
            // underscores with hyphens at the right places.
            pasteItem.setDisable(!isClipboardValid());
            // Determine whether the current selection is valid.
            final boolean selectionValid = isSelectionValid();
            // Cut and Copy are enabled for an empty selection or for a selection of the whole date
            // shape; a partial selection such as "05" disables both.
            cutItem.setDisable(!selectionValid);
            copyItem.setDisable(!selectionValid);
        });
        setContextMenu(contextMenu);
        // Manage focus to display the mask when the field is focused.
        this.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                // When the field gains focus, if it’s empty, display the mask and place the caret at the beginning.
                if (this.getText().isEmpty()) {
                    // Deferred so the mask and caret are set after the focus change has been fully
                    // handled.
                    Platform.runLater(() -> {
                        setText(MASK);
                        positionCaret(0);
                        selectRange(0, 0);
                        deselect();
                    });
                }
            } else {
                // When the field loses focus, if it contains only the mask, clear it.
                if (this.getText().equals(MASK)) {
                    // Clearing the bare mask lets the prompt text show again and removes the error
                    // style, since the mask is not a valid date.
                    setText("");
                }
            }
        });
        // Intercept all keyboard events (including Backspace and Delete) for custom processing.
        this.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            final KeyCode code = event.getCode();
            final String text = event.getText();
            // Digits are checked first, so a digit with Ctrl or Meta held is still typed as a
            // digit.
            if (text.matches("\\d")) {
                digitKeyPressed(text);
                event.consume();
            } else if (code == KeyCode.DELETE) {
                // Every handled or unlisted key is consumed here, and KEY_TYPED is consumed below,
                // so the text only changes through the handlers in this class.
                deletePressed();
                event.consume();
            } else if (code == KeyCode.BACK_SPACE) {
                backSpacePressed(code);
                event.consume();
            } else if (code == KeyCode.LEFT || code == KeyCode.RIGHT || code == KeyCode.HOME || code == KeyCode.END || code == KeyCode.TAB || code == KeyCode.ENTER) {
                // Allow movement and special keys to pass through.
            } else if ((event.getCode() == KeyCode.X && (isMac ? event.isMetaDown() : event.isControlDown()))) {
                handleCut();
                event.consume();
            } else if ((event.getCode() == KeyCode.C && (isMac ? event.isMetaDown() : event.isControlDown()))) {
                handleCopy();
                event.consume();
            } else if ((event.getCode() == KeyCode.V && (isMac ? event.isMetaDown() : event.isControlDown()))) {
                handlePaste();
                event.consume();
            } else {
                // Consume any other key presses.
                event.consume();
            }
        });
        // Prevent the default handling of character keys.
        this.addEventFilter(KeyEvent.KEY_TYPED, event -> event.consume());
        // Listen for text changes to update the style and value of the field.
        this.textProperty().addListener((observable, oldValue, newValue) -> onTextChange(observable, oldValue, newValue));
        // Use the checkDate method to update the valueProperty
        this.textProperty().addListener((observable, oldValue, newValue) -> {
            // Partial or invalid text leaves valueProperty at its last valid date; getValue
            // returns null in that case.
            if (checkDate(newValue)) {
                final LocalDate date = LocalDate.parse(getText(), DATE_FORMAT);
                valueProperty.set(date);
            }
        });
        // Update the text whenever the valueProperty changes
        valueProperty.addListener((observable, oldValue, newValue) -> {
            // setText re-enters the text listeners; the date parsed back equals this one, so no
            // second change is reported and the update does not loop.
            updateTextFromValue();
        });
    }

    /**
     * Updates the text property based on the current value of the valueProperty.
     */
    private void updateTextFromValue() {
        final LocalDate value = valueProperty.get();
        if (value != null) {
            setText(value.format(DATE_FORMAT));
        } else {
            // A null value shows the mask, which gets the error style because it is neither empty
            // nor a valid date.
            setText(MASK);
        }
    }

    /**
     * Called whenever the text changes to update the field style accordingly.
     *
     * @param observable The observable value of the text.
     * @param oldValue   The previous text.
     * @param newValue   The new text.
     */
    private void onTextChange(final javafx.beans.value.ObservableValue<? extends String> observable, final String oldValue, final String newValue) {
        final ObservableList<String> styleClass = this.getStyleClass();
        // Update the style based on whether the text matches the date format.
        if (checkDate(newValue) || newValue.isEmpty()) {
            // Remove error styling if the date is valid or if the field is empty.
            styleClass.remove("error");
        } else {
            // Add error styling if the date is invalid.
            if (!styleClass.contains("error")) {
                // The contains check keeps the class from being added more than once, so the
                // single remove above clears it.
                styleClass.add("error");
            }
        }
    }

    /**
     * Validates whether the given date string matches the date format.
     *
     * @param dateString The date string to check.
     * @return `true` if the date is valid, `false` otherwise.
     */
    private boolean checkDate(final String dateString) {
        // Null and empty text count as not a date; onTextChange treats empty separately as valid
        // for styling.
        if (dateString != null && !dateString.isEmpty()) {
            try {
                // Parse the input string into a LocalDate object using the specified format.
                final LocalDate parsedDate = LocalDate.parse(dateString, DATE_FORMAT);
                // Format the parsed date back to a string using the same format.
                final String reformattedDate = parsedDate.format(DATE_FORMAT);
                // Compare the original string with the reformatted string to ensure exact match.
                return dateString.equals(reformattedDate);
            } catch (final DateTimeParseException e) {
                // If parsing fails, the date string is invalid.
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the value property for binding.
     * 
     * @return the value property.
     */
    public ObjectProperty<LocalDate> valueProperty() {
        return valueProperty;
    }

    /**
     * Gets the current value of the property.
     * 
     * @return the {@code LocalDate} instance representing the current value.
     */
    public LocalDate getValue() {
        // Parses the text rather than reading valueProperty, so the two differ while the text is
        // incomplete.
        return checkDate(getText()) ? LocalDate.parse(getText(), DATE_FORMAT) : null;
    }

    /**
     * Sets the value to the date field.
     * 
     * @param date The LocalDate to set.
     */
    void setValue(final LocalDate date) {
        // A null date clears the field; valueProperty is updated only through the text listener.
        this.setText(date == null ? "" : date.format(DATE_FORMAT));
    }

    /**
     * Handles the event when a digit key is pressed. This method ensures that the digit is
     * properly placed within the field, handling both selected text and cursor placement scenarios.
     *
     * <p>If the user has text selected, the first placeholder in the selection is updated with the
     * pressed digit, and the remaining digits are reset to underscores. If no text is selected, the
     * digit is inserted at the appropriate position, and the remaining text is formatted accordingly.</p>
     *
     * @param text The string containing the digit pressed by the user.
     */
    private void digitKeyPressed(final String text) {
        // Example with a selection: "2024-05-17" with "05" selected and 9 pressed becomes
        // "2024-9_-17" with the caret at 6.
        final String currentText = getText();
        final int caretPosition = getCaretPosition();
        final int selectionStart = getSelection().getStart();
        final int selectionEnd = getSelection().getEnd();
        final StringBuilder newText = new StringBuilder(currentText);
        if (selectionStart != selectionEnd) {
            // Text is selected
            // Find the first placeholder '_' or digit in the selected range
            int caretNewPosition = selectionStart;
            // Hyphens are skipped; a selection holding no digit or underscore changes nothing.
            while (caretNewPosition < selectionEnd && !Character.isDigit(newText.charAt(caretNewPosition)) && newText.charAt(caretNewPosition) != '_') {
                caretNewPosition++;
            }
            if (caretNewPosition < selectionEnd) {
                // Replace the first placeholder with the pressed digit
                newText.setCharAt(caretNewPosition, text.charAt(0));
                // Set the rest of the selected range to '_'
                for (int i = caretNewPosition + 1; i < selectionEnd; i++) {
                    if (Character.isDigit(newText.charAt(i))) {
                        newText.setCharAt(i, '_');
                    }
                }
                // Set the new text
                setText(newText.substring(0, Math.min(newText.length(), MASK.length())));
                // Move the caret one position after the replaced character
                positionCaret(caretNewPosition + 1);
            }
        } else {
            // No text is selected
            // Find the next placeholder '_' or digit after the caret position
            int caretNewPosition = caretPosition;
            // Example with no selection: caret at 3 in "202_-__-__" and 4 pressed gives
            // "2024-__-__", and the caret then skips the hyphen to 5.
            while (caretNewPosition < MASK.length() && caretNewPosition < newText.length() && !Character.isDigit(newText.charAt(caretNewPosition))
                    && newText.charAt(caretNewPosition) != '_') {
                caretNewPosition++;
            }
            // A caret at or past index 10 has no slot left, so the key is ignored apart from
            // repositioning the caret.
            if (caretNewPosition < MASK.length()) {
                if (caretNewPosition < newText.length()) {
                    // Replace the placeholder at the caret position with the pressed digit
                    newText.setCharAt(caretNewPosition, text.charAt(0));
                } else {
                    // Append the digit if the caret is at the end
                    newText.append(text.charAt(0));
                }
            }
            // Ensure the text does not exceed the mask length
            if (newText.length() > MASK.length()) {
                newText.setLength(MASK.length());
            }
            // Update the text
            setText(newText.toString());
            // Move the caret to the next placeholder '_' or digit
            int newCaretPosition = Math.min(caretNewPosition + 1, MASK.length());
            while (newCaretPosition < MASK.length() && !Character.isDigit(newText.toString().charAt(newCaretPosition)) && newText.toString().charAt(newCaretPosition) != '_') {
                newCaretPosition++;
            }
            positionCaret(newCaretPosition);
        }
    }

    /**
     * Checks if the clipboard content is a valid literal date.
     * 
     * @return `true` if the clipboard content is valid, `false` otherwise.
     */
    private boolean isClipboardValid() {
        final Clipboard clipboard = Clipboard.getSystemClipboard();
        if (clipboard.hasString()) {
            final String clipboardText = clipboard.getString();
            // Check if the clipboard content matches the date format.
            return clipboardText.matches(CLIPBOARD_REGEX);
        }
        return false;
    }

    /**
     * Checks if the current selection is valid (i.e., matches the clipboard regex or is empty).
     * 
     * @return `true` if the selection is valid, `false` otherwise.
     */
    private boolean isSelectionValid() {
        final String selectedText = getSelectedText();
        return selectedText.isEmpty() || selectedText.matches(CLIPBOARD_REGEX);
    }

    /**
     * Handles the event when the DELETE key is pressed. This method manages both selected text
     * and single character deletion, ensuring proper formatting according to the input mask.
     *
     * <p>If text is selected, all digit characters within the selection are replaced by underscores.
     * If no text is selected, the digit at the cursor's position is replaced by an underscore while
     * keeping the cursor in place.</p>
     */
    private void deletePressed() {
        final String currentText = getText();
        final int caretPosition = getCaretPosition();
        final int selectionStart = getSelection().getStart();
        final int selectionEnd = getSelection().getEnd();
        final StringBuilder newText = new StringBuilder(currentText);
        if (selectionStart != selectionEnd) {
            // Text is selected: replace all digits in the selected range with '_'
            for (int i = selectionStart; i < selectionEnd; i++) {
                if (Character.isDigit(newText.charAt(i))) {
                    newText.setCharAt(i, '_');
                }
            }
            // Set the new text
            setText(newText.substring(0, Math.min(newText.length(), MASK.length())));
            // Keep the caret at the start of the selection
            positionCaret(selectionStart);
        } else {
            // No text is selected: replace the digit at the caret position with '_'
            int caretNewPosition = caretPosition;
            // Underscores are skipped too, so on "2024-__-17" with the caret at 5 Delete clears
            // the "1" at index 8 while the caret stays at 5.
            while (caretNewPosition < MASK.length() && caretNewPosition < newText.length() && !Character.isDigit(newText.charAt(caretNewPosition))) {
                caretNewPosition++;
            }
            if (caretNewPosition < MASK.length() && caretNewPosition < newText.length()) {
                // Replace the digit at the caret position with '_'
                newText.setCharAt(caretNewPosition, '_');
            }
            // Ensure the text does not exceed the mask length
            if (newText.length() > MASK.length()) {
                newText.setLength(MASK.length());
            }
            // Update the text
            setText(newText.toString());
            // Keep the caret in the same position
            positionCaret(caretPosition);
        }
    }

    /**
     * Handles the cut operation (CTRL+X or CMD+X) by copying selected content to the clipboard
     * and replacing the selected digit positions with underscores.
     *
     * <p>If no text is selected, the entire field content is copied to the clipboard, and the
     * field is reset to the placeholder mask.</p>
     */
    private void handleCut() {
        final String currentText = getText();
        final int selectionStart = getSelection().getStart();
        final int selectionEnd = getSelection().getEnd();
        if (selectionStart != selectionEnd) {
            // Text is selected
            final String selectedText = getSelectedText();
            // Check if the selection is valid according to the clipboard regex
            if (selectedText.matches(CLIPBOARD_REGEX)) {
                // Copy selected text to clipboard
                final Clipboard clipboard = Clipboard.getSystemClipboard();
                final ClipboardContent content = new ClipboardContent();
                // Reached only when the selection is the whole ten-character shape, so clearing
                // its digits leaves the bare mask.
                content.putString(currentText.substring(selectionStart, selectionEnd));
                clipboard.setContent(content);
                // Replace selected digits with '_'
                final StringBuilder newText = new StringBuilder(currentText);
                for (int i = selectionStart; i < selectionEnd; i++) {
                    if (Character.isDigit(newText.charAt(i))) {
                        newText.setCharAt(i, '_');
                    }
                }
                // Set the new text
                setText(newText.substring(0, Math.min(newText.length(), MASK.length())));
                // Keep the caret at the start position
                positionCaret(selectionStart);
            }
        } else {
            // No text is selected: copy the entire content to the clipboard and clear the field
            final Clipboard clipboard = Clipboard.getSystemClipboard();
            final ClipboardContent content = new ClipboardContent();
            // With no selection the full text goes to the clipboard even if it is only the mask or
            // an invalid date.
            content.putString(this.getText());
            clipboard.setContent(content);
            // Reset the field to the mask
            this.setText(MASK);
            // Keep the caret at the start
            positionCaret(0);
        }
    }

    /**
     * Handles the copy operation (CTRL+C or CMD+C) by copying the selected content to the clipboard.
     *
     * <p>If no text is selected, the entire field content is copied to the clipboard without altering
     * the field. If the selection is valid, only the selected text is copied.</p>
     */
    private void handleCopy() {
        final Clipboard clipboard = Clipboard.getSystemClipboard();
        final ClipboardContent content = new ClipboardContent();
        // Get the selected text
        final String selectedText = getSelectedText();
        // A non-empty selection that is not the whole date shape copies nothing and leaves the
        // clipboard unchanged.
        if (!selectedText.isEmpty() && selectedText.matches(CLIPBOARD_REGEX)) {
            // Copy only the selected text to the clipboard
            content.putString(selectedText);
            clipboard.setContent(content);
        } else if (selectedText.isEmpty()) {
            // No text is selected: copy the entire content to the clipboard
            content.putString(this.getText());
            clipboard.setContent(content);
        }
    }

    /**
     * Handles the paste operation (CTRL+V or CMD+V) by pasting clipboard content into the field
     * if it matches the expected format.
     *
     * <p>If the clipboard contains valid date-like content, the field content is replaced entirely
     * with the clipboard content, and the caret is positioned at the end of the pasted text.</p>
     */
    private void handlePaste() {
        final Clipboard clipboard = Clipboard.getSystemClipboard();
        if (clipboard.hasString()) {
            final String clipboardText = clipboard.getString();
            int caretPosition = clipboardText.length();
            final String currentText = this.getText();
            // The regex accepts underscores and out-of-range numbers, so "2024-13-45" is pasted
            // and then shown with the error style.
            if (clipboardText.matches(CLIPBOARD_REGEX)) {
                // Replace all existing text with the clipboard content
                setText(clipboardText);
                // Move the caret to the end of the pasted text
                positionCaret(caretPosition);
            }
        }
    }

    /**
     * Resets the field to the placeholder mask.
     */
    private void handleClear() {
        this.setText(MASK);
    }

    /**
     * Set the current date to the field.
     */
    private void handleNow() {
        final LocalDate localDate = LocalDate.now();
        // Goes through setValue, so valueProperty is set by the text listener.
        setValue(localDate);
    }

    /**
     * Handles the event when the BACKSPACE key is pressed. This method manages both selected text
     * and single character deletion, ensuring proper formatting according to the input mask.
     *
     * <p>If text is selected, the corresponding digit positions are replaced with underscores.
     * If no text is selected, the digit before the cursor is replaced with an underscore, and
     * the cursor is moved accordingly.</p>
     *
     * @param code The KeyCode associated with the BACKSPACE key.
     */
    private void backSpacePressed(KeyCode code) {
        int caretPosition = this.getCaretPosition();
        int selectionStart = this.getSelection().getStart();
        int selectionEnd = this.getSelection().getEnd();
        String currentText = this.getText();
        if (selectionStart != selectionEnd) {
            // Text is selected
            if (selectionStart == 0 && selectionEnd == MASK.length()) {
                // If selection covers the whole mask, clear all
                this.setText(MASK);
                return;
            }
            // Move selected range to '_' while keeping the caret in the same position
            // After deleting, the caret should be at the beginning of the selection start
            StringBuilder newText = new StringBuilder(currentText);
            for (int i = selectionStart; i < selectionEnd; i++) {
                if (Character.isDigit(newText.charAt(i))) {
                    newText.setCharAt(i, '_');
                }
            }
            this.setText(newText.toString());
            // Keep caret at the start of the selection
            // Check for separators
            while (selectionStart < MASK.length() && !Character.isDigit(newText.toString().charAt(selectionStart)) && newText.toString().charAt(selectionStart) != '_') {
                selectionStart++;
            }
            positionCaret(selectionStart);
        } else {
            // No selection
            // If the caret is at the beginning, do nothing
            if (caretPosition > 0) {
                // Move the caret left until a digit or placeholder character is found
                while (caretPosition > 0 && !Character.isDigit(currentText.charAt(caretPosition - 1)) && currentText.charAt(caretPosition - 1) != '_') {
                    // Example: "2024-05-17" with the caret at 5 skips the hyphen, so the "4" at
                    // index 3 becomes "_" and the caret ends at 3.
                    caretPosition--;
                }
                // Check if the character is a digit
                char charToCheck = currentText.charAt(caretPosition - 1);
                // On an underscore nothing is erased and the caret just moves one slot left.
                if (Character.isDigit(charToCheck)) {
                    // Replace the digit before the caret with '_'
                    String newText = currentText.substring(0, caretPosition - 1) + "_" + currentText.substring(caretPosition);
                    this.setText(newText);
                }
                // Move the caret one position to the left
                positionCaret(caretPosition - 1);
            }
        }
    }

    /**
     * Get the value of the field.
     */
    @Override
    public LocalDate getControlValue() {
        return this.getValue();
    }

    /**
     * Set the value of the field.
     */
    @Override
    public void setControlValue(LocalDate value) {
        setValue(value);
    }
}
