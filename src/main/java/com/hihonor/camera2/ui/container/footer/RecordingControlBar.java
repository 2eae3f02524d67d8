/*
 * Drives the pause/resume and stop buttons shown during video recording, and takes still pictures
 * while a recording runs. init looks up platform services and registers for sticky bus events.
 * onCurrentModeChanged then attaches to the current mode's capture and preview flows: when the
 * capture flow is a Recorder, this object is registered for record-state and capture-process
 * events, and a preview-frame handler is added when snapshots come from preview frames. Recording
 * callbacks move recordState between idle, recording and paused and post icon changes to the main
 * thread, while touches on the pause button animate it and call pause or resume on the recorder. A
 * snapshot either saves the next preview frame as a JPEG or asks the recorder for a picture, and
 * the flags isInSnapshot and isSaveNextPreviewFrame refuse a second request until the first one
 * finishes.
 */
package com.hihonor.camera2.ui.container.footer;

import logging.DebugLog;

import mode.CameraMode;

import sound.BurstSoundUtil;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.location.Location;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.controller.CameraApi2Module;
import com.hihonor.camera.controller.CameraPluginManager;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.BaseFlow;
import com.hihonor.camera2.api.internal.EmptyUIController;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.internal.video.OneTakeNormalVideoFlow;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.StorageExecutor;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.OneTakeVideoRecordService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.captureflow.VideoSnapshotThumbnailListener;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.modebase.RecordStateCallback;
import com.hihonor.camera2.modebase.Recorder;
import com.hihonor.camera2.storageservice.CaptureModeType;
import com.hihonor.camera2.storageservice.HnRecorder;
import com.hihonor.camera2.storageservice.JpegFileData;
import com.hihonor.camera2.storageservice.JpegFileDataManager;
import com.hihonor.camera2.storageservice.PendingProcessThumbnail;
import com.hihonor.camera2.storageservice.RealStorageService;
import com.hihonor.camera2.storageservice.Storage;
import com.hihonor.camera2.storageservice.StorageQuickThumbnailManager;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.storageservice.UriPrepareThreadFactory;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.BitmapUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.FrameNumberUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.JpegFileNameUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.MediaNameUtil;
import com.hihonor.camera2.utils.PathMatchUtil;
import com.hihonor.camera2.utils.QuickThumbnailUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.VibrateUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys2;

import thumbnail.ThumbnailInfo;

/**
 * Recording view.
 *
 */
public class RecordingControlBar extends RelativeLayout
        implements RecordStateCallback, PluginManagerInterface.CurrentModeChangedListener {
    /**
     * Log tag shared by every log call in the class, including those inside the anonymous
     * callbacks.
     */
    private static final String TAG = "RecordingCompnentArea";

    /**
     * JPEG rotations in degrees; a rotation of 90 or 270 means the saved image's width and height
     * are swapped relative to the sensor frame.
     */
    private static final int ORIENT_90 = 90;

    private static final int ORIENT_180 = 180;

    private static final int ORIENT_270 = 270;

    /**
     * JPEG quality used both when compressing NV21 preview frames and when re-encoding the rotated
     * bitmap in rotateJpeg.
     */
    private static final int QUALITY = 100;

    /**
     * These values are shared by recordState and mState, but mState stores which icon to show
     * rather than the recorder state; see updatePauseButtonIcon for the mapping.
     */
    private static final int STATE_IDLE = 0;

    private static final int STATE_RECORDING = 1;

    private static final int STATE_PAUSED = 2;

    /**
     * Delay after a capture process starts before the pause button accepts touches again.
     */
    private static final int DELAY_MILLIS = 1000;

    /**
     * Doubles as the resting scale 1.0 of the pause button and as its normal alpha.
     */
    private static final float DEFAULT_ALPHA = 1.0f;

    /**
     * The press animation shrinks the button to 90% of its size; the release animation overshoots
     * to 110% before settling back to 1.0.
     */
    private static final float SCALE_DOWN_LIMIT = 0.9f;

    private static final float SCALE_UP_MID = 1.1f;

    private static final long ANIMATION_DOWN_DURATION = 100;

    private static final long ANIMATION_UP_DURATION = 150;

    /**
     * Alpha applied while a finger is down on the pause button.
     */
    private static final float DEFAULT_PRESS_ALPHA = 0.85f;

    /**
     * Minimum gap, in elapsedRealtime milliseconds, between two accepted pause/resume clicks.
     */
    private static final long PAUSE_RESUME_ENABLE_TIMEOUT = 700;

    /**
     * Read once when the class loads; when true, a capture sound plays after each snapshot request
     * that goes through.
     */
    private static final boolean IS_PLAY_CAPTURE_SOUND_IN_RECORDING =
            CustomConfigurationUtil.isPlayCaptureSoundInRecording();

    private static final int LITE_SWITCH_BUTTON_SIZE = 42;

    // ui component of control bar.
    ImageView btnPauseInVideo;

    private ImageView btnStopInVideo;

    /**
     * Recorder-facing state: set to recording when a capture process starts, to paused or
     * recording by onPaused and onResumed, and back to idle on completion or failure.
     * clickPauseButton reads it to choose between pause and resume.
     */
    int recordState = STATE_IDLE;

    /**
     * flag of isCapturePause.
     */
    private boolean isCapturePause = false;

    /**
     * Applies the device orientation to the pause button's rotation. It is created in
     * onFinishInflate, so it stays null until inflation finishes, and the orientation handler
     * checks for that.
     */
    private RotateHelper rotateHelper;

    /**
     * Release animation of the pause button: two steps played in sequence, built once in
     * initAnimator.
     */
    private AnimatorSet upAnimators;

    /**
     * Press animation of the pause button; it is cancelled if still running when the finger lifts
     * or the touch is cancelled.
     */
    private ValueAnimator downAnimators;

    /**
     * Last scale reached by the press animation, so that the release animation continues from
     * wherever the press stopped.
     */
    private float currentValue;

    private FooterBar mFooterBar;

    private StorageService storageService;

    /**
     * Capture flow of the current video-related mode; it is cast to VideoFlow for stop and
     * preview-callback configuration, and to Recorder when it is one.
     */
    private Mode.CaptureFlow videoFlow;

    /**
     * Preview flow of the current mode; it is set to null when a non-video mode becomes current,
     * and the instanceof checks then make every fps and 4K check return false.
     */
    private Mode.CaptureFlow videoPreviewFlow;

    OneTakeVideoStateService oneTakeVideoStateService;

    private OneTakeVideoRecordService oneTakeVideoRecordService;

    /**
     * elapsedRealtime of the last click that passed the debounce check, in milliseconds.
     */
    private long mPauseResumeEnableTime = 0L;

    /**
     * Latest device orientation from the bus; used for JPEG rotation and thumbnail orientation.
     */
    private int orientation;

    private Location currentLocation;

    /**
     * Set when a snapshot is requested from preview frames. The next frame seen by
     * previewFrameCallback is then saved and the flag is cleared.
     */
    private boolean isSaveNextPreviewFrame = false;

    /**
     * Name of the current mode; it is compared with the video, pro video and movie mode names to
     * choose the snapshot path.
     */
    private String modeName;

    private UserActionService.ActionCallback userActionCallback;

    private ResolutionService resolutionService;

    private CameraService cameraService;

    private ThumbnailService thumbnailService;

    /**
     * Handler bound to the looper from HandlerThreadUtil; the pause sound is queued here first and
     * then played on the UI thread.
     */
    private Handler mSoundHandler = new Handler(HandlerThreadUtil.getLooper());

    /**
     * Computed on each mode change by isModeSupportDynamicFps. It decides whether the post-capture
     * handler is added directly or only after the video fps feature value is read, and whether a
     * resolution change adds it.
     */
    private boolean isSupportDynamicFps = false;

    /**
     * The current capture flow when it implements Recorder; it stays null until a Recorder mode
     * has been assembled.
     */
    private Recorder recorder;

    /**
     * Gate checked by the pause button's touch listener; it is false from the start of each
     * capture process until the delayed enable runnable runs.
     */
    boolean isPauseResumeEnabled = false;

    /**
     * Record current state of UI.
     */
    private int mState;

    /**
     * True when the preview's current physical camera matches the wide-angle id; it makes
     * isPreviewFrameSnapshot choose preview-frame snapshots.
     */
    private boolean isNeedSnapshotByWideLens = false;

    /**
     * True while a snapshot is being produced. It is cleared by the preview-frame save path or by
     * the recorder listener callbacks.
     */
    boolean isInSnapshot;

    /**
     * Physical camera id seen in the last preview result, so the wide-lens check runs only when
     * the id changes. It is reset to null whenever the preview callback is added.
     */
    private Byte lastPhysicalId = null;

    /**
     * Standard view constructors: the buttons are bound in onFinishInflate and the services in
     * init.
     */
    public RecordingControlBar(Context context) {
        super(context);
    }

    public RecordingControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordingControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecordingControlBar(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Adds previewFrameCallback to the preview flow only when isPreviewFrameSnapshot says
     * snapshots come from preview frames. A BaseFlow that is not active is skipped, so the handler
     * is not attached to a flow that is not running. Callers run this again after mode,
     * resolution, fps and physical-lens changes.
     */
    private void addPostCaptureHandler(boolean is4k30FpsSnapShot) {
        boolean isSnapshotNeeded = isPreviewFrameSnapshot(is4k30FpsSnapShot);
        if (isSnapshotNeeded) {
            if (videoPreviewFlow instanceof BaseFlow
                    && !((BaseFlow) videoPreviewFlow).isFlowActive()) {
                Logger.w(TAG, "flow is inactive, do not add post capture handler");
                return;
            }
            Logger.d(TAG, "addPostCaptureHandler to receive preview frame");
            videoPreviewFlow.addPostCaptureHandler(previewFrameCallback);
        }
    }

    /**
     * Called when bind content view.
     *
     * @param platformService platformService
     * @param camera          Camera
     * @param bus             Bus
     * @param fb              FooterBar
     */
    public void init(PlatformService platformService, CameraController camera, Bus bus,
            FooterBar fb) {
        storageService = platformService.getService(StorageService.class);
        resolutionService = platformService.getService(ResolutionService.class);
        oneTakeVideoStateService = platformService.getService(OneTakeVideoStateService.class);
        oneTakeVideoRecordService = platformService.getService(OneTakeVideoRecordService.class);
        // cameraService is set only when the controller is also a CameraService. The snapshot and
        // mode code reads camera characteristics through this field, so it relies on this cast
        // having succeeded.
        if (camera instanceof CameraService) {
            this.cameraService = (CameraService) camera;
        }
        Object actionService = platformService.getService(UserActionService.class);
        // The user action service is kept only if it also implements ActionCallback; otherwise
        // userActionCallback stays null.
        if (actionService instanceof UserActionService.ActionCallback) {
            userActionCallback = (UserActionService.ActionCallback) actionService;
        }
        thumbnailService = platformService.getService(ThumbnailService.class);
        mFooterBar = fb;
        // The orientation, location and fps handlers are sticky subscriptions, so registering may
        // deliver the most recent events at once. onVideoFpsChanged guards against a recorder that
        // has not been set yet.
        bus.register(this);

        // Animators are built at init, not at inflation; their listeners write to btnPauseInVideo,
        // which onFinishInflate has already bound.
        initAnimator();
    }

    public int getCurrentOrientation() {
        return orientation;
    }

    /**
     * mState equals STATE_PAUSED while the pause icon is shown, and that icon is set when
     * recording starts or resumes. So true here means recording is running.
     */
    public boolean isUiRecordingInVideo() {
        return mState == STATE_PAUSED;
    }

    @Override
    public void onCaptureWhenRecording() {
        // Called during a snapshot in recording: if storage has run out, the video flow is
        // stopped. When the storage service or flow is absent, recording continues.
        StorageExecutor storageExecutor = storageService;
        if (storageExecutor != null && !storageExecutor.hasEnoughStorageSpace() && videoFlow != null) {
            Logger.i(TAG, "not enough storage space, stop recording...");
            ((VideoFlow) videoFlow).stop();
        }
    }

    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        orientation = event.getOrientationChanged();
        if (rotateHelper != null) {
            // The second argument is true for live orientation changes and false for the event
            // replayed by registration.
            rotateHelper.setRotation(event.getOrientationChanged(), !event.isProducedByRegisterCall());
        }
    }

    @Subscribe(sticky = true)
    public void onGpsLocationChanged(@NonNull GlobalChangeEvent.GpsLocationChanged event) {
        // Only stored here; the location is read later when a snapshot is saved and when EXIF data
        // is written.
        currentLocation = event.getLocation();
    }

    @Subscribe(sticky = true)
    public void onVideoFpsChanged(@NonNull GlobalChangeEvent.VideoFpsChangeEvent event) {
        // Posted to the main thread because initPauseButton changes views; it is skipped until a
        // Recorder has been assembled.
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (recorder != null) {
                    initPauseButton();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        btnPauseInVideo = findViewById(R.id.btn_pause);
        btnStopInVideo = findViewById(R.id.btn_stop);

        // Orientation updates are applied to the pause button only; the stop button is not rotated
        // by this helper.
        rotateHelper = new RotateHelper(btnPauseInVideo::setRotation);
        // Builds the stop button's accessibility label by formatting the suffix template with the
        // stop-recording text.
        String suffix = String.format(Locale.ENGLISH,
                AppUtil.getString(R.string.accessibility_button_suffix),
                AppUtil.getString(R.string.accessibility_stop_recording_video));
        btnStopInVideo.setContentDescription(suffix);
    }

    /**
     * The press animation goes from 1.0 to 0.9 in 100 ms. The release plays two 150 ms steps in
     * sequence: the first ignores its own animated value and moves from currentValue to 1.1 by
     * animated fraction, and the second runs 1.1 back to 1.0. Example: released when the press
     * reached 0.95, halfway through the first step the scale is 0.95 + (1.1 - 0.95) * 0.5 = 1.025.
     */
    private void initAnimator() {
        downAnimators = ValueAnimator.ofFloat(DEFAULT_ALPHA, SCALE_DOWN_LIMIT);
        downAnimators.setDuration(ANIMATION_DOWN_DURATION);
        downAnimators.setInterpolator(
                DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33));
        downAnimators.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float value = ((Float) animation.getAnimatedValue()).floatValue();
                // Remembered so that a release part-way through the press starts from this scale
                // instead of jumping to 0.9.
                currentValue = value;
                btnPauseInVideo.setScaleX(value);
                btnPauseInVideo.setScaleY(value);
            }
        });
        upAnimators = new AnimatorSet();
        ValueAnimator virtualAnimatorIn =
                ValueAnimator.ofFloat(SCALE_DOWN_LIMIT, SCALE_UP_MID);
        virtualAnimatorIn.setDuration(ANIMATION_UP_DURATION);
        virtualAnimatorIn.setInterpolator(
                DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33));
        virtualAnimatorIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                btnPauseInVideo.setScaleX(
                        currentValue + (SCALE_UP_MID - currentValue)
                                * animation.getAnimatedFraction());
                btnPauseInVideo.setScaleY(
                        currentValue + (SCALE_UP_MID - currentValue)
                                * animation.getAnimatedFraction());
            }
        });
        ValueAnimator virtualAnimatorOut =
                ValueAnimator.ofFloat(SCALE_UP_MID, DEFAULT_ALPHA);
        virtualAnimatorOut.setDuration(ANIMATION_UP_DURATION);
        virtualAnimatorOut.setInterpolator(
                DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33));
        virtualAnimatorOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float value = ((Float) animation.getAnimatedValue()).floatValue();
                btnPauseInVideo.setScaleX(value);
                btnPauseInVideo.setScaleY(value);
            }
        });
        // The settle step starts only after the overshoot step ends, giving the grow-then-settle
        // effect.
        upAnimators.play(virtualAnimatorOut).after(virtualAnimatorIn);
    }

    /**
     * Returns the module as a UiController only when the context is a CameraActivity whose module
     * is a CameraApi2Module; otherwise it returns null and the caller skips the preview animation.
     */
    private UiController getUiController() {
        if (!(getContext() instanceof CameraActivity)) {
            return null;
        }
        CameraPluginManager pluginManager = ((CameraActivity) getContext()).getCameraModule();
        if (pluginManager == null || !(pluginManager instanceof CameraApi2Module)) {
            return null;
        }
        return (CameraApi2Module) pluginManager;
    }

    /**
     * The caller must ensure recorder is non-null. When the recorder cannot pause, both buttons
     * are hidden. While the one-take encoder is encoding, the buttons are left untouched.
     * Otherwise both buttons are shown, the pause icon is set and the touch listener is installed.
     * The listener consumes every event and ignores them while isPauseResumeEnabled is false. If
     * HnRecorder reports no pause/resume support, the buttons stay visible but disabled.
     */
    private void initPauseButton() {
        if (!recorder.isPauseResumeSupported()) {
            btnPauseInVideo.setVisibility(GONE);
            btnStopInVideo.setVisibility(GONE);
        } else {
            if (oneTakeVideoStateService.isEnCoderEncoding()) {
                Logger.i(TAG, "Not init pause button");
                return;
            }
            btnPauseInVideo.setVisibility(VISIBLE);
            btnStopInVideo.setVisibility(VISIBLE);
            // STATE_PAUSED selects the pause icon here; it does not mean the recorder is paused.
            onRecordStateChanged(STATE_PAUSED);
            btnPauseInVideo.setOnTouchListener((v, event) -> {
                if (!isPauseResumeEnabled) {
                    return true;
                }
                btnPauseInVideoEvent(v, event);
                return true;
            });
            if (!HnRecorder.isVideoPauseResumeSupported()) {
                btnPauseInVideo.setEnabled(false);
                btnStopInVideo.setEnabled(false);
            }
        }
    }

    /**
     * Receives the video fps feature value; the id and camera-change flag are not used, and only
     * the 4K 30 fps check is run again before adding the handler.
     */
    private void applyCurrentModeChanged(String id, boolean isCameraChange) {
        addPostCaptureHandler(is4k30FpsPreviewSnapshot());
    }

    /**
     * Tracks the start and end of each capture process, keeping recordState in step and delaying
     * when the pause button is enabled.
     */
    private final CameraCaptureProcessCallback captureStateCallback =
            new CameraCaptureProcessCallback() {
                // Posted DELAY_MILLIS after start and removed on completion or failure, so a stop
                // within the first second leaves the button disabled.
                private final Runnable enablePauseButtonRunnable = new Runnable() {
                    @Override
                    public void run() {
                        isPauseResumeEnabled = true;
                    }
                };

                // Restores the pause icon and its pause accessibility label; this must run on the
                // main thread because it changes the view.
                private void resetPauseButtonUi() {
                    onRecordStateChanged(STATE_PAUSED);
                    btnPauseInVideo
                            .setContentDescription(String.format(Locale.ENGLISH,
                                    AppUtil.getString(R.string.accessibility_button_suffix),
                                    AppUtil.getString(R.string.accessibility_pause_recording_video))
                            );
                }

                @Override
                public void onCaptureProcessStarted(Mode.UserEventType userEventType) {
                    Logger.d(TAG, "start");
                    // When the one-take state service reports a pause, the bar shows the paused UI
                    // without announcing it and leaves recordState paused instead of setting it to
                    // recording.
                    if (oneTakeVideoStateService.isVideoPause()) {
                        Logger.i(TAG, "One take pause can not init control bar view");
                        onPaused(false);
                        isInSnapshot = false;
                        return;
                    }
                    recordState = STATE_RECORDING;
                    isInSnapshot = false;
                    // Touches are refused until the delayed runnable runs, so the button cannot be
                    // pressed during the first second of a recording.
                    isPauseResumeEnabled = false;
                    Context context = getContext();
                    // Only an Activity context gets the delayed enable and icon reset; with any
                    // other context the button stays disabled.
                    if (context instanceof Activity) {
                        ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
                            @Override
                            public void run() {
                                postDelayed(enablePauseButtonRunnable, DELAY_MILLIS);
                                resetPauseButtonUi();
                            }
                        });
                    }
                }

                @Override
                public void onCaptureProcessCompleted(CaptureParameter captureParams,
                        TotalCaptureResult result) {
                    Logger.d(TAG, "stopped");
                    // The icon reset is posted to the main thread, while recordState and the
                    // pending enable are cleared at once on the callback's thread.
                    HandlerThreadUtil.runOnMainThread(() -> resetPauseButtonUi());
                    recordState = STATE_IDLE;
                    removeCallbacks(enablePauseButtonRunnable);
                }

                @Override
                public void onCaptureProcessFailed(CaptureFailure captureFailure) {
                    // A failure resets the state and cancels the pending enable, but leaves the
                    // button icon and label as they are.
                    recordState = STATE_IDLE;
                    removeCallbacks(enablePauseButtonRunnable);

                }
            };

    private final ResolutionService.ResolutionCallback resolutionCallback =
            new ResolutionService.ResolutionCallback() {
                @Override
                public void onPreChangeResolution(String cur, boolean isFrontCameraSwitch) {
                    // The 4K 30 fps preview snapshot applies only when the characteristics allow
                    // it, the new size string is exactly 3840x2160 and the preview flow reports 30
                    // fps. Example: switching to 1920x1080 makes this false, so the handler is
                    // added only if the mode lacks dynamic fps.
                    boolean isSnapshot4k30FpsPreview =
                            CameraUtil.is4k30FpsPreviewSnapShotSupported(
                                    cameraService.getCameraCharacteristics())
                                    && "3840x2160".equals(cur)
                                    && (videoPreviewFlow instanceof VideoPreviewFlowImpl)
                                    && ((VideoPreviewFlowImpl) videoPreviewFlow).is30Fps();
                    // In dynamic-fps modes the handler is otherwise added through the fps feature
                    // callback. addPostCaptureHandler still checks again whether preview-frame
                    // snapshots apply.
                    if (isSnapshot4k30FpsPreview || !isSupportDynamicFps) {

                        addPostCaptureHandler(isSnapshot4k30FpsPreview);
                    }
                }

                @Override
                public void onPostChangeResolution(String cur, boolean isFrontCameraSwitch) {
                    // After the resolution changes, the pause button is set up again on the main
                    // thread, so the recorder's pause support is queried once more.
                    HandlerThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            initPauseButton();
                        }
                    });

                }

                @Override
                public void onRestartFirstPreviewArrived(boolean successful) {
                }
            };

    /**
     * Post-capture handler on the preview flow, with rank 40; for each frame it decides whether to
     * save that frame as a snapshot.
     */
    private Mode.CaptureFlow.PostCaptureHandler previewFrameCallback =
            new Mode.CaptureFlow.PostCaptureHandler() {
                @Override
                public int getRank() {
                    return 40;
                }

                @Override
                public void handle(@NonNull CaptureData captureData, @NonNull Promise callback) {
                    // A frame is saved when a snapshot was requested and none is in progress.
                    // Separately, when the characteristics report callback-stream snapshot
                    // support, the flags are not consulted and each frame handed to this handler
                    // is saved.
                    if ((isSaveNextPreviewFrame && !isInSnapshot)
                            || CameraUtil.isVideoCallbackStreamSnapshotSupported(
                            cameraService.getCameraCharacteristics())) {
                        Logger.d(TAG, "video preview callback capture buffer return");
                        // Set before posting so that later frames do not start a second save while
                        // this one is encoding.
                        isInSnapshot = true;
                        isSaveNextPreviewFrame = false;
                        // Pixel bytes, size and timestamp are read here. The JPEG encoding and
                        // save then run on the BaseFlow capture callback handler, so this handler
                        // returns quickly.
                        Image image = captureData.getImage();
                        byte[] data = CameraUtil.getDataFromImage(image);
                        int width = image.getWidth();
                        int height = image.getHeight();
                        long time = System.currentTimeMillis();
                        BaseFlow
                                .getCaptureCallbackHandler()
                                .post(() -> baseFlowCaptureCallback(data, width, height, image,
                                        time));
                    }
                    // done is called for every frame, saved or not, so the rest of the handler
                    // chain proceeds.
                    callback.done();
                }
            };

    /**
     * Encodes an NV21 frame as a quality-100 JPEG. It rotates the JPEG to the device orientation,
     * or draws the brand watermark when auto watermark is on and callback-stream snapshot is off.
     * On fold products it also refreshes the thumbnail, then saves the JPEG as a video buffer
     * snapshot. isInSnapshot is cleared at the end so another snapshot can be taken.
     */
    private void baseFlowCaptureCallback(byte[] data, int width, int height, Image image,
            long time) {
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height),
                QUALITY,
                baos);
        int rotation = CameraUtil.getJpegRotation(orientation,
                cameraService.getCameraCharacteristics());
        StorageExecutor storageExecutor1 = storageService;
        String realSavePath = storageExecutor1 == null ? null
                : storageExecutor1.getCameraPreferStoragePath();

        // Example: a 1920x1080 frame with rotation 90 is saved as 1080x1920; with rotation 0 or
        // 180 the size is unchanged.
        int tempWidth = width;
        int tempHeight = height;
        if (rotation == ORIENT_90 || rotation == ORIENT_270) {
            // the saved jpeg is rotated by 90 or 270 degrees, so width and height swap.
            tempWidth = height;
            tempHeight = width;
        }
        final int finalWidth = tempWidth;
        final int finalHeight = tempHeight;
        byte[] rotatedJpeg;
        UiServiceInterface uiService =
                ActivityUtil.getCameraEnvironment(getContext()).get(UiServiceInterface.class);
        // The watermark path is given the unrotated width and height plus the rotation; the other
        // path rotates through rotateJpeg.
        if (uiService != null
                && "on".equals(
                uiService.getFeatureValue(FeatureId.AUTO_WATERMARK, null))
                && !CameraUtil.isVideoCallbackStreamSnapshotSupported(
                cameraService.getCameraCharacteristics())) {
            rotatedJpeg = BitmapUtil.createBrandWaterMarkBitmap(baos.toByteArray(),
                    width,
                    height,
                    rotation);
        } else {
            rotatedJpeg = rotateJpeg(baos.toByteArray(), width, height, rotation);
        }
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            // The JPEG orientation is 0 because the bytes are already rotated; the frame number is
            // read back from the rotated JPEG.
            CaptureData data1 = new CaptureData(image, 0)
                    .setData(rotatedJpeg, finalWidth, finalHeight)
                    .setJpegOrientation(0)
                    .setInDocmentRecog("false")
                    .setFrameNum(
                            FrameNumberUtil.decodeFrameNumber(rotatedJpeg));
            updateThumbnailInSnapShot(data1);
        }
        // The save request uses the arrival time for both the title and the date, skips the media
        // store insert, and leaves orientation at -1 because the bytes are already rotated.
        // pictureSavedCallback later writes the location into EXIF.
        RealStorageService.ImageSaveRequest imgRequest = new RealStorageService.ImageSaveRequest(-1)
                .setCr(null)
                .setThumbnailMatchJpeg(false)
                .setTitle(MediaNameUtil.createJpegName(time))
                .setSavePath(realSavePath)
                .setDate(time)
                .setLocation(currentLocation)
                .setOrientation(-1)
                .setJpeg(rotatedJpeg)
                .setWidth(finalWidth)
                .setHeight(finalHeight)
                .setAddToMediaStore(
                        false)
                .setPictureSavedCallback(pictureSavedCallback)
                .setSpecialFileType(-1)
                .setJpegLength(0)
                .setCaptureModeType(
                        CaptureModeType.TYPE_VIDEO_BUFFER_SNAPSHOT)
                .setIsInDocRecog(null);
        StorageUtil.saveImage(getContext(), imgRequest,
                null);
        // Cleared once saveImage returns, letting the next snapshot request through.
        isInSnapshot = false;
    }

    /**
     * Ignores clicks within 700 ms of the last accepted one. Example: with a click accepted at
     * 1000 ms, a tap at 1500 ms returns early without moving the timestamp, so a tap at 1800 ms is
     * accepted. From paused it vibrates, plays a sound and resumes. From recording it marks a user
     * pause, pauses the recorder and plays the pause sound. In idle it does nothing but still
     * updates the click time.
     */
    private void clickPauseButton() {
        if ((SystemClock.elapsedRealtime() - mPauseResumeEnableTime) < PAUSE_RESUME_ENABLE_TIMEOUT) {
            return;
        }
        if (recordState == STATE_PAUSED) {
            VibrateUtil.doClickWithCheck();
            BurstSoundUtil.playSound(13, getContext(),
                    true);
            Logger.i(TAG, Logger.Domain.OPS, "btnPauseInVideo : resume recording");
            recorder.resume();
        } else if (recordState == STATE_RECORDING) {
            Logger.i(TAG, Logger.Domain.OPS, "btnPauseInVideo : pause recording");
            // Both the flow and this bar record that the user asked for the pause; onPaused uses
            // isCapturePause to decide whether to announce it.
            if (recorder instanceof OneTakeNormalVideoFlow) {
                ((OneTakeNormalVideoFlow) recorder).setIsCapturePause(true);
            }
            isCapturePause = true;
            recorder.pause();
            Context context = getContext();
            if (context instanceof Activity) {
                // The pause sound is queued on the sound handler's thread, which then hands the
                // playback to the UI thread.
                mSoundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BurstSoundUtil.playSound(7,
                                        getContext());
                            }
                        });
                    }
                });
            }
        } else {
            Logger.pass();
        }
        mPauseResumeEnableTime = SystemClock.elapsedRealtime();
    }

    /**
     * Down dims and shrinks the button, and cancel restores it. A move inside the bounds changes
     * nothing, while a move outside only restores alpha. Up cancels any running press animation,
     * plays the release animation and performs the click, even after the finger has moved outside.
     */
    private void btnPauseInVideoEvent(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                btnPauseInVideo.setAlpha(DEFAULT_PRESS_ALPHA);
                downAnimators.start();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (downAnimators.isRunning()) {
                    downAnimators.cancel();
                }
                btnPauseInVideo.setAlpha(DEFAULT_ALPHA);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isTouchOutside(v, event.getX(), event.getY())) {
                    return;
                }
                btnPauseInVideo.setAlpha(DEFAULT_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
                if (downAnimators.isRunning()) {
                    downAnimators.cancel();
                }
                upAnimators.start();
                btnPauseInVideo.setAlpha(DEFAULT_ALPHA);
                clickPauseButton();
                break;
            default:
                break;
        }
    }

    /**
     * 根据宽高判断指向的坐标是否超出View的范围.
     *
     * @param v View
     * @param x X坐标
     * @param y Y坐标
     * @return Whether the MotionEvent is outside of the View
     */
    private boolean isTouchOutside(View v, float x, float y) {
        // Coordinates are relative to the view; points on the edges, such as x equal to the width,
        // count as inside.
        return x < 0 || x > v.getWidth() || y < 0 || y > v.getHeight();
    }

    /**
     * dealWithStateChanged.
     *
     * @param newState recordState
     */
    public void onRecordStateChanged(int newState) {
        // mState is written on the caller's thread, and the icon change is posted to the main
        // thread.
        mState = newState;
        HandlerThreadUtil.runOnMainThread(() -> updatePauseButtonIcon(newState));
    }

    /**
     * STATE_PAUSED shows the pause icon, which is shown while recording runs. STATE_RECORDING
     * shows the resume icon, which is shown while recording is paused. STATE_IDLE passes resource
     * id 0, and any other value leaves the icon unchanged.
     */
    private void updatePauseButtonIcon(int newState) {
        if (btnPauseInVideo == null) {
            Logger.w(TAG, "onRecordStateChanged btnPauseInVideo is null.");
            return;
        }
        int buttonResId = 0;
        switch (newState) {
            case STATE_IDLE:
                break;
            case STATE_RECORDING:
            case STATE_PAUSED:
                buttonResId = newState == STATE_PAUSED ? R.drawable.ic_camera_video_pause_vertical :
                        R.drawable.ic_camera_video_resume;
                break;
            default:
                return;
        }
        btnPauseInVideo.setImageResource(buttonResId);
    }

    @Override
    public void onHandleInfo(int change, int id) {
        // no need to handle.
    }

    /**
     * onPaused.
     */
    @Override
    public void onPaused() {
        // Announces the pause only when the user paused through the button, as tracked by
        // isCapturePause.
        onPaused(isCapturePause);
    }

    /**
     * Marks recordState as paused, switches to the resume icon and label, and speaks the pause to
     * accessibility services when asked to.
     */
    final void onPaused(boolean needAnnouncePause) {
        DebugLog.log(new StringBuilder("onPaused, state is "), recordState, TAG);
        recordState = STATE_PAUSED;

        onRecordStateChanged(STATE_RECORDING);
        btnPauseInVideo.setContentDescription(String.format(Locale.ENGLISH,
                AppUtil.getString(R.string.accessibility_button_suffix),
                AppUtil.getString(R.string.accessibility_resume_recording_video)));
        if (needAnnouncePause) {
            btnPauseInVideo.announceForAccessibility(
                    getContext()
                            .getString(R.string.accessibility_video_recording_has_been_paused)
            );
        }
    }

    /**
     * onResumed.
     */
    @Override
    public void onResumed() {
        // Marks recordState as recording, shows the pause icon and label, clears the user-pause
        // flag and announces the resume unconditionally.
        DebugLog.log(new StringBuilder("onResumed, state is "), recordState, TAG);
        recordState = STATE_RECORDING;
        onRecordStateChanged(STATE_PAUSED);
        btnPauseInVideo.setContentDescription(String.format(Locale.ENGLISH,
                AppUtil.getString(R.string.accessibility_button_suffix),
                AppUtil.getString(R.string.accessibility_pause_recording_video)));
        isCapturePause = false;
        btnPauseInVideo.announceForAccessibility(
                getContext()
                        .getString(R.string.accessibility_video_recording_has_been_resumed));
    }

    /**
     * onStopped.
     */
    @Override
    public void onStopped() {
        // Only the user-pause flag is cleared here; recordState returns to idle through the
        // capture-process callback.
        isCapturePause = false;
    }

    /**
     * add capture flow register callback.
     *
     * @param cameraMode current mode
     */
    @Override
    public void onCurrentModeChanged(@NonNull CameraMode cameraMode) {
        // The dynamic fps check runs on the calling thread, while the flow wiring is moved to the
        // UI thread and happens only when the context is an Activity.
        isSupportDynamicFps = isModeSupportDynamicFps(cameraMode);
        Context context = getContext();
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
                @Override
                public void run() {
                    runCurrentModeChanged(cameraMode);
                }
            });
        }
    }

    /**
     * For video-related modes this attaches to the mode's flows, then adds the preview-frame
     * handler either at once or, in dynamic-fps modes, once the video fps feature value is
     * delivered. Other modes drop the resolution callback and the preview flow reference.
     */
    private void runCurrentModeChanged(@NonNull CameraMode cameraMode) {
        Log begin = Log.begin(TAG, "onCurrentModeChanged");
        if (cameraMode.isVideoRelatedMode()) {
            Logger.d(TAG, "assemble video related mode");
            assembleVideoRelatedMode(cameraMode);
            if (isSupportDynamicFps) {
                ActivityUtil.getCameraEnvironment(getContext())
                        .get(UiServiceInterface.class)
                        .getFeatureValue(FeatureId.VIDEO_FPS, this::applyCurrentModeChanged);
            } else {
                addPostCaptureHandler(is4k30FpsPreviewSnapshot());
            }
            // Clears any preview-frame request left pending from before, when callback-stream
            // snapshot is supported.
            if (CameraUtil.isVideoCallbackStreamSnapshotSupported(
                    cameraService.getCameraCharacteristics())) {
                Logger.d(TAG, "reset isSaveNextPreviewFrame");
                isSaveNextPreviewFrame = false;
            }
        } else {
            resolutionService.removeResolutionCallback(resolutionCallback);
            videoPreviewFlow = null;
        }
        begin.end();
    }

    /**
     * Nothing is wired unless the capture flow is a Recorder. Then this bar listens for
     * record-state and capture-process events. For the video, pro video and movie modes on devices
     * with video snapshot support, it also listens to preview results so lens changes are tracked.
     * lastPhysicalId is reset so the first result carrying a physical id evaluates the lens.
     */
    private void assembleVideoRelatedMode(CameraMode cameraMode) {
        Mode mode = cameraMode.getModePlugin().getMode();
        videoFlow = mode.getCaptureFlow();
        videoPreviewFlow = mode.getPreviewFlow();
        if (videoFlow instanceof Recorder) {
            recorder = (Recorder) videoFlow;
            recorder.addRecordStateCallback(this);
            videoFlow.addCaptureProcessCallback(captureStateCallback);
            modeName = cameraMode.getModeInfo().getName();
            isNeedSnapshotByWideLens = false;
            if (CameraUtil.isVideoSnapShotSupported(
                    cameraService.getCameraCharacteristics())
                    && ("com.hihonor.camera2.mode.video.VideoMode".equals(
                    modeName)
                    || "com.hihonor.camera2.mode.provideo.ProVideoMode".equals(
                    modeName)
                    || CameraUtil.isMovieMode(
                    modeName))) {
                videoPreviewFlow.addCaptureCallback(previewCallback);
                lastPhysicalId = null;
            }
            initPauseButton();
            // The resolution callback is added on each assembly and removed when a non-video mode
            // becomes current.
            resolutionService.addResolutionCallback(resolutionCallback);
        }
    }

    /**
     * takePictureInRecording.
     */
    public void takePictureInRecording() {
        // Refuses a new snapshot while one is in progress or a preview-frame request is still
        // pending.
        if (isInSnapshot || isSaveNextPreviewFrame) {
            Logger.w(TAG, "isInSnapshot: " + isInSnapshot + " isSaveNextPreviewFrame: "
                    + isSaveNextPreviewFrame);
            return;
        }
        boolean is4k30FpsPreviewSnapshot = is4k30FpsPreviewSnapshot();
        // Preview-frame path: flag the next frame and have the flow configure its preview callback
        // surface; previewFrameCallback does the rest.
        if (isPreviewFrameSnapshot(is4k30FpsPreviewSnapshot)) {
            isSaveNextPreviewFrame = true;
            ((VideoFlow) videoFlow).configurePreviewCallbackSurface();
        } else {
            // Recorder path: the controller must report at least one available snapshot slot.
            if (CameraController3.getInstance().getAvailableSnapshotNum() <= 0) {
                Logger.i(TAG, "HAL report support snapshot num is <= 1");
                return;
            }
            // Set before the request. If a listener callback clears it before takeImageInRecording
            // returns, the request counts as failed and no animation or sound follows.
            isInSnapshot = true;
            takeImageInRecording();
            if (!isInSnapshot) {
                Logger.i(TAG, "takePictureInRecording failed.");
                return;
            }
        }
        UiController uiController = getUiController();
        // The preview animation runs only for a real UI controller, not for the empty placeholder
        // instance.
        if (uiController != null && uiController != EmptyUIController.getInstance()) {
            uiController.showPreviewAnimation();
        }
        if (IS_PLAY_CAPTURE_SOUND_IN_RECORDING) {
            BurstSoundUtil.playSound(0, getContext());
        }
    }

    private boolean is4k30FpsPreviewSnapshot() {
        return videoPreviewFlow instanceof VideoPreviewFlowImpl
                && ((VideoPreviewFlowImpl) videoPreviewFlow).is4k30FpsPreviewSnapshot();
    }

    private boolean is60FpsVideo() {
        return videoPreviewFlow instanceof VideoPreviewFlowImpl
                && ((VideoPreviewFlowImpl) videoPreviewFlow).is60FpsVideo();
    }

    private boolean is60FpsCallbackSupported() {
        return videoPreviewFlow instanceof VideoPreviewFlowImpl
                && ((VideoPreviewFlowImpl) videoPreviewFlow)
                .is60FpsCallbackSupported();
    }

    /**
     * Order matters. Callback-stream snapshot support in the video, pro video or movie mode wins.
     * Next, 60 fps video whose capture flow supports 60 fps uses the recorder. Otherwise a
     * VideoPreviewFlowImpl uses preview frames for 60 fps with callback support, for the wide
     * lens, or when the argument is true, and everything else uses the recorder. The argument is
     * the caller's 4K 30 fps decision, which may differ from the flow's own check.
     */
    private boolean isPreviewFrameSnapshot(boolean is4k30FpsPreviewSnapshot) {
        if (CameraUtil.isVideoCallbackStreamSnapshotSupported(
                cameraService.getCameraCharacteristics())
                && ("com.hihonor.camera2.mode.video.VideoMode".equals(
                modeName)
                || "com.hihonor.camera2.mode.provideo.ProVideoMode".equals(
                modeName) || "com.hihonor.camera2.mode.movie.MovieMode".equals(
                modeName))) {
            return true;
        }
        if (is60FpsVideo() && CameraUtil.isSupportCaptureFlowIn60Fps(
                cameraService.getCameraCharacteristics())) {
            Logger.d(TAG, "isPreviewFrameSnapshot: false!");
            return false;
        }
        if (videoPreviewFlow instanceof VideoPreviewFlowImpl) {
            Logger.d(TAG,
                    "is60FpsVideo = " + is60FpsVideo() + ", isNeedSnapshotByWideLens = "
                            + isNeedSnapshotByWideLens
                            + ", is4k30FpsPreviewSnapshot = " + is4k30FpsPreviewSnapshot);
            if ((is60FpsVideo() && is60FpsCallbackSupported())
                    || isNeedSnapshotByWideLens
                    || is4k30FpsPreviewSnapshot) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the snapshot file path on the flow before asking the recorder for a picture. The
     * listener clears isInSnapshot on thumbnail arrival, image arrival, failure and finish.
     */
    private void takeImageInRecording() {
        final long time = System.currentTimeMillis();
        final String photoTitle = StorageUtil.getPhotoTitle(time);
        ControllerLogger.log("takeImageInRecording, photoTitle is ", photoTitle, TAG);
        setJpegPhotoPath(photoTitle);
        recorder.takePicture(new VideoSnapshotThumbnailListener() {
            @Override
            public void onThumbnailArrived(ThumbnailInfo thumbnailInfo) {
                Logger.d(TAG, "onThumbnailArrived");
                thumbnailArrived(thumbnailInfo);
                isInSnapshot = false;
            }

            @Override
            public void onImageAvailable(@NonNull ImageReader imageReader) {
                Log log = Log.begin(TAG, "recorder.takePicture onImageAvailable");
                // acquireLatestImage discards older queued images and keeps only the newest; a
                // null image ends the snapshot without saving.
                Image image = imageReader.acquireLatestImage();
                if (image == null) {
                    Logger.w(TAG, "recorder.takePicture onImageAvailable image is null");
                    isInSnapshot = false;
                    return;
                }
                byte[] data = CameraUtil.getDataFromImage(image);
                StorageExecutor storageExecutor = storageService;
                String realSavePath =
                        storageExecutor == null ? null
                                : storageExecutor.getCameraPreferStoragePath();
                SilentCameraCharacteristics characteristics =
                        cameraService.getCameraCharacteristics();
                int rotation = CameraUtil.getJpegRotation(orientation, characteristics);
                // Post-processing is chosen when the mode allows a post snapshot, the
                // characteristic reports post-processing, and the camera is not a front camera
                // with preview snapshot support; then only a pending thumbnail is registered.
                // Otherwise the JPEG bytes are saved directly.
                if (CameraUtil.isPostSnapShotSupported(characteristics, modeName)
                        && isPostProcessSupported(characteristics)
                        && (!isPreviewSnapshotSupported(characteristics)
                        || !CameraUtil.isFrontCamera(characteristics))) {
                    postCameraProcess(image, data, rotation, realSavePath, time);
                } else {
                    preCameraProcess(image, data, rotation, realSavePath);
                }
                isInSnapshot = false;
                // Fold products get a 540x540 quick thumbnail built from the raw bytes, using the
                // device orientation rather than the JPEG rotation.
                if (CustomConfigurationUtil.isFoldDispProduct()) {
                    CaptureData data1 = new CaptureData(image, 0)
                            .setData(data, image.getWidth(), image.getHeight())
                            .setJpegOrientation(orientation)
                            .setInDocmentRecog("false")
                            .setFrameNum(
                                    FrameNumberUtil.decodeFrameNumber(data));
                    QuickThumbnailUtil.ThumbnailBitmapInfo info =
                            new QuickThumbnailUtil.ThumbnailBitmapInfo();
                    info.setWidth(540);
                    info.setHeight(540);
                    Bitmap bitmap = QuickThumbnailUtil.getThumbnailBitmap(data1,
                            data1.getJpegOrientation(), data1.isShouldMirror(), info, false);
                    if (thumbnailService != null) {
                        thumbnailService.updateThumbnail(bitmap);
                    }
                }
                // The image is closed only after its data, size and thumbnail use are finished.
                image.close();
                log.end();
            }

            @Override
            public void onFailed() {
                Logger.d(TAG, "onFailed");
                isInSnapshot = false;
            }

            @Override
            public void onFinish() {
                Logger.d(TAG, "onFinish");
                isInSnapshot = false;
            }
        });
    }

    /**
     * Handles a quick thumbnail from the recorder. The title comes from the thumbnail path; if a
     * JPEG record with that title exists, its date taken replaces the current time and the record
     * is removed so it is used once. When processThumbnailPath returns false, a pending thumbnail
     * is registered, its URI prepared, and a 540x540 bitmap stored as the quick thumbnail.
     */
    private void thumbnailArrived(ThumbnailInfo cameraThumbnail) {
        long time = System.currentTimeMillis();
        String fileName = cameraThumbnail.getPath();
        int width = cameraThumbnail.getWidth();
        int height = cameraThumbnail.getHeight();
        StorageExecutor storageExecutor = storageService;
        String realSavePath = storageExecutor == null ? null : storageExecutor.getCameraPreferStoragePath();

        String photoTitle = PathMatchUtil.getQuickThumbnailFileTitle(fileName);
        Logger.d(TAG,
                "image post process, quickThumbnailFileTitle is " + photoTitle);
        String title = null;
        // An empty title from the path leaves title null and keeps the current time as the date.
        if (!TextUtils.isEmpty(photoTitle)) {
            JpegFileData jpegFileData =
                    JpegFileDataManager.instance().findJpegFileData(photoTitle);
            if (jpegFileData != null) {
                time = jpegFileData.getDateTaken();
                Logger.i(TAG, "image post process,dateTaken is " + time);
                JpegFileDataManager.instance().removeJpegFileData(photoTitle);
            }
            title = photoTitle;
        }
        if (!PathMatchUtil.processThumbnailPath(fileName)) {
            Logger.d(TAG,
                    "quick thumbnail arrived earlier than jpeg, "
                            + "title: " + title + " storagePath: " + realSavePath);
            PendingProcessThumbnail thumbnail = new PendingProcessThumbnail()
                    .setTitle(title)
                    .setSavePath(realSavePath)
                    .setDataTaken(time)
                    .setWidth(width)
                    .setHeight(height)
                    .setIsBurst(false)
                    .setBurstPhotoTag(null)
                    .setLocation(currentLocation)
                    .setIsInDocRecog(null);
            UriPrepareThreadFactory.instance(photoTitle)
                    .prepareUri(getContext().getApplicationContext().getContentResolver(), 0,
                            thumbnail);

            CaptureData data = new CaptureData()
                    .setData(cameraThumbnail.getData(), cameraThumbnail.getWidth(), cameraThumbnail.getHeight())
                    .setPath(cameraThumbnail.getPath())
                    .setDuration(0);
            QuickThumbnailUtil.ThumbnailBitmapInfo info =
                    new QuickThumbnailUtil.ThumbnailBitmapInfo();
            info.setWidth(540);
            info.setHeight(540);
            Bitmap bitmap = QuickThumbnailUtil
                    .getThumbnailBitmap(data, orientation, false, info, false);
            StorageQuickThumbnailManager.getInstance().set(bitmap, title, realSavePath);
        }
    }

    /**
     * Registers a pending thumbnail for a JPEG the camera will post-process, unless
     * processThumbnailFrameNum reports that the JPEG already exists. The title comes from the
     * quick thumbnail file name embedded in the data when present; otherwise the current-time
     * title is used and time is replaced by the current time.
     */
    private void postCameraProcess(Image image, byte[] data, int rotation, String realSavePath,
            long time) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        // Swaps the size for 90 or 270 degrees; example: 4000x3000 at 90 degrees becomes
        // 3000x4000, while at 180 degrees it stays 4000x3000.
        if (rotation % ORIENT_180 != 0) {
            imageWidth = image.getHeight();
            imageHeight = image.getWidth();
        }
        long currentTime = System.currentTimeMillis();
        String title = StorageUtil.getPhotoTitle(currentTime);
        if (!FrameNumberUtil.processThumbnailFrameNum(data)) {
            String quickThumbnailFileName = FrameNumberUtil.getThumbnailFileName(data);
            String photoTitle = FrameNumberUtil.getQuickThumbnailFileTitle(quickThumbnailFileName);
            Logger.i(TAG,
                    "take pickture in recording, quickThumbnailFileName is "
                            + quickThumbnailFileName);
            if (!TextUtils.isEmpty(photoTitle)) {
                title = photoTitle;
            } else {
                time = currentTime;
            }
            PendingProcessThumbnail thumbnail = new PendingProcessThumbnail()
                    .setTitle(title).setSavePath(realSavePath).setDataTaken(time)
                    .setWidth(imageWidth).setHeight(imageHeight)
                    .setIsBurst(false)
                    .setBurstPhotoTag(null)
                    .setLocation(currentLocation)
                    .setIsInDocRecog(null);
            UriPrepareThreadFactory
                    .instance(quickThumbnailFileName)
                    .prepareUri(getContext().getApplicationContext().getContentResolver(), 0,
                            thumbnail);
            QuickThumbnailUtil.ThumbnailBitmapInfo info
                    = new QuickThumbnailUtil.ThumbnailBitmapInfo();
            info.setWidth(540);
            info.setHeight(540);
            // The bitmap is built from the JPEG bytes with the JPEG rotation, unmirrored, at
            // 540x540.
            Bitmap bitmap = QuickThumbnailUtil
                    .createThumbnailBitmap(data, rotation, false, info, false);
            StorageQuickThumbnailManager
                    .getInstance()
                    .set(bitmap, title, realSavePath);
            Logger.i(TAG, "recorder capture post process");
        } else {
            Logger.d(TAG, "jpeg already exists, not save thumbnail");
        }
    }

    /**
     * Saves the JPEG bytes as they are, with the size swapped for 90 or 270 degrees. The title is
     * empty, the date is -1, and there is no media store entry, saved callback or capture mode
     * type.
     */
    private void preCameraProcess(Image image, byte[] data, int rotation, String realSavePath) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (rotation % ORIENT_180 != 0) {
            width = image.getHeight();
            height = image.getWidth();
        }
        RealStorageService
                .ImageSaveRequest request =
                new RealStorageService.ImageSaveRequest(
                        -1)
                        .setCr(null)
                        .setThumbnailMatchJpeg(false).setTitle("")
                        .setSavePath(realSavePath)
                        .setDate(-1)
                        .setLocation(currentLocation)
                        .setOrientation(-1)
                        .setJpeg(data).setWidth(width).setHeight(height)
                        .setAddToMediaStore(false)
                        .setPictureSavedCallback(null).setSpecialFileType(
                        -1).setJpegLength(0)
                        .setCaptureModeType(null)
                        .setIsInDocRecog(null);
        StorageUtil.saveImage(getContext(), request, null);
    }

    /**
     * Builds a 540x540 thumbnail using the capture data's own orientation and mirroring, and hands
     * it to the thumbnail service when one exists.
     */
    private void updateThumbnailInSnapShot(CaptureData captureData) {
        QuickThumbnailUtil.ThumbnailBitmapInfo info = new QuickThumbnailUtil.ThumbnailBitmapInfo();
        info.setWidth(540);
        info.setHeight(540);
        Bitmap bitmap = QuickThumbnailUtil.getThumbnailBitmap(captureData,
                captureData.getJpegOrientation(), captureData.isShouldMirror(), info, false);
        if (thumbnailService != null) {
            thumbnailService.updateThumbnail(bitmap);
        }
    }

    /**
     * Decodes the JPEG, rotates it with a matrix over the full jpegSizeW by jpegSizeH area, and
     * re-encodes it at quality 100. createBitmap with a rotation matrix returns the rotated size,
     * so a 1920x1080 input at 90 degrees yields 1080x1920. The given size must fit inside the
     * decoded bitmap, or createBitmap throws IllegalArgumentException.
     */
    private byte[] rotateJpeg(byte[] data, int jpegSizeW, int jpegSizeH, int rotation) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, jpegSizeW, jpegSizeH, matrix, true);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        rotateBitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Without a capture image reader the flow gets the full path, otherwise just the title.
     * Example: save path "/dir/" and title "T" give "/dir/T.jpg". The path is passed as UTF-8
     * bytes and the title is registered with JpegFileNameUtil.
     */
    private void setJpegPhotoPath(String photoTitle) {
        StorageExecutor storageExecutor = storageService;
        String realSavePath = storageExecutor != null ? storageExecutor.getCameraPreferStoragePath() : null;
        String jpegPath = photoTitle;
        if (needTotalPath()) {
            jpegPath = realSavePath + photoTitle + ".jpg";
        }
        if (!TextUtils.isEmpty(jpegPath)) {
            videoFlow.setParameter(CaptureRequestKeys.SNAPSHOT_FILE_PATH,
                    jpegPath.getBytes(Charset.forName("UTF-8")));
            JpegFileNameUtil.addJpegFileName(photoTitle);
        }
    }

    /**
     * Returns false for a context that is not an Activity, a null mode, a front camera, or an
     * activity not entered from the main entry. Otherwise it returns true only when the
     * characteristics support dynamic video fps and the mode is the video, pro video or movie
     * mode.
     */
    private boolean isModeSupportDynamicFps(CameraMode mode) {
        if (!(getContext() instanceof Activity)) {
            return false;
        }
        if (mode == null || CameraUtil.isFrontCamera(cameraService.getCameraCharacteristics())
                || !ActivityUtil.isEntryMain((Activity) getContext())) {
            return false;
        }
        boolean isVideoDynamicFpsSupported = CameraUtil.isVideoDynamicFpsSupported(
                cameraService.getCameraCharacteristics());
        String modeId = mode.getModeInfo().getName();
        boolean is4kMode =
                "com.hihonor.camera2.mode.video.VideoMode".equals(modeId)
                        || "com.hihonor.camera2.mode.provideo.ProVideoMode".equals(modeId)
                        || "com.hihonor.camera2.mode.movie.MovieMode".equals(modeId);
        return isVideoDynamicFpsSupported && is4kMode;
    }

    /**
     * After a preview-frame snapshot is saved, writes the location captured at save time into the
     * file's EXIF data. This happens only when the path is non-empty and the location is valid.
     */
    private final RealStorageService.PictureSavedCallback pictureSavedCallback =
            new RealStorageService.PictureSavedCallback() {
                @Override
                public void onPictureSaved(String title, Uri uri, String path) {
                    Location location = currentLocation;
                    if (!StringUtil.isEmptyString(path)
                            && !AppUtil.isLocationInvalid(location)) {
                        // Runs on the AsyncTask thread pool rather than the saving thread; a query
                        // failure is logged and the EXIF write is skipped.
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                            Log begin =
                                    Log.begin(TAG, "onPreviewFrameSaved uri=" + uri + ", path=" + path);
                            String[] columns =
                                    new String[]{"_data", "special_file_type",
                                            "datetaken"};
                            Cursor query = null;
                            try {
                                query = getContext()
                                        .getApplicationContext()
                                        .getContentResolver().query(uri, columns, null,
                                                null, null);
                            } catch (Exception e) {
                                Logger.e(TAG, "query uri failed. " + uri);
                            }

                            if (query != null) {
                                // Moves to the first row so writeExifInfo can read the path,
                                // special file type and date taken columns; the cursor is then
                                // closed.
                                query.moveToFirst();
                                Storage.writeExifInfo(query, location);
                                FileUtil.closeSilently(query);
                            }
                            begin.end();
                        });
                    }
                }
            };

    /**
     * A missing capture image reader means the snapshot path handed to the flow must include the
     * directory and the .jpg extension.
     */
    private boolean needTotalPath() {
        return cameraService.getCaptureImageReader() == null;
    }

    /**
     * Preview snapshot support is reported by the camera as a byte; only the value 1 counts as
     * supported, and a missing key counts as unsupported.
     */
    private boolean isPreviewSnapshotSupported(SilentCameraCharacteristics characteristics) {
        Byte enablePreviewSnapShot = characteristics.get(CharacteristicKeys2.PREVIEW_SNAPSHOT_SUPPORTED);
        return enablePreviewSnapShot != null && enablePreviewSnapShot == 1;
    }

    /**
     * Uses the same byte encoding as the preview snapshot check: a missing key or any value other
     * than 1 means no post-processing.
     */
    private boolean isPostProcessSupported(SilentCameraCharacteristics characteristics) {
        Byte enablePostProcess = characteristics.get(CharacteristicKeys2.POST_PROCESS_SUPPORTED);
        return enablePostProcess != null && enablePostProcess == 1;
    }

    /**
     * Watches completed preview results for changes in the active physical camera and updates the
     * wide-lens snapshot decision.
     */
    private final HnCaptureCallback previewCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            Byte physicalCameraId = CameraUtil.getPreviewCameraPhysicalId(result);
            // Results without a physical id, or with the same id as before, return at once, so the
            // check runs only on a lens switch.
            if (physicalCameraId == null || lastPhysicalId == physicalCameraId) {
                return;
            }
            // Compares the id's decimal string with the controller's wide-angle id string, then
            // reruns the handler registration with the new decision.
            isNeedSnapshotByWideLens = CameraController3.getInstance()
                    .getWideAngleId()
                    .equals(
                            physicalCameraId.toString());
            lastPhysicalId = physicalCameraId;
            addPostCaptureHandler(is4k30FpsPreviewSnapshot());
        }
    };
}
