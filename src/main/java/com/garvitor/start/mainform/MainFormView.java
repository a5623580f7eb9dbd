package com.garvitor.start.mainform;

import com.garvitor.common.jmvp.FXMLView;

/**
 * JFX Main view definition.
 */
public class MainFormView extends FXMLView {

}
