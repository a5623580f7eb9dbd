package com.garvitor.start;

import com.garvitor.TestProgram;
import com.garvitor.client.ClientManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A lone node starts as master, serves its own window client and lets the administrator log in. */
class StartTest {

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @Test
    void loneNodeBecomesMasterAloneAndAdministratorLogsIn() throws Exception {
        assertTrue(TestProgram.isMasterAlone());
        assertEquals("admin", ClientManager.getInstance().getSessionUser().getUsername());
        assertTrue(TestProgram.fx(() -> ClientManager.getInstance().getMainStage().getTitle())
                .startsWith("HASP Tool Server v.0.1"));
    }
}
