/*
 * Fetches a JSON object of settings for this app, channel and version, and stores each top-level
 * entry as a string in the private "remote_config" preferences. The static getters read those
 * values back. update builds the URL and starts ReadRemoteTextThread, then moves to the activity's
 * UI thread to parse the result and notify the listener. The editor is never cleared, so a key
 * missing from a newer document keeps its earlier value.
 */
package com.draveto.module.remoteconfig;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Remote Config.
 */
public class RemoteConfig {

    private static final String TAG = RemoteConfig.class.getSimpleName();

    private static final String PREF_NAME = "remote_config";
    /**
     * Only this exact lowercase text counts as true in isParamTrue; "TRUE" or "1" do not.
     */
    private static final String TRUE = "true";

    public static final String KEY_PAY_CONFIG = "pay_config";
    public static final String KEY_ADS_CONFIG = "ads_config";
    public static final String KEY_ANALYTICS_CONFIG = "analytics_config";

    private final Context mContext;
    /**
     * Held so the download result can be posted to this activity's UI thread.
     */
    private final Activity mActivity;

    public interface Listener {
        void onTaskDone(boolean result);
    }

    public RemoteConfig(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
    }

    public void update(String remoteRootUrl, String channel, int versionCode) {
        update(remoteRootUrl, channel, versionCode, null);
    }

    public void update(String remoteRootUrl, String channel, int versionCode, final Listener listener) {
        String url = String.format(Locale.US, "%s/%s/%s_%d.json", remoteRootUrl, mContext.getPackageName(), channel, versionCode);
        ReadRemoteTextThread thread = new ReadRemoteTextThread(mContext, url, new ReadRemoteTextThread.CallBack() {
            @Override
            public void onTaskDone(final String remoteText) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty string stands for every download failure, so the listener gets
                        // false and the stored values stay untouched.
                        if (TextUtils.isEmpty(remoteText)) {
                            if (listener != null) {
                                listener.onTaskDone(false);
                            }
                        } else {
                            boolean updated = updateParams(remoteText);

                            if (listener != null) {
                                listener.onTaskDone(updated);
                            }
                        }
                    }
                });
            }
        });

        thread.start();
    }

    /**
     * Each top-level value is read with getString, which turns numbers and booleans into text:
     * {"ads": true} stores "true". Nested objects are stored as their JSON text.
     */
    private boolean updateParams(String remoteText) {
        SharedPreferences preferences = mContext.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        try {
            JSONObject root = new JSONObject(remoteText);
            Iterator<String> iterator = root.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = root.getString(key);

                editor.putString(key, value);

                Log.d(TAG, "update key: " + key + ", value: " + value);
            }
        } catch (Exception e) {
            Log.e(TAG, "update failed", e);
            return false;
        }

        // apply is reached only if every key was read, so a parse error partway through writes
        // none of the entries.
        editor.apply();
        return true;
    }

    public static boolean isParamTrue(Context context, String key) {
        return isParamTrue(context, key, false);
    }

    /**
     * A missing or empty value gives defaultValue; any other text is true only if it equals
     * "true", so a stored "yes" returns false even when defaultValue is true.
     */
    public static boolean isParamTrue(Context context, String key, boolean defaultValue) {
        String text = getConfigParams(context, key);
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }

        return TRUE.equals(text);
    }


    /**
     * An empty stored string is treated the same as a missing key: null is returned rather than
     * "".
     */
    public static String getConfigParams(Context context, String key) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        String value = preferences.getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        return null;
    }

    public static String getConfigParams(Context context, String key, String defaultValue) {
        String ret = getConfigParams(context, key);
        if (TextUtils.isEmpty(ret)) {
            return defaultValue;
        } else {
            return ret;
        }
    }
}
