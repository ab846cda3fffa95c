/*
 * Fragment base that owns ad and analytics instances bound to the view lifecycle. Once the view
 * exists, it runs each backend's first-activity setup if the shared static flag is still unset.
 * Whichever of a fragment or the main activity gets there first does the setup, and later ones
 * skip it. It also forwards events and grants VIP requests immediately.
 */
package com.draveto.module.smartapp.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.draveto.module.smartad.BaseAd;
import com.draveto.module.smartad.SmartAd;
import com.draveto.module.smartanalytics.BaseAnalytics;
import com.draveto.module.smartanalytics.SmartAnalytics;

import java.util.Map;

public abstract class BaseFragment extends Fragment {
    private final BaseAd mAd = SmartAd.getInstance();
    private final BaseAnalytics mAnalytics = SmartAnalytics.getInstance();

    public BaseFragment() {
    }

    public BaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAd.onCreate(this);
        // Unlike in BaseActivity, the splash signal here fires only on the first setup, before the
        // flag is set.
        if (!SmartAd.isInitedInFirstActivity()) {
            mAd.initInFirstActivity();

            // notify ready to show splash
            SmartAd.readyToShowSplash();
            SmartAd.setInitedInFirstActivity();
        }

        // requireContext would throw for a detached fragment, which cannot be the case during
        // onViewCreated.
        mAnalytics.onCreate(requireContext());
        if (!SmartAnalytics.isInitedInFirstActivity()) {
            mAnalytics.initInFirstActivity();
            SmartAnalytics.setInitedInFirstActivity();
        }
    }

    @Override
    public void onDestroyView() {
        mAnalytics.onDestroy();
        mAd.onDestroy();
        super.onDestroyView();
    }

    public BaseAd getAd() {
        return mAd;
    }

    public void requestVipPermission(BaseActivity.Listener listener) {
        requestVipPermission("reward_default", listener);
    }

    /**
     * Grants at once without checking position; a null listener is ignored.
     */
    public void requestVipPermission(String position, BaseActivity.Listener listener) {
        if (listener != null) {
            listener.onPermissionGranted();
        }
    }

    public void logEvent(String eventId) {
        mAnalytics.logEvent(eventId);
    }

    public void logEvent(String eventId, Map<String, Object> values) {
        mAnalytics.logEvent(eventId, values);
    }

    public boolean onBackPressed() {
        return false;
    }
}
