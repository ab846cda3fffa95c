/*
 * Gives Ttad a bare full-window frame, configures it from the shared ad config before loading, and
 * finishes on the load task's end whether it succeeded or not; the Ttad is made with the activity
 * and released in onDestroy before the base teardown.
 */
package com.draveto.module.smartad.ttad;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.draveto.module.smartad.SmartAd;

/**
 * Shows the splash ad of Ttad.loadSplash and finishes when it ends.
 */
public class SplashActivity extends FragmentActivity {

    private final Ttad mAd = new Ttad();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);

        mAd.config(SmartAd.getAdConfig());
        mAd.onCreate(this);
        mAd.loadSplash(container, new Ttad.LoadSplashListener() {
            @Override
            public void onTaskDone(boolean success) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mAd.onDestroy();
        super.onDestroy();
    }
}
