/*
 * Dialog fragment base that owns its own ad and analytics instances and ties their lifecycle to
 * the view: they are created in onCreateView and destroyed in onDestroyView. Unlike the activity
 * and fragment bases, it never runs first-activity setup. logEvent is delegated to the analytics
 * instance.
 */
package com.draveto.module.smartapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.draveto.module.smartad.BaseAd;
import com.draveto.module.smartad.SmartAd;
import com.draveto.module.smartanalytics.BaseAnalytics;
import com.draveto.module.smartanalytics.SmartAnalytics;

import java.util.Map;

public class BaseDialogFragment extends DialogFragment {
    private final BaseAd mAd = SmartAd.getInstance();
    private final BaseAnalytics mAnalytics = SmartAnalytics.getInstance();

    public BaseDialogFragment() {
    }

    public BaseDialogFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mAd.onCreate(this);
        // requireContext throws if the fragment is not attached, and onCreateView runs after
        // attachment.
        mAnalytics.onCreate(requireContext());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Analytics is torn down before ads, and both before the view, in the same order as
        // BaseActivity.
        mAnalytics.onDestroy();
        mAd.onDestroy();
        super.onDestroyView();
    }

    public BaseAd getAd() {
        return mAd;
    }

    public void logEvent(String eventId) {
        mAnalytics.logEvent(eventId);
    }

    public void logEvent(String eventId, Map<String, Object> values) {
        mAnalytics.logEvent(eventId, values);
    }
}
