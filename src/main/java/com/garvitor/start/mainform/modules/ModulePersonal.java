/*
 * Shows the logged-in user's personal documents as a TreeView built from an in-memory virtual node
 * model, with inline editing, a context menu and drag-and-drop import when the user may edit. On
 * unlock it loads or creates a per-user tree file under userdata and builds the view; on lock it
 * drops the model, the tree and the drag handlers. Every model change goes through onModelChanged,
 * which rebuilds the TreeItems while keeping expansion and selection, then requests a background
 * save. modelLock guards virtualRoot and is shared with DocumentsTree, saveLock serializes save
 * starts, and saveNowOnExit waits for any running save before a final blocking write.
 */
package com.garvitor.start.mainform.modules;

import com.garvitor.apps.SessionUser;
import com.garvitor.apps.SystemApplication;
import com.garvitor.apps.SystemApplications;
import com.garvitor.client.ClientManager;
import com.garvitor.common.dialogs.ErrorDialog;
import com.garvitor.common.dialogs.WarningDialog;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;

import java.awt.Desktop;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public final class ModulePersonal extends AbstractSidebarModule {

    /** Synchronize in-memory model mutations vs background saving. */
    private final Object modelLock = new Object();
    /** Only one background save may run at a time. */
    private final Object saveLock = new Object();

    /**
     * Prefixed to the username before hashing, so the tree file name is derived from the hash
     * rather than from the raw username.
     */
    private static final String SALT = "HASP";

    /**
     * Set by saveNowOnExit. Once set, it stops expansion-triggered saves, save re-runs and save
     * error dialogs. It is volatile because save threads read it.
     */
    private volatile boolean shuttingDown = false;

    //--- Personal documents tree elements --------
    private DocumentsTree personalDocuments;
    private TreeView<DocumentsXML.VNode> personalDocumentsTree;
    private StackPane personalDocumentsContainer;
    private Label personalDocumentsBusyLabel;

    //---  Documents save status flags --------
    public final AtomicBoolean saving = new AtomicBoolean(false);
    /**
     * Set whenever the model or expansion state changes, and cleared when a snapshot is taken. The
     * finishing save thread checks it to decide whether to write once more. It is volatile because
     * the JavaFX thread writes it and save threads read it.
     */
    private volatile boolean hasUnsavedChanges = false;

    //--- Documents tree elements --------
    private DocumentsXML.VNode virtualRoot;
    /**
     * Set through the attachDnD callback and turned into the display-root string passed to every
     * save.
     */
    private Path lastRealRootAbsolute;
    /**
     * Selection to restore after the next rebuild. It is set by requestFocusOnVNode, is cleared by
     * onModelChanged, and takes precedence over the current selection.
     */
    private DocumentsXML.VNode pendingSelNode;
    private String pendingSelKey;
    /**
     * DnD setting at the last build; refresh compares it with the current rights to choose between
     * reusing the tree and rebuilding it.
     */
    private boolean dndEnabled = false;
    /**
     * True while the code itself expands items, so the expanded-state callback does not treat that
     * as a user change.
     */
    private boolean rebuildingTree = false;

    /**
     * Makes many expand/collapse toggles that arrive before the JavaFX queue runs produce only one
     * saveInBackground call.
     */
    private final AtomicBoolean saveQueuedOnFx = new AtomicBoolean(false);

    public ModulePersonal(TitledPane titledPane, VBox bay) {
        super(titledPane, bay);
    }

    @Override
    protected String getTitleKey() {
        return "Personal Documents";
    }

    @Override
    protected String getAppName() {
        return "Personal";
    }

    /**
     * Swaps the tree for the busy label during an import and marks the container IMPORT_BUSY,
     * which the drag-over handler checks to refuse new drops. Does nothing until the container,
     * tree and label exist.
     */
    void showPersonalDocumentsBusy() {
        if (personalDocumentsContainer == null || personalDocumentsTree == null || personalDocumentsBusyLabel == null) return;

        personalDocumentsContainer.getProperties().put("IMPORT_BUSY", true);

        // setManaged(false) also takes the hidden tree out of layout, so the label fills the
        // StackPane.
        personalDocumentsTree.setVisible(false);
        personalDocumentsTree.setManaged(false);

        personalDocumentsBusyLabel.setVisible(true);
        personalDocumentsBusyLabel.setManaged(true);

        personalDocumentsTree.setDisable(true);
        personalDocumentsContainer.requestLayout();
    }

    /**
     * Exact reverse of showPersonalDocumentsBusy, including removal of the IMPORT_BUSY marker.
     */
    void hidePersonalDocumentsBusy() {
        if (personalDocumentsContainer == null || personalDocumentsTree == null || personalDocumentsBusyLabel == null) return;

        personalDocumentsContainer.getProperties().remove("IMPORT_BUSY");

        personalDocumentsBusyLabel.setVisible(false);
        personalDocumentsBusyLabel.setManaged(false);

        personalDocumentsTree.setVisible(true);
        personalDocumentsTree.setManaged(true);

        personalDocumentsTree.setDisable(false);
        personalDocumentsContainer.requestLayout();
    }

    @Override
    protected void buildHeaderButtons() {
        // no buttons in header
    }

    @Override
    public void refresh() {
        if (!hasAccess()) {
            clearContent();
            return;
        }

        // DnD needs both the generic modify right and the Personal application edit right.
        boolean newDnd = canModify() && computeUserCanEditDocuments();
        // If a tree exists and the DnD setting is unchanged, the view is reused. The container is
        // put back into the bay if it is missing, and the root is reset to force the TreeView to
        // recreate its cells. Otherwise the whole tree is rebuilt.
        if (personalDocumentsTree != null && newDnd == dndEnabled) {
            if (bay.getChildren().isEmpty() || !bay.getChildren().contains(personalDocumentsContainer)) {
                replaceBayContent(personalDocumentsContainer);
            }
            TreeItem<DocumentsXML.VNode> r = personalDocumentsTree.getRoot();
            personalDocumentsTree.setRoot(null);
            personalDocumentsTree.setRoot(r);

            bay.applyCss();
            bay.requestLayout();
        } else {
            buildAndShowTree();
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // refresh may reuse the old tree, so a full rebuild follows to create new cells under the
        // new theme.
        refresh();
        buildAndShowTree();
    }

    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
    }

    @Override
    public void onLoginStateChanged(boolean locked) {
        super.onLoginStateChanged(locked);
        // Only an unlock with access loads data; a lock, or a user without access, goes to the
        // teardown branch.
        if (!locked && hasAccess()) {
            rebuildHeader();

            // Initialize personal documents tree data for the new user
            SessionUser user = ClientManager.getInstance().getSessionUser();
            if (user == null) {
                clearContent();
                return;
            }
            String username = user.getUsername();
            // The per-user file name is md5 of "HASP" followed by the username, plus ".tree".
            String hashed = Utils.md5(SALT + username);
            String fileName = hashed + ".tree";

            try {
                // DocumentsTree is given modelLock, the same monitor used here around virtualRoot.
                personalDocuments = new DocumentsTree(Paths.get("userdata"), fileName, modelLock);

                synchronized (modelLock) {
                    virtualRoot = personalDocuments.loadOrCreateEmpty();
                }
                buildAndShowTree();   // build UI from loaded/empty model
            } catch (Exception ex) {
                // A load failure is shown in a dialog, and refresh still runs afterwards.
                new ErrorDialog(
                    Translate.get("Error"),
                    Translate.get("'{1}'").replace("{1}", ex.getMessage() == null ? ex.toString() : ex.getMessage())
                );
            }
            refresh();
        } else {
            // Locked or no access → tear everything down and make sure we don't keep references
            clearDnDHandlers(personalDocumentsContainer);
            clearDnDHandlers(personalDocumentsTree);
            clearContent();
            personalDocumentsTree = null;
            personalDocuments = null;
            // Cleared under modelLock, so a save snapshotting the model sees either the old root
            // or null.
            synchronized (modelLock) {
                virtualRoot = null;
            }
            // With personalDocumentsTree now null, the next refresh after unlock does a full
            // rebuild.
            dndEnabled = false;
        }
    }

    //------------------------ Private helpers methods ---------------------------------------------

    private void buildAndShowTree() {
        // Each call creates a new TreeView from virtualRoot. It needs access, a loaded
        // DocumentsTree and a non-null root, and otherwise returns, having at most cleared the
        // bay.
        if (!hasAccess()) {
            clearContent();
            return;
        }
        if (personalDocuments == null) {
            // nothing loaded (e.g. locked)
            return;
        }
        DocumentsXML.VNode root;
        synchronized (modelLock) {
            root = virtualRoot;
        }
        if (root == null) return;

        final boolean allowEdit = computeUserCanEditDocuments();

        // The expand/collapse listener is reinstalled on every build. It marks the model unsaved
        // and queues at most one save on the JavaFX thread, ignoring toggles made by the code and
        // any made after shutdown has begun.
        personalDocuments.setOnExpandedStateChanged(() -> {
            if (rebuildingTree || shuttingDown) return;

            hasUnsavedChanges = true;

            // coalesce multiple toggles into 1 background save request
            if (saveQueuedOnFx.compareAndSet(false, true)) {
                Platform.runLater(() -> {
                    // The flag is reset before saving, so a toggle arriving during this save
                    // queues a new request.
                    saveQueuedOnFx.set(false);
                    saveInBackground();
                });
            }
        });

        // Build TreeItem structure from the virtual model
        final TreeItem<DocumentsXML.VNode> rootItem;
        synchronized (modelLock) {
            // buildTree walks the model, so it runs under modelLock.
            rootItem = personalDocuments.buildTree(virtualRoot);
        }

        personalDocumentsTree = new TreeView<>(rootItem);

        // Create container ONLY ONCE
        if (personalDocumentsContainer == null) {
            personalDocumentsContainer = new StackPane();
            personalDocumentsContainer.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
            personalDocumentsBusyLabel = new Label(Translate.get("Please Wait"));
            personalDocumentsBusyLabel.setAlignment(Pos.CENTER);
            personalDocumentsBusyLabel.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
            personalDocumentsBusyLabel.setVisible(false);
            personalDocumentsBusyLabel.setManaged(false);
            personalDocumentsBusyLabel.setStyle("-fx-font-size: 18px; -fx-font-weight: bold;");
            // The tree sits at index 0 and the busy label at index 1; later builds swap the tree
            // in through set(0, ...).
            personalDocumentsContainer.getChildren().addAll(
                personalDocumentsTree,
                personalDocumentsBusyLabel
            );
            replaceBayContent(personalDocumentsContainer);
        } else {
            // Replace tree inside existing container
            personalDocumentsContainer.getChildren().set(0, personalDocumentsTree);
        }

        // Force container to clear any previous IMPORT_BUSY state
        personalDocumentsContainer.getProperties().remove("IMPORT_BUSY");

        // Hide the synthetic root; show only the real top-level folders
        personalDocumentsTree.setShowRoot(false);
        personalDocumentsTree.getStyleClass().add("document-tree");

        // Expand the hidden root so visible top-level items are expanded
        // (suppressing callback so we don't immediately mark unsaved/save)
        rebuildingTree = true;
        // Expanding the root fires the expanded-state callback, so both guards are raised around
        // it to avoid marking the model unsaved or queuing a save.
        personalDocuments.setSuppressExpandedCallback(true);
        rootItem.setExpanded(true);
        personalDocuments.setSuppressExpandedCallback(false);
        rebuildingTree = false;

        // Double-click to open file in OS default editor
        personalDocumentsTree.setOnMouseClicked(ev -> {
            if (ev.getClickCount() == 2) {
                TreeItem<DocumentsXML.VNode> ti = personalDocumentsTree.getSelectionModel().getSelectedItem();
                if (ti == null) return;
                DocumentsXML.VNode n = ti.getValue();
                // Only file nodes are opened; folders and an empty selection are ignored.
                if (n == null || !n.isFile()) return;

                if (n.absPath == null || n.absPath.isBlank()) {
                    new WarningDialog(
                        Translate.get("Warning"),
                        Translate.get("This virtual item has no associated path yet.")
                    );
                    return;
                }

                // The path is checked on disk before opening, so a stale entry gets an error
                // dialog instead of a failed open.
                File f = new File(n.absPath);
                if (!f.exists()) {
                    new ErrorDialog(
                        Translate.get("Error"),
                        Translate.get("File does not exist: '{1}'").replace("{1}", n.absPath)
                    );
                    return;
                }

                // off the JavaFX thread, where Desktop.open may never return
                new Thread(() -> {
                    try {
                        Desktop.getDesktop().open(f);
                    } catch (Exception ex) {
                        // Errors from the open call are reported back on the JavaFX thread.
                        Platform.runLater(() -> new ErrorDialog(
                            Translate.get("Error"),
                            Translate.get("Cannot open file: '{1}'").replace("{1}", ex.getMessage() == null ? ex.toString() : ex.getMessage())
                        ));
                    }
                }).start();
            }
        });

        // Cell factory with inline editing and context menu
        personalDocumentsTree.setCellFactory(
            personalDocuments.cellFactory(
                this::onModelChanged, // after create/rename/delete/drop
                () -> {
                    // The cell factory reads the root through this supplier under modelLock, so
                    // each call returns the current virtualRoot.
                    synchronized (modelLock) {
                        return virtualRoot;
                    }
                },
                true,
                allowEdit
            )
        );

        // Drag over - paint-only gate (drop handler is installed by attachDnD)
        dndEnabled = canModify() && allowEdit;
        // Accepts a MOVE only for drag strings prefixed DOCS_FILE:: or DOCS_DIR::, and only while
        // DnD is enabled and no import is busy. Any other drag is left unaccepted, so no drop is
        // offered.
        personalDocumentsTree.setOnDragOver(ev -> {
            if (!dndEnabled) return;
            if (Boolean.TRUE.equals(personalDocumentsContainer.getProperties().get("IMPORT_BUSY"))) return;
            Dragboard db = ev.getDragboard();
            if (db.hasString()) {
                String s = db.getString();
                if (s.startsWith("DOCS_FILE::") || s.startsWith("DOCS_DIR::")) {
                    ev.acceptTransferModes(TransferMode.MOVE);
                }
            }
        });

        // Runs on both container branches, so the container is put back into the bay even when it
        // already existed.
        replaceBayContent(personalDocumentsContainer);

        if (dndEnabled) {
            // Drop handling goes on the container. It is given callbacks to record the real root
            // path, to report model changes and to show or hide the busy view.
            personalDocuments.attachDnD(
                personalDocumentsContainer,
                () -> {
                    synchronized (modelLock) {
                        return virtualRoot;
                    }
                },
                p -> lastRealRootAbsolute = p,
                this::onModelChanged,
                this::showPersonalDocumentsBusy,
                this::hidePersonalDocumentsBusy
            );
        } else {
            // Without edit rights, handlers left from an earlier build are removed from both
            // nodes.
            clearDnDHandlers(personalDocumentsContainer);
            clearDnDHandlers(personalDocumentsTree);
        }            
    }

    /**
     * Single entry point when the in-memory model changes (rename, delete, create, move, auto-convert).
     * Keep expanded folders; prefer pendingSel*, else current selection.
     */
    private void onModelChanged() {
        // Calls made from any other thread are re-posted to the JavaFX thread, because this method
        // touches the TreeView.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(this::onModelChanged);
            return;
        }
        if (personalDocumentsTree == null || personalDocuments == null) return;

        // Capture expansion + current selection (prefer stable node-identity)
        Set<String> expanded = new HashSet<>();
        // A pending selection set by requestFocusOnVNode wins over the current selection.
        // Expansion is captured from the old tree before it is replaced.
        DocumentsXML.VNode selNodePref = pendingSelNode;
        String selKey = pendingSelKey;
        DocumentsXML.collectExpanded(personalDocumentsTree.getRoot(), expanded);
        if (selNodePref == null && selKey == null) {
            TreeItem<DocumentsXML.VNode> selected = personalDocumentsTree.getSelectionModel().getSelectedItem();
            if (selected != null && selected.getValue() != null) {
                selNodePref = selected.getValue();
                selKey = DocumentsXML.vnodeKey(selected.getValue());
            }
        }
        TreeItem<DocumentsXML.VNode> newRoot;
        synchronized (modelLock) {
            // Returns without rebuilding or saving if the model was torn down in the meantime.
            if (virtualRoot == null) return;
            try {
                // A failure in pruneAndSort is ignored, so the tree is still rebuilt from the
                // model's current state.
                DocumentsXML.pruneAndSort(virtualRoot);
            } catch (Exception ignored) {
            }
            newRoot = personalDocuments.buildTree(virtualRoot);
       }

        // Install new root and restore expansion (with callback suppressed)
        personalDocumentsTree.setRoot(newRoot);
        newRoot.setExpanded(true);

        // Restoring the captured expansion is guarded so that it does not fire the callback and
        // queue a separate save.
        rebuildingTree = true;
        personalDocuments.setSuppressExpandedCallback(true);
        DocumentsXML.restoreExpanded(newRoot, expanded);
        personalDocuments.setSuppressExpandedCallback(false);
        rebuildingTree = false;

        // Restore selection → by node → by key
        TreeItem<DocumentsXML.VNode> match = null;
        // Matches by node identity first and falls back to the key when that exact node is no
        // longer in the tree.
        if (selNodePref != null) {
            match = DocumentsXML.findByNode(newRoot, selNodePref);
        }
        if (match == null && selKey != null) {
            match = DocumentsXML.findByKey(newRoot, selKey);
        }

        // The pending selection is used once and then cleared, whether or not it matched.
        pendingSelNode = null;
        pendingSelKey = null;

        if (match != null) {
            personalDocumentsTree.getSelectionModel().select(match);
        }

        if (bay != null) {
            bay.applyCss();
            bay.requestLayout();
        }

        // Every rebuild ends in a save request, even when only sorting changed.
        hasUnsavedChanges = true;
        saveInBackground();
    }

    /**
     * Records a node to select after the next onModelChanged rebuild; nothing is selected
     * immediately.
     */
    private void requestFocusOnVNode(DocumentsXML.VNode n) {
        if (n == null) return;
        pendingSelNode = n;
        pendingSelKey = DocumentsXML.vnodeKey(n);
    }

    /**
     * Removes all four drag handlers; a null node is ignored.
     */
    private void clearDnDHandlers(Node node) {
        if (node == null) return;
        node.setOnDragOver(null);
        node.setOnDragDropped(null);
        node.setOnDragDone(null);
        node.setOnDragDetected(null);
    }

    /** Compute edit permission for the Personal application. */
    private boolean computeUserCanEditDocuments() {
        ClientManager cm = ClientManager.getInstance();
        SessionUser user = cm.getSessionUser();
        if (user == null) return false;
        // Find the SystemApplications entry whose applicationName or menuTitle is "Personal"
        int docsAppId = -1;
        // Finds the Personal application's id by name or menu title, ignoring case, and stops at
        // the first match. Editing is denied without a session user or a matching application.
        for (SystemApplication app : SystemApplications.getApplications()) {
            if ("Personal".equalsIgnoreCase(app.applicationName())
                    || "Personal".equalsIgnoreCase(app.menuTitle())) {
                docsAppId = app.id();
                break;
            }
        }
        if (docsAppId == -1) return false;
        // Accept either delete OR modify as "can edit" for file-tree UX
        return user.canDelete(docsAppId) || user.canModify(docsAppId);
    }

    /** Starts a single background save; coalesces multiple triggers into 1–2 writes. */
    public void saveInBackground() {
        // Does nothing without a loaded DocumentsTree. Under saveLock, if a save is already
        // running, this only sets the unsaved flag and leaves it to that save to run again. So
        // however many calls arrive, at most one extra write follows.
        if (personalDocuments == null) return;
        synchronized (saveLock) {
            this.hasUnsavedChanges = true;
            if (saving.get()) return; // one will be running; it will re-run if needed
            startBackgroundSaveLocked();
        }
    }

    private void startBackgroundSaveLocked() {
        // Must be called holding saveLock. It sets saving before snapshotting so that concurrent
        // callers back off.
        saving.set(true);

        // Snapshot the model up front (on caller thread) to avoid cross-thread walks
        final DocumentsXML.VNode snapshot;
        final DocumentsTree docs;
        synchronized (modelLock) {
            docs = personalDocuments;
            if (virtualRoot == null || docs == null) {
                saving.set(false);
                return;
            }
            // The copy taken under modelLock is what the thread writes, so edits made on the
            // JavaFX thread afterwards do not touch the data being saved.
            snapshot = DocumentsTree.copyOf(virtualRoot);
        }
        // Cleared right after the snapshot, so any later change sets it again and causes one more
        // save.
        this.hasUnsavedChanges = false; // we are saving the current snapshot

        // Read on the calling thread before the save thread starts.
        final String displayRoot = (lastRealRootAbsolute == null) ? "" : lastRealRootAbsolute.toString();

        Thread t = new Thread(() -> {
            try {
                docs.saveAtomicSnapshot(snapshot, displayRoot);
            } catch (Exception ex) {
                String msg = ex.getMessage() == null ? ex.toString() : ex.getMessage();
                if (!shuttingDown)
                    Platform.runLater(() ->
                        new ErrorDialog(
                            Translate.get("Error"),
                            Translate.get("Save .bin file failed: '{1}'").replace("{1}", msg)
                        )
                    );
            } finally {
                // Clears saving and, if changes arrived during the write and exit has not begun,
                // starts one more save from this thread while still holding saveLock.
                synchronized (saveLock) {
                    saving.set(false);
                    if (hasUnsavedChanges && !shuttingDown) {
                        // Changes came in while we were saving → run again once
                        startBackgroundSaveLocked();
                    }
                }
            }
        }, "bin-save");
        // As a daemon, a running save does not keep the JVM alive; saveNowOnExit performs the
        // final write.
        t.setDaemon(true);
        t.start();
    }

    /** Blocking final save on app exit to guarantee completion. */
    public void saveNowOnExit() {
        // Setting shuttingDown first stops a running save from chaining another write. The loop
        // then polls every 10 ms until that save finishes, and it keeps waiting if interrupted.
        shuttingDown = true;
        while (saving.get()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        // The final snapshot is written synchronously on the calling thread. A failure is logged,
        // not shown in a dialog.
        if (personalDocuments == null) return;

        final DocumentsXML.VNode snapshot;
        synchronized (modelLock) {
            if (virtualRoot == null) return;
            snapshot = DocumentsTree.copyOf(virtualRoot);
        }
        this.hasUnsavedChanges = false;

        String displayRoot = (lastRealRootAbsolute == null) ? "" : lastRealRootAbsolute.toString();
        try {
            personalDocuments.saveAtomicSnapshot(snapshot, displayRoot);
        } catch (Exception ex) {
            String msg = ex.getMessage() == null ? ex.toString() : ex.getMessage();
            Logger.logError("Final save of personal_documents.bin file failed:" + msg);
        }
    }
}
