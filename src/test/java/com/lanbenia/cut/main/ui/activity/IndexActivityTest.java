/*
 * Tests the start screen's privacy dialog. Agreeing finishes the screen, starts MainActivity and
 * loads remote config from a LocalServer; a second launch then shows no dialog. Refusing finishes
 * without starting anything. The terms link opens a page whose HTML contains the app's name. setUp
 * writes the config file under the server root and points remoteConfigUrl at the server before any
 * activity is built.
 */
package com.lanbenia.cut.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.draveto.module.remoteconfig.RemoteConfig;
import com.draveto.module.smartapp.base.AppConfig;
import com.draveto.module.smartapp.base.SmartFragmentActivity;
import com.lanbenia.cut.R;
import com.lanbenia.cut.host.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private LocalServer mServer;

    @Before
    public void setUp() throws Exception {
        // The config is placed as default_1.json in a folder named for the app's package, under
        // the root the server serves; its "greeting" value is what the first test expects.
        File dir = mFolder.newFolder("com.lanbenia.cut");
        Files.writeString(new File(dir, "default_1.json").toPath(), "{\"greeting\": \"served\"}");
        mServer = new LocalServer(mFolder.getRoot());
        AppConfig.getAppConfig().remoteConfigUrl = mServer.getUrl();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static DialogFragment privacyDialog(IndexActivity activity) {
        // Finds the dialog by its tag; null when it was not shown.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("privacy_policy");
    }

    @Test
    public void agreeingOpensMainWithServedConfigAndLaterStartsSkipTheDialog() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // requireView() needs the dialog's view to exist, which it does once setup() has shown the
        // dialog.
        privacyDialog(index).requireView().findViewById(R.id.btn_yes).performClick();

        assertTrue(index.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        // Polls about 5 s, idling the main looper, until the served value is readable.
        for (int i = 0; i < 100 && RemoteConfig.getConfigParams(index, "greeting") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("served", RemoteConfig.getConfigParams(index, "greeting"));

        // A second launch in the same test: the agreement given above must be remembered, so no
        // dialog is shown and MainActivity starts directly.
        IndexActivity later = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertNull(privacyDialog(later));
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingFinishesWithoutOpeningMain() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        privacyDialog(index).requireView().findViewById(R.id.btn_no).performClick();

        assertTrue(index.isFinishing());
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void termsLinkShowsTheTermsWithTheAppName() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TextView message = privacyDialog(index).requireView().findViewById(R.id.message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Takes the first clickable span of the message as the terms link.
        links[0].onClick(message);

        Intent intent = shadowOf(index).getNextStartedActivity();
        // Builds the page from the started intent; its WebView is expected as the first child of
        // the content view.
        SmartFragmentActivity page = Robolectric.buildActivity(SmartFragmentActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The HTML handed to loadDataWithBaseURL; it is also passed as the assertion message, so a
        // failure prints it.
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("lanbenia cut Terms of Service"));
    }
}
