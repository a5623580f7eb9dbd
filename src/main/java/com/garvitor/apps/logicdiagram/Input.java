package com.garvitor.apps.logicdiagram;

import com.garvitor.common.javafx.FxTooltip;
import com.garvitor.common.themes.Themes;

import javafx.scene.control.Label;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.Polygon;

public final class Input extends LogicElement {

    // #region Private Fields

    /**
     * Shape of this logic block input
     */
    private final Polygon polygon;

    /**
     * Label with the service description
     */
    private final Label label;

    /**
     * Line from the tip of the polygon to the output pin
     */
    private final Line outputLine;

    /**
     * Output pin of this input
     */
    private final Circle outputPin;

    /**
     * References a virtual device
     */
    private final String serviceId;

    // #endregion

    // #region Public Fields

    /**
     * Width of the polygon body in px
     */
    public static final double WIDTH = GRID_SIZE * (LogicElement.INPUT_WIDTH - 2.0);

    // #endregion

    // #region Constructor

    /**
     * Constructor
     */
    private Input(String id, String serviceId, String serviceDecription) {
        setId(id);

        // reference a virtual device
        this.serviceId = serviceId;

        // create the polygon with label
        polygon = new Polygon();
        // Body spans y 10..30 and x 0..WIDTH, then tapers to a tip at WIDTH + 2/3 grid on the
        // centre row. With GRID_SIZE 20, WIDTH is 160 and the tip is at about 173.3.
        polygon.getPoints().addAll(0.0, GRID_SIZE / 2,
                0.0, GRID_SIZE * 3 / 2,
                WIDTH, GRID_SIZE * 3 / 2,
                WIDTH + GRID_SIZE * 2 / 3, GRID_SIZE,
                WIDTH, GRID_SIZE / 2);
        polygon.setStroke(Color.web(Themes.getDrawingTheme().inputBorder()));
        polygon.setStrokeWidth(1);
        polygon.setFill(Color.web(Themes.getDrawingTheme().inputBackground()));
        // The base class strokes this shape to show selection and error, and restores normalColor
        // afterwards.
        selectionShape = polygon;
        normalColor = Color.web(Themes.getDrawingTheme().inputBorder());

        // label for virtual device
        label = new Label(serviceDecription);
        label.setTextFill(Color.web(Themes.getDrawingTheme().label()));
        // GRID_SIZE is a Double, so the style reads "16.0px".
        label.setStyle("-fx-font-size: " + (GRID_SIZE - 4) + "px;");
        label.setLayoutX(GRID_SIZE / 2);
        label.setLayoutY(GRID_SIZE / 2);
        // Longer descriptions are clipped to the body width; the tooltip carries the full text.
        label.setMaxWidth(Input.WIDTH);

        // tooltip for blocks
        FxTooltip.getInstance().attach(label, serviceId + ", " + serviceDecription);

        // create the line for drawing connection with a block attached to this input
        outputLine = new Line(WIDTH + GRID_SIZE * 2 / 3, GRID_SIZE, WIDTH + GRID_SIZE * 2, GRID_SIZE);
        outputLine.setStrokeWidth(1);
        outputLine.setStroke(Color.web(Themes.getDrawingTheme().pin()));

        // create the circle for drawing the pin
        outputPin = new Circle();
        // The pin sits at local (200, 20), the same spot as outputPoint, so wires start on its
        // centre.
        outputPin.setCenterX(WIDTH + GRID_SIZE * 2);
        outputPin.setCenterY(GRID_SIZE);
        outputPin.setRadius(GRID_SIZE / 3);
        outputPin.setStrokeWidth(1);
        outputPin.setStroke(Color.web(Themes.getDrawingTheme().inputBorder()));
        outputPin.setFill(Color.web(Themes.getDrawingTheme().inputBackground()));

        // define a output point of the logic element
        outputPoint = new Point(this, 0, WIDTH + GRID_SIZE * 2, GRID_SIZE);

        // assemble the shape
        getChildren().addAll(polygon, label, outputLine, outputPin);

        // Starts one grid in from the top-left, at layout (20, 20).
        moveToGrid(1, 1);

        width = LogicElement.INPUT_WIDTH * GRID_SIZE;
        // One grid row; getHeight() adds another and reports 40.
        height = GRID_SIZE;
    }

    // #endregion

    // #region Static Method

    /**
     * Factory Method
     *
     * @param id Unique id of the input within the diagram
     * @param serviceId Service id
     * @param serviceDecription Service description
     * @return Input logic block
     */
    public static Input create(String id, String serviceId, String serviceDecription) {
        Input input = new Input(id, serviceId, serviceDecription);
        // Drag handlers are attached only here, after construction; dragging keeps an Input inside
        // a one-grid margin of the whole drawing area.
        input.makeDraggable();
        return input;
    }

    // #endregion

    // #region Getter/Setter

    /**
     * @return service id of the input
     */
    public String getServiceId() {
        return serviceId;
    }

    // #endregion
}
