/*
 * Composite timeline widget stacking a SeekBar for the playback position, a ThumbnailBar strip of
 * video frames and a RangerBar with draggable trim handles, all inflated from one layout. Setup
 * insets the SeekBar and the strip by the RangerBar's handle widths, so all three share the same
 * horizontal track between the handles. The public setters only forward the Uri, range limits,
 * listeners and progress to the matching child view.
 */
package com.lanbenia.cut.cut.ui.widget.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbenia.cut.R;

public class MySeekBar extends FrameLayout {
    private SeekBar mSeekBar;
    private Uri mUri;
    private int mMaxRange;
    private ThumbnailBar mThumbnailBar;
    private RangerBar mRangerBar;

    public MySeekBar(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public MySeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_my_seek_bar, this);
        mSeekBar = findViewById(R.id.seek_bar);
        mThumbnailBar = findViewById(R.id.thumbnail_bar);
        mRangerBar = findViewById(R.id.ranger_bar);

        // The children are cast to RelativeLayout.LayoutParams, so the inflated layout must place
        // them inside a RelativeLayout.
        RelativeLayout.LayoutParams seekBarLayoutParams = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
        // 设置SeekBar根据用户选择的进度改变播放位置时离左右边距，否则会视觉差
        seekBarLayoutParams.setMargins(
                mRangerBar.getLeftHandleWidth() - mSeekBar.getThumb().getMinimumWidth() / 2,
                0,
                mRangerBar.getRightHandleWidth() - mSeekBar.getThumb().getMinimumWidth() / 2,
                0
        );
        // Pulling each margin in by half the thumb width lets the thumb's center, not its edge,
        // sit on the inner edge of a handle. For example, a 40 px handle and a 20 px thumb give a
        // 30 px margin, and the 10 px padding below adds the half back, so the track starts at 40.
        mSeekBar.setLayoutParams(seekBarLayoutParams);
        // 设置左右内边距
        mSeekBar.setPadding(mSeekBar.getThumb().getMinimumWidth() / 2,
                0,
                mSeekBar.getThumb().getMinimumWidth() / 2,
                0);
        //设置进度偏移量
        mSeekBar.setThumbOffset(mSeekBar.getThumb().getMinimumWidth() / 2);

        RelativeLayout.LayoutParams thumbnailBarLayoutParams = (RelativeLayout.LayoutParams) mThumbnailBar.getLayoutParams();
        // 设置缩略图条左右边距，与两侧手柄对齐
        thumbnailBarLayoutParams.setMargins(
                mRangerBar.getLeftHandleWidth(),
                0,
                mRangerBar.getRightHandleWidth(),
                0
        );
        // The strip's margins match the handle widths, the same inset RangerBar uses when it maps
        // handle positions to times.
        mThumbnailBar.setLayoutParams(thumbnailBarLayoutParams);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MySeekBar);
            typedArray.recycle();
        }
    }

    public void setUri(Uri uri) {
        this.mUri = uri;
        mThumbnailBar.setUri(uri);
    }

    public void setMaxRange(int maxRange) {
        this.mMaxRange = maxRange;
        mRangerBar.setMaxRange(maxRange);
    }

    /**
     * Passing -1 frees the selection length; any other value locks it, in the same units as the
     * max range.
     */
    public void setFixedRange(int fixedRange) {
        mRangerBar.setFixedRange(fixedRange);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener changeListener) {
        mSeekBar.setOnSeekBarChangeListener(changeListener);
    }

    public void setListener(RangerBar.Listener listener) {
        mRangerBar.setListener(listener);
    }

    /**
     * Progress goes to the inner SeekBar as it is and is measured against that SeekBar's own max;
     * setMaxRange does not change that max.
     */
    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }
}
