/*
 * Shows a new remove-ads dialog on the activity; each call adds another instance, with no check
 * for one already shown.
 */
package com.draveto.module.smartapp.style.defaultstyle;

import androidx.fragment.app.FragmentActivity;

public class DefaultStyleRemoveAdsUtils {
    public static void showRemoveAdsDialog(FragmentActivity activity) {
        RemoveAdsDialog dialog = new RemoveAdsDialog();
        dialog.show(activity.getSupportFragmentManager(), "remove_ads_dialog");
    }
}
