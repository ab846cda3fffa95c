/*
 * Checks order signing. The params built for a product are signed with a fresh RSA key, and the
 * signature verifies with the matching public key over the same params. It stops verifying once
 * the amount inside biz_content changes. verify rebuilds the signed text on its own, so the test
 * pins the exact signing format.
 */
package com.draveto.module.smartpay.alipay.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draveto.module.smartpay.alipay.PayInfo;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoUtil2_0Test {
    @Test
    public void signVerifiesWithPublicKeyAndFailsForChangedParams() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        PayInfo.ProductInfo product = new PayInfo.ProductInfo();
        product.name = "VIP";
        product.description = "Unlock all features";
        product.price = 6.0;

        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("2021000000000000", true, product);
        String sign = OrderInfoUtil2_0.getSign(params,
                Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded()), true);
        assertTrue(sign.startsWith("sign="));
        // Strip "sign=", URL-decode, then Base64-decode to get the raw signature bytes.
        byte[] signature = Base64.getDecoder().decode(URLDecoder.decode(sign.substring(5), "UTF-8"));
        assertTrue(verify(keyPair.getPublic(), params, signature));

        String bizContent = params.get("biz_content");
        assertTrue(bizContent.contains("\"total_amount\":\"6.0\""));
        // Changing only the amount must break verification, which shows the amount is covered by
        // the signature.
        params.put("biz_content", bizContent.replace("6.0", "0.01"));
        assertFalse(verify(keyPair.getPublic(), params, signature));
    }

    private static boolean verify(PublicKey key, Map<String, String> params, byte[] signature) throws Exception {
        StringBuilder content = new StringBuilder();
        // Signed text: keys in sorted order, joined as key=value pairs with &, values not encoded;
        // for example {b=2, a=1} gives a=1&b=2.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            content.append(content.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        // SHA-256 with RSA over the UTF-8 bytes of that text.
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(key);
        verifier.update(content.toString().getBytes("UTF-8"));
        return verifier.verify(signature);
    }
}
