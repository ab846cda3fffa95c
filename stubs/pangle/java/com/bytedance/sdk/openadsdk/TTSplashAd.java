// A plain stand-in for the Pangle (bytedance openadsdk) ad SDK, which no registry here serves:
// only the members that com.draveto.module.smartad.ttad calls, answering from what it is asked.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {

    static final long TIME_OVER_DELAY = 1000;

    private final View mView;
    private AdInteractionListener mListener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        mView = new View(context);
        // a plain placeholder for the splash's creative, that shows
        mView.setBackgroundColor(Color.parseColor("#5E35B1"));
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    void startCountDown() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (mListener != null) mListener.onAdTimeOver();
        }, TIME_OVER_DELAY);
    }
}
