/*
 * Stand-in for the engine's native library native-lib on the Robolectric host: the native methods
 * of RemoveWatermarkTask, done by Debian's ffmpeg program through FfmpegRunner.
 */
package com.evtelin.engine.host;

import com.evtelin.engine.task.RemoveWatermarkTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Arrays;

@Implements(RemoveWatermarkTask.class)
public class ShadowRemoveWatermarkTask {
    @RealObject
    private RemoveWatermarkTask mTask;
    private final FfmpegRunner mRunner = new FfmpegRunner();

    /** Applies the task's delogo graph, "in" bound to the video and "out" to the output. */
    @Implementation
    protected int nativeRunTask(String inputFile, String graphDesc, String outputFile) {
        return mRunner.run(Arrays.asList("-i", inputFile, "-filter_complex", FfmpegRunner.bindPads(graphDesc),
                "-map", "[out]", "-map", "0:a?", "-c:a", "copy", outputFile),
                FfmpegRunner.durationUs(inputFile), mTask::onTaskStart, mTask::onTaskUpdate, mTask::onTaskComplete);
    }

    @Implementation
    protected int nativeCancelTask() {
        return mRunner.cancel();
    }
}
