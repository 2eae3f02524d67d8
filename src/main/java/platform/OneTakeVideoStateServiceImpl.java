/*
 * Acts as shared state for one-take recording. Each state is a single volatile field: the last
 * writer wins, and any thread can read it without a lock. The record setter also remembers the
 * state it replaces. Encoder steps are only broadcast; they change none of the stored states, so a
 * flow must set the encoder state separately. Capture handlers, callbacks and a parameter are
 * stored here for a later flow to fetch, and the two lists are handed out live rather than as
 * copies.
 */
package platform;

import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one-take video state service: the video flows and the activity set the activity,
 * encoder, encode thread, record and timer states, and the screens read them; the encoder's start
 * and stop steps pass to every registered callback; the capture handlers, callbacks and parameter
 * of a one-take capture are kept for the flow that runs it.
 */
public class OneTakeVideoStateServiceImpl implements OneTakeVideoStateService {
    /**
     * Copy-on-write, so each encoder broadcast walks a snapshot and a callback may unregister
     * itself while it is being called.
     */
    private final List<EncoderStatusCallbackService> encoderCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Unlike the encoder callbacks, these two lists accept duplicates. Each add appends the whole
     * given list, and only the clear methods empty them.
     */
    private final List<Mode.CaptureFlow.PostCaptureHandler> postCaptureHandlers = new CopyOnWriteArrayList<>();

    private final List<Mode.CaptureFlow.CaptureProcessCallback> captureProcessCallbacks =
            new CopyOnWriteArrayList<>();

    /**
     * Starts as RESUME, so isActivityResume answers true before any activity state is set.
     */
    private volatile ActivityLifeState activityState = ActivityLifeState.RESUME;

    private volatile OneTakeEncodeThreadState encodeThreadState = OneTakeEncodeThreadState.IDLE;

    private volatile OneTakeEncoderState encoderState = OneTakeEncoderState.IDLE;

    private volatile OneTakeRecordState recordState = OneTakeRecordState.IDLE;

    /**
     * The value recordState held before its latest set. It stays IDLE until the second set moves a
     * real state into it.
     */
    private volatile OneTakeRecordState lastRecordState = OneTakeRecordState.IDLE;

    private volatile OneTakeTimerState timerState = OneTakeTimerState.IDLE;

    private volatile CaptureParameter captureParameter;

    @Override
    public void setCurrentActivityState(ActivityLifeState activityLifeState) {
        activityState = activityLifeState;
    }

    @Override
    public boolean isActivityPause() {
        return activityState == ActivityLifeState.PAUSE;
    }

    @Override
    public boolean isActivityResume() {
        return activityState == ActivityLifeState.RESUME;
    }

    @Override
    public void setCurrentEncodeThreadState(OneTakeEncodeThreadState oneTakeEncodeThreadState) {
        encodeThreadState = oneTakeEncodeThreadState;
    }

    @Override
    public OneTakeEncodeThreadState getCurrentEncodeThreadState() {
        return encodeThreadState;
    }

    @Override
    public boolean isEnCodeThreadRunning() {
        // Each is-check compares one volatile read with a single state. Two checks in a row can
        // therefore see different states if another thread sets a new one between them.
        return encodeThreadState == OneTakeEncodeThreadState.RUNNING;
    }

    @Override
    public boolean isEnCodeThreadIDLE() {
        return encodeThreadState == OneTakeEncodeThreadState.IDLE;
    }

    @Override
    public void setCurrentEncoderState(OneTakeEncoderState oneTakeEncoderState) {
        encoderState = oneTakeEncoderState;
    }

    @Override
    public OneTakeEncoderState getCurrentEncoderState() {
        return encoderState;
    }

    @Override
    public boolean isEnCoderEncoding() {
        return encoderState == OneTakeEncoderState.ENCODING;
    }

    @Override
    public boolean isEnCoderIDLE() {
        return encoderState == OneTakeEncoderState.IDLE;
    }

    @Override
    public boolean isEnCoderExit() {
        return encoderState == OneTakeEncoderState.EXITING;
    }

    @Override
    public void prepareEncodeStartProcess() {
        // Calls every registered callback in registration order on the caller's thread. With none
        // registered, the step does nothing.
        for (EncoderStatusCallbackService callback : encoderCallbacks) {
            callback.prepareEncodeStartProcess();
        }
    }

    @Override
    public void startEncodeSuccess() {
        for (EncoderStatusCallbackService callback : encoderCallbacks) {
            callback.startEncodeSuccess();
        }
    }

    @Override
    public void failEncodeStartProcess() {
        for (EncoderStatusCallbackService callback : encoderCallbacks) {
            callback.failEncodeStartProcess();
        }
    }

    @Override
    public void pauseActivityStopEncode() {
        for (EncoderStatusCallbackService callback : encoderCallbacks) {
            callback.pauseActivityStopEncode();
        }
    }

    @Override
    public void flipStopEncode() {
        for (EncoderStatusCallbackService callback : encoderCallbacks) {
            callback.flipStopEncode();
        }
    }

    @Override
    public void cancelEncodeStartProcess() {
        for (EncoderStatusCallbackService callback : encoderCallbacks) {
            callback.cancelEncodeStartProcess();
        }
    }

    @Override
    public void prepareEncodeStopProcess() {
        for (EncoderStatusCallbackService callback : encoderCallbacks) {
            callback.prepareEncodeStopProcess();
        }
    }

    @Override
    public void addEncoderStatusCallback(EncoderStatusCallbackService encoderStatusCallbackService) {
        // A null callback or one already registered is ignored, so each callback hears every step
        // once.
        if (encoderStatusCallbackService != null && !encoderCallbacks.contains(encoderStatusCallbackService)) {
            encoderCallbacks.add(encoderStatusCallbackService);
        }
    }

    @Override
    public void removeEncoderStatusCallback(EncoderStatusCallbackService encoderStatusCallbackService) {
        encoderCallbacks.remove(encoderStatusCallbackService);
    }

    @Override
    public void setCurrentRecordState(OneTakeRecordState oneTakeRecordState) {
        // The old value moves to last before current is overwritten. After setting RECORDING then
        // PAUSE, current is PAUSE and last is RECORDING. Setting the same state twice makes last
        // equal current.
        lastRecordState = recordState;
        recordState = oneTakeRecordState;
    }

    @Override
    public OneTakeRecordState getCurrentRecordState() {
        return recordState;
    }

    @Override
    public OneTakeRecordState getLastRecordState() {
        return lastRecordState;
    }

    /**
     * A resumed recording records again.
     */
    @Override
    public boolean isVideoRecording() {
        return recordState == OneTakeRecordState.RECORDING || recordState == OneTakeRecordState.RESUME;
    }

    @Override
    public boolean isVideoIDLE() {
        return recordState == OneTakeRecordState.IDLE;
    }

    @Override
    public boolean isVideoStop() {
        return recordState == OneTakeRecordState.STOP;
    }

    @Override
    public boolean isVideoRecordingOrPause() {
        // True for RECORDING, RESUME and PAUSE; false for IDLE and STOP.
        return isVideoRecording() || recordState == OneTakeRecordState.PAUSE;
    }

    @Override
    public boolean isVideoPause() {
        return recordState == OneTakeRecordState.PAUSE;
    }

    @Override
    public boolean isVideoResume() {
        return recordState == OneTakeRecordState.RESUME;
    }

    @Override
    public void setCurrentTimerState(OneTakeTimerState oneTakeTimerState) {
        timerState = oneTakeTimerState;
    }

    @Override
    public boolean isTimerShowing() {
        // Only SHOW counts as showing. IDLE, the starting state, answers false.
        return timerState == OneTakeTimerState.SHOW;
    }

    @Override
    public void addOneTakePostCaptureHandlers(List<Mode.CaptureFlow.PostCaptureHandler> captureHandlers) {
        postCaptureHandlers.addAll(captureHandlers);
    }

    @Override
    public void clearOneTakePostCaptureHandler() {
        postCaptureHandlers.clear();
    }

    @Override
    public List<Mode.CaptureFlow.PostCaptureHandler> getOneTakePostCaptureHandler() {
        // Returns the live list rather than a copy. Later adds or a clear show through the
        // reference the caller holds, while an iteration already under way keeps its snapshot.
        return postCaptureHandlers;
    }

    @Override
    public void addOneTakeCaptureProcessCallback(List<Mode.CaptureFlow.CaptureProcessCallback> callbacks) {
        captureProcessCallbacks.addAll(callbacks);
    }

    @Override
    public void clearOneTakeCaptureProcessCallback() {
        captureProcessCallbacks.clear();
    }

    @Override
    public List<Mode.CaptureFlow.CaptureProcessCallback> getOneTakeCaptureProcessCallback() {
        return captureProcessCallbacks;
    }

    @Override
    public void addOneTakeCaptureParam(CaptureParameter captureParameter) {
        // Keeps only the latest parameter: a new one replaces the old, and null leaves none until
        // the next add.
        this.captureParameter = captureParameter;
    }

    @Override
    public CaptureParameter getOneTakeCaptureParam() {
        return captureParameter;
    }
}
