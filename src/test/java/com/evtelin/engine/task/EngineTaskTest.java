/*
 * Runs each engine task end to end on real files and checks the output with the ffmpeg and ffprobe
 * command-line tools, which have to be runnable from the test process. setUp generates a
 * four-second 320x240 test-pattern video with a sine audio track, plus a 64x64 red image, in a
 * temp folder, and later tests reuse them through static fields. The Recorder listener stores
 * progress, the result code and the output path. The assertions read these right after runTask
 * returns, so each task runs on the test thread. The last test checks the failure codes for a
 * missing input and for storage that is not emulated.
 */
package com.evtelin.engine.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Matrix;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineTaskTest {
    private static File sFolder;
    private static File sVideo;
    private static File sImage;

    private Context mContext;
    private int mResult = Integer.MIN_VALUE;
    private String mPath;
    private final List<Integer> mProgress = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Reset before every test, because the failure test turns emulated external storage off.
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        mContext = RuntimeEnvironment.getApplication();
        if (sVideo == null) {
            sFolder = Files.createTempDirectory("engine-task-test").toFile();
            sFolder.deleteOnExit();
            File video = new File(sFolder, "input.mp4");
            sImage = new File(sFolder, "layer.png");
            video.deleteOnExit();
            sImage.deleteOnExit();
            run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=d=4:s=320x240:r=25", "-f", "lavfi",
                    "-i", "sine=d=4", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", video.getPath());
            run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=64x64", "-frames:v", "1", sImage.getPath());
            // Set only after both commands have succeeded, so a failed generation is tried again
            // by the next test.
            sVideo = video;
        }
    }

    @Test
    public void cutKeepsStartToEnd() throws Exception {
        VideoCutTask task = new VideoCutTask(mContext, 1000, 3000);
        task.setVideo(Uri.fromFile(sVideo));
        task.setListener(new Recorder());
        task.runTask();
        assertSucceeded();
        // A cut from 1000 to 3000 ms must last about 2 s, within 0.2 s.
        assertEquals(2.0, Double.parseDouble(probe("format=duration")), 0.2);
        // At least one progress update must arrive.
        assertFalse(mProgress.isEmpty());
    }

    @Test
    public void addWatermarkDrawsTheLayer() throws Exception {
        AddWatermarkTask task = new AddWatermarkTask(mContext);
        // View and video are both 320x240, so view pixels equal video pixels, and the identity
        // matrix places the 64x64 layer at the top-left corner.
        task.setVideo(Uri.fromFile(sVideo), 320, 240, 320, 240);
        task.addImage(Uri.fromFile(sImage), new Matrix(), 64, 64);
        task.setListener(new Recorder());
        task.runTask();
        assertSucceeded();
        assertEquals("320,240", probe("stream=width,height"));
        byte[] before = frame(sVideo.getPath());
        byte[] after = frame(mPath);
        // The 48x48 square at 8,8 lies inside the layer and must change by a mean of more than 40;
        // the square at 240,160 lies outside it and must stay below 10.
        assertTrue(difference(before, after, 8, 8) > 40);
        assertTrue(difference(before, after, 240, 160) < 10);
    }

    @Test
    public void removeWatermarkKeepsTheSize() throws Exception {
        RemoveWatermarkTask task = new RemoveWatermarkTask(mContext);
        task.setVideo(Uri.fromFile(sVideo), 320, 240, 320, 240);
        Matrix matrix = new Matrix();
        // A 60x40 region at 100,80 in view pixels, which are also video pixels here.
        matrix.setTranslate(100, 80);
        task.setWaterMark(matrix, 60, 40);
        task.setListener(new Recorder());
        task.runTask();
        assertSucceeded();
        assertEquals("320,240", probe("stream=width,height"));
    }

    @Test
    public void changeCoverAttachesThePicture() throws Exception {
        ChangeCoverTask task = new ChangeCoverTask(mContext);
        task.setVideo(Uri.fromFile(sVideo));
        task.setCover(Uri.fromFile(sImage));
        task.setListener(new Recorder());
        task.runTask();
        assertSucceeded();
        // Some stream must carry the attached_pic flag, which shows the cover went in as a picture
        // stream.
        assertTrue(probe("stream_disposition=attached_pic").contains("1"));
    }

    @Test
    public void exportAudioKeepsOnlyAudio() throws Exception {
        ExportAudioTask task = new ExportAudioTask(mContext);
        task.setVideo(Uri.fromFile(sVideo));
        task.setListener(new Recorder());
        task.runTask();
        assertSucceeded();
        // ffprobe prints one line per stream, so an exact "audio" means a single stream, and it is
        // audio.
        assertEquals("audio", probe("stream=codec_type"));
    }

    @Test
    public void missingInputOrStorageReportsFailure() {
        ExportAudioTask task = new ExportAudioTask(mContext);
        task.setVideo(Uri.fromFile(new File(sFolder, "missing.mp4")));
        task.setListener(new Recorder());
        task.runTask();
        // MIN_VALUE would mean onTaskComplete never ran; the task must complete, and with a
        // non-zero code.
        assertNotEquals(Integer.MIN_VALUE, mResult);
        assertNotEquals(0, mResult);

        mResult = Integer.MIN_VALUE;
        // With external storage not emulated, the cut must fail even on a valid input.
        ShadowEnvironment.setIsExternalStorageEmulated(false);
        VideoCutTask cut = new VideoCutTask(mContext, 0, 1000);
        cut.setVideo(Uri.fromFile(sVideo));
        cut.setListener(new Recorder());
        cut.runTask();
        assertNotEquals(Integer.MIN_VALUE, mResult);
        assertNotEquals(0, mResult);
    }

    /**
     * One listener for every task type; it writes into the test's fields, which the assertions
     * read afterwards.
     */
    private class Recorder implements VideoCutTask.Listener, AddWatermarkTask.Listener,
            RemoveWatermarkTask.Listener, ChangeCoverTask.Listener, ExportAudioTask.Listener {
        public void onTaskStart() {
        }

        public void onTaskUpdate(int percent) {
            mProgress.add(percent);
        }

        public void onTaskComplete(int result, String path) {
            mResult = result;
            mPath = path;
        }
    }

    private void assertSucceeded() {
        assertEquals(0, mResult);
        // The output path must point to a non-empty file.
        assertTrue(new File(mPath).length() > 0);
    }

    private String probe(String entries) throws Exception {
        // csv=p=0 prints bare values separated by commas, one line per stream or section.
        return new String(run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", mPath),
                StandardCharsets.UTF_8).trim();
    }

    /** The frame at 2 s as 320x240 RGB. */
    private static byte[] frame(String path) throws Exception {
        // Seeks to 2 s and writes one raw frame to stdout; for the 320x240 inputs that is
        // 320*240*3 = 230400 bytes.
        return run("ffmpeg", "-v", "error", "-ss", "2", "-i", path, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
    }

    /** The mean difference of two frames over the 48x48 square at x, y. */
    private static double difference(byte[] a, byte[] b, int x, int y) {
        long sum = 0;
        for (int row = y; row < y + 48; row++) {
            // Offsets assume 320 pixels per row and 3 bytes per pixel; for x=8, y=8 the first row
            // starts at (8*320+8)*3 = 7704 and spans 48*3 bytes.
            for (int i = (row * 320 + x) * 3; i < (row * 320 + x + 48) * 3; i++) {
                // & 0xff reads each byte as 0 to 255.
                sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
            }
        }
        // Divided by 48*48*3 = 6912 samples, giving a mean per channel between 0 and 255.
        return sum / (48.0 * 48 * 3);
    }

    private static byte[] run(String... command) throws IOException, InterruptedException {
        // stderr goes straight to the console, and stdout is read in full before waitFor, so a
        // large output cannot stall the process on a full pipe.
        Process process = new ProcessBuilder(Arrays.asList(command)).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] out = process.getInputStream().readAllBytes();
        // A non-zero exit fails the test, with the command as the message.
        assertEquals(Arrays.toString(command), 0, process.waitFor());
        return out;
    }
}
