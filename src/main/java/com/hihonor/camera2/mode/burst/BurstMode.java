/*
 * Burst-capture mode plugin. init builds the mode attributes and a BurstModeImpl that owns the
 * capture flows, passing this class as the flow's BurstCountListener; isAvailable decides whether
 * the mode can be offered. active attaches the capture callbacks, loads the count animation and
 * builds the counter widgets. When a capture process starts, the callback resets burstCount and
 * marks isBursting. After that, each updateBurstNum call posts a UI-thread runnable that
 * increments the count, rotates the circular indicator and shows the formatted count as a centre
 * tip. init must run before active, because active drives the mode object created there.
 */
package com.hihonor.camera2.mode.burst;

import logging.DebugLog;

import sound.BurstSoundUtil;

import filterDirectory.LogMessageBuilder;

import camerakeys.CharacteristicKeys2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.BurstFlowImpl;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.modebase.UiElementImpl;
import com.hihonor.camera2.sound.SoundClipsBurst;
import com.hihonor.camera2.ui.element.CircleDrawableElement;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PostProcessUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * burst mode.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@edu.umd.cs.findbugs.annotations.SuppressWarnings("UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR")
public class BurstMode extends AbstractPhotoMode implements BurstFlowImpl.BurstCountListener {
    private static final String TAG = BurstMode.class.getSimpleName();

    /**
     * capture stops the burst sound only when it is bursting and more than this many frames are
     * counted. For example, a count of 3 leaves the sound playing and a count of 4 stops it.
     */
    private static final int MIN_BURST_COUNT = 3;
    /**
     * Applied in active as the count animation's duration in milliseconds (Animation.setDuration).
     */
    private static final int COUNT_ANIMATION_DURATION = 50;
    private UiServiceInterface uiService;
    // 当前是否处于连拍状态
    private boolean isBursting = false;
    private CircleDrawableElement centerButtonElement;
    private ImageView centerButtonView;
    /**
     * Reset in onCaptureProcessStarted and incremented by the UI-thread runnable, while
     * getBurstCount and readBurstNum read it. Being volatile, each write is visible to readers on
     * other threads.
     */
    private volatile int burstCount;
    // 记录支持的最大连拍次数
    private int maxBurstCountSupported;
    private TipsPlatformService tipService;
    /**
     * Built in initBurstElement from a string-resource pattern and used to format the count shown
     * in the centre tip.
     */
    private DecimalFormat decimalFormat;
    /**
     * Created on the first updateBurstNum call and reused for every later one, so each post runs
     * the same increment-and-display step.
     */
    private Runnable burstCountRunnable;
    private BurstCountIndicatorLayout countIndicatorLayout;
    private Animation mTextAnim;
    /**
     * Defaults to the photo mode's class name. getSupportedFeatures replaces it with the persisted
     * mode name, and active uses it as the mode-name flag when Util.isAlgoArch1() holds.
     */
    private String lastModeName = "com.hihonor.camera2.mode.photo.PhotoMode";

    /**
     * construct function, use context to construct the BurstMode.
     *
     * @param context context
     */
    public BurstMode(Context context) {
        super(context);
    }

    /**
     * Creates the rotating circle drawable and its image view, resets the count, builds the count
     * formatter, and builds the indicator layout that getUiElements returns. Setting the drawable
     * and hiding the view are posted through ActivityUtil.runOnUiThread; the view stays GONE until
     * showBurstElement makes it visible.
     */
    private void initBurstElement() {
        centerButtonElement = new CircleDrawableElement(pluginContext);
        centerButtonView = new ImageView(pluginContext);
        burstCount = 0;
        ActivityUtil.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                centerButtonView.setImageDrawable(centerButtonElement);
            }
        });

        decimalFormat = new DecimalFormat(pluginContext.getString(R.string.burst_prompt_count));

        countIndicatorLayout = new BurstCountIndicatorLayout(pluginContext);
        ActivityUtil.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                centerButtonView.setVisibility(View.GONE);
            }
        });
    }

    private void refreshBurstElement() {
    }

    private void showBurstElement() {
        // The view exists only once initBurstElement has run in active, and this is reached from
        // onCaptureProcessStarted.
        if (centerButtonView != null) {
            ActivityUtil.runOnUiThread(context, new Runnable() {
                @Override
                public void run() {
                    // When CustomConfigurationUtil.isMagicLite() is true, the centre view stays
                    // GONE even during a burst.
                    centerButtonView.setVisibility(
                        (CustomConfigurationUtil.isMagicLite()) ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void active() {
        // mode.active() decides which flow getCaptureFlow returns. The two callbacks must
        // therefore be added after it, or they would attach to the flow that activation replaces.
        bus.register(this);
        cameraService.onModeActive(attributes.getName());
        mode.active();
        mode.getCaptureFlow().addCaptureProcessCallback(captureProcessCallback);
        mode.getCaptureFlow().addCaptureCallback(captureCallback);
        // A missing animation resource is only logged. While mTextAnim is null, updateBurstNum
        // returns at once, so no count is shown.
        try {
            mTextAnim = AnimationUtils.loadAnimation(pluginContext, R.anim.burst_text_anim);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG,"loadAnimation Exception" + e.getMessage());
        }
        if (mTextAnim != null) {
            mTextAnim.setDuration(COUNT_ANIMATION_DURATION);
        }
        // Obtains the SoundClipsBurst instance here, before the first updateBurstNum call plays
        // its clip.
        SoundClipsBurst.getInstance(context);
        initBurstElement();
        setFeatureModeTag();
        // With algorithm architecture 1, the flag is the last persisted mode name; otherwise it is
        // this mode's configured name, which getConfiguration supplies.
        setModeNameFlag(mode, Util.isAlgoArch1() ? lastModeName :
            getConfiguration().getModeConfiguration().getName());
        closeFaceDetectIfNeed();
        // deactive calls the two-argument form instead, with CameraUtil.isSimplePattern().
        ActivityUtil.getUiService(context).getPanelController().setButtonConflict(true, false, true);
        Logger.d(TAG, "BurstMode active.");
    }

    @Override
    protected TipConfiguration initTipConfiguration() {
        return getBaseTipConfigurationBuilder().tipShowType("tip_show_always").tipToast();
    }

    @Override
    public boolean capture(@NonNull CaptureParameter captureParameter) {
        // A capture arriving mid-burst with more than MIN_BURST_COUNT frames stops the sound. For
        // example, a count of 5 stops it and a count of 2 does not. The result is true unless the
        // applied flow's capture returns -1.
        if (isBursting && burstCount > MIN_BURST_COUNT) {
            Logger.i(TAG, "Stop play burst Sound");
            BurstSoundUtil.stopBurstSound(pluginContext);
        }

        return mode.getCaptureFlow().capture(captureParameter) != -1;
    }

    @Override
    public void deactive() {
        // The applied flow is deactivated first, then the sound is stopped. Clearing isBursting
        // means a later activation starts idle, so the counting runnable shows no tip until a new
        // capture process begins.
        mode.deactive();
        BurstSoundUtil.stopBurstSound(pluginContext);
        ActivityUtil.getUiService(context).getPanelController().setButtonConflict(CameraUtil.isSimplePattern(), false);
        bus.unregister(this);
        isBursting = false;
        // 传递模式到相机service
        cameraService.onModeDeActive(attributes.getName());
        if (uiService != null) {
            uiService.hideCenterTip();
        }
        Logger.d(TAG, "BurstMode deactive.");
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface fei) {
        // The map stays empty except on outward-fold products. There, the auto-watermark feature
        // gets its default values as a conflict parameter.
        Map<FeatureId, ConflictParamInterface> conflictMap = new HashMap<>(16);
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK,
                conflictMap, ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        }
        return conflictMap;
    }

    @Override
    @NonNull
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface fei) {
        // The persisted mode is read only when the context is an Activity, which also updates
        // lastModeName as a side effect. Underwater mode gets a shorter list without horizontal
        // level, assistant line, movable capture button, or the frame, logo, time and location
        // watermarks and watermark switch.
        if (context instanceof Activity) {
            lastModeName = PreferencesUtil.readPersistMode(ActivityUtil.getCameraEntryType(
                        context), "com.hihonor.camera2.mode.photo.PhotoMode");
            if ("com.hihonor.camera2.mode.underwater.UnderWaterMode".equals(lastModeName)) {
                return Arrays.asList(
                    FeatureId.EXTERNAL_CONFLICT, FeatureId.OIS, FeatureId.VOLUME_KEY, FeatureId.ABNORMAL_SDCARD,
                    FeatureId.AUTO_WATERMARK, FeatureId.PREFER_STORAGE, FeatureId.LOCATION, FeatureId.MUTE,
                    FeatureId.ZOOM, FeatureId.RAPID_CAPTURE, FeatureId.IMAGE_ADJUST, FeatureId.WATERMARK_GROUP,
                    FeatureId.TEMPLATE_WATERMARK_ENTRY);
            }
        }
        return Arrays.asList(
            FeatureId.EXTERNAL_CONFLICT, FeatureId.OIS, FeatureId.VOLUME_KEY, FeatureId.ABNORMAL_SDCARD,
            FeatureId.AUTO_WATERMARK, FeatureId.PREFER_STORAGE, FeatureId.LOCATION, FeatureId.MUTE,
            FeatureId.ZOOM, FeatureId.RAPID_CAPTURE, FeatureId.IMAGE_ADJUST, FeatureId.HORIZONTAL_LEVEL,
            FeatureId.ASSISTANT_LINE, FeatureId.MOVE_CAPTURE_BUTTON, FeatureId.WATERMARK_GROUP,
            FeatureId.FRAME_WATERMARK, FeatureId.LOGO_WATERMARK, FeatureId.TIME_WATERMARK,
            FeatureId.LOCATION_WATERMARK, FeatureId.WATERMARK_SWITCH, FeatureId.TEMPLATE_WATERMARK_ENTRY);
    }

    @Override
    public List<UiElement> getUiElements() {
        // The only UI element is the count indicator on the indicator bar. It is built in
        // initBurstElement, so it is non-null only after active has run.
        return Arrays.asList(new UiElementImpl(0, com.hihonor.camera2.api.uicontroller.Location.INDICATOR_BAR,
            countIndicatorLayout, null, null));
    }

    @Override
    public void init(@NonNull CameraEnvironment cfse, @NonNull PluginManagerController pluginManagerController) {
        // After base initialisation, this fetches the UI service and builds the tip configuration.
        // The tip service is fetched only when platformService exists. The resulting BurstModeImpl
        // reports counts back to this object, and the attributes keep the mode out of the mode
        // menu and indicator.
        super.init(cfse, pluginManagerController);
        uiService = cfse.get(UiServiceInterface.class);
        tipConfiguration = initTipConfiguration();
        if (platformService != null) {
            tipService = platformService.getService(TipsPlatformService.class);
        }
        mode = new BurstModeImpl(pluginContext, cameraService, tipConfiguration, cfse, this);
        attributes.setModeName(BurstMode.class.getName());
        attributes.setModeTitle(pluginContext.getString(R.string.pref_camera_long_press_burst_entries_on_192));
        attributes.setModeType(ModeType.MULTI_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        attributes.setIsShowModeIndicator(false);
        attributes.setIsShowInModeMenu(false);
        attributes.setShutterButtonPreviewDescription(pluginContext.getString(R.string.click_to_capture));
        attributes.setBackToModeName(null);
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
        // Under algorithm architecture 1, or when both post-processing and burst fore-processing
        // are supported, any active filter makes the mode unavailable. An active filter means a
        // non-null value other than "filter_null".
        if (Util.isAlgoArch1()
            || (PostProcessUtil.isPostProcessSupported(cameraService.getCameraCharacteristics())
            && CameraUtil.isBurstForeProcessSupport(cameraService.getCameraCharacteristics()))) {
            String filterParam = uiService.getFeatureValue(FeatureId.FILTER_EFFECT_TOGGLE, null);
            if (filterParam != null && !"filter_null".equals(filterParam)) {
                return false;
            }
        }
        // The MAX_BURST_COUNT characteristic must be present and positive. For example, a missing
        // key or a value of 0 returns false, while 100 makes the mode available.
        Integer maxBurstCount = cameraCharacteristics.get(CharacteristicKeys2.MAX_BURST_COUNT);
        if (maxBurstCount == null) {
            return false;
        }
        // Stored as a side effect; updateBurstNum uses it as both the counting limit and the
        // rotation divisor.
        maxBurstCountSupported = maxBurstCount;
        if (maxBurstCountSupported <= 0) {
            Logger.e(TAG, "maxBurstCountSupported is smaller than zero. Burst mode is not active");
            return false;
        }
        return true;
    }

    /**
     * Registered on the applied capture flow in active. Each capture start calls
     * refreshBurstElement after the base handling.
     */
    private final HnCaptureCallback captureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
            long timeStamp, long frameNum) {
            super.onCaptureStarted(session, request, timeStamp, frameNum);
            refreshBurstElement();
        }
    };

    /**
     * Start hides the "flow" container in the curve area, resets the count and marks bursting.
     * Completion and failure both stop the burst sound and show that container again.
     */
    private final Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback =
        new CameraCaptureProcessCallback() {
            @Override
            public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
                super.onCaptureProcessCompleted(parameter, result);
                BurstSoundUtil.stopBurstSound(pluginContext);

                if (uiService != null) {
                    uiService.showContainer(Location.CURVE_AREA, "flow");
                }
            }

            @Override
            public void onCaptureProcessStarted(Mode.UserEventType type) {
                super.onCaptureProcessStarted(type);
                Logger.i(TAG, Logger.Domain.WKF, "onCaptureProcessStarted, play Burst Sound");
                showBurstElement();
                isBursting = true;
                // Resetting to 0 makes the next updateBurstNum play the start clip.
                burstCount = 0;

                if (uiService != null) {
                    uiService.hideContainer(Location.CURVE_AREA, "flow");
                }
            }

            @Override
            public void onCaptureProcessFailed(CaptureFailure failure) {
                super.onCaptureProcessFailed(failure);
                BurstSoundUtil.stopBurstSound(pluginContext);

                if (uiService != null) {
                    uiService.showContainer(Location.CURVE_AREA, "flow");
                }
            }
        };

    @Override
    public void readBurstNum() {
        // Hands the current count to the UI service, if one was obtained in init.
        if (uiService != null) {
            uiService.readBurstNum(burstCount);
        }
    }

    @Override
    public void updateBurstNum() {
        // Without a loaded animation, nothing is counted or shown.
        if (mTextAnim == null) {
            return;
        }

        // The count is compared before any still-pending runnables have run, because the increment
        // happens later on the UI thread.
        if (burstCount > maxBurstCountSupported) {
            return;
        }
        DebugLog.appendAndLog(LogMessageBuilder.newBuilder("updateBurstNum burstCount = "), burstCount, TAG);
        // The clip plays only for the first update of a burst, while the count is still 0.
        if (burstCount == 0) {
            SoundClipsBurst.getInstance(context).play();
        }
        if (burstCountRunnable == null) {
            burstCountRunnable = new Runnable() {
                @Override
                public void run() {
                    // The count, rotation and tip change together inside this runnable on the UI
                    // thread. Rotation and tip stop once the count passes maxBurstCountSupported.
                    ++burstCount;
                    if (mTextAnim != null) {
                        mTextAnim.cancel();
                    }
                    if (burstCount <= maxBurstCountSupported) {
                        // The product is cast to float before dividing, so the angle keeps its
                        // fraction. For example, count 1 with a maximum of 7 gives about 51.43
                        // degrees, and count 25 with a maximum of 100 gives 90.
                        centerButtonElement.setRotateDegree(
                            (float) (burstCount * 360) / maxBurstCountSupported);
                        if (uiService != null && isBursting) {
                            uiService.showCenterTip(decimalFormat.format(burstCount), TipType.BURST_COUNT);
                        }
                    }
                    DebugLog.appendAndLog(LogMessageBuilder.newBuilder("RunOnUiThread burstCount: "), burstCount,
                        TAG);
                }
            };
        }
        // The runnable is posted only when the context is an Activity; otherwise the count does
        // not advance.
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread(context, burstCountRunnable);
        }
    }

    @Override
    public int getBurstCount() {
        return burstCount;
    }

    @Override
    public void stopAnimation() {
        if (mTextAnim != null) {
            mTextAnim.cancel();
        }
    }

    @Override
    public Configuration getConfiguration() {
        // Adds this mode's attributes to the base configuration. active reads the mode name from
        // it when not using algorithm architecture 1.
        Configuration config = super.getConfiguration();
        // 添加基础信息
        config.add(attributes);
        return config;
    }

    @Override
    public Mode getMode() {
        return mode;
    }
}
