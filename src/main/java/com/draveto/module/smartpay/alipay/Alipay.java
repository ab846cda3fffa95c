/*
 * Alipay payment method configured remotely: onCreate reads the "alipay_config" string inside the
 * "pay_config" remote parameter and parses it into a PayInfo. isEnable and getPrice look the
 * position up in that product list. pay builds a signed order string from the app id, private key
 * and product, runs the Alipay PayTask on a new thread and reports the outcome on the UI thread. A
 * successful payment also marks the position as paid through PayManager.
 */
package com.draveto.module.smartpay.alipay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.draveto.module.remoteconfig.RemoteConfig;
import com.draveto.module.smartpay.BasePay;
import com.draveto.module.smartpay.PayListener;
import com.draveto.module.smartpay.PayManager;
import com.draveto.module.smartpay.alipay.util.OrderInfoUtil2_0;
import com.draveto.module.smartpay.alipay.util.PayResult;

import java.util.Map;

import org.json.JSONObject;

public class Alipay extends BasePay {
    public static final String TAG = "alipay";

    @Override
    public void onCreate(FragmentActivity activity) {
        super.onCreate(activity);
        // Config is read again on every onCreate, so each new instance from PayManager sees the
        // current remote value.
        init(activity.getApplicationContext());
    }

    private PayInfo mPayInfo;

    @Override
    public boolean isEnable(String position) {
        // mPayInfo is null only before onCreate; a missing or unparsable config still yields a
        // PayInfo with an empty product list, so the lookup below returns false.
        if (mPayInfo == null) {
            return false;
        }

        PayInfo.ProductInfo product = mPayInfo.getProductInfo(position);
        if (product == null) {
            return false;
        }

        return true;
    }

    @Override
    public boolean pay(final String position, final PayListener listener) {
        if (mPayInfo == null) {
            if (listener != null) {
                listener.onTaskDone(false);
            }

            Log.e(TAG, "call pay before PayInfo inited, position: " + position);
            return false;
        }

        final PayInfo.ProductInfo productInfo = mPayInfo.getProductInfo(position);
        if (productInfo == null) {
            if (listener != null) {
                listener.onTaskDone(false);
            }

            Log.e(TAG, "ProductInfo is empty, position: " + position);
            return false;
        }

        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(mPayInfo.appId, true, productInfo);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
        String sign = OrderInfoUtil2_0.getSign(params, mPayInfo.privateKey, true);
        // The final order string is the encoded parameters and the signature joined with an
        // ampersand.
        final String orderInfo = orderParam + "&" + sign;
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(mActivity);
            // payV2 blocks until the user finishes paying, which is why this runs on its own
            // thread rather than the main thread.
            Map<String, String> payResult = alipay.payV2(orderInfo, true);
            PayResult result = new PayResult(payResult);
            final String resultStatus = result.getResultStatus();

            mActivity.runOnUiThread(() -> {
                // Only status "9000" counts as success; any other status, including a null one,
                // reports failure and logs the whole result.
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (listener != null) {
                        listener.onTaskDone(true);
                    }
                    PayManager.getInstance().setPaid(mActivity.getApplicationContext(), position);
                } else {
                    if (listener != null) {
                        listener.onTaskDone(false);
                    }
                    Log.e(TAG, "pay failed, payResult: " + result);
                }
            });
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
        return true;
    }

    private void init(Context context) {
        String payConfig = getRemotePayConfig(context);
        mPayInfo = new PayInfo(payConfig);
    }

    private String getRemotePayConfig(Context context) {
        String config = RemoteConfig.getConfigParams(context, "pay_config");
        if (TextUtils.isEmpty(config)) {
            return null;
        }

        JSONObject root;
        try {
            root = new JSONObject(config);
            if (root.has("alipay_config")) {
                return root.getString("alipay_config");
            }
        } catch (Exception ignore) {
        }

        return null;
    }

    @Override
    public double getPrice(String position) {
        PayInfo.ProductInfo product = mPayInfo.getProductInfo(position);
        if (product == null) {
            return 0.0;
        }

        return product.price;
    }
}
