/*
 * FXML view for the Skills table whose getRealPresenter casts the generic presenter to
 * SkillsPresenter.
 */
package com.garvitor.apps.skills;

import com.garvitor.common.jmvp.FXMLView;

public class SkillsView extends FXMLView {

  public SkillsPresenter getRealPresenter() {
    return (SkillsPresenter) super.getPresenter();
  }
}
