/*
 * Base ad controller whose hooks mostly do nothing or return false, with `getInstance` always
 * handing out a new `Ttad` to do the real work. Each static helper builds a throwaway instance,
 * attaches the activity and forwards to the matching protected hook. The instance lifecycle is
 * `onCreate` (store activity, find the `R.id.ads_container` banner container, then `initAll`)
 * followed later by `onDestroy` (`releaseAll`, then clear container and activity). `initAll` reads
 * the persisted "ads_enabled" preference and the `mFlags` bitmask to decide which of the banner,
 * popup, reward and native init hooks run. The static `Global.showPopAds` is shared with
 * subclasses: `initInFirstActivity` sets it, and it gates popup loading.
 */
package com.lanbenia.cut.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanbenia.cut.Global;
import com.lanbenia.cut.R;
import com.lanbenia.cut.pref.SmartPref;

public class SmartAd {
    /**
     * Callbacks stored by `setOnActionListener` in `mOnActionListener`, for subclasses to report
     * popup close, reward, native load and rewarded-video close.
     */
    public interface OnActionListener {
        void onPopupClosed();
        void onRewarded();
        void onNativeAdLoaded();
        void onRewardedVideoAdClosed();
    }

    public interface SplashCallBack {
        void onDismissed();
        void onFailed();
    }

    /**
     * Each flag is a separate bit so they combine with `|`; the default `mFlags` is 0x0002 |
     * 0x0004 = 0x0006, enabling banner and popup only.
     */
    public static final int FLAG_SHOW_BANNER = 0x0002;
    public static final int FLAG_SHOW_POPUP = 0x0004;
    public static final int FLAG_SHOW_NATIVE = 0x0008;
    public static final int FLAG_SHOW_REWARD = 0x0010;

    /**
     * Every call creates a new `Ttad`, so flags, listeners or loaded ads set on one instance are
     * never seen by another.
     */
    public static SmartAd getInstance() {
        return new Ttad();
    }

    protected Activity mActivity;
    protected ViewGroup mBannerContainer;
    protected OnActionListener mOnActionListener;
    protected SplashCallBack mSplashCallBack;

    protected int mFlags = FLAG_SHOW_BANNER | FLAG_SHOW_POPUP;
    protected boolean mNPA = false;

    protected SmartAd() {}
    
    /**
     * Static helpers use a fresh instance per call; `Ttad` does not override the recommend, offer
     * or points hooks, so these return false or 0 or do nothing.
     */
    public static boolean hasRecommendApp(Activity activity) {
        SmartAd sAd = getInstance();
        sAd.setActivity(activity);
        return sAd.hasRecommendApp();
    }

    public static boolean hasRecommendGame(Activity activity) {
        SmartAd sAd = getInstance();
        sAd.setActivity(activity);
        return sAd.hasRecommendGame();
    }

    public static void showRecommendApp(Activity activity) {
        SmartAd sAd = getInstance();
        sAd.setActivity(activity);
        sAd.showRecommendApp();
    }

    public static void showRecommendGame(Activity activity) {
        SmartAd sAd = getInstance();
        sAd.setActivity(activity);
        sAd.showRecommendGame();
    }
    
    public static boolean supportOffer(Activity activity) {
        SmartAd sAd = getInstance();
        sAd.setActivity(activity);
        return sAd.supportOffer();
    }

    public static int getPoints(Activity activity) {
        SmartAd sAd = getInstance();
        sAd.setActivity(activity);
        return sAd.getPoints();
    }

    public static void showOffer(Activity activity) {
        SmartAd sAd = getInstance();
        sAd.setActivity(activity);
        sAd.showOffer();
    }
    
    public static void initInFirstActivity(Activity activity) {
        SmartAd sAd = getInstance();
        sAd.setActivity(activity);
        sAd.initInFirstActivity();
    }

    public static void releaseInFirstActivity(Activity activity) {
        SmartAd sAd = getInstance();
        sAd.setActivity(activity);
        sAd.releaseInFirstActivity();
    }

    /**
     * Unlike the activity variant, this always assigns the container from the fragment's view
     * (which must be non-null); `initAll` still checks `FLAG_SHOW_BANNER` before `initBanner`.
     */
    public void onCreate(Fragment fragment, View view) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null)
            return;

        setActivity(activity);
        setBanner(view.findViewById(R.id.ads_container));
        initAll();
    }

    /**
     * Replaces all flags, while `addFlags` ORs bits in; either must run before `onCreate` to
     * affect what `initAll` loads.
     */
    public void setFlag(int flags) {
        mFlags = flags;
    }

    public void addFlags(int flags) {
        mFlags |= flags;
    }

    public void onCreate(Activity activity) {
        if (activity == null) {
            return;
        }

        setActivity(activity);

        // When the banner flag is off, `mBannerContainer` stays null, so `initAll` skips
        // `initBanner` and `addAsBanner` is a no-op.
        if ((mFlags & FLAG_SHOW_BANNER) != 0) {
            setBanner(activity.findViewById(R.id.ads_container));
        }

        initAll();
    }

    public void onDestroy() {
        // Release runs first, while the container and activity are still set, so subclass cleanup
        // can still use them.
        releaseAll();

        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            mBannerContainer = null;
        }

        mActivity = null;
    }

    public boolean showSplash() {
        return false;
    }

    public void onTaskDone() {
    }

    public boolean showPopup() {
        return false;
    }

    public boolean showRewardedVideo() {
        return false;
    }

    public View getNativeView(int index, boolean newView) {
        return null;
    }

    /**
     * Persists false under "ads_enabled", so every later `initAll` returns early; `mActivity` must
     * already be set by `onCreate` or `initSplash`.
     */
    public void disableAds() {
        SmartPref.setBoolean(mActivity.getApplicationContext(), "ads_enabled", false);
    }

    protected void setActivity(Activity activity) {
        mActivity = activity;
    }

    protected void setBanner(ViewGroup bannerContainer) {
        mBannerContainer = bannerContainer;
    }

    protected void initInFirstActivity() {
        // Enables popup loading in `initAll` and showing in `Ttad.showPopup`, which clears it
        // again after one show.
        Global.showPopAds = true;
    }

    protected void releaseInFirstActivity() {        
    }

    protected void initAll() {
        // A missing preference counts as enabled (default true); only `disableAds` writes false.
        if (!SmartPref.getBoolean(mActivity.getApplicationContext(), "ads_enabled", true)) {
            return;
        }

        // Banner
        if (mBannerContainer != null && (mFlags & FLAG_SHOW_BANNER) != 0) {
            initBanner();
        }

        // A popup loads only when both the shared global and `FLAG_SHOW_POPUP` allow it.
        if (Global.showPopAds) {
            if ((mFlags & FLAG_SHOW_POPUP) != 0) {
                initPopup();
            }
        }
        
        if ((mFlags & FLAG_SHOW_REWARD) != 0) {
            initReward();
        }

        if ((mFlags & FLAG_SHOW_NATIVE) != 0) {
            initNative();
        }
    }

    protected void releaseAll() {
    }

    protected void initBanner() {
    }

    protected void initPopup() {
    }

    protected void initReward() {
    }

    protected void initNative() {
    }

    public void setOnActionListener(OnActionListener l) {
        mOnActionListener = l;
    }

    /**
     * Adds the view at full width and wrapped height and makes the container visible; with no
     * container the view is dropped.
     */
    protected void addAsBanner(View view) {
        if (mBannerContainer != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mBannerContainer.addView(view, params);
            mBannerContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setSplashCallBack(SplashCallBack callback) {
        mSplashCallBack = callback;
    }

    /**
     * Only stores the activity; in this class `showSplash` still returns false, so
     * `mSplashCallBack` is left to subclasses.
     */
    public void initSplash(Activity activity) {
        if (activity == null) {
            return;
        }

        setActivity(activity);
    }
    
    protected void showRecommendApp() {
    }

    protected void showRecommendGame() {
    }

    protected boolean hasRecommendApp() {
        return false;
    }

    protected boolean hasRecommendGame() {
        return false;
    }
    
    public boolean supportOffer() {
        return false;
    }

    protected void showOffer() {
    }

    protected int getPoints() {
        return 0;
    }
}
