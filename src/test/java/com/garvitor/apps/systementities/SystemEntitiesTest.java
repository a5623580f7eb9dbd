package com.garvitor.apps.systementities;

import com.garvitor.TestProgram;
import com.garvitor.auth.AuthEntities;
import com.garvitor.common.networking.ItemBox;
import com.garvitor.start.ComponentManager;

import java.util.List;
import java.util.Set;

import com.sun.javafx.scene.input.DragboardHelper;
import com.sun.javafx.tk.Toolkit;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.garvitor.apps._tableapplication.TableWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The Entities window's tree: entities under their parents, a deleted parent's children moved to the top,
 * and an edited or moved parent keeping its children in the server's entities.
 */
class SystemEntitiesTest {

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @Test
    void treeShowsChildrenUnderTheirParentAndDeletingTheParentMovesThemToTheTop() throws Exception {
        String code = unique("E");
        int parent = addEntity(code + "P", "-1", "1");
        int child = addEntity(code + "C", String.valueOf(parent), "2");
        SystemEntitiesPresenter presenter = open("SystemEntities");
        try {
            TestProgram.waitFor(10, () -> treeItem(presenter, parent) != null);
            assertEquals(parent, TestProgram.fx(() -> treeItem(presenter, child).getParent().getValue().getId()));

            TestProgram.fx(() -> {
                rightClick(presenter, treeItem(presenter, parent));
                return null;
            });
            TestProgram.fxLater(presenter::handleDeleteAction);
            TestProgram.answer("Delete confirmation", ButtonBar.ButtonData.OK_DONE);
            TestProgram.waitFor(10, () -> treeItem(presenter, parent) == null);

            assertNull(query("SELECT id FROM auth_entities WHERE id=?", parent));
            assertEquals(-1, query("SELECT parent FROM auth_entities WHERE id=?", child));
            assertEquals(1, query("SELECT level FROM auth_entities WHERE id=?", child));
            assertNotNull(TestProgram.fx(() -> treeItem(presenter, child)));
            assertEquals(-1, TestProgram.fx(() -> treeItem(presenter, child).getParent().getValue().getId()));
            assertEquals(1, TestProgram.fx(() -> treeItem(presenter, child).getValue().getLevel()));
        } finally {
            close(presenter);
            SystemEntitiesClientSide.getInstance().deleteItem(child);
        }
    }

    @Test
    void editingOnlyTheDescriptionOfAParentKeepsItsChildUnderItInTheServersEntities() throws Exception {
        String code = unique("E");
        int parent = addEntity(code + "P", "-1", "1");
        int child = addEntity(code + "C", String.valueOf(parent), "2");
        try {
            updateEntity(parent, code + "P", "Edited entity", "-1", "1");

            AuthEntities entities = ComponentManager.getAuthData().getAuthEntities();
            assertEquals(Set.of(child), entities.getChildrenSet(parent));
            assertEquals(List.of(child), entities.getChildren(parent));
        } finally {
            SystemEntitiesClientSide.getInstance().deleteItem(child);
            SystemEntitiesClientSide.getInstance().deleteItem(parent);
        }
    }

    @Test
    void movingAParentUnderAnotherEntityTakesItsChildAlongInTheServersEntities() throws Exception {
        String code = unique("E");
        int top = addEntity(code + "T", "-1", "1");
        int parent = addEntity(code + "P", "-1", "1");
        int child = addEntity(code + "C", String.valueOf(parent), "2");
        try {
            updateEntity(parent, code + "P", "Test entity", String.valueOf(top), "2");

            AuthEntities entities = ComponentManager.getAuthData().getAuthEntities();
            assertEquals(Set.of(child), entities.getChildrenSet(parent));
            assertEquals(Set.of(parent, child), entities.getChildrenSet(top));
            assertEquals(List.of(parent, child), entities.getChildren(top));
        } finally {
            SystemEntitiesClientSide.getInstance().deleteItem(child);
            SystemEntitiesClientSide.getInstance().deleteItem(parent);
            SystemEntitiesClientSide.getInstance().deleteItem(top);
        }
    }

    @Test
    void draggingAParentUnderAnotherEntityGivesItsChildTheLevelBelowIt() throws Exception {
        String code = unique("E");
        int top = addEntity(code + "T", "-1", "1");
        int parent = addEntity(code + "P", "-1", "1");
        int child = addEntity(code + "C", String.valueOf(parent), "2");
        SystemEntitiesPresenter presenter = open("SystemEntities");
        try {
            TestProgram.waitFor(10, () -> treeItem(presenter, child) != null && treeItem(presenter, top) != null);
            TestProgram.fxLater(() -> {
                try {
                    drop(presenter, treeItem(presenter, parent), treeItem(presenter, top));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            TestProgram.answer("Are you sure you want to move this item?", ButtonBar.ButtonData.OK_DONE);
            TestProgram.waitFor(10, () -> level(parent) == 2 && level(child) == 3);
            assertEquals(3, TestProgram.fx(() -> treeItem(presenter, child).getValue().getLevel()));
        } finally {
            close(presenter);
            for (int id : List.of(child, parent, top)) {
                SystemEntitiesClientSide.getInstance().deleteItem(id);
            }
        }
    }

    private static int level(int id) {
        try {
            return ((Number) query("SELECT level FROM auth_entities WHERE id=?", id)).intValue();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Adds an active entity of administration through the Entities client side (RPC addItem). */
    private static int addEntity(String code, String parent, String level) throws Exception {
        Entity entity = new Entity(List.of("0", "2", code, "Test entity", "ΤΜΗΜΑ", "", parent, level, "true"));
        ItemBox<Entity> box = SystemEntitiesClientSide.getInstance().addItem(entity);
        assertEquals("SUCCESS", box.message());
        return ((Number) query("SELECT id FROM auth_entities WHERE code=?", code)).intValue();
    }

    /** Saves the entity's fields through the Entities client side (RPC updateItem), as its editor does. */
    private static void updateEntity(int id, String code, String description, String parent, String level) throws Exception {
        Entity entity = new Entity(List.of(String.valueOf(id), "2", code, description, "ΤΜΗΜΑ", "", parent, level, "true"));
        assertEquals("SUCCESS", SystemEntitiesClientSide.getInstance().updateItem(entity).message());
    }

    @SuppressWarnings("unchecked")
    private static TreeTableView<Entity> tree(SystemEntitiesPresenter presenter) throws Exception {
        return (TreeTableView<Entity>) node(presenter, "treeView");
    }

    /** The tree item of the entity, or null. */
    private static TreeItem<Entity> treeItem(SystemEntitiesPresenter presenter, int id) {
        try {
            return TestProgram.fx(() -> find(tree(presenter).getRoot(), id));
        } catch (Exception e) {
            return null;
        }
    }

    private static TreeItem<Entity> find(TreeItem<Entity> item, int id) {
        if (item == null) {
            return null;
        }
        if (item.getValue().getId() == id) {
            return item;
        }
        for (TreeItem<Entity> child : item.getChildren()) {
            TreeItem<Entity> found = find(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A right click on the item's row (selects it for the context menu's Delete). Call on the FX thread. */
    private static void rightClick(SystemEntitiesPresenter presenter, TreeItem<Entity> item) throws Exception {
        Event.fireEvent(row(presenter, item), new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, 5, 5, 100, 100, false, null));
    }

    /** Drops the dragged item's row onto the target's row, as a mouse drag ends there. Call on the FX thread. */
    private static void drop(SystemEntitiesPresenter presenter, TreeItem<Entity> dragged, TreeItem<Entity> target) throws Exception {
        Dragboard board = DragboardHelper.createDragboard(Toolkit.getToolkit().createLocalClipboard());
        ClipboardContent content = new ClipboardContent();
        content.putString(String.valueOf(dragged.getValue().getId()));
        board.setContent(content);
        TreeTableRow<?> row = row(presenter, target);
        Event.fireEvent(row, new DragEvent(DragEvent.DRAG_DROPPED, board, 5, 5, 100, 100, TransferMode.MOVE, null, row, null));
    }

    private static TreeTableRow<?> row(SystemEntitiesPresenter presenter, TreeItem<Entity> item) throws Exception {
        TreeTableView<Entity> tree = tree(presenter);
        tree.scrollTo(tree.getRow(item));
        tree.layout();
        for (Node node : tree.lookupAll(".tree-table-row-cell")) {
            if (node instanceof TreeTableRow<?> row && row.getTreeItem() == item) {
                return row;
            }
        }
        throw new AssertionError("No row for " + item.getValue().getCode());
    }
}
