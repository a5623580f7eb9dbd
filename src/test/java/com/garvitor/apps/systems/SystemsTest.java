package com.garvitor.apps.systems;

import com.garvitor.TestProgram;
import com.garvitor.common.networking.ItemBox;

import java.util.List;

import javafx.scene.control.Label;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.garvitor.apps._tableapplication.TableWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** The Systems window's Update Skills: a skill is made for every system code that has none, once. */
class SystemsTest {

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @Test
    void updateSkillsMakesASkillForASystemWithoutOneAndNoSecondOne() throws Exception {
        String code = unique("S");
        ItemBox<System> box = SystemsClientSide.getInstance().addItem(new System(List.of("0", "2", code, "Test system", "STREAM1", "NAV")));
        assertEquals("SUCCESS", box.message());
        SystemsPresenter presenter = open("Systems");
        try {
            press(presenter, "btnUpdateSkills");
            TestProgram.waitFor(10, () -> skills(code) == 1);
            assertEquals("Test system", query("SELECT description FROM skills WHERE code=?", code));
            assertEquals("STREAM1", query("SELECT parent FROM skills WHERE code=?", code));

            TestProgram.fx(() -> {
                ((Label) node(presenter, "lblInfo")).setText("");
                return null;
            });
            press(presenter, "btnUpdateSkills");
            // Nothing new to make: the server answers false and the window shows its failure message.
            TestProgram.waitFor(10, () -> "Failure!".equals(lastMessage(presenter)));
            assertEquals(1, skills(code));
        } finally {
            close(presenter);
        }
    }

    static long skills(String code) {
        try {
            return ((Number) query("SELECT COUNT(*) FROM skills WHERE code=?", code)).longValue();
        } catch (Exception e) {
            return -1;
        }
    }

    static String lastMessage(SystemsPresenter presenter) {
        try {
            return TestProgram.fx(() -> ((Label) node(presenter, "lblInfo")).getText());
        } catch (Exception e) {
            return null;
        }
    }
}
