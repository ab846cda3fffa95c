/*
 * Tells the base application to use MainActivity as its main activity, building a new AppConfig on
 * each getAppConfig call.
 */
package com.lanbenia.cut;

import com.draveto.module.smartapp.app.QXApplication;
import com.draveto.module.smartapp.base.AppConfig;
import com.lanbenia.cut.main.ui.activity.MainActivity;

public class CutApplication extends QXApplication {

    @Override
    public AppConfig getAppConfig() {
        AppConfig appConfig = new AppConfig(this);
        appConfig.mainActivityClass = MainActivity.class;
        return appConfig;
    }
}
