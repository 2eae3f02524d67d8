/*
 * Front-camera variant of the super slow motion mode, recording at a fixed 120 fps with a front
 * camcorder profile. init sets the mode attributes, and active hides the FPS and beauty controls,
 * pins beauty to its default level, limits resolution to 1080p and registers a pre-capture
 * handler. That handler plays the footer's shutter animation and then releases the capture
 * promise. deactive removes the handler and cancels any promise still held, so active must come
 * before deactive for the pair to balance.
 */
package com.hihonor.camera2.mode.superslowmotion.front;

import android.app.Activity;
import android.content.Context;
import android.media.CamcorderProfile;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode;
import com.hihonor.camera2.ui.container.footer.FooterBar;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FrontSuperSlowMotionMode extends SuperSlowMotionMode {
    /**
     * Only resolution left selectable by the limit that active applies to the slow motion
     * resolution feature.
     */
    private static final String SIZE_NAME_1080P = "1920x1080";

    private static final String TAG = FrontSuperSlowMotionMode.class.getSimpleName();

    /**
     * Assigned in active and read by the pre-capture handler to find the footer view, so it is
     * null until the mode is first activated.
     */
    private Activity activity;

    /**
     * Latest promise passed to the pre-capture handler, kept so that deactive can cancel one that
     * was never completed.
     */
    private Promise capturePromise;

    /**
     * 构造函数
     *
     * @param context 传入上下文
     */
    public FrontSuperSlowMotionMode(Context context) {
        super(context);
    }

    @Override
    protected int getVideoFps() {
        // Fixed rate for this front mode rather than one chosen through the hidden FPS features.
        return 120;
    }

    /**
     * Left empty, so this mode shows no saving toast.
     */
    @Override
    protected void showSavingToast() {
    }

    /**
     * Left empty, so this mode adds no tip hint configuration.
     */
    @Override
    public void addTipHintConfig(Configuration config) {
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        // Runs the base front setup first; the attribute calls below then overwrite what it set.
        superInitForFront(environment, controller);
        attributes.setModeName("com.hihonor.camera2.mode.superslowmotion.StoryFrontSuperSlowMotionMode");
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(1);
        attributes.setIsShowInModeMenu(false);
    }

    @Override
    public void active() {
        super.active();
        uiService.setConflictParam(FeatureId.SLOW_MOTION_FPS, new ConflictParam().hide(), FeatureId.EXTERNAL_CONFLICT);
        uiService.setConflictParam(FeatureId.SLOW_MOTION_FPS_MORE, new ConflictParam().hide(),
            FeatureId.EXTERNAL_CONFLICT);
        // The default beauty level is written before the control is hidden, so the hidden feature
        // keeps that value while this mode is active.
        uiService.setFeatureValue(FeatureId.BEAUTY_LEVEL,
            String.valueOf(CustomConfigurationUtil.getDefaultBeautyLevel()));
        uiService.setConflictParam(FeatureId.BEAUTY_LEVEL, new ConflictParam().hide(), FeatureId.EXTERNAL_CONFLICT);
        uiService.setConflictParam(FeatureId.SLOW_MOTION_RESOLUTION, new ConflictParam().setLimitedValueSet(
            new ValueSet().setValues(Collections.singletonList(SIZE_NAME_1080P))), FeatureId.EXTERNAL_CONFLICT);
        // The cast throws ClassCastException if the environment's Context is not an Activity.
        activity = ((Activity) cameraEnvironment.get(Context.class));
        // Registered after activity is set, because the handler uses activity straight away.
        mode.getCaptureFlow().addPreCaptureHandler(preCaptureHandler);
    }

    @Override
    public void deactive() {
        super.deactive();
        mode.getCaptureFlow().removePreCaptureHandler(preCaptureHandler);
        if (capturePromise != null) {
            capturePromise.cancel();
        }
    }

    public boolean isAvailable(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
        return CameraUtil.isFrontBeautySuperSlowMotionAvailable();
    }

    private final Mode.CaptureFlow.PreCaptureHandler preCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureParameter parameter, @NonNull Promise promise) {
            // Stored first; if the footer is not found the method returns without calling done,
            // leaving the promise pending until deactive cancels it.
            capturePromise = promise;
            int footerId = ResourceUtil.getId(activity, "footer_bar");
            FooterBar footer = (FooterBar) activity.findViewById(footerId);
            if (footer == null) {
                return;
            }
            footer.doShutterAnimation();
            if (capturePromise != null) {
                capturePromise.done();
            }
        }

        @Override
        public int getRank() {
            // Rank the capture flow uses to place this handler among other pre-capture handlers.
            return 4;
        }
    };

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(
            FeatureId.EXTERNAL_CONFLICT,
            FeatureId.OIS,
            FeatureId.VIDEO_ENCODE,
            FeatureId.MUTE,
            FeatureId.ABNORMAL_SDCARD,
            FeatureId.ASSISTANT_LINE,
            FeatureId.HORIZONTAL_LEVEL,
            FeatureId.ZOOM,
            FeatureId.PREFER_STORAGE,
            FeatureId.AUTO_WATERMARK,
            FeatureId.VOLUME_KEY,
            FeatureId.SETTING_ENTRY,
            FeatureId.LOCATION,
            FeatureId.SLOW_MOTION_FPS,
            FeatureId.SLOW_MOTION_FPS_MORE,
            FeatureId.SLOW_MOTION_RESOLUTION,
            FeatureId.SLOW_MOTION_SETTING_FPS,
            FeatureId.BEAUTY_LEVEL,
            FeatureId.MOVE_CAPTURE_BUTTON,
            FeatureId.RAPID_CAPTURE,
            FeatureId.SIMPLE_PATTERN,
            FeatureId.EXTERNAL_APPLICATION,
            FeatureId.WATERMARK_GROUP,
            FeatureId.TEMPLATE_WATERMARK_ENTRY
        );
    }

    @Override
    protected CamcorderProfile getCamcorderProfile() {
        CamcorderProfile profile;
        try {
            // NumberFormatException from parseInt extends IllegalArgumentException, so a
            // non-numeric camera name is caught below as well; any failure makes this method
            // return null.
            profile = CamcorderProfile.get(Integer.parseInt(ConstantValue.CAMERA_FRONT_NAME), 6);
        } catch (IllegalArgumentException ex) {
            profile = null;
            Logger.e(TAG, "CamcorderProfile.get throw exception: " + ex.getMessage());
        }
        return profile;
    }
}
