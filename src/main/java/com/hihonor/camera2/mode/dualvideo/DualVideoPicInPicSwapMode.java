/*
 * Defines the picture-in-picture swap mode under its own mode name. init sets the same attributes
 * as the picture-in-picture mode: its static group, entry type, camera, shutter text and drawable,
 * and back target. Each activation sets the twins-video type to 2 on the preview flow. Unlike the
 * picture-in-picture mode, it has no guide, so deactive is not overridden.
 */
package com.hihonor.camera2.mode.dualvideo;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.modebase.BaseTwinsVideoMode;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ResourceUtil;

import camerakeys.CaptureKeys;

/**
 * Dual video picInPic swap mode implements.
 */
public class DualVideoPicInPicSwapMode extends BaseTwinsVideoMode {
    private static final String TAG = "DualVideoPicInPicSwapMode";

    /**
     * DualVideoPicInPicSwapMode Constructor.
     *
     * @param context context
     */
    public DualVideoPicInPicSwapMode(Context context) {
        super(context);
    }

    @Override
    public void active() {
        super.active();
        // This is applied on every activation after super.active(), with the same value the
        // picture-in-picture mode sends.
        mode.getPreviewFlow().setParameter(CaptureKeys.TWINS_VIDEO_TYPE, (byte) 2);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        super.init(environment, controller);
        attributes.setModeName("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode");
        // The group choice matches the picture-in-picture mode. Swap and non-swap therefore fall
        // into the same static group on a given device.
        attributes.setStaticModeGroupName(CameraUtil.isSupportSingleDualSwitch()
                || CameraUtil.isOnlyFrontBackVideoSupported()
                ? "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode"
                : "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode");
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        // The mode is hidden from the mode menu, so it is reached only by switching to this name
        // directly.
        attributes.setIsShowInModeMenu(false);
        attributes.setShutterButtonPreviewDescription(context
                .getString(ResourceUtil.getStringId(context, "accessibility_record_video")));
        attributes.setShutterButtonCapturingDescription(context
                .getString(ResourceUtil.getStringId(context, "accessibility_stop_recording_video")));
        // There is no back target when multi-camera is on the main page; otherwise back leads to
        // PhotoMode.
        attributes.setBackToModeName(CustomConfigurationUtil.isMultiCameraShowInMainPage()
                ? null : "com.hihonor.camera2.mode.photo.PhotoMode");
        UiServiceInterface uiService = environment.get(UiServiceInterface.class);
        attributes.setShutterButtonDrawable(uiService.createAnimateDrawable(DrawableModeType.MODE_NORMAL_VIDEO));
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics silentCc) {
        // The same single device check as the picture-in-picture mode, so both modes are either
        // available together or not at all.
        boolean isSupportWBTwinsVideoPip = CameraUtil.isFrontBackVideoSupported();
        return isSupportWBTwinsVideoPip;
    }
}
