package com.garvitor.apps.systemgroups;

import com.garvitor.TestProgram;
import com.garvitor.apps.SystemApplications;
import com.garvitor.common.networking.ItemBox;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.garvitor.apps._tableapplication.TableWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Groups window's rights tree: a ticked right is saved for the group and shown again when the group is reloaded. */
class SystemGroupsTest {

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @Test
    void tickedRightIsSavedForTheGroupAndShownAgainWhenTheGroupIsReloaded() throws Exception {
        String name = unique("Group");
        ItemBox<Group> box = SystemGroupsClientSide.getInstance().addItem(new Group(List.of("0", "2", name, "Test group", "true")));
        assertEquals("SUCCESS", box.message());
        int id = ((Number) query("SELECT id FROM auth_groups WHERE name=?", name)).intValue();
        int contacts = SystemApplications.getApplicationId("Contacts");
        SystemGroupsPresenter presenter = open("SystemGroups");
        try {
            select(presenter, id);
            assertFalse(TestProgram.fx(() -> rights(presenter, contacts).getAccess()));
            TestProgram.fx(() -> {
                accessCheckBox(presenter, contacts).fire();
                return null;
            });
            assertTrue(TestProgram.fx(() -> presenter.btnSave.getStyleClass().contains("btnRed")));

            press(presenter, "btnSave");
            TestProgram.waitFor(10, () -> Boolean.TRUE.equals(access(id, contacts)));
            assertEquals(false, query("SELECT canDelete FROM auth_rightsforgroups WHERE groupId=? AND applicationIid=?", id, contacts));

            select(presenter, 1);
            select(presenter, id);
            assertTrue(TestProgram.fx(() -> rights(presenter, contacts).getAccess()));
            assertFalse(TestProgram.fx(() -> rights(presenter, contacts).getCanDelete()));
        } finally {
            close(presenter);
        }
    }

    @SuppressWarnings("unchecked")
    private static void select(SystemGroupsPresenter presenter, int id) throws Exception {
        TestProgram.fx(() -> {
            ((TableView<Group>) table(presenter)).getSelectionModel().select(row(presenter, id));
            return null;
        });
    }

    private static TreeItem<ApplicationRightsRow> item(TreeItem<ApplicationRightsRow> parent, int applicationId) {
        for (TreeItem<ApplicationRightsRow> child : parent.getChildren()) {
            if (child.getValue().getApplicationId() == applicationId) {
                return child;
            }
            TreeItem<ApplicationRightsRow> found = item(child, applicationId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The rights row the tree shows for the application. Call on the FX thread. */
    private static ApplicationRightsRow rights(SystemGroupsPresenter presenter, int applicationId) {
        return item(presenter.applicationsTree.getRoot(), applicationId).getValue();
    }

    /** The check box of the Access column in the application's row, scrolled into view. Call on the FX thread. */
    private static CheckBox accessCheckBox(SystemGroupsPresenter presenter, int applicationId) {
        TreeItem<ApplicationRightsRow> target = item(presenter.applicationsTree.getRoot(), applicationId);
        presenter.applicationsTree.scrollTo(presenter.applicationsTree.getRow(target));
        presenter.applicationsTree.layout();
        for (Node node : presenter.applicationsTree.lookupAll(".tree-table-cell")) {
            if (node instanceof TreeTableCell<?, ?> cell && "Access".equals(cell.getTableColumn().getText())
                    && cell.getTableRow() != null && cell.getTableRow().getTreeItem() == target) {
                return (CheckBox) ((HBox) cell.getGraphic()).getChildren().getFirst();
            }
        }
        throw new AssertionError("No Access cell for application " + applicationId);
    }

    private static Object access(int groupId, int applicationId) {
        try {
            return query("SELECT access FROM auth_rightsforgroups WHERE groupId=? AND applicationIid=?", groupId, applicationId);
        } catch (Exception e) {
            return null;
        }
    }
}
