/*
 * Presenter for the entities table application that also shows the same entities as a tree in a
 * TreeTableView. After the base table setup, initialize polls until the inherited dbdata list is
 * loaded, then builds the tree by parent id under a synthetic root whose id is -1. Drag and drop
 * re-parents an entity after a confirmation dialog and sends the changed entities to the
 * client-side skeleton through DataFetcher. Deleting an entity reattaches its direct children to
 * its parent. addToTree and updateTreeItem let other code patch the tree in place, and the static
 * instance points to the most recently constructed presenter.
 */
package com.garvitor.apps.systementities;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.ExportData;
import com.garvitor.apps._tableapplication.TableApplication;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.dialogs.WarningConfirmationDialog;
import com.garvitor.common.javafx.Icons;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FileUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.themes.Themes;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.util.Callback;

/**
 * SystemEntities Application<br>
 * This class controls view SystemEntities
 *
 */
public class SystemEntitiesPresenter extends TableApplication<Entity> implements Initializable {

    /**
     * Set by every constructor call, so it holds the last presenter created and stays null until
     * one exists; getInstance returns it.
     */
    public static SystemEntitiesPresenter instance;
    private final ContextMenu treeContextMenu = new ContextMenu();

    public SystemEntitiesPresenter() {
        super(Entity.class);
        // Registers this object for getInstance before any initialization has run.
        SystemEntitiesPresenter.instance = this;
    }

    @Override
    public Entity createItem(List<String> data) {
        // Builds one Entity from a row of string values.
        return new Entity(data);
    }

    public Entity getEditorItem() {
        // Casts the inherited selection, which the row handlers reset to null whenever the chosen
        // entity is not editable.
        return (Entity) selectedItem;
    }

    @Override
    public int getAID() {
        // The id is looked up by the same name that getAppName returns.
        return SystemApplications.getApplicationId("SystemEntities");
    }

    @Override
    public String getAppName() {
        return "SystemEntities";
    }

    @Override
    public String getAppNameSingular() {
        return "Entity";
    }

    @Override
    public FieldsData getFieldsData() {
        return Entity.FIELDS_DATA;
    }

    @Override
    public String getLinkedColumn() {
        // The parent column links each entity to the id of the entity above it; buildTree and
        // addChildren rely on the same link.
        return "parent";
    }

    @Override
    public String getTableName() {
        return "auth_entities";
    }

    @Override
    public List<String> getDefaultViewColumns() {
        // Returns a fresh list each call, so the caller can change it without touching Entity's
        // defaults.
        return new ArrayList<>(Entity.TABLE_DEFAULT_VIEW_COLUMNS);
    }

    @Override
    public List<String> getDefaultExportColumns() {
        return new ArrayList<>(Entity.TABLE_DEFAULT_EXPORT_COLUMNS);
    }

    @Override
    public TableApplicationSkeleton<Entity> getCliendSideSkeleton() {
        return SystemEntitiesClientSide.getInstance();
    }

    /**
     * Initializes the controller class.
     *
     * @param location The location used to resolve relative paths for the root
     * object, or null if the location is not known.
     *
     * @param resources The resources used to localize the root object, or null
     * if the root object was not localized.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Base table setup runs first, and treeView has already been injected by FXML when
        // initialize is called.
        super.init();
        initializeTreeTableView();

        // A one-thread scheduler checks every 200 ms, starting at once, whether dbdata has been
        // loaded; if it never loads, the check keeps running.
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        Runnable checkListStatus = () -> {
            if (dbdata != null) {
                Platform.runLater(() -> {
                    reDrawTree();
                });
                // Shutting down stops further checks after the first hit, so reDrawTree is queued
                // only once; the redraw itself runs later on the FX thread.
                scheduler.shutdown();
            }
        };
        scheduler.scheduleAtFixedRate(checkListStatus, 0, 200, TimeUnit.MILLISECONDS);
    }

    private void reDrawTree() {
        // The synthetic root has id -1, which matches the parent value of top-level entities and
        // lets the drag handlers recognise and protect it.
        TreeItem<Entity> root = new TreeItem<>(new Entity());
        root.getValue().setCode("Entities");
        root.getValue().setId(-1);
        root.setExpanded(true);
        // Rebuilds every node from dbdata, so expansion of earlier nodes is not carried over
        // except the root, which is expanded.
        buildTree(root, dbdata);
        treeView.setRoot(root);
        treeView.refresh();
    }

    public static SystemEntitiesPresenter getInstance() {
        return instance;
    }

    @Override
    protected List<String> getCustomReports() {
        // Each name here must have a matching case in exportCustomReport.
        return List.of("Text file");
    }

    @Override
    protected void exportCustomReport(String name, ExportData exportData) {
        // Any name not listed by getCustomReports ends in an AssertionError.
        switch (name) {
            case "Text file" ->
                exportText(exportData);
            default ->
                throw new AssertionError();
        }
    }

    /**
     * Writes each exported row as "label: value" lines followed by a separator line and a blank
     * line. For example, labels [Code, Id] and row [ADM, 3] give "Code: ADM", "Id: 3" and then the
     * separator. An IOException is only logged, so the caller sees no error.
     */
    private void exportText(ExportData exportData) {
        try {
            List<String> labels = exportData.getLabels();
            List<List<String>> data = exportData.getData();
            StringBuilder sb = new StringBuilder();
            for (List<String> item : data) {
                // Labels are matched to values by position, so labels must have at least as many
                // entries as each row.
                for (int i = 0; i < item.size(); i++) {
                    String label = labels.get(i); // Get the label
                    String value = item.get(i);  // Get the value

                    sb.append(label)
                            .append(": ")
                            .append(value)
                            .append("\n");
                }
                sb.append("==========================================\n\n");
            }
            // The file name is built from the exports folder, the session user's name, the app
            // name and the current time string from Utils.
            String filename = "./exports/" + sessionUser.getUsername() + "_SystemEntities_" + Utils.getNowString() + ".txt";
            FileUtils.fileWriter(filename, sb.toString());
            openFile(filename);
        } catch (IOException ex) {
            Logger.logError(ex.getMessage());
        }
    }

    /**
     * Injected by FXML; initializeTreeTableView needs it to be set.
     */
    @FXML
    private TreeTableView<Entity> treeView;

    /**
     * Sets up the columns and a row factory that gives every row double-click editing,
     * drag-and-drop moving and a context menu.
     */
    public void initializeTreeTableView() {
        treeView.setShowRoot(true);

        // Define the columns
        TreeTableColumn<Entity, String> codeColumn = new TreeTableColumn<>("Code");
        // Cells are bound to the entity's own properties, so setters such as setLevel show up
        // after a refresh without rebuilding items.
        codeColumn.setCellValueFactory(param -> param.getValue().getValue().getCodeProperty());

        TreeTableColumn<Entity, Integer> idColumn = new TreeTableColumn<>("Id");
        idColumn.setCellValueFactory(param -> param.getValue().getValue().getIdProperty());

        TreeTableColumn<Entity, Integer> levelColumn = new TreeTableColumn<>("Level");
        levelColumn.setCellValueFactory(param -> param.getValue().getValue().getLevelProperty());

        TreeTableColumn<Entity, Boolean> activeColumn = new TreeTableColumn<>("Active");
        activeColumn.setCellValueFactory(param -> param.getValue().getValue().getActiveProperty());
        activeColumn.setCellFactory(createActiveCellFactory());

        idColumn.setCellFactory(createCenterAlignedCellFactory());
        levelColumn.setCellFactory(createCenterAlignedCellFactory());
        // Columns are added only when the FXML defined none; otherwise the FXML columns stay and
        // the ones built here are dropped.
        if (treeView.getColumns().isEmpty()) {
            Collections.addAll(treeView.getColumns(), codeColumn, idColumn, levelColumn, activeColumn);
        }
        treeView.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY_ALL_COLUMNS);

        // Set row factory to make rows double-clickable, draggable and give them a context menu
        treeView.setRowFactory(treeTableRow -> {
            TreeTableRow<Entity> row = new TreeTableRow<>();
            row.setOnMouseClicked(event -> {
                // Empty filler rows are ignored. The entity is taken from the selection model,
                // which the first click of the double click has already set.
                if (event.getClickCount() == 2 && !row.isEmpty()) {
                    TreeTableView<Entity> tableView = row.getTreeTableView();
                    TreeItem<Entity> selectedTreeItem = treeView.getSelectionModel().getSelectedItem();

                    if (selectedTreeItem != null) {
                        selectedItem = selectedTreeItem.getValue();

                        if (selectedItem != null && selectedItem.isEditable()) {
                            // Opens the editor for the entity's id; a non-editable entity instead
                            // clears selectedItem, so edit and delete actions ignore it.
                            ApplicationStarter.startApplicationEditor(getAppName(), "Edit " + getAppNameSingular(), selectedItem.getId());
                        } else {
                            selectedItem = null;
                        }
                    }
                }
            });
            row.setOnDragDetected(event -> {
                if (!row.isEmpty()) {
                    // The payload is the entity id as text, which the drop handler resolves
                    // through the String overload of findTreeItemById.
                    Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
                    ClipboardContent content = new ClipboardContent();
                    content.putString(String.valueOf(row.getItem().getId()));
                    db.setContent(content);
                    event.consume();
                }
            });
            row.setOnDragOver(event -> {
                // Only drags from another row that carry text are accepted; the event is consumed
                // either way.
                if (event.getGestureSource() != row
                        && event.getDragboard().hasString()) {
                    event.acceptTransferModes(TransferMode.MOVE);
                }
                event.consume();
            });
            row.setOnDragDropped(event -> {
                Dragboard db = event.getDragboard();
                if (db.hasString()) {
                    String draggedItemId = db.getString();
                    TreeItem<Entity> draggedItem = findTreeItemById(treeView.getRoot(), draggedItemId);
                    TreeItem<Entity> targetItem = row.getTreeItem();

                    // Rejects a drop onto the dragged row itself or onto any node inside the
                    // dragged subtree, either of which would detach it from the tree.
                    if (draggedItem != null && targetItem != null && draggedItem != targetItem
                            && !isDescendant(targetItem, draggedItem)) {
                        Entity draggedEntity = draggedItem.getValue();
                        // The root (id -1) can be picked up but never moved.
                        if (draggedEntity.getId() == -1) {
                            event.setDropCompleted(false);
                            event.consume();
                            return;
                        }
                        Entity targetEntity = targetItem.getValue();
                        // Dropping onto the root makes the root count as depth 0.
                        if (targetEntity.getId() == -1) {
                            targetEntity.setLevel(0);
                        }
                        // The texts are translated first, then {0} and {1} are replaced with the
                        // dragged and target codes.
                        if (WarningConfirmationDialog.getResult(
                                Translate.get("Are you sure you want to move this item?"),
                                Translate.get("Moving '{0}' under '{1}'")
                                        .replace("{0}", draggedItem.getValue().getCode())
                                        .replace("{1}", targetItem.getValue().getCode())
                        )) {
                            // Under a real entity the dragged one gets that id as parent and one
                            // level deeper, e.g. target level 2 gives level 3; under the root it
                            // becomes top level with parent -1 and level 1.
                            if (targetEntity.getId() > -1) {
                                draggedEntity.setParent(targetEntity.getId());
                                draggedEntity.setLevel(targetEntity.getLevel() + 1);
                            } else {
                                draggedEntity.setParent(-1);
                                draggedEntity.setLevel(1);
                            }
                            DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
                            dataFetcher.fetchData(() -> {
                                // The changed parent and level are already set on the entity when
                                // it is sent.
                                return SystemEntitiesClientSide.getInstance().updateItem(draggedEntity);
                            }, new DataCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean fetchedData) {
                                    // Shows success or failure from the returned Boolean, then
                                    // moves the TreeItem under the target in either case.
                                    showMessage(fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                                    draggedItem.getParent().getChildren().remove(draggedItem);
                                    targetItem.getChildren().add(draggedItem);
                                    targetItem.setExpanded(true);
                                    // Children of the moved node get their levels recomputed from
                                    // its new level and are sent one by one.
                                    updateDescendantLevels(draggedItem);
                                }
                            });

                            // Marked complete as soon as the update has been started, before the
                            // server has replied.
                            event.setDropCompleted(true);
                        }
                    } else {
                        event.setDropCompleted(false);
                    }
                }
                event.consume();
            });
            // Selects the row under the pointer, turns edit and delete on or off by editability,
            // and shows the inherited table menu.
            row.setOnContextMenuRequested((event) -> {
                if (!row.isEmpty()) {
                    selectedItem = row.getItem();
                    treeView.getSelectionModel().select(row.getIndex());
                    boolean cannotBeEdited = !(selectedItem.isEditable());
                    editMenuItem.setDisable(cannotBeEdited);
                    deleteMenuItem.setDisable(cannotBeEdited);
                    if (cannotBeEdited) {
                        selectedItem = null;
                    }
                    tableContextMenu.show(row, event.getScreenX(), event.getScreenY());
                }
            });
            return row;
        });
    }

    @Override
    public void handleDeleteAction() {
        // Also returns when a row handler cleared the selection because the entity is not
        // editable.
        if (selectedItem == null) {
            return;
        }

        final Entity toDelete = (Entity) selectedItem;
        if (confirmDeletion(toDelete)) {
            DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
            dataFetcher.fetchData(
                    () -> {
                        return getCliendSideSkeleton().deleteItem(toDelete.getId());
                    }, (result) -> {
                        // A null result counts as failure.
                        showMessage(result != null && result ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                        if (result != null && result) {
                            // In the local list, direct children of the deleted entity take over
                            // its parent and level. For example, deleting id 5 (parent 2, level 2)
                            // gives a child with parent 5 the parent 2 and level 2; deeper levels
                            // are left as they are.
                            int parent = toDelete.getParent();
                            int level = toDelete.getLevel();
                            for (Entity entity : dbdata) {
                                // Integer.valueOf(...).equals copes with entities whose parent is
                                // null.
                                if (Integer.valueOf(toDelete.getId()).equals(entity.getParent())) {
                                    entity.setParent(parent);
                                    entity.setLevel(level);
                                }
                            }
                            // The table is refreshed, the node is removed from the tree, and the
                            // tree is then rebuilt from the updated dbdata.
                            dbdata.remove(toDelete);
                            table.refresh();
                            removeItem(treeView.getRoot(), toDelete);
                            reDrawTree();
                        }
                    });
        }
    }

    /**
     * Searches depth-first below root, which is not itself checked, and removes the first node
     * whose value equals target. It returns right after the removal, so the loop never continues
     * over the changed list.
     */
    public boolean removeItem(TreeItem<Entity> root, Entity target) {
        for (TreeItem<Entity> child : root.getChildren()) {
            if (child.getValue().equals(target)) {
                root.getChildren().remove(child);
                return true; // Item found and removed.
            }
            boolean removed = removeItem(child, target);
            if (removed) {
                return true; // Stop further searching if the item was found and removed.
            }
        }
        return false; // Item not found in this subtree.
    }

    /**
     * Gives every entity below item the level one under its parent and sends each to the server,
     * so a moved entity's subtree keeps its depth below it.
     */
    private void updateDescendantLevels(TreeItem<Entity> item) {
        // Example: a node moved to level 3 gives its children level 4 and their children level 5.
        // Each update is sent on its own, and its result is ignored.
        for (TreeItem<Entity> child : item.getChildren()) {
            Entity entity = child.getValue();
            entity.setLevel(item.getValue().getLevel() + 1);
            new DataFetcher<Boolean>().fetchData(() -> SystemEntitiesClientSide.getInstance().updateItem(entity), _ -> { });
            updateDescendantLevels(child);
        }
    }

    /**
     * Walks up the parent chain of item and reports whether ancestor appears in it; item itself
     * does not count, which is why the drop handler checks identity separately.
     */
    private boolean isDescendant(TreeItem<Entity> item, TreeItem<Entity> ancestor) {
        for (TreeItem<Entity> p = item.getParent(); p != null; p = p.getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the text form of each id, so the string "-1" matches the root. A pre-order search
     * returns the first match.
     */
    private TreeItem<Entity> findTreeItemById(TreeItem<Entity> root, String id) {
        if (String.valueOf(root.getValue().getId()).equals(id)) {
            return root;
        }
        for (TreeItem<Entity> child : root.getChildren()) {
            TreeItem<Entity> found = findTreeItemById(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Same search with a numeric id. updateTreeItem passes an Integer parent, which is unboxed to
     * reach this overload, so that parent must not be null.
     */
    private TreeItem<Entity> findTreeItemById(TreeItem<Entity> root, int id) {
        if (root.getValue().getId() == id) {
            return root;
        }
        for (TreeItem<Entity> child : root.getChildren()) {
            TreeItem<Entity> found = findTreeItemById(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns false when column is not one of the top-level columns of the row's table.
     */
    private boolean isClickInColumn(MouseEvent event, TreeTableRow<Entity> row, TreeTableColumn<Entity, ?> column) {
        for (TableColumnBase<?, ?> col : row.getTreeTableView().getColumns()) {
            if (col == column) {
                // Calculate the column's start and end positions
                double colStartX = col.getParentColumn() == null ? 0 : col.getParentColumn().getWidth();
                double colEndX = colStartX + col.getWidth();
                double clickX = event.getX();

                // Check if the click is within the column's range
                return clickX >= colStartX && clickX <= colEndX;
            }
        }
        return false;
    }

    /**
     * Shows an SVG icon named "true" or "false" in the theme's colour for that name; empty cells
     * and null values get no graphic.
     */
    private Callback<TreeTableColumn<Entity, Boolean>, TreeTableCell<Entity, Boolean>> createActiveCellFactory() {
        return column -> new TreeTableCell<Entity, Boolean>() {
            @Override
            public void updateItem(Boolean active, boolean empty) {
                super.updateItem(active, empty);
                if (empty || active == null) {
                    setGraphic(null);
                } else {
                    String iconName = active ? "true" : "false";
                    String svgPath = Icons.getIcon(iconName);
                    SVGPath path = new SVGPath();
                    path.setContent(svgPath);
                    path.setFill(Color.web(Themes.getIconColor(iconName)));
                    // Scaled to one fifth of the icon path's size.
                    path.setScaleX(0.2);
                    path.setScaleY(0.2);
                    path.setSmooth(true);
                    Node graphic = path;
                    setGraphic(graphic);
                    setStyle("-fx-alignment: CENTER;");
                    // Min, preferred and max height are all set to 20, so these cells keep rows 20
                    // pixels high.
                    setPrefHeight(20); // Row height
                    setMinHeight(20);
                    setMaxHeight(20);
                }
            }
        };
    }

    /**
     * Shows integers as centred text.
     */
    private Callback<TreeTableColumn<Entity, Integer>, TreeTableCell<Entity, Integer>> createCenterAlignedCellFactory() {
        return column -> new TreeTableCell<Entity, Integer>() {
            @Override
            protected void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused, so an empty or null cell must clear the text and graphic left
                // from earlier content.
                if (empty || item == null) {
                    setText(null);
                    setGraphic(null);
                } else {
                    setText(item.toString());
                    setAlignment(Pos.CENTER); // Center the text
                }
            }
        };
    }

    /**
     * Puts entities whose parent is null or -1 directly under root, then adds their subtrees.
     * Entities whose parent id matches no entity never appear. Parent links must not form a cycle,
     * or addChildren recurses without end.
     */
    private void buildTree(TreeItem<Entity> root, ObservableList<Entity> entities) {
        ObservableList<TreeItem<Entity>> children = root.getChildren();
        for (Entity entity : entities) {
            Integer parent = entity.getParent();
            if (parent == null || parent == -1) {
                TreeItem<Entity> item = new TreeItem<>(entity);
                children.add(item);
                addChildren(item, entities);
            }
        }
    }

    private void addChildren(TreeItem<Entity> parentItem, ObservableList<Entity> entities) {
        if (parentItem == null) {
            return;
        }
        // Each call scans the whole list for entities whose parent equals this id, so building the
        // tree takes one full scan per node.
        int id = parentItem.getValue().getId();
        ObservableList<TreeItem<Entity>> children = parentItem.getChildren();
        for (Entity entity : entities) {
            Integer parent = entity.getParent();
            if (parent != null && id == parent) {
                TreeItem<Entity> childItem = new TreeItem<>(entity);
                children.add(childItem);
                addChildren(childItem, entities);
            }
        }
    }

    /**
     * Adds the entity only when its parent equals the root's id (-1), meaning top-level entities;
     * any other entity is left out. The tree must already be built, because the root is read here.
     */
    public void addToTree(Entity entity) {
        // Get the parent item from the TreeView's root
        TreeItem<Entity> parentItem = treeView.getRoot();

        // Add a new TreeItem to the parent's children
        if (entity.getParent() != null && entity.getParent().equals(parentItem.getValue().getId())) {
            TreeItem<Entity> childItem = new TreeItem<>(entity);
            parentItem.getChildren().add(childItem);
            treeView.getSelectionModel().select(childItem);
            int rowIndex = treeView.getRow(childItem);
            treeView.scrollTo(rowIndex);
        }
    }

    /**
     * Finds the node of the entity's parent and replaces the child with the same id by a new node.
     * The old node's subtree and expansion are kept, and the new node is appended at the end of
     * the children. Only the current parent's children are searched.
     */
    public void updateTreeItem(Entity item) {
        // Find the parent item in the tree by its id
        TreeItem<Entity> parentItem = findTreeItemById(treeView.getRoot(), item.getParent());
        if (parentItem == null) {
            return;
        }
        // Check if an item with the same ID already exists among the parent's children
        ObservableList<TreeItem<Entity>> children = parentItem.getChildren();
        TreeItem<Entity> existingItem = null;

        // The loop stops at the first match and nothing is removed inside it, so the captured size
        // stays valid.
        final int size = children.size();

        for (int i = 0; i < size; i++) {
            TreeItem<Entity> child = children.get(i);
            if (child.getValue().getId() == item.getId()) {
                existingItem = child;
                break;
            }
        }

        // If it exists, remove it
        if (existingItem != null) {
            children.remove(existingItem);
        }

        // Add a new TreeItem with the updated entity
        TreeItem<Entity> updatedItem = new TreeItem<>(item);
        if (existingItem != null) {
            // The children are copied before clearing, so they can be moved to the new node
            // without changing a list that is being read.
            List<TreeItem<Entity>> subtree = new ArrayList<>(existingItem.getChildren());
            existingItem.getChildren().clear();
            updatedItem.getChildren().addAll(subtree);
            updatedItem.setExpanded(existingItem.isExpanded());
        }
        children.add(updatedItem);

        // Expand the parent to show the updated child
        parentItem.setExpanded(true);

        // Select and scroll to the updated item
        treeView.getSelectionModel().select(updatedItem);
        treeView.scrollTo(treeView.getRow(updatedItem));
    }

    @Override
    public void refresh() {
        // Both views are rebuilt from the same dbdata.
        reDrawTree();
        reDrawTable();
    }

}
