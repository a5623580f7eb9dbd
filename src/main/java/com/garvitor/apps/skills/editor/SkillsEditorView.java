/*
 * FXML view for the skill editor whose getRealPresenter casts the generic presenter to
 * SkillsEditorPresenter.
 */
package com.garvitor.apps.skills.editor;

import com.garvitor.common.jmvp.FXMLView;

public class SkillsEditorView extends FXMLView {

  public SkillsEditorPresenter getRealPresenter() {
    return (SkillsEditorPresenter) super.getPresenter();
  }

}
