package com.garvitor.apps.logicdiagram;

import com.garvitor.common.javafx.Icons;
import com.garvitor.common.themes.Themes;

import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.SVGPath;

/**
 * Gate block with a variable number of input pins on the left and one output on the right. The
 * constructor only builds nodes; subclasses must call init() to add them to the children and lay
 * them out.
 */
public class Logic extends LogicElement {

    // #region Private Fields

    private final Rectangle rect;
    private final SVGPath svgPath;
    private final Line outputLine;
    private final Circle outputPin;
    /**
     * The constructor builds this many pins; setInputs replaces them.
     */
    private int inputSize = 2;

    private Line[] inputs;

    // #endregion

    // #region Public Fields

    public static final double WIDTH = LogicElement.LOGIC_WIDTH;

    /**
     * The symbol is drawn 80px square.
     */
    private static final double SYMBOL_SIZE = LogicElement.GRID_SIZE * 4;

    // #endregion

    // #region Constructor

    /**
     * Constructor
     */
    public Logic() {
        // calculate height of the block
        height = (inputSize % 2 == 0) ? (inputSize + 2) * GRID_SIZE : (inputSize + 1) * GRID_SIZE;
        // Provisional; calculateElements sets the width from the input count.
        width = 8 * GRID_SIZE;

        // border
        rect = new Rectangle(GRID_SIZE, 0, 5 * GRID_SIZE, height);
        rect.setFill(Color.web(Themes.getDrawingTheme().icBackground()));
        rect.setStroke(Color.web(Themes.getDrawingTheme().icBorder()));
        selectionShape = rect;
        normalColor = Color.web(Themes.getDrawingTheme().icBorder());

        // symbol
        svgPath = new SVGPath();
        // Icon paths are treated as a 100-unit square, so the scale is 80 / 100 = 0.8.
        svgPath.setScaleX(SYMBOL_SIZE / 100);
        svgPath.setScaleY(SYMBOL_SIZE / 100);
        svgPath.setFill(Color.web(Themes.getDrawingTheme().symbol()));

        // connection lines
        outputLine = new Line(0, 0, 0, 0);
        outputLine.setStrokeWidth(1);
        outputLine.setStroke(Color.web(Themes.getDrawingTheme().pin()));

        // pins
        outputPin = new Circle();
        outputPin.setFill(Color.web(Themes.getDrawingTheme().icBackground()));
        outputPin.setStroke(Color.web(Themes.getDrawingTheme().icBorder()));

        inputs = new Line[inputSize];
        inputPins = new Circle[inputSize];
        for (int i = 0; i < inputSize; i++) {
            // lines
            inputs[i] = new Line(0, 0, 0, 0);
            inputs[i].setStrokeWidth(1);
            inputs[i].setStroke(Color.web(Themes.getDrawingTheme().pin()));
            inputs[i].setId("i" + i);

            // pins
            inputPins[i] = new Circle();
            inputPins[i].setFill(Color.web(Themes.getDrawingTheme().icBackground()));
            inputPins[i].setStroke(Color.web(Themes.getDrawingTheme().icBorder()));
        }
    }

    /**
     * Must run once, before setInputs or any getter that reads the points; inputPoints and
     * outputPoint stay null until then.
     */
    protected void init() {
        // assemble the pins first to send them to background
        getChildren().addAll(inputs);
        getChildren().addAll(inputPins);

        getChildren().addAll(rect, svgPath, outputLine, outputPin);

        calculateElements();
    }

    // #endregion

    // #region Private Methods

    /**
     * Calculates the positions of the pins and assigns them to the associated
     * line.
     */
    private void calculateElements() {
        // JavaFX scales around the node centre, so shifting by half of 100 centres a 100-unit path
        // on the rect. A rect 100 wide at x 20 gives centerX 20.
        double centerX = rect.getWidth() / 2 - (100 / 2) + LogicElement.GRID_SIZE;
        // For two inputs the rect is 80 high, so this is 40 - 50 = -10.
        double centerY = rect.getHeight() / 2 - (100 / 2);

        svgPath.setLayoutX(centerX);
        svgPath.setLayoutY(centerY);

        double rectMiddleY = rect.getY() + rect.getHeight() / 2;
        double rectRightX = rect.getX() + rect.getWidth();

        // draw output line
        outputLine.setStartX(rectRightX);
        outputLine.setStartY(rectMiddleY);
        outputLine.setEndX(rectRightX + GRID_SIZE);
        outputLine.setEndY(rectMiddleY);

        // The output wire runs one grid right of the rect at mid height. For a 100 x 80 rect at x
        // 20, the pin is at (140, 40).
        outputPin.setCenterX(rectRightX + GRID_SIZE);
        outputPin.setCenterY(rectMiddleY);
        outputPin.setRadius(GRID_SIZE / 3);

        // define a output point of the logic element
        outputPoint = new Point(this, 0, rectRightX + GRID_SIZE, rectMiddleY);

        // Inputs start one grid below the top; a single input sits on the middle row, level with
        // the output.
        double iY = GRID_SIZE;
        if (inputSize == 1) {
            iY = rectMiddleY;
        }

        // With an even count the middle row stays empty, so pins split evenly above and below the
        // output. Two inputs on an 80px block land at y 20 and 60.
        boolean skip = (inputSize % 2 == 0);
        inputPoints = new Point[inputSize];

        // place all input pins, skipping the middle row for an even count
        for (int i = 0; i < inputSize; i++) {
            if (skip && ((inputSize / 2) == i)) {
                iY += GRID_SIZE;
            }

            inputs[i].setStartX(0);
            inputs[i].setStartY(iY);
            inputs[i].setEndX(GRID_SIZE);
            inputs[i].setEndY(iY);

            inputPins[i].setCenterX(0);
            inputPins[i].setCenterY(iY);
            inputPins[i].setRadius(GRID_SIZE / 3);

            // define an input point of the logic element
            inputPoints[i] = new Point(this, i, 0, iY);

            iY += GRID_SIZE;
        }

        // define a input point of the logic element
        inputPoint = inputPoints[0];

        // One extra grid per input beyond the first: 2 inputs give 8 grids, 160px.
        width = (7 + inputSize - 1) * GRID_SIZE;
    }

    // #endregion

    // #region Public Methods

    /**
     * Set the symbol for the logic element.
     *
     * @param symbol Element specific symbol.
     */
    public void setSymbol(String symbol) {
        // Icons.getIcon looks up the SVG path data by this key.
        svgPath.setContent(Icons.getIcon(symbol));
    }

    /**
     * The method ensures that the number of inputs lines visually corresponds to
     * the number of inputPoints of the logic element.
     *
     * @param inputCount Number of Inputs.
     */
    @Override
    public void setInputs(int inputCount) {
        // The same count returns without rebuilding, so the pins and points from init stay as they
        // are.
        if (inputSize == inputCount) {
            return;
        }

        // calculate height of the block new after changing the number of inputs
        height = (inputCount % 2 == 0) ? (inputCount + 2) * GRID_SIZE : (inputCount + 1) * GRID_SIZE;

        // One or two inputs compute 2 or 4 rows and end at 4 rows, 80px; 3 inputs give 4 rows, 4
        // give 6.
        if (height < 4 * GRID_SIZE) {
            // height should not be less than 4 squares
            height = 4 * GRID_SIZE;
        }
        // The rect height must be updated before calculateElements, which derives the middle row
        // from it.
        rect.setHeight(height);

        // remove inputs and add them again with new properties
        getChildren().removeAll(inputs);
        getChildren().removeAll(inputPins);

        // inputCount must be at least 1: calculateElements reads inputPoints[0] and setSelected
        // reads inputPins[0].
        inputSize = inputCount;

        inputs = new Line[inputSize];
        inputPins = new Circle[inputSize];
        for (int i = 0; i < inputSize; i++) {
            // lines
            inputs[i] = new Line(0, 0, 0, 0);
            inputs[i].setStrokeWidth(1);
            inputs[i].setStroke(Color.web(Themes.getDrawingTheme().pin()));
            inputs[i].setId("i" + i);

            // pins
            inputPins[i] = new Circle();
            inputPins[i].setFill(Color.web(Themes.getDrawingTheme().icBackground()));
            inputPins[i].setStroke(Color.web(Themes.getDrawingTheme().icBorder()));

            getChildren().addAll(inputs[i], inputPins[i]);
        }

        calculateElements();
    }

    @Override
    public int getInputSize() {
        return inputSize;
    }

    // #endregion
}
