/*
 * Stand-in for the engine's native library native-lib on the Robolectric host: the native methods
 * of AddWatermarkTask, done by Debian's ffmpeg program through FfmpegRunner.
 */
package com.evtelin.engine.host;

import com.evtelin.engine.task.AddWatermarkTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(AddWatermarkTask.class)
public class ShadowAddWatermarkTask {
    @RealObject
    private AddWatermarkTask mTask;
    private final FfmpegRunner mRunner = new FfmpegRunner();

    /** Applies the task's graph, "in" bound to the video, "layer_N" to layerFiles[N], "out" to the output. */
    @Implementation
    protected int nativeRunTask(String inputFile, String[] layerFiles, String filterDesc, String outputFile) {
        List<String> args = new ArrayList<>(Arrays.asList("-i", inputFile));
        for (String layerFile : layerFiles) {
            args.add("-i");
            args.add(layerFile);
        }
        args.addAll(Arrays.asList("-filter_complex", FfmpegRunner.bindPads(filterDesc),
                "-map", "[out]", "-map", "0:a?", "-c:a", "copy", outputFile));
        return mRunner.run(args, FfmpegRunner.durationUs(inputFile),
                mTask::onTaskStart, mTask::onTaskUpdate, mTask::onTaskComplete);
    }

    @Implementation
    protected int nativeCancelTask() {
        return mRunner.cancel();
    }
}
