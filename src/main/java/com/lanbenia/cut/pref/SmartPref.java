/*
 * Static typed get and set helpers over one private preferences file, "smart_pref". Each helper
 * opens the file through the application context, so any Context may be passed. Getters return the
 * given default when a key is absent, and getStringSet returns null in that case. Setters use
 * commit, which writes synchronously and returns whether the write succeeded, so they block the
 * calling thread.
 */
package com.lanbenia.cut.pref;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SmartPref {

    private static final String PREF_NAME = "smart_pref";
    /**
     * Saved values live under these string values, not the constant names, so changing a string
     * leaves the data stored under the old key unreadable.
     */
    public static final String KEY_SUPER_VIP = "super_vip";
    public static final String KEY_AGREEMENT_SIGNED = "papers_agreed";
    public static final String KEY_ADS_ENABLED = "ads_enabled";


    public static int getInt(Context context, String key, int defValue) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Reading a key that was stored with a different type throws ClassCastException instead of
        // returning defValue.
        return preferences.getInt(key, defValue);
    }

    public static boolean setInt(Context context, String key, int value) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // Each setter opens its own editor, so several calls in a row each commit separately.
        return editor.commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(key, defValue);
    }

    public static boolean setLong(Context context, String key, long value) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    public static boolean setBoolean(Context context, String key, boolean value) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static String getString(Context context, String key, String defValue) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // With a null defValue, a missing key returns null.
        return preferences.getString(key, defValue);
    }

    public static boolean setString(Context context, String key, String value) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Passing a null value removes the key instead of storing anything.
        editor.putString(key, value);
        return editor.commit();
    }

    public static boolean setStringSet(Context context, String key, Set<String> values) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, values);
        return editor.commit();
    }

    public static Set<String> getStringSet(Context context, String key) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns null when the key is absent. Copy the returned set before changing it, as it may
        // be the instance the preferences hold.
        return preferences.getStringSet(key, null);
    }
}
