/*
 * Binds the FXML view to its presenter and returns that presenter as InstrumentsPresenter.
 */
package com.garvitor.apps.instruments;

import com.garvitor.common.jmvp.FXMLView;

public class InstrumentsView extends FXMLView{
    
    public InstrumentsPresenter getRealPresenter(){
        return (InstrumentsPresenter) super.getPresenter();
    }
    
}
