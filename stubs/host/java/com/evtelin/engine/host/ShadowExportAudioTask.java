/*
 * Stand-in for the engine's native library native-lib on the Robolectric host: the native methods
 * of ExportAudioTask, done by Debian's ffmpeg program through FfmpegRunner.
 */
package com.evtelin.engine.host;

import com.evtelin.engine.task.ExportAudioTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Arrays;

@Implements(ExportAudioTask.class)
public class ShadowExportAudioTask {
    @RealObject
    private ExportAudioTask mTask;
    private final FfmpegRunner mRunner = new FfmpegRunner();

    /** Keeps only the input's audio. */
    @Implementation
    protected int nativeRunTask(String inputFile, String outputFile) {
        return mRunner.run(Arrays.asList("-i", inputFile, "-map", "0:a", "-c", "copy", outputFile),
                FfmpegRunner.durationUs(inputFile), mTask::onTaskStart, mTask::onTaskUpdate, mTask::onTaskComplete);
    }

    @Implementation
    protected int nativeCancelTask() {
        return mRunner.cancel();
    }
}
