/*
 * Runs the super night photo mode. Activation registers a preview callback that watches the scene
 * in each preview result and, while no exposure is running, stores it and turns it into a
 * mode-name flag. It also registers a capture callback that clears the exposing flag when a
 * capture ends, and subscribes to shutter and navigation-bar events. Try-AE hooks set vendor
 * request keys on the preview and capture flows, and a countdown timer is sized from the reported
 * exposure time. The night shot version read in active picks the flow: version 2 starts the
 * capture at exposure begin and finishes through a post-capture handler, while version 1 stops the
 * repeating preview and captures at exposure end.
 */
package com.hihonor.camera2.mode.supercamera;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FeatureValue;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.modebase.CountDownTimerImpl;
import com.hihonor.camera2.ui.element.drawable.DrawableManager;
import com.hihonor.camera2.ui.element.drawable.mode.SlowShutterModeDrawable;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraMtkUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PostProcessUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;

public class SuperCameraMode extends AbstractPhotoMode {
    private static final String TAG = SuperCameraMode.class.getSimpleName();

    /**
     * Compared case-sensitively with the shutter and ISO feature values in isIsoBothAuto and
     * onExposureBegin.
     */
    private static final String NAME_AUTO = "AUTO";

    /**
     * Value that checkAndCorrectExposureTime uses when a millisecond exposure is below
     * COUNTING_SHOW_LIMIT_TIME_MIN.
     */
    private static final int DEFAULT_EXPOSURE_TIME = 0;

    /**
     * Millisecond threshold: an exposure of 80 becomes DEFAULT_EXPOSURE_TIME, while 150 is kept as
     * it is.
     */
    private static final long COUNTING_SHOW_LIMIT_TIME_MIN = 100;

    /**
     * Multiplier that turns an exposure reported in seconds into milliseconds, so 4 becomes 4000.
     */
    private static final long DURATION_SECOND = 1000;

    /**
     * Passed to CountDownTimerImpl as its second argument in onTimerStart.
     */
    private static final long SHOW_TIMER_DURATION_SECOND = 100;

    /**
     * Set at the end of active. updateUiIfNeed rejects scene changes until it is true.
     */
    private boolean isActive = false;

    /**
     * Created anew on each onTimerStart, but only when shutter optimization is off, so it can be
     * null and every cancel site checks it first.
     */
    private CountDownTimerImpl countDownTimer;

    /**
     * True from onTimerStart until a cancel path clears it. completeLoading reads it to decide
     * whether to stop the drawable and cancel the timer.
     */
    private boolean isInCountDown;

    /**
     * Last accepted preview scene, reported in capture parameters and mapped by
     * getModeNameByScene. The initial 8192 falls to the default branch, which gives the
     * SuperCameraOtherMode name.
     */
    private int currentScene = 8192;

    /**
     * True from capture() until the capture callback completes or fails, until capture() fails, or
     * until deactive runs. While it is true, preview scene changes are ignored so the mode-name
     * flag cannot switch during an exposure.
     */
    private boolean isExposuring;

    /**
     * Recomputed from characteristics in getSupportedFeatures. When false, the ISO and shutter
     * features are left out and their values count as auto.
     */
    private boolean isManualAeEnable = true;

    /**
     * Version 2 sound gate: cleared at exposure begin and set again in completeLoading.
     */
    private boolean isPlayingSound = false;

    /**
     * Refreshed in every active call. initShutter, the try-AE hooks and the exposure hooks branch
     * on it.
     */
    private boolean isNightShotVersion2 = true;

    public SuperCameraMode(Context context) {
        super(context);
    }

    @Override
    protected void addReporterParameter(@Nullable CaptureParameter parameter) {
        // A null parameter returns before super is called, so nothing is added.
        if (parameter == null) {
            return;
        }
        super.addReporterParameter(parameter);

        parameter.addParameter("scene", String.valueOf(currentScene));
        // When millisecond exposure is supported the value is integer-divided by 1000 (2500
        // becomes "2"); otherwise the raw value is sent.
        parameter.addParameter("exposureTime", CameraUtil.isExposureTimeMilliSecondSupported()
                ? String.valueOf(exposureTime  / 1000 )
                : String.valueOf(exposureTime));
    }

    @Override
    public void init(@NonNull CameraEnvironment environment,
            @NonNull PluginManagerController pluginManagerController) {
        super.init(environment, pluginManagerController);
        initSlowFlow();
        attributes.setModeName("com.hihonor.camera2.mode.supercamera.SuperCameraMode");
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        attributes.setModeTitle(pluginContext.getString(UiUtil.getSuperNightModeTitleId()));
        attributes.setModeTitleId(R.string.eu3_hwcamera_gridlist_shotmode_supernight);
        // The same manual-AE check that gates the ISO and shutter features picks the mode
        // description here.
        boolean isManualAeDisabledMtk =
                CameraMtkUtil.isSuperNightManualAeDisable(CameraUtil.getBackCameraCharacteristics());
        attributes.setModeDesc(pluginContext.getString(
                isManualAeDisabledMtk ? R.string.mode_desc_mtk_super_night : R.string
                        .mode_desc_super_night));
        attributes.setShutterButtonPreviewDescription(
                pluginContext.getString(R.string.click_to_capture));
        attributes.setModeIcon(
                pluginContext.getDrawable(R.drawable.camera_icsvg_hncamera_nightshot));
        attributes.setModeIconId(R.drawable.camera_icsvg_hncamera_nightshot);
        attributes.setOppositeCameraMode("com.hihonor.camera2.mode.supercamera.FrontSuperNightMode");
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode.supercamera.SuperCameraMode");
        attributes.setShutterButtonCapturingDescription(pluginContext.getString(
                ResourceUtil.getStringId(context, "accessibility_stop_recording_video")));
    }

    @Override
    protected void setCaptureStoppable() {
        super.setCaptureStoppable();
        // Cancels a running countdown so it stops ticking once the capture is marked stoppable.
        if (countDownTimer != null) {
            countDownTimer.onCancel();
            isInCountDown = false;
        }
    }

    @Override
    protected void onCaptureCompletedOrFailed() {
        Logger.d(TAG, "handleCaptureCompletedOrFailed");
        super.onCaptureCompletedOrFailed();
    }

    @NonNull
    @Override
    protected String getTopCapturingTipText() {
        // Version 2 looks up its tip string by name at runtime; version 1 uses a compile-time
        // resource.
        if (isNightShotVersion2) {
            return pluginContext
                    .getString(ResourceUtil.getStringId(context, "hwcamera_mtk_supernight_capture_tips"));
        }
        return pluginContext.getString(R.string.hwcamera_supernight_capture_tips);
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        if (CustomConfigurationUtil.isSupportedSuperCamera(characteristics)) {
            Logger.d(TAG, "Super camera supported.");
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    public Configuration getConfiguration() {
        //前后摄开放场景下，可以前后摄切换
        int supportedCamera = RearCamSelfieManager.getInstance().isRearSelfieAvailable()
                && CustomConfigurationUtil.isOutwardFoldProduct()
                ? 1 : 2;
        // Supported camera is 1 when rear selfie is available on an outward fold product,
        // otherwise 2. It is set before super.getConfiguration so the attributes added below carry
        // it.
        attributes.setSupportedCamera(supportedCamera);
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        return configuration;
    }

    @NonNull
    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
            @NonNull FunctionEnvironmentInterface functionEnvironmentInterface) {
        // Starts empty, so modes with no mirror or fold-product rule report no conflicts.
        Map<FeatureId, ConflictParamInterface> result = new HashMap<>(16);
        // The mirror is disabled with a reason string only when the configuration requires it for
        // the current front or back camera.
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(functionEnvironmentInterface.isFrontCamera())
        ) {
            result.put(FeatureId.MIRROR, new ConflictParam().disable(CameraUtil.getFrontMirrorDisabledStringId()));
        }
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK,
                    result, ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        }
        return result;
    }

    @NonNull
    @Override
    public List<FeatureId> getSupportedFeatures(
            @NonNull FunctionEnvironmentInterface functionEnvironmentInterface) {
        // Side effect: later hooks such as onTryAeOn, onExposureEnd and isIsoBothAuto read the
        // value left by the most recent call.
        isManualAeEnable =
                !CameraMtkUtil.isSuperNightManualAeDisable(functionEnvironmentInterface.getCharacteristics());
        // Arrays.asList keeps null elements, so with manual AE disabled the list holds two nulls
        // where the ISO and shutter IDs would be.
        return Arrays.asList(FeatureId.EXTERNAL_CONFLICT, FeatureId.SETTING_ENTRY,
                FeatureId.OIS, FeatureId.VOLUME_KEY, FeatureId.AUTO_WATERMARK, FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE, FeatureId.LOCATION, FeatureId.MUTE,
                FeatureId.WATER_DROP_TIMER_CAPTURE, FeatureId.PHOTO_RESOLUTION,
                FeatureId.FILTER_EFFECT_TOGGLE, FeatureId.ASSISTANT_LINE, FeatureId.MIRROR,
                FeatureId.TOUCH_CAPTURE, FeatureId.VOICE_CAPTURE_MODE, FeatureId.ZOOM,
                FeatureId.RAPID_CAPTURE,
                isManualAeEnable ? FeatureId.SUPER_NIGHT_ISO : null,
                isManualAeEnable ? FeatureId.SUPER_NIGHT_SHUTTER : null,
                FeatureId.HORIZONTAL_LEVEL, FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.COLLABORATION, FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION, FeatureId.SMART_CAPTURE,
                FeatureId.WATERMARK_GROUP,
                FeatureId.LOCATION_WATERMARK,
                FeatureId.TIME_WATERMARK,
                FeatureId.WATERMARK_SWITCH,
                FeatureId.FRAME_WATERMARK,
                FeatureId.LOGO_WATERMARK,
                FeatureId.SELFIE_ENTRANCE_SETTING,
                FeatureId.REAR_CAM_SELFIE_FLIP,
                FeatureId.REAR_CAM_SELFIE_FLIP_PAGE,
                FeatureId.REAR_CAM_SELFIE_TOP_BAR,
                FeatureId.IMAGE_STYLE,
                FeatureId.SDR_PLUS,
                FeatureId.TEMPLATE_WATERMARK_ENTRY,
                FeatureId.TEMPLATE_WATERMARK
        );
    }

    @Override
    public void active() {
        super.active();
        // Must be read before initViews, because initShutter builds different views for each
        // version.
        isNightShotVersion2 = CameraUtil.getSuperNightShotVersion() == 2;
        initViews();
        PostProcessUtil.closeImagePostProcess(mode);
        // The preview callback drives scene detection through previewFlowCallback.
        mode.getPreviewFlow().addCaptureCallback(previewFlowCallback);
        if (isNightShotVersion2) {
            // 夜景2.0返回键不会停止长曝光快门,需要点击计时才能停止
            isBackPressWork = false;
            // Only version 2 finishes a capture through postCaptureHandler. Version 1 starts
            // loading in onExposureEnd instead.
            mode.getCaptureFlow().addPostCaptureHandler(postCaptureHandler);
        }
        // 曝光回调
        mode.getCaptureFlow().addCaptureCallback(captureFlowCallback);

        // isActive is set last, so scene updates from the preview callback are accepted only after
        // registration finishes.
        bus.register(this);
        isActive = true;
    }

    private void initViews() {
        // A non-null layout means views were built on an earlier activation. In version 2 the
        // layout is assigned later on the main thread, so this check only sees it after that
        // runnable has run.
        if (shuttingViewLayout != null) {
            return; // has already initialized.
        }
        initShutter();
    }

    private void initShutter() {
        //创建ShutterButton的Drawable
        attributes.setShutterButtonDrawable(
                DrawableManager.createAnimateDrawable(context, DrawableModeType.MODE_SUPERCAMERA_CAPTURE));
        // Kept so onExposureEnd can start the loading animation and the stop paths can stop it.
        slowShutterCaptureDrawableElement = attributes.getShutterButtonDrawable();
        if (isNightShotVersion2) {
            // Version 2 inflates on the main thread and turns off manual stopping on the drawable.
            // No click listener is attached to the shutter view in this branch.
            HandlerThreadUtil.runOnMainThread(() -> {
                if (slowShutterCaptureDrawableElement instanceof SlowShutterModeDrawable) {
                    ((SlowShutterModeDrawable) slowShutterCaptureDrawableElement).setCanStopManual(false);
                }
                shuttingViewLayout =
                        (RelativeLayout) pluginContext.inflateLayout(ResourceUtil.getLayoutId(context,
                                "super_night_shutting_view"), null);
                longExposureShutter = shuttingViewLayout.findViewById(ResourceUtil.getId(context, "super_night_shutter"));
                frameLayoutShutter = shuttingViewLayout.findViewById(ResourceUtil.getId(context,
                        "super_night_shutting_parent"));
            });
        } else {
            // Version 1 inflates synchronously and wires the long-exposure shutter view to
            // stopCapture.
            if (pluginContext.inflateLayout(R.layout.super_camera_shutting_view,
                    null) instanceof RelativeLayout) {
                shuttingViewLayout =
                        (RelativeLayout) pluginContext.inflateLayout(R.layout.super_camera_shutting_view,
                                null);
            }
            longExposureShutter = shuttingViewLayout.findViewById(R.id.super_camera_shutter);
            frameLayoutShutter = shuttingViewLayout.findViewById(R.id.super_camera_shutting_parent);
            longExposureShutter.setOnClickListener(view -> {
                stopCapture();
            });
        }
    }

    @Override
    public boolean capture(@NonNull CaptureParameter parameter) {
        // Set before super.capture, so a preview scene result arriving during the call is ignored.
        isExposuring = true;
        Logger.d(TAG, "capture. isExposuring: " + isExposuring);
        boolean isCaptureSuccess = super.capture(parameter);
        // On failure the flag is cleared at once, because no capture callback will clear it. In
        // screen-reader mode the stop path also resets the shutter UI and timer.
        if (!isCaptureSuccess) {
            if (AppUtil.isInScreenReadMode()) {
                stopCapture();
            }
            isExposuring = false;
        }
        return isCaptureSuccess;
    }

    /**
     * Runs after a version 2 capture: it posts completeLoading to the UI thread and then resolves
     * the promise so the flow can continue. getRank returns a fixed 100.
     */
    private Mode.CaptureFlow.PostCaptureHandler postCaptureHandler = new Mode.CaptureFlow.PostCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureData data, @NonNull Promise promise) {
            completeLoading();
            promise.done();
        }

        @Override
        public int getRank() {
            return 100;
        }
    };

    /**
     * A sticky subscription, so the last posted shutter event is delivered again on register.
     */
    @Subscribe(sticky = true)
    public void onShutterEvent(@NonNull CameraKeyEvent.ShutterEvent shutterEvent) {
        if (isNightShotVersion2) {
            return; // 夜景2.0不处理Shutter
        }
        // Events with state 0 from any trigger except the two voice triggers stop the capture,
        // with the same steps as stopCapture.
        if (!"voiceRecognition".equals(shutterEvent.getTrigger())
                && !"voiceLevel".equals(shutterEvent.getTrigger())
                && shutterEvent.getState() == 0) {
            updateStopStatus(true);
            stopDrawableElement();
            if (countDownTimer != null) {
                countDownTimer.onCancel();
                isInCountDown = false;
            }
        }
    }

    @Subscribe(sticky = true)
    public void onNavigationBarVisibilityChanged(
            @NonNull GlobalChangeEvent.NavigationBarVisibilityChanged event) {
        Logger.d(TAG, "onNavigationBarVisibilityChanged: " + event.getVisibility() +
                "statusChanged:" + event.isStatusChanged());
        // Realigns the shutting layout with the bottom flag true only when the bar status changed.
        // onExposureBegin passes false.
        if (event.isStatusChanged()) {
            DevkitUiUtil.alignBottomToShutterButton(frameLayoutShutter, true);
        }
    }

    @Override
    public void deactive() {
        // Unregisters first so no bus events reach the mode while it is being torn down.
        bus.unregister(this);
        if (countDownTimer != null) {
            countDownTimer.onCancel();
            isInCountDown = false;
        }
        // Cleared here because a capture torn down mid-exposure may never reach the capture
        // callback.
        isExposuring = false;
        removeEndCallback();
        super.deactive();
    }

    @Override
    protected void playCaptureSoundAndAnimation() {
        // Version 1 always plays. Version 2 plays only between completeLoading setting
        // isPlayingSound and the next onExposureBegin clearing it.
        if (!isNightShotVersion2 || isPlayingSound) {
            super.playCaptureSoundAndAnimation();
        }
    }

    @Override
    protected void resetExposureModeValue() {
        // Overrides the base behaviour with logging only.
        Logger.i(TAG, "resetExposureModeValue");
    }

    @Override
    protected void resetParams() {
        // Undoes the capture-time state: it re-enables the black screen and unblocks repeating
        // requests, which version 1 blocks in onExposureEnd.
        if (blackScreenService != null) {
            blackScreenService.enableBlackScreen();
        }
        mode.getPreviewFlow().blockSetRepeatingRequest(false);
        // TRY_AE and RELAYOUT_MODE go back to 0. RELAYOUT_MODE is reset on both flows because
        // onTryAeEffected sets it on both.
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.TRY_AE, (byte) 0);
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.RELAYOUT_MODE, (byte) 0);
        mode.getCaptureFlow().setParameter(CaptureRequestKeys.RELAYOUT_MODE, (byte) 0);
        // A single preview capture applies the reset keys. Its sequence id is stored in
        // tyeAeOffSequenceId.
        tyeAeOffSequenceId = mode.getPreviewFlow().capture(null);
    }

    @Override
    protected void onTryAeOn() {
        // Stays true until onTryAeEffected clears it.
        isSettingTryAe = true;
        if (isNightShotVersion2) {
            // 夜景2.0 使用try-ae即可
            Logger.i(TAG, "onTryAeOn, start tryAE");
        } else {
            PostProcessUtil.closeImagePostProcess(mode);
            // Version 1 sets the mode-name flag before try-AE so the request reflects the current
            // scene or the forced night name.
            setSceneMode();
            if (isManualAeEnable) {
                String shutterValue = uiService.getFeatureValue(FeatureId.SUPER_NIGHT_SHUTTER, null);
                String isoValue = uiService.getFeatureValue(FeatureId.SUPER_NIGHT_ISO, null);
                Logger.d(TAG, "onTryAeOn shutterValue=" + shutterValue + ", isoValue=" + isoValue);
                // "auto" maps to 0 and any other value is looked up in the shutter map. A value
                // missing from the map leaves the key unset on the preview flow.
                Byte shutterMapValue = "auto".equals(shutterValue) ? (byte) 0
                        : FeatureValue.getShutterValueMap().get(shutterValue);
                if (null != shutterMapValue) {
                    mode.getPreviewFlow().setParameter(CaptureRequestKeys.SUPER_NIGHT_SHUTTER,
                            shutterMapValue);
                }
                // The same mapping for ISO: "auto" maps to 0, other values are looked up, and
                // unknown values are skipped.
                Byte isoMapValue = "auto".equals(isoValue) ? (byte) 0 :
                        FeatureValue.getIsoValueMap().get(isoValue);
                if (null != isoMapValue) {
                    mode.getPreviewFlow().setParameter(CaptureRequestKeys.SUPER_NIGHT_ISO, isoMapValue);
                }
            } else {
                Logger.d(TAG, "onTryAeOn isManualAeEnable=false");
            }
            Logger.i(TAG, "onTryAeOn,set tryAE on in preview request");
        }
        // Both versions turn try-AE on and send one preview capture so the key takes effect
        // without waiting for the repeating request.
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.TRY_AE, (byte) 1);
        mode.getPreviewFlow().capture(null);
    }

    @Override
    protected void onTryAeEffected() {
        isSettingTryAe = false;
        // Version 2 only switches try-AE off. Version 1 leaves it on and turns on relayout mode
        // for both flows.
        if (isNightShotVersion2) {
            Logger.i(TAG, "onTryAeEffected, stop tryAE");
            mode.getPreviewFlow().setParameter(CaptureRequestKeys.TRY_AE, (byte) 0);
        } else {
            // Orientation is copied once so the rotation computed and logged below use the same
            // value.
            int orientation = this.orientation;
            Logger.i(TAG, "onTryAeEffected,set relayout mode in preview request and capture request");
            mode.getPreviewFlow().setParameter(CaptureRequestKeys.RELAYOUT_MODE, (byte) 1);
            mode.getCaptureFlow().setParameter(CaptureRequestKeys.RELAYOUT_MODE, (byte) 1);
            int jpegOrientation = CameraUtil.getJpegRotation(orientation, cameraService.getCameraCharacteristics());
            mode.getPreviewFlow().setParameter(CaptureRequestKeys.JPEG_ROTATION,
                    jpegOrientation);
            Logger.d(TAG, "hihonor rotation jpegOrientation=" + jpegOrientation);
        }
        // One preview capture pushes the changed keys.
        mode.getPreviewFlow().capture(null);
    }

    @Override
    protected Integer getExposureTime(@NonNull TotalCaptureResult totalCaptureResult) {
        // CaptureResult.get returns null when the vendor key is absent, so callers can receive
        // null.
        return totalCaptureResult.get(CaptureResultKeys2.EXPOSURE_TIME);
    }

    @Override
    protected void onTimerStart() {
        // With shutter optimization on, no timer is created, yet isInCountDown is still set below.
        if (!isSupportShutterOptimization) {
            countDownTimer = new CountDownTimerImpl(
                    context,
                    checkAndCorrectExposureTime(exposureTime),
                    SHOW_TIMER_DURATION_SECOND,
                    TipType.COUNT_DOWN_TIME_SECOND
            );
            countDownTimer.start();
        }
        isInCountDown = true;
    }

    private long checkAndCorrectExposureTime(int exposureTime) {
        long correctedExposureTime = exposureTime;
        // Millisecond platforms keep the value unless it is under 100: 80 becomes 0 and 3000 stays
        // 3000. Second platforms are scaled: 4 becomes 4000.
        if (CameraUtil.isExposureTimeMilliSecondSupported()) {
            if (correctedExposureTime < COUNTING_SHOW_LIMIT_TIME_MIN) {
                correctedExposureTime = DEFAULT_EXPOSURE_TIME;
            }
        } else {
            correctedExposureTime *= DURATION_SECOND;
        }
        return correctedExposureTime;
    }

    @Override
    protected void onExposureBegin() {
        super.onExposureBegin();
        // Version 2 mutes the capture sound until completeLoading and issues the capture now
        // rather than at exposure end.
        if (isNightShotVersion2) {
            isPlayingSound = false;  // 夜景2.0 需要停止拍照音色效果
            isCapturing = true;
            mode.getCaptureFlow().doCapture();
        }
        String shutterValue = uiService.getFeatureValue(FeatureId.SUPER_NIGHT_SHUTTER, null);
        Logger.d(TAG, "onTryAeOn shutterValue=" + shutterValue);
        DevkitUiUtil.alignBottomToShutterButton(frameLayoutShutter, false);
        // isCommit is true only with manual AE enabled and a shutter value other than "AUTO". In
        // that case the countdown is cancelled.
        boolean isCommit = isManualAeEnable ? !NAME_AUTO.equals(shutterValue) : false;
        if (isCommit && countDownTimer != null) {
            countDownTimer.onCancel();
            isInCountDown = false;
        }
        // Passes the exposure converted to seconds for display.
        setCurrentExposureTime(CameraUtil.getTimeInSeconds(exposureTime));
    }

    @Override
    protected void onExposureEnd(boolean isTryAeResult) {
        // Version 2 continues whenever the mode is still active. Version 1 also requires
        // isOnCapture. Otherwise the full-screen view is hidden and the method returns.
        boolean onExposureEndCommit = isNightShotVersion2 ?
                !isDeactived: (!isDeactived && isOnCapture);
        if (!onExposureEndCommit) {
            Logger.e(TAG, "onExposureEnd isDeactived=" + isDeactived + ", isOnCapture=" + isOnCapture);
            uiController.hideFullScreenView();
            return;
        }
        // Copies the current shutter and ISO choices onto the capture flow with the same
        // "auto"-to-0 mapping used for the preview.
        if (isManualAeEnable) {
            String shutterValue = uiService.getFeatureValue(FeatureId.SUPER_NIGHT_SHUTTER, null);
            String isoValue = uiService.getFeatureValue(FeatureId.SUPER_NIGHT_ISO, null);
            Logger.d(TAG, "onExposureEnd shutterValue=" + shutterValue + ", isoValue=" + isoValue);
            Byte shutterMapValue = "auto".equals(shutterValue) ? (byte) 0 :
                    FeatureValue.getShutterValueMap().get(shutterValue);
            mode.getCaptureFlow().setParameter(CaptureRequestKeys.SUPER_NIGHT_SHUTTER, shutterMapValue);
            Byte isoMapValue = "auto".equals(isoValue) ? (byte) 0 :
                    FeatureValue.getIsoValueMap().get(isoValue);
            mode.getCaptureFlow().setParameter(CaptureRequestKeys.SUPER_NIGHT_ISO, isoMapValue);
        } else {
            Logger.d(TAG, "onExposureEnd isManualAeEnable=false");
        }
        setSceneMode();
        // Version 1 blocks repeating-request updates and stops the repeating preview before
        // issuing the still capture. resetParams later unblocks it.
        if (!isNightShotVersion2) {
            mode.getPreviewFlow().blockSetRepeatingRequest(true);
            cameraService.stopRepeating();
            mode.getCaptureFlow().doCapture();
        }
        // The loading animation must start on the UI thread, and only while a UI controller
        // exists.
        ActivityUtil.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                if (null != uiController) {
                    slowShutterCaptureDrawableElement.startLoading();
                }
            }
        });
        isShowSavingPage = true;
    }

    /**
     * Shared stop path for the version 1 shutter click and for a failed capture in screen-reader
     * mode.
     */
    private void stopCapture() {
        updateStopStatus(true);
        stopDrawableElement();
        if (countDownTimer != null) {
            countDownTimer.onCancel();
            isInCountDown = false;
        }
    }

    private void completeLoading() {
        Logger.i(TAG, "completeLoading");
        // Runs on the UI thread. If a countdown is still active, the drawable is stopped and the
        // timer cancelled first.
        ActivityUtil.runOnUiThread(context, () -> {
            if (isInCountDown) {
                stopDrawableElement();
                if (countDownTimer != null) {
                    countDownTimer.onCancel();
                    isInCountDown = false;
                }
            }

            if (null != uiController) {
                uiController.hideFullScreenView();
                shutterOptCompleteLoading();
                // Re-enables the sound gate before playing, so playCaptureSoundAndAnimation calls
                // super in version 2. Nothing plays if the mode was deactivated.
                isPlayingSound = true;  // 夜景2.0 结束拍照后需要开启拍照音色效果
                if (!isDeactived) {
                    playCaptureSoundAndAnimation();
                }
            }
            // Cleared whether or not a UI controller exists, ending the capturing state set in
            // onExposureBegin.
            isCapturing = false;
        });
    }

    private boolean isIsoBothAuto() {
        // With manual AE unavailable, both values count as auto, so the detected scene always
        // drives the mode name.
        if (!isManualAeEnable) {
            return true;
        }
        String shutterValue = uiService.getFeatureValue(FeatureId.SUPER_NIGHT_SHUTTER, null);
        String isoValue = uiService.getFeatureValue(FeatureId.SUPER_NIGHT_ISO, null);
        boolean isSuperNightShutterAuto = NAME_AUTO.equals(shutterValue);
        boolean isSuperNightIsoAuto = NAME_AUTO.equals(isoValue);
        return isSuperNightShutterAuto && isSuperNightIsoAuto;
    }

    private String getModeNameByScene(int scene) {
        String supperCameraMode = "com.hihonor.camera2.mode.supercamera.SuperCameraOtherMode";
        // Example: 8704 returns the backlight name, and any unlisted code, such as the initial
        // 8192, returns the SuperCameraOtherMode name.
        switch (scene) {
            case 8448:
                return "com.hihonor.camera2.mode.supercamera.SuperCameraNightMode";
            case 8704:
                return "com.hihonor.camera2.mode.supercamera.SuperCameraBacklightMode";
            case 8960:
                return "com.hihonor.camera2.mode.supercamera.SuperCameraWaterMode";
            default:
                return supperCameraMode;
        }
    }

    private void setSceneMode() {
        // If either shutter or ISO is manual, the name for 8448 (the night name) is forced,
        // whatever scene was detected.
        if (isIsoBothAuto()) {
            setModeNameFlag(mode, getModeNameByScene(currentScene));
        } else {
            setModeNameFlag(mode, getModeNameByScene(8448));
        }
    }

    private HnCaptureCallback captureFlowCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult
                result) {
            // Completion and failure both clear isExposuring, which lets preview scene updates in
            // again.
            super.onCaptureCompleted(session, request, result);
            isExposuring = false;
        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure
                result) {
            super.onCaptureFailed(session, request, result);
            isExposuring = false;
        }

        @Override
        public void onCaptureStarted(
                @NonNull CameraCaptureSession session, @NonNull CaptureRequest request, long timestamp, long frameNumber) {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
            // Reapplies the mode-name flag when the capture starts, using the current scene or
            // manual state.
            setSceneMode();
        }
    };

    private HnCaptureCallback previewFlowCallback = new HnCaptureCallback() {

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult
                result) {
            // Results without the vendor scene key are ignored, leaving currentScene unchanged.
            Integer scene = result.get(CaptureResultKeys2.SCENE);
            if (scene == null) {
                return;
            }
            // 监听Scene
            if (updateUiIfNeed(scene)) {
                ReporterWrap.reportSuperCameraScene(scene);
                currentScene = scene;
                setSceneMode();
            }
        }
    };

    private boolean updateUiIfNeed(int suggestScene) {
        // True only when the mode is active, the scene differs from the stored one and no exposure
        // is running. The method itself changes no UI.
        if (isActive && suggestScene != currentScene && !isExposuring) {
            Logger.d(TAG, "suggest scene: " + suggestScene
                    + "current scene:" + currentScene
                    + "isExposuring" + isExposuring);
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Version 1 stops the capture here. Version 2 relies on isBackPressWork being set to false
        // in active.
        if (!isNightShotVersion2) { // 未2.0，点击返回键停止拍摄
            updateStopStatus(true);
            stopDrawableElement();
        }
        return super.onBackPressed();
    }

}
