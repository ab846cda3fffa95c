/*
 * Holds the settings that SmartAnalytics passes to each analytics instance: the debug switch, the
 * implementation class and the channel name.
 */
package com.draveto.module.smartanalytics;

public class AnalyticsConfig {
    public Boolean debug;
    public Class<? extends BaseAnalytics> refClass = EmptyAnalytics.class;
    public String channelName;

    public AnalyticsConfig() {
        this.debug = false;
    }
}
