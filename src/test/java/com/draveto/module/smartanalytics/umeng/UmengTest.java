/*
 * Checks where the analytics SDK takes its app key. Building the main activity initialises it with
 * the key from the bundled asset and allows events with and without parameters. A key stored in
 * the remote config preferences replaces that key when the application starts again.
 */
package com.draveto.module.smartanalytics.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lanbenia.cut.main.ui.activity.MainActivity;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UmengTest {

    @Test
    public void startsFromTheAssetAndLogsEvents() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("5ffdc45bb65a0b054ade9ccc", UMConfigure.sAppkey);
        assertTrue(UMConfigure.getInitStatus());
        activity.logEvent("cut");
        activity.logEvent("cut", Collections.singletonMap("range", 2000));
    }

    @Test
    public void startsFromTheRemoteConfigWhenSet() {
        Application application = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the key is stored before onCreate reads it.
        application.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putString("analytics_config", "{\"appId\": \"5f60c9f4980fdf37478edfb8\"}").commit();
        // Running onCreate again repeats the application's analytics set-up with the stored
        // config.
        application.onCreate();
        assertEquals("5f60c9f4980fdf37478edfb8", UMConfigure.sAppkey);
    }
}
