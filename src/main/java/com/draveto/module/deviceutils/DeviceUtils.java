/*
 * Returns an identifier that is made randomly on first request and then read back from private
 * preferences, and a model label of manufacturer and model joined by one space.
 */
package com.draveto.module.deviceutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class DeviceUtils {
    private static final String PREF_NAME = "device_utils";
    private static final String KEY_UNIQUE_DEVICE_ID = "unique_device_id";

    /**
     * an id made once and kept for as long as the app is installed
     */
    public static String getUniqueDeviceId(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_UNIQUE_DEVICE_ID, null);
        // Null means nothing is stored yet; a stored id lasts until the app data is cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UNIQUE_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static String getModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
