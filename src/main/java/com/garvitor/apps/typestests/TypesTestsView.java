/*
 * Gives the TypesTests view typed access to its TypesTestsPresenter.
 */
package com.garvitor.apps.typestests;

import com.garvitor.common.jmvp.FXMLView;

public class TypesTestsView extends FXMLView {

	public TypesTestsPresenter getRealPresenter() {
		return (TypesTestsPresenter) super.getPresenter();
	}

}
