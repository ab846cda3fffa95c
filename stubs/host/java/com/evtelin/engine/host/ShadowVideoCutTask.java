/*
 * Stand-in for the engine's native library native-lib on the Robolectric host: the native methods
 * of VideoCutTask, done by Debian's ffmpeg program through FfmpegRunner.
 */
package com.evtelin.engine.host;

import com.evtelin.engine.task.VideoCutTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Arrays;

@Implements(VideoCutTask.class)
public class ShadowVideoCutTask {
    @RealObject
    private VideoCutTask mTask;
    private final FfmpegRunner mRunner = new FfmpegRunner();

    /** Keeps start..end (milliseconds) of the input. */
    @Implementation
    protected int nativeRunTask(String input, int start, int end, String output) {
        return mRunner.run(Arrays.asList("-ss", FfmpegRunner.seconds(start), "-i", input,
                "-t", FfmpegRunner.seconds(end - start), output),
                (end - start) * 1000L, mTask::onTaskStart, mTask::onTaskUpdate, mTask::onTaskComplete);
    }

    @Implementation
    protected int nativeCancelTask() {
        return mRunner.cancel();
    }
}
