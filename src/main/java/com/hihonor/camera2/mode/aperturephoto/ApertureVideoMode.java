/*
 * Wide-aperture video capture mode that watches preview results and passes the focus region each
 * one reports to the focus service. init fills the mode attributes and fetches the FocusService.
 * active builds the introduce view and hint tip, then adds the capture callback. deactive restores
 * the focus indicator and unlock behaviour that the callback turned off. The callback and
 * cafIndicatorNotSupport share two flags that decide when the focus setup is applied, and
 * getConfiguration adds a hint tip that stays null until active has created it.
 */
package com.hihonor.camera2.mode.aperturephoto;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.api.platform.service.FocusExecutor;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.ConfigurationItem;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera.R;
import com.hihonor.camera2.modebase.AbstractVideoMode;
import com.hihonor.camera2.modebase.CaptureMode;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import camerakeys.CaptureResultKeys;

/**
 * Video capture mode with wide aperture.
 *
 */

public class ApertureVideoMode extends AbstractVideoMode {
    private static final String TAG = "ApertureVideoMode";

    // Distance value filled into the aperture tip text.
    private static final int WIDE_APERTURE_DISTANCE = 2;

    // Expected length of the region array: left, top, right, bottom.
    private static final int REGION_LENGTH = 4;

    // Weight of a non-empty region.
    private static final int REGION_WEIGHT = 1000;

    /**
     * Set once cafIndicatorNotSupport has applied its focus settings, so they run at most once per
     * activation; deactive clears it.
     */
    private boolean isInitialized;

    /**
     * Starts true. cafIndicatorNotSupport clears it, and a result whose region is non-null but not
     * four values long sets it back to true.
     */
    private boolean isCafIndicatorSupported = true;

    // The aperture's hint information.
    private TipConfiguration hintTipConfiguration;

    /**
     * Built lazily on the first activation and reused afterwards.
     */
    private View mIntroduceView;
    /**
     * Fetched in init; every use casts it to FocusExecutor.
     */
    private FocusService focusService;

    /**
     * Activator constructs this mode with a null context.
     */
    ApertureVideoMode(Context context) {
        super(context);
    }

    /**
     * Each call adds another callback to the preview flow, and active calls this on every
     * activation.
     */
    private void addCaptureCallback() {
        // aperture caf
        mode.getPreviewFlow().addCaptureCallback(new HnCaptureCallback() {
            // 区域封装
            private RectRegion lastRectangle;

            // Reads the focus region from each completed result and forwards it to the focus
            // service only when it differs from the last one forwarded.
            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                    @NonNull TotalCaptureResult result) {
                try {
                    int[] newRegion = result.get(CaptureResultKeys.TAF_REGION);
                    // A missing region or one not holding exactly left, top, right and bottom is
                    // never forwarded.
                    if (newRegion == null || newRegion.length != REGION_LENGTH) {
                        // A missing region after the flag was cleared (for example on a new
                        // activation after deactive) still applies the focus setup; any other bad
                        // region marks the indicator as supported.
                        if (newRegion == null && !isCafIndicatorSupported) {
                            cafIndicatorNotSupport();
                        } else {
                            isCafIndicatorSupported = true;
                        }
                        return;
                    }
                    // A valid region applies the focus setup, which is a no-op once it has already
                    // run in this activation.
                    cafIndicatorNotSupport();
                    RectRegion newRectangle = null;
                    // An all-zero region gets weight 0. Any other region gets 1000, e.g. [100,
                    // 200, 300, 400] becomes x 100, y 200, width 200, height 200, weight 1000.
                    if (newRegion[0] == 0
                            && newRegion[1] == 0
                            && newRegion[2] == 0
                            && newRegion[3] == 0) {
                        newRectangle = new RectRegion(newRegion[0], newRegion[1],
                                newRegion[2] - newRegion[0], newRegion[3] - newRegion[1], 0);
                    } else {
                        newRectangle = new RectRegion(newRegion[0], newRegion[1],
                                newRegion[2] - newRegion[0], newRegion[3] - newRegion[1], REGION_WEIGHT);
                    }
                    // Compared with RectRegion.equals, so repeated identical regions cause no
                    // further setTafRegion calls.
                    if (!newRectangle.equals(lastRectangle)) {
                        ((FocusExecutor) focusService).setTafRegion(newRectangle);
                        // 更新区域
                        lastRectangle = newRectangle;
                    }
                } catch (IllegalArgumentException e) {
                    // A failure while reading the region or building the rectangle is logged, and
                    // that frame is skipped.
                    Logger.e(TAG, "onCaptureCompleted with IllegalArgumentException");
                }
            }
        });
    }

    /**
     * Hides the CAF indicator, locks focus against unlocking and keeps detection on while locked;
     * deactive undoes all three.
     */
    private void cafIndicatorNotSupport() {
        if (!isInitialized) {
            ((FocusExecutor) focusService).showCafIndicator(false);
            ((FocusExecutor) focusService).setUnlockable(false);
            ((FocusExecutor) focusService).enableDetectingWhenNotUnlockable(true);
            isInitialized = true;
            isCafIndicatorSupported = false;
        }
    }

    /**
     * Taking pictures is not supported in this mode.
     *
     * @return false
     */
    protected boolean getSupportTakePicture() {
        // Still capture is not offered in this mode.
        return false;
    }

    /**
     * is available
     *
     * @param characteristics information
     * @return is available
     */
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        // Availability depends only on CameraUtil's aperture-video check of the characteristics.
        return CameraUtil.isApertureVideoSupported(characteristics);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        // The parent's init runs first, so the attribute settings below are applied after it.
        super.init(environment, controller);
        // Same string as the config Activator registers for this mode.
        attributes.setModeName("com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode");
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        attributes.setShutterButtonPreviewDescription(pluginContext.getString(
                R.string.hw_common_go_to_video));
        // A switch to the pro video mode is set only when Dm is supported.
        if (CustomConfigurationUtil.isDmSupported()) {
            attributes.setProSwitchMode("com.hihonor.camera2.mode.provideo.ProVideoMode");
        }

        // Go back to the previous mode unless the normal aperture is shown on the main page.
        if (!CustomConfigurationUtil.isNormalApertureShowInMainPage()) {
            attributes.setBackToModeName(getBackToModeName());
        }

        // Groups this mode with AperturePhotoMode, which is also the target of the photo/video
        // switch.
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode");
        attributes.setSwitchPhotoVideoMode("com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode");

        // Not listed in the mode menu, but its mode indicator is shown.
        attributes.setIsShowInModeMenu(false);
        attributes.setIsShowModeIndicator(true);

        // The callback, cafIndicatorNotSupport and deactive all depend on this service being set
        // here.
        focusService = platformService.getService(FocusService.class);
    }

    /**
     * Loads the localized tip format by resource name and fills in WIDE_APERTURE_DISTANCE (2).
     */
    private String getContent() {
        String format = pluginContext.getString(ResourceUtil.getStringId(context,
                "hwcamera_toast_aperturepreview_localize_tips"));
        return LocalizeUtil.getLocalizeString(format, new Object[]{WIDE_APERTURE_DISTANCE});
    }

    private TipConfiguration initHintTipConfiguration() {
        // The tip shows mIntroduceView, so that view must exist before this runs.
        return getBaseTipConfigurationBuilder().tipHint(mIntroduceView, false);
    }

    private void updateIntroduceView() {
        // Two icons and one message are laid out in the DOUBLE introduce style.
        if (mIntroduceView == null) {
            int[] iconDrawables = new int[] {
                    R.drawable.introduce_wideaperture_icon,
                    R.drawable.introduce_video_anti_shake_icon,
            };
            String[] msg = new String[] {
                    getContent(),
            };
            mIntroduceView = DevkitUiUtil.getCommonIntroduceView(
                    context,
                    iconDrawables,
                    msg,
                    DevkitUiUtil.ModeIntroduceType.DOUBLE
            );
        }
    }

    @Override
    public void active() {
        super.active();
        // The introduce view is built before the hint tip, because the tip embeds it.
        updateIntroduceView();
        // The hint tip is created only on the first activation.
        if (hintTipConfiguration == null) {
            hintTipConfiguration = initHintTipConfiguration();
        }
        addCaptureCallback();
    }

    @Override
    public void deactive() {
        super.deactive();
        // Clearing the flag lets the next activation apply the focus setup again. The calls below
        // show the indicator, allow unlocking and turn off detection while locked.
        isInitialized = false;
        ((FocusExecutor) focusService).showCafIndicator(true);
        ((FocusExecutor) focusService).setUnlockable(true);
        ((FocusExecutor) focusService).enableDetectingWhenNotUnlockable(false);
    }

    @Override
    public Configuration getConfiguration() {
        // Adds this mode's attributes and hint tip to the parent configuration.
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        configuration.add(hintTipConfiguration);
        return configuration;
    }

    /**
     * return supported list
     *
     * @param environment environment
     * @return supported list
     */
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // A fixed set of features shared by every device.
        ArrayList<FeatureId> featureIds = new ArrayList<FeatureId>(Arrays.asList(
                FeatureId.SETTING_ENTRY,
                FeatureId.OIS,
                FeatureId.VOLUME_KEY,
                FeatureId.VIDEO_RESOLUTION,
                FeatureId.VIDEO_FPS,
                FeatureId.VIDEO_ENCODE,
                FeatureId.ZOOM,
                FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.RAPID_CAPTURE,
                FeatureId.MUTE,
                FeatureId.LOCATION,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE,
                FeatureId.APERTURE_LEVEL,
                FeatureId.VIDEO_VDR,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.ASSISTANT_LINE,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.WATERMARK_GROUP));

        // Video stabilization is added only when the characteristics report aperture-video
        // stabilization support.
        if (CameraUtil.isApertureVideoStabilizationSupport(environment.getCharacteristics())) {
            featureIds.add(FeatureId.VIDEO_STABILIZER);
        }
        return featureIds;
    }

    /**
     * Is hide caf indicator in recording.
     *
     * @return True if don't need to hide else false.
     */
    @Override
    protected boolean hideCafIndicatorInRecording() {
        // Returns false, so the CAF indicator stays visible while recording.
        return false;
    }

    /**
     * Is disable press unlock in recording.
     *
     * @return True if don't need to disable else false.
     */
    @Override
    protected boolean disableUnlockInRecording() {
        // Returns false, so pressing to unlock stays available while recording.
        return false;
    }
}
