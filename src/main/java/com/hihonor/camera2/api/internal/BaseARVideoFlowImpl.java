/*
 * Recording flow that drives an AR recorder through a small state machine. start moves from IDLE
 * to PRE_PROCESS and runs the pre-capture handlers, and when they finish, recording starts. stop
 * or stopCapture sends the recorder a stop request, and onRecodingFinished returns the flow to
 * IDLE. Capture process callbacks hear prepare, start, failure, completion and post-process
 * completion, while record state callbacks hear only the final stop. A camera close seen while the
 * flow is active triggers stop; the still-capture, parameter, pause and resume methods do nothing
 * or return fixed values.
 */
package com.hihonor.camera2.api.internal;

import logging.LogFormatter;

import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;

import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ArRecorderService;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.captureflow.VideoSnapshotThumbnailListener;
import com.hihonor.camera2.modebase.RecordStateCallback;
import com.hihonor.camera2.modebase.Recorder;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.VibrateUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseARVideoFlowImpl extends BaseFlow implements Recorder {
    /**
     * Failure reason given to capture process callbacks when no audio input device is available or
     * a call is ringing.
     */
    private static final int RESON_AUDIO_INPUT_DEVICE_NOT_AVAILABLE = 2;
    private static final String TAG = "osgi NCAM_BaseARVideoFlowImpl";
    /**
     * These callbacks are notified only in onRecodingFinished and are cleared in deactive, so they
     * have to be added again after each reactivation.
     */
    private List<RecordStateCallback> recordStateCallbacks = new ArrayList<>(10);
    /**
     * Passed to the recorder with every stop request. onRecordStopped reports capture completion
     * with the stored captureParameter and the inherited totalCaptureResult, but the state stays
     * STOPPING until onRecodingFinished.
     */
    ArRecorderService.RecorderListener recorderListener = new ArRecorderService.RecorderListener() {
        @Override
        public void onRecordStarted() {

        }

        @Override
        public void onRecordStopped() {
            Log log = Log.begin(TAG, "onRecordStopped");
            for (Object callback : captureProcessCallbacks) {
                if (callback instanceof Mode.CaptureFlow.CaptureProcessCallback) {
                    ((Mode.CaptureFlow.CaptureProcessCallback) callback).onCaptureProcessCompleted(
                            captureParameter, totalCaptureResult);
                }
            }
            log.end();
        }

        @Override
        public void onRecordFinish(String thumbNamil) {

        }
    };
    /**
     * Set only when the platform's ArRecorderService object also implements ArRecorderCallback.
     * While it is null, recording still moves through the states without calling any recorder.
     */
    private ArRecorderService.ArRecorderCallback arRecorderCallback;
    /**
     * Guards the check-then-stop in stop and stopCapture. The first caller moves the state to
     * STOPPING under the lock, so a concurrent second caller, such as the camera-close callback,
     * sends no second stop request.
     */
    private final Object stopRecordingLock = new Object();
    /**
     * Moves from IDLE to PRE_PROCESS in start, to RECORDING in startRecording and to STOPPING in
     * stopRecording. It goes back to IDLE on finish, on failure, on cancelled pre-capture or in
     * active.
     */
    private RecordState recordState = RecordState.IDLE;
    private CameraDeviceService.CameraDeviceCallback cameraDeviceCallback =
            new CameraDeviceService.CameraDeviceCallback() {
                // Stops a recording in progress and marks the flow inactive. stop does nothing
                // unless the state is RECORDING.
                @Override
                public void onCloseCamera() {
                    BaseARVideoFlowImpl.this.stop();
                    BaseARVideoFlowImpl.this.isFlowActive = false;
                }
            };
    private CameraDeviceService cameraDeviceService;

    /**
     * With a null platform service both services stay null, so camera close is never observed and
     * no recorder is driven.
     */
    public BaseARVideoFlowImpl(@Nullable PlatformService platformService) {
        if (platformService != null) {
            cameraDeviceService = platformService.getService(CameraDeviceService.class);
            Object object = platformService.getService(ArRecorderService.class);
            if (object instanceof ArRecorderService.ArRecorderCallback) {
                arRecorderCallback = (ArRecorderService.ArRecorderCallback) object;
            }
        }
    }

    private enum RecordState {
        IDLE, PRE_PROCESS, RECORDING, STOPPING
    }

    /**
     * Resets to IDLE first so that start is accepted again, then reports the reason to each
     * capture process callback.
     */
    private void onRecordProcessFailed(int reason) {
        recordState = RecordState.IDLE;
        for (Object callback : captureProcessCallbacks) {
            if (callback instanceof Mode.CaptureFlow.CaptureProcessCallback) {
                ((Mode.CaptureFlow.CaptureProcessCallback) callback)
                        .onCaptureProcessFailed(new CaptureFailure(reason));
            }
        }
        LogFormatter.logValue("onCaptureProcessFailed ", reason, TAG);
    }

    /**
     * Runs once the pre-capture handlers have finished. The vibration recording flag is set first
     * and cleared again on the audio failure path.
     */
    private void startRecording() {
        VibrateUtil.setIsInRecording(true);
        Log log = Log.begin(TAG, "startRecording");
        // Either condition fails the start. The state returns to IDLE through
        // onRecordProcessFailed, and the recorder is never called.
        if (!AppUtil.isAudioInputDeviceAvailable() || AppUtil.isCalledRinging()) {
            Logger.d(TAG,
                    "startRecording, isAudioInputDeviceAvailable is false or "
                            +
                            "isCalledRinging is true");
            VibrateUtil.setIsInRecording(false);
            onRecordProcessFailed(RESON_AUDIO_INPUT_DEVICE_NOT_AVAILABLE);
            return;
        }

        // turn off FM
        AppUtil.stopFmRadioPlay();

        // Listeners are told to disable swiping before the recorder begins capturing.
        for (Object callback : captureProcessCallbacks) {
            if (callback instanceof Mode.CaptureFlow.CaptureProcessCallback) {
                ((Mode.CaptureFlow.CaptureProcessCallback) callback).onCaptureProcessStarted(
                        Mode.UserEventType.DisableSwipe);
            }
        }

        if (arRecorderCallback != null) {
            arRecorderCallback.capture();
        }

        // The state becomes RECORDING even without a recorder callback, so a later stop still
        // moves it to STOPPING.
        recordState = RecordState.RECORDING;
        log.end();
    }

    private void stopRecording() {
        Log log = Log.begin(TAG, "stopRecording");
        VibrateUtil.setIsInRecording(false);
        // STOPPING makes both start and another stop do nothing until onRecodingFinished sets
        // IDLE.
        recordState = RecordState.STOPPING;
        if (arRecorderCallback != null) {
            arRecorderCallback.stopCapture(recorderListener);
        }
        log.end();
    }

    @Override
    protected void onPreCaptureHandlerCancelled() {
        super.onPreCaptureHandlerCancelled();
        recordState = RecordState.IDLE;
    }

    @Override
    protected void onPreCaptureHandlersFinished(CaptureRequestBuilder builder) {
        startRecording();
    }

    @Override
    public boolean start(CaptureParameter parameter) {
        // Any state other than IDLE rejects the call. For example, start during STOPPING returns
        // false and notifies no callbacks.
        if (recordState != RecordState.IDLE) {
            Logger.d(TAG, "can't start cosplay recording in state: " + recordState);
            return false;
        }

        recordState = RecordState.PRE_PROCESS;
        for (Object callback : captureProcessCallbacks) {
            if (callback instanceof Mode.CaptureFlow.CaptureProcessCallback) {
                ((Mode.CaptureFlow.CaptureProcessCallback) callback).onCaptureProcessPrepare();
            }
        }

        // A null parameter is replaced by a default CaptureParameter, so the handlers and the
        // later completion callback receive a non-null value.
        captureParameter = parameter;
        if (parameter == null) {
            captureParameter = new CaptureParameter();
        }
        // Returning true only means the request was accepted. Recording itself begins in
        // onPreCaptureHandlersFinished.
        handlePreCapture(preCaptureHandlers, captureParameter);
        return true;
    }

    @Override
    public boolean stop() {
        synchronized (stopRecordingLock) {
            boolean handled = true;
            if (recordState == RecordState.RECORDING) {
                stopRecording();
            } else {
                handled = false;
            }
            return handled;
        }
    }

    /**
     * Final step of a recording. It tells capture process callbacks that post-processing is
     * complete, tells record state callbacks that recording stopped, then sets IDLE whatever the
     * previous state was.
     */
    public void onRecodingFinished() {
        Log log = Log.begin(TAG, "onRecordingFinished");
        for (Object callback : captureProcessCallbacks) {
            if (callback instanceof Mode.CaptureFlow.CaptureProcessCallback) {
                ((Mode.CaptureFlow.CaptureProcessCallback) callback)
                        .onCapturePostProcessCompleted();
            }
        }
        for (Object callback : recordStateCallbacks) {
            if (callback instanceof RecordStateCallback) {
                ((RecordStateCallback) callback).onStopped();
            }
        }
        recordState = RecordState.IDLE;
        log.end();
    }

    @Override
    public void stopCapture(boolean isMute) {
        Log log = Log.begin(TAG, "stopCapture");
        synchronized (stopRecordingLock) {
            if (recordState == RecordState.RECORDING) {
                stopRecording();
                Logger.i(TAG, "stopCapture with failure");
            }
        }
        log.end();
    }

    /**
     * Still capture is not supported here: both capture overloads return 0 and do nothing.
     */
    @Override
    public int capture(CaptureParameter captureParameter) {
        return 0;
    }

    @Override
    public int capture(List<Mode.CaptureFlow.PreCaptureHandler> preCaptureHandlers,
                       CaptureParameter captureParameter) {
        return 0;
    }

    @Override
    public <T> void setParameter(CaptureRequest.Key<T> key, T property) {

    }

    @Override
    public CaptureRequestBuilder getRequestBuilder() {
        return null;
    }

    @Override
    public boolean isPauseResumeSupported() {
        return false;
    }

    @Override
    public void blockCreateSession(boolean enable) {

    }

    /**
     * Reactivation forces IDLE, discarding any earlier state, and registers for camera close
     * events. It always reports success.
     */
    @Override
    public boolean active() {
        super.active();
        recordState = RecordState.IDLE;
        if (cameraDeviceService != null) {
            cameraDeviceService.addCallback(cameraDeviceCallback);
        }
        return true;
    }

    @Override
    public void deactive() {
        // Removing the camera callback first means a close event no longer reaches this flow.
        // Record state callbacks are cleared before stop, so a recording stopped here finishes
        // without notifying them.
        if (cameraDeviceService != null) {
            cameraDeviceService.removeCallback(cameraDeviceCallback);
        }
        recordStateCallbacks.clear();
        stop();
        super.deactive();
    }

    public boolean takePicture(ImageReader.OnImageAvailableListener listener) {
        return false;
    }

    @Override
    public boolean takePicture(VideoSnapshotThumbnailListener listener) {
        return false;
    }

    @Override
    public void restart() {

    }

    @Override
    public boolean isAllowTakePicture() {
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void reset() {

    }

    /**
     * Duplicates are kept, so a callback added twice receives onStopped twice; null entries are
     * skipped by the instanceof check.
     */
    @Override
    public void addRecordStateCallback(RecordStateCallback callback) {
        recordStateCallbacks.add(callback);
    }
}
