/*
 * Shows a consent dialog that cannot be cancelled, whose message embeds two tappable phrases for
 * the terms of service and the privacy policy. Each phrase starts SmartFragmentActivity, passing
 * the WebPageFragment class name and the matching HTML text from HtmlHelper as extras. The yes and
 * no buttons dismiss the dialog and then report onPositiveClicked or onNegativeClicked to the
 * listener. Unlike the other dialogs here, it inflates its layout in onCreateView instead of
 * through the constructor.
 */
package com.draveto.module.smartapp.style.defaultstyle;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.draveto.module.smartapp.base.HtmlHelper;
import com.draveto.module.smartapp.base.SmartFragmentActivity;
import com.draveto.module.smartapp.base.WebPageFragment;

public class PrivacyPolicyDialog extends DialogFragment {
    interface Listener {
        void onNegativeClicked();

        void onPositiveClicked();
    }

    /**
     * Optional; both button handlers check for null, so the dialog still closes without one.
     */
    private Listener mListener = null;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_smartapp_defaultstyle_privacy_policy, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Back presses and outside taps are ignored, so the dialog closes only through one of the
        // two buttons and a listener call then follows.
        setCancelable(false);

        String termsService = getString(R.string.smartapp_default_style_privacy_policy_dialog_terms_service);
        String privacyPolicy = getString(R.string.smartapp_default_style_privacy_policy_dialog_privacy_policy);
        // Both phrases are formatted into the template, so their positions are found by searching
        // the finished text instead of using fixed offsets.
        String hyperText = getString(R.string.smartapp_default_style_privacy_policy_dialog_message,
                termsService, privacyPolicy);

        // The builder carries the clickable spans; they only receive taps because the TextView is
        // later given LinkMovementMethod.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(hyperText);
        // indexOf returns the first match; for a message "Read Terms and Policy" with the phrase
        // "Terms", the index is 5 and the span covers 5 to 10.
        int termsServiceIndex = hyperText.indexOf(termsService);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The host activity is told by extras which fragment class to create and what data
                // to hand it, here the terms HTML.
                Intent intent = new Intent(requireActivity(), SmartFragmentActivity.class);
                intent.putExtra(SmartFragmentActivity.EXTRA_FRAGMENT_CLASS_NAME, WebPageFragment.class.getName());
                intent.putExtra(SmartFragmentActivity.EXTRA_DATA, HtmlHelper.getTermsServiceHtmlText(requireContext()));
                startActivity(intent);
            }
        }, termsServiceIndex, termsServiceIndex + termsService.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Searched separately because the policy phrase sits at its own position in the formatted
        // text.
        int privacyPolicyIndex = hyperText.indexOf(privacyPolicy);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(requireActivity(), SmartFragmentActivity.class);
                intent.putExtra(SmartFragmentActivity.EXTRA_FRAGMENT_CLASS_NAME, WebPageFragment.class.getName());
                // Same launch as the terms link, differing only in the HTML text passed as data.
                intent.putExtra(SmartFragmentActivity.EXTRA_DATA, HtmlHelper.getPrivacyPolicyHtmlText(requireContext()));
                startActivity(intent);
            }
        }, privacyPolicyIndex, privacyPolicyIndex + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) view.findViewById(R.id.message)).setText(spannableString);
        ((TextView) view.findViewById(R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

        // Dismissal is requested before the callback in both handlers, so a listener that opens
        // another screen does so after this dialog has been told to close.
        view.findViewById(R.id.btn_yes).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onPositiveClicked();
            }
        });
        view.findViewById(R.id.btn_no).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onNegativeClicked();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Full-screen size with a transparent window background leaves only the layout's own
            // views visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void dismiss() {
        // Allowing state loss lets a button tap close the dialog even if the host has already
        // saved its state.
        dismissAllowingStateLoss();
    }
}
