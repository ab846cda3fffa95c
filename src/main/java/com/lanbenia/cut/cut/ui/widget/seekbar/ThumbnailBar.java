/*
 * Paints video frames side by side in one row, loading them in the background through
 * LoadThumbnailThread once both a Uri and a measured width are known. It acts as the loader's
 * CallBack. Each new load replaces mLoadThumbnailThread, and any older loader then sees itself as
 * canceled and has its results ignored. The current loader fills mThumbnailList from its own
 * thread, and onTaskDone triggers a redraw of whatever was collected.
 */
package com.lanbenia.cut.cut.ui.widget.seekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.lanbenia.cut.R;

import java.util.ArrayList;

public class ThumbnailBar extends View implements LoadThumbnailThread.CallBack {
    private Uri mUri = null;
    private int mThumbnailHeight = 0;  // Thumbnails height
    private int mLayoutWidth = 0; // width of the whole thumbnail strip
    private ArrayList<Bitmap> mThumbnailList = new ArrayList<>();
    /**
     * Volatile because the UI thread replaces it while loader threads read it in userCanceled.
     */
    private volatile LoadThumbnailThread mLoadThumbnailThread = null;

    public ThumbnailBar(Context context) {
        super(context);
        initView(context, null);
    }

    public ThumbnailBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mThumbnailHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.frames_video_height);
    }

    public void setUri(Uri uri) {
        this.mUri = uri;
        this.loadThumbnail();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // calculate view width
        int width = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        // calculate view height
        int height = resolveSizeAndState(getPaddingBottom() + getPaddingTop() + mThumbnailHeight, heightMeasureSpec, 1);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(final int w, int h, final int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (w != oldW) {
            this.mLayoutWidth = w;
            this.loadThumbnail();
        }
    }

    private void loadThumbnail() {
        // Either setUri or the first size change can start the load, whichever comes last. Until
        // both values are set nothing happens, and a later call while a load is running starts
        // another thread that supersedes the first.
        if (this.mLayoutWidth != 0 && this.mUri != null) {
            mLoadThumbnailThread = new LoadThumbnailThread(getContext(), this, this.mUri, this.mThumbnailHeight, this.mLayoutWidth);
            this.mLoadThumbnailThread.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double left = 0.0d;// left margin
        // Frames are laid end to end by each bitmap's own width, so an unscaled frame shifts the
        // rest, and null entries are skipped without leaving a gap.
        for (int i = 0; i < this.mThumbnailList.size(); i++) {
            Bitmap bitmap = this.mThumbnailList.get(i);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, (float) left, 0.0f, null);
                left += bitmap.getWidth();
            }
        }
    }

    @Override
    public void onTaskStarted() {
        // Only the current loader clears the list, so a superseded thread cannot wipe frames that
        // a newer one has added.
        if (!userCanceled()) {
            mThumbnailList.clear();
        }
    }

    @Override
    public void onEntryAdded(Bitmap bitmap) {
        if (!userCanceled()) {
            this.mThumbnailList.add(bitmap);
        }
    }

    @Override
    public void onTaskDone(int returnCode) {
        // A superseded loader returns early so it does not clear the reference to its replacement.
        if (userCanceled()) {
            return;
        }
        mLoadThumbnailThread = null;
        this.invalidate();
    }

    @Override
    public boolean userCanceled() {
        // a loader that a newer one has replaced
        return Thread.currentThread() != mLoadThumbnailThread;
    }
}
