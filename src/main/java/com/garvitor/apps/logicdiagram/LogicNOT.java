package com.garvitor.apps.logicdiagram;

public final class LogicNOT extends Logic {

    // #region Static Method

    /**
     * Factory Method
     *
     * @param id Unique id of the LOGIC NOT within the diagram
     * @return LOGIC NOT
     */
    public static LogicNOT create(String id) {
        LogicNOT logicNOT = new LogicNOT();
        logicNOT.init();
        logicNOT.setLayoutY(GRID_SIZE);
        logicNOT.setId(id);
        logicNOT.setSymbol("logicnot");
        // Rebuilds with one input on the middle row; the block height stays at the 80px minimum.
        logicNOT.setInputs(1);
        logicNOT.makeDraggable();
        return logicNOT;
    }

    // #endregion
}
