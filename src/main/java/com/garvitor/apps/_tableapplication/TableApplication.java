package com.garvitor.apps._tableapplication;

import com.garvitor.HASPLists;
import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ImportXLSXMode;
import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.SessionUser;
import com.garvitor.client.ClientManager;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.CachedItems;
import com.garvitor.common.CachedItems.LK;
import com.garvitor.common.dialogs.ConfirmationDialog;
import com.garvitor.common.dialogs.ErrorDialog;
import com.garvitor.common.dialogs.ExportDialog;
import com.garvitor.common.dialogs.HelpDialog;
import com.garvitor.common.dialogs.ListSelectDialog;
import com.garvitor.common.dialogs.MassUpdateDialog;
import com.garvitor.common.dialogs.TextListSelectDialog;
import com.garvitor.common.dialogs.WarningConfirmationDialog;
import com.garvitor.common.javafx.FxStringProperty;
import com.garvitor.common.javafx.Icons;
import com.garvitor.common.jutils.ControlCreator;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FilterForField;
import com.garvitor.common.jutils.FiltersList;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.UserPreferences;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOStringList;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.themes.Themes;
import com.garvitor.start.ComponentManager;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;

import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.SortType;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TableView.ResizeFeatures;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.stage.Stage;
import javafx.util.Callback;
import javafx.util.Duration;

/**
 * Base controller for a filterable, sortable table window over items of type T. Data flows dbdata
 * -> filteredData -> sortedData -> table. Column layout, filters, selection and export settings
 * are kept per application name in the user preferences.
 */
public abstract class TableApplication<T extends TableClass> {

	/**
	 * Wraps dbdata. Only one predicate is active at a time, so the quick, advanced and
	 * selected-only filters replace each other rather than combine.
	 */
	private FilteredList<T> filteredData; // sort filtered data items
	private SortedList<T> sortedData; // sort data items
	private final FilterForField columnFilterRow = null;
	private FiltersList advancedFilters = null; // list of advanced filtering
	private final Map<String, List<String>> dropdownLists = new HashMap<String, List<String>>();

	private final SimpleBooleanProperty isAdvancedFiltersNotNull = new SimpleBooleanProperty(); // when advanced filter exists
	private final SimpleBooleanProperty isAdvancedFiltersApplied = new SimpleBooleanProperty(false); // when advanced filter is applied
	private final SimpleBooleanProperty isSelectedFiltered = new SimpleBooleanProperty(false); // when data are selected
	private final List<Button> filterButtons = new ArrayList<Button>();

	protected T selectedItem = null;
	protected String selectedCellValue;

	private static final ClientManager clientManager = ClientManager.getInstance();
	protected SessionUser sessionUser = ClientManager.getInstance().getSessionUser();
	protected UserPreferences userPrefs;
	private boolean hideId = false;
	private boolean initDone = false;
	protected boolean autoFetchData = true; // default true to auto-fetch on init
	protected final ContextMenu tableContextMenu = new ContextMenu();
	protected final MenuItem copyCellMenuItem = new MenuItem(Translate.get("Copy Cell"));
	protected final MenuItem copyMenuItem = new MenuItem(Translate.get("Copy Row"));
	protected final MenuItem editMenuItem = new MenuItem(Translate.get("Edit"));
	protected final MenuItem deleteMenuItem = new MenuItem(Translate.get("Delete"));
	private TableColumn<T, Boolean> columnSelected;
	private CheckBox headerCheckBox;

	protected List<String> userVisibleColumns = null; // list of visible columns
	private Map<String, Double> userColumnWidths = new HashMap<>();

	protected String userVisibleSortBy = null; // visible sorting column
	protected SortType userVisibleSortType = null; // visible sorting type (ascending, descending)
	protected String itemListParameter = ""; // get the parameters defaulting all
	private String userExportFormat = null; // Excel, Text, PDF
	private List<String> userExportedColumns = null; // list of exported columns
	private String userExportSortBy = null; // export sorting column
	private SortType userExportedSortType = SortType.ASCENDING; // exported sorting type
	private String userListSelectField = null;

	/**
	 * Every keystroke restarts this timer, so the filter runs once, 200 ms after typing stops.
	 */
	private final PauseTransition quickFilterDebounce = new PauseTransition(Duration.millis(200));

	protected final SimpleBooleanProperty isCheckboxColumnVisible = new SimpleBooleanProperty(false);
	private Stage stage;
	protected ObservableList<T> dbdata = null; // db data fetched from server
	/**
	 * Used for reflection on the item fields behind date, value-key and multivalue columns and for
	 * export. Fields are looked up on this class only, not its superclasses, except in
	 * getTableDistinctValues.
	 */
	private final Class<T> clazz;

	@FXML
	private VBox root;
	@FXML
	protected TableView<T> table;
	@FXML
	private Label lblFilter;
	@FXML
	public Button btnClearQuickFilter;
	@FXML
	private TextField txtQuickFilter;
	@FXML
	public Button btnClose;
	@FXML
	public Button btnImport;
	@FXML
	public Button btnExport;
	@FXML
	public Button btnCopy;
	@FXML
	public Button btnEnableSelection;
	@FXML
	public Button btnListSelect;
	@FXML
	public Button btnSelectedFilter;
	@FXML
	public Button btnMassUpdate;
	@FXML
	public Button btnHelp;
	@FXML
	public Button btnAdd;
	@FXML
	public Button btnAdvancedFilter;
	@FXML
	public Button btnFilterApplied;
	@FXML
	public Button btnFilterClear;
	@FXML
	public Button btnViewColums;
	@FXML
	public Button btnConstraint;
	@FXML
	private Label lblInfo;
	@FXML
	private Label lblCounter;

	/**
	 * Assumed vertical scrollbar width, subtracted from the table width before leftover space is
	 * handed out.
	 */
	private static final double VSCROLL_GUESS = 20.0; // scrollbar width I use
	/**
	 * Set whenever columns change or data arrives. It is cleared by applySavedThenFillLastPolicy
	 * after saved widths have been applied once.
	 */
	private boolean policyApplyPending = false;
	/**
	 * Wrapped as a field so btnConstraintClicked and updateButtonState can tell this custom policy
	 * apart from the two built-in ones.
	 */
	private final Callback<ResizeFeatures, Boolean> RESIZE_POLICY = new Callback<>() {
		@Override
		public Boolean call(ResizeFeatures rf) {
			return applySavedThenFillLastPolicy(rf);
		}
	};

	/**
	 * Constructor for the TableApplication class.
	 * 
	 * @param clazz The class of the items in the table.
	 */
	public TableApplication(Class<T> clazz) {
		this.clazz = clazz;
	}

	abstract protected int getAID();

	/**
	 * Retrieves the name of the application.
	 * 
	 * @return The name of the application.
	 */
	abstract protected String getAppName();

	/**
	 * Retrieves the singular name of the application.
	 * 
	 * @return The singular name of the application.
	 */
	abstract protected String getAppNameSingular();

	/**
	 * Retrieves the default columns for the current view.
	 * 
	 * @return A list of strings representing the default columns for the current view.
	 */
	abstract protected List<String> getDefaultViewColumns();

	/**
	 * Retrieves the default export columns for the application.
	 * 
	 * @return A list of strings representing the default export columns.
	 */
	abstract protected List<String> getDefaultExportColumns();

	/**
	 * Retrieves the client-side skeleton for this table application.
	 * 
	 * @return The TableApplicationSkeleton for the client side.
	 */
	abstract protected TableApplicationSkeleton<T> getCliendSideSkeleton();

	/**
	 * returns a list of strings of custom reports
	 * 
	 * @return a list of strings containing the names of the custom reports
	 */
	abstract protected List<String> getCustomReports();

	/**
	 * exports a custom report based on the provided type and data
	 * 
	 * @param type The type of report to export
	 * @param data The data to export
	 */
	abstract protected void exportCustomReport(String type, ExportData data);

	/**
	 * Retrieves the FieldsData for the current view.
	 * 
	 * @return The FieldsData for the current view.
	 */
	abstract protected FieldsData getFieldsData();

	/**
	 * Retrieves the name of the column that is linked to the parent.
	 * 
	 * @return A String representing the name of the column that is linked to the parent.
	 */
	abstract protected String getLinkedColumn();

	/**
	 * Retrieves the name of the table in the local database.
	 * 
	 * @return The name of the table in the local database.
	 */
	abstract protected String getTableName();

	/**
	 * creates an item of type T from the provided values
	 * 
	 * @param values The values to create the item from
	 * @return The created item
	 */
	abstract protected T createItem(List<String> values);

	protected void customizeContextMenu(T record) {
		// child can override
	}

	/**
	 * This method is the entry point for the table application.
	 * It initializes the user preferences, sets up the icons and tooltips for various buttons,
	 * and configures the table view with column filters, context menus, and event handlers.
	 * It also handles the import and export of data in XLSX format, and sets up the quick filter functionality.
	 * Additionally, it fetches the table data and populates the dropdown lists.
	 * 
	 */
	protected void init() {
		// Without a session there are no permissions or preferences, so the window stays
		// unconfigured.
		if (sessionUser == null) {
			Logger.logError("No Session Available");
			return;
		}

		// Preferences must load first: userVisibleColumns and the saved widths are used when the
		// columns and resize policy are built below.
		loadUserPreferences();

		FormUtils.setIcon(btnHelp, "help");
		FormUtils.setTooltip(btnHelp, "Help");
		FormUtils.setIcon(btnEnableSelection, "checklist");
		FormUtils.setTooltip(btnEnableSelection, "Enable/Disable data selection");
		FormUtils.setIcon(btnListSelect, "listselect");
		FormUtils.setTooltip(btnListSelect, "Quick select data from a list");
		FormUtils.setIcon(btnCopy, "copy");
		FormUtils.setTooltip(btnCopy, "Copy selected data to Clipboard");
		FormUtils.setIcon(btnSelectedFilter, "selectedfilter");
		FormUtils.setTooltip(btnSelectedFilter, "Show only selected items");

		// List select, copy and the selected-only filter act on checkbox selection, so they are
		// enabled only while the checkbox column is shown.
		btnListSelect.disableProperty().bind(isCheckboxColumnVisible.not());
		btnCopy.disableProperty().bind(isCheckboxColumnVisible.not());
		btnSelectedFilter.disableProperty().bind(isCheckboxColumnVisible.not());

		if (sessionUser.canMassUpdate(getAID())) {
			FormUtils.setIcon(btnMassUpdate, "massupdate");
			FormUtils.setTooltip(btnMassUpdate, "Mass update selected rows");
			// Starts disabled. updateUI enables it once at least one row is selected and every
			// selected row is editable.
			btnMassUpdate.setDisable(true);
		} else {
			btnMassUpdate.setVisible(false);
		}

		FormUtils.setIcon(btnAdvancedFilter, "filter");
		FormUtils.setTooltip(btnAdvancedFilter, "Show advanced filtering options");

		FormUtils.setIcon(btnFilterApplied, "filterapply");
		FormUtils.setIcon(btnFilterClear, "filterclear");
		FormUtils.setTooltip(btnFilterClear, "Clear advanced filter");
		btnFilterClear.visibleProperty().bind(isAdvancedFiltersNotNull);
		btnFilterClear.getStyleClass().add("btnFilterClear");

		FormUtils.setTooltip(btnFilterApplied, "Activate/Deactivate advanced filter");
		btnFilterApplied.visibleProperty().bind(isAdvancedFiltersNotNull);

		isSelectedFiltered.addListener((observable, oldValue, newValue) -> {
			if (newValue) {
				ObservableList<String> styles = btnSelectedFilter.getStyleClass();
				if (!styles.contains("btnSelected")) {
					styles.add("btnSelected");
				}
			} else {
				btnSelectedFilter.getStyleClass().remove("btnSelected");
			}
		});

		FormUtils.setIcon(btnViewColums, "view");
		FormUtils.setTooltip(btnViewColums, "Select the columns you want to see");

		updateButtonState();
		FormUtils.setIcon(btnConstraint, "constraint");
		FormUtils.setTooltip(btnConstraint, "Constraint table columns");

		lblFilter.setText(Translate.get("Quick Filter"));
		FormUtils.setIcon(btnClearQuickFilter, "clear");
		FormUtils.setTooltip(btnClearQuickFilter, "Clear Quick Filter value");
		btnClearQuickFilter.disableProperty().bind(txtQuickFilter.textProperty().isEmpty());

		btnClose.setText(Translate.get("Close"));

		initializeTableContextMenu();

		// selection rows and context menu
		table.setRowFactory(tv -> {
			TableRow<T> row = new TableRow<T>() {
				@Override
				protected void updateItem(T item, boolean empty) {
					super.updateItem(item, empty);

					// Rows are reused for different items, so the class is removed first and then
					// re-added only for a non-editable item. Users without modify rights see every
					// row marked.
					if (sessionUser.canModify(getAID())) {
						getStyleClass().remove("can-not-be-edited");
						if (item != null && !empty) {
							if (!item.isEditable()) {
								getStyleClass().add("can-not-be-edited");
							}
						}
					} else if (!getStyleClass().contains("can-not-be-edited")) {
						getStyleClass().add("can-not-be-edited");
					}

					// child can override
					customizeRow(this, item, empty);
				}
			};

			if (sessionUser.canModify(getAID())) {
				// Double-click editing exists only for users with modify rights. A single click
				// still records the clicked item.
				row.setOnMouseClicked(event -> {
					selectedItem = row.getItem();
					if (event.getClickCount() == 2 && !row.isEmpty()) {
						handleEditAction();
					}
				});
			}

			row.setOnContextMenuRequested(event -> {
				if (!row.isEmpty()) {
					selectedItem = row.getItem();

					table.getSelectionModel().select(row.getIndex());

					boolean cannotBeEdited = !selectedItem.isEditable();
					this.editMenuItem.setDisable(cannotBeEdited);
					this.deleteMenuItem.setDisable(cannotBeEdited);

					selectedCellValue = null;

					// The picked node may be the cell's text or graphic. Walking up the parents
					// finds the enclosing TableCell so the clicked column's value can be read.
					Node node = event.getPickResult().getIntersectedNode();
					while (node != null && !(node instanceof TableCell)) {
						node = node.getParent();
					}

					if (node instanceof TableCell<?, ?>) {
						TableCell<?, ?> rawCell = (TableCell<?, ?>) node;

						@SuppressWarnings("unchecked")
						TableCell<T, ?> cell = (TableCell<T, ?>) rawCell; // unavoidable

						TableColumn<T, ?> column = cell.getTableColumn();
						T rowItem = row.getItem();

						// The cell value is read through the column, not the cell text, so it is
						// the model value. The copy-cell item is disabled when that value is null.
						Object cellData = column.getCellData(rowItem);
						selectedCellValue = (cellData != null) ? cellData.toString() : null;
						copyCellMenuItem.setDisable(selectedCellValue == null);
					} else {
						copyCellMenuItem.setDisable(true);
					}

					customizeContextMenu(selectedItem);
					tableContextMenu.show(row, event.getScreenX(), event.getScreenY());
				}
			});

			return row;
		});

		if (sessionUser.canAdd(getAID())) {
			FormUtils.setIcon(btnAdd, "add");
			FormUtils.setTooltip(btnAdd, "Add new");
			btnAdd.setPrefWidth(30);
			btnAdd.setMaxWidth(30);
		} else {
			btnAdd.setVisible(false);
		}

		// --------------------------------------------
		if (!sessionUser.canSelect(getAID())) {
			btnEnableSelection.setVisible(false);
			btnListSelect.setVisible(false);
			btnCopy.setVisible(false);
			btnSelectedFilter.setVisible(false);
			btnMassUpdate.setVisible(false);
		}

		// export
		if (!sessionUser.canExportExcel(getAID()) && !sessionUser.canExportPdf(getAID())) {
			btnExport.setVisible(false);
		} else {
			FormUtils.setIcon(btnExport, "export");
			FormUtils.setTooltip(btnExport, "Export to different formats");
		}

		// import
		if (!sessionUser.canImportNew(getAID()) && !sessionUser.canImportUpdate(getAID())) {
			btnImport.setVisible(false);
		} else {
			FormUtils.setIcon(btnImport, "import");
			FormUtils.setTooltip(btnImport, "Import data into table");

			boolean canImportNew = sessionUser.canImportNew(getAID());
			boolean canImportUpdate = sessionUser.canImportUpdate(getAID());

			List<MenuItem> menuItems = new ArrayList<>();
			if (canImportNew) {
				menuItems.add(createMenuItem("Import XLSX New", ImportXLSXMode.INSERT_NEW));
				menuItems.add(createMenuItem("Import XLSX Tree", ImportXLSXMode.INSERT_TREE));
			}
			if (canImportUpdate) {
				menuItems.add(createMenuItem("Import XLSX Update", ImportXLSXMode.UPDATE));
			}

			// With two or more import modes the button opens a menu below itself. With exactly
			// one, it runs that mode directly.
			if (menuItems.size() > 1) {
				ContextMenu popupMenu = new ContextMenu();
				popupMenu.getItems().addAll(menuItems);

				btnImport.setOnAction(event -> toggleContextMenu(popupMenu));
			} else if (menuItems.size() == 1) {
				btnImport.setOnAction(event -> menuItems.get(0).getOnAction().handle(event));
			}
		}

		quickFilterDebounce.setOnFinished(event -> {
			String v = txtQuickFilter.getText();

			updateFilterPredicate(v);
			updateHeaderCheckBox();

			// A non-empty quick filter replaces the active predicate, so the advanced and
			// selected-only flags are cleared to match. Clearing the text leaves those flags as
			// they are.
			if (!v.isEmpty()) {
				this.isAdvancedFiltersApplied.set(false);
				updateFilterButtons();
				isSelectedFiltered.set(false);
			}

			updateUI();
		});

		// Debounce quick filter typing to avoid UI lag
		txtQuickFilter.textProperty().addListener((observable, oldValue, newValue) -> {
			quickFilterDebounce.playFromStart();
		});

		// table policy
		tableResizePolicy();

		// get data from server
		if (autoFetchData) {
			getTableData();
			// The fetch is asynchronous, so the flag arms the saved-width pass for the redraw that
			// follows the data.
			policyApplyPending = true; // first fill after data
		}

		// window close handler
		javafx.application.Platform.runLater(() -> {
			Scene scene = root.getScene();
			if (scene != null) {
				this.stage = (Stage) scene.getWindow();
				this.stage.setOnCloseRequest(e -> this.btnCloseClicked());
			}
			initDone = true;
		});

		// populate dropdown
		populateDropdownLists(getFieldsData(), getCliendSideSkeleton());
	}

	// Helper method for menu item creation
	private MenuItem createMenuItem(String text, ImportXLSXMode mode) {
		MenuItem menuItem = new MenuItem(text);
		menuItem.setOnAction(event -> {
			performImport(mode);
		});
		return menuItem;
	}

	private void performImport(ImportXLSXMode mode) {
		ImportExportManager<T> importExportManager = new ImportExportManager<>(sessionUser, getAppName(), getCliendSideSkeleton(),
				dbdata);

		// Only INSERT_NEW is given the loaded ids as possible parents; the other modes get an
		// empty list.
		importExportManager.importXLSX(stage, getFieldsData(), getLinkedColumn(), getDropdownLists(), getUniqueLists(),
				(mode == ImportXLSXMode.INSERT_NEW) ? getParentList() : List.of(), // add parent list for the new items
				r -> showMessage(r), // show message
				() -> getTableData(), // refresh table
				mode);
	}

	private void toggleContextMenu(ContextMenu popupMenu) {
		if (popupMenu.isShowing()) {
			popupMenu.hide();
		} else {
			// Opens the menu at the bottom-left corner of the import button, in screen
			// coordinates.
			double x = btnImport.localToScreen(btnImport.getBoundsInLocal()).getMinX();
			double y = btnImport.localToScreen(btnImport.getBoundsInLocal()).getMaxY();
			popupMenu.show(btnImport, x, y);
		}
	}

	protected Stage getStage() {
		return stage;
	}

	protected void customizeRow(TableRow<T> row, T item, boolean empty) {
		// child can override
	}

	/**
	 * Rebuilds the table columns from the visible columns.
	 * It dynamically adds columns to the table based on the visible columns and their data types.
	 * It also handles iconic columns and sorting.
	 * The method clears the existing columns before adding the new ones.
	 * Afterwards it refreshes the table and updates the UI.
	 */
	public void reDrawTable() {
		// add id as not visible anymore
		boolean shouldHideId = hideId || !userVisibleColumns.contains("id");
		if (!userVisibleColumns.contains("id")) {
			userVisibleColumns.addFirst("id");
		}
		hideId = shouldHideId;

		// Clearing removes the selection checkbox column too, which is why it is rebuilt further
		// down.
		table.getColumns().clear();

		FieldsData fieldsData = getFieldsData();
		List<TableColumn<T, ?>> columnsToAdd = new ArrayList<>();
		TableColumn<T, ?> sortColumn = null;
		SortType sortType = null;

		// Iterate over the columns of the table
		for (String columnKey : userVisibleColumns) {

			// Skip 'id' column for client-side
			if ((columnKey.equals("id") && shouldHideId) || fieldsData.isHidden(columnKey)) {
				continue;
			}

			boolean iconic = fieldsData.isIconic(columnKey);
			FieldType type = fieldsData.getType(columnKey);
			String header = fieldsData.getHeader(columnKey);
			String alignment = fieldsData.getFieldAlignment(columnKey);

			try {
				TableColumn<T, ?> column;

				switch (type) { // Handle specific types with cast
					case STRING:
						if (iconic) {
							TableColumn<T, String> col = createColumn(columnKey, header);
							col.setCellValueFactory(new PropertyValueFactory<>(columnKey));
							setupIconicCellFactory(col, item -> (item != null) ? item : "");
							createFilterButtonToHeaders(col, fieldsData, "");
							column = col;
						} else {
							column = createStandardColumn(columnKey, header, alignment, fieldsData);
						}
						break;
					case BOOLEAN:
						if (iconic) {
							TableColumn<T, Boolean> col = createColumn(columnKey, header);
							col.setCellValueFactory(new PropertyValueFactory<>(columnKey));
							setupIconicCellFactory(col, item -> (item != null && item) ? "true" : "false");
							createFilterButtonToHeaders(col, fieldsData, "");
							column = col;
						} else {
							column = createStandardColumn(columnKey, header, alignment, fieldsData);
						}
						break;
					case DATE:
					case DATETIME:
						column = createDateTimeColumn(columnKey, header, alignment);
						break;
					default:
						column = createStandardColumn(columnKey, header, alignment, fieldsData);
						break;
				}

				if (column != null) {
					// userVisibleSortBy must not be null here. loadUserPreferences falls back to
					// the first visible column.
					if (userVisibleSortBy.equals(columnKey)) {
						sortColumn = column;
						sortType = userVisibleSortType;
					}

					columnsToAdd.add(column);
				}

			} catch (Exception e) {
				Logger.logErrorCritical("Unknown type at `" + columnKey + "` message: " + e.getMessage(), 0);
			}
		}

		table.getColumns().addAll(new ArrayList<>(columnsToAdd));

		// mark that we want the layout (re)applied on the next layout pass
		policyApplyPending = true;

		if (sortColumn != null) {
			// Only one sort column is restored; any earlier multi-column sort order is replaced.
			table.getSortOrder().setAll(Collections.singletonList(sortColumn));
			sortColumn.setSortType(sortType);
			sortColumn.setSortable(true);
		}

		// The old checkbox column went with clear(). Resetting the flag to false lets the toggle
		// build and insert a fresh one, and the toggle then sets the flag back to true.
		if (isCheckboxColumnVisible.get()) {
			// reset selection checkbox control
			isCheckboxColumnVisible.set(false);
			btnEnableSelectionClicked();
		}
		table.refresh();

		// Defer final layout/UI work until JavaFX is on the AppThread
		javafx.application.Platform.runLater(() -> {
			updateUI();
			updateFilterButtons();
			scheduleResizePolicyCheck();
		});
	}

	private TableColumn<T, String> createDateTimeColumn(String columnKey, String header, String alignment)
			throws NoSuchFieldException {
		TableColumn<T, String> column = createColumn(columnKey, header);

		// getDeclaredField sees only fields declared on clazz itself. A field from a superclass
		// throws NoSuchFieldException, and reDrawTable then skips the column.
		Field field = clazz.getDeclaredField(columnKey);
		field.setAccessible(true);

		// Date and datetime values are shown with their toString form, and null shows as an empty
		// string. Sorting is therefore by text.
		column.setCellValueFactory(cellData -> {
			try {
				Object value = field.get(cellData.getValue());
				return new SimpleStringProperty(value != null ? value.toString() : "");
			} catch (IllegalAccessException e) {
				return new SimpleStringProperty("");
			}
		});

		column.setStyle(getColumnAlignment(alignment));
		createFilterButtonToHeaders(column, getFieldsData(), alignment);
		return column;
	}

	private TableColumn<T, String> createStandardColumn(String columnKey, String header, String alignment,
			FieldsData fieldsData) throws NoSuchFieldException {
		TableColumn<T, String> column = createColumn(columnKey, header);

		FieldType type = fieldsData.getFieldData(columnKey).type();
		if (null == type) {
			column.setCellValueFactory(new PropertyValueFactory<>(columnKey));
		} else {
			switch (type) {
				case VALUE_KEY: {
					Field field = clazz.getDeclaredField(columnKey);
					field.setAccessible(true);
					column.setCellValueFactory(cellData -> {
						try {
							// VALUE_KEY columns use FxStringProperty in model, but table is String-typed
							FxStringProperty property = (FxStringProperty) field.get(cellData.getValue());
							String val = (property != null) ? property.getStringValue() : "";
							int sepIndex = val.indexOf("\u27a4");
							return new SimpleStringProperty(sepIndex >= 0 ? val.substring(0, sepIndex) : val);
						} catch (IllegalAccessException e) {
							return new SimpleStringProperty("");
						}
					});

					column.setCellFactory(col -> new TableCell<T, String>() {
						@Override
						protected void updateItem(String item, boolean empty) {
							super.updateItem(item, empty);
							if (empty || item == null) {
								setText(null);
							} else {
								if (!item.isEmpty()) {
									// The displayed text is split once more with
									// Utils.splitValueKey, and only its first part is drawn.
									String[] parts = Utils.splitValueKey(item);
									setText(parts[0]);
								} else {
									setText(null);
								}
							}
						}
					});
					break;
				}

				// MULTIVALUE -> show the values on multiple lines
				case MULTIVALUE: {
					Field field = clazz.getDeclaredField(columnKey);
					field.setAccessible(true);

					column.setCellValueFactory(cellData -> {
						try {
							// MULTIVALUE columns use FxStringProperty in model
							FxStringProperty property = (FxStringProperty) field.get(cellData.getValue());
							String val = (property != null) ? property.getStringValue() : "";
							if (val.isEmpty())
								return new SimpleStringProperty("");
							// The multivalue string is turned into one line per value for display.
							// The model value is left unchanged.
							String displayOnly = Utils.converMultivalueToMultiline(val);
							return new SimpleStringProperty(displayOnly);
						} catch (IllegalAccessException e) {
							return new SimpleStringProperty("");
						}
					});

					column.setCellFactory(col -> new TableCell<T, String>() {
						private final Label label = new Label();
						{
							label.setWrapText(false);
							label.setMaxWidth(Double.MAX_VALUE);
							// let the Label inherit selection color
							label.textFillProperty().bind(this.textFillProperty());

							setGraphic(label);
							// Text is drawn through a Label, and the label's text fill follows the
							// cell so selected rows keep their highlight colour.
							setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
						}

						@Override
						protected void updateItem(String item, boolean empty) {
							super.updateItem(item, empty);

							if (empty || item == null || item.isEmpty()) {
								label.setText(null);
								// A reused cell would otherwise keep the tooltip of the item it
								// showed before.
								setTooltip(null);
							} else {
								label.setText(item);
							}
						}
					});
					break;
				}

				// MULTIVALUE_VALUE_KEY -> show the value of each entry on its own line
				case MULTIVALUE_VALUE_KEY: {
					Field field = clazz.getDeclaredField(columnKey);
					field.setAccessible(true);

					column.setCellValueFactory(cellData -> {
						try {
							// MULTIVALUE_VALUE_KEY columns use FxStringProperty in model
							FxStringProperty property = (FxStringProperty) field.get(cellData.getValue());
							String val = (property != null) ? property.getStringValue() : "";
							if (val.isEmpty())
								return new SimpleStringProperty("");

							// Parse the entries and show just their values
							String[] entries = Utils.splitMultivalue(val);
							int n = entries.length;
							if (n == 0)
								return new SimpleStringProperty("");
							if (n == 1)
								return new SimpleStringProperty(Utils.getValueFromValueKey(entries[0]));

							// build: first + ("\n" + next)+
							StringBuilder sb = new StringBuilder(val.length());
							sb.append(Utils.getValueFromValueKey(entries[0]));
							for (int i = 1; i < n; i++) {
								sb.append('\n').append(Utils.getValueFromValueKey(entries[i]));
							}
							return new SimpleStringProperty(sb.toString());

						} catch (IllegalAccessException e) {
							return new SimpleStringProperty("");
						}
					});

					column.setCellFactory(col -> new TableCell<T, String>() {
						private final Label label = new Label();

						{
							label.setWrapText(false);
							label.setMaxWidth(Double.MAX_VALUE);
							// Make label follow the cell's selection color
							label.textFillProperty().bind(this.textFillProperty());

							setGraphic(label);
							setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
						}

						@Override
						protected void updateItem(String item, boolean empty) {
							super.updateItem(item, empty);

							if (empty || item == null || item.isEmpty()) {
								label.setText(null);
								setTooltip(null);
							} else {
								label.setText(item);

								try {
									@SuppressWarnings("unchecked")
									T rowObject = (T) getTableView().getItems().get(getIndex());
									FxStringProperty property = (FxStringProperty) field.get(rowObject);
									String fullRaw = (property != null) ? property.getStringValue() : "";
									String tooltipText = fullRaw.replace('\u00a6', '\n');
									FormUtils.setTooltip(this, tooltipText);
								} catch (IllegalAccessException | IndexOutOfBoundsException ex) {
									// field can't be read or index issue: fall back to no tooltip
									setTooltip(null);
								}
							}
						}
					});

					break;
				}

				// Default behavior for other FieldTypes
				default:
					column.setCellValueFactory(new PropertyValueFactory<>(columnKey));
			}
		}
		// Column alignment is matched without regard to case: "right", "center", or anything else
		// including null for left.
		column.setStyle(getColumnAlignment(alignment));
		createFilterButtonToHeaders(column, fieldsData, alignment);
		return column;
	}

	private void initializeTableContextMenu() {
		copyCellMenuItem.setOnAction(event -> handleCopyCellAction());
		tableContextMenu.getItems().add(copyCellMenuItem);

		copyMenuItem.setOnAction(event -> handleCopyAction());
		tableContextMenu.getItems().add(copyMenuItem);

		if (sessionUser.canModify(getAID())) {
			editMenuItem.setOnAction(event -> handleEditAction());
			tableContextMenu.getItems().add(editMenuItem);
		}

		if (sessionUser.canModify(getAID())) {
			deleteMenuItem.getStyleClass().add("delete-menu-item");
			deleteMenuItem.setOnAction(event -> {
				handleDeleteAction();
				// The counter is refreshed right away. The row itself leaves only after the delete
				// call succeeds.
				updateUI();
			});
			tableContextMenu.getItems().add(deleteMenuItem);
		}
	}

	/**
	 * handles the deletion of the selected item
	 */
	public void handleDeleteAction() {
		if (selectedItem == null) {
			return;
		}
		// Get confirmation from the user
		if (confirmDeletion(selectedItem)) {
			DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
			// The delete runs through DataFetcher with the id of the item selected now. On success
			// the item leaves dbdata and the columns are rebuilt on a later pulse.
			T itemToDelete = selectedItem;
			dataFetcher.fetchData(() -> getCliendSideSkeleton().deleteItem(itemToDelete.getId()), result -> {
				showMessage(result != null && result ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
				if (result) {
					dbdata.remove(itemToDelete);
					table.refresh();
					javafx.application.Platform.runLater(() -> reDrawTable());
				}
			});
		}
	}

	/**
	 * This method is triggered when the 'View Columns' button is clicked.
	 * It displays a list of selectable columns for the user to choose from.
	 * The user's selection is then used to update the table columns and preferences.
	 */
	@FXML
	public void btnViewColumsClicked() {
		List<String> labelsList = new ArrayList<>();

		// Get all the labels from the FieldsData
		List<FieldData> fieldsData = getFieldsData().getFieldDataList();
		for (FieldData fldData : fieldsData) {
			if (fldData.isHidden()) {
				continue;
			}
			labelsList.add(fldData.getTranslatedLabel());
		}

		List<String> selected = new ArrayList<>();
		// The id column was added by reDrawTable for internal use. When hidden it is dropped here
		// so it is not pre-checked in the dialog.
		if (hideId) {
			userVisibleColumns.remove("id");
		}

		// Add all userVisibleColumns to the selected list
		for (String visibleColumn : userVisibleColumns) {
			// The dialog works on translated headers. Choices are mapped back to field names with
			// getFieldForTranslatedLabel.
			selected.add(Translate.get(getFieldsData().getHeader(visibleColumn)));
		}

		List<String> defaults = new ArrayList<>();
		for (String def : getDefaultViewColumns()) {
			defaults.add(Translate.get(getFieldsData().getHeader(def)));
		}
		ListSelectDialog dialog = new ListSelectDialog("Select visible columns", labelsList, selected, defaults, 400);

		dialog.showAndWait().ifPresent(selectedItems -> {
			// The visible list is replaced in the order the dialog returns, and that order becomes
			// the column order.
			userVisibleColumns.clear();
			hideId = false;
			for (String selItem : selectedItems) {
				userVisibleColumns.add(getFieldsData().getFieldForTranslatedLabel(selItem));
			}

			Platform.runLater(() -> {
				reDrawTable();
				scheduleResizePolicyCheck();
			});
		});
	}

	/**
	 * This method is triggered when the 'Constraint' button is clicked.
	 * It toggles the column resize policy of the table between UNCONSTRAINED and CONSTRAINED_RESIZE_POLICY_FLEX_NEXT_COLUMN.
	 * It also updates the button state and refreshes the table to reflect the changes.
	 */
	@FXML
	public void btnConstraintClicked() {
		// The custom RESIZE_POLICY is not UNCONSTRAINED, so the first click switches to
		// FLEX_NEXT_COLUMN. After any click the custom policy is gone, and saved widths are no
		// longer applied, until tableResizePolicy runs again.
		if (table.getColumnResizePolicy() == TableView.UNCONSTRAINED_RESIZE_POLICY) {
			table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_NEXT_COLUMN);
		} else {
			table.setColumnResizePolicy(TableView.UNCONSTRAINED_RESIZE_POLICY);
		}
		// run at next layout pass so our policy executes immediately
		table.requestLayout();

		// optional extra safety: force a real relayout
		table.refresh(); // cheap nudge; ensures a fresh layout pass

		updateButtonState();
	}

	// ---------------------------------------------------
	/**
	 * Confirmation for delete
	 * 
	 * @param selectedItem - the selectedItem
	 * @return user confirmation as boolean
	 */
	protected boolean confirmDeletion(T selectedItem) {
		return ConfirmationDialog.getResult("Delete confirmation", selectedItem.getDeleteMessage());
	}

	/**
	 * Handles the event when the 'Copy Cell' menu item is clicked in the context menu.
	 * 
	 * This method checks if a cell value was captured and if so, it
	 * copies it to the system clipboard.
	 */
	protected void handleCopyCellAction() {
		if (selectedCellValue != null) {
			copyToClipboard(selectedCellValue);
		}
	}

	/**
	 * Handles the event when the 'Copy' menu item is clicked in the context menu.
	 * 
	 * This method checks if an item is selected and if so, it adds the selected item
	 * to the clipboard using the clientManager.
	 */
	protected void handleCopyAction() {
		if (selectedItem != null) {
			clientManager.addToClipboard(getAppName(), List.of(selectedItem));
		}
	}

	/**
	 * Handles the 'Edit' action for the selected item in the table.
	 * If the selected item is editable, it starts the application editor for the selected item.
	 * If the selected item is not editable, it sets the selected item to null.
	 */
	protected void handleEditAction() {
		if (selectedItem != null) {
			if (selectedItem.isEditable()) {
				// Opening the editor needs the item id. A non-editable item clears the selection
				// instead.
				ApplicationStarter.startApplicationEditor(getAppName(), "Edit " + getAppNameSingular(), selectedItem.getId());
			} else {
				selectedItem = null;
			}
		}
	}

	/**
	 * This method is triggered when the 'Mass Update' button is clicked.
	 * It opens a dialog for the user to select a field to modify in the selected rows.
	 * Upon confirmation, it initiates a data fetch operation to update the selected rows in the database.
	 * If the operation is successful, it updates the UI to reflect the changes.
	 */
	@FXML
	public void btnMassUpdateClicked() {
		// Only rows that are both checked and editable are sent. The button is disabled while any
		// checked row is not editable.
		List<Integer> selectedItems = getSelectedItemsIds();

		MassUpdateDialog dialog = new MassUpdateDialog("Mass update", getFieldsData(), dropdownLists, getUniqueLists(),
				getParentList(), selectedItems.size());

		dialog.showAndWait().ifPresent(result -> {
			// Handle the result (e.g., update the mass update fields)
			String field = (String) result.getFirst();
			Object value = result.getLast();

			// The count is put in after translation, so the translation key keeps the {0}
			// placeholder.
			if (WarningConfirmationDialog.getResult(
					Translate.get("Changing data to {0} " + getAppName().toLowerCase())
							.replace("{0}", String.valueOf(selectedItems.size())),
					Translate.get("\nYou are about to modify {0} " + getAppName().toLowerCase())
							.replace("{0}", String.valueOf(selectedItems.size())) + "!\n\nDo you want to continue?")) {

				MassUpdateData massUpdateData = new MassUpdateData(selectedItems, field, value);

				DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
				dataFetcher.fetchData(() -> getCliendSideSkeleton().massUpdate(massUpdateData), new DataCallback<Boolean>() {
					@Override
					public void onSuccess(Boolean fetchedData) {
						boolean success = fetchedData != null && fetchedData;
						if (success) {
							showMessage(ResultMessage.SUCCESS);

							// in dbdata update fields i dont need to fetch
							for (T item : dbdata) {
								if (item.isSelected() && item.isEditable()) {
									item.setField(field, value);
								}
							}

							reDrawTable();
							// redo advanced filtering
							Platform.runLater(() -> {
								boolean newValue = isAdvancedFiltersApplied.get();
								if (newValue) {
									if (advancedFilters == null) {
										filteredData.setPredicate(null); // Apply the predicate
									} else {
										Predicate<T> filterPredicate = FilterController.createFilterPredicate(advancedFilters);
										filteredData.setPredicate(filterPredicate); // Apply the predicate
										txtQuickFilter.setText("");
										isSelectedFiltered.set(false);
									}
								} else {
									filteredData.setPredicate(null); // Apply the predicate
								}
								updateFilterButtons();
								updateUI();
							});
						} else {
							showMessage(ResultMessage.FAILURE);
						}
					}

				});

			} else {
				showMessage(ResultMessage.ABORTED);
			}

		});
	}

	/**
	 * This method is triggered when the 'Copy' button is clicked.
	 * It iterates over all the items in the table and adds the selected items to the clipboard.
	 * The clipboard is managed by the clientManager and the app name is used to store the data.
	 */
	@FXML
	public void btnCopyClicked() {
		List<T> items = new ArrayList<>();

		for (T item : table.getItems()) {
			if (item.isSelected()) {
				items.add(item);
			}
		}

		clientManager.addToClipboard(getAppName(), items);
	}

	/**
	 * Opens a file with the default application.
	 * The file is opened in a separate thread to avoid blocking the main thread.
	 * The method waits for the file to be created before attempting to open it.
	 *
	 * @param filename The name of the file to be opened.
	 * @throws IOException If an I/O error occurs.
	 */
	static public void openFile(String filename) throws IOException {
		// Runs off the calling thread. It polls every 200 ms until the file exists and has no time
		// limit.
		Thread fileOpener = new Thread(() -> {
			File createdFile = new File(filename);

			// Wait for the file to be created
			while (!createdFile.exists()) {
				Utils.sleep(200); // Sleep for 200 milliseconds before checking again
			}

			// Now the file exists, open it
			try {
				Desktop desktop = Desktop.getDesktop();
				desktop.open(createdFile);
			} catch (IOException ex) {
				Logger.logError("Can not open created file.");
			}
		});

		fileOpener.start();
	}

	protected void setItemListParameter(String value) {
		itemListParameter = value;
	}

	protected String getItemListParameter() {
		return itemListParameter;
	}

	/**
	 * Fetches table data asynchronously and updates the table view.
	 * The fetched data is used to populate the table's items and columns.
	 * If the fetched data is null, the table is filled with an empty list.
	 */
	public void getTableData() {
		DataFetcher<DTOTableData> dataFetcher = new DataFetcher<>();
		dataFetcher.fetchData(() -> getCliendSideSkeleton().getItemsList(getItemListParameter()), DTOTableData.class,
				new DataCallback<DTOTableData>() {
					@Override
					public void onSuccess(DTOTableData fetchedData) {
						ObservableList<T> data = FXCollections.observableArrayList();
						if (fetchedData != null) {
							for (List<String> itemArray : fetchedData.getData()) {
								data.add(createItem(itemArray));
							}
						}
						dbdata = data;

						// Wrap the ObservableList in a FilteredList (initially display all data).
						filteredData = new FilteredList<>(dbdata, p -> true);

						// Wrap the FilteredList in a SortedList.
						sortedData = new SortedList<>(filteredData);

						// Bind the SortedList comparator to the TableView comparator.
						sortedData.comparatorProperty().bind(table.comparatorProperty());

						// Add sorted (and filtered) data to the table.
						table.setItems(sortedData);
						javafx.application.Platform.runLater(() -> reDrawTable());
					}
				});
	}

	/**
	 * This method is triggered when the 'Close' button is clicked.
	 * It saves the user preferences, saves the stage preferences, removes the stage from the client manager, and closes the stage.
	 */
	@FXML
	public void btnCloseClicked() {
		saveUserPreferences();
		ApplicationStarter.saveStagePreferences(stage, getAppName());
		clientManager.removeStage(getAppName());
		stage.close();
	}

	/**
	 * This method is triggered when the 'Add' button is clicked.
	 * It sets the selected item to null and starts the application editor for a new entry.
	 */
	@FXML
	public void btnAddClicked() {
		selectedItem = null;
		// Id 0 opens the editor for a new record.
		ApplicationStarter.startApplicationEditor(getAppName(), Translate.get("New " + getAppNameSingular()), 0);
	}

	/**
	 * This method is triggered when the 'Clear Quick Filter' button is clicked.
	 * It clears the text field of the quick filter.
	 */
	@FXML
	public void btnClearQuickFilterClicked() {
		txtQuickFilter.setText("");
	}

	// ---------------------------------------------------

	private <S, T> TableColumn<S, T> createColumn(String fieldName, String fieldLabel) {
		// TableColumnForField keeps the field name. Saving column order, sort and widths, and
		// sortByColumn, recognise columns by this field.
		TableColumn<S, T> column = new TableColumnForField<>(fieldName);
		column.setText(Translate.get(fieldLabel));
		column.setMinWidth(70);
		return column;
	}

	/**
	 * Sets up a custom cell factory for iconic columns in the table view.
	 * The cell factory displays an icon representing the cell's value.
	 * The icon is determined by the provided function and is displayed with a specific style.
	 * 
	 * @param column           The column for which the cell factory is being set up.
	 * @param iconPathFunction A function that takes the cell's value and returns the name of the corresponding icon.
	 */
	private <S, T> void setupIconicCellFactory(TableColumn<S, T> column, Function<T, String> iconPathFunction) {
		column.setCellFactory(col -> new TableCell<S, T>() {
			@Override
			public void updateItem(T item, boolean empty) {
				super.updateItem(item, empty);
				if (empty || item == null) {
					setGraphic(null);
				} else {
					// The icon is looked up by the lowercased value. For example, a Boolean column
					// maps true and false to "true" and "false".
					String iconName = iconPathFunction.apply(item).toLowerCase();
					String svgPath = Icons.getIcon(iconName);
					SVGPath path = new SVGPath();
					path.setContent(svgPath);
					path.setFill(Color.web(Themes.getIconColor(iconName)));
					// Icons are scaled to a fifth and the cell is held at 20 px height so icon
					// columns do not enlarge the rows.
					path.setScaleX(0.2);
					path.setScaleY(0.2);
					path.setSmooth(true);
					setGraphic(path);
					setStyle("-fx-alignment: CENTER;");
					setPrefHeight(20);
					setMinHeight(20);
					setMaxHeight(20);
				}
			}
		});
	}

	private static String getColumnAlignment(String alignment) {
		if (alignment == null) {
			return "-fx-alignment: CENTER-LEFT;";
		}
		String s;
		switch (alignment.toLowerCase()) {
			case "right":
				s = "-fx-alignment: CENTER-RIGHT;";
				break;
			case "center":
				s = "-fx-alignment: CENTER;";
				break;
			default:
				s = "-fx-alignment: CENTER-LEFT;";
				break;
		}
		return s;
	}

	/**
	 * Updates the filter buttons' state based on whether advanced filters are applied and the fields they filter.
	 * If advanced filters are applied, it iterates through each filter button and checks if the button's id is present in the advanced filters.
	 * If the id is present, it adds the "btnSelected" style class to the button; otherwise, it removes it.
	 * If advanced filters are not applied, it removes the "btnSelected" style class from all filter buttons.
	 * It also updates the appearance of the main filter button based on whether advanced filters are applied.
	 */
	private void updateFilterButtons() {
		if (isAdvancedFiltersApplied.get()) {
			ObservableList<String> styles = btnFilterApplied.getStyleClass();
			if (!styles.contains("btnSelected")) {
				styles.add("btnSelected");
			}
		} else {
			btnFilterApplied.getStyleClass().remove("btnSelected");
		}

		// Each header button's id is its field name. It is marked only while advanced filtering is
		// active and a filter exists for that field.
		for (Button filterButton : filterButtons) {
			if (!isAdvancedFiltersApplied.get()) {
				filterButton.getStyleClass().remove("btnSelected");
				continue;
			}

			String field = filterButton.getId();
			ObservableList<String> styles = filterButton.getStyleClass();

			if (advancedFilters == null) {
				if (styles.contains("btnSelected")) {
					styles.remove("btnSelected");
				}
				continue;
			}
			if (advancedFilters.filterForField(field) != null) {
				if (!styles.contains("btnSelected")) {
					styles.add("btnSelected");
				}
			} else {
				if (styles.contains("btnSelected")) {
					styles.remove("btnSelected");
				}
			}
		}
	}

	/**
	 * Creates a filter button for a given table column.
	 * The filter button is added to the column's header and allows the user to apply advanced filters.
	 * 
	 * @param <V> The type of the value in the table column.
	 * 
	 * @param column      The table column to which the filter button will be added.
	 * @param fieldsData  The data containing information about the columns and their types.
	 * @param alignment   The alignment of the column.
	 */
	private <V> void createFilterButtonToHeaders(TableColumn<T, V> column, FieldsData fieldsData, String alignment) {
		Button btnColumnFilter = FormUtils.createMiniButton("filter", "Show advanced filter column options");
		// The id must be read from the header text before setText(null) below, because it maps the
		// translated label back to the field name.
		btnColumnFilter.setId(fieldsData.getFieldForTranslatedLabel(column.getText())); // to recognize filtered columns
		filterButtons.add(btnColumnFilter);

		Label headerLabel = new Label(column.getText());

		// Add a margin to the button to create a gap from the label.
		HBox.setMargin(btnColumnFilter, new Insets(0, 0, 0, 4));

		// Wrap the label in an HBox so that we can align it.
		HBox labelContainer = new HBox(headerLabel);
		labelContainer.setMaxWidth(Double.MAX_VALUE);
		HBox.setMargin(labelContainer, new Insets(0, 10, 0, 0));
		HBox.setHgrow(labelContainer, Priority.ALWAYS);

		if (alignment != null) {
			// Unlike getColumnAlignment, this match is case-sensitive. Only "LEFT" and "RIGHT" are
			// matched, any other non-null value centres the header, and null aligns it left.
			switch (alignment) {
				case "LEFT":
					labelContainer.setAlignment(Pos.CENTER_LEFT);
					break;
				case "RIGHT":
					labelContainer.setAlignment(Pos.CENTER_RIGHT);
					break;
				default:
					labelContainer.setAlignment(Pos.CENTER);
					break;
			}
		} else {
			labelContainer.setAlignment(Pos.CENTER_LEFT);
		}

		HBox headerContainer = new HBox(btnColumnFilter, labelContainer);
		headerContainer.setSpacing(5);
		headerContainer.setAlignment(Pos.CENTER_LEFT);
		headerContainer.setMaxWidth(Double.MAX_VALUE);
		column.setGraphic(headerContainer);
		// The label now lives in the graphic, so the column text is cleared to avoid showing the
		// header twice.
		column.setText(null);

		btnColumnFilter.setOnAction(e -> {
			String field = btnColumnFilter.getId();
			FieldType type = fieldsData.getType(field);
			String header = fieldsData.getHeader(field);
			boolean isList = fieldsData.isList(field);
			// The popup offers the values found in the loaded data, not those on the server.
			List<String> allValues = getTableDistinctValues(field);

			ColumnFilterPopup<T> popup = new ColumnFilterPopup<>(field, type, header,
					ControlCreator.createInputControl(type, dropdownLists.get(field), true, false, true),
					isList, allValues, (advancedFilters != null) ? advancedFilters.filterForField(field) : null,
					dropdownLists.get(field), new ColumnFilterPopup.FilterCallback() {
						@Override
						public void onFilterApplied(FilterForField filter) {
							if (advancedFilters == null) {
								// A filter applied from a column header is added to the advanced
								// filter set and turns advanced filtering on.
								advancedFilters = new FiltersList(filter);
							} else {
								advancedFilters.addFilter(filter);
							}
							isAdvancedFiltersApplied.set(true);
							isAdvancedFiltersNotNull.set(true);

							filteredData.setPredicate(FilterController.createFilterPredicate(advancedFilters));
							updateUI();
							updateFilterButtons();
						}

						@Override
						public void onFilterCleared(String field) {
							if (advancedFilters != null) {
								advancedFilters.remove(field);
								// Clearing the last field filter drops the whole set and hides the
								// clear and toggle buttons.
								if (advancedFilters.isEmpty()) {
									advancedFilters = null;
									isAdvancedFiltersApplied.set(false);
									isAdvancedFiltersNotNull.set(false);
									filteredData.setPredicate(null);
								} else {
									filteredData.setPredicate(FilterController.createFilterPredicate(advancedFilters));
								}
								updateUI();
								updateFilterButtons();
							}
						}
					});
			popup.show(btnColumnFilter);
		});
	}

	/**
	 * Populates the dropdownLists map with the values for each field in the fieldsData.
	 * Table based values are fetched from the server asynchronously.
	 * If the fetched distinct values are null, an error message is logged.
	 * 
	 * @param fieldsData The data containing information about the fields.
	 */
	private void populateDropdownLists(FieldsData fieldsData, TableApplicationSkeleton<T> cliendSideSkeleton) {
		for (FieldData fieldData : fieldsData.getFieldDataList()) {
			// Lists are stored under the field name. Server-backed lists arrive later, so a
			// dropdown opened before the reply finds no entry.
			switch (fieldData.externalData()) {
				case NONE:
					break;

				case TABLE:
				case TABLE_OPEN:
					DataFetcher<DTOStringList> dataFetcher = new DataFetcher<>();
					// additionalData holds the table name at index 0 and the column name at index
					// 1.
					String tableName = fieldData.additionalData().get(0);
					String column = fieldData.additionalData().get(1);
					dataFetcher.fetchData(() -> cliendSideSkeleton.getDistinctValues(tableName, column), fetchedData -> {
						List<String> distinct = fetchedData.getList();
						if (distinct != null) {
							// Sorted in place before being stored.
							Utils.sort(distinct);
							dropdownLists.put(fieldData.field(), distinct);
						} else {
							Logger.logErrorCritical("Error fetching distinct values", 0);
						}
					});
					break;

				case TABLE_VALUE_KEY:
					DataFetcher<DTOStringList> dataFetcherVK = new DataFetcher<>();
					String tbl = fieldData.additionalData().get(0); // e.g., "contactbooktypes"
					String col = fieldData.additionalData().get(1); // e.g., "name"
					dataFetcherVK.fetchData(() -> cliendSideSkeleton.getRelatedValues(tbl, col), fetchedData -> {
						List<String> related = fetchedData.getList();
						Utils.sort(related);
						dropdownLists.put(fieldData.field(), related);
					});
					break;
				case CACHE_MAP:
					List<String> additionalData = fieldData.additionalData();
					// CACHE_MAP takes its cache key from index 1, CACHE_LIST from index 0. Both
					// must be names valid for LK.valueOf, which throws otherwise.
					String list = additionalData.get(1);
					List<String> cachedList = CachedItems.getInstance().getCachedList(LK.valueOf(list));
					dropdownLists.put(fieldData.field(), cachedList);
					break;
				case CACHE_LIST:
					additionalData = fieldData.additionalData();
					list = additionalData.get(0);
					cachedList = CachedItems.getInstance().getCachedList(LK.valueOf(list));
					dropdownLists.put(fieldData.field(), cachedList);
					break;

				case LIST:
				case LIST_OPEN:
					dropdownLists.put(fieldData.field(), fieldData.additionalData()); // Use predefined list
					break;

				case LIST_HASP:
					dropdownLists.put(fieldData.field(), HASPLists.getList(fieldData.additionalData().get(0))); // Use predefined list
					break;

				case ENTITIES_LIST:
					List<String> visibleEntitiesNames = sessionUser.getVisibleEntitiesNames();
					dropdownLists.put(fieldData.field(), visibleEntitiesNames);

					List<String> editableEntitiesNames = sessionUser.getEditableEntitiesNames();
					// Stored under a fixed key, beside the field's own list, for callers that need
					// the editable entities.
					dropdownLists.put("EditableEntitiesNames", editableEntitiesNames);
					break;

				default:
					Logger.logErrorCritical("Unknown externalData: " + fieldData.externalData(), 0);
			}
		}
	}

	/**
	 * Returns a map of unique lists for each field in the fieldsData.
	 * Each key-value pair in the map represents a field and its unique values.
	 * 
	 * @return A map where the key is the field name and the value is a list of unique values.
	 */
	public Map<String, List<Object>> getUniqueLists() {
		FieldsData fieldsData = getFieldsData();

		Map<String, List<Object>> uniqueList = new HashMap<>();

		for (FieldData fieldData : fieldsData.getFieldDataList()) {
			if (fieldData.isUnique()) {
				List<Object> entries = new ArrayList<>();
				// One synchronous server call per unique field, made on the calling thread.
				DTOStringList distinctValues = getCliendSideSkeleton().getUniqueColumnValuesAll(fieldData.field());
				entries.addAll(distinctValues.getList());

				uniqueList.put(fieldData.field(), entries);
			}
		}

		return uniqueList;
	}

	/**
	 * Returns a list of integer IDs of the loaded data.
	 * 
	 * @return A list of integer IDs
	 */
	public List<Integer> getParentList() {
		List<Integer> list = new ArrayList<>(dbdata.size());
		for (T t : dbdata) {
			list.add(t.getId());
		}
		return list;
	}

	/**
	 * Retrieves the values of a specified column, grouped per entity, from a table.
	 * 
	 * @param table  The name of the table to retrieve values from.
	 * @param column The name of the column to retrieve values from.
	 * @return A map where each key is an entity name and each value is a list of strings containing the column values associated
	 *         with that entity.
	 */
	public Map<String, List<String>> getTableColumnGroupedPerEntity(String table, String column) {

		DTOTableData fetchedData = getCliendSideSkeleton().getTableColumnPerEntity(table, column);
		List<List<String>> data = fetchedData.getData();

		Map<String, List<String>> result = new HashMap<>();

		for (List<String> row : data) {
			// Rows with fewer than two cells or a non-numeric id are skipped. Cell 0 is the entity
			// id and cell 1 the value. For example, ["3","Main"] adds "Main" under entity 3's
			// name.
			if (row.size() < 2) {
				continue;
			}
			try {
				int id = Integer.parseInt(row.get(0));
				String entityName = ComponentManager.getAuthData().getAuthEntities().getEntityName(id);
				String description = row.get(1);

				result.computeIfAbsent(entityName, k -> new ArrayList<>()).add(description);
			} catch (NumberFormatException e) {
				// Invalid ID, skip this row
			}
		}

		return result;
	}

	/**
	 * Returns a map of dropdown lists where each key is a field name and its corresponding value is a list of string
	 * values.
	 * 
	 * @return A map of dropdown lists.
	 */
	public Map<String, List<String>> getDropdownLists() {
		return dropdownLists;
	}

	/**
	 * This method is triggered when the 'Selected Filter' button is clicked.
	 * It toggles the 'isSelectedFiltered' boolean property and updates the UI accordingly.
	 * If 'isSelectedFiltered' is true, it clears the quick filter text, updates advanced filters applied state,
	 * and applies the selected filter to the table data.
	 * If 'isSelectedFiltered' is false, it removes the filtering by setting the predicate to null.
	 */
	@FXML
	public void btnSelectedFilterClicked() {
		isSelectedFiltered.set(!isSelectedFiltered.get());
		if (isSelectedFiltered.get()) {
			txtQuickFilter.setText("");
			this.isAdvancedFiltersApplied.set(false);
			updateFilterButtons();

			updateSelectedFilter();

		} else {
			// Turning the selected-only view off shows all rows, even if an advanced filter was
			// active before.
			filteredData.setPredicate(null);
		}
	}

	/**
	 * Updates the filter applied on the table data based on the selected items.
	 * It clears the current predicate and sets a new one that filters the items based on their selection status.
	 */
	private void updateSelectedFilter() {
		// Setting the predicate again makes FilteredList test every item anew, so rows unchecked
		// since the last call drop out.
		filteredData.setPredicate(null);

		Predicate<T> filterPredicate = item -> item.isSelected();

		filteredData.setPredicate(filterPredicate); // Apply the predicate
	}

	/**
	 * This method is used to add a new item to the table.
	 * If the database data is null, the method returns without making any changes.
	 * Otherwise, it adds the new item to the database data, scrolls the table to the new item, and updates the UI.
	 * 
	 * @param item The new item to be added to the table.
	 */
	public void addNew(T item) {

		// Before the first fetch there is no list to add to, and the item is ignored.
		if (dbdata == null) {
			return;
		}
		dbdata.add(item);
		table.scrollTo(item);
		updateUI();
	}

	/**
	 * This method returns a list of integers representing the IDs of the selected items.
	 * An item is considered selected if its 'isSelected' property is true and it is editable.
	 * 
	 * @return A list of integers representing the IDs of the selected items.
	 */
	protected List<Integer> getSelectedItemsIds() {
		List<Integer> selected = new ArrayList<>();
		for (T item : dbdata) {
			if (item.isSelected() && item.isEditable()) {
				selected.add(item.getId());
			}
		}
		return selected;
	}

	protected List<T> getSelectedItems() {
		List<T> selected = new ArrayList<>();
		for (T item : dbdata) {
			if (item.isSelected() && item.isEditable()) {
				selected.add(item);
			}
		}
		return selected;
	}

	/**
	 * Loads user preferences from the session-based {@link UserPreferences} instance.
	 * 
	 * <p>
	 * This method retrieves and initializes the following settings for this application:
	 * <ul>
	 * <li><b>Visible Columns:</b> List of columns currently displayed in the table view.</li>
	 * <li><b>Column Sort Order:</b> The field and direction (ascending/descending) used for on-screen sorting.</li>
	 * <li><b>Export Format:</b> The default file format used for exports (e.g., Excel).</li>
	 * <li><b>Exported Columns:</b> Columns selected for export, if customized by the user.</li>
	 * <li><b>Export Sorting:</b> The field and direction to apply when exporting data.</li>
	 * <li><b>List Selection Field:</b> The column or field used for user-defined item selection dialogs.</li>
	 * <li><b>Column Widths:</b> The saved widths of the visible columns.</li>
	 * </ul>
	 * </p>
	 * 
	 * <p>
	 * If any preference is missing, defaults are pulled from methods such as
	 * {@link #getDefaultViewColumns()} and {@link #getDefaultExportColumns()},
	 * and fallback values are applied to ensure the application remains functional.
	 * </p>
	 * 
	 * <p>
	 * All property keys are automatically scoped using {@code getAppName()} to isolate settings per application instance.
	 * </p>
	 * 
	 * @see #getDefaultViewColumns()
	 * @see #getDefaultExportColumns()
	 * @see UserPreferences
	 */
	private void loadUserPreferences() {
		userPrefs = sessionUser.getUserPreferences();

		// -------------------- COLUMNS -----------------------------
		String appName = getAppName();
		String visibleColumns = userPrefs.getSetting(appName + ".VisCols");
		// A missing or empty setting falls back to the defaults. Utils.stringToList turns the
		// stored string back into the list written by saveUserPreferences.
		if (visibleColumns != null && !visibleColumns.isEmpty()) {
			userVisibleColumns = Utils.stringToList(visibleColumns);
		} else {
			userVisibleColumns = getDefaultViewColumns();
		}
		userVisibleSortBy = userPrefs.getSetting(appName + ".VisSort"); // default null
		if (userVisibleSortBy == null) {
			userVisibleSortBy = userVisibleColumns.getFirst();
		}
		String visibleSortType = userPrefs.getSetting(appName + ".VisSortType"); // default null
		// Anything other than "ASCENDING", including an unknown value, is read as descending.
		if (visibleSortType == null || visibleSortType.equals("ASCENDING")) {
			userVisibleSortType = SortType.ASCENDING;
		} else {
			userVisibleSortType = SortType.DESCENDING;
		}

		// -------------------- EXPORTS -----------------------------
		userExportFormat = userPrefs.getSetting(appName + ".ExpFormat", "PDF");

		String exportColumns = userPrefs.getSetting(appName + ".ExpCols");
		if (exportColumns == null || exportColumns.isEmpty()) {
			userExportedColumns = getDefaultExportColumns();
		} else {
			userExportedColumns = Utils.stringToList(exportColumns);
		}
		userExportSortBy = userPrefs.getSetting(appName + ".ExpSort"); // default null
		if (userExportSortBy == null) {
			userExportSortBy = userExportedColumns.getFirst();
		}
		String exportSortType = userPrefs.getSetting(appName + ".ExpSortType"); // default null
		if (exportSortType == null || exportSortType.equals("ASCENDING")) {
			userExportedSortType = SortType.ASCENDING;
		} else {
			userExportedSortType = SortType.DESCENDING;
		}

		// -------------------- LIST SELECT -----------------------------
		userListSelectField = userPrefs.getSetting(appName + ".ListSelect", "id"); // default id

		// ------------------- new columns width
		String widthsRaw = userPrefs.getSetting(appName + ".VisWidths"); // format: field=px,field2=px,...
		userColumnWidths.clear();

		// Width pairs need a name before '=' and a value after it. Non-numeric values or values <=
		// 0 are skipped. For example, "name=123,=5,x=" keeps only name -> 123.0.
		if (widthsRaw != null && !widthsRaw.isEmpty()) {
			// parse "name=123,last_name=98"
			String[] pairs = widthsRaw.split(",");
			for (int i = 0; i < pairs.length; i++) {
				String pair = pairs[i].trim();
				int eq = pair.indexOf('=');
				if (eq > 0 && eq < pair.length() - 1) {
					String field = pair.substring(0, eq);
					String val = pair.substring(eq + 1);
					try {
						double w = Double.parseDouble(val);
						if (w > 0)
							userColumnWidths.put(field, w);
					} catch (NumberFormatException ignored) {
						/* skip */ }
				}
			}
		}
	}

	private void updateFilterPredicate(String filterValue) {
		if (filteredData == null) {
			return;
		}
		filteredData.setPredicate(item -> {
			// An empty filter lets every row through. Otherwise matching is lowercase and covers
			// only the visible columns.
			if (filterValue == null || filterValue.isEmpty())
				return true;

			String lowerCaseFilter = filterValue.toLowerCase();

			return item.contains(userVisibleColumns, lowerCaseFilter);
		});
	}

	/**
	 * Handles the export functionality when the 'Export' button is clicked.
	 * This method opens a dialog where the user can select the export format and options.
	 * The selected data is then processed and exported in the specified format.
	 */
	@FXML
	public void btnExportClicked() {

		showMessage(ResultMessage.EXPORTING);

		List<String> labelsList = new ArrayList<>();

		// Get all the labels from the FieldsData
		List<FieldData> fieldsData = getFieldsData().getFieldDataList();
		for (FieldData fldData : fieldsData) {
			if (fldData.isHidden()) {
				continue;
			}
			labelsList.add(fldData.getTranslatedLabel());
		}

		List<String> defaults = new ArrayList<>();
		for (String def : getDefaultExportColumns()) {
			defaults.add(Translate.get(getFieldsData().getHeader(def)));
		}

		if (userExportedColumns == null || userExportedColumns.isEmpty()) {
			userExportedColumns = getDefaultExportColumns();
		}

		List<String> exported = new ArrayList<>();
		for (String sel : userExportedColumns) {
			exported.add(Translate.get(getFieldsData().getHeader(sel)));
		}

		List<String> visible = new ArrayList<>();
		for (String vis : userVisibleColumns) {
			visible.add(Translate.get(getFieldsData().getHeader(vis)));
		}

		List<String> exportOptions = new ArrayList<>();

		if (sessionUser.canExportExcel(getAID())) {
			exportOptions.addAll(Arrays.asList("Excel", "Excel as Text", "Excel include hidden columns"));
		}

		if (sessionUser.canExportPdf(getAID())) {
			exportOptions.addAll(Arrays.asList("PDF", "PDF Item per Page"));

			// add custom reports
			List<String> customReports = getCustomReports();
			if (customReports != null) {
				exportOptions.addAll(customReports);
			}
		}

		boolean hasSelectedRows = false;
		// The dialog offers selected-only export only while the checkbox column is shown and at
		// least one row is checked.
		if (isCheckboxColumnVisible.get()) {

			for (T item : dbdata) {
				// find if any selected row
				if (item.isSelected()) {
					hasSelectedRows = true;
					break;
				}
			}
		}

		String sortBy = Translate.get("Id"); // default is id
		if (userExportSortBy != null && !userExportSortBy.isEmpty()) {
			sortBy = Translate.get(getFieldsData().getHeader(userExportSortBy));
		}

		ExportDialog exportDialog = new ExportDialog(labelsList, exported, defaults, visible, exportOptions, userExportFormat,
				sortBy, userExportedSortType == SortType.ASCENDING, hasSelectedRows);

		exportDialog.showAndWait().ifPresent(result -> {
			if (dbdata == null || dbdata.isEmpty()) { // if table empty
				return;
			}

			ObservableList<T> exportItems = FXCollections.observableArrayList(dbdata);
			// The export runs on its own thread so file writing does not block the UI.
			Thread exportThread = new Thread(() -> {
				String exportFormat = result.getExportType();
				boolean allData = result.getallData();
				boolean allColumns = result.getAllColumns();
				String resultsortBy = result.getSortBy();
				String exportSortBy = getFieldsData().getFieldForTranslatedLabel(resultsortBy);
				boolean ascending = result.getAscending();
				List<String> selectedColumns = result.getSelected();
				// Fewer than two chosen columns falls back to the default export columns.
				if (selectedColumns.size() < 2) {
					selectedColumns = getDefaultExportColumns();
				} else {
					for (int i = 0; i < selectedColumns.size(); i++) {
						String selectedColumn = selectedColumns.get(i);
						selectedColumns.set(i, getFieldsData().getFieldForTranslatedLabel(selectedColumn));
					}
				}

				String columns = String.join(",", selectedColumns);
				if (allColumns) {
					columns = "All";
				}
				// "All" is a marker and is never saved as the user's export columns. It is
				// expanded below to every non-hidden field.
				List<String> exportedColumns = columns.equals("All") ? null : selectedColumns;
				Platform.runLater(() -> {
					userExportSortBy = exportSortBy;
					if (exportedColumns != null) { // if all columns then do all columns
						userExportedColumns = exportedColumns;
					}
					userExportFormat = exportFormat;
					userExportedSortType = (ascending) ? SortType.ASCENDING : SortType.DESCENDING;
				});

				if (columns.equals("All")) {

					List<String> fields = new ArrayList<String>();
					List<FieldData> allFields = getFieldsData().getFieldDataList();
					for (FieldData fieldData : allFields) {
						if (fieldData.isHidden()) {
							continue;
						}
						fields.add(fieldData.field());
					}
					columns = String.join(",", fields);
				}

				// get selected ids
				List<Integer> selectedIDs = new ArrayList<>();
				// Selected-only export takes checked rows across all loaded data, including rows
				// hidden by the current filter.
				if (allData == false) { // selected only
					for (T dataItem : exportItems) {
						if (dataItem.isSelected()) {
							selectedIDs.add(dataItem.getId());
						}
					}
				} else {
					for (T dataItem : exportItems) {
						selectedIDs.add(dataItem.getId());
					}
				}

				ExportData exportData = new ExportData(getFieldsData(), exportItems, columns, exportSortBy, ascending,
						allData, selectedIDs);
				ImportExportManager<T> importExportManager = new ImportExportManager<>(sessionUser, getAppName(),
						getCliendSideSkeleton(), exportItems);

				// Built-in formats map to fixed keys. Any other name, such as one from
				// getCustomReports, goes to exportCustomReport.
				int key = -1;
				switch (exportFormat) {
					case "Excel as Text":
						key = 0;
						break;
					case "Excel include hidden columns":
						key = 1;
						break;
					case "Excel":
						key = 2;
						break;
					case "PDF":
						key = 3;
						break;
					case "PDF Item per Page":
						key = 4;
						break;
				}

				// File operations
				switch (key) {
					case 0:
						importExportManager.exportXLSXasString(clazz, exportData, getDropdownLists()); // Export as string
						break;
					case 1:
						// Handle "Excel include hidden columns"
						List<String> fields = new ArrayList<String>();
						List<FieldData> allFields = getFieldsData().getFieldDataList();
						for (FieldData fieldData : allFields) {
							fields.add(fieldData.field());
						}

						columns = Utils.joinFast(fields, ',');
						exportData = new ExportData(getFieldsData(), exportItems, columns, exportSortBy, ascending, allData,
								selectedIDs);
						importExportManager.exportXLSXasString(clazz, exportData, getDropdownLists()); // Export as string
						break;
					case 2:
						importExportManager.exportXLSX(exportData); // Export to Excel
						break;
					case 3:
						importExportManager.exportPDFasTable(exportData); // Export PDF as table
						break;
					case 4:
						importExportManager.exportPDFItemPerPage(exportData); // Export PDF item per page
						break;
					default:
						exportCustomReport(exportFormat, exportData);
						break;
				}
			});

			exportThread.start();
		});
	}

	// ---------------------------ADVANCED FILTERING------------------------------
	/**
	 * This method is triggered when the 'Filter Applied' button is clicked.
	 * It toggles the 'Advanced Filters Applied' state, which is a SimpleBooleanProperty.
	 * If advanced filters are applied, it updates the filter buttons and UI accordingly.
	 * If advanced filters are not applied, it clears the filter predicate.
	 * If there are no advanced filters, it sets the filter predicate to null.
	 * If there are advanced filters, it creates a filter predicate based on the advanced filters and applies it.
	 */
	@FXML
	public void btnFilterAppliedClicked() {
		isAdvancedFiltersApplied.set(!isAdvancedFiltersApplied.get());
		boolean newValue = isAdvancedFiltersApplied.get();
		if (newValue) {
			if (advancedFilters == null) {
				filteredData.setPredicate(null); // Apply the predicate
			} else {
				Predicate<T> filterPredicate = FilterController.createFilterPredicate(advancedFilters);
				filteredData.setPredicate(filterPredicate); // Apply the predicate
				txtQuickFilter.setText("");
				isSelectedFiltered.set(false);
			}
		} else {
			filteredData.setPredicate(null); // Apply the predicate
		}
		updateFilterButtons();
		updateUI();
	}

	/**
	 * Clears the advanced filters of the table view when the 'Filter Clear' button is clicked.
	 * Resets the advanced filters and disables them.
	 * If the selected items are not filtered, it removes filtering from the data.
	 * If a quick filter is applied, it updates the filter predicate.
	 * Finally, it updates the filter buttons and the UI.
	 */
	@FXML
	public void btnFilterClearClicked() {
		advancedFilters = null;
		isAdvancedFiltersNotNull.set(false);
		isAdvancedFiltersApplied.set(false);

		// With the selected-only view on, its predicate is kept. Otherwise a non-empty quick
		// filter is applied again below.
		if (!isSelectedFiltered.get()) {
			filteredData.setPredicate(null);
		}
		if (!txtQuickFilter.getText().isEmpty()) {
			updateFilterPredicate(txtQuickFilter.getText());
		}
		updateFilterButtons();
		updateUI();
	}

	/**
	 * Displays a message in the table view, which fades out after a certain duration.
	 * 
	 * @param msg The message to be displayed.
	 */
	public void showMessage(ResultMessage msg) {

		lblInfo.setVisible(true);

		lblInfo.setText(msg.getMessage());
		lblInfo.setStyle(msg.getStyle());

		FadeTransition fadeTransition = new FadeTransition(Duration.seconds(msg.getDuration()), lblInfo);
		fadeTransition.setInterpolator(Interpolator.EASE_IN); // Makes the animation slow at the beginning and fast at the end
		fadeTransition.setFromValue(1.0);
		fadeTransition.setToValue(0.0);
		fadeTransition.play();

		// Hide the label after the animation is finished
		fadeTransition.setOnFinished(event -> lblInfo.setVisible(false));
	}

	/**
	 * Saves the user's preferences to the user's settings.
	 * This includes the visible columns, their sorting order, the export format, the exported columns,
	 * the export sorting order, the field used for list selection and the column widths.
	 * If a specific preference is not set, a default value is used.
	 */
	private void saveUserPreferences() {

		if (hideId) {
			userVisibleColumns.remove("id");
		}

		// Visible columns are rebuilt from the live table so that reordering by drag is saved. The
		// checkbox column is a plain TableColumn and is left out.
		userVisibleColumns.clear();
		ObservableList<TableColumn<T, ?>> columns = table.getColumns();
		for (int i = 0; i < columns.size(); i++) {
			TableColumn<T, ?> column = columns.get(i); // Get each column

			if (column instanceof TableColumnForField<?, ?>) { // Check if column is of type TableColumnForField
				TableColumnForField<?, ?> tableColumnForField = (TableColumnForField<?, ?>) column; // Cast to
																									// TableColumnForField

				String columnName = tableColumnForField.getField(); // Get the column name
				userVisibleColumns.add(columnName);
			}
		}

		String visibleSortBy = null;
		String visibleSortType = null;
		ObservableList<TableColumn<T, ?>> sortOrder = table.getSortOrder();
		for (int i = 0; i < sortOrder.size(); i++) {
			TableColumn<T, ?> column = sortOrder.get(i); // Get each column

			// Only the first sort column with a sort type is saved. For example, a sort by name,
			// then date, stores name only.
			if (column instanceof TableColumnForField<?, ?>) { // Check if column is of type TableColumnForField
				TableColumnForField<?, ?> tableColumnForField = (TableColumnForField<?, ?>) column; // Cast to
																									// TableColumnForField

				SortType sortType = column.getSortType();
				if (sortType != null) {
					visibleSortBy = tableColumnForField.getField();
					visibleSortType = "" + sortType;
					break;
				}
			}
		}
		// With no sort column, the first visible column is saved as the sort column, matching the
		// fallback in loadUserPreferences.
		if (visibleSortBy == null) {
			if (userVisibleColumns == null || userVisibleColumns.isEmpty()) {
				userVisibleSortBy = null;
			} else {
				userVisibleSortBy = userVisibleColumns.getFirst();
			}
		} else {
			userVisibleSortBy = visibleSortBy;
		}
		if (visibleSortType == null || visibleSortType.equals("ASCENDING")) {
			userVisibleSortType = SortType.ASCENDING;
			visibleSortType = "ASCENDING";
		} else {
			userVisibleSortType = SortType.DESCENDING;
			visibleSortType = "DESCENDING";
		}

		// ----------------------- save preferences
		String appName = getAppName();
		userPrefs.setSetting(appName + ".VisCols", Utils.arrayListToString(userVisibleColumns));
		if (userVisibleSortBy != null) {
			userPrefs.setSetting(appName + ".VisSort", userVisibleSortBy);
		}
		userPrefs.setSetting(appName + ".VisSortType", visibleSortType);

		userPrefs.setSetting(appName + ".ExpFormat", userExportFormat);
		userPrefs.setSetting(appName + ".ExpCols", Utils.arrayListToString(userExportedColumns));
		userPrefs.setSetting(appName + ".ExpSort", userExportSortBy);
		String exportSortType = "DESCENDING";
		if (userExportedSortType == null || userExportedSortType == SortType.ASCENDING) {
			userVisibleSortType = SortType.ASCENDING;
			exportSortType = "ASCENDING";
		}
		userPrefs.setSetting(appName + ".ExpSortType", exportSortType);

		userPrefs.setSetting(appName + ".ListSelect", userListSelectField);

		// snapshot current column widths (attached columns only)
		Map<String, Double> widthsToSave = new HashMap<>();

		ObservableList<TableColumn<T, ?>> colsNow = table.getColumns();
		for (int i = 0; i < colsNow.size(); i++) {
			TableColumn<T, ?> c = colsNow.get(i);
			if (c instanceof TableColumnForField<T, ?>) {
				TableColumnForField<T, ?> tc = (TableColumnForField<T, ?>) c;
				String field = tc.getField();
				double w = c.getWidth(); // live width
				if (w > 0)
					widthsToSave.put(field, w); // keep all widths
			}
		}

		// Persist as comma-separated key=value pairs
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Double> e : widthsToSave.entrySet()) {
			if (sb.length() > 0)
				sb.append(',');
			// Written as "field=px" pairs that loadUserPreferences parses. Widths print as
			// doubles, for example name=123.0.
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		userPrefs.setSetting(getAppName() + ".VisWidths", sb.toString());

		userColumnWidths.clear();
		userColumnWidths.putAll(widthsToSave);
	}

	/**
	 * This method is triggered when the 'List Select' button is clicked.
	 * It opens a dialog where the user can enter values for a chosen field.
	 * The items matching those values are then marked as selected.
	 * The method also updates the UI after the selection is completed.
	 */
	@FXML
	public void btnListSelectClicked() {

		List<String> labels = new ArrayList<>();
		String[] fieldsDatalabels = getFieldsData().getLabels();
		for (String label : fieldsDatalabels) {
			labels.add(Translate.get(label));
		}

		// Get the data you want to pass to the dialog.
		List<List<String>> data = ExportData.filterTableData(dbdata, getFieldsData(), String.join(",", getFieldsData().getFields()),
				userVisibleSortBy, userVisibleSortType == SortType.ASCENDING, false);

		TextListSelectDialog dialog = new TextListSelectDialog("Select items", getFieldsData().getFields(), labels, data,
				userListSelectField);

		dialog.showAndWait().ifPresent(selectedItems -> {
			// The dialog returns the chosen field name first, followed by the entered values.
			String listSelectField = selectedItems.getFirst();
			selectedItems.remove(0);

			if (selectedItems.isEmpty()) {
				return;
			}

			// A new list selection replaces the old one, so all rows are unchecked first.
			for (T item : dbdata) {
				item.setSelected(false);
			}

			for (String selItem : selectedItems) {
				selItem = selItem.trim();
				if (selItem.isEmpty()) {
					continue;
				}
				boolean found = false;
				for (T item : dbdata) {
					String value = null;
					try {
						// The getter name comes from the field name. For example, "lastName" calls
						// getLastName(). A value matches only if its toString equals the trimmed
						// entry exactly.
						String methodName = "get" + Character.toUpperCase(listSelectField.charAt(0)) + listSelectField.substring(1);
						Method method = item.getClass().getMethod(methodName);
						Object objectValue = method.invoke(item);
						if (objectValue != null) {
							value = objectValue.toString();
						}

						if (value != null && value.equals(selItem)) {
							item.setSelected(true);
							found = found || item.isSelected();
						}
					} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
						Logger.logError(ex.getMessage());
					}
				}

				// One error dialog is shown for each entered value that matched no row.
				if (!found) {
					new ErrorDialog(Translate.get("Not found!"), Translate
							.get("No " + getAppNameSingular().toLowerCase() + " found with '{1}' equals '{2}'")
							.replace("{1}", getFieldsData().getHeader(listSelectField)).replace("{2}", selItem));
				}
			}
			updateUI();
			// Kept as the default field for the next list select and saved with the preferences.
			userListSelectField = listSelectField;
		});
	}

	// ---------------------------------------------------

	@FXML
	private void btnHelpClicked() {
		HelpDialog helpDialog = new HelpDialog(getAppName());
		helpDialog.showAndWait();
	}

	// toggles the selection checkbox column
	@FXML
	private void btnEnableSelectionClicked() {
		if (!isCheckboxColumnVisible.get()) {
			headerCheckBox = new CheckBox();

			table.setEditable(true);
			// A new column and header checkbox are built on every show. The old ones are dropped
			// when the column is removed.
			columnSelected = new TableColumn<>();
			columnSelected.setEditable(true);
			columnSelected.setMinWidth(30);
			columnSelected.setMaxWidth(30);
			columnSelected.setPrefWidth(30);
			columnSelected.setResizable(false);
			columnSelected.setStyle("-fx-alignment: CENTER;");
			columnSelected.setSortable(false);
			columnSelected.setCellValueFactory(cellData -> cellData.getValue().getSelectedProperty());

			// -------------------------
			columnSelected.setCellFactory(col -> new TableCell<T, Boolean>() {
				private final CheckBox checkBox = new CheckBox();

				{
					checkBox.setMinHeight(22);
					checkBox.setMaxHeight(22);
					checkBox.setPrefHeight(22);
					checkBox.setFocusTraversable(false);
					// Set the transparent border style
					checkBox.setStyle(
							"-fx-faint-focus-color: transparent; -fx-focus-color: transparent; -fx-border-color: transparent;");
				}

				@Override
				protected void updateItem(Boolean item, boolean empty) {
					super.updateItem(item, empty);
					if (empty || item == null) {
						setGraphic(null);
					} else {
						checkBox.setSelected(item); // update checkbox based on current item
						// Add listener for row selection changes
						checkBox.setOnAction(event -> {
							table.getSelectionModel().select(getTableRow().getIndex()); // Select the current row
							// Update the model based on the current state of the checkbox
							T itm = getTableRow().getItem();
							if (itm != null) {
								handleCheckBoxClick(itm, checkBox.isSelected()); // Use checkbox selected state to update
																					// model
							}
						});

						// ---
						setOnMouseClicked(event -> {
							table.getSelectionModel().select(getTableRow().getIndex()); // Select the current row
							T itm = getTableRow().getItem();
							if (itm != null) { // Toggle the checkbox state
								checkBox.setSelected(!checkBox.isSelected());
								// Call the click handler with the new selection state
								handleCheckBoxClick(itm, checkBox.isSelected());
							}
						});
						setGraphic(checkBox);

						// Add styles based on item's owner being editable
						T itm = getTableRow().getItem(); // Get the item from the table row
						if (itm != null) {
							int owner = itm.getOwner();
							List<Integer> editableEntities = sessionUser.getEditableEntities();

							ObservableList<String> styleClass = checkBox.getStyleClass();

							// The checkbox style shows whether the row's owner is among the user's
							// editable entities.
							if (editableEntities.contains(owner)) {
								updateStyleClass(styleClass, "can-be-edited", "can-not-be-edited");
							} else {
								updateStyleClass(styleClass, "can-not-be-edited", "can-be-edited");
							}
						}

					}
				}
			});
			// --------------------------------

			// Set the action handler for the header CheckBox
			headerCheckBox.setOnAction(event -> {
				boolean isSelected = headerCheckBox.isSelected(); // Get the selected state of the header CheckBox

				// The header checkbox changes only rows that pass the current filter.
				for (T item : table.getItems()) {
					item.setSelected(isSelected);
				}
				updateUI();
			});

			// Set the header CheckBox as the column's graphic
			columnSelected.setGraphic(headerCheckBox);

			table.getColumns().add(0, columnSelected);
		} else {
			table.getColumns().remove(columnSelected);
		}
		policyApplyPending = true;
		scheduleResizePolicyCheck();

		// The flag is flipped last, so the branch above tests the state before this click.
		isCheckboxColumnVisible.set(!isCheckboxColumnVisible.get());
	}

	// Method to handle the click on the checkbox
	private void handleCheckBoxClick(T item, boolean selected) {
		// Toggle the selected state based on the checkbox state
		item.setSelected(selected);

		// Update the UI based on the selected state
		if (selected) {
			// Update header checkbox based on current selections
			updateHeaderCheckBox();
		} else {
			// If it's deselected, update selected filtering and uncheck header checkbox
			if (isSelectedFiltered.get()) {
				// Unchecking a row in the selected-only view makes it disappear at once.
				updateSelectedFilter();
			}
			headerCheckBox.setSelected(false);
		}

		updateUI();
	}

	// Update the header checkbox based on current row selections
	private void updateHeaderCheckBox() {
		if (!isCheckboxColumnVisible.get()) {
			return;
		}

		// Check if all rows are selected and update the header checkbox accordingly
		boolean allSelected = true;
		// An empty visible list counts as all selected.
		for (T item : table.getItems()) {
			if (!item.isSelected()) {
				allSelected = false;
				break; // Exit the loop if any item is not selected
			}
		}

		// Update the header checkbox based on whether all items are selected
		headerCheckBox.setSelected(allSelected);
	}

	// Adds one style class and removes the other
	private void updateStyleClass(List<String> styleClass, String classToAdd, String classToRemove) {
		if (!styleClass.contains(classToAdd)) {
			styleClass.add(classToAdd);
		}
		styleClass.remove(classToRemove);
	}

	private T getTableRowWithId(int id) {
		if (dbdata != null) {
			for (T item : dbdata) {
				if (item.getId() == id) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * This method updates the user interface based on the current state of the data.
	 * It checks the table items, total items, and selected items.
	 * If there are selected items, it checks if any of them are not editable and accordingly updates the mass update.
	 * Finally, it updates the counter label based on the number of selected items and the total number of items.
	 * If no items are selected, it just shows the showing and total number of items.
	 */
	private void updateUI() {
		// "Showing" counts rows passing the filter. "Selected" counts checked rows across all
		// loaded data, including rows filtered out.
		int showingCount = table.getItems().size();
		int totalCount = (dbdata != null) ? dbdata.size() : 0;

		// check inhibited selection
		int selectedRows = 0;
		boolean nonEditableRows = false;
		if (dbdata != null) {
			for (T item : dbdata) {
				if (item.isSelected()) {
					selectedRows++;
					if (!item.isEditable()) {
						nonEditableRows = true;
					}
				}
			}
		}

		updateMassUpdate(nonEditableRows, selectedRows);

		String message;
		if (selectedRows > 0) {
			message = "Selected: " + selectedRows + " - Showing: " + showingCount + " of " + totalCount;
		} else {
			message = "Showing: " + showingCount + " of " + totalCount;
		}

		lblCounter.setText(message);
	}

	/**
	 * Updates the 'Mass Update' button based on the given inhibition status and the number of selected rows.
	 * 
	 * @param inhibited    A boolean indicating whether the mass update is inhibited.
	 * @param rowsSelected The number of selected rows.
	 */
	protected void updateMassUpdate(boolean inhibited, int rowsSelected) {
		// One non-editable checked row disables mass update and marks the button, whatever the
		// count.
		if (inhibited) {
			btnMassUpdate.setDisable(true);
			ObservableList<String> styleClass = btnMassUpdate.getStyleClass();

			if (!styleClass.contains("inhibited")) {
				styleClass.add("inhibited");
			}
		} else if (rowsSelected == 0) {
			btnMassUpdate.setDisable(true);
			btnMassUpdate.getStyleClass().remove("inhibited");
		} else if (rowsSelected > 0) {
			btnMassUpdate.setDisable(false);
			btnMassUpdate.getStyleClass().remove("inhibited");
		}
	}

	/**
	 * Handles the action when the 'Advanced Filter' button is clicked.
	 * This method creates an instance of AdvancedFilter, shows it, and waits for the result.
	 * If the result is not null and not empty, it updates the advanced filters, sets the corresponding boolean properties,
	 * and applies the filter predicate to the filtered data.
	 * If the result is null or empty, it resets the advanced filters, sets the corresponding boolean properties to false,
	 * and removes the filter predicate from the filtered data.
	 * Finally, it updates the UI and the filter buttons.
	 */
	@FXML
	public void btnAdvancedFilterClicked() {
		AdvancedFilter advancedFilter = new AdvancedFilter(getFieldsData(), advancedFilters, dropdownLists, dbdata);

		advancedFilter.showAndWait();
		FiltersList result = advancedFilter.getResult();
		// A null or empty result clears all advanced filters and their predicate.
		if (result != null && !result.isEmpty()) {
			advancedFilters = result;
			isAdvancedFiltersNotNull.set(true);
			isAdvancedFiltersApplied.set(true);

			Predicate<T> filterPredicate = FilterController.createFilterPredicate(advancedFilters);
			filteredData.setPredicate(filterPredicate); // Apply the predicate
		} else {
			advancedFilters = null;
			isAdvancedFiltersNotNull.set(false);
			isAdvancedFiltersApplied.set(false);
			if (filteredData != null) {
				filteredData.setPredicate(null); // Remove the predicate
			}
		}

		updateUI();
		updateFilterButtons();
	}

	/**
	 * This method refreshes the table by calling the reDrawTable method.
	 */
	public void refresh() {
		reDrawTable();
	}

	public void sortByColumn(String fieldName, SortType sortType) {
		// Runs on a later pulse so that columns added by a pending redraw can be found.
		Platform.runLater(() -> {
			for (TableColumn<T, ?> column : table.getColumns()) {
				if (column instanceof TableColumnForField<T, ?>) {
					TableColumnForField<T, ?> customColumn = (TableColumnForField<T, ?>) column;
					if (fieldName.equals(customColumn.getField())) {
						customColumn.setSortable(true);
						customColumn.setSortType(sortType);
						table.getSortOrder().clear();
						table.getSortOrder().add(customColumn);
						return;
					}
				}
			}
		});
	}

	// Helper method to get field from class hierarchy
	private Field getFieldFromHierarchy(Class<?> clazz, String fieldName) throws NoSuchFieldException {
		Class<?> current = clazz;
		// Walks from clazz up through its superclasses until a class declares the field.
		while (current != null) {
			try {
				Field field = current.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				current = current.getSuperclass();
			}
		}
		throw new NoSuchFieldException("Field '" + fieldName + "' not found in class hierarchy of " + clazz.getName());
	}

	private List<String> getTableDistinctValues(String field) {
		// Values are compared by toString, with duplicates removed and results kept in string
		// order.
		TreeSet<String> distinctValues = new TreeSet<>();
		for (T item : dbdata) {
			try {
				Field reflectField = getFieldFromHierarchy(clazz, field);
				Object value = reflectField.get(item);
				if (value != null) {
					distinctValues.add(value.toString());
				}
			} catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException ex) {
				Logger.logError("Error collecting distinct values: " + ex.getMessage());
			}
		}
		return new ArrayList<>(distinctValues);
	}

	protected void hideDefaultButton(Button btn) {
		btn.setVisible(false);
		// An unmanaged button also gives up its space in the layout.
		btn.setManaged(false);
	}

	// ---------------- utility -----------------------------------
	/**
	 * copies the provided text to the clipboard
	 * 
	 * @param text to copy
	 */
	protected void copyToClipboard(String text) {
		// Null or empty text leaves the clipboard as it is.
		if (text == null || text.isEmpty()) {
			return;
		}

		ClipboardContent content = new ClipboardContent();
		content.putString(text);
		javafx.scene.input.Clipboard.getSystemClipboard().setContent(content);
	}

	protected void tableResizePolicy() {
		table.setColumnResizePolicy(RESIZE_POLICY);
		updateButtonState();

		// schedule a fill-last pass when the table width changes
		table.widthProperty().addListener((obs, ov, nv) -> scheduleResizePolicyCheck());

		// also schedule a fill-last pass when columns are added/removed
		table.getColumns().addListener((ListChangeListener<TableColumn<T, ?>>) change -> {
			// Adding or removing any column, including the selection checkbox column, re-arms the
			// one-shot saved-width pass.
			policyApplyPending = true; // after structure changes, reapply once
			scheduleResizePolicyCheck();
		});
	}

	private void scheduleResizePolicyCheck() {
		if (table == null)
			return;
		// Requesting a layout makes the table call its column resize policy on the next pulse.
		// That is where RESIZE_POLICY does its work.
		table.requestLayout(); // Next pulse -> RESIZE_POLICY.call(...)
	}

	/**
	 * Applies the saved column widths or reverts to the default policy.
	 * If the column widths are available, it sets the preferred width of each column and calculates the remaining space.
	 * The remaining space is then distributed to the last resizable column.
	 * 
	 * @param rf The resize features of the table.
	 * 
	 * @return The result of the applied policy, true if none was reported.
	 */
	private Boolean applySavedThenFillLastPolicy(ResizeFeatures<?> rf) {
		if (rf == null)
			return Boolean.TRUE;
		@SuppressWarnings("unchecked")
		TableView<T> tv = (TableView<T>) rf.getTable();
		if (tv == null)
			return Boolean.TRUE;

		ObservableList<TableColumn<T, ?>> colsAny = tv.getColumns();
		@SuppressWarnings("unchecked")
		ObservableList<TableColumn<T, ?>> cols = (ObservableList<TableColumn<T, ?>>) colsAny;
		if (cols == null || cols.isEmpty()) {
			// An empty table has nothing to fill, so the built-in constrained policy decides. A
			// null answer is reported as handled.
			Boolean handledEmpty = (Boolean) TableView.CONSTRAINED_RESIZE_POLICY_FLEX_NEXT_COLUMN.call(rf);
			return (handledEmpty != null) ? handledEmpty : Boolean.TRUE;
		}

		// 1) Saved widths once (when the table is first filled)
		if (policyApplyPending) {
			if (userColumnWidths != null && !userColumnWidths.isEmpty()) {
				// Width is reserved for a vertical scrollbar. For example, a table 800 px wide
				// gives a viewport of 780.
				double viewport = Math.max(0, tv.getWidth() - VSCROLL_GUESS);
				if (viewport > 0) {
					double sumApplied = 0.0;
					TableColumn<T, ?> lastResizable = null;

					for (int i = 0; i < cols.size(); i++) {
						TableColumn<T, ?> c = cols.get(i);
						if (c instanceof TableColumnForField<?, ?>) {
							TableColumnForField<?, ?> tc = (TableColumnForField<?, ?>) c;
							String field = tc.getField();
							Double px = userColumnWidths.get(field);
							// apply saved width if we have one
							if (px != null && px > 0)
								c.setPrefWidth(px);

							// track last resizable for filler
							if (c.isResizable())
								lastResizable = c;

							// count current applied width (cell width preferred if available)
							double w = c.getWidth();
							// Before the first layout a column may report width 0. Its min width
							// (70 for field columns) is counted instead so the remainder is not
							// overstated.
							if (w <= 0)
								w = c.getMinWidth(); // width not realized yet; use min as lower bound
							sumApplied += w;
						}
					}

					// Any space left over goes to the last resizable field column and is capped at
					// its max width. For example, a viewport of 780 with columns summing to 600
					// adds 180 to that column's preferred width.
					double remainder = viewport - sumApplied;
					if (remainder > 0 && lastResizable != null) {
						double target = lastResizable.getPrefWidth() + remainder;
						double max = lastResizable.getMaxWidth();
						if (max > 0 && target > max)
							target = max;
						lastResizable.setPrefWidth(target);
					}
				}
			} else {
				// With no saved widths, only the last column gets a preferred width of 100. The
				// built-in policies take over on later passes.
				cols.getLast().setPrefWidth(100);
			}

			policyApplyPending = false; // one-shot for saved widths
			return Boolean.TRUE; // do NOT call default policy here (would override)
		}

		// ----- normal resize / structure changes: auto-shrink but DO NOT save -----

		// 2) Let default distribute (flex for few columns, shrink/grow for many)

		Boolean handled;
		// Fewer than 6 columns are stretched to fit by FLEX_NEXT_COLUMN. Wider tables keep their
		// natural widths and scroll horizontally; leftover space is then filled below.
		if (cols.size() < 6) {
			handled = (Boolean) TableView.CONSTRAINED_RESIZE_POLICY_FLEX_NEXT_COLUMN.call(rf);
		} else {
			handled = (Boolean) TableView.UNCONSTRAINED_RESIZE_POLICY.call(rf);
		}

		// 3) Fill any leftover width into the last resizable column
		double viewport = Math.max(0, tv.getWidth() - VSCROLL_GUESS);
		if (viewport > 0) {
			double sum = 0.0;
			TableColumn<T, ?> lastResizable = null;

			for (int i = 0; i < cols.size(); i++) {
				TableColumn<T, ?> c = cols.get(i);
				// Hidden columns take no width, so they count toward neither the sum nor the
				// filler choice. The selection checkbox column is summed but never chosen as
				// filler, because it is not a TableColumnForField.
				if (!c.isVisible())
					continue;
				sum += c.getWidth();
				if (c.isResizable() && c instanceof TableColumnForField<?, ?>) {
					lastResizable = c;
				}
			}

			double remainder = viewport - sum;
			if (remainder > 0 && lastResizable != null) {
				double target = lastResizable.getWidth() + remainder;
				double max = lastResizable.getMaxWidth();
				if (max > 0 && target > max)
					target = max;
				// Raising the minimum to the target first makes the column take the extra width on
				// this pass, even if the inner policy already settled it. The minimum then drops
				// back to 70, the value createColumn uses, so the user can shrink the column
				// again.
				lastResizable.setMinWidth(target);
				lastResizable.setPrefWidth(target);
				lastResizable.setMinWidth(70);
			}
		}

		return (handled != null) ? handled : Boolean.TRUE;
	}

	private void updateButtonState() {
		// The custom RESIZE_POLICY also shows the "constraint" icon, because only UNCONSTRAINED
		// counts as unconstrained.
		if (table.getColumnResizePolicy() == TableView.UNCONSTRAINED_RESIZE_POLICY) {
			FormUtils.setIcon(btnConstraint, "unconstraint"); // switch to 'unconstrained' icon
		} else {
			FormUtils.setIcon(btnConstraint, "constraint"); // switch to 'constrained' icon
		}
	}
}
