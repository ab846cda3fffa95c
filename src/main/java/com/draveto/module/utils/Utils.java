/*
 * Screen width in pixels, and px to dp using the system density.
 */
package com.draveto.module.utils;

import android.app.Activity;
import android.content.res.Resources;

public class Utils {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int pxToDp(int px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds: 100 px at density 3 gives 33.
        return (int) (px / density + 0.5f);
    }
}
