/*
 * Stand-in for the engine's native library native-lib on the Robolectric host: the FFmpeg runner
 * shared by the shadows of the five engine tasks. It runs Debian's ffmpeg program on local files,
 * reads the percentage from ffmpeg's own progress output and reports it through the task's callbacks.
 */
package com.evtelin.engine.host;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FfmpegRunner {
    private final static String TAG = "FfmpegRunner";
    private final static Pattern PAD = Pattern.compile("\\[(in|layer_(\\d+))\\]");
    private final static Pattern PROGRESS = Pattern.compile("[a-z0-9_]+=.*");

    private Process mProcess;

    /**
     * Runs ffmpeg with the given arguments: onStart, then onUpdate with each new percentage of
     * durationUs done, then onComplete with ffmpeg's exit code (0 on success), which it returns.
     */
    public int run(List<String> args, long durationUs, Runnable onStart, IntConsumer onUpdate, IntConsumer onComplete) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-hide_banner",
                "-loglevel", "error", "-nostats", "-progress", "pipe:1"));
        command.addAll(args);
        onStart.run();
        int result;
        StringBuilder errors = new StringBuilder();
        try {
            Process process;
            synchronized (this) {
                process = new ProcessBuilder(command).redirectErrorStream(true).start();
                mProcess = process;
            }
            int percent = -1;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("out_time_us=")) {
                        long timeUs = parseLong(line.substring("out_time_us=".length()));
                        if (durationUs > 0 && timeUs >= 0) {
                            int current = (int) Math.min(100, timeUs * 100 / durationUs);
                            if (current != percent) {
                                percent = current;
                                onUpdate.accept(percent);
                            }
                        }
                    } else if (!PROGRESS.matcher(line).matches()) {
                        errors.append(line).append('\n');
                    }
                }
            }
            result = process.waitFor();
        } catch (IOException e) {
            errors.append(e);
            result = -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            cancel();
            result = -1;
        } finally {
            synchronized (this) {
                mProcess = null;
            }
        }
        if (result != 0) {
            Log.e(TAG, command + " failed (" + result + "): " + errors);
        }
        onComplete.accept(result);
        return result;
    }

    /** Stops the running ffmpeg; returns 0 if one was running, -1 otherwise. */
    public synchronized int cancel() {
        if (mProcess == null) {
            return -1;
        }
        mProcess.destroy();
        return 0;
    }

    /** The duration of a media file in microseconds as ffprobe reads it, or -1. */
    public static long durationUs(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", path).redirectErrorStream(true).start();
            byte[] out = process.getInputStream().readAllBytes();
            process.waitFor();
            return (long) (Double.parseDouble(new String(out, StandardCharsets.UTF_8).trim()) * 1000000);
        } catch (IOException | NumberFormatException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /** Milliseconds as ffmpeg's seconds. */
    public static String seconds(long ms) {
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }

    /** Binds the engine's graph pads to ffmpeg's inputs: "in" to the first input's video, "layer_N" to input N+1's. */
    public static String bindPads(String graph) {
        Matcher matcher = PAD.matcher(graph);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String pad = matcher.group(2) == null ? "[0:v]" : "[" + (Integer.parseInt(matcher.group(2)) + 1) + ":v]";
            matcher.appendReplacement(result, Matcher.quoteReplacement(pad));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
