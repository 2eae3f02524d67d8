package camerakeys;

import android.hardware.camera2.CaptureRequest;

/**
 * The vendor capture request keys the app sets and reads. Each key is named
 * "com.hihonor.camera." followed by its identifier in lower camel case, or "com.mediatek."
 * followed by the rest of the identifier for the MTK_ keys.
 */
public final class CaptureRequestKeys {
    public static final CaptureRequest.Key<Byte> AF_LOCK_IMMEDIATELY =
            new CaptureRequest.Key<>("com.hihonor.camera.afLockImmediately", Byte.class);

    public static final CaptureRequest.Key<Byte> AF_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.afMode", Byte.class);

    public static final CaptureRequest.Key<int[]> AF_REGION_ARRAY =
            new CaptureRequest.Key<>("com.hihonor.camera.afRegionArray", int[].class);

    public static final CaptureRequest.Key<Integer> AF_REGION_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.afRegionEnable", Integer.class);

    public static final CaptureRequest.Key<Integer> AF_SEQUENCE =
            new CaptureRequest.Key<>("com.hihonor.camera.afSequence", Integer.class);

    public static final CaptureRequest.Key<Byte> AF_TRACKING_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.afTrackingEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> AF_TRIGGER_LOCK =
            new CaptureRequest.Key<>("com.hihonor.camera.afTriggerLock", Byte.class);

    public static final CaptureRequest.Key<Integer> AI_SCENE_HINT =
            new CaptureRequest.Key<>("com.hihonor.camera.aiSceneHint", Integer.class);

    public static final CaptureRequest.Key<Integer> AI_SCENE_VALUE =
            new CaptureRequest.Key<>("com.hihonor.camera.aiSceneValue", Integer.class);

    public static final CaptureRequest.Key<Integer> AI_SWITCHABLE_NIGHT =
            new CaptureRequest.Key<>("com.hihonor.camera.aiSwitchableNight", Integer.class);

    public static final CaptureRequest.Key<Integer> ALGO_ARCH_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.algoArchMode", Integer.class);

    public static final CaptureRequest.Key<Byte> APERTURE_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.apertureMode", Byte.class);

    public static final CaptureRequest.Key<Integer> API_VERSION =
            new CaptureRequest.Key<>("com.hihonor.camera.apiVersion", Integer.class);

    public static final CaptureRequest.Key<Integer> BEAUTY_LEVEL =
            new CaptureRequest.Key<>("com.hihonor.camera.beautyLevel", Integer.class);

    public static final CaptureRequest.Key<Byte> BEAUTY_WHITE_BLACK_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.beautyWhiteBlackEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> BEST_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.bestMode", Byte.class);

    public static final CaptureRequest.Key<Byte> BODY_SHAPE_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.bodyShapeEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> BODY_SHAPE_VALUE =
            new CaptureRequest.Key<>("com.hihonor.camera.bodyShapeValue", Byte.class);

    public static final CaptureRequest.Key<Integer> BURST_CAPTURE_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.burstCaptureMode", Integer.class);

    public static final CaptureRequest.Key<Byte> BURST_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.burstMode", Byte.class);

    public static final CaptureRequest.Key<Byte> CAMERA_TYPE =
            new CaptureRequest.Key<>("com.hihonor.camera.cameraType", Byte.class);

    public static final CaptureRequest.Key<Integer> CAPTURE_INTENT =
            new CaptureRequest.Key<>("com.hihonor.camera.captureIntent", Integer.class);

    public static final CaptureRequest.Key<int[]> CAPTURE_SIZE =
            new CaptureRequest.Key<>("com.hihonor.camera.captureSize", int[].class);

    public static final CaptureRequest.Key<long[]> CAPTURE_TIME_INFO =
            new CaptureRequest.Key<>("com.hihonor.camera.captureTimeInfo", long[].class);

    public static final CaptureRequest.Key<Byte> CLICK_DOWN_CAPTURE =
            new CaptureRequest.Key<>("com.hihonor.camera.clickDownCapture", Byte.class);

    public static final CaptureRequest.Key<Float> CONTROL_ZOOM_RATIO =
            new CaptureRequest.Key<>("com.hihonor.camera.controlZoomRatio", Float.class);

    public static final CaptureRequest.Key<Byte> DISPLAY_MODE_FLAG =
            new CaptureRequest.Key<>("com.hihonor.camera.displayModeFlag", Byte.class);

    public static final CaptureRequest.Key<Byte> DUAL_CAMERA_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.dualCameraEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> DUAL_CAMERA_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.dualCameraMode", Byte.class);

    public static final CaptureRequest.Key<Byte> DUAL_SENSOR_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.dualSensorMode", Byte.class);

    public static final CaptureRequest.Key<Byte> EXPOSURE_HINT_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.exposureHintEnable", Byte.class);

    public static final CaptureRequest.Key<Integer> EXPOSURE_TIME =
            new CaptureRequest.Key<>("com.hihonor.camera.exposureTime", Integer.class);

    public static final CaptureRequest.Key<Integer> FACE_MASK =
            new CaptureRequest.Key<>("com.hihonor.camera.faceMask", Integer.class);

    public static final CaptureRequest.Key<Byte> FAIR_LIGHT_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.fairLightMode", Byte.class);

    public static final CaptureRequest.Key<Byte> FAIR_LIGHT_SCENE =
            new CaptureRequest.Key<>("com.hihonor.camera.fairLightScene", Byte.class);

    public static final CaptureRequest.Key<Byte> FAST_CAPTURE_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.fastCaptureEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> FAST_CAPTURE_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.fastCaptureMode", Byte.class);

    public static final CaptureRequest.Key<Integer> FEATURE_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.featureMode", Integer.class);

    public static final CaptureRequest.Key<Integer> FEATURE_MODE_TAG =
            new CaptureRequest.Key<>("com.hihonor.camera.featureModeTag", Integer.class);

    public static final CaptureRequest.Key<Integer> FLASH_CONTROL_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.flashControlMode", Integer.class);

    public static final CaptureRequest.Key<Integer> FOCUS_CAMERA_ID =
            new CaptureRequest.Key<>("com.hihonor.camera.focusCameraId", Integer.class);

    public static final CaptureRequest.Key<Integer> FOCUS_CAMERA_TYPE =
            new CaptureRequest.Key<>("com.hihonor.camera.focusCameraType", Integer.class);

    public static final CaptureRequest.Key<int[]> FOCUS_REGION =
            new CaptureRequest.Key<>("com.hihonor.camera.focusRegion", int[].class);

    public static final CaptureRequest.Key<Byte> FOOD_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.foodMode", Byte.class);

    public static final CaptureRequest.Key<Integer> FRONT_MIRROR =
            new CaptureRequest.Key<>("com.hihonor.camera.frontMirror", Integer.class);

    public static final CaptureRequest.Key<Byte> GESTURE_CAPTURE_ENABLED =
            new CaptureRequest.Key<>("com.hihonor.camera.gestureCaptureEnabled", Byte.class);

    public static final CaptureRequest.Key<Byte> HDR_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.hdrMode", Byte.class);

    public static final CaptureRequest.Key<int[]> HIHONOR_CONTROL_AE_REGIONS =
            new CaptureRequest.Key<>("com.hihonor.camera.hihonorControlAeRegions", int[].class);

    public static final CaptureRequest.Key<int[]> HIHONOR_CONTROL_AF_REGIONS =
            new CaptureRequest.Key<>("com.hihonor.camera.hihonorControlAfRegions", int[].class);

    public static final CaptureRequest.Key<Byte> HIHONOR_DM_WATERMARK_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.hihonorDmWatermarkMode", Byte.class);

    public static final CaptureRequest.Key<Integer> HIHONOR_EXPOSURE_COMP_VALUE =
            new CaptureRequest.Key<>("com.hihonor.camera.hihonorExposureCompValue", Integer.class);

    public static final CaptureRequest.Key<Integer> HIHONOR_FACE_BEAUTY_LEVEL =
            new CaptureRequest.Key<>("com.hihonor.camera.hihonorFaceBeautyLevel", Integer.class);

    public static final CaptureRequest.Key<Byte> HIHONOR_FACE_BEAUTY_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.hihonorFaceBeautyMode", Byte.class);

    public static final CaptureRequest.Key<Byte> HIHONOR_LOW_TEMP_STATE =
            new CaptureRequest.Key<>("com.hihonor.camera.hihonorLowTempState", Byte.class);

    public static final CaptureRequest.Key<Byte> HIHONOR_ONE_TAKE_GESTURE_RECOGNITION =
            new CaptureRequest.Key<>("com.hihonor.camera.hihonorOneTakeGestureRecognition", Byte.class);

    public static final CaptureRequest.Key<Long> HIHONOR_ONE_TAKE_GESTURE_RECOGNITION_SESSION_KEY =
            new CaptureRequest.Key<>("com.hihonor.camera.hihonorOneTakeGestureRecognitionSessionKey", Long.class);

    public static final CaptureRequest.Key<Integer> HIHONOR_VARIABLE_FPS =
            new CaptureRequest.Key<>("com.hihonor.camera.hihonorVariableFps", Integer.class);

    public static final CaptureRequest.Key<Float> HIHONOR_ZOOM_RATIO =
            new CaptureRequest.Key<>("com.hihonor.camera.hihonorZoomRatio", Float.class);

    public static final CaptureRequest.Key<Byte> HONOR_ONE_TAKE_GESTURE_RECORDING =
            new CaptureRequest.Key<>("com.hihonor.camera.honorOneTakeGestureRecording", Byte.class);

    public static final CaptureRequest.Key<Byte> IMAGE_POST_PROCESS_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.imagePostProcessMode", Byte.class);

    public static final CaptureRequest.Key<Byte> INTELLIGENCE_SCENE_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.intelligenceSceneMode", Byte.class);

    public static final CaptureRequest.Key<byte[]> JPEG_FILE_NAME =
            new CaptureRequest.Key<>("com.hihonor.camera.jpegFileName", byte[].class);

    public static final CaptureRequest.Key<byte[]> JPEG_FILE_PATH =
            new CaptureRequest.Key<>("com.hihonor.camera.jpegFilePath", byte[].class);

    public static final CaptureRequest.Key<Integer> JPEG_ROTATION =
            new CaptureRequest.Key<>("com.hihonor.camera.jpegRotation", Integer.class);

    public static final CaptureRequest.Key<long[]> LAUNCH_TIME_INFO =
            new CaptureRequest.Key<>("com.hihonor.camera.launchTimeInfo", long[].class);

    public static final CaptureRequest.Key<Integer> LCD_FLASH_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.lcdFlashMode", Integer.class);

    public static final CaptureRequest.Key<Byte> MAGIC_SKY_EFFECT =
            new CaptureRequest.Key<>("com.hihonor.camera.magicSkyEffect", Byte.class);

    public static final CaptureRequest.Key<byte[]> MAKEUP_PARAMS =
            new CaptureRequest.Key<>("com.hihonor.camera.makeupParams", byte[].class);

    public static final CaptureRequest.Key<Byte> MASTER_LANDSCAPE_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.masterLandscapeEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> MASTER_PORTRAIT_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.masterPortraitEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> MASTER_SKY_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.masterSkyEnable", Byte.class);

    public static final CaptureRequest.Key<Integer> MFNR_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.mfnrEnable", Integer.class);

    public static final CaptureRequest.Key<Integer> MFNR_ENABLE_CAPTURE =
            new CaptureRequest.Key<>("com.hihonor.camera.mfnrEnableCapture", Integer.class);

    public static final CaptureRequest.Key<Byte> MIRROR_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.mirrorMode", Byte.class);

    public static final CaptureRequest.Key<int[]> MOTION_FREEZE_PARAM =
            new CaptureRequest.Key<>("com.hihonor.camera.motionFreezeParam", int[].class);

    public static final CaptureRequest.Key<Integer> MOVIE_LUT_EFFECT =
            new CaptureRequest.Key<>("com.hihonor.camera.movieLutEffect", Integer.class);

    public static final CaptureRequest.Key<Integer> MOVIE_LUT_VALUE =
            new CaptureRequest.Key<>("com.hihonor.camera.movieLutValue", Integer.class);

    public static final CaptureRequest.Key<Integer> MTK_AI_SCENE_HINT =
            new CaptureRequest.Key<>("com.mediatek.aiSceneHint", Integer.class);

    public static final CaptureRequest.Key<int[]> MTK_CONFIG_SCALER_CROP_REGION =
            new CaptureRequest.Key<>("com.mediatek.configScalerCropRegion", int[].class);

    public static final CaptureRequest.Key<int[]> MTK_FACE_DETECT_SWITCH =
            new CaptureRequest.Key<>("com.mediatek.faceDetectSwitch", int[].class);

    public static final CaptureRequest.Key<int[]> MTK_FACE_DETECT_TAG =
            new CaptureRequest.Key<>("com.mediatek.faceDetectTag", int[].class);

    public static final CaptureRequest.Key<Integer> MTK_ZSL_MODE =
            new CaptureRequest.Key<>("com.mediatek.zslMode", Integer.class);

    public static final CaptureRequest.Key<Integer> NEED_RESTART =
            new CaptureRequest.Key<>("com.hihonor.camera.needRestart", Integer.class);

    public static final CaptureRequest.Key<Byte> NON_MAIN_ENTRY =
            new CaptureRequest.Key<>("com.hihonor.camera.nonMainEntry", Byte.class);

    public static final CaptureRequest.Key<Byte> PORTRAIT_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.portraitMode", Byte.class);

    public static final CaptureRequest.Key<Byte> PREPARE_LCD_FLASH =
            new CaptureRequest.Key<>("com.hihonor.camera.prepareLcdFlash", Byte.class);

    public static final CaptureRequest.Key<Byte> PREVIEW_FLAG =
            new CaptureRequest.Key<>("com.hihonor.camera.previewFlag", Byte.class);

    public static final CaptureRequest.Key<Byte> PREVIEW_FPS =
            new CaptureRequest.Key<>("com.hihonor.camera.previewFps", Byte.class);

    public static final CaptureRequest.Key<Byte> PRE_CAPTURE_FLAG =
            new CaptureRequest.Key<>("com.hihonor.camera.preCaptureFlag", Byte.class);

    public static final CaptureRequest.Key<Byte> PRE_LCD_FLASH_FLAG =
            new CaptureRequest.Key<>("com.hihonor.camera.preLcdFlashFlag", Byte.class);

    public static final CaptureRequest.Key<Byte> PRO_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.proMode", Byte.class);

    public static final CaptureRequest.Key<Byte> PhysicalFrontBackTwinsDevice =
            new CaptureRequest.Key<>("com.hihonor.camera.physicalFrontBackTwinsDevice", Byte.class);

    public static final CaptureRequest.Key<int[]> REAL_CAPTURE_SIZE =
            new CaptureRequest.Key<>("com.hihonor.camera.realCaptureSize", int[].class);

    public static final CaptureRequest.Key<Byte> RECORDING_END_OF_STREAM =
            new CaptureRequest.Key<>("com.hihonor.camera.recordingEndOfStream", Byte.class);

    public static final CaptureRequest.Key<Byte> REFOCUS_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.refocusMode", Byte.class);

    public static final CaptureRequest.Key<int[]> REGION_FACE_3A_INFO =
            new CaptureRequest.Key<>("com.hihonor.camera.regionFace3aInfo", int[].class);

    public static final CaptureRequest.Key<int[]> REGION_FACE_INFO =
            new CaptureRequest.Key<>("com.hihonor.camera.regionFaceInfo", int[].class);

    public static final CaptureRequest.Key<Byte> RELAYOUT_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.relayoutMode", Byte.class);

    public static final CaptureRequest.Key<Integer> REMOSAIC_ENABLE_MTK =
            new CaptureRequest.Key<>("com.hihonor.camera.remosaicEnableMtk", Integer.class);

    public static final CaptureRequest.Key<Integer> REMOSAIC_ENABLE_QCOM =
            new CaptureRequest.Key<>("com.hihonor.camera.remosaicEnableQcom", Integer.class);

    public static final CaptureRequest.Key<Byte> REMOSAIC_HD_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.remosaicHdMode", Byte.class);

    public static final CaptureRequest.Key<int[]> RESOLUTION_SIZE =
            new CaptureRequest.Key<>("com.hihonor.camera.resolutionSize", int[].class);

    public static final CaptureRequest.Key<Integer> SCENE_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.sceneMode", Integer.class);

    public static final CaptureRequest.Key<Integer> SCENE_RECOGNITION =
            new CaptureRequest.Key<>("com.hihonor.camera.sceneRecognition", Integer.class);

    public static final CaptureRequest.Key<Integer> SLOW_MOTION_CAPTURE_FPS =
            new CaptureRequest.Key<>("com.hihonor.camera.slowMotionCaptureFps", Integer.class);

    public static final CaptureRequest.Key<Byte> SMART_ASSISTANT_TRIGGER =
            new CaptureRequest.Key<>("com.hihonor.camera.smartAssistantTrigger", Byte.class);

    public static final CaptureRequest.Key<Byte> SMART_ASSISTANT_TRIGGER_EXTRA =
            new CaptureRequest.Key<>("com.hihonor.camera.smartAssistantTriggerExtra", Byte.class);

    public static final CaptureRequest.Key<Byte> SMART_FOCUS_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.smartFocusMode", Byte.class);

    public static final CaptureRequest.Key<int[]> SMART_FOCUS_POINT =
            new CaptureRequest.Key<>("com.hihonor.camera.smartFocusPoint", int[].class);

    public static final CaptureRequest.Key<Byte> SMART_ZOOM_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.smartZoomEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> SMART_ZOOM_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.smartZoomMode", Byte.class);

    public static final CaptureRequest.Key<int[]> SMART_ZOOM_TARGET_LOCATION =
            new CaptureRequest.Key<>("com.hihonor.camera.smartZoomTargetLocation", int[].class);

    public static final CaptureRequest.Key<byte[]> SNAPSHOT_FILE_PATH =
            new CaptureRequest.Key<>("com.hihonor.camera.snapshotFilePath", byte[].class);

    public static final CaptureRequest.Key<Integer> SPECIAL_FLASH_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.specialFlashMode", Integer.class);

    public static final CaptureRequest.Key<Integer> START_RECORD_SMOOTH =
            new CaptureRequest.Key<>("com.hihonor.camera.startRecordSmooth", Integer.class);

    public static final CaptureRequest.Key<Byte> STRUCTURED_LIGHT_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.structuredLightMode", Byte.class);

    public static final CaptureRequest.Key<Byte> SUPER_NIGHT_ISO =
            new CaptureRequest.Key<>("com.hihonor.camera.superNightIso", Byte.class);

    public static final CaptureRequest.Key<Byte> SUPER_NIGHT_MODE_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.superNightModeEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> SUPER_NIGHT_SHUTTER =
            new CaptureRequest.Key<>("com.hihonor.camera.superNightShutter", Byte.class);

    public static final CaptureRequest.Key<Byte> TARGET_TRACKING =
            new CaptureRequest.Key<>("com.hihonor.camera.targetTracking", Byte.class);

    public static final CaptureRequest.Key<int[]> THUMBNAIL_SIZE =
            new CaptureRequest.Key<>("com.hihonor.camera.thumbnailSize", int[].class);

    public static final CaptureRequest.Key<Byte> TIME_LAPSE_RECORDING =
            new CaptureRequest.Key<>("com.hihonor.camera.timeLapseRecording", Byte.class);

    public static final CaptureRequest.Key<Integer> TOUCH_DOWN_TIME =
            new CaptureRequest.Key<>("com.hihonor.camera.touchDownTime", Integer.class);

    public static final CaptureRequest.Key<Byte> TRY_AE =
            new CaptureRequest.Key<>("com.hihonor.camera.tryAe", Byte.class);

    public static final CaptureRequest.Key<Integer> VENDOR_JPEG_ROTATION =
            new CaptureRequest.Key<>("com.hihonor.camera.vendorJpegRotation", Integer.class);

    public static final CaptureRequest.Key<Integer> VIDEO_4K =
            new CaptureRequest.Key<>("com.hihonor.camera.video4k", Integer.class);

    public static final CaptureRequest.Key<Byte> VIDEO_BOKEH_SHAPE =
            new CaptureRequest.Key<>("com.hihonor.camera.videoBokehShape", Byte.class);

    public static final CaptureRequest.Key<Byte> VIDEO_DEBUG_INFO =
            new CaptureRequest.Key<>("com.hihonor.camera.videoDebugInfo", Byte.class);

    public static final CaptureRequest.Key<Integer> VIDEO_FPS =
            new CaptureRequest.Key<>("com.hihonor.camera.videoFps", Integer.class);

    public static final CaptureRequest.Key<Integer> VIDEO_FPS_ALT =
            new CaptureRequest.Key<>("com.hihonor.camera.videoFpsAlt", Integer.class);

    public static final CaptureRequest.Key<Byte> VIDEO_STATUS =
            new CaptureRequest.Key<>("com.hihonor.camera.videoStatus", Byte.class);

    public static final CaptureRequest.Key<Byte> VLOG_GESTURE_DETECT_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.vlogGestureDetectEnable", Byte.class);

    public static final CaptureRequest.Key<Byte> VLOG_GESTURE_RECORDING_STATE =
            new CaptureRequest.Key<>("com.hihonor.camera.vlogGestureRecordingState", Byte.class);

    public static final CaptureRequest.Key<Long> VLOG_GESTURE_SESSION_KEY =
            new CaptureRequest.Key<>("com.hihonor.camera.vlogGestureSessionKey", Long.class);

    public static final CaptureRequest.Key<Byte> WATERMARK_CAPTURE_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.watermarkCaptureEnable", Byte.class);

    public static final CaptureRequest.Key<Integer> WATERMARK_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.watermarkMode", Integer.class);

    public static final CaptureRequest.Key<Byte> WATERMARK_OPEN =
            new CaptureRequest.Key<>("com.hihonor.camera.watermarkOpen", Byte.class);

    public static final CaptureRequest.Key<Float> ZOOM_RATIO =
            new CaptureRequest.Key<>("com.hihonor.camera.zoomRatio", Float.class);

    public static final CaptureRequest.Key<Byte> e0 =
            new CaptureRequest.Key<>("com.hihonor.camera.e0", Byte.class);

    public static final CaptureRequest.Key<Byte> h2 =
            new CaptureRequest.Key<>("com.hihonor.camera.h2", Byte.class);

    private CaptureRequestKeys() {
    }
}
