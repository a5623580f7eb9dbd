/*
 * Typed accessor that returns the FXML view's presenter cast to SystemEntitiesEditorPresenter.
 */
package com.garvitor.apps.systementities.editor;

import com.garvitor.common.jmvp.FXMLView;

 public class SystemEntitiesEditorView extends FXMLView {
    
  public SystemEntitiesEditorPresenter getRealPresenter() {
   return  (SystemEntitiesEditorPresenter) super.getPresenter();
  }
 }
