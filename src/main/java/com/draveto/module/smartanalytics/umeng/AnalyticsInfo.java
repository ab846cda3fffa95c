/*
 * Parses the analytics JSON config, where appId is required and svnVersion is optional. Any parse
 * error is swallowed, which leaves appId null and svnVersion "unknown". channelName is not read
 * from the JSON and is filled in by Umeng.
 */
package com.draveto.module.smartanalytics.umeng;

import org.json.JSONObject;

public class AnalyticsInfo {
    public String appId;
    public String svnVersion = "unknown";
    public String channelName;

    public AnalyticsInfo(String jsonText) {
        try {
            JSONObject object = new JSONObject(jsonText);
            appId = object.getString("appId");
            if (object.has("svnVersion")) {
                svnVersion = object.getString("svnVersion");
            }
        } catch (Exception ignored) {
        }
    }
}
