/*
 * Static helpers that read vendor and standard camera characteristics to answer capability
 * questions and to choose camera ids and capture request settings. Camera-id selection runs from
 * getPredefinedCameraId through parseCameraIdInfos, which splits the CAMERA_ID_INFOS int array
 * into 10-int records held in static lists, to selectCameraId, which matches those records against
 * a scene mode and video fps. The record lists, the video-capability maps and the auto-popup flag
 * are process-wide static state, filled on first use and then reused. Most checks treat null
 * characteristics or an absent key as unsupported; isAutoHdrInNormalVideoSupported instead treats
 * an absent key as supported. setTestPatternMode writes into a caller's request builder, switching
 * the sensor to a solid-color or black test pattern when the camera privacy toggle is on.
 */
package com.hihonor.camera2.impl.cameraservice.utils;

import format.StringFormatter;

import android.content.Context;
import android.hardware.SensorPrivacyManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.text.TextUtils;

import params.CameraParams;
import cameramode.CameraModeUtil;
import logging.DebugLog;
import filterDirectory.LogMessageBuilder;
import surface.SurfaceWrapper;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.CameraAbilityManager;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.PropertiesUtil;
import camerakeys.CameraCharacteristicKeys;
import camerakeys.CharacteristicKeys2;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.MissingResourceException;
import java.util.jar.JarException;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class CameraDeviceUtil {
    /**
     * 10-int camera id records for the type-1 characteristics, filled once by
     * getPredefinedCameraId while empty and shared by all later calls.
     */
    private static final ArrayList<ArrayList<Integer>> dualCameraIdInfos = new ArrayList<>(10);

    /**
     * 10-int camera id records for the default characteristics, filled the same way for type 0.
     */
    private static final ArrayList<ArrayList<Integer>> singleCameraIdInfos = new ArrayList<>(10);

    /**
     * Mode class names that count as supported as soon as the ULTRA_HIGH_PIXEL_SUPPORTED byte is
     * 1; see isModeSupported.
     */
    private static final List<String> ultraHighPixelModes = Arrays.asList(
            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode",
            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode",
            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode"
    );

    // Whether the device has automatic popup camera. 1: has automatic popup camera, 0: Otherwise
    private static int autoPopupState = -1;

    /**
     * Format-to-fps map parsed from the single-camera video property; null until
     * hasVideoCapabilitySwitch needs it, then never null again.
     */
    private static HashMap<String, Integer> singleVideoCapabilities;

    /**
     * Same as singleVideoCapabilities, for the dual-camera property, which
     * hasVideoCapabilitySwitch reads first.
     */
    private static HashMap<String, Integer> dualVideoCapabilities;

    /**
     * Scene mode supported capabilities
     */
    public enum SceneModeCapability {
        /**
         * Each constant is a distinct single bit, so several capabilities can share one mask;
         * isModeCapabilitySupported tests a constant's bit against the per-mode mask.
         */
        IFOVC_SUPPORTED(1),

        /**
         * Preview at 60fps while recording
         */
        PREVIEW_60FPS_IN_RECORDING_SUPPORTED(1 << 1),

        /**
         * New beauty effect
         */
        NEW_BEAUTY_SUPPORTED(1 << 2),

        /**
         * Makeup
         */
        MAKEUP_SUPPORTED(1 << 3),

        /**
         *  Group photo
         */
        GROUP_PHOTO_SUPPORTED(1 << 4);

        private final long value;

        SceneModeCapability(long value) {
            this.value = value;
        }

        public final long getValue() {
            return value;
        }
    }

    private CameraDeviceUtil() {
    }

    /**
     * Ultra-high-pixel flag equal to 1 and a mode in ultraHighPixelModes gives true. Otherwise
     * only UltraHighPixelMode gets a second chance through the COMP flag, which must be present
     * and equal to 1; any other mode name, including null, gives false.
     */
    public static boolean isModeSupported(SilentCameraCharacteristics characteristics, String modeName) {
        if (characteristics == null) {
            Logger.e("CameraDeviceUtil", "characteristics is empty");
            return false;
        }
        Byte fourHundredMpSup =
                characteristics.get(CharacteristicKeys2.ULTRA_HIGH_PIXEL_SUPPORTED);
        if ((fourHundredMpSup != null) && (fourHundredMpSup == 1)
                && ultraHighPixelModes.contains(modeName)) {
            return true;
        } else if ("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode".equals(modeName)) {
            Byte comp = characteristics.get(CharacteristicKeys2.ULTRA_HIGH_PIXEL_COMP_SUPPORTED);
            if (comp != null) {
                return comp == 1;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Appends to the given list rather than replacing it, so callers invoke it only while the list
     * is empty. On null characteristics, a missing or empty array, or a length that is not a
     * multiple of 10 nothing is added, the list stays empty and the parse is tried again on the
     * next call. Example: 20 ints become two records, ints 0-9 and 10-19.
     */
    private static void parseCameraIdInfos(ArrayList<ArrayList<Integer>> cameraIdInfos, SilentCameraCharacteristics sCameraCharacteristics) {
        if (sCameraCharacteristics == null) {
            Logger.e("CameraDeviceUtil", "characteristics is null");
            return;
        }
        int[] rawCameraIdInfos =
                sCameraCharacteristics.get(CharacteristicKeys2.CAMERA_ID_INFOS);
        if (rawCameraIdInfos == null || (rawCameraIdInfos.length == 0)) {
            Logger.i("CameraDeviceUtil", "empty rawCameraIdInfo");
            return;
        }
        if (rawCameraIdInfos.length % 10 != 0) {
            Logger.w("CameraDeviceUtil", "illegal camera id info size.");
            return;
        }
        for (int i = 0; i < rawCameraIdInfos.length; i += 10) {
            ArrayList<Integer> curCameraIdInfos = new ArrayList<>();
            for (int j = i; j < (i + 10); j++) {
                curCameraIdInfos.add(rawCameraIdInfos[j]);
            }
            Logger.logD("CameraDeviceUtil",
                    LogMessageBuilder.start("get devices cameraIdInfos = ").append(curCameraIdInfos.toString()).toString());
            cameraIdInfos.add(curCameraIdInfos);
        }
    }

    /**
     * Record layout as read here: index 0 must be 1 for the record to be used, index 1 is the
     * scene mode (-1 marks a default record), index 2 the video fps (-1 matches any fps) and index
     * 9 the target camera id. Returns the id from a matching record, else the id from the last
     * enabled default record, else -1.
     */
    private static int selectCameraId(ArrayList<ArrayList<Integer>> cameraIdInfos, CameraParams cParam) {
        CameraParams cInfo = new CameraParams(cParam.getSceneMode());
        CameraParams mCameraIdresult = null;
        // default cameraId
        int defaultCameraId = -1;
        for (ArrayList<Integer> tmpCamIdInfos : cameraIdInfos) {
            // 0: use tag
            if (tmpCamIdInfos.get(0) != 1) {
                continue;
            }
            // -1: default sceneMode
            if (tmpCamIdInfos.get(1) == -1) {
                defaultCameraId = tmpCamIdInfos.get(9);
            }
            // 1: sceneMode tag
            // 2: videoFps tag
            if (tmpCamIdInfos.get(1) == cParam.getSceneMode()
                    && (tmpCamIdInfos.get(2) == -1
                    || tmpCamIdInfos.get(2) == cParam.getVideoFps())) {
                // Every match gets level 1, so the level comparison below never skips a later
                // match and it replaces the earlier one.
                int currentMatching = 0x1;
                if (currentMatching > 0) {
                    cInfo.reset();
                    cInfo.setMatchLevel(currentMatching);
                    // 9: targetCameraId tag
                    cInfo.setCameraId(tmpCamIdInfos.get(9));
                    // The first match is copied into a new object; later matches assign cInfo
                    // itself, and since cInfo is reset and refilled on each further match, the
                    // result follows the last matching record.
                    if (mCameraIdresult == null) {
                        mCameraIdresult = new CameraParams(cParam.getSceneMode());
                        mCameraIdresult.setMatchLevel(cInfo.getMatchLevel());
                        mCameraIdresult.setCameraId(cInfo.getCameraId());
                    } else if (mCameraIdresult.getMatchLevel() > cInfo.getMatchLevel()) {
                        continue;
                    } else {
                        mCameraIdresult = cInfo;
                    }
                }
            }
        }
        return mCameraIdresult != null ? mCameraIdresult.getCameraId() : defaultCameraId;
    }

    /**
     * modeAggregate holds a fallback id at index 0, then groups of 5: camera id (-1 matches any
     * sensorId), index, sensor, type and result id. The first group whose values match sensorId,
     * modeInfos[0], modeInfos[1] and cameraType wins. Example: {4, -1, 2, 0, 1, 7} with modeInfos
     * {2, 0} and cameraType 1 returns 7; a miss returns 4. A null or empty modeInfos, or a bad
     * length, returns 0.
     */
    public static int findCameraIdForMode(int cameraType, int sensorId, int[] modeAggregate, int[] modeInfos) {
        // first entry is the default, followed by groups of 5 entries
        if (modeInfos == null || modeInfos.length == 0 || modeAggregate.length < 1 || (modeAggregate.length - 1) % 5 != 0) {
            return 0;
        }
        if (modeAggregate.length > 1) {
            // For a valid length 5k+1, length / 5 is k, so the loop visits exactly k groups; e.g.
            // length 11 visits groups at 1-5 and 6-10.
            for (int i = 0; i < modeAggregate.length / 5; i++) {
                int camId = modeAggregate[0 + i * 5 + 1];
                int idx = modeAggregate[1 + i * 5 + 1];
                int sensor = modeAggregate[2 + i * 5 + 1];
                int type = modeAggregate[3 + i * 5 + 1];
                if (((camId == -1 || camId == sensorId) && modeInfos[0] == idx
                        && modeInfos[1] == sensor && cameraType == type)) {
                    // Same slot as 4 + i * 5 + 1, the fifth entry of group i; for i = 1 this is
                    // index 10.
                    return modeAggregate[5 + i * 5];
                }
            }
        }
        return modeAggregate[0];
    }

    /**
     * @param ex ex
     * @return message
     */
    public static String getExceptionMessage(Object ex) {
        // Maps known exception types to fixed short texts, checked in order; for other exceptions
        // the exception's own message is returned, which may itself be null.
        if (ex == null) {
            return "Null exception message.";
        }
        if (ex instanceof FileNotFoundException) {
            return "Invalid file.";
        }
        if (ex instanceof JarException) {
            return "Invalid JAR.";
        }
        if (ex instanceof MissingResourceException) {
            return "Invalid resource.";
        }
        // Matched by name: java.security.acl is not in the Java API this builds against.
        if ("java.security.acl.NotOwnerException".equals(ex.getClass().getName())) {
            return "Invalid owner.";
        }
        if (ex instanceof ConcurrentModificationException) {
            return "Detected concurrent modification.";
        }
        if (ex instanceof BindException) {
            return "Bind fail.";
        }
        if (ex instanceof OutOfMemoryError) {
            return "Internal error.";
        }
        if (ex instanceof StackOverflowError) {
            return "Internal error.";
        }
        if (ex instanceof SQLException) {
            return "Database error.";
        }
        return ((Exception) ex).getMessage();
    }


    /**
     * Synchronized on the class so the lazy filling of singleCameraIdInfos and dualCameraIdInfos
     * happens once. Returns null when no id applies: both strings empty, an excluded mode, a
     * physical-camera scene with type other than 1, a type other than 0 or 1, or no matching
     * record.
     */
    public static synchronized String getPredefinedCameraId(String defaultCamId, CameraParams params, int type, String mode) {
        Logger.logD("CameraDeviceUtil","getPredefinedCameraId: " + defaultCamId + ", sceneMode = " + params.getSceneMode()
                + ",  videoFps = " + params.getVideoFps() + ",  type = " + type
                + ", defaultModeName is " + mode);

        // An empty defaultCamId falls back to the mode string, which is then used for the
        // excluded-mode check.
        if (TextUtils.isEmpty(defaultCamId)) {
            if (!TextUtils.isEmpty(mode)) {
                defaultCamId = mode;
            } else {
                return null;
            }
        }

        if (CameraModeUtil.isExcludedMode(defaultCamId)) {
            return null;
        }

        // Scenes listed in MULTI_TARGET_SCENE_MODES only get an id from the type-1 records.
        if (isSceneSupportedByPhysicalCamera(params.getSceneMode()) && type != 1) {
            return null;
        }

        int cameraId = -1;
        SilentCameraCharacteristics cmCharacteristics;
        ArrayList<ArrayList<Integer>> cmOneCameraIdInfos;
        // Type 0 reads the default characteristics into the single list and type 1 reads the
        // type-1 characteristics into the dual list; other types leave cameraId at -1.
        switch (type) {
            case 0:
                cmCharacteristics = CameraAbilityManager.getInstance().getDefaultCharacteristics();
                cmOneCameraIdInfos = singleCameraIdInfos;
                if (cmOneCameraIdInfos.isEmpty()) {
                    parseCameraIdInfos(cmOneCameraIdInfos, cmCharacteristics);
                }
                cameraId = selectCameraId(cmOneCameraIdInfos, params);
                break;
            case 1:
                cmCharacteristics = CameraAbilityManager.getInstance().getCharacteristicsByType(1);
                cmOneCameraIdInfos = dualCameraIdInfos;
                if (cmOneCameraIdInfos.isEmpty()) {
                    parseCameraIdInfos(cmOneCameraIdInfos, cmCharacteristics);
                }
                cameraId = selectCameraId(cmOneCameraIdInfos, params);
                break;
            default:
                break;
        }

        if (cameraId == -1) {
            return null;
        }
        return String.valueOf(cameraId);
    }

    /**
     * True only when physical-camera scenes are enabled and the scene appears in the default
     * characteristics' MULTI_TARGET_SCENE_MODES; null characteristics or a missing key give false.
     */
    public static boolean isSceneSupportedByPhysicalCamera(int sceneMode) {
        if (!CameraModeUtil.isPhysicalCameraSceneEnabled()) {
            return false;
        }
        SilentCameraCharacteristics cmCharacteristics = CameraAbilityManager.getInstance().getDefaultCharacteristics();
        int[] multiTargetSceneMode;
        if (cmCharacteristics == null) {
            Logger.d("CameraDeviceUtil", "getPhysicalCameraScene: characteristics is null");
            multiTargetSceneMode = new int[0];
        } else {
            multiTargetSceneMode = cmCharacteristics.get(CharacteristicKeys2.MULTI_TARGET_SCENE_MODES);
        }
        if (multiTargetSceneMode != null) {
            for (int scene : multiTargetSceneMode) {
                if (scene == sceneMode) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether closing the camera tells the device to retract it: only an auto popup camera is.
     */
    public static boolean isCloseCommandEnabled(Context context) {
        // Delegates to isAutoPopupCamera, so it shares its cached result.
        return isAutoPopupCamera(context);
    }

    /**
     * Check if auto popup camera.
     * @param context: context
     * @return: if true auto popup camera, else not.
     */
    public static boolean isAutoPopupCamera(Context context) {
        // -1 means not yet checked. The reflective lookup runs only then and always leaves 1 or 0,
        // so later calls return the cached value without reflection.
        if (autoPopupState == -1) {
            Logger.begin("CameraDeviceUtil", "initAutoPopupCamera");

            final String className = "com.hihonor.android.hwextdevice.HWExtDeviceManager";
            ReflectionHelper cls = new ReflectionHelper(className);
            Object extDeviceManager = cls.invokeStatic("getInstance", context);
            Object motionObj = null;
            // The motion type value is read reflectively and only used when it is an Integer.
            Object motionType = new ReflectionHelper("com.hihonor.android.hwextdevice.devices.HWExtMotion$MotionType").getValue();
            if ((motionType != null) && (motionType instanceof Integer)) {
                Integer tempMotionType = (Integer) motionType;
                motionObj = cls.invoke(extDeviceManager, tempMotionType);
            }

            // Only a Boolean true from the reflective call yields 1; a null, non-Boolean result or
            // failed lookup yields 0.
            if ((motionObj != null) && (motionObj instanceof Boolean)) {
                autoPopupState = ((Boolean)motionObj).booleanValue() ? 1 : 0;
            } else {
                autoPopupState = 0;
            }
            Logger.end("CameraDeviceUtil", "initAutoPopupCamera");
        }
        return autoPopupState == 1;
    }

    /**
     * Check if hdr mode supported.
     *
     * @param characteristics sCameraCharacteristics
     * @return true if hdr mode is supported, else false
     */
    public static boolean isHdrSupported(SilentCameraCharacteristics characteristics) {
        final String cameraDeviceUtilTag = "CameraDeviceUtil";

        int[] staggerHdrModes;
        try {
            staggerHdrModes = characteristics != null ?
                    characteristics.get(CharacteristicKeys2.STAGGER_HDR_MODES) : null;
        } catch (IllegalArgumentException e) {
            Logger.e(cameraDeviceUtilTag, LogMessageBuilder.start("IllegalArgumentException").append(e.toString()).toString());
            return false;
        }
        if (staggerHdrModes == null || staggerHdrModes.length == 0) {
            Logger.logD(cameraDeviceUtilTag, "staggerHdrModes is null or staggerHdrModes length is 0");
            return false;
        }

        for (int hdrMode : staggerHdrModes) {
            DebugLog.logValue("hdrMode: ", hdrMode, cameraDeviceUtilTag);
            if (hdrMode != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if mode capability is supported
     *
     * @param modeId mode id
     * @param characteristics SilentCameraCharacteristics
     * @param capability mode capability
     * @return supported or not
     */
    public static boolean isModeCapabilitySupported(Integer modeId,
                                                    SilentCameraCharacteristics characteristics,
                                                    SceneModeCapability capability) {
        if (modeId == null) {
            Logger.w("CameraDeviceUtil", "modeId is null");
            return false;
        }
        if (characteristics == null) {
            Logger.w("CameraDeviceUtil", "characteristics is null");
            return false;
        }
        int[] modeSolutionInfo = characteristics.get(CharacteristicKeys2.MODE_SOLUTION_INFO);
        if (modeSolutionInfo == null || modeSolutionInfo.length % 2 != 0) {
            return false;
        }
        long capabilityValue = capability.getValue();
        for (int i = 0; i < modeSolutionInfo.length - 1; i += 2) {
            if (modeSolutionInfo[i] == modeId) {
                return (modeSolutionInfo[i + 1] & capabilityValue) == capabilityValue;
            }
        }
        return false;
    }

    /**
     * Returns the QUICK_THUMBNAIL_WITH_PREVIEW_SUPPORTED value; null characteristics or an absent
     * key give false.
     */
    public static boolean isQuickThumbnailWithPreviewSupported (SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            Logger.w("CameraDeviceUtil", "isQuickThumbnailWithPreviewSupported cameraCharacteristics == null");
            return false;
        }
        Boolean support = characteristics.get(CameraCharacteristicKeys.QUICK_THUMBNAIL_WITH_PREVIEW_SUPPORTED);
        Logger.logD("CameraDeviceUtil", "Tag HONOR_QUICK_THUMBNAIL_WITH_PRIVIEW_SUPPORTED is value = "
                + support);
        if (support == null) {
            return false;
        }
        return support.booleanValue();
    }

    /**
     * Check if set hdr mode in normal video supported.
     * @param characteristics SilentCameraCharacteristics
     * @return Support flag
     */
    public static boolean isAutoHdrInNormalVideoSupported(SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            Logger.e("CameraDeviceUtil", "isSupportAutoHdrInNormalVideo characteristics is empty");
            return false;
        }
        Byte autoHdrInNormalVideoSupported =
                characteristics.get(CharacteristicKeys2.AUTO_HDR_IN_NORMAL_VIDEO_SUPPORTED);
        return autoHdrInNormalVideoSupported == null || autoHdrInNormalVideoSupported == 1;
    }

    /**
     * Reads the dual and single video capability system properties once each and caches the parsed
     * maps, even when empty. A non-empty dual map returns true without reading the single
     * property; otherwise the result is whether the single map has any entry.
     */
    public static boolean hasVideoCapabilitySwitch() {
        boolean isDualVideoSwitch;
        synchronized (CameraDeviceUtil.class) {
            if (null == dualVideoCapabilities) {
                synchronized (CameraDeviceUtil.class) {
                    // A missing property gives "", which parses to an empty map.
                    String str = PropertiesUtil.get("msc.camera.dual.video_capbility_switch", "");
                    String string = (str instanceof String) ? str : "";
                    HashMap<String, Integer> map = new HashMap<>();
                    dualVideoCapabilities = map;
                    parseVideoCapabilities(string, map);
                }
            }
            isDualVideoSwitch = dualVideoCapabilities.size() > 0;
        }
        if (isDualVideoSwitch) {
            return true;
        }

        if (null == singleVideoCapabilities) {
            synchronized (CameraDeviceUtil.class) {
                String str = PropertiesUtil.get("msc.camera.single.video_capbility_switch", "");
                String string = (str instanceof String) ? str : "";
                HashMap<String, Integer> map = new HashMap<>();
                singleVideoCapabilities = map;
                parseVideoCapabilities(string, map);
            }
        }
        return singleVideoCapabilities.size() > 0;
    }

    /**
     * Check if rear selfie supported.
     *
     * @param characteristics SilentCameraCharacteristics
     * @return support flag
     */
    public static boolean isRearSelfieSupported(SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            return false;
        }
        Byte isRearSelfieSupported = characteristics.get(CharacteristicKeys2.REAR_SELFIE_SUPPORTED);
        Logger.logD("CameraDeviceUtil", "Is support rear selfie : " + isRearSelfieSupported);
        if (isRearSelfieSupported == null) {
            return false;
        }
        return (isRearSelfieSupported & 0x1) == 0x1;
    }

    /**
     * Parses comma-separated format_fps entries into the map; e.g. "1080p_60,4k_30" gives
     * {1080p=60, 4k=30}. Entries without exactly one underscore, including the single entry from
     * an empty string, are skipped, a non-numeric fps is logged and skipped, and a repeated format
     * keeps its last fps.
     */
    private static void parseVideoCapabilities(String str, HashMap<String, Integer> map) {
        for (String s : str.split(",")) {
            String[] tmpStrings = s.split("_");
            if (tmpStrings.length == 2) {
                String format = tmpStrings[0];
                int fps;
                try {
                    fps = Integer.parseInt(tmpStrings[1]);
                } catch (NumberFormatException e) {
                    Logger.e("CameraDeviceUtil", "parse resolution and fps error");
                    continue;
                }
                map.put(format, fps);
            }
        }
    }

    /**
     * Sets the sensor test pattern mode.
     *
     * @param context Context
     * @param sCameraCharacteristics SilentCameraCharacteristics
     * @param builder CaptureRequestBuilder
     * @param isTwin whether twin mode
     */
    public static void setTestPatternMode(Context context,
                                          SilentCameraCharacteristics sCameraCharacteristics,
                                          CaptureRequestBuilder builder, boolean isTwin) {
        // Does nothing unless context, characteristics and builder are all non-null and
        // SENSOR_TEST_PATTERN_MODE is listed among the available session keys.
        if (context == null || sCameraCharacteristics == null || builder == null) {
            return;
        }

        // check support SENSOR_TEST_PATTERN_MODE key or not
        boolean testPatternModeSupported = false;
        CaptureRequest.Key<Integer> testPatternKey = CaptureRequest.SENSOR_TEST_PATTERN_MODE;
        if (sCameraCharacteristics != null) {
            List<CaptureRequest.Key<?>> availableSessionKeys =
                    sCameraCharacteristics.getCharacteristics().getAvailableSessionKeys();
            if (availableSessionKeys != null) {
                for (CaptureRequest.Key<?> item : availableSessionKeys) {
                    // Keys are compared by name, so a key object from another source with the same
                    // name still counts.
                    if (item.getName().equals(testPatternKey.getName())) {
                        testPatternModeSupported = true;
                        break;
                    }
                }
            }
        }

        if (!testPatternModeSupported) {
            return;
        }

        SensorPrivacyManager sensorPrivacyManager = context
                .getApplicationContext().getSystemService(SensorPrivacyManager.class);
        boolean isCameraPrivacyEnabled = false;
        // Camera privacy counts as on only when the device supports the camera sensor toggle and
        // the camera app-op mode for this uid and package is anything other than 0.
        if (sensorPrivacyManager != null && sensorPrivacyManager.supportsSensorToggle(SensorPrivacyManager.Sensors.CAMERA)) {
            Context appContext = context.getApplicationContext();
            int permission = androidx.core.app.CameraAppOpHelper.getCameraOpMode(android.os.Process.myUid(), appContext,
                    context.getPackageName());
            StringFormatter.logValue("camera op mode:", permission, "CameraDeviceUtil");
            isCameraPrivacyEnabled = permission != 0;
        }

        // Stays 0 (pattern off) when privacy is off, so the request is also written in that case
        // and clears any pattern set earlier.
        int testPatternMode = 0;
        if (isCameraPrivacyEnabled) {
            // prefer solid color, fall back to black
            boolean blackSupported = false;
            int[] testPatternModes =
                    sCameraCharacteristics.get(CameraCharacteristics.SENSOR_AVAILABLE_TEST_PATTERN_MODES);
            if (testPatternModes == null || testPatternModes.length == 0) {
                testPatternMode = 0;
            } else {
                // Solid color ends the scan at once; black is only remembered, so black is used
                // only when solid color is absent. A list with neither leaves 0.
                for (int mode : testPatternModes) {
                    if (mode == CameraCharacteristics.SENSOR_TEST_PATTERN_MODE_SOLID_COLOR) {
                        testPatternMode = mode;
                        break;
                    } else if (mode == CameraCharacteristics.SENSOR_TEST_PATTERN_MODE_BLACK) {
                        blackSupported = true;
                    }
                }
                if (testPatternMode != CameraCharacteristics.SENSOR_TEST_PATTERN_MODE_SOLID_COLOR && blackSupported) {
                    testPatternMode = CameraCharacteristics.SENSOR_TEST_PATTERN_MODE_BLACK;
                }
            }
        }

        Logger.i("CameraDeviceUtil", "set testPatternMode:" + testPatternMode + " isTwinsMode:" + isTwin);
        // In twin mode the same value is written through the builder's indexed setter for both
        // index 0 and index 1.
        if (isTwin) {
            builder.set(0,
                    CaptureRequest.SENSOR_TEST_PATTERN_MODE, testPatternMode);
            builder.set(1,
                    CaptureRequest.SENSOR_TEST_PATTERN_MODE, testPatternMode);
        } else {
            builder.set(CaptureRequest.SENSOR_TEST_PATTERN_MODE, testPatternMode);
        }
    }

    /**
     * Returns a new raw list of the wrappers whose type equals the given type, in input order;
     * null entries are skipped and a null input list gives an empty list.
     */
    public static ArrayList filterByType(int type, List<SurfaceWrapper> surfaceWrapperList) {
        ArrayList modeOutputs = new ArrayList(1);
        if (surfaceWrapperList == null) {
            return modeOutputs;
        }
        for (SurfaceWrapper wrapper : surfaceWrapperList) {
            if (wrapper != null && wrapper.getType() == type) {
                modeOutputs.add(wrapper);
            }
        }
        return modeOutputs;
    }
}
