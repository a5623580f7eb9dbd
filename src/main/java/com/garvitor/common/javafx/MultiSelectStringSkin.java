/*
 * Renders a MultiSelectString as a list of checkboxes, with an optional select-all checkbox above
 * it, an optional quick filter bar below it, and a corner grip that changes the control's height
 * by dragging. Each raw string becomes a SelectableString in selectableItems, and the list view
 * shows them through filteredItems. Every selection change goes to updateSelectAll, which keeps
 * the select-all checkbox in step with the items currently shown. Callers read and write the
 * selection by full item name, either as a list or as a single string joined with '¦'.
 */
package com.garvitor.common.javafx;

import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SkinBase;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Line;

public final class MultiSelectStringSkin extends SkinBase<MultiSelectString> {

	private final ListView<SelectableString> listView = new ListView<>();
	private final Label filterLabel = new Label();
	private final TextField filterField = new TextField();
	private final Button clearButton;
	private final CheckBox selectAllCheckBox = new CheckBox();
	private final VBox layout;
	private final HBox filterBar;

	// Padding defaults
	private static final Insets DEFAULT_PADDING =
			new Insets(8.0, 0, 4.0, 0);

	/**
	 * Set to true while the select-all action writes each shown item, so that the per-item
	 * listeners skip updateSelectAll and the state is recomputed once after the loop instead of
	 * once per item.
	 */
	private boolean suppressSelectAllUpdate = false;
	private final ObservableList<SelectableString> selectableItems =
			FXCollections.observableArrayList();
	/**
	 * The predicate starts by accepting everything. The list view and the select-all action both
	 * work only on this view, not on selectableItems.
	 */
	private final FilteredList<SelectableString> filteredItems =
			new FilteredList<>(selectableItems, p -> true);

	// ---- Resize handle to change the control height via drag ----
	private final StackPane root;
	private final Pane resizeGrip;
	/**
	 * Recorded on mouse press and used by each drag event. Screen coordinates keep the delta
	 * correct while the control itself moves as it grows.
	 */
	private double pressScreenY;
	private double startHeight;

	/**
	 * The scrollbar whose listeners are currently installed. It is compared before attaching again
	 * so listeners are never added twice, and dispose uses it to remove them.
	 */
	private ScrollBar vbarAttached;
	private ChangeListener<Boolean> vbarVisibleListener;
	private ChangeListener<Number> vbarWidthListener;

	public MultiSelectStringSkin(MultiSelectString control) {
		super(control);

		// Remove any max-height constraint so the control can grow when resized
		control.setMaxHeight(Double.MAX_VALUE);

		// Remove the outer focus rectangle surrounding the whole control
		control.setFocusTraversable(false);

		// Init Items
		refreshItems(control.getItems());
		VBox.setVgrow(listView, Priority.ALWAYS);
		listView.setItems(filteredItems);

		// Remove the focus rectangle from the internal ListView
		listView.setFocusTraversable(false);

		// ListView item height and grows with container
		listView.setFixedCellSize(26);
		listView.setMaxHeight(Double.MAX_VALUE);

		// List Factory
		listView.setCellFactory(lv -> new ListCell<>() {
			private final CheckBox cb = new CheckBox();
			private SelectableString boundItem;
			{
				cb.setPadding(new Insets(0, 0, 0, 5));
			}
			@Override
			protected void updateItem(SelectableString item, boolean empty) {
				super.updateItem(item, empty);
				// Cells are reused for different items, so the checkbox is unbound from the
				// previous item first. Otherwise clicking it would still toggle the old item's
				// state.
				if (boundItem != null) {
					cb.selectedProperty().unbindBidirectional(boundItem.selectedProperty());
				}
				if (!empty && item != null) {
					boundItem = item;
					// The checkbox shows only the description part of a value/key entry, while the
					// tooltip shows the full name.
					cb.setText(makeDescription(item.getName()));
					cb.setMnemonicParsing(false);
					FormUtils.setTooltip(cb, item.getName());
					cb.selectedProperty().bindBidirectional(item.selectedProperty());
					setGraphic(cb);
				} else {
					boundItem = null;
					setGraphic(null);
				}
			}
		});

		// Filter
		filterLabel.setText(Translate.get("Quick Filter"));
		filterLabel.setMinWidth(90);
		filterField.textProperty().addListener((obs, ov, nv) -> {
			// The typed text is lowercased and matched as a substring of each item's
			// getLowerDescription. Empty or null text keeps every non-null item, and the
			// select-all label changes to say that it acts on filtered values.
			String lower = (nv == null) ? "" : nv.toLowerCase();
			filteredItems.setPredicate(item -> item != null && item.getLowerDescription().contains(lower));
			selectAllCheckBox.setText(lower.isEmpty()
					? Translate.get("Select All")
					: Translate.get("Select All filtered values"));
			updateSelectAll();
		});

		// React to filtered list structure changes
		filteredItems.addListener((ListChangeListener<SelectableString>) c -> updateSelectAll());

		// Clear
		clearButton = FormUtils.createInlineButton("clear", "Clear Quick Filter value");
		clearButton.setOnAction(e -> filterField.clear());

		// SelectAll
		selectAllCheckBox.setPadding(new Insets(0, 0, 0, 14));
		selectAllCheckBox.setText(Translate.get("Select All"));
		// Only the filtered rows change; hidden items keep their state. For example, with 10 items
		// and 3 shown, ticking selects just those 3.
		selectAllCheckBox.setOnAction(e -> {
			boolean select = selectAllCheckBox.isSelected();
			suppressSelectAllUpdate = true;
			// Apply to current FILTERED VIEW only
			for (int i = 0; i < filteredItems.size(); i++) {
				filteredItems.get(i).setSelected(select);
			}
			suppressSelectAllUpdate = false;
			updateSelectAll();
		});

		selectAllCheckBox.visibleProperty().bind(control.selectAllVisibleProperty());
		// Binding managed to visible makes a hidden part take no layout space; the same is done
		// for the filter bar.
		selectAllCheckBox.managedProperty().bind(selectAllCheckBox.visibleProperty());

		// Layout
		filterBar = new HBox(filterLabel, filterField, clearButton);
		filterBar.setSpacing(5);
		filterBar.setAlignment(Pos.CENTER_LEFT);
		HBox.setHgrow(filterLabel, Priority.NEVER);
		HBox.setHgrow(filterField, Priority.ALWAYS);
		filterBar.setPadding(new Insets(0, 15, 0, 15));
		filterBar.visibleProperty().bind(control.filterBarVisibleProperty());
		filterBar.managedProperty().bind(filterBar.visibleProperty());

		layout = new VBox(selectAllCheckBox, listView, filterBar);
		layout.setSpacing(5);

		// Initial padding + min-height, and react to visibility changes
		applyDynamicPadding(control);
		// Run once now, then again whenever either part is shown or hidden, because both padding
		// and minimum height depend on that combination.
		updateMinHeightClamp();
		control.selectAllVisibleProperty().addListener(
				(obs, ov, nv) -> {
					applyDynamicPadding(control);
					updateMinHeightClamp();
				});
		control.filterBarVisibleProperty().addListener(
				(obs, ov, nv) -> {
					applyDynamicPadding(control);
					updateMinHeightClamp();
				});

		// --- Build root container with a bottom-right resize grip ---
		root = new StackPane();
		root.getChildren().add(layout);

		resizeGrip = new Pane();
		resizeGrip.getStyleClass().add("resize-grip");
		resizeGrip.setMinSize(14, 14);
		resizeGrip.setPrefSize(14, 14);
		resizeGrip.setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
		resizeGrip.setCursor(Cursor.S_RESIZE);
		// Diagonal grip lines
		Line l1 = new Line(2, 11, 11, 2);
		Line l2 = new Line(6, 11, 11, 6);
		Line l3 = new Line(10, 11, 11, 10);
		l1.getStyleClass().add("resize-grip-line");
		l2.getStyleClass().add("resize-grip-line");
		l3.getStyleClass().add("resize-grip-line");
		resizeGrip.getChildren().addAll(l1, l2, l3);
		// Pick mouse events across the whole grip area
		resizeGrip.setPickOnBounds(true);
		StackPane.setAlignment(resizeGrip, Pos.BOTTOM_RIGHT);

		resizeGrip.setOnMousePressed(e -> {
			pressScreenY = e.getScreenY();
			// If the control has not been laid out yet, its height is 0, so the preferred height
			// is used instead, kept at 1 or more.
			startHeight = getSkinnable().getHeight();
			if (startHeight <= 0) {
				startHeight = Math.max(1, getSkinnable().getPrefHeight());
			}

			// Allow the height property of the control to be controlled via pref
			ScrollPane sp = findAncestorScrollPane();
			if (sp != null) {
				// With fitToHeight on, the scroll pane would size the content to its viewport and
				// override the prefHeight that the drag sets.
				sp.setFitToHeight(false);
			}

			e.consume();
		});
		resizeGrip.setOnMouseDragged(e -> {
			double dy = e.getScreenY() - pressScreenY;
			// For example, a start height of 200 dragged up by 180 gives 20, which is raised to
			// 60. The minHeight set by updateMinHeightClamp can still keep the laid-out height
			// higher.
			double newHeight = startHeight + dy;
			if (newHeight < 60) {
				newHeight = 60;
			}
			getSkinnable().setPrefHeight(newHeight);
			e.consume();
		});
		resizeGrip.setOnMouseReleased(e -> {
			ScrollPane sp = findAncestorScrollPane();
			if (sp != null) {
				// Allow JavaFX to flush any pending layout/resize from our drag first
				Platform.runLater(() -> {
					double viewportH = sp.getViewportBounds().getHeight();
					Node content = sp.getContent();
					double contentH = (content instanceof Region)
							? ((Region)content).getHeight()
							: content.getBoundsInLocal().getHeight();
					sp.setFitToHeight(contentH <= viewportH);
				});
			}
			e.consume();
		});

		root.getChildren().add(resizeGrip);
		getChildren().add(root);

		// After layout, find the ListView vertical scrollbar and adjust grip margin
		listView.skinProperty().addListener((obs, ov, nv) -> tryAttachVbarListener());
		Platform.runLater(this::tryAttachVbarListener);

		// Initial update
		updateSelectAll();
	}

	/**
	 * Top padding is 8 when the select-all checkbox shows and bottom padding is 4 when the filter
	 * bar shows; with neither shown, there is no padding.
	 */
	private void applyDynamicPadding(MultiSelectString control) {
		boolean selectAllShown = control.isSelectAllVisible();
		boolean filterBarShown = control.isFilterBarVisible();
		if (selectAllShown && filterBarShown) {
			layout.setPadding(DEFAULT_PADDING);
		}
		else if (selectAllShown && !filterBarShown) {
			layout.setPadding(new Insets(8, 0, 0, 0));
		}
		else if (!selectAllShown && filterBarShown) {
			layout.setPadding(new Insets(0, 0, 4, 0));
		}
		else {
			layout.setPadding(Insets.EMPTY);
		}
	}

	/**
	 * Selection is carried across the rebuild by name, so every new entry whose name was selected
	 * before starts selected, duplicates included. Null entries are dropped, and a null list
	 * leaves the control empty. Each new item gets a listener that keeps select-all in sync.
	 */
	public void refreshItems(List<String> rawItems) {
		// Capture currently selected before rebuild
		List<String> previouslySelected = new ArrayList<>();
		for (int i = 0; i < selectableItems.size(); i++) {
			SelectableString ss = selectableItems.get(i);
			if (ss.isSelected()) {
				previouslySelected.add(ss.getName());
			}
		}

		selectableItems.clear();

		if (rawItems != null) {
			for (int i = 0; i < rawItems.size(); i++) {
				String full = rawItems.get(i);
				// Plain entries (MULTIVALUE) and value➤key entries (MULTIVALUE_VALUE_KEY) both become
				// list items; null entries are dropped.
				if (full != null) {
					SelectableString ss = new SelectableString(full);

					boolean wasSelected = false;
					for (int j = 0; j < previouslySelected.size(); j++) {
						if (full.equals(previouslySelected.get(j))) {
							wasSelected = true;
							break;
						}
					}
					ss.setSelected(wasSelected);
					ss.selectedProperty().addListener((obs, ov, nv) -> {
						if (!suppressSelectAllUpdate) {
							updateSelectAll();
						}
					});

					selectableItems.add(ss);
				}
			}
		}
		updateSelectAll();
	}

	/**
	 * Names are taken in list order and joined with '¦'; if nothing is selected, the result is an
	 * empty string.
	 */
	public String getSelectedItemsString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < selectableItems.size(); i++) {
			SelectableString ss = selectableItems.get(i);
			if (ss.isSelected()) {
				if (sb.length() > 0) {
					sb.append('¦');
				}
				sb.append(ss.getName());
			}
		}
		return sb.toString();
	}

	/**
	 * Clears every item, then selects each item whose name exactly equals an entry from
	 * Utils.splitMultivalue. Unknown names are ignored, and null or blank input leaves everything
	 * cleared.
	 */
	public void setSelectedItemsString(String selection) {
		for (int i = 0; i < selectableItems.size(); i++) {
			selectableItems.get(i).setSelected(false);
		}
		if (selection != null && !selection.isBlank()) {
			String[] entries = Utils.splitMultivalue(selection);
			for (int e = 0; e < entries.length; e++) {
				String full = entries[e];
				for (int i = 0; i < selectableItems.size(); i++) {
					SelectableString ss = selectableItems.get(i);
					if (full.equals(ss.getName())) {
						ss.setSelected(true);
					}
				}
			}
		}
		updateSelectAll();
	}

	/**
	 * Works the same way as the string form, but takes names directly from the list; a null list
	 * only clears the selection.
	 */
	public void setSelectedItemsString(List<String> selectionList) {
		for (int i = 0; i < selectableItems.size(); i++) {
			selectableItems.get(i).setSelected(false);
		}
		if (selectionList != null) {
			for (int s = 0; s < selectionList.size(); s++) {
				String full = selectionList.get(s);
				for (int i = 0; i < selectableItems.size(); i++) {
					SelectableString ss = selectableItems.get(i);
					if (full.equals(ss.getName())) {
						ss.setSelected(true);
					}
				}
			}
		}
		updateSelectAll();
	}

	public List<String> getSelectedItemsList() {
		List<String> result = new ArrayList<>();
		for (int i = 0; i < selectableItems.size(); i++) {
			SelectableString ss = selectableItems.get(i);
			if (ss.isSelected()) {
				result.add(ss.getName());
			}
		}
		return result;
	}

	/**
	 * With no visible rows, the checkbox is unchecked and disabled. Otherwise it is checked only
	 * if every visible row is selected; for example, 2 of 3 selected leaves it unchecked.
	 */
	private void updateSelectAll() {
		int visible = filteredItems.size();
		if (visible == 0) {
			selectAllCheckBox.setSelected(false);
			selectAllCheckBox.setDisable(true);
			return;
		}
		selectAllCheckBox.setDisable(false);
		for (int i = 0; i < visible; i++) {
			if (!filteredItems.get(i).isSelected()) {
				selectAllCheckBox.setSelected(false);
				return;
			}
		}
		selectAllCheckBox.setSelected(true);
	}

	/**
	 * If Utils.splitValueKey yields exactly two parts, the first is shown; any other result shows
	 * the whole string.
	 */
	private String makeDescription(String full) {
		if (full == null) {
			return null;
		}
		String[] parts = Utils.splitValueKey(full);
		if (parts.length == 2) {
			return parts[0];
		}
		return full;
	}

	// When selectAll or filter visibility changes: ensure minHeight fits
	// content & handle row.
	private void updateMinHeightClamp() {
		MultiSelectString c = getSkinnable();
		// The base is 60, plus 30 for each visible part, so with both shown the minimum is 120. A
		// positive current or explicit preferred height below that is raised to it; a computed
		// (negative) prefHeight is left alone.
		double min = 60.0;
		if (c.isSelectAllVisible()) {
			min += 30.0;
		}
		if (c.isFilterBarVisible()) {
			min += 30.0;
		}
		c.setMinHeight(min);
		double current = c.getHeight();
		if (current > 0 && current < min) {
			c.setPrefHeight(min);
		}
		else {
			// If prefHeight is set explicitly, reflect changes immediately
			double pref = c.getPrefHeight();
			if (pref > 0 && pref < min) {
				c.setPrefHeight(min);
			}
		}
	}

	private void tryAttachVbarListener() {
		// With the filter bar showing, the grip sits beside the filter bar rather than the list,
		// so no scrollbar can be under it and no listener is needed yet.
		if (filterBar.isVisible()) {
			updateRightMarginForGrip(false);
			return;
		}
		ScrollBar vbar = findVerticalScrollBar();
		// A null result means the list view has no skin yet; the same bar means listeners are
		// already attached.
		if (vbar == null || vbar == vbarAttached) {
			return;
		}
		vbarAttached = vbar;
		// Listen for visibility or layout changes
		vbarVisibleListener = (obs, ov, nv) -> updateRightMarginForGrip(nv);
		vbarWidthListener = (obs, ov, nv) -> updateRightMarginForGrip(vbar.isVisible());
		vbar.visibleProperty().addListener(vbarVisibleListener);
		vbar.widthProperty().addListener(vbarWidthListener);
		// Initial
		updateRightMarginForGrip(vbar.isVisible());
	}

	private ScrollBar findVerticalScrollBar() {
		// Ensure skins are applied
		getSkinnable().applyCss();
		getSkinnable().layout();
		Set<Node> bars = listView.lookupAll(".scroll-bar");
		for (Node n : bars) {
			if (n instanceof ScrollBar sb && sb.getOrientation() == Orientation.VERTICAL) {
				return sb;
			}
		}
		return null;
	}

	private void updateRightMarginForGrip(boolean vbarVisible) {
		if (filterBar.isVisible() || !vbarVisible) {
			// No scrollbar to keep clear of: remove the right margin
			StackPane.setMargin(resizeGrip, Insets.EMPTY);
		}
		else {
			// Before layout the width can be 0, so the preferred width is used as the margin
			// instead.
			double vbarWidth = vbarAttached.getWidth();
			if (vbarWidth <= 0) {
				vbarWidth = vbarAttached.prefWidth(-1);
			}
			StackPane.setMargin(resizeGrip, new Insets(0, vbarWidth, 0, 0));
		}
	}

	@Override
	public void dispose() {
		// Removes the listeners from the list view's scrollbar so that they no longer call into
		// this skin.
		if (vbarAttached != null) {
			if (vbarVisibleListener != null) {
				vbarAttached.visibleProperty().removeListener(vbarVisibleListener);
			}
			if (vbarWidthListener != null) {
				vbarAttached.widthProperty().removeListener(vbarWidthListener);
			}
			vbarAttached = null;
		}
		super.dispose();
	}

	private ScrollPane findAncestorScrollPane() {
		// Walks up the parent chain and returns the nearest ScrollPane, or null if there is none.
		for (Parent p = getSkinnable().getParent(); p != null; p = p.getParent()) {
			if (p instanceof ScrollPane) {
				return (ScrollPane)p;
			}
		}
		return null;
	}
}
