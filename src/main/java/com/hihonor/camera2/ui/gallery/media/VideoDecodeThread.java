/*
 * Decodes the first video track of a file straight onto a Surface on its own thread. It passes
 * sample times to SpeedManager and reports progress through PlayerStatusCallBack. The VideoInfo
 * constructor flags slow-motion videos and loads their slow segment. run then sets SpeedManager
 * rates from the track frame rate, checks the decoder macroblock budget on outward-fold products,
 * and binds a MediaCodec to the surface. The decode loop feeds samples and releases output buffers
 * for rendering, obeying threadState as MediaDecodeThread defines it. start is reported after the
 * first few samples are queued, and end after the codec and extractor are released.
 */
package com.hihonor.camera2.ui.gallery.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.hihonor.android.media.HnMediaCodecManager;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.impl.cameraservice.utils.CameraDeviceUtil;
import com.hihonor.camera2.ui.gallery.model.VideoInfo;
import com.hihonor.camera2.ui.gallery.uitls.SlowHelper;
import com.hihonor.camera2.ui.gallery.uitls.SpeedManager;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.StringUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Video decoding thread
 *
 */
public class VideoDecodeThread extends MediaDecodeThread {
    /**
     * Read from CameraUtil when the class loads, and subtracted from the device macroblock total
     * in haveEnoughBlock.
     */
    private static int MAX_MACRO_BLOCKS_NUMBER_FOR_STENT_RECORD_VIDEO = CameraUtil
            .getMaxNumberOfMacroBlocksForStentsRecordVideo();
    private final Surface surface;
    private String filePath;
    private int rotate = 0;
    private PlayerStatusCallBack playerStatusCallBack;
    private static final String TAG = VideoDecodeThread.class.getSimpleName();
    private VideoInfo videoInfo;
    private SpeedManager speedManager;
    /**
     * start is reported only once more than this many samples have been queued, which means on the
     * fifth sample.
     */
    private long FIRST_FRAME_PROTECTED = 4;
    /**
     * Given to SpeedManager as the fixed playback rate for slow videos, while the track's own
     * frame rate becomes the original rate.
     */
    private int SLOW_FRAME_RATE = 30;

    /**
     * This constructor leaves videoInfo and speedManager null, so run skips all speed handling.
     */
    public VideoDecodeThread(Surface surface, String filePath, int orientation,
                             PlayerStatusCallBack playerStatusCallBack) {
        this.surface = surface;
        this.filePath = filePath;
        this.rotate = orientation;
        this.playerStatusCallBack = playerStatusCallBack;
    }

    public VideoDecodeThread(Surface surface, VideoInfo videoInfo,
                             PlayerStatusCallBack playerStatusCallBack) {
        this.surface = surface;
        this.filePath = videoInfo.getFilePath();
        this.rotate = videoInfo.getDegree();
        this.playerStatusCallBack = playerStatusCallBack;
        this.videoInfo = videoInfo;
        this.speedManager = new SpeedManager();
        Map<String, Boolean> specificVideoType = SlowHelper.getSpecificMediaType(this.filePath);
        if (specificVideoType == null) {
            return;
        }
        // A specific video type marks the video as slow and stores a slow-motion segment when
        // SlowHelper finds one.
        if (specificVideoType.get("IsSpecificVideoType")) {
            this.videoInfo.setSlowVideo(true);
            SlowHelper.getSlowMotionInfo(this.videoInfo, AppUtil.getContext())
                    .ifPresent(this.videoInfo::setSlowMotion);
        }
    }

    /**
     * Estimates decode load in macroblocks per second, where a 16x16 macroblock covers 256 pixels.
     * Example: 1920x1080 at 30 fps gives 30 * 2073600 / 256 = 243000, which must not exceed the
     * device total minus the reserved count. A format without a frame rate passes, and a null
     * format fails.
     */
    private boolean haveEnoughBlock(MediaFormat mediaFormat) {
        if (mediaFormat == null) {
            return false;
        }
        if (!mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            return true;
        }
        int videoWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        int videoHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        int frameRate = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        return frameRate * (videoWidth * videoHeight) / 256
                <= (HnMediaCodecManager.getInstance().getMediaMacroBlockInfo().getTotalNum()
                - MAX_MACRO_BLOCKS_NUMBER_FOR_STENT_RECORD_VIDEO);
    }

    /**
     * Applies only to a video with no known duration and no segment. It takes the track duration
     * in microseconds and marks the middle third as slow, stored times 1000. Example: 9,000,000
     * gives a start of 3,000,000,000 and an end of 6,000,000,000.
     */
    private void setVideoInfoSlowMotion(VideoInfo videoInfo, MediaFormat mediaFormat) {
        if (videoInfo.getDuration() == 0L && videoInfo.getSlowMotion() == null
                && (mediaFormat.containsKey(MediaFormat.KEY_DURATION))) {
            videoInfo.setDuration(mediaFormat.getLong(MediaFormat.KEY_DURATION));
            VideoInfo.SlowMotion slowMotion = new VideoInfo.SlowMotion();
            slowMotion.setStartNs(videoInfo.getDuration() / 3 * 1000);
            slowMotion.setEndNs(videoInfo.getDuration() * 2 / 3 * 1000);
            videoInfo.setSlowMotion(slowMotion);
        }
    }

    @Override
    public void run() {
        super.run();
        // Without a path the thread ends before any callback is made.
        if (StringUtil.isEmptyString(filePath)) {
            Logger.e(TAG, " filePath is null");
            return;
        }
        MediaExtractor mediaExtractor = new MediaExtractor();
        MediaCodec mediaCodec = null;
        try {
            mediaExtractor.setDataSource(filePath);
        } catch (IOException e) {
            Logger.e(TAG, " setDataSource Exception");
        }
        int mediaTrackCount = mediaExtractor.getTrackCount();
        for (int i = 0; i < mediaTrackCount; i++) {
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
            // Speed settings are applied for each track that carries a frame rate, before the MIME
            // check.
            if (speedManager != null && mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                if (videoInfo.isSlowVideo()) {
                    setVideoInfoSlowMotion(videoInfo, mediaFormat);
                    speedManager.setVideoInfo(videoInfo);
                    speedManager.setFixedPlaybackRate(SLOW_FRAME_RATE);
                    speedManager.setOriginalPlaybackRate(mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE));
                } else {
                    speedManager.setFixedPlaybackRate(mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE));
                }
            }
            // The rotation from VideoInfo or the constructor is written into the format that
            // configures the decoder.
            mediaFormat.setInteger("rotation-degrees", rotate);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                // On outward-fold products, a video needing more macroblocks than are free is
                // refused. The tip callback runs and the thread ends without start or end.
                if (CustomConfigurationUtil.isOutwardFoldProduct() && !haveEnoughBlock(mediaFormat)) {
                    playerStatusCallBack.overMacroBlockTip();
                    mediaExtractor.release();
                    return;
                }
                mediaExtractor.selectTrack(i);
                try {
                    mediaCodec = MediaCodec.createDecoderByType(mime);
                    // A missing or invalid surface aborts before configure, and everything created
                    // so far is released.
                    if (mediaCodec == null || surface == null || !surface.isValid()) {
                        Logger.e(TAG, "configure value illegal");
                        if (mediaCodec != null) {
                            mediaCodec.release();
                        }
                        mediaExtractor.release();
                        return;
                    }
                    mediaCodec.configure(mediaFormat, surface, null, 0);
                } catch (Exception e) {
                    Logger.e(TAG, " createDecoderByType Exception");
                }
                // only the first video track is played
                break;
            }
        }
        if (mediaCodec == null) {
            Logger.e(TAG, " Not have video track.");
            mediaExtractor.release();
            return;
        }
        try {
            mediaCodec.start();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            //input not end
            boolean isInput = false;
            //frames queued to the decoder
            int decodedFrameCount = 0;
            boolean isFlushed = false;
            // Stop and interrupt are checked once per pass, and each pass waits at most 10 ms on
            // input and 10 ms on output. Thread.interrupted also clears the flag.
            while (!Thread.interrupted() && this.threadState != STOPED) {
                while (this.threadState == PAUSED) {
                    this.onPause();
                }
                if (!isInput) {
                    int inputIndex = mediaCodec.dequeueInputBuffer(10000);
                    if (inputIndex >= 0) {
                        // The buffer is fetched by index each time, so no buffer array has to be
                        // kept or refreshed.
                        ByteBuffer buffer = mediaCodec.getInputBuffer(inputIndex);
                        int sampleSize = mediaExtractor.readSampleData(buffer, 0);
                        if (sampleSize < 0) {
                            // end() is reported after cleanup, once queued frames have drained.
                            isInput = true;
                            mediaCodec.queueInputBuffer(inputIndex, 0, 0, 0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);

                        } else {
                            mediaCodec.queueInputBuffer(inputIndex, 0, sampleSize, mediaExtractor.getSampleTime(), 0);
                            if (speedManager != null) {
                                // SpeedManager gets the queued sample's time together with the
                                // total paused time. This happens before advance, so getSampleTime
                                // still refers to the same sample.
                                speedManager.preRender(mediaExtractor.getSampleTime(), pauseTime);
                            }
                            mediaExtractor.advance();
                            decodedFrameCount++;
                            // Example: decodedFrameCount reaches 5 on the fifth sample, which
                            // fires start, and isFlushed keeps it to once per thread.
                            if (!isFlushed && null != playerStatusCallBack
                                    && decodedFrameCount > FIRST_FRAME_PROTECTED) {
                                playerStatusCallBack.start();
                                isFlushed = true;
                            }
                        }
                    }
                }
                int outIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
                switch (outIndex) {
                    // Status codes carry no frame and need no action here.
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        break;
                    default:
                        // A buffer with data is rendered to the surface as it is released, while
                        // an empty one, such as the end-of-stream buffer, is dropped.
                        mediaCodec.releaseOutputBuffer(outIndex, bufferInfo.size != 0);
                        break;
                }
                // The loop ends when the codec emits the end-of-stream buffer queued on the input
                // side.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        } catch (IllegalStateException | MediaCodec.CryptoException e) {
            Logger.e(TAG, "play error is " + CameraDeviceUtil.getExceptionMessage(e));
            this.threadState = STOPED;
        }
        Logger.d(TAG, "video track stop");
        try {
            // A stop error is caught so that the codec and extractor are still released and end is
            // still reported.
            mediaCodec.stop();
        } catch (IllegalStateException e) {
            Logger.e(TAG, "mediaCodec status error");
        }
        mediaCodec.release();
        mediaExtractor.release();
        // Runs on every exit path after the decoder exists, so a normal end reaches the callback
        // once.
        if (null != playerStatusCallBack) {
            this.playerStatusCallBack.end();
        }
    }
}
