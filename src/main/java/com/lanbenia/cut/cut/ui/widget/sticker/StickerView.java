/*
 * Holds bitmap stickers, each placed by its own matrix, and draws them in list order so later ones
 * lie on top, then four corner icons around the current one. A touch starting on an icon sends
 * that gesture's down, move and up to the icon's event; one starting elsewhere selects the topmost
 * sticker under it and drags it. Icon positions are recomputed from the current matrix before each
 * draw and hit test.
 */
package com.lanbenia.cut.cut.ui.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * shows stickers over the video frame; the current sticker follows a drag and
 * carries an icon at each corner whose event gets the touch
 */
public class StickerView extends View {
    public static final int FLIP_HORIZONTALLY = 1;
    public static final int FLIP_VERTICALLY = 2;
    /**
     * Turned into pixels in initView, so 12 dp at density 3 is a 36 px radius for both drawing and
     * hit testing.
     */
    private static final float ICON_RADIUS_DP = 12f;
    private final ArrayList<Sticker> mStickers = new ArrayList<>();
    /**
     * Four entries read by index in updateIcons, so their add order in initView sets which corner
     * each sits on.
     */
    private final ArrayList<Icon> mIcons = new ArrayList<>();
    private final Paint mIconPaint = new Paint();
    private final Paint mBitmapPaint = new Paint();
    /**
     * Null until the first addSticker and never cleared after; icons, drags and flips all act on
     * it.
     */
    private Sticker mCurrentSticker;
    private Icon mTouchedIcon;
    private boolean mDragging;
    private float mLastX;
    private float mLastY;
    private float mIconRadius;

    public StickerView(Context context) {
        super(context);
        initView(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mIconRadius = ICON_RADIUS_DP * getResources().getDisplayMetrics().density;
        mIconPaint.setAntiAlias(true);
        mIconPaint.setColor(Color.WHITE);
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setFilterBitmap(true);
        // top-left, top-right, bottom-left, bottom-right
        mIcons.add(new Icon(new FlipHorizontallyEvent()));
        mIcons.add(new Icon(new FlipVerticallyEvent()));
        mIcons.add(new Icon(new FlipBothDirectionsEvent()));
        mIcons.add(new Icon(new PositionEvent()));
    }

    /**
     * adds a sticker, scaled down to fit into the view and centred, and makes it the current one
     */
    public void addSticker(Bitmap bitmap) {
        Sticker sticker = new Sticker(bitmap);
        // Before the first layout the size is 0, so the sticker keeps its own size at the view's
        // origin.
        if (getWidth() > 0 && getHeight() > 0) {
            // The scale never exceeds 1: a 2000×1000 bitmap in an 800×600 view gives min(1, 0.4,
            // 0.6) = 0.4, so 800×400 placed at (0, 100).
            float scale = Math.min(1f, Math.min((float) getWidth() / sticker.width, (float) getHeight() / sticker.height));
            sticker.matrix.postScale(scale, scale);
            sticker.matrix.postTranslate((getWidth() - sticker.width * scale) / 2f, (getHeight() - sticker.height * scale) / 2f);
        }
        mStickers.add(sticker);
        mCurrentSticker = sticker;
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return mCurrentSticker;
    }

    /**
     * moves the current sticker's centre to the touch
     */
    public void positionCurrentSticker(MotionEvent event) {
        if (mCurrentSticker == null) {
            return;
        }
        // Mapping the bitmap centre through the matrix gives where that centre is drawn now, with
        // any flip or scale included.
        float[] centre = {mCurrentSticker.width / 2f, mCurrentSticker.height / 2f};
        mCurrentSticker.matrix.mapPoints(centre);
        // Centre at (100, 50) and touch at (160, 90) gives a shift of (60, 40) in view pixels.
        mCurrentSticker.matrix.postTranslate(event.getX() - centre[0], event.getY() - centre[1]);
        invalidate();
    }

    /**
     * mirrors the current sticker about its centre
     *
     * @param direction {@link #FLIP_HORIZONTALLY}, {@link #FLIP_VERTICALLY} or both
     */
    public void flipCurrentSticker(int direction) {
        if (mCurrentSticker == null) {
            return;
        }
        float scaleX = (direction & FLIP_HORIZONTALLY) != 0 ? -1f : 1f;
        float scaleY = (direction & FLIP_VERTICALLY) != 0 ? -1f : 1f;
        // preScale mirrors in the sticker's own coordinates about the bitmap centre, so it flips
        // in place after any move; the same flip twice undoes itself.
        mCurrentSticker.matrix.preScale(scaleX, scaleY, mCurrentSticker.width / 2f, mCurrentSticker.height / 2f);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : mStickers) {
            canvas.drawBitmap(sticker.bitmap, sticker.matrix, mBitmapPaint);
        }
        if (mCurrentSticker != null) {
            updateIcons();
            for (Icon icon : mIcons) {
                canvas.drawCircle(icon.mX, icon.mY, mIconRadius, mIconPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Icons are tested before stickers, so a corner icon wins over a sticker beneath
                // it.
                mTouchedIcon = findIcon(x, y);
                if (mTouchedIcon != null) {
                    mTouchedIcon.mEvent.onActionDown(this, event);
                } else {
                    Sticker sticker = findSticker(x, y);
                    if (sticker == null) {
                        // Returning false on empty space declines the gesture, so its move and up
                        // never reach this view.
                        return false;
                    }
                    mCurrentSticker = sticker;
                    mDragging = true;
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouchedIcon != null) {
                    mTouchedIcon.mEvent.onActionMove(this, event);
                } else if (mDragging && mCurrentSticker != null) {
                    // Moves by the step since the last event: from (10, 10) to (14, 7) moves it by
                    // (4, -3).
                    mCurrentSticker.matrix.postTranslate(x - mLastX, y - mLastY);
                    invalidate();
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (mTouchedIcon != null) {
                    // Flip icons act here on release, so the flip happens even when the finger
                    // leaves the icon before lifting.
                    mTouchedIcon.mEvent.onActionUp(this, event);
                }
                mTouchedIcon = null;
                mDragging = false;
                return true;
            // A cancel ends the gesture without the icon's up, so no flip happens.
            case MotionEvent.ACTION_CANCEL:
                mTouchedIcon = null;
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private Icon findIcon(float x, float y) {
        if (mCurrentSticker == null) {
            return null;
        }
        updateIcons();
        for (Icon icon : mIcons) {
            float dx = x - icon.mX;
            float dy = y - icon.mY;
            // Squared distances skip the square root; icons are checked in list order, so where
            // icons overlap on a tiny sticker the earlier one wins.
            if (dx * dx + dy * dy <= mIconRadius * mIconRadius) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        Matrix inverse = new Matrix();
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            Sticker sticker = mStickers.get(i);
            if (sticker.matrix.invert(inverse)) {
                float[] point = {x, y};
                inverse.mapPoints(point);
                // The test is in bitmap pixels after mapping the touch back, so transparent parts
                // of the bitmap still count as hits.
                if (point[0] >= 0 && point[0] <= sticker.width && point[1] >= 0 && point[1] <= sticker.height) {
                    return sticker;
                }
            }
        }
        return null;
    }

    // places the icons at the corners of the current sticker as shown
    private void updateIcons() {
        // mapRect gives the axis-aligned box of the mapped bitmap, so after a flip icon 0 is still
        // at the top-left on screen; callers make sure a current sticker exists.
        RectF bounds = new RectF(0, 0, mCurrentSticker.width, mCurrentSticker.height);
        mCurrentSticker.matrix.mapRect(bounds);
        mIcons.get(0).setPosition(bounds.left, bounds.top);
        mIcons.get(1).setPosition(bounds.right, bounds.top);
        mIcons.get(2).setPosition(bounds.left, bounds.bottom);
        mIcons.get(3).setPosition(bounds.right, bounds.bottom);
    }

    public static class Sticker {
        public Bitmap bitmap;
        // maps the sticker's own coordinates to the view's
        public Matrix matrix;
        public int width;
        public int height;

        public Sticker(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.matrix = new Matrix();
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
        }
    }

    private static class Icon {
        private final StickerIconEvent mEvent;
        private float mX;
        private float mY;

        private Icon(StickerIconEvent event) {
            this.mEvent = event;
        }

        private void setPosition(float x, float y) {
            this.mX = x;
            this.mY = y;
        }
    }
}
