/*
 * Lets the user pick one column by its label and edit that column's values as lines of text. The
 * fields and labels collections are mapped to each other through Utils.matchInFirstGetFromSecond.
 * A label's position in labels is the index read from each data row. On OK the result is the
 * chosen field name followed by one entry per text line; on Cancel it is null.
 */
package com.garvitor.common.dialogs;

import com.garvitor.common.jutils.ResourcesManager;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.themes.Themes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Callback;

public final class TextListSelectDialog extends Dialog<List<String>> {

	public TextListSelectDialog(String headerText, String[] fields, List<String> labels, List<List<String>> data, String currentSelection)
	{
		// Initialize the dialog
		setTitle(Translate.get("Select Items"));
		setHeaderText(Translate.get(headerText));

		// Add CSS to the dialog
		getDialogPane().getStylesheets().add(Themes.getThemeCSS());

		setOnShown(e -> {
			Stage stage = (Stage) getDialogPane().getScene().getWindow();
			stage.setMinWidth(400);
			stage.setMinHeight(400);
		});

		setResizable(true);

		Stage stage = (Stage) getDialogPane().getScene().getWindow();
		stage.getIcons().add(ResourcesManager.getApplicationIcon());

		TextArea textArea = new TextArea();

		ComboBox<String> comboBox = new ComboBox<>();
		comboBox.getItems().addAll(labels);
		// currentSelection is a field name, and it is turned into its label here. If the value is
		// not in labels, indexOf returns -1 and the text area stays empty.
		comboBox.setValue(Utils.matchInFirstGetFromSecond(fields, labels, currentSelection));
		comboBox.setPrefWidth(300);
		// Switching columns rebuilds the text from data, so any edits made to the previous column
		// are lost.
		comboBox.setOnAction(event -> updateTextArea(data, labels.indexOf(comboBox.getValue()), textArea));

		updateTextArea(data, labels.indexOf(comboBox.getValue()), textArea);

		VBox.setVgrow(textArea, Priority.ALWAYS);

		// Create a container for the content
		VBox content = new VBox(10);
		content.getChildren().addAll(comboBox, new Label("Enter your list:"), textArea);

		// Set the content of the dialog
		getDialogPane().setContent(content);

		// Add OK and Cancel buttons
		getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

		// Set the result converter
		setResultConverter(new Callback<>() {
			@Override
			public List<String> call(ButtonType button) {
				if (button == ButtonType.OK) {
					List<String> result = new ArrayList<>();
					// The first element is always the field name, mapped back from the chosen
					// label.
					result.add(Utils.matchInFirstGetFromSecond(labels, fields, comboBox.getValue()));
					// Split the text by line breaks and add each line to the result list
					String[] lines = textArea.getText().split("\\n");
					result.addAll(Arrays.asList(lines));
					return result;
				}
				return null;
			}
		});
	}

	private void updateTextArea(List<List<String>> data, int index, TextArea textArea)
	{
		textArea.clear();
		if (index < 0) return;

		StringBuilder text = new StringBuilder();
		for (List<String> line : data)
		{
			try {
				// A row shorter than the index throws and is skipped after its stack trace is
				// printed. Null values are skipped too.
				String value = line.get(index);
				if (value != null) {
					text.append(value.toString()).append("\n");
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Trimming removes the final newline, and also any leading whitespace of the first value
		// and trailing whitespace of the last.
		textArea.setText(text.toString().trim());
	}
}
