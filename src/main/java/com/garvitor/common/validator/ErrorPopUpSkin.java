/*
 * Draws an ErrorPopUp as a rounded rectangle with a triangular arrow on its left edge, with a
 * title label above a message label inside it. The constructor takes the popup's root StackPane
 * and mirrors the popup's style classes onto it. It then builds the labels into a clipped
 * BorderPane and calls createPathElements and then updatePath, in that order, because updatePath
 * adds the element fields that createPathElements fills. Every element coordinate is a binding on
 * the pane's width and height, so the outline follows resizing without being rebuilt. The same
 * element objects make up both the visible border and the content clip.
 */
package com.garvitor.common.validator;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Skin;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.HLineTo;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;
import javafx.scene.shape.QuadCurveTo;
import javafx.scene.shape.VLineTo;
import javafx.stage.Window;

/**
*
* Controller class for ErrorPopUp control.
*
*/
public class ErrorPopUpSkin implements Skin<ErrorPopUp>
{
    private double xOffset;
    private double yOffset;
    private final Label title;
    private final Label message;
    private final Path path;
    private final Path clip;
    private final BorderPane content;
    private final StackPane stackPane;
    private final ErrorPopUp errorPopUp;
    
    /**
     * These elements are created and bound once in createPathElements and are never replaced
     * afterwards.
     */
    private MoveTo moveTo;
    private QuadCurveTo topCurveTo;
    private QuadCurveTo rightCurveTo;
    private QuadCurveTo bottomCurveTo;
    private QuadCurveTo leftCurveTo;
    private HLineTo lineKTop;
    private HLineTo lineKBottom;
    private VLineTo lineKRight;
    private VLineTo lineELeft;
    private VLineTo lineKLeft;
    private LineTo lineFLeft;
    private LineTo lineGLeft;
    private LineTo lineJRight;

    /**
     * Creates a new Skin instance, installing the given Control into it.
     *
     * @param errorPopUp the popup to skin.
     */
    public ErrorPopUpSkin(ErrorPopUp errorPopUp)
    {
        this.errorPopUp = errorPopUp;
        
        stackPane = errorPopUp.getRoot();
        // Only the drawn children receive mouse events, not the transparent rectangle of the pane
        // around the corners and arrow.
        stackPane.setPickOnBounds(false);
        
        // Keeps the pane's style classes in step with the popup's, so CSS classes added to the
        // popup also style the drawn node.
        Bindings.bindContent(stackPane.getStyleClass(), errorPopUp.getStyleClass());
        
        // Sets a minimum width of two corner radii plus twice the arrow indent and twice the arrow
        // size, and a minimum height equal to that width.
        stackPane.setMinWidth(2 * ErrorPopUp.CORNER_RADIUS + 2 * ErrorPopUp.ARROW_INDENT + 2 * ErrorPopUp.ARROW_SIZE);
        stackPane.setMinHeight(stackPane.getMinWidth());
        
        title = new Label();
        title.textProperty().bind((ObservableValue) errorPopUp.titleProperty());
        title.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        title.setAlignment(Pos.CENTER_LEFT);
        title.getStyleClass().add("title");
        
        message = new Label();
        message.textProperty().bind((ObservableValue) errorPopUp.messageProperty());
        message.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        message.setAlignment(Pos.CENTER);
        message.getStyleClass().add("message");

        content = new BorderPane();
        content.setTop(title);
        content.setCenter(message);
        content.getStyleClass().add("content");
        
        path = new Path();
        path.getStyleClass().add("border");
        // As an unmanaged node, the border path is not positioned or sized by the StackPane; its
        // bound coordinates place it instead.
        path.setManaged(false);
        clip = new Path();
        // The clip shape needs a non-null fill so that its interior, not just its outline, defines
        // the visible area; the color itself is never shown.
        clip.setFill(Color.YELLOW);
        
        // The border path is added before the content, so it is painted underneath the labels.
        stackPane.getChildren().add(path);
        stackPane.getChildren().add(content);
        
        // Clipping the content to the outline keeps the labels and their background inside the
        // rounded corners.
        content.setClip(clip);
        
        createPathElements();
        
        updatePath();
    }
    

    @Override
    public Node getNode()
    {
        return stackPane;
    }

    @Override
    public ErrorPopUp getSkinnable()
    {
        return errorPopUp;
    }

    @Override
    public void dispose()
    {
    }
    
    private void createPathElements()
    {
        // leftEdge and topEdge are never bound and stay at 0, the pane's local origin. The right
        // and bottom edges track the pane's width and height.
        DoubleProperty centerXProperty           = new SimpleDoubleProperty();  
        DoubleProperty centerYProperty           = new SimpleDoubleProperty();  
        DoubleProperty leftEdgeProperty          = new SimpleDoubleProperty();  
        DoubleProperty leftEdgePlusRadiusProperty= new SimpleDoubleProperty();  
        DoubleProperty topEdgeProperty           = new SimpleDoubleProperty();  
        DoubleProperty topEdgePlusRadiusProperty = new SimpleDoubleProperty();  
        DoubleProperty rightEdgeProperty         = new SimpleDoubleProperty();  
        DoubleProperty rightEdgeMinusRadiusProperty = new SimpleDoubleProperty();  
        DoubleProperty bottomEdgeProperty          = new SimpleDoubleProperty();  
        DoubleProperty bottomEdgeMinusRadiusProperty = new SimpleDoubleProperty();  
        Double cornerProperty = ErrorPopUp.CORNER_RADIUS;
        Double arrowSizeProperty = ErrorPopUp.ARROW_SIZE;
        Double arrowIndentProperty = ErrorPopUp.ARROW_INDENT;
        
        // The arrow tip sits 6 units above the vertical middle; for a height of 100, centerY is
        // 44.
        centerYProperty.bind(Bindings.add(Bindings.divide(stackPane.heightProperty(), 2),-6));
        centerXProperty.bind(Bindings.divide(stackPane.widthProperty(), 2));
        leftEdgePlusRadiusProperty.bind(Bindings.add(leftEdgeProperty, cornerProperty));
        topEdgePlusRadiusProperty.bind(Bindings.add(topEdgeProperty, cornerProperty));
        
        rightEdgeProperty.bind(stackPane.widthProperty());
        rightEdgeMinusRadiusProperty.bind(Bindings.subtract(rightEdgeProperty, cornerProperty));
        bottomEdgeProperty.bind(stackPane.heightProperty());
        bottomEdgeMinusRadiusProperty.bind(Bindings.subtract(bottomEdgeProperty, cornerProperty));
        
        moveTo = new MoveTo();
        moveTo.xProperty().bind(leftEdgePlusRadiusProperty);
        moveTo.yProperty().bind(topEdgeProperty);

        // The outline runs clockwise from (r, 0) along the top to (w-r, 0), around the top-right
        // corner to (w, r), and down to (w, h-r). It continues around to (w-r, h), along the
        // bottom to (r, h), around to (0, h-r), and up to centerY + a.
        lineKTop = new HLineTo();
        lineKTop.xProperty().bind(rightEdgeMinusRadiusProperty);

        rightCurveTo = new QuadCurveTo();
        rightCurveTo.xProperty().bind(rightEdgeProperty);
        rightCurveTo.yProperty().bind(Bindings.add(topEdgeProperty, cornerProperty));
        rightCurveTo.controlXProperty().bind(rightEdgeProperty);
        rightCurveTo.controlYProperty().bind(topEdgeProperty);

        lineJRight = new LineTo();
        lineJRight.xProperty().bind(rightEdgeProperty);
        lineJRight.yProperty().bind(Bindings.subtract(bottomEdgeMinusRadiusProperty, arrowIndentProperty));

        lineKRight = new VLineTo();
        lineKRight.yProperty().bind(bottomEdgeMinusRadiusProperty);

        bottomCurveTo = new QuadCurveTo();
        bottomCurveTo.xProperty().bind(rightEdgeMinusRadiusProperty);
        bottomCurveTo.yProperty().bind(bottomEdgeProperty);
        bottomCurveTo.controlXProperty().bind(rightEdgeProperty);
        bottomCurveTo.controlYProperty().bind(bottomEdgeProperty);

        lineKBottom = new HLineTo();
        lineKBottom.xProperty().bind(leftEdgePlusRadiusProperty); 

        leftCurveTo = new QuadCurveTo();
        leftCurveTo.xProperty().bind(leftEdgeProperty);
        leftCurveTo.yProperty().bind(Bindings.subtract(bottomEdgeProperty, cornerProperty));
        leftCurveTo.controlXProperty().bind(leftEdgeProperty);
        leftCurveTo.controlYProperty().bind(bottomEdgeProperty);

        // The arrow steps out to the tip at (-a, centerY), left of the pane's bounds, and back to
        // (0, centerY - a). The outline then rises to (0, r) and curves to the start point. With h
        // = 100, the tip is at (-a, 44).
        lineELeft = new VLineTo();   
        lineELeft.yProperty().bind(Bindings.add(centerYProperty, arrowSizeProperty));

        lineFLeft = new  LineTo();
        lineFLeft.xProperty().bind(Bindings.subtract(leftEdgeProperty, arrowSizeProperty));
        lineFLeft.yProperty().bind(centerYProperty);

        lineGLeft = new LineTo();
        lineGLeft.xProperty().bind(leftEdgeProperty);
        lineGLeft.yProperty().bind(Bindings.subtract(centerYProperty, arrowSizeProperty));

        lineKLeft = new VLineTo();
        lineKLeft.yProperty().bind(topEdgePlusRadiusProperty);

        topCurveTo = new QuadCurveTo();
        topCurveTo.xProperty().bind(leftEdgePlusRadiusProperty);
        topCurveTo.yProperty().bind(topEdgeProperty);
        topCurveTo.controlXProperty().bind(leftEdgeProperty);
        topCurveTo.controlYProperty().bind(topEdgeProperty);

    }
    
    private Window getPopupWindow()
    {
        return getSkinnable().getScene().getWindow();
    }
    
    private void updatePath()
    {
        // List order is drawing order. Moving an element breaks the clockwise outline and the
        // arrow.
        List<PathElement> elements = new ArrayList<>();
        elements.add(moveTo);
        elements.add(lineKTop);
        elements.add(rightCurveTo);
        elements.add(lineKRight);
        elements.add(bottomCurveTo);
        elements.add(lineKBottom);
        elements.add(leftCurveTo);
        elements.add(lineELeft);
        elements.add(lineFLeft);
        elements.add(lineGLeft);
        elements.add(lineKLeft);
        elements.add(topCurveTo);
        // setAll replaces any earlier elements. Because both paths share the same bound element
        // instances, any size change reshapes the border and the clip together.
        path.getElements().setAll(elements);
        clip.getElements().setAll(elements);
    }
}
