package com.garvitor.common.javafx;

import com.garvitor.common.jutils.FormUtils;

import java.io.File;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.FileChooser;
import javafx.stage.Window;

/**
 * File selector with text field and browse button.
 * The text field shows the selected file path and supports manual editing when enabled.
 * Double-click on the empty text field opens the file dialog.
 */
public final class FieldFileSelect extends Control implements ValueControl<String> {
	/**
	 * Text field displaying the selected file path; supports manual editing when enabled
	 */
	private final TextField textField = new TextField();
	/**
	 * Button to open the file selection dialog
	 */
	private final Button browseButton = FormUtils.createInlineButton("browse", "Select File");
	/**
	 * Dialog title property
	 */
	private final StringProperty dialogTitleProperty = new SimpleStringProperty("Select File");
	/**
	 * List of file extension filters
	 */
	private final ObservableList<FileChooser.ExtensionFilter> extensionFilters = FXCollections.observableArrayList();
	/**
	 * Initial directory property
	 */
	private final ObjectProperty<File> initialDirectoryProperty = new SimpleObjectProperty<>();
	/**
	 * Allow manual text editing property
	 */
	private final BooleanProperty allowManualEditProperty = new SimpleBooleanProperty(true);
	/**
	 * Container holding the text field and browse button
	 */
	private final HBox container;
	/**
	 * Text value stored as a property
	 */
	private final StringProperty valueProperty = new SimpleStringProperty();
	/**
	 * show password flag
	 */
	private boolean showingPassword = false;

	public FieldFileSelect() {
		// The field and valueProperty stay in sync both ways, so setText and setValue update the
		// display and typing updates the value without extra listeners.
		textField.textProperty().bindBidirectional(valueProperty);
		// Configure browse button
		browseButton.setFocusTraversable(true);
		// The button and the empty-field double-click both go through showSelectDialog, which
		// moves itself onto the FX thread.
		browseButton.setOnAction(e -> showSelectDialog());
		// Configure container
		HBox.setHgrow(textField, Priority.ALWAYS);
		// The text field takes all spare width (Hgrow above), and the button keeps its preferred
		// size 5 pixels to its right.
		container = new HBox(5, textField, browseButton);
		container.setAlignment(Pos.CENTER_LEFT);
		// Do not let the composite control take focus itself
		setFocusTraversable(false);
		// Default editable status
		textField.setEditable(true);

		// Listen to manual edit property changes
		allowManualEditProperty.addListener((obs, oldVal, newVal) -> {
			// A null new value counts as false.
			boolean allow = Boolean.TRUE.equals(newVal);
			textField.setEditable(allow);
			// Turning editing off only makes the field read-only. It stays enabled and in the
			// focus order.
			textField.setDisable(false);
			textField.setFocusTraversable(true);
		});

		// Add double-click event handler to show file dialog on double-click when
		// content is empty
		textField.setOnMouseClicked(e -> {
			String value = getValue();
			// The dialog opens only on an empty value, so a double-click on a filled field keeps
			// the usual text selection. The consumed check and consume() keep the dialog from
			// opening twice for one click.
			if ((value == null || value.isEmpty()) && e.getClickCount() == 2 && !e.isConsumed()) {
				showSelectDialog();
				e.consume();
			}
		});
	}

	/**
	 * Shows the file selection dialog.
	 */
	private void showSelectDialog() {
		// The chooser is shown on the FX application thread. Calls from other threads are queued,
		// and this call returns at once.
		if (!Platform.isFxApplicationThread()) {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					showSelectDialog();
				}
			});
			return;
		}
		// Without a scene the dialog has no owner window.
		Window window = null;
		if (getScene() != null) {
			window = getScene().getWindow();
		}

		FileChooser chooser = new FileChooser();
		String title = getDialogTitle();
		// A null or empty title falls back to the default.
		if (title == null || title.length() == 0) {
			title = "Select File";
		}
		chooser.setTitle(title);

		// Apply extension filters
		if (extensionFilters != null && !extensionFilters.isEmpty()) {
			// The filters are copied into this chooser and the first one is preselected. Later
			// list changes only affect the next dialog.
			chooser.getExtensionFilters().setAll(extensionFilters);
			chooser.setSelectedExtensionFilter(extensionFilters.get(0));
		}

		// Resolve initial directory: property first, then current text path
		File initialDir = null;
		File propDir = getInitialDirectory();
		// The configured directory wins only if it exists and is a directory. Otherwise the
		// current text is used. For example, the text "/data/out/report.csv" with no such file but
		// an existing /data/out opens in /data/out.
		if (propDir != null && propDir.exists() && propDir.isDirectory()) {
			initialDir = propDir;
		} else {
			String current = getText();
			if (current != null && current.length() > 0) {
				File f = new File(current);
				if (f.exists()) {
					if (f.isDirectory()) {
						initialDir = f;
					} else {
						File parent = f.getParentFile();
						if (parent != null && parent.exists() && parent.isDirectory()) {
							initialDir = parent;
						}
					}
				} else {
					// If the path doesn't exist yet, try its parent
					File parent = f.getParentFile();
					if (parent != null && parent.exists() && parent.isDirectory()) {
						initialDir = parent;
					}
				}
			}
		}

		// When nothing resolves, the chooser keeps its own default start location.
		if (initialDir != null) {
			chooser.setInitialDirectory(initialDir);
		}

		// This blocks until the dialog closes. Cancel returns null, which leaves the current value
		// unchanged.
		File selected = chooser.showOpenDialog(window);
		if (selected != null) {
			// The value is always stored as an absolute path.
			setText(selected.getAbsolutePath());
		}
	}

	/**
	 * Gets the text from the text field.
	 *
	 * @return the text value, or empty string if null
	 */
	public String getText() {
		// getText maps null to "", while getValue returns the raw value, which may be null.
		if (valueProperty.get() == null) {
			return "";
		}
		return valueProperty.get();
	}

	/**
	 * Sets the text in the text field.
	 *
	 * @param text the text to set
	 */
	public void setText(final String text) {
		valueProperty.set(text);
	}

	/**
	 * Gets the text value.
	 *
	 * @return the text value
	 */
	public String getValue() {
		return valueProperty.get();
	}

	/**
	 * Gets the text value.
	 *
	 * @return the result
	 */
	public String getTextValue() {
		return getText();
	}

	/**
	 * Sets the text value.
	 *
	 * @param text the text value to set
	 */
	public void setValue(String text) {
		valueProperty.set(text);
	}

	/**
	 * Sets the text value.
	 *
	 * @param text the text value to set
	 */
	public void setTextValue(String text) {
		setValue(text);
	}

	/**
	 * Gets the text property.
	 *
	 * @return the text property
	 */
	public StringProperty textProperty() {
		return valueProperty;
	}

	@Override
	protected Skin<?> createDefaultSkin() {
		return new FieldFileSelectSkin(this);
	}

	/**
	 * Gets the container containing the text field and browse button.
	 *
	 * @return the container
	 */
	protected HBox getContainer() {
		// The skin adds this container as its only child. All inner nodes are built in the
		// constructor.
		return container;
	}
	
	@Override
	public String getControlValue() {
		return getValue();
	}

	@Override
	public void setControlValue(String value) {
		setValue(value);
	}
	
	public void setPromptText(String text) {
		// Configure text field
		textField.setPromptText(text);
	}

	/**
	 * Gets the dialog title
	 */
	public String getDialogTitle() {
		return dialogTitleProperty.get();
	}

	/**
	 * Sets the dialog title
	 */
	public void setDialogTitle(String title) {
		dialogTitleProperty.set(title);
	}

	public StringProperty dialogTitleProperty() {
		return dialogTitleProperty;
	}

	/**
	 * Gets the list of file extension filters
	 */
	public ObservableList<FileChooser.ExtensionFilter> getExtensionFilters() {
		return extensionFilters;
	}

	/**
	 * Gets the initial directory property
	 */
	public File getInitialDirectory() {
		return initialDirectoryProperty.get();
	}

	/**
	 * Sets the initial directory
	 */
	public void setInitialDirectory(File dir) {
		initialDirectoryProperty.set(dir);
	}

	/**
	 * Gets the observable initial directory property
	 */
	public ObjectProperty<File> initialDirectoryProperty() {
		return initialDirectoryProperty;
	}

	/**
	 * Gets the allow manual edit flag
	 */
	public boolean isAllowManualEdit() {
		return allowManualEditProperty.get();
	}

	/**
	 * Sets whether manual text editing is allowed
	 */
	public void setAllowManualEdit(boolean allow) {
		allowManualEditProperty.set(allow);
	}

	/**
	 * Gets the observable allow manual edit property
	 */
	public BooleanProperty allowManualEditProperty() {
		return allowManualEditProperty;
	}

}
