package com.garvitor.apps.logicdiagram;

import com.garvitor.TestProgram;
import com.garvitor.client.ClientManager;
import com.garvitor.common.themes.Themes;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Logic Diagram window, opened from the menu: it lists the services of services.txt, draws the
 * diagram of a typed function, takes new gates and moved gates, and Calculate derives the function
 * back from the drawing or marks what does not close.
 */
class LogicDiagramTest {

    private static Stage stage;

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
        TestProgram.menu("Logic Diagram");
        TestProgram.waitFor(20, () -> ClientManager.getInstance().getStage("LogicDiagram") != null);
        stage = ClientManager.getInstance().getStage("LogicDiagram");
        TestProgram.waitFor(20, stage::isShowing);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Node> T node(String id) {
        return (T) stage.getScene().lookup("#" + id);
    }

    private static void press(String button) throws Exception {
        TestProgram.fx(() -> {
            ((Button) node(button)).fire();
            return null;
        });
    }

    private static String function() throws Exception {
        return TestProgram.fx(() -> ((TextField) node("txtFunction")).getText());
    }

    private static boolean verified() throws Exception {
        return TestProgram.fx(() -> !node("btnOk").isDisabled());
    }

    /** Types the function and presses Draw (which ends with Calculate). */
    private static void draw(String function) throws Exception {
        TestProgram.fx(() -> {
            ((TextField) node("txtFunction")).setText(function);
            ((Button) node("btnDraw")).fire();
            return null;
        });
    }

    private static List<LogicElement> elements() throws Exception {
        return TestProgram.fx(() -> ((Pane) node("drawingArea")).getChildren().stream()
                .filter(LogicElement.class::isInstance).map(LogicElement.class::cast).toList());
    }

    private static LogicElement element(String idPrefix) throws Exception {
        return elements().stream().filter(e -> e.getId().startsWith(idPrefix)).findFirst().orElseThrow();
    }

    /** Drags the element with the mouse by (dx, dy) pixels and lets it go, as a user places it. */
    private static void drag(LogicElement element, double dx, double dy) throws Exception {
        TestProgram.fx(() -> {
            javafx.geometry.Point2D at = element.localToScene(30, 30);
            element.fireEvent(mouse(MouseEvent.MOUSE_PRESSED, at.getX(), at.getY()));
            element.fireEvent(mouse(MouseEvent.MOUSE_DRAGGED, at.getX() + dx, at.getY() + dy));
            element.fireEvent(mouse(MouseEvent.MOUSE_RELEASED, at.getX() + dx, at.getY() + dy));
            return null;
        });
    }

    private static MouseEvent mouse(javafx.event.EventType<MouseEvent> type, double x, double y) {
        return new MouseEvent(type, x, y, x, y, MouseButton.PRIMARY, 1, false, false, false, false,
                type != MouseEvent.MOUSE_RELEASED, false, false, false, false, false, null);
    }

    private static boolean marked(LogicElement element) throws Exception {
        Color error = Color.web(Themes.getDrawingTheme().error());
        return TestProgram.fx(() -> error.equals(element.selectionShape.getStroke()));
    }

    @Test
    void listsTheServicesOfServicesTxtAndFiltersThem() throws Exception {
        long lines = Files.readAllLines(Path.of("services.txt")).stream().filter(l -> l.contains(":")).count();
        ListView<DiagramService> services = node("lstServices");
        assertEquals(lines, (long) TestProgram.fx(() -> services.getItems().size()));
        assertEquals(new DiagramService(1259, "Service 1259"), TestProgram.fx(() -> services.getItems().get(0)));

        TestProgram.fx(() -> {
            ((TextField) node("txtQuickFilter")).setText("1305");
            return null;
        });
        try {
            assertEquals(List.of(1305), TestProgram.fx(() -> services.getItems().stream().map(DiagramService::id).toList()));
        } finally {
            press("btnClearQuickFilter");
        }
        assertEquals(lines, (long) TestProgram.fx(() -> services.getItems().size()));
    }

    @Test
    void drawsTheTypedFunctionAndCalculatesItBack() throws Exception {
        draw("1259&!1260|1261");

        // three inputs and the AND, NOT and OR gates are drawn, wired to one output
        List<String> ids = elements().stream().map(Node::getId).toList();
        assertEquals(3, ids.stream().filter(id -> id.startsWith("Inp_")).count(), ids.toString());
        assertTrue(ids.stream().anyMatch(id -> id.startsWith("AND_")), ids.toString());
        assertTrue(ids.stream().anyMatch(id -> id.startsWith("NOT_")), ids.toString());
        assertTrue(ids.stream().anyMatch(id -> id.startsWith("OR_")), ids.toString());
        ListView<ContentElement> contents = node("lstContents");
        assertTrue(TestProgram.fx(() -> contents.getItems().stream().anyMatch(c -> c.id().equals("Out"))));

        // Calculate read the drawing back into the function, fully bracketed
        assertEquals("((1259&!(1260))|1261)", function());
        assertTrue(verified());
    }

    @Test
    void drawsAGroupInParenthesesThatMixesAndWithOr() throws Exception {
        draw("(1259|1260&1261)");

        List<String> ids = elements().stream().map(Node::getId).toList();
        assertEquals(1, ids.stream().filter(id -> id.startsWith("AND_")).count(), ids.toString());
        assertEquals(1, ids.stream().filter(id -> id.startsWith("OR_")).count(), ids.toString());
        assertEquals("(1259|(1260&1261))", function());
        assertTrue(verified());
    }

    @Test
    void aGateIsAddedAndPlacedAndCalculateMarksADrawingThatDoesNotClose() throws Exception {
        draw("1262&1289");
        assertTrue(verified());
        LogicElement and = element("AND_");
        double x = and.getLayoutX();
        double y = and.getLayoutY();

        // moved three rows down, its pins no longer meet the inputs: Calculate marks the drawing
        drag(and, 0, 60);
        assertEquals(y + 60, and.getLayoutY());
        assertEquals(x, and.getLayoutX(), "snapped back into its column");
        press("btnCalculate");
        assertFalse(verified());
        assertTrue(marked(and));
        assertTrue(marked(element("Inp_")));

        // put back, the drawing closes again
        drag(and, 0, -60);
        press("btnCalculate");
        assertTrue(verified());
        assertFalse(marked(and));
        assertEquals("(1262&1289)", function());

        // a new OR gate lands in the gates' column below the AND; its open inputs do not close
        press("btnOR");
        LogicElement or = element("OR_");
        assertEquals(1, or.getColumn());
        // it slides into place, aligned with the AND gate and below it
        TestProgram.waitFor(5, () -> or.getLayoutX() == x && or.getLayoutY() >= and.getLayoutY() + and.getHeight()
                && or.getTranslateX() == 0 && or.getTranslateY() == 0);
        assertFalse(verified());
        press("btnCalculate");
        assertFalse(verified());
        assertTrue(marked(or));
    }

    @Test
    void drawTellsOfAnUnknownServiceAndOfAParenthesisThatNeverOpened() throws Exception {
        draw("1259&9999");
        assertEquals("Service Id:'9999' does not exist!", TestProgram.answer("Error in function", ButtonBar.ButtonData.OK_DONE));
        assertTrue(elements().isEmpty());
        assertFalse(verified());

        draw("1259&1260)");
        assertEquals("Error in parenthesis on:'1259&1260)'!", TestProgram.answer("Error in function", ButtonBar.ButtonData.OK_DONE));
        assertTrue(elements().isEmpty());
        assertFalse(verified());
    }

    @Test
    void clearEmptiesTheDrawingAfterConfirmation() throws Exception {
        draw("1292|1293");
        TestProgram.fxLater(() -> ((Button) node("btnClear")).fire());
        TestProgram.answer("Clear workspace requested!", ButtonBar.ButtonData.OK_DONE);
        TestProgram.waitFor(5, () -> {
            try {
                return elements().isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        assertFalse(verified());
    }
}
