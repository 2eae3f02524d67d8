package com.hihonor.camera2.mode.timelapse.mode.freedomcreationencoder;

import android.location.Location;
import android.media.CamcorderProfile;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.mode.timelapse.mode.TransferJpegToVideoInterface;
import com.hihonor.camera2.utils.ExternalStorageFile;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.MediaPlayHelper;

import java.io.IOException;
import java.util.Locale;

/**
 * Time-lapse movie encoder class.
 */
public class TimeLapseMovieEncoder {

    private static final int ERROR_MSG_NO_SPACE_LEFT = 0;

    private static final String TAG = TimeLapseMovieEncoder.class.getSimpleName();

    private Handler handler;

    private Handler audioDecodeHandler;

    private Handler audioEncodeHandler;

    private HandlerThread handlerThread;

    private HandlerThread audioDecodeThread;

    private HandlerThread audioEncodeThread;

    private String realVideoSavePath;

    private MediaMuxerWrapper muxer;

    private AudioEncoder audioEncoder;

    private VideoEncoder videoEncoder;

    private boolean isStop = false;

    private long maxSize;

    private String videoMimeType = MediaFormat.MIMETYPE_VIDEO_AVC;

    private VideoEncodeTask videoEncodeTask;

    private AudioDecodeTask audioDecodeTask;

    private AudioEncodeTask audioEncodeTask;

    private TransferJpegToVideoInterface transferJpegToVideo;

    /**
     * Constructor, init handlers and audio video encode task.
     */
    public TimeLapseMovieEncoder() {
        // The three threads start here and run until destroy(). One task instance of each kind is
        // reused for every frame.
        this.videoEncodeTask = new VideoEncodeTask();
        this.audioDecodeTask = new AudioDecodeTask();
        this.audioEncodeTask = new AudioEncodeTask();
        this.handlerThread = new HandlerThread("Time-lapse-handler");
        this.audioDecodeThread = new HandlerThread("Time-lapse-audio-decode");
        this.audioEncodeThread = new HandlerThread("Time-lapse-audio-encode");
        this.handlerThread.start();
        this.audioDecodeThread.start();
        this.audioEncodeThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
        this.audioDecodeHandler = new Handler(this.audioDecodeThread.getLooper());
        this.audioEncodeHandler = new Handler(this.audioEncodeThread.getLooper());
    }

    private void prepareEncoder(String saveVideoPath, CamcorderProfile profile,
                                Location location, int tappedLoc) {
        try {
            // The encoder writes to the save path plus a ".0" suffix, e.g. "clip.mp4" becomes
            // "clip.mp4.0". VideoEncoder.onTransferFinished later cuts the text after the last dot
            // to rename it back, or deletes it.
            realVideoSavePath = String.format(Locale.ENGLISH, "%s.%d", saveVideoPath, 0);
            muxer = new MediaMuxerWrapper(realVideoSavePath, location, tappedLoc);
            audioEncoder = new AudioEncoder(muxer, MediaPlayHelper.getInstance().getMusicPath());
            videoEncoder = new VideoEncoder(profile, muxer, realVideoSavePath,
                    transferJpegToVideo, videoMimeType);
        } catch (IOException exception) {
            // Failures are logged and both encoders are cleared, so no frames are accepted until
            // the next successful start.
            Logger.e(TAG, "prepare encoder error.");
            audioEncoder = null;
            videoEncoder = null;
        }
    }

    /**
     * Destroy handler.
     */
    public void destroy() {
        Logger.d(TAG, "destroy");
        if (handler != null) {
            // Queued tasks are dropped first, so quitSafely only lets a task that is already
            // running finish. Each handler is set to null, so a second destroy() does nothing.
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quitSafely();
            handler = null;
        }

        if (audioDecodeHandler != null) {
            audioDecodeHandler.removeCallbacksAndMessages(null);
            audioDecodeHandler.getLooper().quitSafely();
            audioDecodeHandler = null;
        }

        if (audioEncodeHandler != null) {
            audioEncodeHandler.removeCallbacksAndMessages(null);
            audioEncodeHandler.getLooper().quitSafely();
            audioEncodeHandler = null;
        }
    }

    /**
     * This function sends a preview frame to the encoder.
     *
     * @param previewFrame the preview frame
     */
    public void queuePreviewFrame(byte[] previewFrame) {
        if (isStop) {
            return;
        }

        // The size limit is checked against the file being written. Once the limit is reached,
        // each further frame is dropped and reports the error again until stop.
        long size = ((ExternalStorageFile) new File(realVideoSavePath)).length();
        if (size >= maxSize) {
            transferJpegToVideo.onError(ERROR_MSG_NO_SPACE_LEFT);
            return;
        }

        // A new task instance is posted for every frame, so each task encodes its own frame.
        handler.post(new VideoEncodeTask().setPreview(previewFrame));
        // Each audio task runs until audio has caught up with the current video time, so posting
        // one per frame keeps audio paced to video.
        audioDecodeHandler.post(audioDecodeTask);
        audioEncodeHandler.post(audioEncodeTask);
    }

    /**
     * Sets video mime type.
     * @param mimeType is the mime type used in video encoding.
     */
    public void setMimeType(String mimeType) {
        Logger.d(TAG, "set mime type: " + mimeType);
        // Null or empty keeps the current type, which is AVC by default.
        if (null == mimeType || "".equals(mimeType)) {
            return;
        }
        videoMimeType = mimeType;
    }

    public void setTransfer(TransferJpegToVideoInterface transfer) {
        this.transferJpegToVideo = transfer;
    }

    /**
     * Start encode, init mediaMuxer and video audio encoder.
     * @param saveVideoPath is save path
     * @param profile       is the camcorder profile
     * @param location      is used to create media muxer
     * @param maxSize is max video file size
     * @param tappedLoc      is passed to the media muxer
     */
    public void start(String saveVideoPath, CamcorderProfile profile, Location location,
                      long maxSize, int tappedLoc) {
        // prepareEncoder reads videoMimeType and the transfer callback, so setMimeType and
        // setTransfer must be called before start.
        prepareEncoder(saveVideoPath, profile, location, tappedLoc);
        this.maxSize = maxSize;
        // Cleared so that frames are accepted again after an earlier stop, unless preparing failed.
        isStop = videoEncoder == null;
    }

    /**
     * Stop encoder.
     */
    public void stop() {
        // Set first so no more frames are posted. The stop task goes on the same handler, so it
        // runs after every video frame already queued.
        isStop = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "stop");
                if (videoEncoder == null || audioEncoder == null) {
                    // Reported as failed, so the flow waiting for the result goes back to idle.
                    if (transferJpegToVideo != null) {
                        transferJpegToVideo.onTransferFinished(false, 0L);
                    }
                    return;
                }
                // Video is stopped first because its final presentation time, in microseconds, is
                // passed to the audio encoder. Renaming or deleting the file comes last, after
                // both encoders have stopped.
                long videoLength = videoEncoder.stop();
                audioEncoder.stop(videoLength);
                videoEncoder.onTransferFinished();
            }
        });
    }

    private class VideoEncodeTask implements Runnable {
        private byte[] previewFrame;

        public VideoEncodeTask setPreview(byte[] previewFrame) {
            this.previewFrame = previewFrame;
            return this;
        }

        /**
         * Video Encode task.
         */
        @Override
        public void run() {
            if (previewFrame != null) {
                videoEncoder.enqueueVideoEncoder(previewFrame);
                videoEncoder.dequeueVideoEncoder();
            }
        }
    }

    private class AudioDecodeTask implements Runnable {

        /**
         * Audio Decode task.
         */
        @Override
        public void run() {
            Logger.d(TAG, "audio decode task start.");
            // Decoding continues while the muxer has not started or decoded audio has not passed
            // the current video time. It ends early once the music source is fully decoded.
            while (!audioEncoder.isMuxerStarted()
                    || audioEncoder.getAudioDecodePresentTime()
                    <= videoEncoder.getVideoPresentTime()) {
                if (audioEncoder.isDecodeFinished()) {
                    Logger.d(TAG, "audio decode task completed.");
                    return;
                }
                audioEncoder.enqueueAudioDecoder();
                audioEncoder.dequeueAudioDecoder();
            }
            Logger.d(TAG, "audio decode task completed.");
        }
    }

    private class AudioEncodeTask implements Runnable {

        /**
         * Audio Encode task.
         */
        @Override
        public void run() {
            Logger.d(TAG, "audio encode task start.");
            // Encoding continues until the muxer has started and no decoded PCM is left waiting.
            while (!audioEncoder.isMuxerStarted() || !audioEncoder.isAudioPcmQueueEmpty()) {
                audioEncoder.enqueueAudioEncoder();
                audioEncoder.dequeueAudioEncoder();
            }
            Logger.d(TAG, "audio encode task completed.");
        }
    }
}
