/*
 * Unlocks a VIP position in order: grants at once when ads are off or the position is already
 * paid, else shows a pay dialog if paying is supported, else an unlock dialog if a reward ad is
 * on, else grants anyway.
 */
package com.draveto.module.smartapp.style.defaultstyle;

import com.draveto.module.smartad.SmartAd;
import com.draveto.module.smartapp.base.BaseActivity;
import com.draveto.module.smartapp.base.BaseFragment;
import com.draveto.module.smartpay.PayManager;

public class DefaultStyleBaseFragment extends BaseFragment {
    public DefaultStyleBaseFragment() {
    }

    public DefaultStyleBaseFragment(int layout) {
        super(layout);
    }

    @Override
    public void requestVipPermission(String position, BaseActivity.Listener listener) {
        if (!SmartAd.isAdsEnable() || PayManager.getInstance().isPaid(requireContext(), position)) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }

        if (PayManager.getInstance().isSupportPay(requireActivity(), position)) {
            PayDialog dialog = new PayDialog();
            dialog.setPosition(position);
            // A false result is dropped, so the caller hears nothing when paying does not succeed.
            dialog.setListener(success -> {
                if (success && listener != null) {
                    listener.onPermissionGranted();
                }
            });
            dialog.show(getChildFragmentManager(), "pay_dialog");
        } else if (getAd().isRewardEnable(position)) {
            UnlockDialog dialog = new UnlockDialog();
            dialog.setPosition(position);
            // As with the pay dialog, only success reaches the listener.
            dialog.setListener(success -> {
                if (success && listener != null) {
                    listener.onPermissionGranted();
                }
            });
            dialog.show(getChildFragmentManager(), "unlock_dialog");
        } else if (listener != null) {
            listener.onPermissionGranted();
        }
    }
}
