/*
 * Shows names as a checkable list and, on OK, returns the checked names in list order, or null for
 * any other button. The shorter constructors each delegate to the last one, passing empty selected
 * and defaults lists and, where no width is given, DEFAULT_WIDTH. Those forms therefore open with
 * nothing checked and no Defaults button.
 */
package com.garvitor.common.dialogs;

import com.garvitor.common.jutils.ResourcesManager;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.themes.Themes;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.ListView;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Callback;

public final class ListSelectDialog extends Dialog<List<String>> {

	private Stage stage;
	private static final double DEFAULT_WIDTH = 400;

	public ListSelectDialog(String headerText, List<String> items) {
		this(headerText, items, new ArrayList<>(), new ArrayList<>(), DEFAULT_WIDTH);
	}
	
	public ListSelectDialog(String headerText, List<String> items, double width) {
		this(headerText, items, new ArrayList<>(), new ArrayList<>(), width);
	}
	
	public ListSelectDialog(String headerText, List<String> items, List<String> selected) {
		this(headerText, items, selected, new ArrayList<>(), DEFAULT_WIDTH);
	}
	
	public ListSelectDialog(String headerText, List<String> items, List<String> selected, double width) {
		this(headerText, items, selected, new ArrayList<>(), width);
	}
	
	public ListSelectDialog(String headerText, List<String> items, List<String> selected, List<String> defaults, double width) {
		setTitle(Translate.get("Select Items"));
		setHeaderText(Translate.get(headerText));

		final ButtonType okButtonType = new ButtonType(Translate.get("OK"), ButtonBar.ButtonData.OK_DONE);
		getDialogPane().getButtonTypes().addAll(okButtonType, ButtonType.CANCEL);
		getDialogPane().getStylesheets().add(Themes.getThemeCSS());
		setResizable(true);
		// The window is taken from the dialog pane's scene so the application icon can be added to
		// it.
		stage = (Stage) getDialogPane().getScene().getWindow();
		stage.getIcons().add(ResourcesManager.getApplicationIcon());
		// Minimum width and height both use DEFAULT_WIDTH and are applied when the dialog is
		// shown, so the window cannot shrink below 400 by 400 even when a smaller width was
		// passed.
		setOnShown(event -> {
			stage.setMinWidth(DEFAULT_WIDTH);
			stage.setMinHeight(DEFAULT_WIDTH);
		});
		
		ListView<CheckBox> listView = new ListView<>();
		for (String item : items) {
			if (item == null)
				continue;
			CheckBox checkBox = new CheckBox(item);
			// A name starts checked only if it appears in selected; names in selected that are not
			// in items are ignored.
			checkBox.setSelected(selected.contains(item));
			listView.getItems().add(checkBox);
		}
		VBox.setVgrow(listView, Priority.ALWAYS);
		
		CheckBox selectAllCheckBox = new CheckBox(Translate.get("Select All"));
		selectAllCheckBox.setOnAction(event -> {
			for (CheckBox checkBox : listView.getItems())
				checkBox.setSelected(selectAllCheckBox.isSelected());
		});
		
		VBox vbox = new VBox(selectAllCheckBox, listView);
		// The Defaults button is added only for a non-empty defaults list; it checks rows whose
		// text is in defaults and clears all others.
		if (!defaults.isEmpty()) {
			Button restoreDefaultsButton = new Button(Translate.get("Defaults"));
			restoreDefaultsButton.setOnAction(event -> {
				for (CheckBox checkBox : listView.getItems()) {
					if (defaults.contains(checkBox.getText()))
						checkBox.setSelected(true);
					else
						checkBox.setSelected(false);
				}
			});
			vbox.getChildren().add(restoreDefaultsButton);
		}
		vbox.setSpacing(10);
		getDialogPane().setContent(vbox);
		getDialogPane().setPrefWidth(width);

		setResultConverter(new Callback<ButtonType, List<String>>() {
			@Override
			public List<String> call(ButtonType b) {
				// Compared by identity with the OK type created above; Cancel or closing the
				// window yields null.
				if (b == okButtonType) {
					List<String> selectedItems = new ArrayList<>();
					for (CheckBox checkBox : listView.getItems())
						if (checkBox.isSelected())
							selectedItems.add(checkBox.getText());
					return selectedItems;
				}
				return null;
			}
		});

	}

}
