/*
 * Result handler for asynchronous fetches. Only onSuccess must be supplied; by default a failure
 * opens an error dialog and logs the message.
 */
package com.garvitor.client_side;

import com.garvitor.common.dialogs.ErrorDialog;
import com.garvitor.common.logger.Logger;

@FunctionalInterface
public interface DataCallback<T> {
    void onSuccess(T data);
    
    default void onFailure(String errorMessage){
        new ErrorDialog("Error fetching data: ", errorMessage);
        Logger.logError("Error fetching data: " + errorMessage);
    }
    
}
