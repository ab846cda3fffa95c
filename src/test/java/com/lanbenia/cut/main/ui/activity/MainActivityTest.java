package com.lanbenia.cut.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.draveto.module.smartpay.PayManager;
import com.draveto.module.smartapp.style.defaultstyle.RemoveAdsDialog;
import com.draveto.module.smartapp.style.defaultstyle.UnlockDialog;
import com.lanbenia.cut.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        File video = new File(mFolder.getRoot(), "clip.mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=4",
                "-f", "lavfi", "-i", "sine=duration=4", "-shortest", "-pix_fmt", "yuv420p", video.getPath())
                .inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        Uri uri = Uri.fromFile(video);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DataSource source = DataSource.toDataSource(mActivity, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");

        mActivity.findViewById(R.id.btn_pick_video).performClick();
        Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private String waitForToast() throws Exception {
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 60, 0));
    }

    private <T extends Fragment> T dialog(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void cutWritesTheChosenRangeAndShowsWhereItWent() throws Exception {
        PayManager.getInstance().setPaid(mActivity, "reward_default");
        View ranger = mActivity.findViewById(R.id.ranger_bar);
        int range = ranger.getWidth() - 40;
        drag(ranger, 10, 10 + range / 4f);
        drag(ranger, range + 30, range + 30 - range / 4f);

        mActivity.findViewById(R.id.btn_cut).performClick();
        String toast = waitForToast();
        String path = toast.substring(toast.indexOf('/'));
        assertEquals(mActivity.getString(R.string.main_task_done, path), toast);
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", path).start();
        double seconds = Double.parseDouble(new String(ffprobe.getInputStream().readAllBytes()).trim());
        assertEquals(2.0, seconds, 0.3);
    }

    @Test
    public void taskRunsOnlyAfterTheRewardOfTheUnlockDialog() throws Exception {
        mActivity.findViewById(R.id.btn_export_audio).performClick();
        UnlockDialog unlock = dialog(UnlockDialog.class);
        assertNotNull(unlock);
        Thread.sleep(500);
        assertNull(ShadowToast.getTextOfLatestToast());

        unlock.requireView().findViewById(R.id.btn_yes).performClick();
        assertTrue(waitForToast().startsWith(mActivity.getString(R.string.main_task_done, "")));
    }

    @Test
    public void removeAdsShowsTheRemoveAdsDialog() {
        mActivity.findViewById(R.id.btn_remove_ads).performClick();
        assertNotNull(dialog(RemoveAdsDialog.class));
    }
}
