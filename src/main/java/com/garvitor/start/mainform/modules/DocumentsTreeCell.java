/*
 * Renders each VNode of the documents tree as a cell and handles its context menu and its
 * drag-and-drop gestures. Internal drags carry a "DOCS_FILE::" or "DOCS_DIR::" string keyed by the
 * node's uuid. Drag-over and drop handlers look the source up again in the model and apply
 * live-folder, descendant and sibling-name rules before reordering or moving it. External file
 * drags only mark a destination folder in owner.externalDropTarget. Every model change runs inside
 * owner.withModelLock, then onModelChanged.run() is called, and a Platform.runLater step restores
 * the selection and the saved viewport. Menu actions act on contextNode, which is captured each
 * time the menu is about to show.
 */
package com.garvitor.start.mainform.modules;

import com.garvitor.common.dialogs.DialogFieldData;
import com.garvitor.common.dialogs.DynamicFormDialog;
import com.garvitor.common.dialogs.DynamicFormSize;
import com.garvitor.common.dialogs.ErrorDialog;
import com.garvitor.common.dialogs.WarningDialog;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.Translate;
import com.garvitor.start.mainform.modules.DocumentsXML.VNode;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public final class DocumentsTreeCell extends TreeCell<VNode> {

    /**
     * Tree that owns this cell; provides withModelLock, modelLock, externalDropTarget,
     * externalDropTip, openVNode and loadLiveChildrenIntoTreeItem.
     */
    private final DocumentsTree owner;
    /**
     * Called outside the lock after each successful model change (move, reorder, delete, remove,
     * rename, new folder, expand/collapse).
     */
    private final Runnable onModelChanged;
    /**
     * Gives the current model root; it is read on every use rather than kept in a field, so each
     * decision sees whichever root the supplier returns at that moment.
     */
    private final Supplier<VNode> getRoot;
    /**
     * When true, the disclosure arrow is replaced by an invisible 18 px spacer, and a single
     * primary click on a folder row toggles its expansion.
     */
    private final boolean hideArrows;
    /**
     * Closed and open folder icons are stacked in one StackPane; updateItem binds their visibility
     * to the row's expanded state so only one shows at a time.
     */
    private final Node folderClosed;
    private final Node folderOpen;
    private final StackPane folderGraphic;
    /**
     * Same closed/open pair, used for folders inside a live-folder subtree.
     */
    private final Node liveFolderClosed;
    private final Node liveFolderOpen;
    private final StackPane liveFolderGraphic;
    /**
     * Gates every drag handler and decides whether Rename, Delete, Remove, Refresh, the first
     * separator and New Folder are added to the menu at all.
     */
    private final boolean allowEdit;
    /**
     * Separators whose visibility is switched in the menu's onShowing handler together with the
     * items they sit next to.
     */
    private final javafx.scene.control.SeparatorMenuItem separator1;
    private final javafx.scene.control.SeparatorMenuItem separator2;
    private final javafx.scene.control.SeparatorMenuItem separator3;
    /**
     * Menu items are built once per cell and reused for every item the cell later displays; their
     * visibility is recomputed each time the menu opens.
     */
    private final javafx.scene.control.MenuItem miOpen;
    private final javafx.scene.control.MenuItem miRename;
    private final javafx.scene.control.MenuItem miDelete;
    private final javafx.scene.control.MenuItem miRemove;
    private final javafx.scene.control.MenuItem miRefresh;
    private final javafx.scene.control.MenuItem miNewFolder;
    private final javafx.scene.control.MenuItem miOpenLocation;

    /**
     * Expand/close every folder below the clicked folder, recursively.
     */
    private final javafx.scene.control.MenuItem miExpandSubfolders;
    private final javafx.scene.control.MenuItem miCloseSubfolders;

    /**
     * Single context menu of this cell; updateItem attaches it only to rows that hold a non-null
     * item.
     */
    private final ContextMenu cm;

    /**
     * Pseudo-classes set while dragging over a row so CSS can draw a before/after line or an
     * into-folder highlight; clearDropIndicators turns all four off.
     */
    private static final javafx.css.PseudoClass DROP_BEFORE = javafx.css.PseudoClass.getPseudoClass("drop-before");
    private static final javafx.css.PseudoClass DROP_AFTER = javafx.css.PseudoClass.getPseudoClass("drop-after");
    private static final javafx.css.PseudoClass DROP_INTO = javafx.css.PseudoClass.getPseudoClass("drop-into");
    private static final javafx.css.PseudoClass DROP_TARGET_FOLDER = javafx.css.PseudoClass.getPseudoClass("drop-target-folder");

    /**
     * Node the context menu was opened on, set in onShowing; the actions read it instead of
     * getItem() at click time.
     */
    private VNode contextNode = null;

    /**
     * Builds both folder icon pairs and all menu items, fills the menu in a fixed order, then
     * wires the drag, click and menu handlers.
     */
    public DocumentsTreeCell(
            DocumentsTree owner,
            Runnable onModelChanged,
            Supplier<VNode> getRoot,
            boolean hideArrows,
            boolean allowEdit
    ) {
        this.owner = owner;
        this.onModelChanged = onModelChanged;
        this.getRoot = getRoot;
        this.hideArrows = hideArrows;
        this.allowEdit = allowEdit;

        // Icons come from IconsFileTypes keyed by pseudo-extensions; files use real extensions in
        // makeIconFor.
        this.folderClosed = com.garvitor.common.javafx.IconsFileTypes.getIconForExtension("folder");
        this.folderOpen = com.garvitor.common.javafx.IconsFileTypes.getIconForExtension("folderopen");
        this.folderGraphic = new StackPane(folderClosed, folderOpen);

        this.liveFolderClosed = com.garvitor.common.javafx.IconsFileTypes.getIconForExtension("livefolder");
        this.liveFolderOpen = com.garvitor.common.javafx.IconsFileTypes.getIconForExtension("livefolderopen");
        this.liveFolderGraphic = new StackPane(liveFolderClosed, liveFolderOpen);

        this.separator1 = new javafx.scene.control.SeparatorMenuItem();
        this.separator2 = new javafx.scene.control.SeparatorMenuItem();
        this.separator3 = new javafx.scene.control.SeparatorMenuItem();
        this.miOpen = new javafx.scene.control.MenuItem(Translate.get("Open"));
        this.miRename = new javafx.scene.control.MenuItem(Translate.get("Rename"));
        this.miDelete = new javafx.scene.control.MenuItem(Translate.get("Delete"));
        this.miRemove = new javafx.scene.control.MenuItem(Translate.get("Remove"));
        this.miRefresh = new javafx.scene.control.MenuItem(Translate.get("Refresh"));
        this.miNewFolder = new javafx.scene.control.MenuItem(Translate.get("New Folder"));
        this.miOpenLocation = new javafx.scene.control.MenuItem(Translate.get("Open location"));
        this.miExpandSubfolders = new javafx.scene.control.MenuItem(Translate.get("Expand Subfolders"));
        this.miCloseSubfolders = new javafx.scene.control.MenuItem(Translate.get("Close Subfolders"));
        this.cm = new ContextMenu();

        // Menu order: Open, then (edit mode only) Rename, Delete, Remove, Refresh, separator, New
        // Folder, then separator, Open location, separator, Expand/Close Subfolders.
        cm.getItems().add(miOpen);
        // Without allowEdit these items are never added, so the setVisible calls made on them in
        // onShowing have no visible effect.
        if (allowEdit) {
            cm.getItems().add(miRename);
            cm.getItems().add(miDelete);
            cm.getItems().add(miRemove);
            cm.getItems().add(miRefresh);
            cm.getItems().add(separator1);
            cm.getItems().add(miNewFolder);
        }
        cm.getItems().add(separator2);
        cm.getItems().add(miOpenLocation);
        cm.getItems().add(separator3);
        cm.getItems().add(miExpandSubfolders);
        cm.getItems().add(miCloseSubfolders);

        setupEventHandlers();
        setupContextMenu();
    }

    /**
     * Installs the drag-detected, drag-over, drag-exited, drag-done and drag-dropped handlers, the
     * optional arrow spacer, and the click-to-toggle handler.
     */
    private void setupEventHandlers() {
        // ============================================================
        // DRAG DETECTED (only when allowEdit)
        // ============================================================
        setOnDragDetected(ev -> {
            // Read-only trees never start a drag, and empty rows have nothing to drag.
            if (!allowEdit) return;
            if (getItem() == null) return;
            VNode n = getItem();
            // Only MOVE is offered for internal drags; external file drags are accepted as COPY in
            // the drag-over handler.
            Dragboard db = startDragAndDrop(TransferMode.MOVE);
            ClipboardContent cc = new ClipboardContent();
            // Format: DOCS_FILE::UUID::ParentAbsPath::OldName  (or DOCS_DIR::...)
            String payload = (n.directory ? "DOCS_DIR::" : "DOCS_FILE::")
                    + (n.uuid != null ? n.uuid : "")
                    + "::"
                    + ((n.parent != null && n.parent.absPath != null) ? n.parent.absPath : "")
                    + "::"
                    + n.name;
            cc.putString(payload);
            db.setContent(cc);
            ev.consume();
        });

        // ============================================================
        // DRAG OVER
        // Decide + Decorate + acceptTransferModes only here.
        // ============================================================
        setOnDragOver(ev -> {
            // In read-only mode no transfer mode is ever accepted, so the drop is refused.
            if (!allowEdit) return;

            Dragboard db = ev.getDragboard();
            // Files on the dragboard are checked before the string payload, so OS file drags never
            // reach the internal move rules.
            boolean isExternal = db.hasFiles();
            VNode target = getItem();

            // ---- EXTERNAL drops (Files/Folders from OS) ----
            if (isExternal) {
                if (target == null) {
                    // Empty area should never accept external drops
                    clearDropIndicators();
                    return;
                }
                // decide the destination under the model lock
                final class ExtDec { boolean ok; VNode dest; }
                // Destination is the hovered folder itself, or the parent of a hovered file. It is
                // refused when there is no such folder or it lies inside a live-folder subtree.
                ExtDec d = owner.withModelLock(() -> {

                    ExtDec out = new ExtDec();

                    VNode dest = target.directory ? target : target.parent;      // dest folder
                    if (dest == null) return out;                                // ok=false

                    if (DocumentsTree.isUnderLiveFolder(dest)) return out;                       // ok=false

                    out.ok = true;
                    out.dest = dest;
                    return out;
                });

                // On refusal, both the import highlight and owner.externalDropTarget are reset so
                // an earlier accepted row does not stay marked.
                if (!d.ok) {
                    pseudoClassStateChanged(DocumentsTree.IMPORT_TARGET, false);
                    owner.externalDropTarget = null;
                    clearDropIndicators();
                    ev.consume();
                    return;
                }

                // The chosen folder is stored on the owner; setOnDragDone later resets it to null.
                owner.externalDropTarget = d.dest;
                pseudoClassStateChanged(DocumentsTree.IMPORT_TARGET, true);
                ev.acceptTransferModes(TransferMode.COPY);
                ev.consume();
                return;
            }

            // ---- INTERNAL drag (must carry our custom payload) ----
            if (!db.hasString() || (!db.getString().startsWith("DOCS_FILE::") && !db.getString().startsWith("DOCS_DIR::"))) {
                clearDropIndicators();
                return;
            }

            if (target == null) {
                // Empty area => ignore (no indicator here)
                clearDropIndicators();
                return;
            }

            // parse payload early
            final String[] parts = db.getString().split("::", 4);
            //  DOCS_FILE::UUID::PARENTABS::OLDNAME
            final boolean draggingDir = db.getString().startsWith("DOCS_DIR::");
            // A payload without a uuid segment gives "", which is passed to findNodeByUuid like
            // any other uuid.
            final String srcUuid = parts.length > 1 ? parts[1] : "";

            // Result of the locked decision: reject stops everything, acceptMove decides MOVE
            // acceptance, and the show* flags drive the four pseudo-classes.
            class OverDecision {
                boolean reject;
                boolean acceptMove;
                boolean sameParentReorder;
                boolean fileOverSiblingFolder;
                boolean dropIntoSiblingFolder;

                boolean showDropInto;
                boolean showDropBefore;
                boolean showDropAfter;
                boolean showTargetFolder;
            }


            // Every rule is evaluated inside owner.withModelLock against the live model, never
            // against the payload's stored path or name.
            final OverDecision dec = owner.withModelLock(() -> {

                OverDecision out = new OverDecision();

                VNode root = getRoot.get();
                var sourceNode = DocumentsTree.findNodeByUuid(root, srcUuid);
                if (sourceNode == null) { out.reject = true; return out; }

                // Nodes inside a live-folder subtree cannot be dragged, except the live folder
                // node itself.
                if (DocumentsTree.isUnderLiveFolder(sourceNode) && !sourceNode.live) { out.reject = true; return out; }

                // A live folder may only land in a directory that is not itself inside a live
                // subtree.
                if (sourceNode.live) {
                    VNode destCandidate = target.directory ? target : target.parent;
                    boolean okDest = destCandidate != null
                            && destCandidate.directory
                            && !DocumentsTree.isUnderLiveFolder(destCandidate);
                    if (!okDest) { out.reject = true; return out; }
                }

                // Two top-level nodes (parent null or the root) count as siblings even when one
                // has a null parent and the other has the root as parent; elsewhere siblings must
                // share the same parent reference.
                final boolean sourceIsInRoot = (sourceNode.parent == null || sourceNode.parent == root);
                final boolean targetIsInRoot = (target.parent == null || target.parent == root);

                if (sourceIsInRoot && targetIsInRoot) out.sameParentReorder = true;
                else if (!sourceIsInRoot && !targetIsInRoot) out.sameParentReorder = (sourceNode.parent == target.parent);
                else out.sameParentReorder = false;

                // Dropping a node onto itself or onto one of its descendants is refused.
                if (DocumentsTree.isSelfOrDescendant(sourceNode, target)) { out.reject = true; return out; }

                // For any source, a destination inside a live subtree is refused.
                VNode destCandidate = target.directory ? target : target.parent;
                if (destCandidate != null && DocumentsTree.isUnderLiveFolder(destCandidate)) {
                    out.reject = true; return out;
                }

                // Case where a file is dragged over a folder that is its sibling.
                out.fileOverSiblingFolder = out.sameParentReorder && !draggingDir && target.directory;

                final double yPos = ev.getY();
                final double cellHeight = getHeight();

                // Rule 1: only the middle half of the row counts. Example: with a 24 px row, y
                // between 6 and 18 drops into the folder. Outside that band nothing is accepted,
                // so a sibling folder's row never offers before/after for a file.
                if (out.fileOverSiblingFolder) {
                    // rule 1
                    boolean dropInto = (yPos > cellHeight * 0.25) && (yPos < cellHeight * 0.75);
                    out.dropIntoSiblingFolder = dropInto;

                    out.showDropInto = dropInto;     // decorate only when actual
                    out.showDropBefore = false;
                    out.showDropAfter = false;
                    out.showTargetFolder = dropInto;

                    out.acceptMove = dropInto;       // reject when not actual
                    return out;
                }

                // Rule 2 (file over sibling file) is refused here. The branch further down,
                // guarded by the recomputed sameParentReorderNow and !target.directory, hands this
                // case to handleFileReorderDragOver before the decision is applied.
                if (out.sameParentReorder && !draggingDir) {
                    // rule 2
                    // If file over non-folder, never show drop-into
                    out.acceptMove = false;
                    return out;
                }

                // Cross-folder rules (rule 3 and file over folder/virtual folder)
                boolean canDropInto = target.directory && (target != sourceNode.parent);
                boolean dropInto = canDropInto && (yPos > cellHeight * 0.25) && (yPos < cellHeight * 0.75);
                boolean dropBefore = yPos <= cellHeight * 0.25;
                boolean dropAfter = yPos >= cellHeight * 0.75;

                out.showDropInto = dropInto && canDropInto;
                out.showDropBefore = dropBefore;
                out.showDropAfter = dropAfter;
                out.showTargetFolder = out.showDropInto; // only a targeted folder is highlighted

                // rule 3: accept when actual exists
                out.acceptMove = out.showDropInto || out.showDropBefore || out.showDropAfter;
                return out;
            });

            // A refused drag is consumed without accepting any transfer mode, so the drop is not
            // allowed.
            if (dec.reject) {
                clearDropIndicators();
                ev.consume();
                return;
            }

            // ----------------------------------------------------
            // EXCEPTION: file -> file same-parent reorder
            // ----------------------------------------------------
            final boolean sameParentReorderNow = owner.withModelLock(() -> {
                VNode root = getRoot.get();
                var sourceNode = DocumentsTree.findNodeByUuid(root, srcUuid);
                if (sourceNode == null) return false;

                final boolean sourceIsInRoot = (sourceNode.parent == null || sourceNode.parent == root);
                final boolean targetIsInRoot = (target.parent == null || target.parent == root);

                if (sourceIsInRoot && targetIsInRoot) return true;
                if (!sourceIsInRoot && !targetIsInRoot) {
                    return sourceNode.parent == target.parent;
                }
                return false;
            });

            // File over sibling file: handleFileReorderDragOver splits the row at half height
            // instead of using quarter bands, and applies the folders-first limit.
            if (sameParentReorderNow && !draggingDir && !target.directory) {

                // The source is looked up once more because each lock call returns before the next
                // begins.
                var sourceNode = owner.withModelLock(() -> DocumentsTree.findNodeByUuid(getRoot.get(), srcUuid));
                if (sourceNode == null) { clearDropIndicators(); return; }

                handleFileReorderDragOver(ev, sourceNode, target);
                return;
            }

            // ----------------------------------------------------
            // APPLY THE DECISION (rules 1..n)
            // ----------------------------------------------------
            pseudoClassStateChanged(DROP_INTO, dec.showDropInto);
            pseudoClassStateChanged(DROP_BEFORE, dec.showDropBefore);
            pseudoClassStateChanged(DROP_AFTER, dec.showDropAfter);
            pseudoClassStateChanged(DROP_TARGET_FOLDER, dec.showTargetFolder);

            // The event is consumed only when the move is accepted.
            if (dec.acceptMove) {
                ev.acceptTransferModes(TransferMode.MOVE);
                ev.consume();
            } else {
                clearDropIndicators();
            }
        });

        // Leaving the row drops every highlight on it and hides the owner's external-drop tooltip.
        setOnDragExited(e -> {
            if (!allowEdit) return;
            pseudoClassStateChanged(DocumentsTree.IMPORT_TARGET, false);
            clearDropIndicators();
            owner.externalDropTip.hide();
        });

        // Runs when the drag ends. It also forgets the external destination, which the drag-over
        // handler set.
        setOnDragDone(e -> {
            if (!allowEdit) return;
            pseudoClassStateChanged(DocumentsTree.IMPORT_TARGET, false);
            clearDropIndicators();
            owner.externalDropTip.hide();

            owner.externalDropTarget = null;
        });

        // Handles only internal payloads on non-empty rows; for other drags this handler returns
        // without setting drop completion.
        setOnDragDropped(ev -> {
            if (!allowEdit) return;

            // handledInternal makes the finally block report completion and consume the event only
            // after an internal payload on a real row was recognised.
            boolean success = false;
            boolean handledInternal = false;

            try {
                clearDropIndicators();

                Dragboard db = ev.getDragboard();
                boolean isInternal = db.hasString() && (db.getString().startsWith("DOCS_FILE::") || db.getString().startsWith("DOCS_DIR::"));
                // Returning inside the try still runs the finally block, which clears the
                // indicators.
                if (!isInternal || getItem() == null) return;

                handledInternal = true;

                VNode target = getItem();
                String[] parts = db.getString().split("::", 4);
                boolean draggingDir = db.getString().startsWith("DOCS_DIR::");
                String srcUuid = parts.length > 1 ? parts[1] : "";

                // Unlike drag-over, sameParentReorder here is a plain parent-reference comparison,
                // without the top-level rule.
                final class DropCtx { VNode source; boolean reject; boolean sameParentReorder; }

                DropCtx ctx = owner.withModelLock(() -> {
                    DropCtx c = new DropCtx();

                    VNode root = getRoot.get();
                    c.source = DocumentsTree.findNodeByUuid(root, srcUuid);
                    if (c.source == null) { c.reject = true; return c; }

                    if (DocumentsTree.isUnderLiveFolder(c.source) && !c.source.live) { c.reject = true; return c; }
                    c.sameParentReorder = (c.source.parent == target.parent);

                    return c;
                });

                // An unknown source, or a non-root node inside a live subtree, ends the drop as
                // not completed.
                if (ctx.reject || ctx.source == null) {
                    ev.setDropCompleted(false);
                    return;
                }

                final boolean sameParentReorder = ctx.sameParentReorder;

                final var sourceNode = ctx.source;

                // A file dropped on a sibling file is reordered in place; every other case,
                // including folders in the same parent, goes through handleCrossFolderMove.
                if (sameParentReorder && !draggingDir && target.isFile()) {
                    success = handleFileReorderDrop(ev, sourceNode, target);
                    return;
                }

                success = handleCrossFolderMove(ev, sourceNode, target);

            } finally {
                if (handledInternal) {
                    ev.setDropCompleted(success);
                    ev.consume();
                }
                clearDropIndicators();
            }
        });

        // The spacer stays managed while invisible, so it still takes 18 px and keeps the
        // indentation that the arrow would have used.
        if (hideArrows) {
            Region spacer = new Region();
            spacer.setMinWidth(18);
            spacer.setPrefWidth(18);
            spacer.setMaxWidth(18);
            spacer.setVisible(false);
            spacer.setManaged(true);
            setDisclosureNode(spacer);
        }

        // Only a single primary click on a folder row toggles expansion, and only when arrows are
        // hidden; double clicks and other buttons are ignored.
        setOnMouseClicked(e -> {
            if (!hideArrows) return;
            if (e.getButton() != MouseButton.PRIMARY) return;
            if (e.getClickCount() != 1) return;

            VNode v = getItem();
            if (v == null || !v.directory) return;

            TreeItem<VNode> ti = getTreeItem();
            if (ti == null) return;

            ti.setExpanded(!ti.isExpanded());
        });
    }

    /**
     * Recomputes which items show each time the menu opens, and binds each item to an action that
     * reads contextNode.
     */
    private void setupContextMenu() {
        cm.setOnShowing(ev -> {
            TreeItem<VNode> ti = getTreeItem();
            // The tree item's value is preferred; getItem() is the fallback when the cell has no
            // tree item.
            contextNode = (ti != null) ? ti.getValue() : getItem();

            VNode n = contextNode;

            // Without a node, every item except Open location and the middle separator is hidden,
            // and Open location is disabled.
            if (n == null) {
                miOpen.setVisible(false);
                miNewFolder.setVisible(false);
                miRemove.setVisible(false);
                miRefresh.setVisible(false);
                miDelete.setVisible(false);
                miRename.setVisible(false);
                separator1.setVisible(false);
                miOpenLocation.setDisable(true);
                separator3.setVisible(false);
                miExpandSubfolders.setVisible(false);
                miCloseSubfolders.setVisible(false);
                return;
            }

            // inLiveTree and isLive come from the same call; isLiveRoot marks the live folder node
            // itself.
            boolean inLiveTree = DocumentsTree.isUnderLiveFolder(n);
            boolean isLiveRoot = n.live;
            boolean isLive = DocumentsTree.isUnderLiveFolder(n);

            // ---- Open ----
            miOpen.setVisible(!n.directory);

            // ---- New Folder ----
            boolean showNewFolder = allowEdit && n.directory && !inLiveTree;
            miNewFolder.setVisible(showNewFolder);
            separator1.setVisible(showNewFolder);

            // ---- Rename / Delete / Remove / Refresh ----
            miRename.setVisible(allowEdit && !inLiveTree);
            miRemove.setVisible(allowEdit && isLiveRoot);
            miRefresh.setVisible(isLive);
            miDelete.setVisible(allowEdit && !inLiveTree && !isLiveRoot);

            // ---- Open Location ----
            miOpenLocation.setDisable(false);
            // Label depends on whether the node is a folder or a file.
            miOpenLocation.setText(n.directory ? Translate.get("Open folder location") : Translate.get("Open file location"));

            // ---- Expand / Close Subfolders ----

            boolean showExpandSubfolders = n.directory;
            separator3.setVisible(showExpandSubfolders);
            miExpandSubfolders.setVisible(showExpandSubfolders);
            miCloseSubfolders.setVisible(showExpandSubfolders);
        });

        // Opening is limited to files even if the action fires for a folder.
        miOpen.setOnAction(e -> {
            VNode n = contextNode;
            if (n != null && n.isFile()) owner.openVNode(n);
        });

        // Passing true makes each action use contextNode instead of the cell's current item.
        miRename.setOnAction(e -> doRename(true));
        miDelete.setOnAction(e -> doDelete(true));
        miRemove.setOnAction(e -> doRemoveLiveFolder(true));

        // Rebuilds the outermost live folder above the clicked node. It saves the selection path
        // and the expanded paths, clears that folder's model children, reloads or stubs its tree
        // children, re-expands the saved paths, then restores the selection and the viewport one
        // pulse later.
        miRefresh.setOnAction(e -> {
            VNode clicked = contextNode;
            if (clicked == null) return;

            VNode topLive = topLiveFolderOf(clicked);
            if (topLive == null) return;

            TreeView<VNode> tv = getTreeView();
            if (tv == null || tv.getRoot() == null) return;

            ViewportSnap snapLocal = DocumentsTree.snapViewport(tv);

            // Tree items are found by uuid when the node has one, and by reference otherwise.
            TreeItem<VNode> topTi =
                    (topLive.uuid != null)
                            ? DocumentsTree.findItemByUuid(tv.getRoot(), topLive.uuid)
                            : DocumentsTree.findItemByRef(tv.getRoot(), topLive);

            if (topTi == null) return;

            // Selected path detail (save before rebuild)
            String selectedAbsPath = null;
            TreeItem<VNode> selTi = (tv.getSelectionModel() != null) ? tv.getSelectionModel().getSelectedItem() : null;
            if (selTi != null && selTi.getValue() != null) {
                VNode selV = selTi.getValue();
                if (selV.absPath != null && !selV.absPath.isBlank()) {
                    VNode selTop = topLiveFolderOf(selV);
                    if (selTop == topLive) selectedAbsPath = selV.absPath;
                }
            }
            final String selectedAbsPathFinal = selectedAbsPath;

            // Save expanded state (by absPath)
            Set<String> expandedPaths = new HashSet<>();
            collectExpandedLiveAbsPaths(topTi, expandedPaths);

            // Clear only the top live folder subtree
            owner.withModelLock(() -> {
                clearLiveRuntimeState(topLive);
            });

            // Rebuild children of the top live folder
            if (topTi.isExpanded()) {
                owner.loadLiveChildrenIntoTreeItem(topLive, topTi);
            } else {
                topTi.getChildren().clear();
                topTi.getChildren().add(new TreeItem<>(null));
            }

            // Restore expanded state (so nested folders that were open stay open)
            reexpandLiveSubtreeByAbsPath(topTi, expandedPaths);

            // Restore selection + viewport AFTER layout (one pulse)
            Platform.runLater(() -> {
                TreeItem<VNode> topAgain =
                        (topLive.uuid != null)
                                ? DocumentsTree.findItemByUuid(tv.getRoot(), topLive.uuid)
                                : DocumentsTree.findItemByRef(tv.getRoot(), topLive);

                if (topAgain != null) {
                    if (selectedAbsPathFinal != null && !selectedAbsPathFinal.isBlank()) {
                        restoreSelectionInLiveTree(tv, topAgain, selectedAbsPathFinal);
                    } else {
                        int row = tv.getRow(topAgain);
                        if (row >= 0) {
                            tv.getSelectionModel().clearAndSelect(row);
                            if (tv.getFocusModel() != null) tv.getFocusModel().focus(row);
                            tv.scrollTo(row);
                        }
                    }
                }

                DocumentsTree.restoreViewport(tv, snapLocal);
            });
        });


        miNewFolder.setOnAction(e -> doNewFolder(true));
        miExpandSubfolders.setOnAction(e -> doExpandSubfolders(true));
        miCloseSubfolders.setOnAction(e -> doCloseSubfolders(true));

        // Shows the node's folder or file in the system file manager when a path can be formed.
        miOpenLocation.setOnAction(e -> {
            VNode n = contextNode;
            if (n == null) return;

            // Virtual folder has no real location
            if (n.directory && (n.realName == null || n.realName.isBlank())) {
                new ErrorDialog(Translate.get("Error"), Translate.get("Folder has no real location. It's a virtual folder."));
                return;
            }

            Path path = null;

            // 1) Prefer absPath when available.
            if (n.absPath != null && !n.absPath.isBlank()) {
                path = Path.of(n.absPath);
            }

            // 2) Fallback: compute from parent.absPath + realName
            if (path == null) {
                if (n.realName != null && n.parent != null && n.parent.absPath != null && !n.parent.absPath.isBlank()) {
                    path = Path.of(n.parent.absPath, n.realName);
                }
            }

            if (path != null) {
                DocumentsTree.revealInFileManager(path, n.directory);
            } else {
                new WarningDialog(Translate.get("Warning"), Translate.get("No path is available for this item.")).show();
            }
        });
    }

    /**
     * Finds and selects the item whose absPath equals selectedAbsPath (case-insensitive) by
     * walking down from topTi. It loads unloaded live folders on the way and expands each folder
     * it passes through.
     */
    private void restoreSelectionInLiveTree(TreeView<VNode> tv, TreeItem<VNode> topTi, String selectedAbsPath) {
        if (tv == null || topTi == null) return;
        if (selectedAbsPath == null || selectedAbsPath.isBlank()) return;

        // 1) If selection is the top folder itself
        VNode topV = topTi.getValue();
        // The top folder itself was selected: select it directly without walking down.
        if (topV != null && selectedAbsPath.equalsIgnoreCase(topV.absPath)) {
            int row = tv.getRow(topTi);
            if (row >= 0) {
                tv.getSelectionModel().clearAndSelect(row);
                if (tv.getFocusModel() != null) tv.getFocusModel().focus(row);
                tv.scrollTo(row);
            }
            return;
        }

        // 2) Otherwise: drill down using absPath comparisons.
        TreeItem<VNode> curTi = topTi;
        // Limits the descent to 512 levels.
        int guard = 0;

        while (curTi != null && guard++ < 512) {
            VNode curV = curTi.getValue();
            if (curV == null) break;

            // Load only if this is a live folder and not loaded yet
            if (curV.directory && DocumentsTree.isUnderLiveFolder(curV) && !curV.liveLoaded) {
                owner.loadLiveChildrenIntoTreeItem(curV, curTi);
            }

            TreeItem<VNode> next = null;

            for (TreeItem<VNode> ch : curTi.getChildren()) {
                VNode cv = ch.getValue();
                // Children without a path, including placeholder items, cannot match and are
                // skipped.
                if (cv == null || cv.absPath == null || cv.absPath.isBlank()) continue;

                if (selectedAbsPath.equalsIgnoreCase(cv.absPath)) {
                    next = ch;
                    break;
                }

                // If selected path is under this folder, descend
                if (cv.directory) {
                    String folderPath = cv.absPath;
                    // A trailing separator keeps prefixes exact. Example: folder "/data/a" becomes
                    // "/data/a/", so "/data/ab/x.txt" does not match it, while "/data/a/x.txt"
                    // does.
                    if (!folderPath.endsWith(File.separator)) folderPath = folderPath + File.separator;

                    // regionMatches with true compares the prefix ignoring case, consistent with
                    // the equalsIgnoreCase checks.
                    if (selectedAbsPath.regionMatches(true, 0, folderPath, 0, folderPath.length())) {
                        next = ch;
                        break;
                    }
                }
            }

            if (next == null) break;

            VNode nv = next.getValue();
            // Exact match: expand its parent so the row exists, then select, focus and scroll to
            // it.
            if (nv != null && selectedAbsPath.equalsIgnoreCase(nv.absPath)) {
                TreeItem<VNode> par = next.getParent();
                if (par != null) par.setExpanded(true);

                int row = tv.getRow(next);
                if (row >= 0) {
                    tv.getSelectionModel().clearAndSelect(row);
                    if (tv.getFocusModel() != null) tv.getFocusModel().focus(row);
                    tv.scrollTo(row);
                }
                return;
            }

            // Continue only if it is a directory and selected is under it
            if (next.getValue() != null && next.getValue().directory) {
                next.setExpanded(true);
                curTi = next;
            } else {
                break;
            }
        }
    }


    /**
     * Recursively visits every TreeItem, collapsed ones included, and adds the absPath of each
     * expanded folder. Folders with a blank absPath are never recorded, so they are not
     * re-expanded after a refresh.
     */
    private static void collectExpandedLiveAbsPaths(TreeItem<VNode> ti, Set<String> out) {
        if (ti == null) return;

        VNode v = ti.getValue();
        if (v != null && v.directory && ti.isExpanded() && v.absPath != null && !v.absPath.isBlank()) {
            out.add(v.absPath);
        }

        for (TreeItem<VNode> ch : ti.getChildren()) {
            collectExpandedLiveAbsPaths(ch, out);
        }
    }

    /**
     * Depth-first re-expansion of folders whose absPath was recorded. Children are loaded before
     * expanding, and the recursion then walks the freshly loaded children too. A null-valued item,
     * such as a placeholder, stops the walk on that branch.
     */
    private void reexpandLiveSubtreeByAbsPath(TreeItem<VNode> ti, Set<String> expandedAbsPaths) {
        if (ti == null) return;

        VNode v = ti.getValue();
        if (v == null) return;

        boolean shouldExpand = v.directory && v.absPath != null && !v.absPath.isBlank() && expandedAbsPaths.contains(v.absPath);

        if (shouldExpand) {
            // Ensure children exist before expanding.
            if (v.directory && DocumentsTree.isUnderLiveFolder(v) && !v.liveLoaded) {
                owner.loadLiveChildrenIntoTreeItem(v, ti);
            }
            ti.setExpanded(true);

            // keep model in sync
            synchronized (owner.modelLock) {
                v.expanded = true;
            }
        }

        for (TreeItem<VNode> ch : ti.getChildren()) {
            reexpandLiveSubtreeByAbsPath(ch, expandedAbsPaths);
        }
    }

    /**
     * Drops the whole loaded subtree by clearing only this folder's children list, and marks it
     * unloaded so the next load re-reads it. Files are left unchanged.
     */
    private static void clearLiveRuntimeState(VNode v) {
        if (v == null) return;
        if (v.directory) {
            v.children.clear();
            v.liveLoaded = false;
        }
    }



    /**
     * Walks up to the root and keeps the last live node seen, so the outermost live ancestor wins.
     * Example: root > L1(live) > L2(live) > f returns L1 for f, L2 or L1.
     */
    private static VNode topLiveFolderOf(VNode v) {
        if (v == null) return null;

        VNode lastLive = null;
        VNode cur = v;

        while (cur != null) {
            if (cur.live) {
                lastLive = cur;
            }
            cur = cur.parent;
        }

        return lastLive;      // null if not under any live folder
    }

    /**
     * The IMPORT_TARGET pseudo-class used for external drops is not touched here; callers reset it
     * separately.
     */
    private void clearDropIndicators() {
        pseudoClassStateChanged(DROP_BEFORE, false);
        pseudoClassStateChanged(DROP_AFTER, false);
        pseudoClassStateChanged(DROP_INTO, false);
        pseudoClassStateChanged(DROP_TARGET_FOLDER, false);
    }

    // ============================================================
    // FILE REORDER DRAG OVER (before/after only) + enforce folders first
    // ============================================================
    private void handleFileReorderDragOver(DragEvent ev, VNode sourceNode, VNode target) {
        class R {
            boolean showBefore;
            boolean showAfter;
            boolean accept;
        }

        R r = owner.withModelLock(() -> {
            R out = new R();

            // Top-level targets without a parent use the root's children list.
            VNode parentFolder = (target.parent != null) ? target.parent : getRoot.get();
            List<VNode> kids = parentFolder.children;

            int targetIdx = kids.indexOf(target);
            // A target missing from the list leaves every flag false, so nothing is accepted.
            if (targetIdx < 0) return out;

            // folders first
            int firstFileIdx = 0;
            while (firstFileIdx < kids.size() && kids.get(firstFileIdx).directory) firstFileIdx++;

            boolean before = ev.getY() < (getHeight() / 2.0);
            int rawInsertIdx = before ? targetIdx : (targetIdx + 1);

            // folders-first constraint for files
            if (!sourceNode.directory) {
                // Example with [D1, D2, f1, f2]: hovering the top half of f1 (index 2) gives 2, so
                // before is shown. The lower half of f2 gives 4, still within 2..4, so after is
                // shown.
                rawInsertIdx = Math.max(firstFileIdx, Math.min(rawInsertIdx, kids.size()));
            }

            // show only targets that still border the hovered row after clamping
            out.showBefore = (rawInsertIdx == targetIdx);
            out.showAfter = (rawInsertIdx == (targetIdx + 1));
            out.accept = out.showBefore || out.showAfter;
            return out;
        });

        pseudoClassStateChanged(DROP_BEFORE, r.showBefore);
        pseudoClassStateChanged(DROP_AFTER, r.showAfter);

        if (r.accept) {
            ev.acceptTransferModes(TransferMode.MOVE);
            ev.consume();
        } else {
            clearDropIndicators();
        }
    }

    // ============================================================
    // FILE REORDER DROP (stability: focus moved node + keep context)
    // ============================================================
    private boolean handleFileReorderDrop(DragEvent ev, VNode sourceNode, VNode target) {
        TreeView<VNode> tvLocal = getTreeView();
        // The viewport is saved before the change so restoreViewport can put the scroll position
        // back after the rebuild.
        ViewportSnap snapLocal = DocumentsTree.snapViewport(tvLocal);

        final class ReorderResult {
            boolean ok;
            String movedUuid;
            VNode movedRef;
        }

        ReorderResult rr = owner.withModelLock(() -> {
            ReorderResult out = new ReorderResult();

            VNode parentFolder = (target.parent != null) ? target.parent : getRoot.get();
            List<VNode> kids = parentFolder.children;

            int srcIdx = kids.indexOf(sourceNode);
            int tgtIdx = kids.indexOf(target);
            if (srcIdx < 0 || tgtIdx < 0) return out;

            // folders first
            int firstFileIdx = 0;
            while (firstFileIdx < kids.size() && kids.get(firstFileIdx).directory) firstFileIdx++;

            boolean before = ev.getY() < (getHeight() / 2.0);
            int insertIdx = before ? tgtIdx : (tgtIdx + 1);

            // folders-first constraint for files
            if (!sourceNode.directory) {
                if (insertIdx < firstFileIdx) insertIdx = firstFileIdx;
                if (insertIdx > kids.size()) insertIdx = kids.size();
            }

            // remove shift
            if (srcIdx < insertIdx) insertIdx--;

            kids.remove(srcIdx);
            insertIdx = Math.max(0, Math.min(insertIdx, kids.size()));
            kids.add(insertIdx, sourceNode);

            // IMPORTANT: only reorder FILENAMES list
            if (!sourceNode.directory) {
                parentFolder.fileOrder.clear();
                for (VNode k : kids) {
                    if (!k.directory && k.name != null) parentFolder.fileOrder.add(k.name);
                }
            }

            // The whole model from the root is pruned and sorted after the mutation, still inside
            // the lock.
            DocumentsXML.pruneAndSort(getRoot.get());
            out.ok = true;
            out.movedUuid = sourceNode.uuid;
            out.movedRef = sourceNode;
            return out;
        });

        if (!rr.ok) return false;

        onModelChanged.run();

        // Deferred so the tree has rebuilt its items; the moved node is found by uuid, or by
        // reference when it has none.
        Platform.runLater(() -> {
            if (tvLocal == null) return;

            TreeItem<VNode> rootItem = tvLocal.getRoot();
            TreeItem<VNode> movedItem = (rr.movedUuid != null)
                    ? DocumentsTree.findItemByUuid(rootItem, rr.movedUuid)
                    : DocumentsTree.findItemByRef(rootItem, rr.movedRef);

            if (movedItem != null) {
                int newRow = tvLocal.getRow(movedItem);
                if (newRow >= 0) {
                    tvLocal.getSelectionModel().clearAndSelect(newRow);
                    if (tvLocal.getFocusModel() != null) tvLocal.getFocusModel().focus(newRow);
                }
            }

            DocumentsTree.restoreViewport(tvLocal, snapLocal);
        });

        return true;
    }

    // ============================================================
    // CROSS-FOLDER MOVE DROP (drop into folder + before/after)
    // ============================================================
    private boolean handleCrossFolderMove(DragEvent ev, VNode sourceNode, VNode target) {
        TreeView<VNode> tvLocal = getTreeView();
        ViewportSnap snapLocal = DocumentsTree.snapViewport(tvLocal);

        final class MoveResult {
            boolean ok;
            boolean dup;
            String dupName;
            String dirLabel;

            String movedUuid;
            VNode movedRef;

            boolean dropInto;
            VNode targetFolder; // only used when dropInto==true
        }

        MoveResult r = owner.withModelLock(() -> {
            MoveResult res = new MoveResult();

            if (sourceNode == null || target == null) return res;

            // Cannot drop into self/descendant
            if (DocumentsTree.isSelfOrDescendant(sourceNode, target)) return res;

            double yPos = ev.getY();
            double cellHeight = getHeight();

            // Into only in the middle half of a folder row; the top quarter means before and the
            // bottom quarter means after.
            boolean dropInto = target.directory && (yPos > cellHeight * 0.25) && (yPos < cellHeight * 0.75);
            boolean dropBefore = yPos <= cellHeight * 0.25;
            boolean dropAfter = yPos >= cellHeight * 0.75;

            VNode targetParent;
            List<VNode> targetChildren;
            int insertIndex;

            if (dropInto && target.directory) {
                targetParent = target;
                targetChildren = target.children;

                // Folders go first in the new folder; files go right after the last leading
                // folder.
                if (sourceNode.directory) {
                    insertIndex = 0; // folders at top
                } else {
                    int firstFile = 0;
                    while (firstFile < targetChildren.size() && targetChildren.get(firstFile).directory) firstFile++;
                    insertIndex = firstFile;
                }
            } else {
                targetParent = target.parent;
                if (targetParent == null) return res;

                targetChildren = targetParent.children;

                // If the target is missing from its parent list, indexOf gives -1; the clamp
                // further down turns the insertion point into 0.
                int targetIdx = targetChildren.indexOf(target);
                insertIndex = dropBefore ? targetIdx : (targetIdx + 1);

                // Same shift as in a reorder. Example: [x, S, y, T], S dropped after T gives 4,
                // then 3; after removal [x, y, T], S goes to the end.
                if (targetParent == sourceNode.parent) {
                    int srcIdx = targetChildren.indexOf(sourceNode);
                    if (srcIdx < insertIndex) insertIndex--;
                }
            }

            // Items inside a live tree cannot move; live roots only move into non-live folders
            if (DocumentsTree.isUnderLiveFolder(sourceNode) && !sourceNode.live) return res;

            if (sourceNode.live) {
                if (targetParent == null || !targetParent.directory || DocumentsTree.isUnderLiveFolder(targetParent)) return res;
            }
            if (targetParent != null && DocumentsTree.isUnderLiveFolder(targetParent)) return res;

            // Duplicate name check in destination folder (children list)
            boolean nameConflict = false;
            for (int i = 0; i < targetChildren.size(); i++) {
                VNode sib = targetChildren.get(i);
                if (sib == null) continue;
                if (sib == sourceNode) continue;
                if (sib.directory != sourceNode.directory) continue;
                if (sib.name != null && sourceNode.name != null && sib.name.equalsIgnoreCase(sourceNode.name)) {
                    nameConflict = true;
                    break;
                }
            }

            if (nameConflict) {
                res.dup = true;
                res.dupName = sourceNode.name;
                // The error dialog's folder label prefers the folder's name, then its realName,
                // then "/".
                String dirLabel = "/";
                if (targetParent != null) {
                    if (targetParent.name != null && !targetParent.name.isBlank()) dirLabel = targetParent.name;
                    else if (targetParent.realName != null && !targetParent.realName.isBlank()) dirLabel = targetParent.realName;
                }
                res.dirLabel = dirLabel;
                return res;
            }

            // Remove from old parent
            if (sourceNode.parent != null) {
                sourceNode.parent.children.remove(sourceNode);
                if (!sourceNode.directory) sourceNode.parent.fileOrder.remove(sourceNode.name);
            }

            // Add to new parent at insertIndex
            sourceNode.parent = targetParent;

            // The insertion point is clamped into 0..size, which also absorbs a -1 from a missing
            // target.
            insertIndex = Math.max(0, Math.min(insertIndex, targetChildren.size()));
            targetChildren.add(insertIndex, sourceNode);

            // Keep fileOrder consistent for file moves
            if (!sourceNode.directory && targetParent != null) {
                targetParent.fileOrder.clear();
                for (VNode k : targetParent.children) {
                    if (!k.directory && k.name != null) targetParent.fileOrder.add(k.name);
                }
            }

            DocumentsXML.pruneAndSort(getRoot.get());

            res.ok = true;
            res.movedUuid = sourceNode.uuid;
            res.movedRef = sourceNode;
            // Recorded so the folder dropped into is expanded once the tree has been refreshed.
            res.dropInto = dropInto && target.directory;
            res.targetFolder = target;
            return res;
        });

        // Placeholders {1} and {2} in the translated message become the conflicting name and the
        // folder label.
        if (r.dup) {
            new ErrorDialog(
                    Translate.get("Error"),
                    Translate.get("A sibling with the same name '{1}' already exists in directory '{2}'.")
                            .replace("{1}", r.dupName == null ? "" : r.dupName)
                            .replace("{2}", r.dirLabel == null ? "/" : r.dirLabel)
            );
            return false;
        }

        if (!r.ok) return false;

        onModelChanged.run();

        Platform.runLater(() -> {
            if (tvLocal == null) return;

            TreeItem<VNode> rootItem = tvLocal.getRoot();
            TreeItem<VNode> movedItem = (r.movedUuid != null) ? DocumentsTree.findItemByUuid(rootItem, r.movedUuid) : DocumentsTree.findItemByRef(rootItem, r.movedRef);

            if (movedItem != null) {
                int row = tvLocal.getRow(movedItem);
                if (row >= 0) {
                    tvLocal.getSelectionModel().clearAndSelect(row);
                    if (tvLocal.getFocusModel() != null) tvLocal.getFocusModel().focus(row);
                }
            }

            // The target folder is found by reference, not by uuid.
            if (r.dropInto) {
                TreeItem<VNode> targetItem = DocumentsTree.findItemByRef(rootItem, r.targetFolder);
                if (targetItem != null) targetItem.setExpanded(true);
            }

            DocumentsTree.restoreViewport(tvLocal, snapLocal);
        });

        return true;
    }

    // ============================================================
    // updateItem / makeIcon
    // ============================================================
    @Override
    protected void updateItem(VNode item, boolean empty) {
        super.updateItem(item, empty);

        if (empty) {
            // Normal empty row (below last item or no items)
            setText(null);
            setGraphic(null);
            setContextMenu(null);
            unbindIcons();

            setMouseTransparent(false);
            setFocusTraversable(true);

            setManaged(true);
            setVisible(true);

            setPrefHeight(-1);
            setMinHeight(-1);
            setMaxHeight(-1);

            return;
        }

        // Null-valued children, such as the placeholders added by Refresh, take no space and
        // cannot be clicked or focused.
        if (item == null) {
            // Non-empty cell without a value: hide and collapse it.
            setText(null);
            setGraphic(null);
            setContextMenu(null);
            unbindIcons();

            setMouseTransparent(true);
            setFocusTraversable(false);

            setPrefHeight(0);
            setMinHeight(0);
            setMaxHeight(0);

            setVisible(false);
            setManaged(false);

            return;
        }

        setMouseTransparent(false);
        setFocusTraversable(true);

        setPrefHeight(-1);
        setMinHeight(-1);
        setMaxHeight(-1);

        setVisible(true);
        setManaged(true);

        setText(item.name);
        setContextMenu(cm);

        // Open location may have been disabled when the menu last opened on a null node; it is
        // enabled again for every real item.
        miOpenLocation.setDisable(false);

        if (item.directory) {
            boolean isLiveSubtree = DocumentsTree.isUnderLiveFolder(item);
            // Folders in a live subtree get the live icon pair; all others get the normal pair.
            setGraphic(isLiveSubtree ? liveFolderGraphic : folderGraphic);

            TreeItem<VNode> ti = getTreeItem();
            if (ti != null) {
                // All four bindings are released first so the pair this row does not use stays
                // unbound from any earlier TreeItem this cell showed.
                unbindIcons();
                if (isLiveSubtree) {
                    liveFolderOpen.visibleProperty().bind(ti.expandedProperty());
                    liveFolderClosed.visibleProperty().bind(ti.expandedProperty().not());
                } else {
                    folderOpen.visibleProperty().bind(ti.expandedProperty());
                    folderClosed.visibleProperty().bind(ti.expandedProperty().not());
                }
            }
        } else {
            // Files get an icon node for their extension from makeIconFor on each update; folder
            // bindings are released.
            setGraphic(makeIconFor(item));
            unbindIcons();
        }
    }

    // ============================================================
    // Actions (Delete/Rename/New Folder)
    // The focus target is resolved inside Platform.runLater.
    // ============================================================
    private void doDelete(boolean useCaptured) {
        VNode n = useCaptured ? contextNode : getItem();
        if (n == null) return;

        TreeView<VNode> tvLocal = getTreeView();
        ViewportSnap snapLocal = DocumentsTree.snapViewport(tvLocal);

        final class DelCtx {
            boolean ok;
            VNode nextFocusRef;
            String nextFocusUuid;
        }

        DelCtx ctx = owner.withModelLock(() -> {
            DelCtx c = new DelCtx();

            if (n.parent == null) return c;

            VNode parent = n.parent;
            int idx = parent.children.indexOf(n);

            // pick the model node to focus next (next sibling, else previous, else parent)
            VNode nextFocus = null;
            // Focus candidates skip n itself. If n is missing (index -1), the loop starts at 0,
            // but removeIf then fails and the delete is reported as failed.
            for (int i = idx + 1; i < parent.children.size(); i++) {
                VNode ch = parent.children.get(i);
                if (ch != n) { nextFocus = ch; break; }
            }
            if (nextFocus == null && (idx - 1) >= 0) {
                nextFocus = parent.children.get(idx - 1);
            }
            if (nextFocus == null) nextFocus = parent;

            // Removal compares references, so another child with equal fields is not affected.
            boolean removed = parent.children.removeIf(sib -> sib == n);
            if (!removed) return c;

            DocumentsXML.pruneAndSort(getRoot.get());

            c.ok = true;
            c.nextFocusRef = nextFocus;
            c.nextFocusUuid = (nextFocus != null) ? nextFocus.uuid : null;
            return c;
        });

        // The failure is reported according to whether n has a parent or was not found in its
        // parent's list.
        if (!ctx.ok) {
            if (n.parent == null) {
                new WarningDialog(Translate.get("Error"), Translate.get("Cannot delete root."));
            } else {
                new ErrorDialog(Translate.get("Error"), Translate.get("Delete failed. Item was not found in its parent list."));
            }
            return;
        }

        onModelChanged.run();

        Platform.runLater(() -> {
            if (tvLocal == null) return;

            TreeItem<VNode> rootItem = tvLocal.getRoot();
            TreeItem<VNode> toSelect = null;

            // The focus target is found by uuid first, then by reference, because the tree items
            // are rebuilt.
            if (ctx.nextFocusUuid != null) {
                toSelect = DocumentsTree.findItemByUuid(rootItem, ctx.nextFocusUuid);
            }
            if (toSelect == null && ctx.nextFocusRef != null) {
                toSelect = DocumentsTree.findItemByRef(rootItem, ctx.nextFocusRef);
            }

            if (toSelect != null) {
                int row = tvLocal.getRow(toSelect);
                if (row >= 0) {
                    tvLocal.getSelectionModel().clearAndSelect(row);
                    if (tvLocal.getFocusModel() != null) tvLocal.getFocusModel().focus(row);
                }
            }

            DocumentsTree.restoreViewport(tvLocal, snapLocal);
        });
    }

    /**
     * Same removal and refocus steps as doDelete, limited to live folder nodes. A missing parent
     * is reported through a flag set inside the lock.
     */
    private void doRemoveLiveFolder(boolean useCaptured) {
        VNode n = useCaptured ? contextNode : getItem();
        if (n == null) return;
        if (!n.live) return;

        TreeView<VNode> tvLocal = getTreeView();
        ViewportSnap snapLocal = DocumentsTree.snapViewport(tvLocal);

        final class RemCtx {
            boolean ok;
            VNode nextFocusRef;
            String nextFocusUuid;
            boolean parentNull;
        }

        RemCtx ctx = owner.withModelLock(() -> {
            RemCtx c = new RemCtx();

            if (n.parent == null) {
                c.parentNull = true;
                return c;
            }

            VNode parent = n.parent;
            int idx = parent.children.indexOf(n);

            VNode nextFocus = null;
            for (int i = idx + 1; i < parent.children.size(); i++) {
                VNode ch = parent.children.get(i);
                if (ch != n) { nextFocus = ch; break; }
            }
            if (nextFocus == null && (idx - 1) >= 0) {
                nextFocus = parent.children.get(idx - 1);
            }
            if (nextFocus == null) nextFocus = parent;

            boolean removed = parent.children.removeIf(sib -> sib == n);
            if (!removed) return c;

            DocumentsXML.pruneAndSort(getRoot.get());

            c.ok = true;
            c.nextFocusRef = nextFocus;
            c.nextFocusUuid = (nextFocus != null) ? nextFocus.uuid : null;
            return c;
        });

        if (!ctx.ok) {
            if (ctx.parentNull) {
                new WarningDialog(Translate.get("Error"), Translate.get("Cannot remove root."));
            } else {
                new ErrorDialog(Translate.get("Error"), Translate.get("Remove failed. Item was not found in its parent list."));
            }
            return;
        }

        onModelChanged.run();

        Platform.runLater(() -> {
            if (tvLocal == null) return;

            TreeItem<VNode> rootItem = tvLocal.getRoot();
            TreeItem<VNode> toSelect = null;

            if (ctx.nextFocusUuid != null) {
                toSelect = DocumentsTree.findItemByUuid(rootItem, ctx.nextFocusUuid);
            }
            if (toSelect == null && ctx.nextFocusRef != null) {
                toSelect = DocumentsTree.findItemByRef(rootItem, ctx.nextFocusRef);
            }

            if (toSelect != null) {
                int row = tvLocal.getRow(toSelect);
                if (row >= 0) {
                    tvLocal.getSelectionModel().clearAndSelect(row);
                    if (tvLocal.getFocusModel() != null) tvLocal.getFocusModel().focus(row);
                }
            }

            DocumentsTree.restoreViewport(tvLocal, snapLocal);
        });
    }

    /**
     * Adds a folder with a unique name at the top of the context node's parent, or of the root
     * when there is no context node or it has no parent. Blank realName and absPath make it a
     * virtual folder, which Open location reports as having no disk location. No selection or
     * viewport restore follows.
     */
    private void doNewFolder(boolean useCaptured) {
        VNode n = useCaptured ? contextNode : getItem();
        VNode root = getRoot.get();
        if (root == null) return;

        owner.withModelLock(() -> {
            VNode parent = (n != null && n.parent != null) ? n.parent : root;

            String baseName;
            // The untranslated label is used if Translate.get throws.
            try {
                baseName = Translate.get("New Folder");
            } catch (Exception ex) {
                baseName = "New Folder";
            }

            // The true argument is passed to makeUniqueChildName along with the parent and the
            // base name.
            String uniqueName = DocumentsTree.makeUniqueChildName(parent, baseName, true);

            VNode created = new VNode(uniqueName, true);
            created.parent = parent;
            created.realName = "";
            created.absPath = "";

            // Added at index 0; pruneAndSort then runs over the whole root.
            parent.children.add(0, created);

            DocumentsXML.pruneAndSort(root);
        });

        onModelChanged.run();
    }

    /**
     * Asks for a new name in a one-field dialog and renames the node in the model if no same-kind
     * sibling has that name. A matching fileOrder entry is updated to the new name, and after one
     * pulse the renamed row is reselected.
     */
    private void doRename(boolean useCaptured) {
        VNode n = useCaptured ? contextNode : getItem();
        if (n == null) return;

        List<DialogFieldData> fields = List.of(
                new DialogFieldData(
                        "name",
                        "New name:",
                        FieldType.STRING,
                        n.directory ? "folder name" : "file name.ext",
                        null,
                        false
                )
        );

        Map<String, List<String>> listOptions = Collections.emptyMap();
        Map<String, Object> initialValues = new HashMap<>();
        initialValues.put("name", n.name);

        Map<String, Object> result = DynamicFormDialog.showDynamicDialog(
                "Rename",
                fields,
                listOptions,
                initialValues,
                DynamicFormSize.singleLine()
        );
        // A null result (dialog cancelled) or a missing field ends the rename without changes.
        if (result == null) return;

        Object val = result.get("name");
        if (val == null) return;

        String nn = String.valueOf(val).trim();
        // Names that are empty after trimming or that contain a slash or backslash are dropped
        // without any message.
        if (nn.isEmpty() || nn.contains("/") || nn.contains("\\")) return;

        TreeView<VNode> tvLocal = getTreeView();
        ViewportSnap snapLocal = DocumentsTree.snapViewport(tvLocal);

        // Reference and uuid are saved before the lock so the renamed row can be found again after
        // the rebuild.
        VNode renamedRef = n;
        String renamedUuid = n.uuid;

        final class RenameRes {
            boolean ok;
            boolean dup;
            String dirLabel;
        }

        RenameRes rr = owner.withModelLock(() -> {
            RenameRes r = new RenameRes();

            if (n.parent != null) {
                // The node itself is excluded, so a case-only change such as "Report.TXT" to
                // "report.txt" passes.
                boolean dup = n.parent.children.stream().anyMatch(sib -> sib != n && sib.directory == n.directory && sib.name != null && sib.name.equalsIgnoreCase(nn));
                if (dup) {
                    r.dup = true;
                    String dirLabel =
                            (n.parent.name != null && !n.parent.name.isBlank()) ? n.parent.name :
                            (n.parent.realName != null && !n.parent.realName.isBlank()) ? n.parent.realName :
                            "/";
                    r.dirLabel = dirLabel;
                    return r;
                }
            }

            String oldName = n.name;
            n.name = nn;

            // Entries are matched on the old name ignoring case; only the first match is replaced.
            if (!n.directory && n.parent != null && n.parent.fileOrder != null) {
                for (int i = 0; i < n.parent.fileOrder.size(); i++) {
                    String entry = n.parent.fileOrder.get(i);
                    if (entry != null && entry.equalsIgnoreCase(oldName)) {
                        n.parent.fileOrder.set(i, nn);
                        break;
                    }
                }
            }

            DocumentsXML.pruneAndSort(getRoot.get());

            r.ok = true;
            return r;
        });

        if (rr.dup) {
            new ErrorDialog(
                    Translate.get("Error"),
                    Translate.get("A sibling with the same name '{1}' already exists in directory '{2}'.")
                            .replace("{1}", nn)
                            .replace("{2}", rr.dirLabel == null ? "/" : rr.dirLabel)
            );
            return;
        }
        if (!rr.ok) return;

        onModelChanged.run();

        Platform.runLater(() -> {
            if (tvLocal == null) return;

            TreeItem<VNode> rootItem = tvLocal.getRoot();
            TreeItem<VNode> renamedItem = (renamedUuid != null)
                    ? DocumentsTree.findItemByUuid(rootItem, renamedUuid)
                    : DocumentsTree.findItemByRef(rootItem, renamedRef);

            if (renamedItem != null) {
                int row = tvLocal.getRow(renamedItem);
                if (row >= 0) {
                    tvLocal.getSelectionModel().clearAndSelect(row);
                    if (tvLocal.getFocusModel() != null) tvLocal.getFocusModel().focus(row);
                }
            }

            DocumentsTree.restoreViewport(tvLocal, snapLocal);
        });
    }



    /**
     * Expands the folder's tree item and every folder item below it, setting each model expanded
     * flag, then resorts the model, reports the change and restores the viewport after one pulse.
     */
    private void doExpandSubfolders(boolean useCaptured) {
        VNode n = useCaptured ? contextNode : getItem();
        if (n == null || !n.directory) return;

        TreeView<VNode> tvLocal = getTreeView();
        if (tvLocal == null || tvLocal.getRoot() == null) return;

        TreeItem<VNode> rootItem = tvLocal.getRoot();
        TreeItem<VNode> startItem =
                (n.uuid != null)
                        ? DocumentsTree.findItemByUuid(rootItem, n.uuid)
                        : DocumentsTree.findItemByRef(rootItem, n);

        // Nothing happens if the node has no item in the current tree.
        if (startItem == null) return;

        ViewportSnap snapLocal = DocumentsTree.snapViewport(tvLocal);

        // Apply to whole subtree
        expandCollapseSubtree(startItem, true);

        owner.withModelLock(() -> {
            DocumentsXML.pruneAndSort(getRoot.get());
        });

        onModelChanged.run();

        Platform.runLater(() -> DocumentsTree.restoreViewport(tvLocal, snapLocal));
    }

    /**
     * Same walk as doExpandSubfolders, collapsing every folder item from the clicked folder down.
     */
    private void doCloseSubfolders(boolean useCaptured) {
        VNode n = useCaptured ? contextNode : getItem();
        if (n == null || !n.directory) return;

        TreeView<VNode> tvLocal = getTreeView();
        if (tvLocal == null || tvLocal.getRoot() == null) return;

        TreeItem<VNode> rootItem = tvLocal.getRoot();
        TreeItem<VNode> startItem =
                (n.uuid != null)
                        ? DocumentsTree.findItemByUuid(rootItem, n.uuid)
                        : DocumentsTree.findItemByRef(rootItem, n);

        if (startItem == null) return;

        ViewportSnap snapLocal = DocumentsTree.snapViewport(tvLocal);

        // Apply to whole subtree
        expandCollapseSubtree(startItem, false);

        owner.withModelLock(() -> {
            DocumentsXML.pruneAndSort(getRoot.get());
        });

        onModelChanged.run();

        Platform.runLater(() -> DocumentsTree.restoreViewport(tvLocal, snapLocal));
    }

    /**
     * Sets expansion on a folder's TreeItem and its model flag, then recurses only into child
     * items that are folders. Children not yet loaded and null-valued placeholders are not
     * reached.
     */
    private void expandCollapseSubtree(TreeItem<VNode> ti, boolean expand) {
        if (ti == null) return;

        VNode v = ti.getValue();
        if (v == null) return;

        if (v.directory) {
            ti.setExpanded(expand);
            // Each model flag is written in its own withModelLock call.
            owner.withModelLock(() -> { v.expanded = expand; return expand; });
            for (TreeItem<VNode> ch : ti.getChildren()) {
                VNode cv = ch.getValue();
                if (cv != null && cv.directory) {
                    expandCollapseSubtree(ch, expand);
                }
            }
        }
    }




    /**
     * File icons are chosen by the extension of realName, or of the display name when realName is
     * blank.
     */
    private Node makeIconFor(VNode n) {
        if (n.directory) return folderGraphic;
        String base = (n.realName != null && !n.realName.isBlank()) ? n.realName : n.name;
        String ext = extLower(base == null ? "" : base);
        return com.garvitor.common.javafx.IconsFileTypes.getIconForExtension(ext);
    }

    /**
     * Lower-cased text after the last dot, or "" when there is no dot or the dot is last.
     * Examples: "Report.PDF" gives "pdf", "archive." gives "", ".bashrc" gives "bashrc".
     */
    private String extLower(String name) {
        int dot = name.lastIndexOf('.');
        return (dot >= 0 && dot < name.length() - 1) ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /**
     * Each visibility binding is released only if present, so the call can be made on every
     * update.
     */
    private void unbindIcons() {
        if (folderClosed.visibleProperty().isBound()) folderClosed.visibleProperty().unbind();
        if (folderOpen.visibleProperty().isBound()) folderOpen.visibleProperty().unbind();
        if (liveFolderClosed.visibleProperty().isBound()) liveFolderClosed.visibleProperty().unbind();
        if (liveFolderOpen.visibleProperty().isBound()) liveFolderOpen.visibleProperty().unbind();
    }






}
