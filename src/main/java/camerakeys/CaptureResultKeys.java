/*
 * Declares, as static constants, the typed keys for vendor-defined entries of a camera capture
 * result, each pairing a name under the vendor result prefix with the Java type its value is
 * unpacked as. Most keys are built here, but EXPOSURE_TIME and SMART_CAPTURE_NUMBERS reuse the
 * very objects CaptureResultKeys2 holds, so initializing this class also initializes that one.
 * Callers pass a key to CaptureResult.get, which returns null when the device left that entry out
 * of the result, so every read needs a null check before the value is used.
 */
package camerakeys;

import android.hardware.camera2.CaptureResult;

/**
 * The vendor capture result keys the modes read, named like those of CaptureResultKeys2
 * ("com.hihonor.camera.result." followed by the identifier in lower camel case); the keys
 * CaptureResultKeys2 already names are taken from it.
 */
public final class CaptureResultKeys {
    /**
     * The float[].class literal fixes the type the value is unpacked as; the diamond infers
     * Key<float[]> from the field's declared type, so a literal of another type would fail to
     * compile rather than fail at run time.
     */
    public static final CaptureResult.Key<float[]> AE_EXPOSURE_DATA =
            new CaptureResult.Key<>("com.hihonor.camera.result.aeExposureData", float[].class);

    public static final CaptureResult.Key<float[]> AE_EXPOSURE_MODE =
            new CaptureResult.Key<>("com.hihonor.camera.result.aeExposureMode", float[].class);

    public static final CaptureResult.Key<Long> CAPTURE_TIMESTAMP =
            new CaptureResult.Key<>("com.hihonor.camera.result.captureTimestamp", Long.class);

    /**
     * Not a new key: this field holds the same object as CaptureResultKeys2.EXPOSURE_TIME, so the
     * two are equal by reference and share one name and type; changing that field changes what
     * this one reads.
     */
    public static final CaptureResult.Key<Integer> EXPOSURE_TIME = CaptureResultKeys2.EXPOSURE_TIME;

    /**
     * HDR comes before AE in this name, the reverse of CaptureResultKeys2.AE_HDR_EXPOSURE; the
     * names differ, so a result carries them as separate entries and one cannot stand in for the
     * other.
     */
    public static final CaptureResult.Key<float[]> HDR_AE_EXPOSURE =
            new CaptureResult.Key<>("com.hihonor.camera.result.hdrAeExposure", float[].class);

    public static final CaptureResult.Key<float[]> HDR_AE_MODE =
            new CaptureResult.Key<>("com.hihonor.camera.result.hdrAeMode", float[].class);

    public static final CaptureResult.Key<Integer> HIHONOR_LIGHT_PAINTING_SIMPLE_EXPOSURE_TIME =
            new CaptureResult.Key<>("com.hihonor.camera.result.hihonorLightPaintingSimpleExposureTime", Integer.class);

    /**
     * Byte-typed keys come back boxed, and a missing entry gives null, so test before unboxing to
     * byte; CaptureResultKeys2.NEED_LCD_COMPENSATE has the same type but a different name and is a
     * separate entry.
     */
    public static final CaptureResult.Key<Byte> HIHONOR_NEED_LCD_COMPENSATE =
            new CaptureResult.Key<>("com.hihonor.camera.result.hihonorNeedLcdCompensate", Byte.class);

    public static final CaptureResult.Key<Integer> HIHONOR_SUPER_CAMERA_EXPOSURE_TIME =
            new CaptureResult.Key<>("com.hihonor.camera.result.hihonorSuperCameraExposureTime", Integer.class);

    public static final CaptureResult.Key<Integer> INTERVAL_RESULT =
            new CaptureResult.Key<>("com.hihonor.camera.result.intervalResult", Integer.class);

    public static final CaptureResult.Key<Integer> JPEG_POSITION =
            new CaptureResult.Key<>("com.hihonor.camera.result.jpegPosition", Integer.class);

    public static final CaptureResult.Key<Byte> MOTION_DETECT_STATUS =
            new CaptureResult.Key<>("com.hihonor.camera.result.motionDetectStatus", Byte.class);

    public static final CaptureResult.Key<Integer> NEED_STOP_PREVIEW =
            new CaptureResult.Key<>("com.hihonor.camera.result.needStopPreview", Integer.class);

    /**
     * Distinct from CaptureResultKeys2.NIGHT_HDR_AE_VALUES; both are float[], but they name
     * separate entries that a result may report independently.
     */
    public static final CaptureResult.Key<float[]> NIGHT_HDR_AE_MODE =
            new CaptureResult.Key<>("com.hihonor.camera.result.nightHdrAeMode", float[].class);

    public static final CaptureResult.Key<int[]> OUTPUT_SIZE =
            new CaptureResult.Key<>("com.hihonor.camera.result.outputSize", int[].class);

    public static final CaptureResult.Key<int[]> PREVIEW_SIZE =
            new CaptureResult.Key<>("com.hihonor.camera.result.previewSize", int[].class);

    public static final CaptureResult.Key<Byte> PREVIEW_TYPE_RESULT =
            new CaptureResult.Key<>("com.hihonor.camera.result.previewTypeResult", Byte.class);

    public static final CaptureResult.Key<Integer> SCENE_CAPTURE_COUNT =
            new CaptureResult.Key<>("com.hihonor.camera.result.sceneCaptureCount", Integer.class);

    public static final CaptureResult.Key<Integer> SCENE_MODE =
            new CaptureResult.Key<>("com.hihonor.camera.result.sceneMode", Integer.class);

    public static final CaptureResult.Key<float[]> SMART_AE_EXPOSURE =
            new CaptureResult.Key<>("com.hihonor.camera.result.smartAeExposure", float[].class);

    /**
     * AE comes before HDR here, the reverse of CaptureResultKeys2.SMART_HDR_AE_VALUES, which is a
     * different entry of the same float[] type.
     */
    public static final CaptureResult.Key<float[]> SMART_AE_HDR_VALUES =
            new CaptureResult.Key<>("com.hihonor.camera.result.smartAeHdrValues", float[].class);

    /**
     * Its own entry with its own name, not an alias of the shared SMART_CAPTURE_NUMBERS below, so
     * the two may differ or be absent independently.
     */
    public static final CaptureResult.Key<Integer> SMART_CAPTURE_COUNT =
            new CaptureResult.Key<>("com.hihonor.camera.result.smartCaptureCount", Integer.class);

    public static final CaptureResult.Key<Integer> SMART_CAPTURE_NUMBERS = CaptureResultKeys2.SMART_CAPTURE_NUMBERS;

    public static final CaptureResult.Key<Integer> SMART_SCENE_HINT =
            new CaptureResult.Key<>("com.hihonor.camera.result.smartSceneHint", Integer.class);

    public static final CaptureResult.Key<Integer> SMART_SCENE_MODE =
            new CaptureResult.Key<>("com.hihonor.camera.result.smartSceneMode", Integer.class);

    public static final CaptureResult.Key<Byte> SUPER_SLOW_MOTION_STATUS =
            new CaptureResult.Key<>("com.hihonor.camera.result.superSlowMotionStatus", Byte.class);

    public static final CaptureResult.Key<int[]> TAF_REGION =
            new CaptureResult.Key<>("com.hihonor.camera.result.tafRegion", int[].class);

    /**
     * long[] keys keep 64-bit elements; the info and status keys are separate entries, so a result
     * may carry one without the other.
     */
    public static final CaptureResult.Key<long[]> TRACK_DETECT_INFO_KEY =
            new CaptureResult.Key<>("com.hihonor.camera.result.trackDetectInfoKey", long[].class);

    public static final CaptureResult.Key<long[]> TRACK_DETECT_STATUS_KEY =
            new CaptureResult.Key<>("com.hihonor.camera.result.trackDetectStatusKey", long[].class);

    public static final CaptureResult.Key<Byte> TRY_AE_DONE_RESULT =
            new CaptureResult.Key<>("com.hihonor.camera.result.tryAeDoneResult", Byte.class);

    public static final CaptureResult.Key<Byte> TRY_AE_HINT_RESULT =
            new CaptureResult.Key<>("com.hihonor.camera.result.tryAeHintResult", Byte.class);

    public static final CaptureResult.Key<Integer> ZSL_DISABLE_FLAG =
            new CaptureResult.Key<>("com.hihonor.camera.result.zslDisableFlag", Integer.class);

    /**
     * Private and empty, so the class is never instantiated and serves only to hold its constants.
     */
    private CaptureResultKeys() {
    }
}
