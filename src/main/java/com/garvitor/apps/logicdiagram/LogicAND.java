package com.garvitor.apps.logicdiagram;

public final class LogicAND extends Logic {

    // #region Constructor

    /**
     * Constructor
     */
    private LogicAND() {
        // empty constructor
    }

    // #endregion

    // #region Static Method

    /**
     * Factory Method
     *
     * @param id Unique id of the LOGIC AND within the diagram
     * @return LOGIC AND
     */
    public static LogicAND create(String id) {
        LogicAND logicAND = new LogicAND();
        logicAND.init();
        logicAND.setLayoutY(GRID_SIZE);
        logicAND.setId(id);
        logicAND.setSymbol("logicand");
        // Matches the default of 2, so this returns at once; init has already laid out both pins.
        logicAND.setInputs(2);
        logicAND.makeDraggable();
        return logicAND;
    }

    // #endregion
}
