/*
 * Records 16-bit mono PCM microphone audio at 32000 Hz into a buffer queue on its own handler
 * thread. start() checks state and whether the system can record, sets isAudioRecording and posts
 * a message. The handler thread then runs startRecord, which builds and starts an AudioRecord and
 * loops reading 2048-byte chunks until the flag is cleared. Each chunk gets a rising frame number
 * and goes into both the queue and the work buffers. deInit() clears the flag and waits on
 * recordCondition until the loop has released the recorder. The status service, when it implements
 * the callback, is told busy before a recorder is built and available after one is released or
 * fails.
 */
package com.hihonor.camera2.mode.livephoto;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.AudioRecordStatusService;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ReporterHiLog;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Audio buffer queue that records microphone data for best moment capture.
 *
 */
public class BestMomentAudioBuffer extends AbstractBufferQueue implements AudioBufferProvider {
    private static final String TAG = "LVP-BestMomentAudioBuffer";

    /**
     * elapsed multiplies a frame difference by the per-frame milliseconds from getFrameDuration
     * and then by this factor.
     */
    private static final long MICROSECONDS_IN_SECOND = 1000000;

    private static final int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO;

    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int SAMPLE_RATE = 32000;

    private static final int CHANNEL_NUMBER_TWO = 2;

    private static final int AUDIO_MSG_START_RECORD = 1;

    private static final int TEN_MILLI_SECONDS = 10;

    /**
     * At 16-bit mono, 2048 bytes hold 1024 samples, which is the 1024 in getFrameDuration: 32 ms
     * at 32000 Hz.
     */
    private static final int READ_BUFFER_SIZE = 2048;

    private static final long RECORD_STOP_TIME_OUT = 3000;

    /**
     * Reset to 0 at each startRecord and pre-incremented before use, so the first stored chunk is
     * frame 1.
     */
    private long frameNum;

    private AudioRecord audioRecord;

    private HandlerThread audioDataHandlerThread = null;

    /**
     * Volatile because start and deInit write it on the caller's thread while the read loop on the
     * handler thread polls it.
     */
    private volatile boolean isAudioRecording = false;

    /**
     * Once deInit sets this, start returns false and a pending start message is ignored.
     */
    private boolean isDead = false;

    /**
     * 录音线程运行期间关闭，用于等待录音结束
     */
    private ConditionVariable recordCondition = new ConditionVariable(true);

    private Handler audioDataHandler = null;

    private AudioRecordStatusService audioRecordStatusService;

    /**
     * Each instance starts its own handler thread here, which lives until deInit quits it.
     */
    public BestMomentAudioBuffer(@NonNull PlatformService platformService) {
        audioRecordStatusService = platformService.getService(AudioRecordStatusService.class);
        audioDataHandlerThread = new HandlerThread("audioDataHandlerThread");
        audioDataHandlerThread.start();
        audioDataHandler = createAudioDataHandler(audioDataHandlerThread.getLooper());
        Logger.d(TAG, "audio record:" + audioRecord);
    }

    /**
     * The flags are checked again because deInit can clear isAudioRecording between start posting
     * the message and the thread handling it. startRecord then blocks this thread for the whole
     * recording.
     */
    private Handler createAudioDataHandler(Looper looper) {
        return new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == AUDIO_MSG_START_RECORD) {
                    if (isDead || !isAudioRecording) {
                        Logger.d(TAG, "start record fail！isDead" + isDead + "isAudioRecording" + isAudioRecording);
                    } else {
                        startRecord();
                    }
                }
            }
        };
    }

    @Nullable
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
    private RawAudioBuffer getRawAudioBuffer() {
        // Returns null when the queue gives back anything other than a RawAudioBuffer, including
        // nothing.
        BufferInterface bufferInterface = getOneBuffer();
        if (bufferInterface instanceof RawAudioBuffer) {
            return (RawAudioBuffer) bufferInterface;
        }
        return null;
    }

    /**
     * 检查是否能录音
     *
     * @return true 能正常录音
     */
    private boolean isSystemAudioActive() {
        return AppUtil.isAudioInputDeviceAvailable() && !AppUtil.isCalling();
    }

    @edu.umd.cs.findbugs.annotations.Nullable
    private RawAudioBuffer readAudioData(RawAudioBuffer rawAudioBuffer) {
        if (rawAudioBuffer == null) {
            if (isBufferAvailable(0)) {
                rawAudioBuffer = getRawAudioBuffer();
                if (rawAudioBuffer != null) {
                    ((Buffer) rawAudioBuffer.getBuffer()).clear();
                } else {
                    rawAudioBuffer = new RawAudioBuffer();
                    rawAudioBuffer.setBuffer(ByteBuffer.allocateDirect(READ_BUFFER_SIZE));
                }
            } else {
                rawAudioBuffer = new RawAudioBuffer();
                rawAudioBuffer.setBuffer(ByteBuffer.allocateDirect(READ_BUFFER_SIZE));
            }
        }
        // Read mode 0 is AudioRecord.READ_BLOCKING. A result of zero or a negative error code
        // falls through to a 10 ms sleep, so the loop does not spin.
        if (audioRecord.read(rawAudioBuffer.getBuffer(), READ_BUFFER_SIZE, 0) > 0) {
            Logger.d(TAG, "audio frame num:" + frameNum);
            rawAudioBuffer.setFrameNum(++frameNum);
            // The same object goes to both the queue and the work buffer list.
            addBuffer(rawAudioBuffer);            
            addWorkBuffer(rawAudioBuffer);
            return null;
        } else {
            try {
                Thread.sleep(TEN_MILLI_SECONDS);
            } catch (InterruptedException e) {
                Logger.i(TAG, "sleep failed");
            }
        }
        return rawAudioBuffer;
    }

    /**
     * Runs only on the handler thread. The early returns below leave recordCondition open, so a
     * later deInit does not wait.
     */
    private void startRecord() {
        frameNum = 0;
        setDynamicQueueStopped(false);
        Logger.i(TAG, "thread process begin");
        if (audioRecord == null) {
            int bufferSize = AudioRecord.getMinBufferSize(
                SAMPLE_RATE,
                AUDIO_CHANNEL,
                AUDIO_FORMAT
            );
            // getMinBufferSize returns a negative error code for unsupported parameters. Returning
            // here happens before the busy callback, so no matching available callback is needed.
            if (bufferSize < 1) {
                Logger.i(TAG, "AudioRecord.getMinBufferSize return Invalid bufferSize");
                return;
            }
            if (audioRecordStatusService instanceof AudioRecordStatusService.AudioRecordStatusCallback) {
                ((AudioRecordStatusService.AudioRecordStatusCallback) audioRecordStatusService).onAudioRecordBusy();
            }
            try {
                audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE,
                    AUDIO_CHANNEL,
                    AUDIO_FORMAT,
                    bufferSize
                );
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "audioRecord construction failed");
                if (audioRecordStatusService instanceof AudioRecordStatusService.AudioRecordStatusCallback) {
                    ((AudioRecordStatusService.AudioRecordStatusCallback) audioRecordStatusService).onAudioRecordAvailable();
                }
                return;
            }
        }
        try {
            audioRecord.startRecording();
            ReporterHiLog.printfHiLogInfo(TAG, "StartRecord", "本地录音..%{public}s", "audioRecord");
        } catch (IllegalStateException e) {
            Logger.e(TAG, "audioRecord.startRecording() failed");
            // The failed recorder is released and set to null so the next startRecord builds a
            // fresh one.
            audioRecord.release();
            audioRecord = null;
            if (audioRecordStatusService instanceof AudioRecordStatusService.AudioRecordStatusCallback) {
                ((AudioRecordStatusService.AudioRecordStatusCallback) audioRecordStatusService).onAudioRecordAvailable();
            }
            return;
        }

        // Closed only after recording has started, so deInit waits only while the read loop really
        // runs.
        recordCondition.close();

        RawAudioBuffer rawAudioBuffer = null;
        // The buffer from a failed read is carried into the next call.
        while (isAudioRecording) {
            rawAudioBuffer = readAudioData(rawAudioBuffer);
        }
        try {
            // A failed stop is only logged, so release and the available callback still happen.
            audioRecord.stop();
        } catch (IllegalStateException e) {
            Logger.e(TAG, "audioRecord IllegalStateException" + e.getMessage());
        }
        audioRecord.release();
        audioRecord = null;
        if (audioRecordStatusService instanceof AudioRecordStatusService.AudioRecordStatusCallback) {
            ((AudioRecordStatusService.AudioRecordStatusCallback) audioRecordStatusService).onAudioRecordAvailable();
        }
        // Queue cleanup happens before the condition opens. A deInit that is waiting returns only
        // after this step, unless it timed out.
        setDynamicQueueStopped(true);
        trimBuffer();
        Logger.i(TAG, "thread process end");

        recordCondition.open();
    }

    /**
     * Stops recording and waits for the record thread to finish.
     */
    public void deInit() {
        // Always quits the handler thread. quit() drops pending messages but lets the running loop
        // finish. The wait is capped at 3000 ms, and isDead then makes every later start() return
        // false.
        audioDataHandlerThread.quit();
        if (isAudioRecording) {
            isAudioRecording = false;
            Logger.d(TAG, "lock deInit await start");
            // Returns at once if the condition is open, or after 3000 ms if the loop does not end.
            recordCondition.block(RECORD_STOP_TIME_OUT);
            Logger.d(TAG, "lock deInit await finish");
        }
        isDead = true;
    }

    @Override
    protected long elapsed(BufferInterface firstBuffer, BufferInterface secondBuffer) {
        if (firstBuffer == null || secondBuffer == null) {
            Logger.e(TAG, "elapsed: buffer interface invalid");
            return 0L;
        }
        // Two frames apart gives 2 × 32 × 1000000 = 64000000.
        return (firstBuffer.getFrameNumber() - secondBuffer.getFrameNumber()) * getFrameDuration()
            * MICROSECONDS_IN_SECOND;
    }

    @Override
    public int getEncodeType() {
        return AUDIO_FORMAT;
    }

    @Override
    public int getChannelNum() {
        // AUDIO_CHANNEL is mono, so this returns 1.
        if (AUDIO_CHANNEL == AudioFormat.CHANNEL_IN_STEREO) {
            return CHANNEL_NUMBER_TWO;
        }
        return 1;
    }

    @Override
    public int getSamplingRate() {
        return SAMPLE_RATE;
    }

    @Override
    public int getFrameDuration() {
        // 1024 × 1000 / 32000 = 32 ms, the length of one 2048-byte read.
        return SAMPLE_RATE == 0 ? 0 : 1024 * 1000 / SAMPLE_RATE;
    }

    @Override
    public boolean isActive() {
        // False when no recorder exists. That covers the time before the handler thread builds one
        // and the time after the loop releases it.
        if (audioRecord == null) {
            Logger.i(TAG, "audioRecord == null");
            return false;
        }
        return !isDead && isAudioRecording;
    }

    @Override
    public boolean isCaptureAvailable() {
        // With no input device, or during a call, capture goes ahead without audio. Otherwise at
        // least one buffer must be queued.
        if (!isSystemAudioActive()) {
            // 不录音场景直接返回可以
            Logger.i(TAG, "isCaptureAvailable return true when not record audio");
            return true;
        }
        int frameSize = getBufferSize();
        Logger.i(TAG, "isCaptureAvailable audio size : " + frameSize);
        if (frameSize < 1) {
            return false;
        }

        return true;
    }

    public boolean start() {
        Logger.i(TAG, "audio buffer start begin");
        if (isDead) {
            Logger.i(TAG, "audio buffer has dead");
            return false;
        }

        if (isAudioRecording) {
            Logger.i(TAG, "audio recording has started");
            return false;
        }
        if (!isSystemAudioActive()) {
            Logger.e(TAG, "system audio is in use , cannot start");
            return false;
        }
        Logger.i(TAG, "audio buffer start post msg");
        // Set before posting, so a second start returns false at once and the handler sees the
        // flag true.
        isAudioRecording = true;
        audioDataHandler.sendEmptyMessage(AUDIO_MSG_START_RECORD);
        return true;
    }
}
