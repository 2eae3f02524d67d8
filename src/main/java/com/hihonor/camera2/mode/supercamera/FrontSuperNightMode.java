/*
 * A front-camera night photo mode built on the photo mode base. init sets its attributes and mode
 * grouping, and isAvailable allows the mode only when the front camera's super night
 * characteristic reads 2. active attaches a preview callback and a capture-process callback, then
 * enables super night on both the preview and capture flows. The preview callback keeps sceneMode
 * updated from result hints. At capture start, scene 4 on the front camera clears isNeedPlaySound
 * and isNeedShowPreviewAnimation, and the process-completed callback later sets both back and
 * plays the capture sound and animation.
 */
package com.hihonor.camera2.mode.supercamera;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ResourceUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CharacteristicKeys2;
import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;

/**
 * 前置超级夜景模式
 *
 */
public class FrontSuperNightMode extends AbstractPhotoMode {
    private static final String TAG = FrontSuperNightMode.class.getSimpleName();

    /**
     * The only characteristic value for which isAvailable reports the mode usable.
     */
    private static final int AVAILABLE_TYPE_TWO = 2;

    /**
     * Set in active to whether the super night shot version is 2; it starts true, so feature lists
     * built before active use the version-2 choice. It decides whether gesture and smile capture
     * are offered.
     */
    private boolean isNightShotVersion2 = true;

    /**
     * The last value read from FRONT_SUPER_NIGHT_SUPPORTED, written only when that key is present.
     */
    private int supportedType;

    /**
     * The latest HINT_USER_VALUE from preview results; it is 0 until a result carries the hint and
     * goes back to 0 in deactive.
     */
    private int sceneMode = 0;

    private final HnCaptureCallback sitPreviewCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                @NonNull TotalCaptureResult result) {
            // get throws IllegalArgumentException when the device does not define the result key;
            // this is logged and sceneMode keeps its previous value.
            try {
                Integer integer = result.get(CaptureResultKeys2.HINT_USER_VALUE);
                // Null or unchanged hints leave sceneMode as it is.
                if (integer != null && sceneMode != integer) {
                    sceneMode = integer;
                }
            } catch (IllegalArgumentException ex) {
                Logger.e(TAG, "Exception ex:CaptureResult.HIHONOR_HINT_USER_VALUE:is not exist");
            }
        }
    };

    /**
     * Attached to the capture flow in active, it pairs with getCaptureCallback: when processing of
     * a capture completes, it acts only if both flags are false, as onCaptureStarted leaves them
     * for scene 4 on the front camera.
     */
    private final CameraCaptureProcessCallback playSoundCaptureProcessCallback =
            new CameraCaptureProcessCallback() {
                @Override
                public void onCaptureProcessCompleted(CaptureParameter captureParameter, TotalCaptureResult result) {
                    // Either flag still true means nothing was cleared for this capture, so it
                    // returns without playing again.
                    if (isNeedPlaySound || isNeedShowPreviewAnimation) {
                        return;
                    }
                    // Both flags are set back to true before the call, so a second completion for
                    // the same capture returns at the check above.
                    isNeedPlaySound = true;
                    isNeedShowPreviewAnimation = true;
                    playCaptureSoundAndAnimation();
                }
            };

    public FrontSuperNightMode(Context context) {
        super(context);
    }

    /**
     * Returns true only when the characteristics are non-null and the byte key reads exactly 1;
     * null characteristics, a missing key or any other byte value give false.
     */
    private boolean isBeautyPortraitSupport(SilentCameraCharacteristics characteristics,
            CameraCharacteristics.Key<Byte> key) {
        boolean isBeautyPortraitSupport = false;
        if (characteristics == null) {
            return isBeautyPortraitSupport;
        }

        Byte isSupport = characteristics.get(key);
        if (isSupport != null && isSupport.byteValue() == 1) {
            isBeautyPortraitSupport = true;
        }

        return isBeautyPortraitSupport;
    }

    @Override
    public void active() {
        super.active();

        mode.getCaptureFlow().addCaptureProcessCallback(playSoundCaptureProcessCallback);
        mode.getPreviewFlow().addCaptureCallback(sitPreviewCallback);

        //超级夜景演进，2.0支持算法版本添加标志位
        isNightShotVersion2 = CameraUtil.getSuperNightShotVersion() == 2;
        // SUPER_NIGHT_MODE_ENABLE = 1 goes on both capture and preview requests, and the preview
        // capture is issued only after both parameters are set.
        mode.getCaptureFlow().setParameter(CaptureRequestKeys.SUPER_NIGHT_MODE_ENABLE, (byte) 1);
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.SUPER_NIGHT_MODE_ENABLE, (byte) 1);
        mode.getPreviewFlow().capture(null);
    }

    @Override
    public void deactive() {
        super.deactive();
        // Clearing the hint stops a scene 4 left from the last session from clearing the sound and
        // animation flags at the first capture after the next activation.
        sceneMode = 0;
    }

    @Override
    protected CameraCaptureSession.CaptureCallback getCaptureCallback() {
        // Each call builds a new callback, and it reads sceneMode at the moment each capture
        // starts.
        return new HnCaptureCallback() {
            @Override
            public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                    long timestamp, long frameNumber) {
                // Scene 4 on a front camera clears both flags before the play call, and the
                // process-completed callback restores them later; in every other case the play
                // call runs with the flags unchanged.
                if (CameraUtil.isFrontCamera(cameraCharacteristics) && sceneMode == 4) {
                    isNeedPlaySound = false;
                    isNeedShowPreviewAnimation = false;
                }

                playCaptureSoundAndAnimation();
            }
        };
    }

    @Override
    public Configuration getConfiguration() {
        // Example: rear selfie available on an outward-fold product gives 2, and any other case
        // gives 1; this replaces the 1 set in init before the base configuration is built.
        int supportedCamera = (RearCamSelfieManager.getInstance().isRearSelfieAvailable()
                && CustomConfigurationUtil.isOutwardFoldProduct()) ? 2 : 1;
        attributes.setSupportedCamera(supportedCamera);
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);

        return configuration;
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
            @NonNull FunctionEnvironmentInterface environment) {
        Map<FeatureId, ConflictParamInterface> conflicts = new HashMap<>(10);
        // Mirror is disabled, with a string resource found by the name CameraUtil supplies, only
        // when the configuration requires mirror off for the current facing; otherwise an empty
        // map is returned.
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(environment.isFrontCamera())) {
            final String mirrorDisableStringName = CameraUtil.getFrontMirrorDisabledStringName();
            final int mirrorDisableStringId = ResourceUtil.getStringId(context, mirrorDisableStringName);
            conflicts.put(FeatureId.MIRROR, new ConflictParam().disable(mirrorDisableStringId));
        }

        return conflicts;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // Conditional entries become null when their feature is not offered: aperture level needs
        // portrait aperture support on the back camera, beauty level appears only when beauty
        // portrait is unsupported, and gesture and smile capture appear only when the night shot
        // version is not 2.
        return Arrays.asList(
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.SETTING_ENTRY,
                FeatureId.OIS,
                FeatureId.VOLUME_KEY,
                FeatureId.PHOTO_RESOLUTION,
                FeatureId.MIRROR,
                FeatureId.ZOOM,
                FeatureId.COLOR_MODE,
                FeatureId.RAPID_CAPTURE,
                FeatureId.MUTE,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.LOCATION,
                FeatureId.TOUCH_CAPTURE,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE,
                FeatureId.VOICE_CAPTURE_MODE,
                FeatureId.FRONT_LCD,
                CameraUtil.isCameraPortraitApertureLevelSupported(CameraUtil.getBackCameraCharacteristics())
                        ? FeatureId.APERTURE_LEVEL : null,
                FeatureId.BEAUTY_PORTRAIT,
                FeatureId.MOVE_CAPTURE_BUTTON,
                isBeautyPortraitSupport(environment.getCharacteristics(), CharacteristicKeys2.BEAUTY_PORTRAIT_SUPPORTED)
                        ? null : FeatureId.BEAUTY_LEVEL,
                isNightShotVersion2 ? null : FeatureId.FRONT_GESTURE_CAPTURE,
                !isNightShotVersion2 ? FeatureId.SMILE_CAPTURE : null,
                FeatureId.ASSISTANT_LINE,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.EYE_DETECTION,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.SMART_CAPTURE,
                FeatureId.WATERMARK_GROUP,
                FeatureId.AUTO_WATERMARK,
                FeatureId.LOCATION_WATERMARK,
                FeatureId.TIME_WATERMARK,
                FeatureId.WATERMARK_SWITCH,
                FeatureId.FRAME_WATERMARK,
                FeatureId.LOGO_WATERMARK,
                FeatureId.LOCATION_WATERMARK,
                FeatureId.TIME_WATERMARK,
                FeatureId.SELFIE_ENTRANCE_SETTING,
                FeatureId.REAR_CAM_SELFIE_FLIP,
                FeatureId.REAR_CAM_SELFIE_FLIP_PAGE,
                FeatureId.REAR_CAM_SELFIE_TOP_BAR,
                FeatureId.TEMPLATE_WATERMARK_ENTRY,
                FeatureId.TEMPLATE_WATERMARK
        );
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        super.init(environment, controller);
        attributes.setModeName("com.hihonor.camera2.mode.supercamera.FrontSuperNightMode");
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        // Camera 1 is the default here; getConfiguration may raise it to 2 for rear selfie.
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(1);
        attributes.setShutterButtonPreviewDescription(pluginContext.getString(ResourceUtil.getStringId(context,
                "click_to_capture")));
        // Mode grouping is chosen once here, from the back camera's abilities.
        updateModeConfigurationDependOnCameraAbility();
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
        // Availability is judged from the front camera's characteristics, not from the argument.
        SilentCameraCharacteristics characteristics = CameraUtil.getFrontCameraCharacteristics();

        if (characteristics == null) {
            Logger.d(TAG, "characteristics = null");
            return false;
        } else if (characteristics.get(CharacteristicKeys2.FRONT_SUPER_NIGHT_SUPPORTED) == null) {
            Logger.d(TAG, "HIHONOR_FRONT_SUPER_NIGHT_SUPPORTED = null");
            return false;
        } else {
            // Example: a key value of 2 makes the mode available; 1 or any other value is stored
            // but gives false.
            this.supportedType = characteristics.get(CharacteristicKeys2.FRONT_SUPER_NIGHT_SUPPORTED);
        }
        Logger.debug(TAG, "supportedType = {}", this.supportedType);
        return this.supportedType == AVAILABLE_TYPE_TWO;
    }

    @Override
    public void updateModeConfigurationDependOnCameraAbility() {
        SilentCameraCharacteristics backCameraCharacteristics = CameraUtil.getBackCameraCharacteristics();
        // With back super camera support, this mode groups with and switches to SuperCameraMode.
        // Otherwise it joins the super night group, shows in the mode menu and indicator, and gets
        // a back-to mode unless super night is shown on the main page.
        if (CustomConfigurationUtil.isSupportedSuperCamera(backCameraCharacteristics)) {
            attributes.setStaticModeGroupName(SuperCameraMode.class.getName());
            attributes.setOppositeCameraMode(SuperCameraMode.class.getName());
        } else {
            attributes.setStaticModeGroupName("com.hihonor.camera2.mode.supernight.SuperNightMode");
            attributes.setOppositeCameraMode("com.hihonor.camera2.mode.supernight.SuperNightMode");
            attributes.setIsShowModeIndicator(true);
            attributes.setIsShowInModeMenu(true);
            if (!CustomConfigurationUtil.isSuperNightShowInMainPage()) {
                attributes.setBackToModeName(getBackToModeName());
            }
        }
    }
}
