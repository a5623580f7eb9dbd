package com.garvitor.common.networking;

import com.garvitor.TestProgram;
import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps.instruments.InstrumentsClientSide;
import com.garvitor.apps.systemusers.SystemUsersClientSide;
import com.garvitor.apps.typestests.TypeTest;
import com.garvitor.apps.typestests.TypesTestsClientSide;
import com.garvitor.apps.zones.Zone;
import com.garvitor.apps.zones.ZonesClientSide;
import com.garvitor.client.ClientManager;
import com.garvitor.client.networking_client.ClientChannelManager;
import com.garvitor.client.networking_client.ClientChannelProxy;
import com.garvitor.common.ApplicationSettings;
import com.garvitor.common.InstrumentsLogEntry;
import com.garvitor.common.jutils.IPWorks;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.rpcexceptions.ServerSideException;
import com.garvitor.server.networking_server.ServerNetworking;
import com.garvitor.server.networking_server.SessionManager;

import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The window client and the server of one node talk over Netty (ClientChannelManager,
 * ServerNetworking): this machine is authorized under the identity IPWorks reports (its
 * auth_clients row), the user is logged in, client_side calls reach their server_side methods
 * against the database, and failures, parameters and calls larger than a chunk cross intact.
 */
class RpcRoundTripTest {

    private static final String LOOPBACK = "127.0.0.1";

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @Test
    void windowClientIsAuthorizedAsThisHostLogsInAndGetsATableAppsRowsFromTheDatabase() throws Exception {
        assertEquals(1, ServerNetworking.getInstance().getStatus());
        ClientChannelProxy proxy = ClientChannelManager.getInstance().getChannelProxy();
        assertTrue(proxy.isAvailable());
        assertEquals(ApplicationSettings.getInstance().getAsInt("serverPort"),
                ((InetSocketAddress) proxy.getChannel().remoteAddress()).getPort());

        // Auth.init + Auth.loginClient: the server's session knows this host and shares the client's token
        NetworkSession session = SessionManager.getInstance().getSession(LOOPBACK);
        String host = IPWorks.getHostName();
        assertEquals(host, session.getClient().hostname());
        assertEquals(session.getSessionToken(), ClientManager.getInstance().getSessionToken());
        try (Connection connection = TestProgram.db();
             PreparedStatement statement = connection.prepareStatement(
                     "SELECT ipAddress, password, active FROM auth_clients WHERE hostname = ?")) {
            statement.setString(1, host);
            ResultSet row = statement.executeQuery();
            assertTrue(row.next(), "no auth_clients row for " + host);
            String ip = IPWorks.getHostIP();
            assertEquals(ip, row.getString(1));
            assertEquals(Utils.passwd(host, host + ":" + ip + ":" + IPWorks.getHostMacAddress()), row.getString(2));
            assertTrue(row.getBoolean(3));
        }
        // Login.loginUser
        assertEquals(TestProgram.ADMIN, session.getSessionUser().getUsername());

        String tag = "rpc" + System.nanoTime();
        try (Connection connection = TestProgram.db();
             PreparedStatement statement = connection.prepareStatement(
                     "INSERT INTO zones (owner, code, description) VALUES (2, 'RPC', ?)")) {
            statement.setString(1, tag);
            statement.executeUpdate();
        }
        DTOTableData zones = TestProgram.fetch(() -> ZonesClientSide.getInstance().getItemsList(""), DTOTableData.class);
        int description = Zone.FIELDS_DATA.getFieldIndex("description");
        assertTrue(zones.getData().stream().anyMatch(row -> tag.equals(row.get(description))));
    }

    @Test
    void exceptionThrownInAServerSideMethodReachesTheCallerAsAServerSideException() {
        RuntimeException thrown = assertThrows(RuntimeException.class,
                () -> SystemUsersClientSide.getInstance().resetPassword(-1, null));
        ServerSideException cause = assertInstanceOf(ServerSideException.class, thrown.getCause());
        assertTrue(cause.getMessage().startsWith("Fail to invoke method: resetPassword of SystemUsers"), cause.getMessage());
    }

    @Test
    void datesNumbersRecordsAndListsArriveAsTheDeclaredClasses() throws Exception {
        int instrument = 900000 + (int) (System.nanoTime() % 90000);
        LocalDate sent = LocalDate.of(2024, 2, 29);
        LocalDate returned = LocalDate.of(2024, 3, 31);
        InstrumentsClientSide instruments = InstrumentsClientSide.getInstance();
        assertEquals("SUCCESS", instruments.addOrUpdateLogEntry(
                new InstrumentsLogEntry(instrument, sent, 0, 2, 1, null, "none", "drift")).message());
        // matched on (Integer, LocalDate, Integer): the row is found only if each arrives as sent
        assertEquals("SUCCESS", instruments.setReturnDate(instrument, sent, 0, returned).message());
        assertEquals(new InstrumentsLogEntry(instrument, sent, 0, 2, 1, returned, "none", "drift"),
                instruments.getLatest(instrument));

        String tag = "list" + System.nanoTime();
        List<Integer> ids = new ArrayList<>();
        try (Connection connection = TestProgram.db();
             PreparedStatement statement = connection.prepareStatement(
                     "INSERT INTO typetest (owner, tString) VALUES (2, ?)", Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < 2; i++) {
                statement.setString(1, tag + i);
                statement.executeUpdate();
                ResultSet keys = statement.getGeneratedKeys();
                keys.next();
                ids.add(keys.getInt(1));
            }
        }
        Boolean updated = TestProgram.fetch(() -> TypesTestsClientSide.getInstance().massUpdate(new MassUpdateData(ids, "tInteger", 7)),
                Boolean.class);
        assertTrue(updated);
        try (Connection connection = TestProgram.db();
             PreparedStatement statement = connection.prepareStatement(
                     "SELECT COUNT(*) FROM typetest WHERE tString LIKE ? AND tInteger = 7")) {
            statement.setString(1, tag + "%");
            ResultSet row = statement.executeQuery();
            row.next();
            assertEquals(2, row.getInt(1));
        }
    }

    @Test
    void itemLargerThanAChunkCrossesBothWaysWithItsDatesIntact() throws Exception {
        // 600 000 characters: request and response each travel in several 512 KiB chunks
        String text = "chunked ".repeat(75_000);
        TypeTest item = new TypeTest();
        item.setOwner(2);
        item.setTString("chunk" + System.nanoTime());
        item.setTText(text);
        item.setTDate(LocalDate.of(2024, 2, 29));
        item.setTDateTime(LocalDateTime.of(2024, 2, 29, 13, 45));
        TypeTest added = TestProgram.fetch(() -> TypesTestsClientSide.getInstance().addItem(item), TypeTest.class);
        try (Connection connection = TestProgram.db()) {
            try {
                assertEquals(text, added.getTText());
                assertEquals(LocalDate.of(2024, 2, 29), added.getTDate());
                assertEquals(LocalDateTime.of(2024, 2, 29, 13, 45), added.getTDateTime());
                PreparedStatement statement = connection.prepareStatement(
                        "SELECT LENGTH(tText), tDate, tDateTime FROM typetest WHERE id = ?");
                statement.setInt(1, added.getId());
                ResultSet row = statement.executeQuery();
                assertTrue(row.next());
                assertEquals(text.length(), row.getInt(1));
                assertEquals(LocalDate.of(2024, 2, 29), row.getObject(2, LocalDate.class));
                assertEquals(LocalDateTime.of(2024, 2, 29, 13, 45), row.getObject(3, LocalDateTime.class));
            } finally {
                // keeps the other tests' lists of this table small
                PreparedStatement delete = connection.prepareStatement("DELETE FROM typetest WHERE id = ?");
                delete.setInt(1, added.getId());
                delete.executeUpdate();
            }
        }
    }
}
