package com.garvitor.server.networking_server;

import com.garvitor.TestProgram;
import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.serversessions.ServerSession;
import com.garvitor.apps.serversessions.ServerSessionsPresenter;
import com.garvitor.client.ClientManager;
import com.garvitor.common.networking.NetworkSession;

import javafx.scene.control.TableView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.time.temporal.ChronoUnit;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The Server Sessions app lists the live session of SessionManager with its user and times. */
class ServerSessionsTest {

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @Test
    void serverSessionsListsTheLiveSessionWithUserAndTimes() throws Exception {
        NetworkSession live = SessionManager.getInstance().getSessions().values().stream()
                .filter(s -> s.getSessionUser() != null && "admin".equals(s.getSessionUser().getUsername()))
                .findFirst().orElseThrow();

        TestProgram.fxLater(() -> ApplicationStarter.startApplication("ServerSessions"));
        TestProgram.waitFor(20, () -> ServerSessionsPresenter.getInstance() != null && table() != null
                && !table().getItems().isEmpty());
        try {
            List<ServerSession> rows = TestProgram.fx(() -> table().getItems().stream()
                    .map(ServerSession.class::cast).filter(s -> "admin".equals(s.getUsername())).toList());
            assertEquals(1, rows.size());
            ServerSession row = rows.get(0);
            assertEquals(live.getHostIP(), row.getHostIP());
            assertEquals(live.getClient().hostname(), row.getHostname());
            // The app shows times to the minute.
            assertEquals(live.getClientLoginDateTime().truncatedTo(ChronoUnit.MINUTES), row.getClientConnectionDateTime());
            assertEquals(live.getUserLoginDateTime().truncatedTo(ChronoUnit.MINUTES), row.getUserLoginDateTime());
        } finally {
            TestProgram.fx(() -> {
                ServerSessionsPresenter.getInstance().btnCloseClicked();
                return null;
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static TableView<Object> table() {
        try {
            return TestProgram.fx(() -> {
                var stage = ClientManager.getInstance().getStage("ServerSessions");
                return stage == null || stage.getScene() == null ? null
                        : (TableView<Object>) stage.getScene().getRoot().lookup(".table-view");
            });
        } catch (Exception e) {
            return null;
        }
    }
}
