/*
 * Records a short MPEG-4 clip around a capture by feeding buffered video frames and audio samples
 * through separate video and audio encoders into one MediaMuxer. init() creates the work queues
 * and a background HandlerThread. prepare() builds the encoders that the active sources call for
 * and opens the muxer. encodeVideo() and encodeAudio() post messages, so all encoding runs on that
 * thread. prepareAudioEncoder() copies earlier audio into the work queue, then posts a step that
 * stops collection and queues a release message, which releases the encoders and muxer and reports
 * onFinish. A timeout detector keyed by file name can make both encoders quit.
 */
package com.hihonor.camera2.mode.livephoto;

import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.File;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Serves as the Handler callback for its own background thread and as the timeout callback of its
 * TaskTimeOutDetector.
 */
class BestMomentEncoder implements Handler.Callback, TaskTimeOutDetectorCallback<String> {
    private static final String TAG = "BestMomentEncoder";

    /**
     * Besides logging, this flag gates registering the timeout detect in prepareAudioEncoder and
     * quitting the thread in releaseImpl, so setting it false would also skip those two steps.
     */
    private static final boolean IS_VERBOSE = true;

    /**
     * The three message ids only need to differ from each other, because handleMessage switches on
     * them.
     */
    private static final int MESSAGE_ID_START_ENCODE_VIDEO = 0x1111;

    private static final int MESSAGE_ID_START_ENCODE_AUDIO = 0x1211;

    private static final int MESSAGE_ID_RELEASE_ENCODER = 0x2000;

    /**
     * Reported to onFinish as the clip duration, and nothing in this class changes it.
     */
    private static final long DEFAULT_DURATION = 500L;

    private static final int NANO_TO_MILLI = 1000 * 1000;

    private boolean isMirror;

    private int jpegOrientation;

    private MediaMuxer muxer;

    private BestMomentVideoEncoder videoEncoder;

    private BestMomentAudioEncoder audioEncoder;

    private AudioBufferProvider audioReader;

    private WorkBufferQueue videoWorkQueue;

    private WorkBufferQueue audioWorkQueue;

    private Handler backgroundHandler;

    private HandlerThread backgroundThread;

    /**
     * Set by startMuxer and cleared in releaseImpl, so muxer.stop() runs only after a real start.
     */
    private boolean isMuxerStarted;

    /**
     * Track indices returned by addTrack; each stays 0 when its track is not added.
     */
    private int videoTrack;

    private int audioTrack;

    /**
     * Both flags are overwritten in prepare from the sources' isActive().
     */
    private boolean isNeedEncodeAudio = true;

    private boolean isNeedEncodeVideo = true;

    private TaskTimeOutDetector taskTimeOutDetector;

    private String fileDir;

    private String fileName;

    private int deviceOrientation;

    private int videoEncoding = 0;

    /**
     * Count of audio encoding requests in the event queue
     */
    private int audioEncoding = 0;

    /**
     * Set just before the release message is queued and cleared at the end of releaseImpl; isIdle
     * returns its negation.
     */
    private boolean isReleasing = false;

    private EncodeStateCallback encodeStateCallback = null;

    private ImageReader.OnImageAvailableListener imageReader;

    /**
     * Holds a timestamp given before the video encoder exists, so prepare can pass it on; zero
     * means none is pending.
     */
    private long captureTimestamp = 0;

    /**
     * startTime and duration are only passed to onFinish; startTime stays 0 in this class.
     */
    private long startTime = 0L;

    private long duration = DEFAULT_DURATION;

    /**
     * True only after prepare opened the muxer; the delayed release step does nothing while it is
     * false.
     */
    private boolean isPrepareOk = false;

    /**
     * The detector gets this object as its callback; init() must still run before any message is
     * posted.
     */
    BestMomentEncoder(String fileDir, String fileName, int jpegRotation, int deviceOrientation, boolean bMirror) {
        this.fileDir = fileDir;
        this.fileName = fileName;
        this.jpegOrientation = jpegRotation;
        this.deviceOrientation = deviceOrientation;
        this.isMirror = bMirror;
        taskTimeOutDetector = new TaskTimeOutDetector(this);
        Logger.d(TAG, "fileName:" + this.fileName + "deviceRotation:bMirror = " + deviceOrientation + ":" + bMirror);
    }

    /**
     * Runs on the background thread. If the encoder's setup failed, encoding is skipped but
     * onPartialFinish still fires. It returns false, with no callback, only when the encoder is
     * null or encodeVideo throws IllegalStateException.
     */
    private boolean handleMessageStartEncodeVideo() {
        if (IS_VERBOSE) {
            Logger.d(TAG, "MESSAGE_ID_START_ENCODE_VIDEO");
        }
        if (videoEncoder == null) {
            Logger.e(TAG, "videoEncoder is null");
            return false;
        }
        if (videoEncoder.getSetupSuccess()) {
            try {
                videoEncoder.encodeVideo();
            } catch (IllegalStateException e) {
                Logger.e(TAG, "Encode live photo video error");
                return false;
            }
        }
        // Read into a local so the null check and the call see the same reference even if
        // registerCallback replaces it.
        EncodeStateCallback callback = encodeStateCallback;
        if (callback != null) {
            callback.onPartialFinish();
        }
        return true;
    }

    /**
     * Fills the work queue with buffers earlier than the given time and keeps the returned count
     * as the lock frame number. It then registers the queue as a listener so later samples also
     * reach it. The cast needs the queue to implement the listener interface, as the
     * AudioWorkBufferQueue from init does.
     */
    private void initAudioWorkQueue(AudioBufferProvider audioBufferProvider, Long audioCaptureTime) {
        if (audioWorkQueue == null) {
            Logger.e(TAG, "audioWorkQueue is null");
            return;
        }
        //Get previous data for encoding
        long lockFrameNum = audioBufferProvider.getPreBuffers(audioCaptureTime, audioWorkQueue);
        audioWorkQueue.setLockFrameNum(lockFrameNum);
        //add update listener to audioBufferQueue
        audioBufferProvider.addDataUpdateListener((BufferQueueInterface.BufferQueueUpdateListener) audioWorkQueue);
    }

    /**
     * Unhooks the audio listener so no new samples enter the work queue, then tells the callback
     * that collection for this file is done. instanceof is false for null, so a missing queue is
     * skipped.
     */
    private void stopDataCollection() {
        if (IS_VERBOSE) {
            Logger.d(TAG, "stopDataCollection");
        }
        if (isNeedEncodeAudio) {
            if (audioWorkQueue instanceof BufferQueueInterface.BufferQueueUpdateListener) {
                audioReader.removeDataUpdateListener((BufferQueueInterface.BufferQueueUpdateListener) audioWorkQueue);
            }
        }
        EncodeStateCallback callback = encodeStateCallback;
        if (callback != null) {
            callback.onDataCollectionFinish(fileName);
        }
    }

    /**
     * The counter is raised on the caller's thread before posting and lowered by the handler.
     * init() must have run first, or backgroundHandler is null.
     */
    public void encodeAudio() {
        audioEncoding++;
        if (IS_VERBOSE) {
            Logger.d(TAG, "audioEncoding++" + audioEncoding);
        }
        Message encodeVideoMessage = backgroundHandler.obtainMessage();
        encodeVideoMessage.what = MESSAGE_ID_START_ENCODE_AUDIO;
        backgroundHandler.sendMessage(encodeVideoMessage);
    }

    public void encodeVideo() {
        Message encodeVideoMessage = backgroundHandler.obtainMessage();
        encodeVideoMessage.what = MESSAGE_ID_START_ENCODE_VIDEO;
        backgroundHandler.sendMessage(encodeVideoMessage);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message except release is rejected while videoEncoder is null, so encode requests
        // posted before prepare or after releaseImpl do nothing.
        if (videoEncoder == null && msg.what != MESSAGE_ID_RELEASE_ENCODER) {
            Logger.e(TAG, "videoEncoder is null, and reture.");
            return false;
        }
        switch (msg.what) {
            case MESSAGE_ID_START_ENCODE_VIDEO:
                return handleMessageStartEncodeVideo();
            case MESSAGE_ID_START_ENCODE_AUDIO:
                if (IS_VERBOSE) {
                    Logger.d(TAG, "MESSAGE_ID_START_ENCODE_AUDIO");
                }
                if (videoEncoder == null || audioEncoder == null) {
                    Logger.e(TAG, "videoEncoder or audioEncoder is null");
                    return false;
                }
                // Audio is encoded only when both encoders set up successfully.
                if (videoEncoder.getSetupSuccess() && audioEncoder.getSetupSuccess()) {
                    try {
                        audioEncoder.encodeAudio();
                    } catch (IllegalStateException e) {
                        Logger.e(TAG, "Encode live photo video error");
                        return false;
                    }
                }
                // Reached whether or not encoding ran, but not when encodeAudio throws.
                audioReader.returnBuffers(audioWorkQueue);
                audioEncoding--;
                if (IS_VERBOSE) {
                    Logger.d(TAG, "audioEncoding--" + audioEncoding);
                }
                return true;
            case MESSAGE_ID_RELEASE_ENCODER:
                // The encoders and muxer are released first, so the file is finalized before
                // onFinish reports it, and the detect is removed so the timeout no longer fires
                // for this file.
                releaseImpl();
                taskTimeOutDetector.removeTaskDetect(fileName);
                Logger.d(TAG, "MESSAGE_ID_RELEASE_ENCODER encodeStateCallback :" + encodeStateCallback
                        + ", fileName: = " + fileName);
                if (encodeStateCallback != null) {
                    encodeStateCallback.onFinish(fileDir, fileName, startTime, duration);
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * The queues are made once here and reused by later prepare calls; the thread is named after
     * the output file.
     */
    public void init() {
        Logger.d(TAG, "init");
        videoWorkQueue = new VideoWorkBufferQueue();
        audioWorkQueue = new AudioWorkBufferQueue();
        backgroundThread = new HandlerThread(fileName);
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper(), this);
    }

    /**
     * Only isReleasing decides the result; the counters are just logged.
     */
    public boolean isIdle() {
        Logger.d(TAG, "videoEncoding:" + videoEncoding);
        Logger.d(TAG, "audioEncoding:" + audioEncoding);
        Logger.d(TAG, "isReleasing:" + isReleasing);
        return !isReleasing;
    }

    public boolean isMuxerStarted() {
        return isMuxerStarted;
    }

    @Override
    public void onTimeOut(String timeOutTaskTag) {
        Logger.d(TAG, "fileName:" + timeOutTaskTag + ",encoder timeout...");
        if (videoEncoder != null) {
            videoEncoder.setQuitEncoder(true);
        }
        if (audioEncoder != null) {
            audioEncoder.setQuitEncoder(true);
        }

        if (encodeStateCallback != null) {
            encodeStateCallback.onEncoderTimeOut(timeOutTaskTag);
        }
    }

    /**
     * Returns false when an input is null, or when MediaMuxer creation throws; the encoders are
     * then released. The isActive() flags decide which encoders are built.
     */
    public boolean prepare(BestMomentVideoBuffer bestMomentVideoBuffer, AudioBufferProvider audioBufferProvider) {
        Logger.d(TAG, "prepare");
        if ((bestMomentVideoBuffer == null) || (audioBufferProvider == null)) {
            Logger.w(TAG, "Fail to capture the encoder, no valid videoBuffer input. img source added");
            return false;
        }
        isNeedEncodeVideo = bestMomentVideoBuffer.isActive();
        isNeedEncodeAudio = audioBufferProvider.isActive();

        // A muxer left from an earlier prepare means a re-prepare. When idle, everything is
        // released and a fresh thread is started, since releaseImpl quits the old one. When still
        // releasing, it only logs and goes on to build new encoders.
        if (muxer != null) {
            if (!isIdle()) {
                Logger.e(TAG, "Should not re-prepare the VideoEncoding while it is still working");
            } else {
                releaseImpl();
                backgroundThread = new HandlerThread(fileName);
                backgroundThread.start();
                backgroundHandler = new Handler(backgroundThread.getLooper(), this);
            }
        }

        if (isNeedEncodeVideo) {
            videoEncoder = new BestMomentVideoEncoder(this, bestMomentVideoBuffer, videoWorkQueue,
                    deviceOrientation, isMirror);
            // Hands over a timestamp that setCaptureTimestamp stored while no video encoder
            // existed.
            if (captureTimestamp != 0) {
                videoEncoder.setCaptureTimestamp(captureTimestamp);
            }
        }

        if (isNeedEncodeAudio) {
            // audioReader is set only when audio is active; stopDataCollection and the audio
            // message both use it.
            this.audioReader = audioBufferProvider;
            audioEncoder = new BestMomentAudioEncoder(this, audioBufferProvider, audioWorkQueue);
        }

        File outputFile = new File(fileDir, fileName);
        String outPutfile = outputFile.toString();
        Logger.i(TAG, "prepareOutput file is: " + outPutfile);

        try {
            muxer = new MediaMuxer(outPutfile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            Logger.w(TAG, "prepare meet an error on create MediaMuxer");
            // This also quits the background thread, and isPrepareOk stays false, so the later
            // release step bails out.
            releaseImpl();
            return false;
        }
        isPrepareOk = true;
        return true;
    }

    /**
     * Meant to run after prepare, since it needs the work queue, the handler and isPrepareOk.
     */
    protected void prepareAudioEncoder(AudioBufferProvider audioBufferProvider, Long audioCaptureTime) {
        Logger.d(TAG, "prepareAudioEncoder");

        if (audioBufferProvider == null) {
            Logger.w(TAG, "prepareAudioEncoderFail to prepare the audio encoder, no valid input. img source added: ");
            return;
        }

        //Calculate the time difference from the capture
        long currentNanoTime = SystemClock.elapsedRealtimeNanos();
        // Example: a current time of 5,000,000,000 ns and a capture time of 4,800,000,000 ns give
        // 200,000,000 ns (200 ms), which initAudioWorkQueue receives as its time argument.
        long audioElapsedTime = currentNanoTime - audioCaptureTime;
        if (IS_VERBOSE) {
            Logger.d(TAG, "currentNanoTime:" + currentNanoTime);
            Logger.d(TAG, "capture time:" + audioCaptureTime);
            Logger.d(TAG, "audio elapsedTime:" + audioElapsedTime);
        }
        if (isNeedEncodeAudio && audioWorkQueue != null) {
            initAudioWorkQueue(audioBufferProvider, audioElapsedTime);
            if (IS_VERBOSE) {
                Logger.d(TAG, "audioWorkQueue.getBufferCount():" + audioWorkQueue.getBufferCount());
            }
        } else {
            Logger.e(TAG, "isNeedEncodeAudio:" + isNeedEncodeAudio + "; audioWorkQueue:" + audioWorkQueue);
        }

        if (IS_VERBOSE) {
            Logger.d(TAG, "delay time:" + 1);
        }
        if (backgroundHandler == null) {
            Logger.e(TAG, "backgroundHandler or taskTimeOutDetector is null");
            return;
        }
        // The 1 ms delay places this step behind messages already queued, so earlier encode
        // requests are handled before collection stops and the release message is queued after
        // them.
        backgroundHandler.postDelayed(() -> {
            if (IS_VERBOSE) {
                taskTimeOutDetector.addTaskDetect(fileName);
            }

            // Without a successful prepare there is nothing to release, so collection is not
            // stopped and no release message is sent.
            if (isPrepareOk == false) {
                Logger.w(TAG, "encode not Prepare");
                return;
            }

            stopDataCollection();

            isReleasing = true;
            Message mesScanImage = backgroundHandler.obtainMessage();
            mesScanImage.what = MESSAGE_ID_RELEASE_ENCODER;
            backgroundHandler.sendMessage(mesScanImage);
        }, 1L);
    }

    public void registerCallback(EncodeStateCallback callback) {
        this.encodeStateCallback = callback;
        Logger.d(TAG, "registerCallback encodeStateCallback :" + encodeStateCallback + ", LiveEncoder: = " + this);
    }

    /**
     * Releases the encoders first, then stops and releases the muxer. The finally block frees the
     * muxer even if stop() throws, and all exceptions are only logged. quitSafely lets messages
     * already due still run; after it, sends to backgroundHandler are dropped until prepare makes
     * a new thread.
     */
    public void releaseImpl() {
        Logger.i(TAG, "release(): Encoder released()");

        try {
            if (videoEncoder != null) {
                videoEncoder.releaseImpl();
                videoEncoder = null;
            }
            if (audioEncoder != null) {
                audioEncoder.releaseImpl();
                audioEncoder = null;
            }
        } catch (IllegalStateException e) {
            Logger.e(TAG, "release encoder exception: " + CameraUtil.getExceptionMessage(e));
        }

        try {
            if (muxer != null) {
                try {
                    if (isMuxerStarted) {
                        muxer.stop();
                    }
                } finally {
                    isMuxerStarted = false;
                    muxer.release();
                    muxer = null;
                }
            }
        } catch (IllegalStateException e) {
            Logger.e(TAG, "stop muxer exception: " + CameraUtil.getExceptionMessage(e));
        } catch (Exception e) {
            Logger.e(TAG, "stop muxer exception : " + CameraUtil.getExceptionMessage(e));
        }

        if (IS_VERBOSE) {
            backgroundThread.quitSafely();
        }
        isReleasing = false;
    }

    /**
     * With a video encoder present, the timestamp goes straight to it and the stored value ends up
     * 0; otherwise it is kept until prepare creates the encoder.
     */
    public void setCaptureTimestamp(long captureTimestamp) {
        if (videoEncoder != null) {
            videoEncoder.setCaptureTimestamp(captureTimestamp);
            captureTimestamp = 0;
        }
        this.captureTimestamp = captureTimestamp;
    }

    /**
     * Adds a track only for each encoder that set up, so the file may hold one track. MediaMuxer
     * needs addTrack and setOrientationHint before start(), and every write must come after it.
     */
    public void startMuxer() {
        if (isNeedEncodeVideo && (videoEncoder != null) && videoEncoder.getSetupSuccess()) {
            MediaFormat videoFormat = videoEncoder.getEncoder().getOutputFormat();
            videoTrack = muxer.addTrack(videoFormat);
            Logger.d(TAG, "muxer.addTrack(videoFormat)");
        }

        if (isNeedEncodeAudio && (audioEncoder != null) && audioEncoder.getSetupSuccess()) {
            MediaFormat audioFormat = audioEncoder.getEncoder().getOutputFormat();
            audioTrack = muxer.addTrack(audioFormat);
            Logger.d(TAG, "audioTrack = muxer.addTrack(audioFormat);");
        }

        muxer.setOrientationHint(jpegOrientation);
        muxer.start();
        isMuxerStarted = true;
        Logger.d(TAG, "muxer.start()");
    }

    /**
     * Unlike writeVideoData, an IllegalStateException from the muxer reaches the caller here.
     */
    public void writeAudioData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        muxer.writeSampleData(audioTrack, byteBuffer, bufferInfo);
    }

    /**
     * A failed write is logged and that sample is dropped, so encoding continues.
     */
    public void writeVideoData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        try {
            muxer.writeSampleData(videoTrack, byteBuffer, bufferInfo);
        } catch (IllegalStateException e) {
            Logger.e(TAG, "writeSampleData fail, e: " + e.getMessage());
        }
    }
}
