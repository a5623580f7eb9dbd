/*
 * Typed accessor that casts the generic presenter to AnnouncementsPresenter.
 */
package com.garvitor.apps.announcements;

import com.garvitor.common.jmvp.FXMLView;

public class AnnouncementsView extends FXMLView {

	public AnnouncementsPresenter getRealPresenter() {
		return (AnnouncementsPresenter) super.getPresenter();
	}
}
