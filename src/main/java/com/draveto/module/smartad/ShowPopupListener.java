/*
 * Fired when a popup show ends; EmptyAd immediately passes false.
 */
package com.draveto.module.smartad;

public interface ShowPopupListener {

    public void onTaskDone(boolean clickButtonOrClose);
}
