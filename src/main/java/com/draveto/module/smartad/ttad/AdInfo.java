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

    public AdInfo(String json) {
        try {
            parseConfig(json);
        } catch (Exception e) {
            Log.e(Ttad.TAG, "parse config failed", e);
        }
    }

    public BannerInfo getBannerInfo(String position) {
        for (int i = 0; i < bannerList.size(); i++) {
            BannerInfo info = bannerList.get(i);
            if (info.position.equals(position)) {
                return info;
            }
        }
        return null;
    }

    public PopupInfo getPopupInfo(String position) {
        for (int i = 0; i < popupList.size(); i++) {
            PopupInfo info = popupList.get(i);
            if (info.position.equals(position)) {
                return info;
            }
        }
        return null;
    }

    public RewardInfo getRewardInfo(String position) {
        for (int i = 0; i < rewardList.size(); i++) {
            RewardInfo info = rewardList.get(i);
            if (info.position.equals(position)) {
                return info;
            }
        }
        return null;
    }

    public NativeInfo getNativeInfo(String position) {
        for (int i = 0; i < nativeList.size(); i++) {
            NativeInfo info = nativeList.get(i);
            if (info.position.equals(position)) {
                return info;
            }
        }
        return null;
    }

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
        appId = jsonObject.getString("appId");
        parseBanner(jsonObject);
        parsePopup(jsonObject);
        parseReward(jsonObject);
        parseNative(jsonObject);
        parseSplash(jsonObject);
    }

    private void parseBanner(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has("bannerList")) {
            return;
        }
        JSONArray bannerListArray = jsonObject.getJSONArray("bannerList");
        JSONObject btm;
        BannerInfo bif;
        for (int i = 0; i < bannerListArray.length(); i++) {
            btm = bannerListArray.getJSONObject(i);
            bif = new BannerInfo();

            bif.codeId = btm.getString("codeId");

            if (btm.has("position")) {
                bif.position = btm.getString("position");
            } else {
                bif.position = SmartAd.BANNER_DEFAULT;
            }
            if (btm.has("width")) {
                bif.width = btm.getInt("width");
            } else {
                bif.width = 300;
            }
            if (btm.has("height")) {
                bif.height = btm.getInt("height");
            } else {
                bif.height = 150;
            }

            if (!btm.has("enable") || btm.getBoolean("enable")) {
                bannerList.add(bif);
            }
        }
    }

    private void parsePopup(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has("popupList")) {
            return;
        }
        JSONArray popupListArray = jsonObject.getJSONArray("popupList");
        JSONObject btm;
        PopupInfo bif;
        for (int i = 0; i < popupListArray.length(); i++) {
            btm = popupListArray.getJSONObject(i);
            bif = new PopupInfo();

            bif.codeId = btm.getString("codeId");

            if (btm.has("position")) {
                bif.position = btm.getString("position");
            } else {
                bif.position = SmartAd.POPUP_DEFAULT;
            }
            if (btm.has("type")) {
                bif.type = btm.getString("type");
            } else {
                if (bif.position.equals(SmartAd.POPUP_VIDEO)) {
                    bif.type = PopupInfo.TYPE_VIDEO;
                } else {
                    bif.type = PopupInfo.TYPE_DEFAULT;
                }
            }

            if (!btm.has("enable") || btm.getBoolean("enable")) {
                popupList.add(bif);
            }
        }
    }

    private void parseReward(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has("rewardList")) {
            return;
        }
        JSONArray rewardListArray = jsonObject.getJSONArray("rewardList");
        JSONObject btm;
        RewardInfo bif;
        for (int i = 0; i < rewardListArray.length(); i++) {
            btm = rewardListArray.getJSONObject(i);
            bif = new RewardInfo();

            bif.codeId = btm.getString("codeId");

            if (btm.has("position")) {
                bif.position = btm.getString("position");
            } else {
                bif.position = SmartAd.REWARD_DEFAULT;
            }

            if (!btm.has("enable") || btm.getBoolean("enable")) {
                rewardList.add(bif);
            }
        }
    }

    private void parseNative(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has("nativeList")) {
            return;
        }
        JSONArray nativeListArray = jsonObject.getJSONArray("nativeList");
        JSONObject btm;
        NativeInfo bif;
        for (int i = 0; i < nativeListArray.length(); i++) {
            btm = nativeListArray.getJSONObject(i);
            bif = new NativeInfo();

            bif.codeId = btm.getString("codeId");

            if (btm.has("position")) {
                bif.position = btm.getString("position");
            } else {
                bif.position = SmartAd.NATIVE_DEFAULT;
            }

            if (!btm.has("enable") || btm.getBoolean("enable")) {
                nativeList.add(bif);
            }
        }
    }

    private void parseSplash(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has("splashList")) {
            return;
        }
        JSONArray splashListArray = jsonObject.getJSONArray("splashList");
        JSONObject btm;
        SplashInfo bif;
        for (int i = 0; i < splashListArray.length(); i++) {
            btm = splashListArray.getJSONObject(i);
            bif = new SplashInfo();

            bif.codeId = btm.getString("codeId");

            if (btm.has("position")) {
                bif.position = btm.getString("position");
            } else {
                bif.position = SmartAd.SPLASH_DEFAULT;
            }

            if (!btm.has("enable") || btm.getBoolean("enable")) {
                splashList.add(bif);
            }
        }
    }

    static class BannerInfo {
        public String codeId;
        public String position;
        public int width;
        public int height;
    }

    static class PopupInfo {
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
