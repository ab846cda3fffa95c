/*
 * Decodes evenly spaced frames from a video on a background thread and hands them, scaled to a
 * fixed height, to a CallBack. The run reads the duration and display size from the media
 * metadata, works out how many thumbnails of that aspect ratio cover the layout width, then
 * fetches one frame per equal slice of the duration. The callback is told when work starts,
 * receives each bitmap in order, is polled for cancellation before every frame, and gets one
 * return code at the end.
 */
package com.lanbenia.cut.cut.ui.widget.seekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class LoadThumbnailThread extends Thread {
    private static final String TAG = "LoadThumbnailThread";
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_USER_CANCELED = 1;
    public static final int RETURN_CODE_ERROR = 2;
    private final Context mContext;
    private final Uri mUri;
    private final int mThumbnailHeight;
    private final int mLayoutWidth;// all thumbnail ‘s width
    /**
     * Every callback method is invoked on this loader thread, not on the UI thread.
     */
    private CallBack mLoadEntryCallBack = null;

    public LoadThumbnailThread(Context context, CallBack callBack, Uri uri, int thumbnailHeight, int layoutWidth) {
        this.mContext = context;
        this.mLoadEntryCallBack = callBack;
        this.mUri = uri;
        this.mThumbnailHeight = thumbnailHeight;
        this.mLayoutWidth = layoutWidth;
    }

    @Override
    public void run() {
        super.run();
        // Background priority lets frame decoding give way to the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        this.mLoadEntryCallBack.onTaskStarted();
        // get metadata

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        int returnCode = RETURN_CODE_SUCCESS;

        try {
            mediaMetadataRetriever.setDataSource(this.mContext, this.mUri);

            // the frames come as the video is shown: a rotation of 90 or 270 degrees swaps its width and height
            String rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            boolean rotated = "90".equals(rotation) || "270".equals(rotation);
            // Metadata duration is in milliseconds, but getFrameAtTime expects microseconds, hence
            // the factor of 1000. A missing key makes parseInt throw, which ends the whole run
            // with RETURN_CODE_ERROR.
            long duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            int videoWidth = Integer.parseInt(mediaMetadataRetriever.extractMetadata(rotated ? MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT : MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.parseInt(mediaMetadataRetriever.extractMetadata(rotated ? MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH : MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            // calculate the width of the thumbnails
            int thumbnailWidth = (int) ((float) videoWidth / ((float) videoHeight / this.mThumbnailHeight));
            // calculate total number of thumbnails needed
            int nbThumbnails = (int) Math.ceil((float) this.mLayoutWidth / thumbnailWidth);

            // Worked example: a 1920x1080 video at thumbnail height 90 gives width 1920 / (1080 /
            // 90) = 160. A 1000 px layout then needs ceil(6.25) = 7 thumbnails, so the last one
            // overhangs the strip. A 14 s video spaces the frames 2,000,000 microseconds apart, at
            // 0, 2, ..., 12 s.
            long timePerThumbnail = duration / nbThumbnails;
            int i = 0;
            while (i < nbThumbnails) {
                // Polled before each frame, so a cancel takes effect after at most one more
                // decode. The loop then still releases the retriever and reports
                // RETURN_CODE_USER_CANCELED.
                if (this.mLoadEntryCallBack.userCanceled()) {
                    returnCode = RETURN_CODE_USER_CANCELED;
                    break;
                }
                // OPTION_CLOSEST_SYNC takes the nearest key frame, which is quicker than an exact
                // frame but may lie off the requested time.
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(i * timePerThumbnail, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // If the frame is null or scaling fails, the exception is only logged and the
                // unscaled or null bitmap is still delivered; ThumbnailBar skips nulls when
                // drawing.
                try {
                    bitmap = Bitmap.createScaledBitmap(bitmap, thumbnailWidth, this.mThumbnailHeight, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.mLoadEntryCallBack.onEntryAdded(bitmap);
                i++;
            }
        } catch (Exception e) {
            returnCode = RETURN_CODE_ERROR;
        }

        // Release sits outside the main try so it runs on success, cancel and error alike, and its
        // own failure cannot stop onTaskDone.
        try {
            mediaMetadataRetriever.release();
        } catch (Exception ignore) {
        }

        this.mLoadEntryCallBack.onTaskDone(returnCode);
    }

    /**
     * Call order from run: onTaskStarted once, then userCanceled and onEntryAdded for each frame,
     * then onTaskDone once with one of the RETURN_CODE values.
     */
    public interface CallBack {

        void onTaskStarted();

        void onEntryAdded(Bitmap bitmap);

        void onTaskDone(int returnCode);

        // whether the user canceled the loading
        boolean userCanceled();
    }
}
