/*
 * Draws two bitmap handles under a thumbnail-height band and lets the user drag them to pick a
 * start and an end, reporting the selection through Listener as values scaled to mMaxRange.
 * mStartPos and mEndPos are pixel offsets within the track, which is the view width minus both
 * handle widths. Each change converts them with pos * mMaxRange / trackWidth. The band outside the
 * selection is shaded. When a fixed range is set, dragging either handle moves the other so the
 * selection keeps that length, pushed back inside the track at the edges.
 */
package com.lanbenia.cut.cut.ui.widget.seekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanbenia.cut.R;

import java.util.ArrayList;

public class RangerBar extends View {
    /**
     * Holds the bitmap of the handle grabbed on ACTION_DOWN and is compared by identity during
     * moves; null means the touch missed both handles.
     */
    private Object mTouchedHandle;
    private Bitmap mLeftHandle;
    private Bitmap mRightHandle;
    private float mLastXPos;
    /**
     * -1 means no fixed length; any other value is the selection length in mMaxRange units.
     */
    private int mFixedRange = -1;
    private int mMaxRange;
    private int mThumbnailHeight = 0;
    private int mHandleWidth = 0;
    private int mHandleHeight = 0;
    private int mRangerWidth = 0;
    private int mStartPos = 0;
    /**
     * Stays -1 until the first size change sets it to the full track width, so the initial
     * selection spans everything.
     */
    private int mEndPos = -1;
    private final Paint mShadow = new Paint();
    private final Paint mLine = new Paint();

    private ArrayList<Bitmap> mThumbnailList = new ArrayList<>();
    private Listener mListener;

    public RangerBar(Context context) {
        super(context);
        initView(context, null);
    }

    public RangerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public void setMaxRange(int maxRange) {
        this.mMaxRange = maxRange;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void setFixedRange(int fixedRange) {
        this.mFixedRange = fixedRange;
        if (mFixedRange != -1) {
            int rangerWidth = mRangerWidth - mLeftHandle.getWidth() - mRightHandle.getWidth();
            // Worked example: fixed 10000 with max 60000 on a 1000 px track gives 166 px. A start
            // of 900 would end at 1066, so the selection is pinned to 834..1000.
            int handleWidth = mFixedRange * rangerWidth / mMaxRange;
            if (mStartPos + handleWidth > rangerWidth) {
                mEndPos = rangerWidth;
                mStartPos = mEndPos - handleWidth;
            } else {
                mEndPos = mStartPos + handleWidth;
            }
            // The listener must be set and the view already measured before a fixed range is
            // applied, since this reads mRangerWidth and calls the listener directly.
            mListener.onRangerChanged(mStartPos * mMaxRange / rangerWidth, mEndPos * mMaxRange / rangerWidth);
            invalidate();
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        mThumbnailHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.frames_video_height);
        mLeftHandle = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_left_handle);
        mRightHandle = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_right_handle);
        mHandleWidth = mLeftHandle.getWidth();
        mHandleHeight = mLeftHandle.getHeight();
        int color = ContextCompat.getColor(getContext(), R.color.shadow_color);
        mShadow.setAntiAlias(true);
        mShadow.setColor(color);
        mShadow.setAlpha(177);
        int lineColor = ContextCompat.getColor(getContext(), R.color.line_color);
        mLine.setAntiAlias(true);
        mLine.setColor(lineColor);
        mLine.setAlpha(200);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width takes whatever the parent offers, falling back to padding plus the minimum
        // width; the height adds room for the handles below the thumbnail band.
        this.mRangerWidth = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        int rangerHeight = resolveSizeAndState(getPaddingBottom() + getPaddingTop() + mHandleHeight + mThumbnailHeight, heightMeasureSpec, 1);
        setMeasuredDimension(this.mRangerWidth, rangerHeight);
    }

    @Override
    protected void onSizeChanged(final int w, int h, final int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Only the first size change fills mEndPos; later resizes keep the pixel positions as they
        // are.
        if (w != oldW && this.mEndPos == -1) {
            this.mEndPos = w - this.mLeftHandle.getWidth() - this.mRightHandle.getWidth();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shades the band from the left handle's inner edge up to the start; the next rectangle
        // shades from the end to the right handle's inner edge.
        canvas.drawRect(new Rect(mHandleWidth, 0, mHandleWidth + mStartPos,
                mThumbnailHeight), mShadow);
        canvas.drawRect(new Rect(mHandleWidth + mEndPos, 0, mRangerWidth - mHandleWidth,
                mThumbnailHeight), mShadow);
        // The handles sit below the band. The left handle's right edge marks the start and the
        // right handle's left edge marks the end, both shifted into track space by one handle
        // width.
        canvas.drawBitmap(this.mLeftHandle, mStartPos + getPaddingLeft(), getPaddingTop() + mThumbnailHeight, null);
        canvas.drawBitmap(this.mRightHandle, this.mHandleWidth + mEndPos + getPaddingLeft(), getPaddingTop() + mThumbnailHeight, null);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float xPos = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // is left handle touched
                if (xPos >= mStartPos + mLeftHandle.getWidth() - mLeftHandle.getWidth() && xPos <= mStartPos + mLeftHandle.getWidth()) {
                    this.mTouchedHandle = this.mLeftHandle;
                }
                // is right handle touched
                else if (xPos >= mEndPos + mLeftHandle.getWidth() && xPos <= mEndPos + mLeftHandle.getWidth() + mRightHandle.getWidth()) {
                    this.mTouchedHandle = this.mRightHandle;
                } else {
                    this.mTouchedHandle = null;
                }
                // Returning true for every down, even a miss, keeps the following MOVE and UP
                // events coming to this view.
                mLastXPos = xPos;
                return true;
            case MotionEvent.ACTION_UP:
                // UP counts as handled only when a handle was grabbed; mTouchedHandle keeps its
                // value until the next DOWN.
                return mTouchedHandle != null;
            case MotionEvent.ACTION_MOVE:// when onTouch and slide
                // Movement is applied as a delta from the previous event, so distance lost to
                // clamping in one step is not regained in later steps.
                float dx = xPos - mLastXPos;
                if (mTouchedHandle == mLeftHandle) {
                    mStartPos = (int) (mStartPos + dx);
                    // The start stays within 0..mEndPos, so the handles can meet but never cross.
                    if (mStartPos < 0) {
                        mStartPos = 0;
                    } else if (mStartPos > mEndPos) {
                        mStartPos = mEndPos;
                    }
                    int rangerWidth = mRangerWidth - mLeftHandle.getWidth() - mRightHandle.getWidth();
                    // With a fixed range the end follows the start; near the right edge the end is
                    // pinned and the start is pulled back instead.
                    if (mFixedRange != -1) {
                        int handleWidth = mFixedRange * rangerWidth / mMaxRange;
                        if (mStartPos + handleWidth > rangerWidth) {
                            mEndPos = rangerWidth;
                            mStartPos = mEndPos - handleWidth;
                        } else {
                            mEndPos = mStartPos + handleWidth;
                        }
                    }
                    // Example: a start of 250 on a 1000 px track with max 60000 reports 15000.
                    mListener.onRangerChanged(mStartPos * mMaxRange / rangerWidth, mEndPos * mMaxRange / rangerWidth);
                } else if (mTouchedHandle == mRightHandle) {
                    mEndPos = (int) (mEndPos + dx);
                    //if end pos over max
                    if (mEndPos > mRangerWidth - mLeftHandle.getWidth() - mRightHandle.getWidth()) {
                        mEndPos = mRangerWidth - mLeftHandle.getWidth() - mRightHandle.getWidth();
                    } else if (mEndPos < mStartPos) {
                        mEndPos = mStartPos;
                    }
                    int rangerWidth = mRangerWidth - mLeftHandle.getWidth() - mRightHandle.getWidth();
                    if (mFixedRange != -1) {
                        int handleWidth = mFixedRange * rangerWidth / mMaxRange;
                        // Mirrors the left case: the start follows the end, and near the left edge
                        // the start is pinned at 0 and the end is pushed out to the fixed length.
                        if (mEndPos - handleWidth < 0) {
                            mStartPos = 0;
                            mEndPos = mStartPos + handleWidth;
                        } else {
                            mStartPos = mEndPos - handleWidth;
                        }
                    }
                    mListener.onRangerChanged(mStartPos * mMaxRange / rangerWidth, mEndPos * mMaxRange / rangerWidth);
                }
                mLastXPos = xPos;
                invalidate();
                return true;
        }
        // Other actions, such as CANCEL, fall to View's default handling and leave the positions
        // as they are.
        return super.onTouchEvent(event);
    }

    /**
     * MySeekBar reads these widths during its own inflation to inset its SeekBar and thumbnail
     * strip; they are available once the constructor has decoded the bitmaps.
     */
    public int getLeftHandleWidth() {
        return mLeftHandle.getWidth();
    }

    public int getRightHandleWidth() {
        return mRightHandle.getWidth();
    }


    public interface Listener {
        /**
         * Both values are in mMaxRange units and use integer division, so they round down.
         */
        void onRangerChanged(int startTime, int endTime);
    }
}
