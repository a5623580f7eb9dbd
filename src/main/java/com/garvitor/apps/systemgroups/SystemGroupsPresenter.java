/*
 * Manages auth groups as a table application and edits each group's per-application rights in a
 * tree table beside the main table. Selecting a group fetches its stored rights from
 * SystemGroupsClientSide into applicationsRights, keyed by application id. updateAppsTree then
 * lays every menu application from SystemApplications into the tree, reusing those same row
 * objects. Checkbox cells bind to the row properties and set the shared dirty flag, which turns
 * the save button red. Saving serializes every map entry and sends the list asynchronously.
 * Changing group while dirty first offers to save.
 */
package com.garvitor.apps.systemgroups;

import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.SystemApplication;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.ExportData;
import com.garvitor.apps._tableapplication.TableApplication;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.dialogs.WarningConfirmationDialog;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FileUtils;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOStringList;
import com.garvitor.common.networking.DTOTableData;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.ResourceBundle;
import java.util.function.Function;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;
import javafx.scene.layout.HBox;

/**
 * FXML Controller class
 *
 */
public class SystemGroupsPresenter extends TableApplication<Group> implements Initializable {
    /**
     * Assigned in the constructor, so it points to the most recently constructed presenter.
     */
    public static SystemGroupsPresenter instance;
    /**
     * Set only by a user checkbox action; cleared on save and whenever a new group is selected.
     */
    private final SimpleBooleanProperty dirty = new SimpleBooleanProperty(false);

    @FXML
    TreeTableView<ApplicationRightsRow> applicationsTree;

    @FXML
    Button btnSave;
    
    @FXML
    Label lblFilter1; 

    @FXML
    TextField txtQuickFilter1;
    
    @FXML
    Button btnClearQuickFilter1; 
    
    /**
     * Rights rows for the current group, keyed by application id; the tree items hold these same
     * objects, so checkbox edits change the map entries that btnSaveClicked sends.
     */
    Map<Integer, ApplicationRightsRow> applicationsRights = new HashMap<>();
    
    public SystemGroupsPresenter() {
        super(Group.class);
        instance = this;
    }

    @Override
    public Group createItem(List<String> data) {
        return new Group(data);
    }

    /**
     * Returns the selectedItem field kept by the TableApplication superclass.
     */
    public Group getEditorItem() {
        return selectedItem;
    }

    @Override
    public int getAID() {
        return SystemApplications.getApplicationId("SystemGroups");
    }

    @Override
    public String getAppName() {
        return "SystemGroups";
    }

    @Override
    public String getAppNameSingular() {
        return "Group";
    }

    @Override
    public FieldsData getFieldsData() {
        return Group.FIELDS_DATA;
    }

    @Override
    public String getLinkedColumn() {
        return Group.LINKED_COLUMN;
    }

    @Override
    public String getTableName() {
        return "auth_groups";
    }

    @Override
    public List<String> getDefaultViewColumns() {
        return new ArrayList<>(Group.TABLE_DEFAULT_VIEW_COLUMNS);
    }

    @Override
    public List<String> getDefaultExportColumns() {
        return new ArrayList<>(Group.TABLE_DEFAULT_EXPORT_COLUMNS);
    }

    @Override
    protected void tableResizePolicy() {
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_NEXT_COLUMN);        
    }

    @Override
    public TableApplicationSkeleton<Group> getCliendSideSkeleton() {
        return SystemGroupsClientSide.getInstance();
    }    
        
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // This is the first line to be executed on initialization
        super.init();
        
        createTreeTableColumns();
        
        // Listen for rows selection changes in the main TableView
        table.getSelectionModel().selectedItemProperty().addListener((obs, oldItem, newItem) -> {
            // This prompt runs before updateApplicationsTree replaces the map, so a save here
            // still sends the previous group's rights.
            if ((oldItem != null) && (dirty.get()))
                if (WarningConfirmationDialog.getResult(
                        Translate.get("Group properties changed!"), 
                        Translate.get("Do you want to save changes before?")))
                    btnSaveClicked();
            // A null newItem (selection cleared) leaves the tree and dirty flag as they were.
            if (newItem != null) {
                dirty.set(false);
                updateApplicationsTree(newItem.getId());
            }    
        });
        
        // The contains check keeps "btnRed" from being added twice when dirty is set true
        // repeatedly.
        dirty.addListener((obs, wasDirty, nowDirty) -> {
            if (nowDirty) {
                if (btnSave.getStyleClass().contains("btnRed"))
                    return;
                btnSave.getStyleClass().add("btnRed");
            } else {
                btnSave.getStyleClass().remove("btnRed");
            }
        });

        btnMassUpdate.setVisible(false);
        
        lblFilter1.setText(Translate.get("Quick Filter"));
        
        
         // An empty text does nothing, so clearing the filter keeps the current tree selection;
         // any other text selects and scrolls to the best title match.
         txtQuickFilter1.textProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue.isEmpty()) {
                TreeItem<ApplicationRightsRow> bestMatch = findBestMatch(newValue, applicationsTree.getRoot());
                if (bestMatch != null) {
                    applicationsTree.getSelectionModel().clearSelection();
                    applicationsTree.getSelectionModel().select(bestMatch);
                    applicationsTree.scrollTo(applicationsTree.getRow(bestMatch));
               }
            }
        });
         
         
         FormUtils.setIcon(btnClearQuickFilter1, "clear");
         FormUtils.setTooltip(btnClearQuickFilter1, "Clear Quick Filter value");
         
         // The clear button is enabled only while the filter holds text.
         btnClearQuickFilter1.disableProperty().bind(txtQuickFilter1.textProperty().isEmpty());

    }
    
    /**
     * Breadth-first search from root that keeps the highest-scoring title. Because the score must
     * be strictly greater, ties go to the item met first, the shallowest and earliest. For
     * example, with query "us", a child titled "Users" (100) beats a deeper "System Users" (2).
     * Items with a null value or title are skipped but their children are still searched. Returns
     * null when root is null or nothing matches.
     */
    private TreeItem<ApplicationRightsRow> findBestMatch(String query, TreeItem<ApplicationRightsRow> root) {
        if (root == null) return null;

        TreeItem<ApplicationRightsRow> bestMatch = null;
        int bestScore = Integer.MIN_VALUE;
        Queue<TreeItem<ApplicationRightsRow>> queue = new LinkedList<>();
        queue.add(root);

        query = query.toLowerCase();

        while (!queue.isEmpty()) {
            TreeItem<ApplicationRightsRow> item = queue.poll();
            ApplicationRightsRow row = item.getValue();

            if (row != null && row.getApplicationTitle() != null) {
                String title = row.getApplicationTitle().toLowerCase();
                int score = getMatchScore(query, title);
                if (score >= 0 && score > bestScore) {
                    bestScore = score;
                    bestMatch = item;
                }
            }

            queue.addAll(item.getChildren());
        }
        return bestMatch;
    }

    /**
     * Both arguments arrive lower-cased. A prefix match scores a fixed 100, a match anywhere else
     * scores the query length, and no match scores -1, which findBestMatch rejects. For example,
     * "gro" in "groups" gives 100, in "user groups" gives 3.
     */
    private int getMatchScore(String query, String text) {
        if (text.startsWith(query)) return 100;
        if (text.contains(query)) return query.length();
        return -1;
    }
    
    /**
     * Builds one text column plus ten checkbox columns, each tied to one permission property of
     * ApplicationRightsRow. Column order here is the on-screen order.
     */
    private void createTreeTableColumns() {
        // Main column for title
        TreeTableColumn<ApplicationRightsRow, String> titleColumn = new TreeTableColumn<>(Translate.get("Application Title"));
        // TreeItemPropertyValueFactory looks up the "applicationTitle" property of the row by
        // name, so this string must match that property.
        titleColumn.setCellValueFactory(new TreeItemPropertyValueFactory<>("applicationTitle"));
        titleColumn.setPrefWidth(200);

        // Create checkbox columns for each permission
        TreeTableColumn<ApplicationRightsRow, Boolean> accessColumn = createCheckBoxColumn(Translate.get("Access"), 
                ApplicationRightsRow::getAccessProperty);
        TreeTableColumn<ApplicationRightsRow, Boolean> createColumn = createCheckBoxColumn(Translate.get("Create"), 
                ApplicationRightsRow::getCanCreateProperty);
        TreeTableColumn<ApplicationRightsRow, Boolean> updateColumn = createCheckBoxColumn(Translate.get("Update"), 
                ApplicationRightsRow::getCanUpdateProperty);
        TreeTableColumn<ApplicationRightsRow, Boolean> deleteColumn = createCheckBoxColumn(Translate.get("Delete"), 
                ApplicationRightsRow::getCanDeleteProperty);
        TreeTableColumn<ApplicationRightsRow, Boolean> selectColumn = createCheckBoxColumn(Translate.get("Select"), 
                ApplicationRightsRow::getCanSelectProperty);
        TreeTableColumn<ApplicationRightsRow, Boolean> massUpdateColumn = createCheckBoxColumn(Translate.get("Mass Update"), 
                ApplicationRightsRow::getMassUpdateProperty);
        TreeTableColumn<ApplicationRightsRow, Boolean> exportPDFColumn = createCheckBoxColumn(Translate.get("Export PDF"), 
                ApplicationRightsRow::getExportPdfProperty);
        TreeTableColumn<ApplicationRightsRow, Boolean> exportExcelColumn = createCheckBoxColumn(Translate.get("Export Excel"), 
                ApplicationRightsRow::getExportExcelProperty);
        TreeTableColumn<ApplicationRightsRow, Boolean> importNewColumn = createCheckBoxColumn(Translate.get("Import New"), 
                ApplicationRightsRow::getImportNewProperty);
        TreeTableColumn<ApplicationRightsRow, Boolean> importUpdateColumn = createCheckBoxColumn(Translate.get("Import Update"), 
                ApplicationRightsRow::getImportUpdateProperty);

        // Add columns
        applicationsTree.getColumns().add(titleColumn);
        applicationsTree.getColumns().addAll(List.of(
                accessColumn, createColumn, updateColumn, deleteColumn, selectColumn,  
                massUpdateColumn, exportPDFColumn, exportExcelColumn, importNewColumn, importUpdateColumn
        ));

    }  
    
    /**
     * Fetches the group's rights, replaces the map contents and clears the old tree before
     * rebuilding it. The fetch is a direct call on the calling thread, not through DataFetcher.
     */
    private void updateApplicationsTree(int grouId) {
        DTOTableData rightsForGroup = SystemGroupsClientSide.getInstance().getRightsForGroup(grouId);
       
        applicationsRights.clear();
        
        TreeItem<ApplicationRightsRow> root = applicationsTree.getRoot();
        if (root != null) root.getChildren().clear();
                
        applicationsTree.setRoot(null);
        
        for (List<String> line: rightsForGroup.getData()) {
            ApplicationRightsRow appRights = new ApplicationRightsRow(line);
            
            Integer applicationId = appRights.getApplicationId();
            
            // Used to filter the cross apps rights of a Group:
            String title = SystemApplications.getApplicationTitle(applicationId);
            // Rows for application ids that SystemApplications has no title for are dropped, so
            // they are neither shown nor saved.
            if (title == null) continue;
            
            applicationsRights.put(applicationId, appRights);
        }
        
        // Now list ALL SystemApplications:
        updateAppsTree(grouId);
    }

    
    /**
     * Builds the tree in SystemApplications order. An entry whose applicationName is "-" becomes a
     * folder registered under menuPath + title + "/"; any later entry whose menuPath equals that
     * key is nested beneath it. For example, folder "Admin" with menuPath "/" is stored as
     * "/Admin/", and an application with menuPath "/Admin/" goes inside it. A parent must appear
     * before its children; otherwise the child lands under the root.
     */
    public  void updateAppsTree(int grouId) {
        // Root row uses application id -1; it is hidden by setShowRoot(false) below.
        TreeItem<ApplicationRightsRow> rootItem = new TreeItem<>(
            new ApplicationRightsRow(grouId, -1, null, null, null, null, null, null, null, null, null, null));

        Map<String, TreeItem<ApplicationRightsRow>> treeMap = new HashMap<>();
        treeMap.put("/", rootItem);


        for (SystemApplication app : SystemApplications.getApplications()) {
            String title = app.menuTitle();
            // Entries titled "-" are skipped entirely.
            if (title.equals("-")) continue; 

            String menuPath = app.menuPath();
            TreeItem<ApplicationRightsRow> newItem;

            if (app.applicationName().equals("-")) {
                // Folder rows use application id 0 with null permission values.
                ApplicationRightsRow branch = new ApplicationRightsRow(grouId, 0, null, null, null, null, null, null, null, null, null, null);
                branch.setApplicationTitle(title); 
                String path = menuPath + title + "/";
                newItem = new TreeItem<>(branch);
                newItem.setExpanded(true);
                treeMap.put(path, newItem);
            } else {                
                // Reusing the fetched object keeps tree edits and the saved map in sync.
                if (applicationsRights.containsKey(app.id()))
                    newItem = new TreeItem<>(applicationsRights.get(app.id()));
                else {
                    // Applications with no stored rights get an all-false row that is also put in
                    // the map, so saving writes a row for every listed application.
                    ApplicationRightsRow noRights = new ApplicationRightsRow(grouId, app.id(), false, false, false, false, 
                        false, false, false, false, false, false);
                
                    applicationsRights.put(app.id(), noRights);
                    
                    newItem = new TreeItem<>(noRights);
                }
            }

            TreeItem<ApplicationRightsRow> parentItem = treeMap.get(menuPath);
            if (parentItem != null)
                parentItem.getChildren().add(newItem);
            else
                rootItem.getChildren().add(newItem);
        }

        rootItem.setExpanded(true);
        applicationsTree.setRoot(rootItem);
        applicationsTree.setShowRoot(false);
    }    
    
    /**
     * Creates a TreeTableColumn with a CheckBox cell factory.
     * The CheckBox shown is determined by the property function you pass in.
     */
    private TreeTableColumn<ApplicationRightsRow, Boolean> createCheckBoxColumn(
            String title, Function<ApplicationRightsRow, FxBooleanProperty> propertyGetter) {

        // The value factory supplies the row's property so updateItem runs with its current
        // Boolean; the cell factory then drives the real binding.
        TreeTableColumn<ApplicationRightsRow, Boolean> column = new TreeTableColumn<>(title);

        // Get the property object directly from the row
        column.setCellValueFactory(cellData -> propertyGetter.apply(cellData.getValue().getValue()));

        // Custom cell factory ensures we get the correct property per row
        column.setCellFactory(col -> new TreeTableCell<ApplicationRightsRow, Boolean>() {
            // A cell is reused for different rows as the tree scrolls, so the checkbox and
            // container are created once per cell.
            private final CheckBox checkBox = new CheckBox();
            private final HBox container = new HBox(checkBox);
            // The property the checkbox is bound to now; kept so it can be unbound before the cell
            // is given another row, otherwise one checkbox would stay linked to rows it no longer
            // shows.
            private FxBooleanProperty currentBinding;

            {
                container.setAlignment(Pos.CENTER);
                // Only this user action sets dirty; value changes that come through the binding
                // from the model do not mark the form changed.
                checkBox.setOnAction(e -> {
                    ApplicationRightsRow row = getCurrentItem();
                    if (row != null) {
                        FxBooleanProperty prop = propertyGetter.apply(row);
                        if (prop != null) {
                            prop.set(checkBox.isSelected()); // trigger update
                            dirty.set(true);
                        }
                    }

                });
            }

            @Override
            protected void updateItem(Boolean item, boolean empty) {
                super.updateItem(item, empty);

                // Unbind first on every update, including empty ones, so no stale binding
                // survives.
                if (currentBinding != null) {
                    checkBox.selectedProperty().unbindBidirectional(currentBinding);
                    currentBinding = null;
                }

                // Empty cells and null values show no checkbox.
                if (empty || item == null) {
                    setGraphic(null);
                    return;
                }

                ApplicationRightsRow rowItem = getCurrentItem();
                if (rowItem != null) {
                    FxBooleanProperty prop = propertyGetter.apply(rowItem);
                    if (prop != null) {
                        checkBox.setSelected(prop.get());
                        checkBox.selectedProperty().bindBidirectional(prop);
                        currentBinding = prop;
                    }
                }

                setGraphic(container);
            }

            // Resolves the row from the tree by this cell's index. Returns null when the column is
            // not yet in a tree, the index is negative, or no tree item exists at that index.
            private ApplicationRightsRow getCurrentItem() {
                TreeTableView<ApplicationRightsRow> tree = getTableColumn().getTreeTableView();
                if (tree == null) return null;  // Column not bound to a TreeTableView yet

                int idx = getIndex();
                if (idx < 0) return null;       // Avoid IndexOutOfBounds

                TreeItem<ApplicationRightsRow> treeItem = tree.getTreeItem(idx);
                return treeItem != null ? treeItem.getValue() : null;
            }

        });
        
        return column;
    }

    public static SystemGroupsPresenter getInstance() {
        return instance;
    }

    @Override
    protected List<String> getCustomReports() {
        // The only extra export offered; its name must match the case in exportCustomReport.
        return List.of("Text file");
    }

    @Override
    protected void exportCustomReport(String name, ExportData exportData) {    
        // Any name not listed in getCustomReports throws AssertionError.
        switch (name) {
            case "Text file":
                exportText(exportData);
                return;
            default:
                throw new AssertionError();
        }
    }    

    /**
     * Writes each data row as one "label: value" line per column, pairing values with labels by
     * position, followed by a separator line. Each row must have no more values than there are
     * labels, or labels.get throws. The file goes to ./exports/ named by username and current time
     * and is then opened. Write errors are logged, not rethrown.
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

            String filename = "./exports/" + sessionUser.getUsername() + "_SystemGroups_" 
                    + Utils.getNowString() + ".txt";
            FileUtils.fileWriter(filename, sb.toString());
            openFile(filename);
        } catch (IOException ex) {
            Logger.logError(ex.getMessage());
        }
    }
    
    @FXML
    public void btnClearQuickFilter1Clicked() {
        // Setting empty text fires the filter listener, which ignores empty text; the explicit
        // clearSelection removes the highlight.
        txtQuickFilter1.setText("");
        applicationsTree.getSelectionModel().clearSelection();
    }      
    
    @FXML
    public void btnSaveClicked() {
        // Cleared before the request is sent, whatever the outcome.
        dirty.set(false);
        
        List<String> list = new ArrayList<>();
        // Entry order follows HashMap iteration and is unspecified.
        for (Map.Entry<Integer, ApplicationRightsRow> entry :  applicationsRights.entrySet()) {
            ApplicationRightsRow row = entry.getValue();
            String serialized = row.serialize();
            list.add(serialized);
        }
        
        DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
        dataFetcher.fetchData(
           () -> SystemGroupsClientSide.getInstance()
                   .updateApplicationRightsForGroup(new DTOStringList(list)), new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean fetchedData) {
                // A null result counts as failure.
                boolean success = (fetchedData != null) && fetchedData;
                if (success)
                    showMessage(ResultMessage.SUCCESS);
                else
                    showMessage(ResultMessage.FAILURE);
            }
        });    
    }
}
