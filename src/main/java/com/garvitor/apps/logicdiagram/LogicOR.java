package com.garvitor.apps.logicdiagram;

public final class LogicOR extends Logic {

    // #region Constructor

    /**
     * Constructor
     */
    private LogicOR() {
        // empty constructor
    }

    // #endregion

    // #region Static Method

    /**
     * Factory Method
     *
     * @param id Unique id of the LOGIC OR within the diagram
     * @return LOGIC OR
     */
    public static LogicOR create(String id) {
        LogicOR logicOR = new LogicOR();
        logicOR.init();
        logicOR.setLayoutY(GRID_SIZE);
        logicOR.setId(id);
        logicOR.setSymbol("logicor");
        // Equals the default input count, so it returns immediately; the pins come from init
        // above.
        logicOR.setInputs(2);
        logicOR.makeDraggable();
        return logicOR;
    }

    // #endregion
}
