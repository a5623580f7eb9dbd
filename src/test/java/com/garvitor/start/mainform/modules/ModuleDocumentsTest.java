package com.garvitor.start.mainform.modules;

import com.garvitor.TestProgram;
import com.garvitor.client.ClientManager;
import com.garvitor.common.javafx.ValueControl;
import com.garvitor.start.mainform.modules.DocumentsXML.VNode;

import com.sun.javafx.scene.input.DragboardHelper;
import com.sun.javafx.tk.Toolkit;

import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DialogPane;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Documents bay of the main window: the shared link tree of appdata/documents.tree, edited through
 * the tree's own menus and drag and drop, saved to its file and loaded from it again, exported to XML
 * and imported back. Its helpers also drive the Personal bay (ModulePersonalTest).
 */
class ModuleDocumentsTest {

    static final String BAY = "documentsBay";
    private static final Path SAVED = Path.of("appdata", "documents.bin");

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
        expand("documentsTitledPane");
    }

    // ---------------------------------------------------------------- helpers (also for ModulePersonalTest)

    static Node main(String id) {
        return ClientManager.getInstance().getMainStage().getScene().lookup("#" + id);
    }

    static void expand(String pane) throws Exception {
        TestProgram.fx(() -> {
            ((TitledPane) main(pane)).setExpanded(true);
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    static TreeView<VNode> tree(String bay) throws Exception {
        return TestProgram.fx(() -> (TreeView<VNode>) ((StackPane) ((VBox) main(bay)).getChildren().get(0)).getChildren().get(0));
    }

    /** The model node of that name, searched from the tree's root, or null. */
    static VNode node(String bay, String name) throws Exception {
        TreeView<VNode> tree = tree(bay);
        return TestProgram.fx(() -> find(tree.getRoot().getValue(), name));
    }

    static VNode find(VNode from, String name) {
        if (from == null) {
            return null;
        }
        if (name.equals(from.name)) {
            return from;
        }
        for (VNode child : from.children) {
            VNode found = find(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown row of that name. */
    static DocumentsTreeCell cell(String bay, String name) throws Exception {
        TestProgram.waitFor(10, () -> row(bay, name) != null);
        return row(bay, name);
    }

    private static DocumentsTreeCell row(String bay, String name) {
        try {
            TreeView<VNode> tree = tree(bay);
            return TestProgram.fx(() -> {
                TreeItem<VNode> item = item(tree.getRoot(), name);
                if (item != null && tree.getRow(item) >= 0) {
                    tree.scrollTo(tree.getRow(item));
                }
                tree.applyCss();
                tree.layout();
                return tree.lookupAll(".tree-cell").stream().filter(DocumentsTreeCell.class::isInstance)
                        .map(DocumentsTreeCell.class::cast)
                        .filter(c -> !c.isEmpty() && c.getItem() != null && name.equals(c.getItem().name))
                        .findFirst().orElse(null);
            });
        } catch (Exception e) {
            return null;
        }
    }

    private static TreeItem<VNode> item(TreeItem<VNode> from, String name) {
        if (from.getValue() != null && name.equals(from.getValue().name)) {
            return from;
        }
        for (TreeItem<VNode> child : from.getChildren()) {
            TreeItem<VNode> found = item(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Right-clicks the row of that name and picks the menu item (later, as it may open a modal dialog). The tree may
     * rebuild its rows meanwhile, so the row is looked up again until it still shows that node and offers the item.
     */
    static void menu(String bay, String name, String item) throws Exception {
        List<MenuItem> chosen = new ArrayList<>();
        TestProgram.waitFor(10, () -> {
            DocumentsTreeCell cell = row(bay, name);
            try {
                return cell != null && TestProgram.fx(() -> {
                    if (cell.getTreeItem() == null || !name.equals(cell.getTreeItem().getValue().name)) {
                        return false;
                    }
                    ContextMenu menu = cell.getContextMenu();
                    menu.show(cell, Side.BOTTOM, 0, 0);
                    menu.hide();
                    menu.getItems().stream().filter(i -> item.equals(i.getText()) && i.isVisible()).findFirst().ifPresent(chosen::add);
                    return !chosen.isEmpty();
                });
            } catch (Exception e) {
                return false;
            }
        });
        TestProgram.fxLater(chosen.get(0)::fire);
    }

    /** "New Folder" from the menu of the tree's empty space; gives back the new folder's name. */
    static String newFolder(String bay) throws Exception {
        TreeView<VNode> tree = tree(bay);
        TestProgram.waitFor(10, () -> tree.getContextMenu() != null);
        Set<String> before = TestProgram.fx(() -> names(tree.getRoot().getValue()));
        TestProgram.fx(() -> {
            ContextMenu menu = tree.getContextMenu();
            menu.show(tree, Side.BOTTOM, 0, 0);
            menu.hide();
            menu.getItems().get(0).fire();
            return null;
        });
        List<String> made = TestProgram.fx(() -> names(tree(bay).getRoot().getValue()).stream()
                .filter(n -> !before.contains(n)).toList());
        assertEquals(1, made.size(), made.toString());
        return made.get(0);
    }

    static Set<String> names(VNode root) {
        return root.children.stream().map(c -> c.name).collect(Collectors.toSet());
    }

    /** "Rename" from the row's menu, typing the new name into the dialog. */
    static void rename(String bay, String from, String to) throws Exception {
        menu(bay, from, "Rename");
        TestProgram.waitFor(10, () -> {
            try {
                return TestProgram.stage("Rename") != null;
            } catch (Exception e) {
                return false;
            }
        });
        Stage dialog = TestProgram.stage("Rename");
        TestProgram.fx(() -> {
            valueControl(dialog.getScene().getRoot()).setControlValue(to);
            dialog.getScene().getRoot().lookupAll(".button").stream().map(Button.class::cast)
                    .filter(b -> "OK".equals(b.getText())).findFirst().orElseThrow().fire();
            return null;
        });
        TestProgram.waitFor(10, () -> {
            try {
                return node(bay, to) != null;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static ValueControl<String> valueControl(Node node) {
        if (node instanceof ValueControl<?> control) {
            return (ValueControl<String>) control;
        }
        if (node instanceof Parent parent) {
            for (Node child : parent.getChildrenUnmodifiable()) {
                ValueControl<String> found = valueControl(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A drag board as a drag gesture carries it. */
    static Dragboard dragboard(Consumer<ClipboardContent> fill) throws Exception {
        return TestProgram.fx(() -> {
            Dragboard board = DragboardHelper.createDragboard(Toolkit.getToolkit().createLocalClipboard());
            ClipboardContent content = new ClipboardContent();
            fill.accept(content);
            board.setContent(content);
            return board;
        });
    }

    /** Drops the board on the middle of the node, as the mouse lets go there. */
    static void drop(Node target, Dragboard board, TransferMode mode) throws Exception {
        TestProgram.fx(() -> {
            Point2D at = target.localToScene(target.getLayoutBounds().getWidth() / 2, target.getLayoutBounds().getHeight() / 2);
            Point2D screen = target.localToScreen(target.getLayoutBounds().getWidth() / 2, target.getLayoutBounds().getHeight() / 2);
            Event.fireEvent(target, new DragEvent(DragEvent.DRAG_DROPPED, board, at.getX(), at.getY(),
                    screen.getX(), screen.getY(), mode, null, target, null));
            return null;
        });
    }

    /** Drops files from the desktop onto the bay's tree. */
    static void dropFiles(String bay, List<Path> files) throws Exception {
        Dragboard board = dragboard(c -> c.putFiles(files.stream().map(Path::toFile).toList()));
        drop(((VBox) main(bay)).getChildren().get(0), board, TransferMode.COPY);
    }

    /** Drags one row onto the middle of another row and waits until it stands in it. */
    static void dragRowOnto(String bay, String source, String target) throws Exception {
        VNode moved = node(bay, source);
        Dragboard board = dragboard(c -> c.putString((moved.directory ? "DOCS_DIR::" : "DOCS_FILE::") + moved.uuid
                + "::" + (moved.parent.absPath == null ? "" : moved.parent.absPath) + "::" + moved.name));
        drop(cell(bay, target), board, TransferMode.MOVE);
        TestProgram.waitFor(10, () -> {
            try {
                return node(bay, source).parent == node(bay, target);
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Waits until the saved file, read as the module reads it, satisfies the check. */
    static VNode savedUntil(Path file, java.util.function.Predicate<VNode> check) throws Exception {
        List<VNode> last = new ArrayList<>(List.of(new VNode("none", true)));
        TestProgram.waitFor(10, () -> {
            try {
                last.set(0, DocumentsBinary.readBinaryTree(file));
                return check.test(last.get(0));
            } catch (Exception e) {
                return false;
            }
        });
        return last.get(0);
    }

    static Path tempFile(String name) throws Exception {
        Path file = Path.of("temp", name).toAbsolutePath();
        Files.writeString(file, "document");
        return file;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    void foldersAreMadeRenamedAndDeletedAndTheTreeLoadsAgainFromItsFile() throws Exception {
        String kept = "Kept " + System.nanoTime();
        String dropped = "Dropped " + System.nanoTime();
        rename(BAY, newFolder(BAY), kept);
        rename(BAY, newFolder(BAY), dropped);
        savedUntil(SAVED, root -> find(root, kept) != null && find(root, dropped) != null);

        menu(BAY, dropped, "Delete");
        TestProgram.waitFor(10, () -> {
            try {
                return node(BAY, dropped) == null;
            } catch (Exception e) {
                return false;
            }
        });
        savedUntil(SAVED, root -> find(root, dropped) == null);

        // loaded again as at the program's start
        VNode loaded = new DocumentsTree(Path.of("appdata"), "documents.tree", new Object()).loadOrCreateEmpty();
        assertNotNull(find(loaded, kept));
        assertTrue(find(loaded, kept).directory);
        assertNull(find(loaded, dropped));
    }

    @Test
    void aFoldersMenuExpandsAndClosesItsSubfolders() throws Exception {
        String outer = "Outer " + System.nanoTime();
        String inner = "Inner " + System.nanoTime();
        rename(BAY, newFolder(BAY), outer);
        rename(BAY, newFolder(BAY), inner);
        dragRowOnto(BAY, inner, outer);

        menu(BAY, outer, "Close Subfolders");
        TestProgram.waitFor(10, () -> Boolean.FALSE.equals(expanded(outer)) && Boolean.FALSE.equals(expanded(inner)));
        menu(BAY, outer, "Expand Subfolders");
        TestProgram.waitFor(10, () -> Boolean.TRUE.equals(expanded(outer)) && Boolean.TRUE.equals(expanded(inner)));
    }

    private static Boolean expanded(String name) {
        try {
            return node(BAY, name).expanded;
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    void aFileDroppedFromTheDesktopIsLinkedAndDraggedIntoAFolder() throws Exception {
        Path file = tempFile("report-" + System.nanoTime() + ".pdf");
        String fileName = file.getFileName().toString();
        dropFiles(BAY, List.of(file));
        TestProgram.waitFor(10, () -> {
            try {
                return node(BAY, fileName) != null;
            } catch (Exception e) {
                return false;
            }
        });
        VNode link = node(BAY, fileName);
        assertFalse(link.directory);
        assertEquals(file.toString(), link.absPath);
        assertNotNull(TestProgram.fx(() -> cell(BAY, fileName).getGraphic()), "file type icon");

        String folder = "Reports " + System.nanoTime();
        rename(BAY, newFolder(BAY), folder);
        dragRowOnto(BAY, fileName, folder);

        VNode saved = savedUntil(SAVED, root -> find(root, folder) != null && find(find(root, folder), fileName) != null);
        assertEquals(file.toString(), find(saved, fileName).absPath);
        assertSame(find(saved, folder), find(saved, fileName).parent);
    }

    @Test
    void openingALinkWhoseFileIsGoneShowsWhichFileIsMissing() throws Exception {
        Path file = tempFile("gone-" + System.nanoTime() + ".txt");
        String fileName = file.getFileName().toString();
        dropFiles(BAY, List.of(file));
        cell(BAY, fileName);
        Files.delete(file);

        menu(BAY, fileName, "Open");
        assertEquals("File does not exist: '" + file + "'", closeErrorDialog());
    }

    @Test
    void openingAFileLeavesTheWindowFreeAndAnOpenerMissingIsReported() throws Exception {
        Path file = tempFile("open-" + System.nanoTime() + ".txt");
        String fileName = file.getFileName().toString();
        dropFiles(BAY, List.of(file));
        menu(BAY, fileName, "Open");
        // a task queued behind the Open runs: the desktop call does not hold the JavaFX thread
        TestProgram.fx(() -> null);
        // this desktop has no program for the file: the error dialog says so
        String text = closeErrorDialog();
        assertTrue(text.startsWith("Cannot open file: '"), text);
    }

    /** Waits for the error dialog, closes it with OK and gives back what it said. */
    private static String closeErrorDialog() throws Exception {
        // its header is "Error" itself: an "Error fetching data: " shown for a read elsewhere starts alike
        TestProgram.waitFor(20, () -> errorDialog() != null);
        return TestProgram.fx(() -> {
            DialogPane pane = errorDialog();
            TestProgram.press(pane, ButtonBar.ButtonData.OK_DONE);
            return pane.getContentText();
        });
    }

    /** The open dialog whose header is "Error", or null. */
    private static DialogPane errorDialog() {
        try {
            return TestProgram.fx(() -> Window.getWindows().stream()
                    .filter(w -> w.isShowing() && w.getScene() != null && w.getScene().getRoot() instanceof DialogPane pane
                            && "Error".equals(pane.getHeaderText()))
                    .map(w -> (DialogPane) w.getScene().getRoot()).findFirst().orElse(null));
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    void anExportedXmlImportsBackTheSameTree() throws Exception {
        // a folder with a sub-folder and two linked files in a chosen order, and a live folder
        VNode root = new VNode("root", true);
        VNode folder = child(root, new VNode("Manuals", true));
        VNode sub = child(folder, new VNode("Old", true));
        VNode b = child(folder, link("b.pdf", "/data/manuals/b.pdf"));
        VNode a = child(folder, link("a.pdf", "/data/manuals/a.pdf"));
        folder.fileOrder.addAll(List.of("b.pdf", "a.pdf"));
        child(sub, link("c.txt", "/data/old/c.txt"));
        VNode live = child(root, new VNode("Shared", true));
        live.live = true;
        live.absPath = "/data/shared";
        child(live, link("not-kept.txt", "/data/shared/not-kept.txt"));
        DocumentsTree.normalizeTree(root);

        // as Export Documents XML writes the chosen file and Import Documents XML reads it
        Path xml = Path.of("exports", "documents_export_" + System.nanoTime() + ".xml");
        VNode snapshot = DocumentsTree.copyOf(root);
        DocumentsXML.setExpandedRecursive(snapshot, false);
        DocumentsXML.writeXmlTree(snapshot, xml, "");
        VNode imported = DocumentsXML.readXmlTree(xml);
        DocumentsTree.normalizeTree(imported);

        assertEquals(List.of("Old", "b.pdf", "a.pdf"), find(imported, "Manuals").children.stream().map(c -> c.name).toList());
        assertEquals("/data/manuals/b.pdf", find(imported, "b.pdf").absPath);
        assertEquals(a.uuid, find(imported, "a.pdf").uuid);
        assertEquals(b.uuid, find(imported, "b.pdf").uuid);
        assertNotNull(find(imported, "c.txt"));
        assertTrue(find(imported, "Shared").live);
        assertEquals("/data/shared", find(imported, "Shared").absPath);
        assertNull(find(imported, "not-kept.txt"), "a live folder's content is read from disk, not exported");
    }

    private static VNode child(VNode parent, VNode child) {
        child.parent = parent;
        parent.children.add(child);
        return child;
    }

    private static VNode link(String name, String path) {
        VNode file = new VNode(name, false);
        file.realName = name;
        file.absPath = path;
        return file;
    }
}
