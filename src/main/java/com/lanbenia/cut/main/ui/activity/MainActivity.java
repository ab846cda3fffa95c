/*
 * Inflates the main layout and asks the base activity's ad object to load a banner into the
 * layout's ad container.
 */
package com.lanbenia.cut.main.ui.activity;

import android.os.Bundle;

import com.draveto.module.smartapp.base.BaseActivity;
import com.lanbenia.cut.R;

/**
 * 主界面: 横幅广告和MainFragment
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getAd().loadBanner(findViewById(R.id.ads_container));
    }
}
