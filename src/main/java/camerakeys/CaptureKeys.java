/*
 * Declares further vendor request keys, each a CaptureRequest.Key built once at class
 * initialization from its full name and value class. Four constants are not built here; they point
 * to the instances in CaptureRequestKeys, so both classes hand out the same key object for those
 * settings. Initializing this class reads those four fields, so CaptureRequestKeys is initialized
 * first. CaptureRequestKeys refers to nothing here, so the two classes have no initialization
 * cycle.
 */
package camerakeys;

import android.hardware.camera2.CaptureRequest;

/**
 * The vendor capture request keys the modes set on their preview and capture flows, named like those
 * of CaptureRequestKeys ("com.hihonor.camera.request." followed by the identifier in lower camel
 * case); the keys CaptureRequestKeys already names are taken from it.
 */
public final class CaptureKeys {
    /**
     * BEST_MOMENT_EXTRA_KEY and BEST_MOMENT_KEY below are separate Byte tags. Each needs its own
     * boxed value, such as (byte) 1, and setting one leaves the other unset in the request.
     */
    public static final CaptureRequest.Key<Byte> BEST_MOMENT_EXTRA_KEY =
            new CaptureRequest.Key<>("com.hihonor.camera.request.bestMomentExtraKey", Byte.class);

    public static final CaptureRequest.Key<Byte> BEST_MOMENT_KEY =
            new CaptureRequest.Key<>("com.hihonor.camera.request.bestMomentKey", Byte.class);

    public static final CaptureRequest.Key<Integer> BOKEH_LEVEL =
            new CaptureRequest.Key<>("com.hihonor.camera.request.bokehLevel", Integer.class);

    public static final CaptureRequest.Key<Byte> BOKEH_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.bokehMode", Byte.class);

    public static final CaptureRequest.Key<Byte> BOKEH_SWITCH =
            new CaptureRequest.Key<>("com.hihonor.camera.request.bokehSwitch", Byte.class);

    public static final CaptureRequest.Key<Byte> CAPTURE_FLAG_KEY =
            new CaptureRequest.Key<>("com.hihonor.camera.request.captureFlagKey", Byte.class);

    public static final CaptureRequest.Key<Byte> CAPTURE_SURFACE_FLAG =
            new CaptureRequest.Key<>("com.hihonor.camera.request.captureSurfaceFlag", Byte.class);

    /**
     * The whole long[] is one value. An int[] holding the same numbers is a different type and
     * does not fit Key<long[]>.
     */
    public static final CaptureRequest.Key<long[]> CLOSEUP_STATE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.closeupState", long[].class);

    public static final CaptureRequest.Key<Integer> CROP_IMAGE_ORIENTATION =
            new CaptureRequest.Key<>("com.hihonor.camera.request.cropImageOrientation", Integer.class);

    public static final CaptureRequest.Key<Byte> EXPOSURE_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.exposureMode", Byte.class);

    /**
     * This is the same object as CaptureRequestKeys.FEATURE_MODE_TAG, so a lookup by == or in a
     * map matches across both classes. Its name and type are edited there, not here.
     */
    public static final CaptureRequest.Key<Integer> FEATURE_MODE_TAG = CaptureRequestKeys.FEATURE_MODE_TAG;

    public static final CaptureRequest.Key<Byte> FRONT_SUPER_NIGHT_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.frontSuperNightMode", Byte.class);

    public static final CaptureRequest.Key<Byte> FUSION_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.fusionEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> IMAGE_POST_PROCESS =
            new CaptureRequest.Key<>("com.hihonor.camera.request.imagePostProcess", Byte.class);

    /**
     * INTERVAL_KEY and TIME_LAPSE_INTERVAL_KEY further down are two separate Integer tags, so a
     * value set on one is not seen through the other.
     */
    public static final CaptureRequest.Key<Integer> INTERVAL_KEY =
            new CaptureRequest.Key<>("com.hihonor.camera.request.intervalKey", Integer.class);

    public static final CaptureRequest.Key<Byte> LIGHT_MODE_FLASH =
            new CaptureRequest.Key<>("com.hihonor.camera.request.lightModeFlash", Byte.class);

    public static final CaptureRequest.Key<Byte> LIGHT_PAINTING_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.lightPaintingMode", Byte.class);

    public static final CaptureRequest.Key<Byte> LIVE_PHOTO =
            new CaptureRequest.Key<>("com.hihonor.camera.request.livePhoto", Byte.class);

    public static final CaptureRequest.Key<Byte> MIRROR =
            new CaptureRequest.Key<>("com.hihonor.camera.request.mirror", Byte.class);

    public static final CaptureRequest.Key<int[]> MOTION_CHECK_AREA =
            new CaptureRequest.Key<>("com.hihonor.camera.request.motionCheckArea", int[].class);

    public static final CaptureRequest.Key<Byte> PANORAMA_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.panoramaMode", Byte.class);

    public static final CaptureRequest.Key<Byte> PORTRAIT_BLUR_ONOFF =
            new CaptureRequest.Key<>("com.hihonor.camera.request.portraitBlurOnoff", Byte.class);

    public static final CaptureRequest.Key<Byte> POST_PROCESS_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.postProcessEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> PREVIEW_SCENE_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.previewSceneMode", Byte.class);

    /**
     * PREVIEW_TYPE and PREVIEW_TYPE_KEY are two names and so two tags. A builder that sets only
     * one of them leaves the other as it was.
     */
    public static final CaptureRequest.Key<Byte> PREVIEW_TYPE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.previewType", Byte.class);

    public static final CaptureRequest.Key<Byte> PREVIEW_TYPE_KEY =
            new CaptureRequest.Key<>("com.hihonor.camera.request.previewTypeKey", Byte.class);

    public static final CaptureRequest.Key<Byte> PRO_VIDEO_REQUEST_FLAG =
            new CaptureRequest.Key<>("com.hihonor.camera.request.proVideoRequestFlag", Byte.class);

    /**
     * The float[] is set as a single array, and the key does not check how many elements it holds.
     */
    public static final CaptureRequest.Key<float[]> ROTATION_MATRIX =
            new CaptureRequest.Key<>("com.hihonor.camera.request.rotationMatrix", float[].class);

    public static final CaptureRequest.Key<Byte> SCENE_CONTROL_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.sceneControlMode", Byte.class);

    /**
     * This is the same instance as CaptureRequestKeys.SUPER_NIGHT_ISO. Because the key is Byte, a
     * number above 127 wraps: (byte) 200 is sent as -56.
     */
    public static final CaptureRequest.Key<Byte> SUPER_NIGHT_ISO = CaptureRequestKeys.SUPER_NIGHT_ISO;

    public static final CaptureRequest.Key<Byte> SUPER_NIGHT_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.superNightMode", Byte.class);

    public static final CaptureRequest.Key<Byte> SUPER_NIGHT_SHUTTER = CaptureRequestKeys.SUPER_NIGHT_SHUTTER;

    public static final CaptureRequest.Key<Byte> SUPER_SLOW_MOTION_TRIGGER_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.superSlowMotionTriggerMode", Byte.class);

    public static final CaptureRequest.Key<Byte> TIME_LAPSE_CAPTURE_TYPE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.timeLapseCaptureType", Byte.class);

    public static final CaptureRequest.Key<Integer> TIME_LAPSE_INTERVAL_KEY =
            new CaptureRequest.Key<>("com.hihonor.camera.request.timeLapseIntervalKey", Integer.class);

    public static final CaptureRequest.Key<long[]> TRACK_OBJECT =
            new CaptureRequest.Key<>("com.hihonor.camera.request.trackObject", long[].class);

    /**
     * TRY_AE_ENABLE, TRY_AE_KEY and CaptureRequestKeys.TRY_AE are three distinct Byte tags, and
     * none of them is an alias of another.
     */
    public static final CaptureRequest.Key<Byte> TRY_AE_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.tryAeEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> TRY_AE_KEY =
            new CaptureRequest.Key<>("com.hihonor.camera.request.tryAeKey", Byte.class);

    public static final CaptureRequest.Key<Byte> TWINS_VIDEO_TYPE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.twinsVideoType", Byte.class);

    public static final CaptureRequest.Key<Integer> ULTRA_HIGH_PIXEL_MONO =
            new CaptureRequest.Key<>("com.hihonor.camera.request.ultraHighPixelMono", Integer.class);

    /**
     * This is the same instance as CaptureRequestKeys.VIDEO_FPS, so it takes a plain int that
     * autoboxes to Integer.
     */
    public static final CaptureRequest.Key<Integer> VIDEO_FPS = CaptureRequestKeys.VIDEO_FPS;

    /**
     * The constructor is private, so this class only hands out its static keys.
     */
    private CaptureKeys() {
    }
}
