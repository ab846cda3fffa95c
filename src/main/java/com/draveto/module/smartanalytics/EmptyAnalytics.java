/*
 * No-op analytics backend: it is the default refClass and the fallback SmartAnalytics uses when
 * instantiation fails.
 */
package com.draveto.module.smartanalytics;

import java.util.Map;

public class EmptyAnalytics extends BaseAnalytics {
    @Override
    public void logEvent(String eventId) {

    }

    @Override
    public void logEvent(String eventId, Map<String, Object> values) {

    }
}
