/*
 * Runs the live photo camera mode by attaching a LivePhotoProc, which owns an extra output
 * surface, to the still-capture pipeline and feeding it each shot's lifecycle. The preview flow
 * reports every new preview size through reInit, which tears down the old surface and registers a
 * fresh one with the camera service. For each shot, the pre-capture handler checks the proc before
 * allowing the shot, and the process callback prepares a task named after the current JPEG file.
 * Capture callbacks then mark the first preparing task as started or failed, and the post-capture
 * handler passes on the image timestamp. LivePhotoStorage holds the task queue that all of these
 * steps share.
 */
package com.hihonor.camera2.mode.livephoto;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import surface.SurfaceWrapper;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.BaseMode;
import com.hihonor.camera2.api.internal.CaptureFlowImpl;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.JpegPreprocessBarrierService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.storageservice.JpegFileDataManager;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FrameNumberUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.SurfaceUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Collections;

import camerakeys.CaptureResultKeys;

/**
 * Handlers are registered in active and the buffer queue is torn down in deactive; reInit and
 * setCharacteristics may replace livePhotoProc at any time in between.
 */
public class LivePhotoModeImpl extends BaseMode {
    private static final String TAG = "LVP-LivePhotoModeImpl";

    /**
     * Null until setCharacteristics or reInit creates one; each callback below checks it for null
     * and skips its step, or cancels the shot, when it is missing.
     */
    LivePhotoProc livePhotoProc = null;

    Context context;
    CameraService cameraService;
    LivePhotoMode livePhotoMode;

    Surface surface;
    SurfaceWrapper surfaceWrap;
    SilentCameraCharacteristics cameraCharacteristics;
    /**
     * Read only by readPhotoMirrorValue; it is refreshed from persisted preferences each time the
     * mode is activated, with the back camera as the default.
     */
    private String cameraId = ConstantValue.CAMERA_BACK_NAME;

    PlatformService platformService;

    private LivePhotoStorage livePhotoStorage;

    /**
     * Inserted into UserActionService when a capture process completes and removed when
     * completeLoading runs; both steps happen only on devices that support a wide 3:2 or 16:9
     * ratio.
     */
    private UserActionBarrier mCaptureBarrierUntilCaptureFinished =
                new UserActionBarrier(UserActionBarrier.Type.ALL_EXCEPT_SHUTTER);

    /**
     * Registers livePhotoStorage with the JPEG preprocess barrier service when the platform
     * provides one; otherwise the mode runs without that hook.
     */
    public LivePhotoModeImpl(@NonNull Context context, @NonNull PlatformService platformService,
                             @NonNull CameraService svrs, StartPreviewInterface startPreviewInterface,
                             @NonNull LivePhotoMode mode) {
        this.context = context;
        livePhotoMode = mode;
        cameraService = svrs;
        this.platformService = platformService;
        // The preview flow keeps a back-reference to this mode, so that a new CONTROL_SIZE value
        // can call reInit; the 1 is passed through as its camera type.
        super.previewFlow = new LivePhotoPreviewFlowImpl(svrs, startPreviewInterface, 1, this);
        super.captureFlow = new CaptureFlowImpl(context, svrs, startPreviewInterface);
        livePhotoStorage = new LivePhotoStorage(context.getApplicationContext(), platformService);
        JpegPreprocessBarrierService service = platformService.getService(JpegPreprocessBarrierService.class);
        if (service != null) {
            service.addJpegPreprocessCallback(livePhotoStorage);
        }
    }

    private CameraCaptureProcessCallback cameraCaptureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessStarted(Mode.UserEventType cameraEvent) {
            Logger.d(TAG, "onCaptureProcessStarted");
            if (livePhotoProc != null) {
                // The task is keyed by the JPEG file name that is current at this moment, the same
                // name postCaptureHandler falls back to when no quick thumbnail title is found.
                livePhotoProc.prepareTask(JpegFileDataManager.instance().getCurrentJpegFileName(),
                                          CameraUtil.getJpegRotation(livePhotoMode.getOrientation(), cameraCharacteristics),
                                          livePhotoMode.getOrientation(),
                                          readPhotoMirrorValue());
            }
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter captureParameter, TotalCaptureResult result) {
            super.onCaptureProcessCompleted(captureParameter, result);

            // On wide-ratio devices, the barrier is held from here until the delayed
            // completeLoading removes it.
            if (CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported()) {
                platformService.getService(UserActionService.class).insertBarrier(mCaptureBarrierUntilCaptureFinished);
            }
        }
    };

    /**
     * Back-facing cameras never mirror. For a front camera, the persisted switch is read, using a
     * fold-specific key on fold display products; a missing value defaults to on, and only the
     * exact string "on" yields true.
     */
    private boolean readPhotoMirrorValue() {
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            if (CameraController3.getInstance().isBackFacingCamera(cameraId)) {
                return false;
            } else {
                return "on".equals(
                        PreferencesUtil.readString("persist_forever", "fold_front_photo_mirror", 3, 55, "on"));
            }
        } else {
            if (CameraController3.getInstance().isBackFacingCamera(cameraId)) {
                return false;
            } else {
                return "on".equals(
                        PreferencesUtil.readString("persist_forever", "photo_mirror", 3, 55, "on"));
            }
        }
    }

    /*
     * postCaptureHandler在拍摄后将图像时间戳设置为Live制作时间戳
     * */
    private Mode.CaptureFlow.PostCaptureHandler postCaptureHandler = new Mode.CaptureFlow.PostCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureData data, @NonNull Promise promise) {
            // Derives the task title from the captured data; if the quick thumbnail title comes
            // back empty, the current JPEG file name that prepareTask used as the key is used
            // instead.
            String thumbnailFileName = FrameNumberUtil.getThumbnailFileName(data.getData());
            String quickThumbnailFileName = FrameNumberUtil.getQuickThumbnailFileTitle(thumbnailFileName);
            if (StringUtil.isEmptyString(quickThumbnailFileName)) {
                quickThumbnailFileName = JpegFileDataManager.instance().getCurrentJpegFileName();
            }
            Logger.d(TAG, "PostCaptureHandler, quickThumbnailFileTitle is " + quickThumbnailFileName);
            if (livePhotoProc != null) {
                // Records the delivered Image's timestamp on the task that carries this title.
                livePhotoProc.setCaptureTimestamp(quickThumbnailFileName, data.getImage().getTimestamp());
            }
            // The promise is completed even when no proc exists, so a missing proc does not hold
            // this handler's promise open.
            promise.done();
        }

        @Override
        public int getRank() {
            return 0;
        }
    };

    private Mode.CaptureFlow.PreCaptureHandler preCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureParameter captureParameter, @NonNull Promise promise) {
            // A missing proc is treated the same as a full task queue: the shot is cancelled
            // rather than taken without a live clip.
            if (livePhotoProc != null && livePhotoProc.isCaptureAvailable()) {
                promise.done();
            } else {
                Logger.i(TAG, "Capture cancel normally, because task size reach the limit");
                promise.cancel();
            }
        }

        @Override
        public int getRank() {
            return 0;
        }
    };

    /**
     * Bound to the main looper, so completeLoading always runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ends the shutter loading animation and lifts the capture barrier; startLoading schedules it
     * one second after a capture starts.
     */
    private Runnable completeLoading = new Runnable() {
        @Override
        public void run() {
            if (platformService != null) {
                Drawable drawable = null;
                UiController uiController = platformService.getService(UiController.class);
                if (uiController != null && uiController.getShutterButton() != null) {
                    drawable = uiController.getShutterButton().getDrawable();
                }
                if (drawable instanceof ModeConfiguration.ShutterButtonAnimatable) {
                    ((ModeConfiguration.ShutterButtonAnimatable) drawable).completeLoading();
                }
                if (CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported()) {
                    platformService.getService(UserActionService.class).removeBarrier(mCaptureBarrierUntilCaptureFinished);
                }
            }
        }
    };

    /**
     * Does nothing unless context is an Activity, because the work is posted to that Activity's UI
     * thread.
     */
    private void startLoading() {
        if (!(context instanceof Activity)) {
            return;
        }
        ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
            @Override
            public void run() {
                if (platformService != null) {
                    Drawable drawable = null;
                    UiController uiController = platformService.getService(UiController.class);
                    if (uiController != null && uiController.getShutterButton() != null) {
                        drawable = uiController.getShutterButton().getDrawable();
                    }
                    if (drawable instanceof ModeConfiguration.ShutterButtonAnimatable) {
                        ((ModeConfiguration.ShutterButtonAnimatable) drawable).startLoading();
                        // Removing any pending completeLoading before re-posting it means
                        // back-to-back shots keep the animation running until one second after the
                        // latest start.
                        mainHandler.removeCallbacks(completeLoading);
                        mainHandler.postDelayed(completeLoading, 1000L);
                    }
                }
            }
        });
    }

    private HnCaptureCallback hwCaptureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                     long timestamp, long frameNumber) {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
            // Starts the shutter animation before the proc is told which task has begun.
            startLoading();
            int taskSize = livePhotoStorage.getTasksSize();
            // Offers the first preparing task to the proc up to taskSize times, re-reading the
            // title on each pass. It stops at an empty title, a missing proc or the first true
            // result. Example: with 3 tasks where the proc returns false and then true, the loop
            // ends on the second pass.
            for (int i = 0; i < taskSize; ++i) {
                String firstPreparingTaskTitle = livePhotoStorage.getFirstPreparingTaskTitle();
                Logger.i(TAG, "onCaptureStarted : firstPreparingTaskTitle " + firstPreparingTaskTitle);
                if (StringUtil.isEmptyString(firstPreparingTaskTitle) || livePhotoProc == null
                    || livePhotoProc.onCaptureStarted(firstPreparingTaskTitle)) {
                    break;
                }
            }
        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                    @NonNull CaptureFailure failure) {
            super.onCaptureFailed(session, request, failure);
            // The failure is charged to the first preparing task, the same task that
            // onCaptureStarted picks.
            String taskTitle = livePhotoStorage.getFirstPreparingTaskTitle();
            if (!StringUtil.isEmptyString(taskTitle) && livePhotoProc != null) {
                livePhotoProc.onCaptureFailed(taskTitle);
            }
        }

        @Override
        public void onCaptureSequenceAborted(@NonNull CameraCaptureSession session, int sequenceId) {
            super.onCaptureSequenceAborted(session, sequenceId);
            // An aborted capture sequence is handled exactly like a failed capture.
            String taskTitle = livePhotoStorage.getFirstPreparingTaskTitle();
            if (!StringUtil.isEmptyString(taskTitle) && livePhotoProc != null) {
                livePhotoProc.onCaptureFailed(taskTitle);
            }
        }
    };

    @Override
    public void active() {
        super.active();
        // Reads the persisted camera ID for the current entry type, falling back to the back
        // camera; this value decides the mirroring.
        cameraId = PreferencesUtil.readPersistCameraId(ActivityUtil.getCameraEntryType((Activity)context), ConstantValue.CAMERA_BACK_NAME);
        // Clearing the cached preview size forces the next CONTROL_SIZE to rebuild the proc and
        // its surface, even when the size has not changed.
        if (super.previewFlow instanceof LivePhotoPreviewFlowImpl) {
            ((LivePhotoPreviewFlowImpl) super.previewFlow).needRecreate();
        }
        getCaptureFlow().addPreCaptureHandler(preCaptureHandler);
        getCaptureFlow().addCaptureProcessCallback(cameraCaptureProcessCallback);
        getCaptureFlow().addCaptureCallback(hwCaptureCallback);
        getCaptureFlow().addPostCaptureHandler(postCaptureHandler);

        // Only wide-ratio devices watch preview results to track which lens is currently active.
        if(CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported()){
            // 根据预览结果尺寸更新当前镜头类型
            getPreviewFlow().addCaptureCallback(new HnCaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                               @NonNull CaptureRequest request,
                                               @NonNull TotalCaptureResult result) {
                    if(CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported()){
                        processSurfaceChanged(result);
                    }
                }
            });
        }
    }

    @Override
    public void deactive() {
        super.deactive();
        // Stops audio, in-flight captures and the live photo surface before storage drops its
        // preparing tasks.
        stopDynamicBufferQueue();
        livePhotoStorage.clearPreparingWhenDeactive();
    }

    /**
     * Order: audio is deinitialized first, in-flight captures are aborted, the surface is removed
     * from the camera service, and only then is video deinitialized.
     */
    private void stopDynamicBufferQueue() {
        if (livePhotoProc != null) {
            livePhotoProc.deInitAudio();
        }
        cameraService.abortCaptures();
        if (!SurfaceUtil.isEmpty(surfaceWrap)) {
            cameraService.removeSurfaceWraps(Collections.singletonList(surfaceWrap));
        }
        if (livePhotoProc != null) {
            livePhotoProc.deInitVideo();
        }
    }

    /**
     * Called by LivePhotoPreviewFlowImpl whenever the preview size changes. It discards the
     * previous proc's pipeline, builds a new proc sized to the preview using the characteristics
     * last passed to setCharacteristics, and registers its surface with the camera service.
     */
    public void reInit(Size size) {
        stopDynamicBufferQueue();
        livePhotoProc = new LivePhotoProc(context, livePhotoStorage, platformService);
        surface = livePhotoProc.init(cameraCharacteristics, size).orElse(null);
        surfaceWrap = new SurfaceWrapper(surface, "live_photo", 1);
        cameraService.addSurfaceWraps(Collections.singletonList(surfaceWrap));
    }

    private void processSurfaceChanged(TotalCaptureResult totalCaptureResult){
        // OUTPUT_SIZE is read as a width, height pair; a missing array or a zero height is
        // ignored, which avoids a division by zero.
        int[] activeArea = totalCaptureResult.get(CaptureResultKeys.OUTPUT_SIZE);//调节预览大小
        if(livePhotoProc != null && activeArea != null && activeArea[1] != 0) {
            Size size = new Size(activeArea[0],activeArea[1]);
            // Lens type is 1 when the output aspect ratio is within 0.1 of the wide sensor ratio,
            // and 0 otherwise. Example: if that ratio were 4/3, 1600x1200 gives a difference of 0
            // and type 1, while 1920x1080 gives about 0.44 and type 0.
            float dt = Math.abs((float)size.getWidth()/size.getHeight() - CameraUtil.getWideSensorRatio());
            if (dt < 0.1f) {
                livePhotoProc.setCurrentLensType(1);
            } else {
                livePhotoProc.setCurrentLensType(0);
            }
        }
    }

    /**
     * Deinitializes any existing proc and creates a fresh one that is not yet initialized; its
     * surface is set up only when the cleared preview size causes the next CONTROL_SIZE to call
     * reInit.
     */
    public void setCharacteristics(SilentCameraCharacteristics cameraCharacteristics) {
        this.cameraCharacteristics = cameraCharacteristics;
        if (livePhotoProc != null) {
            livePhotoProc.deInit();
        }
        livePhotoProc = new LivePhotoProc(context, livePhotoStorage, platformService);
        if (super.previewFlow instanceof LivePhotoPreviewFlowImpl) {
            ((LivePhotoPreviewFlowImpl) super.previewFlow).needRecreate();
        }
    }

}
