/*
 * Gates the app on a stored privacy-policy consent flag. When the flag is set it goes straight on;
 * otherwise it shows the privacy dialog and waits for the answer. Declining finishes the activity.
 * Agreeing stores the flag and then takes the same path as an earlier consent. That path asks
 * RemoteConfig to update from the configured URL with the channel and version code, then starts
 * the configured main activity and finishes this one.
 */
package com.draveto.module.smartapp.style.defaultstyle;

import android.content.Intent;
import android.os.Bundle;

import com.draveto.module.remoteconfig.RemoteConfig;
import com.draveto.module.smartapp.base.AppConfig;
import com.draveto.module.smartapp.base.AppUtils;
import com.draveto.module.smartapp.base.BaseActivity;
import com.draveto.module.smartpref.SmartPref;

/**
 * 入口: 首次启动先同意隐私政策, 然后更新远程配置并打开主界面
 */
public class DefaultStyleIndexActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag defaults to false when it was never written, so a first launch always reaches
        // the dialog.
        if (SmartPref.getBoolean(this, SmartPref.KEY_PRIVACY_POLICY_AGREED, false)) {
            openMainActivity();
            return;
        }

        // a dialog that the recreated activity got back from its saved state takes the listener again
        PrivacyPolicyDialog dialog = (PrivacyPolicyDialog) getSupportFragmentManager().findFragmentByTag("privacy_policy");
        if (dialog == null) {
            dialog = new PrivacyPolicyDialog();
        }
        dialog.setListener(new PrivacyPolicyDialog.Listener() {
            @Override
            public void onNegativeClicked() {
                finish();
            }

            @Override
            public void onPositiveClicked() {
                SmartPref.setBoolean(DefaultStyleIndexActivity.this, SmartPref.KEY_PRIVACY_POLICY_AGREED, true);
                openMainActivity();
            }
        });
        // After a recreation the restored dialog is already added, and showing it again would add
        // a second copy under the same tag.
        if (!dialog.isAdded()) {
            dialog.show(getSupportFragmentManager(), "privacy_policy");
        }
    }

    private void openMainActivity() {
        AppConfig appConfig = AppConfig.getAppConfig();
        // The update call's result is not used; the main screen is started right after it returns.
        new RemoteConfig(this).update(appConfig.remoteConfigUrl, appConfig.channelName, AppUtils.getVersionCode(this));
        startActivity(new Intent(this, appConfig.mainActivityClass));
        // Finishing removes the launcher, so Back from the main screen does not return here.
        finish();
    }
}
