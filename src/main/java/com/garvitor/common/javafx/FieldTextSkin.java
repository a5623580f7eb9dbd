/*
 * Skins FieldText by stacking its container with a small grip in the bottom-right corner that
 * resizes the control vertically by dragging. Dragging sets the control's preferred height to the
 * starting height plus the vertical mouse movement, never below 60. An enclosing ScrollPane stops
 * fitting to height during the drag and fits again on release only if its content fits. After
 * construction the skin finds a vertical scroll bar inside the control and keeps the grip to its
 * left while it is visible; dispose removes those listeners.
 */
package com.garvitor.common.javafx;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Line;

public final class FieldTextSkin extends SkinBase<FieldText>  {

    private final StackPane root = new StackPane();
    private final Pane resizeGrip;      // grip visibil
    /**
     * Screen Y and control height captured on press; every drag step measures from these.
     */
    private double pressScreenY;
    private double startHeight;

    /**
     * The scroll bar whose visible and width properties are watched; it also prevents attaching to
     * the same bar twice.
     */
    private ScrollBar vbarAttached;
    private ChangeListener<Boolean> vbarVisibleListener;
    private ChangeListener<Number> vbarWidthListener;

    protected FieldTextSkin(FieldText control) {
        super(control);

        root.getChildren().add(control.getContainer());

        // ===== Resize grip (3 linii diagonale, mereu vizibile) =====
        resizeGrip = new Pane();
        resizeGrip.getStyleClass().add("resize-grip");
        resizeGrip.setMinSize(14, 14);
        resizeGrip.setPrefSize(14, 14);
        resizeGrip.setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        resizeGrip.setCursor(Cursor.S_RESIZE);

        // Linii (trei diagonale stil Windows)
        Line l1 = new Line(2, 11, 11, 2);
        Line l2 = new Line(6, 11, 11, 6);
        Line l3 = new Line(10, 11, 11, 10);
        l1.getStyleClass().add("resize-grip-line");
        l2.getStyleClass().add("resize-grip-line");
        l3.getStyleClass().add("resize-grip-line");
        resizeGrip.getChildren().addAll(l1, l2, l3);

        // toată suprafața grip-ului prinde mouse-ul, nu doar liniile
        resizeGrip.setPickOnBounds(true);

        // Poziție în colț
        StackPane.setAlignment(resizeGrip, Pos.BOTTOM_RIGHT);

        // Drag pentru redimensionare
        resizeGrip.setOnMousePressed(e -> {
            pressScreenY = e.getScreenY();
            startHeight = getSkinnable().getHeight();
            // Before the first layout the height can be 0, so the preferred height, at least 1, is
            // used as the base.
            if (startHeight <= 0) startHeight = Math.max(1, getSkinnable().getPrefHeight());
            // permite ScrollPane-ului strămoș să crească peste viewport când controlul devine mai mare
            ScrollPane sp = findAncestorScrollPane();
            // Without fitToHeight the ancestor lets its content grow past the viewport while
            // dragging.
            if (sp != null) sp.setFitToHeight(false);
            e.consume();
        });

        resizeGrip.setOnMouseDragged(e -> {
            double dy = e.getScreenY() - pressScreenY;
            // Press at screen Y 500 with height 100: dragging to 530 gives 130, and dragging to
            // 430 gives 30, clamped to 60.
            double newHeight = startHeight + dy;
            if (newHeight < 60) newHeight = 60;
            getSkinnable().setPrefHeight(newHeight);
            e.consume();
        });

        // La eliberare, fitToHeight rămâne activ doar dacă conținutul încape în viewport
        resizeGrip.setOnMouseReleased(e -> {
            ScrollPane sp = findAncestorScrollPane();
            if (sp != null) {
                // Deferred so the new height is laid out before content height and viewport height
                // are compared.
                Platform.runLater(() -> {
                    double viewportH = sp.getViewportBounds().getHeight();
                    Node content = sp.getContent();
                    double contentH;
                    // Uses a Region's laid-out height and otherwise falls back to local bounds.
                    if (content instanceof Region r) contentH = r.getHeight();
                    else contentH = content.getBoundsInLocal().getHeight();

                    // dacă control-ul e mai înalt decât viewport-ul, dezactivează fitToHeight ca să scrollezi
                    sp.setFitToHeight(contentH <= viewportH);
                });
            }
            e.consume();
        });

        root.getChildren().add(resizeGrip);
        getChildren().add(root);

        // === Rezervă spațiul pentru vbar când e vizibil ===
        Platform.runLater(this::tryAttachVbarListener);
    }
    
 // Caută scroll bar-ul vertical din noduri si pune listener pe visible/width
    private void tryAttachVbarListener() {
        // Runs once, deferred after construction; if no bar exists then, the grip keeps its
        // default zero margin.
        ScrollBar vbar = findVerticalScrollBar();
        if (vbar == null || vbar == vbarAttached) return;

        vbarAttached = vbar;
        vbarVisibleListener = (obs, ov, nv) -> updateRightReservations();
        vbarWidthListener   = (obs, ov, nv) -> updateRightReservations();

        vbar.visibleProperty().addListener(vbarVisibleListener);
        vbar.widthProperty().addListener(vbarWidthListener);
        updateRightReservations();
    }

    private ScrollBar findVerticalScrollBar() {
        // CSS and layout are forced so the scroll pane's bars exist before the lookup; the first
        // vertical one found is used.
        getSkinnable().applyCss();
        getSkinnable().layout();
        var bars = getSkinnable().lookupAll(".scroll-bar"); // "scroll-bar" e folosit de ScrollPane
        for (Node n : bars) {
            if (n instanceof ScrollBar sb && sb.getOrientation() == Orientation.VERTICAL) {
                return sb;
            }
        }
        return null;
    }

    private void updateRightReservations() {
        // With no bar or a hidden bar, the grip sits flush in the corner.
        if (vbarAttached == null || !vbarAttached.isVisible()) {
            StackPane.setMargin(resizeGrip, Insets.EMPTY);
            return;
        }
        double vbarWidth = vbarAttached.getWidth();
        // Falls back to the preferred width when the bar has not been sized yet.
        if (vbarWidth <= 0) vbarWidth = vbarAttached.prefWidth(-1);
        // Mută grip-ul lângă bara de scroll
        StackPane.setMargin(resizeGrip, new Insets(0, vbarWidth, 0, 0));
    }

    @Override
    public void dispose() {
        // Detaches both listeners so the scroll bar no longer calls back into a disposed skin.
        if (vbarAttached != null) {
            if (vbarVisibleListener != null) vbarAttached.visibleProperty().removeListener(vbarVisibleListener);
            if (vbarWidthListener   != null) vbarAttached.widthProperty().removeListener(vbarWidthListener);
            vbarAttached = null;
        }
        super.dispose();
    }

    /** Caută ScrollPane-ul strămoș (util pentru fitToHeight false/true). */
    private ScrollPane findAncestorScrollPane() {
        // Walks up the parents and returns the nearest ScrollPane, or null if there is none.
        Parent p = getSkinnable().getParent();
        while (p != null) {
            if (p instanceof ScrollPane sp) return sp;
            p = p.getParent();
        }
        return null;
    }
}
