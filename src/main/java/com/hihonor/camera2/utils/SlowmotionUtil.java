/*
 * Chooses the camera and the CamcorderProfile used for slow-motion (high-speed) recording, and
 * inspects a camera's high-speed stream configurations. getCameraIdForSlowMotion and
 * getCameraIdForSlowMotionProfile each resolve an id once and cache it in a static field.
 * getSlowMotionCharacteristics and the profile lookup reuse those cached ids. The isContain and
 * isOnlyContain checks read fixed frame-rate ranges from SCALER_STREAM_CONFIGURATION_MAP, or
 * delegate to CameraUtil, to report whether given size and frame-rate pairs exist. Two methods
 * persist slow-motion settings through PreferencesUtil, and one of them writes only when no
 * default resolution is stored yet.
 */
package com.hihonor.camera2.utils;

import params.CameraParams;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.text.TextUtils;
import android.util.Range;
import android.util.Size;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.CameraAbilityManager;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.function.resolution.uiservice.DefaultSlowMotionResolution;
import com.hihonor.camera2.impl.cameraservice.utils.CameraDeviceUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import org.jetbrains.annotations.Nullable;

public class SlowmotionUtil {
    private static final int HEIGHT_1080 = 1080;
    private static final int HEIGHT_720 = 720;
    private static final String TAG = "CameraUtil";
    private static final int WIDTH_1280 = 1280;
    private static final int WIDTH_1920 = 1920;
    /**
     * Cached slow-motion camera id. Once it is non-empty it is returned without recomputation, and
     * this class never resets it.
     */
    private static String cameraId;
    /**
     * Cached id used to read media profiles. It can differ from cameraId when CameraUtil supplies
     * a dedicated high-speed id.
     */
    private static String cameraIdForProfile;

    private SlowmotionUtil() {
    }

    public static String getCameraIdForSlowMotion() {
        if (!TextUtils.isEmpty(cameraId)) {
            return cameraId;
        }
        // There are three cases. Devices without algo arch 2 use the fixed back camera name.
        // Qualcomm platforms ask for the predefined id of the slow-motion scene mode and fall back
        // to the default camera when none exists. All other platforms use the default camera id.
        if (!Util.isAlgoArch2()) {
            cameraId = ConstantValue.CAMERA_BACK_NAME;
        } else if (Util.isQualcommPlatform()) {
            int sceneModeEnum = CameraSceneModeUtil.getSceneModeEnum("com.hihonor.camera2.mode.slowmotion.SlowMotionMode");
            cameraId = CameraDeviceUtil.getPredefinedCameraId("com.hihonor.camera2.mode.slowmotion.SlowMotionMode", new CameraParams(sceneModeEnum), 0, "");
            if (TextUtils.isEmpty(cameraId)) {
                cameraId = CameraAbilityManager.getInstance().getDefaultCameraId();
            }
        } else {
            cameraId = CameraAbilityManager.getInstance().getDefaultCameraId();
        }
        Logger.d(TAG, "get camera id for slow motion:" + cameraId);
        return cameraId;
    }

    public static String getCameraIdForSlowMotionProfile() {
        // The assignment inside the condition stores CameraUtil's high-speed profile id. Only when
        // that is also empty does the slow-motion camera id become the profile id.
        if (TextUtils.isEmpty(cameraIdForProfile) && TextUtils.isEmpty(cameraIdForProfile = CameraUtil.getCameraIdForHighSpeedMediaProfile())) {
            cameraIdForProfile = getCameraIdForSlowMotion();
        }
        Logger.d(TAG, "get camera id for slow motion to read media profile:" + cameraIdForProfile);
        return cameraIdForProfile;
    }

    @Nullable
    public static CamcorderProfile getSlowMotionCamcorderProfile(SilentCameraCharacteristics silentCameraCharacteristics, int fps, Size size) {
        try {
            Logger.d(TAG, "addNormalVideoSurface: " + fps);
            // On algo-arch-2 devices the quality starts at 2003
            // (CamcorderProfile.QUALITY_HIGH_SPEED_720P). MTK platforms ask CameraUtil for the
            // quality. Other platforms switch to 2004, the high-speed 1080p level, when size is
            // null, when the size at this fps is not a supported normal slow-motion resolution, or
            // when it is exactly 1920x1080. Example: 1280x720 supported at 240 fps keeps 2003.
            if (Util.isAlgoArch2()) {
                int quality = 2003;
                if (Util.isMtkPlatform()) {
                    quality = CameraUtil.getMtkSlowMotionCamcorderQuality(silentCameraCharacteristics, fps);
                } else if (!(size != null && CameraUtil.isNormalSlowMotionSupportResolution(silentCameraCharacteristics, size.getWidth(), size.getHeight(), fps)) || (size.getWidth() == WIDTH_1920 && size.getHeight() == 1080)) {
                    quality = 2004;
                }
                return CamcorderProfile.get(Integer.parseInt(getCameraIdForSlowMotionProfile()), quality);
            }
            // Without algo arch 2, 1080p high speed is chosen whenever the camera supports
            // 1920x1080 at the requested fps, whatever size was requested.
            if (CameraUtil.isSlowMotionSupportResolution(silentCameraCharacteristics, WIDTH_1920, 1080, fps)) {
                CamcorderProfile camcorderProfile = CamcorderProfile.get(Integer.parseInt(getCameraIdForSlowMotionProfile()), 2004);
                Logger.d(TAG, "set: QUALITY_HIGH_SPEED_1080P");
                return camcorderProfile;
            }
            if (size != null && size.getWidth() == WIDTH_1920 && size.getHeight() == 1080) {
                return CamcorderProfile.get(Integer.parseInt(getCameraIdForSlowMotionProfile()), 2004);
            }
            // Any other size, including null, falls back to the 720p high-speed profile.
            return CamcorderProfile.get(Integer.parseInt(getCameraIdForSlowMotionProfile()), 2003);
        } catch (IllegalArgumentException e) {
            Logger.d(TAG, "CamcorderProfile.get throw exception: " + e);
            return null;
        }
    }

    public static SilentCameraCharacteristics getSlowMotionCharacteristics() {
        // Returns null when the characteristics map has no entry for the slow-motion camera id.
        return CameraAbilityManager.getInstance().getCharacteristicsMap().get(getCameraIdForSlowMotion());
    }

    public static void initDefaultSlowMotionResolutionIfNeed(FunctionEnvironmentInterface environmentInterface) {
        // A stored default means the work is done, so the default is computed and written at most
        // once. When the environment check below fails, nothing is written and a later call tries
        // again.
        if (!StringUtil.isEmptyString(PreferencesUtil.readString("persist_forever", "high_speed_video_back_default_resolution", ""))) {
            return;
        }
        DefaultSlowMotionResolution defaultSlowMotionResolution = new DefaultSlowMotionResolution();
        if (environmentInterface == null || environmentInterface.getCharacteristics() == null) {
            Logger.e(TAG, "init defalut slow motion mode resolution: support = " + defaultSlowMotionResolution + "; environmentInterface = " + environmentInterface);
            return;
        }
        defaultSlowMotionResolution.init(environmentInterface);
        String defaultValue = defaultSlowMotionResolution.getDefaultValue();
        Logger.d(TAG, "init defalut slow motion mode resolution:" + defaultValue);
        PreferencesUtil.writeString("persist_forever", "high_speed_video_back_default_resolution", defaultValue);
    }

    public static boolean isContain1080P240Fps(SilentCameraCharacteristics silentCameraCharacteristics) {
        if (silentCameraCharacteristics == null) {
            Logger.e(TAG, "isContain1080P240Fps: characteristics is null!");
            return false;
        }
        StreamConfigurationMap streamConfigurationMap = silentCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (streamConfigurationMap == null) {
            Logger.w(TAG, "get StreamConfigurationMap is null");
            return false;
        }
        Size[] highSpeedVideoSizes = streamConfigurationMap.getHighSpeedVideoSizes();
        if (highSpeedVideoSizes.length == 0) {
            Logger.w(TAG, "get getHighSpeedVideoSizes is null array");
            return false;
        }
        // Only fixed ranges count. A [240,240] range on a 1920x1080 size returns true, while a
        // [30,240] range is ignored.
        for (Size size : highSpeedVideoSizes) {
            if (size != null) {
                Range<Integer>[] highSpeedVideoFpsRangesFor = streamConfigurationMap.getHighSpeedVideoFpsRangesFor(size);
                if (highSpeedVideoFpsRangesFor != null && highSpeedVideoFpsRangesFor.length != 0) {
                    for (Range<Integer> range : highSpeedVideoFpsRangesFor) {
                        if (range.getLower().equals(range.getUpper()) && size.getWidth() == WIDTH_1920 && size.getHeight() == 1080 && range.getLower().intValue() == 240) {
                            Logger.d(TAG, "isContain1080P240Fps: true!");
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isContain720P120And240Fps(SilentCameraCharacteristics silentCameraCharacteristics) {
        if (silentCameraCharacteristics == null) {
            Logger.e(TAG, "isContain720P240Fps: characteristics is null!");
            return false;
        }
        StreamConfigurationMap streamConfigurationMap = silentCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (streamConfigurationMap == null) {
            Logger.w(TAG, "get StreamConfigurationMap is null");
            return false;
        }
        Size[] highSpeedVideoSizes = streamConfigurationMap.getHighSpeedVideoSizes();
        if (highSpeedVideoSizes.length == 0) {
            Logger.w(TAG, "get getHighSpeedVideoSizes is null array");
            return false;
        }
        boolean fpsRanges120 = false;
        boolean fps240 = false;
        // Every size and range is scanned without an early exit. Both flags must be set, possibly
        // by different ranges of the 1280x720 size, for example [120,120] and [240,240].
        for (Size size : highSpeedVideoSizes) {
            if (size != null) {
                Range<Integer>[] highSpeedVideoFpsRangesFor = streamConfigurationMap.getHighSpeedVideoFpsRangesFor(size);
                if (highSpeedVideoFpsRangesFor != null && highSpeedVideoFpsRangesFor.length != 0) {
                    for (Range<Integer> range : highSpeedVideoFpsRangesFor) {
                        if (range.getLower().equals(range.getUpper())) {
                            if (size.getWidth() == 1280 && size.getHeight() == 720 && range.getLower().intValue() == 120) {
                                Logger.d(TAG, "isContain720P120Fps: true!");
                                fpsRanges120 = true;
                            }
                            if (size.getWidth() == 1280 && size.getHeight() == 720 && range.getLower().intValue() == 240) {
                                Logger.d(TAG, "isContain720P240Fps: true!");
                                fps240 = true;
                            }
                        }
                    }
                }
            }
        }
        return fpsRanges120 && fps240;
    }

    public static boolean isOnlyContain720P240Fps(SilentCameraCharacteristics silentCameraCharacteristics) {
        if (silentCameraCharacteristics == null) {
            Logger.w(TAG, "isOnlyContain720P240Fps: characteristics is null!");
            return false;
        }
        boolean res120 = CameraUtil.isNormalSlowMotionSupportResolution(silentCameraCharacteristics, 1280, 720, 120);
        boolean res240 = CameraUtil.isNormalSlowMotionSupportResolution(silentCameraCharacteristics, 1280, 720, 240);
        // True only when 720p supports 240 fps but not 120 fps under CameraUtil's normal
        // slow-motion check.
        return res240 && !res120;
    }

    public static void writePersistModeAndVideoFps(String persistMode, String videoFps) {
        // Both values must be non-empty, so neither preference is written without the other.
        if (StringUtil.isEmptyString(persistMode) || StringUtil.isEmptyString(videoFps)) {
            return;
        }
        Logger.d(TAG, "persistMode == " + persistMode + "; videoFps == " + videoFps);
        PreferencesUtil.writeString("persist_on_awhile", "slowmotion_video_state", 2, 48, persistMode);
        PreferencesUtil.writeString("persist_on_awhile", "high_speed_slow_motion_fps", videoFps);
    }
}
