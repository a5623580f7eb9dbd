/*
 * Drives an FXML export dialog: initialize fills the format and sort combos, builds a reorderable
 * ListView of CheckBoxes for the columns, and sets the radio buttons. getResult later packs the
 * controls' state into an ExportDialogResult. The FXML-bound handlers restore the default or
 * visible column sets and move the selected column up or down. The restore handlers rely on
 * initialize having stored the two reference lists first. Each column row is a CheckBox node held
 * directly as a ListView item, so row order is the order getResult reports.
 */
package com.garvitor.common.dialogs;

import com.garvitor.common.jutils.FormUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.skin.ListViewSkin;
import javafx.scene.control.skin.VirtualFlow;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

public class ExportDialogPresenter {

	@FXML Label lblSelectExportFormat;
	@FXML ComboBox<String> cmbExportFormat;
	
	@FXML RadioButton rdoAllData;
	@FXML ToggleGroup toggleGroup1;
	@FXML ToggleGroup toggleGroup2;
	@FXML ToggleGroup toggleGroup3;
	@FXML RadioButton rdoSelectedData;
	
	@FXML Label lblSortBy;
	@FXML ComboBox<String> cmbSortBy;
	@FXML RadioButton rdoSortAscending;
	@FXML RadioButton rdoSortDesending;
	
	@FXML RadioButton rdoAllColumns;
	@FXML RadioButton rdoSelectedColumns;
	@FXML VBox vbSelectionEnabled;
	
	@FXML CheckBox chkSelect;
	@FXML ListView<CheckBox> listView;
	@FXML Button btnMoveUp;
	@FXML Button btnMoveDown;
	@FXML Button btnDefaults;
	@FXML Button btnVisible;
	
	private List<String> defaultListviewItems ; // Stores the Default Column settings
	private List<String> visibleListviewItems ;	// Stores the columns visible in the table
	
	/**
	 * This method initializes the dialog with option for selecting the
	 * visible columns and the type of export
	 * 
	 * @param listviewItems - All the columns with visible columns at the top
	 * @param exportedListviewItems - The user profile settings which selected columns to export
	 * @param defaultListviewItems - the list of columns predefined as default settings
	 * @param visibleListviewItems - the list of columns visible in the table
	 * @param exportOptions - The various formats available for exporting Data
	 * @param selectedOption - The option selected at the last export'
	 * @param sortBy - The column by which the data is to be sorted 
	 * @param ascending - The order of sort - true for Ascending - false for Descending
	 * @param hasSelectedRows - true if the current table has any selected rows else false.
	 */
	public void initialize(final List<String> listviewItems,
						   List<String> exportedListviewItems,
						   final List<String> defaultListviewItems, 
						   final List<String> visibleListviewItems, 
						   List<String> exportOptions, 
						   String selectedOption,
						   String sortBy,
						   boolean ascending,
						   final boolean hasSelectedRows) {
		
		FormUtils.setLabelText(lblSelectExportFormat, "Select Export Format");
		FormUtils.setLabelText(lblSortBy, "Sort by");
		
		cmbExportFormat.setItems(FXCollections.observableArrayList(exportOptions));
		cmbExportFormat.setValue(selectedOption);
		FormUtils.setTooltip(cmbExportFormat, "Select the output format");
		
		FormUtils.setTooltip(btnMoveUp, "Move selected up");
		FormUtils.setTooltip(btnMoveDown, "Move selected down");
		
		FormUtils.setLabelText(rdoAllData, "All Data");
		FormUtils.setTooltip(rdoAllData, "Export all data");
		FormUtils.setLabelText(rdoSelectedData, "Selected Data");
		FormUtils.setTooltip(rdoSelectedData, "Export only selected rows");
		
		FormUtils.setLabelText(rdoAllColumns, "All Columns");
		FormUtils.setTooltip(rdoAllColumns, "Export all available columns");
		FormUtils.setLabelText(rdoSelectedColumns, "Selected Columns");
		FormUtils.setTooltip(rdoSelectedColumns, "Export only selected columns");
		
		FormUtils.setLabelText(rdoSortAscending, "Sort Ascending");
		FormUtils.setTooltip(rdoSortAscending, "Export data sorted Ascending");
		FormUtils.setLabelText(rdoSortDesending, "Sort Desending");
		FormUtils.setTooltip(rdoSortDesending, "Export data sorted Desending");
		
		FormUtils.setLabelText(chkSelect, "Select all");
		FormUtils.setTooltip(chkSelect, "Select all columns");
		
		FormUtils.setButtonText(btnDefaults, "Defaults");
		FormUtils.setTooltip(btnDefaults, "Select default columns");
		
		FormUtils.setButtonText(btnVisible, "Visible");
		FormUtils.setTooltip(btnVisible, "Select columns that are visible in the table");
		
		// Pushes the Select all state onto every row; checking or clearing single rows does not
		// change chkSelect back.
		chkSelect.setOnAction(e-> {
			for (CheckBox cb : listView.getItems())
				cb.setSelected(chkSelect.isSelected());
		});
		
		// Kept by reference for handleRestoreDefaults and handleSelectVisible, which match them
		// against row text on each click.
		this.defaultListviewItems = defaultListviewItems;
		this.visibleListviewItems = visibleListviewItems;
		
		ObservableList<String> observableArrayList = FXCollections.observableArrayList();
		// Null entries are skipped so the sort combo holds only real column names.
		for (String item : listviewItems) {
			if (item == null)
				continue;
			observableArrayList.add(item);
		}
		cmbSortBy.setItems(observableArrayList);
		// With no remembered sort column, the first entry is preselected.
		if (sortBy == null || sortBy.isEmpty())
			cmbSortBy.getSelectionModel().select(0);
		else
			cmbSortBy.setValue(sortBy);
		FormUtils.setTooltip(cmbSortBy, "Select column for sorting data");
		
		
		FormUtils.setTooltip(listView, "This list contains the columns to be exported");

		ObservableList<CheckBox> checkBoxes = FXCollections.observableArrayList();
		// Previously exported columns come first, checked and in their saved order. For example,
		// listviewItems [A, B, C] with exportedListviewItems [C, A] gives rows C (on), A (on), B
		// (off). Exported names are not checked against listviewItems, so they are listed even if
		// absent from it.
		for (String item : exportedListviewItems) {
			if (item == null)
				continue;
			
			CheckBox checkBox = new CheckBox(item);
			checkBox.setSelected(true);
			// A click on a row other than the selected one flips its box when the click's x within
			// the CheckBox is past 22. Either way the row then becomes the ListView selection,
			// which is what moveItem acts on.
			checkBox.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
				final int indexOf = listView.getItems().indexOf(checkBox);
				if (listView.getSelectionModel().getSelectedIndex() != indexOf) {
					if (event.getX() > 22)
						checkBox.setSelected(!checkBox.isSelected());
				}
				listView.getSelectionModel().select(indexOf);
			});
			checkBoxes.add(checkBox);
		}
		// The remaining columns follow unchecked; names already added from the exported list are
		// skipped here.
		for (String item : listviewItems) {
			if (item == null)
				continue;
			if (exportedListviewItems.contains(item))
				continue;
			CheckBox checkBox = new CheckBox(item);
			checkBox.setSelected(false);
			checkBox.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
				final int indexOf = listView.getItems().indexOf(checkBox);
				if (listView.getSelectionModel().getSelectedIndex() != indexOf) {
					if (event.getX() > 22)			// click right of the box area also toggles
						checkBox.setSelected(!checkBox.isSelected());
				}
				listView.getSelectionModel().select(indexOf);
			});
			checkBoxes.add(checkBox);
		}

		listView.setItems(checkBoxes);
		// Single selection because moveItem moves the one row given by getSelectedIndex.
		listView.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);

		// Disables the column-picking box whenever rdoSelectedColumns is not selected. It is added
		// before rdoSelectedColumns is selected below, so that selection, if it is a change,
		// reaches this listener and enables the box.
		rdoSelectedColumns.selectedProperty().addListener((observable, oldValue, newValue) -> {
			vbSelectionEnabled.setDisable(!newValue);
		});
		
		// Selected Data can only be chosen when the table had selected rows; otherwise All Data is
		// forced and the other option is greyed out.
		if (hasSelectedRows) {
			rdoSelectedData.setDisable(false);
			rdoSelectedData.setSelected(true);
		} else {
			rdoAllData.setSelected(true);
			rdoSelectedData.setDisable(true);
		}
		rdoSelectedColumns.setSelected(true);
		
		if (ascending)
			rdoSortAscending.setSelected(true);
		else
			rdoSortDesending.setSelected(true);

	}
	
	@FXML
	public void handleRestoreDefaults() {
		// Restore the columns stored in the Default
		for (CheckBox checkBox : listView.getItems()) {
			// Rows are matched by label text, so a default name with no row has no effect and
			// every other row is cleared; initialize must have run first to set the list.
			if (defaultListviewItems.contains(checkBox.getText()))
					checkBox.setSelected(true);
				else
					checkBox.setSelected(false);
		}
	}
	
	@FXML
	public void handleSelectVisible() {
		// Select visible columns only - Names stored in visibleListViewItems arraylist
		for (CheckBox checkBox : listView.getItems()) {
			if (visibleListviewItems.contains(checkBox.getText()))
					checkBox.setSelected(true);
				else
					checkBox.setSelected(false);
		}
	}

	@FXML
	public void btnUpClicked() {
		moveItem(-1);
	}

	@FXML
	public void btnDownClicked() {
		moveItem(1);
	}

	/**
	 * direction is -1 for up and 1 for down. For example, with 5 rows, moving down from index 4
	 * gives 5, which fails the bounds check, so nothing happens; moving up from 0 gives -1 and is
	 * likewise ignored.
	 */
	private void moveItem(int direction) {
		int selectedIndex = listView.getSelectionModel().getSelectedIndex();
		if (selectedIndex == -1) return;

		int newIndex = selectedIndex + direction;
		if (newIndex >= 0 && newIndex < listView.getItems().size()) {
			swapItems(selectedIndex, newIndex);
			// Reselecting the new index keeps the moved row selected, so repeated clicks keep
			// moving the same column.
			listView.getSelectionModel().select(newIndex);
			// Scrolls only when the new index is outside the shown cells; the scrollTo is queued
			// with Platform.runLater to run after this handler returns.
			if (!isItemVisible(newIndex))
				Platform.runLater(() -> listView.scrollTo(newIndex));
		}
	}

	/**
	 * Two set calls exchange the rows, so the list keeps its size and the other rows keep their
	 * positions.
	 */
	private void swapItems(int index1, int index2) {
		CheckBox item1 = listView.getItems().get(index1);
		CheckBox item2 = listView.getItems().get(index2);
		listView.getItems().set(index1, item2);
		listView.getItems().set(index2, item1);
	}

	/**
	 * Reports whether index lies between the first and last cells the skin's VirtualFlow shows,
	 * reading the skin's non-public flow field by reflection. Any exception, such as no skin yet
	 * or no visible cell, counts as not visible, so moveItem then scrolls.
	 */
	private boolean isItemVisible(int index) {
		try {
			ListViewSkin<?> skin = (ListViewSkin<?>) listView.getSkin();
			Field flowField = ListViewSkin.class.getDeclaredField("flow");
			flowField.setAccessible(true);
			VirtualFlow<?> flow = (VirtualFlow<?>) flowField.get(skin);

			int firstVisibleIndex = flow.getFirstVisibleCell().getIndex();
			int lastVisibleIndex = flow.getLastVisibleCell().getIndex();

			return index >= firstVisibleIndex && index <= lastVisibleIndex;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Reads the controls at call time. The selected list holds the checked column names in current
	 * row order, whether or not All Columns is chosen.
	 */
	public ExportDialogResult getResult() {
		ExportDialogResult result = new ExportDialogResult(
				cmbExportFormat.getValue(),
				rdoAllData.isSelected(),
				rdoAllColumns.isSelected(),
				cmbSortBy.getValue(),
				rdoSortAscending.isSelected()
			);
		List<String> selected = new ArrayList<String>();
		for(CheckBox cb : listView.getItems())
			if(cb.isSelected())
				selected.add(cb.getText());
		result.addSelected(selected);
		return result;
	}
}
