/*
 * The start of the app on its host here, Robolectric (no device): the Application, then the launcher
 * activity from the manifest; it answers the privacy dialog as a user would and prints what the main
 * screen shows. Remote config and feedback go to LocalServer on loopback, serving stubs/host/remote-config.
 * Run it with the README's start command.
 */
package com.lanbenia.cut.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.draveto.module.remoteconfig.RemoteConfig;
import com.draveto.module.smartapp.base.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        LocalServer server = new LocalServer(new File("stubs/host/remote-config"));
        AppConfig.getAppConfig().remoteConfigUrl = server.getUrl();
        AppConfig.getAppConfig().feedBackUrl = server.getUrl();
        ShadowEnvironment.setIsExternalStorageEmulated(true);

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        FragmentActivity index = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("== " + index.getClass().getSimpleName());
        DialogFragment dialog = (DialogFragment) index.getSupportFragmentManager().findFragmentByTag("privacy_policy");
        print(dialog.requireView(), "  ");
        System.out.println("-> agree");
        dialog.requireView().findViewById(com.lanbenia.cut.R.id.btn_yes).performClick();

        Intent next = shadowOf(index).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        for (int i = 0; i < 50 && RemoteConfig.getConfigParams(main, RemoteConfig.KEY_ANALYTICS_CONFIG) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + main.getClass().getSimpleName() + " (remote analytics_config: "
                + RemoteConfig.getConfigParams(main, RemoteConfig.KEY_ANALYTICS_CONFIG) + ")");
        print(main.getWindow().getDecorView(), "  ");
        Intent splash = shadowOf(main).getNextStartedActivity();
        System.out.println("-> opens " + (splash == null ? "nothing" : splash.getComponent().getShortClassName()));
        server.stop();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(indent + "[" + ((TextView) view).getText() + "]");
        } else if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + (view instanceof ViewGroup
                    ? ", children: " + ((ViewGroup) view).getChildCount() + ")" : ")"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
