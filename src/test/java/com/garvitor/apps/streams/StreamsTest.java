package com.garvitor.apps.streams;

import com.garvitor.TestProgram;
import com.garvitor.common.networking.ItemBox;

import java.util.List;

import javafx.scene.control.Label;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.garvitor.apps._tableapplication.TableWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** The Streams window's Update Skills: a skill is made for every stream code that has none, once. */
class StreamsTest {

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @Test
    void updateSkillsMakesASkillForAStreamWithoutOneAndNoSecondOne() throws Exception {
        String code = unique("S");
        ItemBox<Stream> box = StreamsClientSide.getInstance().addItem(new Stream(List.of("0", "2", code, "Test stream", "NAV")));
        assertEquals("SUCCESS", box.message());
        StreamsPresenter presenter = open("Streams");
        try {
            press(presenter, "btnUpdateSkills");
            TestProgram.waitFor(10, () -> skills(code) == 1);
            assertEquals("Test stream", query("SELECT description FROM skills WHERE code=?", code));
            assertEquals("NAV", query("SELECT parent FROM skills WHERE code=?", code));

            TestProgram.fx(() -> {
                ((Label) node(presenter, "lblInfo")).setText("");
                return null;
            });
            press(presenter, "btnUpdateSkills");
            TestProgram.waitFor(10, () -> "Success!".equals(lastMessage(presenter)));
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

    static String lastMessage(StreamsPresenter presenter) {
        try {
            return TestProgram.fx(() -> ((Label) node(presenter, "lblInfo")).getText());
        } catch (Exception e) {
            return null;
        }
    }
}
