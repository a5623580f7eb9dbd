package com.garvitor.apps._tableapplication;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps.ImportXLSXMode;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.SessionUser;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.dialogs.ConfirmationDialog;
import com.garvitor.common.dialogs.WarningConfirmationDialog;
import com.garvitor.common.dialogs.WarningDialog;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FileUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.printing.Elements;
import com.garvitor.common.printing.PDFDocument;
import com.garvitor.common.validator.ValidationError;
import com.garvitor.common.validator.Validator;
import com.garvitor.common.xlsl_utils.XLSXFile;
import com.garvitor.start.ComponentManager;
import com.garvitor.start.Settings;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.commons.codec.DecoderException;
import org.apache.fop.configuration.ConfigurationException;
import org.xml.sax.SAXException;

/**
 * Manages data import and export for TableApplication.
 * <p>
 * This class provides methods for importing data -from- XLSX files and exporting
 * data -to- PDF and XLSX formats. It handles the UI interactions for import/export
 * dialogs, validates imported data, and sends the validated data to the backend.
 * </p>
 * <p><strong>Import Functionality:</strong></p>
 * <p>
 * XLSX import supports three modes via {@link ImportXLSXMode}:
 * </p>
 * <ul>
 *   <li><strong>INSERT_NEW:</strong> Adds all records as new items</li>
 *   <li><strong>INSERT_TREE:</strong> Adds items preserving hierarchical relationships
 *       through the linked column</li>
 *   <li><strong>UPDATE:</strong> Modifies existing items by matching IDs in the first column</li>
 * </ul>
 * <p><strong>Validation:</strong></p>
 * <p>
 * XLSX import performs extensive validation:
 * </p>
 * <ul>
 *   <li>Column structure matches FieldsData (order and names)</li>
 *   <li>Data types and field constraints (via {@link Validator})</li>
 *   <li>Entity ownership and permissions (editable/visible)</li>
 *   <li>Unique constraint enforcement</li>
 *   <li>Relationship integrity (for hierarchical data)</li>
 *   <li>Dropdown list values (for VALUE_KEY and MULTIVALUE types)</li>
 * </ul>
 * <p>
 * If validation fails, a detailed error report (.txt) is generated and opened.
 * </p>
 * <p><strong>Export Functionality:</strong></p>
 * <ul>
 *   <li><strong>PDF as Table:</strong> Single table with all rows (green theme)</li>
 *   <li><strong>PDF per Page:</strong> One item per page (blue theme)</li>
 *   <li><strong>XLSX:</strong> Standard spreadsheet export with typed columns</li>
 *   <li><strong>XLSX as String:</strong> Spreadsheet export without column types, with dropdown lists per column</li>
 * </ul>
 * <p><strong>Pre-Import Backup:</strong></p>
 * <p>
 * Before importing, the current table state is backed up to an XLSX file
 * in the ./backups/ directory with timestamp. This allows recovery if imports cause
 * unintended changes.
 * </p>
 * <p><strong>Threading:</strong></p>
 * <p>
 * XLSX import runs file parsing and validation in a background {@link Task} to avoid
 * blocking the UI. Dialogs and error reporting are dispatched back to the
 * JavaFX Application Thread via {@link Platform#runLater}.
 * </p>
 * <p><strong>User Workflow (Import):</strong></p>
 * <ol>
 *   <li>UI layer calls {@link #importXLSX(Stage, FieldsData, String, Map, Map, List, Consumer, Runnable, ImportXLSXMode)}</li>
 *   <li>User selects XLSX file via FileChooser</li>
 *   <li>User confirms via modal dialog</li>
 *   <li>Background task reads and validates XLSX file</li>
 *   <li>If errors found: error report displayed and file opened</li>
 *   <li>If valid: user confirms again, backup created, data imported</li>
 *   <li>Success/failure is reported and table data refreshed</li>
 * </ol>
 *
 * @param <T> The data model type (must extend {@link TableClass})
 * @see TableApplication
 * @see ImportXLSXMode
 * @see PDFDocument
 * @see XLSXFile
 * @see Validator
 */
public final class ImportExportManager<T extends TableClass> {
	/**
	 * Separates the value from the key in a VALUE➤KEY cell; a well-formed cell holds exactly one.
	 */
	private static final char SEPARATOR_VALUE_KEY = '\u27a4'; // VALUE➤KEY separator
	/**
	 * Joins the tokens of MULTIVALUE and MULTIVALUE_VALUE_KEY cells.
	 */
	private static final char MULTI_SEP = '\u00a6'; // Multivalue separator

	private final SessionUser sessionUser;
	private final String userFilename;
	private final String appName;
	private final TableApplicationSkeleton<T> clientSideSkeleton;
	private final ObservableList<T> dbdata;
	private final String msgImportError = Translate.get("Data import error!");
	private final String msgWarning = Translate.get("Warning");
	
	/**
	 * Null until the first import builds them; afterwards idIsVisible and idIsEditable read these
	 * instead of scanning dbdata.
	 */
	private Map<Integer, Integer> idToOwnerCache;            // id -> owner
    private Set<Integer> editableEntitiesSet;                // fast contains
    private Set<Integer> visibleEntitiesSet;                 // fast contains
	
	/**
	 * Constructs the ImportExportManager with required components.
	 *
	 * @param sessionUser The current session user (for permissions and filename generation)
	 * @param appName The application identifier (e.g., "taskTable")
	 * @param clientSideSkeleton The skeleton used for server communication
	 * @param dbdata The observable list containing the currently loaded data (for id visibility/editability checks)
	 */
	public ImportExportManager(SessionUser sessionUser,
			String appName,
			TableApplicationSkeleton<T> clientSideSkeleton,
			ObservableList<T> dbdata) {
		this.sessionUser = sessionUser;
		this.appName = appName;
		this.dbdata = dbdata;
		this.clientSideSkeleton = clientSideSkeleton;
		// Prefix for every generated file: <username>_<appName>.
		this.userFilename = sessionUser.getUsername() + "_" + appName;
	}
	
	/**
	 * Exports the provided data as a single PDF table (green theme).
	 * <p>
	 * The PDF includes:
	 * </p>
	 * <ul>
	 *   <li>Header: user/application file name and current date</li>
	 *   <li>Footer: Page numbers in "page X of Y" format</li>
	 *   <li>Table: All data rows</li>
	 * </ul>
	 * <p>
	 * The PDF is saved to ./pdf/ and opened after generation.
	 * </p>
	 *
	 * @param exportData The data to export
	 */
	public void exportPDFasTable(ExportData exportData) {
		try {
			PDFDocument doc = new PDFDocument("TablePDF.pdt", false);
			String table = Elements.newTable(doc, exportData, "green2");
			String header = Elements.newHeader(Elements.newBlock(doc, userFilename + " " + LocalDate.now().toString(), "page-header"));
			String footer = Elements.newFooter(Elements.newBlockWithPageNumber(doc, Translate.get("page {0} of {1}"), "page-footer"));
			doc.addVariable("{HEADER}", header);
			doc.addVariable("{FOOTER}", footer);
			// The empty block with id last-page marks the end of the content. An XSL-FO
			// page-number citation to that id yields the total page count.
			String content = Elements.newWrapper(doc, table, "defaults") + "<fo:block id=\"last-page\"/>";
			doc.addVariable("{CONTENT}", content);
			String filename = "./pdf/" + userFilename + "_" + Utils.getNowString() + ".pdf";
			doc.saveDocument(filename);
			TableApplication.openFile(filename);
		} catch (IOException | SAXException | ConfigurationException ex) {
			Logger.logError(ex.getMessage());
		}
	}
	
	/**
	 * Exports the provided data as PDF pages, one item per page (blue theme).
	 * <p>
	 * The PDF includes the same header and footer as the table format and is
	 * opened after generation.
	 * </p>
	 *
	 * @param exportData The data to export
	 */
	public void exportPDFItemPerPage(ExportData exportData) {
		try {
			PDFDocument doc = new PDFDocument("ItemPerPagePDF.pdt", false);
			String table = Elements.newTablePerPage(doc, exportData, "blue2");
			String header = Elements.newHeader(Elements.newBlock(doc, userFilename + " " + LocalDate.now().toString(), "page-header"));
			String footer = Elements.newFooter(Elements.newBlockWithPageNumber(doc, "page {0} of {1}", "page-footer"));
			doc.addVariable("{HEADER}", header);
			doc.addVariable("{FOOTER}", footer);
			String content = Elements.newWrapper(doc, table, "defaults") + "<fo:block id=\"last-page\"/>";
			doc.addVariable("{CONTENT}", content);
			String filename = "./pdf/" + userFilename + "_" + Utils.getNowString() + ".pdf";
			doc.saveDocument(filename);
			TableApplication.openFile(filename);
		} catch (IOException | SAXException | ConfigurationException ex) {
			Logger.logError(ex.getMessage());
		}
	}
	
	/**
	 * Exports the provided data as an XLSX spreadsheet file.
	 * <p>
	 * Column labels, column types and data rows are taken from the export data.
	 * The file is saved to ./exports/ and opened after generation.
	 * </p>
	 *
	 * @param exportData The data to export (includes labels, types, and row data)
	 */
	public void exportXLSX(ExportData exportData) {
		try {
			XLSXFile xlsxFile = new XLSXFile();
			xlsxFile.setColumnLabels(exportData.getLabels());
			xlsxFile.setColumnTypes(exportData.getTypes());
			xlsxFile.addLines(exportData.getData());
			String filename = "./exports/" + userFilename + "_" + Utils.getNowString() + ".xlsx";
			xlsxFile.exportXLS(filename, appName);
			TableApplication.openFile(filename);
		} catch (IOException | DecoderException ex) {
			Logger.logError(ex.getMessage());
		}
	}

	/**
	 * Exports data to XLSX without column types, attaching dropdown lists to columns.
	 * <p>
	 * The dropdown lists are keyed by field name; each is mapped to the label of its
	 * field (looked up from the class field data) before being passed to the export.
	 * Fields without field data are skipped.
	 * </p>
	 *
	 * @param <T> The data model class type
	 * @param clazz The data model class (used to access FieldData)
	 * @param exportData The data to export
	 * @param dropdownLists Map of field names to their dropdown option lists
	 */
	public <T> void exportXLSXasString(Class<T> clazz, ExportData exportData, Map<String, List<String>> dropdownLists) {
		try {
			XLSXFile xlsxFile = new XLSXFile();
			xlsxFile.setColumnLabels(exportData.getLabels());
			xlsxFile.addLines(exportData.getData());
			String filename = "./exports/" + userFilename + "_" + Utils.getNowString() + ".xlsx";
			Map<String, List<String>> lists = new HashMap<>(dropdownLists.size());
			for (Map.Entry<String, List<String>> entry : dropdownLists.entrySet()) {
				String field = entry.getKey();
				List<String> list = entry.getValue();
				FieldsData fd = ClassRegistry.getFields(clazz);
				FieldData fieldData = fd.getFieldData(field);
				// A dropdown list whose field has no FieldData is left out of the export.
				if (fieldData != null) {
					String label = fieldData.label();
					// Lists are keyed by column label for the export, not by field name.
					lists.put(label, list);
				}
			}
			xlsxFile.exportXLS(filename, appName, lists);
			TableApplication.openFile(filename);
		} catch (IOException | DecoderException ex) {
			Logger.logError(ex.getMessage());
		}
	}

	/**
	 * Imports data from an XLSX file and persists it to the server.
	 * <p>
	 * This is the primary entry point for all import operations. It handles file
	 * selection, user confirmation, data validation, backup creation, and persistence.
	 * </p>
	 * <p><strong>Import Flow:</strong></p>
	 * <ol>
	 *   <li><strong>File Selection:</strong> User selects XLSX file via FileChooser</li>
	 *   <li><strong>User Confirmation:</strong> Modal dialog asks user to confirm import</li>
	 *   <li><strong>File Reading:</strong> Background task reads and parses XLSX file</li>
	 *   <li><strong>Structure Validation:</strong> Checks columns match FieldsData</li>
	 *   <li><strong>Data Validation:</strong> Validates all fields, types, and constraints</li>
	 *   <li><strong>Permission Check:</strong> Verifies user can import to target entities</li>
	 *   <li><strong>Unique Constraint Check:</strong> Validates unique field values</li>
	 *   <li><strong>Error Report:</strong> If errors found, generates and opens detailed report</li>
	 *   <li><strong>Second Confirmation:</strong> If valid, asks user to confirm actual import</li>
	 *   <li><strong>Backup Creation:</strong> Backs up current table state to XLSX</li>
	 *   <li><strong>Server Persistence:</strong> Sends validated data to server</li>
	 *   <li><strong>Success/Failure:</strong> Reports the result</li>
	 * </ol>
	 * <p><strong>Error Handling:</strong></p>
	 * <p>
	 * If any validation errors are found, a detailed report is generated, saved to
	 * ./temp/ and opened. The import is aborted if errors exist.
	 * </p>
	 * <p><strong>Threading:</strong></p>
	 * <p>
	 * File reading and validation run in a background Task. Dialogs are dispatched
	 * to the JavaFX Application Thread.
	 * </p>
	 *
	 * @param stage The parent Stage for the file chooser
	 * @param fieldsData Field metadata from the data model class
	 * @param linkedColumn The field name used for tree relationships (null if not hierarchical)
	 * @param dropdownLists Map of field names to their option lists
	 * @param uniqueList Map of unique field names to their existing values
	 * @param parentList List of parent IDs, passed to the validator
	 * @param messageHandler Callback invoked with SUCCESS or FAILURE after import completes
	 * @param getTableDataAction Runnable to refresh table data from server after import
	 * @param mode The import mode (INSERT_NEW, INSERT_TREE, or UPDATE)
	 */
	public void importXLSX(Stage stage,
                           FieldsData fieldsData,
                           String linkedColumn,
			Map<String, List<String>> dropdownLists,
			Map<String, List<Object>> uniqueList,
			List<Integer> parentList,
			Consumer<ResultMessage> messageHandler,
			Runnable getTableDataAction,
			ImportXLSXMode mode) {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle(Translate.get("Select XLSX File"));
		FileChooser.ExtensionFilter extensionFilter = new FileChooser.ExtensionFilter("Excel files (*.xlsx)", "*.xlsx");
		fileChooser.getExtensionFilters().add(extensionFilter);
		fileChooser.setInitialDirectory(new File("."));
		File file = fileChooser.showOpenDialog(stage);
		// A cancelled chooser returns null, and the import ends without a message.
		if (file == null || !file.isFile()) {
			return;
		}
		if (!ConfirmationDialog.getResult(msgWarning,
				Translate.get("Importing data from XLSX!")
				+ "\n\n" + Translate.get("Do you want to continue?"))) {
			return;
		}
		Task<Void> task = new Task<>() {
			@Override
			protected Void call() {
				// Caches are rebuilt from the current dbdata and session entities on each run.
				// Once built they stay set, so idIsVisible and idIsEditable use this snapshot from
				// then on.
				buildCachesForImport(); // important for big files (see import mode)

				XLSXFile xLSXFile = new XLSXFile();
				try {
					xLSXFile.readXLSXfile(file.getPath());
				} catch (IOException ex) {
					showWarningFx(msgImportError, "File read error: " + file.getAbsolutePath());
					return null;
				}

				if (xLSXFile.isEmpty()) {
					showWarningFx(msgImportError, Translate.get("No lines to import"));
					return null;
				}

				// must have all columns
				List<List<String>> lines = xLSXFile.getLines();

				// --- fieldData index map (fast lookup by field name)
                List<FieldData> fieldDataList = fieldsData.getFieldDataList();
				Map<String, Integer> columnIndex = new HashMap<>(fieldDataList.size() * 2);
				for (int i = 0; i < fieldDataList.size(); i++) {
					columnIndex.put(fieldDataList.get(i).field(), i);
				}

				// After this check every row has exactly one cell per FieldsData label, so the
				// row.get(i) calls in the later passes stay in range.
				if (!checkXLSXcolumns(xLSXFile.getColumnLabelsList(), lines, fieldsData.getLabels())) {
					return null;
				}

				// columns for related fields
				List<String> relatedColumns = new ArrayList<>(8);

				// columns with list/table/lists/hasplist/cachelist fields
				List<String> listColumns = new ArrayList<>(8);
				List<String> listClosedColumns = new ArrayList<>(8);
				List<String> listOpenColumns = new ArrayList<>(8);

				// --- pre-check unique values (optimized, but must handle UPDATE mode exceptions)
				if (!uniqueList.isEmpty() && mode == ImportXLSXMode.UPDATE) {
					// Faster remove: keep "remaining existing values" only
					// (existing values whose key is NOT in the file will remain as duplicates)
					for (Map.Entry<String, List<Object>> entry : uniqueList.entrySet()) {
						String field = entry.getKey();

						Integer colIdx = columnIndex.get(field);
						if (colIdx == null) {
							continue;
						}

						List<Object> existingList = entry.getValue();

						// 1) existing DB values -> set
						HashSet<Object> existingRemaining = new HashSet<>(existingList.size() * 4 / 3 + 1);
						for (int i = 0; i < existingList.size(); i++) {
							existingRemaining.add(existingList.get(i));
						}

						// 2) remove values for keys that are present in the imported file
						List<String> col = xLSXFile.getColumn(colIdx); // Column of Strings
						FieldType type = fieldsData.getType(field);

						for (int i = 0; i < col.size(); i++) {
							String s = col.get(i);
							if (s == null || s.isEmpty()) {
								continue;
							}

							// convert cell string -> typed key in DB representation
							Object val = s;
							try {
								switch (type) {
								case STRING, TEXT, PASSWORD, MULTIVALUE, MULTIVALUE_VALUE_KEY ->
								val = s;
								case BOOLEAN ->
								val = s.equalsIgnoreCase("true");
								case INTEGER ->
								val = Integer.valueOf(s);
								case DOUBLE ->
								val = Double.valueOf(s);
								case DATE ->
								val = LocalDate.parse(s, Settings.DATE_FORMATTER);
								case DATETIME ->
								val = LocalDateTime.parse(s, Settings.DATE_TIME_FORMATTER);
								default -> {
								}
								}
							} catch (RuntimeException ignore) {
								// keep string as-is; validation later should catch invalid input
								val = s;
							}

							// remove from "remaining existing" if the file contains this existing key
							existingRemaining.remove(val);
						}

						// 3) keep only the remaining unique duplicates (should match import exceptions)
						ArrayList<Object> compact = new ArrayList<>(existingRemaining.size());
						for (Object o : existingRemaining) {
							compact.add(o);
						}
						entry.setValue(compact);
					}
				}

				List<ValidationError> errorsList = new ArrayList<>();
				List<List<String>> checkedItems = new ArrayList<>(lines.size());
				// id -> linked id, in file order
				Map<String, String> idList = new LinkedHashMap<>(lines.size());
				// Resolved once; -1 when no linked column is given.
				final int linkedIndex = (linkedColumn != null) ? fieldsData.getFieldIndex(linkedColumn) : -1;
				// translation
				String msgDuplicateId = Translate.get("Duplicate id: ");
				String msgNotAllowed = Translate.get("You are not allowed to import to: ");
				String msgRelNotFound = Translate.get("Related id not found: ");
				String msgInvalidLink = Translate.get("Invalid linked id: ");
				String msgNoLines = Translate.get("Unexpected Error not all lines passed checks");

				// must be equal to check
                int lineNumber = 1; // excel starts from 1
				final int totalLines = lines.size();
				for (int i = 0; i < totalLines; i++) {
                    List<String> line = lines.get(i);
					// lineNumber is the sheet row: the header is row 1, so the first data row is
					// 2.
					lineNumber++; // starts from 2, header is 1
                    boolean validated = Validator.validateTableClassDataList(line, fieldsData, errorsList, uniqueList, parentList, lineNumber);
					if (validated) {
						// getting id and owner - index 0 and 1
						String id = line.get(0);
						String ownerName = line.get(1);
						String linkedId = "";
						// The linked column can never be index 0, which holds the id. linkedIndex
						// is -1 when there is no linked column, so the test also skips that case.
						if (linkedIndex > 0 && line.size() > linkedIndex) {
							linkedId = line.get(linkedIndex);
						}

						// check for duplicate id
						if (idList.containsKey(id)) {
							errorsList.add(new ValidationError(lineNumber, 1, msgDuplicateId + id));
							// just add those that pass tests, mode is checked later
						} else {
							// The id is recorded before the owner check, so a row rejected for
							// ownership still takes part in the link checks.
							idList.put(id, linkedId); // checked later for UPDATE
							List<Integer> editableEntities = sessionUser.getEditableEntities();
							Integer ouId = ComponentManager.getAuthData().getAuthEntities()
                                    .getEntityId(ownerName);
							if (ouId != null && editableEntities != null && editableEntities.contains(ouId)) {
								// use id in line for owner field
								line.set(1, String.valueOf(ouId));
								checkedItems.add(line);
							} else {
								errorsList.add(new ValidationError(lineNumber, 2, msgNotAllowed + ownerName));
							}
						}
					}
				}

				// clear from previous presets
				relatedColumns.clear();
				listColumns.clear();
				listClosedColumns.clear();
				listOpenColumns.clear();

				// 1) find related/list columns by ExternalData
				for (int i = 0; i < fieldDataList.size(); i++) {
					FieldData fd = fieldDataList.get(i);
					String field = fd.field();
					// The owner column already holds an entity id, so it is not treated as a list
					// column.
					if ("ownerName".equals(field)) {
						continue;
					}

					ExternalData ext = fd.externalData();

					// TABLE_VALUE_KEY and CACHE_MAP fields are normalized to VALUE➤KEY and then
					// checked against their list. The other closed lists are only checked. Open
					// lists get no membership check.
					if (ext == ExternalData.TABLE_VALUE_KEY || ext == ExternalData.CACHE_MAP) {
						relatedColumns.add(field);
						listClosedColumns.add(field);
						listColumns.add(field);
					} else if (ext == ExternalData.LIST
							|| ext == ExternalData.TABLE
							|| ext == ExternalData.ENTITIES_LIST
							|| ext == ExternalData.LIST_HASP
							|| ext == ExternalData.CACHE_LIST) {
						listClosedColumns.add(field);
						listColumns.add(field);
					} else if (ext == ExternalData.LIST_OPEN || ext == ExternalData.TABLE_OPEN) {
						listOpenColumns.add(field);
						listColumns.add(field);
					}
				}

				// 2) hard rule (FAIL): VALUE_KEY/MULTIVALUE_VALUE_KEY must be TABLE_VALUE_KEY or CACHE_MAP
				for (int i = 0; i < fieldDataList.size(); i++) {
                    FieldData fd = fieldDataList.get(i);
                    FieldType ft = fd.type();
					if (ft == FieldType.VALUE_KEY || ft == FieldType.MULTIVALUE_VALUE_KEY) {
						ExternalData ext = fd.externalData();
						// A configuration error is reported on the header row (1). If the field
						// has no column, it is reported in column 1.
						if (ext != ExternalData.TABLE_VALUE_KEY && ext != ExternalData.CACHE_MAP) {
							Integer colIdx = columnIndex.get(fd.field());
							int colOneBased = (colIdx == null) ? 1 : (colIdx + 1);
							errorsList.add(new ValidationError(
                                    1,
									colOneBased,
									Translate.get("Configuration error: Field requires TABLE_VALUE_KEY or CACHE_MAP: ") + fd.field()
							));
						}
					}
				}

				for (int j = 0; j < relatedColumns.size(); j++) {
					String field = relatedColumns.get(j);

					Integer colIdxObj = columnIndex.get(field);
					if (colIdxObj == null) {
						continue;
					}
					final int colIdx = colIdxObj;
					final int colOneBased = colIdx + 1;

					List<String> valuesList = dropdownLists.get(field);
					// A related field with no dropdown values cannot resolve any cell, so one
					// header-row error is reported and its cells are not checked.
					if (valuesList == null || valuesList.isEmpty()) {
						errorsList.add(new ValidationError(1, colOneBased, Translate.get("No values available for field: ") + field));
						continue;
					}

					// build lookup maps (optimized): VK list -> idToVK / valueToVK / vkSet
                    Map<String, String> idToVK = new HashMap<>(valuesList.size() * 4 / 3 + 1);
                    Map<String, String> valueToVK = new HashMap<>(valuesList.size() * 4 / 3 + 1);
					HashSet<String> vkSet = new HashSet<>(valuesList.size() * 4 / 3 + 1);

					for (int i = 0; i < valuesList.size(); i++) {
						String vk = valuesList.get(i);
						// Only list entries holding the separator are indexed. A list of plain
						// values leaves the maps empty, and every non-empty cell then fails to
						// resolve.
						if (vk == null || vk.indexOf(SEPARATOR_VALUE_KEY) < 0) {
							continue;
						}

						String[] parts = Utils.splitValueKey(vk); // expects [value, key]
						if (parts == null || parts.length != 2 || parts[0] == null || parts[1] == null) {
							continue;
						}

						// If several entries share a value or a key, the later entry overwrites
						// the earlier one in these maps.
						idToVK.put(parts[1], vk);
						valueToVK.put(parts[0], vk);
						vkSet.add(vk);
					}

					// normalize + validate all cells in this column, IN-PLACE
					final int totalLinesLocal = lines.size();
					for (int r = 0; r < totalLinesLocal; r++) {
						List<String> row = lines.get(r);
						if (row == null || row.size() <= colIdx) {
							continue;
						}

						String cell = row.get(colIdx);
						if (cell == null || cell.isEmpty()) {
							continue;
						}

						FieldType fieldType = fieldsData.getType(field); // VALUE_KEY or MULTIVALUE_VALUE_KEY
						boolean isMulti = (fieldType == FieldType.MULTIVALUE_VALUE_KEY);

						// single cannot have MULTI_SEP
						if (!isMulti && cell.indexOf(MULTI_SEP) >= 0) {
							errorsList.add(new ValidationError(r + 2, colOneBased,
									Translate.get("Expected single VALUE➤KEY but found multivalue: ") + cell));
							continue;
						}

						String normalized = normalizeRelatedCellToVK(cell, isMulti, idToVK, valueToVK, vkSet);
						if (normalized == null) {
							errorsList.add(new ValidationError(r + 2, colOneBased,
									Translate.get("Invalid related cell (cannot resolve): ") + cell));
						} else {
							// store canonical VK (or empty)
							row.set(colIdx, normalized);
						}
					}
				}

				// --- precompute allowed sets for dropdowns (once per field, used for many checks)
				// Fast membership checks during scanning
				Map<String, Set<String>> dropdownVkSets = new HashMap<>(dropdownLists.size() * 4 / 3 + 1);
				Map<String, Set<String>> dropdownValueSets = new HashMap<>(dropdownLists.size() * 4 / 3 + 1);

				for (Map.Entry<String, List<String>> e : dropdownLists.entrySet()) {
					String field = e.getKey();
					List<String> vals = e.getValue();
					if (vals == null) {
						continue;
					}

					HashSet<String> vkSet = new HashSet<>(vals.size() * 4 / 3 + 1);
					HashSet<String> valSet = new HashSet<>(vals.size() * 4 / 3 + 1);

					for (int i = 0; i < vals.size(); i++) {
						String s = vals.get(i);
						if (s == null) {
							continue;
						}
						// List entries containing the separator go to the VALUE➤KEY set; all
						// others go to the plain-value set.
						if (s.indexOf(SEPARATOR_VALUE_KEY) >= 0) {
							vkSet.add(s);
						} else {
							valSet.add(s);
						}
					}

					dropdownVkSets.put(field, vkSet);
					dropdownValueSets.put(field, valSet);
				}

				// for each list-closed field column, validate all cells in ONE pass
				for (int idx = 0; idx < listClosedColumns.size(); idx++) {
					String field = listClosedColumns.get(idx);
					Integer colNumObj = columnIndex.get(field);
					if (colNumObj == null) {
						continue;
					}
					final int colNum = colNumObj;
					final int colOneBased = colNum + 1;

					List<String> colValues = xLSXFile.getColumn(colNum); // Column of Strings
					FieldType ft = fieldsData.getType(field);

					// allowed sets (null means "not configured" -> treat as no allowed -> will produce errors unless empty cells)
					Set<String> allowedVK = dropdownVkSets.get(field);
					Set<String> allowedValues = dropdownValueSets.get(field);

					// scan column once
					int lineNo = 0; // one-based line counter
					for (int i = 0; i < colValues.size(); i++) {
						String cell = colValues.get(i);
						++lineNo;

						if (cell == null || cell.isEmpty()) {
							continue; // empty is always OK
						}

						if (null == ft) {
							// no type: plain value only
							if (cell.indexOf(SEPARATOR_VALUE_KEY) >= 0) {
								errorsList.add(new ValidationError(lineNo, colOneBased,
										Translate.get("Value must not contain '➤': ") + cell));
							} else if (allowedValues == null || !allowedValues.contains(cell)) {
								errorsList.add(new ValidationError(lineNo, colOneBased,
										Translate.get("This value does not exist on the list: ") + cell));
							}
						} else {
							switch (ft) {
							case MULTIVALUE -> {
								String[] tokens = Utils.splitMultivalue(cell);
								for (int t = 0; t < tokens.length; t++) {
									String tok = tokens[t];
									if (tok == null || tok.isEmpty()) {
										continue;
									}

									if (tok.indexOf(SEPARATOR_VALUE_KEY) >= 0) {
										errorsList.add(new ValidationError(lineNo, colOneBased,
												Translate.get("MULTIVALUE cannot contain '➤': ") + tok));
									} else {
										if (allowedValues == null || !allowedValues.contains(tok)) {
											errorsList.add(new ValidationError(lineNo, colOneBased,
													Translate.get("This value does not exist on the list: ") + tok));
										}
									}
								}
							}

							case MULTIVALUE_VALUE_KEY -> {
								String[] tokens = Utils.splitMultivalue(cell);
								for (int t = 0; t < tokens.length; t++) {
									String tok = tokens[t];
									if (tok == null || tok.isEmpty()) {
										continue;
									}

									// A token must hold exactly one separator and appear on the
									// field's list exactly as written.
									if (tok.indexOf(SEPARATOR_VALUE_KEY) >= 0 && countChar(tok, SEPARATOR_VALUE_KEY) == 1) {
										if (allowedVK == null || !allowedVK.contains(tok)) {
											errorsList.add(new ValidationError(lineNo, colOneBased,
													Translate.get("This value does not exist on the list: ") + tok));
										}
									} else {
										errorsList.add(new ValidationError(lineNo, colOneBased,
												Translate.get("Each token must be VALUE➤KEY: ") + tok));
									}
								}
							}

							case VALUE_KEY -> {
								if (cell.indexOf(SEPARATOR_VALUE_KEY) < 0 || countChar(cell, SEPARATOR_VALUE_KEY) != 1) {
									errorsList.add(new ValidationError(lineNo, colOneBased,
											Translate.get("Expected VALUE➤KEY")));
								} else if (allowedVK == null || !allowedVK.contains(cell)) {
									errorsList.add(new ValidationError(lineNo, colOneBased,
											Translate.get("This value does not exist on the list: ") + cell));
								}
							}

							default -> {
								// STRING/TEXT/PASSWORD/etc.
								if (cell.indexOf(SEPARATOR_VALUE_KEY) >= 0) {
									errorsList.add(new ValidationError(lineNo, colOneBased,
											Translate.get("Value must not contain '➤': ") + cell));
								} else if (allowedValues == null || !allowedValues.contains(cell)) {
									errorsList.add(new ValidationError(lineNo, colOneBased,
											Translate.get("This value does not exist on the list: ") + cell));
								}
							}
							}
						}

					}
				}

				// --- fast unique check using existing indexed unique map (existing DB values)
				// Build per-unique-field fast sets (existing from DB)
				Map<Integer, HashSet<String>> existingPerCol = new HashMap<>();
				Map<Integer, HashSet<String>> seenNewPerCol = new HashMap<>();
				List<Integer> uniqueCols = new ArrayList<>(8);

				for (int i = 0; i < fieldDataList.size(); i++) {
					FieldData fd = fieldDataList.get(i);
					if (!fd.isUnique()) {
						continue;
					}
					Integer colIdx = columnIndex.get(fd.field());
					if (colIdx != null) {
						uniqueCols.add(colIdx);
					}
				}

				// Initialize fast sets
				for (int k = 0; k < uniqueCols.size(); k++) {
					int col = uniqueCols.get(k);
					FieldData fd = fieldDataList.get(col);

					// Convert existing unique list (DB representation) to a set of "file-string representation"
					List<Object> existing = (uniqueList == null) ? null : uniqueList.get(fd.field());
					HashSet<String> existingSet = new HashSet<>(existing == null ? 16 : existing.size() * 4 / 3 + 1);

					if (existing != null) {
						for (int i = 0; i < existing.size(); i++) {
							Object o = existing.get(i);
							if (o != null) {
								// existing is list of DB representation (key-only for value-key, keys joined with MULTI_SEP for multi-value-key)
								existingSet.add(String.valueOf(o));
							}
						}
					}

					existingPerCol.put(col, existingSet);
					seenNewPerCol.put(col, new HashSet<>(Math.max(16, (lines.size() * 4 / 3 + 1))));
				}

				// If UPDATE mode: exclude the file's own unique values from the existing sets (replacement exception)
				if (mode == ImportXLSXMode.UPDATE) {
					for (int r = 0; r < lines.size(); r++) {
						List<String> row = lines.get(r);
						if (row == null) {
							continue;
						}

						// remove current row values from existing sets before uniqueness checks
						for (int idx = 0; idx < uniqueCols.size(); idx++) {
							int col = uniqueCols.get(idx);
							String cell = (col < row.size()) ? row.get(col) : null;
							if (cell == null || cell.isEmpty()) {
								continue;
							}

							// Compute "field-string representation" used for uniqueList comparison
							FieldType ft = fieldDataList.get(col).type();
							String dbRep;
							if (null == ft) {
								dbRep = cell;
							} else
							switch (ft) {
							case VALUE_KEY -> {
								if (cell.indexOf(SEPARATOR_VALUE_KEY) >= 0) {
									String[] parts = Utils.splitValueKey(cell); // [value, key]
									dbRep = (parts != null && parts.length == 2) ? parts[1] : cell; // key only
								} else {
									dbRep = cell;
								}
							}
							case MULTIVALUE_VALUE_KEY -> {
								String[] tokens = Utils.splitMultivalue(cell);
								StringBuilder sb = new StringBuilder();
								for (int t = 0; t < tokens.length; t++) {
									String tok = tokens[t];
									if (tok == null || tok.isEmpty()) {
										continue;
									}

									if (tok.indexOf(SEPARATOR_VALUE_KEY) >= 0) {
										String[] parts = Utils.splitValueKey(tok);
										sb.append((parts != null && parts.length == 2) ? parts[1] : tok); // key only
									} else {
										sb.append(tok);
									}

									// Key parts are joined with MULTI_SEP, so "Red➤1¦Blue➤2"
									// becomes "1¦2", the key-only form the comment above says
									// uniqueList holds.
									if (t < tokens.length - 1) {
										sb.append(MULTI_SEP);
									}
								}
								dbRep = sb.toString();
							}
							default -> {
								dbRep = cell; // STRING/TEXT/DATE/BOOLEAN etc
							}
							}

							// remove this record's current unique value so it is not treated as a duplicate
							HashSet<String> existingSet = existingPerCol.get(col);
							if (existingSet != null) {
								existingSet.remove(dbRep);
							}
						}
					}
				}

				// Now: single pass over file values; catch duplicates vs DB and within file
				for (int r = 0; r < lines.size(); r++) {
					List<String> row = lines.get(r);
					if (row == null) {
						continue;
					}

					for (int idx = 0; idx < uniqueCols.size(); idx++) {
						int col = uniqueCols.get(idx);
						String cell = (col < row.size()) ? row.get(col) : null;
						if (cell == null || cell.isEmpty()) {
							continue;
						}

						FieldData fd = fieldDataList.get(col);
						FieldType ft = fd.type();

						// Compute dbRep consistent with uniqueList representation:
						// VALUE_KEY -> key-only
						// MULTIVALUE_VALUE_KEY -> keys joined with MULTI_SEP
						// others -> raw cell
						String dbRep;
						int colOneBased = col + 1;

						if (ft == FieldType.VALUE_KEY) {
							if (cell.indexOf(SEPARATOR_VALUE_KEY) >= 0) {
								String[] parts = Utils.splitValueKey(cell);
								dbRep = (parts != null && parts.length == 2) ? parts[1] : cell;
							} else {
								dbRep = cell;
							}
						} else
						if (ft == FieldType.MULTIVALUE_VALUE_KEY) {
							String[] tokens = Utils.splitMultivalue(cell);
							StringBuilder sb = new StringBuilder();
							for (int t = 0; t < tokens.length; t++) {
								String tok = tokens[t];
								if (tok == null || tok.isEmpty()) {
									continue;
								}

								if (tok.indexOf(SEPARATOR_VALUE_KEY) >= 0) {
									String[] parts = Utils.splitValueKey(tok);
									sb.append((parts != null && parts.length == 2) ? parts[1] : tok);
								} else {
									sb.append(tok);
								}

								if (t < tokens.length - 1) {
									sb.append(MULTI_SEP);
								}
							}
							dbRep = sb.toString();
						} else {
							// STRING/TEXT/DATE/BOOLEAN etc (exact compare)
							dbRep = cell;
						}

						// 1) duplicate vs DB
						HashSet<String> existingSet = existingPerCol.get(col);
						HashSet<String> seenSet = seenNewPerCol.get(col);

						// A value that clashes with the DB is reported once and is not added to
						// the seen set, so it does not also count as an in-file duplicate.
						if (existingSet != null && existingSet.contains(dbRep)) {
							String msg = Translate.get("You try to import duplicate value in a unique field: ")
									+ ((fd.label() == null) ? fd.field() : fd.label()) + " = " + cell;
							errorsList.add(new ValidationError(r + 2, colOneBased, msg));
							continue;
						}

						// 2) duplicate within file
						if (seenSet != null && !seenSet.add(dbRep)) {
							String msg = Translate.get("Duplicate value in import for a unique field: ")
									+ ((fd.label() == null) ? fd.field() : fd.label()) + " = " + cell;
							errorsList.add(new ValidationError(r + 2, colOneBased, msg));
						}
					}
				}

				// --- cell type "lexical" checks (cheap wins, no regex)
				// MULTIVALUE must not contain "➤"
				// MULTIVALUE_VALUE_KEY must contain exactly one "➤" per token
				// VALUE_KEY must contain exactly one "➤" per cell
				for (int r = 0; r < lines.size(); r++) {
					List<String> row = lines.get(r);
					if (row == null) {
						continue;
					}

					for (int i = 0; i < fieldDataList.size(); i++) {
						FieldData fd = fieldDataList.get(i);
						String field = fd.field();

						if ("ownerName".equals(field)) {
							continue;
						}

						FieldType ft = fd.type();
						int colOneBased = i + 1;

						// Excel columns maps 1:1 to fieldDataList order
						String cell = row.get(i);
						if (cell == null || cell.isEmpty()) {
							continue;
						}

						if (null == ft) {
							continue;
						} else
						switch (ft) {
						case MULTIVALUE -> {
							if (cell.indexOf(SEPARATOR_VALUE_KEY) >= 0) {
								errorsList.add(new ValidationError(r + 2, colOneBased,
										Translate.get("MULTIVALUE cannot contain '➤'")));
							}
						}

						case MULTIVALUE_VALUE_KEY -> {
							String[] tokens = Utils.splitMultivalue(cell);
							for (int t = 0; t < tokens.length; t++) {
								String tok = tokens[t];
								if (tok == null || tok.isEmpty()) {
									continue;
								}

								if (tok.indexOf(SEPARATOR_VALUE_KEY) < 0 || countChar(tok, SEPARATOR_VALUE_KEY) != 1) {
									errorsList.add(new ValidationError(r + 2, colOneBased,
											Translate.get("Each token must be VALUE➤KEY: ") + tok));
								}
							}
						}

						case VALUE_KEY -> {
							// must NOT be multivalue
							if (cell.indexOf(MULTI_SEP) >= 0) {
								errorsList.add(new ValidationError(r + 2, colOneBased,
										Translate.get("Expected VALUE➤KEY")));
							} else if (cell.indexOf(SEPARATOR_VALUE_KEY) < 0 || countChar(cell, SEPARATOR_VALUE_KEY) != 1) {
								errorsList.add(new ValidationError(r + 2, colOneBased,
										Translate.get("Expected VALUE➤KEY")));
							}
						}

						default -> {
						}
						}
					}
				}

				if (!errorsList.isEmpty()) {
					// Equals the number of data rows. Example: 10 rows leave lineNumber at 11, so
					// 10 is reported.
					final int linesChecked = lineNumber - 1;
					// The report is built on the FX thread; the task returns at once without
					// waiting for it.
					Platform.runLater(() -> createErrorReport(file.getAbsolutePath(), linesChecked, errorsList));
					return null;
				}

				// Every row must have reached checkedItems. A row that failed without adding an
				// error still stops the import here.
				if (lines.size() != checkedItems.size()) {
					showWarningFx(msgImportError, msgNoLines);
					return null;
				}

				// at this point all id checks are passed
				// must exist and be editable and deduplicated by put
				if (mode == ImportXLSXMode.UPDATE) {
					// In UPDATE mode every id must exist in the loaded data and have an owner in
					// the editable entities. These errors are caught by the second error check
					// below.
					validateEditableIds(idList.keySet(), errorsList);
				}

				// --- linked column checks (optimized):
				// 1) existence checks vs visible IDs
				// 2) cycle detection on linked column
				final int lIdx = linkedIndex;
				if (lIdx > 0) {
					// (1) existence checks first (cheaper, and reduces cycle-workload)
					Map<String, ValidationError> temp = new LinkedHashMap<>();
					lineNumber = 1; // Excel row (header = 1)

					for (Iterator<Map.Entry<String, String>> it = idList.entrySet().iterator(); it.hasNext();) {
						Map.Entry<String, String> e = it.next();
						lineNumber++;

						String linkedId = e.getValue();
						if (linkedId == null || linkedId.isEmpty()) {
							continue;
						}

						// A link to an id in the same file needs nothing more here; only the cycle
						// search looks at it.
						if (!idList.containsKey(linkedId)) {
							try {
								int lid = Integer.parseInt(linkedId);
								if (!idIsVisible(lid)) {
									// Errors are keyed by the linked id, so a missing target is
									// reported once, on the first row that refers to it.
									temp.put(linkedId, new ValidationError(lineNumber, lIdx + 1, msgRelNotFound + linkedId));
								}
							} catch (NumberFormatException ignore) {
								temp.put(linkedId, new ValidationError(lineNumber, lIdx + 1, msgInvalidLink + linkedId));
							}
						}
					}

					// A linked id that is not visible but is editable is dropped from the errors.
					if (!temp.isEmpty()) {
						// errors for not-found, but if it is editable, remove from temp
						ArrayList<String> lookupIds = new ArrayList<>(temp.keySet());
						for (int i = 0; i < lookupIds.size(); i++) {
							String lid = lookupIds.get(i);
							try {
								if (idIsEditable(Integer.parseInt(lid))) {
									temp.remove(lid);
								}
							} catch (NumberFormatException ignore) {
							}
						}
						errorsList.addAll(temp.values());
					}

					// Cycle search runs only for INSERT_TREE and UPDATE.
					if (mode != ImportXLSXMode.INSERT_NEW && linkedIndex > 0) {
						detectLinkCycles(lines, idList, linkedIndex, errorsList);
					}
				}

				if (!errorsList.isEmpty()) {
					final int linesChecked2 = lines.size();
					Platform.runLater(() -> createErrorReport(file.getAbsolutePath(), linesChecked2, errorsList));
					return null;
				}

				// Blocks this background thread until the user answers. Calling it on the FX
				// thread would deadlock.
				boolean ok = askUserYesNoFxBlocking(msgWarning,
						Translate.get("Data validation passed!") + "\n" + Translate.get("Are you sure you want to continue?"));
				if (!ok) {
					return null;
				}

				// The backup is requested only after the second confirmation, so a cancelled
				// import writes no backup.
				backupBeforeImport(fieldsData);
				importData(mode, new DTOTableData(checkedItems), messageHandler, getTableDataAction);
				return null;
			}
		};

		// Parsing and validation run off the FX thread, which keeps the UI responsive and lets
		// askUserYesNoFxBlocking wait safely.
		new Thread(task, "xlsx-import").start();

	}
		
	/**
	 * Validates that the XLSX file structure matches the expected data model.
	 * <p>
	 * This method ensures:
	 * </p>
	 * <ul>
	 *   <li>All required columns are present (same count as FieldsData)</li>
	 *   <li>Column labels match exactly and are in the correct order</li>
	 *   <li>All rows have the correct number of columns</li>
	 * </ul>
	 * <p>
	 * If validation fails, a warning message is shown explaining the requirement
	 * that all columns must be present with original names in the correct order.
	 * </p>
	 *
	 * @param columnLabels Actual column labels from the XLSX file header row
	 * @param lines The data rows from the XLSX file (for structure validation)
	 * @param labels Expected column labels from FieldsData (in correct order)
	 * @return true if the structure is valid, false if any mismatch is found
	 */
	private boolean checkXLSXcolumns(List<String> columnLabels, List<List<String>> lines, String[] labels) {
    	// Labels must match in count, order and exact case-sensitive text. Example: one extra or
    	// renamed column fails.
    	final int required = labels.length;
    	if (columnLabels == null || columnLabels.size() != required) {
    		showWarningFx(msgImportError, "All columns are needed with the original names and must be in order");
    		return false;
    	}

    	// check labels 1:1 (order matters)
    	for (int i = 0; i < required; i++) {
    		String expected = labels[i];
    		String actual = columnLabels.get(i);
    		if (actual == null || !actual.equals(expected)) {
    			showWarningFx(msgImportError, "All columns are needed with the original names and must be in order");
    			return false;
    		}
    	}

    	// check row sizes (no per-cell loops)
    	for (int i = 0; i < lines.size(); i++) {
    		List<String> row = lines.get(i);
    		// Every data row must have exactly the label count, even when its trailing cells are
    		// empty.
    		if (row == null || row.size() != required) {
    			showWarningFx(msgImportError, "File must contain all columns");
    			return false;
    		}
    	}

    	return true;
    }
	
	/**
	 * Shows a warning dialog on the JavaFX Application Thread.
	 * <p>
	 * Safe to call from a background thread; the dialog is created via
	 * {@link Platform#runLater(Runnable)}.
	 * </p>
	 *
	 * @param title Dialog title
	 * @param message Warning message to display
	 */
	private static void showWarningFx(String title, String message) {
		// Does not wait for the dialog; the calling task continues or returns at once.
		Platform.runLater(() -> {
			new WarningDialog(title, message);
		});
	}
	
	/**
	 * Generates and opens a detailed error report when import validation fails.
	 * <p>
	 * The report includes:
	 * </p>
	 * <ul>
	 *   <li>Import filename</li>
	 *   <li>Timestamp of validation</li>
	 *   <li>Number of lines checked</li>
	 *   <li>Total number of errors found</li>
	 *   <li>Each error message, sorted by line number</li>
	 * </ul>
	 * <p>
	 * The report is saved as a .txt file in ./temp/ with a timestamp and opened.
	 * Called on the JavaFX Application Thread to safely show the warning dialog.
	 * </p>
	 *
	 * @param filename The absolute path of the imported file
	 * @param linesChecked Total number of data lines that were validated
	 * @param errorsList List of all validation errors found
	 */
	private void createErrorReport(String filename, int linesChecked, List<ValidationError> errorsList) {
		// Sorts in place by line number. List.sort is stable, so errors on the same line keep the
		// order in which they were found.
		errorsList.sort(Comparator.comparingInt(ValidationError::lineNumber));
		// Shows a dialog, so this method must run on the FX thread; the import task reaches it
		// through Platform.runLater.
		new WarningDialog(msgImportError, Translate.get("Check Error Report"));
		StringBuilder sb = new StringBuilder("Import error report\n");
		sb.append("========================\n");
		sb.append("Filename: ").append(filename).append("\n");
		sb.append("Date: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).append("\n");
		sb.append("Lines checked: ").append(linesChecked).append("\n");
		sb.append("Errors found: ").append(errorsList.size()).append("\n");
		sb.append("\n");
		for (ValidationError error : errorsList) {
			sb.append(error.getErrorMessage()).append("\n");
		}
		try {
			String reportName = "./temp/" + userFilename + "_Error_Report_" + Utils.getNowString() + ".txt";
			FileUtils.fileWriter(reportName, sb.toString());
			TableApplication.openFile(reportName);
		} catch (IOException ex) {
			Logger.logError(ex.getMessage());
		}
	}
	
	/**
	 * Creates a backup of the current table state before import.
	 * <p>
	 * Fetches the current data from the server and exports it to an XLSX file
	 * in ./backups/ with a timestamp. This allows users to recover the previous
	 * state if the import causes unintended changes.
	 * </p>
	 * <p>
	 * The backup file follows the naming pattern:
	 * <code>{username}_{appName}_Before_Import_{timestamp}.xlsx</code>
	 * </p>
	 * <p>
	 * This method is called by {@link #importXLSX} after validation
	 * passes and before the data is sent to the server.
	 * </p>
	 *
	 * @param classFieldData Field metadata for creating the backup with correct column structure
	 */
	private void backupBeforeImport(FieldsData classFieldData){
		XLSXFile xLSXFile = new XLSXFile();
		// Uses the same FieldsData labels that checkXLSXcolumns compares against, so the backup
		// header has the import layout.
		xLSXFile.setColumnLabels(List.of(classFieldData.getLabels()));
		xLSXFile.setColumnTypes(List.of(classFieldData.getTypes()));
		final String filename = "./backups/" + userFilename + "_Before_Import_" + Utils.getNowString() + ".xlsx";
		// Fetched on the import task's thread, so the server reads the table before importData sends
		// the rows and the backup holds the table as it was. An export failure is logged, and the
		// import is not stopped by it.
		xLSXFile.addLines(clientSideSkeleton.getBackupData().getData());
		try {
			xLSXFile.exportXLS(filename, appName);
		} catch (IOException | DecoderException ex) {
			Logger.logError(ex.getMessage());
		}
	}
	
	/**
	 * Validates that all provided IDs exist and the user can edit them.
	 * <p>
	 * Used in UPDATE mode to ensure the import is not trying to modify items
	 * that don't exist or that belong to entities the user cannot edit.
	 * </p>
	 * <p>
	 * For each ID in the set:
	 * </p>
	 * <ul>
	 *   <li>Checks if the ID exists in the loaded data (via {@link #idIsEditable})</li>
	 *   <li>Verifies the item's owner is in the user's editable entities</li>
	 *   <li>If any ID fails validation, a ValidationError is added to errorsList</li>
	 * </ul>
	 *
	 * @param ids Set of ID strings from the first column of the XLSX file
	 * @param errorsList List to which validation errors are added
	 */
	private void validateEditableIds(Set<String> ids, List<ValidationError> errorsList) {
		int index = 1;
		for (String idStr : ids) {
			index++;
			try {
				int id = Integer.parseInt(idStr);
				if (!idIsEditable(id)) {
					errorsList.add(new ValidationError(index, 1, Translate.get("Id is missing or you are not an owner: ") + id));
				}
			} catch (NumberFormatException ex) {
				errorsList.add(new ValidationError(index, 1, Translate.get("Invalid id: ") + idStr));
			}
		}
	}
	
	/**
	 * Imports validated data to the server.
	 * <p>
	 * Depending on the ImportXLSXMode, the data is sent via insertList, insertTree
	 * or updateList of the client-side skeleton.
	 * </p>
	 * <p>
	 * The server response determines the result:
	 * </p>
	 * <ul>
	 *   <li><strong>"Ok":</strong> Success - messageHandler.accept(ResultMessage.SUCCESS)</li>
	 *   <li><strong>Other:</strong> Failure - messageHandler.accept(ResultMessage.FAILURE),
	 *       a warning dialog is shown and the response is written to an error report that is opened</li>
	 *   <li><strong>null:</strong> Unknown error - warning dialog shown</li>
	 * </ul>
	 * <p>
	 * After the server responds, {@code getTableDataAction} is
	 * called to refresh the table with data from the server.
	 * </p>
	 *
	 * @param mode Import mode (INSERT_NEW, INSERT_TREE, or UPDATE)
	 * @param items Pre-validated data to import
	 * @param messageHandler Callback for success/failure notification
	 * @param getTableDataAction Callback to refresh table data from server
	 */
	public void importData(ImportXLSXMode mode,
            DTOTableData items,
            Consumer<ResultMessage> messageHandler,
            Runnable getTableDataAction) {

		DataFetcher<String> fetcher = new DataFetcher<>();
		fetcher.fetchData(
				() -> switch (mode) {
				case INSERT_NEW -> clientSideSkeleton.insertList(items);
				case INSERT_TREE -> clientSideSkeleton.insertTree(items);
				case UPDATE -> clientSideSkeleton.updateList(items);
				// Thrown inside the fetch supplier for any mode not listed above.
				default -> throw new IllegalStateException("Unexpected mode: " + mode);
				},
				// process result
				result ->
				{
					// A null result shows "Unknown Error" and calls neither SUCCESS nor FAILURE.
					if (null == result) {
						new WarningDialog(msgImportError, Translate.get("Unknown Error"));
					} else {
						switch (result) {
						case "Ok" ->
							messageHandler.accept(ResultMessage.SUCCESS);
						default -> {
							messageHandler.accept(ResultMessage.FAILURE);
							new WarningDialog(msgImportError, Translate.get("Check Error Report"));
							try {
								// Any reply other than "Ok" is written as text to a report file
								// and opened.
								String reportName = "./temp/" + userFilename + "_Error_Report_" + Utils.getNowString() + ".txt";
								FileUtils.fileWriter(reportName, result);
								TableApplication.openFile(reportName);
							} catch (IOException ex) {
								Logger.logError(ex.getMessage());
							}
						}
						}
					}
					// always runs
					getTableDataAction.run();
				});
	}
	
	/**
	 * Checks if an item with the given ID is visible to the current user.
	 * <p>
	 * Used during import validation of the linked column.
	 * </p>
	 * <p>
	 * Uses the import caches if they were built; otherwise iterates through the
	 * loaded {@link #dbdata} to find the item with the specified ID, then checks
	 * if its owner is in the user's visible entities.
	 * </p>
	 *
	 * @param id The ID to check
	 * @return true if the item exists and is visible to the user, false otherwise
	 */
	private boolean idIsVisible(int id) {
		// With the cache, a duplicated id in dbdata maps to the owner of its last occurrence. The
		// fallback loop accepts any matching item.
		if (idToOwnerCache != null) {
			Integer owner = idToOwnerCache.get(id);
			return owner != null && visibleEntitiesSet.contains(owner);
		}
		if (dbdata == null) return false; // safety

		for (T item : dbdata) {
			if (item.getId() == id) {
				int owner = item.getOwner();
				if (sessionUser.getVisibleEntities().contains(owner)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Checks if an item with the given ID is editable by the current user.
	 * <p>
	 * Used during import validation (UPDATE ids and linked column).
	 * </p>
	 * <p>
	 * Uses the import caches if they were built; otherwise iterates through the
	 * loaded {@link #dbdata} to find the item with the specified ID, then checks
	 * if its owner is in the user's editable entities.
	 * </p>
	 *
	 * @param id The ID to check
	 * @return true if the item exists and is editable by the user, false otherwise
	 */
	private boolean idIsEditable(int id) {
		// An id that is not in the loaded data is never editable, even if it exists on the server.
		if (idToOwnerCache != null) {
			Integer owner = idToOwnerCache.get(id);
			return owner != null && editableEntitiesSet.contains(owner);
		}
		if (dbdata == null) return false; // safety

		for (T item : dbdata) {
			if (item.getId() == id) {
				int owner = item.getOwner();
				if (sessionUser.getEditableEntities().contains(owner)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds fast lookup structures for import validation.
	 * <p>
	 * Import validation can be slow for large files if it scans
	 * {@link #dbdata} or entity permissions using List.contains(). This method
	 * precomputes lookup structures once per importXLSX run
	 * and reuses them for all checks.
	 * </p>
	 * <p>
	 * Creates:
	 * </p>
	 * <ul>
	 *   <li><strong>idToOwnerCache:</strong> Map&lt;Integer, Integer&gt; containing all loaded
	 *       items (id -&gt; ownerId), enabling O(1) lookups instead of scanning
	 *       {@link #dbdata} repeatedly</li>
	 *   <li><strong>editableEntitiesSet:</strong> Set&lt;Integer&gt; for fast contains()
	 *       checks of editable entity IDs</li>
	 *   <li><strong>visibleEntitiesSet:</strong> Set&lt;Integer&gt; for fast contains()
	 *       checks of visible entity IDs</li>
	 * </ul>
	 * <p>
	 * Called once at the start of the background import task, before validations begin.
	 * After that, {@link #idIsVisible(int)} and {@link #idIsEditable(int)} are O(1).
	 * </p>
	 */
	private void buildCachesForImport() {
		// 1) dbdata -> idToOwnerCache
		if (dbdata != null) {
			// At least 16 buckets; otherwise sized to avoid resizing. Example: 300 items → 401.
			final int expected = (dbdata.size() < 16) ? 16 : (dbdata.size() * 4 / 3 + 1);
			idToOwnerCache = new HashMap<>(expected);

			for (T item : dbdata) {
				idToOwnerCache.put(item.getId(), item.getOwner());
			}
		} else {
			idToOwnerCache = new HashMap<>(16);
		}

		// 2) editable/visible entities -> Sets
		final List<Integer> editable = sessionUser.getEditableEntities();
		final List<Integer> visible = sessionUser.getVisibleEntities();

		// Null entity lists give empty sets, so every permission check then fails.
		final int eCap = (editable == null) ? 0 : (editable.size() * 4 / 3 + 1);
		final int vCap = (visible == null) ? 0 : (visible.size() * 4 / 3 + 1);

		editableEntitiesSet = new HashSet<>(eCap);
		visibleEntitiesSet = new HashSet<>(vCap);

		if (editable != null) {
			for (int i = 0; i < editable.size(); i++) {
				editableEntitiesSet.add(editable.get(i));
			}
		}

		if (visible != null) {
			for (int i = 0; i < visible.size(); i++) {
				visibleEntitiesSet.add(visible.get(i));
			}
		}
	}

	/**
	 * Shows a Yes/No confirmation dialog on the JavaFX Application Thread and returns
	 * the user's selection.
	 * <p>
	 * This method is designed to be called from a background thread (e.g., during import
	 * validation) and safely bridges the gap to the JavaFX UI thread.
	 * </p>
	 * <p><strong>How it works:</strong></p>
	 * <ul>
	 *   <li>Uses {@link javafx.application.Platform#runLater(Runnable)} to create and show
	 *       the {@link WarningConfirmationDialog} on the JavaFX thread</li>
	 *   <li>Uses a {@link CountDownLatch} and an {@link AtomicBoolean} to synchronize the
	 *       calling thread with the UI callback</li>
	 *   <li>The calling thread blocks on {@code latch.await()} until the UI thread finishes
	 *       (i.e., after the user clicks Yes or No)</li>
	 * </ul>
	 * <p><strong>Why not just call ConfirmationDialog.getResult(...) from a background thread?</strong></p>
	 * <p>
	 * JavaFX UI components can only be created and displayed on the JavaFX Application Thread.
	 * Creating/showing dialogs from other threads leads to IllegalStateException or undefined behavior.
	 * {@code runLater(...)} fixes that by marshalling execution onto the UI thread safely.
	 * </p>
	 * <p><strong>Caveat:</strong></p>
	 * If called on the JavaFX thread itself, this can deadlock because the UI thread is blocked
	 * by {@code await()} and cannot process the queued UI task. Always call from a background thread.
	 *
	 * @param title Dialog title
	 * @param message Dialog content text/message
	 * @return true if the user selects Yes, false otherwise
	 */
	private static boolean askUserYesNoFxBlocking(String title, String message) {
		AtomicBoolean result = new AtomicBoolean(false);
		CountDownLatch latch = new CountDownLatch(1);

		Platform.runLater(() -> {
			try {
				boolean r = WarningConfirmationDialog.getResult(title, message);
				result.set(r);
			} finally {
				latch.countDown();
			}
		});

		try {
			latch.await();
		} catch (InterruptedException e) {
			// If interrupted, the interrupt flag is restored and the answer read so far is
			// returned; it is still false if the dialog has not answered.
			Thread.currentThread().interrupt();
		}
		return result.get();
	}
	
	/**
	 * Checks if a string token contains only ASCII digits [0-9].
	 * <p>
	 * This is a fast alternative to regex ("^[0-9]+$") for validating that
	 * a token is a valid Integer ID. It iterates the string once and stops
	 * at the first non-digit character.
	 * </p>
	 * <p><strong>Validation rules:</strong></p>
	 * <ul>
	 *   <li>Returns false if token is null or empty</li>
	 *   <li>Returns false if any character is not between '0' and '9'</li>
	 *   <li>Returns true only if all characters are ASCII digits</li>
	 * </ul>
	 *
	 * @param s Token string to check
	 * @return true if the string contains only digits, false otherwise
	 */
	private static boolean isIntegerToken(String s) {
		// Digits only: no sign and no length limit, so "99999999999" passes here even though
		// Integer.parseInt rejects it.
		if (s == null || s.isEmpty()) return false;
		final int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') return false;
		}
		return true;
	}

	/**
	 * Counts the number of occurrences of a specific character in a string.
	 * <p>
	 * Used to validate VALUE_KEY format (must contain exactly one '➤' separator).
	 * </p>
	 *
	 * @param s String to search
	 * @param ch Character to count
	 * @return Number of occurrences of ch in s (0 if s is null)
	 */
	private static int countChar(String s, char ch) {
		int c = 0;
		// A null string counts zero occurrences.
		if (s == null) return 0;
		int len = s.length();
		for (int i = 0; i < len; i++) {
			if (s.charAt(i) == ch) c++;
		}
		return c;
	}

	/**
	 * Normalizes a single token to canonical VALUE➤KEY format for comparison.
	 * <p>
	 * It handles three input formats in import cells:
	 * </p>
	 * <ul>
	 *   <li><strong>ID:</strong> resolved via idToVK map</li>
	 *   <li><strong>VALUE:</strong> resolved via valueToVK map</li>
	 *   <li><strong>VALUE➤KEY:</strong> returned as-is if it splits into exactly two non-null parts</li>
	 * </ul>
	 *
	 * @param token Single token string to normalize
	 * @param idToVK Map of ID -&gt; canonical VALUE➤KEY for this field
	 * @param valueToVK Map of VALUE -&gt; canonical VALUE➤KEY for this field
	 * @param vkSet Set of all canonical VALUE➤KEY strings available for this field
	 * @return Canonical VALUE➤KEY string if found/valid, null if invalid
	 */
	private static String normalizeRelatedSingleToVK(String token,
			Map<String, String> idToVK,
			Map<String, String> valueToVK,
			Set<String> vkSet) {
		if (token == null || token.isEmpty()) {
			return null;
		}

		// Already VALUE➤KEY
		if (token.indexOf(SEPARATOR_VALUE_KEY) >= 0) {
			String[] parts = Utils.splitValueKey(token); // expects [value, key]
			if (parts == null || parts.length != 2 || parts[0] == null || parts[1] == null) {
				return null;
			}
			return token;

		}

		// ID
		if (isIntegerToken(token)) {
			String vk = idToVK.get(token);
			return vk;

		}

		// VALUE
		String vk = valueToVK.get(token);
		return vk;

	}
	
	/**
	 * Normalizes a cell value to canonical VALUE➤KEY format for TABLE_VALUE_KEY fields.
	 * <p>
	 * This method converts imported VALUE references (or IDs) into canonical VALUE➤KEY
	 * strings. It handles both single-value and multivalue fields.
	 * </p>
	 * <p><strong>Single-value processing:</strong></p>
	 * <p>
	 * Uses {@link #normalizeRelatedSingleToVK} to convert VALUE, ID, or VALUE➤KEY
	 * to canonical form.
	 * </p>
	 * <p><strong>Multivalue processing:</strong></p>
	 * <p>
	 * After token splitting, the cell can be one of:
	 * </p>
	 * <ul>
	 *   <li><strong>All IDs:</strong> Each token must resolve via idToVK map</li>
	 *   <li><strong>All explicit VK:</strong> Each token must be a well-formed VALUE➤KEY</li>
	 *   <li><strong>All VALUE strings:</strong> Each token must resolve via valueToVK map</li>
	 * </ul>
	 * <p>
	 * <strong>Rejects mixed formats:</strong> If tokens contain different formats
	 * (e.g., mixing IDs and VALUES), returns null to indicate invalid input.
	 * </p>
	 *
	 * @param cell Cell content to normalize
	 * @param isMulti true for MULTIVALUE_VALUE_KEY, false for VALUE_KEY
	 * @param idToVK Map of ID -&gt; canonical VALUE➤KEY for this field
	 * @param valueToVK Map of VALUE -&gt; canonical VALUE➤KEY for this field
	 * @param vkSet Set of all canonical VALUE➤KEY strings available for this field
	 * @return Normalized cell string, empty string if all tokens are empty, null if invalid
	 */
	private static String normalizeRelatedCellToVK(String cell,
			boolean isMulti,
			Map<String, String> idToVK,
			Map<String, String> valueToVK,
			Set<String> vkSet) {
		// An empty cell returns null here, but callers skip empty cells before calling.
		if (cell == null || cell.isEmpty()) {
			return null;
		}

		// single
		if (!isMulti) {
			return normalizeRelatedSingleToVK(cell, idToVK, valueToVK, vkSet);
		}

		// multi
		String[] tokens = Utils.splitMultivalue(cell);

		// detect mixed / validate "all same kind"
		// 0 = unknown, 1 = explicit VK mode, 2 = ID mode, 3 = VALUE mode
		int mode = 0;

		for (int i = 0; i < tokens.length; i++) {
			String tok = tokens[i];
			if (tok == null || tok.isEmpty()) {
				continue;
			}

			if (tok.indexOf(SEPARATOR_VALUE_KEY) >= 0) {
				if (mode == 0) {
					mode = 1;
				} else if (mode != 1) {
					// mixed (VK + other formats)
					return null;
				}
				continue;
			} else if (isIntegerToken(tok)) {
				if (mode == 0) {
					mode = 2;
				} else if (mode != 2) {
					// mixed (ID + other formats)
					return null;
				}
				continue;
			} else {
				// VALUE string
				if (mode == 0) {
					mode = 3;
				} else if (mode != 3) {
					// mixed (VALUE + other formats)
					return null;
				}
				continue;
			}
		}

		// all empty/null tokens => treat as empty cell
		if (mode == 0) {
			return "";
		}

		// now normalize each token (mode is guaranteed consistent)
		StringBuilder out = new StringBuilder();

		for (int i = 0; i < tokens.length; i++) {
			String tok = tokens[i];
			String vk = null;

			if (tok == null || tok.isEmpty()) {
				vk = null;
			} else {
				// validate token matches chosen mode (redundant but explicit)
				if (mode == 1 && tok.indexOf(SEPARATOR_VALUE_KEY) < 0) {
					return null;
				}
				if (mode == 2 && !isIntegerToken(tok)) {
					return null;
				}
				if (mode == 3 && (tok.indexOf(SEPARATOR_VALUE_KEY) >= 0 || isIntegerToken(tok))) {
					return null;
				}

				vk = normalizeRelatedSingleToVK(tok, idToVK, valueToVK, vkSet);
				if (vk == null) {
					return null; // some token cant be resolved
				}
			}

			// An empty token adds nothing, but the separator is still written between slots, so
			// empty positions stay as adjacent separators.
			if (vk != null) {
				out.append(vk);
			}
			if (i < tokens.length - 1) {
				out.append(MULTI_SEP);
			}
		}

		return out.toString();

	}

	/**
	 * Detects cyclic links for linked column fields within the import file itself.
	 * <p><strong>Rules:</strong></p>
	 * <ul>
	 *   <li>Work only with ids present in the file (ids in the first column)</li>
	 *   <li>For each (id, linkedId) with both ids in the file, build an edge id -&gt; linkedId</li>
	 *   <li>If id == linkedId, report an error (self-link not allowed) and stop</li>
	 *   <li>Detect cycles in the edge graph (cycle detection)</li>
	 * </ul>
	 * <p>
	 * For each detected cycle, the method adds one {@link ValidationError} per involved
	 * id that has not been reported yet.
	 * </p>
	 *
	 * @param lines parsed XLSX rows (first column must be id)
	 * @param idList map of id -&gt; linkedId (as strings) from first pass
	 * @param linkedIndex column index of linked column in each row (0-based)
	 * @param errorsList list where validation errors are accumulated
	 */
	private void detectLinkCycles(List<List<String>> lines,
                                  Map<String, String> idList,
                                  int linkedIndex,
			List<ValidationError> errorsList) {

		if (idList == null || idList.isEmpty()) {
			return;
		}

		// set of ids present in the file (id column)
		HashSet<Integer> fileIds = new HashSet<>(idList.size() * 4 / 3 + 1);
        Map<Integer, Integer> idToLine = new HashMap<>(idList.size() * 4 / 3 + 1);

		final int total = (lines == null) ? 0 : lines.size();

		for (int r = 0; r < total; r++) {
            List<String> row = lines.get(r);
			if (row == null || row.isEmpty()) {
				continue;
			}

			String idStr = row.get(0);
			if (idStr == null || idStr.isEmpty()) {
				continue;
			}

			try {
				int id = Integer.parseInt(idStr); // numeric only
				// must match idList keys
				if (idList.containsKey(idStr)) {
					fileIds.add(id);
					// Data row r sits on sheet row r + 2, because the sheet's row 1 is the header.
					idToLine.put(id, r + 2); // Excel row (header = 1)
				}
			} catch (NumberFormatException ignore) {
				// invalid ids already validated elsewhere
			}
		}

		if (fileIds.isEmpty()) {
			return;
		}

		// Parse edge id -> linkedId (only for ids present in file)
		HashMap<Integer, Integer> edge = new HashMap<>(idList.size() * 4 / 3 + 1);

		for (Map.Entry<String, String> e : idList.entrySet()) {
			String sid = e.getKey();
			String sLink = e.getValue();

			if (sid == null || sid.isEmpty() || sLink == null || sLink.isEmpty()) {
				continue;
			}

			try {
				int id = Integer.parseInt(sid);
				int linkId = Integer.parseInt(sLink);

				// only file graph
				if (fileIds.contains(id) && fileIds.contains(linkId)) {
					edge.put(id, linkId);
				}
			} catch (NumberFormatException ignore) {
				// invalid numeric ids already validated elsewhere
			}
		}

		if (edge.isEmpty()) {
			return; // no links inside file -> no file-only cycles possible
		}

		// self-link check
		final int colOneBased = linkedIndex + 1;

		// Only the first self-link found, in hash-map order, is reported, and the method returns
		// without running the cycle search.
		for (Map.Entry<Integer, Integer> en : edge.entrySet()) {
			int a = en.getKey();
			int b = en.getValue();
			if (a == b) {
				int line = (idToLine.get(a) != null) ? idToLine.get(a) : 1;
				errorsList.add(new ValidationError(
						line,
						colOneBased,
						Translate.get("Self-link not allowed on linked column: id ") + a
				));
				return;
			}
		}

		// Cycle detection
        final byte WHITE = 0;
        final byte GRAY = 1;
        final byte BLACK = 2;

        Map<Integer, Byte> state = new HashMap<>(fileIds.size() * 4 / 3 + 1);
        Map<Integer, Integer> parent = new HashMap<>(fileIds.size() * 4 / 3 + 1);
		HashSet<Integer> reported = new HashSet<>(fileIds.size() * 4 / 3 + 1); // prevent duplicates

		// init states
		for (Integer id : fileIds) {
			state.put(id, WHITE);
		}

        // Builds the cycle text by walking parent links back from the node that closed the cycle.
        // Example: edges 5→7, 7→9, 9→5 walked from 5 set parent(7)=5 and parent(9)=7; at 9 the
        // target 5 is GRAY, so parent(5)=9 is set and reportCycle(9, 5) collects [5, 9, 7].
        // Printed in reverse with the first printed node repeated, this gives "7→9→5→7".
        class Emitter {
			void reportCycle(int from, int to) {
                ArrayList<Integer> cycle = new ArrayList<>();
				// build cycle path to -> ... -> from
				cycle.add(to);
				// The walk stops when it reaches the target or a node with no parent entry, so the
				// list never holds more than the nodes on the current path.
				for (int x = from; x != to && parent.containsKey(x); x = parent.get(x)) {
					cycle.add(x);
				}
				// now cycle contains nodes in reverse (from ... to)
				// produce readable chain: a->b->c->a (approx)
				StringBuilder sb = new StringBuilder();
				for (int i = cycle.size() - 1; i >= 0; i--) {
					sb.append(cycle.get(i)).append('→');
				}
				sb.append(cycle.get(cycle.size() - 1));

				String msg = Translate.get("Cycle detected on linked column: ") + sb.toString();

				// attach error to each node (dedup)
				for (int i = 0; i < cycle.size(); i++) {
					int node = cycle.get(i);
					if (reported.add(node)) {
						int line = (idToLine.get(node) != null) ? idToLine.get(node) : 1;
						errorsList.add(new ValidationError(line, colOneBased, msg));
					}
				}
			}
		}

        Emitter emitter = new Emitter();

		for (Integer start : fileIds) {
			if (state.get(start) != 0) {
				continue;
			}

			// iterative DFS
			int u = start;

			while (true) {
				byte st = state.get(u);

				if (st == 2) {
					break;
				}

				if (st == 1) {
					// u is GRAY => cycle
					Integer v = edge.get(u);
					if (v != null && state.get(v) == 1) {
						emitter.reportCycle(u, v);
					}

					// pop u (mark BLACK) along its chain and continue outer loop
					int x = u;
					while (state.get(x) == 1) {
						state.put(x, BLACK);
						Integer nx = edge.get(x);
						if (nx == null) {
							break;
						}
						if (state.get(nx) == 2) {
							break;
						}
						x = nx;
					}
					break;
				}

				// st == WHITE
				state.put(u, GRAY);

				Integer v = edge.get(u);
				if (v == null) {
					// no outgoing edge => close this chain
					// pop the whole path from start
					int x = start;
					while (state.get(x) == 1) {
						state.put(x, BLACK);
						Integer nx = edge.get(x);
						if (nx == null) {
							break;
						}
						if (state.get(nx) == 2) {
							break;
						}
						x = nx;
					}
					break;
				}

				// An unvisited target is entered, and its parent is recorded so a later cycle
				// report can rebuild the path.
				if (state.get(v) == 0) {
					// go deeper
					parent.put(v, u);
					u = v;
					continue;
				}

				// else: v is GRAY => cycle
				if (state.get(v) == 1) {
					parent.put(v, u); // ensure parent link
					emitter.reportCycle(u, v);
				}

				// close cycle chain (mark BLACK) to avoid re-reporting
				int x = start;
				while (state.get(x) == 1) {
					state.put(x, BLACK);
					Integer nx = edge.get(x);
					if (nx == null) {
						break;
					}
					if (state.get(nx) == 2) {
						break;
					}
					x = nx;
				}
				break;
			}
		}
	}
}
