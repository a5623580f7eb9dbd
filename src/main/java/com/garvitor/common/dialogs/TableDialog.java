package com.garvitor.common.dialogs;

import com.garvitor.common.javafx.Icons;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.themes.Themes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;
import javafx.util.Duration;

/**
 * Read-only table dialog with sorting optimized for large datasets.
 */
public final class TableDialog
{
	/**
	 * Minimum width for the dialog window (pixels).
	 */
	public static final double MIN_WIDTH = 400;

	/**
	 * Minimum height for the dialog window (pixels).
	 */
	public static final double MIN_HEIGHT = 400;
	
	/**
	 * Maximum allowed width for the table dialog (pixels).
	 */
	public static final double MAX_WIDTH = Double.POSITIVE_INFINITY;
	
	/**
	 * Maximum allowed height for the table dialog (pixels).
	 */
	public static final double MAX_HEIGHT = Double.POSITIVE_INFINITY;

	/**
	 * Single background thread for data loading, filtering and sorting.
	 */
	static final ExecutorService EXEC = Executors.newFixedThreadPool(1, TableDialog::newDaemonThread);
	
	/** Thread pool for row actions */
	static final ExecutorService ACTION_EXEC = Executors.newFixedThreadPool(4, TableDialog::newDaemonThread);
	
	/** Multi-value separator character, unlikely to appear in real values */
	private static final char MULTI_DELIM = 0x00A6; // '¦' broken bar, rarely appears in text

	/** VALUE_KEY/MULTIVALUE_VALUE_KEY payload separator */
	private static final char KV_DELIM = 0x27A4; // '➤' heavy rightwards arrow as rare marker

	/** Table property holding the callback that replaces the master rows and reapplies the filter */
	private static final String REFRESH_KEY = "TableDialog.refresh";

	private static Thread newDaemonThread(Runnable r)
	{
		final Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	}

	// Disallow instantiation
	private TableDialog()
	{
	}

	/**
	 * Opens a modal, read-only table on the JavaFX thread with support for
	 * per-row actions (button column) that remain enabled/disabled according
	 * to a predicate over the row's key. Actions may be asynchronous and
	 * may return a CompletableFuture<Boolean> indicating whether the run was
	 * accepted (e.g., not already running). On successful acceptance, the
	 * table data may be refreshed by re-fetching rows.
	 *
	 * @param title 	Title of table dialog.
	 * @param columns 	Ordered list of column specifications.
	 * @param data 		Row-major data; each inner list length must match columns.size().
	 * @param action 	Action configuration; may be null to disable the buttons column.
	 * @param keyColIndex Zero-based column index that contains the logical key (e.g., task name).
	 */
	public static void show(String title, List<DialogFieldData> columns, List<List<String>> data, DynamicFormSize size, boolean constrained, ActionSpec action, int keyColIndex)
	{
		showInternal(title, columns, data, size, constrained, action, keyColIndex);
	}
	
	/**
	 * Opens a modal, read-only table on the JavaFX thread with custom dimensions
	 * and resize policy control.
	 *
	 * @param title 	Title of table dialog.
	 * @param columns 	Ordered list of column specifications.
	 * @param data 		Row-major data; each inner list length must match columns.size().
     * @param size     	Custom form size configuration (preferred/min/max dimensions).
	 * @param constrained Column resize policy:
	 *                    <ul>
	 *                    <li>true = CONSTRAINED_RESIZE_POLICY_FLEX_NEXT_COLUMN (columns share space)</li>
	 *                    <li>false = UNCONSTRAINED_RESIZE_POLICY (independent column widths)</li>
	 *                    </ul>
	 */
	public static void show(String title, List<DialogFieldData> columns, List<List<String>> data, DynamicFormSize size, boolean constrained)
	{
		showInternal(title, columns, data, size, constrained, null, -1);
	}

	/**
	 * Opens a modal, read-only table with default size and specified resize policy.
	 *
	 * @param title 	Title of table dialog.
	 * @param columns 	Ordered list of column specifications.
	 * @param data 		Row-major data; each inner list length must match columns.size().
	 * @param constrained Column resize policy (see show method above).
	 */
	public static void show(String title, List<DialogFieldData> columns, List<List<String>> data, boolean constrained)
	{
		showInternal(title, columns, data, DynamicFormSize.defaults(), constrained, null, -1);
	}

	/**
	 * Opens a modal, read-only table with default size and FLEX_NEXT_COLUMN resize policy.
	 *
	 * @param title 	Title of table dialog.
	 * @param columns 	Ordered list of column specifications.
	 * @param data 		Row-major data; each inner list length must match columns.size().
	 */
	public static void show(String title, List<DialogFieldData> columns, List<List<String>> data)
	{
		showInternal(title, columns, data, DynamicFormSize.defaults(), true, null, -1);
	}
	
	/**
	 * Opens a modal, read-only table with custom size and FLEX_NEXT_COLUMN resize policy.
	 *
	 * @param title 	Title of table dialog.
	 * @param columns 	Ordered list of column specifications.
	 * @param data 		Row-major data; each inner list length must match columns.size().
     * @param size     	Custom form size configuration (preferred/min/max dimensions).
	 */
	public static void show(String title, List<DialogFieldData> columns, List<List<String>> data, DynamicFormSize size)
	{
		showInternal(title, columns, data, size, true, null, -1);
	}
	
	/**
	 * Internal implementation that builds and displays the table dialog window.
	 * <p>
	 * This method:
	 * <ol>
	 * <li>Creates a modal {@link Stage} with a TableView</li>
	 * <li>Builds columns according to {@link DialogFieldData} specifications</li>
	 * <li>Normalizes data asynchronously on background thread</li>
	 * <li>Sets up custom sort policy with multi-column support</li>
	 * <li>Installs copy-to-clipboard context menu</li>
	 * <li>Optionally adds an actions column with buttons</li>
	 * <li>Applies dimension and theme constraints</li>
	 * <li>Shows the dialog and blocks until closed</li>
	 * </ol>
	 * <p>
	 * <strong>Threading Model:</strong>
	 * <ul>
	 * <li>Stage/Scene creation happens on JavaFX Application Thread</li>
	 * <li>Data normalization and sorting use background {@link #EXEC}</li>
	 * <li>All UI updates marshalled back via {@link Platform#runLater}</li>
	 * </ul>
	 * 
	 * @param title			Dialog window title (i18n key)
	 * @param columns		Column configurations (required, must be non-empty)
	 * @param data			Row data as List-of-List (each inner list is one row)
     * @param size       	Custom form size configuration (null defaults used internally)
	 * @param constrained	Column resize policy (fixed vs flexible)
	 * @param action		Optional action configuration for button column
	 * @param keyColIndex	Column index containing logical key for actions (-1 if no actions)
	 */
	private static void showInternal(String title, List<DialogFieldData> columns, List<List<String>> data, DynamicFormSize size, boolean constrained, ActionSpec action, int keyColIndex)
	{
		if ((columns == null) || columns.isEmpty())
		{
			Logger.logWarn("TableDialog.show called with no columns");
			return;
		}
		
		final DynamicFormSize cfg = (size != null) ? size : DynamicFormSize.defaults();
		
		final Runnable ui = new Runnable()
		{
			@Override
			public void run()
			{
				// Create modal stage
				final Stage stage = new Stage();
				stage.initModality(Modality.APPLICATION_MODAL);
				
				try
				{
					// If Translate.get throws, the untranslated title is used; a null title
					// becomes "Details".
					stage.setTitle(Translate.get((title != null) ? title : "Details"));
				}
				catch (Exception e)
				{
					stage.setTitle((title != null) ? title : "Details");
				}
				
				try
				{
					// A missing icon leaves the window without one instead of aborting the dialog.
					stage.getIcons().add(Icons.getIconAsPng(100, "applications"));
				}
				catch (Exception ignore)
				{
				}
				
				// Create table
				final TableView<RowModel> table = new TableView<RowModel>();
				table.setColumnResizePolicy(constrained
					? TableView.CONSTRAINED_RESIZE_POLICY_FLEX_NEXT_COLUMN
					: TableView.UNCONSTRAINED_RESIZE_POLICY
				);
				// An empty label replaces the built-in placeholder text while loading or when no
				// row matches the filter.
				table.setPlaceholder(new Label(""));
				table.setEditable(false);
				table.setFocusTraversable(false);
				table.setMaxHeight(Double.MAX_VALUE);
				VBox.setVgrow(table, javafx.scene.layout.Priority.ALWAYS);
				
				// Build columns
				boolean hasWrapping = buildColumns(table, columns);
				
				// Optional actions column
				if ((action != null) && (keyColIndex >= 0))
				{
					// A 30 px, untitled, unsortable column without user data, so it stays out of
					// the sort policy and the copy.
					final TableColumn<RowModel, String> col = new TableColumn<RowModel, String>();
					col.setText("");
					col.setMinWidth(30);
					col.setMaxWidth(30);
					col.setReorderable(false);
					col.setResizable(false);
					col.setSortable(false);
					col.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(""));
					col.setCellFactory(new Callback<TableColumn<RowModel, String>, TableCell<RowModel, String>>()
					{
						@Override
						public TableCell<RowModel, String> call(TableColumn<RowModel, String> p)
						{
							return new ActionButtonCell(table, columns, action, keyColIndex);
						}
					});
					table.getColumns().add(col);
				}
				
				// Fixed cell height for non-wrapping columns
				if (!hasWrapping) table.setFixedCellSize(30.0);
				
				// Install copy context menu
				installCopyContextMenu(table, columns.size());
				
				// Data holders
				final AtomicReference<List<RowModel>> masterListRef = new AtomicReference<List<RowModel>>(new ArrayList<RowModel>(0));
				// Starts empty, so a filter typed before loading finishes works on zero rows.
				final AtomicReference<ObservableList<RowModel>> filteredRef = new AtomicReference<ObservableList<RowModel>>(FXCollections.<RowModel>observableArrayList());
				
				// Layout
				final VBox root = new VBox();
				root.setFillWidth(true);
				
				// Quick filter bar
				final HBox quickBar = new HBox();
				quickBar.setAlignment(Pos.CENTER_LEFT);
				quickBar.setSpacing(5);
				quickBar.setFillHeight(false);
				quickBar.setPadding(new Insets(6, 12, 6, 12));
				
				final Label lblFilter = new Label(Translate.get("Quick Filter"));
				lblFilter.setAlignment(Pos.CENTER_RIGHT);
				
				final TextField txtQuickFilter = new TextField();
				txtQuickFilter.setMinWidth(80);
				txtQuickFilter.setPrefWidth(120);
				txtQuickFilter.setMaxWidth(200);
				javafx.scene.layout.HBox.setHgrow(txtQuickFilter, javafx.scene.layout.Priority.ALWAYS);
				
				final Button btnClearQuickFilter = FormUtils.createInlineButton("clear", "Clear Quick Filter value");
				btnClearQuickFilter.disableProperty().bind(txtQuickFilter.textProperty().isEmpty());
				
				// Debounced filter
				final PauseTransition debounce = new PauseTransition(Duration.millis(200));
				final Runnable runFilter = new Runnable()
				{
					@Override
					public void run()
					{
						// The query is read and trimmed on the FX thread before the hand-off, so
						// the background pass never touches the TextField.
						final String q = txtQuickFilter.getText() == null ? "" : txtQuickFilter.getText().trim();
						final List<RowModel> master = masterListRef.get();
						if (master == null) return;
						
						// EXEC has a single thread, so filter passes, the initial load and sort
						// jobs run one at a time in submission order. Their runLater results reach
						// the table in that same order.
						EXEC.execute(new Runnable()
						{
							@Override
							public void run()
							{
								if (q.isEmpty())
								{
									// No filter: use a snapshot copy
									final ObservableList<RowModel> all = FXCollections.observableArrayList(master);
									Platform.runLater(new Runnable()
									{
										@Override
										public void run()
										{
											table.setItems(all);
											table.sort(); // Reapply current sort
										}
									});
								}
								else
								{
									final String needle = q.toLowerCase();
									final List<RowModel> tmp = new ArrayList<RowModel>();
									for (int i = 0; i < master.size(); i++)
									{
										RowModel rm = master.get(i);
										if ((rm != null) && (rm.searchLower != null) && (rm.searchLower.indexOf(needle) >= 0))
										{
											tmp.add(rm);
										}
									}
									
									Platform.runLater(new Runnable()
									{
										@Override
										public void run()
										{
											final ObservableList<RowModel> filtered = filteredRef.get();
											filtered.setAll(tmp);
											table.setItems(filtered);
											// Matches are collected in master's load order, so the
											// current sort has to be reapplied.
											table.sort();
										}
									});
								}
							}
						});
					}
				};
				
				table.getProperties().put(REFRESH_KEY, new Consumer<List<RowModel>>()
				{
					@Override
					public void accept(List<RowModel> rows)
					{
						masterListRef.set(new ArrayList<RowModel>(rows));
						runFilter.run();
					}
				});
				
				txtQuickFilter.textProperty().addListener(new javafx.beans.value.ChangeListener<String>()
				{
					@Override
					public void changed(javafx.beans.value.ObservableValue<? extends String> obs, String oldText, String newText)
					{
						// Each keystroke restarts the 200 ms pause. runFilter fires only after 200
						// ms without changes, so quickly typing "abc" triggers a single pass.
						debounce.stop();
						debounce.setOnFinished(new javafx.event.EventHandler<javafx.event.ActionEvent>()
						{
							@Override
							public void handle(javafx.event.ActionEvent event)
							{
								runFilter.run();
							}
						});
						debounce.playFromStart();
					}
				});
				
				btnClearQuickFilter.setOnAction(new javafx.event.EventHandler<javafx.event.ActionEvent>()
				{
					@Override
					public void handle(javafx.event.ActionEvent event)
					{
						// Clearing the text fires the listener above, so the unfiltered view also
						// arrives after the 200 ms pause.
						txtQuickFilter.clear();
					}
				});
				
				quickBar.getChildren().add(lblFilter);
				quickBar.getChildren().add(txtQuickFilter);
				quickBar.getChildren().add(btnClearQuickFilter);
				
				// Footer
				final javafx.scene.control.Separator sep = new javafx.scene.control.Separator(Orientation.HORIZONTAL);
				sep.setMaxWidth(Double.MAX_VALUE);
				
				final HBox footer = new HBox();
				footer.setAlignment(Pos.CENTER_RIGHT);
				footer.setSpacing(10);
				footer.setPadding(new Insets(6, 12, 6, 12));
				footer.setMinHeight(40);
				footer.setPrefHeight(40);
				footer.setMaxHeight(40);

				final Button closeButton = new Button("Close");
				closeButton.setMinWidth(100);
				closeButton.setPrefWidth(100);
				closeButton.setMaxWidth(100);
				closeButton.setOnAction(new javafx.event.EventHandler<javafx.event.ActionEvent>()
				{
					@Override
					public void handle(javafx.event.ActionEvent event)
					{
						stage.hide();
					}
				});
				footer.getChildren().add(closeButton);

				// Assemble
				root.getChildren().add(table);
				root.getChildren().add(quickBar);
				root.getChildren().add(sep);
				root.getChildren().add(footer);
				
				javafx.scene.layout.VBox.setVgrow(footer, javafx.scene.layout.Priority.NEVER);
				
				// Scene
				final Scene scene = new Scene(root, cfg.prefWidth(), cfg.prefHeight());
				
				// Theme
				try
				{
					final String css = Themes.getThemeCSS();
					if ((css != null) && !css.isEmpty()) scene.getStylesheets().add(css);
				}
				catch (Exception ignore)
				{
				}
				
				stage.setScene(scene);
				
				// Size constraints
				if (cfg.fixed())
				{
					stage.setMinWidth(cfg.prefWidth());
					stage.setMinHeight(cfg.prefHeight());
					stage.setResizable(false);
				}
				else
				{
					stage.setMinWidth(MIN_WIDTH);
					stage.setMinHeight(MIN_HEIGHT);
					stage.setResizable(true);
				}
				
				stage.setMaxWidth(cfg.maxWidth());
				stage.setMaxHeight(cfg.maxHeight());
				stage.setWidth(cfg.prefWidth());
				stage.setHeight(cfg.prefHeight());

				// ESC to close
				scene.getAccelerators().put(new KeyCodeCombination(KeyCode.ESCAPE), new Runnable()
				{
					@Override
					public void run()
					{
						stage.hide();
					}
				});
				
				// Load data on background thread
				EXEC.execute(new Runnable()
				{
					@Override
					public void run()
					{
						final ObservableList<RowModel> items = normalizeData(columns, data);
						
						Platform.runLater(new Runnable()
						{
							@Override
							public void run()
							{
								// Master is a separate copy kept in load order for the quick
								// filter. The table gets items itself, which the sort policy later
								// reorders in place.
								final List<RowModel> snap = new ArrayList<RowModel>(items);
								masterListRef.set(snap);
								table.setItems(items);
								
								// Sorts only if a sort column was already chosen while the data
								// was loading.
								if ((table.getSortOrder() != null) && !table.getSortOrder().isEmpty()) table.sort();
							}
						});
					}
				});
				
				// Custom sort policy
				table.setSortPolicy(new Callback<TableView<RowModel>, Boolean>()
				{
					@Override
					public Boolean call(TableView<RowModel> tv)
					{
						final ObservableList<TableColumn<RowModel, ?>> order = tv.getSortOrder();
						final ObservableList<RowModel> items = tv.getItems();
						
						// With no sort column or no rows the list keeps its current order, so
						// clearing the sort leaves the last sorted order in place rather than
						// restoring load order.
						if ((order == null) || order.isEmpty() || (items == null) || items.isEmpty()) return true;
						
						final int ordSize = order.size();
						final int[] colIdx = new int[ordSize];
						final int[] dir = new int[ordSize]; // +1 asc, -1 desc
						
						for (int i = 0; i < ordSize; i++)
						{
							TableColumn<RowModel, ?> col = order.get(i);
							Integer idx = (Integer) col.getUserData();
							// Each data column carries its spec index as user data, so dragging
							// columns around does not change which sort key is read. The action
							// column has no user data, but it is marked unsortable.
							colIdx[i] = (idx != null) ? idx.intValue() : 0;
							dir[i] = (col.getSortType() == TableColumn.SortType.DESCENDING) ? -1 : 1;
						}
						
						// The sort works on a copy taken on the FX thread and writes the result
						// back with setAll. The table therefore keeps the same list instance (the
						// filtered list stays the filtered list), and rows do not move while EXEC
						// is sorting.
						final List<RowModel> copy = new ArrayList<RowModel>(items);
						EXEC.execute(new Runnable()
						{
							@Override
							public void run()
							{
								sortRows(copy, colIdx, dir);
								Platform.runLater(new Runnable()
								{
									@Override
									public void run()
									{
										tv.getItems().setAll(copy);
									}
								});
							}
						});
						// Returning true at once tells the TableView the sort succeeded. The
						// reordered rows arrive later through runLater, so code calling
						// table.sort() still sees the old order right after the call.
						return true;
					}
				});
				
				// Loading and sorting queued above still reach the table through runLater while
				// this waits.
				stage.showAndWait();
			}
		};
		
		// On the FX thread, showAndWait below runs a nested event loop and this call returns only
		// after the dialog closes. From any other thread the caller returns as soon as the
		// Runnable is queued.
		if (Platform.isFxApplicationThread()) ui.run();
		else Platform.runLater(ui);
	}
	
	/**
	 * Normalizes raw string data into {@link RowModel} objects optimized for display and sorting.
	 * <p>
	 * This method:
	 * <ul>
	 * <li>Masks password values as bullet characters (•)</li>
	 * <li>Normalizes boolean values to "true"/"false"/""</li>
	 * <li>Parses numeric values for proper sort keys</li>
	 * <li>Converts multi-value separators to newlines</li>
	 * <li>Builds searchable text blob for quick filter</li>
	 * </ul>
	 * 
	 * @param specs		Column specifications
	 * @param rawRows	Raw string data (List-of-List from caller)
	 * @return		Normalized ObservableList of RowModel objects
	 */
	static ObservableList<RowModel> normalizeData(List<DialogFieldData> specs, List<List<String>> rawRows)
	{
		final int colCount = specs.size();
		final List<RowModel> out = new ArrayList<RowModel>((rawRows != null) ? rawRows.size() : 0);
		
		if (rawRows != null)
		{
			for (int r = 0; r < rawRows.size(); r++)
			{
				final List<String> src = rawRows.get(r);
				final RowModel row = new RowModel(colCount);
				
				for (int c = 0; c < colCount; c++)
				{
					final DialogFieldData spec = specs.get(c);
					final FieldType type = spec.type();
					
					// Missing cells (short or null rows) and null values become "". Cells beyond
					// columns.size() are ignored, so every RowModel has exactly colCount entries.
					String raw = "";
					if ((src != null) && (c < src.size()))
					{
						String v = src.get(c);
						raw = (v == null) ? "" : v;
					}
					
					// Password masking
					if (type == FieldType.PASSWORD)
					{
						String masked = maskPassword(raw);
						row.display[c] = masked;
						// The display, tooltip, sort key and quick-filter text all use the
						// masked value, so filtering and sorting never depend on the hidden text.
						row.tooltips[c] = masked; // Masked value only
						row.sortKeys[c] = masked; // Sort by masked value
					}
					// Boolean normalization
					else if (type == FieldType.BOOLEAN)
					{
						int cat = booleanCategory(raw);
						// The display therefore only ever holds "true", "false" or "", which is
						// what IconBooleanCell matches on.
						String disp = (cat == 2) ? "true" : (cat == 1) ? "false" : "";
						row.display[c] = disp;
						row.tooltips[c] = disp;
						row.sortKeys[c] = Integer.valueOf(cat);
					}
					// Integer with comparable Long key
					else if (type == FieldType.INTEGER)
					{
						long key = parseLongKey(raw);
						row.display[c] = raw;
						row.tooltips[c] = raw;
						row.sortKeys[c] = Long.valueOf(key);
					}
					// Double with comparable Double key
					else if (type == FieldType.DOUBLE)
					{
						double key = parseDoubleKey(raw);
						row.display[c] = raw;
						row.tooltips[c] = raw;
						row.sortKeys[c] = Double.valueOf(key);
					}
					// Date/DateTime - use string
					else if ((type == FieldType.DATE) || (type == FieldType.DATETIME))
					{
						// Dates sort as plain strings, so the order is chronological only when the
						// text puts the most significant field first with zero padding, as in
						// year-month-day.
						row.display[c] = raw;
						row.tooltips[c] = raw;
						row.sortKeys[c] = raw;
					}
					// VALUE_KEY - extract value part for display
					else if (type == FieldType.VALUE_KEY)
					{
						// The display and sort key use the text before the first KV_DELIM, and the
						// tooltip keeps the whole string: "Alpha➤a1" shows "Alpha".
						String value = extractValue(raw);
						String tip = raw; // Full value➤key for tooltip
						row.display[c] = value;
						row.tooltips[c] = tip;
						row.sortKeys[c] = value;
					}
					// MULTIVALUE - convert delimiter to newlines
					else if (type == FieldType.MULTIVALUE)
					{
						// "x¦y¦z" is shown as three lines. The sort key is that multi-line text,
						// so ordering follows the first value first.
						String display = (raw.indexOf(MULTI_DELIM) >= 0) ? raw.replace(MULTI_DELIM, '\n') : raw;
						row.display[c] = display;
						row.tooltips[c] = display;
						row.sortKeys[c] = display;
					}
					// MULTIVALUE_VALUE_KEY - show values only, keep value➤key in tooltip
					else if (type == FieldType.MULTIVALUE_VALUE_KEY)
					{
						// "a➤1¦b➤2" displays as "a\nb" with the tooltip "a➤1\nb➤2".
						String display = kvListValueOnlyLines(raw);
						String tip = kvListLines(raw);
						row.display[c] = display;
						row.tooltips[c] = tip;
						row.sortKeys[c] = display;
					}
					// Default - plain text
					else
					{
						row.display[c] = raw;
						row.tooltips[c] = raw;
						row.sortKeys[c] = raw;
					}
				}
				
				// Build search blob for quick filter
				StringBuilder blob = new StringBuilder(64);
				
				// Tooltips go in first, then display texts, each followed by '\n' so adjacent
				// cells do not run together in the blob. Where display equals tooltip the text
				// simply appears twice.
				for (int c = 0; c < colCount; c++)
				{
					String t = row.tooltips[c];
					if ((t != null) && !t.isEmpty())
					{
						blob.append(t).append('\n');
					}
				}
				
				for (int c = 0; c < colCount; c++)
				{
					String d = row.display[c];
					if ((d != null) && !d.isEmpty())
					{
						blob.append(d).append('\n');
					}
				}
				
				// Lowercased once here, so each filter pass only lowercases the query.
				row.searchLower = blob.toString().toLowerCase();
				out.add(row);
			}
		}
		
		return FXCollections.observableArrayList(out);
	}
	
	/**
	 * Builds TableColumn instances based on column specifications.
	 * <p>
	 * This method:
	 * <ol>
	 * <li>Creates a {@link TableColumn} for each {@link DialogFieldData}</li>
	 * <li>Sets up the header label with title and optional tooltip</li>
	 * <li>Configures cell value factory to extract data by index</li>
	 * <li>Selects appropriate cell factory based on field type:
	 *   <ul>
	 *   <li>TEXT/MULTIVALUE/MULTIVALUE_VALUE_KEY - NoWrapMultiLineCell (populates hasWrapping)</li>
	 *   <li>BOOLEAN - IconBooleanCell with true/false icons</li>
	 *   <li>Default (null type) or numeric/date - SimpleTextCell</li>
	 *   </ul>
	 * </li>
	 * <li>Applies column width constraints and alignment</li>
	 * </ol>
	 * 
	 * @param table		TableView to add columns to
	 * @param specs		Column specifications
	 * @return		true if any column requires multi-line row heights (TEXT, MULTIVALUE*)
	 */
	static boolean buildColumns(TableView<RowModel> table, List<DialogFieldData> specs)
	{
		table.getColumns().clear();
		boolean hasWrapping = false;
		
		for (int i = 0; i < specs.size(); i++)
		{
			final int colIndex = i;
			final DialogFieldData spec = specs.get(i);
			final FieldType type = spec.type();
			
			final TableColumn<RowModel, String> col = new TableColumn<RowModel, String>();
			
			// Header
			final Label header = new Label((spec.label() != null) ? spec.label() : "");
			if ((spec.tooltip() != null) && !spec.tooltip().isEmpty())
			{
				FormUtils.setTooltip(header, spec.tooltip());
			}
			// The title is a Label graphic rather than column text, so the header can carry a
			// tooltip.
			col.setText(null);
			col.setGraphic(header);
			col.setMinWidth(60); // Allow user to reduce columns not fitting in screen
			col.setReorderable(true);
			col.setResizable(true);
			col.setUserData(Integer.valueOf(colIndex)); // For custom sort policy
			
			// Cell value factory
			col.setCellValueFactory(cellData -> {
				RowModel row = cellData.getValue();
				String v = "";
				
				// A null or out-of-range display value yields "", so a cell never shows "null".
				if ((row != null) && (row.display != null) && (colIndex < row.display.length))
				{
					String s = row.display[colIndex];
					v = (s == null) ? "" : s;
				}
				
				return new ReadOnlyStringWrapper(v);
			});
			
			// Decide cell factory based on type
			if (null == type)
			{
				// type is null in this branch, so every comparison is false and the column is
				// left-aligned.
				Pos align = (type == FieldType.INTEGER) || (type == FieldType.DOUBLE)
					|| (type == FieldType.DATE) || (type == FieldType.DATETIME)
					? Pos.CENTER : Pos.CENTER_LEFT;
				col.setCellFactory(new Callback<TableColumn<RowModel, String>, TableCell<RowModel, String>>()
				{
					@Override
					public TableCell<RowModel, String> call(TableColumn<RowModel, String> p)
					{
						return new SimpleTextCell(align, colIndex);
					}
				});
			}
			else
			{
				switch (type)
				{
					// Boolean icons
					case BOOLEAN:
						col.setCellFactory(new Callback<TableColumn<RowModel, String>, TableCell<RowModel, String>>()
						{
							@Override
							public TableCell<RowModel, String> call(TableColumn<RowModel, String> p)
							{
								return new IconBooleanCell(colIndex);
							}
						});
						col.setStyle("-fx-alignment: CENTER;");
						break;
					
					// Plain text with ellipsis (may contain real newlines)
					case TEXT:
					case MULTIVALUE:
					case MULTIVALUE_VALUE_KEY:
						// These types may hold real newlines, which rules out the fixed row
						// height.
						hasWrapping = true;
						final Pos align = Pos.CENTER_LEFT;
						col.setCellFactory(new Callback<TableColumn<RowModel, String>, TableCell<RowModel, String>>()
						{
							@Override
							public TableCell<RowModel, String> call(TableColumn<RowModel, String> p)
							{
								return new NoWrapMultiLineCell(align, colIndex);
							}
						});
						break;
					
					// Default text
					default:
						// Numeric and date columns are centered; other types, such as PASSWORD and
						// VALUE_KEY, are left-aligned.
						Pos alignment = (type == FieldType.INTEGER) || (type == FieldType.DOUBLE)
							|| (type == FieldType.DATE) || (type == FieldType.DATETIME)
							? Pos.CENTER : Pos.CENTER_LEFT;
						col.setCellFactory(new Callback<TableColumn<RowModel, String>, TableCell<RowModel, String>>()
						{
							@Override
							public TableCell<RowModel, String> call(TableColumn<RowModel, String> p)
							{
								return new SimpleTextCell(alignment, colIndex);
							}
						});
						break;
				}
			}

			table.getColumns().add(col);
		}
		
		return hasWrapping;
	}
	
	/**
	 * Stable multi-column sort of the given rows.
	 * <p>
	 * Compares rows using sort keys from {@link RowModel#sortKeys} with
	 * type-aware comparison (Long for integers, Double for numbers, Integer for booleans, String for text).
	 * Null values sort before non-null values.
	 * 
	 * @param rows	 List to sort (modified in-place)
	 * @param colIdx Column indices to sort by (in priority order)
	 * @param dir	 Sort direction for each column (+1 ascending, -1 descending)
	 */
	static void sortRows(List<RowModel> rows, int[] colIdx, int[] dir)
	{
		// Collections.sort is stable, so rows that are equal on every sort column keep their
		// relative order from the list passed in.
		Collections.sort(rows, new Comparator<RowModel>() 
		{
			@Override
			public int compare(RowModel a, RowModel b) 
			{
				for (int i = 0; i < colIdx.length; i++) 
				{
					final int c = colIdx[i];
					final int d = dir[i];
					final Object ka = (c < a.sortKeys.length) ? a.sortKeys[c] : null;
					final Object kb = (c < b.sortKeys.length) ? b.sortKeys[c] : null;	
					// Identical references, including two nulls, count as equal for this column,
					// and the next sort column decides.
					if (ka == kb) continue;
					// Null keys are ordered first before the direction is applied, so they stay
					// first in both ascending and descending order.
					if (ka == null) return -1;
					if (kb == null) return 1;
          
					int cmp;
          
					// Compare by type
					if ((ka instanceof Long) && (kb instanceof Long)) 
					{
						long la = ((Long) ka).longValue(); 
						long lb = ((Long) kb).longValue();
						cmp = (la < lb) ? -1 : ((la > lb) ? 1 : 0);
					} 
					else if ((ka instanceof Double) && (kb instanceof Double)) 
					{
						double da = ((Double) ka).doubleValue();
						double db = ((Double) kb).doubleValue();
						cmp = (da < db) ? -1 : ((da > db) ? 1 : 0);
					} 
					else if ((ka instanceof Integer) && (kb instanceof Integer))
					{
						int ia = ((Integer) ka).intValue();
						int ib = ((Integer) kb).intValue();
						cmp = (ia < ib) ? -1 : ((ia > ib) ? 1 : 0);
					}
					else
					{
						// String keys, and any pair of differing key types, compare by text with
						// case-sensitive compareTo, so "B" sorts before "a".
						String sa = String.valueOf(ka);
						String sb = String.valueOf(kb);
						cmp = sa.compareTo(sb);
					}
					
					// d is +1 or -1; multiplying reverses the result for descending columns.
					if (cmp != 0) return (int) d * cmp;
				}
				return 0;
			}
		});
	}
	
	/**
	 * Installs a context menu with Copy functionality.
	 * <p>
	 * The menu is attached to the table and offers a single action:
	 * <ul>
	 * <li><strong>Copy:</strong> Copies selected cells to clipboard as TSV</li>
	 * </ul>
	 * <p>
	 * Multi-cell selections are copied with rows/columns preserved.
	 * 
	 * @param table   Target TableView where menu should be installed
	 * @param colCount Total number of columns (for bounds checking)
	 */
	static void installCopyContextMenu(TableView<RowModel> table, int colCount)
	{
		final MenuItem miCopy = new MenuItem("Copy");
		miCopy.setOnAction(new EventHandler<ActionEvent>() 
		{
			@Override
			public void handle(ActionEvent e) 
			{
				copySelectionToClipboard(table, colCount);
			}
		});
		final ContextMenu menu = new ContextMenu(miCopy);
		table.setContextMenu(menu);
	}
	
	/**
	 * Copies selected cells to system clipboard in TSV (tab-separated values) format.
	 * <p>
	 * Algorithm:
	 * <ol>
	 * <li>Extract selected cells from table selection model</li>
	 * <li>Group cells by row (using TreeMap for ordered iteration)</li>
	 * <li>Build TSV string with tabs between columns, newlines between rows</li>
	 * <li>Copy to system clipboard via JavaFX ClipboardContent</li>
	 * </ol>
	 * <p>
	 * The exact values from {@link RowModel#display} are copied,
	 * not tooltips. This ensures copied data matches what user sees.
	 * 
	 * @param table			TableView containing selection
	 * @param colCount		Total number of columns
	 */
	private static void copySelectionToClipboard(TableView<RowModel> table, int colCount)
	{
		final ObservableList<TablePosition> cells = table.getSelectionModel().getSelectedCells();
		if ((cells == null) || cells.isEmpty()) return;
		
		// Group cells by row (ordered by row index)
		final java.util.Map<Integer, boolean[]> grid = new java.util.TreeMap<Integer, boolean[]>();
		for (int i = 0; i < cells.size(); i++) 
		{
			final TablePosition<?, ?> pos = cells.get(i);
			final int r = pos.getRow();
			final int c = pos.getColumn();
			boolean[] cols = grid.get(Integer.valueOf(r));
			
			if (cols == null) 
			{
				cols = new boolean[colCount];
				grid.put(Integer.valueOf(r), cols);
			}
			
			// A negative column means a whole-row selection. Indices at or beyond colCount, such
			// as the action column, are dropped.
			if (c < 0) Arrays.fill(cols, true); // Row selection: copy the whole row
			else if (c < colCount) cols[c] = true;
		}
		
		// Build TSV string
		final StringBuilder sb = new StringBuilder(256);
		final ObservableList<RowModel> items = table.getItems();
		for (java.util.Map.Entry<Integer, boolean[]> e : grid.entrySet()) 
		{
			final int r = e.getKey().intValue();
			// Row indices refer to the items currently shown, i.e. after filtering and sorting; an
			// index outside them yields empty fields.
			final RowModel rm = (r >= 0) && (r < items.size()) ? items.get(r) : null;
			final boolean[] cols = e.getValue();
			
			for (int c = 0; c < colCount; c++) 
			{
				if (cols[c]) 
				{
					// Use display value for copy (not tooltip)
					final String v = (rm != null) && (c < rm.display.length) && (rm.display[c] != null) ? rm.display[c] : "";
					sb.append(v );
				}
				
				// Tabs are written for every column, selected or not, so values keep their
				// position: with three columns and only the middle cell selected, the row reads
				// "\tX\t".
				if (c < colCount - 1) sb.append('\t'); // Tab between columns
			}
			sb.append('\n'); // Newline between rows
		}
		
		final ClipboardContent content = new ClipboardContent();
		content.putString(sb.toString());
		Clipboard.getSystemClipboard().setContent(content);
	}
	
	/**
	 * Masks a password string with bullet characters (•).
	 * <p>
	 * Returns a string of bullets with length equal to original password length.
	 * This provides visual feedback about password length without revealing content.
	 * 
	 * @param value Original password string (may be null or empty)
	 * @return Masked string of bullets, or empty string if input is null/empty
	 */
	private static String maskPassword(String value)
	{
		if ((value == null) || value.isEmpty()) return "";
		final int len = value.length();
		final StringBuilder sb = new StringBuilder(len);
		// One bullet per UTF-16 char, so the masked text reveals the length.
		for (int i = 0; i < len; i++) sb.append('•'); // U+2022 BULLET (•)
		return sb.toString();
	}
	
	/**
	 * Normalizes boolean string representations to a comparable category.
	 * <p>
	 * Accepted formats:
	 * <ul>
	 * <li>true: "true", "1", "yes", "y" (case-insensitive)</li>
	 * <li>false: "false", "0", "no", "n" (case-insensitive)</li>
	 * <li>none: null, empty string, or unrecognized values</li>
	 * </ul>
	 * <p>
	 * Used for consistent sorting where none < false < true.
	 * 
	 * @param s String to normalize (may be null)
	 * @return 0 for none, 1 for false, 2 for true
	 */
	private static int booleanCategory(String s)
	{
		// The 0/1/2 values double as sort keys, so ascending order is none, false, true. Input is
		// trimmed and lowercased, so " Yes " counts as true; an unlisted word such as "on" counts
		// as none.
		if (s == null) return 0; // none

		String v = s.trim().toLowerCase();
		if (v.isEmpty()) return 0; // none

		if (v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("y")) return 2;
		if (v.equals("false") || v.equals("0") || v.equals("no") || v.equals("n")) return 1;

		return 0;
	}
	
	/**
	 * Parses integer string to long for consistent numeric sorting.
	 * <p>
	 * Returns {@link Long#MIN_VALUE} for null, empty, or non-numeric strings.
	 * This ensures None/invalid values sort before valid numbers.
	 * 
	 * @param s String to parse (may be null)
	 * @return Parsed long value or Long.MIN_VALUE for invalid input
	 */
	private static long parseLongKey(String s)
	{
		// Long.MIN_VALUE marks empty or unparsable text such as "n/a", "12.5" or "1,000". Such
		// rows group before every real number when ascending and after them when descending.
		if (s == null) return Long.MIN_VALUE;
		String v = s.trim();
		if (v.isEmpty()) return Long.MIN_VALUE;
		try
		{
			return Long.parseLong(v);
		}
		catch (NumberFormatException e)
		{
			return Long.MIN_VALUE;
		}
	}

	/**
	 * Parses numeric string to double for consistent numeric sorting with locale support.
	 * <p>
	 * Handles various number formats:
	 * <ul>
	 * <li>Invariant format: "123.45"</li>
	 * <li>Decimal comma: "123,45"</li>
	 * <li>Comma thousand separators: "1,000.00"</li>
	 * <li>Scientific notation: "1.23e10"</li>
	 * <li>Localized spaces: "1 234,56"</li>
	 * </ul>
	 * <p>
	 * Returns {@link Double#NEGATIVE_INFINITY} for invalid input to ensure
	 * None/null values sort before valid numbers.
	 * 
	 * @param s String to parse (may be null)
	 * @return Parsed double value or Double.NEGATIVE_INFINITY for invalid input
	 */
	private static double parseDoubleKey(String s)
	{
		if (s == null) return Double.NEGATIVE_INFINITY;
		String v = s.trim();
		if (v.isEmpty()) return Double.NEGATIVE_INFINITY;

		try
		{
			// Plain Java number syntax is tried first, so "1.23e10" or "-5" parse here without the
			// cleanup below.
			return Double.parseDouble(v);
		}
		catch (NumberFormatException e)
		{
		}

		// Normalize number clumsy formats
		StringBuilder sb = new StringBuilder(v.length());
		boolean sawDot = false, sawComma = false;

		for (int i = 0, len = v.length(); i < len; i++)
		{
			char ch = v.charAt(i);
			// Spaces, no-break spaces and apostrophes are treated as digit grouping and dropped.
			// Any other character not kept below is dropped too, so "$12.50" becomes "12.50".
			if (ch == ' ' || ch == 0x00A0 || ch == '\'') continue; // space-like, NBSP, thousand quote
			if (ch == '.') { sawDot = true; sb.append('.'); continue; }
			if (ch == ',') { sawComma = true; sb.append(','); continue; }
			if ((ch >= '0' && ch <= '9') || ch == '-' || ch == '+' || ch == 'e' || ch == 'E')
			{
				sb.append(ch);
				continue;
			}
		}

		String norm = sb.toString();
		if (norm.isEmpty()) return Double.NEGATIVE_INFINITY;

		// Both separators present: commas are treated as thousand separators
		if (sawComma && sawDot)
		{
			StringBuilder s2 = new StringBuilder(norm.length());
			for (int i = 0; i < norm.length(); i++)
			{
				char ch = norm.charAt(i);
				if (ch == ',') continue; // Skip thousand separators
				s2.append(ch);
			}
			norm = s2.toString();
		}
		else if (sawComma)
		{
			// Decimal comma
			StringBuilder s2 = new StringBuilder(norm.length());
			for (int i = 0; i < norm.length(); i++)
			{
				char ch = norm.charAt(i);
				s2.append(ch == ',' ? '.' : ch);
			}
			norm = s2.toString();
		}

		try
		{
			// Text still malformed after cleanup, e.g. "1.2.3" or "--5", ends up as
			// NEGATIVE_INFINITY.
			return Double.parseDouble(norm);
		}
		catch (NumberFormatException e2)
		{
			return Double.NEGATIVE_INFINITY;
		}
	}

	/**
	 * Extracts the value part from a VALUE➤KEY formatted string.
	 * <p>
	 * Format: "value➤key" where ➤ is U+27A4 (HEAVY RIGHTWARDS ARROW)
	 * <p>
	 * If no arrow present, returns the entire string as the value.
	 * 
	 * @param valueKey String in "value➤key" format (may be null)
	 * @return The value part (before arrow), or empty string if input null
	 */
	private static String extractValue(String valueKey)
	{
		if (valueKey == null) return "";
		// Splits at the first KV_DELIM only: "x➤y➤z" yields "x".
		int idx = valueKey.indexOf(KV_DELIM); 
		if (idx < 0) return valueKey;
		return valueKey.substring(0, idx);
	}
	
	/**
	 * Converts a multi-value value+key list to display lines with values only.
	 * <p>
	 * Input format: "value1➤key1¦value2➤key2¦value3➤key3"
	 * <p>
	 * Output format: "value1\nvalue2\nvalue3"
	 * <p>
	 * This method:
	 * <ol>
	 * <li>Splits input on ¦ delimiter</li>
	 * <li>Extracts value part from each "value➤key" entry</li>
	 * <li>Joins values with newline characters</li>
	 * </ol>
	 * 
	 * @param joined Joined string with delimiters (may be null or empty)
	 * @return Display string with values separated by newlines
	 */
	private static String kvListValueOnlyLines(String joined)
	{
		if (joined == null || joined.isEmpty()) return "";

		final StringBuilder sb = new StringBuilder(joined.length());

		// "a➤1¦" yields the parts "a➤1" and "", giving "a\n". Empty input was already rejected
		// above.
		for (int start = 0; start <= joined.length(); )
		{
			int end = indexOfOrLen(joined, MULTI_DELIM, start);
			String part = joined.substring(start, end);
			sb.append(extractValue(part));
			// Stops once the last part has been consumed, so no newline follows the final value.
			if (end >= joined.length()) break;
			sb.append('\n');
			start = end + 1;
		}
		return sb.toString();
	}

	/**
	 * Converts a multi-value value+key list to display lines with full value+key format.
	 * <p>
	 * Input format: "value1➤key1¦value2➤key2¦value3➤key3"
	 * <p>
	 * Output format: "value1➤key1\nvalue2➤key2\nvalue3➤key3"
	 * <p>
	 * Used for tooltips to show complete information including keys.
	 * 
	 * @param joined Joined string with delimiters (may be null or empty)
	 * @return Tooltip string with value➤key separated by newlines
	 */
	private static String kvListLines(String joined)
	{
		if (joined == null || joined.isEmpty()) return "";
		// For tooltip, show value+key as-is
		final StringBuilder sb = new StringBuilder(joined.length());

		for (int start = 0; start <= joined.length(); )
		{
			int end = indexOfOrLen(joined, MULTI_DELIM, start);
			String part = joined.substring(start, end); // value➤key

			sb.append(part);
			if (end >= joined.length()) break;

			sb.append('\n');
			start = end + 1;
		}
		return sb.toString();
	}

	/**
	 * Finds the index of a character in a string, returning string length if not found.
	 * <p>
	 * Similar to {@link String#indexOf(int, int)} but returns length instead of -1,
	 * making it more convenient for substring operations.
	 * 
	 * @param s	String to search in
	 * @param ch 	Character to search for
	 * @param from Starting index for search
	 * @return Index of character, or s.length() if not found
	 */
	private static int indexOfOrLen(String s, char ch, int from)
	{
		int i = s.indexOf(ch, from);
		return (i >= 0) ? i : s.length();
	}
	
	/**
	 * Lightweight row model optimized for display and sorting.
	 * <p>
	 * Each field is a parallel array with elements corresponding to columns:
	 * <ul>
	 * <li><strong>display[i]:</strong> Formatted string shown in cell i</li>
	 * <li><strong>sortKeys[i]:</strong> Comparable key for sorting (Long, Double, Integer, or String)</li>
	 * <li><strong>tooltips[i]:</strong> Tooltip text for cell i</li>
	 * <li><strong>searchLower:</strong> Lowercase blob for quick filter</li>
	 * </ul>
	 * <p>
	 * Design goals:
	 * <ul>
	 * <li>Minimize memory footprint (arrays over objects)</li>
	 * <li>Fast indexed access (no hash lookups)</li>
	 * <li>Type-aware sort keys (autoboxed primitives or String)</li>
	 * </ul>
	 */
	static final class RowModel
	{
		/** Display strings shown in cells (indexed by column) */
		final String[] display;
		
		/** Sort keys for comparison (indexed by column, type-specific) */
		final Object[] sortKeys;
		
		/** Tooltip texts (indexed by column) */
		final String[] tooltips;
		
		/** Lowercase blob for quick filter (built from display + tooltips) */
		String searchLower;
    
		RowModel(int cols)
		{
			// All three arrays have length cols. searchLower stays null until normalizeData fills
			// it, and the filter skips rows where it is null.
			this.display = new String[cols];
			this.sortKeys = new Object[cols];
			this.tooltips = new String[cols];
			this.searchLower = null;
		}
	}

	/**
	 * Specifies an action column to display in the TableDialog.
	 * <p>
	 * Each row in the table gets a button that can trigger an action.
	 * The action can:
	 * <ul>
	 * <li>Be enabled/disabled based on the row key via {@link EnablePredicate}</li>
	 * <li>Execute synchronously or asynchronously via {@link RowActionHandler}</li>
	 * <li>Optionally reload table data via {@link DataRefresher} after execution</li>
	 * </ul>
	 * <p>
	 * Thread safety: Handler runs on background thread pool, refresher runs
	 * after handler completes, and UI updates are marshalled to JavaFX thread.
	 */
	public static final class ActionSpec
	{
		/** Icon name for the button */
		private final String iconName;
		
		/** Tooltip text for button (i18n key or plain text) */
		private final String tooltip;
		
		/** Handler invoked when button clicked (returns future for async execution) */
		final RowActionHandler handler;
		
		/** Optional predicate to enable/disable button based on the row key */
		private final EnablePredicate enablePredicate;
		
		/** Optional refresher to reload table data after successful action */
		final DataRefresher refresherOrNull;
    
		/**
		 * Creates an action column specification.
		 * 
		 * @param iconName		Icon name from Icons design system
		 * @param tooltip		Button tooltip (i18n key or plain text)
		 * @param handler		Handler to invoke on button click (receives the row key)
		 * @param enablePredicate Optional predicate to enable/disable button (null = enabled whenever a key exists)
		 * @param refresherOrNull Optional refresher to reload data after execution (null = no refresh)
		 */
		public ActionSpec(String iconName, String tooltip, RowActionHandler handler, EnablePredicate enablePredicate, DataRefresher refresherOrNull)
		{
			this.iconName = iconName;
			this.tooltip = tooltip;
			this.handler = handler;
			this.enablePredicate = enablePredicate;
			this.refresherOrNull = refresherOrNull;
		}
	}
  
	/**
	 * Predicate to determine if an action button should be enabled for a row.
	 * <p>
	 * Called on JavaFX Application Thread when action cells are updated.
	 * Should return quickly (no blocking operations).
	 */
	public interface EnablePredicate
	{
		/**
		 * Determines if button should be enabled for the given key.
		 * 
		 * @param key The logical key (value from keyColIndex column) for the row.
		 * @return true if button should be enabled, false to disable
		 */
		boolean isEnabled(String key);
	}
  
	/**
	 * Reloads table data after an action completes.
	 * <p>
	 * Called on background thread after action handler completes.
	 * Returns fresh data that will be re-normalized and displayed.
	 */
	public interface DataRefresher
	{
		/**
		 * Reloads table data.
		 * <p>
		 * Should return data in the same format as the original data.
		 * Called on background thread after action completes.
		 * 
		 * @return Fresh data to display
		 */
		List<List<String>> reload();
	}
  
	/**
	 * Handles row action button clicks.
	 * <p>
	 * Called on ACTION_EXEC background thread when button clicked.
	 * Returns future to support both sync and async execution:
	 * <ul>
	 * <li>Synchronous: return CompletableFuture.completedFuture(result)</li>
	 * <li>Asynchronous: use CompletableFuture.supplyAsync(...)</li>
	 * </ul>
	 * <p>
	 * After future completes:
	 * <ol>
	 * <li>If successful (true): triggers table refresh via {@link DataRefresher} when present</li>
	 * <li>If false: shows a "Not allowed" dialog and re-evaluates the button state</li>
	 * <li>If exception: logs error and shows error dialog</li>
	 * </ol>
	 */
	public interface RowActionHandler
	{
		/**
		 * Handles button click for a row.
		 * 
		 * @param key The logical key (e.g., task name) for the row.
		 * @return CompletableFuture that completes with true if action succeeded.
		 */
		CompletableFuture<Boolean> run(String key);
	}
  
	/**
	 * Custom cell renderer for boolean columns with icon display.
	 * <p>
	 * Renders boolean values as icons instead of text:
	 * <ul>
	 * <li>true: "true" icon</li>
	 * <li>false: "false" icon</li>
	 * <li>none/empty: blank cell</li>
	 * </ul>
	 * <p>
	 * Icons are created once per cell instance and reused for performance.
	 * Automatically handles cell recycling during virtual scrolling.
	 */
	private static final class IconBooleanCell extends TableCell<RowModel, String>
	{
		/** Column index this cell binds to */
		private final int colIndex;
		
		/** Cached graphic node for true values */
		private final Node nodeTrue;
		
		/** Cached graphic node for false values */
		private final Node nodeFalse;
    
		IconBooleanCell(int colIndex)
		{
			this.colIndex = colIndex;
			this.setStyle("-fx-alignment: CENTER;");
			this.setPrefHeight(20);
			this.setMinHeight(20);
			this.setMaxHeight(20);
			// Icons are built once per cell. A failed icon is null, and the cell then shows
			// nothing for that state.
			this.nodeTrue = buildIcon("true");
			this.nodeFalse = buildIcon("false");
		}
    
		@Override
		protected void updateItem(String item, boolean empty)
		{
			super.updateItem(item, empty);
			if (empty)
			{
				this.setGraphic(null);
			}
			else
			{ // Get cell value from row model
				String v = "";
				RowModel row = (this.getTableRow() != null) ? this.getTableRow().getItem() : null;
				if ((row != null) && (this.colIndex < row.display.length) && (row.display[this.colIndex] != null))
				{
					v = row.display[this.colIndex];
				}
        
				// display holds only "true", "false" or "" after normalization, so anything else
				// shows a blank cell.
				if ("true".equalsIgnoreCase(v))
				{
					this.setGraphic(this.nodeTrue);
				}
				else if ("false".equalsIgnoreCase(v))
				{
					this.setGraphic(this.nodeFalse);
				}
				else
				{
					this.setGraphic(null);
				}
			}
			this.setText(null);
		}

		/**
		 * Builds an icon node for the given state.
		 * 
		 * @param iconName Icon name ("true" or "false")
		 * @return SVGPath node with appropriate icon, or null on error
		 */
		private Node buildIcon(String iconName)
		{
			try
			{
				String svgPath = Icons.getIcon(iconName);
				SVGPath path = new SVGPath();
				path.setContent(svgPath);
				path.setFill(Color.web(Themes.getIconColor(iconName)));
				path.setScaleX(0.2);
				path.setScaleY(0.2);
				path.setSmooth(true);
				return path;
			}
			catch (Exception e)
			{
				return null;
			}
		}
	}

	/**
	 * Custom cell renderer for text columns with multi-line support.
	 * <p>
	 * Features:
	 * <ul>
	 * <li>No wrapping, ellipsis for overflow</li>
	 * <li>Multi-line content shown for rows with newlines</li>
	 * <li>Tooltip with the row's tooltip text when present</li>
	 * <li>Text color inherits from cell's text fill property</li>
	 * </ul>
	 * <p>
	 * Used for:
	 * <ul>
	 * <li>TEXT field type</li>
	 * <li>MULTIVALUE field type (values separated by newlines)</li>
	 * <li>MULTIVALUE_VALUE_KEY field type (value-key pairs)</li>
	 * </ul>
	 * <p>
	 * The Label is bound to the cell's text fill property for theme support.
	 */
	private static final class NoWrapMultiLineCell extends TableCell<RowModel, String>
	{
		/** Label used to render cell content */
		private final Label label = new Label();
		
		/** Cell alignment (left, center, right) */
		private final Pos align;
		
		/** Column index this cell binds to */
		private final int colIndex;
    
		NoWrapMultiLineCell(Pos alignment, int colIndex)
		{
			this.align = (alignment == null) ? Pos.CENTER_LEFT : alignment;
			this.colIndex = colIndex;
			// Embedded newlines still give several lines; each line is cut with an ellipsis rather
			// than wrapped.
			this.label.setWrapText(false);
			this.label.setMaxWidth(Double.MAX_VALUE);
			// Single line, ellipsis
			this.label.setTextOverrun(OverrunStyle.ELLIPSIS);
			// Let the cell paint text
			this.label.textFillProperty().bind(this.textFillProperty());
			this.setGraphic(this.label);
			// Graphic-only, so the label draws the text. Its text fill follows the cell's, so
			// selection and theme colors apply.
			this.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
			this.setAlignment(this.align);
		}
    
		@Override
		protected void updateItem(String item, boolean empty)
		{
			super.updateItem(item, empty);
			this.setTooltip(null);
			if (empty || (item == null) || item.isEmpty())
			{
				this.label.setText(null);
			}
			else
			{
				this.label.setText(item);
				RowModel row = (this.getTableRow() != null) ? this.getTableRow().getItem() : null;
				String tip = null;
				if ((row != null) && (this.colIndex < row.tooltips.length))
				{
					tip = row.tooltips[this.colIndex];
				}
				if ((tip != null) && !tip.isEmpty())
				{
					// The tooltip comes from the tooltips array, so VALUE_KEY cells show the full
					// value➤key there.
					FormUtils.setTooltip(this, tip);
				}
			}
		}
	}

	private static final class SimpleTextCell extends TableCell<RowModel, String>
	{
		private final Pos align;
		private final int colIndex;
    
		SimpleTextCell(Pos align, int colIndex)
		{
			this.align = (align == null) ? Pos.CENTER_LEFT : align;
			this.colIndex = colIndex;
			this.setAlignment(this.align);
		}
    
		@Override
		protected void updateItem(String item, boolean empty)
		{
			super.updateItem(item, empty);
			if (empty)
			{
				this.setText(null);
			}
			else
			{
				// A null item shows as blank rather than "null".
				this.setText((item == null) ? "" : item);
			}
		}
	}
	
	/**
	 * Custom cell renderer with action button for row actions.
	 * <p>
	 * Workflow:
	 * <ol>
	 * <li>Button created once per cell (reused during recycling)</li>
	 * <li>Button enabled/disabled based on {@link EnablePredicate}</li>
	 * <li>On click: invokes {@link RowActionHandler#run(String)}</li>
	 * <li>After handler completes successfully: triggers {@link DataRefresher}</li>
	 * <li>After refresh: rebuilds rows and updates table</li>
	 * </ol>
	 * <p>
	 * Threading:
	 * <ul>
	 * <li>Handler execution on background thread</li>
	 * <li>Data refresh on background thread</li>
	 * <li>UI updates (table repopulation, button state) marshalled to Platform thread</li>
	 * </ul>
	 * <p>
	 * Error handling:
	 * <ul>
	 * <li>Handler exceptions: logged + error dialog shown</li>
	 * <li>Refresh exceptions: logged as warning (table may be stale)</li>
	 * <li>Returns false from handler: error dialog shown</li>
	 * </ul>
	 */
	static final class ActionButtonCell extends TableCell<RowModel, String> 
	{
		/** Button displayed in the cell */
		final Button btn;
		
		/** TableView containing this cell */
		final TableView<RowModel> table;
		
		/** Column specifications for refresh */
		final List<DialogFieldData> specs;
		
		/** Action configuration */
		final ActionSpec action;
		
		/** Column index containing logical key */
		private final int keyColIndex;
		
		ActionButtonCell(TableView<RowModel> table, List<DialogFieldData> specs, ActionSpec action, int keyColIndex) 
		{
			this.table = table;
			this.specs = specs;
			this.action = action;
			this.keyColIndex = keyColIndex;
			this.btn = FormUtils.createTableButton(action.iconName, action.tooltip);
			this.btn.setOnAction(e -> handleClick());
			this.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
			this.setAlignment(Pos.CENTER);
			this.setGraphic(this.btn);
		}

		@Override
		protected void updateItem(String item, boolean empty) 
		{
			super.updateItem(item, empty);
			
			if (empty) 
			{
				this.setGraphic(null);
			} 
			else 
			{
				this.setGraphic(this.btn);
				refreshEnabled();
			}
		}

		@Override
		public void updateIndex(int index) 
		{
			super.updateIndex(index);
			// The cell value is always "", so the item alone never tells rows apart. Re-evaluating
			// on every index change keeps the enabled state tied to the row the cell now shows.
			if (index >= 0) refreshEnabled();
		}

		final void refreshEnabled() 
		{
			String key = resolveKey();
			// Without a key the button is disabled and the predicate is not asked. A predicate
			// that throws also leaves it disabled.
			boolean enabled = (key != null) && !key.isEmpty();
			if (enabled && (this.action.enablePredicate != null)) 
			{
				try 
				{
					enabled = this.action.enablePredicate.isEnabled(key);
				} 
				catch (Exception ex) 
				{
					Logger.logWarn("Action enable check failed for key=" + key + ": " + ex.getMessage());
					enabled = false;
				}
			}
			this.btn.setDisable(!enabled);
		}

		private void handleClick() 
		{
			String key = resolveKey();		
			if ((key != null) && !key.isEmpty()) 
			{
				// Disabled on the FX thread before the task is queued, so a second click cannot
				// start another run from this cell. It is re-enabled only through refreshEnabled
				// or the failure path.
				this.btn.setDisable(true); // prevent double-click while running
				
				ACTION_EXEC.execute(new Runnable() 
				{
					@Override
					public void run() 
					{
						try 
						{
							// The handler runs on ACTION_EXEC with four threads, so actions from
							// different rows can run at the same time and the handler must
							// tolerate that.
							final CompletableFuture<Boolean> fut = action.handler.run(key);
							// whenComplete runs on whichever thread completes the future, or right
							// here if it is already complete. Every UI change below therefore goes
							// through runLater.
							fut.whenComplete((ok, ex) -> 
							{
								if (ex != null) 
								{
									Logger.logError("Action failed for key=" + key + ": " + ex.getMessage());
									Platform.runLater(new Runnable() 
									{
										@Override
										public void run() 
										{
											new ErrorDialog("Run failed", ex.getMessage());
											// After a failed future the button is re-enabled
											// directly, without asking the predicate.
											btn.setDisable(false);
										}
									});
									return;
								}
								
								// A null result counts as not accepted.
								boolean accepted = (ok != null) && ok;
								if (!accepted) 
								{
									Platform.runLater(new Runnable() 
									{
										@Override
										public void run() 
										{
											new ErrorDialog("Not allowed", "Task is already running or manual execution is disabled.");
											refreshEnabled();
										}
									});
									return;
								}
								
								// Optional refresh
								if (action.refresherOrNull != null) 
								{
									// The reload runs as a separate ACTION_EXEC task, so a slow
									// refresher does not hold the thread that completed the
									// handler's future.
									ACTION_EXEC.execute(new Runnable() 
									{
										@Override
										public void run() 
										{
											try 
											{
												List<List<String>> fresh = action.refresherOrNull.reload();
												// The fresh rows are normalized with the same specs
												// as the first load, so display, sort keys and key
												// column line up. On the FX thread they become the
												// new master rows, and the quick filter and sort are
												// reapplied.
												ObservableList<RowModel> items = TableDialog.normalizeData(specs, fresh);
		
												Platform.runLater(new Runnable() 
												{
													@Override
													public void run() 
													{
														final Object reapply = table.getProperties().get(REFRESH_KEY);
														if (reapply instanceof Consumer)
														{
															@SuppressWarnings("unchecked")
															final Consumer<List<RowModel>> refill = (Consumer<List<RowModel>>) reapply;
															refill.accept(items);
														}
														else
														{
															table.setItems(items);
															table.sort(); // apply current sort
														}
														refreshEnabled();
													}
												});
											} 
											catch (Exception refEx) 
											{
												// On failure the table keeps its previous rows; only
												// the button state is recomputed.
												Logger.logWarn("Refresh after action failed: " + refEx.getMessage());
												Platform.runLater(new Runnable() 
												{
													@Override
													public void run() 
													{
														refreshEnabled();
													}
												});
											}
										}
									});
								} 
								else 
								{
									Platform.runLater(new Runnable() 
									{
										@Override
										public void run() 
										{
											refreshEnabled();
										}
									});
								}
							});
						} 
						catch (Exception ex) 
						{
							// Reached when the handler throws synchronously, or when it returns
							// null and whenComplete fails.
							Logger.logError("Action invocation failed for key=" + key + ": " + ex.getMessage());
							Platform.runLater(new Runnable() 
							{
								@Override
								public void run() 
								{
									new ErrorDialog("Run failed", ex.getMessage());
									refreshEnabled();
								}
							});
						}
					}
				});
			} 
			else 
			{
				// No task is queued when the row has no key.
				new ErrorDialog("Invalid selection", "No task name found for the selected row.");
			}
		}
		
		private String resolveKey() 
		{
			// The key is the display text at keyColIndex of the row currently at this index. For a
			// VALUE_KEY column that is the value part; for a PASSWORD column it is the bullets.
			int idx = this.getIndex();
			if (idx < 0) return "";
			ObservableList<RowModel> items = table.getItems();
			if ((items == null) || (idx >= items.size())) return "";
			RowModel row = items.get(idx);
			if ((row == null) || (row.display == null) || (this.keyColIndex < 0) || (this.keyColIndex >= row.display.length)) return "";
			String v = row.display[this.keyColIndex];
			return (v == null) ? "" : v;
		}
	}
}
