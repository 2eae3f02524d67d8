/*
 * Runs a live-photo capture mode that pairs each still shot with an encoded clip. A BestMomentProc
 * owns an output surface registered with the camera service, and a LivePhotoStorage queues the
 * preparing tasks. When a capture process starts, a task is prepared under a time-based title.
 * When the camera reports the capture started, a full-screen overlay, a countdown and a shutter
 * loading animation begin. The first completed result with a new timestamp starts encoding and
 * sets isInEncoding. When the processor finishes, completeLoading runs on the main thread and
 * dismisses the UI. reInit needs the characteristics from setCharacteristics to have been set
 * first.
 */
package com.hihonor.camera2.mode.livephoto;

import com.hihonor.camera.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import surface.SurfaceWrapper;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.BaseMode;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.JpegPreprocessBarrierService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.modebase.CountDownTimerImpl;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.ui.element.drawable.mode.SlowShutterModeDrawable;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.SurfaceUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureResultKeys;

/**
 * Mode implementation for best moment capture.
 */
public class BestMomentModeImpl extends BaseMode {
    private static final String TAG = "LVP-BestMomentModeImpl";

    /**
     * Delay passed to SlowShutterModeDrawable.start before its loading callback switches the
     * shutter animation into loading.
     */
    private static final int SHUTTER_BUTTON_DELAY = 2;

    /**
     * Count down timer interval
     */
    private static final long SHOW_TIMER_DURATION_SECOND = 50;
    /**
     * Built in the constructor, started in onCaptureStarted and cancelled in active when no
     * encoding is running.
     */
    private CountDownTimerImpl countDownTimer;

    /**
     * UiController
     */
    private UiController uiController;
    /**
     * RelativeLayout to hold all shutting view
     */
    protected RelativeLayout shuttingViewLayout;

    /**
     * FrameLayout to hold longExposureShutter
     */
    protected FrameLayout frameLayoutShutter;

    /**
     * shutter button according by camera
     */
    protected ImageView longExposureShutter;

    /**
     * ShutterButtonAnimatable
     */
    protected ModeConfiguration.ShutterButtonAnimatable slowShutterCaptureDrawableElement;
    /**
     * Shared by the preview and capture flows, and the target of surface registration and
     * abortCaptures.
     */
    private CameraService cameraService;
    private PlatformService platformService;
    /**
     * Set by setCharacteristics; reInit and the JPEG rotation in onCaptureProcessStarted read it,
     * so it must be set before either runs.
     */
    private SilentCameraCharacteristics cameraCharacteristics;
    /**
     * Wrapper registered with the camera service in reInit; stopDynamicBufferQueue removes it
     * unless SurfaceUtil reports it empty.
     */
    private SurfaceWrapper surfaceWrap;
    private Surface surface;
    /**
     * Replaced by both setCharacteristics and reInit, so every use checks it for null first.
     */
    private BestMomentProc bestMomentProc = null;
    /**
     * Defaults to the back camera until active reads the persisted id; readPhotoMirrorValue uses
     * it to decide mirroring.
     */
    private String cameraId = ConstantValue.CAMERA_BACK_NAME;
    private Context context;
    private BestMomentMode bestMomentMode;
    /**
     * Last capture timestamp handed to the processor; onCaptureCompleted compares against it so a
     * repeated timestamp is not encoded twice.
     */
    private Long timestamp;

    /**
     * True from the first new timestamp in onCaptureCompleted until the capture starts, fails or
     * aborts, or processing finishes; while true, active skips resetting the shutter animation and
     * overlay.
     */
    private boolean isInEncoding = false;
    private String photoTitle;
    private LivePhotoStorage livePhotoStorage;

    /**
     * Barrier that blocks all user actions except the shutter; completeLoading removes it, but
     * only on devices supporting a wide 3:2 or 16:9 ratio.
     */
    private UserActionBarrier mCaptureBarrierUntilCaptureFinished =
            new UserActionBarrier(UserActionBarrier.Type.ALL_EXCEPT_SHUTTER);

    /**
     * Overlay shown during a capture: its view is shuttingViewLayout, it hides every main UI area
     * except the shutter button, and it refuses events and capture while reporting back presses as
     * handled.
     */
    private FullScreenView provider = new FullScreenView() {
        @Override
        public boolean hasPreview() {
            return true;
        }

        @Override
        public void onVisibilityChanged(int visibility) {

        }

        @Override
        public View getView() {
            return shuttingViewLayout;
        }

        @Override
        public boolean isHideOnPause() {
            return false;
        }

        @Override
        public boolean isNeedDisableFlash() {
            return false;
        }

        @Override
        public boolean onBackPressed() {
            return true;
        }

        @Override
        public boolean canAcceptEvent() {
            return false;
        }

        @Override
        public boolean isEnableCapture() {
            return false;
        }

        @Override
        public List<MainUiAreas> needHideAreas() {
            List<MainUiAreas> needHideAreas = new ArrayList<>();
            needHideAreas.add(FullScreenView.MainUiAreas.MAIN_UI_AREAS_EXCEPT_SHUTTER_BUTTON);
            return needHideAreas;
        }
    };

    /**
     * constructor
     *
     * @param context       The context
     * @param platformService Platform service
     * @param cameraService Camera service
     * @param previewLink   Preview Link
     * @param mode          Best moment mode
     */
    public BestMomentModeImpl(
            @NonNull Context context,
            @NonNull PlatformService platformService,
            @NonNull CameraService cameraService,
            StartPreviewInterface previewLink,
            @NonNull BestMomentMode mode) {
        this.context = context;
        bestMomentMode = mode;
        this.cameraService = cameraService;
        this.platformService = platformService;
        // The storage is built on the application context and shared with the capture flow, the
        // JPEG preprocess service and each BestMomentProc.
        livePhotoStorage = new LivePhotoStorage(context.getApplicationContext(), platformService);
        previewFlow = new BestMomentPreviewFlowImpl(cameraService, previewLink,
                platformService, 1, this);
        captureFlow = new BestMomentCaptureFlowImpl(context, cameraService, previewLink, this,
                livePhotoStorage, bestMomentProc);

        // The storage is registered for JPEG preprocessing only when the platform provides that
        // service; otherwise the step is skipped silently.
        JpegPreprocessBarrierService jpegPreprocessBarrierService =
                this.platformService.getService(JpegPreprocessBarrierService.class);
        if (jpegPreprocessBarrierService != null) {
            jpegPreprocessBarrierService.addJpegPreprocessCallback(livePhotoStorage);
        }

        countDownTimer = new CountDownTimerImpl(context,
                2000L, SHOW_TIMER_DURATION_SECOND, TipType.COUNT_DOWN_TIME_SECOND);
    }


    /**
     * Returns null until active has fetched uiController, or when no shutter button exists; every
     * caller has to handle that null.
     */
    private Drawable getShutterButtonDrawable() {
        if (uiController == null || uiController.getShutterButton() == null) {
            Logger.e(TAG, "uiController is null or shutter button is null");
            return null;
        }

        return uiController.getShutterButton().getDrawable();
    }


    /**
     * Runs only once: after the first inflation the early return keeps the existing layout and
     * shutter copy.
     */
    private void initViews() {
        if (shuttingViewLayout != null) {
            return;
        }
        shuttingViewLayout =
                (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.best_moment_shuttering, null);

        longExposureShutter = shuttingViewLayout.findViewById(R.id.iv_long_exposure_shutter);

        Drawable drawable = getShutterButtonDrawable();
        longExposureShutter.setImageDrawable(drawable);
        // An alpha of 0.001 leaves the copied shutter drawable almost invisible while the view
        // keeps its VISIBLE state.
        longExposureShutter.setAlpha(0.001f);

        frameLayoutShutter = shuttingViewLayout.findViewById(R.id.frame_layout_shutter);
    }


    /**
     * Chooses the processor's lens type from the preview size in a result. It needs at least two
     * entries and an existing processor. If width/height is within 0.1 of
     * CameraUtil.getWideSensorRatio(), the type is 1, otherwise 0. Example: 4000x3000 gives 1.333,
     * which against a wide ratio of 1.333 selects 1; 1920x1080 gives 1.778, off by 0.44, and
     * selects 0.
     */
    private void processSurfaceChanged(TotalCaptureResult result) {
        int[] previewSize = result.get(CaptureResultKeys.PREVIEW_SIZE);
        if (previewSize != null && previewSize.length > 1 && bestMomentProc != null) {
            Size size = new Size(previewSize[0], previewSize[1]);
            if (Math.abs(
                    (float) size.getWidth() / size.getHeight() - CameraUtil.getWideSensorRatio())
                    < 0.1F) {
                bestMomentProc.setCurrentLensType(1);
            } else {
                bestMomentProc.setCurrentLensType(0);
            }
        }
    }


    /**
     * Back-facing cameras are never mirrored. For front cameras, fold-display products read
     * "fold_front_photo_mirror" instead of "photo_mirror". The preference defaults to "on", so a
     * missing value returns true.
     */
    private boolean readPhotoMirrorValue() {
        String mirrorKey = "photo_mirror";
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            if (CameraController3.getInstance().isBackFacingCamera(cameraId)) {
                return false;
            }

            mirrorKey = "fold_front_photo_mirror";
        } else {
            if (CameraController3.getInstance().isBackFacingCamera(cameraId)) {
                return false;
            }
        }

        return "on".equals(PreferencesUtil.readString(
                "persist_forever", mirrorKey,
                3,
                55, "on"));
    }


    /**
     * Acts only when the context is an Activity and the shutter drawable is a
     * SlowShutterModeDrawable. It then starts the animation on the UI thread and switches to the
     * loading state after SHUTTER_BUTTON_DELAY.
     */
    private void startLoading() {
        Logger.d(TAG, "startLoading");
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context,
                    () -> {
                Drawable etshutterButtonDrawable = getShutterButtonDrawable();
                if (!(etshutterButtonDrawable instanceof SlowShutterModeDrawable)) {
                    Logger.e(TAG, "drawable is not slow shutter mode drawable");
                    return;
                }
                ((SlowShutterModeDrawable) etshutterButtonDrawable)
                        .start(loading -> {
                    if (etshutterButtonDrawable instanceof SlowShutterModeDrawable) {
                        ((SlowShutterModeDrawable) etshutterButtonDrawable).startLoading();
                    }
                }, SHUTTER_BUTTON_DELAY);
            });
        } else {
            Logger.e(TAG, "context is not Activity");
        }
    }


    /**
     * Audio is torn down first. Captures are then aborted and the surface is detached before
     * deInitVideo, so the camera no longer targets the processor's surface while its video side is
     * released.
     */
    private void stopDynamicBufferQueue() {
        if (bestMomentProc != null) {
            bestMomentProc.deInitAudio();
        }

        cameraService.abortCaptures();
        if (!SurfaceUtil.isEmpty(surfaceWrap)) {
            cameraService.removeSurfaceWraps(Collections.singletonList(surfaceWrap));
        }

        if (bestMomentProc != null) {
            bestMomentProc.deInitVideo();
        }
    }

    /**
     * Completion hook handed to every BestMomentProc; the bestModeCaptureProcess field implements
     * it to schedule completeLoading.
     */
    interface BestModeCaptureProcess {
        /**
         * on capture process finished
         */
        void onCaptureProcessFinished();
    }

    @Override
    public void active() {
        super.active();
        // Fetched before the shutter drawable is queried, because getShutterButtonDrawable returns
        // null without it.
        uiController = platformService.getService(UiController.class);
        // The cast requires the context to be an Activity; any other context throws here.
        int cameraEntryType = ActivityUtil.getCameraEntryType((Activity) context);
        if (getShutterButtonDrawable() instanceof ModeConfiguration.ShutterButtonAnimatable) {
            slowShutterCaptureDrawableElement = (ModeConfiguration.ShutterButtonAnimatable) getShutterButtonDrawable();
        }

        cameraId = PreferencesUtil.readPersistCameraId(cameraEntryType, ConstantValue.CAMERA_BACK_NAME);
        ((BestMomentPreviewFlowImpl) previewFlow).needRecreate();

        // The four handlers are added on each active call; they drive task preparation, UI and
        // encoding for every capture.
        getCaptureFlow().addPreCaptureHandler(preCaptureHandler);
        getCaptureFlow().addCaptureProcessCallback(cameraCaptureProcessCallback);
        getCaptureFlow().addCaptureCallback(hwCaptureCallback);
        getCaptureFlow().addPostCaptureHandler(postCaptureHandler);

        // The per-frame preview callback exists only on devices with wide 3:2 or 16:9 support, and
        // it updates the processor's lens type from each completed preview result.
        if (CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported()) {
            getPreviewFlow().addCaptureCallback(new HnCaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                               TotalCaptureResult result) {
                    if (CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported()) {
                        processSurfaceChanged(result);
                    }
                }
            });
        }

        initViews();
        // When an encode is still running, the early return leaves the overlay, timer and shutter
        // animation as they are. Otherwise they are stopped, reset, cancelled and hidden on the
        // main thread.
        if (captureFlow instanceof BestMomentCaptureFlowImpl) {
            if (isInEncoding) {
                return;
            }
            HandlerThreadUtil.runOnMainThread(() -> {
                if (slowShutterCaptureDrawableElement instanceof SlowShutterModeDrawable) {
                    ((SlowShutterModeDrawable) slowShutterCaptureDrawableElement).updateStopStatus(true);
                    slowShutterCaptureDrawableElement.stop();
                    slowShutterCaptureDrawableElement.reset();
                }
                if (countDownTimer != null) {
                    Logger.d(TAG, "longExposureShutter click stop");
                    countDownTimer.onCancel();
                }
                if (uiController != null) {
                    uiController.hideFullScreenView();
                }
            });
        }
    }

    @Override
    public void deactive() {
        super.deactive();

        // Releases the processor's audio, video and camera surface, then drops storage tasks that
        // were still preparing.
        stopDynamicBufferQueue();
        livePhotoStorage.clearPreparingWhenDeactive();
    }

    /**
     * Recreate the best moment processor and its output surface
     *
     * @param previewSizeForMode Size
     */
    public void reInit(Size previewSizeForMode) {
        // Detaches the old surface before building a new processor, so the camera service never
        // holds two live_photo surfaces. The new processor is initialised with the stored
        // characteristics and the mode's preview size, and its surface is then registered.
        stopDynamicBufferQueue();
        bestMomentProc = new BestMomentProc(context, livePhotoStorage, platformService, bestModeCaptureProcess);
        bestMomentProc.init(cameraCharacteristics, previewSizeForMode);
        surface = bestMomentProc.getSurface();
        surfaceWrap = new SurfaceWrapper(surface, "live_photo",
                1);

        cameraService.addSurfaceWraps(Collections.singletonList(surfaceWrap));
    }

    /**
     * Null until reInit has run at least once.
     */
    public Surface getSurface() {
        return surface;
    }

    /**
     * set SilentCamera characteristics
     *
     * @param cameraCharacteristics the silent camera characteristics
     */
    public void setCharacteristics(SilentCameraCharacteristics cameraCharacteristics) {
        // Any previous processor is deInit'ed and replaced by a fresh one that is not yet
        // initialised. Its surface is only created and registered when the preview flow, flagged
        // by needRecreate, leads to reInit.
        this.cameraCharacteristics = cameraCharacteristics;

        if (bestMomentProc != null) {
            bestMomentProc.deInit();
        }
        bestMomentProc = new BestMomentProc(context, livePhotoStorage, platformService, bestModeCaptureProcess);

        if (previewFlow instanceof BestMomentPreviewFlowImpl) {
            ((BestMomentPreviewFlowImpl) previewFlow).needRecreate();
        }
    }

    /**
     * whether encoding is in progress
     */
    public boolean isInEncoding() {
        return isInEncoding;
    }

    /**
     * isInLoadingAnimation
     */
    public boolean isInLoadingAnimation() {
        // A missing drawable counts as still loading (true), a drawable that is not a
        // SlowShutterModeDrawable counts as idle (false), and otherwise the drawable's running
        // state is returned.
        Drawable shutterButtonDrawable = getShutterButtonDrawable();
        if (shutterButtonDrawable == null) {
            Logger.e(TAG, "shutter button is null");
            return true;
        }

        if (!(shutterButtonDrawable instanceof SlowShutterModeDrawable)) {
            Logger.e(TAG, "drawable is not slow shutter mode drawable");
            return false;
        }

        return ((SlowShutterModeDrawable) shutterButtonDrawable).isRunning();
    }

    /**
     * navigation bar visibility changed
     *
     * @param eventVisibilityChanged Navigation bar visibility data
     */
    @Subscribe(sticky = true)
    public void onNavigationBarVisibilityChanged(
            @androidx.annotation.NonNull GlobalChangeEvent.NavigationBarVisibilityChanged eventVisibilityChanged) {
        Logger.d(TAG, "onNavigationBarVisibilityChanged: " + eventVisibilityChanged.getVisibility() +
                "statusChanged:" + eventVisibilityChanged.isStatusChanged());
        if (eventVisibilityChanged.isStatusChanged()) {
            DevkitUiUtil.alignBottomToShutterButton(frameLayoutShutter, true);
        }
    }

    /**
     * Camera callbacks for the still capture; they drive the overlay, the timer, the encoding
     * state and the processor's per-task outcome.
     */
    private HnCaptureCallback hwCaptureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long frameNumber,
                long timestamp) {
            Logger.d(TAG, "onCaptureStarted this:" + this);
            super.onCaptureStarted(session, request, frameNumber, timestamp);
            // Realigns the shutter frame and shows the overlay on the UI thread before the
            // countdown and loading animation begin.
            DevkitUiUtil.alignBottomToShutterButton(frameLayoutShutter, false);
            ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
                @Override
                public void run() {
                    if (uiController != null) {
                        uiController.showFullScreenView(provider);
                    }
                }
            });
            if (countDownTimer != null) {
                countDownTimer.start();
            }

            // A new capture clears any encoding flag left from the previous shot.
            isInEncoding = false;
            startLoading();
            // Tries at most as many times as there are tasks, each time with the first preparing
            // title. The loop stops early when the title is empty, when there is no processor, or
            // when the processor accepts the title by returning true.
            int count = livePhotoStorage.getTasksSize();
            for (int i = 0; i < count; i++) {
                String title = livePhotoStorage.getFirstPreparingTaskTitle();
                Logger.i(TAG, "onCaptureStarted : firstPreparingTaskTitle " + title);
                if (!StringUtil.isEmptyString(title) && bestMomentProc != null) {
                    if (bestMomentProc.onCaptureStarted(title)) {
                        break;
                    }
                } else {
                    break;
                }
            }
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                TotalCaptureResult result) {
            Logger.d(TAG, "onCaptureCompleted this:" + this);
            if (result != null) {
                // Encoding starts only for a non-null, non-zero timestamp that differs from the
                // last one. Example: results with 100, 100, 200 trigger updates for 100 and 200
                // only. isInEncoding is set only when a processor exists.
                Long newTimestamp = result.get(CaptureResultKeys.CAPTURE_TIMESTAMP);
                if (newTimestamp != null && (timestamp == null || timestamp.longValue() != newTimestamp.longValue()) &&
                        !newTimestamp.equals(0L)) {
                    Logger.d(TAG, "update timestamp, lastTimeStamp = " + timestamp);
                    timestamp = newTimestamp;
                    Logger.d(TAG, "current timestamp:" + timestamp);
                    Logger.d(TAG, photoTitle);
                    if (bestMomentProc != null) {
                        isInEncoding = true;
                        bestMomentProc.update(timestamp);
                        bestMomentProc.prepareAudioEncoder();
                    }
                }
            }
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request,
                                    android.hardware.camera2.CaptureFailure failure) {
            Logger.d(TAG, "onCaptureFailed this:" + this);
            super.onCaptureFailed(session, request, failure);
            // Failure and abort both report the first preparing task to the processor and clear
            // the encoding flag, so active can reset the UI afterwards.
            String firstPreparingTaskTitle = livePhotoStorage.getFirstPreparingTaskTitle();
            if (!StringUtil.isEmptyString(firstPreparingTaskTitle) && bestMomentProc != null) {
                bestMomentProc.onCaptureFailed(firstPreparingTaskTitle);
            }

            isInEncoding = false;
        }

        @Override
        public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
            Logger.d(TAG, "onCaptureSequenceAborted this:" + this);
            super.onCaptureSequenceAborted(session, sequenceId);
            String firstPreparingTaskTitle = livePhotoStorage.getFirstPreparingTaskTitle();
            if (!StringUtil.isEmptyString(firstPreparingTaskTitle) && bestMomentProc != null) {
                bestMomentProc.onCaptureFailed(firstPreparingTaskTitle);
            }

            isInEncoding = false;
        }
    };

    /**
     * Posted on the main handler when processing finishes: it completes the shutter animation,
     * hides the overlay and, on wide-ratio devices, lifts the user-action barrier.
     */
    private Runnable completeLoading = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "complete loading");
            if (uiController != null) {
                Drawable shutterBtnDrawable = uiController.getShutterButton().getDrawable();
                if (shutterBtnDrawable instanceof ModeConfiguration.ShutterButtonAnimatable) {
                    ((ModeConfiguration.ShutterButtonAnimatable) shutterBtnDrawable).completeLoading();
                }
                uiController.hideFullScreenView();
            }

            if (CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported()) {
                UserActionService service = platformService.getService(UserActionService.class);
                service.removeBarrier(mCaptureBarrierUntilCaptureFinished);
            }
        }
    };

    /**
     * Bound to the main looper so completeLoading touches views on the UI thread, whatever thread
     * the processor reports from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BestModeCaptureProcess bestModeCaptureProcess = new BestModeCaptureProcess() {
        @Override
        public void onCaptureProcessFinished() {
            Logger.d(TAG, "onCaptureProcessFinished");
            Handler handler = mainHandler;
            // Removing before posting collapses several finish reports that arrive before the main
            // thread runs into one completeLoading run.
            handler.removeCallbacks(completeLoading);
            handler.post(completeLoading);

            // Cleared right after posting, so isInEncoding is false before the UI is dismissed.
            isInEncoding = false;
        }
    };

    /**
     * Gates each capture: it cancels the promise when there is no processor or the processor
     * reports no capture available, and otherwise lets it proceed. A null promise returns without
     * resolving anything.
     */
    private Mode.CaptureFlow.PreCaptureHandler preCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {

        @Override
        public void handle(CaptureParameter parameter, Promise state) {
            if (state == null) {
                Logger.d(TAG, "PreCaptureHandler handle promise == null");
                return;
            }

            if (bestMomentProc == null || !bestMomentProc.isCaptureAvailable()) {
                Logger.i(TAG, "Capture cancel normally, because task size reach the limit");
                state.cancel();
            } else {
                state.done();
            }
        }

        @Override
        public int getRank() {
            return 0;
        }
    };

    /**
     * Resolves the promise only when both the data and the promise are non-null; otherwise it is
     * left unresolved.
     */
    private Mode.CaptureFlow.PostCaptureHandler postCaptureHandler = new Mode.CaptureFlow.PostCaptureHandler() {
        @Override
        public void handle(CaptureData captureData, Promise state) {
            if (captureData != null && state != null) {
                captureData.getData();
                Logger.d(TAG, "PostCaptureHandler, quickThumbnailFileTitle is "
                        + livePhotoStorage.getFirstPreparingTaskTitle());
                state.done();
            }
        }

        @Override
        public int getRank() {
            return 0;
        }
    };

    /**
     * Most callbacks only log after calling super; onCaptureProcessStarted is the one that
     * prepares the processor's task.
     */
    private CameraCaptureProcessCallback cameraCaptureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessConfirmed() {
            super.onCaptureProcessConfirmed();
            Logger.d(TAG, "onCaptureProcessConfirmed");
        }

        @Override
        public void onCaptureProcessPrepare() {
            super.onCaptureProcessPrepare();
            Logger.d(TAG, "onCaptureProcessPrepare");
        }

        @Override
        public void onCaptureProcessPrepareFailed() {
            super.onCaptureProcessPrepareFailed();
            Logger.d(TAG, "onCaptureProcessPrepareFailed");
        }

        @Override
        public void onCaptureProcessStarted(Mode.UserEventType type) {
            Logger.d(TAG, "onCaptureProcessStarted");
            if (bestMomentProc != null) {
                // The title comes from the current time and becomes both the processor's file name
                // and the task key. The later callbacks find that key again through
                // getFirstPreparingTaskTitle.
                photoTitle = StorageUtil.getPhotoTitle(System.currentTimeMillis());
                bestMomentProc.setFileName(photoTitle);
                // JPEG rotation, device orientation and the mirror preference are fixed per task
                // at this point, and the encoder buffer is then cleared for the new clip.
                bestMomentProc.prepareTask(photoTitle, CameraUtil.getJpegRotation(bestMomentMode.getOrientation(),
                        cameraCharacteristics), bestMomentMode.getOrientation(), readPhotoMirrorValue());
                bestMomentProc.clearEncoderBuffer();
            }
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
            Logger.d(TAG, "onCaptureProcessCompleted");
            super.onCaptureProcessCompleted(parameter, result);
        }

        @Override
        public void onCaptureProcessCanceled() {
            super.onCaptureProcessCanceled();
            Logger.d(TAG, "onCaptureProcessCanceled");
        }

        @Override
        public void onCapturePostProcessCompleted() {
            super.onCapturePostProcessCompleted();
            Logger.d(TAG, "onCapturePostProcessCompleted");
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure failure) {
            super.onCaptureProcessFailed(failure);
            Logger.d(TAG, "onCaptureProcessFailed");
        }

        @Override
        public void onCaptureProcessFinished() {
            super.onCaptureProcessFinished();
            Logger.d(TAG, "onCaptureProcessFinished");
        }

        @Override
        public void onCapturePostProcessCanceled() {
            super.onCapturePostProcessCanceled();
            Logger.d(TAG, "onCapturePostProcessCanceled");
        }
    };
}
