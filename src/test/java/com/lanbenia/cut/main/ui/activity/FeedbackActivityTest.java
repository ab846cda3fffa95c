/*
 * Tests FeedbackActivity's send flow against a LocalServer that serves a temporary folder. setUp
 * points AppConfig's feedback URL at the server and only then builds the activity. send() fills
 * both fields, clicks the send button and waits for a toast, which each test compares with a
 * string resource. The tests then check the server's recorded reports and whether the screen is
 * finishing.
 */
package com.lanbenia.cut.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.draveto.module.smartapp.base.AppConfig;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private LocalServer mServer;
    private FeedbackActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = new LocalServer(mFolder.getRoot());
        // Set before the activity is built; the singleton config is assigned anew in every setUp.
        AppConfig.getAppConfig().feedBackUrl = mServer.getUrl();
        mActivity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the server started for this test.
        mServer.stop();
    }

    private String send(String description) throws Exception {
        ((EditText) mActivity.findViewById(R.id.description)).setText(description);
        ((EditText) mActivity.findViewById(R.id.contact)).setText("me@example.com");
        mActivity.findViewById(R.id.btn_yes).performClick();
        // Polls up to 100 times at 50 ms, about 5 s, idling the main looper each time so posted
        // results run; it returns null if no toast appeared.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emptyDescriptionAsksForInputAndSendsNothing() throws Exception {
        // A description of spaces only counts as empty.
        assertEquals(mActivity.getString(R.string.feedback_toast_please_input), send("   "));
        // No request reached the server.
        assertTrue(mServer.getReports().isEmpty());
    }

    @Test
    public void reportReachesTheServerAndClosesTheScreen() throws Exception {
        assertEquals(mActivity.getString(R.string.feedback_toast_send_complete), send("crashes"));
        assertTrue(mActivity.isFinishing());
        // The first report's form fields, by name.
        Map<String, String> report = mServer.getReports().get(0);
        assertEquals("crashes", report.get("report_text"));
        assertEquals("me@example.com", report.get("user_contact"));
        assertEquals("com.lanbenia.cut", report.get("app_id"));
        assertEquals("1.0", report.get("app_version"));
        assertEquals("Android", report.get("sys_platform"));
        // Device values differ between machines, so only non-emptiness is checked.
        assertFalse(report.get("device_id").isEmpty());
        assertFalse(report.get("device_mode").isEmpty());
    }

    @Test
    public void serverErrorShowsFailureAndKeepsTheScreen() throws Exception {
        // A path the server does not serve; the send must end with the failure toast while the
        // screen stays open.
        AppConfig.getAppConfig().feedBackUrl = mServer.getUrl() + "/missing/";
        assertEquals(mActivity.getString(R.string.feedback_toast_send_failed), send("crashes"));
        assertFalse(mActivity.isFinishing());
    }
}
