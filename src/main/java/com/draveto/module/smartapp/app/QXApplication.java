/*
 * Base application that wires global services at startup. It installs the subclass's AppConfig,
 * configures ads with Ttad and analytics with Umeng (both taking debug from that config),
 * registers Alipay for payments, and removes ads if the stored preference disables them.
 */
package com.draveto.module.smartapp.app;

import android.app.Application;

import com.draveto.module.smartad.AdConfig;
import com.draveto.module.smartad.SmartAd;
import com.draveto.module.smartad.ttad.Ttad;
import com.draveto.module.smartanalytics.AnalyticsConfig;
import com.draveto.module.smartanalytics.SmartAnalytics;
import com.draveto.module.smartanalytics.umeng.Umeng;
import com.draveto.module.smartapp.base.AppConfig;
import com.draveto.module.smartpay.PayManager;
import com.draveto.module.smartpay.alipay.Alipay;
import com.draveto.module.smartpref.SmartPref;

public abstract class QXApplication extends Application {
    public abstract AppConfig getAppConfig();

    @Override
    public void onCreate() {
        super.onCreate();

        // set app config
        AppConfig.setAppConfig(getAppConfig());

        // setup ad
        AdConfig adConfig = new AdConfig();
        adConfig.debug = AppConfig.getAppConfig().isDebugEnable();
        adConfig.refClass = Ttad.class;
        SmartAd.config(adConfig);
        SmartAd.appCreated(this);

        // setup analytics
        AnalyticsConfig analyticsConfig = new AnalyticsConfig();
        // The config must be passed before appCreated, because appCreated builds its instance from
        // the stored config. The AppConfig is installed first because debug and channel are read
        // from it.
        analyticsConfig.refClass = Umeng.class;
        analyticsConfig.debug = AppConfig.getAppConfig().isDebugEnable();
        analyticsConfig.channelName = AppConfig.getAppConfig().channelName;
        SmartAnalytics.config(analyticsConfig);
        SmartAnalytics.appCreated(this);

        // init pay
        PayManager.getInstance().reset();
        PayManager.getInstance().registerPay(Alipay.class);
        PayManager.getInstance().setChannelName(AppConfig.getAppConfig().channelName);

        // The preference defaults to true, so ads stay unless false was explicitly saved.
        if (!SmartPref.getBoolean(this, "ads_enabled", true)) {
            SmartAd.removeAds(this);
        }
    }

    @Override
    public void onTerminate() {
        SmartAnalytics.appTerminated(this);
        SmartAd.appTerminated(this);
        super.onTerminate();
    }
}
