/*
 * Takes the fragment class name from the intent, creates it through the fragment factory and
 * places it in the window content, handing it every intent extra as its arguments.
 */
package com.draveto.module.smartapp.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 显示extra_fragment_class_name指定的Fragment, extra_data作为它的参数
 */
public class SmartFragmentActivity extends BaseActivity {
    public static final String EXTRA_FRAGMENT_CLASS_NAME = "extra_fragment_class_name";
    public static final String EXTRA_DATA = "extra_data";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment itself, so adding again
        // would stack a second one.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                    getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS_NAME));
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
