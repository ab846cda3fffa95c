// A plain stand-in for the Pangle (bytedance openadsdk) ad SDK, which no registry here serves:
// only the members that com.draveto.module.smartad.ttad calls, answering from what it is asked.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {

    private final Context mContext;
    private final int mWidth;
    private final int mHeight;
    private View mView;
    private ExpressAdInteractionListener mListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        mContext = context;
        mWidth = adSlot.mExpressWidth;
        mHeight = adSlot.mExpressHeight;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeCallback = callback;
    }

    public void setSlideIntervalTime(int intervalTime) {
    }

    public View getExpressAdView() {
        if (mView == null) {
            // the accepted size is in dp, 0 leaves the side to its content
            float density = mContext.getResources().getDisplayMetrics().density;
            mView = new View(mContext);
            // a plain placeholder for the ad's creative, that shows
            mView.setBackgroundColor(Color.parseColor("#FFB300"));
            mView.setLayoutParams(new ViewGroup.LayoutParams(
                    mWidth > 0 ? Math.round(mWidth * density) : ViewGroup.LayoutParams.WRAP_CONTENT,
                    mHeight > 0 ? Math.round(mHeight * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return mView;
    }

    /**
     * Calls onRenderSuccess at once, on the caller's thread, with the accepted size. Pangle
     * renders the creative first and reports success or failure later.
     */
    public void render() {
        View view = getExpressAdView();
        if (mListener != null) mListener.onRenderSuccess(view, mWidth, mHeight);
    }

    /**
     * Calls onAdShow and then, for an AdInteractionListener, onAdDismiss straight away. In Pangle,
     * onAdDismiss comes only when the user closes the interstitial.
     */
    public void showInteractionExpressAd(Activity activity) {
        if (mListener == null) return;
        mListener.onAdShow(getExpressAdView(), 0);
        if (mListener instanceof AdInteractionListener) {
            ((AdInteractionListener) mListener).onAdDismiss();
        }
    }

    public void destroy() {
        mView = null;
    }
}
