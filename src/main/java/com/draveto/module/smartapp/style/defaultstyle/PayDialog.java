/*
 * Offers two ways to complete a task at a position key: watching a rewarded ad through the shared
 * SmartAd object, or paying through the one payment provider enabled for that key. onViewCreated
 * registers the fragment with the ad object, wires the no button to show the reward or to cancel,
 * then initializes each provider from PayManager and keeps the enabled ones. onDestroyView
 * releases the ad object and every kept provider. The listener hears true after a completed ad or
 * payment and false on cancel. setPosition must run before the view is created to change which
 * reward is preloaded and which price is shown.
 */
package com.draveto.module.smartapp.style.defaultstyle;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.draveto.module.smartad.BaseAd;
import com.draveto.module.smartad.SmartAd;
import com.draveto.module.smartpay.BasePay;
import com.draveto.module.smartpay.PayManager;

import java.util.ArrayList;

public class PayDialog extends DialogFragment {
    interface Listener {
        void onTaskDone(boolean success);
    }

    private Listener mListener = null;
    /**
     * Default key for ad and price lookups; the click handlers read it again at tap time.
     */
    private String mPosition = "reward_default";
    private final BaseAd mAd = SmartAd.getInstance();

    /**
     * Holds the providers initialized for the current view, so onDestroyView can release exactly
     * those.
     */
    private final ArrayList<BasePay> mSupportedPayList = new ArrayList<>();

    public PayDialog() {
        // Handing the layout to the base constructor lets DialogFragment inflate it, so no
        // onCreateView override is needed.
        super(R.layout.dialog_smartapp_defaultstyle_pay);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setPosition(String position) {
        mPosition = position;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before any load or show; it is paired with mAd.onDestroy in onDestroyView.
        mAd.onCreate(this);
        if (mAd.isRewardEnable(mPosition)) {
            // Preloads the reward so it is more likely to be ready when the button is tapped.
            mAd.loadReward(mPosition);
            view.findViewById(R.id.btn_no).setOnClickListener(v -> {
                // When showReward returns false the ad could not be shown now, so a fresh load is
                // requested and the dialog stays open for another try.
                if (!mAd.showReward(mPosition, success -> {
                    // Only a completed reward closes the dialog; a failed one triggers another
                    // load and leaves the user free to tap again.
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
        } else {
            ((TextView) view.findViewById(R.id.btn_no)).setText(android.R.string.cancel);
            // With rewards off, the same button becomes a plain cancel that reports false.
            view.findViewById(R.id.btn_no).setOnClickListener(v -> {
                dismiss();
                if (mListener != null) {
                    mListener.onTaskDone(false);
                }
            });
        }

        // Cleared first so a recreated view does not keep providers from the previous one a second
        // time.
        mSupportedPayList.clear();
        for (BasePay pay : PayManager.getInstance().getPayList()) {
            // Each provider is initialized with the activity before it is asked whether it is
            // enabled; rejected ones are destroyed at once, so only kept ones need cleanup later.
            pay.onCreate(requireActivity());
            if (pay.isEnable(mPosition)) {
                mSupportedPayList.add(pay);
            } else {
                pay.onDestroy();
            }
        }
        // The message, the yes button text and the pay action are set only when exactly one
        // provider is enabled.
        if (mSupportedPayList.size() == 1) {
            BasePay pay = mSupportedPayList.get(0);
            // The price is turned into text once and fills both the message and the button
            // templates.
            String price = String.valueOf(pay.getPrice(mPosition));
            ((TextView) view.findViewById(R.id.message)).setText(getString(R.string.smartapp_default_style_pay_message, price));
            ((Button) view.findViewById(R.id.btn_yes)).setText(
                    getString(R.string.smartapp_default_style_pay_btn_pay, price));
            // A failed payment leaves the dialog open with no callback, so the user can retry or
            // cancel.
            view.findViewById(R.id.btn_yes).setOnClickListener(v -> pay.pay(mPosition, success -> {
                if (success) {
                    dismiss();
                    if (mListener != null) {
                        mListener.onTaskDone(true);
                    }
                }
            }));
        } else if (mSupportedPayList.size() > 1) {
        }
    }

    @Override
    public void onDestroyView() {
        mAd.onDestroy();
        for (BasePay pay : mSupportedPayList) {
            pay.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Full-screen size with a transparent window background leaves only the layout's own
            // views visible.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void dismiss() {
        // Allowing state loss avoids the exception a plain dismiss throws when an ad or payment
        // callback arrives after the host has saved its state.
        dismissAllowingStateLoss();
    }
}
