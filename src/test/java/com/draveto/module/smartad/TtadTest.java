/*
 * Covers banners, popups, rewards and native ads on the instance SmartAd hands out. Each test
 * binds that shared instance to a fresh FragmentActivity. Results arrive through callbacks
 * collected into lists, so each test checks both the order and the success flag of every report.
 */
package com.draveto.module.smartad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Ttad as QXApplication configures it, over the stand-in SDK of stubs/pangle.
@RunWith(RobolectricTestRunner.class)
public class TtadTest {
    private FragmentActivity mActivity;
    private BaseAd mAd;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mAd = SmartAd.getInstance();
        // Loads and shows in the test use the activity bound here.
        mAd.onCreate(mActivity);
    }

    @After
    public void tearDown() throws Exception {
        // Some tests remove ads, which clears the static switch, so it is turned back on by
        // reflection.
        Field adsEnable = SmartAd.class.getDeclaredField("gAdsEnable");
        adsEnable.setAccessible(true);
        adsEnable.setBoolean(null, true);
    }

    @Test
    public void bannerFillsItsContainerUntilAdsAreRemoved() {
        FrameLayout container = new FrameLayout(mActivity);
        mAd.loadBanner(container);
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());

        SmartAd.removeAds(mActivity);
        // Idle so any main-thread work queued by removeAds runs before the banner and its
        // container are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void popupsLoadThenShowAndReportClosing() {
        for (String position : new String[]{SmartAd.POPUP_DEFAULT, SmartAd.POPUP_VIDEO}) {
            List<Boolean> results = new ArrayList<>();
            mAd.loadPopup(position, results::add);
            assertTrue(mAd.showPopup(position, results::add));
            // Each popup reports twice, true on load and true on close after showing; the position
            // is the assertion message, so a failure names the position.
            assertEquals(position, Arrays.asList(true, true), results);
        }
    }

    @Test
    public void rewardIsReportedAndUnknownPositionFails() {
        List<Boolean> results = new ArrayList<>();
        mAd.loadReward(results::add);
        mAd.showReward(results::add);
        mAd.loadReward("unknown", results::add);
        // Three reports in call order: load succeeded, reward earned, and false for a position
        // with no configured ad.
        assertEquals(Arrays.asList(true, true, false), results);
    }

    @Test
    public void rewardRejectedByTheSdkIsReportedAsNotRewarded() throws Exception {
        mAd.loadReward();
        // Reaches into the first loaded reward slot and swaps its SDK ad for one that rejects the
        // reward and closes at once.
        Field list = mAd.getClass().getDeclaredField("mRewardList");
        list.setAccessible(true);
        Object state = ((List<?>) list.get(mAd)).get(0);
        Field ad = state.getClass().getField("ad");
        ad.setAccessible(true);
        ad.set(state, new TTRewardVideoAd() {
            private RewardAdInteractionListener mListener;

            @Override
            public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
                mListener = listener;
            }

            @Override
            public void showRewardVideoAd(Activity activity) {
                // The reward is not verified and the ad then closes, so the show must report false
                // exactly once.
                mListener.onRewardVerify(false, 0, "", 1, "rejected");
                mListener.onAdClose();
            }
        });
        List<Boolean> results = new ArrayList<>();
        mAd.showReward(results::add);
        assertEquals(Arrays.asList(false), results);
    }

    @Test
    public void adsLoadedBeforeOnDestroyAreNotShownAfterIt() {
        mAd.loadReward();
        mAd.loadPopup(SmartAd.POPUP_DEFAULT);
        // After onDestroy and onCreate with a new activity, the earlier loads must not be shown,
        // so both shows return false and report false.
        mAd.onDestroy();
        mAd.onCreate(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        List<Boolean> results = new ArrayList<>();
        assertFalse(mAd.showReward(results::add));
        assertFalse(mAd.showPopup(SmartAd.POPUP_DEFAULT, results::add));
        assertEquals(Arrays.asList(false, false), results);
    }

    @Test
    public void nativeAdsGoIntoTheViewHolderContainer() {
        List<BaseNativeAd> ads = new ArrayList<>();
        // Asks for two native ads; the callback gets the success flag and the list of loaded ads.
        mAd.loadNative(SmartAd.NATIVE_DEFAULT, 2, (success, loaded) -> ads.addAll(loaded));
        assertEquals(2, ads.size());

        FrameLayout parent = new FrameLayout(mActivity);
        for (BaseNativeAd ad : ads) {
            // Each ad gets its own holder on the same parent, and binding must put exactly one
            // view into the holder's native container.
            NativeAdViewHolder holder = NativeAdViewHolder.from(parent);
            holder.bind(ad);
            ViewGroup container = holder.itemView.findViewById(R.id.smartad_native_container);
            assertEquals(1, container.getChildCount());
        }
    }
}
