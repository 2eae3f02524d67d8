/*
 * Chooses accessibility strings from the camera facing, the mode class name and device capability
 * flags read through AppUtil and CameraUtil, with no state kept between calls. The switch-button
 * text is then wrapped in a shared button-suffix format, while preview text is returned as is.
 */
package com.hihonor.camera2.ui;

import com.hihonor.camera.R;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;

import java.util.Locale;

/**
 * Builds accessibility content descriptions.
 *
 */
public class ContentStringUtil {
    // to prevent instantiation
    private ContentStringUtil() {
    }

    /**
     * get the content description of the switch camera button.
     *
     * @param isFront whether the lens is front.
     * @param mode the mode class of camera.
     * @return the content string.
     */
    public static String getSwitchCameraContent(boolean isFront, String mode) {
        // Steps run in order, and each later match replaces content: facing picks the base text, a
        // twins video mode on a device with front-back video replaces it, and the display-mode
        // checks replace it last.
        String content = isFront ? AppUtil.getString(R.string.accessibility_camera_picker_front)
                : AppUtil.getString(R.string.accessibility_camera_picker_back);
        if (CameraUtil.isFrontBackVideoSupported() && AppUtil.isTwinsVideoMode(mode)) {
            if (CameraUtil.isSupportModeSwitchInRecording()) {
                // When mode switching during recording is supported, the multi-video wording is
                // used, otherwise the dual-view wording; a front-back twins mode gets the
                // rear-rear string and other twins modes get the front-rear string.
                content = AppUtil.getString(AppUtil.isTwinsVideoModeWithFrontBackCamera(mode)
                        ? R.string.accessibility_switch_rear_rear_multi_video
                        : R.string.accessibility_switch_front_rear_multi_video);
            } else {
                content = AppUtil.getString(AppUtil.isTwinsVideoModeWithFrontBackCamera(mode)
                        ? R.string.accessibility_camera_picker_rear_dual_view
                        : R.string.accessibility_camera_picker_front_rear_dual_view);
            }
        }
        // Display mode 3 with rear selfie available gives the exit text, and display mode 2 with
        // the main entry flag on gives the enter text; one value can't equal both, so at most one
        // of these applies.
        if (AppUtil.getDisplayMode() == 3
                && RearCamSelfieManager.getInstance().isRearSelfieAvailable()) {
            // the rear selfie is on, and after click, exit rear selfie mode.
            content = AppUtil.getString(R.string.accessibility_camera_picker_rear_selfie_exit);
        }
        if (AppUtil.getDisplayMode() == 2
                && RearCamSelfieManager.getInstance().isMainEntryFlagOn()) {
            // the Setting main entry is on, and click, enter rear selfie mode.
            content = AppUtil.getString(R.string.accessibility_camera_picker_rear_selfie_enter);
        }
        // The suffix resource is the format string, and the resolved content is its single
        // argument.
        return String.format(Locale.ENGLISH, AppUtil.getString(R.string.accessibility_button_suffix), content);
    }

    /**
     * get coverage content description.
     *
     * @param isFront is front or back.
     * @param mode current video mode.
     * @return content String
     */
    public static String getContentDescForPreview(boolean isFront, String mode) {
        // mode is matched against full class names; a null mode throws NullPointerException from
        // the String switch, and any unlisted mode returns null. The plain video modes depend only
        // on isFront, while the twins modes ignore it.
        switch (mode) {
            case "com.hihonor.camera2.mode.video.VideoMode":    // video capture mode
            case "com.hihonor.camera2.mode.video.SingleVideoMode":
            case "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode":
                return AppUtil
                        .getString(isFront ? R.string.accessibility_front_preview : R.string.accessibility_back_preview);
            case "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode":
                if (CameraUtil.isSupportModeSwitchInRecording()) {
                    return AppUtil.getString(R.string.accessibility_front_rear_multi_video_preview);
                }
                return AppUtil
                        .getString(R.string.accessibility_front_rear_dual_view_preview);
            case "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode":
                if (CameraUtil.isSupportModeSwitchInRecording()) {
                    return AppUtil.getString(R.string.accessibility_rear_rear_multi_video_preview);
                }
                return AppUtil
                        .getString(R.string.accessibility_rear_dual_view_preview);
            // Both picture-in-picture modes give the same result: multi-video preview text when
            // switching in recording is supported, otherwise the front-rear dual-view text.
            case "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode":
                if (CameraUtil.isSupportModeSwitchInRecording()) {
                    return AppUtil.getString(R.string.accessibility_pic_in_pic_multi_video_preview);
                }
                return AppUtil
                        .getString(R.string.accessibility_front_rear_dual_view_preview);
            case "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode":
                if (CameraUtil.isSupportModeSwitchInRecording()) {
                    return AppUtil.getString(R.string.accessibility_pic_in_pic_multi_video_preview);
                }
                return AppUtil
                        .getString(R.string.accessibility_front_rear_dual_view_preview);
            default:
                return null;
        }
    }
}
