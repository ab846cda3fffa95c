/*
 * Stand-in for the engine's native library native-lib on the Robolectric host: the native methods
 * of ChangeCoverTask, done by Debian's ffmpeg program through FfmpegRunner.
 */
package com.evtelin.engine.host;

import com.evtelin.engine.task.ChangeCoverTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Arrays;

@Implements(ChangeCoverTask.class)
public class ShadowChangeCoverTask {
    @RealObject
    private ChangeCoverTask mTask;
    private final FfmpegRunner mRunner = new FfmpegRunner();

    /** Copies the input's video and audio and puts the image in as the cover (attached picture), replacing any old one. */
    @Implementation
    protected int nativeRunTask(String inputFile, String coverFile, String outputFile) {
        return mRunner.run(Arrays.asList("-i", inputFile, "-i", coverFile,
                "-map", "1:v:0", "-map", "0:V?", "-map", "0:a?", "-c", "copy",
                "-c:v:0", "png", "-disposition:v:0", "attached_pic", outputFile),
                FfmpegRunner.durationUs(inputFile), mTask::onTaskStart, mTask::onTaskUpdate, mTask::onTaskComplete);
    }

    @Implementation
    protected int nativeCancelTask() {
        return mRunner.cancel();
    }
}
