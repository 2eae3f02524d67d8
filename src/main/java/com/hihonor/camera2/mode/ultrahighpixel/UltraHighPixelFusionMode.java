/*
 * Drives a long-exposure style capture for the ultra high pixel fusion photo mode, on top of the
 * AbstractPhotoMode slow-capture flow. active registers capture callbacks, a post-capture JPEG
 * handler and the event bus, and switches the fusion key on for both preview and capture requests.
 * A shot runs from capture through onExposureBegin, which may halt the preview stream before
 * issuing the capture, to onExposureEnd, which shows a loading state. The loading state is ended
 * by completeLoadding once the matching JPEG has been saved or has timed out. The flags
 * isCapturing, isJpegSaved, isPlayingSound and currentFrameNum are shared between these callbacks
 * and the UI-thread runnables, and tie the two halves of a shot together.
 */
package com.hihonor.camera2.mode.ultrahighpixel;

import com.hihonor.camera.R;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.modebase.CountDownTimerImpl;
import com.hihonor.camera2.ui.element.drawable.DrawableManager;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FrameNumberUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PostPictureProcessNewCallback;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureKeys;
import camerakeys.CaptureResultKeys;

public class UltraHighPixelFusionMode extends AbstractPhotoMode {
    private static final String TAG = UltraHighPixelFusionMode.class.getSimpleName();

    /**
     * Passed as the interval argument of the exposure countdown timer created in onTimerStart.
     */
    private static final long TIMER_DURATION_MILI_SECONDS = 100L;

    /**
     * Timeout handed to acquireJpeg; when it elapses, onJpegTimeout runs and is treated like a
     * saved JPEG, so the loading state still ends.
     */
    private static final int SLOW_CAPTURE_WAIT_TIMEOUT_MS = 10000;

    /**
     * Created only in onTimerStart and only without shutter optimization, so every use checks it
     * for null.
     */
    private CountDownTimerImpl countDownTimer;

    /**
     * Cleared when exposure begins and set again in completeLoadding, so the overridden
     * playCaptureSoundAndAnimation plays nothing until the processed image has been handled.
     */
    private boolean isPlayingSound = false;

    /**
     * Set once the JPEG of the current frame is saved or times out; onExposureEnd reads it to
     * decide whether loading can finish at once.
     */
    private boolean isJpegSaved = false;

    /**
     * True from a successful capture until completeLoadding, a failed capture, a canceled capture
     * process or deactive; while true a new capture request acts as a stop.
     */
    private boolean isCapturing = false;

    /**
     * Tri-state: null until the first capture result is read in getExposureTime, then fixed to
     * true or false, because nothing in this class sets it back to null.
     */
    private Boolean isNeedStopPreview = null;

    /**
     * Frame number of the latest JPEG handed to the post-capture handler; -1 when no shot is in
     * flight after deactive.
     */
    private int currentFrameNum = -1;

    UltraHighPixelFusionMode(Context context) {
        // Invoke method of base class to complete construction of object of this class.
        super(context);
    }

    /**
     * Only failures add behaviour here: they clear the capturing flag and re-enable the black
     * screen so the next shot is not refused.
     */
    private CameraCaptureSession.CaptureCallback captureFlowCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
        }

        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, long timestamp, long frameNumber) {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                    @NonNull CaptureFailure failure) {
            super.onCaptureFailed(session, request, failure);
            isCapturing = false;
            onCaptureCompletedOrFailed();
        }
    };

    /**
     * Receives each captured image, remembers its frame number as the current one, and starts
     * waiting for the saved JPEG before releasing the promise.
     */
    private Mode.CaptureFlow.PostCaptureHandler processJpegListener = new Mode.CaptureFlow.PostCaptureHandler() {
        @Override
        public int getRank() {
            // Rank reported to the capture flow for ordering among post-capture handlers.
            return 100;
        }

        @Override
        public void handle(@NonNull CaptureData captureData, @NonNull Promise promise) {
            int fn = FrameNumberUtil.decodeFrameNumber(captureData.getData());
            // Overwriting the shared frame number here is what lets JPEG callbacks from an earlier
            // shot recognise themselves as stale.
            currentFrameNum = fn;
            Logger.i(TAG, "PostCaptureHandler.handle currentFrameNum " + currentFrameNum);
            handlePostPictureCallback(captureData, fn);
            // The promise is released right after the wait is registered, not when the JPEG is
            // saved; completion of the shot is tracked by the listener instead.
            promise.done();
        }
    };

    /**
     * Registered on every activation; a canceled capture process only clears the capturing flag,
     * leaving UI state to the other callbacks.
     */
    private void addCaptureProcessCallback() {
        // Reset the capturing state when capture processing is canceled
        super.mode.getCaptureFlow().addCaptureProcessCallback(new CameraCaptureProcessCallback() {
            @Override
            public void onCaptureProcessCanceled() {
                Logger.d(TAG, "capture canceled)");
                isCapturing = false;
            }
        });
    }

    /**
     * Ends a shot: if the preview was halted for the exposure, it is unblocked and one preview
     * request is sent again, then on the UI thread the loading UI is closed, the fusion tip is
     * shown and the capture sound is allowed.
     */
    private void completeLoadding() {
        Logger.i(TAG, "completeLoadding");
        if (isNeedStopPreview != null && isNeedStopPreview) {
            // 解除阻塞并重新下发预览请求
            super.mode.getPreviewFlow().blockSetRepeatingRequest(false);
            super.mode.getPreviewFlow().capture(null);
        }
        ActivityUtil.runOnUiThread(context, () -> {
            if (uiController != null) {
                uiController.hideFullScreenView();
                shutterOptCompleteLoading();
                showPreviewTips();
                isPlayingSound = true;
                if (!super.isDeactived) {
                    // Skipped after deactivation so no sound or animation plays for a mode that is
                    // no longer shown.
                    playCaptureSoundAndAnimation();
                }
                // Only reached when a UI controller exists, so without one the capturing flag
                // stays set until deactive or a failure clears it.
                isCapturing = false;
            }
        });

    }

    /**
     * Vibrates once on finger down and returns false so the touch is not consumed and the click
     * listener still fires.
     */
    public static boolean onTouchVibrate(MotionEvent event, View view) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            VibrateUtil.doClick();
        }
        return false;
    }

    /**
     * Opens the shared post-picture processor and waits up to the slow-capture timeout for the
     * named JPEG. The listener keeps its own frame number, so a late callback for frame 12
     * arriving after frame 13 became current is only logged.
     */
    private void handlePostPictureCallback(CaptureData captureData, int frameNum) {
        PostPictureProcessNewCallback.getInstance().open();
        PostPictureProcessNewCallback.getInstance()
                .acquireJpeg(captureData.getJpegFileName(), new PostPictureProcessNewCallback.ProcessNormalJpegListener() {

                    private int fn = frameNum;

                    @Override
                    public void onJpegSavedPath(String path) {
                        Logger.i(TAG, "onJpegSavedPath " + path);
                        PostPictureProcessNewCallback.getInstance().close();
                        Logger.i(TAG, "onJpegSavedPath isDeactived=" + isDeactived + " isJpegSaved= " + isJpegSaved + " currentFrameNum="
                                + currentFrameNum + " fn=" + fn);
                        if (fn != currentFrameNum) {
                            Logger.i(TAG, "This is old callback, just ignore");
                        } else {
                            Logger.i(TAG, "current jpeg saved");
                            isJpegSaved = true;
                            // Loading is finished from here only when the shutter drawable reports
                            // type 3; otherwise onExposureEnd picks up the saved flag later.
                            if (getShutterCaptureDrawableType() == 3) {
                                completeLoadding();
                            }
                        }
                    }

                    @Override
                    public byte[] onJpegSavingData(byte[] data) {
                        Log.begin(TAG, "onJpegSavingData").end();
                        // Returns the bytes unchanged, so saving writes exactly what the capture
                        // produced.
                        return data;
                    }

                    @Override
                    public void onJpegTimeout() {
                        Logger.i(TAG, "onJpegTimeout");
                        PostPictureProcessNewCallback.getInstance().close();
                        Logger.i(TAG, "onJpegSavedPath isDeactived=" + isDeactived + " isJpegSaved= " + isJpegSaved + " currentFrameNum="
                                + currentFrameNum + " fn=" + fn);
                        if (fn != currentFrameNum) {
                            Logger.i(TAG, "This is old callback, just ignore");
                        } else {
                            Logger.i(TAG, "current jpeg timeout");
                            // A timeout is handled the same as a save, so a slow or lost JPEG
                            // cannot leave the loading screen up forever.
                            isJpegSaved = true;
                            if (getShutterCaptureDrawableType() == 3) {
                                completeLoadding();
                            }
                        }
                    }
                }, SLOW_CAPTURE_WAIT_TIMEOUT_MS);
    }

    /**
     * Replaces the shutter drawable with an animated one and inflates the loading layout that
     * covers the shutter during a shot. A click on the loading shutter stops the capture the same
     * way manualStopCapture does.
     */
    private void initShutter() {
        Logger.i(TAG, "initShutter");
        attributes.setShutterButtonDrawable(
                DrawableManager.createAnimateDrawable(context, DrawableModeType.MODE_SUPERNIGHT_CAPTURE));
        super.slowShutterCaptureDrawableElement = attributes.getShutterButtonDrawable();
        super.shuttingViewLayout = (RelativeLayout) pluginContext.inflateLayout(R.layout.supernight_loading,null);
        super.longExposureShutter = super.shuttingViewLayout.findViewById(R.id.imageView_loading_shutter);
        super.frameLayoutShutter = super.shuttingViewLayout.findViewById(R.id.frame_layout_shutter);
        super.longExposureShutter.setOnClickListener((view) -> {
            Logger.i(TAG, "manual stop capture by click shutterbutton");
            updateStopStatus(true);
            stopDrawableElement();
            if (countDownTimer != null) {
                countDownTimer.onCancel();
            }
        });
        super.longExposureShutter.setOnTouchListener(new TouchVibrateListener());
    }

    /**
     * The inflated layout is kept across activations, so the shutter views are built only on the
     * first activation.
     */
    private void initViews() {
        Logger.i(TAG, "initViews");
        if (super.shuttingViewLayout != null) {
            return;
        }
        initShutter();
    }

    @Override
    public void active() {
        super.active();
        initViews();
        super.mode.getCaptureFlow().addCaptureCallback(captureFlowCallback);
        super.mode.getCaptureFlow().addPostCaptureHandler(processJpegListener);
        addCaptureProcessCallback();
        // Fusion is enabled on both capture and preview requests, and a single preview request is
        // sent so the setting reaches the camera at once.
        super.mode.getCaptureFlow().setParameter(CaptureKeys.FUSION_ENABLE, (byte) 1);
        super.mode.getPreviewFlow().setParameter(CaptureKeys.FUSION_ENABLE, (byte) 1);
        super.mode.getPreviewFlow().capture(null);
        bus.register(this);
    }

    @Override
    public boolean capture(@NonNull CaptureParameter parameter) {
        Logger.i(TAG, "capture");
        if (isCapturing) {
            Logger.i(TAG, "last jpeg not generated, dont permit shoot");
            manualStopCapture();
            return false;
        }
        // Refuses a new shot while the shutter animation is still running.
        if (captureDrawableIsRunning()) {
            Logger.i(TAG,"shutter element is running");
            return false;
        }
        if (super.capture(parameter)) {
            isCapturing = true;
            isJpegSaved = false;
            return true;
        }
        Logger.i(TAG,"super.capture return false");
        return false;
    }

    @Override
    public void deactive() {
        // Cancels the countdown, drops pending tips and bus events, and resets shared state so a
        // later activation starts with no frame in flight.
        super.deactive();
        if (countDownTimer != null) {
            countDownTimer.onCancel();
        }
        UltraSwitcherTipHelper.removeAllRunnable();
        bus.unregister(this);
        currentFrameNum = -1;
        isJpegSaved = false;
        isCapturing = false;
        removeEndCallback();
        if (super.blackScreenService != null) {
            // enable the black screen
            super.blackScreenService.enableBlackScreen();
        }
        super.mode.getCaptureFlow().removePostCaptureHandler(processJpegListener);
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        return configuration;
    }

    @Override
    protected Integer getExposureTime(@NonNull TotalCaptureResult result) {
        Integer exposureTime = result.get(CaptureResultKeys.EXPOSURE_TIME);
        if (isNeedStopPreview == null) {
            try {
                Integer data = result.get(CaptureResultKeys.NEED_STOP_PREVIEW);
                isNeedStopPreview = (data != null && data != 0) ? true : false;
            } catch (IllegalArgumentException illegalArgEx) {
                Logger.d(TAG, "Not support stop preview tag");
                isNeedStopPreview = false;
            }
        }
        return exposureTime;
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface env) {
        Map<FeatureId, ConflictParamInterface> conflicts = new HashMap<>(16);
        if (CustomConfigurationUtil.isFoldProductWithSecondDisp()) {
            conflicts.put(FeatureId.FLASH_FRONT_SOFT, new ConflictParam().disable());
        }

        boolean frontCamera = CameraUtil.isFrontCamera(cameraCharacteristics);
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(frontCamera)) {
            conflicts.put(FeatureId.MIRROR, new ConflictParam().disable(R.string.is_mirror_disable_toast));
        }

        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, conflicts,
                    ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        }
        return conflicts;
    }

    @NonNull
    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface env) {
        // Fixed list of the features this mode allows, the same for every environment.
        return Arrays.asList(FeatureId.EXTERNAL_CONFLICT, FeatureId.SETTING_ENTRY, FeatureId.OIS, FeatureId.VOLUME_KEY,
                        FeatureId.PHOTO_RESOLUTION, FeatureId.MIRROR, FeatureId.AUTO_WATERMARK, FeatureId.RAPID_CAPTURE,
                        FeatureId.MUTE, FeatureId.ASSISTANT_LINE, FeatureId.LOCATION, FeatureId.TOUCH_CAPTURE,
                        FeatureId.ABNORMAL_SDCARD, FeatureId.PREFER_STORAGE, FeatureId.VOICE_CAPTURE_MODE,
                        FeatureId.HORIZONTAL_LEVEL, FeatureId.SMART_CAPTURE, FeatureId.ULTRA_MODE_SWITCHER,
                        FeatureId.WATER_DROP_TIMER_CAPTURE, FeatureId.MOVE_CAPTURE_BUTTON, FeatureId.SIMPLE_PATTERN,
                        FeatureId.EXTERNAL_APPLICATION, FeatureId.WATERMARK_GROUP, FeatureId.LOCATION_WATERMARK,
                        FeatureId.TIME_WATERMARK, FeatureId.WATERMARK_SWITCH, FeatureId.FRAME_WATERMARK,
                        FeatureId.LOGO_WATERMARK, FeatureId.TEMPLATE_WATERMARK_ENTRY, FeatureId.TEMPLATE_WATERMARK);
    }

    @Override
    protected String getTopCapturingTipText() {
        return pluginContext.getString(R.string.ultra_high_fusion_top_capturing_tip);
    }

    @Override
    public void init(@NonNull CameraEnvironment env, @NonNull PluginManagerController manager) {
        super.init(env, manager);
        initSlowFlow();
        attributes.setModeName(UltraHighPixelFusionMode.class.getName());
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        attributes.setIsShowModeIndicator(false);
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode");
        attributes.setBackToModeName("com.hihonor.camera2.mode.photo.PhotoMode");
        attributes.setShutterButtonPreviewDescription(pluginContext.getString(R.string.capture_mode_supernight));
        attributes.setIsShowInModeMenu(false);
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics silentChars) {
        boolean result = (null == SizeUtil.getUltraFusionPhotoSize(silentChars));
        Logger.i(TAG, "isAvailable : " + (!result));
        return !result;
    }

    /**
     * Re-enables the black screen after a capture failure.
     */
    protected void onCaptureCompletedOrFailed() {
        Logger.i(TAG, "onCaptureCompletedOrFailed");
        if (super.blackScreenService != null) {
            // enable the black screen
            super.blackScreenService.enableBlackScreen();
        }
    }

    @Override
    protected void onExposureBegin() {
        Logger.i(TAG, "onExposureBegin");
        super.onExposureBegin();
        DevkitUiUtil.alignBottomToShutterButton(super.frameLayoutShutter, false);
        setCurrentExposureTime(super.exposureTime);
        isPlayingSound = false;
        updateStopStatus(false);
        if (isNeedStopPreview != null && isNeedStopPreview) {
            // 阻塞预览请求并调用stopRepeating，停止预览流
            super.mode.getPreviewFlow().blockSetRepeatingRequest(true);
            cameraService.stopRepeating();
        }
        super.mode.getCaptureFlow().doCapture();
    }

    @Override
    protected void onExposureEnd(boolean canceled) {
        Logger.i(TAG, "onExposureEnd");
        if (super.isDeactived) {
            // mode was deactivated during the exposure
            Logger.i(TAG, "onExposureEnd isDeactived=" + super.isDeactived);
            uiController.hideFullScreenView();
            return;
        }
        ActivityUtil.runOnUiThread(context, () -> {
            if (null != uiController) {
                super.slowShutterCaptureDrawableElement.startLoading();
                showLoadingTips();
                super.isShowSavingPage = true;
                Logger.i(TAG, "onExposureEnd isJpegSaved=" + isJpegSaved);
                if (isJpegSaved) {
                    completeLoadding();
                }
            }
        });
    }

    @Subscribe(sticky = true)
    public void onNavigationBarVisibilityChanged(@NonNull GlobalChangeEvent.NavigationBarVisibilityChanged event) {
        Logger.d(TAG, "onNavigationBarVisibilityChanged: " + event.getVisibility() + "statusChanged:" + event.isStatusChanged());
        if (event.isStatusChanged()) {
            DevkitUiUtil.alignBottomToShutterButton(frameLayoutShutter, true);
        }
    }

    @Subscribe(sticky = true)
    public void onShutterEvent(@NonNull CameraKeyEvent.ShutterEvent event) {
        if (event.getState() == 0) {
            updateStopStatus(true);
            stopDrawableElement();
            if (countDownTimer != null) {
                countDownTimer.onCancel();
            }
        }
    }

    @Override
    protected void onTimerStart() {
        Logger.i(TAG, "onTimerStart");
        if (!super.isSupportShutterOptimization) {
            // set the timer whose duration is equal to long exposure time
            countDownTimer = new CountDownTimerImpl(context, (super.exposureTime * 1000), TIMER_DURATION_MILI_SECONDS,
                    TipType.COUNT_DOWN_TIME_SECOND);
            countDownTimer.start();
        }
    }

    @Override
    protected void onTryAeEffected() {
        Logger.i(TAG, "onTryAeEffected");
        super.isSettingTryAe = false;
    }

    @Override
    protected void onTryAeOn() {
        Logger.i(TAG, "onTryAeOn");
        super.isSettingTryAe = true;
    }

    @Override
    protected void playCaptureSoundAndAnimation() {
        if (isPlayingSound) {
            super.playCaptureSoundAndAnimation();
        }
    }

    @Override
    protected void resetExposureModeValue() {
        Logger.i(TAG, "resetExposureModeValue");
    }

    @Override
    protected void resetParams() {
        Logger.i(TAG, "resetParams");
        super.mode.getPreviewFlow().blockSetRepeatingRequest(false);
    }

    @Override
    protected void setCaptureStoppable() {
        super.setCaptureStoppable();
        if (countDownTimer != null) {
            countDownTimer.onCancel();
        }
        updateStopStatus(true);
    }

    /**
     * Used when a shutter press arrives while a shot is still in flight.
     */
    private void manualStopCapture() {
        Logger.i(TAG, "stopCapture");
        updateStopStatus(true);
        stopDrawableElement();
        if (countDownTimer != null) {
            countDownTimer.onCancel();
        }
    }

    /**
     * Drops pending tip runnables and hides the tip text while the image is being processed.
     */
    private void showLoadingTips() {
        Logger.i(TAG, "showLoadingTips");
        UltraSwitcherTipHelper.removeAllRunnable();
        ActivityUtil.runOnUiThread(context, () -> {
            super.tipService.hideTipText();
        });
    }

    /**
     * Shows the fusion processing tip on the UI thread after loading has completed.
     */
    private void showPreviewTips() {
        Logger.i(TAG, "showPreviewTips");

        ActivityUtil.runOnUiThread(context, () ->
                super.tipService.showTipText(context.getString(R.string.fusion_process)));
    }
}
