/*
 * Parses an ad-unit JSON config into an app id and five lists of per-position entries, then
 * answers lookups by position name. The constructor runs parseConfig once. Each parse step reads
 * one optional array, requires a codeId per item, fills defaults for missing fields, and keeps
 * only items whose enable is absent or true. Any JSON error is logged and swallowed, so the object
 * can be left partly filled: lists parsed before the failure keep their entries, and later lists
 * stay empty.
 */
package com.draveto.module.smartad.ttad;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.draveto.module.smartad.SmartAd;

public class AdInfo {

    public String appId;
    public ArrayList<BannerInfo> bannerList = new ArrayList<>();
    public ArrayList<PopupInfo> popupList = new ArrayList<>();
    public ArrayList<RewardInfo> rewardList = new ArrayList<>();
    public ArrayList<NativeInfo> nativeList = new ArrayList<>();
    public ArrayList<SplashInfo> splashList = new ArrayList<>();

    /**
     * Bad JSON never throws out of here. Example: if a popupList item lacks codeId, bannerList
     * stays filled, popupList holds only the items before the bad one, and the reward, native and
     * splash lists stay empty.
     */
    public AdInfo(String json) {
        try {
            parseConfig(json);
        } catch (Exception e) {
            Log.e(Ttad.TAG, "parse config failed", e);
        }
    }

    /**
     * Scans linearly and returns the first entry whose position matches, so with duplicate
     * positions the later entries are unreachable. Returns null when nothing matches. equals is
     * called on the stored value, so a null argument matches nothing rather than throwing.
     */
    public BannerInfo getBannerInfo(String position) {
        for (int i = 0; i < bannerList.size(); i++) {
            BannerInfo info = bannerList.get(i);
            if (info.position.equals(position)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Same first-match scan as getBannerInfo, over popupList.
     */
    public PopupInfo getPopupInfo(String position) {
        for (int i = 0; i < popupList.size(); i++) {
            PopupInfo info = popupList.get(i);
            if (info.position.equals(position)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Same first-match scan, over rewardList.
     */
    public RewardInfo getRewardInfo(String position) {
        for (int i = 0; i < rewardList.size(); i++) {
            RewardInfo info = rewardList.get(i);
            if (info.position.equals(position)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Same first-match scan, over nativeList.
     */
    public NativeInfo getNativeInfo(String position) {
        for (int i = 0; i < nativeList.size(); i++) {
            NativeInfo info = nativeList.get(i);
            if (info.position.equals(position)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Same first-match scan, over splashList.
     */
    public SplashInfo getSplashInfo(String position) {
        for (int i = 0; i < splashList.size(); i++) {
            SplashInfo info = splashList.get(i);
            if (info.position.equals(position)) {
                return info;
            }
        }
        return null;
    }

    private void parseConfig(String configJson) throws JSONException {
        JSONObject jsonObject = new JSONObject(configJson);
        // getString throws for a missing appId, and this happens before any list is parsed, so all
        // five lists stay empty and appId stays null.
        appId = jsonObject.getString("appId");
        parseBanner(jsonObject);
        parsePopup(jsonObject);
        parseReward(jsonObject);
        parseNative(jsonObject);
        parseSplash(jsonObject);
    }

    private void parseBanner(JSONObject jsonObject) throws JSONException {
        // A missing bannerList is not an error; the list simply stays empty.
        if (!jsonObject.has("bannerList")) {
            return;
        }
        JSONArray bannerListArray = jsonObject.getJSONArray("bannerList");
        JSONObject item;
        BannerInfo info;
        for (int i = 0; i < bannerListArray.length(); i++) {
            item = bannerListArray.getJSONObject(i);
            info = new BannerInfo();

            // codeId is required: getString throws JSONException for a missing key, which abandons
            // the rest of the parse through the constructor's catch.
            info.codeId = item.getString("codeId");

            if (item.has("position")) {
                info.position = item.getString("position");
            } else {
                info.position = SmartAd.BANNER_DEFAULT;
            }
            // Example: {"codeId":"a","height":90} yields position banner_default, width 300 and
            // height 90.
            if (item.has("width")) {
                info.width = item.getInt("width");
            } else {
                info.width = 300;
            }
            if (item.has("height")) {
                info.height = item.getInt("height");
            } else {
                info.height = 150;
            }

            // An item is kept unless enable is present and false. Disabled items are still fully
            // parsed first, so a disabled item missing codeId still aborts parsing.
            if (!item.has("enable") || item.getBoolean("enable")) {
                bannerList.add(info);
            }
        }
    }

    private void parsePopup(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has("popupList")) {
            return;
        }
        JSONArray popupListArray = jsonObject.getJSONArray("popupList");
        JSONObject item;
        PopupInfo info;
        for (int i = 0; i < popupListArray.length(); i++) {
            item = popupListArray.getJSONObject(i);
            info = new PopupInfo();

            info.codeId = item.getString("codeId");

            if (item.has("position")) {
                info.position = item.getString("position");
            } else {
                info.position = SmartAd.POPUP_DEFAULT;
            }
            // An explicit type wins. Otherwise, position popup_video implies TYPE_VIDEO and any
            // other position implies TYPE_DEFAULT. Example: position popup_video with no type
            // gives video, while the same position with type default gives default.
            if (item.has("type")) {
                info.type = item.getString("type");
            } else {
                if (info.position.equals(SmartAd.POPUP_VIDEO)) {
                    info.type = PopupInfo.TYPE_VIDEO;
                } else {
                    info.type = PopupInfo.TYPE_DEFAULT;
                }
            }

            if (!item.has("enable") || item.getBoolean("enable")) {
                popupList.add(info);
            }
        }
    }

    /**
     * Same shape as parseBanner without size fields; a missing position falls back to
     * reward_default.
     */
    private void parseReward(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has("rewardList")) {
            return;
        }
        JSONArray rewardListArray = jsonObject.getJSONArray("rewardList");
        JSONObject item;
        RewardInfo info;
        for (int i = 0; i < rewardListArray.length(); i++) {
            item = rewardListArray.getJSONObject(i);
            info = new RewardInfo();

            info.codeId = item.getString("codeId");

            if (item.has("position")) {
                info.position = item.getString("position");
            } else {
                info.position = SmartAd.REWARD_DEFAULT;
            }

            if (!item.has("enable") || item.getBoolean("enable")) {
                rewardList.add(info);
            }
        }
    }

    /**
     * Same shape as parseReward; a missing position falls back to native_default.
     */
    private void parseNative(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has("nativeList")) {
            return;
        }
        JSONArray nativeListArray = jsonObject.getJSONArray("nativeList");
        JSONObject item;
        NativeInfo info;
        for (int i = 0; i < nativeListArray.length(); i++) {
            item = nativeListArray.getJSONObject(i);
            info = new NativeInfo();

            info.codeId = item.getString("codeId");

            if (item.has("position")) {
                info.position = item.getString("position");
            } else {
                info.position = SmartAd.NATIVE_DEFAULT;
            }

            if (!item.has("enable") || item.getBoolean("enable")) {
                nativeList.add(info);
            }
        }
    }

    /**
     * Same shape as parseReward; a missing position falls back to splash_default.
     */
    private void parseSplash(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has("splashList")) {
            return;
        }
        JSONArray splashListArray = jsonObject.getJSONArray("splashList");
        JSONObject item;
        SplashInfo info;
        for (int i = 0; i < splashListArray.length(); i++) {
            item = splashListArray.getJSONObject(i);
            info = new SplashInfo();

            info.codeId = item.getString("codeId");

            if (item.has("position")) {
                info.position = item.getString("position");
            } else {
                info.position = SmartAd.SPLASH_DEFAULT;
            }

            if (!item.has("enable") || item.getBoolean("enable")) {
                splashList.add(info);
            }
        }
    }

    /**
     * These plain holders are filled by the parsers above and are package-private, so only ttad
     * code reads them.
     */
    static class BannerInfo {
        public String codeId;
        public String position;
        public int width;
        public int height;
    }

    static class PopupInfo {
        /**
         * parsePopup stores any JSON type string unchanged, so type can hold values other than
         * these two.
         */
        public static final String TYPE_DEFAULT = "default";
        public static final String TYPE_VIDEO = "video";

        public String codeId;
        public String position;
        public String type;
    }

    static class RewardInfo {
        public String codeId;
        public String position;
    }

    static class NativeInfo {
        public String codeId;
        public String position;
    }

    static class SplashInfo {
        public String codeId;
        public String position;
    }
}
