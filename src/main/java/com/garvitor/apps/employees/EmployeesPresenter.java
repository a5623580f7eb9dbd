/*
 * Runs the employees table screen as a JavaFX controller built on the generic table application.
 * The constructor publishes itself as the static instance and turns off automatic fetching.
 * initialize then restores the saved active-only flag, passes it on as the item-list parameter,
 * styles the toggle button and adds a copy submenu before fetching and drawing the table. The
 * active-only flag is static, so every instance and the static getter and setter share it. The one
 * custom report writes each exported row as label-value lines into a text file and opens that
 * file.
 */
package com.garvitor.apps.employees;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.ExportData;
import com.garvitor.apps._tableapplication.TableApplication;
import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FileUtils;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.GreeklishConverter;
import com.garvitor.common.jutils.NamesUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

/**
 * FXML Controller class
 */
public class EmployeesPresenter extends TableApplication<Employee> implements Initializable {

	@FXML private Button btnFilterActiveOnly;

	/**
	 * Each construction overwrites this, so it always holds the latest presenter.
	 */
	public static EmployeesPresenter instance;
	/**
	 * Stays true until initialize reads the stored preference.
	 */
	private static boolean onlyActive = true; // Initial setting is only active

	public EmployeesPresenter() {
		super(Employee.class);
		instance = this;
		// initialize fetches explicitly, once the active-only parameter is set.
		this.autoFetchData = false;
	}

	@Override
	public Employee createItem(List<String> data) {
		return new Employee(data);
	}

	public Employee getEditorItem() {
		return selectedItem;
	}

	@Override
	public int getAID() {
		return SystemApplications.getApplicationId("Employees");
	}

	@Override
	public String getAppName() {
		return "Employees";
	}

	@Override
	public String getAppNameSingular() {
		return "Employee";
	}

	@Override
	public FieldsData getFieldsData() {
		return Employee.FIELDS_DATA;
	}

	@Override
	public String getLinkedColumn() {
		return Employee.LINKED_COLUMN;
	}

	@Override
	public String getTableName() {
		return "employees";
	}

	@Override
	public List<String> getDefaultViewColumns() {
		// Returns a new list, so callers can change it without touching Employee's list.
		return new ArrayList<>(Employee.TABLE_DEFAULT_VIEW_COLUMNS);
	}

	@Override
	public List<String> getDefaultExportColumns() {
		return new ArrayList<>(Employee.TABLE_DEFAULT_EXPORT_COLUMNS);
	}

	@Override
	        public TableApplicationSkeleton<Employee> getCliendSideSkeleton() {
	    return EmployeesClientSide.getInstance();
	}

	/**
	 * Initializes the controller class.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		super.init();
		// Falls back to true when no preference is stored.
		onlyActive = userPrefs.getSettingAsBoolean("Employees.onlyActive", true);
		FormUtils.setIcon(btnFilterActiveOnly, "activeemployee");
		FormUtils.setTooltip(btnFilterActiveOnly, "Shows active only employees");
		// Must run before getTableData so the fetch uses the restored filter.
		updateFilterActiveOnly();
		insertNewMenuItems();
		getTableData();
		reDrawTable();
	}

	/**
	 * Return the most recently created instance of EmployeesPresenter
	 *
	 * @return EmployeesPresenter
	 */
	public static EmployeesPresenter getInstance() {
		return instance;
	}

	@Override
	protected List<String> getCustomReports() {
		return List.of("Text file");
	}

	@Override
	protected void exportCustomReport(String name, ExportData exportData) {
		switch (name) {
			case "Text file" -> exportText(exportData);
			// Any name not offered by getCustomReports ends here.
			default -> throw new AssertionError();
		}

	}

	/**
	 * Writes each row as "label: value" lines, matching labels to values by position, followed by
	 * a separator line and a blank line. For example, labels [A, B] and row [x, y] give "A: x",
	 * "B: y", then the separator. A row with more values than labels makes labels.get throw.
	 */
	private void exportText(ExportData exportData) {
		try {
			List<String> labels = exportData.getLabels();
			List<List<String>> data = exportData.getData();
			StringBuilder sb = new StringBuilder();
			for (List<String> item : data) {
				for (int i = 0; i < item.size(); i++) {
					String label = labels.get(i);
					String value = item.get(i);
					sb.append(label).append(": ").append(value).append("\n");
				}
				sb.append("==========================================\n\n");
			}
			// The username and current timestamp make the file name, under ./exports.
			String filename = "./exports/" + sessionUser.getUsername() + "_Employees_" + Utils.getNowString() + ".txt";
			FileUtils.fileWriter(filename, sb.toString());
			openFile(filename);
		} catch (IOException ex) {
			// On a write failure only the message is logged, and no file is opened.
			Logger.logError(ex.getMessage());
		}
	}

	public static boolean getOnlyActive() {
		return onlyActive;
	}

	public static void setOnlyActive(boolean active) {
		onlyActive = active;
	}

	//-----------
	// Event Listeners
	//-----------
	@FXML
	public void btnFilterActiveOnlyClicked() {
		// Flips the filter, stores it in the preferences, updates the button and parameter, then
		// refetches and redraws.
		onlyActive = !onlyActive;
		userPrefs.setSetting("Employees.onlyActive", onlyActive);
		updateFilterActiveOnly();
		setItemListParameter(String.valueOf(onlyActive));
		getTableData();
		reDrawTable();
	}
	
	/**
	 * Keeps the item-list parameter and the button's selected style in step with the flag. The
	 * contains check stops the style class being added twice.
	 */
	public void updateFilterActiveOnly() {
		setItemListParameter(String.valueOf(onlyActive));
		if (onlyActive) {
			ObservableList<String> styles = btnFilterActiveOnly.getStyleClass();
			if (!styles.contains("btnSelected")) {
				styles.add("btnSelected");
			}
		} else {
			btnFilterActiveOnly.getStyleClass().remove("btnSelected");
		}
    }

	public void insertNewMenuItems() {
		Menu copySubMenu = new Menu(Translate.get("Copy..."));
		MenuItem copyFullNameItem = new MenuItem(Translate.get("Copy English Full Name"));
		MenuItem copyShortNameItem = new MenuItem(Translate.get("Copy English Short Name"));

		// The selection is read at click time, and null is passed when nothing is selected.
		copyFullNameItem.setOnAction(event -> copyToClipboard(selectedItem != null ? GreeklishConverter.toGreeklish(selectedItem.getFullname()) : null));

		copyShortNameItem.setOnAction(event -> copyToClipboard(selectedItem != null ? NamesUtils.getEnglishName(selectedItem.getShortName()) : null));
		copySubMenu.getItems().addAll(copyFullNameItem, copyShortNameItem);

		// Insert 'copySubMenu' after 'copyCellMenuItem'
		int insertIndex = tableContextMenu.getItems().indexOf(copyCellMenuItem);
		// indexOf gives -1 when copyCellMenuItem is absent from the menu, and then the submenu is
		// appended at the end.
		if (insertIndex != -1) {
			tableContextMenu.getItems().add(insertIndex+1, copySubMenu);
		} else {
			tableContextMenu.getItems().add(copySubMenu);
		}

	}
}
