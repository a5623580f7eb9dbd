package com.garvitor.apps.systemusers.editor;

import com.garvitor.TestProgram;
import com.garvitor.apps.EditorsTest;
import com.garvitor.common.jutils.Utils;

import javafx.scene.control.ButtonBar;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;

import static com.garvitor.apps.EditorsTest.RUN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Users editor gives a new user its first password. */
class SystemUsersEditorTest {

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    /** The stored password is Utils.passwd(username, word + "_" + haspId), with the random word shown once added. */
    @Test
    void newUserGetsTheShownRandomWordAndItsHaspIdAsPassword() throws Exception {
        String username = "pw" + RUN.toLowerCase();
        int haspId = 7000 + (int) (System.currentTimeMillis() % 900);
        EditorsTest.openApplication("SystemUsers");
        try {
            Stage editor = EditorsTest.openAddEditor("SystemUsers");
            EditorsTest.fill(editor, EditorsTest.fields("fieldUsername", username, "fieldHaspId", haspId,
                    "fieldExpireDate", LocalDate.now().plusYears(1), "fieldMainEntityName", "COMMON", "fieldActive", true));
            EditorsTest.press(editor, "#btnOk");
            EditorsTest.waitClosed("SystemUsers");
            String shown = TestProgram.answer("User added!", ButtonBar.ButtonData.OK_DONE);
            assertTrue(shown.startsWith("New password is: "), shown);
            String word = shown.substring("New password is: ".length());
            assertTrue(word.length() >= 16, word);
            assertEquals(Utils.passwd(username, word + "_" + haspId), password(username));
        } finally {
            EditorsTest.closeApplication("SystemUsers");
        }
    }

    static String password(String username) throws Exception {
        try (Connection db = TestProgram.db();
                PreparedStatement query = db.prepareStatement("SELECT password FROM auth_users WHERE username = ?")) {
            query.setString(1, username);
            ResultSet rows = query.executeQuery();
            assertTrue(rows.next());
            return rows.getString(1);
        }
    }
}
