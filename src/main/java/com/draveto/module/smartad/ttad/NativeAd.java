/*
 * Adapts one express native ad from the platform SDK to BaseNativeAd, moving its single view
 * between containers. The first into call renders the ad and installs a dislike callback. Once the
 * user picks a dislike option, the view is removed and later into calls return early.
 */
package com.draveto.module.smartad.ttad;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.draveto.module.smartad.BaseNativeAd;

public class NativeAd extends BaseNativeAd {

    private final Activity mActivity;
    private final TTNativeExpressAd mAd;

    private boolean mDislike = false;
    private ViewGroup mParent = null;

    public NativeAd(Activity activity, TTNativeExpressAd ad) {
        mActivity = activity;
        mAd = ad;
    }

    @Override
    public void into(ViewGroup parent) {
        if (mDislike) {
            return;
        }
        // Rendering and callback setup happen whenever mParent is null: on the first call, and
        // again after into(null) or onDestroy.
        if (mParent == null) {
            mAd.render();
            mAd.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    //为了确保不再加载该无效广告视图，将广告视图从容器中移除后，不再重新加载
                    if (mParent != null) {
                        mParent.removeAllViews();
                    }
                    mDislike = true;
                }

                @Override
                public void onShow() {
                }
            });
        }
        // Detaches the view from its old container first, because a View can have only one parent
        // and addView would otherwise throw.
        if (mParent != null) {
            mParent.removeAllViews();
        }
        mParent = parent;
        if (parent != null) {
            // Clears the target too, so a container reused for another ad holds only this ad's
            // view.
            parent.removeAllViews();
            mParent.addView(mAd.getExpressAdView());
        }
    }

    /**
     * mParent is nulled here, so hide after this no longer clears the container; the view stays
     * wherever it was.
     */
    public void onDestroy() {
        mParent = null;
        mAd.destroy();
    }

    public void hide() {
        if (mParent != null) {
            mParent.removeAllViews();
        }
    }
}
