/*
 * Offers a rewarded ad at a position key: the yes button shows it and, once it completes, closes
 * the dialog and reports true, while the no button closes it and reports false. onViewCreated
 * registers the fragment with the shared ad object and preloads the reward, and onDestroyView
 * releases it.
 */
package com.draveto.module.smartapp.style.defaultstyle;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.draveto.module.smartad.BaseAd;
import com.draveto.module.smartad.SmartAd;

public class UnlockDialog extends DialogFragment {
    interface Listener {
        void onTaskDone(boolean success);
    }

    private Listener mListener = null;
    /**
     * Default key for the reward until setPosition replaces it; it must be set before the view is
     * created to change the preload.
     */
    private String mPosition = "reward_default";
    private final BaseAd mAd = SmartAd.getInstance();

    public UnlockDialog() {
        super(R.layout.dialog_smartapp_defaultstyle_unlock);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void setPosition(String position) {
        this.mPosition = position;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAd.onCreate(this);
        // Preloads the reward so it is more likely to be ready when yes is tapped.
        mAd.loadReward(mPosition);

        view.findViewById(R.id.btn_no).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onTaskDone(false);
            }
        });
        view.findViewById(R.id.btn_yes).setOnClickListener(v -> {
            // A false return means the ad could not be shown now, so a new load is requested and
            // the dialog stays open for another tap.
            if (!mAd.showReward(mPosition, success -> {
                if (success) {
                    dismiss();
                    if (mListener != null) {
                        mListener.onTaskDone(true);
                    }
                } else {
                    mAd.loadReward();
                }
            })) {
                mAd.loadReward();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Paired with mAd.onCreate in onViewCreated.
        mAd.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void dismiss() {
        // Allowing state loss avoids an exception when the reward callback dismisses after the
        // host has saved its state.
        dismissAllowingStateLoss();
    }
}
