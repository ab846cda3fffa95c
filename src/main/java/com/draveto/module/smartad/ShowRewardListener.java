/*
 * Fired when a reward show ends; EmptyAd immediately passes false.
 */
package com.draveto.module.smartad;

public interface ShowRewardListener {

    public void onTaskDone(boolean rewardSuccess);
}
