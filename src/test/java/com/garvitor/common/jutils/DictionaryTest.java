package com.garvitor.common.jutils;

import com.garvitor.TestProgram;
import com.garvitor.common.javafx.FieldText;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Scene;
import javafx.scene.control.MenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.fxmisc.richtext.InlineCssTextArea;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The dictionary as FieldText uses it: misspelled words are underlined, a right-click offers
 * corrections and "Learn Spelling", Ctrl+Space offers completions.
 */
class DictionaryTest {

    private static Stage stage;
    private static FieldText field;
    private static InlineCssTextArea area;

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
        TestProgram.fx(() -> {
            field = new FieldText();
            stage = new Stage();
            stage.setScene(new Scene(new StackPane(field), 500, 200));
            stage.show();
            area = (InlineCssTextArea) field.lookup(".styled-text-area");
            return null;
        });
    }

    @AfterAll
    static void close() throws Exception {
        TestProgram.fx(() -> {
            stage.close();
            return null;
        });
    }

    @Test
    void misspelledWordIsUnderlinedAndTheChosenSuggestionReplacesIt() throws Exception {
        TestProgram.fx(() -> {
            field.setText("the hous is big");
            assertFalse(underlined(0));
            assertTrue(underlined(4));
            rightClick(5);
            List<String> offered = offered();
            assertTrue(offered.contains("house"), offered.toString());
            item("house").fire();
            assertEquals("the house is big", field.getText());
            assertFalse(underlined(4));
            return null;
        });
    }

    @Test
    void ctrlSpaceCompletesTheWordBeforeTheCaret() throws Exception {
        TestProgram.fx(() -> {
            field.setText("a hous");
            area.moveTo(6);
            Event.fireEvent(area, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.SPACE, false, true, false, false));
            List<String> offered = offered();
            assertTrue(offered.contains("household"), offered.toString());
            assertTrue(offered.stream().allMatch(word -> word.startsWith("hous")), offered.toString());
            item("household").fire();
            area.getContextMenu().hide();
            assertEquals("a household", field.getText());
            return null;
        });
    }

    @Test
    void learnedWordIsNoLongerUnderlinedAndIsKeptForTheNextStart() throws Exception {
        Random random = new Random();
        StringBuilder sb = new StringBuilder("qz");
        for (int i = 0; i < 8; i++) {
            sb.append((char) ('a' + random.nextInt(26)));
        }
        String word = sb.toString();
        TestProgram.fx(() -> {
            field.setText("my " + word);
            assertTrue(underlined(3));
            rightClick(4);
            MenuItem learn = area.getContextMenu().getItems().stream()
                    .filter(item -> "Learn Spelling".equals(item.getText())).findFirst().orElseThrow();
            assertTrue(learn.isVisible());
            learn.fire();
            assertFalse(underlined(3));
            return null;
        });
        List<String> saved = Files.readAllLines(Path.of("userdata", "custom_words.txt"), StandardCharsets.UTF_8);
        assertTrue(saved.contains(word));
    }

    private static boolean underlined(int position) {
        return area.getStyleOfChar(position).contains("underline");
    }

    /** Right-clicks the text area on the character at the position, as the user opens its menu. */
    private static void rightClick(int position) {
        Bounds screen = area.getCharacterBoundsOnScreen(position, position + 1).orElseThrow();
        Point2D scene = area.localToScene(area.screenToLocal(screen.getCenterX(), screen.getCenterY()));
        Event.fireEvent(area, new MouseEvent(MouseEvent.MOUSE_PRESSED, scene.getX(), scene.getY(),
                screen.getCenterX(), screen.getCenterY(), MouseButton.SECONDARY, 1,
                false, false, false, false, false, false, true, false, true, false, null));
    }

    /** The words the context menu offers (its visible leading items). */
    private static List<String> offered() {
        return area.getContextMenu().getItems().stream().limit(10).filter(MenuItem::isVisible)
                .map(MenuItem::getText).toList();
    }

    private static MenuItem item(String text) {
        return area.getContextMenu().getItems().stream().limit(10)
                .filter(item -> item.isVisible() && text.equals(item.getText())).findFirst().orElseThrow();
    }
}
