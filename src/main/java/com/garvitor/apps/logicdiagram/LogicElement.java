package com.garvitor.apps.logicdiagram;

import com.garvitor.common.themes.Themes;

import javafx.animation.TranslateTransition;
import javafx.scene.Group;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Shape;
import javafx.util.Duration;

/**
 * Common base for diagram nodes. Child shapes use local coordinates; the point getters add layoutX
 * and layoutY to give positions in the parent.
 */
public class LogicElement extends Group {

    // #region Public Fields

    /**
     * Size of a single grid Element in px
     */
    public static final Double GRID_SIZE = 20.0;

    /**
     * Drawing Area Width in px
     */
    public static final Double DRAWING_WIDTH = 4000.0;

    /**
     * Drawing Area height in px
     */
    public static final Double DRAWING_HEIGHT = 4000.0;

    /**
     * Logic element width in grid units
     */
    public static final Double LOGIC_WIDTH = 5.0;

    /**
     * Input element width in grid units
     */
    public static final Double INPUT_WIDTH = 10.0;

    // #endregion

    // #region Private Fields

    private double offsetX;
    private double offsetY;

    // #endregion

    // #region Protected Fields

    /**
     * Width of this element in px
     */
    protected double width;

    /**
     * Height of this element in px
     */
    protected double height;

    /**
     * Input points of the logic element.
     */
    protected Point[] inputPoints = null;

    /**
     * Output point of the logic element
     */
    protected Point outputPoint = null;

    /**
     * Input point of the left side of the output element.
     */
    protected Point inputPoint = null;

    /**
     * Input circle to draw all inputs, positioned left of inputPoints
     */
    protected Circle[] inputPins = null;

    /**
     * Rectangle for logic elements / Polygon for input and output elements
     */
    protected Shape selectionShape;

    /**
     * Element border color
     */
    protected Color normalColor;

    /**
     * Theme colours are read once, when the element is constructed.
     */
    protected Color selectionColor = Color.web(Themes.getDrawingTheme().selection());

    protected Color errorColor = Color.web(Themes.getDrawingTheme().error());

    // #endregion

    // #region Private Fields 2

    private int column;

    // #endregion

    // #region Listener definition

    /**
     * Drag Start Listener
     */
    public interface DragStartListener {
        void onDragStart(LogicElement logicElement);
    }

    private DragStartListener dragStartListener;

    /**
     * Drag End Listener
     */
    public interface DragEndListener {
        void onDragEnd(LogicElement logicElement);
    }

    private DragEndListener dragEndListener;

    // #endregion

    // #region Public Methods (Setter)

    /**
     * Add a listener for drag and drop start, used for the logic block and
     * inputs/output.
     *
     * @param listener Drag Start Listener
     */
    public void setDragStartListener(DragStartListener listener) {
        this.dragStartListener = listener;
    }

    /**
     * Add a listener for drag and drop stop, used for the logic block and
     * inputs/output.
     *
     * @param listener Drag End Listener
     */
    public void setDragEndListener(DragEndListener listener) {
        this.dragEndListener = listener;
    }

    /**
     * Set the highlighting of the element based on whether it was selected.
     *
     * @param selected Selection Status of Element
     */
    public void setSelected(boolean selected) {
        // The subclass constructor must already have set selectionShape and normalColor.
        if (selected) {
            selectionShape.setStroke(selectionColor);
            selectionShape.setStrokeWidth(3);

            // element with input pins: highlight the first one
            if (inputPins != null) {
                // Only the first input pin is highlighted; an empty inputPins array throws here.
                Circle pin = inputPins[0];
                if (pin != null) {
                    pin.setStroke(selectionColor);
                    pin.setStrokeWidth(3);
                }
            }
        }
        else {
            selectionShape.setStroke(normalColor);
            selectionShape.setStrokeWidth(1);

            // element with input pins: reset the first one
            if (inputPins != null) {
                Circle pin = inputPins[0];
                if (pin != null) {
                    pin.setStroke(normalColor);
                    pin.setStrokeWidth(1);
                }
            }
        }
    }

    /**
     * Set the highlighting of the element based on whether it has an error
     *
     * @param error true if element has error
     */
    public void hasError(boolean error) {
        // Shares the stroke with setSelected, so whichever is called last decides the look.
        if (error) {
            selectionShape.setStroke(errorColor);
            selectionShape.setStrokeWidth(3);
        }
        else {
            selectionShape.setStroke(normalColor);
            selectionShape.setStrokeWidth(1);
        }
    }

    /**
     * To position the element at the given grid position.
     *
     * @param x Grid X
     * @param y Grid Y
     */
    public void moveToGrid(double x, double y) {
        // Converts grid units to pixels, rounded: (1, 1) gives (20, 20).
        this.setLayoutX(Math.round(x * LogicElement.GRID_SIZE));
        this.setLayoutY(Math.round(y * LogicElement.GRID_SIZE));
    }

    /**
     * To position the element at the given absolute position.
     *
     * @param x Absolute X
     * @param y Absolute Y
     */
    public void moveToAbsolute(double x, double y) {
        this.setLayoutX(x);
        this.setLayoutY(y);
    }

    // #endregion

    // #region Public Methods

    /**
     * Enable the drag&drop for the given logic element.
     */
    public void makeDraggable() {
        // Replaces any mouse press, drag or release handlers set earlier on this node.
        setOnMousePressed(event -> startDrag((MouseEvent) event));
        setOnMouseDragged(event -> dragging((MouseEvent) event));
        setOnMouseReleased(event -> endDrag((MouseEvent) event));
    }

    // #endregion

    // #region Private Methods

    /**
     * Event-Handler for drag&drop of this element.
     *
     * @param event Mouse Event
     */
    private void dragging(MouseEvent event) {
        // Only the primary button moves the element; other buttons leave it in place.
        if (event.getButton() == MouseButton.PRIMARY) {
            // Subtracting the grab offset from startDrag gives the new layout position in parent
            // coordinates.
            double newX = event.getSceneX() - offsetX;
            double newY = event.getSceneY() - offsetY;

            // Inputs may go anywhere inside a one-grid margin: x and y in 20..3980.
            if (this instanceof Input) {
                // input element can be moved anywhere between borders
                // leave an empty border on left, top and right/bottom borders
                newX = Math.max(LogicElement.GRID_SIZE,
                    Math.min(newX, LogicElement.DRAWING_WIDTH - LogicElement.GRID_SIZE));
                newY = Math.max(LogicElement.GRID_SIZE,
                    Math.min(newY, LogicElement.DRAWING_HEIGHT - LogicElement.GRID_SIZE));
            }
            else {
                // logic element cannot be moved to the column with the input elements
                newX = Math.max(LogicElement.GRID_SIZE,
                    Math.max((LogicElement.INPUT_WIDTH + 3) * LogicElement.GRID_SIZE,
                        Math.min(newX, LogicElement.DRAWING_WIDTH - LogicElement.GRID_SIZE)));
                // Logic elements stay right of the input column: x at least (10 + 3) * 20 = 260,
                // and y in 20..3980.
                newY = Math.max(LogicElement.GRID_SIZE,
                    Math.max(0, Math.min(newY, LogicElement.DRAWING_HEIGHT - LogicElement.GRID_SIZE)));
            }

            // snap to next grid
            setLayoutX(Math.round(newX / LogicElement.GRID_SIZE) * LogicElement.GRID_SIZE);
            // Rounds to the nearest grid line: 47 gives round(2.35) = 2, so 40.
            setLayoutY(Math.round(newY / LogicElement.GRID_SIZE) * LogicElement.GRID_SIZE);

            // The highlight stays on while dragging; endDrag clears it.
            setSelected(true);
        }
    }

    /**
     * Event-Handler to start drag&drop of this element.
     *
     * @param event Mouse Event
     */
    private void startDrag(MouseEvent event) {
        if (event.getButton() == MouseButton.PRIMARY) {
            // Parent origin in scene coordinates. event.getX() is local to this element, so offset
            // = grab point + parent origin. sceneX - offset then equals the layoutX that keeps the
            // grab point under the cursor, as long as nothing is scaled or rotated.
            double layoutX = getParent().localToScene(0, 0).getX();
            double layoutY = getParent().localToScene(0, 0).getY();

            offsetX = event.getX() + layoutX;
            offsetY = event.getY() + layoutY;

            // Notified only for a primary-button press.
            if (this.dragStartListener != null) {
                this.dragStartListener.onDragStart(this);
            }
        }
    }

    /**
     * Event-Handler to finish drag&drop of this element.
     *
     * @param event Mouse Event
     */
    private void endDrag(MouseEvent event) {
        if (event.getButton() == MouseButton.PRIMARY) {
            // Selection is cleared before the listener runs.
            setSelected(false);

            if (dragEndListener != null) {
                dragEndListener.onDragEnd(this);
            }
        }
    }

    // #endregion

    // #region Getter/Setter

    /**
     * To get the number of inputPoints of the logic element.
     */
    public int getInputSize() {
        // Default for single-input elements; Logic overrides it with its pin count.
        return 1;
    }

    /**
     * To set the number of inputPoints of the logic element.
     */
    public void setInputs(int inputCount) {
        // nope, nothing to do here
    }

    /**
     * To get the output point of the logic element.
     */
    public Point getOutputPoint() {
        // Null for elements without an output, such as Output.
        if (outputPoint == null) {
            return null;
        }
        // Returns a new point in parent coordinates on each call. An Input at layout (20, 20) with
        // local (200, 20) gives (220, 40).
        return new Point(this, 0, this.getLayoutX() + outputPoint.getX(), this.getLayoutY() + outputPoint.getY());
    }

    /**
     * To get an input point of the logic element.
     */
    public Point getInputPoint() {
        // Null when no single input point is defined, as for Input.
        if (inputPoint == null) {
            return null;
        }
        return new Point(this, 0, this.getLayoutX() + inputPoint.getX(), this.getLayoutY() + inputPoint.getY());
    }

    /**
     * To get an input points of the logic element.
     */
    public Point[] getInputPoints() {
        if (inputPoints == null) {
            return null;
        }
        // Each copy keeps its pin index i; the stored local points are left unchanged.
        Point[] fixedInputs = new Point[inputPoints.length];
        for (int i = 0; i < inputPoints.length; i++) {
            Point input = inputPoints[i];
            fixedInputs[i] = new Point(this, i, this.getLayoutX() + input.getX(), this.getLayoutY() + input.getY());
        }
        return fixedInputs;
    }

    // #endregion

    // #region Animation Methods

    /**
     * Animates the transition of this element to a given X.
     * TranslateTransition is not allowed on layoutX, so a delta is required.
     *
     * @param newX Move element to new X-position by translating by a delta.
     */
    public void animateToX(double newX) {
        TranslateTransition transition = new TranslateTransition(Duration.seconds(0.2), this);
        // The target is a delta from the current layout: layoutX 260 and newX 300 translate by 40.
        transition.setToX(newX - getLayoutX());
        // On finish the translation is folded into layoutX, snapped to the grid, so newX 130 ends
        // at 140 (round 6.5 = 7). Both changes run in this one handler.
        transition.setOnFinished(e -> {
            // Schritt 2: Neue layoutX setzen (auf vollen Pixelwert)
            setLayoutX(Math.round(newX / LogicElement.GRID_SIZE) * LogicElement.GRID_SIZE);
            // Schritt 3: Translation zurücksetzen
            setTranslateX(0);
        });
        transition.play();
    }

    /**
     * Animates the transition of this element to a given Y.
     * TranslateTransition is not allowed on layoutY, so a delta is required.
     *
     * @param newY Move element to new Y-position by translating by a delta.
     */
    public void animateToY(double newY) {
        TranslateTransition transition = new TranslateTransition(Duration.seconds(0.2), this);
        // Same scheme as animateToX, on the vertical axis.
        transition.setToY(newY - getLayoutY());
        transition.setOnFinished(e -> {
            // Schritt 2: Neue layoutY setzen (auf vollen Pixelwert)
            setLayoutY(Math.round(newY / LogicElement.GRID_SIZE) * LogicElement.GRID_SIZE);
            // Schritt 3: Translation zurücksetzen
            setTranslateY(0);
        });
        transition.play();
    }

    // #endregion

    // #region Getter/Setter (for width and height)

    /**
     * @return width of this element
     */
    public double getWidth() {
        return width;
    }

    /**
     * @return height of this element
     */
    public double getHeight() {
        // Reports one extra grid row: a Logic block 80px high gives 100.
        return height + LogicElement.GRID_SIZE;
    }

    // #endregion

    // #region Getter/Setter (for column)

    /**
     * @return the column of this element in the diagram
     */
    public int getColumn() {
        return column;
    }

    /**
     * Sets the column of this element in the diagram
     */
    public void setColumn(int newColumn) {
        this.column = newColumn;
    }

    // #endregion

    // #region Public Getter/Setter (for reachability)

    public ShadowRect getShadow() {
        // right is layoutX plus LOGIC_WIDTH grids (100px). getHeight() minus one grid cancels its
        // extra row, so bottom is layoutY + height + 1.
        return new ShadowRect(getLayoutX() + LogicElement.LOGIC_WIDTH,
            getLayoutY(),
            getLayoutX() + LogicElement.LOGIC_WIDTH * GRID_SIZE,
            getLayoutY() + getHeight() - GRID_SIZE + 1);
    }

    // #endregion
}
