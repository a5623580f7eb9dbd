package com.garvitor.start.mainform.modules;

import com.garvitor.TestProgram;
import com.garvitor.common.jutils.Utils;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;

import static com.garvitor.start.mainform.modules.ModuleDocumentsTest.expand;
import static com.garvitor.start.mainform.modules.ModuleDocumentsTest.find;
import static com.garvitor.start.mainform.modules.ModuleDocumentsTest.newFolder;
import static com.garvitor.start.mainform.modules.ModuleDocumentsTest.node;
import static com.garvitor.start.mainform.modules.ModuleDocumentsTest.rename;
import static com.garvitor.start.mainform.modules.ModuleDocumentsTest.savedUntil;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The Personal bay: each user's own tree, kept in userdata/ under a name made from the user's name,
 * saved when the user logs out and shown again after the next login.
 */
class ModulePersonalTest {

    private static final String BAY = "personalDocumentsBay";
    private static final String PANE = "personalDocumentsTitledPane";

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
        expand(PANE);
    }

    private static Path file(String username) {
        return Path.of("userdata", Utils.md5("HASP" + username) + ".bin");
    }

    private static boolean shown(String name) {
        try {
            return node(BAY, name) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    void eachUsersTreeIsSavedOnLogoutAndBackAfterTheirNextLogin() throws Exception {
        String otherName = "pers" + System.nanoTime() % 100000;
        TestProgram.createEmployeeUser(otherName, "pass" + otherName);
        String adminFolder = "Mine " + System.nanoTime();
        String otherFolder = "Theirs " + System.nanoTime();
        rename(BAY, newFolder(BAY), adminFolder);

        try {
            // another user gets a tree of their own
            TestProgram.relogin(otherName, "pass" + otherName);
            expand(PANE);
            TestProgram.waitFor(10, () -> {
                try {
                    return ModuleDocumentsTest.tree(BAY).getRoot() != null;
                } catch (Exception e) {
                    return false;
                }
            });
            assertNull(node(BAY, adminFolder));
            rename(BAY, newFolder(BAY), otherFolder);
        } finally {
            TestProgram.relogin(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
            expand(PANE);
        }

        // saved at logout, each in its own file
        assertNotNull(find(savedUntil(file(otherName), root -> find(root, otherFolder) != null), otherFolder));
        assertNull(find(savedUntil(file(TestProgram.ADMIN), root -> find(root, adminFolder) != null), otherFolder));

        // back as admin: the admin's folder is shown again, the other user's is not
        TestProgram.waitFor(10, () -> shown(adminFolder));
        assertNull(node(BAY, otherFolder));
    }
}
