/*
 * Lets the user pick a video and an image, place the image as a sticker over a still of the video,
 * choose a time range, and run one of five engine tasks on the picked media. Picking a video reads
 * its shown size, duration and a representative frame, resizes the sticker area to the video's
 * aspect ratio and resets the range to the whole clip; after that, the seek bar listener
 * overwrites start and end. Each task button goes through runTask, which checks the needed picks
 * and asks for VIP permission before building the task and starting it on a new thread. Every task
 * reports to this fragment as its listener, and only completion is shown, as a toast on the UI
 * thread.
 */
package com.lanbenia.cut.main.ui.fragment;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draveto.module.smartapp.app.QXFragment;
import com.draveto.module.smartapp.app.QXRemoveAdsUtils;
import com.evtelin.engine.task.AddWatermarkTask;
import com.evtelin.engine.task.ChangeCoverTask;
import com.evtelin.engine.task.ExportAudioTask;
import com.evtelin.engine.task.RemoveWatermarkTask;
import com.evtelin.engine.task.VideoCutTask;
import com.lanbenia.cut.R;
import com.lanbenia.cut.cut.ui.widget.seekbar.MySeekBar;
import com.lanbenia.cut.cut.ui.widget.sticker.StickerView;

import java.io.InputStream;

/**
 * 选择视频和图片, 然后剪切、加水印、去水印、换封面、导出音频
 */
public class MainFragment extends QXFragment implements VideoCutTask.Listener, AddWatermarkTask.Listener,
        RemoveWatermarkTask.Listener, ChangeCoverTask.Listener, ExportAudioTask.Listener {

    private MySeekBar mSeekBar;
    private StickerView mStickerView;
    private Uri mVideoUri;
    private Uri mImageUri;
    /**
     * The video's size as displayed, with width and height swapped for a 90 or 270 degree
     * rotation; the watermark tasks receive it together with the sticker view's own size.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * The sticker area's layout height as declared in the layout, read before any resizing;
     * fitStickerView uses it as the fixed height budget for every video.
     */
    private int mStickerRoomHeight;
    /**
     * Range in milliseconds: a new video sets it from 0 to its duration, and each seek bar change
     * replaces both ends.
     */
    private int mStart;
    private int mEnd;

    /**
     * Launchers have to be registered while the fragment is being created, so they are field
     * initializers. Each opens a content picker for the MIME type given at launch and hands the
     * chosen Uri to its handler, or null when the pick is cancelled.
     */
    private final ActivityResultLauncher<String> mPickVideo =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::onVideoPicked);
    private final ActivityResultLauncher<String> mPickImage =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::onImagePicked);

    public MainFragment() {
        super(R.layout.fragment_main);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSeekBar = view.findViewById(R.id.my_seek_bar);
        mStickerView = view.findViewById(R.id.sticker_view);
        // Read once, before any video resizes the view, so later fits keep the original height as
        // their limit.
        mStickerRoomHeight = mStickerView.getLayoutParams().height;
        mSeekBar.setListener((startTime, endTime) -> {
            mStart = startTime;
            mEnd = endTime;
        });

        view.findViewById(R.id.btn_pick_video).setOnClickListener(v -> mPickVideo.launch("video/*"));
        view.findViewById(R.id.btn_pick_image).setOnClickListener(v -> mPickImage.launch("image/*"));
        // The task is built inside the granted callback, so it uses the range in effect at that
        // moment.
        view.findViewById(R.id.btn_cut).setOnClickListener(v -> runTask(false, () -> {
            VideoCutTask task = new VideoCutTask(requireContext(), mStart, mEnd);
            task.setVideo(mVideoUri);
            task.setListener(this);
            new Thread(task::runTask).start();
        }));
        view.findViewById(R.id.btn_add_watermark).setOnClickListener(v -> runTask(true, () -> {
            StickerView.Sticker sticker = mStickerView.getCurrentSticker();
            AddWatermarkTask task = new AddWatermarkTask(requireContext());
            task.setVideo(mVideoUri, mStickerView.getWidth(), mStickerView.getHeight(), mVideoWidth, mVideoHeight);
            // The sticker matrix is copied, so dragging the sticker afterwards does not move the
            // placement the task is using.
            task.addImage(mImageUri, new Matrix(sticker.matrix), sticker.width, sticker.height);
            task.setListener(this);
            new Thread(task::runTask).start();
        }));
        view.findViewById(R.id.btn_remove_watermark).setOnClickListener(v -> runTask(true, () -> {
            StickerView.Sticker sticker = mStickerView.getCurrentSticker();
            RemoveWatermarkTask task = new RemoveWatermarkTask(requireContext());
            task.setVideo(mVideoUri, mStickerView.getWidth(), mStickerView.getHeight(), mVideoWidth, mVideoHeight);
            task.setWaterMark(new Matrix(sticker.matrix), sticker.width, sticker.height);
            task.setListener(this);
            new Thread(task::runTask).start();
        }));
        view.findViewById(R.id.btn_change_cover).setOnClickListener(v -> runTask(true, () -> {
            ChangeCoverTask task = new ChangeCoverTask(requireContext());
            task.setVideo(mVideoUri);
            task.setCover(mImageUri);
            task.setListener(this);
            new Thread(task::runTask).start();
        }));
        view.findViewById(R.id.btn_export_audio).setOnClickListener(v -> runTask(false, () -> {
            ExportAudioTask task = new ExportAudioTask(requireContext());
            task.setVideo(mVideoUri);
            task.setListener(this);
            new Thread(task::runTask).start();
        }));
        view.findViewById(R.id.btn_remove_ads).setOnClickListener(
                v -> QXRemoveAdsUtils.showRemoveAdsDialog(requireActivity()));
    }

    /**
     * Both checks run before the VIP request, so a missing pick shows the hint toast and never
     * opens a permission dialog.
     */
    private void runTask(boolean needImage, Runnable work) {
        if (mVideoUri == null || (needImage && mImageUri == null)) {
            showToast(getString(R.string.main_pick_first));
            return;
        }
        // the task takes the page's values on the main thread; only its run goes to a worker
        requestVipPermission(work::run);
    }

    private void onVideoPicked(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(requireContext(), uri);
            // the width and height as the video is shown: a rotation of 90 or 270 degrees swaps them
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Any other rotation value, including null, keeps the stored order; for example, a
            // clip stored as 1920x1080 with rotation "90" gives width 1080 and height 1920.
            boolean rotated = "90".equals(rotation) || "270".equals(rotation);
            int width = Integer.parseInt(retriever.extractMetadata(rotated ? MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT : MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(rotated ? MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH : MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // The duration in milliseconds becomes the end of the range.
            mEnd = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mVideoWidth = width;
            mVideoHeight = height;
            mStart = 0;
            mVideoUri = uri;
            // The frame becomes the sticker area's background, so the sticker is placed over a
            // real picture of the video.
            mStickerView.setBackground(new BitmapDrawable(getResources(), retriever.getFrameAtTime()));
        } catch (Exception ignore) {
            // A cancelled pick (null Uri) or an unreadable file lands here. The method returns
            // before fitting or touching the seek bar, and an error in setDataSource or in parsing
            // the size leaves the earlier video's fields unchanged.
            return;
        } finally {
            try {
                // release can throw too; that error is swallowed so it cannot replace the normal
                // return.
                retriever.release();
            } catch (Exception ignore) {
            }
        }
        fitStickerView();
        // The seek bar only gets the Uri and duration after a successful read, so its range
        // matches mEnd.
        mSeekBar.setUri(uri);
        mSeekBar.setMaxRange(mEnd);
    }

    // gives the sticker area the video's width:height, as large as its room in the page allows
    private void fitStickerView() {
        View room = (View) mStickerView.getParent();
        // The smaller ratio wins so that both sides fit. Example: with a room 1080 wide, a height
        // budget of 600 and a 1920x1080 video, the ratios are 0.5625 and about 0.5556, so the area
        // becomes about 1066x600.
        float scale = Math.min((float) room.getWidth() / mVideoWidth, (float) mStickerRoomHeight / mVideoHeight);
        ViewGroup.LayoutParams params = mStickerView.getLayoutParams();
        params.width = (int) (mVideoWidth * scale);
        params.height = (int) (mVideoHeight * scale);
        mStickerView.setLayoutParams(params);
    }

    private void onImagePicked(Uri uri) {
        try (InputStream stream = requireContext().getContentResolver().openInputStream(uri)) {
            mStickerView.addSticker(BitmapFactory.decodeStream(stream));
            // Only reached when opening, decoding and adding did not throw, so a failed pick keeps
            // the previous image Uri.
            mImageUri = uri;
        } catch (Exception ignore) {
        }
    }

    private void showToast(String text) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTaskStart() {
    }

    @Override
    public void onTaskUpdate(int percent) {
    }

    @Override
    public void onTaskComplete(int result, String path) {
        // runTask runs on a worker thread, so this arrives off the UI thread; if the fragment has
        // already left its activity, the result is dropped.
        Activity activity = getActivity();
        if (activity != null) {
            // A result of 0 means success and shows the output path; any other value is shown as
            // the failure code.
            activity.runOnUiThread(() -> showToast(result == 0
                    ? getString(R.string.main_task_done, path) : getString(R.string.main_task_failed, result)));
        }
    }
}
