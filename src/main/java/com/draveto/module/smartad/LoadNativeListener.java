/*
 * Receives a native load's outcome; EmptyAd passes null ads on failure.
 */
package com.draveto.module.smartad;

import java.util.List;

public interface LoadNativeListener {

    public void onTaskDone(boolean success, List<BaseNativeAd> ads);
}
