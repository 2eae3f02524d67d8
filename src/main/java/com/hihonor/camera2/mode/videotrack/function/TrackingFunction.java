package com.hihonor.camera2.mode.videotrack.function;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.AudioManager;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.mode.videotrack.constantvalue.AudioFocusConstants;
import com.hihonor.camera2.mode.videotrack.flow.TrackVideoFlow;
import com.hihonor.camera2.mode.videotrack.intf.TrackingContract;
import com.hihonor.camera2.mode.videotrack.model.TrackDetectObjectModel;
import com.hihonor.camera2.mode.videotrack.model.TrackDetectUiModel;
import com.hihonor.camera2.mode.videotrack.model.TrackingViewAddedEvent;
import com.hihonor.camera2.mode.videotrack.presenter.TrackDetectPresenter;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.Coordinate;

import camerakeys.CaptureKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tracking of track video mode: shows the objects the camera detects on the preview, starts
 * tracking the one the user taps (which turns the close-up on), follows the tracking status
 * through TrackDetectPresenter and points the recording's audio at the tracked object.
 */
public class TrackingFunction extends FunctionBase implements TrackingContract {
    private static final String TAG = "TrackingFunction";

    private static final String CLOSEUP_ON = "closeup_on";

    private static final String CLOSEUP_OFF = "closeup_off";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The last UI models of the results thread, handed to the view by the pending task.
     */
    private final List<TrackDetectUiModel> pendingUiModels = new ArrayList<>();

    private boolean isUiUpdatePending = false;

    private TrackDetectPresenter presenter;

    private TrackingMarksView trackingView;

    private CameraService cameraService;

    private AudioManager audioManager;

    private boolean isAudioTracking = false;

    private boolean isCaptureProcessStarted = false;

    private String currentValue = CLOSEUP_OFF;

    private final HnCaptureCallback previewCaptureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            TrackDetectPresenter trackDetectPresenter = presenter;
            if (trackDetectPresenter != null) {
                trackDetectPresenter.handleTrackDetectResult(result, getSessionKey());
            }
        }
    };

    private final CameraCaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessPrepare() {
            setCaptureProcessStarted(true);
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter captureParameter, TotalCaptureResult result) {
            setCaptureProcessStarted(false);
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure captureFailure) {
            setCaptureProcessStarted(false);
        }

        @Override
        public void onCaptureProcessCanceled() {
            setCaptureProcessStarted(false);
        }
    };

    /**
     * The pending task of the function: the last detected objects are drawn on the tracking view.
     *
     * @param function the function whose objects are drawn
     */
    public static void runPendingTask(TrackingFunction function) {
        List<TrackDetectUiModel> models;
        synchronized (function.pendingUiModels) {
            models = new ArrayList<>(function.pendingUiModels);
            function.isUiUpdatePending = false;
        }
        if (function.trackingView != null) {
            function.trackingView.setModels(models);
        }
    }

    private void setCaptureProcessStarted(boolean isStarted) {
        isCaptureProcessStarted = isStarted;
        if (presenter != null) {
            presenter.setIsCaptureProcessStarted(isStarted);
        }
    }

    private long getSessionKey() {
        Mode.CaptureFlow captureFlow = env == null ? null : env.getMode().getCaptureFlow();
        return captureFlow instanceof TrackVideoFlow ? ((TrackVideoFlow) captureFlow).getTrackDetectSessionKey() : -1L;
    }

    private void addTrackingView() {
        if (env == null) {
            return;
        }
        if (trackingView == null) {
            trackingView = new TrackingMarksView(env.getContext(), presenter);
        }
        env.getUiService().addViewIn(trackingView, Location.PREVIEW_AREA);
        // The close-up view is laid out over the tracking view, so it is built only now.
        env.getBus().post(TrackingViewAddedEvent.INSTANCE);
    }

    private void setAudioTracking(boolean isTracking) {
        if (audioManager == null || isAudioTracking == isTracking) {
            return;
        }
        isAudioTracking = isTracking;
        audioManager.setParameters(isTracking ? AudioFocusConstants.RECORD_TRACKING_MODE_DYNAMIC
                : AudioFocusConstants.RECORD_TRACKING_MODE_NORMAL);
    }

    /**
     * Drops the tracked object: the status starts again from idle with the next result and the
     * audio goes back to the whole scene.
     */
    private void stopTracking() {
        if (presenter != null) {
            presenter.updateShouldResetTrackingStatus();
        }
        setAudioTracking(false);
    }

    @Override
    public void attach(@NonNull FunctionEnvironmentInterface fei) {
        super.attach(fei);
        CameraEnvironment cameraEnvironment = ActivityUtil.getCameraEnvironment(fei.getContext());
        cameraService = cameraEnvironment == null ? null : cameraEnvironment.get(CameraService.class);
        Coordinate coordinate = cameraEnvironment == null ? null : cameraEnvironment.get(Coordinate.class);
        // Without the preview's coordinates no object can be placed or picked, so nothing is tracked.
        presenter = coordinate == null ? null : new TrackDetectPresenter(this, coordinate);
        audioManager = (AudioManager) fei.getContext().getSystemService(Context.AUDIO_SERVICE);
        currentValue = CLOSEUP_OFF;
        fei.getMode().getPreviewFlow().addCaptureCallback(previewCaptureCallback);
        fei.getMode().getCaptureFlow().addCaptureProcessCallback(captureProcessCallback);
        mainHandler.post(this::addTrackingView);
    }

    @Override
    public void detach(boolean isModeChange) {
        super.detach(isModeChange);
        mainHandler.removeCallbacksAndMessages(null);
        // the pending task is dropped with the handler's messages, so the next attach's objects post one again
        synchronized (pendingUiModels) {
            pendingUiModels.clear();
            isUiUpdatePending = false;
        }
        env.getMode().getPreviewFlow().removeCaptureCallback(previewCaptureCallback);
        env.getMode().getCaptureFlow().removeCaptureProcessCallback(captureProcessCallback);
        if (trackingView != null) {
            env.getUiService().removeViewIn(trackingView, Location.PREVIEW_AREA);
            trackingView = null;
        }
        setAudioTracking(false);
        isCaptureProcessStarted = false;
        presenter = null;
    }

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.VIDEO_TRACKING;
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface fei) {
        return CameraUtil.isVideoTrackModeSupported(fei.getCharacteristics());
    }

    @Nullable
    @Override
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(Arrays.asList(CLOSEUP_ON, CLOSEUP_OFF));
    }

    @Nullable
    @Override
    public String get(@NonNull ConflictParamInterface conflictParam) {
        return currentValue;
    }

    /**
     * "closeup_off", set when the close-up is removed, stops the tracking as well.
     */
    @Override
    public boolean set(@NonNull String value, boolean saveValue, boolean highPriority, boolean needRestartSession) {
        currentValue = value;
        if (CLOSEUP_OFF.equals(value)) {
            stopTracking();
        }
        return true;
    }

    /**
     * Tells the camera which object to track, in a new tracking session keyed by the time of the
     * tap, feeds the close-up reader from the preview and turns the close-up on.
     */
    @Override
    public void onHandleRoiClicked(@NonNull long[] objectInfo, @NonNull long[] trackInfo) {
        Logger.i(TAG, "onHandleRoiClicked objectId: " + objectInfo[11]);
        Mode.CaptureFlow captureFlow = env.getMode().getCaptureFlow();
        if (captureFlow instanceof TrackVideoFlow) {
            ((TrackVideoFlow) captureFlow).setTrackDetectSessionKey(trackInfo[1]);
        }
        Mode.CaptureFlow previewFlow = env.getMode().getPreviewFlow();
        previewFlow.setParameter(CaptureKeys.TRACK_OBJECT, objectInfo);
        previewFlow.setParameter(CaptureKeys.CLOSEUP_STATE, trackInfo);
        ImageReader smallPreviewImageReader = cameraService == null ? null : cameraService.getSmallPreviewImageReader();
        if (smallPreviewImageReader != null && previewFlow.getRequestBuilder() != null) {
            previewFlow.getRequestBuilder().addTarget(smallPreviewImageReader.getSurface());
        }
        previewFlow.capture(null);
        stopTracking();
        presenter.reportTrackingInfoWhenHandleRoiClicked();
        currentValue = CLOSEUP_ON;
        AppUtil.runOnUiThread(() -> env.getUiService().setFeatureValue(FeatureId.VIDEO_CLOSEUP, CLOSEUP_ON, false, true));
    }

    /**
     * Runs on the results thread; the view is updated once on the main thread with the newest list.
     */
    @Override
    public void updateTrackDetectUiInfo(@NonNull ArrayList<TrackDetectUiModel> trackDetectUiModelList) {
        synchronized (pendingUiModels) {
            pendingUiModels.clear();
            pendingUiModels.addAll(trackDetectUiModelList);
            if (isUiUpdatePending) {
                return;
            }
            isUiUpdatePending = true;
        }
        mainHandler.post(() -> runPendingTask(this));
    }

    @Override
    public void onTrackSucceed() {
        Logger.i(TAG, "onTrackSucceed");
    }

    @Override
    public void onTrackFailed() {
        Logger.i(TAG, "onTrackFailed");
        setAudioTracking(false);
    }

    @Override
    public void onTrackTempLost() {
        Logger.i(TAG, "onTrackTempLost");
    }

    /**
     * A subject lost for long while recording pauses the close-up; the audio covers the scene again.
     */
    @Override
    public void onTrackContinuedLost() {
        Logger.i(TAG, "onTrackContinuedLost");
        setAudioTracking(false);
        if (isCaptureProcessStarted) {
            presenter.reportCloseUpAutoPauseOrResumeWhenRecording(true);
        }
    }

    @Override
    public void onTrackResumed(boolean fromContinuedLost) {
        Logger.i(TAG, "onTrackResumed fromContinuedLost: " + fromContinuedLost);
        if (fromContinuedLost && isCaptureProcessStarted) {
            presenter.reportCloseUpAutoPauseOrResumeWhenRecording(false);
        }
    }

    @Override
    public void setAudioTrackParam(@NonNull TrackDetectObjectModel detectObjectModel) {
        setAudioTracking(true);
    }

    /**
     * Marks each detected object at its center, filled while it is tracked, and hands a tap near
     * the objects to the presenter, which picks the nearest one. With no object shown, taps pass
     * through to the preview.
     */
    static final class TrackingMarksView extends View {
        private static final int MARK_RADIUS_DP = 12;

        private final TrackingContract.InteractionCallback callback;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private final int radius = AppUtil.dpToPixel(MARK_RADIUS_DP);

        private List<TrackDetectUiModel> models = new ArrayList<>();

        TrackingMarksView(Context context, TrackingContract.InteractionCallback callback) {
            super(context);
            this.callback = callback;
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(AppUtil.dpToPixel(2));
        }

        void setModels(List<TrackDetectUiModel> models) {
            this.models = models;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (TrackDetectUiModel model : models) {
                paint.setStyle(model.isTracking() == 1 ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
                canvas.drawCircle(model.getCenter().x, model.getCenter().y, radius, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (models.isEmpty() || callback == null) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                callback.onRoiClicked((int) event.getX(), (int) event.getY());
            }
            return true;
        }
    }
}
