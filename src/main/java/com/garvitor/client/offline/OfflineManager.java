/*
 * Switches the client to offline operation by loading auth and core data from file-backed
 * providers, initializing the cached items component, and then showing an "Offline Mode" badge on
 * the main form. An IOException in any step is logged, and the steps after it are skipped.
 */
package com.garvitor.client.offline;

import com.garvitor.common.AuthData;
import com.garvitor.common.CoreData;
import com.garvitor.common.FileAuthDataProvider;
import com.garvitor.common.FileCoreDataProvider;
import com.garvitor.common.logger.Logger;
import com.garvitor.start.ComponentManager;
import com.garvitor.start.mainform.MainFormPresenter;

import java.io.IOException;

public class OfflineManager {

    public static void init(){
        try {
            Logger.logInfo("Initializing offline...");
            AuthData.init(new FileAuthDataProvider());
            CoreData.init(new FileCoreDataProvider());
            ComponentManager.getCachedItems().init();
            MainFormPresenter.getInstance().showBadge("offline", "Offline Mode", closeButton -> {
                System.out.println("Clicked");
                return null;
            });
        } catch (IOException ex) {
            Logger.logError("Initializing error: " + ex.getMessage());
        }
    }
}
