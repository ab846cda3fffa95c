/*
 * Checks that only positions listed in the config's productList are supported: with a single vip
 * product, vip is supported and export_hd is not, and paying for export_hd returns false and
 * reports failure to its callback.
 */
package com.draveto.module.smartpay.alipay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.draveto.module.smartpay.PayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlipayTest {
    @Test
    public void positionWithoutProductIsNotSupportedAndPayFails() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSharedPreferences("remote_config", 0).edit().putString("pay_config",
                "{\"alipay_config\": {\"appId\": \"2021000000000000\", \"privateKey\": \"key\", \"productList\": "
                        + "[{\"position\": \"vip\", \"name\": \"VIP\", \"description\": \"VIP\", \"price\": 6}]}}").commit();
        assertTrue(PayManager.getInstance().isSupportPay(activity, "vip"));
        assertFalse(PayManager.getInstance().isSupportPay(activity, "export_hd"));

        Alipay alipay = new Alipay();
        alipay.onCreate(activity);
        // Starts as true, so the final check proves the callback really wrote false.
        boolean[] result = {true};
        assertFalse(alipay.pay("export_hd", successful -> result[0] = successful));
        assertFalse(result[0]);
    }
}
