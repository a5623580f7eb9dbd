package com.garvitor.apps.systemusers;

import com.garvitor.TestProgram;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.networking.ItemBox;

import java.util.List;

import javafx.scene.control.ButtonBar;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.garvitor.apps._tableapplication.TableWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Users window's own jobs: password reset and the side lists of entities and groups. */
class SystemUsersTest {

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @Test
    void passwordResetShowsTheNewWordAndStoresItsHashForTheUser() throws Exception {
        String username = unique("u");
        int haspId = 10000 + (int) (System.nanoTime() % 80000);
        int id = addUser(username, haspId);
        SystemUsersPresenter presenter = open("SystemUsers");
        try {
            select(presenter, id);
            TestProgram.fxLater(presenter::btnPasswordResetClicked);
            String shown = TestProgram.answer("Password changed!", ButtonBar.ButtonData.OK_DONE);
            assertTrue(shown.startsWith("New password is: "), shown);
            String word = shown.substring("New password is: ".length());
            assertFalse(word.isBlank());
            assertTrue(word.length() >= 16, word);
            assertEquals(Utils.passwd(username, word + "_" + haspId),
                    query("SELECT password FROM auth_users WHERE id=?", id));
        } finally {
            close(presenter);
        }
    }

    @Test
    void savedSideListsAreStoredForTheUserAndAnEntityIsEitherWritableOrReadable() throws Exception {
        int id = addUser(unique("u"), 10000 + (int) (System.nanoTime() % 80000));
        SystemUsersPresenter presenter = open("SystemUsers");
        try {
            select(presenter, id);
            TestProgram.fx(() -> {
                box(presenter.lstReadable.getItems(), "DELETED").fire();
                box(presenter.lstWritable.getItems(), "DELETED").fire();
                return null;
            });
            assertTrue(TestProgram.fx(() -> box(presenter.lstWritable.getItems(), "DELETED").isSelected()));
            assertFalse(TestProgram.fx(() -> box(presenter.lstReadable.getItems(), "DELETED").isSelected()));
            assertTrue(TestProgram.fx(() -> presenter.btnSave.getStyleClass().contains("btnRed")));

            press(presenter, "btnSave");
            TestProgram.waitFor(10, () -> "3".equals(queryOrNull("SELECT writeEntities FROM auth_users WHERE id=?", id)));
            assertEquals("1", query("SELECT readEntities FROM auth_users WHERE id=?", id));
            assertFalse(TestProgram.fx(() -> presenter.btnSave.getStyleClass().contains("btnRed")));
        } finally {
            close(presenter);
        }
    }

    /** Adds a user (entity COMMON, reads ALL, group 1) through the Users client side (RPC addItem). */
    private static int addUser(String username, int haspId) throws Exception {
        User user = new User(List.of("0", "2", String.valueOf(haspId), username, "", "2099-12-31", "2", "COMMON", "", "1", "1",
                "true"));
        ItemBox<User> box = SystemUsersClientSide.getInstance().addItem(user);
        assertEquals("SUCCESS", box.message());
        return ((Number) query("SELECT id FROM auth_users WHERE username=?", username)).intValue();
    }

    @SuppressWarnings("unchecked")
    private static void select(SystemUsersPresenter presenter, int id) throws Exception {
        TestProgram.fx(() -> {
            ((TableView<User>) table(presenter)).getSelectionModel().select(row(presenter, id));
            return null;
        });
    }

    private static CheckBox box(List<CheckBox> boxes, String text) {
        return boxes.stream().filter(b -> b.getText().equals(text)).findFirst().orElseThrow();
    }

    private static Object queryOrNull(String sql, Object... values) {
        try {
            return query(sql, values);
        } catch (Exception e) {
            return null;
        }
    }
}
