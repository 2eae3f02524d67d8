/*
 * Runs video recording on top of the shared one-take video state. start() arms the shared record
 * state and runs the pre-capture handlers. When those handlers finish, startRecording() checks
 * audio and state and asks the AR recorder to capture. stop() turns the current StopType into a
 * shared STOP state and, once the shared state reports stopped, hands over post-capture handlers
 * and calls stopRecording(). Pause and resume go through the one-take record service, and a resume
 * waits on the main looper before it takes effect. The local RecordState and StopType track
 * progress next to the shared service state, and onRecordProcessFailed resets both sides to IDLE.
 */
package com.hihonor.camera2.api.internal;

import logging.LogFormatter;

import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Size;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ArRecorderService;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoRecordService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.captureflow.VideoSnapshotThumbnailListener;
import com.hihonor.camera2.modebase.RecordStateCallback;
import com.hihonor.camera2.modebase.Recorder;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.camera2.utils.radar.CameraDftReporter;

import java.util.ArrayList;
import java.util.List;

public class BaseMultiFlow extends BaseFlow implements Recorder, OrientationFreezer {
    /**
     * Message code for the delayed resume. The delay below is in milliseconds and is passed to
     * sendEmptyMessageDelayed.
     */
    private static final int DELAY_RESUME = 1;
    private static final long RESUME_VIDEO_RECORDING_TIMEOUT = 300;
    private static final String CURRENT_STATE_LOG = "current state is ";
    /**
     * When the processor reports its results, they are copied into verifiedEncode and
     * currentBitRate, which getVerifiedEncode and getCurrentBitRate expose.
     */
    protected VideoEncodeProcessor videoEncodeProcessor = new VideoEncodeProcessor((encode, fps, bitrate) -> {
        verifiedEncode = encode;
        currentBitRate = fps;
    });
    private static final String TAG = "BaseMultiFlow";
    private int orientation;
    private boolean isNeedAudio = true;
    private boolean isCaptureStart = false;
    private CameraDeviceService.CameraDeviceCallback cameraDeviceCallback;
    private final Bus bus;
    private PlatformService platformService;
    private CameraDeviceService cameraDeviceService;
    /**
     * Notified on pause, resume, stop and snapshot-while-recording. The list is cleared in
     * deactive, so callers must register again after the next activation. The capacity of 10 is
     * only an initial size hint.
     */
    private List<RecordStateCallback> recordStateCallbacks = new ArrayList<>(10);
    /**
     * Serializes start, stop, stopCapture and setIsCaptureStart. startRecording and stopRecording
     * synchronize on the instance instead.
     */
    private final Object recordingLock = new Object();
    private OneTakeVideoRecordService oneTakeVideoRecordService;
    private ArRecorderService.ArRecorderCallback arRecorderCallback;
    private ModePlugin mode;
    /**
     * Default values, kept until the encode processor reports through the callback above.
     */
    private int verifiedEncode = 2;
    private int currentBitRate = 20000000;
    /**
     * Runs the delayed resume. It re-checks PAUSED because the state may change during the 300 ms
     * wait. For example, if stopRecording set STOPPING in the meantime, the message does nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DELAY_RESUME && recordState == RecordState.PAUSED) {
                recordState = RecordState.RECORDING;
                resumeRecording();
                for (RecordStateCallback callback : recordStateCallbacks) {
                    callback.onResumed();
                }
            }
        }
    };
    /**
     * Passed to arRecorderCallback.stopCapture in stopRecording. Only the stop event does
     * anything: it forwards onStopped to every registered record state callback.
     */
    private ArRecorderService.RecorderListener recorderListener = new ArRecorderService.RecorderListener() {
        @Override
        public void onRecordStarted() {
        }

        @Override
        public void onRecordStopped() {
            Log log = Log.begin(TAG, "onRecordStopped");
            for (RecordStateCallback callback : recordStateCallbacks) {
                callback.onStopped();
            }
            log.end();
        }

        @Override
        public void onRecordFinish(String s) {
        }
    };

    public ArRecorderService.RecorderListener getRecorderStopCallback() {
        return recorderListener;
    }

    /**
     * Services are looked up only when platformService is non-null; otherwise they stay null. The
     * AR recorder service is kept only if it also implements ArRecorderCallback, so
     * freezeOrientation and startRecording skip it otherwise.
     */
    public BaseMultiFlow(@NonNull VideoFlowPro videoFlow, PlatformService platformService, ModePlugin modePlugin) {
        bus = videoFlow.getBus();
        // If the camera closes under the flow, any recording is stopped and the flow is marked
        // inactive.
        cameraDeviceCallback = new CameraDeviceService.CameraDeviceCallback() {
            @Override
            public void onCloseCamera() {
                stop();
                isFlowActive = false;
            }
        };

        if (platformService != null) {
            this.platformService = platformService;
            cameraDeviceService = platformService
                    .getService(CameraDeviceService.class);
            oneTakeVideoStateService = platformService
                    .getService(OneTakeVideoStateService.class);
            oneTakeVideoRecordService = platformService
                    .getService(OneTakeVideoRecordService.class);
            Object object = platformService.getService(ArRecorderService.class);
            if (object instanceof ArRecorderService.ArRecorderCallback) {
                arRecorderCallback = (ArRecorderService.ArRecorderCallback) object;
            }
        }
        this.mode = modePlugin;
    }

    /**
     * When a pre-capture handler cancels, local state goes back to IDLE, so a later start can pass
     * recordStateCanStart again.
     */
    @Override
    protected void onPreCaptureHandlerCancelled() {
        super.onPreCaptureHandlerCancelled();
        recordState = RecordState.IDLE;
        stopType = StopType.IDLE;
    }

    /**
     * Resets audio, stop type and record state for a fresh session, registers the camera-close
     * callback and clears the encode processor. It returns true regardless of what super.active
     * returns.
     */
    @Override
    public boolean active() {
        super.active();
        setNeedAudio(true);
        stopType = StopType.IDLE;
        recordState = RecordState.IDLE;
        if (cameraDeviceService != null) {
            cameraDeviceService.addCallback(cameraDeviceCallback);
        }
        videoEncodeProcessor.reset();
        return true;
    }

    @Override
    protected void deactivateInPreHandler() {
        // Keep the flow alive while encoding if mode switching during recording is supported
        if (oneTakeVideoStateService != null && oneTakeVideoStateService.isEnCoderEncoding()
                && CameraUtil.isSupportModeSwitchInRecording()) {
            return;
        }
        super.deactivateInPreHandler();
    }

    /**
     * This is the second half of start(): once every pre-capture handler has finished, recording
     * really begins.
     */
    @Override
    protected void onPreCaptureHandlersFinished(CaptureRequestBuilder builder) {
        startRecording();
    }

    /**
     * This flow builds no capture requests of its own. getRequestBuilder returns null,
     * setParameter ignores its input and both capture overloads return 0.
     */
    @Override
    public CaptureRequestBuilder getRequestBuilder() {
        return null;
    }

    @Override
    public <T> void setParameter(CaptureRequest.Key<T> key, T value) {
    }

    @Override
    public int capture(CaptureParameter captureParameter) {
        return 0;
    }

    @Override
    public int capture(List<Mode.CaptureFlow.PreCaptureHandler> preCaptureHandlers, CaptureParameter param) {
        return 0;
    }

    @Override
    public boolean isPauseResumeSupported() {
        return true;
    }

    @Override
    public void reset() {
    }

    @Override
    public void restart() {
    }

    /**
     * Calls stopRecording only when the shared state already reports stopped; otherwise it just
     * logs.
     */
    @Override
    public void stopCapture(boolean isClose) {
        synchronized (recordingLock) {
            Log log = Log.begin(TAG, "stopCapture");
            if (oneTakeVideoStateService.isVideoStop()) {
                stopRecording();
            }
            log.end();
        }
    }

    @Override
    public boolean stop() {
        synchronized (recordingLock) {
            Logger.i(TAG, " StopType " + stopType
                    + " Current record state: " + oneTakeVideoStateService.getCurrentRecordState()
                    + " " + oneTakeVideoStateService.getCurrentEncoderState()
                    + " " + recordState);
            // Nothing is recording or paused in the shared state, so there is nothing to stop and
            // the call reports success.
            if (!oneTakeVideoStateService.isVideoRecordingOrPause()) {
                return true;
            }
            // The encoder never ran and local state never reached RECORDING, so the start did not
            // complete and is reported as failure reason 1. A back press skips this and is handled
            // by the switch.
            if (!oneTakeVideoStateService.isEnCoderEncoding()
                    && (recordState == RecordState.IDLE || recordState == RecordState.PRE_PROCESS)
                    && stopType != StopType.BACKPRESS) {
                Logger.i(TAG, "Stop record failed");
                onRecordProcessFailed(1);
                return true;
            }
            oneTakeVideoStateService.addOneTakeCaptureProcessCallback(captureProcessCallbacks);
            // CAPTURE, BACKPRESS and FOLD_DISPLAY_MODE_CHANGE mark STOP only while the encoder
            // runs and local state is RECORDING or PAUSED. ACTIVITYPAUSE marks STOP whenever the
            // encoder runs. STORY, VLOG, DELEGATOR and LOWBATTERY mark STOP unconditionally. For
            // example, LOWBATTERY while encoding sets STOP, the check below passes, and stop
            // returns true.
            switch (stopType) {
                case CAPTURE:
                case BACKPRESS:
                case FOLD_DISPLAY_MODE_CHANGE:
                    if (oneTakeVideoStateService.isEnCoderEncoding()) {
                        if (recordState == RecordState.RECORDING || recordState == RecordState.PAUSED) {
                            oneTakeVideoStateService.setCurrentRecordState(
                                    OneTakeVideoStateService.OneTakeRecordState.STOP);
                        }
                    }
                    break;
                case ACTIVITYPAUSE:
                    if (oneTakeVideoStateService.isEnCoderEncoding()) {
                        oneTakeVideoStateService.setCurrentRecordState(
                                OneTakeVideoStateService.OneTakeRecordState.STOP);
                    }
                    // The shared state still says recording, so the STOP above did not apply
                    // because the encoder was not encoding. The activity pause then ends the
                    // attempt as failure reason 1.
                    if (oneTakeVideoStateService.isVideoRecording()) {
                        onRecordProcessFailed(1);
                    }
                    break;
                case STORY:
                case VLOG:
                case DELEGATOR:
                case LOWBATTERY:
                    oneTakeVideoStateService.setCurrentRecordState(OneTakeVideoStateService.OneTakeRecordState.STOP);
                    break;
                default:
                    break;
            }
            Logger.i(TAG, "After handle stop state: " + oneTakeVideoStateService.getCurrentRecordState());
            // The STOPPING check keeps a second stop call, such as from deactive or camera close
            // after a user stop, from running stopRecording again. The shared service is prepared
            // and given the post-capture handlers before the AR recorder is stopped.
            if (oneTakeVideoStateService.isVideoStop() && recordState != RecordState.STOPPING) {
                oneTakeVideoStateService.prepareEncodeStopProcess();
                oneTakeVideoStateService.addOneTakePostCaptureHandlers(postCaptureHandlerList);
                oneTakeVideoRecordService.setOneTakeType(OneTakeVideoRecordService.OneTakeType.NONE);
                stopRecording();
                return true;
            }
            // The stop did not take effect, so the stop type is cleared and reported through
            // setStopType, and the method returns false.
            setStopType(StopType.IDLE);
            return false;
        }
    }

    @Override
    public boolean start(CaptureParameter captureParameter) {
        synchronized (recordingLock) {
            // Phase one arms the shared state. It runs only when setIsCaptureStart(true) was
            // called or the stop type is STORY, both local and shared states are idle, and the
            // flow is active. Clearing isCaptureStart means one arming serves one start.
            if ((isCaptureStart || stopType == StopType.STORY)
                    && recordStateCanStart()
                    && isFlowActive()) {
                oneTakeVideoStateService.setCurrentRecordState(OneTakeVideoStateService.OneTakeRecordState.RECORDING);
                oneTakeVideoRecordService.setOneTakeType(OneTakeVideoRecordService.OneTakeType.MULTI_VIDEO);
                if (isCaptureStart && mode != null) {
                    ReporterWrap.startRecording(mode.getMode());
                }
                isCaptureStart = false;
            }
            // Phase two runs whenever local state is IDLE and the shared state is recording or
            // paused, including when someone else armed it. It moves to PRE_PROCESS, notifies
            // prepare, and runs the pre-capture handlers with the given parameter or an empty one.
            // Completion arrives in onPreCaptureHandlersFinished.
            if (recordState == RecordState.IDLE && oneTakeVideoStateService.isVideoRecordingOrPause()) {
                oneTakeVideoStateService.prepareEncodeStartProcess();
                recordState = RecordState.PRE_PROCESS;
                oneTakeVideoStateService.addOneTakeCaptureProcessCallback(captureProcessCallbacks);
                for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
                    callback.onCaptureProcessPrepare();
                }
                if (captureParameter != null) {
                    this.captureParameter = captureParameter;
                } else {
                    this.captureParameter = new CaptureParameter();
                }
                handlePreCapture(preCaptureHandlers, this.captureParameter);
                return true;
            }
            // Every other case, including a start while local state is not IDLE, goes through
            // onRecordProcessFailed(1), which resets both states to IDLE.
            onRecordProcessFailed(1);
            return false;
        }
    }

    /**
     * Only RECORDING can pause. The state is set to PAUSED before the service call and the
     * listener notifications.
     */
    @Override
    public void pause() {
        switch (recordState) {
            case RECORDING:
                recordState = RecordState.PAUSED;
                pauseRecording();
                for (RecordStateCallback callback : recordStateCallbacks) {
                    callback.onPaused();
                }
                break;
            default:
                Logger.e(TAG, CURRENT_STATE_LOG + recordState + "can not execute pause method");
                break;
        }
    }

    /**
     * Resume only schedules the handler message; the state change and onResumed happen after 300
     * ms. Repeated calls queue several messages, but only the first one still finds PAUSED.
     */
    @Override
    public void resume() {
        switch (recordState) {
            case PAUSED:
                handler.sendEmptyMessageDelayed(DELAY_RESUME, RESUME_VIDEO_RECORDING_TIMEOUT);
                break;
            default:
                Logger.e(TAG, CURRENT_STATE_LOG + recordState + "can not execute resume method");
                break;
        }
    }

    /**
     * Callbacks are not deduplicated, so a callback added twice is notified twice.
     */
    @Override
    public void addRecordStateCallback(RecordStateCallback callback) {
        recordStateCallbacks.add(callback);
    }

    /**
     * A snapshot is allowed only while RECORDING or PAUSED with a record service present. Every
     * rejection calls callback.onFailed and returns false, so callback must be non-null.
     */
    @Override
    public boolean takePicture(VideoSnapshotThumbnailListener callback) {
        if (recordState == RecordState.RECORDING || recordState == RecordState.PAUSED) {
            if (oneTakeVideoRecordService != null) {
                Log log = Log.begin(TAG, "takePicture");
                oneTakeVideoRecordService.takePicture(callback);
                log.end();
                for (RecordStateCallback recordStateCallback : recordStateCallbacks) {
                    recordStateCallback.onCaptureWhenRecording();
                }
                return true;
            } else {
                Logger.w(TAG, "takePicture failed, takePictureCallback is null.");
            }
        } else {
            Logger.w(TAG, "takePicture failed, recordState:" + recordState);
        }
        callback.onFailed();
        return false;
    }

    @Override
    public boolean isAllowTakePicture() {
        return CameraUtil.isSupportModeSwitchInRecording();
    }

    /**
     * The camera-close callback is removed before the explicit stop(). A pending delayed resume is
     * dropped so it cannot fire after deactivation.
     */
    @Override
    public void deactive() {
        if (cameraDeviceService != null) {
            cameraDeviceService.removeCallback(cameraDeviceCallback);
        }
        stop();
        super.deactive();
        if (handler.hasMessages(DELAY_RESUME)) {
            handler.removeMessages(DELAY_RESUME);
        }
        recordStateCallbacks.clear();
    }

    /**
     * Unlike the direct assignments elsewhere in this class, this setter also reports the
     * converted stop type.
     */
    public void setStopType(StopType stopType) {
        this.stopType = stopType;
        ReporterWrap.setVideoStopType(ReporterWrap.convertBaseVideoStopType(stopType));
    }

    public void setNeedAudio(boolean needAudio) {
        this.isNeedAudio = needAudio;
    }

    /**
     * Taken under recordingLock because start() reads and clears this flag under the same lock.
     */
    public void setIsCaptureStart(boolean isCaptureStart) {
        synchronized (recordingLock) {
            this.isCaptureStart = isCaptureStart;
        }
    }

    /**
     * Fails with reason 2 when the microphone is unavailable or a call is ringing, unless the
     * encoder is already encoding or audio is not needed. For example, if audio is needed, the
     * encoder is idle and a call is ringing, it fails with 2. It then fails with reason 1 if the
     * shared state is no longer recording or paused. Otherwise it disables swipe through the
     * callbacks, starts the AR capture, and mirrors the shared state into local state.
     */
    private synchronized void startRecording() {
        VibrateUtil.setIsInRecording(true);
        Log log = Log.begin(TAG, "startRecording");
        long startTime = System.currentTimeMillis();
        if ((!AppUtil.isAudioInputDeviceAvailable() || AppUtil.isCalledRinging())
                && !oneTakeVideoStateService.isEnCoderEncoding()
                && isNeedAudio) {
            Logger.d(TAG, "startRecording, isAudioInputDeviceAvailable is false or isCalledRining is true");
            VibrateUtil.setIsInRecording(false);
            onRecordProcessFailed(2);
            return;
        }
        AppUtil.stopFmRadioPlay();
        if (!oneTakeVideoStateService.isVideoRecordingOrPause()) {
            Logger.i(TAG, "startRecording return, currentRecordState ="
                    + oneTakeVideoStateService.getCurrentRecordState());
            onRecordProcessFailed(1);
            return;
        }
        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
            callback.onCaptureProcessStarted(Mode.UserEventType.DisableSwipe);
        }
        if (arRecorderCallback != null && oneTakeVideoStateService.isVideoRecordingOrPause()) {
            arRecorderCallback.capture(isNeedAudio);
        }
        // Local state copies the shared state, so a flow whose shared state is already paused
        // starts out PAUSED.
        if (oneTakeVideoStateService.isVideoRecording()) {
            recordState = RecordState.RECORDING;
        } else if (oneTakeVideoStateService.isVideoPause()) {
            recordState = RecordState.PAUSED;
        }
        Logger.info(TAG, "startRecording recordState:" + recordState);
        CameraDftReporter.reportStartOrStopRecordingTimeoutEvent(
                mode, System.currentTimeMillis() - startTime,
                "start");
        log.end();
    }

    /**
     * STOPPING is set before the AR recorder is asked to stop, so a re-entrant stop() skips
     * stopRecording. Local state stays STOPPING until onRecordingFinished or a failure resets it.
     * The elapsed time is reported under "stop".
     */
    private synchronized void stopRecording() {
        Log log = Log.begin(TAG, "stopRecording");
        long startTime = System.currentTimeMillis();
        VibrateUtil.setIsInRecording(false);
        recordState = RecordState.STOPPING;
        if (arRecorderCallback != null) {
            arRecorderCallback.stopCapture(recorderListener);
        }
        CameraDftReporter.reportStartOrStopRecordingTimeoutEvent(
                mode, System.currentTimeMillis() - startTime, "stop");
        log.end();
    }

    /**
     * Without a record service this does nothing, but pause() has already switched local state to
     * PAUSED.
     */
    private void pauseRecording() {
        Log log = Log.begin(TAG, "pause recording");
        if (oneTakeVideoRecordService != null) {
            oneTakeVideoRecordService.pause();
        }
        log.end();
    }

    private void resumeRecording() {
        Log log = Log.begin(TAG, "resume recording");
        if (oneTakeVideoRecordService != null) {
            oneTakeVideoRecordService.resume();
        }
        log.end();
    }

    /**
     * In this class, reason 1 covers state or flow problems and reason 2 means audio input is
     * unavailable. Both local and shared states return to IDLE, every capture process callback
     * gets its own CaptureFailure, and the encode start process is then failed.
     */
    public void onRecordProcessFailed(int reason) {
        Logger.w(TAG, "Record process failed");
        recordState = RecordState.IDLE;
        stopType = StopType.IDLE;
        oneTakeVideoStateService.setCurrentEncoderState(
                OneTakeVideoStateService.OneTakeEncoderState.IDLE);
        oneTakeVideoStateService.setCurrentRecordState(
                OneTakeVideoStateService.OneTakeRecordState.IDLE);
        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
            CaptureFailure captureFailure = new CaptureFailure(reason);
            callback.onCaptureProcessFailed(captureFailure);
        }
        oneTakeVideoStateService.failEncodeStartProcess();
    }

    /**
     * Resets only the local state and stop type; the shared service state is left as it is.
     */
    public void onRecordingFinished() {
        Log log = Log.begin(TAG, "onRecordingFinished");
        recordState = RecordState.IDLE;
        stopType = StopType.IDLE;
        log.end();
    }

    /**
     * Starting requires both the local state and the shared one-take state to be idle.
     */
    private boolean recordStateCanStart() {
        return (recordState == RecordState.IDLE && oneTakeVideoStateService.isVideoIDLE());
    }

    /**
     * The orientation is stored locally and forwarded only when the AR callback also implements
     * OrientationFreezer.
     */
    @Override
    public void freezeOrientation(int orientation) {
        this.orientation = orientation;
        if (arRecorderCallback instanceof OrientationFreezer) {
            ((OrientationFreezer) arRecorderCallback).freezeOrientation(orientation);
        }
    }

    @Override
    public void unfreezeOrientation() {
        if (arRecorderCallback instanceof OrientationFreezer) {
            ((OrientationFreezer) arRecorderCallback).unfreezeOrientation();
        }
    }

    public int getCurrentBitRate() {
        return currentBitRate;
    }

    public int getVerifiedEncode() {
        return verifiedEncode;
    }

    /**
     * The encode, fps and size setters delegate to the processor, whose results come back through
     * the constructor's callback.
     */
    @Override
    public void setVideoEncode(int encode) {
        LogFormatter.logValue(
                "setVideoEncode ",
                encode,
                TAG);
        videoEncodeProcessor.setVideoEncode(encode);
    }

    @Override
    public void setVideoFps(int fps) {
        videoEncodeProcessor.setVideoFps(fps);
    }

    @Override
    public void setVideoSize(Size size, int video_encoder_h265, int video_encoder_h264, int vedio_encoder_hevc_main10) {
        videoEncodeProcessor.setVideoSize(size, video_encoder_h265, video_encoder_h264, vedio_encoder_hevc_main10);
    }

    @Override
    public void blockCreateSession(boolean b) {
    }

    /**
     * 记录录制状态
     */
    public enum RecordState {
        /**
         * Local progress moves from IDLE to PRE_PROCESS in start, then to RECORDING or PAUSED in
         * startRecording, then to STOPPING in stopRecording, and back to IDLE in
         * onRecordingFinished or on failure.
         */
        IDLE, PRE_PROCESS, RECORDING, PAUSED, RESUME, STOPPING,
    }

    /**
     * Stop Type
     */
    public enum StopType {
        /**
         * Selects the branch taken in stop(). It returns to IDLE after a stop that did not take
         * effect, and on failure or finish.
         */
        IDLE, CAPTURE, BACKPRESS, STORY, VLOG, DELEGATOR, LOWBATTERY, ACTIVITYPAUSE, FOLD_DISPLAY_MODE_CHANGE
    }

    private RecordState recordState = RecordState.IDLE;

    /**
     * current stopType.
     */
    private StopType stopType = StopType.IDLE;
}
