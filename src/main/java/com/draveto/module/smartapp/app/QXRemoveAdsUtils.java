/*
 * Remove-ads utilities that keep the default style behaviour and add nothing of their own.
 */
package com.draveto.module.smartapp.app;

import com.draveto.module.smartapp.style.defaultstyle.DefaultStyleRemoveAdsUtils;

public class QXRemoveAdsUtils extends DefaultStyleRemoveAdsUtils {
}
