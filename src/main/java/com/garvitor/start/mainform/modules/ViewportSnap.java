/*
 * Records and restores a TreeView's scroll state: snapViewport captures both scroll bar positions
 * plus the selected and focused indices, and restoreViewport later puts back only the two scroll
 * values. Both find the bars through findBar, which searches the control's node tree.
 */
package com.garvitor.start.mainform.modules;

import javafx.application.Platform;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TreeView;

public final class ViewportSnap {
    /**
     * Null means the bar was not found or the tree was null; restore then leaves that axis
     * unchanged.
     */
    public final Double v, h;
    public final Integer selIndex, focusIndex;

    public ViewportSnap(Double v, Double h, Integer selIndex, Integer focusIndex) {
        this.v = v; this.h = h; this.selIndex = selIndex; this.focusIndex = focusIndex;
    }

    public static ViewportSnap snapViewport(TreeView<?> tv) {
        if (tv == null) return new ViewportSnap(null,null,null,null);
        ScrollBar vsb = findBar(tv, Orientation.VERTICAL);
        ScrollBar hsb = findBar(tv, Orientation.HORIZONTAL);
        Integer sel = (tv.getSelectionModel()!=null)? tv.getSelectionModel().getSelectedIndex() : null;
        Integer foc = (tv.getFocusModel()!=null)? tv.getFocusModel().getFocusedIndex() : null;
        return new ViewportSnap(vsb!=null? vsb.getValue():null, hsb!=null? hsb.getValue():null, sel, foc);
    }
    public static void restoreViewport(TreeView<?> tv, ViewportSnap s) {
        if (tv == null || s == null) return;
        // Deferred to the JavaFX application thread through runLater; the bars are looked up again
        // at that point, not reused from the snapshot.
        Platform.runLater(() -> {
            ScrollBar vsb = findBar(tv, Orientation.VERTICAL);
            ScrollBar hsb = findBar(tv, Orientation.HORIZONTAL);
            if (vsb != null && s.v != null) vsb.setValue(s.v);
            if (hsb != null && s.h != null) hsb.setValue(s.h);
        });
    }
    public static ScrollBar findBar(Control c, Orientation o) {
        // Returns the first node with the scroll-bar style class and matching orientation, or null
        // if none exists.
        for (Node n : c.lookupAll(".scroll-bar")) if (n instanceof ScrollBar sb && sb.getOrientation()==o) return sb;
        return null;
    }
}
