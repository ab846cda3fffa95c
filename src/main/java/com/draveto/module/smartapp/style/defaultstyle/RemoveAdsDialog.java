/*
 * Sells ad removal under the fixed key remove_ads through the one payment provider enabled for it.
 * onViewCreated wires the no button to cancel, then initializes each provider from PayManager and
 * keeps those enabled for the key. A successful payment stores ads_enabled as false in SmartPref,
 * calls SmartAd.removeAds, closes the dialog and reports true; cancel reports false. onDestroyView
 * releases the kept providers.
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

import com.draveto.module.smartad.SmartAd;
import com.draveto.module.smartpay.BasePay;
import com.draveto.module.smartpay.PayManager;
import com.draveto.module.smartpref.SmartPref;

import java.util.ArrayList;

public class RemoveAdsDialog extends DialogFragment {
    interface Listener {
        void onTaskDone(boolean success);
    }

    private Listener mListener = null;

    /**
     * Holds the providers initialized for the current view, so onDestroyView releases exactly
     * those.
     */
    private final ArrayList<BasePay> mSupportedPayList = new ArrayList<>();

    public RemoveAdsDialog() {
        super(R.layout.dialog_smartapp_defaultstyle_remove_ads);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cancel works whatever the provider state, since it is wired before any payment lookup.
        view.findViewById(R.id.btn_no).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onTaskDone(false);
            }
        });

        // Cleared so a recreated view does not keep providers from the previous one a second time.
        mSupportedPayList.clear();
        for (BasePay pay : PayManager.getInstance().getPayList()) {
            // Each provider is initialized before it is asked whether it is enabled; rejected ones
            // are destroyed at once.
            pay.onCreate(requireActivity());
            if (pay.isEnable("remove_ads")) {
                mSupportedPayList.add(pay);
            } else {
                pay.onDestroy();
            }
        }
        // The price text and the pay action are set only when exactly one provider is enabled.
        if (mSupportedPayList.size() == 1) {
            BasePay pay = mSupportedPayList.get(0);
            String price = String.valueOf(pay.getPrice("remove_ads"));
            ((TextView) view.findViewById(R.id.message)).setText(
                    getString(R.string.smartapp_default_style_remove_ads_message, price));
            ((Button) view.findViewById(R.id.btn_yes)).setText(
                    getString(R.string.smartapp_default_style_remove_ads_btn_pay, price));
            view.findViewById(R.id.btn_yes).setOnClickListener(v -> pay.pay("remove_ads", success -> {
                if (success) {
                    // The flag is saved before the ads are removed and the listener is told, so
                    // the stored state is in place when the caller reacts.
                    SmartPref.setBoolean(requireContext(),
                            "ads_enabled", false);
                    SmartAd.removeAds(requireContext());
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
        // Releases only the kept providers, since rejected ones were destroyed in onViewCreated.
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
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void dismiss() {
        // Allowing state loss avoids an exception when the payment callback dismisses after the
        // host has saved its state.
        dismissAllowingStateLoss();
    }
}
