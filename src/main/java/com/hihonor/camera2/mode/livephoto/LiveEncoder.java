/*
 * Produces one MPEG-4 clip from image and audio buffers around a capture moment, using a video
 * encoder, an audio encoder and a MediaMuxer. init() must run first: it creates the two work
 * queues and a background HandlerThread whose handler runs every later step. capture() posts
 * prepare(), which locks about 1.1 s of earlier buffers and subscribes the work queues to new
 * ones; PRE_BUFFER_TIME ms later a delayed task stops collection, posts encode messages and
 * requests release. Because these run in order on one looper, the release message is handled after
 * the encodes, closing the muxer, quitting the thread and reporting onFinish. Pending-encode
 * counters plus isReleasing decide idleness, and a timeout detector can make the encoders quit.
 */
package com.hihonor.camera2.mode.livephoto;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.File;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The encoder contains two encoder(Audio and video ) and one muxer
 */
class LiveEncoder implements Handler.Callback, TaskTimeOutDetectorCallback<String> {

    private static final int MESSAGE_ID_START_ENCODE_VIDEO = 0x1111;

    private static final int MESSAGE_ID_START_MUX_VIDEO = 0x1112;

    private static final int MESSAGE_ID_START_ENCODE_AUDIO = 0x1211;

    private static final int MESSAGE_ID_START_MUX_AUDIO = 0x1212;

    private static final int MESSAGE_ID_RELEASE_ENCODER = 0x2000;

    private static final String TAG = "LVP-LiveEncoder";

    private static final boolean IS_VERBOSE = true;

    /**
     * Clip duration in ms reported by onFinish when no video encode replaced it.
     */
    private static final long DEFAULT_DURATION = 500L;

    /**
     * Both flags are overwritten in capture() from each provider's isActive().
     */
    private boolean isNeedEncodeAudio = true;

    private boolean isNeedEncodeVideo = true;

    private MediaMuxer muxer;

    private boolean isMuxerStarted;

    private int videoTrack;

    private int audioTrack;

    private VideoEncoder videoEncoder;

    private AudioEncoder audioEncoder;

    private ImageBufferProvider imageReader;

    private WorkBufferQueue videoWorkQueue;

    private AudioBufferProvider audioReader;

    private WorkBufferQueue audioWorkQueue;

    /**
     * Count of encode messages sent but not yet handled; encodeVideo and encodeAudio raise it and
     * handleMessage lowers it.
     */
    private int videoEncoding = 0;

    private int audioEncoding = 0;

    /**
     * True between a deferred release() and releaseImpl(), which keeps isIdle false meanwhile.
     */
    private boolean isReleasing = false;

    private Handler backgroundHandler;

    private HandlerThread backgroundThread;

    private String fileDir;

    private String fileName;

    private int jpegOrientation;
    private int deviceOrientation;
    private boolean isMirror;

    /**
     * 接口回调
     * 若需要对livephoto文件的某些动作做回调，就在Callback中写onXXX().
     * 需要Encode通知的就在EncoderStateCallback调用相应的回调函数
     */
    private EncodeStateCallback encodeStateCallback = null;

    /**
     * Capture time held only until a video encoder exists; prepare forwards it when it is
     * non-zero.
     */
    private long captureTimestamp = 0;

    /**
     * Start time and duration are copied from the video encoder after encoding and passed to
     * onFinish; startTime stays 0 if no video encode ran.
     */
    private long startTime = 0;

    private long duration = DEFAULT_DURATION;

    /**
     * Set only when the muxer is created; otherwise the delayed task in capture() does nothing but
     * start the timeout.
     */
    private boolean isPrepareOk = false;

    /**
     * EncoderTimeOutDetector
     */
    private TaskTimeOutDetector taskTimeOutDetector;

    /**
     * Stores settings only; init() must still run before capture() because the handler and work
     * queues are created there.
     */
    LiveEncoder(String directory, String fileName, int orientation, int deviceRotation, boolean bMirror) {
        this.fileDir = directory;
        this.fileName = fileName;
        this.jpegOrientation = orientation;
        this.deviceOrientation = deviceRotation;
        this.isMirror = bMirror;
        this.taskTimeOutDetector = new TaskTimeOutDetector(this);
        if (IS_VERBOSE) {
            Logger.d(TAG, "fileName:" + this.fileName + "deviceRotation:bMirror = " + deviceRotation + ":" + bMirror);
        }
    }

    /**
     * The lock window is 1100 × 1,000,000 = 1,100,000,000 ns. The subscribed queue keeps receiving
     * new frames until stopDataCollection removes it.
     */
    private void initAudioWorkQueue(AudioBufferProvider audioRead) {
        // 锁定抓拍前PRE_BUFFER_TIME时长的数据
        audioWorkQueue.setLockFrameNum(audioRead.getPreBuffers(
                (long) BufferQueueInterface.PRE_BUFFER_TIME * 1000000L, audioWorkQueue));
        // AudioWorkBufferQueue 实现了 BufferQueueUpdateListener
        audioRead.addDataUpdateListener((BufferQueueInterface.BufferQueueUpdateListener) audioWorkQueue);
    }

    /**
     * The provider's return value becomes the lock frame count, and the listener stays registered
     * until stopDataCollection removes it.
     */
    private void initVideoWorkQueue(ImageBufferProvider imageRead) {
        // 锁定抓拍前PRE_BUFFER_TIME时长的数据
        videoWorkQueue.setLockFrameNum(imageRead.getPreBuffers(
                (long) BufferQueueInterface.PRE_BUFFER_TIME * 1000000L, videoWorkQueue));
        // VideoWorkBufferQueue 实现了 BufferQueueUpdateListener
        imageRead.addDataUpdateListener((BufferQueueInterface.BufferQueueUpdateListener) videoWorkQueue);
    }

    /**
     * Runs on the background thread; with a null provider it returns before anything is set up,
     * leaving isPrepareOk false.
     */
    private void prepare(ImageBufferProvider imgReader, AudioBufferProvider audioRead) {
        if (imgReader == null || audioRead == null) {
            if (IS_VERBOSE) {
                String msg = "Fail to prepare the encoder, no valid input. img source added: ";
                Logger.w(TAG, "prepare data and Encoder" + msg);
            }
            return;
        }
        // The queues are filled before the encoders exist, so pre-capture frames are held while
        // the codecs start.
        if (isNeedEncodeVideo) {
            initVideoWorkQueue(imgReader);
        }
        if (isNeedEncodeAudio) {
            initAudioWorkQueue(audioRead);
        }

        // A muxer left from an earlier use is released only when idle; while encoding is still
        // pending this is only logged.
        if (muxer != null) {
            // 重复使用时需要释放当前编码器
            if (!isIdle()) {
                Logger.e(TAG, "Should not re-prepare the VideoEncoding while it is still working");
            } else {
                // release resources
                releaseImpl();
            }
        }

        if (isNeedEncodeVideo) {
            imageReader = imgReader;
            videoEncoder = new VideoEncoder(this,
                    imgReader, videoWorkQueue, deviceOrientation, isMirror);
            // A capture time set before prepare ran is forwarded here, because setCaptureTimestamp
            // stores it only while no video encoder exists.
            if (captureTimestamp != 0) {
                videoEncoder.setCaptureTimestamp(captureTimestamp);
            }
        }

        if (isNeedEncodeAudio) {
            audioReader = audioRead;
            audioEncoder = new AudioEncoder(this, audioReader, audioWorkQueue);
        }

        // File is the project's camera2 utils class, not java.io.File.
        final File path = new File(fileDir, fileName);
        final String filepath = path.toString();

        if (IS_VERBOSE) {
            Logger.i(TAG, "prepare data and EncoderOutput file is: " + filepath);
        }

        try {
            // init muxer
            muxer = new MediaMuxer(filepath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Only after this point does the delayed task in capture() go on to encode.
            isPrepareOk = true;
        } catch (IOException e) {
            Logger.w(TAG, "prepare data and Encoder meet an error on create MediaMuxer");
            // Nothing can be written: the work queues stop collecting and give their buffers back,
            // and the encoders are released. The delayed task then only starts the timeout.
            if (isNeedEncodeVideo && videoWorkQueue instanceof BufferQueueInterface.BufferQueueUpdateListener) {
                imgReader.removeDataUpdateListener((BufferQueueInterface.BufferQueueUpdateListener) videoWorkQueue);
                imgReader.returnBuffers(videoWorkQueue);
            }
            if (isNeedEncodeAudio && audioWorkQueue instanceof BufferQueueInterface.BufferQueueUpdateListener) {
                audioRead.removeDataUpdateListener((BufferQueueInterface.BufferQueueUpdateListener) audioWorkQueue);
                audioRead.returnBuffers(audioWorkQueue);
            }
            if (videoEncoder != null) {
                videoEncoder.releaseImpl();
                videoEncoder = null;
            }
            if (audioEncoder != null) {
                audioEncoder.releaseImpl();
                audioEncoder = null;
            }
        }
    }

    // 时间到，停止采集数据
    private void stopDataCollection() {
        // The instanceof checks guard the listener casts; after removal, frames arriving after the
        // capture window are no longer added.
        if (isNeedEncodeVideo && videoWorkQueue instanceof BufferQueueInterface.BufferQueueUpdateListener) {
            imageReader.removeDataUpdateListener((BufferQueueInterface.BufferQueueUpdateListener) videoWorkQueue);
        }

        if (isNeedEncodeAudio && audioWorkQueue instanceof BufferQueueInterface.BufferQueueUpdateListener) {
            audioReader.removeDataUpdateListener((BufferQueueInterface.BufferQueueUpdateListener) audioWorkQueue);
        }

        if (encodeStateCallback != null) {
            encodeStateCallback.onDataCollectionFinish(fileName);
        }
    }

    /**
     * Capture and encode with the buffer.
     *
     * @param imageBufferProvider image reader
     * @param audioBufferProvider audio reader
     * @return true is start encoder successful
     */
    public boolean capture(ImageBufferProvider imageBufferProvider, AudioBufferProvider audioBufferProvider) {
        // Returns false only for a null provider; otherwise it returns true, even though prepare
        // runs later on the background thread and may still fail.
        if (imageBufferProvider == null || audioBufferProvider == null) {
            Logger.w(TAG, "Fail to capture the encoder, no valid input. img source added");
            return false;
        }
        // Set here on the caller's thread and read later on the background thread by prepare and
        // the delayed task.
        isNeedEncodeVideo = imageBufferProvider.isActive();
        isNeedEncodeAudio = audioBufferProvider.isActive();

        // 设置bufferProvider 以及 preVideoQueueBuffer
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                prepare(imageBufferProvider, audioBufferProvider);
            }
        });

        if (encodeStateCallback != null) {
            encodeStateCallback.onStart();
        }

        // 前后抓拍延迟操作，在时间到达后，stop并release
        // 最大保存时间计时，防止一些异常导致线程未退出，仍在占用资源
        backgroundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Timing starts here for every clip, even when prepare failed; only the release
                // message removes it, so a failed clip ends through onTimeOut.
                taskTimeOutDetector.addTaskDetect(fileName);
                if (!isPrepareOk) {
                    Logger.w(TAG, "encode not Prepare");
                    return;
                }
                // stop collecting data first
                stopDataCollection();
                // These encode messages queue behind this task, so release() sees non-zero
                // counters and posts its release message after them, letting encoding finish
                // first. If neither flag is set, release() finds the encoder idle and calls
                // releaseImpl at once without posting a release message.
                if (isNeedEncodeVideo) {
                    encodeVideo();
                }
                if (isNeedEncodeAudio) {
                    encodeAudio();
                }
                release();
            }
        }, BufferQueueInterface.PRE_BUFFER_TIME);

        return true;
    }

    public void encodeAudio() {
        // Counted before the message is queued, so isIdle is false from this call until the
        // message is handled.
        audioEncoding++;

        Message message = this.backgroundHandler.obtainMessage();
        message.what = MESSAGE_ID_START_ENCODE_AUDIO;

        this.backgroundHandler.sendMessage(message);
    }

    public void encodeVideo() {
        videoEncoding++;

        Message message = this.backgroundHandler.obtainMessage();
        message.what = MESSAGE_ID_START_ENCODE_VIDEO;

        this.backgroundHandler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // While videoEncoder is null, a video encode message is dropped.
        if (videoEncoder == null && msg.what == MESSAGE_ID_START_ENCODE_VIDEO) {
            Logger.e(TAG, "videoEncoder is null, and reture.");
            return false;
        }
        int message = msg.what;
        if (message == MESSAGE_ID_START_ENCODE_VIDEO) {
            // If the codec did not start, nothing is encoded, but the buffers are still returned
            // and the counter still falls.
            if (videoEncoder.getSetupSuccess()) {
                videoEncoder.encode();
            }
            imageReader.returnBuffers(videoWorkQueue);
            videoEncoding--;

            // startTime and duration are read from the encoder only after encode has finished.
            startTime = videoEncoder.getStartTime();
            duration = videoEncoder.getDuration();
            if (encodeStateCallback != null) {
                encodeStateCallback.onPartialFinish();
            }
            return true;
        } else if (message == MESSAGE_ID_START_ENCODE_AUDIO) {
            // Audio is encoded only when the video encoder, if present, also set up successfully.
            if ((videoEncoder == null || videoEncoder.getSetupSuccess()) && audioEncoder.getSetupSuccess()) {
                audioEncoder.encode();
            }
            audioReader.returnBuffers(audioWorkQueue);
            audioEncoding--;
            return true;
        } else if (message == MESSAGE_ID_RELEASE_ENCODER) {
            // Runs after the encode messages queued earlier, since all messages share one looper.
            releaseImpl(); // 后台释放.
            taskTimeOutDetector.removeTaskDetect(fileName);
            Logger.d(TAG, "MESSAGE_ID_RELEASE_ENCODER encodeStateCallback :"
                    + encodeStateCallback + ", fileName: = " + fileName);
            if (encodeStateCallback != null) {
                // onFinish gets the time and duration from the last video encode, or 0 and 500 ms
                // when none ran.
                encodeStateCallback.onFinish(fileDir, fileName, startTime, duration);
            }
            return true;
        }
        return false;
    }

    /**
     * init
     */
    public void init() {
        // Must run before capture(), prepare() or release(), which all use these objects and the
        // handler.
        videoWorkQueue = new VideoWorkBufferQueue();
        audioWorkQueue = new AudioWorkBufferQueue();
        backgroundThread = new HandlerThread(this.fileName);
        backgroundThread.start();
        backgroundHandler = new Handler(this.backgroundThread.getLooper(), this);
    }

    public boolean isIdle() {
        // For example, after encodeVideo and encodeAudio both counts are 1, so the encoder is busy
        // until both messages are handled.
        return videoEncoding == 0 && audioEncoding == 0 && !isReleasing;
    }

    public boolean isMuxerStarted() {
        return this.isMuxerStarted;
    }

    @Override
    public void onTimeOut(String fileName) {

        // Only asks the encoders to quit and informs the callback; nothing is released here.
        Logger.d(TAG, "fileName:" + fileName + ",encoder timeout...");
        //Encoder Quit
        if (videoEncoder != null) {
            videoEncoder.setQuitEncoder(true);
        }
        if (audioEncoder != null) {
            audioEncoder.setQuitEncoder(true);
        }
        if (encodeStateCallback != null) {
            encodeStateCallback.onEncoderTimeOut(fileName);
        }
    }

    public void registerCallback(EncodeStateCallback callback) {
        encodeStateCallback = callback;
        Logger.d(TAG, "registerCallback encodeStateCallback :" + encodeStateCallback
                + ", LiveEncoder: = " + this);
    }

    /**
     * release
     *
     * @return return false if not idle
     */
    public boolean release() {
        if (IS_VERBOSE) {
            Logger.i(TAG, "release()");
        }

        // When idle, resources are freed at once on the calling thread and true is returned;
        // otherwise release is deferred to the background handler and false is returned.
        if (isIdle()) {
            releaseImpl();
            return true;
        }
        isReleasing = true;
        Message message = this.backgroundHandler.obtainMessage();
        message.what = MESSAGE_ID_RELEASE_ENCODER;
        this.backgroundHandler.sendMessage(message);
        return false;
    }

    /**
     * release resources.
     */
    public void releaseImpl() {
        if (IS_VERBOSE) {
            Logger.i(TAG, "release(): Encoder released()");
        }

        if (videoEncoder != null) {
            videoEncoder.releaseImpl();
            videoEncoder = null;
        }

        if (audioEncoder != null) {
            audioEncoder.releaseImpl();
            audioEncoder = null;
        }

        try {
            if (muxer != null) {
                try {
                    // stop() runs only for a started muxer; the finally block still releases and
                    // clears it if stop throws, and the outer catches log that exception.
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
            Logger.e(TAG, "stop muxer exception : " + CameraUtil.getExceptionMessage(e));
        } catch (Exception e) {
            Logger.e(TAG, "stop muxer exception : " + CameraUtil.getExceptionMessage(e));
        }

        //quitSafely Thread
        this.backgroundThread.quitSafely();
        isReleasing = false;
    }

    /**
     * With a video encoder present, the time goes straight to it and the stored copy becomes 0, so
     * prepare does not forward it again; otherwise it is kept for prepare.
     */
    public void setCaptureTimestamp(long timestamp) {
        if (videoEncoder != null) {
            videoEncoder.setCaptureTimestamp(timestamp);

            timestamp = 0;
        }

        this.captureTimestamp = timestamp;
    }

    public void startMuxer() {
        // A track is added only for an encoder that set up, and its format is read from the
        // running codec.
        if (isNeedEncodeVideo && videoEncoder.getSetupSuccess()) {
            MediaCodec videoMediaCodec = videoEncoder.getEncoder();
            MediaFormat videoOutputFormat = videoMediaCodec.getOutputFormat();
            videoTrack = this.muxer.addTrack(videoOutputFormat);
        }
        if (isNeedEncodeAudio && audioEncoder.getSetupSuccess()) {
            MediaCodec audioMediaCodec = audioEncoder.getEncoder();
            MediaFormat audioOutputFormat = audioMediaCodec.getOutputFormat();
            audioTrack = this.muxer.addTrack(audioOutputFormat);
        }

        // The JPEG orientation from the constructor becomes the clip's rotation hint; MediaMuxer
        // needs addTrack and setOrientationHint before start.
        muxer.setOrientationHint(jpegOrientation);
        this.muxer.start();
        isMuxerStarted = true;
    }

    public void writeAudioData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        // Writes to the audio track index assigned in startMuxer.
        this.muxer.writeSampleData(audioTrack, byteBuffer, bufferInfo);
    }

    public void writeVideoData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        try {
            // A rejected video sample is logged and dropped rather than thrown.
            this.muxer.writeSampleData(videoTrack, byteBuffer, bufferInfo);
        } catch (IllegalStateException e) {
            Logger.e(TAG, "writeSampleData fail, e: " + e.getMessage());
        }
    }
}
