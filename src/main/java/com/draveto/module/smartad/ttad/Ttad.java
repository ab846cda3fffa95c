/*
 * Adapts the shared BaseAd interface to the TTAdSdk ad library for splash, banner, popup
 * (interstitial or full-screen video), reward video and native express ads. Configuration is read
 * into an AdInfo, which prefers the remote "ttad_config" entry over the bundled asset file. Each
 * load call first checks that ads are enabled, that the SDK finished initializing and that the
 * position is configured. Loaded ads are kept in per-kind state lists, and show calls pick the
 * first ready entry for a position and clear its ready flag. A local ads-removed broadcast hides
 * everything, and onDestroy destroys every stored ad.
 */
package com.draveto.module.smartad.ttad;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.draveto.module.remoteconfig.RemoteConfig;
import com.draveto.module.smartad.BaseAd;
import com.draveto.module.smartad.BaseNativeAd;
import com.draveto.module.smartad.LoadNativeListener;
import com.draveto.module.smartad.LoadPopupListener;
import com.draveto.module.smartad.LoadRewardListener;
import com.draveto.module.smartad.ShowPopupListener;
import com.draveto.module.smartad.ShowRewardListener;
import com.draveto.module.smartad.SmartAd;
import com.draveto.module.smartpref.SmartPref;
import com.draveto.module.utils.FileUtils;
import com.draveto.module.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Loaded ads live in the four instance lists, while SDK readiness is a static flag shared by every
 * instance.
 */
public class Ttad extends BaseAd {
    public static final String TAG = "ttad";
    /**
     * Milliseconds passed to loadSplashAd as its load timeout; when it elapses, onTimeout reports
     * failure to the splash listener.
     */
    public static final int AD_TIME_OUT = 3000;
    /**
     * These lists only grow on successful loads, except that banners drop the entry of a replaced
     * container. Entries are hidden by removeAds and destroyed in onDestroy, but they stay in
     * their list.
     */
    private final ArrayList<BannerState> mBannerList = new ArrayList<>();
    private final ArrayList<PopupState> mPopupList = new ArrayList<>();
    private final ArrayList<RewardState> mRewardList = new ArrayList<>();
    private final ArrayList<NativeState> mNativeList = new ArrayList<>();
    /**
     * Set only by the SDK init success callback. While it is false, every load method reports
     * failure without contacting the SDK.
     */
    private static boolean sReady = false;
    /**
     * Rebuilt by each init call, which runs in initInApp, onCreate and isSplashEnable.
     */
    private AdInfo mAdInfo = null;
    /**
     * Kept so onDestroy can unregister the same receiver that onCreate registered.
     */
    private BroadcastReceiver mBroadcastReceiver = null;

    @Override
    public void initInApp(Application application) {
        super.initInApp(application);
        // Must run before TTAdSdk.init because buildConfig reads mAdInfo.appId; with mAdInfo still
        // null, that read would throw.
        init(application.getApplicationContext());
        TTAdSdk.init(application.getApplicationContext(),
                buildConfig(application.getApplicationContext()),
                new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        // Nothing else sets this flag, and fail leaves it false, so an init
                        // failure makes every later load report false.
                        sReady = true;
                    }

                    @Override
                    public void fail(int i, String s) {

                    }
                });
    }

    @Override
    public void onCreate(FragmentActivity activity) {
        super.onCreate(activity);
        // Re-reads configuration, so the latest remote value, if any, replaces what initInApp
        // loaded.
        init(activity.getApplicationContext());

        // Any ACTION_ADS_REMOVED local broadcast hides every loaded ad through removeAds.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                removeAds();
            }
        };

        LocalBroadcastManager.getInstance(mActivity.getApplicationContext())
                .registerReceiver(mBroadcastReceiver,
                        new IntentFilter(SmartAd.ACTION_ADS_REMOVED));
    }

    /**
     * Returns the string under "ttad_config" inside the remote KEY_ADS_CONFIG JSON. It returns
     * null when the remote value is empty, is not valid JSON or lacks that key; parse errors are
     * swallowed so the caller falls back to the asset file.
     */
    private String getRemoteAdsConfig(Context context) {
        String bundlesConfig = RemoteConfig.getConfigParams(context, RemoteConfig.KEY_ADS_CONFIG);
        if (TextUtils.isEmpty(bundlesConfig)) return null;

        try {
            JSONObject jo = new JSONObject(bundlesConfig);
            if (jo.has("ttad_config")) {
                return jo.getString("ttad_config");
            }
        } catch (Exception e) {
            // Ignored.
        }

        return null;
    }

    private void init(Context context) {
        String adConfig = getRemoteAdsConfig(context);
        // Remote config wins, and the bundled asset is read only when no remote value exists.
        if (TextUtils.isEmpty(adConfig)) {
            adConfig = FileUtils.readAssetsTextFile(context, "smartapp/ttad.config");
        }

        if (TextUtils.isEmpty(adConfig)) {
            Log.e(TAG, "init failed, file ttad.config not found. ");
        }

        // Built even when both sources were empty, so mAdInfo is never left null once init has
        // run.
        mAdInfo = new AdInfo(adConfig);
    }

    @Override
    public void onDestroy() {
        // Destroys the SDK objects of every state, whether or not it is ready; the lists
        // themselves are not cleared.
        for (BannerState banner : mBannerList) {
            banner.destroy();
        }
        for (PopupState popup : mPopupList) {
            popup.destroy();
        }
        for (RewardState reward : mRewardList) {
            reward.destroy();
        }
        for (NativeState nativeState : mNativeList) {
            nativeState.destroy();
        }

        // Null unless onCreate ran on this instance.
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity.getApplicationContext())
                    .unregisterReceiver(mBroadcastReceiver);
        }

        super.onDestroy();
    }

    @Override
    public boolean showPopup(String position, ShowPopupListener listener) {
        // Takes the first ready popup for the position, in load order; entries already shown or
        // hidden are skipped.
        PopupState state = null;
        for (PopupState popup : mPopupList) {
            if (popup.popupInfo.position.equals(position) &&
                    popup.readyToShow) {
                state = popup;
                break;
            }
        }

        // With no ready popup, the listener gets false at once and nothing is shown.
        if (state == null) {
            if (listener != null) listener.onTaskDone(false);
            return false;
        }

        // refObject holds one of two types, depending on how loadPopup loaded it: an interstitial
        // express ad from loadDefaultPopup or a full-screen video from loadVideoPopup.
        if (state.refObject instanceof TTNativeExpressAd) {
            TTNativeExpressAd ad = (TTNativeExpressAd) state.refObject;
            // Replaces the render listener set in loadDefaultPopup, since rendering has already
            // succeeded by now: readyToShow is only set in that listener's onRenderSuccess. The
            // show listener is told true only when the popup is dismissed.
            ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdDismiss() {
                    if (listener != null) listener.onTaskDone(true);
                }

                @Override
                public void onAdClicked(View view, int i) {

                }

                @Override
                public void onAdShow(View view, int i) {

                }

                @Override
                public void onRenderFail(View view, String s, int i) {

                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {

                }
            });
            ad.showInteractionExpressAd(mActivity);
        } else if (state.refObject instanceof TTFullScreenVideoAd) {
            TTFullScreenVideoAd ad = (TTFullScreenVideoAd) state.refObject;
            ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdVideoBarClick() {

                }

                @Override
                public void onAdClose() {
                    // Any close reports true; a skipped video is not told apart from a watched
                    // one.
                    if (listener != null) listener.onTaskDone(true);
                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onSkippedVideo() {

                }
            });
            ad.showFullScreenVideoAd(mActivity);
        }

        // Cleared so the same loaded ad is never shown twice. The entry stays in mPopupList, so
        // the next show needs another loadPopup.
        state.readyToShow = false;
        return true;
    }

    @Override
    public boolean isRewardEnable(String position) {
        // Checks only that ads are enabled and the position is configured, not that a reward video
        // is loaded or that the SDK is ready.
        if (!SmartAd.isAdsEnable()) return false;
        return mAdInfo.getRewardInfo(position) != null;
    }

    @Override
    public void loadReward(String position, LoadRewardListener listener) {
        // Each guard reports false once and returns without loading: ads disabled, SDK not
        // initialized, or position not configured.
        if (!SmartAd.isAdsEnable()) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }

        if (!sReady) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }

        AdInfo.RewardInfo rewardInfo = mAdInfo.getRewardInfo(position);
        if (rewardInfo == null) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }

        // Size 500x500 and orientation 1 are fixed for every reward position; only the code id
        // comes from configuration.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(rewardInfo.codeId)
                .setExpressViewAcceptedSize(500, 500)
                .setUserID("")
                .setMediaExtra("media_extra")
                .setOrientation(1)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, String.format("loadRewardVideoAd, onError,code: %d, message: %s", code, message));
                if (listener != null) listener.onTaskDone(false);
            }

            // The loaded callback is ignored, and a state is stored only once the cached callback
            // delivers the ad.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                if (ad == null) {
                    if (listener != null) listener.onTaskDone(false);
                    return;
                }

                // Each success appends a new ready entry, so repeated loads for one position queue
                // several videos, which showReward uses in load order.
                RewardState state = new RewardState();
                state.rewardInfo = rewardInfo;
                state.ad = ad;
                state.readyToShow = true;
                mRewardList.add(state);

                if (listener != null) listener.onTaskDone(true);
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    @Override
    public boolean showReward(String position, ShowRewardListener listener) {
        // Same selection as in showPopup: the first ready entry for the position.
        RewardState state = null;
        for (RewardState reward : mRewardList) {
            if (reward.rewardInfo.position.equals(position)) {
                if (reward.readyToShow) {
                    state = reward;
                    break;
                }
            }
        }

        if (state == null) {
            if (listener != null) listener.onTaskDone(false);
            return false;
        }

        // Per-show flags: rewarded holds the last verification result, and failed marks a playback
        // error so the close that follows does not report again. For example, verify true then
        // close reports true; error then close reports false once, from onVideoError.
        state.ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            private boolean rewarded = false;
            private boolean failed = false;

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {
                // Reports false when no verification arrived or when it came back false.
                if (listener != null && !failed) listener.onTaskDone(rewarded);
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {
                failed = true;
                if (listener != null) listener.onTaskDone(false);
            }

            @Override
            public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                rewarded = b;
            }

            @Override
            public void onSkippedVideo() {

            }
        });

        state.ad.showRewardVideoAd(mActivity);

        // Cleared right after playback starts, so a second showReward for the position needs
        // another loaded entry.
        state.readyToShow = false;
        return true;
    }

    @Override
    public void loadNative(String position, int screenWidth, int adCount, final LoadNativeListener listener) {
        if (!SmartAd.isAdsEnable()) {
            if (listener != null) listener.onTaskDone(false, null);
            return;
        }

        if (!sReady) {
            if (listener != null) listener.onTaskDone(false, null);
            return;
        }

        // A width of zero or less means the device screen width is used.
        if (screenWidth <= 0) {
            screenWidth = Utils.getScreenWidth(mActivity);
        }

        AdInfo.NativeInfo nativeInfo = mAdInfo.getNativeInfo(position);
        if (nativeInfo == null) {
            if (listener != null) listener.onTaskDone(false, null);
            return;
        }

        // The width is converted to dp and the height is passed as 0. adCount is forwarded
        // unchanged, so the returned list may hold several ads.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(nativeInfo.codeId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setExpressViewAcceptedSize(Utils.pxToDp(screenWidth), 0)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, String.format("loadNativeExpressAd, onError,code: %d, message: %s", code, message));
                if (listener != null) listener.onTaskDone(false, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    if (listener != null) listener.onTaskDone(false, null);
                    return;
                }

                // Each SDK ad is wrapped in a NativeAd bound to the current activity. The same
                // wrapper list is both stored and handed to the caller, so hide and destroy act on
                // the objects the caller holds.
                List<BaseNativeAd> nativeAdList = new ArrayList<>();
                for (TTNativeExpressAd ttAd : list) {
                    NativeAd ad = new NativeAd(mActivity, ttAd);
                    nativeAdList.add(ad);
                }

                NativeState state = new NativeState();
                state.nativeInfo = nativeInfo;
                state.nativeAds = nativeAdList;
                mNativeList.add(state);

                if (listener != null) listener.onTaskDone(true, nativeAdList);
            }
        });
    }

    @Override
    public boolean isSplashEnable(String position, Activity activity) {
        if (!SmartAd.isAdsEnable()) return false;

        // Reloads configuration from this activity's context and replaces mAdInfo, so the check
        // has configuration even when onCreate has not run yet.
        init(activity.getApplicationContext());
        return mAdInfo.getSplashInfo(position) != null;
    }

    @Override
    public boolean showSplash(Activity activity) {
        if (!SmartAd.isAdsEnable()) return false;

        // Only launches SplashActivity; it does not check whether a splash position is configured
        // or whether the SDK is ready.
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        return true;
    }

    /**
     * success is true when the splash was skipped or its time ran out. It is false on a load
     * error, a timeout, a null ad or a finishing activity.
     */
    public static interface LoadSplashListener {
        public void onTaskDone(boolean success);
    }

    /**
     * Uses SmartAd.SPLASH_DEFAULT as the position.
     */
    public void loadSplash(final ViewGroup container, final LoadSplashListener listener) {
        loadSplash(container, SmartAd.SPLASH_DEFAULT, listener);
    }

    public void loadSplash(final ViewGroup container, String position, final LoadSplashListener listener) {
        if (!SmartAd.isAdsEnable()) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }

        if (!sReady) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }

        AdInfo.SplashInfo splashInfo = mAdInfo.getSplashInfo(position);
        if (splashInfo == null) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }

        // The image size of 1080x1920 is fixed, and AD_TIME_OUT bounds the load.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(splashInfo.codeId)
                .setImageAcceptedSize(1080, 1920)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, String.format("loadSplashAd, onError,code: %d, message: %s", code, message));
                if (listener != null) listener.onTaskDone(false);
            }

            @Override
            public void onTimeout() {
                Log.d(TAG, "onTimeout");
                if (listener != null) listener.onTaskDone(false);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                if (ttSplashAd == null) {
                    if (listener != null) listener.onTaskDone(false);
                    return;
                }

                final View view = ttSplashAd.getSplashView();
                // Attaching is skipped while mActivity is finishing, and the listener is told
                // false instead.
                if (!mActivity.isFinishing()) {
                    container.removeAllViews();
                    container.addView(view);
                } else {
                    if (listener != null) listener.onTaskDone(false);
                }

                // A skip and a natural time-out both report true; clicks and impressions are
                // ignored.
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdShow(View view, int i) {

                    }

                    @Override
                    public void onAdSkip() {
                        if (listener != null) listener.onTaskDone(true);
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (listener != null) listener.onTaskDone(true);
                    }
                });
            }
        }, AD_TIME_OUT);
    }

    @Override
    public void loadPopup(String position, final LoadPopupListener listener) {
        if (!SmartAd.isAdsEnable()) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }

        if (!sReady) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }

        final AdInfo.PopupInfo popupInfo = mAdInfo.getPopupInfo(position);
        if (popupInfo == null) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }

        // Only the video type takes the full-screen path; any other type, including null, loads an
        // interstitial express ad.
        if (AdInfo.PopupInfo.TYPE_VIDEO.equals(popupInfo.type)) {
            loadVideoPopup(popupInfo, listener);
        } else {
            loadDefaultPopup(popupInfo, listener);
        }
    }

    /**
     * Loads one 300x450 interstitial express ad and renders it. The state joins mPopupList before
     * rendering, with readyToShow false, and only onRenderSuccess makes it showable and reports
     * success.
     */
    private void loadDefaultPopup(final AdInfo.PopupInfo popupInfo, final LoadPopupListener listener) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(popupInfo.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 450)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, String.format("loadInteractionExpressAd, onError,code: %d, message: %s", code, message));
                if (listener != null) listener.onTaskDone(false);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    if (listener != null) listener.onTaskDone(false);
                    return;
                }

                // Only the first ad is used, since the slot asks for one.
                TTNativeExpressAd ad = ads.get(0);
                if (ad == null) {
                    if (listener != null) listener.onTaskDone(false);
                    return;
                }

                final PopupState popupState = new PopupState();
                popupState.popupInfo = popupInfo;
                popupState.refObject = ad;
                mPopupList.add(popupState);

                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        popupState.readyToShow = true;
                        if (listener != null) listener.onTaskDone(true);
                    }
                });

                // The render result comes back through the callbacks set above, so success is
                // reported from onRenderSuccess rather than here.
                ad.render();
            }
        });
    }

    /**
     * Full-screen video popups need no render step: the cached callback stores a ready state and
     * reports true at once.
     */
    private void loadVideoPopup(final AdInfo.PopupInfo popupInfo, final LoadPopupListener listener) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(popupInfo.codeId)
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, String.format("loadFullScreenVideoAd, onError,code: %d, message: %s", code, message));
                if (listener != null) listener.onTaskDone(false);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                if (ad == null) {
                    if (listener != null) listener.onTaskDone(false);
                    return;
                }

                PopupState popupState = new PopupState();
                popupState.popupInfo = popupInfo;
                popupState.refObject = ad;
                popupState.readyToShow = true;
                mPopupList.add(popupState);

                if (listener != null) listener.onTaskDone(true);
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    @Override
    public void loadBanner(String position, final ViewGroup container) {
        // Banner loading has no listener, so every failure, including the SDK errors below, ends
        // silently.
        if (!SmartAd.isAdsEnable()) {
            return;
        }

        if (!sReady) {
            return;
        }

        AdInfo.BannerInfo bannerInfo = mAdInfo.getBannerInfo(position);
        if (bannerInfo == null) return;

        int width = container.getWidth();
        // A container that has not been laid out yet reports width 0, so the device screen width
        // is used instead.
        if (width == 0) width = Utils.getScreenWidth(mActivity);
        // Keeps the configured aspect ratio with integer math. For example, width 1080 with a
        // 600x90 banner gives 1080 * 90 / 600 = 162 px; multiplying first keeps the truncation to
        // the final division.
        int height = width * bannerInfo.height / bannerInfo.width;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bannerInfo.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(Utils.pxToDp(width), Utils.pxToDp(height))
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, String.format("loadBannerExpressAd, onError,code: %d, message: %s", code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) return;

                TTNativeExpressAd ad = ads.get(0);
                if (ad == null) return;

                // Sets a 30 * 1000 = 30000 ms slide interval for the banner.
                ad.setSlideIntervalTime(30 * 1000);

                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // The container is shown and cleared only once rendering succeeds, so a
                        // failed render leaves its previous content in place.
                        container.setVisibility(View.VISIBLE);
                        container.removeAllViews();
                        container.addView(view);
                    }
                });

                ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        // Any dislike choice removes the banner and collapses the container.
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onShow() {
                    }
                });

                ad.render();

                // Destroys any earlier banner stored for the same container, compared by identity,
                // so each container keeps one entry. Walking backwards keeps the indexes valid
                // while entries are removed.
                for (int i = mBannerList.size() - 1; i >= 0; i--) {
                    if (mBannerList.get(i).container == container) {
                        mBannerList.remove(i).destroy();
                    }
                }
                BannerState bs = new BannerState();
                bs.ad = ad;
                bs.container = container;
                mBannerList.add(bs);
            }
        });
    }

    /**
     * Called in initInApp after init, so mAdInfo.appId is set. Location, phone-state and Wi-Fi
     * access are allowed only once the privacy policy is agreed, read from SmartPref on every
     * query. Debug mode follows the inherited mAdConfig.
     */
    private TTAdConfig buildConfig(final Context context) {
        return new TTAdConfig.Builder()
                .appId(mAdInfo.appId)
                .allowShowNotify(true)
                .directDownloadNetworkType(4, 3, 5, 6)
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return SmartPref.getBoolean(context, SmartPref.KEY_PRIVACY_POLICY_AGREED, false);
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return SmartPref.getBoolean(context, SmartPref.KEY_PRIVACY_POLICY_AGREED, false);
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return SmartPref.getBoolean(context, SmartPref.KEY_PRIVACY_POLICY_AGREED, false);
                    }
                })
                .debug(mAdConfig.debug)
                .supportMultiProcess(false)
                .build();
    }

    /**
     * Hides rather than destroys. Banners and native ads are detached from view, and popups and
     * rewards lose their ready flag so show calls fail. Every object stays in its list until
     * onDestroy.
     */
    public void removeAds() {
        for (BannerState banner : mBannerList) {
            banner.hide();
        }

        for (PopupState state : mPopupList) {
            state.hide();
        }

        for (RewardState state : mRewardList) {
            state.hide();
        }

        for (NativeState nativeState : mNativeList) {
            nativeState.hide();
        }
    }

    @Override
    public String getPlatformName() {
        // The platform name is the same "ttad" string used as the log tag.
        return TAG;
    }

    /**
     * Tracks one loaded reward video; readyToShow goes false once the video is shown, hidden or
     * destroyed.
     */
    static class RewardState {
        public AdInfo.RewardInfo rewardInfo;
        public TTRewardVideoAd ad;
        public boolean readyToShow = false;

        public void hide() {
            readyToShow = false;
        }

        /**
         * Drops the reference without calling into the SDK object.
         */
        public void destroy() {
            ad = null;
            readyToShow = false;
        }
    }

    /**
     * refObject is either an interstitial express ad or a full-screen video, depending on the
     * popup type.
     */
    static class PopupState {
        public AdInfo.PopupInfo popupInfo;
        public Object refObject;
        public boolean readyToShow = false;

        public void hide() {
            readyToShow = false;
        }

        /**
         * Express ads are destroyed through the SDK; full-screen videos only lose the reference.
         */
        public void destroy() {
            readyToShow = false;
            if (refObject instanceof TTNativeExpressAd) {
                TTNativeExpressAd ad = (TTNativeExpressAd) refObject;
                ad.destroy();
                refObject = null;
            } else if (refObject instanceof TTFullScreenVideoAd) {
                refObject = null;
            }
        }
    }

    /**
     * Holds the banner currently assigned to one container; loadBanner keeps at most one entry per
     * container.
     */
    static class BannerState {
        public TTNativeExpressAd ad;
        public ViewGroup container;

        public void hide() {
            if (container != null) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        }

        /**
         * Relies on ad being set, which loadBanner does before adding the state.
         */
        public void destroy() {
            container = null;
            ad.destroy();
        }
    }

    /**
     * Holds all the ads delivered by one loadNative call for one position.
     */
    static class NativeState {
        public AdInfo.NativeInfo nativeInfo;
        public List<BaseNativeAd> nativeAds = new ArrayList<>();

        /**
         * Only NativeAd wrappers are handled here and in destroy; other BaseNativeAd types in the
         * list are skipped.
         */
        public void hide() {
            for (BaseNativeAd ad : this.nativeAds) {
                if (ad instanceof NativeAd) {
                    NativeAd nativeAd = (NativeAd) ad;
                    nativeAd.hide();
                }
            }
        }

        public void destroy() {
            for (BaseNativeAd ad : this.nativeAds) {
                if (ad instanceof NativeAd) {
                    NativeAd nativeAd = (NativeAd) ad;
                    nativeAd.onDestroy();
                }
            }
        }
    }
}
