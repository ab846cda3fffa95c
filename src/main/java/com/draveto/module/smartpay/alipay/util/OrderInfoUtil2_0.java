/*
 * Builds an app payment order: buildOrderParamMap fills the fixed fields and a JSON business block
 * with a fresh trade number, buildOrderParam makes the URL-encoded query, and getSign signs the
 * map with an RSA private key. Pass the same map to both, since the timestamp and trade number are
 * made once at build time.
 */
package com.draveto.module.smartpay.alipay.util;

import android.util.Base64;
import android.util.Log;

import com.draveto.module.smartpay.alipay.PayInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝 app 支付的订单参数与签名
 */
public class OrderInfoUtil2_0 {
    private static final String TAG = "alipay";
    private static final String CHARSET = "utf-8";

    /**
     * 构造 alipay.trade.app.pay 的订单参数
     *
     * @param appId       支付宝分配的 app_id
     * @param rsa2        true: RSA2(SHA256withRSA), false: RSA(SHA1withRSA)
     * @param productInfo 商品
     */
    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, PayInfo.ProductInfo productInfo) {
        // Keys go in alphabetical order and LinkedHashMap keeps it, so the query lists them in the
        // same order getSign signs them.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", appId);
        params.put("biz_content", buildBizContent(productInfo));
        params.put("charset", CHARSET);
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Uses the device's default time zone; its space and colons become + and %3A once encoded.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    private static String buildBizContent(PayInfo.ProductInfo productInfo) {
        JSONObject content = new JSONObject();
        try {
            // Android's JSONObject removes a key put with null, so a missing name or description
            // is left out rather than written as null.
            content.put("subject", productInfo.name);
            content.put("body", productInfo.description);
            content.put("total_amount", String.valueOf(productInfo.price));
            content.put("product_code", "QUICK_MSECURITY_PAY");
            content.put("out_trade_no", getOutTradeNo());
        } catch (JSONException e) {
            Log.e(TAG, "buildBizContent failed", e);
        }
        return content.toString();
    }

    private static String getOutTradeNo() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        // Gives 23 digits: 17 for the time to the millisecond and 6 for a random number below
        // 1000000, zero-padded, so 4217 becomes 004217.
        return time + String.format(Locale.US, "%06d", new Random().nextInt(1000000));
    }

    /**
     * 订单参数: URL 编码后的 key=value, 以 & 连接
     */
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Key and value are encoded separately, so an & or = inside the JSON cannot break a
            // pair.
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    /**
     * 签名: "sign=" + URL 编码后的 Base64 签名, 签名内容为按 key 排序的未编码 key=value
     *
     * @param privateKey PKCS#8 私钥 (Base64)
     */
    public static String getSign(Map<String, String> map, String privateKey, boolean rsa2) {
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);

        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(map.get(key));
        }

        String sign = "";
        try {
            // Base64.DEFAULT tolerates line breaks in the key text; bad Base64 or a key that is
            // not PKCS#8 throws into the catch below.
            byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            signature.update(content.toString().getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the signature on one line before it is URL-encoded.
            sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Failure is only logged, so the method returns sign= with an empty value.
            Log.e(TAG, "getSign failed", e);
        }
        return "sign=" + encode(sign);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, CHARSET);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
