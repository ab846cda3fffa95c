/*
 * Implements each abstract BaseAd operation as a failure. Load and show calls pass false to any
 * non-null listener, with a null list for native ads, and every boolean query returns false.
 * SmartAd falls back to this class when refClass cannot be instantiated, and switches to it in
 * removeAds.
 */
package com.draveto.module.smartad;

import android.app.Activity;
import android.view.ViewGroup;

public class EmptyAd extends BaseAd {

    @Override
    public String getPlatformName() {
        return "empty";
    }

    @Override
    public void loadBanner(String position, ViewGroup parent) {
    }

    @Override
    public void loadPopup(String position, LoadPopupListener loadListener) {
        // The null check lets BaseAd's overloads without a listener call through, since they pass
        // null.
        if (loadListener != null) {
            loadListener.onTaskDone(false);
        }
    }

    @Override
    public boolean showPopup(String position, ShowPopupListener showListener) {
        if (showListener != null) {
            showListener.onTaskDone(false);
        }
        return false;
    }

    @Override
    public boolean isRewardEnable(String position) {
        return false;
    }

    @Override
    public void loadReward(String position, LoadRewardListener loadListener) {
        if (loadListener != null) {
            loadListener.onTaskDone(false);
        }
    }

    @Override
    public boolean showReward(String position, ShowRewardListener showListener) {
        if (showListener != null) {
            showListener.onTaskDone(false);
        }
        return false;
    }

    @Override
    public void loadNative(String position, int parentWidth, int numPerRequest,
                           LoadNativeListener loadListener) {
        if (loadListener != null) {
            // Failure is reported with a null list, not an empty one, so listeners must null-check
            // ads.
            loadListener.onTaskDone(false, null);
        }
    }

    @Override
    public boolean isSplashEnable(String position, Activity activity) {
        return false;
    }

    @Override
    public boolean showSplash(Activity activity) {
        return false;
    }
}
