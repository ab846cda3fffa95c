/*
 * Implements the banner and interstitial hooks of `SmartAd` with an ad SDK loader obtained from
 * `TTAdManagerHolder`. Each ad type first checks its `RemoteConfig` enable key, then requests an
 * ad using the remotely configured code id or a built-in default. Loading is asynchronous. The
 * load callback keeps the first returned ad, attaches an interaction listener and calls `render`.
 * Render success either places the banner view into the container or marks the interstitial ready
 * through `mAdReceived`. `showPopup` shows a ready interstitial at most once per
 * `Global.showPopAds` grant, and `releaseAll` destroys whichever ads were loaded.
 */
package com.lanbenia.cut.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lanbenia.cut.Global;
import com.lanbenia.cut.remote.config.RemoteConfig;
import com.lanbenia.cut.ttad.TTAdManagerHolder;

import java.util.List;

public class Ttad extends SmartAd {
    private static final String TAG = Ttad.class.getSimpleName();

    /**
     * Loader used for the banner request; `mTTAd` holds the loaded banner ad for rendering and
     * destruction.
     */
    private TTAdNative mBannerView;
    private TTNativeExpressAd mTTAd;
    private TTAdNative mInterstitialAd;
    private TTNativeExpressAd mTTAdInterstitial;
  
    /**
     * Set only when the interstitial finishes rendering; `showPopup` refuses to show until then.
     */
    private boolean mAdReceived = false;

    protected void initInFirstActivity() {
        super.initInFirstActivity();
    }

    protected void initBanner() {
        super.initBanner();

        // `isParamTrue` defaults to false, so the banner stays off unless the stored remote config
        // holds exactly "true" for this key.
        if (!RemoteConfig.isParamTrue(mActivity, RemoteConfig.BANNER_ENABLE))
            return;

        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(RemoteConfig.getConfigParams(mActivity, RemoteConfig.BANNER_ID, "945274519"))
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(600, 0)
            .setImageAcceptedSize(640, 320)
            .build();

        // The container is shown before the load result; on a load error it is emptied but left
        // visible.
        mBannerContainer.setVisibility(View.VISIBLE);
        mBannerView = TTAdManagerHolder.get().createAdNative(mActivity);
        mBannerView.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }

                // Only the first ad of the list is used.
                mTTAd = list.get(0);
                // Banner content rotates every 30 * 1000 = 30000 ms, i.e. 30 seconds.
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);

                // The rendered view arrives asynchronously in `onRenderSuccess` set by
                // `bindAdListener`, not here.
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                // The container can be nulled by `onDestroy` before an asynchronous render
                // finishes, so the view is dropped then.
                if (mBannerContainer == null) {
                    return;
                }
                // Clearing first makes each render replace the previous banner view instead of
                // stacking under it.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(view);
            }
        });
    }

    protected void initPopup() {
        super.initPopup();
        
        // Same gating as the banner: the interstitial loads only when the remote enable value is
        // "true".
        if (!RemoteConfig.isParamTrue(mActivity, RemoteConfig.POPUP_ENABLE))
            return;

        // Requests a single interstitial ad through the stored code id, or the built-in default id
        // when none is stored.
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(RemoteConfig.getConfigParams(mActivity, RemoteConfig.POPUP_ID, "945274520"))
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(600, 900)
            .setImageAcceptedSize(640, 320)
            .build();

        mInterstitialAd = TTAdManagerHolder.get().createAdNative(mActivity);
        mInterstitialAd.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
        	@Override
            public void onError(int i, String s) {
        	}
        	
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }

                mTTAdInterstitial = list.get(0);
                mTTAdInterstitial.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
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
                        // Marks the interstitial as ready; until this callback fires, `showPopup`
                        // returns false.
                        mAdReceived = true;
                    }
                    
                    @Override
                    public void onAdDismiss() {
                    }                
                });
                mTTAdInterstitial.render();
            }
        });
    }

    public boolean showPopup() {
        // Requires the shared popup grant, a created loader and a rendered ad; clearing
        // `Global.showPopAds` afterwards blocks further popups until `initInFirstActivity` sets it
        // again.
        if (Global.showPopAds && mInterstitialAd != null && mAdReceived) {
            mTTAdInterstitial.showInteractionExpressAd(mActivity);
            Global.showPopAds = false;
            return true;
        }
        
        return false;
    }

    protected void initReward() {
    }
    
    public View getNativeView(int index, boolean newView) {
        return null;
    }

    protected void initNative() {
    }

    protected void releaseAll() {        
        // Both ads are destroyed before the base release; each is skipped if its load never
        // delivered an ad.
        if (mTTAd != null) {
            mTTAd.destroy();
        }

        if (mTTAdInterstitial != null) {
            mTTAdInterstitial.destroy();
        }

        super.releaseAll();
    }

    public void disableAds() {
        super.disableAds();

        // Besides persisting the disabled preference in `super`, this stops any loaded popup from
        // showing and hides the banner right away.
        Global.showPopAds = false;

        if (mBannerContainer != null) {
            mBannerContainer.setVisibility(View.GONE);
        }
    }
}
