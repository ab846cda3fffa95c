/*
 * Static facade for the ad module. It keeps the current AdConfig, forwards application start and
 * termination to an AppOpenManager, and builds BaseAd objects from the configured refClass.
 * removeAds switches refClass to EmptyAd, clears the enabled flag and announces ACTION_ADS_REMOVED
 * through a local broadcast. All of this state is static and shared across the process.
 */
package com.draveto.module.smartad;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SmartAd {

    public static final String SPLASH_DEFAULT = "splash_default";
    public static final String BANNER_DEFAULT = "banner_default";
    // Ad Popup
    public static final String POPUP_DEFAULT = "popup_default";
    public static final String POPUP_VIDEO = "popup_video";
    // Ad Reward
    public static final String REWARD_DEFAULT = "reward_default";
    // Ad Native
    public static final String NATIVE_DEFAULT = "native_default";
    // Ads remove
    public static final String ACTION_ADS_REMOVED = "com.draveto.module.smartad.ACTION_ADS_REMOVED";

    private static AdConfig gAdConfig = new AdConfig();
    private static final AppOpenManager gAppOpenManager = new AppOpenManager();
    /**
     * Set only by setInitedInFirstActivity and cleared in appTerminated; nothing else in this
     * class writes it.
     */
    private static boolean gInitedInFirstActivity = false;
    private static boolean gAdsEnable = true;

    public static void config(AdConfig adConfig) {
        gAdConfig = adConfig;
    }

    public static AdConfig getAdConfig() {
        return gAdConfig;
    }

    public static void appCreated(Application application) {
        gAppOpenManager.start(application);
        SmartAd.getInstance().initInApp(application);
    }

    public static void appTerminated(Application application) {
        gAppOpenManager.stop(application);
        gInitedInFirstActivity = false;
    }

    public static void readyToShowSplash() {
        gAppOpenManager.ready();
    }

    public static boolean isInitedInFirstActivity() {
        return gInitedInFirstActivity;
    }

    public static void setInitedInFirstActivity() {
        gInitedInFirstActivity = true;
    }

    /**
     * Builds a new BaseAd on every call through refClass's no-argument constructor. Any reflective
     * failure falls back to EmptyAd, and the result receives the shared config.
     */
    public static BaseAd getInstance() {
        BaseAd ad;
        try {
            ad = SmartAd.getAdConfig().refClass.newInstance();
        } catch (Exception e) {
            ad = new EmptyAd();
        }
        ad.config(gAdConfig);
        return ad;
    }

    public static void removeAds(Context context) {
        // From here on, getInstance returns EmptyAd objects; instances created earlier keep their
        // own class.
        gAdConfig.refClass = EmptyAd.class;
        gAdsEnable = false;

        // Uses the application context, so any Context, including an activity, can be passed in.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        localBroadcastManager.sendBroadcast(new Intent(SmartAd.ACTION_ADS_REMOVED));
    }

    public static boolean isAdsEnable() {
        return gAdsEnable;
    }

    public static void resetState() {
        gAppOpenManager.resetState();
    }

}
