package com.garvitor.apps.systementities;

import com.garvitor.common.jmvp.FXMLView;

/**
 * SystemEntities Application<br>
 * This class connects the abstract {@link FXMLView} with the concrete
 * {@link SystemEntitiesPresenter}.
 *
 */
public class SystemEntitiesView extends FXMLView {

    /**
     * Narrows the inherited presenter; the cast fails for any other presenter type.
     */
    public SystemEntitiesPresenter getRealPresenter() {
        return (SystemEntitiesPresenter) super.getPresenter();
    }

}
