/*
 * Tests for StickerView's corner icons. setUp sizes the view to 400 x 400 and adds one 100 x 50
 * sticker, then each test taps or drags from a corner of that sticker. Each test then reads the
 * sticker's matrix: the flips are judged by where the sticker's local (0, 0) lands, and the
 * position icon by where its centre lands.
 */
package com.lanbenia.cut.cut.ui.widget.sticker;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    private StickerView mStickerView;

    @Before
    public void setUp() {
        mStickerView = new StickerView(RuntimeEnvironment.getApplication());
        // The view is measured and laid out before the sticker is added, and the centred
        // coordinates in the next comment assume this 400 x 400 size.
        mStickerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        mStickerView.layout(0, 0, 400, 400);
        // 100 x 50, centred: from (150, 175) to (250, 225)
        mStickerView.addSticker(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void flipIconsMirrorTheSticker() {
        // top-left icon: horizontally, the sticker's origin goes to the right
        touch(150, 175, 150, 175);
        // A tap, because down and up share a point; the horizontal flip sends local (0, 0) from
        // the left edge, x = 150, to the right edge, x = 250.
        assertOriginAt(250, 175);
        // top-right icon: vertically
        touch(250, 175, 250, 175);
        // The sticker still covers the same box, so its top-right corner is still (250, 175); the
        // vertical flip moves the origin from y = 175 to y = 225.
        assertOriginAt(250, 225);
        // bottom-left icon: both directions, back to where it was
        touch(150, 225, 150, 225);
        // Flipping both ways undoes the two earlier flips, so the origin returns to (150, 175).
        assertOriginAt(150, 175);
    }

    @Test
    public void positionIconMovesTheCentreToTheTouch() {
        // bottom-right icon
        touch(250, 225, 300, 320);
        StickerView.Sticker sticker = mStickerView.getCurrentSticker();
        // The centre in the sticker's own coordinates, (50, 25) for a 100 x 50 bitmap, mapped to
        // view coordinates.
        float[] centre = {sticker.width / 2f, sticker.height / 2f};
        sticker.matrix.mapPoints(centre);
        assertEquals(300, centre[0], 0.01);
        assertEquals(320, centre[1], 0.01);
    }

    /**
     * Sends down at the first point, then a move to the second point and an up there; equal points
     * make a tap.
     */
    private void touch(float downX, float downY, float upX, float upY) {
        mStickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, downY, 0));
        mStickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, upX, upY, 0));
        mStickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    /**
     * Maps the current sticker's local (0, 0) into view coordinates and compares within 0.01 px.
     */
    private void assertOriginAt(float x, float y) {
        float[] origin = {0, 0};
        mStickerView.getCurrentSticker().matrix.mapPoints(origin);
        assertEquals(x, origin[0], 0.01);
        assertEquals(y, origin[1], 0.01);
    }
}
