package com.garvitor.start.mainform.modules;

import com.garvitor.apps.SessionUser;
import com.garvitor.apps.SystemApplication;
import com.garvitor.apps.SystemApplications;
import com.garvitor.client.ClientManager;
import com.garvitor.common.dialogs.ErrorDialog;
import com.garvitor.common.dialogs.InformationDialog;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.logger.Logger;
import com.garvitor.start.mainform.modules.DocumentsXML.VNode;

import java.awt.Desktop;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

public final class ModuleDocuments extends AbstractSidebarModule
{
    /**
     * Volatile because the bin-save thread reads it. Once set, it suppresses save error dialogs
     * and stops the worker from chaining another pass.
     */
    private volatile boolean shuttingDown = false;
    private DocumentsTree documents;

    private TreeView<DocumentsXML.VNode> documentsTree;
    private StackPane documentsContainer;
    private Label documentsBusyLabel;


    // Save state (single-writer with rerun)
    public final AtomicBoolean saving = new AtomicBoolean(false);
    private final Object saveLock = new Object();     // guards saving + hasUnsavedChanges transitions
    /**
     * Set by every save request and cleared in the same locked section that takes the snapshot, so
     * later changes always set it again.
     */
    private volatile boolean hasUnsavedChanges = false;


    // Virtual root reflecting .bin content (kept independent from UI)
    private DocumentsXML.VNode virtualRoot;
    /**
     * Set by the window-level DnD callback. It is written as displayRoot on export and save, as ""
     * while null.
     */
    private Path lastRealRootAbsolute;
    /**
     * Passed to DocumentsTree, so reads of virtualRoot for copy or build are serialized with that
     * class.
     */
    private final Object rootLock = new Object();


    //	Header Buttons
    private Button btnExportXML;
    private Button btnImportXML;

    // Selection capture (for post-editor refresh)
    private DocumentsXML.VNode pendingSelNode;
    /**
     * Armed by requestFocusOnVNode and consumed, then cleared, by the next onModelChanged.
     */
    private String pendingSelKey;

    // Whether DnD was enabled on the last tree build.
    private boolean dndEnabled = false;

    /**
     * Collapse sub folders on next tree build
     */
    private boolean collapseOnNextBuild = true;

    // Constructor: accept concrete controls
    public ModuleDocuments(TitledPane documentsTitledPane, VBox documentsBay)
    {
        super(documentsTitledPane, documentsBay);
    }

    @Override protected String getTitleKey() { return "Documents"; }
    @Override protected String getAppName() { return "Documents"; }

    /**
     * Before the first tree build the container, tree and label are null, so this and
     * hideDocumentsBusy do nothing. Both are passed to attachDnD as callbacks.
     */
    void showDocumentsBusy()
    {
        if (documentsContainer == null || documentsTree == null || documentsBusyLabel == null) return;

        // mark busy so rebuild logic can skip while importing
        documentsContainer.getProperties().put("IMPORT_BUSY", Boolean.TRUE);

        documentsTree.setVisible(false);
        documentsTree.setManaged(false);
        documentsBusyLabel.setVisible(true);
        documentsBusyLabel.setManaged(true);
        // Disabled as well as hidden so the tree takes no input while busy.
        documentsTree.setDisable(true);

        if (btnImportXML != null) btnImportXML.setDisable(true);
        if (btnExportXML != null) btnExportXML.setDisable(true);

        documentsContainer.requestLayout();
    }

    void hideDocumentsBusy()
    {
        if (documentsContainer == null || documentsTree == null || documentsBusyLabel == null) return;

        documentsContainer.getProperties().remove("IMPORT_BUSY");

        documentsBusyLabel.setVisible(false);
        documentsBusyLabel.setManaged(false);
        documentsTree.setVisible(true);
        documentsTree.setManaged(true);
        documentsTree.setDisable(false);

        if (btnImportXML != null) btnImportXML.setDisable(false);
        if (btnExportXML != null) btnExportXML.setDisable(false);

        documentsContainer.requestLayout();
    }


    @Override
    protected void buildHeaderButtons()
    {
        // Show import/export only if user has write access to this module.
        if (canModify())
        {
            btnImportXML = FormUtils.createInlineButton("import", "Import Documents XML");
            FormUtils.setTooltip(btnImportXML, "Import Documents XML");
            btnExportXML = FormUtils.createInlineButton("export", "Export Documents XML");
            FormUtils.setTooltip(btnExportXML, "Export Documents XML");

            btnImportXML.setOnAction(e ->
            {
                try
                {
                    FileChooser fc = new FileChooser();
                    fc.setTitle(Translate.get("Import Documents XML"));
                    fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("XML", "*.xml"));
                    // With no scene the chooser opens without an owner window.
                    javafx.stage.Window w = bay.getScene() != null ? bay.getScene().getWindow() : null;
                    File f = fc.showOpenDialog(w);
                    if (f == null) return;

                    // A read or normalize failure throws before virtualRoot is replaced, so the
                    // current model stays. Any exception is shown with its message, or toString
                    // when the message is null.
                    VNode imported = DocumentsXML.readXmlTree(f.toPath());
                    DocumentsTree.normalizeTree(imported);
                    synchronized (rootLock) { virtualRoot = imported; }

                    // collapse sub folders of the imported tree on rebuild
                    collapseOnNextBuild = true;
                    buildAndShowTree();

                    // The save runs on a worker thread, so the information dialog appears before
                    // the write finishes.
                    saveInBackground();
                    InformationDialog.show(Translate.get("Information"), Translate.get("Import completed."));
                }catch (Exception ex)
                {
                    new ErrorDialog(Translate.get("Error"), Translate.get("Import failed: '{1}'").replace("{1}", ex.getMessage() == null ? ex.toString() : ex.getMessage()));
                }
            });
            headerBox.getChildren().add(btnImportXML);

            btnExportXML.setOnAction(e ->
            {
                try
                {
                    FileChooser fc = new FileChooser();
                    fc.setTitle(Translate.get("Export Documents XML"));
                    fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("XML", "*.xml"));
                    fc.setInitialFileName("documents_export.xml");
                    javafx.stage.Window w = bay.getScene() != null ? bay.getScene().getWindow() : null;
                    File f = fc.showSaveDialog(w);
                    if (f == null) return;

                    DocumentsXML.VNode snapshot;
                    // The copy is taken under rootLock and then collapsed, so the live tree keeps
                    // its expansion state.
                    synchronized (rootLock) { snapshot = DocumentsTree.copyOf(virtualRoot);}

                    // Exported XML shows all folders collapsed
                    DocumentsXML.setExpandedRecursive(snapshot, false);

                    String displayRoot = lastRealRootAbsolute == null ? "": lastRealRootAbsolute.toString();
                    DocumentsXML.writeXmlTree(snapshot, f.toPath(), displayRoot);
                }catch (Exception ex)
                {
                    new ErrorDialog(Translate.get("Error"), Translate.get("Export failed: '{1}'").replace("{1}", ex.getMessage() == null ? ex.toString() : ex.getMessage()));
                }
            });
            headerBox.getChildren().add(btnExportXML);
         }else
        {
            btnImportXML = null;
            btnExportXML = null;
        }
    }

    public void markShuttingDown() { shuttingDown = true; }

    @Override
    protected void onInit()
    {
        // Load .bin if available; otherwise create minimal structure
        try
        {
            // A relative path, resolved against the process working directory.
            documents = new DocumentsTree(Paths.get("appdata"), "documents.tree", rootLock);
            virtualRoot = documents.loadOrCreateEmpty();
            collapseOnNextBuild = true;
            buildAndShowTree();
        }catch (Exception ex)
        {
            String msg = ex.getClass().getName() + ": " + (ex.getMessage() == null ? ex.toString() : ex.getMessage());
            // On failure documents or virtualRoot stays null, and every later buildAndShowTree
            // returns without rendering.
            Platform.runLater(() -> new com.garvitor.common.dialogs.ErrorDialog(Translate.get("Error"), Translate.get("Load documents.bin failed: '{1}'").replace("{1}", msg)));
        }
    }

    /**
     * Refresh module UI. If logged-out, do not render content or attach DnD.
     */
    @Override
    public void refresh()
    {
        if (!hasAccess())
        {
            clearContent();
            return;
        }
        boolean newDnd = canModify();
        // Reuse path: the tree exists and write mode is unchanged, so only placement and layout
        // are refreshed.
        if (documentsTree != null && newDnd == dndEnabled)
        {
            // Same mode: only ensure content/layout without rebuilding the tree.
            if (bay.getChildren().isEmpty() || !bay.getChildren().contains(documentsContainer))
            {
                replaceBayContent(documentsContainer);
            }
            // Re-set root to avoid any stale height/cache after modal
            TreeItem<VNode> r = documentsTree.getRoot();
            documentsTree.setRoot(null);
            documentsTree.setRoot(r);
            bay.applyCss();
            bay.requestLayout();
        }else
        {
            // Mode changed (e.g., was unlogged) - fall back to a rebuild
            buildAndShowTree();
        }
    }

    @Override
    public void onThemeChanged()
    {
        super.onThemeChanged();
        // Rebuild the tree; cells will re-bind icons from current palette
        refresh();
        // This rebuilds even when refresh already rebuilt on a mode change, so a theme change
        // with access always yields freshly created cells.
        if (hasAccess()) buildAndShowTree();
    }

    @Override
    public void onLanguageChanged()
    {
        super.onLanguageChanged();
        // Update header buttons if present
        if (btnImportXML != null) FormUtils.setTooltip(btnImportXML, "Import Documents XML");
        if (btnExportXML != null) FormUtils.setTooltip(btnExportXML, "Export Documents XML");
    }

    @Override
    public void onLoginStateChanged(boolean locked)
    {
        super.onLoginStateChanged(locked);
        // Only an unlock with access does more here; locking does nothing beyond super.
        if (!locked && hasAccess())
        {
            // Entering logged-in mode (e.g., after modal closes): collapse once
            collapseOnNextBuild = true;
            // Reuse existing tree when possible; rebuild only if mode changed.
            boolean newDnd = canModify();
            if (documentsTree != null && newDnd == dndEnabled)
            {
                // Just ensure container/content.
                if (bay.getChildren().isEmpty() || !bay.getChildren().contains(documentsContainer))
                {
                    replaceBayContent(documentsContainer);
                }
                // Keep same root; menus/buttons are built at cell creation, so no need to recreate root.
                dndEnabled = newDnd;
            }else
            {
                // Mode flip (e.g., first time, or previous was unlogged): rebuild.
                buildAndShowTree();
            }
            // In the rebuild branch dndEnabled now equals canModify(), so refresh takes its reuse
            // path and only resets the root.
            refresh(); // safe: refresh handles hasAccess()
            rebuildHeader();
        }
    }

    /**
     * Build the tree control from the current virtual tree model, wire events/DnD,
     * and place it into the bay (without using FXMLLoader).
     */
    private void buildAndShowTree()
    {
        // Returns early when init failed or no model exists; the bay stays as it is.
        if (virtualRoot == null || documents == null) return;

        // One-time collapse for the very first render after login/init.
        if (collapseOnNextBuild)
        {
            // Collapse only children – keep real wrappers expanded
            synchronized (rootLock) { DocumentsXML.setExpandedRecursiveChildrenOnly(virtualRoot, false); }
            // Cleared here, so only the first build after init, import or login collapses. The
            // collapse is applied to the model, not just the view.
            collapseOnNextBuild = false;
        }

        TreeItem<VNode> rootItem;
        synchronized (rootLock) { rootItem = documents.buildTree(virtualRoot); }

        // A new TreeView is created on each build, while the container and busy label are created
        // once. The StackPane keeps the tree at index 0 and the label above it.
        documentsTree = new TreeView<>(rootItem);

        if (documentsContainer == null)
        {
            documentsContainer = new StackPane();
            documentsContainer.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);

            documentsBusyLabel = new Label(Translate.get("Please Wait"));
            documentsBusyLabel.setAlignment(Pos.CENTER);
            documentsBusyLabel.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
            documentsBusyLabel.setVisible(false);
            documentsBusyLabel.setManaged(false);
            documentsBusyLabel.setStyle("-fx-font-size: 18px; -fx-font-weight: bold;");

            documentsContainer.getChildren().addAll(documentsTree, documentsBusyLabel);
            replaceBayContent(documentsContainer);   // <- real helper replaces bay children
        } else
        {
            documentsContainer.getChildren().set(0, documentsTree);
        }

        // new tree is ready, clear the busy flag
        documentsContainer.getProperties().remove("IMPORT_BUSY");

        // Ensure synthetic VRoot is hidden
        documentsTree.setShowRoot(false);
        rootItem.setExpanded(true);

        // Double-click: open real files when applicable
        documentsTree.setOnMouseClicked(ev ->
        {
            if (ev.getClickCount() != 2) return;
            TreeItem<VNode> ti = documentsTree.getSelectionModel().getSelectedItem();
            if (ti == null) return;
            VNode n = ti.getValue();
            // Only file nodes with a non-blank path that exists are opened. File nodes without a
            // path get a warning, and folders are ignored.
            if (n != null && n.isFile() && n.absPath != null && !n.absPath.isBlank())
            {
                File f = new File(n.absPath);
                if (f.exists())
                {
                    // off the JavaFX thread, where Desktop.open may never return
                    new Thread(() -> {
                        try { Desktop.getDesktop().open(f); }catch (Exception ex)
                        {
                            Platform.runLater(() -> new ErrorDialog(Translate.get("Error"), Translate.get("Cannot open file: '{1}'").replace("{1}", ex.getMessage() == null ? ex.toString() : ex.getMessage())));
                        }
                    }).start();
                }else
                {
                    new ErrorDialog(Translate.get("Error"), Translate.get("File does not exist: '{1}'").replace("{1}", n.absPath));
                }
            }else if (n != null && n.isFile())
            {
                new com.garvitor.common.dialogs.WarningDialog(Translate.get("Warning"), Translate.get("This virtual item has no associated path yet."));
            }
        });

        // Cells: context menu + DnD
        documentsTree.setCellFactory(
                documents.cellFactory(
                        this::onModelChanged,     // onModelChanged
                        () -> virtualRoot,        // supplies the model
                        true,
                        computeUserCanEditDocuments()                    // user may edit documents
                )
        );

        // Safety: ignore any stray DnD drags when not allowed
        documentsTree.setOnDragOver(ev ->
        {
            // Drags are ignored only when both dndEnabled and the edit check are false. Otherwise
            // only internal drags whose string starts with DOCS_FILE:: or DOCS_DIR:: are accepted,
            // as MOVE.
            if (!dndEnabled && !computeUserCanEditDocuments()) return;
            Dragboard db = ev.getDragboard();
            if (db.hasString() && (db.getString().startsWith("DOCS_FILE::") || db.getString().startsWith("DOCS_DIR::")))
            {
                ev.acceptTransferModes(TransferMode.MOVE);
            }
        });

        replaceBayContent(documentsContainer);

        // Window-level DnD (Explorer/Finder drops) only when signed-in
        dndEnabled = canModify();
        // External drops need both canModify and the per-app edit right. Otherwise the handlers
        // are removed, because the container is reused and could keep handlers from an earlier
        // build.
        if (dndEnabled && computeUserCanEditDocuments())
            documents.attachDnD(documentsContainer, () -> virtualRoot, p -> lastRealRootAbsolute = p, this::onModelChanged, this::showDocumentsBusy, this::hideDocumentsBusy);
        else
        {
            clearDnDHandlers(documentsContainer);
            clearDnDHandlers(documentsTree);
        }
    }

    /**
     * Model changed: remember selection (memory only), sort/prune, rebuild UI,
     * restore selection from memory, and start a background .bin save.
     */
    private void onModelChanged()
    {
        // Before the first build there is no view, so nothing is pruned, rebuilt or saved.
        if (documentsTree == null) return;

        // 0) Prune and sort the model
        synchronized (rootLock) { try { DocumentsXML.pruneAndSort(virtualRoot); } catch (Exception ignore) {} }

        // 1) Snapshot expansion BEFORE rebuild
        java.util.Set<String> expanded = new java.util.HashSet<>();
        // Taken from the current items before setRoot replaces them. Expansion is matched by key,
        // not by item identity.
        DocumentsXML.collectExpanded(documentsTree.getRoot(), expanded);

        // 2) Remember selection (from pending request or current selection), then clear immediately
        VNode selNode = pendingSelNode;
        String selKey  = pendingSelKey;
        if (selNode == null && selKey == null)
        {
            var sel = documentsTree.getSelectionModel().getSelectedItem();
            if (sel != null && sel.getValue() != null)
            {
                selNode = sel.getValue();
                selKey  = DocumentsXML.vnodeKey(sel.getValue());
            }
        }

        // 3) Rebuild the tree model
        TreeItem<VNode> newRoot;
        synchronized (rootLock) { newRoot = documents.buildTree(virtualRoot); }
        documentsTree.setRoot(newRoot);
        newRoot.setExpanded(true);

        // 4) Restore expansion AFTER rebuild
        DocumentsXML.restoreExpanded(newRoot, expanded);

        // 5) Restore selection AFTER rebuild (prefer direct node reference)
        TreeItem<VNode> match = null;
        // Node identity is tried first. The key is the fallback when that node object is no longer
        // in the rebuilt tree.
        if (selNode != null)
            match = DocumentsXML.findByNode(newRoot, selNode);
        if (match == null && selKey != null)
            match = DocumentsXML.findByKey(newRoot, selKey);

        // Cleared whether or not a match was found, so a stale request never applies to a later
        // rebuild.
        pendingSelNode = null;
        pendingSelKey  = null;

        if (match != null)
            documentsTree.getSelectionModel().select(match);

        // 6.- Nudge layout/CSS so bay-level tree geometry is valid (equivalent to resize)
        if (bay != null) {
            bay.applyCss();
            bay.requestLayout();
        }

        // 7) Persist in background
        hasUnsavedChanges = true;
        saveInBackground();
    }

    // Handy helper for cells/menus to arm selection restore before rebuild
    private void requestFocusOnVNode(VNode n)
    {
        if (n == null) return;
        pendingSelNode = n;
        pendingSelKey  = DocumentsXML.vnodeKey(n);
    }

    /**
     * Remove all DnD/drag handlers from a node.
     */
    private void clearDnDHandlers(javafx.scene.Node node)
    {
        if (node == null) return;
        node.setOnDragOver(null);
        node.setOnDragDropped(null);
        node.setOnDragDone(null);
        node.setOnDragDetected(null);
    }

    // ---------------------------------------------------------------------------------------------------------
    //
    // User per-app permissions
    //
    // ---------------------------------------------------------------------------------------------------------

    /**
     * Compute whether current user may perform write actions
     * (context menu exposure + DnD) on the Documents tree.
     *
     * Resolves the application by NAME ("Documents"), not by hardcoded id.
     */
    private boolean computeUserCanEditDocuments()
    {
        // Uses the first application whose name or menu title equals "Documents", ignoring case.
        // With no match, no write actions are allowed. A delete right or a modify right is enough.
        ClientManager cm = ClientManager.getInstance();
        SessionUser user = cm.getSessionUser();
        if (user == null) return false; // hard gate for unlogged

        // Find "Documents" app (by display name or menu title), case-insensitive
        int docsAppId = -1;
        for (SystemApplication app : SystemApplications.getApplications())
        {
            if ("Documents".equalsIgnoreCase(app.applicationName()) || "Documents".equalsIgnoreCase(app.menuTitle()))
            {
                docsAppId = app.id();
                break;
            }
        }
        if (docsAppId == -1)
        {
            // Failsafe: if we cannot resolve the module, disable write to avoid unsafe edits
            return false;
        }

        // Allow either MODIFY or DELETE to enable write interactions
        if (user.canDelete(docsAppId)) return true;
        if (user.canModify(docsAppId)) return true;
        return false;
    }

    // ---------------------------------------------------------------------------------------------------------
    //
    // .bin save logic
    //
    // ---------------------------------------------------------------------------------------------------------

    /**
     * Runs one save now (if not already saving).
     * If a save is in progress, just mark hasUnsavedChanges. The active worker loop
     * will start ONE more pass after the current write completes.
     */
    public void saveInBackground()
    {
        synchronized (saveLock)
        {
            // The flag is set before checking saving, so a running worker always sees this request
            // and runs one more pass.
            hasUnsavedChanges = true;
            if (saving.get()) return; // active worker will loop once more
            startBackgroundSaveLocked();
        }
    }

    // Assumes saveLock held.
    private void startBackgroundSaveLocked()
    {
        // Runs under saveLock. The snapshot and the flag reset happen in one locked section, so no
        // change falls between them unsaved.
        saving.set(true);

        DocumentsXML.VNode snapshot;
        synchronized (rootLock) { snapshot = DocumentsTree.copyOf(virtualRoot); }
        // Only the saved copy is collapsed; the live model keeps its expansion.
        DocumentsXML.setExpandedRecursive(snapshot, false);

        hasUnsavedChanges = false; // coalesce all pending changes into this run

        String displayRoot = lastRealRootAbsolute == null ? "" : lastRealRootAbsolute.toString();

        // Each pass is a new daemon thread, which does not keep the JVM alive. saveNowOnExit
        // therefore waits for it explicitly.
        Thread t = new Thread(() ->
        {
            try
            {
                documents.saveAtomicSnapshot(snapshot, displayRoot);
            }catch (Exception ex)
            {
                String msg = ex.getMessage() == null ? ex.toString() : ex.getMessage();
                if (!shuttingDown)
                {
                    Platform.runLater(() -> new ErrorDialog(Translate.get("Error"), Translate.get("Save .bin file failed: '{1}'").replace("{1}", msg)));
                }
            }finally
            {
                synchronized (saveLock)
                {
                    saving.set(false);
                    // The chained pass starts from this worker's finally block while it still
                    // holds saveLock, and takes a fresh snapshot.
                    if (hasUnsavedChanges && !shuttingDown)
                    {
                        startBackgroundSaveLocked(); // one queued pass
                    }
                }
            }
        }, "bin-save");
        t.setDaemon(true);
        t.start();
    }

    /**
     * App shutdown: wait for any active save to finish.
     * Then save again ONLY if there are unsaved changes.
     */
    public void saveNowOnExit()
    {
        // Set first so the running worker does not chain another pass; pending changes are written
        // by the synchronous save below.
        shuttingDown = true;

        // Wait for any active save to finish
        while (saving.get())
        {
            // Polls every 10 ms. Interrupts are swallowed and the wait continues until the worker
            // clears saving.
            try { Thread.sleep(10); } catch (InterruptedException ignored) {}
        }

        if (!hasUnsavedChanges) return;

        DocumentsXML.VNode snapshot;
        synchronized (rootLock) { snapshot = DocumentsTree.copyOf(virtualRoot); }
        hasUnsavedChanges = false;
        DocumentsXML.setExpandedRecursive(snapshot, false);
        String displayRoot = lastRealRootAbsolute == null ? "" : lastRealRootAbsolute.toString();
        try
        {
            // Runs on the calling thread. A failure is only logged, with no dialog.
            documents.saveAtomicSnapshot(snapshot, displayRoot);
        }catch (Exception ex)
        {
            String msg = ex.getMessage() == null ? ex.toString() : ex.getMessage();
            Logger.logError("Final save of documents.bin failed: " + msg);
        }
    }
}
