/*
 * Super night photo mode built on AbstractPhotoMode's long-exposure flow. init fills the mode
 * attributes, choosing the supported camera from a characteristics flag. active adds a
 * post-capture handler and sets the super night scene mode on the capture flow, and on the preview
 * flow when the hardware allows it. A capture runs through onExposureBegin, which issues doCapture
 * and rounds exposureTime to whole seconds. onTimerStart starts a countdown, and onExposureEnd
 * switches the shutter drawable to loading. The post-capture handler calls completeLoading, which
 * on the UI thread cancels the countdown, hides the full-screen view, enables and plays the
 * capture sound, and clears isCapturing.
 */
package com.hihonor.camera2.mode.supernight;

import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.SlowShutterSHModeImpl;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.modebase.CountDownTimerImpl;
import com.hihonor.camera2.ui.element.drawable.mode.SlowShutterModeDrawable;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;
import com.hihonor.camera2.utils.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CaptureResultKeys;
import camerakeys.CharacteristicKeys;

class PostSuperNightMode extends AbstractPhotoMode {
    private static final String TAG = "PostSuperNightMode";

    /**
     * Milliseconds per second; used to turn the rounded seconds back into milliseconds and to
     * derive the seconds passed to setCurrentExposureTime.
     */
    private static final long DURATION_SECOND = 1000L;

    /**
     * Tick interval handed to CountDownTimerImpl together with exposureTime.
     */
    private static final long SHOW_TIMER_DURATION_SECOND = 100;

    private static final String MFNR_AIS_RESULT_KEY_NAME = "com.mediatek.mfnrfeature.aisresult";

    /**
     * Fallback returned by getExposureTime whenever the capture result yields no readable value.
     */
    private static final int DEFAULT_EXPOSURE_TIME = 4_000;

    /**
     * 毫秒转换为秒的系数
     */
    private static final double DOUBLE_THRESHOLDS = 0.001;

    /**
     * 超级夜景 CUSTOM_SCENE_MODE_SUPERNIGHT
     */
    private static final int CUSTOMER_SCENE_MODE_SUPER_NIGHT = 103;

    private CountDownTimerImpl countDownTimer;

    private boolean isFrontCamera = false;

    /**
     * True from onTimerStart until the countdown is cancelled in deactive, setCaptureStoppable or
     * completeLoading.
     */
    private boolean isInCountDown;

    /**
     * Gate for playCaptureSoundAndAnimation: cleared at exposure begin so the base class plays
     * nothing, and set just before completeLoading plays the sound.
     */
    private boolean isPlayingSound;

    /**
     * Lets completeLoading start the loading animation only when the onExposureEnd task has not
     * already done so; deactive resets it to true.
     */
    private boolean isExposureEnd = true;

    /**
     * Set in onExposureBegin and cleared in completeLoading; onExposureEnd starts loading only
     * while it is set.
     */
    private boolean isCapturing;


    /**
     * Added to the capture flow in active; handle posts completeLoading's work to the UI thread
     * and then resolves the promise at once, so the promise is done before that UI work runs.
     */
    private Mode.CaptureFlow.PostCaptureHandler postCaptureHandler = new Mode.CaptureFlow.PostCaptureHandler() {

        public int getRank() {
            return 100;
        }

        public void handle(@NonNull CaptureData captureData, @NonNull Promise promise) {
            completeLoading();

            promise.done();
        }
    };

    public PostSuperNightMode(Context context) {
        super(context);
        isPlayingSound = false;
        isCapturing = false;

        super.isBackPressWork = false;
    }

    @Override
    public void active() {
        super.active();
        initViews();

        mode.getCaptureFlow().addPostCaptureHandler(postCaptureHandler);

        // The preview scene mode is set only when this characteristic equals 1, whereas the
        // capture flow below always gets it.
        Byte supportPreviewScene = cameraCharacteristics.get(CharacteristicKeys.SUPPORT_SUPER_NIGHT_PREVIEW_SCENE);
        if ((supportPreviewScene != null) && (supportPreviewScene == 1)) {
            mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_SCENE_MODE,
                CUSTOMER_SCENE_MODE_SUPER_NIGHT);
        }

        mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_SCENE_MODE,
            CUSTOMER_SCENE_MODE_SUPER_NIGHT);

        // closeMtkZslMode is called only when this characteristic equals 1; null or any other
        // value leaves that mode alone.
        Byte closeMtkZsl = cameraService.getCameraCharacteristics().get(CharacteristicKeys.MTK_ZSL_CLOSE_REQUIRED);
        if ((closeMtkZsl != null) && (closeMtkZsl == 1)) {
            closeMtkZslMode();
        }
    }

    protected void closeFaceDetectIfNeed() {

    }

    @Override
    public void deactive() {
        removeEndCallback();
        super.deactive();
        // The countdown is cancelled only if a timer object exists; with a null timer
        // isInCountDown stays true.
        if (isInCountDown) {
            if (null != countDownTimer) {
                countDownTimer.onCancel();
                isInCountDown = false;
            }
        }

        // Resetting to true keeps a late completeLoading from restarting the loading animation
        // after deactivation.
        isExposureEnd = true;
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        // Appends the attributes filled in init to the base configuration.
        configuration.add(attributes);
        return configuration;
    }

    /**
     * Two lookups, each falling back to DEFAULT_EXPOSURE_TIME: the vendor exposure-time key when
     * Util.isQualcommPlatform() is true, otherwise the first int of the result key whose name
     * equals MFNR_AIS_RESULT_KEY_NAME.
     */
    protected Integer getExposureTime(@NonNull TotalCaptureResult result) {
        int imageExposureTime = DEFAULT_EXPOSURE_TIME;
        if (Util.isQualcommPlatform()) {
            try {
                if (result.get(CaptureResultKeys.HIHONOR_SUPER_CAMERA_EXPOSURE_TIME) != null) {
                    imageExposureTime =
                            result.get(CaptureResultKeys.HIHONOR_SUPER_CAMERA_EXPOSURE_TIME);
                } else {
                    Logger.e(TAG, "getExposureTime HIHONOR_SUPER_CAMERA_EXPOSURE_TIME failed");
                }
                return imageExposureTime;
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "getExposureTime HIHONOR_SUPER_CAMERA_EXPOSURE_TIME not find tag failed");
                return DEFAULT_EXPOSURE_TIME;
            }
        } else {
            List<CaptureResult.Key<?>> keyList = cameraCharacteristics.getAvailableCaptureResultKeys();
            if (keyList == null) {
                return DEFAULT_EXPOSURE_TIME;
            }
            CaptureResult.Key<?> aisKey = null;
            // No break, so if several keys share the name the last match wins.
            for (CaptureResult.Key<?> key : keyList) {
                if (key.getName().equals(MFNR_AIS_RESULT_KEY_NAME)) {
                    aisKey = key;
                }
            }
            if (aisKey == null) {
                return DEFAULT_EXPOSURE_TIME;
            }
            // A null or empty array falls through to the default below.
            int[] aisResult = (int[]) result.get(aisKey);
            if (aisResult != null && aisResult.length != 0) {
                return aisResult[0];
            }
        }
        return DEFAULT_EXPOSURE_TIME;
    }

    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface featureEnv) {
        // The map is empty unless the custom configuration asks to disable mirror for the current
        // camera side.
        Map<FeatureId, ConflictParamInterface> conflicts = new HashMap<>(16);
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(isFrontCamera)) {
            conflicts.put(FeatureId.MIRROR, new ConflictParam().disable(
                ResourceUtil.getStringId(context, CameraUtil.getFrontMirrorDisabledStringName())));
        }
        return conflicts;
    }

    @NonNull
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface featureEnv) {
        // getFeatureConflicts reads this stored flag, so until this method runs it sees the
        // initial false.
        this.isFrontCamera = featureEnv.isFrontCamera();
        boolean isNightBeautySupported = CameraUtil.isNightBeautySupported(featureEnv.getCharacteristics());
        boolean isSuperNightShotVersion = CameraUtil.isSuperNightShotVersion();
        boolean nightSpecificBeautySupported =
            ServiceHostCameraUtil.isNightSpecificBeautySupported(featureEnv.getCharacteristics());

        // Conditional features that are unsupported appear as null entries rather than being left
        // out of the fixed-size list.
        return Arrays.asList(
            FeatureId.EXTERNAL_CONFLICT,
            FeatureId.SETTING_ENTRY,
            FeatureId.OIS,
            FeatureId.VOLUME_KEY,
            FeatureId.PHOTO_RESOLUTION,
            FeatureId.MIRROR,
            FeatureId.ZOOM,
            FeatureId.FILTER_EFFECT_TOGGLE,
            ServiceHostCameraUtil.isPostSuperNightWaterMarketSupported(featureEnv.getCharacteristics())
                    ? FeatureId.AUTO_WATERMARK
                    : null,
            FeatureId.RAPID_CAPTURE,
            FeatureId.MUTE,
            FeatureId.WATER_DROP_TIMER_CAPTURE,
            FeatureId.ASSISTANT_LINE,
            FeatureId.LOCATION,
            FeatureId.TOUCH_CAPTURE,
            FeatureId.ABNORMAL_SDCARD,
            FeatureId.PREFER_STORAGE,
            FeatureId.VOICE_CAPTURE_MODE,
            isFrontCamera && isNightBeautySupported ? FeatureId.BEAUTY_LEVEL : null,
            FeatureId.HORIZONTAL_LEVEL,
            isFrontCamera ? FeatureId.FRONT_LCD : null,
            isFrontCamera && ((isSuperNightShotVersion || nightSpecificBeautySupported)) ? FeatureId.BEAUTY_PORTRAIT : null, //AI 美肤
            FeatureId.MOVE_CAPTURE_BUTTON, FeatureId.COLLABORATION, FeatureId.SIMPLE_PATTERN, FeatureId.EXTERNAL_APPLICATION,
            FeatureId.SMART_CAPTURE, FeatureId.WATERMARK_GROUP, FeatureId.LOCATION_WATERMARK,
            FeatureId.TIME_WATERMARK, FeatureId.LOGO_WATERMARK, FeatureId.FRAME_WATERMARK,
            FeatureId.WATERMARK_SWITCH, FeatureId.TEMPLATE_WATERMARK_ENTRY, FeatureId.TEMPLATE_WATERMARK
        );
    }

    protected String getTopCapturingTipText() {
        return ((Context) pluginContext).getString(ResourceUtil.getStringId(context,
            "hwcamera_mtk_supernight_capture_tips"));
    }

    @Override
    public void init(@NonNull CameraEnvironment env, @NonNull PluginManagerController pmc) {
        // Base initialisation runs first, then initSlowFlow, before any attribute is filled in.
        super.init(env, pmc);

        initSlowFlow();

        attributes.setModeName("com.hihonor.camera2.mode.supernight.SuperNightMode");
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        attributes.setSupportedEntryType(48);
        Byte supportFrontSuperNight =
            cameraService.getCameraCharacteristics().get(CharacteristicKeys.SUPPORT_FRONT_SUPER_NIGHT);
        // Value 1 selects supported camera 2; null or anything else selects 3 and also names the
        // front super night mode as the opposite-camera mode.
        if (null != supportFrontSuperNight
            && supportFrontSuperNight == 1) {
            attributes.setSupportedCamera(2);
        } else {
            attributes
                .setSupportedCamera(3);
            attributes.setOppositeCameraMode(
                "com.hihonor.camera2.mode.supercamera.FrontSuperNightMode");
        }
        attributes.setShutterButtonPreviewDescription(
            ((Context) pluginContext).getString(ResourceUtil.getStringId(context, "click_to_capture")));
        // A back-to mode name is set only when super night is not shown on the main page.
        if (!CustomConfigurationUtil.isSuperNightShowInMainPage()) {
            attributes.setBackToModeName(getBackToModeName());
        }
        UiServiceInterface serviceInterface = env.get(UiServiceInterface.class);
        attributes.setShutterButtonDrawable(serviceInterface.createAnimateDrawable(
            DrawableModeType.MODE_SUPERNIGHT_CAPTURE));
        slowShutterCaptureDrawableElement = attributes.getShutterButtonDrawable();
        if (slowShutterCaptureDrawableElement instanceof SlowShutterModeDrawable) {
            //true:可手动隐藏，false:不可手动隐藏
            ((SlowShutterModeDrawable) slowShutterCaptureDrawableElement).setCanStopManual(false);
        }
    }

    @Override
    protected void initPhotoFlow() {
        // Chooses SlowShutterSHModeImpl as the mode when the host reports support; otherwise the
        // base photo flow is built.
        if (ServiceHostCameraUtil.isPostSuperNightModeSHSupported()) {
            mode = new SlowShutterSHModeImpl(context, this.cameraService,this.startPreviewInterface, this.cameraEnvironment);
        } else {
            super.initPhotoFlow();
        }
    }

    @Override
    protected void onExposureBegin() {
        super.onExposureBegin();
        isCapturing = true;
        isExposureEnd = false;
        // The capture request is issued before the shutter layout is realigned and the timer value
        // is computed.
        mode.getCaptureFlow().doCapture();
        DevkitUiUtil.alignBottomToShutterButton(frameLayoutShutter, false);
        isPlayingSound = false;
        // 曝光时间取整到秒
        exposureTime = (int) (Math.round(exposureTime * DOUBLE_THRESHOLDS) * DURATION_SECOND);
        Logger.i(TAG, "super night exposure time: " + exposureTime);
        setCurrentExposureTime(exposureTime / DURATION_SECOND);
    }

    @Override
    protected void onExposureEnd(boolean isEnd) {
        // After deactivation only the full-screen view is hidden; the tip, loading animation and
        // isShowSavingPage are left untouched.
        if (isDeactived) {
            Logger.i(TAG, "onExposureEnd isDeactived=" + isDeactived);
            uiController.hideFullScreenView();
            return;
        }
        tipService.hideTipText();
        if (isCapturing) {
            // isExposureEnd is set inside the posted task, so it is ordered on the UI thread with
            // completeLoading's check of it.
            ActivityUtil.runOnUiThread(context,
                () -> {
                    isExposureEnd = true;
                    slowShutterCaptureDrawableElement.startLoading();
                });
        }
        isShowSavingPage = true;
    }

    protected void onTimerStart() {
        // isInCountDown is set even when no timer is created; the cancel paths then skip
        // cancelling when countDownTimer is null.
        if (!isSupportShutterOptimization) {
            countDownTimer = new CountDownTimerImpl(context, exposureTime,
                SHOW_TIMER_DURATION_SECOND, TipType.COUNT_DOWN_TIME_SECOND);
            countDownTimer.start();
        }

        isInCountDown = true;
    }

    @Override
    protected void onTryAeEffected() {
        Logger.i(TAG, "onTryAeEffected");
        // Clears the flag set in onTryAeOn once the try-AE setting has taken effect.
        isSettingTryAe = false;
    }

    @Override
    protected void onTryAeOn() {
        isSettingTryAe = true;
    }

    @Override
    protected void playCaptureSoundAndAnimation() {
        // Plays nothing until completeLoading has set isPlayingSound.
        if (isPlayingSound) {
            super.playCaptureSoundAndAnimation();
        }
    }

    @Override
    protected void setCaptureStoppable() {
        // Once capture becomes stoppable the countdown is cancelled, but only if a timer exists.
        super.setCaptureStoppable();
        if (null != countDownTimer) {
            countDownTimer.onCancel();
            isInCountDown = false;
        }
    }

    private void completeLoading() {
        Logger.i(TAG, "completeLoading");
        ActivityUtil.runOnUiThread(context,
            () -> {
                // stopDrawableElement runs whenever a countdown was marked active, even when no
                // timer exists to cancel.
                if (isInCountDown) {
                    stopDrawableElement();
                    if(null != countDownTimer){
                        countDownTimer.onCancel();
                        isInCountDown = false;
                    }
                }

                // If onExposureEnd's task has not run yet, loading starts here and the flag is
                // set, so the animation starts once.
                if(!isExposureEnd) {
                    slowShutterCaptureDrawableElement.startLoading();
                    isExposureEnd = true;
                }

                // Without a uiController the sound is never enabled or played, but isCapturing is
                // still cleared below.
                if (null != uiController) {
                    uiController.hideFullScreenView();
                    shutterOptCompleteLoading();
                    isPlayingSound = true;
                    // After deactivation the sound is skipped although isPlayingSound is left
                    // true.
                    if(!isDeactived){
                        playCaptureSoundAndAnimation();
                    }
                }
                isCapturing = false;
            });
    }

    private void initShutter() {
        // Inflation and the two view lookups run on the main thread through HandlerThreadUtil.
        HandlerThreadUtil.runOnMainThread(() -> {
            shuttingViewLayout =
                (RelativeLayout) pluginContext.inflateLayout(ResourceUtil.getLayoutId(context,
                    "super_night_shutting_view"), null);
            longExposureShutter = shuttingViewLayout.findViewById(ResourceUtil.getId(context,
                "super_night_shutter"));
            frameLayoutShutter = shuttingViewLayout.findViewById(ResourceUtil.getId(context,
                "super_night_shutting_parent"));
        });
    }

    private void initViews() {
        // Views are inflated only on the first call that finds shuttingViewLayout still null.
        if (null != shuttingViewLayout) {
            return;
        }
        initShutter();
    }
}
