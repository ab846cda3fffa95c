/*
 * Abstracts one loaded native ad that places its view into a container.
 */
package com.draveto.module.smartad;

import android.view.ViewGroup;

public abstract class BaseNativeAd {

    public abstract void into(ViewGroup parent);

}
