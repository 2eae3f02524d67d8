/*
 * Keeps persisted camera modes consistent when the camera flips between back and front. A flip
 * enters through onSwitchCamera, which needs the mode recorded earlier by onCurrentModeChanged. It
 * runs currentBack when isFrontCamera is false and currentFront when it is true. Leaving back
 * Photo persists Beauty and remembers Photo in a never-restore preference, so a later flip from
 * Beauty writes Photo back. When front slow motion is supported, both paths also remap the slow
 * motion preferences and refresh effect resolutions.
 */
package com.hihonor.camera2.ui.container.footer;

import mode.CameraMode;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.function.resolution.uiservice.EffectResolutionProvider;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SlowmotionUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

public class BackPhotoToFrontBeautyController {
    private static final String BACK_MODE_WHEN_SWITCH_TO_FRONT_BEAUTY = "back_mode_when switch_to_front_beauty";

    private static final String TAG = "BackPhotoToFrontBeautyController";

    private static volatile BackPhotoToFrontBeautyController instance;

    /**
     * Last mode passed to onCurrentModeChanged; onSwitchCamera does nothing while it is null.
     */
    private CameraMode currentMode;

    /**
     * Has three states: null until the first qualifying onSwitchCamera computes it, then true or
     * false for the rest of the singleton's life. True turns every later switch into a no-op.
     */
    private Boolean isFrontCameraCustNormalPhoto = null;

    /**
     * Only Photo and Beauty are recorded as the back mode, and only Photo also changes the
     * persisted mode to Beauty. Any other mode goes straight to the slow motion step, which twins
     * video modes skip.
     */
    private void currentBack(int cameraIndex, String modeKey) {
        if ("com.hihonor.camera2.mode.photo.PhotoMode".equals(modeKey)) {
            PreferencesUtil.writePersistMode(cameraIndex, "com.hihonor.camera2.mode.beauty.BeautyMode", false);
            PreferencesUtil.writeString("persist_never_restore",
                    BACK_MODE_WHEN_SWITCH_TO_FRONT_BEAUTY, modeKey);
        } else if ("com.hihonor.camera2.mode.beauty.BeautyMode".equals(modeKey)) {
            PreferencesUtil.writeString("persist_never_restore",
                    BACK_MODE_WHEN_SWITCH_TO_FRONT_BEAUTY, modeKey);
        } else {
            Logger.pass();
        }
        if (!AppUtil.isTwinsVideoMode(modeKey)) {
            slowMotionBackToFront(cameraIndex, modeKey);
        }
    }

    private void currentFront(int cameraIndex, String modeKey) {
        // Example: flipping from back Photo stores Photo, and flipping back while in Beauty finds
        // that Photo and persists it. If the key was never written, the Beauty default makes the
        // check fail and nothing is persisted.
        if ("com.hihonor.camera2.mode.beauty.BeautyMode".equals(modeKey)
                && "com.hihonor.camera2.mode.photo.PhotoMode".equals(PreferencesUtil
                .readString("persist_never_restore", BACK_MODE_WHEN_SWITCH_TO_FRONT_BEAUTY,
                        "com.hihonor.camera2.mode.beauty.BeautyMode"))) {
            PreferencesUtil.writePersistMode(cameraIndex, "com.hihonor.camera2.mode.photo.PhotoMode", false);
        }
        if (!AppUtil.isTwinsVideoMode(modeKey)) {
            slowMotionFrontToBack(modeKey);
        }
    }

    /**
     * Uses double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static BackPhotoToFrontBeautyController getInstance() {
        if (instance == null) {
            synchronized (BackPhotoToFrontBeautyController.class) {
                if (instance == null) {
                    instance = new BackPhotoToFrontBeautyController();
                }
            }
        }
        return instance;
    }

    /**
     * True only for a direct change between Beauty and Photo, in either direction; null arguments
     * give false.
     */
    public static boolean isNeedDoSwitchAnimation(String preMode, String toMode) {
        return ("com.hihonor.camera2.mode.beauty.BeautyMode".equals(preMode)
                && "com.hihonor.camera2.mode.photo.PhotoMode".equals(toMode))
                || ("com.hihonor.camera2.mode.photo.PhotoMode".equals(preMode)
                && "com.hihonor.camera2.mode.beauty.BeautyMode".equals(toMode));
    }

    private void persistModeGroupState(String modeKey, int cameraId) {
        String cameraName = PreferencesUtil.readPersistCameraId(cameraId, ConstantValue.CAMERA_BACK_NAME);
        String key = PreferencesUtil.getModeGroupStateKey(modeKey);
        if ("ar_group_state".equals(key)) {
            PreferencesUtil.persistArModeGroupState(modeKey, cameraId, false);
        } else {
            // A front camera name gets 1 and anything else gets 2. An unset persisted camera name
            // falls back to the back name and so gets 2.
            int defaultValue = ConstantValue.CAMERA_FRONT_NAME.equals(cameraName) ? 1 : 2;
            PreferencesUtil.writeString("persist_on_awhile", key, defaultValue, cameraId, modeKey);
        }
    }

    private void slowMotionBackToFront(int cameraIndex, String modeKey) {
        if (CameraUtil.isFrontSlowMotionSupport()) {
            Logger.d(TAG, "slowMotionBackToFront: ");
            // The slow motion state is written for the literal index 48, not for cameraIndex.
            PreferencesUtil.writeString("persist_on_awhile", "slowmotion_video_state", 1, 48,
                    "com.hihonor.camera2.mode.slowmotion.SlowMotionMode");
            SlowmotionUtil.writePersistModeAndVideoFps("com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode",
                    CameraUtil.getDefaultFrontSlowMotionFps());
            // Super slow motion that is active while leaving the back camera is persisted as plain
            // slow motion, with its group state stored for the same index.
            if ("com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode".equals(modeKey)) {
                PreferencesUtil.writePersistMode(cameraIndex, "com.hihonor.camera2.mode.slowmotion.SlowMotionMode",
                        false);
                persistModeGroupState("com.hihonor.camera2.mode.slowmotion.SlowMotionMode", cameraIndex);
            }
            EffectResolutionProvider.refreshResolution();
        }
    }

    private void slowMotionFrontToBack(String modeKey) {
        if (CameraUtil.isFrontSlowMotionSupport()) {
            Logger.d(TAG, "slowMotionFrontToBack: ");
            // Writes slow motion at 120 fps only when all three hold: the back camera passes
            // isSlowMotion2Support, super slow motion is disabled for index 0, and the current
            // mode is super slow motion. Otherwise super slow motion gets the back default fps.
            if (CameraUtil.isSlowMotion2Support(CameraUtil.getBackCameraCharacteristics()) &&
                    AppUtil.isSuperSlowMotionDisable(0)
                    && "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode".equals(modeKey)) {
                SlowmotionUtil.writePersistModeAndVideoFps("com.hihonor.camera2.mode.slowmotion.SlowMotionMode",
                        String.valueOf(120));
            } else {
                SlowmotionUtil.writePersistModeAndVideoFps(
                        "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode",
                        CameraUtil.getDefaultBackSlowMotionFps());
            }
            EffectResolutionProvider.refreshResolution();
        }
    }

    public void onCurrentModeChanged(CameraMode mode) {
        this.currentMode = mode;
    }

    public void onSwitchCamera(int cameraIndex, boolean isFrontCamera) {
        // Returns at once when cameraIndex has none of the bits of mask 48 set.
        if ((cameraIndex & 48) == 0) {
            return;
        }
        if (this.isFrontCameraCustNormalPhoto == null) {
            // Computed only on the first switch that passes the mask check; a null custom mode
            // gives false.
            String mode = Util.adjustFrontCameraCustMode(AppUtil.getContext(), cameraIndex,
                    CameraUtil.getFrontCameraCharacteristics());
            this.isFrontCameraCustNormalPhoto = mode != null && "com.hihonor.camera2.mode.photo.PhotoMode".equals(mode);
        }
        if (this.isFrontCameraCustNormalPhoto.booleanValue()) {
            return;
        }
        String modeKey = this.currentMode != null ? this.currentMode.getModeName() : null;
        if (modeKey == null) {
            return;
        }
        if (isFrontCamera) {
            currentFront(cameraIndex, modeKey);
        } else {
            currentBack(cameraIndex, modeKey);
        }
    }
}
