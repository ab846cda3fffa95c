/*
 * Cuts a video between start and end values through a native library. setVideo resolves a Uri to a
 * file path, and runTask builds a timestamped output path in an "evtelin" folder under the public
 * Movies directory before passing both paths to nativeRunTask. The public onTask methods forward
 * events to the Listener when one is set. setVideo must run before runTask, which reads
 * mInputPath.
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

public class VideoCutTask {
    static {
        // Loads the library when the class initialises, before any native method can be called.
        System.loadLibrary("native-lib");
    }

    private Context mContext;
    private int mStart;
    private int mEnd;

    private String mInputPath;
    private String mOutputPath;

    private Listener mListener;

    public VideoCutTask(Context context, int start, int end) {
        mContext = context;
        mStart = start;
        mEnd = end;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void onTaskStart() {
        if (mListener != null) {
            mListener.onTaskStart();
        }
    }

    public void onTaskUpdate(int progress) {
        if (mListener != null) {
            mListener.onTaskUpdate(progress);
        }
    }

    public void onTaskComplete(int status) {
        if (mListener != null) {
            // mOutputPath is still null if runTask failed before assigning it.
            mListener.onTaskComplete(status, mOutputPath);
        }
    }

    public void setVideo(Uri video) {
        mInputPath = RealPathUtil.getRealPath(mContext, video);
    }

    public void runTask() {
        if (Environment.isExternalStorageEmulated()) {
            File rootFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "evtelin");
            if (!rootFile.exists()) {
                if (!rootFile.mkdirs()) {
                    // Status -1 reports that the output folder could not be created.
                    onTaskComplete(-1);
                    return;
                }
            }
            // The pattern gives 14 digits, so two runs in the same second get the same file name.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            String date = simpleDateFormat.format(new Date());
            // keep the input's extension, falling back to .mp4
            int index = mInputPath.lastIndexOf('.');
            // A dot that sits before the last separator belongs to a folder name: "/a.b/clip" gets
            // ".mp4", while "/x/clip.mov" keeps ".mov".
            if (index == -1 || index < mInputPath.lastIndexOf(File.separatorChar)) {
                mOutputPath = rootFile.getAbsolutePath() + File.separator + date + ".mp4";
            } else {
                mOutputPath = rootFile.getAbsolutePath() + File.separator + date + mInputPath.substring(index);
            }
            nativeRunTask(mInputPath, mStart, mEnd, mOutputPath);
        } else {
            onTaskComplete(-1);
        }
    }

    public void canceleTask() {
        nativeCancelTask();
    }

    native public int nativeRunTask(String input, int start, int end, String output);

    native public int nativeCancelTask();

    public interface Listener {
        void onTaskStart();

        void onTaskUpdate(int progress);

        void onTaskComplete(int status, String path);
    }
}
