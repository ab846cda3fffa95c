/*
 * Counts started activities to spot a return to the foreground and, once ready() has armed it,
 * asks the SmartAd singleton for a splash on that start when splash is enabled for the activity.
 * start() and stop() register and unregister it on the application; resetState() disarms it.
 */
package com.draveto.module.smartad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.draveto.module.smartad.ttad.SplashActivity;

/**
 * Shows the splash ad each time the app comes to the foreground, once the main activity is ready.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private int mStartedCount = 0;
    private boolean mReady = false;
    // the start of the activity that called ready() shows the splash, foreground or not
    private boolean mShowOnNextStart = false;

    public void start(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void stop(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    public void ready() {
        // Only the first call arms the flag; later calls change nothing.
        if (mReady) return;
        mReady = true;
        mShowOnNextStart = true;
    }

    public void resetState() {
        mStartedCount = 0;
        mReady = false;
        mShowOnNextStart = false;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        // With nothing visible the count rises from 0 to 1, a foreground start; switching
        // activities starts the new one before stopping the old, so the count hits 2 and no splash
        // shows.
        boolean toForeground = mStartedCount == 1 || mShowOnNextStart;
        mShowOnNextStart = false;

        if (!mReady || !toForeground || activity instanceof SplashActivity) return;

        BaseAd ad = SmartAd.getInstance();
        if (ad.isSplashEnable(activity)) {
            ad.showSplash(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stays at zero when a stop arrives for an activity that was started before registration.
        if (mStartedCount > 0) mStartedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
