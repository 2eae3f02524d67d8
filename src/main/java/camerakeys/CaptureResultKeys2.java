/*
 * Holds the typed keys, created once when the class initializes, for vendor-defined entries of a
 * capture result; each key pairs a name with the type its value is unpacked as, and the type
 * argument and Class literal must agree or the code does not compile. CaptureResultKeys reuses two
 * of these objects, EXPOSURE_TIME and SMART_CAPTURE_NUMBERS, so a change to either name or type
 * reaches both classes. CaptureResult.get returns null for any key the device leaves out, so every
 * read has to handle null.
 */
package camerakeys;

import android.hardware.camera2.CaptureResult;

/**
 * The vendor capture result keys the app reads. Each key is named "com.hihonor.camera.result."
 * followed by its identifier in lower camel case.
 */
public final class CaptureResultKeys2 {
    /**
     * AE comes before HDR here; CaptureResultKeys.HDR_AE_EXPOSURE uses the reverse order, which is
     * a separate name and so a separate entry in the result.
     */
    public static final CaptureResult.Key<float[]> AE_HDR_EXPOSURE =
            new CaptureResult.Key<>("com.hihonor.camera.result.aeHdrExposure", float[].class);

    /**
     * AF_REGION, FOCUS_REGION and CaptureResultKeys.TAF_REGION are three distinct int[] names; a
     * result may carry any of them independently, so one cannot be read in place of another.
     */
    public static final CaptureResult.Key<int[]> AF_REGION =
            new CaptureResult.Key<>("com.hihonor.camera.result.afRegion", int[].class);

    /**
     * AI_SCENE and AI_SCENE_VALUE are separate Integer entries; whether one is present says
     * nothing about the other.
     */
    public static final CaptureResult.Key<Integer> AI_SCENE =
            new CaptureResult.Key<>("com.hihonor.camera.result.aiScene", Integer.class);

    public static final CaptureResult.Key<Integer> AI_SCENE_VALUE =
            new CaptureResult.Key<>("com.hihonor.camera.result.aiSceneValue", Integer.class);

    public static final CaptureResult.Key<int[]> AWB_COLOR_TEMPERATURE =
            new CaptureResult.Key<>("com.hihonor.camera.result.awbColorTemperature", int[].class);

    public static final CaptureResult.Key<Integer> B =
            new CaptureResult.Key<>("com.hihonor.camera.result.b", Integer.class);

    public static final CaptureResult.Key<Integer> DUAL_SENSOR_ABNORMAL =
            new CaptureResult.Key<>("com.hihonor.camera.result.dualSensorAbnormal", Integer.class);

    /**
     * The same object is exposed as CaptureResultKeys.EXPOSURE_TIME, so a change to this name or
     * type changes what both classes read.
     */
    public static final CaptureResult.Key<Integer> EXPOSURE_TIME =
            new CaptureResult.Key<>("com.hihonor.camera.result.exposureTime", Integer.class);

    public static final CaptureResult.Key<Integer> EXPOSURE_VALUE =
            new CaptureResult.Key<>("com.hihonor.camera.result.exposureValue", Integer.class);

    /**
     * The face and eye keys come back as flat int[] arrays; nothing in this class fixes their
     * length or slot layout, so readers must check the length before indexing.
     */
    public static final CaptureResult.Key<int[]> EYE_FACE_RECTS =
            new CaptureResult.Key<>("com.hihonor.camera.result.eyeFaceRects", int[].class);

    public static final CaptureResult.Key<int[]> EYE_RECT =
            new CaptureResult.Key<>("com.hihonor.camera.result.eyeRect", int[].class);

    public static final CaptureResult.Key<int[]> FACE_ANGLES =
            new CaptureResult.Key<>("com.hihonor.camera.result.faceAngles", int[].class);

    public static final CaptureResult.Key<int[]> FACE_MASKS =
            new CaptureResult.Key<>("com.hihonor.camera.result.faceMasks", int[].class);

    public static final CaptureResult.Key<int[]> FACE_RECTS =
            new CaptureResult.Key<>("com.hihonor.camera.result.faceRects", int[].class);

    public static final CaptureResult.Key<int[]> FAIR_LIGHT_FACE_INFO =
            new CaptureResult.Key<>("com.hihonor.camera.result.fairLightFaceInfo", int[].class);

    /**
     * Byte-typed keys come back boxed; a missing entry gives null, and unboxing that straight into
     * a byte throws a NullPointerException.
     */
    public static final CaptureResult.Key<Byte> FIRST_VALID_FRAME =
            new CaptureResult.Key<>("com.hihonor.camera.result.firstValidFrame", Byte.class);

    public static final CaptureResult.Key<Byte> FLASH_STATE =
            new CaptureResult.Key<>("com.hihonor.camera.result.flashState", Byte.class);

    public static final CaptureResult.Key<int[]> FOCUS_REGION =
            new CaptureResult.Key<>("com.hihonor.camera.result.focusRegion", int[].class);

    public static final CaptureResult.Key<Byte> GESTURE_DETECT_RESULT =
            new CaptureResult.Key<>("com.hihonor.camera.result.gestureDetectResult", Byte.class);

    public static final CaptureResult.Key<Integer> HIHONOR_PREVIEW_CAMERA_CAPTURE_COUNTING_TIME =
            new CaptureResult.Key<>("com.hihonor.camera.result.hihonorPreviewCameraCaptureCountingTime", Integer.class);

    public static final CaptureResult.Key<Integer> HINT_MODE =
            new CaptureResult.Key<>("com.hihonor.camera.result.hintMode", Integer.class);

    public static final CaptureResult.Key<Integer> HINT_USER_VALUE =
            new CaptureResult.Key<>("com.hihonor.camera.result.hintUserValue", Integer.class);

    public static final CaptureResult.Key<Integer> INTELLIGENCE_SCENE_RESULT =
            new CaptureResult.Key<>("com.hihonor.camera.result.intelligenceSceneResult", Integer.class);

    /**
     * The name ends in "iSO" with exactly that casing, and names match as exact strings; ISO_VALUE
     * and SENSOR_ISO are different entries again.
     */
    public static final CaptureResult.Key<Integer> ISO =
            new CaptureResult.Key<>("com.hihonor.camera.result.iSO", Integer.class);

    public static final CaptureResult.Key<Integer> ISO_VALUE =
            new CaptureResult.Key<>("com.hihonor.camera.result.isoValue", Integer.class);

    public static final CaptureResult.Key<Byte> IS_STAGGERING_PEAK_PHOTO =
            new CaptureResult.Key<>("com.hihonor.camera.result.isStaggeringPeakPhoto", Byte.class);

    public static final CaptureResult.Key<Integer> L =
            new CaptureResult.Key<>("com.hihonor.camera.result.l", Integer.class);

    public static final CaptureResult.Key<Integer> LCD_FLASH_COMPENSATE_VALUE =
            new CaptureResult.Key<>("com.hihonor.camera.result.lcdFlashCompensateValue", Integer.class);

    /**
     * long[] entries keep 64-bit elements; level 0 and level 2 are two independent names that a
     * result may report separately.
     */
    public static final CaptureResult.Key<long[]> MAGIC_MOMENT_LEVEL0 =
            new CaptureResult.Key<>("com.hihonor.camera.result.magicMomentLevel0", long[].class);

    public static final CaptureResult.Key<long[]> MAGIC_MOMENT_LEVEL2 =
            new CaptureResult.Key<>("com.hihonor.camera.result.magicMomentLevel2", long[].class);

    public static final CaptureResult.Key<int[]> MOTION_DETECTION_RESULT =
            new CaptureResult.Key<>("com.hihonor.camera.result.motionDetectionResult", int[].class);

    public static final CaptureResult.Key<int[]> MOTION_DETECT_INFO =
            new CaptureResult.Key<>("com.hihonor.camera.result.motionDetectInfo", int[].class);

    public static final CaptureResult.Key<int[]> MOTION_FREEZE_RESULT =
            new CaptureResult.Key<>("com.hihonor.camera.result.motionFreezeResult", int[].class);

    /**
     * CaptureResultKeys declares a differently named LCD-compensate key of the same Byte type; the
     * two are distinct entries, so a result may set one and not the other.
     */
    public static final CaptureResult.Key<Byte> NEED_LCD_COMPENSATE =
            new CaptureResult.Key<>("com.hihonor.camera.result.needLcdCompensate", Byte.class);

    /**
     * NIGHT_HDR_AE_VALUES and CaptureResultKeys.NIGHT_HDR_AE_MODE are separate float[] entries.
     */
    public static final CaptureResult.Key<float[]> NIGHT_HDR_AE_VALUES =
            new CaptureResult.Key<>("com.hihonor.camera.result.nightHdrAeValues", float[].class);

    public static final CaptureResult.Key<Integer> OVER_HOT_STATUS =
            new CaptureResult.Key<>("com.hihonor.camera.result.overHotStatus", Integer.class);

    /**
     * Like the two video keys below, this byte[] entry comes back as raw bytes; nothing in this
     * class says how they are to be interpreted.
     */
    public static final CaptureResult.Key<byte[]> POWER_TEMP =
            new CaptureResult.Key<>("com.hihonor.camera.result.powerTemp", byte[].class);

    public static final CaptureResult.Key<Byte> PREVIEW_STATE =
            new CaptureResult.Key<>("com.hihonor.camera.result.previewState", Byte.class);

    public static final CaptureResult.Key<Integer> PROCESS_MODE =
            new CaptureResult.Key<>("com.hihonor.camera.result.processMode", Integer.class);

    public static final CaptureResult.Key<Byte> REMOSAIC_PROCESS_STATUS =
            new CaptureResult.Key<>("com.hihonor.camera.result.remosaicProcessStatus", Byte.class);

    /**
     * The name ends in "sCENE" with exactly that casing; it is a different entry from AI_SCENE,
     * SLOW_MOTION_SCENE and CaptureResultKeys.SCENE_MODE.
     */
    public static final CaptureResult.Key<Integer> SCENE =
            new CaptureResult.Key<>("com.hihonor.camera.result.sCENE", Integer.class);

    public static final CaptureResult.Key<Integer> SENSOR_ISO =
            new CaptureResult.Key<>("com.hihonor.camera.result.sensorIso", Integer.class);

    public static final CaptureResult.Key<Integer> SLOW_MOTION_SCENE =
            new CaptureResult.Key<>("com.hihonor.camera.result.slowMotionScene", Integer.class);

    /**
     * Also exposed as CaptureResultKeys.SMART_CAPTURE_NUMBERS, the same object, whereas
     * CaptureResultKeys.SMART_CAPTURE_COUNT has its own name.
     */
    public static final CaptureResult.Key<Integer> SMART_CAPTURE_NUMBERS =
            new CaptureResult.Key<>("com.hihonor.camera.result.smartCaptureNumbers", Integer.class);

    public static final CaptureResult.Key<int[]> SMART_FOCUS_RESULT =
            new CaptureResult.Key<>("com.hihonor.camera.result.smartFocusResult", int[].class);

    /**
     * HDR comes before AE here; CaptureResultKeys.SMART_AE_HDR_VALUES reverses them and is a
     * different entry of the same float[] type.
     */
    public static final CaptureResult.Key<float[]> SMART_HDR_AE_VALUES =
            new CaptureResult.Key<>("com.hihonor.camera.result.smartHdrAeValues", float[].class);

    public static final CaptureResult.Key<Integer> SMART_SUGGEST_HINT =
            new CaptureResult.Key<>("com.hihonor.camera.result.smartSuggestHint", Integer.class);

    public static final CaptureResult.Key<int[]> SMART_SUGGEST_SCENE =
            new CaptureResult.Key<>("com.hihonor.camera.result.smartSuggestScene", int[].class);

    /**
     * SMART_SUGGEST_SCENE and its _ARRAY form share the int[] type but are separate names, just as
     * SMART_SUGGEST_HINT is a separate Integer entry.
     */
    public static final CaptureResult.Key<int[]> SMART_SUGGEST_SCENE_ARRAY =
            new CaptureResult.Key<>("com.hihonor.camera.result.smartSuggestSceneArray", int[].class);

    /**
     * The three smart-zoom keys are separate int[] entries; a result may report any subset of
     * them.
     */
    public static final CaptureResult.Key<int[]> SMART_ZOOM_CROP_REGION =
            new CaptureResult.Key<>("com.hihonor.camera.result.smartZoomCropRegion", int[].class);

    public static final CaptureResult.Key<int[]> SMART_ZOOM_LOCATION =
            new CaptureResult.Key<>("com.hihonor.camera.result.smartZoomLocation", int[].class);

    public static final CaptureResult.Key<int[]> SMART_ZOOM_RESPONSE =
            new CaptureResult.Key<>("com.hihonor.camera.result.smartZoomResponse", int[].class);

    public static final CaptureResult.Key<int[]> SMILE_SCORES =
            new CaptureResult.Key<>("com.hihonor.camera.result.smileScores", int[].class);

    public static final CaptureResult.Key<Integer> STORY_PROCESS_STATUS =
            new CaptureResult.Key<>("com.hihonor.camera.result.storyProcessStatus", Integer.class);

    public static final CaptureResult.Key<int[]> SUPER_SLOW_MOTION_RAM_STATUS =
            new CaptureResult.Key<>("com.hihonor.camera.result.superSlowMotionRamStatus", int[].class);

    public static final CaptureResult.Key<int[]> SURFACE_SIZE =
            new CaptureResult.Key<>("com.hihonor.camera.result.surfaceSize", int[].class);

    public static final CaptureResult.Key<Integer> TRY_AE_MODE =
            new CaptureResult.Key<>("com.hihonor.camera.result.tryAeMode", Integer.class);

    public static final CaptureResult.Key<byte[]> VIDEO_DEBUG_INFO =
            new CaptureResult.Key<>("com.hihonor.camera.result.videoDebugInfo", byte[].class);

    public static final CaptureResult.Key<byte[]> VIDEO_READ_BACK =
            new CaptureResult.Key<>("com.hihonor.camera.result.videoReadBack", byte[].class);

    public static final CaptureResult.Key<long[]> VLOG_GESTURE_DETECT_RESULT =
            new CaptureResult.Key<>("com.hihonor.camera.result.vlogGestureDetectResult", long[].class);

    public static final CaptureResult.Key<Integer> i =
            new CaptureResult.Key<>("com.hihonor.camera.result.i", Integer.class);

    /**
     * Private and empty, so the class is never instantiated and exists only for its constants.
     */
    private CaptureResultKeys2() {
    }
}
