/*
 * Keeps a tree of document nodes in a binary file and turns it into JavaFX TreeItems; the nodes
 * are folders and files, some only virtual and some mirroring a real directory. The same code also
 * runs the tree's background menu, drag-and-drop import and autoscroll. loadOrCreateEmpty reads
 * the model, and the save methods deep-copy it before replacing the binary file through a
 * temporary sibling. Shared node fields are changed inside the modelLock passed to the
 * constructor. Folders under a live node are listed from disk only when first expanded, using a
 * placeholder child and an expanded-state listener. Dropped OS files become import actions:
 * folders needing a scan are read on one background thread, then every action is applied together
 * under the lock back on the FX thread.
 */
package com.garvitor.start.mainform.modules;

import com.garvitor.common.dialogs.DialogFieldData;
import com.garvitor.common.dialogs.DynamicFormDialog;
import com.garvitor.common.dialogs.DynamicFormSize;
import com.garvitor.common.dialogs.ErrorDialog;
import com.garvitor.common.dialogs.WarningDialog;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.logger.Logger;

import java.awt.Desktop;
import java.io.File;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.animation.AnimationTimer;
import javafx.application.Platform;
import javafx.css.PseudoClass;
import javafx.geometry.Bounds;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;

/**
 * Each instance ties one storage directory and file name to one lock object; the static helpers
 * work on any tree or view.
 */
public final class DocumentsTree {

    // Dedicated background executor for import scanning to keep UI responsive
    private static final ExecutorService IMPORT_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "DocumentsTree-Import");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Only reported by getXmlPath; all reading and writing of the model goes through binPath.
     */
    private final Path xmlPath;
    private final Path binPath;
    private final Path appDataDir;

    // keep the same lock instance that the caller passed in as modelLock
    final Object modelLock;

    /**
     * Run after each expand or collapse of an item built by toTreeItem, unless
     * suppressExpandedCallback is set; volatile so a value set on one thread is seen by listeners
     * running on another.
     */
    private volatile Runnable onExpandedStateChanged = null;
    /**
     * Lets a caller expand or collapse many items without one callback per item; the model's
     * expanded flags are still updated while it is set.
     */
    private volatile boolean suppressExpandedCallback = false;

    // exposed for TreeCell
    volatile DocumentsXML.VNode externalDropTarget = null;

    // Tooltip shown while dragging desktop folders over the tree
    final Tooltip externalDropTip = new Tooltip();

    /**
     * Property key on the drop node. While its value is Boolean.TRUE, drag-over events are
     * consumed without accepting a transfer mode, and drops are refused.
     */
    private static final String IMPORT_BUSY_KEY = "IMPORT_BUSY";
    static final PseudoClass IMPORT_TARGET = PseudoClass.getPseudoClass("import-target");

    // Pure Java autoscroll support for TreeView when dragging external files/folders
    private final AtomicBoolean dndOverTree = new AtomicBoolean(false);
    /**
     * Scene Y of the latest relevant drag event, or null when no relevant drag is over the tree;
     * the timer reads it on every frame.
     */
    private final AtomicReference<Double> lastDragSceneY = new AtomicReference<>(null);
    /**
     * Reassigned each time autoscroll is installed on a TreeView, so it holds the timer of the
     * last view set up.
     */
    private AnimationTimer autoScrollTimer = null;
    /**
     * Both limits feed the autoscroll timer: inside this band the speed grows with how deep the
     * pointer is in it.
     */
    private static final double AUTO_SCROLL_EDGE_PX = 60.0; // pixels from top/bottom to start scrolling
    private static final double AUTO_SCROLL_MAX_SPEED = 3.5; // max pixels per frame while autoscrolling
    // Internal marker to avoid re-installing background menu handlers on the same TreeView
    private static final String BG_MENU_INSTALLED_KEY = "docsTree.bgMenuInstalled";

    /**
     * Captures both scroll bar values plus the selected and focused indices. A null view gives a
     * snapshot of all nulls, and a missing bar or model leaves its slot null so restoreViewport
     * skips it.
     */
    static ViewportSnap snapViewport(TreeView<?> tv) {
        if (tv == null) return new ViewportSnap(null, null, null, null);
        ScrollBar vsb = findBar(tv, Orientation.VERTICAL);
        ScrollBar hsb = findBar(tv, Orientation.HORIZONTAL);
        Integer sel = tv.getSelectionModel() != null ? tv.getSelectionModel().getSelectedIndex() : null;
        Integer foc = tv.getFocusModel() != null ? tv.getFocusModel().getFocusedIndex() : null;
        return new ViewportSnap(vsb != null ? vsb.getValue() : null, hsb != null ? hsb.getValue() : null, sel, foc);
    }

    // Helper to run code under the shared modelLock
    void withModelLock(Runnable r) {
        // Synchronizes on the caller's own lock object, so any other code that synchronizes on
        // that object excludes these blocks too; a thread already holding the lock can re-enter.
        synchronized (modelLock) {
            r.run();
        }
    }

    // Helper to run code under the shared modelLock with return value
    <T> T withModelLock(Supplier<T> s) {
        // The supplier's value is returned while the lock is still held, so it is computed
        // atomically with the other locked blocks.
        synchronized (modelLock) {
            return s.get();
        }
    }

    /**
     * Pins v into the range, e.g. clamp(7, 0, 5) is 5 and clamp(-1, 0, 5) is 0.
     */
    static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Only the two scroll values are reapplied; the selected and focused indices in the snapshot
     * are not used here.
     */
    static void restoreViewport(TreeView<?> tv, ViewportSnap s) {
        if (tv == null || s == null) return;
        // Deferred with runLater so it runs after work already queued on the FX thread, such as a
        // selection and scrollTo posted just before.
        Platform.runLater(() -> {
            // Restore scroll bar positions if any
            ScrollBar vsb = findBar(tv, Orientation.VERTICAL);
            ScrollBar hsb = findBar(tv, Orientation.HORIZONTAL);
            if (vsb != null && s.v != null) vsb.setValue(s.v);
            if (hsb != null && s.h != null) hsb.setValue(s.h);
        });
    }

    /**
     * Searches the rendered nodes by the scroll-bar style class and returns the first with the
     * wanted orientation. Before the skin has created a bar this returns null, and callers treat
     * that as nothing to scroll.
     */
    static ScrollBar findBar(Control c, Orientation o) {
        for (Node n : c.lookupAll(".scroll-bar")) {
            if (n instanceof ScrollBar sb && sb.getOrientation() == o) return sb;
        }
        return null;
    }

    // tolerant loader; returns a model from binary, or a new empty root if missing (no XML migration)
    public DocumentsXML.VNode loadOrCreateEmpty() throws Exception {
        // There are three outcomes. A readable file yields its normalized tree, and a read that
        // throws deletes the file and writes an empty tree in its place. A missing file, or a read
        // that returns null, falls through to a fresh empty root that is written out at once.
        if (Files.exists(binPath)) {
            try {
                DocumentsXML.VNode root = DocumentsBinary.readBinaryTree(binPath);
                if (root != null) {
                    // The tree is pruned, sorted and path-filled before any view is built from it.
                    normalizeTree(root);
                    return root;
                }
            } catch (Exception ex) {
                // Attempt to delete the corrupt binary so future loads start clean
                try { Files.deleteIfExists(binPath); } catch (Exception delEx) {
                    Logger.logError("Failed to delete corrupt bin file: " + binPath + " -> " + delEx);
                }
                // The fallback root is a directory named root; write failures are only logged, so
                // the caller still gets a usable empty tree.
                DocumentsXML.VNode empty = new DocumentsXML.VNode("root", true);
                normalizeTree(empty);
                try {
                    // A copy is written so the returned tree and the saved one are separate
                    // objects; an empty display string is stored for the root label.
                    saveAtomicSnapshot(DocumentsTree.copyOf(empty), "");
                } catch (Exception writeEx) {
                    Logger.logError("Failed to recreate empty bin file: " + binPath + " -> " + writeEx);
                }
                return empty;
            }
        }
        // Create a new empty tree model in memory
        DocumentsXML.VNode root = new DocumentsXML.VNode("root", true);
        normalizeTree(root);
        // Persist immediately so the binary file exists for next runs/backup
        try {
            saveAtomicSnapshot(DocumentsTree.copyOf(root), "");
        } catch (Exception writeEx) {
            Logger.logError("Failed to create initial empty bin file: " + binPath + " -> " + writeEx);
        }
        return root;
    }

    // Saves via binary AtomicMove-like replace (tmp + ATOMIC_MOVE)
    public void save(DocumentsXML.VNode root, String absoluteRootDisplay) throws Exception {
        // Copies the tree and writes it on the calling thread; the copy walks the model without
        // taking modelLock itself.
        saveAtomicSnapshot(DocumentsTree.copyOf(root), absoluteRootDisplay);
    }

    public Path getXmlPath() { return xmlPath; }
    public Path getBinPath() { return binPath; }

    /**
     * The directory is created up front so the later temp-file write and move have a place to go.
     * A null directory or lock fails at once with a NullPointerException naming the argument.
     */
    public DocumentsTree(Path appDataDir, String xmlFileName, Object modelLock) throws Exception {
        this.appDataDir = Objects.requireNonNull(appDataDir, "appDataDir");
        Files.createDirectories(this.appDataDir);
        this.modelLock = Objects.requireNonNull(modelLock, "modelLock");
        // The binary file is the source of truth
        String effectiveName = xmlFileName;
        this.xmlPath = this.appDataDir.resolve(effectiveName);
        // Derive .bin file name by replacing the extension when present, else append ".bin"
        String binName = effectiveName;
        // Only the last extension is replaced: docs.xml gives docs.bin and docs gives docs.bin,
        // while .xml has its dot at index 0 and so gives .xml.bin.
        int dot = binName.lastIndexOf('.');
        if (dot > 0) {
            binName = binName.substring(0, dot);
        }
        binName = binName + ".bin";
        this.binPath = this.appDataDir.resolve(binName);
    }

    // Build TreeItems from VNode tree
    public TreeItem<DocumentsXML.VNode> buildTree(DocumentsXML.VNode root) {
        // Items built here carry expanded listeners that write back to the nodes and load live
        // folders, unlike those from refreshTree.
        return toTreeItem(root);
    }

    /**
     * Pruning and sorting run before the path backfill, so paths are filled only for nodes that
     * remain; a null root is ignored.
     */
    public static void normalizeTree(DocumentsXML.VNode root) {
        if (root == null) return;
        DocumentsXML.pruneAndSort(root);
        backfillAbsPaths(root);
    }

    /**
     * Walks from the node up through its parent links and checks the node itself too, so a live
     * folder counts as under itself. Null, or a chain with no live node, gives false.
     */
    static boolean isUnderLiveFolder(DocumentsXML.VNode v) {
        DocumentsXML.VNode cur = v;
        while (cur != null) {
            if (cur.live) return true;
            cur = cur.parent;
        }
        return false;
    }

    /**
     * Recursively mirrors one node. A live subtree that has not been listed yet gets a single
     * child with a null value, which makes the view show an expander before any disk access
     * happens.
     */
    private TreeItem<DocumentsXML.VNode> toTreeItem(DocumentsXML.VNode v) {
        TreeItem<DocumentsXML.VNode> ti = new TreeItem<>(v);

        if (v.directory) {
            if (isUnderLiveFolder(v)) {
                // Live folder subtree: lazy-load
                if (!v.liveLoaded) {
                    // placeholder so the expander shows
                    ti.getChildren().add(new TreeItem<>(null));
                } else {
                    for (DocumentsXML.VNode c : v.children) {
                        ti.getChildren().add(toTreeItem(c));
                    }
                }
            } else {
                // Non-live: normal recursion
                for (DocumentsXML.VNode c : v.children) {
                    ti.getChildren().add(toTreeItem(c));
                }
            }
        }

        // Only directories can start expanded; the state is set before the listener is attached,
        // so this first setting does not fire it.
        ti.setExpanded(v.directory && v.expanded);
        // The listener keeps the node's expanded flag in step with the view and, on the first
        // expansion of an unlisted live folder, reads its contents from disk.
        ti.expandedProperty().addListener((obs, was, isNow) -> {
            DocumentsTree.this.withModelLock(() -> {
                // Written under the lock because snapshots taken by deepCopy read the same flag.
                v.expanded = isNow;
            });
            if (!suppressExpandedCallback && onExpandedStateChanged != null) {
                onExpandedStateChanged.run();
            }
            // Checked after the callback, so the callback runs before the live listing is
            // installed.
            if (isNow && v.directory && isUnderLiveFolder(v) && !v.liveLoaded) {
                loadLiveChildrenIntoTreeItem(v, ti);
            }
        });

        return ti;
    }

    public void setOnExpandedStateChanged(Runnable r) { this.onExpandedStateChanged = r; }
    public void setSuppressExpandedCallback(boolean suppress) { this.suppressExpandedCallback = suppress; }

    /**
     * Lists one real directory into both the model and the view at most once per node. Every exit,
     * including a missing path and an I/O error, sets liveLoaded, so a later expansion does not
     * try again.
     */
    void loadLiveChildrenIntoTreeItem(DocumentsXML.VNode folder, TreeItem<DocumentsXML.VNode> ti) {
        if (folder == null || ti == null) return;
        if (!folder.directory) return;
        if (!isUnderLiveFolder(folder)) return;
        if (folder.liveLoaded) return;

        // Resolve real path
        try {
            // A null or blank absPath is handled the same way as a path that is not a directory.
            Path p = (folder.absPath == null || folder.absPath.isBlank()) ? null : Path.of(folder.absPath);

            if (p == null || !Files.isDirectory(p)) {
                withModelLock(() -> {
                    folder.liveLoaded = true;
                    folder.children.clear();
                });
                // Clearing removes the null placeholder, so a missing or empty folder loses its
                // expander.
                ti.getChildren().clear();
                return;
            }

            List<DocumentsXML.VNode> kids = new ArrayList<>();
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(p)) {
                for (Path child : ds) {
                    try {
                        // If the hidden check itself throws, the entry is kept.
                        if (Files.isHidden(child)) continue;
                    } catch (Exception ignore) { }

                    boolean isDir = Files.isDirectory(child);
                    // A path with no file name part, such as a filesystem root, falls back to its
                    // full string.
                    String nm = (child.getFileName() != null) ? child.getFileName().toString() : child.toString();

                    // Only this level is listed; nested folders get their own listing when they
                    // are expanded.
                    DocumentsXML.VNode vn = new DocumentsXML.VNode(nm, isDir);
                    vn.realName = nm;
                    vn.absPath = child.toAbsolutePath().toString();
                    // IMPORTANT: non-null parent, otherwise pruneAndSort drops them
                    vn.parent = folder;
                    kids.add(vn);
                }
            }

            // Sort: folders first, then name
            kids.sort((a, b) -> {
                // Folders come before files, then names compare ignoring case: with Alpha a
                // folder, [b.txt, Alpha, a.doc] becomes [Alpha, a.doc, b.txt].
                if (a.directory != b.directory) return a.directory ? -1 : 1;
                String an = (a.name == null) ? "" : a.name;
                String bn = (b.name == null) ? "" : b.name;
                return an.compareToIgnoreCase(bn);
            });

            // Install into model under the lock, mark loaded
            withModelLock(() -> {
                // The list is replaced rather than appended to, so whatever stood there before is
                // discarded.
                folder.children.clear();
                folder.children.addAll(kids);
                folder.liveLoaded = true;
            });

            // Mirror to the visual TreeItem using a snapshot
            final List<DocumentsXML.VNode> kidsSnapshot;
            synchronized (modelLock) {
                // The copy is taken under the lock, so the view can be rebuilt without holding the
                // lock while each child's item is made.
                kidsSnapshot = new ArrayList<>(folder.children);
            }
            ti.getChildren().clear();
            for (DocumentsXML.VNode c : kidsSnapshot) {
                // Each child goes through toTreeItem, so subfolders of the live folder get their
                // own placeholder and listener.
                ti.getChildren().add(toTreeItem(c));
            }
        } catch (Exception ex) {
            // On error, mark as loaded to avoid loops (and leave it empty)
            withModelLock(() -> {
                folder.liveLoaded = true;
                folder.children.clear();
            });
            ti.getChildren().clear();
        }
    }
    /**
     * The returned callback runs once for every cell the view creates. Both install methods mark
     * the view in its properties, so only the first call for a view wires anything.
     */
    public Callback<TreeView<DocumentsXML.VNode>, TreeCell<DocumentsXML.VNode>> cellFactory(
            Runnable onModelChanged,
            Supplier<DocumentsXML.VNode> getRoot,
            boolean hideArrows,
            boolean allowEdit) {
        // A null change callback becomes a no-op so cells can run it without checking.
        final Runnable onChanged = (onModelChanged != null) ? onModelChanged : () -> {};
        return (TreeView<DocumentsXML.VNode> view) -> {
            // Install per-TreeView background context menu with only 'New Folder'
            installBackgroundContextMenu(view, getRoot, onChanged, allowEdit);
            // Define the autoscroll handlers for the TreeView
            installAutoScrollDuringDrag(view);
            return new DocumentsTreeCell(this, onChanged, getRoot, hideArrows, allowEdit);
        };
    }

    // Adds a context menu on empty TreeView space with a single 'New Folder' action
    private void installBackgroundContextMenu(TreeView<DocumentsXML.VNode> tv,
            Supplier<DocumentsXML.VNode> getRoot,
            Runnable onModelChanged,
            boolean allowEdit) {
        // Read-only trees get no background menu at all.
        if (!allowEdit) return;
        
        if (tv == null) return;
        // The marker in the view's properties makes repeat calls from the cell factory return
        // early.
        Object flag = tv.getProperties().get(BG_MENU_INSTALLED_KEY);
        if (Boolean.TRUE.equals(flag)) return;
        tv.getProperties().put(BG_MENU_INSTALLED_KEY, Boolean.TRUE);

        ContextMenu bgMenu = new ContextMenu();
        MenuItem miNewFolderBg = new MenuItem(Translate.get("New Folder"));
        bgMenu.getItems().add(miNewFolderBg);

        // allowEdit is always true past the early return above, so the item is shown every time.
        bgMenu.setOnShowing(ev -> miNewFolderBg.setVisible(allowEdit));

        miNewFolderBg.setOnAction(e -> {
            createNewFolderInRoot(getRoot, onModelChanged, tv);
        });

        // Replaces any context menu already set on the view.
        tv.setContextMenu(bgMenu);
    }

    /**
     * Pure Java autoscroll while dragging near the top/bottom edges of the TreeView.
     * Works alongside existing import DnD handlers (does not consume/alter the drop).
     */
    private void installAutoScrollDuringDrag(TreeView<DocumentsXML.VNode> tv) {
        if (tv == null) return;
        final String key = "docsTree.autoScrollInstalled";
        // Same once-per-view guard as the background menu, under its own key.
        if (Boolean.TRUE.equals(tv.getProperties().get(key))) return;
        tv.getProperties().put(key, Boolean.TRUE);

        // Update drag position and enable timer when our TreeView is engaged by a relevant dragboard
        tv.addEventFilter(DragEvent.DRAG_ENTERED, e -> {
            // Registered as a filter that never consumes, so the view's own handlers still see
            // every drag event. A drag counts only when it carries files or a string starting with
            // DOCS_FILE:: or DOCS_DIR::.
            Dragboard db = e.getDragboard();
            boolean relevant = db.hasFiles()
                    || (db.hasString() && (db.getString().startsWith("DOCS_FILE::") || db.getString().startsWith("DOCS_DIR::")));
            // An unrelated drag clears the position and stops any running timer.
            if (!relevant) {
                dndOverTree.set(false);
                lastDragSceneY.set(null);
                if (autoScrollTimer != null) autoScrollTimer.stop();
                return;
            }
            dndOverTree.set(true);
            // Entering only records the position; the timer is started by the first relevant
            // drag-over.
            lastDragSceneY.set(e.getSceneY());
        });

        // Timer: if near top/bottom, scroll the vertical ScrollBar
        autoScrollTimer = new AnimationTimer() {
            // Runs every frame while started, but does nothing unless a relevant drag is over the
            // view with a known position.
            @Override public void handle(long now) {
                if (!dndOverTree.get()) return;
                Double sceneY = lastDragSceneY.get();
                if (sceneY == null || tv.getScene() == null) return;

                // Bounds are converted to scene coordinates to match the stored scene Y.
                Bounds b = tv.localToScene(tv.getBoundsInLocal());
                if (b == null) return;
                double y = sceneY.doubleValue();
                double top = b.getMinY();
                double bottom = b.getMaxY();

                ScrollBar vsb = findBar(tv, Orientation.VERTICAL);
                if (vsb == null) return;

                // t is how deep the pointer is in the edge band, as a fraction. With the top at
                // 100 and the pointer at 130, dist is 30 and t is -0.5. At or beyond the view's
                // edge, t reaches -1 or +1.
                double t; // -1..+1 (neg = up, pos = down)
                if (y < top + AUTO_SCROLL_EDGE_PX) {
                    double dist = (top + AUTO_SCROLL_EDGE_PX) - y;
                    t = Math.min(1.0, dist / AUTO_SCROLL_EDGE_PX);
                    t = -t;
                } else if (y > bottom - AUTO_SCROLL_EDGE_PX) {
                    double dist = y - (bottom - AUTO_SCROLL_EDGE_PX);
                    t = Math.min(1.0, dist / AUTO_SCROLL_EDGE_PX);
                } else {
                    return;
                }

                // With a range below 1.0 the code scrolls by rows around the selection instead of
                // moving the bar value.
                double range = Math.max(0.0, vsb.getMax() - vsb.getMin());
                // t of -0.5 gives 3.5 × 0.25 = 0.875, so dy is -0.875 pixels this frame.
                double speedPx = AUTO_SCROLL_MAX_SPEED * (t * t); // quadratic ramp toward the edge
                double dy = Math.signum(t) * speedPx;

                if (range < 1.0) {
                    // Fallback: move selection by a row or two
                    int cur = tv.getSelectionModel() != null ? tv.getSelectionModel().getSelectedIndex() : -1;
                    if (cur < 0) cur = 0;
                    // Two rows once |dy| passes 3.5 × 0.6 = 2.1, which is |t| above about 0.77;
                    // otherwise one row.
                    int stepRows = Math.abs(dy) > (AUTO_SCROLL_MAX_SPEED * 0.6) ? 2 : 1; // scale with speed
                    int targetRow = cur + (dy > 0 ? stepRows : -stepRows);
                    // getExpandedItemCount counts the rows that can be shown, so the clamp keeps
                    // the target on an existing row; an empty view clamps to 0.
                    int maxRow = Math.max(0, tv.getExpandedItemCount() - 1);
                    targetRow = clamp(targetRow, 0, maxRow);
                    tv.scrollTo(targetRow);
                } else {
                    double visible = Math.max(1.0, b.getHeight());
                    // The pixel step is turned into bar units through the view height: dy of
                    // -0.875 with height 400 and range 2000 moves the value by -4.375.
                    double deltaValue = (dy / visible) * range;
                    double newVal = vsb.getValue() + deltaValue;
                    // The new value is kept within the bar's min and max.
                    if (newVal < vsb.getMin()) newVal = vsb.getMin();
                    if (newVal > vsb.getMax()) newVal = vsb.getMax();
                    vsb.setValue(newVal);
                }
            }
        };

        // During drag over, keep updating position and keep timer running while hovering
        tv.addEventFilter(DragEvent.DRAG_OVER, e -> {
            Dragboard db = e.getDragboard();
            boolean relevant = db.hasFiles()
                    || (db.hasString() && (db.getString().startsWith("DOCS_FILE::") || db.getString().startsWith("DOCS_DIR::")));
            // Unrelated drags are ignored here without touching state.
            if (!relevant) return;
            dndOverTree.set(true);
            lastDragSceneY.set(e.getSceneY());
            // Called on every relevant drag-over; start on an AnimationTimer that is already
            // running has no further effect.
            if (autoScrollTimer != null) autoScrollTimer.start();
        });

        // Stop timer when the drag leaves or ends
        tv.addEventFilter(DragEvent.DRAG_EXITED, e -> {
            // Exit, drop and done all reset the same state, so whichever of them comes first stops
            // the scrolling.
            dndOverTree.set(false);
            lastDragSceneY.set(null);
            if (autoScrollTimer != null) autoScrollTimer.stop();
        });
        tv.addEventFilter(DragEvent.DRAG_DROPPED, e -> {
            dndOverTree.set(false);
            lastDragSceneY.set(null);
            if (autoScrollTimer != null) autoScrollTimer.stop();
        });
        tv.addEventFilter(DragEvent.DRAG_DONE, e -> {
            dndOverTree.set(false);
            lastDragSceneY.set(null);
            if (autoScrollTimer != null) autoScrollTimer.stop();
        });
    }

    /**
     * Adds a virtual folder with no disk path under the root, then selects it in the view once the
     * change callback has run.
     */
    private void createNewFolderInRoot(Supplier<DocumentsXML.VNode> getRoot, Runnable onModelChanged, TreeView<DocumentsXML.VNode> tvLocal) {
        DocumentsXML.VNode root = (getRoot != null) ? getRoot.get() : null;
        if (root == null) return;
        // Naming, insertion and sorting happen in one locked block, so no other locked code sees a
        // half-added child.
        DocumentsXML.VNode nf = withModelLock(() -> {
            DocumentsXML.VNode parent = root;
            String baseName;
            try {
                // @translate-off 
                baseName = Translate.get("New Folder"); // Localized default name
                // @translate-on 
            } catch (Exception ex) {
                baseName = "New Folder"; // Fallback
            }
            // A repeated name gets a counter, e.g. a second New Folder becomes New Folder (2).
            String uniqueName = DocumentsTree.makeUniqueChildName(parent, baseName, true);
            // Optimistically scaffold in the model as a virtual folder
            DocumentsXML.VNode tmp = new DocumentsXML.VNode(uniqueName, true);
            tmp.parent = parent;
            tmp.realName = ""; // no physical path yet
            tmp.absPath = "";
            // Inserted first and then re-sorted, so its final position follows the sort order.
            parent.children.add(0, tmp);
            DocumentsXML.pruneAndSort(root);
            return tmp;
        });

        // Called before the selection work is posted, so the lookup below runs after whatever the
        // callback did to the view.
        if (onModelChanged != null) onModelChanged.run();

        if (tvLocal == null) return;
        // Select the new folder in the UI
        String newUuid = nf.uuid;
        // Scroll positions are captured before any of the FX work queued below.
        ViewportSnap snapLocal = DocumentsTree.snapViewport(tvLocal);
        Platform.runLater(() -> {
            TreeItem<DocumentsXML.VNode> rootItem = tvLocal.getRoot();
            // Looks up by uuid first, then by object identity when the uuid is null or no item
            // carries it.
            TreeItem<DocumentsXML.VNode> toSelect = (newUuid != null) ? findItemByUuid(rootItem, newUuid) : null;
            if (toSelect == null) toSelect = findItemByRef(rootItem, nf);
            if (toSelect != null) {
                // Ensure parent is expanded so the item becomes visible
                TreeItem<DocumentsXML.VNode> parTi = toSelect.getParent();
                if (parTi != null) parTi.setExpanded(true);
                // getRow gives -1 for an item that cannot be shown, and then nothing is selected.
                int row = tvLocal.getRow(toSelect);
                if (row >= 0) {
                    tvLocal.getSelectionModel().clearAndSelect(row);
                    if (tvLocal.getFocusModel() != null) tvLocal.getFocusModel().focus(row);
                    // scroll selected row into view after selection/focus
                    tvLocal.scrollTo(row);
                }
            }
            // Then restore previous scroll positions
            DocumentsTree.restoreViewport(tvLocal, snapLocal);
        });
    }

    // Helper to find TreeItem by uuid in current tree
    static TreeItem<DocumentsXML.VNode> findItemByUuid(TreeItem<DocumentsXML.VNode> root, String uuid) {
        // Depth-first, returning the first match in pre-order. Items with a null value never
        // match, and a null uuid matches an item whose node has a null uuid.
        if (root == null) return null;
        DocumentsXML.VNode v = root.getValue();
        if (v != null && Objects.equals(v.uuid, uuid)) return root;
        for (TreeItem<DocumentsXML.VNode> ch : root.getChildren()) {
            TreeItem<DocumentsXML.VNode> r = findItemByUuid(ch, uuid);
            if (r != null) return r;
        }
        return null;
    }

    // Helper to find TreeItem by direct reference of VNode value
    static TreeItem<DocumentsXML.VNode> findItemByRef(TreeItem<DocumentsXML.VNode> root, DocumentsXML.VNode needle) {
        // Compares by identity, so an equal but different node object does not match; a null
        // needle matches the first item with a null value, such as a live-folder placeholder.
        if (root == null) return null;
        if (root.getValue() == needle) return root;
        for (TreeItem<DocumentsXML.VNode> ch : root.getChildren()) {
            TreeItem<DocumentsXML.VNode> r = findItemByRef(ch, needle);
            if (r != null) return r;
        }
        return null;
    }

    /**
     * Searches the model rather than the view, so it also finds nodes in collapsed or never-shown
     * parts; a null or blank uuid returns null at once.
     */
    static DocumentsXML.VNode findNodeByUuid(DocumentsXML.VNode root, String uuid) {
        if (root == null || uuid == null || uuid.isBlank()) return null;
        if (uuid.equals(root.uuid)) return root;
        for (DocumentsXML.VNode child : root.children) {
            DocumentsXML.VNode found = findNodeByUuid(child, uuid);
            if (found != null) return found;
        }
        return null;
    }

    static boolean isSelfOrDescendant(DocumentsXML.VNode source, DocumentsXML.VNode target) {
        // True when target is source itself or lies anywhere below it; a file source only matches
        // itself.
        if (source == target) return true;
        if (!source.directory) return false;
        for (DocumentsXML.VNode child : source.children) {
            if (isSelfOrDescendant(child, target)) return true;
        }
        return false;
    }

    // Drag & Drop: accept files/folders dropped from the OS file manager
    public void attachDnD(
            Node dropTarget,
            Supplier<DocumentsXML.VNode> getRoot,
            Consumer<Path> setLastRealRoot,
            Runnable onModelChanged,
            Runnable onImportStart,
            Runnable onImportDone
    ) {

        // Deferred import actions, applied to the target folder under the model lock
        abstract class ImportAction {
            /**
             * Import steps are built first and applied later, so all of one drop's changes land in
             * a single locked block on the FX thread.
             */
            abstract void apply(DocumentsXML.VNode targetDir);
        }
        final class ImportLiveFolder extends ImportAction {
            final Path realRoot;
            ImportLiveFolder(Path realRoot) { this.realRoot = realRoot; }
            @Override
            void apply(DocumentsXML.VNode targetDir) {
                // A path with no file name, such as a filesystem root, is named Live folder.
                String desiredName = (realRoot.getFileName() != null) ? realRoot.getFileName().toString() : "Live folder";
                String uniqueName = DocumentsTree.makeUniqueChildName(targetDir, desiredName, true);
                DocumentsXML.VNode live = new DocumentsXML.VNode(uniqueName, true);
                live.realName = uniqueName;
                // Only the path is recorded. Because live is set and liveLoaded stays false, the
                // contents are listed on first expansion.
                live.absPath = realRoot.toString();
                live.live = true;
                live.parent = targetDir;
                targetDir.children.add(live);
            }
        }
        final class ImportLooseFile extends ImportAction {
            final Path p;
            ImportLooseFile(Path p) { this.p = p; }
            @Override
            void apply(DocumentsXML.VNode targetDir) {
                String desiredName = p.getFileName().toString();
                String uniqueName = DocumentsTree.makeUniqueChildName(targetDir, desiredName, false);
                DocumentsXML.VNode fileNode = new DocumentsXML.VNode(uniqueName, false);
                fileNode.realName = uniqueName;
                fileNode.absPath = p.toString();
                fileNode.parent = targetDir;
                targetDir.children.add(fileNode);
                // The file's final name is added to the folder's file order once; existing entries
                // keep their place.
                if (!targetDir.fileOrder.contains(fileNode.name)) {
                    targetDir.fileOrder.add(fileNode.name);
                }
            }
        }
        final class ImportVirtualFolder extends ImportAction {
            final DocumentsXML.VNode incoming;
            final String desiredName;
            ImportVirtualFolder(DocumentsXML.VNode incoming, String desiredName) {
                this.incoming = incoming;
                this.desiredName = desiredName;
            }
            @Override
            void apply(DocumentsXML.VNode targetDir) {
                // Both name and realName take the unique name before the subtree is handed to
                // mergeInto with targetDir.
                String uniqueName = DocumentsTree.makeUniqueChildName(targetDir, desiredName, true);
                incoming.name = uniqueName;
                incoming.realName = uniqueName;
                DocumentsXML.mergeInto(targetDir, incoming);
            }
        }
        // Helper to capture target context under lock
        final class TargetCtx {
            /**
             * Carries the root, the resolved folder and the live-folder flag out of the locked
             * lambda.
             */
            DocumentsXML.VNode root;
            DocumentsXML.VNode targetDir;
            boolean forbidden;
        }

        // Accept drag from OS files
        dropTarget.setOnDragOver(e -> {
            // Visual feedback and gating: if we're already importing, hard-block further drags here
            if (Boolean.TRUE.equals(dropTarget.getProperties().get(IMPORT_BUSY_KEY))) {
                // Consumed without accepting, so the pointer shows no drop is possible here.
                e.consume();
                return;
            }

            Dragboard db = e.getDragboard();

            // Only accept OS file/folder drags
            if (db.hasFiles()) {
                // We set a pending target that will be consumed on drop
                externalDropTarget = getRoot.get();
                // Only COPY is offered, so the OS sees the drop as a copy.
                e.acceptTransferModes(TransferMode.COPY);
                // Don't show tooltip or directory-highlight here; the node's own handlers handle that.
            } else {
                // Drags without files hide the drop tooltip and are not accepted.
                externalDropTip.hide();                
            }
            e.consume();
        });

        // Every path out of this handler, including the early returns, goes through the finally
        // block that reports ok and consumes the event.
        dropTarget.setOnDragDropped(e -> {
            boolean ok = false;
            try {
                // If an import is already running (marker on this node), ignore further drops.
                if (Boolean.TRUE.equals(dropTarget.getProperties().get(IMPORT_BUSY_KEY))) {
                    ok = false;
                    return; // AFTER set drop completed, consume.
                }

                Dragboard db = e.getDragboard();

                // Import from the OS file manager
                if (db.hasFiles()) {
                    // Partition selection into directories and files
                    List<File> all = db.getFiles();
                    List<File> dirs = new ArrayList<>();
                    List<File> files = new ArrayList<>();
                    // Any File that is not a directory, including one that no longer exists, is
                    // treated as a loose file.
                    for (File f : all) {
                        if (f.isDirectory()) dirs.add(f);
                        else files.add(f);
                    }

                    // Capture target context under lock (resolve to folder if a node was targeted)
                    TargetCtx tctx = DocumentsTree.this.withModelLock(() -> {
                        TargetCtx t = new TargetCtx();
                        t.root = getRoot.get();
                        // A pending file node, or no pending target, falls back to the root.
                        DocumentsXML.VNode td = (externalDropTarget != null && externalDropTarget.directory) ? externalDropTarget : t.root;
                        t.targetDir = td;
                        if (td != null && isUnderLiveFolder(td)) {
                            t.forbidden = true;
                        }
                        // Clear the pending external drop target after we captured it
                        externalDropTarget = null;
                        return t;
                    });
                    // Hidden once the target is captured, on every path past this point.
                    externalDropTip.hide();

                    // Do not import into Live folder (or any of its subtree)
                    if (tctx.forbidden) {
                        // A drop onto a live folder or anything inside it is refused with an error
                        // dialog.
                        new ErrorDialog(Translate.get("Error"), Translate.get("Cannot import into a live folder."));
                        ok = false;                
                        return;
                    }
                    if (tctx.root == null || tctx.targetDir == null) {
                        ok = false;
                        return;
                    }

                    // 1) Prompt for mode for EACH folder now (non-recursive semantics)
                    // Immediate ops only, so capture them now
                    final List<ImportAction> immediateActions = new ArrayList<>();
                    // Prepare roots only; heavy scan happens in background for Virtual mode
                    final List<Path> virtualScanRoots = new ArrayList<>();
                    // Each dropped folder gets its own dialog, one after another, before any
                    // import work starts.
                    for (File d : dirs) {
                        Path realRoot = d.toPath().toAbsolutePath();
                        // Reported before the dialog, so the callback receives every dropped
                        // folder even if its dialog is then cancelled.
                        if (setLastRealRoot != null) setLastRealRoot.accept(realRoot);

                        // Small popup: choose Live / Virtual copy
                        List<DialogFieldData> fields = List.of(new DialogFieldData("mode", "Import mode", FieldType.STRING, realRoot.toString(), null, false));
                        Map<String, List<String>> listOptions = new HashMap<>();
                        listOptions.put("mode", List.of(Translate.get("Live folder"), Translate.get("Virtual Folder")));
                        Map<String, Object> initialValues = new HashMap<>();
                        initialValues.put("mode", Translate.get("Virtual Folder"));
                        Map<String, Object> result = DynamicFormDialog.showDynamicDialog("Import folder", fields, listOptions, initialValues, DynamicFormSize.singleLine());
                        // A null result, or a missing or blank mode, skips only this folder.
                        if (result == null) continue;
                        Object modeObj = result.get("mode");
                        if (modeObj == null) continue;
                        String mode = String.valueOf(modeObj).trim();
                        if (mode.isBlank()) continue;

                        // The answer is matched against the translated label ignoring case;
                        // anything else counts as a virtual import.
                        boolean asLive = mode.equalsIgnoreCase(Translate.get("Live folder"));
                        if (asLive) {
                            // Instant: defer a lightweight attach intent (no scan)
                            immediateActions.add(new ImportLiveFolder(realRoot));
                        } else {
                            // Virtual: defer scanning to background, but remember the root
                            virtualScanRoots.add(realRoot);
                        }
                    }

                    // 2) Build immediate actions for loose files (cheap; no scans)
                    for (File f : files) {
                        // Loose files need neither a dialog nor a scan.
                        immediateActions.add(new ImportLooseFile(f.toPath().toAbsolutePath()));
                    }

                    // Nothing is done when every dialog was cancelled and no files were dropped;
                    // onImportStart is not called in that case.
                    if (immediateActions.isEmpty() && virtualScanRoots.isEmpty()) {
                        ok = false;                        
                        return;
                    }

                    // 3) Heavy work (virtual scans) moved to background; apply atomically on FX when ready
                    // Flip target visual state ON via opt-in hook
                    if (onImportStart != null) onImportStart.run();

                    // Kick off background scan
                    IMPORT_EXECUTOR.execute(() -> {
                        // Build incoming virtual folder nodes off-fx (heavy)
                        List<ImportAction> actions = new ArrayList<>();

                        // First, preserve all lightweight ops captured earlier (live/loose)
                        actions.addAll(immediateActions);                                              
                        // Then, extend with scanned virtual folders
                        for (Path realRoot : virtualScanRoots) {
                            // A scan failure shows an error and drops only that folder; the other
                            // folders and the immediate actions still apply.
                            try {
                                // Scan excluding Hidden/System/Reparse entries
                                DocumentsXML.Node realModel = DocumentsXML.scanTree(realRoot, DocumentsXML.Filters.EXCLUDE_HIDDEN_SYSTEM_REPARSE);
                                // Each scanned entry's path is built by resolving its name under
                                // the dropped folder's absolute path.
                                DocumentsXML.VNode incoming = toVirtual(realModel, realRoot);
                                String desiredName = incoming.name;
                                actions.add(new ImportVirtualFolder(incoming, desiredName));
                            } catch (Exception ex) {
                                Platform.runLater(() -> {
                                    new ErrorDialog(Translate.get("Error"), (ex.getMessage() == null ? ex.toString() : ex.getMessage()));
                                 });
                                // continue with other roots
                            }
                        }

                        // Apply changes atomically on FX thread
                        Platform.runLater(() -> {
                            DocumentsTree.this.withModelLock(() -> {
                                DocumentsXML.VNode root = getRoot.get();
                                // The target is the node captured at drop time, not looked up
                                // again, so the import goes to that same node object.
                                DocumentsXML.VNode targetDir = (tctx.targetDir != null) ? tctx.targetDir : root;
                                if (targetDir != null && isUnderLiveFolder(targetDir)) {
                                    // Final guard in case state changed during scan
                                    return;
                                }
                                // Immediate actions run first, then the virtual folders, each in
                                // captured order. Every unique-name check sees the children added
                                // by the actions before it.
                                for (ImportAction a : actions) {
                                    a.apply(targetDir);
                                }
                                // The whole tree is re-sorted once, after all the actions.
                                if (root != null) DocumentsXML.pruneAndSort(root);
                            });

                            // Runs outside the lock, even when the live-folder guard skipped the
                            // actions.
                            onModelChanged.run();
                            // Posted rather than run, so onImportDone comes after anything
                            // onModelChanged itself queued.
                            if (onImportDone != null) Platform.runLater(onImportDone);
                        });
                    });
                   
                    // The drop is reported complete as soon as the work is queued; the model
                    // changes later.
                    ok = true;
                    return;
                }

                // Otherwise import is not handled here
                ok = false;                
                return;

            } catch (Exception ex) {
                ok = false;
                // Shows the exception's message, or its text when the message is null.
                new ErrorDialog(Translate.get("Error"), (ex.getMessage() == null ? ex.toString() : ex.getMessage()));
            } finally {
                e.setDropCompleted(ok);
                e.consume();
            }
        });
    }

    // Convert a scanned real Node into a virtual VNode subtree
    private static DocumentsXML.VNode toVirtual(DocumentsXML.Node real, Path abs) {
        // Recursive. Directories copy every scanned child, set each child's parent and then sort
        // that level; files carry only their name and path.
        DocumentsXML.VNode v = new DocumentsXML.VNode(real.name(), real.directory());
        v.realName = real.name();
        v.absPath = abs.toString();
        if (real.directory()) {
            for (DocumentsXML.Node c : real.children()) {
                Path childAbs = abs.resolve(c.name());
                DocumentsXML.VNode vc = toVirtual(c, childAbs);
                vc.parent = v;
                v.children.add(vc);
            }
            DocumentsXML.pruneAndSort(v);
        }
        return v;
    }

    /**
     * Fills a blank absPath by joining the parent's path with the node's name, e.g. /docs and
     * a.txt give /docs/a.txt. This happens only when the parent has a path and the node has a
     * realName. Recursion runs top-down, so a filled parent can feed its children, and a path
     * error leaves the field blank.
     */
    private static void backfillAbsPaths(DocumentsXML.VNode n) {
        if (n == null) return;
        if (n.parent != null && (n.absPath == null || n.absPath.isBlank())
            && n.parent.absPath != null && !n.parent.absPath.isBlank()
            && n.realName != null && !n.realName.isBlank()) {
            try { n.absPath = Path.of(n.parent.absPath, n.name).toString(); } catch (Exception ignore) {}
        }
        if (n.directory) for (DocumentsXML.VNode c : n.children) backfillAbsPaths(c);
    }

    // Rebuild the TreeView content from the current VNode tree.
    public static void refreshTree(TreeView<DocumentsXML.VNode> tv,
                                   DocumentsXML.VNode root) {
        // Builds a fresh item tree with no expanded listeners and no live placeholders. Expand
        // changes in the view are then not written back, and an unlisted live folder shows no
        // children.
        if (tv == null || root == null) return;
        TreeItem<DocumentsXML.VNode> newRoot = new TreeItem<>(root);
        newRoot.getChildren().setAll(buildChildren(root));
        newRoot.setExpanded(root.expanded);
        tv.setRoot(newRoot);
    }

    private static List<TreeItem<DocumentsXML.VNode>> buildChildren(DocumentsXML.VNode dir) {
        List<TreeItem<DocumentsXML.VNode>> out = new ArrayList<>();
        // A file node yields an empty list.
        if (!dir.directory) return out;
        for (DocumentsXML.VNode c : dir.children) {
            TreeItem<DocumentsXML.VNode> ti = new TreeItem<>(c);
            if (c.directory) {
                ti.getChildren().setAll(buildChildren(c));
            }
            ti.setExpanded(c.expanded);
            out.add(ti);
        }
        return out;
    }

    // Open the real file behind a non-directory VNode
    void openVNode(DocumentsXML.VNode n) {
        // Null and directories are ignored.
        if (n == null || n.directory) return;        
                
        // resolve real Path
        Path p = null;
        // An explicit absPath wins; otherwise the parent's path plus realName is used, e.g. /docs
        // and a.txt give /docs/a.txt.
        if (!StringUtils.isBlank(n.absPath)) {
            p = Paths.get(n.absPath);
        } else if (n.parent != null
                && !StringUtils.isBlank(n.parent.absPath)
                && !StringUtils.isBlank(n.realName)) {
            p = Paths.get(n.parent.absPath, n.realName);
        }
        if (p == null) {
            new WarningDialog(Translate.get("Warning"), Translate.get("This virtual item has no associated path yet."));
            return;
        }
        File f = p.toFile();
        // Checked before the thread starts, so a missing file shows an error dialog at once.
        if (!f.exists()) {
            new ErrorDialog(Translate.get("Error"), Translate.get("File does not exist: '{1}'").replace("{1}", p.toString()));
            return;
        }                
        
        // Desktop.open runs on a thread of its own: on the JavaFX thread it may never return.
        new Thread(() -> {
            try {
                // When the desktop API is unsupported, nothing opens and no message is shown.
                if (Desktop.isDesktopSupported()) {
                    Desktop.getDesktop().open(f);
                }
            } catch (Exception ex) {
                // The dialog is built back on the FX thread through runLater.
                Platform.runLater(() -> new ErrorDialog(Translate.get("Error"), Translate.get("Cannot open file: '{1}'").replace("{1}", ex.getMessage() == null ? ex.toString() : ex.getMessage())));
            }
        }).start();
    }    

    /**
     * For a file it opens the containing folder. A file path without a parent throws inside the
     * thread and ends in the error dialog.
     */
    static void revealInFileManager(Path path, boolean isDir) {
        if (path == null) return;
        new Thread(() -> {
            try {
                if (isDir) {
                    Desktop.getDesktop().open(path.toFile());
                } else {
                    Desktop.getDesktop().open(path.getParent().toFile());
                }
            } catch (Exception ex) {
                Platform.runLater(() -> new ErrorDialog(Translate.get("Error"), Translate.get("Could not open location: {1}").replace("{1}", path.toString())));
            }
        }).start();
    }

    /**
     * Copies the state including the uuid, so snapshot nodes share uuids with the originals.
     * Parent links are rebuilt inside the copy, and the copied root has no parent.
     */
    private static DocumentsXML.VNode deepCopy(DocumentsXML.VNode n) {
        if (n == null) return null;
        DocumentsXML.VNode c = new DocumentsXML.VNode(n.name, n.directory);
        c.uuid = n.uuid;
        c.realName = n.realName;
        c.absPath = n.absPath;
        c.expanded = n.expanded;
        c.live = n.live;
        c.liveLoaded = n.liveLoaded;
        // copy per-folder file order
        c.fileOrder.addAll(n.fileOrder);
        // A live folder is copied without its disk listing, while liveLoaded is copied as it
        // stands.
        if (n.live) return c; // do not copy live children
        for (DocumentsXML.VNode ch : n.children) {
            DocumentsXML.VNode cc = deepCopy(ch);
            cc.parent = c;
            c.children.add(cc);
        }
        return c;
    }

    /**
     * Same write as save; the copy is made with deepCopy directly.
     */
    public void saveAtomic(DocumentsXML.VNode root, String absoluteRootDisplay) throws Exception {
        DocumentsXML.VNode snapshot = deepCopy(root);
        doAtomicLikeMove(snapshot, absoluteRootDisplay);
    }

    // Compute a unique child name within parent (case-sensitive)
    public static String makeUniqueChildName(DocumentsXML.VNode parent, String desiredName, boolean isDirectory) {
        // A null parent, or a null or blank name, comes back unchanged.
        if (parent == null || desiredName == null || desiredName.isBlank()) return desiredName;
        Set<String> existing = new HashSet<>();
        for (DocumentsXML.VNode c : parent.children) {
            if (c.name != null) existing.add(c.name);
        }

        if (!existing.contains(desiredName)) return desiredName;

        String base = desiredName;
        String ext = "";
        // For files the counter goes before the last dot, so report.pdf becomes report (2).pdf; a
        // name whose only dot is at index 0, like .env, gets the counter at the end.
        if (!isDirectory) {
            int dot = desiredName.lastIndexOf('.');
            if (dot > 0) {
                base = desiredName.substring(0, dot);
                ext = desiredName.substring(dot);
            }
        }

        // Counts up from 2 until a name is free: with report.pdf and report (2).pdf taken, the
        // result is report (3).pdf.
        int counter = 2;
        while (true) {
            String candidate = base + " (" + counter + ")" + ext;
            if (!existing.contains(candidate)) return candidate;
            counter++;
        }
    }

    /**
     * Create a deep snapshot of the model to persist safely from background threads.
     */
    public static DocumentsXML.VNode copyOf(DocumentsXML.VNode n) {
        return deepCopy(n);
    }

    /**
     * Persist a precomputed snapshot on the CALLER thread (no extra copy here).
     */
    public void saveAtomicSnapshot(DocumentsXML.VNode snapshot, String absoluteRootDisplay) throws Exception {
        doAtomicLikeMove(snapshot, absoluteRootDisplay);
    }

    // Shared write implementation using binary AtomicMove-like replace
    private void doAtomicLikeMove(DocumentsXML.VNode snapshot, String absoluteRootDisplay) throws Exception {
        // create a tmp in same dir as bin
        String base = binPath.getFileName().toString();
        // The random suffix keeps concurrent saves from sharing a temp file. The same directory
        // keeps the final move on one file system.
        Path tmp = binPath.resolveSibling(base + ".tmp." + UUID.randomUUID());

        // write tmp fully
        DocumentsBinary.writeBinaryTree(snapshot, tmp, (absoluteRootDisplay == null) ? "" : absoluteRootDisplay);

        // do the replace like move-as-new-file
        int maxAttempts = 8;
        // Up to 8 attempts, with waits of 25, 50, 100, 200, 400, 500 and 500 ms between them,
        // about 1.8 seconds in total before the last error is thrown.
        long sleepMs = 25;
        try {
            for (int attempt = 1; attempt <= maxAttempts; attempt++) {
                try {
                    try {
                        // Tries an atomic replace first; a file system that cannot do one falls
                        // through to a plain replacing move.
                        Files.move(tmp, binPath, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
                        return;
                    } catch (AtomicMoveNotSupportedException notAtomic) {
                        Files.move(tmp, binPath, StandardCopyOption.REPLACE_EXISTING);
                        return;
                    }
                } catch (FileSystemException locked) {
                    // A FileSystemException, such as one from a file held open elsewhere, is
                    // retried; the one from the last attempt is rethrown.
                    if (attempt == maxAttempts) throw locked;
                    // An interrupt restores the thread's interrupt flag and gives up with the move
                    // error.
                    try { Thread.sleep(sleepMs); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); throw locked; }
                    sleepMs = Math.min(500, sleepMs * 2);
                }
            }
        } finally {
            // After a successful move the temp name no longer exists, so this only removes a file
            // left behind by a failed move.
            try { Files.deleteIfExists(tmp); } catch (Exception ignore) {}
        }
    }
}
