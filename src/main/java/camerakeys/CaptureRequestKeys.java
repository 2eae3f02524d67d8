/*
 * Gathers the vendor request keys as constants, each a CaptureRequest.Key created once when the
 * class initializes and then shared by every request builder that uses it. A key holds only a name
 * and a value class. The name picks the device's vendor tag and the class decides how the
 * framework marshals the value, so both must match the tag the device defines. Values go in
 * through CaptureRequest.Builder.set and come back through get on the builder or on the built
 * request. CaptureKeys reuses four of these instances instead of creating its own, so an edit here
 * also reaches those aliases.
 */
package camerakeys;

import android.hardware.camera2.CaptureRequest;

/**
 * The vendor capture request keys the app sets and reads. Each key is named
 * "com.hihonor.camera.request." followed by its identifier in lower camel case.
 */
public final class CaptureRequestKeys {
    /**
     * Byte keys like this take a boxed Byte, so a literal needs a cast.
     * builder.set(AF_LOCK_IMMEDIATELY, (byte) 1) compiles, but passing a bare 1 does not, because
     * an int literal cannot box to Byte in that generic call. Reading the key back gives a Byte,
     * or null if it was never set.
     */
    public static final CaptureRequest.Key<Byte> AF_LOCK_IMMEDIATELY =
            new CaptureRequest.Key<>("com.hihonor.camera.request.afLockImmediately", Byte.class);

    /**
     * This vendor tag is distinct from the platform's CaptureRequest.CONTROL_AF_MODE. The names
     * differ, so setting one leaves the other untouched in the request.
     */
    public static final CaptureRequest.Key<Byte> AF_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.afMode", Byte.class);

    /**
     * The value is a single int[] set as a whole. The key fixes only the element type, so neither
     * the length nor the order of the numbers is checked here.
     */
    public static final CaptureRequest.Key<int[]> AF_REGION_ARRAY =
            new CaptureRequest.Key<>("com.hihonor.camera.request.afRegionArray", int[].class);

    /**
     * This key is Integer, unlike the Byte flags beside it, so a plain int such as 1 autoboxes.
     * Passing (byte) 1 would box to Byte and not compile against Key<Integer>.
     */
    public static final CaptureRequest.Key<Integer> AF_REGION_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.afRegionEnable", Integer.class);

    public static final CaptureRequest.Key<Integer> AF_SEQUENCE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.afSequence", Integer.class);

    public static final CaptureRequest.Key<Byte> AF_TRACKING_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.afTrackingEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> AF_TRIGGER_LOCK =
            new CaptureRequest.Key<>("com.hihonor.camera.request.afTriggerLock", Byte.class);

    public static final CaptureRequest.Key<Integer> AI_SCENE_HINT =
            new CaptureRequest.Key<>("com.hihonor.camera.request.aiSceneHint", Integer.class);

    public static final CaptureRequest.Key<Integer> AI_SCENE_VALUE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.aiSceneValue", Integer.class);

    public static final CaptureRequest.Key<Integer> AI_SWITCHABLE_NIGHT =
            new CaptureRequest.Key<>("com.hihonor.camera.request.aiSwitchableNight", Integer.class);

    public static final CaptureRequest.Key<Integer> ALGO_ARCH_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.algoArchMode", Integer.class);

    public static final CaptureRequest.Key<Byte> APERTURE_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.apertureMode", Byte.class);

    public static final CaptureRequest.Key<Integer> API_VERSION =
            new CaptureRequest.Key<>("com.hihonor.camera.request.apiVersion", Integer.class);

    public static final CaptureRequest.Key<Integer> BEAUTY_LEVEL =
            new CaptureRequest.Key<>("com.hihonor.camera.request.beautyLevel", Integer.class);

    public static final CaptureRequest.Key<Byte> BEAUTY_WHITE_BLACK_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.beautyWhiteBlackEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> BEST_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.bestMode", Byte.class);

    public static final CaptureRequest.Key<Byte> BODY_SHAPE_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.bodyShapeEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> BODY_SHAPE_VALUE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.bodyShapeValue", Byte.class);

    /**
     * BURST_CAPTURE_MODE (Integer) and BURST_MODE below (Byte) are separate tags with different
     * value types. Each is set on its own, and a value for one does not fit the other's type.
     */
    public static final CaptureRequest.Key<Integer> BURST_CAPTURE_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.burstCaptureMode", Integer.class);

    public static final CaptureRequest.Key<Byte> BURST_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.burstMode", Byte.class);

    public static final CaptureRequest.Key<Byte> CAMERA_TYPE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.cameraType", Byte.class);

    public static final CaptureRequest.Key<Integer> CAPTURE_INTENT =
            new CaptureRequest.Key<>("com.hihonor.camera.request.captureIntent", Integer.class);

    /**
     * CAPTURE_SIZE, REAL_CAPTURE_SIZE, RESOLUTION_SIZE and THUMBNAIL_SIZE are separate int[] tags.
     * Setting this one does not fill the others.
     */
    public static final CaptureRequest.Key<int[]> CAPTURE_SIZE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.captureSize", int[].class);

    /**
     * A long[] key needs a long array. new long[] {1, 2} fits, but an int[] holding the same
     * numbers is another type and does not compile against Key<long[]>.
     */
    public static final CaptureRequest.Key<long[]> CAPTURE_TIME_INFO =
            new CaptureRequest.Key<>("com.hihonor.camera.request.captureTimeInfo", long[].class);

    public static final CaptureRequest.Key<Byte> CLICK_DOWN_CAPTURE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.clickDownCapture", Byte.class);

    /**
     * Float keys take a boxed Float, so a literal needs the f suffix: 2.0f compiles, but 2.0 is a
     * double and does not. This tag is separate from the platform's
     * CaptureRequest.CONTROL_ZOOM_RATIO and from the two other zoom ratio keys in this class.
     */
    public static final CaptureRequest.Key<Float> CONTROL_ZOOM_RATIO =
            new CaptureRequest.Key<>("com.hihonor.camera.request.controlZoomRatio", Float.class);

    public static final CaptureRequest.Key<Byte> DISPLAY_MODE_FLAG =
            new CaptureRequest.Key<>("com.hihonor.camera.request.displayModeFlag", Byte.class);

    public static final CaptureRequest.Key<Byte> DUAL_CAMERA_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.dualCameraEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> DUAL_CAMERA_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.dualCameraMode", Byte.class);

    public static final CaptureRequest.Key<Byte> DUAL_SENSOR_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.dualSensorMode", Byte.class);

    public static final CaptureRequest.Key<Byte> EXPOSURE_HINT_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.exposureHintEnable", Byte.class);

    /**
     * This key is Integer, whereas the platform's SENSOR_EXPOSURE_TIME takes a Long. They are
     * separate tags, and a value does not pass from one to the other.
     */
    public static final CaptureRequest.Key<Integer> EXPOSURE_TIME =
            new CaptureRequest.Key<>("com.hihonor.camera.request.exposureTime", Integer.class);

    public static final CaptureRequest.Key<Integer> FACE_MASK =
            new CaptureRequest.Key<>("com.hihonor.camera.request.faceMask", Integer.class);

    public static final CaptureRequest.Key<Byte> FAIR_LIGHT_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.fairLightMode", Byte.class);

    public static final CaptureRequest.Key<Byte> FAIR_LIGHT_SCENE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.fairLightScene", Byte.class);

    public static final CaptureRequest.Key<Byte> FAST_CAPTURE_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.fastCaptureEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> FAST_CAPTURE_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.fastCaptureMode", Byte.class);

    /**
     * FEATURE_MODE and FEATURE_MODE_TAG below are two tags of the same Integer type, and a value
     * set on one is not visible through the other.
     */
    public static final CaptureRequest.Key<Integer> FEATURE_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.featureMode", Integer.class);

    /**
     * CaptureKeys.FEATURE_MODE_TAG points at this same instance, so renaming the tag or changing
     * its type here also changes what that alias sends.
     */
    public static final CaptureRequest.Key<Integer> FEATURE_MODE_TAG =
            new CaptureRequest.Key<>("com.hihonor.camera.request.featureModeTag", Integer.class);

    public static final CaptureRequest.Key<Integer> FLASH_CONTROL_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.flashControlMode", Integer.class);

    public static final CaptureRequest.Key<Integer> FOCUS_CAMERA_ID =
            new CaptureRequest.Key<>("com.hihonor.camera.request.focusCameraId", Integer.class);

    public static final CaptureRequest.Key<Integer> FOCUS_CAMERA_TYPE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.focusCameraType", Integer.class);

    public static final CaptureRequest.Key<int[]> FOCUS_REGION =
            new CaptureRequest.Key<>("com.hihonor.camera.request.focusRegion", int[].class);

    public static final CaptureRequest.Key<Byte> FOOD_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.foodMode", Byte.class);

    public static final CaptureRequest.Key<Integer> FRONT_MIRROR =
            new CaptureRequest.Key<>("com.hihonor.camera.request.frontMirror", Integer.class);

    public static final CaptureRequest.Key<Byte> GESTURE_CAPTURE_ENABLED =
            new CaptureRequest.Key<>("com.hihonor.camera.request.gestureCaptureEnabled", Byte.class);

    public static final CaptureRequest.Key<Byte> HDR_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.hdrMode", Byte.class);

    /**
     * These region keys take an int[] set in one piece, and the key checks neither its length nor
     * its order, so the caller builds the layout. They are separate from the platform's
     * CONTROL_AE_REGIONS and CONTROL_AF_REGIONS, which take MeteringRectangle[] instead.
     */
    public static final CaptureRequest.Key<int[]> HIHONOR_CONTROL_AE_REGIONS =
            new CaptureRequest.Key<>("com.hihonor.camera.request.hihonorControlAeRegions", int[].class);

    public static final CaptureRequest.Key<int[]> HIHONOR_CONTROL_AF_REGIONS =
            new CaptureRequest.Key<>("com.hihonor.camera.request.hihonorControlAfRegions", int[].class);

    public static final CaptureRequest.Key<Byte> HIHONOR_DM_WATERMARK_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.hihonorDmWatermarkMode", Byte.class);

    public static final CaptureRequest.Key<Integer> HIHONOR_EXPOSURE_COMP_VALUE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.hihonorExposureCompValue", Integer.class);

    public static final CaptureRequest.Key<Integer> HIHONOR_FACE_BEAUTY_LEVEL =
            new CaptureRequest.Key<>("com.hihonor.camera.request.hihonorFaceBeautyLevel", Integer.class);

    public static final CaptureRequest.Key<Byte> HIHONOR_FACE_BEAUTY_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.hihonorFaceBeautyMode", Byte.class);

    public static final CaptureRequest.Key<Byte> HIHONOR_LOW_TEMP_STATE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.hihonorLowTempState", Byte.class);

    public static final CaptureRequest.Key<Byte> HIHONOR_ONE_TAKE_GESTURE_RECOGNITION =
            new CaptureRequest.Key<>("com.hihonor.camera.request.hihonorOneTakeGestureRecognition", Byte.class);

    /**
     * A Long key needs a long value such as 5L. A bare int literal does not box to Long, so
     * passing 5 here does not compile.
     */
    public static final CaptureRequest.Key<Long> HIHONOR_ONE_TAKE_GESTURE_RECOGNITION_SESSION_KEY =
            new CaptureRequest.Key<>("com.hihonor.camera.request.hihonorOneTakeGestureRecognitionSessionKey", Long.class);

    public static final CaptureRequest.Key<Integer> HIHONOR_VARIABLE_FPS =
            new CaptureRequest.Key<>("com.hihonor.camera.request.hihonorVariableFps", Integer.class);

    public static final CaptureRequest.Key<Float> HIHONOR_ZOOM_RATIO =
            new CaptureRequest.Key<>("com.hihonor.camera.request.hihonorZoomRatio", Float.class);

    public static final CaptureRequest.Key<Byte> HONOR_ONE_TAKE_GESTURE_RECORDING =
            new CaptureRequest.Key<>("com.hihonor.camera.request.honorOneTakeGestureRecording", Byte.class);

    /**
     * This key is separate from the platform's SENSOR_SENSITIVITY. Both are Integer, but setting
     * this vendor tag leaves that one as it was.
     */
    public static final CaptureRequest.Key<Integer> ISO =
            new CaptureRequest.Key<>("com.hihonor.camera.request.iso", Integer.class);

    public static final CaptureRequest.Key<Byte> IMAGE_POST_PROCESS_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.imagePostProcessMode", Byte.class);

    public static final CaptureRequest.Key<Byte> INTELLIGENCE_SCENE_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.intelligenceSceneMode", Byte.class);

    /**
     * byte[] keys carry raw bytes, so text such as a file name must be encoded by the caller
     * before it is set. The key applies no encoding of its own.
     */
    public static final CaptureRequest.Key<byte[]> JPEG_FILE_NAME =
            new CaptureRequest.Key<>("com.hihonor.camera.request.jpegFileName", byte[].class);

    public static final CaptureRequest.Key<byte[]> JPEG_FILE_PATH =
            new CaptureRequest.Key<>("com.hihonor.camera.request.jpegFilePath", byte[].class);

    /**
     * JPEG_ROTATION, VENDOR_JPEG_ROTATION and the platform's CaptureRequest.JPEG_ORIENTATION are
     * three separate Integer keys, each set on its own.
     */
    public static final CaptureRequest.Key<Integer> JPEG_ROTATION =
            new CaptureRequest.Key<>("com.hihonor.camera.request.jpegRotation", Integer.class);

    public static final CaptureRequest.Key<long[]> LAUNCH_TIME_INFO =
            new CaptureRequest.Key<>("com.hihonor.camera.request.launchTimeInfo", long[].class);

    public static final CaptureRequest.Key<Integer> LCD_FLASH_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.lcdFlashMode", Integer.class);

    public static final CaptureRequest.Key<Byte> MAGIC_SKY_EFFECT =
            new CaptureRequest.Key<>("com.hihonor.camera.request.magicSkyEffect", Byte.class);

    public static final CaptureRequest.Key<byte[]> MAKEUP_PARAMS =
            new CaptureRequest.Key<>("com.hihonor.camera.request.makeupParams", byte[].class);

    public static final CaptureRequest.Key<Byte> MASTER_LANDSCAPE_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.masterLandscapeEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> MASTER_PORTRAIT_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.masterPortraitEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> MASTER_SKY_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.masterSkyEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> METERING_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.meteringMode", Byte.class);

    public static final CaptureRequest.Key<Integer> MFNR_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.mfnrEnable", Integer.class);

    public static final CaptureRequest.Key<Integer> MFNR_ENABLE_CAPTURE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.mfnrEnableCapture", Integer.class);

    /**
     * The mirror tags across the key classes are FRONT_MIRROR (Integer), this key (Byte) and
     * CaptureKeys.MIRROR (Byte). Each is set on its own, and the Integer one needs a different
     * kind of value from the two Byte ones.
     */
    public static final CaptureRequest.Key<Byte> MIRROR_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.mirrorMode", Byte.class);

    public static final CaptureRequest.Key<int[]> MOTION_FREEZE_PARAM =
            new CaptureRequest.Key<>("com.hihonor.camera.request.motionFreezeParam", int[].class);

    public static final CaptureRequest.Key<Integer> MOVIE_LUT_EFFECT =
            new CaptureRequest.Key<>("com.hihonor.camera.request.movieLutEffect", Integer.class);

    public static final CaptureRequest.Key<Integer> MOVIE_LUT_VALUE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.movieLutValue", Integer.class);

    /**
     * This Integer tag is separate from AI_SCENE_HINT above, so a request that sets one scene hint
     * does not carry the other.
     */
    public static final CaptureRequest.Key<Integer> MTK_AI_SCENE_HINT =
            new CaptureRequest.Key<>("com.hihonor.camera.request.mtkAiSceneHint", Integer.class);

    public static final CaptureRequest.Key<int[]> MTK_CONFIG_SCALER_CROP_REGION =
            new CaptureRequest.Key<>("com.hihonor.camera.request.mtkConfigScalerCropRegion", int[].class);

    public static final CaptureRequest.Key<int[]> MTK_FACE_DETECT_SWITCH =
            new CaptureRequest.Key<>("com.hihonor.camera.request.mtkFaceDetectSwitch", int[].class);

    public static final CaptureRequest.Key<int[]> MTK_FACE_DETECT_TAG =
            new CaptureRequest.Key<>("com.hihonor.camera.request.mtkFaceDetectTag", int[].class);

    public static final CaptureRequest.Key<Integer> MTK_ZSL_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.mtkZslMode", Integer.class);

    public static final CaptureRequest.Key<Integer> NEED_RESTART =
            new CaptureRequest.Key<>("com.hihonor.camera.request.needRestart", Integer.class);

    public static final CaptureRequest.Key<Byte> NON_MAIN_ENTRY =
            new CaptureRequest.Key<>("com.hihonor.camera.request.nonMainEntry", Byte.class);

    public static final CaptureRequest.Key<Byte> PORTRAIT_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.portraitMode", Byte.class);

    public static final CaptureRequest.Key<Byte> PREPARE_LCD_FLASH =
            new CaptureRequest.Key<>("com.hihonor.camera.request.prepareLcdFlash", Byte.class);

    public static final CaptureRequest.Key<Byte> PREVIEW_FLAG =
            new CaptureRequest.Key<>("com.hihonor.camera.request.previewFlag", Byte.class);

    /**
     * This key is Byte, so any value set through it must fit a signed byte, -128 to 127. (byte)
     * 200 arrives as -56.
     */
    public static final CaptureRequest.Key<Byte> PREVIEW_FPS =
            new CaptureRequest.Key<>("com.hihonor.camera.request.previewFps", Byte.class);

    public static final CaptureRequest.Key<Byte> PRE_CAPTURE_FLAG =
            new CaptureRequest.Key<>("com.hihonor.camera.request.preCaptureFlag", Byte.class);

    public static final CaptureRequest.Key<Byte> PRE_LCD_FLASH_FLAG =
            new CaptureRequest.Key<>("com.hihonor.camera.request.preLcdFlashFlag", Byte.class);

    public static final CaptureRequest.Key<Byte> PRO_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.proMode", Byte.class);

    public static final CaptureRequest.Key<Byte> PhysicalFrontBackTwinsDevice =
            new CaptureRequest.Key<>("com.hihonor.camera.request.physicalFrontBackTwinsDevice", Byte.class);

    public static final CaptureRequest.Key<int[]> REAL_CAPTURE_SIZE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.realCaptureSize", int[].class);

    public static final CaptureRequest.Key<Byte> RECORDING_END_OF_STREAM =
            new CaptureRequest.Key<>("com.hihonor.camera.request.recordingEndOfStream", Byte.class);

    public static final CaptureRequest.Key<Byte> REFOCUS_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.refocusMode", Byte.class);

    public static final CaptureRequest.Key<int[]> REGION_FACE_3A_INFO =
            new CaptureRequest.Key<>("com.hihonor.camera.request.regionFace3aInfo", int[].class);

    public static final CaptureRequest.Key<int[]> REGION_FACE_INFO =
            new CaptureRequest.Key<>("com.hihonor.camera.request.regionFaceInfo", int[].class);

    public static final CaptureRequest.Key<Byte> RELAYOUT_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.relayoutMode", Byte.class);

    /**
     * These two Integer tags differ only in the suffix of their names. Each is a separate key, and
     * setting one does not set the other.
     */
    public static final CaptureRequest.Key<Integer> REMOSAIC_ENABLE_MTK =
            new CaptureRequest.Key<>("com.hihonor.camera.request.remosaicEnableMtk", Integer.class);

    public static final CaptureRequest.Key<Integer> REMOSAIC_ENABLE_QCOM =
            new CaptureRequest.Key<>("com.hihonor.camera.request.remosaicEnableQcom", Integer.class);

    public static final CaptureRequest.Key<Byte> REMOSAIC_HD_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.remosaicHdMode", Byte.class);

    public static final CaptureRequest.Key<int[]> RESOLUTION_SIZE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.resolutionSize", int[].class);

    public static final CaptureRequest.Key<Integer> SCENE_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.sceneMode", Integer.class);

    public static final CaptureRequest.Key<Integer> SCENE_RECOGNITION =
            new CaptureRequest.Key<>("com.hihonor.camera.request.sceneRecognition", Integer.class);

    public static final CaptureRequest.Key<Integer> SLOW_MOTION_CAPTURE_FPS =
            new CaptureRequest.Key<>("com.hihonor.camera.request.slowMotionCaptureFps", Integer.class);

    public static final CaptureRequest.Key<Byte> SMART_ASSISTANT_TRIGGER =
            new CaptureRequest.Key<>("com.hihonor.camera.request.smartAssistantTrigger", Byte.class);

    public static final CaptureRequest.Key<Byte> SMART_ASSISTANT_TRIGGER_EXTRA =
            new CaptureRequest.Key<>("com.hihonor.camera.request.smartAssistantTriggerExtra", Byte.class);

    public static final CaptureRequest.Key<Byte> SMART_FOCUS_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.smartFocusMode", Byte.class);

    public static final CaptureRequest.Key<int[]> SMART_FOCUS_POINT =
            new CaptureRequest.Key<>("com.hihonor.camera.request.smartFocusPoint", int[].class);

    public static final CaptureRequest.Key<Byte> SMART_ZOOM_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.smartZoomEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> SMART_ZOOM_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.smartZoomMode", Byte.class);

    public static final CaptureRequest.Key<int[]> SMART_ZOOM_TARGET_LOCATION =
            new CaptureRequest.Key<>("com.hihonor.camera.request.smartZoomTargetLocation", int[].class);

    public static final CaptureRequest.Key<byte[]> SNAPSHOT_FILE_PATH =
            new CaptureRequest.Key<>("com.hihonor.camera.request.snapshotFilePath", byte[].class);

    public static final CaptureRequest.Key<Integer> SPECIAL_FLASH_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.specialFlashMode", Integer.class);

    public static final CaptureRequest.Key<Integer> START_RECORD_SMOOTH =
            new CaptureRequest.Key<>("com.hihonor.camera.request.startRecordSmooth", Integer.class);

    public static final CaptureRequest.Key<Byte> STRUCTURED_LIGHT_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.structuredLightMode", Byte.class);

    /**
     * CaptureKeys.SUPER_NIGHT_ISO is this same instance, as are the aliases of SUPER_NIGHT_SHUTTER
     * and VIDEO_FPS, so the names and types of those keys are changed here.
     */
    public static final CaptureRequest.Key<Byte> SUPER_NIGHT_ISO =
            new CaptureRequest.Key<>("com.hihonor.camera.request.superNightIso", Byte.class);

    /**
     * Its name differs from that of CaptureKeys.SUPER_NIGHT_MODE, so the two are separate tags
     * even though both are Byte, and a request may carry either or both.
     */
    public static final CaptureRequest.Key<Byte> SUPER_NIGHT_MODE_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.superNightModeEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> SUPER_NIGHT_SHUTTER =
            new CaptureRequest.Key<>("com.hihonor.camera.request.superNightShutter", Byte.class);

    public static final CaptureRequest.Key<Byte> TARGET_TRACKING =
            new CaptureRequest.Key<>("com.hihonor.camera.request.targetTracking", Byte.class);

    public static final CaptureRequest.Key<int[]> THUMBNAIL_SIZE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.thumbnailSize", int[].class);

    public static final CaptureRequest.Key<Byte> TIME_LAPSE_RECORDING =
            new CaptureRequest.Key<>("com.hihonor.camera.request.timeLapseRecording", Byte.class);

    public static final CaptureRequest.Key<Integer> TOUCH_DOWN_TIME =
            new CaptureRequest.Key<>("com.hihonor.camera.request.touchDownTime", Integer.class);

    /**
     * TRY_AE here and CaptureKeys.TRY_AE_ENABLE and TRY_AE_KEY are three distinct Byte tags, and
     * none is an alias of another.
     */
    public static final CaptureRequest.Key<Byte> TRY_AE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.tryAe", Byte.class);

    public static final CaptureRequest.Key<Integer> VENDOR_JPEG_ROTATION =
            new CaptureRequest.Key<>("com.hihonor.camera.request.vendorJpegRotation", Integer.class);

    public static final CaptureRequest.Key<Integer> VIDEO_4K =
            new CaptureRequest.Key<>("com.hihonor.camera.request.video4k", Integer.class);

    public static final CaptureRequest.Key<Byte> VIDEO_BOKEH_SHAPE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.videoBokehShape", Byte.class);

    public static final CaptureRequest.Key<Byte> VIDEO_DEBUG_INFO =
            new CaptureRequest.Key<>("com.hihonor.camera.request.videoDebugInfo", Byte.class);

    /**
     * This key is separate from VIDEO_FPS_ALT below and from the platform's
     * CONTROL_AE_TARGET_FPS_RANGE, which takes a Range; this one takes a single Integer.
     */
    public static final CaptureRequest.Key<Integer> VIDEO_FPS =
            new CaptureRequest.Key<>("com.hihonor.camera.request.videoFps", Integer.class);

    public static final CaptureRequest.Key<Integer> VIDEO_FPS_ALT =
            new CaptureRequest.Key<>("com.hihonor.camera.request.videoFpsAlt", Integer.class);

    public static final CaptureRequest.Key<Byte> VIDEO_STATUS =
            new CaptureRequest.Key<>("com.hihonor.camera.request.videoStatus", Byte.class);

    public static final CaptureRequest.Key<Byte> VLOG_GESTURE_DETECT_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.vlogGestureDetectEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> VLOG_GESTURE_RECORDING_STATE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.vlogGestureRecordingState", Byte.class);

    public static final CaptureRequest.Key<Long> VLOG_GESTURE_SESSION_KEY =
            new CaptureRequest.Key<>("com.hihonor.camera.request.vlogGestureSessionKey", Long.class);

    public static final CaptureRequest.Key<Integer> WB_VALUE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.wbValue", Integer.class);

    /**
     * The three watermark tags have mixed types: WATERMARK_CAPTURE_ENABLE and WATERMARK_OPEN take
     * Byte, and WATERMARK_MODE takes Integer. Each therefore needs its own kind of literal, (byte)
     * 1 or 1.
     */
    public static final CaptureRequest.Key<Byte> WATERMARK_CAPTURE_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.watermarkCaptureEnable", Byte.class);

    public static final CaptureRequest.Key<Integer> WATERMARK_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.watermarkMode", Integer.class);

    public static final CaptureRequest.Key<Byte> WATERMARK_OPEN =
            new CaptureRequest.Key<>("com.hihonor.camera.request.watermarkOpen", Byte.class);

    /**
     * This is the third zoom ratio tag in this class, beside CONTROL_ZOOM_RATIO and the other
     * Float one. All three are separate keys and take Float values such as 1.5f.
     */
    public static final CaptureRequest.Key<Float> ZOOM_RATIO =
            new CaptureRequest.Key<>("com.hihonor.camera.request.zoomRatio", Float.class);

    public static final CaptureRequest.Key<Byte> e0 =
            new CaptureRequest.Key<>("com.hihonor.camera.request.e0", Byte.class);

    public static final CaptureRequest.Key<Byte> h2 =
            new CaptureRequest.Key<>("com.hihonor.camera.request.h2", Byte.class);

    /**
     * The constructor is private, so the class only hands out its static keys, and nothing in it
     * creates an instance.
     */
    private CaptureRequestKeys() {
    }
}
