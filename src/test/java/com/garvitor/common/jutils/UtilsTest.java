package com.garvitor.common.jutils;

import com.garvitor.TestProgram;
import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.typestests.TypeTest;
import com.garvitor.apps.typestests.TypesTestsClientSide;
import com.garvitor.apps.typestests.TypesTestsPresenter;
import com.garvitor.client.ClientManager;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.start.mainform.MainFormPresenter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Utils' jobs as the program uses them: the stored password form that server_side/Login checks,
 * and the value/key and multivalue fields of a table application's item on their way to the
 * database and back.
 */
class UtilsTest {

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @Test
    void passwordStoredWithPasswdLogsInThroughTheLoginDialogAndAWrongOneIsRefused() throws Exception {
        try (Connection connection = TestProgram.db();
             PreparedStatement statement = connection.prepareStatement("SELECT password FROM auth_users WHERE username = ?")) {
            statement.setString(1, TestProgram.ADMIN);
            ResultSet row = statement.executeQuery();
            row.next();
            assertEquals(Utils.passwd(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD), row.getString(1));
        }
        MainFormPresenter form = MainFormPresenter.getInstance();
        try {
            TestProgram.fx(() -> {
                form.logoutUser();
                return null;
            });
            TestProgram.fxLater(form::mnuLoginClicked);
            TestProgram.login(TestProgram.ADMIN, "not-" + TestProgram.ADMIN_PASSWORD);
            // runs after the login attempt has left the FX thread
            assertNull(TestProgram.fx(() -> ClientManager.getInstance().getSessionUser()));
        } finally {
            TestProgram.fxLater(form::mnuLoginClicked);
            TestProgram.login(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
            TestProgram.waitFor(30, () -> ClientManager.getInstance().getSessionUser() != null);
        }
        assertEquals(TestProgram.ADMIN, ClientManager.getInstance().getSessionUser().getUsername());
    }

    @Test
    void valueKeyAndMultivalueFieldsOfATableItemKeepTheirKeysInTheDatabaseAndComeBackWithTheirValues() throws Exception {
        String tag = "vk" + System.nanoTime();
        int zone = insert("INSERT INTO zones (owner, code, description) VALUES (2, 'VK', ?)", "Zone " + tag);
        int skillA = insert("INSERT INTO skills (owner, code, description) VALUES (2, 'VKA', ?)", "Skill A " + tag);
        int skillB = insert("INSERT INTO skills (owner, code, description) VALUES (2, 'VKB', ?)", "Skill B " + tag);
        String zoneValueKey = "Zone " + tag + "\u27a4" + zone;
        String skillsValueKeys = "Skill A " + tag + "\u27a4" + skillA + "\u00a6Skill B " + tag + "\u27a4" + skillB;

        // as the editor saves a new item
        TypeTest item = new TypeTest();
        item.setOwner(2);
        item.setTString(tag);
        item.setTText("text");
        item.setTRelatedZone(zoneValueKey);
        item.setTRelatedMulti(skillsValueKeys);
        item.setListMultiValue("A\u00a6C");
        CompletableFuture<TypeTest> added = new CompletableFuture<>();
        new DataFetcher<TypeTest>().fetchData(() -> TypesTestsClientSide.getInstance().addItem(item), TypeTest.class,
                new DataCallback<TypeTest>() {
                    @Override
                    public void onSuccess(TypeTest data) {
                        added.complete(data);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        added.completeExceptionally(new AssertionError(errorMessage));
                    }
                });
        int id = added.get(30, TimeUnit.SECONDS).getId();

        try (Connection connection = TestProgram.db();
             PreparedStatement statement = connection.prepareStatement(
                     "SELECT tRelatedZone, tRelatedMulti, listMultiValue FROM typetest WHERE id = ?")) {
            statement.setInt(1, id);
            ResultSet row = statement.executeQuery();
            row.next();
            assertEquals(zone, row.getInt(1));
            assertEquals(skillA + "\u00a6" + skillB, row.getString(2));
            assertEquals("A\u00a6C", row.getString(3));
        }

        // the table application lists it again
        ApplicationStarter.startApplication("TypesTests");
        TestProgram.waitFor(30, () -> ClientManager.getInstance().getStage("TypesTests") != null
                && TypesTestsPresenter.getInstance() != null);
        TypesTestsPresenter presenter = TypesTestsPresenter.getInstance();
        try {
            TestProgram.fx(() -> {
                presenter.refresh();
                return null;
            });
            TestProgram.waitFor(30, () -> listed(tag) != null);
            TypeTest listed = listed(tag);
            assertEquals(id, listed.getId());
            assertEquals(zoneValueKey, listed.getTRelatedZone());
            assertEquals(skillsValueKeys, listed.getTRelatedMulti());
            assertEquals("A\u00a6C", listed.getListMultiValue());
        } finally {
            TestProgram.fx(() -> {
                presenter.btnCloseClicked();
                return null;
            });
        }
    }

    /** The row of the open TypesTests window whose string field is the tag, or null. */
    @SuppressWarnings("unchecked")
    private static TypeTest listed(String tag) {
        try {
            return TestProgram.fx(() -> {
                Stage stage = ClientManager.getInstance().getStage("TypesTests");
                for (Node node : stage.getScene().getRoot().lookupAll(".table-view")) {
                    for (Object row : ((TableView<Object>) node).getItems()) {
                        if (row instanceof TypeTest typeTest && tag.equals(typeTest.getTString())) {
                            return typeTest;
                        }
                    }
                }
                return null;
            });
        } catch (Exception e) {
            return null;
        }
    }

    private static int insert(String sql, String value) throws Exception {
        try (Connection connection = TestProgram.db();
             PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            statement.setString(1, value);
            statement.executeUpdate();
            ResultSet keys = statement.getGeneratedKeys();
            keys.next();
            return keys.getInt(1);
        }
    }
}
