/*
 * Static entry point for analytics. config stores the global settings, and getInstance builds a
 * new backend from them on every call. A static flag records whether the first-activity setup has
 * already run.
 */
package com.draveto.module.smartanalytics;

import android.app.Application;

public class SmartAnalytics {
    private static AnalyticsConfig gAnalyticsConfig = new AnalyticsConfig();
    private static boolean gInitedInFirstActivity = false;

    public static void config(AnalyticsConfig analyticsConfig) {
        gAnalyticsConfig = analyticsConfig;
    }

    public static BaseAnalytics getInstance() {
        BaseAnalytics analytics;
        try {
            // newInstance needs a public no-argument constructor. Any failure here, including a
            // null config or a null class, falls back to EmptyAnalytics, so the result is never
            // null.
            analytics = gAnalyticsConfig.refClass.newInstance();
        } catch (Exception e) {
            analytics = new EmptyAnalytics();
        }
        analytics.config(gAnalyticsConfig);
        return analytics;
    }

    public static void appCreated(Application application) {
        getInstance().initInApp(application);
        // Resetting the flag makes BaseActivity or BaseFragment run initInFirstActivity again
        // after a fresh application start.
        gInitedInFirstActivity = false;
    }

    public static boolean isInitedInFirstActivity() {
        return gInitedInFirstActivity;
    }

    public static void setInitedInFirstActivity() {
        gInitedInFirstActivity = true;
    }

    public static void appTerminated(Application application) {

    }
}
