/*
 * Base activity that gives each instance its own ad and analytics objects from SmartAd and
 * SmartAnalytics and forwards create and destroy to them. When the main activity is created, it
 * runs each backend's first-activity setup only while the matching static flag is unset, and it
 * signals that the splash may show. logEvent and VIP requests are delegated.
 */
package com.draveto.module.smartapp.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.draveto.module.smartad.BaseAd;
import com.draveto.module.smartad.SmartAd;
import com.draveto.module.smartanalytics.BaseAnalytics;
import com.draveto.module.smartanalytics.SmartAnalytics;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * These are created at construction, so SmartAd and SmartAnalytics must be configured before
     * any activity is built.
     */
    private final BaseAd mAd = SmartAd.getInstance();
    private final BaseAnalytics mAnalytics = SmartAnalytics.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAd.onCreate(this);
        mAnalytics.onCreate(this);

        if (AppConfig.isMainActivity(this)) {
            if (!SmartAd.isInitedInFirstActivity()) {
                mAd.initInFirstActivity();
                SmartAd.setInitedInFirstActivity();
            }

            // notify ready to show splash ... (mainActivity)
            SmartAd.readyToShowSplash();

            if (!SmartAnalytics.isInitedInFirstActivity()) {
                mAnalytics.initInFirstActivity();
                SmartAnalytics.setInitedInFirstActivity();
            }
        }
    }

    @Override
    protected void onDestroy() {
        mAnalytics.onDestroy();
        mAd.onDestroy();
        super.onDestroy();
    }

    public BaseAd getAd() {
        return mAd;
    }

    public interface Listener {
        void onPermissionGranted();
    }

    public void requestVipPermission(Listener listener) {
        requestVipPermission("reward_default", listener);
    }

    /**
     * Grants at once and ignores position; a null listener is skipped.
     */
    public void requestVipPermission(String position, Listener listener) {
        if (listener != null) {
            listener.onPermissionGranted();
        }
    }

    public void logEvent(String eventId) {
        mAnalytics.logEvent(eventId);
    }

    public void logEvent(String eventId, Map<String, Object> values) {
        mAnalytics.logEvent(eventId, values);
    }
}
