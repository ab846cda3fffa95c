/*
 * Resolves a video and a cover file from URIs to file paths, picks a time-stamped output path in
 * the shared Movies/evtelin folder and hands all three paths to a native routine. The on* methods
 * relay start, progress and completion, with that output path, to an optional listener; setVideo
 * and setCover must be called before runTask.
 */
package com.evtelin.engine.task;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.evtelin.engine.utils.RealPathUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChangeCoverTask {
    private Context mContext;
    private String mInputPath;
    private String mCoverPath;
    private String mOutputPath;
    private Listener mListener;

    public interface Listener {
        void onTaskStart();
        void onTaskUpdate(int percent);
        void onTaskComplete(int result, String path);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public ChangeCoverTask(Context context) {
        mContext = context;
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
     * mOutputPath may still be null, or a previous run's path, when runTask fails before choosing
     * a new one.
     */
    public void onTaskComplete(int result) {
        if (mListener != null) {
            mListener.onTaskComplete(result, mOutputPath);
        }
    }

    /**
     * Stores the path resolved by RealPathUtil; runTask needs it non-null to derive the output
     * extension.
     */
    public void setVideo(Uri uri) {
        mInputPath = RealPathUtil.getRealPath(mContext, uri);
    }

    public void setCover(Uri uri) {
        mCoverPath = RealPathUtil.getRealPath(mContext, uri);
    }

    public void runTask() {
        // Result -1 is reported without native work when shared storage is not emulated or the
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
        // One-second resolution, so runs within the same second share a file name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String fileName = simpleDateFormat.format(new Date());
        // Keeps the input's extension only when its last '.' comes after the last separator, e.g.
        // "/sd/a.mov" gives ".mov", otherwise ".mp4".
        int index = mInputPath.lastIndexOf('.');
        if (index == -1 || index < mInputPath.lastIndexOf(File.separatorChar)) {
            mOutputPath = file.getAbsolutePath() + File.separator + fileName + ".mp4";
        } else {
            mOutputPath = file.getAbsolutePath() + File.separator + fileName + mInputPath.substring(index);
        }
        nativeRunTask(mInputPath, mCoverPath, mOutputPath);
    }

    public void canceleTask() {
        nativeCancelTask();
    }

    public native int nativeRunTask(String inputFile, String coverFile, String outputFile);

    public native int nativeCancelTask();

    static {
        // Loads native-lib on class initialization, which the native methods require.
        System.loadLibrary("native-lib");
    }
}
