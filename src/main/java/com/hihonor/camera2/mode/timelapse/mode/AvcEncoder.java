package com.hihonor.camera2.mode.timelapse.mode;

import android.content.Context;
import android.location.Location;
import android.media.CamcorderProfile;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.Util;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * The time-lapse video encoder. Frames queued while recording are cached as files in the image
 * file pool; a fold drops cached frames so the cache keeps within the count the flow allows. On
 * stop the cached frames are encoded in order, 30 a second, over MediaCodec into the output file.
 * All pool and codec work runs on the encoder's own thread, in the order it was asked for.
 */
public class AvcEncoder {
    private static final String TAG = AvcEncoder.class.getSimpleName();

    private static final int FRAME_RATE = 30;

    /**
     * Microseconds per frame at FRAME_RATE, whenever the frames were captured.
     */
    private static final int PRESENTATION_TIME_PER_FRAME = 33333;

    /**
     * Divides microsecond presentation times into milliseconds for the finish callback.
     */
    private static final int TIME = 1000;

    /**
     * The dequeue timeout is in microseconds, so each wait is 5 ms.
     */
    private static final int TIMEOUT = 5000;

    /**
     * How many empty waits (of TIMEOUT each) an input buffer or the end of stream is waited for,
     * about 2 s.
     */
    private static final int MAX_WAITS = 400;

    /**
     * A fold keeps one frame of this many; the first fold on the first algorithm architecture
     * keeps one of FIRST_FOLD_STEP_ARCH1, as the flow divides its frame count.
     */
    private static final int FOLD_STEP = 2;

    private static final int FIRST_FOLD_STEP_ARCH1 = 6;

    private static final String TAG_TYPE_TIME_LAPSE = "TypeTimeLapse";

    private final Context context;

    private final Handler handler;

    private volatile ImageFilePool imageFilePool;

    private TransferJpegToVideoInterface transferJpegToVideo;

    private String videoMimeType = MediaFormat.MIMETYPE_VIDEO_AVC;

    private String saveVideoPath;

    private CamcorderProfile profile;

    private Location location;

    private long maxSize;

    private int rotation;

    private volatile boolean isStop = true;

    private boolean isFirstFolding;

    /**
     * Frames asked to be cached since the start, less those a fold dropped; read on the encoder
     * thread only.
     */
    private int cachedFrameCount;

    private long lastSaveTime;

    private MediaCodec codec;

    private MediaMuxerEx muxer;

    private int videoTrackIndex = -1;

    private boolean isMuxerStarted;

    public AvcEncoder(Context context) {
        this.context = context;
        HandlerThread handlerThread = new HandlerThread("Time-lapse-avc-encoder");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void setTransfer(TransferJpegToVideoInterface transfer) {
        this.transferJpegToVideo = transfer;
    }

    /**
     * Sets video mime type; null or empty keeps the current type, which is AVC by default.
     *
     * @param mimeType is the mime type used in video encoding.
     */
    public void setMimeType(String mimeType) {
        Logger.d(TAG, "set mime type: " + mimeType);
        if (null == mimeType || "".equals(mimeType)) {
            return;
        }
        videoMimeType = mimeType;
    }

    /**
     * Makes the frame cache in the app's cache directory, emptied of frames left from before.
     */
    public void initCacheImageDir() {
        imageFilePool = new ImageFilePool(context.getCacheDir().getAbsolutePath());
    }

    public void deleteCacheImageDir() {
        ImageFilePool pool = imageFilePool;
        if (pool != null) {
            pool.cleanCachedImageDir();
        }
    }

    /**
     * Starts a recording; the file is written on stop.
     *
     * @param saveVideoPath is save path
     * @param profile is the camcorder profile, giving the frame size and bit rate
     * @param location is written to the file when not null
     * @param maxSize is max video file size, no limit when not positive
     * @param rotation is the orientation hint of the video
     */
    public void start(String saveVideoPath, CamcorderProfile profile, Location location, long maxSize,
        int rotation) {
        this.saveVideoPath = saveVideoPath;
        this.profile = profile;
        this.location = location;
        this.maxSize = maxSize;
        this.rotation = rotation;
        handler.post(() -> cachedFrameCount = 0);
        isStop = false;
    }

    /**
     * Caches one NV12 preview frame; frames after stop are ignored.
     *
     * @param previewFrame the preview frame
     */
    public void queuePreviewFrame(byte[] previewFrame) {
        final ImageFilePool pool = imageFilePool;
        if (isStop || pool == null || previewFrame == null) {
            return;
        }
        handler.post(() -> {
            saveFrame(pool, previewFrame);
            cachedFrameCount++;
        });
    }

    public void setFirstFolding(boolean isFirstFolding) {
        this.isFirstFolding = isFirstFolding;
    }

    /**
     * Drops cached frames, keeping the first of every two (of every six on the first fold of the
     * first algorithm architecture), so the frames kept stand at the flow's new frame interval.
     */
    public void startFolding() {
        final int step = isFirstFolding && Util.isAlgoArch1() ? FIRST_FOLD_STEP_ARCH1 : FOLD_STEP;
        isFirstFolding = false;
        final ImageFilePool pool = imageFilePool;
        if (pool == null) {
            return;
        }
        handler.post(() -> {
            int kept = 0;
            // Each cached frame is read (which deletes it) and the kept ones are cached again at
            // the end, so after one pass the cache holds the kept frames in their order.
            for (int i = 0; i < cachedFrameCount; i++) {
                byte[] frame = pool.readByteFromFile();
                if (frame != null && i % step == 0) {
                    saveFrame(pool, frame);
                    kept++;
                }
            }
            Logger.d(TAG, "folded " + cachedFrameCount + " frames to " + kept);
            cachedFrameCount = kept;
        });
    }

    /**
     * Ends the recording: the cached frames are encoded to the file, and the transfer callback
     * tells the result once it is written (or dropped, with fewer than two frames).
     */
    public void stop() {
        isStop = true;
        final ImageFilePool pool = imageFilePool;
        if (!handler.post(() -> transferToVideo(pool))) {
            Logger.e(TAG, "encoder thread ended, nothing written");
            notifyFinished(false, 0L);
        }
    }

    /**
     * Ends the encoder thread once the work already asked for is done.
     */
    public void destroy() {
        Logger.d(TAG, "destroy");
        isStop = true;
        handler.getLooper().quitSafely();
    }

    private void saveFrame(ImageFilePool pool, byte[] frame) {
        // The pool names a frame by the time it is saved, so two saves in one millisecond would
        // share a file.
        while (System.currentTimeMillis() == lastSaveTime) {
            Thread.yield();
        }
        pool.saveFrame(frame);
        lastSaveTime = System.currentTimeMillis();
    }

    private void transferToVideo(ImageFilePool pool) {
        // Written next to the target and renamed to it only when complete.
        String tempPath = String.format(Locale.ENGLISH, "%s.%d", saveVideoPath, 0);
        long presentTime = 0L;
        try {
            prepare(tempPath);
            boolean isFull = false;
            while (pool != null && !pool.frameListIsEmpty()) {
                byte[] frame = pool.readByteFromFile();
                isFull = isFull || (maxSize > 0 && new File(tempPath).length() >= maxSize);
                // Frames past the size limit are read only to empty the cache.
                if (frame == null || isFull) {
                    continue;
                }
                queueInput(frame, presentTime, 0);
                presentTime += PRESENTATION_TIME_PER_FRAME;
                drain(false);
            }
            queueInput(new byte[0], presentTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drain(true);
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            Logger.e(TAG, "transfer to video failed: " + e.getMessage());
            presentTime = 0L;
        } finally {
            release();
            // Frames a failure left are read out too, so the next recording starts empty.
            while (pool != null && !pool.frameListIsEmpty()) {
                pool.readByteFromFile();
            }
        }
        // At least two frames are needed for a video.
        if (presentTime / PRESENTATION_TIME_PER_FRAME > 1) {
            FileUtil.rename(tempPath, saveVideoPath);
            notifyFinished(true, presentTime / TIME);
        } else {
            FileUtil.deleteFile(tempPath);
            notifyFinished(false, 0L);
        }
    }

    private void prepare(String path) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(videoMimeType, profile.videoFrameWidth,
            profile.videoFrameHeight);
        format.setInteger(MediaFormat.KEY_BIT_RATE, profile.videoBitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // The flow hands frames in NV12, the semi-planar YUV 4:2:0 layout.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(videoMimeType);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        // Location and orientation are taken only before the muxer starts.
        muxer = new MediaMuxerEx(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        if (location != null) {
            muxer.setLocation((float) location.getLatitude(), (float) location.getLongitude());
        }
        muxer.setOrientationHint(rotation);
        muxer.setUserTag(TAG_TYPE_TIME_LAPSE);
    }

    private void queueInput(byte[] frame, long presentTime, int flags) {
        int inputIndex;
        int waits = 0;
        // Output is drained while waiting, so the codec frees its input buffers.
        while ((inputIndex = codec.dequeueInputBuffer(TIMEOUT)) < 0) {
            if (++waits > MAX_WAITS) {
                throw new IllegalStateException("no input buffer");
            }
            drain(false);
        }
        ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
        int size = 0;
        if (inputBuffer != null) {
            ((Buffer) inputBuffer).clear();
            size = Math.min(frame.length, inputBuffer.remaining());
            inputBuffer.put(frame, 0, size);
        }
        codec.queueInputBuffer(inputIndex, 0, size, presentTime, flags);
    }

    /**
     * Writes the codec's output to the muxer: what is ready, or, at the end, all up to the end of
     * stream.
     */
    private void drain(boolean isEndOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int waits = 0;
        while (true) {
            int status = codec.dequeueOutputBuffer(info, TIMEOUT);
            if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!isEndOfStream || ++waits > MAX_WAITS) {
                    return;
                }
            } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                videoTrackIndex = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
                isMuxerStarted = true;
            } else if (status >= 0) {
                ByteBuffer outputBuffer = codec.getOutputBuffer(status);
                // The codec config is already in the track format.
                boolean isConfig = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (outputBuffer != null && isMuxerStarted && !isConfig && info.size > 0) {
                    ((Buffer) outputBuffer).position(info.offset);
                    ((Buffer) outputBuffer).limit(info.offset + info.size);
                    muxer.writeSampleData(videoTrackIndex, outputBuffer, info);
                }
                codec.releaseOutputBuffer(status, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else {
                Logger.pass();
            }
        }
    }

    private void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                Logger.e(TAG, "codec stop failed: " + e.getMessage());
            }
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            if (isMuxerStarted) {
                try {
                    muxer.stop();
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "muxer stop failed: " + e.getMessage());
                }
            }
            muxer.release();
            muxer = null;
        }
        isMuxerStarted = false;
        videoTrackIndex = -1;
    }

    private void notifyFinished(boolean isOk, long time) {
        if (transferJpegToVideo != null) {
            transferJpegToVideo.onTransferFinished(isOk, time);
        }
    }
}
