/*
 * Robolectric tests of the app-open splash. With ads on, the main screen's first start and each
 * return from the background launch SplashActivity; once ads are removed, no splash starts.
 * startMain drives the real launcher with consent preset, and builds the main screen from the
 * intent the launcher actually started.
 */
package com.draveto.module.smartad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.draveto.module.smartad.ttad.SplashActivity;
import com.draveto.module.smartapp.base.AppConfig;
import com.draveto.module.smartapp.base.BaseActivity;
import com.draveto.module.smartpref.SmartPref;
import com.lanbenia.cut.main.ui.activity.IndexActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    /**
     * Runs both before and after each test, so a test that removes ads or changes ad state cannot
     * leak into the next one, whatever the order; reflection turns the private static switch back
     * on.
     */
    @Before
    @After
    public void resetAds() throws Exception {
        SmartAd.resetState();
        Field adsEnable = SmartAd.class.getDeclaredField("gAdsEnable");
        adsEnable.setAccessible(true);
        adsEnable.setBoolean(null, true);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ActivityController<? extends BaseActivity> startMain() {
        // With consent preset, the launcher skips the privacy dialog and opens the main screen
        // directly.
        SmartPref.setBoolean(RuntimeEnvironment.getApplication(), SmartPref.KEY_PRIVACY_POLICY_AGREED, true);
        // the launcher opens the main screen and finishes: it stops only after the main screen started
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup().pause();
        ActivityController<? extends BaseActivity> main =
                Robolectric.buildActivity(AppConfig.getAppConfig().mainActivityClass, nextStarted()).setup();
        index.stop().destroy();
        return main;
    }

    @Test
    public void splashOpensOnMainStartAndOnReturnFromBackground() {
        ActivityController<? extends BaseActivity> main = startMain();
        // The first activity started after the main screen's setup must be the splash.
        Intent intent = nextStarted();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());

        // the splash shows its ad and finishes when it ends; the main screen comes back without a new one
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        ViewGroup content = splash.get().findViewById(android.R.id.content);
        // The splash layout's root holds one child once its ad is shown.
        assertEquals(1, ((ViewGroup) content.getChildAt(0)).getChildCount());
        // The main screen goes behind the splash; one second of clock lets the ad end.
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.get().isFinishing());
        main.restart().resume();
        splash.pause().stop().destroy();
        assertNull(nextStarted());

        // A background trip with no splash in between (stop, then restart) must start the splash
        // again.
        main.pause().stop().restart();
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void noSplashOnceAdsAreRemoved() {
        SmartAd.removeAds(RuntimeEnvironment.getApplication());
        ActivityController<? extends BaseActivity> main = startMain();
        // The same background trip as above; with ads removed, no activity is started.
        main.pause().stop().restart();
        assertNull(nextStarted());
    }
}
