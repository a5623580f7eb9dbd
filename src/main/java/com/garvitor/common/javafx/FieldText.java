/*
 * Wraps a rich text area in a control that spell-checks its text and offers a menu of suggestions
 * plus undo, redo, cut, copy, paste and select-all, opened by right-click or Ctrl+Space. Every
 * edit copies the text into textValue and restarts a 200 ms pause, after which only the words near
 * the caret are rechecked. setValue, setText, cut, paste, undo and redo recheck the whole text
 * instead. The right-click handler and autocompleteUpdate both fill the shared wordSuggestions
 * list and the wrongWord range. updateContentMenu turns these into visible menu items, and
 * replaceWithSuggested or addWordToDictionary later act on them.
 */
package com.garvitor.common.javafx;

import com.garvitor.common.jutils.Dictionary;
import com.garvitor.common.jutils.Translate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.animation.PauseTransition;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.geometry.Bounds;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.IndexRange;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Skin;
import javafx.scene.input.Clipboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

import org.fxmisc.flowless.VirtualizedScrollPane;
import org.fxmisc.richtext.InlineCssTextArea;
import org.fxmisc.richtext.model.PlainTextChange;
import org.fxmisc.undo.UndoManager;
import org.fxmisc.undo.UndoManagerFactory;

/**
 * Exposes the text through getValue and getText, and through ValueControl, where empty text reads
 * as null.
 */
public final class FieldText extends Control implements ValueControl<String> {

    private  HBox container;
    private  StackPane stackpane;
    /**
     * The editing area holds the actual text; every getter reads from it rather than from
     * textValue.
     */
    private  InlineCssTextArea spellChecker;
    private  VirtualizedScrollPane<InlineCssTextArea> virtualizedScrollPane;
    /**
     * Records each plain text change of the area so that undo and redo can invert and replay it.
     */
    private UndoManager<PlainTextChange> undoManager;
    /**
     * Mirror of the area's text for bindings; setting it from outside pushes the new text into the
     * area.
     */
    private final StringProperty textValue = new SimpleStringProperty(this, "text", "");
    private static final String UNDERLINE =
            "-rtfx-underline-width: 0.8; -rtfx-underline-color: red; -rtfx-underline-wave-radius: 1; -rtfx-underline-offset: 1;";
    /**
     * Caps both the number of suggestion slots created up front and how many dictionary results
     * are kept.
     */
    private static final int SUGGESTIONS = 10;


    ///Spell Checker
    private PauseTransition pause;

    ///ContextMenu
    private final ContextMenu suggestionMenu = new ContextMenu();
    /**
     * Fixed slots reused on every menu update; slots with no suggestion are hidden, not removed.
     */
    private final MenuItem[] wordItems = new MenuItem[SUGGESTIONS];
    private final SeparatorMenuItem separator1 = new SeparatorMenuItem();
    private final MenuItem addWordItem = new MenuItem(Translate.get("Learn Spelling"));
    private final SeparatorMenuItem separator2 = new SeparatorMenuItem();
    private final MenuItem undoItem = new MenuItem(Translate.get("Undo"));
    private final MenuItem redoItem = new MenuItem(Translate.get("Redo"));
    private final SeparatorMenuItem separator3 = new SeparatorMenuItem();
    private final MenuItem cutItem = new MenuItem(Translate.get("Cut"));
    private final MenuItem copyItem = new MenuItem(Translate.get("Copy"));
    private final MenuItem pasteItem = new MenuItem(Translate.get("Paste"));
    private final SeparatorMenuItem separator4 = new SeparatorMenuItem();
    private final MenuItem selectAllItem = new MenuItem(Translate.get("Select All"));

    ///Data Text
    private final List<String> wordSuggestions = new ArrayList<>();

    ///User Dictionary
    private String wrongWord = null;
    /**
     * Start and end of wrongWord in the text, or -1 when no word is recorded; replaceWithSuggested
     * acts only when both are set.
     */
    private int wrongWordStart = -1;
    private int wrongWordEnd = -1;

    ///Words made of Latin or Greek letters
    private static final Pattern ENGLISH_GREEK_LETTERS = Pattern.compile("[\\p{IsLatin}\\p{IsGreek}]+");


    public FieldText() {
        initialize();
        // The control itself is skipped by focus traversal.
        setFocusTraversable(false);

    }

    /**
     * Builds the node tree (area in a virtualized scroll pane, in a stack pane, in the HBox the
     * skin shows), wires undo, menu, key and mouse handlers, then adds the debounced spell-check
     * and property sync listeners.
     */
    private void initialize() {

        setMinHeight(60);

        // Called before any handler below can call isCorrect, suggest or autocomplete.
        Dictionary.init();

        spellChecker = new InlineCssTextArea();
        spellChecker.setWrapText(true);

        virtualizedScrollPane = new VirtualizedScrollPane<>(spellChecker);
        virtualizedScrollPane.getStyleClass().add("scroll-pane");

        stackpane = new StackPane(virtualizedScrollPane);
        stackpane.setPrefSize(100, 100);
        stackpane.getStyleClass().add("FieldText");

        //Initiate an Undo Manager.
        undoManager = UndoManagerFactory.unlimitedHistorySingleChangeUM(spellChecker.plainTextChanges(),
                change -> change.invert(),
                new Consumer<PlainTextChange>() {
                    @Override
                    public void accept(PlainTextChange change) {
                        // Applies a change by replacing the removed span with the inserted text,
                        // so an inverted change, with inserted and removed swapped, restores the
                        // earlier text.
                        spellChecker.replaceText(change.getPosition(),
                                change.getPosition() + change.getRemoved().length(),
                                change.getInserted());
                    }
                });

        spellChecker.clearStyle(0, spellChecker.getLength());
        spellChecker.getStyleClass().add("styled-text-area");

        stackpane.setMinHeight(60);
        HBox.setHgrow(stackpane, Priority.ALWAYS);
        container = new HBox(5, stackpane);
        container.setMaxWidth(Double.MAX_VALUE);

        initContentMenu();

        // A filter runs before the area's own key handling, so Ctrl+Space can be consumed before
        // the area acts on it.
        spellChecker.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            if (event.isControlDown()) {

                if (event.getCode() == KeyCode.SPACE ) {
                    // Completions come from the letters left of the caret; the menu opens only if
                    // the dictionary returned any.
                    autocompleteUpdate();
                    if (!wordSuggestions.isEmpty()) { 
                    	Optional<Bounds> op = spellChecker.getCaretBounds();
                    	Bounds caretBounds = op.orElse(null);
                    	if( caretBounds != null) {                     	
                    		double xPosition = caretBounds.getMinX(); 
                    		double yPosition = caretBounds.getMinY();
                    		// Opened 20 pixels below the caret's top edge; with no caret bounds
                    		// the menu is not shown.
                    		suggestionMenu.show(spellChecker, xPosition, yPosition + 20);
                    	} 
                    }                     
                    // Consumed even when no menu opens.
                    event.consume();
                }
            } else {       			
            	// While the menu is open, arrow keys refresh the completions and close the menu
            	// once none remain.
            	if(event.getCode() == KeyCode.LEFT) {
            		if (suggestionMenu.isShowing()) {  
						autocompleteUpdate();
            			if (wordSuggestions.isEmpty()) {
            				suggestionMenu.hide();
            			}
            		}            		
            	} else  if(event.getCode() == KeyCode.RIGHT) {
            		if (suggestionMenu.isShowing()) {  
            			autocompleteUpdate();
            			if (wordSuggestions.isEmpty()) {
            				suggestionMenu.hide();
            			}
            		}            		
            	} 
            }
        });

        // A secondary press prepares the context menu: it finds the word under the pointer and, if
        // the dictionary rejects it, records its range and up to SUGGESTIONS replacements.
        spellChecker.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            if (event.getButton() == MouseButton.SECONDARY) {               
                int caretPosition = spellChecker.hit((int) event.getX(), (int) event .getY()).getInsertionIndex();
                
                final IndexRange selectionRange = spellChecker.getSelection(); 
                // An existing selection is kept when the click lands inside it, so Cut and Copy
                // still act on it.
                if (caretPosition < selectionRange.getStart() || caretPosition > selectionRange.getEnd()) {
                	spellChecker.moveTo(caretPosition);                	
                }      
                                  
				final String text = spellChecker.getText();
				int start = caretPosition;
				int end = caretPosition;
				
				// Expands over letters in both directions; in "the cta sat" a click at index 5
				// gives start 4 and end 7, the word "cta".
				while (start > 0 && Character.isLetter(text.charAt(start - 1))) {
					start--;
				}
				while (end < text.length() && Character.isLetter(text.charAt(end))) {
					end++;
				}
               	
				// State is reset first, so a click on a correct word or between words hides the
				// suggestion slots and Learn Spelling.
				wordSuggestions.clear();
				wrongWord = null;		
				wrongWordStart = -1;
			    wrongWordEnd = -1;   	
               	        	
				final String clickedWord = text.substring(start, end);
				if (!clickedWord.isEmpty() && !Dictionary.isCorrect(clickedWord)) {
					wrongWord = clickedWord;
					wrongWordStart = start;
					wrongWordEnd = end;
					wordSuggestions.clear();
					final List<String> suggested = Dictionary.suggest(clickedWord);
					for (int i = 0; i < suggested.size() && i < SUGGESTIONS; i++) {
						wordSuggestions.add(suggested.get(i));
					}
				}
               
                updateContentMenu();
            }
        });

        ////SpellCheck Start

        pause = new PauseTransition(Duration.millis(200));
        // Each text change restarts the pause, so the local recheck runs only after typing has
        // stopped for 200 ms.
        pause.setOnFinished(event -> spellCheck());

        spellChecker.textProperty().addListener((obs, oldText, newText) -> {
            // textValue is synced first; its own listener then sees equal text and does not write
            // it back.
            textValue.set(newText);
            pause.playFromStart();
            // An open completion menu follows the typing and closes when the prefix has no
            // completions left.
            if (suggestionMenu.isShowing()) {
                autocompleteUpdate();
                if (wordSuggestions.isEmpty()) {
                    suggestionMenu.hide();
                }
            }

        });

        //SpellCheck End

        textValue.addListener((obs, oldText, newText) -> {
            // Only values set from outside that differ from the area's text reach setValue, which
            // breaks the loop with the area's text listener.
            if (!spellChecker.getText().equals(newText)) {
                setValue(newText);
            }
        });
    }


    /**
     * Learns the recorded word, clears the menu state and rechecks near the caret so its underline
     * is removed.
     */
    private void addWordToDictionary() {
        if (wrongWord != null) {
        	Dictionary.addCustomWord(wrongWord);
        	wordSuggestions.clear();
			wrongWord = null;
			wrongWordStart = -1;
		    wrongWordEnd = -1;
			spellCheck();
        }
    }

    /**
     * Takes the letters just left of the caret as a prefix; end stays at the caret, so letters to
     * its right are excluded. Any non-empty prefix is recorded as wrongWord, so Learn Spelling is
     * offered for it too.
     */
    private void autocompleteUpdate() {

        final String text = spellChecker.getText();
        final int caretPosition = spellChecker.getCaretPosition();      
       
        int start = caretPosition;
        int end = caretPosition;
        // For "hel" with the caret at 3, start moves to 0 and the prefix is "hel".
        while (start > 0 && Character.isLetter(text.charAt(start - 1))) {
            start--;
        }
        wordSuggestions.clear();
        wrongWord = null;		
		wrongWordStart = -1;
	    wrongWordEnd = -1;   	
        
        final String currentWord = text.substring(start, end);
        if (!currentWord.isEmpty()) {
        	wrongWord = currentWord;
        	wrongWordStart = start;
        	wrongWordEnd = end;
        	wordSuggestions.clear();
        	final List<String> autocomlpete = Dictionary.autocomlpete(currentWord);
        	for (int i = 0; i < autocomlpete.size() && i < SUGGESTIONS; i++) {
        		wordSuggestions.add(autocomlpete.get(i));
        	}
        }
        updateContentMenu();

    }


    /**
     * Builds the menu once: SUGGESTIONS word slots, then the edit actions. Later updates only
     * change text, visibility and disabled state.
     */
    private void initContentMenu() {

        for (int i = 0; i < SUGGESTIONS; i++) {
            MenuItem mi = new MenuItem("empty");
            wordItems[i] = mi;
            // Each slot replaces the recorded word with whatever text the slot holds when it is
            // chosen.
            mi.setOnAction(event -> replaceWithSuggested(mi));
            suggestionMenu.getItems().add(mi);
        }

        suggestionMenu.getItems().addAll(separator1, addWordItem, separator2, undoItem, redoItem, separator3, cutItem, copyItem, pasteItem, separator4, selectAllItem);

        addWordItem.setOnAction(event -> addWordToDictionary());
        undoItem.setOnAction(event -> actionUndo());
        redoItem.setOnAction(event -> actionRedo());
        // Cut, paste, undo and redo recheck the whole text rather than only the window around the
        // caret.
        cutItem.setOnAction(event -> {
			spellChecker.cut();
			spellCheckAll();
		});
        copyItem.setOnAction(event -> spellChecker.copy());
        pasteItem.setOnAction(event -> actionPaste());
        selectAllItem.setOnAction(event -> spellChecker.selectAll());

        undoItem.setAccelerator(new KeyCodeCombination(KeyCode.Z, KeyCombination.CONTROL_DOWN));
        redoItem.setAccelerator(new KeyCodeCombination(KeyCode.Y, KeyCombination.CONTROL_DOWN));
        cutItem.setAccelerator(new KeyCodeCombination(KeyCode.X, KeyCombination.CONTROL_DOWN));
        copyItem.setAccelerator(new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN));
        pasteItem.setAccelerator(new KeyCodeCombination(KeyCode.V, KeyCombination.CONTROL_DOWN));
        selectAllItem.setAccelerator(new KeyCodeCombination(KeyCode.A, KeyCombination.CONTROL_DOWN));

        spellChecker.setContextMenu(suggestionMenu);

    }

    /**
     * Redo and undo do nothing when nothing is available; otherwise the restored text is rechecked
     * in full.
     */
    private void actionRedo() {

        if (undoManager.isRedoAvailable()) {
        	undoManager.redo();	
        	spellCheckAll();
		} 

    }

    private void actionUndo() {
        if (undoManager.isUndoAvailable()) {
        	undoManager.undo();       	
        	spellCheckAll();
        } 
    }
    
    /**
     * Pastes only when the clipboard holds a non-empty string.
     */
    private void actionPaste() {     
        Clipboard clipboard = Clipboard.getSystemClipboard();
        if (clipboard.hasString()) {
        	final String pastedText = clipboard.getString();
        	if(!pastedText.isEmpty())  {
				spellChecker.paste();
        		spellCheckAll();
            }      
        }     
    }
    
    /**
     * The end is extended over following letters because autocompleteUpdate records only the part
     * left of the caret; for "hel|lo", start 0 and end 3 grow to end 5, so all of "hello" is
     * replaced.
     */
    private void replaceWithSuggested(MenuItem wordItem) {
        if (wrongWordStart != -1 && wrongWordEnd != -1) {
        	
        	final String text =spellChecker.getText();
			while (wrongWordEnd < text.length() && Character.isLetter(text.charAt(wrongWordEnd))) {
				wrongWordEnd++;
			}
            
        	// The underline is cleared before the span is replaced.
        	spellChecker.clearStyle(wrongWordStart, wrongWordEnd);		
            spellChecker.replaceText(wrongWordStart, wrongWordEnd, wordItem.getText());           	
            wrongWordStart = -1;
            wrongWordEnd = -1;
            wrongWord = null;
            spellCheck();
        }
    }

    /**
     * Shows one slot per suggestion and hides the rest. Learn Spelling and its separator follow
     * whether a word is recorded, and the edit items are enabled from undo history, selection and
     * clipboard state.
     */
    private void updateContentMenu() {

    	
        for (int i = 0; i < SUGGESTIONS; i++) {
            if (i < wordSuggestions.size()) {
            	wordItems[i].setText(wordSuggestions.get(i));
            	wordItems[i].setVisible(true);
            } else {
            	wordItems[i].setVisible(false);
            }
        }

        separator1.setVisible(!wordSuggestions.isEmpty());
        addWordItem.setVisible(wrongWord != null);
        separator2.setVisible(wrongWord != null);

        Clipboard clipboard = Clipboard.getSystemClipboard();
        final boolean hasClipboardContent = clipboard.hasString();
       
        final boolean hasSelection = !spellChecker.getSelectedText().isEmpty();

        undoItem.setDisable(!undoManager.isUndoAvailable()); 
        redoItem.setDisable(!undoManager.isRedoAvailable()); 
        cutItem.setDisable(!hasSelection);  
        copyItem.setDisable(!hasSelection);
        pasteItem.setDisable(!hasClipboardContent);  

    }
   
    /**
     * Rechecks only a window around the position. A negative position or one past the end, or an empty
     * text, leaves the styles unchanged.
     */
    private void checkWordAtPosition(int position) {
    	
   	 final String text = spellChecker.getText();
   	 final int length = text.length();

        if (text.isEmpty() || position < 0 || position > length) {
            return;
        }

        // A window of 20 characters on each side, widened to whole words; a caret at 50 in 60
        // characters gives start 30 and end 60 before widening.
        int start = Math.max(0, position - 20);
        int end = Math.min(length, position + 20);

        while (start > 0 && Character.isLetter(text.charAt(start - 1))) {
            start--;
        }
        while (end < text.length() && Character.isLetter(text.charAt(end))) {
            end++;
        }

        final String word = text.substring(start, end);
        if (word.isEmpty()) return;

        // Clearing one extra character on each side, bounded by the text, also removes styling at
        // the window's edges.
        int clearStart = Math.max(0, start - 1);
        int clearStop = Math.min(length, end + 1);
        spellChecker.clearStyle(clearStart, clearStop);

        // Match offsets are relative to the window, so start is added to map them back to
        // positions in the text.
        final Matcher matcher = ENGLISH_GREEK_LETTERS.matcher(word);

        while (matcher.find()) {
        	final String found = matcher.group();
        	final int wordStartInText = matcher.start();
        	final int wordEndInText = matcher.end();
            if (!Dictionary.isCorrect(found)) {
                spellChecker.setStyle(start + wordStartInText, start + wordEndInText, UNDERLINE);
            }         
        }        
   	
   }
    
    private void spellCheck() {   
    	 checkWordAtPosition(spellChecker.getCaretPosition());    	 
    }
    
    /**
     * Clears all styles, then underlines each run of Latin or Greek letters that the dictionary
     * rejects; words in other scripts are never marked.
     */
    private void spellCheckAll() { 
    	
        final String text = spellChecker.getText();
        spellChecker.clearStyle(0, text.length());
        final Matcher matcher = ENGLISH_GREEK_LETTERS.matcher(text);
        
        while (matcher.find()) {
        	final String word = matcher.group();
        	int startPosition = matcher.start();
        	int endPosition = matcher.end();
        	
            if (!Dictionary.isCorrect(word)) {
                spellChecker.setStyle(startPosition, endPosition, UNDERLINE);           
            }
            
        }
      
    }

    /**
     * Null becomes empty text. Replacing the whole text fires the area's text listener, which
     * updates textValue.
     */
    public void setValue(String text) {
        if (text == null) {
            text = "";
        }
        spellChecker.replaceText(text);
        spellCheckAll();
    }
    
    /**
     * Replaces the whole text and rechecks it in full.
     */
    public void setText(String text) {
        spellChecker.replaceText(text);
        spellCheckAll();
    }
    
    public String getValue() {
        return spellChecker.getText();
    }
    
    public String getText() {
        return spellChecker.getText();
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new FieldTextSkin(this);
    }

    protected HBox getContainer() {
        return container;
    }

	@Override
	public String getControlValue() {
		final String text = spellChecker.getText();
		if (text == null || text.isEmpty()) 
		   return null;
		return text;
	}

	@Override
	public void setControlValue(String value) {	
		setValue(value);  
	}
	
	/**
	 * Changes on every edit, and setting it replaces the area's text.
	 */
	public StringProperty textProperty() {
	        return textValue;
	}
	
}
