package com.garvitor.apps.logicdiagram;

/**
 * A pin of a logic element. Elements keep their points relative to themselves; the getters of
 * LogicElement hand out copies in drawing-area coordinates. The connected flag is only used while
 * the presenter matches pins.
 */
public class Point {

    // #region Private Fields

    /**
     * Element this pin belongs to, null for a probe point
     */
    private final LogicElement parent;

    /**
     * Pin number on the parent element, 0 for outputs
     */
    private final int inputNo;

    private final double x;
    private final double y;

    private boolean connected = false;

    // #endregion

    // #region Constructor

    /**
     * Constructor
     *
     * @param parent Element owning the pin, may be null
     * @param inputNo Pin number on the element
     * @param x X position in px
     * @param y Y position in px
     */
    public Point(LogicElement parent, int inputNo, double x, double y) {
        this.parent = parent;
        this.inputNo = inputNo;
        this.x = x;
        this.y = y;
    }

    // #endregion

    // #region Getter/Setter

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public LogicElement getParent() {
        return parent;
    }

    public int getInputNo() {
        return inputNo;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    // #endregion
}
