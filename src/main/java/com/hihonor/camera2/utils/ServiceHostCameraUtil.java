/*
 * Answers capability questions for camera features by reading vendor keys from camera
 * characteristics, and decodes a few packed integer arrays into maps and lists. The camera
 * characteristics come from one of three places: the caller passes them in, they come from
 * CameraAbilityManager's current characteristics, or they come from CameraUtil's back camera
 * characteristics. Most boolean checks return false when the characteristics are null, but the
 * slow motion speed hint check and the ultra high pixel watermark check can return true instead.
 * getNewCustomizedSize parses a tag-plus-sizes layout. It falls back to the fixed-width parser
 * getCustomizedSizeForSH when its key is absent. The bokeh size helpers build on its result.
 */
package com.hihonor.camera2.utils;

import android.util.Size;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.CameraAbilityManager;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import camerakeys.CameraCharacteristicKeys;

public class ServiceHostCameraUtil {
    private static final String TAG = "ServiceHostCameraUtil";
    /**
     * Used when there are no current characteristics or when they do not carry the live photo
     * buffer key.
     */
    private static final int DEFAULT_SH_LIVE_PHOTO_SURFACE_BUFFER_NUM = 4;
    /**
     * Record width for getAlgorithmLinkParam: one key followed by four values.
     */
    private static final int GROUP_SIZE = 5;
    /**
     * Record width for getCustomizedSizeForSH: one key followed by twelve values.
     */
    private static final int CUSTOM_RESOLUTION_SIZE_GROUP_LENGTH = 13;

    private ServiceHostCameraUtil() {
    }

    /**
     * isShCameraPortraitBokehSupported
     *
     * @param cameraCharacteristics cameraCharacteristics
     * @return whether Sh Bokeh Aperture Mode Supported
     */
    public static boolean isShBokehApertureModesSupported(SilentCameraCharacteristics cameraCharacteristics) {
        // The architecture check comes before the null check, so on other architectures the method
        // returns false even when the characteristics are non-null.
        if (!Util.isAlgoArch1()) {
            return false;
        }
        if (cameraCharacteristics == null) {
            Logger.w(TAG, "isShCameraPortraitBokehSupported cameraCharacteristics is null");
            return false;
        }
        return cameraCharacteristics.isCapabilitySupported(CameraCharacteristicKeys.BOKEH_APERTURE_MODES_SUPPORTED);
    }

    /**
     * isShCameraBackBokehSupported
     *
     * @param cameraCharacteristics cameraCharacteristics
     * @return whether Sh Camera Back Bokeh Supported
     */
    public static boolean isCameraBackSingleBokehSupported(SilentCameraCharacteristics cameraCharacteristics) {
        if (!Util.isAlgoArch1()) {
            return false;
        }
        if (cameraCharacteristics == null) {
            Logger.w(TAG, "isCameraBackSingleBokehSupported cameraCharacteristics is null");
            return false;
        }
        return cameraCharacteristics.isCapabilitySupported(CameraCharacteristicKeys.CAMERA_BACK_SINGLE_BOKEH_SUPPORTED);
    }

    /**
     * isShUnSupportBokehBeauty3XZoom
     *
     * @return whether UnSupport Bokeh Beauty 3XZoom
     */
    public static boolean isShUnSupportBokehBeauty3XZoom() {
        // Reads whichever characteristics CameraAbilityManager currently holds, so the answer
        // follows the active camera rather than one chosen by the caller.
        final SilentCameraCharacteristics cameraCharacteristics =
                CameraAbilityManager.getInstance().getCurrentCharacteristics();
        if (cameraCharacteristics == null) {
            Logger.w(TAG, "isUnSupportBokehBeauty3XZoom return false, characteristics is null");
            return false;
        }
        return cameraCharacteristics.isCapabilitySupported(CameraCharacteristicKeys.UNSUPPORT_BOKEH_BEAUTY_3X_ZOOM);
    }

    /**
     * isNormalizedSHArchSupported
     *
     * @return whether Normalized SH Arch Supported
     */
    public static boolean isNormalizedSHArchSupported() {
        final SilentCameraCharacteristics cameraCharacteristics =
                CameraAbilityManager.getInstance().getCurrentCharacteristics();
        if (cameraCharacteristics == null) {
            return false;
        }
        return cameraCharacteristics.isCapabilitySupported(CameraCharacteristicKeys.NORMALIZED_SH_ARCH_SUPPORTED);
    }

    /**
     * isPostSuperNightModeSHSupported
     *
     * @return whether Post SuperNight ModeSHSupported
     */
    public static boolean isPostSuperNightModeSHSupported() {
        final SilentCameraCharacteristics cameraCharacteristics =
                CameraAbilityManager.getInstance().getCurrentCharacteristics();
        if (cameraCharacteristics == null) {
            return false;
        }
        // The key is a single byte flag, and only the exact value 1 counts as supported. A missing
        // key or any other value yields false.
        final Byte postSuperNightSupported =
                cameraCharacteristics.get(CameraCharacteristicKeys.POST_SUPER_NIGHT_MODE_SUPPORTED);
        // support to post process super night.
        return postSuperNightSupported != null && postSuperNightSupported == 1;
    }

    /**
     * isPostSuperNightWaterMarketSupported
     *
     * @param cameraCharacteristics cameraCharacteristics
     * @return whether Post SuperNight WaterMarketSupported
     */
    public static boolean isPostSuperNightWaterMarketSupported(SilentCameraCharacteristics cameraCharacteristics) {
        if (cameraCharacteristics == null) {
            return false;
        }
        return cameraCharacteristics.isCapabilitySupported(CameraCharacteristicKeys.POST_SUPER_NIGHT_WATER_MARK_SUPPORTED);
    }

    /**
     * get customizedSize For ServiceHost product.
     *
     * @param chars CameraCharacteristics
     * @return map for key:bokeh, beauty values:for bokeh
     */
    public static Map<Integer, ArrayList<Integer>> getCustomizedSizeForSH(SilentCameraCharacteristics chars) {
        // A fresh map is built on each call and returned even when empty, so callers can look up
        // keys without a null check.
        Map<Integer, ArrayList<Integer>> map = new HashMap<>();
        if (null == chars) {
            return map;
        }
        int[] group = chars.get(CameraCharacteristicKeys.CUSTOMIZED_SIZE);
        if (group != null) {
            // Integer division drops any trailing partial record. For example, a length of 30
            // gives 2 records, and the last 4 ints are ignored.
            int size = group.length / CUSTOM_RESOLUTION_SIZE_GROUP_LENGTH;
            for (int i = 0; i < size; i++) {
                ArrayList<Integer> list = new ArrayList<>();
                // j starts at 1 because slot 0 of each record is the map key. For record i, the
                // key is group[i*13] and the values are group[i*13+1] through group[i*13+12].
                for (int j = 1; j < CUSTOM_RESOLUTION_SIZE_GROUP_LENGTH; j++) {
                    list.add(group[i * CUSTOM_RESOLUTION_SIZE_GROUP_LENGTH + j]);
                }
                // If two records share a key, the later record replaces the earlier one.
                map.put(group[i * CUSTOM_RESOLUTION_SIZE_GROUP_LENGTH], list);
            }
        }
        return map;
    }

    /**
     * get customizedSize For ServiceHost product.
     *
     * @param chars CameraCharacteristics
     * @return map for key:bokeh, beauty values:for bokeh
     */
    public static Map<Integer, ArrayList<Integer>> getNewCustomizedSize(SilentCameraCharacteristics chars) {
        Map<Integer, ArrayList<Integer>> map = new HashMap<>();
        if (null == chars) {
            return map;
        }
        // This layout has variable length: a tag, then any number of size values, then -1 as a
        // terminator, repeated. For example, [7, 100, 200, -1, 9, 300, -1] decodes to {7: [100,
        // 200], 9: [300]}.
        int[] group = chars.get(CameraCharacteristicKeys.NEW_CUSTOMIZED_SIZE);
        if (group != null) {
            int levelTagSize = group.length;
            // False means the next int is read as a tag. True means ints are collected as sizes
            // until -1 appears.
            boolean isNeedEveryLevelSize = false;
            int levelTag = -1;
            ArrayList<Integer> levelTagSizeList = new ArrayList<>();
            for (int i = 0; i < levelTagSize; i++) {
                if (!isNeedEveryLevelSize) {
                    levelTag = group[i];
                    isNeedEveryLevelSize = true;
                    continue;
                }
                int size = group[i];
                // -1 is end tag of levelTagSizeList
                if (size == -1) {
                    // The list is copied because the same buffer is cleared and reused for the
                    // next tag. A tag whose sizes never reach -1 is never put into the map. A
                    // repeated tag overwrites the earlier entry.
                    map.put(levelTag, new ArrayList<>(levelTagSizeList));
                    levelTagSizeList.clear();
                    isNeedEveryLevelSize = false;
                } else {
                    levelTagSizeList.add(size);
                }
            }
        } else {
            // get old customized size if new is not exist
            map = getCustomizedSizeForSH(chars);
        }
        return map;
    }

    /**
     * getBokehCaptureSizeList
     *
     * @param environment FunctionEnvironmentInterface
     * @return the customizedBokehCaptureSize
     */
    public static List<Size> getBokehCaptureSizeList(FunctionEnvironmentInterface environment) {
        // Returns null, not an empty list, when the portrait bokeh tag has no entry or its list is
        // empty.
        List<Size> bokehCaptureSizeList = null;
        Map<Integer, ArrayList<Integer>> customizedSizeMap = getNewCustomizedSize(environment.getCharacteristics());
        // The list is the value stored under the portrait bokeh tag from getNewCustomizedSize,
        // with -1 terminators already removed.
        List<Integer> bokehCaptureSizeAttrs = customizedSizeMap.get(CameraSceneModeUtil.getPortraitBokehTagForSH());
        if (bokehCaptureSizeAttrs == null || bokehCaptureSizeAttrs.size() == 0) {
            return bokehCaptureSizeList;
        }
        final int length = 4;
        bokehCaptureSizeList = new ArrayList<>();
        for (int i = 0; i < bokehCaptureSizeAttrs.size(); i++) {
            // The values are read in groups of four. The first value of each group is the width
            // and the next is the height. A group whose first value is -1 adds nothing. For
            // example, [4000, 3000, a, b, -1, c, d, e] yields only Size(4000, 3000).
            if (i % length == 0 && bokehCaptureSizeAttrs.get(i) != -1) {
                bokehCaptureSizeList
                        .add(new Size(bokehCaptureSizeAttrs.get(i), bokehCaptureSizeAttrs.get(i + 1)));
            }
        }
        return bokehCaptureSizeList;
    }

    // check if SH product support bokeh photo resolution need change.
    public static boolean isResolutionNeedChangeForBokeh(SilentCameraCharacteristics chars) {
        Map<Integer, ArrayList<Integer>> customizedSizeMap = getNewCustomizedSize(chars);
        // The result depends only on whether the tag is present as a key. A tag that maps to an
        // empty list still returns true.
        return customizedSizeMap.keySet().contains(CameraSceneModeUtil.getPortraitBokehTagForSH());
    }

    // check if SH product support quick shot.
    public static boolean isQuickShotSupported() {
        // This check always uses the back camera's characteristics, whichever camera is active.
        SilentCameraCharacteristics cameraCharacteristics = CameraUtil
                .getBackCameraCharacteristics();
        if (cameraCharacteristics == null) {
            return false;
        }
        android.hardware.camera2.CameraCharacteristics.Key<Integer> quickCaptureKey = CameraCharacteristicKeys.QUICK_SHOT_SUPPORTED;
        // Any value under the key counts as support. Only a missing key returns false.
        return cameraCharacteristics.get(quickCaptureKey) != null;
    }

    // check if SH product support story motion media recorder.
    public static boolean isStoryMotionMediaRecorderSupported(SilentCameraCharacteristics cameraCharacteristics) {
        if (cameraCharacteristics == null) {
            Logger.w(TAG, "isSlowMotionSpeedHintSupported characteristics is null");
            return false;
        }
        Byte byteSupport = cameraCharacteristics.get(CameraCharacteristicKeys.STORY_MOTION_MEDIA_RECORDER_SUPPORTED);
        return (byteSupport != null) && (byteSupport == 1);
    }

    /**
     * isSlowMotionSpeedHintSupported
     *
     * @param cameraCharacteristics cameraCharacteristics
     * @return whether SlowMotion Speed Hint Supported
     */
    public static boolean isSlowMotionSpeedHintSupported(SilentCameraCharacteristics cameraCharacteristics) {
        // The default here is the opposite of the other checks: both null characteristics and a
        // missing key count as supported.
        if (cameraCharacteristics == null) {
            Logger.w(TAG, "isSlowMotionSpeedHintSupported characteristics is null");
            return true;
        }
        Byte byteSupport = cameraCharacteristics.get(CameraCharacteristicKeys.SLOW_MOTION_SPEED_HINT_SUPPORTED);
        // supported unless the value is explicitly set to 0.
        return (byteSupport == null) || (byteSupport != 0);
    }

    /**
     * get customized bokeh capture size.
     *
     * @param environment mode environment.
     * @param customizedBokehCaptureSize available bokeh capture size.
     * @param previewSize preview size.
     * @return bokeh capture size.
     */
    public static Size getCustomizedBokehCaptureSize(FunctionEnvironmentInterface environment,
            List<Size> customizedBokehCaptureSize, Size previewSize) {
        // Null means the caller found no customized sizes (see getBokehCaptureSizeList). Null is
        // passed back so the caller can tell this apart from a chosen size.
        if (customizedBokehCaptureSize == null) {
            Logger.d(TAG, "customizedBokehCaptureSize is null");
            return null;
        }
        // The candidates are tried in list order and the first match wins, so the order of entries
        // decides the result when several sizes would fit.
        for (int i = 0; i < customizedBokehCaptureSize.size(); i++) {
            Size tempSize = customizedBokehCaptureSize.get(i);

            // A candidate matches when the preview and the candidate are both shown as full
            // screen, or when they have the same aspect ratio. The full screen test is checked
            // first for each candidate.
            if (FullscreenSizeUtil.isShownAsFullScreen(environment.getContext(), previewSize)
                    && FullscreenSizeUtil.isShownAsFullScreen(environment.getContext(), tempSize)) {
                Logger.d(TAG, "reset to CustomBokehCaptureSize:" + tempSize.toString());
                return tempSize;
            } else if (SizeUtil.isSameRatio(previewSize, tempSize)) {
                Logger.d(TAG, "reset to CustomBokehCaptureSize:" + tempSize.toString());
                return tempSize;
            }
        }
        // With an empty list, or when no candidate matches, the preview size itself is used as the
        // capture size.
        return previewSize;
    }

    /**
     * get live photo surface buffer number.
     *
     * @return live photo surface buffer number.
     */
    public static int getShLivePhotoSurfaceBufferNum() {
        final SilentCameraCharacteristics cameraCharacteristics =
                CameraAbilityManager.getInstance().getCurrentCharacteristics();
        if (cameraCharacteristics == null) {
            Logger.w(TAG, "characteristics in getShLivePhotoSurface is null, so return false");
            return DEFAULT_SH_LIVE_PHOTO_SURFACE_BUFFER_NUM;
        }
        Integer bufferNum = cameraCharacteristics.get(CameraCharacteristicKeys.LIVE_PHOTO_SURFACE_BUFFER_NUM);
        if (bufferNum == null) {
            return DEFAULT_SH_LIVE_PHOTO_SURFACE_BUFFER_NUM;
        }
        // The vendor value is returned unchecked, with no range limit applied.
        return bufferNum;
    }

    /**
     * isServiceHostProductSupportHevc
     *
     * @return whether the ServiceHost product supports hevc
     */
    public static boolean isServiceHostProductSupportHevc() {
        // Like the quick shot check, this always consults the back camera.
        SilentCameraCharacteristics cameraCharacteristics = CameraUtil
                .getBackCameraCharacteristics();
        if (cameraCharacteristics == null) {
            return false;
        }
        return cameraCharacteristics.isCapabilitySupported(CameraCharacteristicKeys.HEVC_SUPPORTED);
    }

    /**
     * isWaterMarkModeSHSupported
     *
     * @param modeName modeName
     * @return true if watermark product configuration
     */
    public static boolean isWaterMarkModeSHSupported(String modeName) {
        // The mode name is compared first, so the characteristics lookup runs only for the
        // watermark mode's class name.
        return "com.hihonor.camera2.mode.watermark.WaterMarkMode".equals(modeName) && isWaterMarkModeSHSupported();
    }

    /**
     * isWaterMarkModeSHSupported
     *
     * @return true if watermark product configuration
     */
    public static boolean isWaterMarkModeSHSupported() {
        final SilentCameraCharacteristics silentCameraCharacteristics =
                CameraAbilityManager.getInstance().getCurrentCharacteristics();
        if (silentCameraCharacteristics == null) {
            Logger.w(TAG, "isWaterMarkModeSHSupported cameraCharacteristics is null");
            return false;
        }
        return silentCameraCharacteristics
                .isCapabilitySupported(CameraCharacteristicKeys.WATER_MARK_MODE_SUPPORTED);
    }

    /**
     * isUltraHighPixelWaterMarketSupported
     *
     * @param cameraCharacteristics cameraCharacteristics
     * @return whether UltraHighPixel WaterMarket Supported
     */
    public static boolean isUltraHighPixelWaterMarketSupported(SilentCameraCharacteristics cameraCharacteristics) {
        // Returns true on any architecture other than algo arch 1, before the characteristics are
        // checked. The null check only applies on arch 1.
        if (!Util.isAlgoArch1()) {
            return true;
        }
        if (cameraCharacteristics == null) {
            return false;
        }
        return cameraCharacteristics.isCapabilitySupported(CameraCharacteristicKeys.ULTRA_HIGH_PIXEL_WATER_MARK_SUPPORTED);
    }

    /**
     * isAiSuperNightSuggestSupportedForSH
     *
     * @param cameraCharacteristics cameraCharacteristics
     * @return whether AiSuperNightSuggest Supported
     */
    public static boolean isAiSuperNightSuggestSupportedForSH(SilentCameraCharacteristics cameraCharacteristics) {
        if (cameraCharacteristics == null) {
            return false;
        }
        Byte support = cameraCharacteristics.get(CameraCharacteristicKeys.AI_SUPER_NIGHT_SUGGEST_SUPPORTED);
        return support != null && support == 1;
    }

    /**
     * isShMasterAiNoReconfigureSupported
     * 
     * @param characteristics characteristics
     * @return isShMasterAiNoReconfigureSupported
     */
    public static boolean isShMasterAiNoReconfigureSupported(SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            Logger.w(TAG, "characteristics in ShMasterAiNoReconfigure is null, so return false");
            return false;
        }
        Byte isSupport = characteristics.get(CameraCharacteristicKeys.MASTER_AI_NO_RECONFIGURE_SUPPORTED);
        return isSupport != null && isSupport == 1;
    }

    public static Boolean isNeedCustomizedBokehCaptureSize(
            FunctionEnvironmentInterface environment) {
        // The short-circuit order means the customized size map is parsed only when the front
        // camera, beauty mode and portrait bokeh conditions all hold. The result is a boxed
        // Boolean, although it is never null.
        return Util.isAlgoArch1() && environment.isFrontCamera()
                && "com.hihonor.camera2.mode.beauty.BeautyMode".equals(environment.getModeName())
                && CustomConfigurationUtil.isPortraitBokehOn(
                1,
                environment.getCharacteristics())
                && isResolutionNeedChangeForBokeh(environment.getCharacteristics());
    }

    /**
     * isSupportQVGACoverTips
     *
     * @return isSupportQVGACoverTips
     */
    public static boolean isSupportQVGACoverTips() {
        // These are the back camera's characteristics. The front camera test below guards the case
        // where the lookup still reports a front-facing camera.
        SilentCameraCharacteristics characteristics = CameraUtil.getBackCameraCharacteristics();
        if (characteristics == null) {
            Logger.w(TAG, "isSupportQVGACoverTips characteristics is null");
            return false;
        }
        if (CameraUtil.isFrontCamera(characteristics)) {
            return false;
        }
        Byte isSupport = characteristics.get(CameraCharacteristicKeys.QVGA_COVER_TIPS_SUPPORTED);
        if (isSupport == null) {
            return false;
        }
        // Only a flag value of exactly 1 enables the tips.
        return isSupport == 1;
    }

    // check if SH product support HighLightManualOnly.
    public static boolean isHighLightManualOnlySupported(SilentCameraCharacteristics cameraCharacteristics) {
        // when cameraCharacteristics is null, just return false
        if (cameraCharacteristics == null) {
            Logger.w(TAG, "characteristics in isHighLightSupported is null, so return false");
            return false;
        }
        Byte isSupport = cameraCharacteristics.get(CameraCharacteristicKeys.HIGH_LIGHT_MANUAL_ONLY_SUPPORTED);
        return isSupport != null && isSupport == 1;
    }

    /**
     * check if Text Coord Detection is supported by the given cameraCharacteristics
     *
     * @param cameraCharacteristics SilentCameraCharacteristics
     * @return true for supported; false otherwise
     */
    public static boolean isTextCoordDetectionSupport(SilentCameraCharacteristics cameraCharacteristics) {
        if (cameraCharacteristics == null) {
            Logger.w(TAG, "isTextCoordDetectionSupport cameraCharacteristics is null");
            return false;
        }
        return cameraCharacteristics.isCapabilitySupported(CameraCharacteristicKeys.TEXT_COORD_DETECTION_SUPPORTED);
    }

    /**
     * check if Night Specific Beauty is supported by the given cameraCharacteristics.
     *
     * @param cameraCharacteristics SilentCameraCharacteristics
     * @return true for supported; false otherwise
     */
    public static boolean isNightSpecificBeautySupported(SilentCameraCharacteristics cameraCharacteristics) {
        if (cameraCharacteristics == null) {
            Logger.w(TAG, "isNightSpecificBeautySupported cameraCharacteristics is null");
            return false;
        }
        return cameraCharacteristics.isCapabilitySupported(CameraCharacteristicKeys.NIGHT_SPECIFIC_BEAUTY_SUPPORTED);
    }

    /**
     * getAlgorithmLinkParam
     *
     * @param cameraCharacteristics a CameraCharacteristics
     * @return a map of zoom range list for the each algorithm
     */
    public static Map<Integer, List<Integer>> getAlgorithmLinkParam(SilentCameraCharacteristics cameraCharacteristics) {
        // The map is keyed by an algorithm id, and each value is the four ints that follow that
        // id.
        Map<Integer, List<Integer>> algorithmLinkParamMap = new HashMap<>();
        if (cameraCharacteristics == null) {
            return algorithmLinkParamMap;
        }
        List<Integer> algorithmZoomList = new ArrayList<>();
        int[] linkElements = cameraCharacteristics.get(CameraCharacteristicKeys.ALGORITHM_LINK_PARAM);
        if (linkElements != null) {
            int size = linkElements.length;
            // The whole array is ignored if its length is not a multiple of five, so one malformed
            // record empties the map. For example, [1, 10, 20, 30, 40, 2, 5, 6, 7, 8] gives {1:
            // [10, 20, 30, 40], 2: [5, 6, 7, 8]}.
            if (size % GROUP_SIZE == 0) {
                for (int i = 0; i <= size - GROUP_SIZE; i += GROUP_SIZE) {
                    for (int j = 0; j < GROUP_SIZE - 1; j++) {
                        algorithmZoomList.add(linkElements[i + 1 + j]);
                    }
                    // A copy is stored because algorithmZoomList is reused for every record. A
                    // repeated id keeps the last record.
                    algorithmLinkParamMap.put(linkElements[i], new ArrayList<>(algorithmZoomList));
                    algorithmZoomList.clear();
                }
            }
        }
        return algorithmLinkParamMap;
    }

    /**
     * getMultiFrameHintModes
     *
     * @return a modes list which will show multi-frame hint when runs them
     */
    public static List<Integer> getMultiFrameHintModes() {
        SilentCameraCharacteristics cameraCharacteristics =
                CameraAbilityManager.getInstance().getCurrentCharacteristics();
        if (cameraCharacteristics == null) {
            return new ArrayList<>();
        }
        int[] elements = cameraCharacteristics.get(CameraCharacteristicKeys.MULTI_FRAME_HINT_MODES);
        if (elements == null) {
            return new ArrayList<>();
        }
        // Each call returns a new boxed list of the mode ids, in array order, with duplicates
        // kept.
        return Arrays.stream(elements).boxed().collect(Collectors.toList());
    }

    /**
     * get a need To Judge stabilizingScenes
     *
     * @return a need To Judge stabilizingScenes which will show stabilizing hint
     */
    public static List<Integer> getNeedHintStabilizingScenes() {
        SilentCameraCharacteristics cameraCharacteristics =
                CameraAbilityManager.getInstance().getCurrentCharacteristics();
        if (cameraCharacteristics == null) {
            return new ArrayList<>();
        }
        int[] elements = cameraCharacteristics.get(CameraCharacteristicKeys.NEED_HINT_STABILIZING_SCENES);
        if (elements == null) {
            return new ArrayList<>();
        }
        // The same conversion as getMultiFrameHintModes, applied to a different key, and it also
        // falls back to an empty list.
        return Arrays.stream(elements).boxed().collect(Collectors.toList());
    }
}
