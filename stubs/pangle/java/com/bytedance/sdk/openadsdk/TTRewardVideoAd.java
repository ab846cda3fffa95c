// A plain stand-in for the Pangle (bytedance openadsdk) ad SDK, which no registry here serves:
// only the members that com.draveto.module.smartad.ttad calls, answering from what it is asked.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {

    private RewardAdInteractionListener mListener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (mListener != null) {
            mListener.onAdShow();
            mListener.onRewardVerify(true, 1, "", 0, "");
            mListener.onAdClose();
        }
    }
}
