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
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.control.SkinBase;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.DirectoryChooser;
import javafx.stage.Window;

/**
 * Folder select component with a text field and a browse button.
 * Opens a DirectoryChooser dialog and displays the selected folder path.
 */
public final class FieldFolderSelect extends Control implements ValueControl<String> {

	private final TextField textField = new TextField();
	private final Button browseButton = FormUtils.createInlineButton("browse", "Select Folder");
	private final HBox container;
	private final StringProperty valueProperty = new SimpleStringProperty();
	private final StringProperty dialogTitleProperty = new SimpleStringProperty("Select Folder");
	private final ObjectProperty<File> initialDirectoryProperty = new SimpleObjectProperty<>();
	private final BooleanProperty allowManualEditProperty = new SimpleBooleanProperty(true);

	public FieldFolderSelect() {

		// The field and valueProperty stay in sync both ways, so programmatic sets and typing
		// update each other.
		textField.textProperty().bindBidirectional(valueProperty);

		// Configure browse button
		browseButton.setFocusTraversable(true);
		browseButton.setOnAction(e -> showSelectDialog());

		textField.setEditable(true);
		// Listen to manual edit property changes to set the text field editable state
		allowManualEditProperty.addListener((obs, oldVal, newVal) -> {
			// A null new value counts as false. The field stays enabled and focusable, only
			// read-only.
			boolean allow = Boolean.TRUE.equals(newVal);
			textField.setEditable(allow);
			textField.setDisable(false);
			textField.setFocusTraversable(true);
		});
		// Add double-click event handler to show folder dialog on double-click when
		// content is empty
		textField.setOnMouseClicked(e -> {
			String value = getValue();
			// The dialog opens only when the value is empty, so a double-click on a filled path
			// keeps normal text selection. Consuming the event keeps the dialog from opening
			// twice.
			if ((value == null || value.isEmpty()) && e.getClickCount() == 2 && !e.isConsumed()) {
				showSelectDialog();
				e.consume();
			}
		});

		// Layout: textfield and button in a horizontal container
		HBox.setHgrow(textField, Priority.ALWAYS);
		container = new HBox(5, textField, browseButton);
		container.setAlignment(Pos.CENTER_LEFT);

		// Do not let the composite control take focus itself
		setFocusTraversable(false);
	}

	private void showSelectDialog() {
		// The chooser is shown on the FX application thread. Other threads queue the call and
		// return immediately.
		if (!Platform.isFxApplicationThread()) {
			Platform.runLater(() -> showSelectDialog());
			return;
		}
		Window window = null;
		if (getScene() != null) {
			window = getScene().getWindow();
		}

		DirectoryChooser chooser = new DirectoryChooser();
		String title = getDialogTitle();
		// A null or empty title falls back to the default.
		if (title == null || title.length() == 0) {
			title = "Select Folder";
		}
		chooser.setTitle(title);

		// Resolve initial directory: property first, then current text path
		File initialDir = resolveInitialDirectory();
		// When nothing resolves, the chooser keeps its own default start location.
		if (initialDir != null) {
			chooser.setInitialDirectory(initialDir);
		}

		// This blocks until the dialog closes. Cancel returns null and leaves the value untouched.
		File selected = chooser.showDialog(window);
		if (selected != null) {
			setText(selected.getAbsolutePath());
		}
	}

	/**
	 * Resolves the initial directory for the directory chooser.
	 */
	private File resolveInitialDirectory() {
		// Order: the configured directory if it exists as a directory, then the text itself, then
		// its parent. For example, a missing "/data/new" with an existing /data opens in /data.
		File propDir = getInitialDirectory();
		if (propDir != null && propDir.exists() && propDir.isDirectory()) {
			return propDir;
		}
		String current = getText();
		// An empty text gives no start directory.
		if (current == null || current.length() == 0) {
			return null;
		}
		File f = new File(current);
		if (f.exists()) {
			if (f.isDirectory())
				return f;
			// An existing file path opens in the folder that contains it.
			File parent = f.getParentFile();
			if (parent != null && parent.exists() && parent.isDirectory())
				return parent;
			return null;
		}
		File parent = f.getParentFile();
		if (parent != null && parent.exists() && parent.isDirectory())
			return parent;
		return null;
	}

	/**
	 * Gets the text from the field.
	 */
	public String getText() {
		// Never returns null. A null value reads as "".
		String v = valueProperty.get();
		return v == null ? "" : v;
	}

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
	 * Sets the text value.
	 *
	 * @param text the text value to set
	 */
	public void setValue(String text) {
		valueProperty.set(text);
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
	public String getControlValue() {
		return getValue();
	}

	@Override
	public void setControlValue(String value) {
		setValue(value);
	}

	/**
	 * Sets the prompt text shown in the text field when empty.
	 */
	public void setPromptText(String text) {
		textField.setPromptText(text);
	}

	/**
	 * Gets the dialog title.
	 */
	public String getDialogTitle() {
		return dialogTitleProperty.get();
	}

	/**
	 * Sets the dialog title.
	 */
	public void setDialogTitle(String title) {
		dialogTitleProperty.set(title);
	}

	public StringProperty dialogTitleProperty() {
		return dialogTitleProperty;
	}

	/**
	 * Gets the initial directory property.
	 */
	public File getInitialDirectory() {
		return initialDirectoryProperty.get();
	}

	/**
	 * Sets the initial directory.
	 */
	public void setInitialDirectory(File dir) {
		initialDirectoryProperty.set(dir);
	}

	public javafx.beans.property.ObjectProperty<File> initialDirectoryProperty() {
		return initialDirectoryProperty;
	}

	/**
	 * Gets whether manual text editing is allowed.
	 */
	public boolean isAllowManualEdit() {
		return allowManualEditProperty.get();
	}

	/**
	 * Sets whether manual text editing of the text field is allowed.
	 */
	public void setAllowManualEdit(boolean allow) {
		allowManualEditProperty.set(allow);
	}

	public BooleanProperty allowManualEditProperty() {
		return allowManualEditProperty;
	}

	@Override
	protected Skin<?> createDefaultSkin() {
		// This uses the nested skin class below.
		return new FieldFolderSelectSkin(this);
	}

	protected HBox getContainer() {
		return container;
	}

	/**
	 * Default skin implementation.
	 */
	private static final class FieldFolderSelectSkin extends SkinBase<FieldFolderSelect> {
		FieldFolderSelectSkin(FieldFolderSelect control) {
			super(control);
			// The container is the skin's only child.
			getChildren().add(control.getContainer());
		}
	}

}
