/*
 * Robolectric tests for the trimming widgets. They check that MySeekBar inflates its three child
 * bars, and that dragging RangerBar's handles turns pixel offsets into millisecond start and end
 * times reported through its listener. They also check that ThumbnailBar draws the video's frames
 * side by side, and that it ends with an error code when the video has no metadata. The helpers
 * layout() and drag() give a view an exact width and feed it one down, move and up touch sequence.
 * The thumbnail tests block on a latch released from onTaskDone, because that callback can arrive
 * after layout() returns.
 */
package com.lanbenia.cut.cut.ui.widget.seekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.lanbenia.cut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MySeekBarTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * mStart and mEnd keep the last values the RangerBar listener reported; -1 means it has not
     * been called yet.
     */
    private int mStart = -1;
    private int mEnd = -1;

    @Test
    public void inflatesSeekBarThumbnailsAndRanger() {
        MySeekBar mySeekBar = new MySeekBar(mContext);
        assertTrue(mySeekBar.findViewById(R.id.seek_bar) instanceof SeekBar);
        assertTrue(mySeekBar.findViewById(R.id.thumbnail_bar) instanceof ThumbnailBar);
        assertTrue(mySeekBar.findViewById(R.id.ranger_bar) instanceof RangerBar);
    }

    @Test
    public void draggedHandlesChangeTheRange() {
        // 400 px wide, handles of 20 px: 360 px for 10000 ms
        RangerBar rangerBar = new RangerBar(mContext);
        // 10000 ms spread over the 360 px track, so one pixel is about 27.8 ms.
        rangerBar.setMaxRange(10000);
        rangerBar.setListener((startTime, endTime) -> {
            mStart = startTime;
            mEnd = endTime;
        });
        layout(rangerBar, 400);

        // right handle at [380, 400] dragged 180 px to the left
        drag(rangerBar, 390, 210);
        // 180 px of the 360 px track removed from the right leaves 180 / 360 of 10000 = 5000 ms,
        // and the untouched left handle still reports 0.
        assertEquals(0, mStart);
        assertEquals(5000, mEnd);

        // With a fixed range the window length must stay 2000 ms, so the test checks only that the
        // start moved, not where it landed.
        rangerBar.setFixedRange(2000);
        // left handle at [0, 20] dragged 100 px to the right
        drag(rangerBar, 10, 60, 110);
        assertTrue(mStart > 0);
        // The difference may be off by 1 ms from integer rounding.
        assertEquals(2000, mEnd - mStart, 1);
    }

    @Test
    public void thumbnailBarDrawsFramesOfTheVideo() throws InterruptedException {
        Uri uri = Uri.parse("file:///sdcard/video.mp4");
        DataSource dataSource = DataSource.toDataSource(mContext, uri);
        // Metadata registered on the shadow retriever for this data source: 4000 ms long, 320 x
        // 240.
        ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < colors.length; i++) {
            Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colors[i]);
            // Frame i is stored at i seconds, in microseconds (0, 1000000, 2000000, 3000000), each
            // a solid colour so every slot of the strip can be told apart.
            ShadowMediaMetadataRetriever.addFrame(dataSource, i * 1000000L, frame);
        }
        CountDownLatch done = new CountDownLatch(1);
        // The override still calls super, so the bar's own handling runs before the latch is
        // released.
        ThumbnailBar thumbnailBar = new ThumbnailBar(mContext) {
            @Override
            public void onTaskDone(int returnCode) {
                super.onTaskDone(returnCode);
                done.countDown();
            }
        };

        thumbnailBar.setUri(uri);
        // thumbnails 48 px high (48dp at mdpi), so 64 px wide: four of them in 256 px
        layout(thumbnailBar, 256);
        // Fails after 10 s if loading never reports back.
        assertTrue(done.await(10, TimeUnit.SECONDS));

        Bitmap strip = Bitmap.createBitmap(256, 48, Bitmap.Config.ARGB_8888);
        thumbnailBar.draw(new Canvas(strip));
        for (int i = 0; i < colors.length; i++) {
            // Samples the centre of each 64 px slot, at x = 32, 96, 160, 224 and y = 24, half the
            // 48 px height; the colours must appear in frame order.
            assertEquals(colors[i], strip.getPixel(32 + 64 * i, 24));
        }
    }

    @Test
    public void videoWithoutMetadataEndsTheLoadWithAnError() throws InterruptedException {
        // One-element array so the anonymous class can write the code; -1 means not yet reported.
        int[] result = {-1};
        CountDownLatch done = new CountDownLatch(1);
        ThumbnailBar thumbnailBar = new ThumbnailBar(mContext) {
            @Override
            public void onTaskDone(int returnCode) {
                result[0] = returnCode;
                done.countDown();
            }
        };

        // No metadata or frames were registered for this URI.
        thumbnailBar.setUri(Uri.parse("file:///sdcard/unknown.mp4"));
        layout(thumbnailBar, 256);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(LoadThumbnailThread.RETURN_CODE_ERROR, result[0]);
    }

    /**
     * Width is exact and height is unspecified, so the view measures its own height and is then
     * laid out at the origin.
     */
    private static void layout(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    /**
     * Needs at least one x: the first is the down, the middle ones are moves, and the last is
     * repeated for the up, all at y = 60 with zero timestamps.
     */
    private static void drag(View view, float... xs) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], 60, 0));
        for (int i = 1; i < xs.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xs[i], 60, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xs[xs.length - 1], 60, 0));
    }
}
