/*
 * Holds a debug flag and the BaseAd subclass SmartAd instantiates.
 */
package com.draveto.module.smartad;

public class AdConfig {

    public Boolean debug = false;
    public Class<? extends BaseAd> refClass = EmptyAd.class;
}
