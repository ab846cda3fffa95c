/*
 * Analytics backend built on the Umeng SDK. Its settings come from the remote config value or, if
 * that is empty, from the bundled asset smartapp/umeng.config, and the channel is taken from
 * AnalyticsConfig. initInApp loads them and calls UMConfigure.preInit. initInFirstActivity then
 * runs the full UMConfigure.init, turns on automatic page collection and attaches the svn version
 * to crash reports. Events go to MobclickAgent with the context stored by onCreate.
 */
package com.draveto.module.smartanalytics.umeng;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.draveto.module.remoteconfig.RemoteConfig;
import com.draveto.module.smartanalytics.BaseAnalytics;
import com.draveto.module.utils.FileUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

import java.util.Map;

public class Umeng extends BaseAnalytics {
    public static final String TAG = "umeng";

    /**
     * Rebuilt by each call to init and null until initInApp or onCreate has run, so
     * initInFirstActivity needs one of those two first.
     */
    private AnalyticsInfo mAnalyticsInfo;

    @Override
    public void initInApp(Application application) {
        super.initInApp(application);

        init(application.getApplicationContext());

        // mAnalyticsConfig must already be set through config, which SmartAnalytics.getInstance
        // does.
        UMConfigure.setLogEnabled(mAnalyticsConfig.debug);
        UMConfigure.preInit(application.getApplicationContext(), mAnalyticsInfo.appId, mAnalyticsInfo.channelName);

        if (mAnalyticsConfig.debug) {
            Log.d(TAG, "preInit" +
                    ", appId: " + mAnalyticsInfo.appId +
                    ", channelName: " + mAnalyticsInfo.channelName);
        }
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        init(context);
    }

    private void init(Context context) {
        String configText = RemoteConfig.getConfigParams(context, RemoteConfig.KEY_ANALYTICS_CONFIG);
        if (TextUtils.isEmpty(configText)) {
            configText = FileUtils.readAssetsTextFile(context, "smartapp/umeng.config");
        }
        // This only logs. Empty text still reaches AnalyticsInfo, which then leaves appId null.
        if (TextUtils.isEmpty(configText)) {
            Log.e(TAG, "init failed, file umeng.config not found. ");
        }
        mAnalyticsInfo = new AnalyticsInfo(configText);
        // The channel always comes from AnalyticsConfig and never from the JSON.
        mAnalyticsInfo.channelName = mAnalyticsConfig.channelName;
    }

    @Override
    public void initInFirstActivity() {
        super.initInFirstActivity();

        UMConfigure.init(mContext,
                mAnalyticsInfo.appId,
                mAnalyticsInfo.channelName,
                UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // The callback returns extra text that is attached to crash reports.
        UMCrash.registerUMCrashCallback(() -> "svn_version: " + mAnalyticsInfo.svnVersion);

        if (mAnalyticsConfig.debug) {
            Log.d(TAG, "init" +
                    ", appId: " + mAnalyticsInfo.appId +
                    ", channelName: " + mAnalyticsInfo.channelName);
        }
    }

    @Override
    public void logEvent(String eventId) {
        MobclickAgent.onEvent(mContext, eventId);
    }

    @Override
    public void logEvent(String eventId, Map<String, Object> values) {
        MobclickAgent.onEventObject(mContext, eventId, values);
    }
}
