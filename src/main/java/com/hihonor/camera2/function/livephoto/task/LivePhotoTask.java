/*
 * Records the short video of a Live Photo into an MP4 by pulling encoded audio and video frames
 * from a LivePhotoDataProvider one at a time, writing them to a MediaMuxerEx, and then appending
 * optional tag and VDR data. Work runs on a private HandlerThread: provider callbacks copy each
 * frame into a task-owned buffer and post it, and each handled frame triggers the request for the
 * next one. The task moves through IDLE, CONFIG, RUNNING, TAG, VDR and STOP. startTask must follow
 * construction, and setTaskProcessCallback must come before startTask for start notices to be
 * delivered. Recording ends 3 s after the start timestamp, on a later frame past the capture
 * frame, or when no frame is written for 1 s. Videos shorter than 0.5 s are deleted and reported
 * as canceled through TaskProcessCallback and CacheFileService.
 */
package com.hihonor.camera2.function.livephoto.task;

import mediabuffer.MediaBuffer;
import livephoto.LivePhotoConstants;
import livephoto.LivePhotoData;
import logging.DebugLog;
import captureflow.CaptureFlowUtil;
import muxer.MediaMuxerEx;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera2.function.livephoto.buffer.BufferAvailableCallback;
import com.hihonor.camera2.function.livephoto.buffer.MediaFormatChangedCallback;
import com.hihonor.camera2.function.livephoto.tag.VideoTagResultCallback;
import com.hihonor.camera2.function.livephoto.vdr.LivePhotoVDRCallback;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.CacheFileService;
import com.hihonor.camera2.function.livephoto.processor.LivePhotoDataProvider;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.FileOutputStream;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * i. Process retrieved audio and video frame data
 * ii. Write encoded audio and video frames to the specified File
 */
public final class LivePhotoTask {

    private static final String TAG = "LivePhotoTask";

    /**
     * Message codes handled on the task thread by handleMessage; buffer requests and arrivals use
     * their own codes so stop() can purge them from the queue without touching the tag, VDR and
     * stop messages.
     */
    private static final int MSG_START = 0x01;

    private static final int MSG_STOP = 0x02;

    private static final int MSG_OBTAIN_AUDIO_BUFFER = 0x03;

    private static final int MSG_OBTAIN_VIDEO_BUFFER = 0x04;

    private static final int MSG_AUDIO_BUFFER_AVAILABLE = 0x05;

    private static final int MSG_VIDEO_BUFFER_AVAILABLE = 0x06;

    private static final int MSG_VIDEO_TAG_AVAILABLE = 0x07;

    /**
     * Watchdog message reposted with a 1 s delay after each written frame, so it reaches stop()
     * only when no frame has been written for that long.
     */
    private static final int MSG_REQUEST_STOP = 0x08;

    private static final int MSG_GET_LIVE_PHOTO_VDR = 0x09;

    private static final int MSG_VDR_AVAILABLE = 0x0a;

    private static final long FORCE_STOP_WAIT_TIME_MS = 1000;

    /**
     * Both durations are in milliseconds and are compared against lastTimestamp minus
     * startTimestamp.
     */
    private static final long MAX_VIDEO_DURATION = 3000;

    /**
     * allowed timestamp difference in ms between the first audio frame and the first video frame
     */
    private static final long MAX_VIDEO_TIMESTAMP_DIFF = 100;

    private static final long MIN_VIDEO_DURATION = 500;

    /**
     * MediaMuxer for synthesizing mp4 files
     */
    private MediaMuxerEx mediaMuxer;

    private String taskId;

    private String outputPath;

    private TaskProcessCallback taskProcessCallback;

    /**
     * -200 marks a track not yet added to the muxer; tryStartRecording waits until the needed
     * indexes leave this value, and release() restores it.
     */
    private int videoTrackIndex = -200;

    private int audioTrackIndex = -200;

    /**
     * Milliseconds; set 1.5 s before startTask, then moved to the accepted first key frame's time,
     * and moved again to the audio time if the first audio and video frames are too far apart.
     */
    private long startTimestamp;

    /**
     * Largest frame time seen, in milliseconds; together with startTimestamp it decides time-up,
     * stopping, and whether the video is long enough to keep.
     */
    private long lastTimestamp;

    /**
     * Presentation times in microseconds of the last written audio and video samples;
     * handleRecordingProgress compares them to choose which stream to pull next.
     */
    private long lastAudioTimestamp;

    private long lastVideoTimestamp;

    /**
     * Frame index of the last written video frame, used to drop non-key frames that do not follow
     * it directly.
     */
    private long lastVideoFrameNum;

    private State state = State.IDLE;

    /**
     * Bound to the task's own HandlerThread; stays null if the constructor rejects its arguments,
     * which stop() checks.
     */
    private Handler handler;

    /**
     * cut-off timestamp for taking live photo
     * it is set when recording time up to MAX_VIDEO_DURATION in handleRecordingProgress() of MSG_AUDIO/VIDEO_BUFFER_AVAILABLE
     */
    private long cutoffTimestamp = 0;

    private LivePhotoData livePhotoData;

    private Context context;

    private CacheFileService cacheFileService;

    /**
     * Task-owned copies that provider callbacks overwrite on every frame, so a frame must be
     * consumed before the next one of the same stream is requested.
     */
    private MediaBuffer audioBuffer;

    private MediaBuffer videoBuffer;

    /**
     * Holds the first accepted video key frame until the first audio frame confirms it; it refers
     * to videoBuffer itself, which is why no further video frame is requested while it is set.
     */
    private MediaBuffer pendingVideoBuffer;

    /**
     * Each callback forwards to a static method with this task; buffer, tag and VDR results are
     * re-posted to the handler, while the format callbacks add muxer tracks directly.
     */
    private final BufferAvailableCallback audioBufferCallback = buffer -> onAudioBufferAvailable(this, buffer);

    private final BufferAvailableCallback videoBufferCallback = buffer -> onVideoBufferAvailable(this, buffer);

    private final VideoTagResultCallback tagCallback = (result, tag) -> onTagAvailable(this, result, tag);

    private LivePhotoDataProvider dataProvider;

    private final LivePhotoVDRCallback vdrCallback = (state, buffer) -> onVdrAvailable(this, state, buffer);

    private final MediaFormatChangedCallback audioFormatCallback = format -> onAudioFormatAvailable(this, format);

    private final MediaFormatChangedCallback videoFormatCallback = format -> onVideoFormatAvailable(this, format);

    /**
     * Creates the task that records the video of a Live Photo.
     *
     * @param context       The context
     * @param livePhotoData The static data of the Live Photo task
     * @param dataProvider  Data provider based on service
     * @param cacheFileService CacheFileService
     */
    public LivePhotoTask(Context context, LivePhotoData livePhotoData, LivePhotoDataProvider dataProvider,
                         CacheFileService cacheFileService) {
        // Returning true marks every message as consumed by handleMessage.
        Handler.Callback handlerCallback = msg -> {
            handleMessage(this, msg);
            return true;
        };
        // A failed check only logs, leaving the handler, buffers and taskId unset, so the task
        // cannot run.
        String errMsg;
        if (context == null) {
            errMsg = "illegal argument, context is null";
        } else if (livePhotoData == null) {
            errMsg = "illegal argument, livePhotoData is null";
        } else if (TextUtils.isEmpty(livePhotoData.getTitle())) {
            errMsg = "illegal argument, live Photo title is empty";
        } else {
            this.context = context;
            this.livePhotoData = livePhotoData;
            this.dataProvider = dataProvider;
            this.cacheFileService = cacheFileService;
            audioBuffer = new MediaBuffer("audio_encode");
            videoBuffer = new MediaBuffer("video_encode");
            // The title must be non-empty because it names both the task thread and the output
            // file.
            taskId = "LpTask_" + livePhotoData.getTitle();

            HandlerThread handlerThread = new HandlerThread(taskId);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), handlerCallback);
            return;
        }
        Logger.e(TAG, errMsg);
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskProcessCallback(TaskProcessCallback callback) {
        Logger.d(TAG, "setTaskProcessCallback");
        this.taskProcessCallback = callback;
    }

    /**
     * Start the tasks encoded by audio and video, and initialize the local variable mediaMuxer
     */
    public void startTask() {
        // Milliseconds from System.nanoTime, moved back 1.5 s so frames up to that much older than
        // this call still pass the start check; a clock of 10,000 ms gives 8,500, and the first
        // key frame at or after 8,500,000 µs can start the video.
        startTimestamp = (System.nanoTime() / 1000000) - 1500;
        handler.sendEmptyMessage(LivePhotoTask.MSG_START);
        CaptureFlowUtil.logTimestamp(new StringBuilder("startTask, startTimestamp="), startTimestamp, TAG);
    }

    /**
     * Stop obtaining audio and video buffers. If the recorded video is long enough, the video tag or the VDR info
     * is requested next, otherwise the task is stopped.
     */
    public void stop() {
        // Only a running or configuring task is stopped; TAG, VDR, STOP and IDLE return here,
        // which absorbs repeated calls from the watchdog and from handleRecordingProgress.
        if ((state != State.RUNNING && state != State.CONFIG) || handler == null) {
            Logger.i(TAG, String.format(Locale.ENGLISH, "current state[%s] do not need stop.", state));
            return;
        }

        Logger.d(TAG, "stop");
        if (state == State.RUNNING) {
            // Purging queued requests and arrivals halts the frame loop, since each handled frame
            // is what requests the next one.
            handler.removeMessages(LivePhotoTask.MSG_OBTAIN_VIDEO_BUFFER);
            handler.removeMessages(LivePhotoTask.MSG_OBTAIN_AUDIO_BUFFER);
            handler.removeMessages(LivePhotoTask.MSG_AUDIO_BUFFER_AVAILABLE);
            handler.removeMessages(LivePhotoTask.MSG_VIDEO_BUFFER_AVAILABLE);
            if (taskProcessCallback != null) {
                taskProcessCallback.onObtainBufferStopped(taskId, livePhotoData);
            }
        }

        // Under 500 ms of recorded time the file is discarded through MSG_STOP; otherwise the tag
        // and then the VDR are requested before the task finishes.
        boolean isFinishedRecording = lastTimestamp - startTimestamp >= MIN_VIDEO_DURATION;
        if (isFinishedRecording) {
            if (livePhotoData.needsVideoTag()) {
                Logger.d(TAG, "getVideoTag");
                // The state moves to TAG before the request so that onTagAvailable, which checks
                // for TAG, accepts the reply.
                if (state == State.RUNNING) {
                    state = State.TAG;
                    dataProvider.getVideoTag(taskId, livePhotoData.getTagLocation(), livePhotoData.getTagTime(),
                            livePhotoData.getCaptureTimestamp(), tagCallback);
                }
            } else {
                // Without a tag, requestVdr runs later on the task thread and still sees RUNNING,
                // which it requires.
                handler.sendEmptyMessage(MSG_GET_LIVE_PHOTO_VDR);
            }
        } else { // if video duration less than 0.5s, video invalid
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    /**
     * Called by the provider with the tag result; 1 means success, and any other result skips the
     * tag and goes straight to the VDR request so the video is still completed.
     */
    public static void onTagAvailable(LivePhotoTask task, int result, String tag) {
        if (task.state != State.TAG) {
            Logger.i(TAG, "task is not tag state and do not handle the video tag.");
            return;
        }

        if (result == 1) {
            task.handler.sendMessage(Message.obtain(task.handler, MSG_VIDEO_TAG_AVAILABLE, tag));
        } else {
            Logger.e(TAG, "getTag result error");
            task.handler.sendEmptyMessage(MSG_GET_LIVE_PHOTO_VDR);
        }
    }

    /**
     * A result of 1 posts the VDR bytes for writing; any other result ends the task through
     * MSG_STOP, whose handleStop still keeps a long enough video.
     */
    public static void onVdrAvailable(LivePhotoTask task, int result, byte[] livePhotoVDR) {
        if (task.state != State.VDR) {
            Logger.i(TAG, "getLivePhotoVDR. state error, current state is: " + task.state);
            return;
        }

        if (result == 1) {
            Logger.i(TAG, "getLivePhotoVDR. success");
            task.handler.sendMessage(Message.obtain(task.handler, MSG_VDR_AVAILABLE, livePhotoVDR));
        } else {
            Logger.e(TAG, "getLivePhotoVDR. result error, vdrInfo is null or empty");
            task.handler.sendEmptyMessage(MSG_STOP);
        }
    }

    /**
     * Frames that arrive after the state has left RUNNING are dropped rather than posted.
     */
    public static void onAudioBufferAvailable(LivePhotoTask task, MediaBuffer buffer) {
        if (task.state != State.RUNNING) {
            Logger.i(TAG, "task is not running and do not handle the audio buffer.");
            return;
        }

        // The copy lets the handler read the frame later on the task thread without depending on
        // the provider's buffer after this callback returns.
        copyBuffer(buffer, task.audioBuffer);
        task.handler.sendMessage(Message.obtain(task.handler, MSG_AUDIO_BUFFER_AVAILABLE, task.audioBuffer));
    }

    public static void onVideoBufferAvailable(LivePhotoTask task, MediaBuffer buffer) {
        if (task.state != State.RUNNING) {
            Logger.i(TAG, "task is not running and do not handle the video buffer.");
            return;
        }

        copyBuffer(buffer, task.videoBuffer);
        task.handler.sendMessage(Message.obtain(task.handler, MSG_VIDEO_BUFFER_AVAILABLE, task.videoBuffer));
    }

    /**
     * Runs on whichever thread the provider calls back on and adds the track directly; with audio
     * enabled, recording starts only after both format callbacks have delivered.
     */
    public static void onAudioFormatAvailable(LivePhotoTask task, MediaFormat mediaFormat) {
        MediaMuxerEx muxer = task.mediaMuxer;
        if (muxer != null && mediaFormat != null) {
            task.audioTrackIndex = muxer.addTrack(mediaFormat);
            task.tryStartRecording();
        }
    }

    public static void onVideoFormatAvailable(LivePhotoTask task, MediaFormat mediaFormat) {
        MediaMuxerEx muxer = task.mediaMuxer;
        if (muxer != null && mediaFormat != null) {
            task.videoTrackIndex = muxer.addTrack(mediaFormat);
            task.tryStartRecording();
        }
    }

    private static void copyBuffer(MediaBuffer src, MediaBuffer dst) {
        // The destination only grows: it is reallocated when missing or smaller than the source. A
        // 64 KB source replaces a 32 KB destination, while a later 16 KB source reuses it.
        if (dst.getByteBuffer() == null || dst.getByteBuffer().capacity() < src.getByteBuffer().capacity()) {
            dst.setByteBuffer(ByteBuffer.allocateDirect(src.getByteBuffer().capacity()));
        }
        // Clearing both sets position to 0 and limit to capacity, so put copies the whole source
        // capacity regardless of its earlier position; the BufferInfo offset and size still mark
        // the sample.
        src.getByteBuffer().clear();
        dst.getByteBuffer().clear();
        dst.getByteBuffer().put(src.getByteBuffer());
        MediaCodec.BufferInfo srcInfo = src.getBufferInfo();
        // A fresh BufferInfo keeps the copy independent of later changes to the source's info
        // object.
        MediaCodec.BufferInfo dstInfo = new MediaCodec.BufferInfo();
        dstInfo.set(srcInfo.offset, srcInfo.size, srcInfo.presentationTimeUs, srcInfo.flags);
        dst.setBufferInfo(dstInfo);
        dst.setFrameId(src.getFrameId());
        dst.setFrameIndex(src.getFrameIndex());
        dst.setCaptureTimestamp(src.getCaptureTimestamp());
        dst.setBufferType(src.getBufferType());
        dst.setTimestampUs(src.getTimestampUs());
    }

    /**
     * Runs on the task thread; messages whose payload has the wrong type are skipped without any
     * action.
     */
    public static void handleMessage(LivePhotoTask task, Message msg) {
        switch (msg.what) {
            case MSG_START:
                Logger.d(TAG, "handleStart");
                task.handleStart();
                break;

            case MSG_OBTAIN_AUDIO_BUFFER:
                task.dataProvider
                        .getNextAudioEncodeBuffer(task.taskId, task.startTimestamp, task.audioBufferCallback);
                break;

            case MSG_OBTAIN_VIDEO_BUFFER:
                task.dataProvider
                        .getNextVideoEncodeBuffer(task.taskId, task.startTimestamp, task.videoBufferCallback);
                break;

            case MSG_AUDIO_BUFFER_AVAILABLE:
                if (msg.obj instanceof MediaBuffer) {
                    MediaBuffer buffer = (MediaBuffer) msg.obj;
                    Logger.logD(TAG, "handleAudioBufferAvailable:" + buffer);
                    task.handleAudioBufferAvailable(buffer);
                }
                break;

            case MSG_VIDEO_BUFFER_AVAILABLE:
                if (msg.obj instanceof MediaBuffer) {
                    MediaBuffer buffer = (MediaBuffer) msg.obj;
                    Logger.logD(TAG, "handleVideoBufferAvailable:" + buffer);
                    task.handleVideoBufferAvailable(buffer);
                }
                break;

            case MSG_VIDEO_TAG_AVAILABLE:
                if (msg.obj instanceof String) {
                    String tag = (String) msg.obj;
                    ControllerLogger.log("handleVideoTagAvailable:", tag, TAG);
                    task.handleVideoTagAvailable(tag);
                }
                break;

            case MSG_VDR_AVAILABLE:
                if (msg.obj instanceof byte[]) {
                    byte[] livePhotoVDR = (byte[]) msg.obj;
                    task.handleVdrAvailable(livePhotoVDR);
                }
                break;
            case MSG_REQUEST_STOP:
                task.stop();
                break;

            case MSG_STOP:
                task.handleStop();
                break;

            case MSG_GET_LIVE_PHOTO_VDR:
                task.requestVdr();
                break;

            default:
        }
    }

    /**
     * Runs after MSG_START: creates the output folder and the muxer, then asks for the output
     * formats, whose callbacks add the tracks and start recording.
     */
    private void handleStart() {
        try {
            state = State.CONFIG;
            String title = livePhotoData.getTitle();
            int fps = LivePhotoConstants.FPS;
            // For a title IMG_1, the path ends in cache/livePhoto/IMG_1_lp.mp4.tmp under the
            // camera's internal storage.
            outputPath =
                    StorageUtil.getCameraInternalStoragePath(context) + "cache/livePhoto/" + title + "_lp.mp4" +
                            ".tmp";
            File file = new File(outputPath);
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            Logger.d(TAG, "save path:" + StringUtil.desensitizeText(outputPath, "PATH"));
            // The last argument is 2 with audio and 1 without, matching the tracks the format
            // callbacks will add.
            mediaMuxer = new MediaMuxerEx(outputPath, livePhotoData.getOrientation(),
                    livePhotoData.hasAudio() ? 2 : 1);
            // The audio format is requested before the video format, but tryStartRecording waits
            // for every required track whichever arrives first.
            if (livePhotoData.hasAudio()) {
                dataProvider.getAudioOutputMediaFormat(audioFormatCallback);
            }
            dataProvider.getVideoOutputMediaFormat(videoFormatCallback);
        } catch (IOException e) {
            // Can not write to the specified file when media muxer creating.
            Logger.e(TAG, "MediaMuxerEx construction failed.", e);
            Logger.e(TAG, "onError");
            // On failure the task returns to IDLE, release() quits the handler thread, any partial
            // file is deleted, and the task is reported canceled and the cache failed.
            state = State.IDLE;
            release();
            FileUtil.deleteFile(outputPath);
            if (taskProcessCallback != null) {
                taskProcessCallback.onTaskCanceled(taskId, livePhotoData);
            }
            if (cacheFileService != null) {
                cacheFileService.onFailed(CacheFileService.CacheType.LIVE_PHOTO, livePhotoData.getTitle(),
                        CacheFileService.FailType.LIVE_PHOTO_MEDIA_MUXER_ERROR);
            }
        }
    }

    private void tryStartRecording() {
        // The muxer is started only once video, and audio if enabled, have track indexes; if the
        // video format arrives first, this returns until the audio format follows.
        if (mediaMuxer == null || videoTrackIndex == -200) {
            return;
        }
        if (livePhotoData.hasAudio() && (audioTrackIndex == -200)) {
            return;
        }

        state = State.RUNNING;
        // The muxer starts before the first frame request, so every writeSampleData call comes
        // after start; video is pulled first because the video must begin on a video key frame.
        mediaMuxer.start();
        requestVideoEncode();
        if (taskProcessCallback != null) {
            taskProcessCallback.onTaskStarted(taskId, livePhotoData);
        }
    }

    private void handleAudioBufferAvailable(MediaBuffer buffer) {
        if (audioTrackIndex == -1) {
            Logger.e(TAG, "handleAudioBufferAvailable failed. video track index is invalid value.");
            return;
        }
        if (mediaMuxer == null) {
            Logger.e(TAG, "handleAudioBufferAvailable failed. mediaMuxer is null.");
            return;
        }
        // With audio, the first video key frame waits in pendingVideoBuffer, and the first audio
        // frame decides whether both become the start of the video.
        if (pendingVideoBuffer != null) {
            // Difference in ms, audio minus video. Audio at 8,560,000 µs and video at 8,500,000 µs
            // give 60, which is within 100, so the video frame is written. Audio at 8,700,000 µs
            // gives 200, so the video frame is dropped and the start moves to 8,700 ms. Audio
            // earlier than video gives a negative value and is accepted.
            long diff = (buffer.getTimestampUs() - pendingVideoBuffer.getTimestampUs()) / 1000;
            if (diff <= MAX_VIDEO_TIMESTAMP_DIFF) {
                writeVideoFrame(pendingVideoBuffer);
                pendingVideoBuffer = null;
            } else {
                startTimestamp = buffer.getTimestampUs() / 1000;
                // Zeroing the start markers sends the next video frame through the start-frame
                // check again, where it must be a key frame at or after the new start; this audio
                // frame is not written.
                livePhotoData.setStartFrameId(0);
                livePhotoData.setStartTimestamp(0);
                pendingVideoBuffer = null;
                requestVideoEncode();
                Logger.i(TAG,
                        "the first frame audio and video do not match, abandon them. startTimestamp=" + startTimestamp
                                + ",diff=" + diff);
                return;
            }
        }

        lastAudioTimestamp = buffer.getTimestampUs();
        // Each written audio sample pushes the watchdog back by another 1000 ms.
        handler.removeMessages(MSG_REQUEST_STOP);
        handler.sendEmptyMessageDelayed(MSG_REQUEST_STOP, FORCE_STOP_WAIT_TIME_MS);
        ByteBuffer byteBuffer = buffer.getByteBuffer();
        // Clearing puts the position at 0, so the BufferInfo offset and size select the sample
        // within the buffer.
        byteBuffer.clear();
        mediaMuxer.writeSampleData(audioTrackIndex, byteBuffer, buffer.getBufferInfo());
        // compare with video frame data, to calculate live photo video duration
        if (state == State.RUNNING) {
            handleRecordingProgress(buffer);
        }
    }

    private void handleVideoBufferAvailable(MediaBuffer buffer) {
        if (videoTrackIndex == -200) {
            Logger.e(TAG, "handleVideoBufferAvailable failed. video track index is invalid value.");
            return;
        } else if (mediaMuxer == null) {
            Logger.e(TAG, "handleVideoBufferAvailable failed. mediaMuxer is null.");
            return;
        }
        // stop once a frame after the capture frame arrives and the recorded video is long enough
        boolean isCapFrameArrived = livePhotoData.getCaptureId() < buffer.getFrameId();
        boolean isFinishedRecording = lastTimestamp - startTimestamp >= MIN_VIDEO_DURATION;
        boolean needStop = buffer.getBufferType() == 1 && isCapFrameArrived && isFinishedRecording;
        if (needStop) {
            // stop() purges queued buffer messages, and returning here leaves this frame out of
            // the file.
            stop();
            // The pending watchdog message is removed rather than left to call stop() again.
            handler.removeMessages(MSG_REQUEST_STOP);
            return;
        }
        // While the start timestamp in livePhotoData is 0, every frame goes through the
        // start-frame check.
        if (livePhotoData.getStartTimestamp() == 0) {
            // the first video frame must be a key frame not earlier than the start timestamp
            if (buffer.getTimestampUs() >= startTimestamp * 1000 && buffer.getBufferInfo().flags == 1) {
                // The accepted frame's id and capture timestamp mark the Live Photo start, and
                // startTimestamp moves to its time in ms; a frame at 8,512,000 µs sets 8,512.
                livePhotoData.setStartFrameId(buffer.getFrameId());
                livePhotoData.setStartTimestamp(buffer.getCaptureTimestamp());
                startTimestamp = buffer.getTimestampUs() / 1000;
                CaptureFlowUtil.logTimestamp(new StringBuilder("checkVideoBufferValid, startTimestamp="),
                        startTimestamp, TAG);
                if (livePhotoData.hasAudio()) {
                    // the first video frame is written once the first audio frame matches it
                    pendingVideoBuffer = buffer;
                    if (livePhotoData.hasAudio()) {
                        handler.sendEmptyMessage(MSG_OBTAIN_AUDIO_BUFFER);
                    }
                    // No video request is sent here, so videoBuffer, which the pending reference
                    // points at, is not overwritten before the audio check.
                    return;
                }
            } else {
                // A frame that is too early, or that is not a key frame, is dropped and the next
                // video frame is requested.
                requestVideoEncode();
                Logger.i(TAG, "the video frame is invalid:" + buffer);
                return;
            }
        } else if (buffer.getFrameIndex() != (lastVideoFrameNum + 1) && buffer.getBufferInfo().flags != 1) {
            requestVideoEncode();
            Logger.i(TAG, "the video frame is discontinuous:" + buffer);
            return;
        }

        // Each written video frame pushes the watchdog back by another 1000 ms.
        handler.removeMessages(MSG_REQUEST_STOP);
        handler.sendEmptyMessageDelayed(MSG_REQUEST_STOP, FORCE_STOP_WAIT_TIME_MS);
        writeVideoFrame(buffer);
        if (state == State.RUNNING) {
            handleRecordingProgress(buffer);
        }
    }

    /**
     * Acts only in TAG: the tag goes into the muxer before requestVdr releases it.
     */
    private void handleVideoTagAvailable(String tag) {
        if (mediaMuxer == null) {
            Logger.e(TAG, "handleVideoTagAvailable failed. mediaMuxer is null.");
            return;
        }
        if (state == State.TAG) {
            mediaMuxer.addVideoTag(tag);
            requestVdr();
        }
    }

    /**
     * handleStop follows whatever VDR bytes arrive, so an empty VDR still completes a long enough
     * video; outside VDR nothing is written.
     */
    private void handleVdrAvailable(byte[] livePhotoVDR) {
        Logger.d(TAG, "handleVdrAvailable. state: " + state);
        if (state == State.VDR) {
            boolean isVdrInfoValid = livePhotoVDR != null && livePhotoVDR.length != 0;
            if (!isVdrInfoValid) {
                Logger.e(TAG, "writeVdr. "
                        + "Failed to writeVDR, vdrInfo maybe null or empty.");
            } else {
                writeVdr(livePhotoVDR);
            }
        }
        handleStop();
    }

    /**
     * Appends the text header debugVideoInfo and the VDR bytes after the muxer's output, which
     * requestVdr has already released; write errors are only logged and the file is kept as it is.
     */
    private void writeVdr(byte[] livePhotoVDR) {
        DebugLog.logValue(new StringBuilder("writeVdr. start, vdr length: "), livePhotoVDR.length, TAG);
        OutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(outputPath, true);
            byte[] header = "debugVideoInfo".getBytes(StandardCharsets.UTF_8);
            outputStream.write(header);
            outputStream.write(livePhotoVDR);
            outputStream.flush();
            Logger.d(TAG, "writeVdr. " + "end");
        } catch (IOException e) {
            Logger.w(TAG,
                    "writeVdr. " + "Failed to write vdr info: " + CameraUtil.getExceptionMessage(e));
        } catch (Exception e) {
            Logger.w(TAG,
                    "writeVdr. " + "Failed to write vdr info: " + CameraUtil.getExceptionMessage(e));
        } finally {
            FileUtil.closeSilently(outputStream);
        }
    }

    private void requestVideoEncode() {
        handler.sendEmptyMessage(MSG_OBTAIN_VIDEO_BUFFER);
    }

    /**
     * Records the last written timestamp and frame index for the continuity and progress checks;
     * when this is the capture frame, its capture timestamp is copied into livePhotoData.
     */
    private void writeVideoFrame(MediaBuffer buffer) {
        lastVideoTimestamp = buffer.getTimestampUs();
        lastVideoFrameNum = buffer.getFrameIndex();
        ByteBuffer byteBuffer = buffer.getByteBuffer();
        // Position 0 lets the BufferInfo offset and size locate the sample from the start of the
        // buffer.
        byteBuffer.clear();
        mediaMuxer.writeSampleData(videoTrackIndex, byteBuffer, buffer.getBufferInfo());
        if (buffer.getFrameId() == livePhotoData.getCaptureId()) {
            String log = String.format("rectify jpeg capture timestamp, current=%s, old=%s", buffer.getCaptureTimestamp(),
                    livePhotoData.getCaptureTimestamp());
            Logger.d(TAG, log);
            livePhotoData.setCaptureTimestamp(buffer.getCaptureTimestamp());
        }
    }

    /**
     * Chooses which stream to pull after each written frame. Before time-up it pulls the stream
     * that is behind, audio on ties. After time-up it pulls the stream still short of the cut-off,
     * video first, until both reach it and stop() runs.
     */
    private void handleRecordingProgress(MediaBuffer latestFrame) {
        if (latestFrame.getName() == "video_encode") {
            livePhotoData.setEndFrameId(latestFrame.getFrameId());
            livePhotoData.setEndTimestamp(latestFrame.getCaptureTimestamp());
        }

        // lastTimestamp keeps the largest frame time in ms, so an older audio frame never moves it
        // back.
        if (latestFrame.getTimestampUs() > lastTimestamp * 1000) {
            lastTimestamp = latestFrame.getTimestampUs() / 1000;
        }

        // With a start of 8,500 ms, a frame at 11,520,000 µs makes lastTimestamp 11,520, which is
        // 3,020 ms after the start and so time-up; the cut-off is then fixed at 11,520,000 µs.
        boolean timeUp = lastTimestamp - startTimestamp >= MAX_VIDEO_DURATION;
        if (timeUp) {
            Logger.d(TAG, "recording time up: " + (lastTimestamp - startTimestamp));
            // Only the first frame past 3 s sets the cut-off, so later frames do not push it
            // forward.
            if (cutoffTimestamp == 0) {
                cutoffTimestamp = latestFrame.getTimestampUs();
            }

            // Both streams must reach the cut-off before stopping, so the audio track ends no
            // earlier than the video; without audio only video is checked.
            if ((lastAudioTimestamp < cutoffTimestamp && livePhotoData.hasAudio())
                    || (lastVideoTimestamp < cutoffTimestamp)) {
                if (lastVideoTimestamp < cutoffTimestamp) {
                    requestVideoEncode();
                } else if (livePhotoData.hasAudio()) {
                    handler.sendEmptyMessage(MSG_OBTAIN_AUDIO_BUFFER);
                }
            } else {
                stop();
            }
        } else {
            // Before time-up the lagging stream is pulled; audio at 9,000,000 µs and video at
            // 9,033,000 µs fetch audio next, and without audio only video is requested.
            if (lastAudioTimestamp <= lastVideoTimestamp && livePhotoData.hasAudio()) {
                if (livePhotoData.hasAudio()) {
                    handler.sendEmptyMessage(MSG_OBTAIN_AUDIO_BUFFER);
                }
            } else {
                requestVideoEncode();
            }
        }
    }

    /**
     * The STOP state makes this run once; it releases the muxer and handler thread before deciding
     * whether the file is kept.
     */
    private void handleStop() {
        Logger.d(TAG, "handleStop");
        if (state == State.STOP) {
            return;
        }
        state = State.STOP;
        release();
        // At least 500 ms of recorded time keeps the file and reports its measured duration;
        // shorter output is deleted and reported as canceled and as an invalid video.
        boolean validVideo = lastTimestamp - startTimestamp >= MIN_VIDEO_DURATION;
        if (validVideo) {
            long videoDuration = Util.getVideDuration(outputPath, null);
            Logger.i(TAG, "livePhotoData set videoDuration : " + videoDuration);
            livePhotoData.setOutputPath(outputPath);
            livePhotoData.setVideoDuration(videoDuration);
            if (taskProcessCallback != null) {
                taskProcessCallback.onTaskFinished(taskId, livePhotoData);
            }
        } else {
            FileUtil.deleteFile(outputPath);
            if (taskProcessCallback != null) {
                taskProcessCallback.onTaskCanceled(taskId, livePhotoData);
            }
            if (cacheFileService != null) {
                cacheFileService.onFailed(CacheFileService.CacheType.LIVE_PHOTO, livePhotoData.getTitle(),
                        CacheFileService.FailType.LIVE_PHOTO_INVALID_VIDEO);
            }
        }
    }

    /**
     * Accepted only from RUNNING or TAG. Moving to VDR first lets onVdrAvailable accept the reply,
     * and the muxer is released here so that writeVdr appends after its output.
     */
    private void requestVdr() {
        Logger.d(TAG, "getLivePhotoVDR");
        if (state == State.RUNNING || state == State.TAG) {
            state = State.VDR;
            if (mediaMuxer != null) {
                mediaMuxer.release();
                mediaMuxer = null;
            }
            dataProvider
                    .getLivePhotoVDR(taskId, livePhotoData.getStartTimestamp(), livePhotoData.getVdrTimestamp(),
                            vdrCallback);
        }
    }

    /**
     * removeCallbacksAndMessages drops every queued message, including the watchdog, and
     * quitSafely ends the thread, so the task handles no further messages after this.
     */
    private void release() {
        Log log = Log.begin(TAG, "release");
        if (mediaMuxer != null) {
            mediaMuxer.release();
            mediaMuxer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quitSafely();
        }
        videoTrackIndex = -200;
        audioTrackIndex = -200;
        log.end();
    }

    /**
     * IDLE before start or after a muxer failure, CONFIG while waiting for formats, RUNNING while
     * pulling frames, TAG and VDR while waiting on the provider, STOP once finished.
     */
    private enum State {
        IDLE, CONFIG, RUNNING, TAG, VDR, STOP
    }
}
