/*
 * Runs an AI video recording flow that has no capture surface of its own. Recording is handed to a
 * recorder callback taken from the platform services, while this class tracks the state (IDLE,
 * PRE_PROCESS, RECORDING, PAUSED, STOPPING). start runs the pre-capture handlers, and when they
 * finish startRecording begins the first segment. pause and resume close and reopen segments. Each
 * segment's start time, stop time and speed go on three stacks, and its speed-scaled length is
 * added to a total capped at 15 seconds by a main-thread timer that enters edit mode. Segment data
 * can be saved to and restored from preferences as a colon-separated string. Picture and parameter
 * methods do nothing here.
 */
package com.hihonor.camera2.api.internal;

import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.AiVideoRecorderService;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.captureflow.VideoSnapshotThumbnailListener;
import com.hihonor.camera2.modebase.RecordStateCallback;
import com.hihonor.camera2.modebase.Recorder;
import com.hihonor.camera2.modebase.RecorderExt;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SecurityUtil;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base recoder flow
 */
public class BaseAIVideoFlowImpl extends BaseFlow implements Recorder, RecorderExt {
    private static final String TAG = "osgi NCAM_"
            + BaseAIVideoFlowImpl.class.getSimpleName();

    /**
     * Initial capacity of the buffer used to build the saved record string.
     */
    private static final int MAX_STR_LEN = 128;

    /**
     * Delay in ms before entering edit when the speed-scaled total has already reached the limit.
     */
    private static final int DELAY_TIME = 100;

    /**
     * Limit of 15000 ms on recorded time after scaling by speed, not on wall-clock time.
     */
    private static final long RECORDING_MAX_DURATION = 15 * 1000;

    /**
     * Failure reason passed to CaptureFailure when no audio input device is available.
     */
    private static final int RESON_AUDIO_INPUT_DEVICE_NOT_AVAILABLE = 2;

    /**
     * Field separator in the saved string. Stack.toString joins its items with ", ", so the stack
     * fields never contain this separator.
     */
    private static final String COLON = ":";

    // recorder duration info, startime, endtime and speed info
    private static final int MAX_RECORD_INFO_LEN = 5;

    /**
     * Wall-clock ms when the current segment began. It is reset to 0 on pause.
     */
    private long recorderStart = 0;
    /**
     * Sum of closed segments, each as wall-clock ms divided by that segment's speed ratio.
     */
    private long recorderDuration = 0;
    private RecordState recordState;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks for paused, resumed and stopped events. Duplicates are rejected on add, and the
     * list is cleared in deactive.
     */
    private List<RecordStateCallback> recordStateCallbacks = new ArrayList<>(10);
    private CameraDeviceService cameraDeviceService;
    private CameraDeviceService.CameraDeviceCallback cameraDeviceCallback;
    // record info, start time, stop time, speed list
    private Stack startTimeStack = new Stack<Long>();
    private Stack stopTimeStack = new Stack<Long>();
    private Stack speedStack = new Stack<Float>();
    /**
     * Wall time is divided by this to get recorded time. It comes from the speed feature setting
     * or from restored data and defaults to 1.0.
     */
    private float speedRatio = 1.0f;
    private final UiServiceInterface uiService;

    // enters edit when the recording time limit is reached
    private Runnable editRecordingRunnable = () -> runEditIfRecording();

    /**
     * Passed to the recorder when it stops or enters edit. Only onRecordStopped acts: it reports
     * completion to capture-process callbacks and then stop to record-state callbacks.
     */
    private AiVideoRecorderService.RecorderListener recorderListener = new AiVideoRecorderService.RecorderListener() {
        @Override
        public void onRecordEdit() {
        }

        @Override
        public void onRecordFinish(String uri) {
        }

        @Override
        public void onRecordStopped() {
            Log log = Log.begin(TAG, "onRecordStopped");

            // Iterates over a snapshot copy, so callbacks added or removed during notification do
            // not disturb the loop.
            Iterator callbackIter = new CopyOnWriteArrayList(captureProcessCallbacks).iterator();

            Object object;
            while (callbackIter.hasNext()) {
                object = callbackIter.next();
                if (object instanceof Mode.CaptureFlow.CaptureProcessCallback) {
                    ((Mode.CaptureFlow.CaptureProcessCallback) object).onCaptureProcessCompleted(
                            captureParameter, totalCaptureResult);
                }
            }

            callbackIter = new CopyOnWriteArrayList(recordStateCallbacks).iterator();
            while (callbackIter.hasNext()) {
                object = callbackIter.next();
                if (object instanceof RecordStateCallback) {
                    ((RecordStateCallback) object).onStopped();
                }
            }

            log.end();
        }

        @Override
        public void onRecordStarted() {

        }
    };

    private AiVideoRecorderService.RecorderCallback arGestureCallback;
    private UserActionService.ActionCallback userActionCallback;

    /**
     * Constructor
     *
     * @param context the context
     * @param cameraService the camera service
     * @param platformService the platform services
     * @param uiService the UI service
     */
    public BaseAIVideoFlowImpl(Context context, CameraService cameraService,
            PlatformService platformService, UiServiceInterface uiService) {
        this.cameraService = cameraService;
        this.recordState = RecordState.IDLE;
        // When the camera closes, the flow stops and marks itself inactive. The callback is
        // registered in active and removed in deactive.
        this.cameraDeviceCallback = new CameraDeviceService.CameraDeviceCallback() {
            @Override
            public void onCloseCamera() {
                BaseAIVideoFlowImpl.this.stop();
                BaseAIVideoFlowImpl.this.isFlowActive = false;
            }
        };
        if (platformService != null) {
            cameraDeviceService = platformService.getService(CameraDeviceService.class);
            Object recorderService = platformService.getService(AiVideoRecorderService.class);
            // Kept only when the service implements RecorderCallback. Otherwise every capture,
            // stop and edit request to the recorder is skipped.
            if (recorderService instanceof AiVideoRecorderService.RecorderCallback) {
                arGestureCallback = (AiVideoRecorderService.RecorderCallback) recorderService;
            }
            UserActionService userActionService = platformService.getService(UserActionService.class);
            // Deleting the last fragment drops that segment's time, and the save action stores the
            // segment data. Each needs a Boolean parameter, but its value is ignored.
            userActionService.addActionCallback(new UserActionService.ActionCallback() {
                @Override
                public void onAction(UserActionService.UserAction action, Object params) {
                    if (action == UserActionService.UserAction.ACTION_DELETE_LAST_FRAG && params instanceof Boolean) {
                        adjust();
                    }
                    if (action == UserActionService.UserAction.ACTION_SAVE_RECORD_INFO && params instanceof Boolean) {
                        saveRecordInfo();
                    }
                }
            });
            // The same service is kept for sending UI actions such as the saving screen and button
            // states.
            if (userActionService instanceof UserActionService.ActionCallback) {
                userActionCallback = (UserActionService.ActionCallback) userActionService;
            }
        }
        this.uiService = uiService;
    }

    @Override
    public boolean isAllowTakePicture() {
        // record mode have no capture surface
        return false;
    }

    @Override
    public boolean isPauseResumeSupported() {
        return true;
    }

    @Override
    public void blockCreateSession(boolean isBlock) {
    }

    @Override
    public void reset() {
    }

    @Override
    public CaptureRequestBuilder getRequestBuilder() {
        return null;
    }

    @Override
    public void restart() {
    }

    @Override
    public boolean takePicture(VideoSnapshotThumbnailListener listener) {
        // do nothing
        return false;
    }

    public boolean takePicture(ImageReader.OnImageAvailableListener listener) {
        // do nothing
        return false;
    }

    @Override
    public <T> void setParameter(CaptureRequest.Key<T> key, T value) {
        // do nothing
    }

    @Override
    public int capture(CaptureParameter captureParameter) {
        // do nothing
        return 0;
    }

    @Override
    public int capture(List<Mode.CaptureFlow.PreCaptureHandler> dualCaptureHandlers,
            CaptureParameter captureParameter) {
        // do nothing
        return 0;
    }

    /**
     * Resets the state to IDLE, registers for camera close and restores saved segment data when
     * the save-resume preference reads "true". The speed feature is requested after that restore,
     * so its value, once delivered, replaces any restored ratio.
     */
    @Override
    public boolean active() {
        super.active();
        recordState = RecordState.IDLE;

        if (cameraDeviceService != null) {
            cameraDeviceService.addCallback(cameraDeviceCallback);
        }

        if ("true".equals(PreferencesUtil.readInSaveResumeState())) {
            Logger.d(TAG, "resume aivideo flow timer");
            resumeRecordInfo();
        }

        // read the speed ratio from the feature setting
        uiService.getFeatureValue(FeatureId.AI_VIDEO_SPEED, (speed, ignored) -> applySpeedRatio(speed));

        return true;
    }

    @Override
    public void deactive() {
        if (cameraDeviceService != null) {
            cameraDeviceService.removeCallback(cameraDeviceCallback);
        }
        // Record-state callbacks are cleared before stop() runs.
        recordStateCallbacks.clear();
        stop();
        super.deactive();
    }

    /**
     * Recording starts only after every pre-capture handler has finished.
     */
    @Override
    protected void onPreCaptureHandlersFinished(CaptureRequestBuilder requestBuilder) {
        startRecording();
    }

    /**
     * Returns to IDLE so start can be called again after a cancelled pre-capture.
     */
    @Override
    protected void onPreCaptureHandlerCancelled() {
        super.onPreCaptureHandlerCancelled();
        recordState = RecordState.IDLE;
    }

    @Override
    public boolean start(CaptureParameter captureParameter) {
        // Only IDLE is accepted. The switch to PRE_PROCESS makes any repeat call fail while the
        // handlers run.
        if (recordState != RecordState.IDLE) {
            Logger.d(TAG, "can't start aivideo recording in state: " + recordState);
            return false;
        }

        recordState = RecordState.PRE_PROCESS;

        Iterator callbackIter = captureProcessCallbacks.iterator();
        while (callbackIter.hasNext()) {
            Object object = callbackIter.next();
            if (object instanceof Mode.CaptureFlow.CaptureProcessCallback) {
                ((Mode.CaptureFlow.CaptureProcessCallback) object).onCaptureProcessPrepare();
            }
        }

        // A null parameter is replaced with a new default one, so later callbacks always receive a
        // non-null parameter.
        this.captureParameter = captureParameter == null ? new CaptureParameter() : captureParameter;
        handlePreCapture(preCaptureHandlers, this.captureParameter);
        return true;
    }

    @Override
    public void pause() {
        if (recordState == RecordState.RECORDING) {
            long stop = System.currentTimeMillis();
            // The segment's wall time is scaled by speed. For example, 4000 ms at ratio 2.0 adds
            // 2000 to the total.
            recorderDuration = (long) (recorderDuration + (stop - recorderStart) / speedRatio);
            Logger.d(TAG, "recorderDuration " + recorderDuration);
            stopTimeStack.push(stop);
            recorderStart = 0;

            // The limit timer is cancelled while paused and rescheduled in resume with the
            // remaining time.
            mainHandler.removeCallbacks(editRecordingRunnable);
            recordState = RecordState.PAUSED;

            Iterator callbackIter = recordStateCallbacks.iterator();
            while (callbackIter.hasNext()) {
                ((RecordStateCallback) callbackIter.next()).onPaused();
            }
        }
    }

    @Override
    public void resume() {
        // From IDLE, startRecording moves the state to RECORDING (or leaves it IDLE on failure),
        // so the PAUSED branch below does not also run.
        if (recordState == RecordState.IDLE) {
            startRecording();
        }

        if (recordState == RecordState.PAUSED) {
            Logger.i(TAG, Logger.Domain.WKF, "resume recording");
            recorderStart = System.currentTimeMillis();
            startTimeStack.push(recorderStart);
            speedStack.push(speedRatio);
            if (recorderDuration < RECORDING_MAX_DURATION) {
                // The remaining recorded time is turned back into wall time. For example, a total
                // of 2000 at ratio 2.0 gives (15000 − 2000) × 2.0 = 26000 ms.
                mainHandler.postDelayed(editRecordingRunnable,
                        (long) ((RECORDING_MAX_DURATION - recorderDuration) * speedRatio));
            } else {
                mainHandler.postDelayed(editRecordingRunnable, DELAY_TIME);
            }

            recordState = RecordState.RECORDING;

            Iterator callbackIter = recordStateCallbacks.iterator();
            while (callbackIter.hasNext()) {
                ((RecordStateCallback) callbackIter.next()).onResumed();
            }
        }
    }

    @Override
    public boolean stop() {
        // Stopping from RECORDING or PAUSED moves to STOPPING. From IDLE the cleanup runs without
        // a state change. PRE_PROCESS and STOPPING return false and do nothing.
        if (recordState == RecordState.RECORDING || recordState == RecordState.PAUSED) {
            stopRecording(true);
            return true;
        } else if (recordState == RecordState.IDLE) {
            stopRecording(false);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void stopCapture(boolean isStop) {
        Logger.i(TAG, "stopCapture " + recordState + " isStop=" + isStop);
        boolean success = false;
        // Cleanup runs from IDLE, from PAUSED, or from RECORDING when isStop is true. RECORDING
        // with isStop false, PRE_PROCESS and STOPPING are only logged.
        if (isStop && recordState == RecordState.RECORDING) {
            success = true;
        }

        if (recordState == RecordState.IDLE) {
            stopRecording(isStop);
        } else if (success || recordState == RecordState.PAUSED) {
            stopRecording(isStop);
            Logger.i(TAG, "stopCapture with failure");
        } else {
            Logger.i(TAG, "record state is " + recordState + " do nothing.");
        }

    }

    /**
     * add record state callback
     *
     * @param callback callback
     */
    @Override
    public void addRecordStateCallback(RecordStateCallback callback) {
        // Registering the same callback twice has no effect.
        if (recordStateCallbacks != null && !recordStateCallbacks.contains(callback)) {
            recordStateCallbacks.add(callback);
        }
    }

    @Override
    public void enterEdit() {
        // if record state is not recording, do nothing
        if (recordState == RecordState.RECORDING || recordState == RecordState.PAUSED) {
            if (userActionCallback != null) {
                userActionCallback.onAction(UserActionService.UserAction.ACTION_SHOW_SAVING_SCREEN, true);
            }
            pause();
            editRecording();
        }
    }

    @Override
    public void enterEditWithoutPause() {
        // Only an idle flow can enter edit this way, with no segment to close.
        if (recordState == RecordState.IDLE) {
            if (userActionCallback != null) {
                userActionCallback.onAction(UserActionService.UserAction.ACTION_SHOW_SAVING_SCREEN, true);
            }
            editRecording();
        }
    }

    /**
     * Null is ignored, and text that cannot be parsed keeps the previous ratio.
     */
    private void applySpeedRatio(String value) {
        if (value != null) {
            try {
                speedRatio = Float.valueOf(value);
            } catch (NumberFormatException e) {
                Logger.e(TAG, " float parse exception "
                        + e.getLocalizedMessage());
            }
        }
    }

    /**
     * report the action after processing media
     */
    public void onRecodingFinished() {
        Log log = Log.begin(TAG, "onRecordingFinished");

        Iterator callbackIter = captureProcessCallbacks.iterator();
        while (callbackIter.hasNext()) {
            Object object = callbackIter.next();
            if (object instanceof Mode.CaptureFlow.CaptureProcessCallback) {
                ((Mode.CaptureFlow.CaptureProcessCallback) object).onCapturePostProcessCompleted();
            }
        }

        recordState = RecordState.IDLE;

        log.end();
    }

    private void resumeRecordInfo() {
        Logger.d(TAG, "resumeRecordInfo");
        // Expects exactly five fields: total, speed, start stack, stop stack and speed stack, for
        // example "2000:2.0:[1000]:[5000]:[2.0]". Any other count leaves every value unchanged.
        String[] resumeInfos = PreferencesUtil.readVideoFlowTimerState().split(COLON);

        if (resumeInfos.length != MAX_RECORD_INFO_LEN) {
            return;
        }

        recorderDuration = SecurityUtil.parseLong(resumeInfos[0]);

        try {
            // The total is already set by this point. If the speed cannot be parsed, the method
            // returns with the stacks left as they were.
            speedRatio = Float.parseFloat(resumeInfos[1]);
            Logger.d(TAG, "values are " + recorderDuration + " " + speedRatio);
        } catch (NumberFormatException e) {
            Logger.e(TAG, " float parse exception "
                    + e.getLocalizedMessage());
            return;
        }

        // restore record info
        PreferencesUtil.constructStackFromString(startTimeStack, resumeInfos[2]);
        PreferencesUtil.constructStackFromString(stopTimeStack, resumeInfos[3]);
        PreferencesUtil.constructFloatStackFromString(speedStack, resumeInfos[4]);

        Logger.d(TAG, "start stack " + startTimeStack.toString());
        Logger.d(TAG, "stop stack " + stopTimeStack.toString());
        Logger.d(TAG, "speed stack " + speedStack.toString());
    }

    /**
     * Writes the same five-field format that resumeRecordInfo reads, using each stack's toString
     * such as "[1000, 7000]".
     */
    private void saveRecordInfo() {
        Logger.d(TAG, "saveRecordInfo");
        StringBuffer contentBuffer = new StringBuffer(MAX_STR_LEN);
        contentBuffer.append(String.valueOf(recorderDuration));
        contentBuffer.append(COLON);
        contentBuffer.append(String.valueOf(this.speedRatio));
        contentBuffer.append(COLON);
        contentBuffer.append(startTimeStack.toString());
        contentBuffer.append(COLON);
        contentBuffer.append(stopTimeStack.toString());
        contentBuffer.append(COLON);
        contentBuffer.append(speedStack.toString());
        Logger.d(TAG, contentBuffer.toString());
        PreferencesUtil.writeVideoFlowTimerState(contentBuffer.toString());
    }

    private void startRecording() {
        // Timer duration, default: 15s
        Log timerLog = Log.begin(TAG, "startRecording");
        // Without an audio input device the flow reports failure reason 2 and goes back to IDLE.
        // No segment is opened and no timer is set.
        if (!AppUtil.isAudioInputDeviceAvailable()) {
            Logger.d(TAG, "startRecording, isAudioInputDeviceAvailable is false");
            onRecordProcessFailed(RESON_AUDIO_INPUT_DEVICE_NOT_AVAILABLE);
            return;
        }
        AppUtil.stopFmRadioPlay();
        Iterator callbackIter = captureProcessCallbacks.iterator();

        while (callbackIter.hasNext()) {
            Object object = callbackIter.next();
            if (object instanceof Mode.CaptureFlow.CaptureProcessCallback) {
                ((Mode.CaptureFlow.CaptureProcessCallback) object)
                        .onCaptureProcessStarted(Mode.UserEventType.DisableSwipe);
            }
        }

        if (arGestureCallback != null) {
            arGestureCallback.capture();
        }

        // Opens a segment by pushing its start and speed only. The stop time is pushed later, by
        // pause.
        recordState = RecordState.RECORDING;
        recorderStart = System.currentTimeMillis();

        startTimeStack.push(recorderStart);
        speedStack.push(speedRatio);

        // Schedules the limit timer the same way resume does: the remaining recorded time times
        // the speed, or 100 ms when the limit is already reached.
        if (recorderDuration < RECORDING_MAX_DURATION) {
            mainHandler.postDelayed(editRecordingRunnable,
                    (long) ((RECORDING_MAX_DURATION - recorderDuration) * speedRatio));
        } else {
            mainHandler.postDelayed(editRecordingRunnable, DELAY_TIME);
        }
        timerLog.end();
    }

    private void onRecordProcessFailed(final int reason) {
        // The state goes to IDLE before listeners hear of the failure, so a listener can call
        // start again at once.
        recordState = RecordState.IDLE;

        Iterator callbackIter = captureProcessCallbacks.iterator();
        while (callbackIter.hasNext()) {
            Object object = callbackIter.next();
            if (object instanceof Mode.CaptureFlow.CaptureProcessCallback) {
                ((Mode.CaptureFlow.CaptureProcessCallback) object)
                        .onCaptureProcessFailed(new CaptureFailure(reason));
            }
        }

        Logger.d(TAG, "onCaptureProcessFailed " + reason);
    }

    private void stopRecording(boolean isNotify) {
        Log log = Log.begin(TAG, "stopRecording");
        if (isNotify) {
            // With notification on, the state stays STOPPING until onRecodingFinished or active()
            // sets it back to IDLE. Without it, the state is left as it is.
            recordState = RecordState.STOPPING;
        }

        if (arGestureCallback != null) {
            arGestureCallback.stopCapture(this.recorderListener);
        }

        // All segment data is thrown away: the total, the pending limit timer and all three
        // stacks.
        recorderDuration = 0;
        mainHandler.removeCallbacks(editRecordingRunnable);
        log.end();
        startTimeStack.clear();
        stopTimeStack.clear();
        speedStack.clear();

        // The settings button is shown again only when the save-resume preference reads exactly
        // "false".
        if ("false".equals(PreferencesUtil.readInSaveResumeState())) {
            Logger.d(TAG, "userActionCallback in save resume state false");
            if (userActionCallback != null) {
                userActionCallback.onAction(UserActionService.UserAction.ACTION_SHOW_SETTING_BUTTON, true);
            }
        }
    }

    private void adjust() {
        // remove top value
        try {
            // Pops stop, start and speed in that order. If one stack is empty, the pops already
            // done are not undone. For example, stop 9000, start 5000 and speed 2.0 remove 2000
            // from the total.
            long popStop = (long) stopTimeStack.pop();
            long popStart = (long) startTimeStack.pop();
            float recordSpeed = (float) speedStack.pop();
            long minusTime = (long) ((popStop - popStart) / recordSpeed);
            Logger.d(TAG, "adjust time " + minusTime);
            // The total is clamped at 0 rather than going negative.
            if (recorderDuration >= minusTime) {
                recorderDuration = recorderDuration - minusTime;
            } else {
                recorderDuration = 0;
            }
        } catch (EmptyStackException e) {
            Logger.e(TAG, "empty time stack exception " + e.getMessage());
        }
    }

    private enum RecordState {
        IDLE,
        PRE_PROCESS,
        RECORDING,
        PAUSED,
        STOPPING,
    }

    private void editRecording() {
        Log log = Log.begin(TAG, "editRecording");
        // The recorder gets recorderListener so that its stop event comes back here. Nothing
        // happens when there is no recorder callback.
        if (arGestureCallback != null) {
            arGestureCallback.enterEdit(recorderListener);
        }
        log.end();
    }

    private void runEditIfRecording() {
        // Acts only if the flow is still recording when the timer fires. It disables the pause
        // button first, then enterEdit pauses the flow and opens edit mode.
        if (recordState == RecordState.RECORDING) {
            if (userActionCallback != null) {
                Logger.d(TAG, "send a message to set pause button disable");
                userActionCallback.onAction(UserActionService.UserAction.ACTION_SET_PAUSE_BUTTON_DIASBLE, true);
            }
            enterEdit();
        }
    }
}
