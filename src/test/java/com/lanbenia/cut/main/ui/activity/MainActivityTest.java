/*
 * End-to-end tests of MainActivity's video tasks, run with the host's ffmpeg and ffprobe programs.
 * setUp generates a 4 s, 320 x 240 clip, opens the activity and picks the clip through the
 * GET_CONTENT result path; pickVideo() feeds the shadow retriever matching metadata and the clip's
 * real first frame. Tests drive the ranger, the sticker and the buttons, wait for the toast that
 * carries the output path, and inspect that output with ffprobe or by decoding its first frame.
 * waitForToast() and dialog() idle the main looper so posted work and fragment transactions can
 * run.
 */
package com.lanbenia.cut.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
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
import com.lanbenia.cut.cut.ui.widget.sticker.StickerView;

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
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The clip's size, used for generating it, for the retriever metadata and for every pixel
     * array.
     */
    private static final int VIDEO_WIDTH = 320;
    private static final int VIDEO_HEIGHT = 240;
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Environment reports emulated external storage before the activity is built.
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        File video = new File(mFolder.getRoot(), "clip.mp4");
        // A test pattern with saturation removed, so it is grey and any pure red found later can
        // only come from the stamp; a sine tone adds an audio track, and -shortest ends at the
        // shorter stream (both are 4 s).
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=" + VIDEO_WIDTH + "x" + VIDEO_HEIGHT + ":rate=10:duration=4,hue=s=0",
                "-f", "lavfi", "-i", "sine=duration=4", "-shortest", "-pix_fmt", "yuv420p", video.getPath());
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rotation "0" shows the clip as recorded.
        pickVideo(video.getPath(), "0");
    }

    private void ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error"));
        command.addAll(List.of(args));
        Process ffmpeg = new ProcessBuilder(command).inheritIO().start();
        // A non-zero exit code fails the test; inheritIO puts ffmpeg's errors in the test output.
        assertEquals(0, ffmpeg.waitFor());
    }

    // the video's first frame as ARGB pixels
    private int[] frame(String path) throws Exception {
        // Decodes only the first frame as raw RGB on stdout, 3 bytes per pixel, with no header.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-i", path, "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = ffmpeg.getInputStream().readAllBytes();
        // Assumes the decoded frame keeps the clip's size, so outputs read here must stay 320 x
        // 240.
        int[] pixels = new int[VIDEO_WIDTH * VIDEO_HEIGHT];
        for (int i = 0; i < pixels.length; i++) {
            // Masks each byte with 0xff, because Java bytes are signed, and forces alpha opaque;
            // bytes 200, 10, 5 become 0xffc80a05.
            pixels[i] = 0xff000000 | (rgb[3 * i] & 0xff) << 16 | (rgb[3 * i + 1] & 0xff) << 8 | rgb[3 * i + 2] & 0xff;
        }
        return pixels;
    }

    // picks the video, whose metadata and frame the device's retriever would read
    private Bitmap pickVideo(String path, String rotation) throws Exception {
        Uri uri = Uri.fromFile(new File(path));
        DataSource source = DataSource.toDataSource(mActivity, uri);
        // Metadata is registered per URI, so picking a new output file needs its own entries.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + VIDEO_WIDTH);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + VIDEO_HEIGHT);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, rotation);
        Bitmap frame = Bitmap.createBitmap(frame(path), VIDEO_WIDTH, VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
        // the time Robolectric's getFrameAtTime() looks up
        ShadowMediaMetadataRetriever.addFrame(source, 1, frame);
        // Returns the frame so callers can compare it with what the activity shows.
        pick(R.id.btn_pick_video, uri);
        return frame;
    }

    private void pick(int button, Uri uri) {
        mActivity.findViewById(button).performClick();
        // The click must have started a GET_CONTENT request for a result; the URI is then returned
        // as if chosen, and the looper is idled so the activity handles it.
        Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String waitForToast() throws Exception {
        // Polls up to 200 times at 50 ms, about 10 s, idling the main looper; null if no toast
        // came.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Current timestamps for all three events of the gesture.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Idles first so pending dialog transactions commit, then searches each top-level fragment's
     * children before the fragment itself; returns null if none matches.
     */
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
        // With the reward marked paid, the cut runs at once, without the unlock dialog of the next
        // test.
        PayManager.getInstance().setPaid(mActivity, "reward_default");
        View ranger = mActivity.findViewById(R.id.ranger_bar);
        // Track length in pixels, assuming two 20 px handles; for a 400 px bar it is 360.
        int range = ranger.getWidth() - 40;
        // The left handle's centre (10) moves right by a quarter and the right handle's centre
        // (range + 30, i.e. width - 10) moves left by a quarter; for 360 px that is 10 to 100 and
        // 390 to 300, leaving half of the 4 s clip.
        drag(ranger, 10, 60, 10 + range / 4f, 60);
        drag(ranger, range + 30, 60, range + 30 - range / 4f, 60);

        mActivity.findViewById(R.id.btn_cut).performClick();
        String toast = waitForToast();
        // The path starts at the first '/' in the toast, and the whole toast must be the task-done
        // message built with that path.
        String path = toast.substring(toast.indexOf('/'));
        assertEquals(mActivity.getString(R.string.main_task_done, path), toast);
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", path).start();
        double seconds = Double.parseDouble(new String(ffprobe.getInputStream().readAllBytes()).trim());
        // Half of 4 s, with 0.3 s allowed for where the cut can fall.
        assertEquals(2.0, seconds, 0.3);
    }

    @Test
    public void taskRunsOnlyAfterTheRewardOfTheUnlockDialog() throws Exception {
        // Nothing is paid, so the task must ask for unlocking first.
        mActivity.findViewById(R.id.btn_export_audio).performClick();
        UnlockDialog unlock = dialog(UnlockDialog.class);
        assertNotNull(unlock);
        // Half a second with no toast shows the task did not run before the reward.
        Thread.sleep(500);
        assertNull(ShadowToast.getTextOfLatestToast());

        unlock.requireView().findViewById(R.id.btn_yes).performClick();
        // The task-done message formatted with an empty path is the prefix of any completion
        // toast.
        assertTrue(waitForToast().startsWith(mActivity.getString(R.string.main_task_done, "")));
    }

    @Test
    public void videoRecordedWithARotationOf90DegreesGetsAStickerAreaOfItsShownShape() throws Exception {
        // Rotation 90 shows the clip 240 wide by 320 tall, so the sticker area's width must be
        // height x 240 / 320, within 1 px.
        pickVideo(new File(mFolder.getRoot(), "clip.mp4").getPath(), "90");
        View stickerView = mActivity.findViewById(R.id.sticker_view);
        assertEquals(stickerView.getHeight() * VIDEO_HEIGHT / (float) VIDEO_WIDTH, stickerView.getWidth(), 1);
    }

    @Test
    public void removeAdsShowsTheRemoveAdsDialog() {
        mActivity.findViewById(R.id.btn_remove_ads).performClick();
        assertNotNull(dialog(RemoveAdsDialog.class));
    }

    @Test
    public void removeWatermarkTakesAwayTheStampThatAddWatermarkPutWhereTheStickerWasShown() throws Exception {
        PayManager.getInstance().setPaid(mActivity, "reward_default");
        StickerView stickerView = mActivity.findViewById(R.id.sticker_view);
        File image = new File(mFolder.getRoot(), "stamp.png");
        // A solid red 60 x 40 image to use as the sticker.
        ffmpeg("-f", "lavfi", "-i", "color=c=red:size=60x40", "-frames:v", "1", image.getPath());
        pick(R.id.btn_pick_image, Uri.fromFile(image));
        // The sticker's bounds in view pixels at the time the watermark is added.
        RectF shown = stickerRect(stickerView);
        mActivity.findViewById(R.id.btn_add_watermark).performClick();
        String toast = waitForToast();
        String marked = toast.substring(toast.indexOf('/'));

        // the stamp, where the sticker was shown on the frame, at the frame's width:height
        Bitmap frame = pickVideo(marked, "0");
        assertTrue(((BitmapDrawable) stickerView.getBackground()).getBitmap().sameAs(frame));
        // With rotation 0 the area is 4:3 again.
        assertEquals(stickerView.getHeight() * VIDEO_WIDTH / (float) VIDEO_HEIGHT, stickerView.getWidth(), 1);
        // View-to-video scale; for a 400 x 300 view, toVideoX is 0.8, so a stamp edge at video x
        // 80 is 100 view px.
        float toVideoX = (float) VIDEO_WIDTH / stickerView.getWidth();
        float toVideoY = (float) VIDEO_HEIGHT / stickerView.getHeight();
        int[] markedPixels = new int[VIDEO_WIDTH * VIDEO_HEIGHT];
        frame.getPixels(markedPixels, 0, VIDEO_WIDTH, 0, 0, VIDEO_WIDTH, VIDEO_HEIGHT);
        // Bounding box of the red stamp, in video pixels.
        Rect stamp = redRegion(markedPixels);
        // Each stamp edge, converted back to view pixels, must lie within 2 px of where the
        // sticker was shown.
        assertEquals(shown.left, stamp.left / toVideoX, 2);
        assertEquals(shown.right, stamp.right / toVideoX, 2);
        assertEquals(shown.top, stamp.top / toVideoY, 2);
        assertEquals(shown.bottom, stamp.bottom / toVideoY, 2);

        // a new, unflipped sticker placed over the stamp
        pick(R.id.btn_pick_image, Uri.fromFile(image));
        RectF sticker = stickerRect(stickerView);
        // Dragging from the sticker's centre moves it by the given offset, so its top-left lands
        // on the centre of the stamp's top-left video pixel (+ 0.5).
        drag(stickerView, sticker.centerX(), sticker.centerY(), sticker.centerX() + (stamp.left + 0.5f) / toVideoX - sticker.left,
                sticker.centerY() + (stamp.top + 0.5f) / toVideoY - sticker.top);
        Thread.sleep(1000); // outputs are named to the second
        // Clears the previous toast so waitForToast() waits for the new one.
        ShadowToast.reset();
        mActivity.findViewById(R.id.btn_remove_watermark).performClick();
        toast = waitForToast();
        int[] cleanedPixels = frame(toast.substring(toast.indexOf('/')));
        // No pure red may remain anywhere in the cleaned frame.
        assertNull(redRegion(cleanedPixels));
        int changed = 0;
        for (int i = 0; i < cleanedPixels.length; i++) {
            // Compares only the green channel, since the frame is grey outside the stamp.
            int difference = Math.abs((markedPixels[i] >> 8 & 0xff) - (cleanedPixels[i] >> 8 & 0xff));
            // Pixel i is at x = i % 320 and y = i / 320; pixels inside the stamp's box are
            // expected to change and are not counted.
            if (!stamp.contains(i % VIDEO_WIDTH, i / VIDEO_WIDTH) && difference > 16) {
                changed++;
            }
        }
        // outside the stamp, no more than the noise of encoding the video again
        assertTrue(changed < cleanedPixels.length / 1000);
    }

    private RectF stickerRect(StickerView stickerView) {
        StickerView.Sticker sticker = stickerView.getCurrentSticker();
        RectF rect = new RectF(0, 0, sticker.width, sticker.height);
        // Maps the sticker's full local rectangle to the view's axis-aligned bounds.
        sticker.matrix.mapRect(rect);
        return rect;
    }

    // the bounds of the frame's pure red pixels, or null
    private Rect redRegion(int[] pixels) {
        Rect region = null;
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Counts as red when the red channel is above 200 and green and blue are both below
            // 60.
            if ((pixel >> 16 & 0xff) > 200 && (pixel >> 8 & 0xff) < 60 && (pixel & 0xff) < 60) {
                // A 1 x 1 rectangle, right and bottom exclusive, and union() grows the bounding
                // box over every red pixel.
                Rect point = new Rect(i % VIDEO_WIDTH, i / VIDEO_WIDTH, i % VIDEO_WIDTH + 1, i / VIDEO_WIDTH + 1);
                if (region == null) {
                    region = point;
                } else {
                    region.union(point);
                }
            }
        }
        return region;
    }
}
