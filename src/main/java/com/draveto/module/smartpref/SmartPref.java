/*
 * Stores and reads int, long, boolean and String values in one app-private SharedPreferences file
 * through static helpers, each of which opens that file through the application context on every
 * call. Setters write with commit(), so they block until the value is saved and report whether
 * saving succeeded; getters fall back to the caller's default when the key is absent.
 */
package com.draveto.module.smartpref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <pre>
 *     desc   : 封装sharedPreference的SmartPref
 * </pre>
 */
public class SmartPref {
    
    /**
     * Name of the single preferences file shared by every helper and key below; changing it leaves
     * all previously saved values behind in the old file.
     */
    private static final String PREF_NAME = "smart_pref";
    // 记录第一次启动时的版本号, 用于升级前后做区分新老用户
    public static final String KEY_FIRST_INSTALL_VERSIONCODE = "privacy_policy_agreed";
    public static final String KEY_PRIVACY_POLICY_AGREED = "first_install_versioncode";
    // 是否开始广告展示
    public static final String KEY_ADS_ENABLED = "ads_enabled";
    
    /**
     * Returns defValue when the key is missing; like every getter here, SharedPreferences throws
     * ClassCastException if the key was saved with a different type.
     */
    public static int getInt(Context context, String key, int defValue) {
        // The application context is used so the preferences are not tied to a short-lived
        // component; a null context throws before anything is read.
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }
    
    public static boolean setInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, value);
        // commit() writes synchronously and returns false if saving fails, so the result reflects
        // the disk write and the calling thread waits for it.
        return edit.commit();
    }
    
    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(key, defValue);
    }
    
    public static boolean setLong(Context context, String key, long value) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(key, value);
        return edit.commit();
    }
    
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }
    
    public static boolean setBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }
    
    public static String getString(Context context, String key, String defValue) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        // Returns defValue, which may itself be null, when the key is absent.
        return preferences.getString(key, defValue);
    }
    
    public static boolean setString(Context context, String key, String value) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Putting a null String removes the key, so a later getString returns its default.
        edit.putString(key, value);
        return edit.commit();
    }
    
}
