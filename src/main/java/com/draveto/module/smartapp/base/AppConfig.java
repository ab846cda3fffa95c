/*
 * App-wide settings: URLs, company details, the main activity class, the channel and a bit set of
 * feature flags. The context constructor overlays values read from the asset
 * smartapp/company.config. One instance is held statically: setAppConfig replaces it and
 * getAppConfig returns it, and it starts as a plain default instance.
 */
package com.draveto.module.smartapp.base;

import android.content.Context;

import com.draveto.module.utils.FileUtils;

import org.json.JSONObject;

public class AppConfig {
    /**
     * Each flag is a distinct bit combined into flags. By default ads and analytics are on and
     * debug is off, so flags starts at 2 | 4 = 6.
     */
    public static final int FLAG_ENABLE_DEBUG = 8;
    public static final int FLAG_ENABLE_ADS = 2;
    public static final int FLAG_ENABLE_ANALYTICS = 4;

    // remote config center
    public String remoteConfigUrl = "https://config.example/ad_conf";

    public String feedBackUrl = "https://feedback.example";

    public Class<? extends BaseActivity> mainActivityClass;
    public String channelName = "default";

    // flags
    private int flags = FLAG_ENABLE_ADS | FLAG_ENABLE_ANALYTICS;
    public String companyName = "示例软件公司";
    public String contactEmail = "support@company.example";

    public AppConfig() {
    }

    public AppConfig(Context context) {
        parseCompanyConfig(context);
    }

    /**
     * Each key that is present overrides its field, and absent keys keep their defaults. A read or
     * parse error stops further reads but keeps any values already set.
     */
    private void parseCompanyConfig(Context context) {
        if (FileUtils.isAssetExists(context, "smartapp/company.config")) {
            try {
                String text = FileUtils.readAssetsTextFile(context, "smartapp/company.config");
                JSONObject object = new JSONObject(text);
                if (object.has("remoteConfigUrl")) {
                    remoteConfigUrl = object.getString("remoteConfigUrl");
                }
                if (object.has("feedBackUrl")) {
                    feedBackUrl = object.getString("feedBackUrl");
                }
                if (object.has("companyName")) {
                    companyName = object.getString("companyName");
                }
                if (object.has("contactEmail")) {
                    contactEmail = object.getString("contactEmail");
                }
            } catch (Exception ignore) {
            }
        }
    }

    public void addFlags(int flag) {
        flags |= flag;
    }

    public void removeFlags(int flag) {
        // Clears only the given bits; for example, flags 14 with removeFlags(2) gives 12.
        flags &= ~flag;
    }

    public boolean isDebugEnable() {
        return (flags & FLAG_ENABLE_DEBUG) != 0;
    }

    public void enableDebug() {
        addFlags(FLAG_ENABLE_DEBUG);
    }

    public boolean isAdsEnable() {
        return (flags & FLAG_ENABLE_ADS) != 0;
    }

    public void disableAds() {
        removeFlags(FLAG_ENABLE_ADS);
    }

    public boolean isAnalyticsEnable() {
        return (flags & FLAG_ENABLE_ANALYTICS) != 0;
    }

    private static AppConfig gAppConfig = new AppConfig();

    public static void setAppConfig(AppConfig appConfig) {
        gAppConfig = appConfig;
    }

    public static AppConfig getAppConfig() {
        return gAppConfig;
    }

    public static boolean isMainActivity(BaseActivity activity) {
        // This is an exact class match, so a subclass of mainActivityClass is not treated as main.
        // It returns false while mainActivityClass is null.
        return activity.getClass() == gAppConfig.mainActivityClass;
    }
}
