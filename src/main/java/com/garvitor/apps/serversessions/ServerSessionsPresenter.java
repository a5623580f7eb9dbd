/*
 * Runs the server-sessions table screen. The generic TableApplication base does the table work,
 * while this subclass supplies the ServerSession metadata, builds items from string rows and
 * returns the client-side skeleton. After the base init, initialize hides the add, import, export
 * and mass-update buttons and removes row and table menus. The one custom report writes the
 * exported rows to a labelled text file and opens it.
 */
package com.garvitor.apps.serversessions;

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
import javafx.scene.control.TableRow;

public class ServerSessionsPresenter extends TableApplication<ServerSession>
		implements Initializable {

	/**
	 * Set by each constructor call, so getInstance returns the most recently created presenter, or
	 * null before one exists.
	 */
	public static ServerSessionsPresenter instance;

	public ServerSessionsPresenter() {
		super(ServerSession.class);
		
	    ServerSessionsPresenter.instance = this;
	}

	@Override
	public ServerSession createItem(List<String> data) {
		// Delegates to the positional list constructor, so data must follow its order from 0 to 6.
		return new ServerSession(data);
	}

	public ServerSession getEditorItem() {
		return selectedItem;
	}

	@Override
	public int getAID() {
		return SystemApplications.getApplicationId("ServerSessions");
	}

	@Override
	public String getAppName() {
		return "ServerSessions";
	}

	@Override
	public String getAppNameSingular() {
		return "Server Session";
	}

	@Override
	public FieldsData getFieldsData() {
		return ServerSession.FIELDS_DATA;
	}

	@Override
	public String getLinkedColumn() {
		return ServerSession.LINKED_COLUMN;
	}

	@Override
	public String getTableName() {
		return ServerSession.TABLE_NAME;
	}

	@Override
	public List<String> getDefaultViewColumns() {
		// Copied into a new ArrayList so callers may change the list, since the ServerSession
		// constants are immutable.
		return new ArrayList<>(ServerSession.TABLE_DEFAULT_VIEW_COLUMNS);
	}

	@Override
	public List<String> getDefaultExportColumns() {
		return new ArrayList<>(ServerSession.TABLE_DEFAULT_EXPORT_COLUMNS);
	}

	@Override
	public TableApplicationSkeleton<ServerSession> getCliendSideSkeleton() {
		return ServerSessionsClientSide.getInstance();
	}

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The base setup runs first, so the settings below are applied after whatever it
        // configures.
        super.init();

        // Hide the mass update, import and export buttons
        btnMassUpdate.setVisible(false);
        btnImport.setVisible(false);
        btnExport.setVisible(false);

        // Hide the add button and use plain rows without a context menu
        btnAdd.setVisible(false);
        // setManaged(false) also frees the button's layout space, which setVisible alone does not.
        btnAdd.setManaged(false);
        hideDefaultButton(btnAdd);
        // A bare TableRow replaces any row factory set earlier, so rows get no custom behavior.
        table.setRowFactory(tv -> new TableRow());
        table.setContextMenu(null);
	}

	public static ServerSessionsPresenter getInstance() {
	    return ServerSessionsPresenter.instance;
	}

	@Override
	protected List<String> getCustomReports() {
        return List.of("Text file");
	}

	@Override
	protected void exportCustomReport(String name, ExportData exportData) {
		// Only the names from getCustomReports are expected, and any other name throws
		// AssertionError.
		switch (name) {
		    case "Text file" -> {
		        exportText(exportData);
		    }
		    default -> {
		        throw new AssertionError();
		    }
		}
	}

	private void exportText(ExportData exportData) {
		try {
			List<String> labels = exportData.getLabels();
			List<List<String>> data = exportData.getData();
			StringBuilder sb = new StringBuilder();
			for (List<String> item : data) {
				// Values are paired with labels by position, so labels needs at least as many
				// entries as each row. Each row ends with a separator line and a blank line.
				for (int i = 0; i < item.size(); i++) {
					String label = labels.get(i);
					String value = item.get(i);
					sb.append(label).append(": ").append(value).
					   append("\n");
				}
				sb.append("==========================================\n\n");
			}
			// The name has the form ./exports/<username>_ServerSessions_<getNowString()>.txt.
			String filename = "./exports/" + sessionUser.getUsername() + "_ServerSessions_" +
					Utils.getNowString() + ".txt";
			FileUtils.fileWriter(filename, sb.toString());
			openFile(filename);
		} catch (IOException ex) {
		    // A write failure is logged and not rethrown, and the file is then not opened.
		    Logger.logError(ex.getMessage());
		}
	}

}
