/*
 * Robolectric tests of the VIP gate on QXFragment. A paid position grants at once, a position with
 * a product shows a pay dialog, the default reward position shows an unlock dialog, and the
 * remove-ads helper shows its own dialog with the product price. setUp stores a pay config in the
 * remote config preferences, with a freshly generated RSA private key and two products, and adds a
 * QXFragment to an activity. request asks for permission and returns the first child fragment, or
 * null when nothing was shown.
 */
package com.draveto.module.smartapp.style.defaultstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.draveto.module.smartad.SmartAd;
import com.draveto.module.smartapp.app.QXFragment;
import com.draveto.module.smartapp.app.QXRemoveAdsUtils;
import com.draveto.module.smartpay.PayManager;

import java.security.KeyPairGenerator;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DefaultStyleBaseFragmentTest {
    private AppCompatActivity mActivity;
    private QXFragment mFragment;
    private boolean mGranted = false;

    @Before
    public void setUp() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A new key for each run, at 1024 bits so that generation stays quick.
        generator.initialize(1024);
        // alipay_config is built as a JSON text and stored as a string value inside pay_config,
        // not as a nested object.
        String config = "{\"appId\": \"2021000000000000\", \"privateKey\": \""
                + Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded())
                + "\", \"productList\": [" + product("vip", "6") + ", " + product("remove_ads", "12") + "]}";
        mActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        mActivity.getSharedPreferences("remote_config", 0).edit()
                .putString("pay_config", new JSONObject().put("alipay_config", config).toString()).commit();
        // Added by tag only, with no container; the tests use it for its child fragment manager
        // and the permission flow.
        mFragment = new QXFragment(R.layout.dialog_smartapp_defaultstyle_unlock);
        mActivity.getSupportFragmentManager().beginTransaction().add(mFragment, "page").commitNow();
    }

    private static String product(String position, String price) {
        return "{\"position\": \"" + position + "\", \"name\": \"VIP\", \"description\": \"VIP\", \"price\": " + price + "}";
    }

    private Fragment request(String position) {
        mFragment.requestVipPermission(position, () -> mGranted = true);
        // Dialogs are shown through a transaction posted to the main looper, so idle before
        // looking for the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager manager = mFragment.getChildFragmentManager();
        // The first child fragment is the dialog the request opened; null means permission was
        // granted without a dialog.
        return manager.getFragments().isEmpty() ? null : manager.getFragments().get(0);
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(DialogFragment dialog) {
        return ((TextView) dialog.requireView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void productShowsPayDialogAndUnpaidAnswerKeepsLocked() throws Exception {
        PayDialog dialog = (PayDialog) request("vip");
        // The price 6 is read as a double, hence "6.0" in the message.
        assertEquals(mActivity.getString(R.string.smartapp_default_style_pay_message, "6.0"), text(dialog));

        click(dialog, R.id.btn_yes);
        // Payment ends asynchronously, so poll the alipay log tag for up to ten seconds, idling
        // the looper between checks so that callbacks posted back can run.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowLog.getLogsForTag("alipay").stream().noneMatch(log -> log.msg.startsWith("pay failed"))) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A failed payment must neither grant permission nor mark the position as paid.
        assertFalse(mGranted);
        assertFalse(PayManager.getInstance().isPaid(mActivity, "vip"));
    }

    @Test
    public void rewardOnlyShowsUnlockDialogAndWatchingGrants() {
        UnlockDialog dialog = (UnlockDialog) request(SmartAd.REWARD_DEFAULT);
        assertFalse(mGranted);

        // Pressing yes watches the reward ad, and the grant has run by the time the looper is
        // idle.
        click(dialog, R.id.btn_yes);
        assertTrue(mGranted);
    }

    @Test
    public void paidPositionGrantsWithoutDialog() {
        PayManager.getInstance().setPaid(mActivity, "vip");
        // Already paid: no child dialog, and the grant ran during request.
        assertNull(request("vip"));
        assertTrue(mGranted);
    }

    @Test
    public void removeAdsDialogShowsPriceAndCancelLeavesAdsOn() {
        QXRemoveAdsUtils.showRemoveAdsDialog(mActivity);
        shadowOf(Looper.getMainLooper()).idle();
        RemoveAdsDialog dialog = null;
        // The remove-ads dialog lives in the activity's fragment manager, so it is searched there.
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RemoveAdsDialog) {
                dialog = (RemoveAdsDialog) fragment;
            }
        }
        assertEquals(mActivity.getString(R.string.smartapp_default_style_remove_ads_message, "12.0"), text(dialog));

        // Cancel must dismiss the dialog and leave ads enabled.
        click(dialog, R.id.btn_no);
        assertFalse(dialog.isAdded());
        assertTrue(SmartAd.isAdsEnable());
    }
}
