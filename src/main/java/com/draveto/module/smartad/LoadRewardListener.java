/*
 * Reports whether a reward load succeeded; EmptyAd reports false.
 */
package com.draveto.module.smartad;

public interface LoadRewardListener {

    void onTaskDone(boolean success);
}
