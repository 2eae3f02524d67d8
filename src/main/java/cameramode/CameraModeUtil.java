package cameramode;

import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PropertiesUtil;

/**
 * Which kind a camera mode is, and what the platform under the camera offers for it. The vendor
 * features (service host, dual and physical devices, multi-camera crop regions, the algorithm
 * architectures) are off on a device that does not announce them.
 */
public final class CameraModeUtil {
    private static final String HARDWARE_PROP = "ro.hardware";

    private CameraModeUtil() {
    }

    public static boolean isTwinsVideoMode(String modeName) {
        return AppUtil.isTwinsVideoMode(modeName);
    }

    public static boolean isDualBackVideoMode(String modeName) {
        return AppUtil.isDualBackVideoMode(modeName);
    }

    /**
     * Twins video with one front and one back camera.
     */
    public static boolean isFrontBackVideoMode(String modeName) {
        return AppUtil.isTwinsVideoModeWithFrontBackCamera(modeName);
    }

    /**
     * Modes whose camera id is recorded when the camera is prepared rather than when it opens.
     */
    public static boolean recordsIdOnPrepare(String modeName) {
        return false;
    }

    /**
     * Modes whose requests go to one physical camera of the logical one.
     */
    public static boolean usesSinglePhysicalId(String modeName) {
        return false;
    }

    /**
     * Modes left out of the predefined camera ids.
     */
    public static boolean isExcludedMode(String modeName) {
        return false;
    }

    public static boolean isMtkPlatform() {
        return PropertiesUtil.get(HARDWARE_PROP, "").startsWith("mt");
    }

    public static boolean isQualcommPlatform() {
        return "qcom".equals(PropertiesUtil.get(HARDWARE_PROP, ""));
    }

    public static boolean isAlgoArch1() {
        return false;
    }

    public static boolean isAlgoArch2() {
        return false;
    }

    public static boolean isServiceHostSupported() {
        return false;
    }

    public static boolean isServiceHostDisabled() {
        return !isServiceHostSupported();
    }

    public static boolean isDualDeviceUnsupported() {
        return true;
    }

    public static boolean isMultiCamEnabled() {
        return false;
    }

    public static boolean isCropRegionConfigSupported() {
        return false;
    }

    public static boolean isPhysicalCameraSceneEnabled() {
        return false;
    }

    public static boolean needReduceHevcBitRate() {
        return false;
    }

    public static boolean isSupportedNewModeSwitch() {
        return false;
    }
}
