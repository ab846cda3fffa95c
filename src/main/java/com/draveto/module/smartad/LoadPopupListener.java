/*
 * Reports whether a popup load succeeded; EmptyAd reports false.
 */
package com.draveto.module.smartad;

public interface LoadPopupListener {

    public void onTaskDone(boolean success);
}
