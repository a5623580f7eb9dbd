/*
 * Configures the generic table application for TypeTest rows: it names the table, the linked
 * column, field metadata and default columns, and builds TypeTest items from raw string lists.
 * JavaFX calls initialize after loading, which runs the base init. The one custom report, "Text
 * file", turns export data into label-value blocks, writes them under ./exports and opens the
 * written file.
 */
package com.garvitor.apps.typestests;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.ExportData;
import com.garvitor.apps._tableapplication.TableApplication;
import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FileUtils;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public class TypesTestsPresenter extends TableApplication<TypeTest> implements Initializable {

	/**
	 * Points at the most recently constructed presenter and stays null until the constructor runs;
	 * getInstance returns it.
	 */
	public static TypesTestsPresenter instance;

	public TypesTestsPresenter() {
		super(TypeTest.class);
		instance = this;
	}

	@Override
	public TypeTest createItem(List<String> data) {
		return new TypeTest(data);
	}

	public TypeTest getEditorItem() {
		return selectedItem;
	}

	@Override
	public int getAID() {
		return SystemApplications.getApplicationId("TypesTests");
	}

	@Override
	public String getAppName() {
		return "TypesTests";
	}

	@Override
	public String getAppNameSingular() {
		return "Test line";
	}

	@Override
	public FieldsData getFieldsData() {
		return TypeTest.FIELDS_DATA;
	}

	@Override
	public String getLinkedColumn() {
		return "parent";
	}

	@Override
	public String getTableName() {
		return "typetest";
	}

	@Override
	public List<String> getDefaultViewColumns() {
		// A fresh copy is returned, so callers can edit the list without touching the TypeTest
		// constant.
		return new ArrayList<>(TypeTest.TABLE_DEFAULT_VIEW_COLUMNS);
	}

	@Override
	public List<String> getDefaultExportColumns() {
		return new ArrayList<>(TypeTest.TABLE_DEFAULT_EXPORT_COLUMNS);
	}

	@Override
	public TableApplicationSkeleton<TypeTest> getCliendSideSkeleton() {
		return TypesTestsClientSide.getInstance();
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		super.init();
	}

	public static TypesTestsPresenter getInstance() {
		return instance;
	}

	@Override
	protected List<String> getCustomReports() {
		return List.of("Text file");
	}

	@Override
	protected void exportCustomReport(String name, ExportData exportData) {
		// The name must be one returned by getCustomReports; any other value throws
		// AssertionError.
		switch (name) {
			case "Text file":
				exportText(exportData);
				break;

			default:
				throw new AssertionError();
		}
	}

	private void exportText(ExportData exportData) {
		try {
			List<String> labels = exportData.getLabels();
			List<List<String>> data = exportData.getData();
			StringBuilder sb = new StringBuilder();
			for (List<String> item : data) {
				// Labels are matched to values by position, so labels must have at least as many
				// entries as each row.
				for (int i = 0; i < item.size(); i++) {
					String label = labels.get(i);
					String value = item.get(i);
					// For labels [id, name] and row [1, abc], this appends "id: 1" and "name:
					// abc", each on its own line.
					sb.append(label).append(": ").append(value).append("\n");
				}
				sb.append("==========================================\n\n");
			}
			// The name joins the session user's username, the app name and the current time
			// string, under ./exports.
			String filename = "./exports/" + sessionUser.getUsername() + "_TypesTests_" + Utils.getNowString() + ".txt";
			FileUtils.fileWriter(filename, sb.toString());
			openFile(filename);
		} catch (IOException ex) {
			// On a write failure only the message is logged, and the file is not opened.
			Logger.logError(ex.getMessage());
		}
	}

}
