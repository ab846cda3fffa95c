/*
 * Removes a rectangular region from a video with FFmpeg's delogo filter, built from an on-screen
 * rectangle and passed with the input and output paths to a native routine. setVideo supplies the
 * input path, metadata rotation and display-to-video ratios, and setWaterMark supplies the
 * region's Matrix and size; both must precede runTask. runTask maps the region into video pixels,
 * clamps it inside the frame, appends it after an optional rotation, and the on* methods relay
 * progress and the result to the listener.
 */
package com.evtelin.engine.task;

import android.content.Context;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.evtelin.engine.utils.RealPathUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RemoveWatermarkTask {
    private final static String TAG = "RemoveWatermarkTask";
    private Context mContext;
    private String mInputPath;
    private String mOutputPath;
    private Listener mListener;
    /**
     * Metadata rotation; keeps its previous value, initially 0, when the tag is missing or
     * unparsable.
     */
    private int mDegrees = 0;
    private String mGraphDesc;

    public interface Listener {
        void onTaskStart();
        void onTaskUpdate(int percent);
        void onTaskComplete(int result, String path);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public RemoveWatermarkTask(Context context) {
        mContext = context;
    }

    private int mDisplayWidth;
    private int mDisplayHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Region in display units: the matrix places and scales a box of mWaterMarkWidth ×
     * mWaterMarkHeight; the Matrix is kept by reference.
     */
    public Matrix mWaterMarkMatrix;
    public int mWaterMarkWidth;
    public int mWaterMarkHeight;

    public void setVideo(Uri uri, int displayWidth, int displayHeight, int videoWidth, int videoHeight) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(mContext, uri);
        try {
            // extractMetadata may return null, and parseInt then throws; the catch leaves mDegrees
            // unchanged.
            mDegrees = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception ignore) {
        }
        try {
            mediaMetadataRetriever.release();
        } catch (Exception ignore) {
        }
        mInputPath = RealPathUtil.getRealPath(mContext, uri);
        mDisplayWidth = displayWidth;
        mDisplayHeight = displayHeight;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    public void setWaterMark(Matrix matrix, int width, int height) {
        mWaterMarkWidth = width;
        mWaterMarkHeight = height;
        mWaterMarkMatrix = matrix;
    }

    public void onTaskStart() {
        if (mListener != null) {
            mListener.onTaskStart();
        }
    }

    public void onTaskUpdate(int percent) {
        if (mListener != null) {
            mListener.onTaskUpdate(percent);
        }
    }

    /**
     * mOutputPath may still be null, or a previous run's path, when runTask fails early.
     */
    public void onTaskComplete(int result) {
        if (mListener != null) {
            mListener.onTaskComplete(result, mOutputPath);
        }
    }

    public void runTask() {
        // Result -1 is reported without native work when shared storage is not emulated or the
        // folder cannot be created.
        if (!Environment.isExternalStorageEmulated()) {
            onTaskComplete(-1);
            return;
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "evtelin");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                onTaskComplete(-1);
                return;
            }
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String fileName = simpleDateFormat.format(new Date());
        // Keeps the input's extension only when its last '.' follows the last separator, otherwise
        // ".mp4".
        int index = mInputPath.lastIndexOf('.');
        if (index == -1 || index < mInputPath.lastIndexOf(File.separatorChar)) {
            mOutputPath = file.getAbsolutePath() + File.separator + fileName + ".mp4";
        } else {
            mOutputPath = file.getAbsolutePath() + File.separator + fileName + mInputPath.substring(index);
        }

        StringBuilder graph = new StringBuilder();

        String previousPad = "in";

        if (mDegrees != 0) {
            // Rotates by the metadata angle with an enlarged frame, so the delogo step then reads
            // from transpose_out_in.
            graph.append(String.format("[in]rotate=%d*PI/180:oh=roth(%d*PI/180):ow=rotw(%d*PI/180):c=none[transpose_out_in];", mDegrees, mDegrees, mDegrees));
            previousPad = "transpose_out_in";
        }

        float[] data = new float[9];
        mWaterMarkMatrix.getValues(data);
        // Entries 2 and 5 are the translation and 0 and 4 the scale, so only position and size are
        // converted and any rotation or skew is not used: translation x 540 with 1920/1080 gives x
        // 960.
        int x = (int) (data[2] * mVideoWidth / mDisplayWidth);
        int y = (int) (data[5] * mVideoHeight / mDisplayHeight);
        int w = (int) (data[0] * mWaterMarkWidth * mVideoWidth / mDisplayWidth);
        // Height is scaled by the width ratio, the same as the width.
        int h = (int) (data[4] * mWaterMarkHeight * mVideoWidth / mDisplayWidth);
        // keep the region's origin inside the frame
        if (x < 0) {
            // Shrinks the width by the part left of the frame and starts the region at 1: x -10
            // and w 100 become x 1 and w 90.
            w += x;
            x = 1;
        }

        if (y < 0) {
            h += y;
            y = 1;
        }

        // prevent x+w > mVideoWidth, y+h > mVideoHeight
        if (x + w > mVideoWidth) {
            // Ends the region one pixel inside the frame: width 1280, x 1200, w 200 gives w 79, so
            // the right edge is 1279.
            w = mVideoWidth - x - 1;
        }
        if (y + h > mVideoHeight) {
            h = mVideoHeight - y - 1;
        }

        // A single chain ending in [out], with all four values as whole video pixels.
        graph.append(String.format("[%s]delogo=x=%d:y=%d:w=%d:h=%d[out]", previousPad, x, y, w, h));
        mGraphDesc = graph.toString();
        Log.e(TAG, "GraphDesc: " + mGraphDesc);
        nativeRunTask(mInputPath, mGraphDesc, mOutputPath);
    }

    public void canceleTask() {
        nativeCancelTask();
    }

    public native int nativeRunTask(String inputFile, String graphDesc, String outputFile);

    public native int nativeCancelTask();

    static {
        // Loads native-lib on class initialization, which the native methods require.
        System.loadLibrary("native-lib");
    }
}
