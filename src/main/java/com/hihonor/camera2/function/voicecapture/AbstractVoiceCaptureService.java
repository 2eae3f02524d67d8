/*
 * Records microphone audio on a background thread and hands each buffer to subclass hooks. It also
 * runs the shutter action on the UI thread when handleVoiceCapture is called and the capture,
 * timer, focus and barrier state allow it. initialize stores the listener, activity and shutter
 * action, calls initCapture, then starts an AudioRecordThread. That thread reads 16-bit mono PCM
 * at getSampleRate and passes it to processBytes, or to processShorts for
 * ShortVoiceCaptureService. Capture, timer, pause and focus callbacks only flip the flags that
 * handleVoiceCapture checks. destroy and onPhoneHangup both stop the thread by setting its stop
 * flag and joining it, and the hangup path then starts a fresh thread.
 */
package com.hihonor.camera2.function.voicecapture;

import logging.DebugLog;

import logging.DebugLogger;
import tagutil.TagBuilder;

import filterDirectory.LogMessageBuilder;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import androidx.annotation.NonNull;

import com.hihonor.android.media.AudioSystemEx;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.service.AudioRecordStatusInterface;
import com.hihonor.camera2.ui.element.drawable.OnVoiceCaptureStateChangedListener;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.ReporterHiLog;

public abstract class AbstractVoiceCaptureService implements VoiceCaptureServiceInterface,
        CaptureEventListener, TimerEventListener, CameraSwitchAnimationEventListener,
        CaptureModeSwitchEventListener, CaptureModeSwitchAnimationEventListener,
        AudioRecordStatusInterface {
    protected static final String TAG = TagBuilder.build(AbstractVoiceCaptureService.class,
            LogMessageBuilder.newBuilder("CAMERA3_"));
    /**
     * Created only under the monkey test tool inside stopRecordThread, and torn down again once
     * the join returns.
     */
    private HandlerThread timeoutThread;
    protected ShutterButtonAction shutterButtonAction;

    protected Activity activity;

    private OnVoiceCaptureStateChangedListener stateChangedListener;

    private AudioRecordThread recordThread;

    private UserActionService userActionService;

    /**
     * True from onCapturePrepare or onCaptureStart until the capture finishes, is canceled or
     * onPause runs; while true, handleVoiceCapture does nothing.
     */
    private boolean capturing;

    /**
     * Set by onPhoneHangup and not cleared in this class; from then on, a second consecutive empty
     * read ends the thread without calling notifyStartFailure.
     */
    private boolean phoneHangup = false;

    /**
     * Starts at construction time, so handleVoiceCapture also ignores triggers during the first
     * second after the object is created.
     */
    private long lastCaptureFinishTime = System.currentTimeMillis();

    private boolean timerRunning = false;

    /**
     * Defaults to true, so triggers are accepted before the first focus event arrives.
     */
    private boolean windowFocused = true;


    /**
     * Read by the record thread in its constructor and in the finally block of run, so it must be
     * set before a thread starts for that thread's start event to reach it.
     */
    private AudioRecordStatusCallback audioRecordStatusCallback;
    private Handler timeoutHandler;

    /**
     * Returns the larger value; on a tie it returns b, which equals a. For example, maxOf(7, 5)
     * returns 7.
     */
    public static int maxOf(int a, int b) {
        if (b < a) {
            b = a;
        }
        return b;
    }

    /**
     * Clears only the capture and timer flags; the record thread keeps running.
     */
    @Override
    public final void onPause() {
        capturing = false;
        timerRunning = false;
    }

    /**
     * The old thread is stopped and joined before the new one opens its own AudioRecord.
     * phoneHangup is set before start, so the new thread already sees it.
     */
    @Override
    public final void onPhoneHangup() {
        stopRecordThread();
        phoneHangup = true;
        recordThread = new AudioRecordThread();
        recordThread.start();
    }

    @Override
    public final void onCaptureStart() {
        capturing = true;
    }

    @Override
    public final void onCapturePrepare() {
        capturing = true;
    }

    @Override
    public void onCapture() {
    }

    @Override
    public final void onCaptureStop() {
    }

    @Override
    public final void onCaptureFinished() {
        // Starts the 1000 ms cooldown that handleVoiceCapture enforces.
        capturing = false;
        lastCaptureFinishTime = System.currentTimeMillis();
    }

    @Override
    public final void onCaptureCanceled() {
        capturing = false;
    }

    @Override
    public final void onTimerStart() {
        timerRunning = true;
    }

    @Override
    public final void onTimerStop() {
        timerRunning = false;
    }

    @Override
    public final void onTimerCancel() {
        timerRunning = false;
    }

    @Override
    public final void onCaptureModeSwitchStart(boolean videoMode) {
    }

    @Override
    public final void onCaptureModeSwitchAnimationStart() {
    }

    @Override
    public final void onCaptureModeSwitchAnimationFinish() {
    }

    @Override
    public final void onCaptureModeSwitchFinish(boolean videoMode) {
    }

    @Override
    public final void onCameraSwitchAnimationStart() {
    }

    @Override
    public final void onCameraSwitchAnimationFinish() {
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        DebugLogger.logFlag("window hasFocus changed = ", hasWindowFocus, TAG);
        windowFocused = hasWindowFocus;
    }

    @Override
    public final void setAudioRecordStatusCallback(AudioRecordStatusCallback listener) {
        audioRecordStatusCallback = listener;
    }

    @Override
    public final void onFakeDataReport(int recordState, int captureStatus) {
    }

    /**
     * Kills the whole app process. It is posted only when the monkey watchdog exists, and it is
     * removed if the join returns in time.
     */
    private final Runnable killTimeoutTask = () -> Process.killProcess(Process.myPid());

    /**
     * Blocks the caller until the record thread leaves run and has released its AudioRecord. With
     * the watchdog in place, a join that takes longer than 3000 ms ends the process. An
     * InterruptedException is only logged.
     */
    private void stopRecordThread() {
        try {
            if (recordThread != null) {
                // Under monkey runs a 3 s watchdog is posted while waiting for the record thread
                if ((timeoutThread == null) && (ActivityManager.isUserAMonkey())) {
                    timeoutThread = new HandlerThread("KillApplicationWaitTimeout");
                    timeoutThread.start();
                    timeoutHandler = new Handler(timeoutThread.getLooper());
                }
                // The thread only sees this flag after its current blocking read returns, so the
                // join can wait up to one read.
                recordThread.requestStop();
                if (timeoutHandler != null) {
                    timeoutHandler.postDelayed(killTimeoutTask, 3000L);
                }
                recordThread.join();
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacks(killTimeoutTask);
                    timeoutThread.quitSafely();
                    timeoutHandler = null;
                    timeoutThread = null;
                }
            }
        } catch (InterruptedException e) {
            Logger.d(TAG, "error wait done");
        }
    }

    /**
     * Called once from initialize before the first thread is built; its return value is ignored.
     */
    public abstract boolean initCapture(Context context);

    /**
     * Queried in each AudioRecordThread constructor; it sets both that thread's sample rate and
     * its minimum buffer size.
     */
    public abstract int getSampleRate();

    /**
     * Receives the whole shortBuffer, not just the samples the last read filled.
     */
    public abstract void processShorts(short[] tempBuffer);

    /**
     * Receives the count of bytes read, which is always positive here, since empty reads never
     * reach processing.
     */
    public abstract void processBytes(int bufferReadSize, byte[] buffer);

    /**
     * Each instance opens its own AudioRecord in the constructor, on the caller's thread, and
     * releases it when run ends. A stopped instance is replaced, not restarted.
     */
    private final class AudioRecordThread extends Thread {
        private AudioRecord audioRecord;

        /**
         * Volatile because requestStop writes it from another thread while run polls it.
         */
        private volatile boolean stopRequested = false;

        private int bufferSize;

        private byte[] byteBuffer;

        private short[] shortBuffer;

        AudioRecordThread() {
            int audioSamplingRate = AbstractVoiceCaptureService.this.getSampleRate();
            // The buffer is never smaller than the sample rate value. For example, at 16000 it is
            // 16000 unless getMinBufferSize returns more. The same number sizes both arrays and is
            // the read length for either one.
            bufferSize = maxOf(AudioRecord.getMinBufferSize(audioSamplingRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), audioSamplingRate);
            DebugLog.logValue(LogMessageBuilder.newBuilder("bufferSize = "), bufferSize, TAG);
            this.byteBuffer = new byte[bufferSize];
            this.shortBuffer = new short[bufferSize];
            // Enabled before the record is created; run() resets it when recording ends.
            AudioSystemEx.setParameters("voice_recognition_enhance=true");
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, audioSamplingRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);
            // If startRecording throws, the exception is only logged. The thread still starts, and
            // run handles whatever the reads return.
            try {
                int sessionId = audioRecord.getAudioSessionId();
                Logger.i(TAG, "mOnAudioRecorderStatusCallback: " + audioRecordStatusCallback
                        + ", onAudioRecorderStarted: " + sessionId);
                // Fires with the session id before recording actually starts.
                if (audioRecordStatusCallback != null) {
                    audioRecordStatusCallback.onAudioRecordStarted(sessionId);
                }
                audioRecord.startRecording();
                ReporterHiLog.printfHiLogInfo(TAG, "StartRecord",
                        "本地录音..%{public}s", "audioRecord");
            } catch (IllegalStateException e) {
                Logger.d(TAG, " RecordThread() audioRecord.startRecording() IllegalStateException");
            }
        }

        public final void requestStop() {
            stopRequested = true;
        }

        @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "UC_USELESS_CONDITION")
        @Override
        public final void run() {
            // isStart makes notifyStart fire once per thread, on the first positive read.
            // isBeginning tracks whether the previous read was positive.
            boolean isStart = false;
            boolean isBeginning = true;
            while (true) {
                try {
                    int bufferReadSize;
                    // This test must match isByteBuffer below, because each read fills only one of
                    // the two buffers.
                    if (!(AbstractVoiceCaptureService.this instanceof ShortVoiceCaptureService)) {
                        bufferReadSize = audioRecord.read(byteBuffer, 0, bufferSize);
                    } else {
                        bufferReadSize = audioRecord.read(shortBuffer, 0, bufferSize);
                    }
                    // The stop flag is checked only after the read returns, so a stop request
                    // takes effect between reads.
                    boolean stopRecord = stopRequested;
                    if (stopRecord) {
                        break;
                    }

                    // One empty read is retried; a second one in a row ends recording
                    if (bufferReadSize > 0) {
                        isBeginning = true;
                    } else if (isBeginning) {
                        isBeginning = false;
                        continue;
                    } else {
                        // After a phone hangup, a run of empty reads ends the thread without
                        // reporting a failure.
                        if (!stopRecord && !phoneHangup) {
                            notifyStartFailure();
                        }
                        break;
                    }
                    // Start is reported only after real data has arrived, not when the record is
                    // opened.
                    if (!isStart) {
                        if (!stopRecord) {
                            notifyStart();
                            isStart = true;
                        } else {
                            break;
                        }
                    }

                    if (stopRequested) {
                        break;
                    }
                    if (isByteBuffer()) {
                        processBytes(bufferReadSize, byteBuffer);
                    } else {
                        processShorts(shortBuffer);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "startRecording is Error! ");
                }
                if (stopRequested) {
                    break;
                }
            }
            // stop() can throw and be skipped, but the stopped callback, the parameter reset and
            // release() always run and the record is cleared.
            try {
                Logger.d(TAG, "AudioRecord stop");
                audioRecord.stop();
            } catch (IllegalStateException e) {
                Logger.d(TAG, " run()  audioRecord.stop() IllegalStateException");
            } finally {
                int sessionId = audioRecord.getAudioSessionId();
                if (audioRecordStatusCallback != null) {
                    audioRecordStatusCallback.onAudioRecordStopped(sessionId);
                }
                AudioSystemEx.setParameters("voice_recognition_enhance=false");
                Logger.d(TAG, "AudioRecord release");
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    /**
     * Public and overridable; run relies on it agreeing with the instanceof test used for reading.
     */
    public boolean isByteBuffer() {
        return !(this instanceof ShortVoiceCaptureService);
    }

    /**
     * Each call starts a new record thread.
     */
    @Override
    public final void initialize(@NonNull OnVoiceCaptureStateChangedListener stateChangedListener,
            @NonNull Activity activity, @NonNull ShutterButtonAction shutterButtonAction) {
        Logger.d(TAG, "initialize voice capture service");
        this.stateChangedListener = stateChangedListener;
        this.activity = activity;
        this.shutterButtonAction = shutterButtonAction;
        // Must come before the thread is built, because the thread constructor calls getSampleRate
        // and processing can begin at once.
        initCapture(activity.getApplicationContext());
        recordThread = new AudioRecordThread();
        recordThread.start();
    }


    public interface PrepareVoiceCaptureServiceCallback {
        void onResult(boolean success);
    }

    @Override
    public final void setShutterButtonAction(ShutterButtonAction shutterButtonAction) {
        this.shutterButtonAction = shutterButtonAction;
    }

    /**
     * May be left null; the barrier check in handleVoiceCapture is then skipped.
     */
    public final void setUserActionService(UserActionService userActionService) {
        this.userActionService = userActionService;
    }

    /**
     * Called from the record thread, so the listener runs on that thread, not the UI thread.
     */
    public final void notifyStartFailure() {
        if (stateChangedListener != null) {
            stateChangedListener.onVoiceCaptureStartFailure();
        }
    }

    public final void notifyStart() {
        if (stateChangedListener != null) {
            stateChangedListener.onVoiceCaptureStart();
        }
    }

    /**
     * Blocks until the record thread has ended, then reports the stop. Unlike most members here,
     * it is not final.
     */
    @Override
    public void destroy() {
        stopRecordThread();
        if (stateChangedListener != null) {
            stateChangedListener.onVoiceCaptureStop();
        }
    }

    /**
     * Every flag is checked on the caller's thread before anything is posted. For example, if a
     * capture finished at 10000 ms, a call at 10800 is dropped and a call at 11000 goes ahead.
     */
    public final void handleVoiceCapture(final String source) {
        Logger.d(TAG, "handleVoiceCapture");
        if ((System.currentTimeMillis() - lastCaptureFinishTime < 1000)
                || capturing || timerRunning || !windowFocused) {
            return;
        }
        if (userActionService != null
                && userActionService.hasBarrier(UserActionBarrier.Type.ALL)) {
            return;
        }
        Logger.d(TAG, "after handleVoiceCapture");
        // Nothing is posted until initialize has supplied a listener.
        if (stateChangedListener != null) {
            ActivityUtil.runOnUiThread(activity, new Runnable() {
                                           @Override
                                           public void run() {
                                               Logger.d(TAG, "doing the Ui Thread");
                                               if (shutterButtonAction != null) {
                                                   // Both steps run in this order with the same source,
                                                   // inside one UI-thread task.
                                                   shutterButtonAction.prepareCapture(source);
                                                   shutterButtonAction.performCapture(source);
                                               } else {
                                                   Logger.e(TAG, "ShutterButtonAction not set");
                                               }
                                           }
                                       }
            );
        }
    }
}
