// A plain stand-in for the Pangle (bytedance openadsdk) ad SDK, which no registry here serves:
// only the members that com.draveto.module.smartad.ttad calls, answering from what it is asked.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    private static final int ERROR_NO_CODE_ID = -1;

    private final Context mContext;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    TTAdNative(Context context) {
        mContext = context;
    }

    private static boolean noCodeId(AdSlot adSlot) {
        return adSlot == null || TextUtils.isEmpty(adSlot.mCodeId);
    }

    /**
     * Answers at once on the calling thread with exactly mAdCount made-up ads, whereas the Pangle
     * SDK requests ads over the network and calls back later.
     */
    private void loadExpress(AdSlot adSlot, NativeExpressAdListener listener) {
        if (noCodeId(adSlot)) {
            listener.onError(ERROR_NO_CODE_ID, "empty code id");
            return;
        }
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < adSlot.mAdCount; i++) {
            ads.add(new TTNativeExpressAd(mContext, adSlot));
        }
        listener.onNativeExpressAdLoad(ads);
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        if (noCodeId(adSlot)) {
            listener.onError(ERROR_NO_CODE_ID, "empty code id");
            return;
        }
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        listener.onFullScreenVideoAdLoad(ad);
        listener.onFullScreenVideoCached(ad);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (noCodeId(adSlot)) {
            listener.onError(ERROR_NO_CODE_ID, "empty code id");
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd();
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached(ad);
    }

    /**
     * The timeout is ignored and the splash is handed over with its countdown started at once,
     * where the Pangle SDK loads it remotely within that timeout.
     */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        if (noCodeId(adSlot)) {
            listener.onError(ERROR_NO_CODE_ID, "empty code id");
            return;
        }
        TTSplashAd ad = new TTSplashAd(mContext);
        listener.onSplashAdLoad(ad);
        ad.startCountDown();
    }
}
