package com.hihonor.camera2.mode.livephoto;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.AudioRecordStatusService;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ReporterHiLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Buffer queue filled with audio recorded from the microphone
 *
 */
public class AudioBuffer extends AbstractBufferQueue implements AudioBufferProvider {
    /**
     * Current log tag
     */
    private static final String TAG = "LVP-AudioBuffer";

    /**
     * Microseconds in one second
     */
    private static final long MICROSECONDS_IN_SECOND = 1_000_000;

    /**
     * Size in bytes of one audio read
     */
    private static final int READ_BUFFER_SIZE = 4096 / 2;

    /**
     * Sample rate of audio
     */
    private static final int SAMPLE_RATE = 32000;

    /**
     * Wait time in milliseconds when no audio data was read
     */
    private static final int TEN_MILLI_SECONDS = 10;

    /**
     * Two channels
     */
    private static final int CHANNEL_NUMBER_TWO = 2;

    /**
     * Mono capture, which is why getChannelNum() reports 1 channel.
     */
    private static final int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO;

    /**
     * Encoding type of audio
     */
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Recorder that captures the microphone audio
     */
    private AudioRecord audioRecord;

    /**
     * Audio recording thread
     */
    private Thread thread;

    /**
     * Flag to stop the audio recording thread
     */
    private volatile boolean isNeedFinish;

    /**
     * Number of frames
     */
    private long frameNum;

    /**
     * May be null; busy and available notifications are skipped in that case.
     */
    @Nullable
    private AudioRecordStatusService audioRecordStatusService;

    /**
     * AudioBuffer constructor.
     *
     * @param platformService platformService
     */
    AudioBuffer(@NonNull final PlatformService platformService) {
        audioRecordStatusService = platformService.getService(AudioRecordStatusService.class);
        // Created once per instance, and a Java Thread can be started only once, so each
        // AudioBuffer supports a single recording session.
        thread = new Thread(this::innerRun, "AudioRecordThread");
    }

    /**
     * Get the audio buffer from buffer queue
     *
     * @return raw audio buffer
     */
    @Nullable
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
    private RawAudioBuffer getRawAudioBuffer() {
        BufferInterface buffer = getOneBuffer();
        if (buffer instanceof RawAudioBuffer) {
            return (RawAudioBuffer) buffer;
        }
        return null;
    }

    /**
     * Records from the microphone and stores the data in the buffer queue until deInit is called.
     */
    private void innerRun() {
        // Numbering restarts for every run; frames are numbered from 1 because readAudioData
        // pre-increments.
        frameNum = 0;
        setDynamicQueueStopped(false);
        Logger.i(TAG, "thread process begin");
        if (null == audioRecord) {
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_FORMAT);
            // getMinBufferSize reports failure as a negative error code; the thread exits before
            // announcing the recorder as busy.
            if (bufferSize < 1) {
                Logger.i(TAG, "AudioRecord.getMinBufferSize return Invalid bufferSize");
                return;
            }
            // Tell the listener that audio recording is busy
            if (null != audioRecordStatusService) {
                ((AudioRecordStatusService.AudioRecordStatusCallback) audioRecordStatusService).onAudioRecordBusy();
            }
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_FORMAT, bufferSize);
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "audioRecord construction failed");
                // Tell the listener that audio recording is available again
                if (null != audioRecordStatusService) {
                    ((AudioRecordStatusService.AudioRecordStatusCallback) audioRecordStatusService).onAudioRecordAvailable();
                }
                return;
            }
        }
        try {
            // Throws IllegalStateException when the recorder did not initialise.
            audioRecord.startRecording();
            ReporterHiLog.printfHiLogInfo(TAG, "StartRecord", "本地录音..%{public}s", "audioRecord");
        } catch (IllegalStateException e) {
            Logger.e(TAG, "audioRecord.startRecording() failed");
            // The recorder is released and the listener told it is available again, so a failed
            // start never leaves audio marked busy.
            audioRecord.release();
            audioRecord = null;
            // Tell the listener that audio recording is available again
            if (null != audioRecordStatusService) {
                ((AudioRecordStatusService.AudioRecordStatusCallback) audioRecordStatusService).onAudioRecordAvailable();
            }
            return;
        }

        // A buffer whose read returned no data is carried into the next iteration and reused
        // instead of being dropped.
        RawAudioBuffer rawBuffer = null;
        while (!isNeedFinish) {
            rawBuffer = readAudioData(rawBuffer);
        }
        try {
            // stop() can throw if recording already ended; release still runs either way.
            audioRecord.stop();
        } catch (IllegalStateException e) {
            Logger.e(TAG, "audioRecord Stop Error" + e.getMessage());
        }
        audioRecord.release();
        audioRecord = null;
        // Tell the listener that audio recording is available again
        if (audioRecordStatusService instanceof AudioRecordStatusService.AudioRecordStatusCallback) {
            ((AudioRecordStatusService.AudioRecordStatusCallback) audioRecordStatusService).onAudioRecordAvailable();
        }
        // Marked stopped only after the recorder has been released and the listener notified.
        setDynamicQueueStopped(true);
        trimBuffer();
        Logger.i(TAG, "thread process end");
    }

    /**
     * Check if the system audio input can be used.
     *
     * @return true if an audio input device is available and no call is active
     */
    private boolean isSystemAudioActive() {
        return AppUtil.isAudioInputDeviceAvailable() && !AppUtil.isCalling();
    }

    /**
     * Read data from audio device
     *
     * @param rawBuffer Current audio buffer
     * @return The audio buffer which is used to read
     */
    @edu.umd.cs.findbugs.annotations.Nullable
    private RawAudioBuffer readAudioData(RawAudioBuffer rawBuffer) {
        RawAudioBuffer tempBuffer = rawBuffer;
        if (tempBuffer == null) {
            // Reuses a queued buffer when one can be taken; otherwise a new one is allocated.
            if (isBufferAvailable(0)) {
                BufferInterface tempBufferInterface = getRawAudioBuffer();
                if (tempBufferInterface != null) {
                    tempBuffer = (RawAudioBuffer) tempBufferInterface;
                    ((Buffer) tempBuffer.getBuffer()).clear();
                } else {
                    tempBuffer = new RawAudioBuffer();
                    // Direct buffer, as AudioRecord.read(ByteBuffer, ...) requires one.
                    tempBuffer.setBuffer(ByteBuffer.allocateDirect(READ_BUFFER_SIZE));
                }
            } else {
                tempBuffer = new RawAudioBuffer();
                tempBuffer.setBuffer(ByteBuffer.allocateDirect(READ_BUFFER_SIZE));
            }
        }
        // Mode 0 is AudioRecord.READ_BLOCKING. A return of zero or an error code keeps the buffer
        // and retries after 10 ms.
        if (audioRecord.read(tempBuffer.getBuffer(), READ_BUFFER_SIZE, 0) > 0) {
            // Consecutive numbers for successful reads only, which elapsed() turns into time.
            tempBuffer.setFrameNum(++frameNum);
            addBuffer(tempBuffer);
            notifyDataUpdated(tempBuffer);
            // The queue now holds this buffer, so the next call must obtain another one.
            tempBuffer = null;
        } else {
            try {
                Thread.sleep(TEN_MILLI_SECONDS);
            } catch (InterruptedException e) {
                Logger.i(TAG, "sleep failed");
            }
        }
        return tempBuffer;
    }

    /**
     * Asks the audio recording thread to finish
     */
    public void deInit() {
        // Only sets the flag; the loop ends once the current read returns.
        isNeedFinish = true;
    }

    /**
     * this is calculation of the time difference of frame
     *
     * @param buffer1 first frame
     * @param buffer2 second frame
     * @return time difference of two frames
     */
    @Override
    protected long elapsed(@Nullable BufferInterface buffer1, @Nullable BufferInterface buffer2) {
        if (buffer1 == null || buffer2 == null) {
            Logger.e(TAG, "elapsed: buffer interface invalid");
            return 0L;
        }

        // One frame is 32 ms, so a difference of 1 gives 32 * 1,000,000 = 32,000,000, i.e. 32 ms
        // in nanoseconds.
        return (buffer1.getFrameNumber() - buffer2.getFrameNumber())
                * (SAMPLE_RATE / 1000) * MICROSECONDS_IN_SECOND;
    }

    @Override
    public int getChannelNum() {
        // 2 / 2 = 1, matching the mono AUDIO_CHANNEL.
        return CHANNEL_NUMBER_TWO / 2;
    }

    @Override
    public int getEncodeType() {
        return AudioFormat.ENCODING_PCM_16BIT;
    }

    @Override
    public int getFrameDuration() {
        // 32000 / 1000 = 32, the same 32 ms covered by one 2048-byte read.
        return SAMPLE_RATE / 1000;
    }

    @Override
    public int getSamplingRate() {
        return SAMPLE_RATE;
    }

    /**
     * Check whether the thread is still alive and audio-record is working.
     *
     * @return true : audioRecord is working
     *         false : abnormal exit, which includes three errors :
     *         audio thread is died , audio thread is not create , audioRecord is null
     */
    @Override
    public boolean isActive() {
        if (thread == null) {
            Logger.i(TAG, "thread == null");
            return false;
        }
        if (audioRecord == null) {
            Logger.i(TAG, "audioRecord == null");
            return false;
        }
        return thread.isAlive();
    }

    @Override
    public boolean isCaptureAvailable() {
        // With no input device or an active call, capture is reported available without waiting
        // for audio.
        if (!isSystemAudioActive()) {
            Logger.i(TAG, "isCaptureAvailable return true when not record audio");
            return true;
        }

        int bufferSize = getBufferSize();
        Logger.i(TAG, "isCaptureAvailable audio size : " + bufferSize);
        // Requires at least one buffered audio frame.
        return bufferSize >= 1;
    }

    /**
     * Audio working thread starts
     */
    public void start() {
        if (null == thread) {
            Logger.i(TAG, "thread == null");
            return;
        }
        if (thread.isAlive()) {
            Logger.i(TAG, "has started");
            return;
        }

        // The thread is not started while the microphone is unusable; start() may be called again
        // later.
        if (!isSystemAudioActive()) {
            Logger.e(TAG, "system audio is in use , cannot start");
            return;
        }
        thread.start();
    }
}
