/*
 * Fetches a remote JSON text on a background thread and stores every top-level key with its value,
 * as strings, in the private "remote_config" `SharedPreferences`. The write happens on the UI
 * thread. Static getters read that store, preferring a "default_"-prefixed key over the plain one
 * and treating empty values as absent. Values fetched by `update` take effect only for reads made
 * after the asynchronous commit.
 */
package com.lanbenia.cut.remote.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lanbenia.cut.remote.util.ReadRemoteTextThread;

import java.util.Iterator;

import org.json.JSONObject;

public class RemoteConfig {
	private static final String TAG = RemoteConfig.class.getSimpleName();

    private static final String PREF_NAME = "remote_config";

    public static final String APP_ID = "app_id";
    public static final String BANNER_ID = "banner_id";
    public static final String POPUP_ID = "interstitial_id";
    public static final String REWARD_ID = "reward_id";
    public static final String BANNER_ENABLE = "banner_enable";
    public static final String REWARD_ENABLE = "reward_enable";
    public static final String SPLASH_ENABLE = "splash_enable";
    public static final String POPUP_ENABLE = "interstitia_enable";

    public static final String ALL_BUTTON_NEED_REWARD = "all_butoon_need_reward";

    private static final String TRUE = "true";

    /**
     * The activity is kept for `runOnUiThread`; the application context is used for preferences
     * and the package name.
     */
    private Activity mActivity;
    private Context mContext;

    public RemoteConfig(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
    }

    public void update() {
        // The request path is composed of a base location, the app's package name and a fixed
        // "default" segment, ending in remote_config.txt.
        new ReadRemoteTextThread(mContext, String.format("%s/%s/%s/remote_config.txt",
            "https://config-store.example",
            mContext.getPackageName(),
            "default"), new ReadRemoteTextThread.CallBack() {
                public void onTaskDone(final String jsonString) {
                    // The callback comes from the worker thread, so the preference update is
                    // posted to the UI thread.
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            updateParams(jsonString);
                        }
                    });
                }
            }).start();
    }

    private void updateParams(String jsonString) {
        // A null or empty response leaves every stored value unchanged.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        SharedPreferences pref = mContext.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Keys are only added or overwritten, never removed, so keys missing from a new
            // response keep their old values.
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // `getString` turns non-string JSON values into text, so a JSON boolean `true` is
                // stored as "true" and matches `isParamTrue`.
                String value = jsonObject.getString(key);
                editor.putString(key, value);
                Log.d(TAG, "update key: " + key + ", value: " + value);
            }
        } catch (Exception e) {
        }
        // Commit runs even after a parse failure, so keys put before the exception are still
        // saved.
        editor.commit();
    }

   public static boolean isParamTrue(Context context, String key) {
        return isParamTrue(context, key, false);
    }

    public static boolean isParamTrue(Context context, String key, boolean defaultValue) {
        String value = getConfigParams(context, key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        // The match is exact and case-sensitive: "TRUE" or "1" yields false, while an absent or
        // empty value yields `defaultValue`.
        return TRUE.equals(value);
    }

    public static String getConfigParams(Context context, String key) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The prefixed entry wins; e.g. with "default_banner_id" = "a" and "banner_id" = "b", the
        // result is "a".
        String value = pref.getString("default_" + key, "");
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        value = pref.getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        // Returns null when both entries are empty or missing; the three-argument overload maps
        // that to its default.
        return null;
    }

    public static String getConfigParams(Context context, String key, String defaultValue) {
        String value = getConfigParams(context, key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        return value;
    }
}
