/*
 * Base for analytics backends. config stores the shared settings and onCreate records the context.
 * The other lifecycle hooks do nothing unless a subclass overrides them, and every subclass must
 * implement both forms of logEvent.
 */
package com.draveto.module.smartanalytics;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public abstract class BaseAnalytics {
    protected Context mContext;
    protected AnalyticsConfig mAnalyticsConfig;

    public void config(AnalyticsConfig analyticsConfig) {
        mAnalyticsConfig = analyticsConfig;
    }

    public void initInApp(Application application) {

    }

    public void onCreate(Context context) {
        mContext = context;
    }

    public void initInFirstActivity() {

    }

    public void onDestroy() {

    }

    public abstract void logEvent(String eventId);

    public abstract void logEvent(String eventId, Map<String, Object> values);
}
