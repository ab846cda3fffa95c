/*
 * Defines the contract each ad platform implements for banner, popup, reward, native and splash
 * ads. The convenience overloads here fill in SmartAd's default position names and null listeners,
 * then delegate to the abstract methods. SmartAd.getInstance creates an instance and calls config
 * on it. A screen then calls onCreate, which sets mActivity before any width-based loadNative
 * overload runs.
 */
package com.draveto.module.smartad;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.draveto.module.utils.Utils;

public abstract class BaseAd {

    protected enum FakeResult {
        DEFAULT,
        ALWAYS_SUCCESS,
        ALWAYS_FAILED
    }

    protected AdConfig mAdConfig;
    protected FragmentActivity mActivity;
    /**
     * Protected, so subclasses see the fake outcome directly. It defaults to ALWAYS_SUCCESS, and
     * setFakeResult is its only setter.
     */
    protected FakeResult mFakeResult = FakeResult.ALWAYS_SUCCESS;

    public void setFakeResult(FakeResult fakeResult) {
        mFakeResult = fakeResult;
    }

    public void config(AdConfig adConfig) {
        mAdConfig = adConfig;
    }

    public void initInApp(Application application) {
    }

    public void initInFirstActivity() {
    }

    /**
     * Must run before the loadNative overloads that omit parentWidth, because they pass mActivity
     * to Utils.getScreenWidth.
     */
    public void onCreate(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * requireActivity throws if the fragment is not attached, so call this only once the fragment
     * has an activity.
     */
    public void onCreate(Fragment fragment) {
        onCreate(fragment.requireActivity());
    }

    public void onDestroy() {
    }

    public abstract String getPlatformName();

    public abstract void loadBanner(String position, ViewGroup parent);

    public void loadBanner(ViewGroup parent) {
        loadBanner(SmartAd.BANNER_DEFAULT, parent);
    }

    public abstract void loadPopup(String position, LoadPopupListener loadListener);

    public void loadPopup(String position) {
        loadPopup(position, null);
    }

    public void loadPopup() {
        loadPopup(SmartAd.POPUP_DEFAULT, null);
    }

    public abstract boolean showPopup(String position, ShowPopupListener showListener);

    public boolean showPopup(String position) {
        return showPopup(position, null);
    }

    public boolean showPopup() {
        return showPopup(SmartAd.POPUP_DEFAULT, null);
    }

    public abstract boolean isRewardEnable(String position);

    public boolean isRewardEnable() {
        return isRewardEnable(SmartAd.REWARD_DEFAULT);
    }

    public abstract void loadReward(String position, LoadRewardListener loadListener);

    public void loadReward(LoadRewardListener loadListener) {
        loadReward(SmartAd.REWARD_DEFAULT, loadListener);
    }

    public void loadReward(String position) {
        loadReward(position, null);
    }

    public void loadReward() {
        loadReward(SmartAd.REWARD_DEFAULT, null);
    }

    public abstract boolean showReward(String position, ShowRewardListener showListener);

    public boolean showReward(String position) {
        return showReward(position, null);
    }

    public boolean showReward(ShowRewardListener showListener) {
        return showReward(SmartAd.REWARD_DEFAULT, showListener);
    }

    public boolean showReward() {
        return showReward(SmartAd.REWARD_DEFAULT, null);
    }

    /**
     * Sizes the request to the full screen width of mActivity, which is null until onCreate has
     * run.
     */
    public void loadNative(String position, int numPerRequest,
                           LoadNativeListener loadListener) {
        loadNative(position, Utils.getScreenWidth(mActivity), numPerRequest, loadListener);
    }

    /**
     * Requests a single native ad. The call passes through the screen-width overload above before
     * reaching the abstract four-argument loadNative.
     */
    public void loadNative(String position, LoadNativeListener loadListener) {
        loadNative(position, 1, loadListener);
    }

    public void loadNative(LoadNativeListener loadListener) {
        loadNative(SmartAd.NATIVE_DEFAULT, 1, loadListener);
    }

    public abstract void loadNative(String position, int parentWidth, int numPerRequest,
                                    LoadNativeListener loadListener);

    /**
     * Splash is the one family whose check takes a position while its show method, showSplash,
     * takes only the activity.
     */
    public abstract boolean isSplashEnable(String position, Activity activity);

    public boolean isSplashEnable(Activity activity) {
        return isSplashEnable(SmartAd.SPLASH_DEFAULT, activity);
    }

    public abstract boolean showSplash(Activity activity);
}
