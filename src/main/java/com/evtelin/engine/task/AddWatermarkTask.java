/*
 * Builds an FFmpeg filter-graph description that overlays positioned images onto a video and
 * passes it, with the input path, image paths and a new output path, to a native routine. setVideo
 * must run before runTask because it supplies the input path, metadata rotation and the
 * display-to-video size ratios; addImage appends layers, and later layers are overlaid on top of
 * earlier ones. runTask turns each layer's Matrix into scale, rotate and overlay steps chained
 * from the optionally rotated video, and the public on* methods forward progress and the result
 * with the output path to the listener.
 */
package com.evtelin.engine.task;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.evtelin.engine.model.LayerInfo;
import com.evtelin.engine.utils.RealPathUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AddWatermarkTask {
    private final static String TAG = "AddWatermarkTask";
    private Context mContext;
    private String mInputPath;
    private String mOutputPath;
    private Listener mListener;
    /**
     * Rotation read from the video metadata; stays at its previous value, initially 0, when the
     * tag is absent or unparsable.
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

    public AddWatermarkTask(Context context) {
        mContext = context;
    }

    /**
     * Layer matrices are in display units; these four sizes supply the ratios that convert them
     * into video pixels.
     */
    private int mDisplayWidth;
    private int mDisplayHeight;
    private int mVideoWidth;
    private int mVideoHeight;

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

    /**
     * Layers in insertion order; index i names the filter label layer_i and the matching
     * layerFiles entry.
     */
    ArrayList<LayerInfo> mLayerList = new ArrayList<>();

    public void addImage(Uri uri, Matrix matrix, int width, int height) {
        LayerInfo layerInfo = new LayerInfo();
        // The Matrix is stored by reference, so later changes the caller makes to it affect the
        // next runTask.
        layerInfo.matrix = matrix;
        layerInfo.type = LayerInfo.TYPE_IMAGE;
        layerInfo.filePath = RealPathUtil.getRealPath(mContext, uri);
        layerInfo.width = width;
        layerInfo.height = height;
        mLayerList.add(layerInfo);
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
     * mOutputPath may still be null, or hold a previous run's path, when runTask fails before
     * choosing a new one.
     */
    public void onTaskComplete(int result) {
        if (mListener != null) {
            mListener.onTaskComplete(result, mOutputPath);
        }
    }

    public void runTask() {
        // Result -1 is reported before any native work when shared storage is not emulated or the
        // output folder cannot be created.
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
        // Names have one-second resolution, so two runs within the same second target the same
        // file.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String fileName = simpleDateFormat.format(new Date());
        // The input extension is reused only when the last '.' follows the last separator:
        // "/sd/clip.mov" gives "<time>.mov", while "/sd/v.1/clip" falls back to ".mp4"; setVideo
        // must have set a non-null path.
        int index = mInputPath.lastIndexOf('.');
        if (index == -1 || index < mInputPath.lastIndexOf(File.separatorChar)) {
            mOutputPath = file.getAbsolutePath() + File.separator + fileName + ".mp4";
        } else {
            mOutputPath = file.getAbsolutePath() + File.separator + fileName + mInputPath.substring(index);
        }

        ArrayList<String> layerFiles = new ArrayList<>();
        StringBuilder graph = new StringBuilder();

        String previousPad = "in";

        if (mDegrees != 0) {
            // Rotates the source by its metadata angle, enlarging the frame via roth/rotw so no
            // corner is clipped and leaving the uncovered area unfilled; overlays then start from
            // pad transpose_out_in.
            graph.append(String.format("[in]rotate=%d*PI/180:oh=roth(%d*PI/180):ow=rotw(%d*PI/180):c=none[transpose_out_in];", mDegrees, mDegrees, mDegrees));
            previousPad = "transpose_out_in";
        }

        for (int i = 0; i < mLayerList.size(); i++) {
            LayerInfo layerInfo = mLayerList.get(i);
            String inputPad = "layer_" + i;
            String outputPad = "temp_out_" + i;
            // The last layer writes to [out], ending the graph; with no layers the description
            // holds only the rotation step or nothing at all.
            if (i == mLayerList.size() - 1) {
                // final
                outputPad = "out";
            }

            String layerFilePath = layerInfo.filePath;
            int rotate = (int) layerInfo.getMatrixAngle();
            String rotateOut = "rotate_out_" + i;
            String scaleOut = "scale_out_" + i;

            float scale = layerInfo.getScale();
            // Layer size in video pixels is size × matrix scale × video/display width ratio for
            // both axes, keeping its aspect ratio: 200×100 at scale 1.5 with 1920/1080 gives
            // 533×266.
            graph.append(String.format("[%s]scale=%d:%d[%s]", inputPad, Math.abs((int) (layerInfo.width * scale * mVideoWidth / mDisplayWidth)), Math.abs((int) (layerInfo.height * scale * mVideoWidth / mDisplayWidth)), scaleOut));

            graph.append(",");
            // Uses the same enlarging rotation as the video step, so the rotated layer keeps all
            // its pixels.
            graph.append(String.format("[%s]rotate=%d*PI/180:oh=roth(%d*PI/180):ow=rotw(%d*PI/180):c=none[%s]", scaleOut, rotate, rotate, rotate, rotateOut));

            PointF centerPoint = layerInfo.getCenterPoint();
            graph.append(",");

            // The center is cast to int before multiplying and then integer-divided: x 540.7 with
            // 1920/1080 gives 540 × 1920 / 1080 = 960.
            int centerX = (int) centerPoint.x * mVideoWidth / mDisplayWidth;
            int centerY = (int) centerPoint.y * mVideoHeight / mDisplayHeight;

            // Subtracting half the layer's own w and h puts its center on the mapped point; the
            // output pad becomes the base for the next layer.
            graph.append(String.format("[%s][%s]overlay=x=(%d-w/2):y=(%d-h/2)[%s]", previousPad, rotateOut, centerX, centerY, outputPad));

            // Filter chains are separated by ';' and steps within a chain by ','; no separator
            // follows the last chain.
            if (i < mLayerList.size() - 1) {
                graph.append(";");
            }
            previousPad = outputPad;
            layerFiles.add(layerFilePath);
        }
        mGraphDesc = graph.toString();
        Log.e(TAG, "GraphDesc: " + mGraphDesc);
        // layerFiles is filled in the same order as the layer_i labels.
        nativeRunTask(mInputPath, layerFiles.toArray(new String[layerFiles.size()]), mGraphDesc, mOutputPath);
    }

    public void canceleTask() {
        nativeCancelTask();
    }

    public native int nativeRunTask(String inputFile, String[] layerFiles, String filterDesc, String outputFile);

    public native int nativeCancelTask();

    static {
        // Loads native-lib when the class is first initialized, which the native methods need
        // before they can be called.
        System.loadLibrary("native-lib");
    }

}
