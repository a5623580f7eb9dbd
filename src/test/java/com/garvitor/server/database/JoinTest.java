package com.garvitor.server.database;

import com.garvitor.TestProgram;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The joins DBUtils writes into its select queries run on the database. */
class JoinTest {

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @Test
    void leftJoinedQueryBringsTheRelatedColumnAndKeepsRowsWithoutAMatch() throws Exception {
        String tag = "join" + System.nanoTime();
        int zone;
        try (Connection connection = TestProgram.db()) {
            PreparedStatement statement = connection.prepareStatement(
                    "INSERT INTO zones (owner, code, description) VALUES (2, 'J', ?)", Statement.RETURN_GENERATED_KEYS);
            statement.setString(1, "Zone " + tag);
            statement.executeUpdate();
            ResultSet keys = statement.getGeneratedKeys();
            keys.next();
            zone = keys.getInt(1);
            statement = connection.prepareStatement("INSERT INTO typetest (owner, tString, tRelatedZone) VALUES (2, ?, ?)");
            statement.setString(1, tag + "-with");
            statement.setInt(2, zone);
            statement.executeUpdate();
            statement.setString(1, tag + "-without");
            statement.setNull(2, java.sql.Types.INTEGER);
            statement.executeUpdate();
        }

        PreparedQueryAndValues query = DBUtils.getAllTableValuesQueryWithJoins2("typetest", List.of("tRelatedZone"),
                List.of("zones"), List.of("description"), List.of(2));
        QueryResult result = QueryExecutor.executePreparedQuery(query);

        List<String> columns = result.getColumnNames();
        assertEquals("T0_description", columns.get(columns.size() - 1));
        int tString = columns.indexOf("tString");
        List<List<String>> rows = result.getRows().stream().filter(row -> row.get(tString).startsWith(tag)).toList();
        assertEquals(2, rows.size());
        for (List<String> row : rows) {
            String expected = row.get(tString).endsWith("-with") ? "Zone " + tag : "";
            assertEquals(expected, row.get(row.size() - 1));
        }
    }
}
