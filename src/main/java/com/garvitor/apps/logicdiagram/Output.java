package com.garvitor.apps.logicdiagram;

import com.garvitor.common.themes.Themes;

import javafx.scene.control.Label;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.Polygon;

public final class Output extends LogicElement {

    // #region Private Fields

    /**
     * Polygon of the output
     */
    private final Polygon polygon;

    /**
     * Label of the output
     */
    private final Label label;

    /**
     * Line for connection to input element
     */
    private final Line inputLine;

    /**
     * Connection pin of the output
     */
    private final Circle inputPin;

    // #endregion

    // #region Public Fields

    /**
     * Element size in px
     */
    public static final Double GRID_SIZE = 20.0;

    /**
     * Output width in px
     */
    private static final Double WIDTH = GRID_SIZE * 5;

    // #endregion

    // #region Constructor

    /**
     * Constructor
     */
    private Output(String id, String outputLabel) {
        // set a name of this element
        setId(id);

        polygon = new Polygon();
        // Notched on the left and pointed on the right. With GRID_SIZE 20 and WIDTH 100, the
        // points are (20,10), (33.3,20), (20,30), (100,30), (113.3,20), (100,10).
        polygon.getPoints().addAll(GRID_SIZE, GRID_SIZE / 2,
                GRID_SIZE + (GRID_SIZE * 2 / 3), GRID_SIZE,
                GRID_SIZE, GRID_SIZE * 3 / 2,
                WIDTH, GRID_SIZE * 3 / 2,
                WIDTH + (GRID_SIZE * 2 / 3), GRID_SIZE,
                WIDTH, GRID_SIZE / 2);
        polygon.setStroke(Color.web(Themes.getDrawingTheme().outputBorder()));
        polygon.setStrokeWidth(1);
        polygon.setFill(Color.web(Themes.getDrawingTheme().outputBackground()));
        selectionShape = polygon;
        normalColor = Color.web(Themes.getDrawingTheme().outputBorder());

        // label for output name
        label = new Label(outputLabel);
        label.setTextFill(Color.web(Themes.getDrawingTheme().label()));
        // This class's GRID_SIZE is a Double, so the size reads "16.0px".
        label.setStyle("-fx-font-size: " + (GRID_SIZE - 4) + "px;");
        // Text starts at x 40, right of the left notch.
        label.setLayoutX(GRID_SIZE * 2);
        label.setLayoutY(GRID_SIZE / 2);
        label.setMaxWidth(WIDTH);

        // create the line for drawing connection with a block attached to this output
        inputLine = new Line(0, GRID_SIZE, GRID_SIZE + (GRID_SIZE * 2 / 3), GRID_SIZE);
        inputLine.setStrokeWidth(1);
        inputLine.setStroke(Color.web(Themes.getDrawingTheme().pin()));

        // create the circle for drawing the pin
        inputPin = new Circle();
        // The pin centre at local (0, 20) coincides with inputPoint, so incoming wires end on it.
        inputPin.setCenterX(0);
        inputPin.setCenterY(GRID_SIZE);
        inputPin.setRadius(GRID_SIZE / 3);
        inputPin.setStrokeWidth(1);
        inputPin.setStroke(Color.web(Themes.getDrawingTheme().outputBorder()));
        inputPin.setFill(Color.web(Themes.getDrawingTheme().outputBackground()));

        // define an input point of the output element
        inputPoint = new Point(this, 0, 0, GRID_SIZE);

        // assemble the shape
        getChildren().addAll(polygon, label, inputLine, inputPin);
    }

    // #endregion

    // #region Static Method

    /**
     * Factory Method
     *
     * @param id Unique id of the output within the diagram
     * @param inputLabel Label of the output
     * @return Output Block
     */
    public static Output create(String id, String inputLabel) {
        // No grid placement or drag handlers here, unlike Input. The element stays at layout (0,
        // 0) until moved, and width and height stay 0.
        Output output = new Output(id, inputLabel);
        return output;
    }

    // #endregion
}
