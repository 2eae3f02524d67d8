/*
 * Answers feature, mode and image questions for the rest of the app. Feature checks go through the
 * private getValue and isFlagOn at the end, which turn null characteristics into null or false.
 * Number reads then fall back to the DEFAULT_ constants. Methods without a characteristics
 * parameter ask CameraController3's singleton for the back or front camera on every call, and
 * nothing is cached here. Mode checks test membership in fixed name lists, often together with a
 * back camera flag. The image helpers copy YUV planes into NV21 or NV12 and test JPEG marker
 * bytes.
 */
package com.hihonor.camera2.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.location.Location;
import android.media.Image;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Range;
import android.util.Size;

import camerakeys.CharacteristicKeys2;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.impl.cameraservice.utils.CameraDeviceUtil;
import com.hihonor.camera2.storageservice.CaptureModeType;
import com.hihonor.camera2.storageservice.CaptureResultMode;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.camera2.utils.exif.Exif;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Camera questions asked all over the app. A question about the camera is answered from the
 * characteristics the caller passes, or, where none is passed, from those of the back (or front)
 * camera; a vendor key the device does not report gives the answer of a camera without that
 * feature. Questions about modes are answered from the mode names.
 */
public final class CameraUtil {
    /**
     * Modes that record video with the normal video pipeline.
     */
    public static final List<String> VIDEO_MODE_NAMES = Collections.unmodifiableList(Arrays.asList(
            "com.hihonor.camera2.mode.video.VideoMode",
            "com.hihonor.camera2.mode.video.BokehVideoMode",
            "com.hihonor.camera2.mode.video.CompanionBokehVideoMode",
            "com.hihonor.camera2.mode.provideo.ProVideoMode",
            "com.hihonor.camera2.mode.beautyvideo.BeautyVideoMode",
            "com.hihonor.camera2.mode.filtereffectvideo.FilterEffectVideoMode",
            "com.hihonor.camera2.mode.supernight.SuperNightVideoMode",
            "com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode",
            "com.hihonor.camera2.mode.movie.MovieMode"));

    private static final String TAG = "CameraUtil";

    /**
     * The four movie modes, named through ConstantValue. isMovieMode reads this list, and
     * isResolutionAndFpsSupportModeSwitch uses it to refuse these modes while recording.
     */
    private static final List<String> MOVIE_MODE_NAMES = Arrays.asList(
            ConstantValue.MODE_NAME_MOVIE_VIDEO,
            ConstantValue.MODE_NAME_MOVIE_BOKEH_BEAUTY_VIDEO,
            ConstantValue.MODE_NAME_MOVIE_SLOW_MOTION_VIDEO,
            ConstantValue.MODE_NAME_MOVIE_TIME_LAPSE_VIDEO);

    /**
     * The two bokeh video modes; both are also in VIDEO_MODE_NAMES.
     */
    private static final List<String> BOKEH_VIDEO_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.video.BokehVideoMode",
            "com.hihonor.camera2.mode.video.CompanionBokehVideoMode");

    /**
     * Every time lapse variant, movie time lapse included. FreedomCreationTimeLapse is not in
     * CameraSceneModeUtil's table, so its scene mode number is 0.
     */
    private static final List<String> TIME_LAPSE_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.timelapse.TimeLapseMode",
            "com.hihonor.camera2.mode.timelapse.TimeLapseProMode",
            "com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode",
            "com.hihonor.camera2.mode.timelapse.FreedomCreationTimeLapse",
            ConstantValue.MODE_NAME_MOVIE_TIME_LAPSE_VIDEO);

    /**
     * The subset counted as professional time lapse; plain TimeLapseMode and
     * FreedomCreationTimeLapse are left out.
     */
    private static final List<String> TIME_LAPSE_PRO_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.timelapse.TimeLapseProMode",
            "com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode",
            ConstantValue.MODE_NAME_MOVIE_TIME_LAPSE_VIDEO);

    /**
     * Read only by resetTwinsVideoStatus, which builds one preference key per name.
     */
    private static final List<String> TWINS_VIDEO_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode",
            "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode",
            "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode",
            "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode",
            "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode");

    /**
     * The photo style modes that getNormalModes hands out as a copy. SmartAperturePhotoMode here
     * has no number in CameraSceneModeUtil's table.
     */
    private static final List<String> NORMAL_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.photo.PhotoMode",
            "com.hihonor.camera2.mode.beauty.BeautyMode",
            "com.hihonor.camera2.mode.beauty.SmartBeautyMode",
            "com.hihonor.camera2.mode.beauty.PortraitMovieMode",
            "com.hihonor.camera2.mode.beauty.FrontSubPortraitBokehMode",
            "com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode",
            "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode",
            "com.hihonor.camera2.mode.aperturephoto.SmartAperturePhotoMode",
            "com.hihonor.camera2.mode.prophoto.ProPhotoMode",
            "com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode",
            "com.hihonor.camera2.mode.supernight.SuperNightMode",
            "com.hihonor.camera2.mode.supernight.SmartSuperNightMode",
            "com.hihonor.camera2.mode.supercamera.FrontSuperNightMode",
            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode",
            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode",
            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode",
            "com.hihonor.camera2.mode.whiteblack.WhiteBlackMode",
            "com.hihonor.camera2.mode.food.FoodMode",
            "com.hihonor.camera2.mode.supermacro.SuperMacroMode",
            "com.hihonor.camera2.mode.hdr.HdrMode",
            "com.hihonor.camera2.mode.watermark.WaterMarkMode",
            "com.hihonor.camera2.mode.lightpainting.LightPaintingMode");

    /**
     * The three ultra high pixel modes, the set isHighPixelSuported accepts.
     */
    private static final List<String> HIGH_PIXEL_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode",
            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode",
            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode");

    /**
     * The modes isPhysicalCameraScene accepts: the fusion and mono high pixel modes and super
     * macro.
     */
    private static final List<String> PHYSICAL_SCENE_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode",
            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode",
            "com.hihonor.camera2.mode.supermacro.SuperMacroMode");

    /**
     * Professional photo modes that may shoot RAW; the camera's own RAW capability is checked
     * separately by isRawSupport.
     */
    private static final List<String> RAW_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.prophoto.ProPhotoMode",
            "com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode");

    /**
     * A listed mode still needs AUTO_TRACK_SUPPORTED on the camera the caller passes.
     */
    private static final List<String> AUTO_TRACK_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.video.VideoMode",
            "com.hihonor.camera2.mode.videotrack.VideoTrackMode",
            "com.hihonor.camera2.mode.smartfollow.SmartFollowMode");

    /**
     * The mode side of click down capture; the device side is isClickDownCaptureSupported.
     */
    private static final List<String> CLICK_DOWN_CAPTURE_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.photo.PhotoMode",
            "com.hihonor.camera2.mode.beauty.BeautyMode");

    /**
     * Modes for which isModeSupportSITPostProcess also requires the back camera's
     * POST_PROCESS_SUPPORTED flag.
     */
    private static final List<String> SIT_POST_PROCESS_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.photo.PhotoMode",
            "com.hihonor.camera2.mode.beauty.BeautyMode",
            "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode");

    /**
     * Checked against a Mode's name in isModeSupportVideoTag. Story and vlog count here only by
     * their ConstantValue mode names, not by the dynamic group names that isStoryMode also
     * accepts.
     */
    private static final List<String> VIDEO_TAG_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.video.VideoMode",
            ConstantValue.MODE_NAME_STORY_MODE,
            ConstantValue.MODE_NAME_VLOG_MODE);

    /**
     * A listed mode still needs the back camera's MAGIC_MOMENT_VIDEO_SUPPORTED flag.
     */
    private static final List<String> MAGIC_MOMENT_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.video.VideoMode",
            ConstantValue.MODE_NAME_MOVIE_VIDEO,
            ConstantValue.MODE_NAME_MOVIE_BOKEH_BEAUTY_VIDEO);

    /**
     * Professional modes that may show the VA parameter, together with the back camera's
     * VIRTUAL_APERTURE_SUPPORTED flag.
     */
    private static final List<String> VA_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.prophoto.ProPhotoMode",
            "com.hihonor.camera2.mode.provideo.ProVideoMode",
            "com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode",
            ConstantValue.MODE_NAME_MOVIE_TIME_LAPSE_VIDEO);

    /**
     * A listed mode still needs the back camera's SMOOTH_ZOOM_SUPPORTED flag.
     */
    private static final List<String> SMOOTH_ZOOM_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.video.VideoMode",
            ConstantValue.MODE_NAME_MOVIE_VIDEO,
            "com.hihonor.camera2.mode.provideo.ProVideoMode");

    /**
     * The modes isModeNeedWideZoomConflict accepts.
     */
    private static final List<String> WIDE_ZOOM_CONFLICT_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.supernight.SuperNightVideoMode",
            "com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode",
            ConstantValue.MODE_NAME_MOVIE_SLOW_MOTION_VIDEO);

    /**
     * The two movie modes that offer a LUT.
     */
    private static final List<String> MOVIE_LUT_MODE_NAMES = Arrays.asList(
            ConstantValue.MODE_NAME_MOVIE_VIDEO,
            ConstantValue.MODE_NAME_MOVIE_TIME_LAPSE_VIDEO);

    /**
     * A listed mode still needs a shutter optimization threshold on the camera the caller passes.
     */
    private static final List<String> SHUTTER_OPTIMIZATION_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.photo.PhotoMode",
            "com.hihonor.camera2.mode.beauty.BeautyMode",
            "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode");

    /**
     * A listed mode also needs POST_PROCESS_SUPPORTED on the caller's camera. This is the same key
     * isModeSupportSITPostProcess reads from the back camera.
     */
    private static final List<String> POST_SNAPSHOT_MODE_NAMES = Arrays.asList(
            "com.hihonor.camera2.mode.video.VideoMode",
            ConstantValue.MODE_NAME_MOVIE_VIDEO);

    /**
     * The stored value of a setting that is on; preference strings are compared with it exactly.
     */
    private static final String VALUE_ON = "on";

    /**
     * The preference store name given to PreferencesUtil for the simple pattern, photo mirror and
     * video fps reads.
     */
    private static final String PERSIST_FOREVER = "persist_forever";

    /**
     * Boolean preference; false or absent means the dual video guide still has to be shown.
     */
    private static final String DUAL_VIDEO_GUIDE_KEY = "dual_video_guide_shown";

    /**
     * Resource name looked up at run time by getFrontMirrorDisabledStringId;
     * getFrontMirrorDisabledStringName hands out the name itself.
     */
    private static final String FRONT_MIRROR_DISABLED_STRING_NAME = "is_mirror_disable_toast";

    /**
     * Returned by getAeTimeoutThreshold when the camera reports no AE timeout.
     */
    private static final int DEFAULT_AE_TIMEOUT_THRESHOLD = 3000;

    /**
     * Returned by getModeSwitchUnblurDelayTime when the back camera reports no delay.
     */
    private static final int DEFAULT_MODE_SWITCH_UNBLUR_DELAY_TIME = 300;

    /**
     * getUriCleanDelayTime returns this as is; no device key overrides it.
     */
    private static final int DEFAULT_URI_CLEAN_DELAY_TIME = 3000;

    /**
     * Fallback highest fps of the slow motion algorithm, and the last resort of
     * getPlatformHighestFps.
     */
    private static final int DEFAULT_ALGO_HIGHEST_FPS = 960;

    /**
     * Returned by getAlgoHighestRate when the back camera reports no rate.
     */
    private static final int DEFAULT_ALGO_HIGHEST_RATE = 32;

    /**
     * Fallback default slow motion fps for both the front and back camera, handed out as the
     * string "120".
     */
    private static final int DEFAULT_SLOW_MOTION_FPS = 120;

    /**
     * Returned by getFixedSpeedOf4kTimelapse when the back camera reports no speed.
     */
    private static final int DEFAULT_FIXED_SPEED_OF_4K_TIMELAPSE = 30;

    /**
     * Returned by getResolutionThreshold when the back camera reports no threshold.
     */
    private static final float DEFAULT_RESOLUTION_THRESHOLD = 0.02f;

    /**
     * 4:3 as a float, about 1.333; getWideSensorRatio returns it when the sensor size is unknown.
     */
    private static final float RATIO_4_TO_3 = 4.0f / 3.0f;

    /**
     * 3:2, exactly 1.5; the preview ratio where the wide sensor has no 3:2 full size.
     */
    private static final float RATIO_3_TO_2 = 3.0f / 2.0f;

    /**
     * Default macro block limit for H.264, used by isMacroBlockOverLoad when the device reports no
     * positive limit.
     */
    private static final int MACRO_BLOCK_LIMIT_H264 = 1966080;

    /**
     * Default macro block limit for HEVC, used the same way.
     */
    private static final int MACRO_BLOCK_LIMIT_H265 = 2073600;

    /**
     * First byte of the JPEG start of image marker FF D8; isJpeg compares against this byte and
     * the next constant.
     */
    private static final int JPEG_SOI_FIRST = 0xFF;

    private static final int JPEG_SOI_SECOND = 0xD8;

    /**
     * 10^9, the divisor getTimeInSeconds uses.
     */
    private static final long NANOS_PER_SECOND = 1000000000L;

    /**
     * Bit values returned by getCurrentCameraType. Each is a separate bit (1, 2, 4), so they can
     * be or-ed into a mask.
     */
    private static final int CAMERA_TYPE_FRONT = 1;

    private static final int CAMERA_TYPE_BACK = 2;

    private static final int CAMERA_TYPE_EXTERNAL = 4;

    /**
     * Vendor result key naming the physical camera the preview frame came from; read through
     * getCaptureResultValueSafety.
     */
    private static final CaptureResult.Key<Byte> PREVIEW_CAMERA_PHYSICAL_ID =
            new CaptureResult.Key<>("com.hihonor.camera.result.previewPhysicalCameraId", Byte.class);

    private CameraUtil() {
    }

    // ------------------------------------------------------------------ characteristics sources

    public static SilentCameraCharacteristics getBackCameraCharacteristics() {
        // Asks the singleton for the back camera's name and then its characteristics on every
        // call. Each check built on this repeats the lookup.
        CameraController3 controller = CameraController3.getInstance();
        return controller.getCameraCharacteristics(controller.getBackCameraName());
    }

    public static SilentCameraCharacteristics getFrontCameraCharacteristics() {
        // Same two-step lookup, for the front camera.
        CameraController3 controller = CameraController3.getInstance();
        return controller.getCameraCharacteristics(controller.getFrontCameraName());
    }

    /**
     * The main lens of the back camera; the back logical camera where the device names none.
     */
    public static SilentCameraCharacteristics getBackMainCameraCharacteristics() {
        String backMainId = CameraController3.getInstance().getBackMainId();
        // A null id skips the lookup; a null result from the lookup also falls back below.
        SilentCameraCharacteristics characteristics = backMainId == null ? null
                : CameraController3.getInstance().getCameraCharacteristics(backMainId);
        return characteristics != null ? characteristics : getBackCameraCharacteristics();
    }

    public static SilentCameraCharacteristics getChracteristicsByCamId(String cameraId) {
        // A null id gives null without reaching the controller, so isFrontCamera(String) answers
        // false for it.
        if (cameraId == null) {
            return null;
        }
        return CameraController3.getInstance().getCameraCharacteristics(cameraId);
    }

    public static String getPhysicalBackCameraId() {
        return CameraController3.getInstance().getPhysicalBackCameraId();
    }

    /**
     * The physical id of the monochrome lens, read from the back camera; null without one.
     */
    public static String getMonoCameraId() {
        // The Integer id becomes its decimal string, for example 3 becomes "3". An absent key or
        // no back camera gives null.
        Integer monoId = getValue(getBackCameraCharacteristics(), CharacteristicKeys2.MONO_CAMERA_ID);
        return monoId == null ? null : String.valueOf(monoId);
    }

    public static String getSingleVideoCameraId(int cameraFacing) {
        // cameraFacing 1 reads the front camera; any other value reads the back one.
        Integer id = getValue(cameraFacing == 1 ? getFrontCameraCharacteristics() : getBackCameraCharacteristics(),
                CharacteristicKeys2.SINGLE_VIDEO_CAMERA_ID);
        if (id != null) {
            return String.valueOf(id);
        }
        // Without the key, the logical front or back camera's name stands in.
        CameraController3 controller = CameraController3.getInstance();
        return cameraFacing == 1 ? controller.getFrontCameraName() : controller.getBackCameraName();
    }

    public static String getCameraIdForHighSpeedMediaProfile() {
        // Null when the back camera lacks the key; otherwise the id as a decimal string.
        Integer id = getValue(getBackCameraCharacteristics(), CharacteristicKeys2.HIGH_SPEED_PROFILE_CAMERA_ID);
        return id == null ? null : String.valueOf(id);
    }

    /**
     * The camera that serves JPEG-L captures, or -1 where the device has none.
     */
    public static int getCameraIdForJpegL() {
        Integer id = getValue(getBackCameraCharacteristics(), CharacteristicKeys2.JPEGL_CAMERA_ID);
        // -1 is the value isJpglDisable tests for.
        return id == null ? -1 : id;
    }

    // ------------------------------------------------------------------------- camera facing

    public static boolean isFrontCamera(SilentCameraCharacteristics characteristics) {
        // No characteristics, or no LENS_FACING, counts as not front, so callers treat an unknown
        // camera as a back one.
        if (characteristics == null) {
            return false;
        }
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
    }

    public static boolean isFrontCamera(CameraCharacteristics characteristics) {
        // Wraps the platform characteristics so the same check applies to them.
        return isFrontCamera(new SilentCameraCharacteristics(characteristics));
    }

    public static boolean isFrontCamera(String cameraId) {
        // Looks the id up first; an unknown or null id answers false.
        return isFrontCamera(getChracteristicsByCamId(cameraId));
    }

    public static int getCameraId(SilentCameraCharacteristics characteristics) {
        // External and unknown cameras also get the back id.
        return isFrontCamera(characteristics) ? ConstantValue.CAMERA_FRONT_ID : ConstantValue.CAMERA_BACK_ID;
    }

    /**
     * The camera as a bit: 1 front, 2 back, 4 external, 0 when unknown.
     */
    public static int getCurrentCameraType(SilentCameraCharacteristics characteristics) {
        // Null characteristics or no LENS_FACING gives 0. Any facing other than front or back,
        // external for example, gives 4.
        Integer facing = characteristics == null ? null : characteristics.get(CameraCharacteristics.LENS_FACING);
        if (facing == null) {
            return 0;
        }
        switch (facing) {
            case CameraCharacteristics.LENS_FACING_FRONT:
                return CAMERA_TYPE_FRONT;
            case CameraCharacteristics.LENS_FACING_BACK:
                return CAMERA_TYPE_BACK;
            default:
                return CAMERA_TYPE_EXTERNAL;
        }
    }

    public static int getJpegRotation(int orientation, SilentCameraCharacteristics characteristics) {
        // A missing sensor orientation counts as 0, so the result then depends only on the device
        // orientation.
        Integer sensorOrientation = characteristics == null ? null
                : characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        int sensor = sensorOrientation == null ? 0 : sensorOrientation;
        // An unknown device orientation is taken as upright.
        int deviceOrientation = orientation < 0 ? 0 : orientation;
        // The device orientation is expected in degrees from 0 to 359. The front rotation
        // subtracts it, and +360 keeps the value non-negative before %. Example: sensor 270 with
        // device 90 gives (270-90+360)%360 = 180 for front, while the back line gives (270+90)%360
        // = 0.
        if (isFrontCamera(characteristics)) {
            return (sensor - deviceOrientation + 360) % 360;
        }
        return (sensor + deviceOrientation) % 360;
    }

    public static Byte getPreviewCameraPhysicalId(CaptureResult result) {
        // Null for a null result, or when the result does not carry the vendor key.
        return getCaptureResultValueSafety(result, PREVIEW_CAMERA_PHYSICAL_ID);
    }

    public static <T> T getCaptureResultValueSafety(CaptureResult result, CaptureResult.Key<T> key) {
        // A null result or key returns null without reading.
        if (result == null || key == null) {
            return null;
        }
        try {
            // An IllegalArgumentException from get is logged with the key name and becomes null;
            // any other exception passes through.
            return result.get(key);
        } catch (IllegalArgumentException e) {
            Logger.w(TAG, "getCaptureResultValueSafety " + key.getName() + ": " + getExceptionMessage(e));
            return null;
        }
    }

    // ----------------------------------------------------------------------------- mode names

    public static boolean isMovieMode(String modeName) {
        // The lists hold no null entries, so the null check only spares a contains call. The same
        // holds in the other list checks below.
        return modeName != null && MOVIE_MODE_NAMES.contains(modeName);
    }

    public static boolean isMovieSlowMotionMode(String modeName) {
        // Calling equals on the constant makes a null name answer false.
        return ConstantValue.MODE_NAME_MOVIE_SLOW_MOTION_VIDEO.equals(modeName);
    }

    public static boolean isMovieTimeLapseMode(String modeName) {
        return ConstantValue.MODE_NAME_MOVIE_TIME_LAPSE_VIDEO.equals(modeName);
    }

    public static boolean isBokehVideoMode(String modeName) {
        return modeName != null && BOKEH_VIDEO_MODE_NAMES.contains(modeName);
    }

    public static boolean isTimeLapseMode(String modeName) {
        return modeName != null && TIME_LAPSE_MODE_NAMES.contains(modeName);
    }

    public static boolean isTimeLapseProMode(String modeName) {
        return modeName != null && TIME_LAPSE_PRO_MODE_NAMES.contains(modeName);
    }

    public static boolean isSuperNightVideoMode(String modeName) {
        return "com.hihonor.camera2.mode.supernight.SuperNightVideoMode".equals(modeName);
    }

    /**
     * A story mode by its mode name or its dynamic group name.
     */
    public static boolean isStoryMode(String modeName) {
        // Both the mode name and the dynamic group name of story count, so callers may pass
        // either.
        return ConstantValue.MODE_NAME_STORY_MODE.equals(modeName)
                || ConstantValue.DYNAMIC_GROUP_NAME_STORY.equals(modeName);
    }

    public static boolean isStoryMode(Mode mode) {
        // True when the mode's own name matches or, if the mode belongs to a dynamic group, when
        // the group's name matches.
        return mode != null && (isStoryMode(mode.getModeName())
                || (mode.getDynamicModeGroup() != null && isStoryMode(mode.getDynamicModeGroup().getName())));
    }

    public static boolean isVlogMode(String modeName) {
        return ConstantValue.MODE_NAME_VLOG_MODE.equals(modeName)
                || ConstantValue.DYNAMIC_GROUP_NAME_VLOG.equals(modeName);
    }

    public static boolean isVlogMode(Mode mode) {
        return mode != null && (isVlogMode(mode.getModeName())
                || (mode.getDynamicModeGroup() != null && isVlogMode(mode.getDynamicModeGroup().getName())));
    }

    public static boolean isStoryOrVlogMode(String modeName) {
        return isStoryMode(modeName) || isVlogMode(modeName);
    }

    public static boolean isStoryOrVlogMode(Mode mode) {
        return isStoryMode(mode) || isVlogMode(mode);
    }

    public static boolean isMultiVideoMode(Mode mode) {
        // Delegates to AppUtil on the mode name; a null mode answers false.
        return mode != null && AppUtil.isMultiCameraMode(mode.getModeName());
    }

    /**
     * The modes the rear camera can take selfies in; fewer on the flip screen.
     */
    public static List<String> getRearSelfieModeList() {
        // The flip list is chosen only when the current UI style equals UiStyle.FLIP.
        return UiStyle.FLIP.equals(UiDataModel.getInstance().getCurrentUiStyle())
                ? ConstantValue.REAR_CAM_SELFIE_MODE_LIST_IN_FLIP : ConstantValue.REAR_CAM_SELFIE_MODE_LIST;
    }

    public static List<String> getNormalModes() {
        // A fresh ArrayList on every call, so callers may change it.
        return new ArrayList<>(NORMAL_MODE_NAMES);
    }

    public static boolean isHighPixelSuported(String modeName) {
        return modeName != null && HIGH_PIXEL_MODE_NAMES.contains(modeName);
    }

    public static boolean isSuperMacroSupported(String modeName) {
        return "com.hihonor.camera2.mode.supermacro.SuperMacroMode".equals(modeName);
    }

    public static boolean isPhysicalCameraScene(String modeName) {
        return modeName != null && PHYSICAL_SCENE_MODE_NAMES.contains(modeName);
    }

    public static boolean isModeSupportRawFormat(String modeName) {
        return modeName != null && RAW_MODE_NAMES.contains(modeName);
    }

    public static boolean isModeSupportClickDownCapture(String modeName) {
        return modeName != null && CLICK_DOWN_CAPTURE_MODE_NAMES.contains(modeName);
    }

    public static boolean isModeSupportSITPostProcess(String modeName) {
        // Both the list and the back camera's flag must hold; the camera in use is not read.
        return modeName != null && SIT_POST_PROCESS_MODE_NAMES.contains(modeName)
                && isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.POST_PROCESS_SUPPORTED);
    }

    public static boolean isModeSupportVideoTag(Mode mode) {
        // A mode whose name is null answers false, since the list holds no null.
        return mode != null && VIDEO_TAG_MODE_NAMES.contains(mode.getModeName());
    }

    public static boolean isModeSupportMagicMoment(String modeName) {
        return modeName != null && MAGIC_MOMENT_MODE_NAMES.contains(modeName)
                && isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.MAGIC_MOMENT_VIDEO_SUPPORTED);
    }

    public static boolean isModeSupportAutoTrack(String modeName, SilentCameraCharacteristics characteristics) {
        // The flag is read from the caller's characteristics, so a camera without it stops auto
        // track even in a listed mode.
        return modeName != null && AUTO_TRACK_MODE_NAMES.contains(modeName)
                && isFlagOn(characteristics, CharacteristicKeys2.AUTO_TRACK_SUPPORTED);
    }

    public static boolean isModeNeedWideZoomConflict(String modeName) {
        return modeName != null && WIDE_ZOOM_CONFLICT_MODE_NAMES.contains(modeName);
    }

    public static boolean isMovieSupportLut(String modeName) {
        return modeName != null && MOVIE_LUT_MODE_NAMES.contains(modeName);
    }

    public static boolean isSmoothZoomSupported(String modeName) {
        // Also needs SMOOTH_ZOOM_SUPPORTED on the back camera, through isSmoothZoomAvailable.
        return modeName != null && SMOOTH_ZOOM_MODE_NAMES.contains(modeName)
                && isSmoothZoomAvailable(getBackCameraCharacteristics());
    }

    /**
     * Whether the virtual aperture (VA) parameter is offered in the given professional mode.
     */
    public static boolean isVASupported(String modeName) {
        return modeName != null && VA_MODE_NAMES.contains(modeName)
                && isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.VIRTUAL_APERTURE_SUPPORTED);
    }

    public static boolean isDocumentationSupported() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.DOCUMENTATION_SUPPORTED);
    }

    public static boolean isDocumentationSupported(String modeName) {
        // The mode must be DocumentationMode and the back camera must carry
        // DOCUMENTATION_SUPPORTED.
        return "com.hihonor.camera2.mode.documentrecognition.DocumentationMode".equals(modeName)
                && isDocumentationSupported();
    }

    public static boolean isGroupPhotoSupported(String modeName, SilentCameraCharacteristics characteristics) {
        // Only BeautyMode can offer group photo, and only with the flag on the camera passed in.
        return "com.hihonor.camera2.mode.beauty.BeautyMode".equals(modeName)
                && isFlagOn(characteristics, CharacteristicKeys2.GROUP_PHOTO_SUPPORTED);
    }

    /**
     * The scene mode the camera service runs for a mode.
     */
    public static int getDeviceMode(String modeName, Context context, DynamicModeGroup modeGroup) {
        // The CameraSceneModeUtil number of the mode, 0 for an unknown name. Example: VideoMode
        // gives 2.
        return CameraSceneModeUtil.getSceneModeEnum(modeName);
    }

    // -------------------------------------------------------------------- capability flags

    public static boolean isZslOn() {
        // Util.isSupportZsl decides, always on the back camera.
        return Util.isSupportZsl(getBackCameraCharacteristics());
    }

    public static boolean isSimplePattern() {
        // Only the exact stored value "on" counts; an absent value reads as "off" and gives false.
        return VALUE_ON.equals(PreferencesUtil.readString(PERSIST_FOREVER, ConstantValue.SIMPLE_PATTERN_FLAG, "off"));
    }

    public static boolean isWideSixteenToNineSupported() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.WIDE_16_TO_9_SUPPORTED);
    }

    public static boolean isWide3to2Supported() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.WIDE_3_TO_2_SUPPORTED);
    }

    /**
     * Whether the camera offers its wide sensor's full size (3:2 or 16:9).
     */
    public static boolean isWideFullSize(SilentCameraCharacteristics characteristics) {
        // Either wide full size flag is enough.
        return isFlagOn(characteristics, CharacteristicKeys2.WIDE_3_TO_2_SUPPORTED)
                || isFlagOn(characteristics, CharacteristicKeys2.WIDE_16_TO_9_SUPPORTED);
    }

    public static boolean isSupportModeSwitchInRecording() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.MODE_SWITCH_IN_RECORDING_SUPPORTED);
    }

    public static boolean isSupportSingleDualSwitch() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.SINGLE_DUAL_SWITCH_SUPPORTED);
    }

    /**
     * Whether HDR Vivid video of the given level is offered: 1 for 4K 30 fps, 2 for 4K 60 fps.
     */
    public static boolean isHdrVividCapabilitySupported(int level) {
        // Example: stored levels {1} answer true for level 1 and false for level 2. An absent key
        // answers false.
        int[] levels = getValue(getBackCameraCharacteristics(), CharacteristicKeys2.HDR_VIVID_CAPABILITIES);
        if (levels == null) {
            return false;
        }
        for (int value : levels) {
            if (value == level) {
                return true;
            }
        }
        return false;
    }

    public static int[] getHdrVividConfigurations() {
        // Null when the back camera lacks the key, so callers must check before use.
        return getValue(getBackCameraCharacteristics(), CharacteristicKeys2.HDR_VIVID_CONFIGURATIONS);
    }

    public static boolean isSupportRearCamSelfie() {
        // CameraDeviceUtil decides from the back camera's characteristics.
        return CameraDeviceUtil.isRearSelfieSupported(getBackCameraCharacteristics());
    }

    public static boolean isLivePhotoBestMomentSupported() {
        return isLivePhotoBestMomentSupported(getBackCameraCharacteristics());
    }

    public static boolean isLivePhotoBestMomentSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.LIVE_PHOTO_BEST_MOMENT_SUPPORTED);
    }

    public static boolean isVideoCallbackStreamSnapshotSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.VIDEO_CALLBACK_STREAM_SNAPSHOT_SUPPORTED);
    }

    public static boolean isFrontBackVideoSupported() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.FRONT_BACK_VIDEO_SUPPORTED);
    }

    public static boolean isDualBackVideoSupported() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.DUAL_BACK_VIDEO_SUPPORTED);
    }

    /**
     * Dual video with the front and back camera only: no dual back video on this device.
     */
    public static boolean isOnlyFrontBackVideoSupported() {
        // Both answers come from the back camera's flags.
        return isFrontBackVideoSupported() && !isDualBackVideoSupported();
    }

    public static boolean isDualVideoSupported() {
        return isFrontBackVideoSupported() || isDualBackVideoSupported();
    }

    public static boolean isBackLogicalMultiCameraSupport() {
        // Looks for the platform's logical multi-camera capability in the back camera's capability
        // list.
        int[] capabilities = getValue(getBackCameraCharacteristics(),
                CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if (capabilities == null) {
            return false;
        }
        for (int capability : capabilities) {
            if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCameraPortraitModeSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.PORTRAIT_MODE_SUPPORTED);
    }

    public static boolean isCameraPortraitApertureLevelSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.PORTRAIT_APERTURE_LEVEL_SUPPORTED);
    }

    public static boolean isCameraPortraitBokehSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.PORTRAIT_BOKEH_SUPPORTED);
    }

    public static boolean isCameraPortraitBodyShapingSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.PORTRAIT_BODY_SHAPING_SUPPORTED);
    }

    public static boolean isCameraPortraitVideoBokehShapeSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.PORTRAIT_VIDEO_BOKEH_SHAPE_SUPPORTED);
    }

    public static boolean isCameraSubPortraitSupported() {
        // Reads the front camera, not the back one like most checks without a parameter.
        return isFlagOn(getFrontCameraCharacteristics(), CharacteristicKeys2.SUB_PORTRAIT_SUPPORTED);
    }

    public static boolean isOnBokehDefault(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.BOKEH_DEFAULT_ON);
    }

    public static boolean isPortraitStyleSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.PORTRAIT_STYLE_SUPPORTED);
    }

    public static boolean isPortraitMovieSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.PORTRAIT_MOVIE_SUPPORTED);
    }

    public static boolean isPortraitBokehZoomUnSupported() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.PORTRAIT_BOKEH_ZOOM_UNSUPPORTED);
    }

    public static boolean isDualCameraSupported(SilentCameraCharacteristics characteristics) {
        // Only the first byte is read. An absent or empty value answers false, and so does a first
        // byte of 0.
        byte[] types = getValue(characteristics, CharacteristicKeys2.DUAL_CAMERA_TYPES);
        return types != null && types.length > 0 && types[0] != 0;
    }

    public static boolean isDualCameraPrimarySingleReprocessSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.DUAL_PRIMARY_SINGLE_REPROCESS_SUPPORTED);
    }

    public static boolean isStoryTempleteUseGeneral() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.STORY_TEMPLATE_GENERAL);
    }

    public static boolean isHighPixelAlgoSupported() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.HIGH_PIXEL_ALGO_SUPPORTED);
    }

    public static boolean isSuperNightModeInMoreMenu() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.SUPER_NIGHT_VIDEO_IN_MORE_MENU);
    }

    public static boolean isSuperNightVideoSupported() {
        // Any positive type counts as support.
        return getSuperNightVideoSupportedType(getBackCameraCharacteristics()) > 0;
    }

    /**
     * 0 without super night video; otherwise the kind the device offers (1 runs on its own camera).
     */
    public static int getSuperNightVideoSupportedType(SilentCameraCharacteristics characteristics) {
        Byte type = getValue(characteristics, CharacteristicKeys2.SUPER_NIGHT_VIDEO_SUPPORTED);
        // The Byte widens to int, so a negative stored byte gives a negative type, which
        // isSuperNightVideoSupported reads as no support.
        return type == null ? 0 : type;
    }

    public static boolean isSuperNightVideoSnapshotSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.SUPER_NIGHT_VIDEO_SNAPSHOT_SUPPORTED);
    }

    /**
     * Seconds a super night video may last; 0 means no limit.
     */
    public static int getSuperNightVideoLimitedDuration(SilentCameraCharacteristics characteristics) {
        Integer duration = getValue(characteristics, CharacteristicKeys2.SUPER_NIGHT_VIDEO_DURATION);
        // An absent key gives 0, the no-limit value.
        return duration == null ? 0 : duration;
    }

    public static int getSuperNightShotVersion() {
        Byte version = getValue(getBackCameraCharacteristics(), CharacteristicKeys2.SUPER_NIGHT_SHOT_VERSION);
        // An absent key gives 0, which isSuperNightShotVersion reads as false.
        return version == null ? 0 : version;
    }

    public static boolean isSuperNightShotVersion() {
        return getSuperNightShotVersion() > 0;
    }

    public static boolean isNightBeautySupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.NIGHT_BEAUTY_SUPPORTED);
    }

    public static boolean isMagicMomentCaptureSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.MAGIC_MOMENT_CAPTURE_SUPPORTED);
    }

    public static boolean isMagicMomentMoreSupport(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.MAGIC_MOMENT_MORE_SUPPORTED);
    }

    public static boolean isMagicMomentTagSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.MAGIC_MOMENT_TAG_SUPPORTED);
    }

    public static boolean isMagicTextSupported() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.MAGIC_TEXT_SUPPORTED);
    }

    public static boolean isMovieLogSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.MOVIE_LOG_SUPPORTED);
    }

    public static boolean isLog2Supported() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.LOG2_SUPPORTED);
    }

    public static boolean isSupportLogVideoRecord() {
        return isMovieLogSupported(getBackCameraCharacteristics());
    }

    public static boolean isSupportHdr10VideoRecord() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.HDR10_VIDEO_SUPPORTED);
    }

    public static boolean isVideoHdr10PlusSupport() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.HDR10_PLUS_VIDEO_SUPPORTED);
    }

    public static int getMovieMasterAiVersion(SilentCameraCharacteristics characteristics) {
        Byte version = getValue(characteristics, CharacteristicKeys2.MOVIE_MASTER_AI_VERSION);
        return version == null ? 0 : version;
    }

    public static boolean isHdrMovieMasterAiSupported() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.HDR_MOVIE_MASTER_AI_SUPPORTED);
    }

    public static boolean isMasterAiSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.MASTER_AI_SUPPORTED);
    }

    public static boolean isHalMasterAiSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.HAL_MASTER_AI_SUPPORTED);
    }

    public static boolean isVideoMasterAiSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.VIDEO_MASTER_AI_SUPPORTED);
    }

    public static boolean isVideoSuggestSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.VIDEO_SUGGEST_SUPPORTED);
    }

    public static boolean isSmartCaptureSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.SMART_CAPTURE_SUPPORTED);
    }

    public static boolean isHalSmartCaptureSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.HAL_SMART_CAPTURE_SUPPORTED);
    }

    /**
     * Smart capture on the given camera: the characteristics must belong to that camera.
     */
    public static boolean isCameraSupportSmartCapture(SilentCameraCharacteristics characteristics, int cameraId) {
        // The camera's id by facing (front or back) must equal cameraId. Passing back
        // characteristics with the front id answers false.
        return characteristics != null && getCameraId(characteristics) == cameraId
                && isSmartCaptureSupported(characteristics);
    }

    public static boolean isSmartAssistantBeautySupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.SMART_ASSISTANT_BEAUTY_SUPPORTED);
    }

    public static boolean isAiFoodSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.AI_FOOD_SUPPORTED);
    }

    public static boolean isHighLightSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.HIGH_LIGHT_SUPPORTED);
    }

    /**
     * The HDR light-and-shadow bit of the given camera type set in the device's mask.
     */
    public static boolean isHdrLightShadowSupported(SilentCameraCharacteristics characteristics, int type) {
        Integer mask = getValue(characteristics, CharacteristicKeys2.HDR_LIGHT_SHADOW_MASK);
        // Tests bit number type of the mask. Example: mask 5 (binary 101) answers true for type 0,
        // false for type 1 and true for type 2. Java takes the shift count modulo 32, so type 32
        // tests bit 0 again.
        return mask != null && (mask & (1 << type)) != 0;
    }

    public static boolean isLivePhotoSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.LIVE_PHOTO_SUPPORTED);
    }

    public static boolean isLivePhotoFunctionSupported(SilentCameraCharacteristics characteristics) {
        // Either plain live photo or its best moment variant is enough.
        return isLivePhotoSupported(characteristics) || isLivePhotoBestMomentSupported(characteristics);
    }

    public static boolean isBestMomentPipEnable(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.BEST_MOMENT_PIP_SUPPORTED);
    }

    public static boolean isStarredFaceTrackSupported() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.STARRED_FACE_TRACK_SUPPORTED);
    }

    public static boolean isVideoTrackModeSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.VIDEO_TRACK_SUPPORTED);
    }

    public static boolean isOnetakeGestureSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.ONE_TAKE_GESTURE_SUPPORTED);
    }

    public static boolean isSupportEyeDetection(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.EYE_DETECTION_SUPPORTED);
    }

    public static boolean isStructuredLightSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.STRUCTURED_LIGHT_SUPPORTED);
    }

    public static boolean isLightSpotOrEffectAvailable(SilentCameraCharacteristics characteristics) {
        // Either capability is enough; null characteristics answer false, as in isFlagOn.
        return characteristics != null
                && (characteristics.isCapabilitySupported(CharacteristicKeys2.BOKEH_SPOT_SUPPORTED)
                || characteristics.isCapabilitySupported(CharacteristicKeys2.FAIR_LIGHT_SUPPORTED));
    }

    public static boolean isBigApertureBackgroundSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.BIG_APERTURE_BACKGROUND_SUPPORTED);
    }

    public static boolean isSupportedLightPainting(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.LIGHT_PAINTING_SUPPORTED);
    }

    public static boolean isGifSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.GIF_SUPPORTED);
    }

    public static boolean isStoryMovementSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.STORY_MOVEMENT_SUPPORTED);
    }

    public static boolean isSupportPicInPic(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.PIC_IN_PIC_SUPPORTED);
    }

    public static boolean isCameraMonoSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.MONO_SUPPORTED);
    }

    public static boolean isCameraMonoProSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.MONO_PRO_SUPPORTED);
    }

    public static boolean isCameraVirtualMonoSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.VIRTUAL_MONO_SUPPORTED);
    }

    public static boolean isCameraVirtualMonoProSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.VIRTUAL_MONO_PRO_SUPPORTED);
    }

    public static boolean isUltraMonoSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.ULTRA_MONO_SUPPORTED);
    }

    public static boolean isApertureWhiteBlackSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.APERTURE_WHITE_BLACK_SUPPORTED);
    }

    public static boolean isVirtualApertureWhiteBlackSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.VIRTUAL_APERTURE_WHITE_BLACK_SUPPORTED);
    }

    public static boolean isBeautyWhiteBlackSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.BEAUTY_WHITE_BLACK_SUPPORTED);
    }

    public static boolean isVirtualBeautyWhiteBlackSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.VIRTUAL_BEAUTY_WHITE_BLACK_SUPPORTED);
    }

    public static boolean isCameraBackPhotoHdrSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.BACK_PHOTO_HDR_SUPPORTED);
    }

    public static boolean isCameraAutoFocusSupported(SilentCameraCharacteristics characteristics) {
        // Any AF mode other than OFF counts. A list holding only OFF, or no list at all, answers
        // false.
        int[] afModes = getValue(characteristics, CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (afModes == null) {
            return false;
        }
        for (int afMode : afModes) {
            if (afMode != CameraCharacteristics.CONTROL_AF_MODE_OFF) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAfTriggerLockSupport(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.AF_TRIGGER_LOCK_SUPPORTED);
    }

    public static boolean isAuxiliaryFocusSensorAvailable() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.AUXILIARY_FOCUS_SENSOR_SUPPORTED);
    }

    public static boolean isSupportCaptureBoost(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.CAPTURE_BOOST_SUPPORTED);
    }

    public static boolean isSpecialTorchModeSupported() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.SPECIAL_TORCH_SUPPORTED);
    }

    public static boolean isClickDownCaptureSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.CLICK_DOWN_CAPTURE_SUPPORTED);
    }

    public static boolean isExtremeCaptureSupported() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.EXTREME_CAPTURE_SUPPORTED);
    }

    public static boolean isBurstForeProcessSupport(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.BURST_FORE_PROCESS_SUPPORTED);
    }

    public static boolean isStopBurstNotReconfigureSupport(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.STOP_BURST_NO_RECONFIGURE_SUPPORTED);
    }

    public static boolean isSupportMtkMultiShot() {
        // Also needs Util.isMtkPlatform() to hold.
        return Util.isMtkPlatform()
                && isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.MTK_MULTI_SHOT_SUPPORTED);
    }

    public static boolean isPlaySoundDuringCaptureStart() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.SOUND_AT_CAPTURE_START);
    }

    public static boolean isThumbnailShowPreviewImage() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.THUMBNAIL_FROM_PREVIEW_SUPPORTED);
    }

    public static boolean isSupportQuickUnmask() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.QUICK_UNMASK_SUPPORTED);
    }

    public static boolean isSupportShutterOptimization(String modeName, SilentCameraCharacteristics characteristics) {
        // Only the presence of the threshold matters here, not its values.
        return modeName != null && SHUTTER_OPTIMIZATION_MODE_NAMES.contains(modeName)
                && getShutterOptimizationThreshold(characteristics) != null;
    }

    /**
     * Exposure thresholds (medium, long) from which the shutter is optimized; null without.
     */
    public static int[] getShutterOptimizationThreshold(SilentCameraCharacteristics characteristics) {
        return getValue(characteristics, CharacteristicKeys2.SHUTTER_OPTIMIZATION_THRESHOLD);
    }

    public static boolean isHalSupportBufferManagement() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.HAL_BUFFER_MANAGEMENT_SUPPORTED);
    }

    public static boolean isFirstValidFrameAvailableSupported(CameraService cameraService) {
        // Reads the service's characteristics; a null service answers false.
        return cameraService != null && isFlagOn(cameraService.getCameraCharacteristics(),
                CharacteristicKeys2.FIRST_VALID_FRAME_SUPPORTED);
    }

    public static boolean isHotZoomSwitchSupported(CameraService cameraService) {
        return cameraService != null && isFlagOn(cameraService.getCameraCharacteristics(),
                CharacteristicKeys2.HOT_ZOOM_SWITCH_SUPPORTED);
    }

    public static boolean isNextGenerationZoomSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.NEXT_GENERATION_ZOOM_SUPPORTED);
    }

    public static boolean isSmoothZoomAvailable(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.SMOOTH_ZOOM_SUPPORTED);
    }

    public static boolean isSmartZoomSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.SMART_ZOOM_SUPPORTED);
    }

    public static boolean isAutoSwitchWideFovSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.AUTO_SWITCH_WIDE_FOV_SUPPORTED);
    }

    public static boolean isFrontZoomSupported() {
        // The front camera counts as zoomable only when its maximum digital zoom exceeds 1.0.
        // Exactly 1.0, or an absent key, answers false.
        Float maxZoom = getValue(getFrontCameraCharacteristics(), CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        return maxZoom != null && maxZoom > 1.0f;
    }

    public static boolean isUseZoomRangeTypeMain(SilentCameraCharacteristics characteristics) {
        // Inverted flag: the main zoom range applies unless the camera sets the wide range flag,
        // so an absent key answers true.
        return !isFlagOn(characteristics, CharacteristicKeys2.ZOOM_RANGE_TYPE_WIDE);
    }

    /**
     * Whether the device offers only the quick choice zoom buttons (no zoom bar) in the mode.
     */
    public static boolean isOnlySupportQuickZoomChoice(int modeId) {
        // The list is read from the back camera; a missing list answers false through contains.
        int[] modes = getValue(getBackCameraCharacteristics(), CharacteristicKeys2.QUICK_ZOOM_CHOICE_ONLY_MODES);
        return contains(modes, modeId);
    }

    public static boolean isUseHalReportedQuickChoiceZoomValue(SilentCameraCharacteristics characteristics, int modeId) {
        // The same test, on the camera the caller passes.
        int[] modes = getValue(characteristics, CharacteristicKeys2.HAL_QUICK_CHOICE_ZOOM_MODES);
        return contains(modes, modeId);
    }

    /**
     * The zoom a mode starts with, or -1.0 where the device configures none for it.
     */
    public static float getDefaultZoomFromConfig(SilentCameraCharacteristics characteristics, String modeName) {
        Float zoom = getValue(characteristics, CharacteristicKeys2.DEFAULT_ZOOM_VALUE);
        // Any non-null mode name gets the one configured value. Example: a configured 1.0 gives
        // 1.0, and an absent key gives -1.0.
        if (zoom == null || modeName == null) {
            return -1.0f;
        }
        return zoom;
    }

    public static boolean isMtkWideAngleSupported() {
        // Also needs Util.isMtkPlatform() to hold.
        return Util.isMtkPlatform()
                && isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.MTK_WIDE_ANGLE_SUPPORTED);
    }

    public static boolean isJpeglSupportZoom(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.JPEGL_ZOOM_SUPPORTED);
    }

    public static boolean isJpglDisable() {
        // True exactly when getCameraIdForJpegL finds no id.
        return getCameraIdForJpegL() == -1;
    }

    public static boolean isRawSupport(SilentCameraCharacteristics characteristics) {
        // Looks for the platform RAW capability in the camera's capability list.
        int[] capabilities = getValue(characteristics, CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        return contains(capabilities, CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW);
    }

    public static boolean isRawSupportZoom(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.RAW_ZOOM_SUPPORTED);
    }

    public static boolean isResolutionNeedChangedForRaw() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.RAW_RESOLUTION_CHANGE);
    }

    public static int[] getRawSensorResolution(SilentCameraCharacteristics characteristics) {
        return getValue(characteristics, CharacteristicKeys2.RAW_SENSOR_RESOLUTION);
    }

    public static boolean isSensorRemosaicSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.REMOSAIC_SUPPORTED);
    }

    public static boolean isSoftRemosaicSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.SOFT_REMOSAIC_SUPPORTED);
    }

    public static boolean isRemosaicFlashNotSupported() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.REMOSAIC_FLASH_UNSUPPORTED);
    }

    public static boolean isBackCameraSupportUltraResolution() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.ULTRA_HIGH_PIXEL_SUPPORTED);
    }

    public static boolean isFrontCameraSupportUltraResolution() {
        // Same key as the back check above, read from the front camera.
        return isFlagOn(getFrontCameraCharacteristics(), CharacteristicKeys2.ULTRA_HIGH_PIXEL_SUPPORTED);
    }

    public static boolean isUltraFusionModeAvailable() {
        // The size list must be present and non-empty.
        int[] sizes = getValue(getBackCameraCharacteristics(), CharacteristicKeys2.ULTRA_FUSION_PHOTO_SIZE);
        return sizes != null && sizes.length > 0;
    }

    public static boolean isUltraHighPixelSupportBeauty(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.ULTRA_HIGH_PIXEL_BEAUTY_SUPPORTED);
    }

    public static boolean isDisableSuperMacroNotice(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.SUPER_MACRO_NOTICE_DISABLED);
    }

    /**
     * The capture sizes the camera offers, from its JPEG stream configurations.
     */
    public static Size[] getCaptureSupports(SilentCameraCharacteristics characteristics) {
        // No stream map, or no JPEG sizes, gives an empty array, never null.
        StreamConfigurationMap map = getValue(characteristics, CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            return new Size[0];
        }
        Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
        return sizes == null ? new Size[0] : sizes;
    }

    /**
     * The super-resolution capture sizes of the camera (the device's extra JPEG sizes).
     */
    public static List<Size> getCaptureSupportsList(SilentCameraCharacteristics characteristics) {
        // The key holds width, height pairs. Example: {4000, 3000, 1920, 1080} gives 4000x3000 and
        // 1920x1080.
        return toSizeList(getValue(characteristics, CharacteristicKeys2.SUPER_RESOLUTION_SIZES));
    }

    public static List<Size> getHwSupportedSizeListByFormat(SilentCameraCharacteristics characteristics, int format) {
        StreamConfigurationMap map = getValue(characteristics, CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // Always returns a list, empty when the camera has no stream map.
        List<Size> sizes = new ArrayList<>();
        if (map == null) {
            return sizes;
        }
        // 1 asks for the RAW sensor sizes; any other value is an ImageFormat.
        int imageFormat = format == 1 ? ImageFormat.RAW_SENSOR : format;
        // isOutputSupportedFor is asked first, so getOutputSizes only sees a format the map
        // supports.
        Size[] outputs = map.isOutputSupportedFor(imageFormat) ? map.getOutputSizes(imageFormat) : null;
        if (outputs != null) {
            sizes.addAll(Arrays.asList(outputs));
        }
        return sizes;
    }

    public static List<Size> getGroupPhotoResolution(SilentCameraCharacteristics characteristics) {
        // Same pair reading as getCaptureSupportsList.
        return toSizeList(getValue(characteristics, CharacteristicKeys2.GROUP_PHOTO_SIZES));
    }

    public static byte[] getExtendedVideoModeResolutions(SilentCameraCharacteristics characteristics) {
        // The raw bytes as the camera reports them; null when absent.
        return getValue(characteristics, CharacteristicKeys2.EXTENDED_VIDEO_RESOLUTIONS);
    }

    public static int[] getFullScreenPreviewSize() {
        return getValue(getBackCameraCharacteristics(), CharacteristicKeys2.FULL_SCREEN_PREVIEW_SIZE);
    }

    public static int[] getVideoColorPrimaryTag() {
        return getValue(getBackCameraCharacteristics(), CharacteristicKeys2.VIDEO_COLOR_PRIMARY);
    }

    /**
     * The default aspect ratio of the back camera: 0 for 4:3, 1 for 16:9, 2 for full screen.
     */
    public static Byte getDefaultAspectRatio() {
        Byte ratio = getValue(getBackCameraCharacteristics(), CharacteristicKeys2.DEFAULT_ASPECT_RATIO);
        // An absent key gives 0, the 4:3 value.
        return ratio == null ? Byte.valueOf((byte) 0) : ratio;
    }

    /**
     * The size of the wide sensor: the pixel array of the back camera.
     */
    public static Size getWideSensorSize() {
        return getValue(getBackCameraCharacteristics(), CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
    }

    public static float getWideSensorRatio() {
        Size size = getWideSensorSize();
        // No sensor size, or a height of 0, gives the 4:3 fallback.
        if (size == null || size.getHeight() == 0) {
            return RATIO_4_TO_3;
        }
        // Larger side over smaller side, so orientation does not matter. 4000x3000 and 3000x4000
        // both give 1.333, and 4080x2720 gives 1.5.
        return (float) Math.max(size.getWidth(), size.getHeight()) / Math.min(size.getWidth(), size.getHeight());
    }

    /**
     * The ratio the 3:2 preview really has on a wide sensor.
     */
    public static float getReal3to2PreviewRatio() {
        // With 3:2 wide support the sensor's own ratio is used; otherwise exactly 1.5.
        return isWide3to2Supported() ? getWideSensorRatio() : RATIO_3_TO_2;
    }

    public static float getResolutionThreshold() {
        Float threshold = getValue(getBackCameraCharacteristics(), CharacteristicKeys2.RESOLUTION_RATIO_THRESHOLD);
        return threshold == null ? DEFAULT_RESOLUTION_THRESHOLD : threshold;
    }

    public static boolean isCurrentPreviewUsingHd() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.HD_PREVIEW_SUPPORTED);
    }

    public static boolean isFrontFrameWaterMarkSupported() {
        // Reads the front camera's flag.
        return isFlagOn(getFrontCameraCharacteristics(), CharacteristicKeys2.FRAME_WATERMARK_SUPPORTED);
    }

    public static boolean isFrontSupportMultiMode() {
        return isFlagOn(getFrontCameraCharacteristics(), CharacteristicKeys2.MULTI_MODE_SUPPORTED);
    }

    // -------------------------------------------------------------------------------- video

    public static boolean isVideoSnapShotSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.PREVIEW_SNAPSHOT_SUPPORTED);
    }

    public static boolean is4k30FpsPreviewSnapShotSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.SNAPSHOT_4K30_SUPPORTED);
    }

    public static boolean isPostSnapShotSupported(SilentCameraCharacteristics characteristics, String modeName) {
        return modeName != null && POST_SNAPSHOT_MODE_NAMES.contains(modeName)
                && isFlagOn(characteristics, CharacteristicKeys2.POST_PROCESS_SUPPORTED);
    }

    public static boolean isDisableVideoSnapshot(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.VIDEO_SNAPSHOT_DISABLED);
    }

    public static boolean isSupportCaptureFlowIn60Fps(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.CAPTURE_IN_60FPS_SUPPORTED);
    }

    public static boolean isVideoDynamicFpsSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.VIDEO_DYNAMIC_FPS_SUPPORTED);
    }

    public static boolean isVariableFpsSupport(SilentCameraCharacteristics characteristics) {
        // True when the list holds at least one rate.
        int[] fps = getBeautyFpsSupport(characteristics);
        return fps.length > 0;
    }

    /**
     * The frame rates beauty video supports, in the device's order; empty without.
     */
    public static int[] getBeautyFpsSupport(SilentCameraCharacteristics characteristics) {
        int[] fps = getValue(characteristics, CharacteristicKeys2.BEAUTY_FPS_VALUES);
        // An absent key gives an empty array rather than null, so callers can loop without a
        // check.
        return fps == null ? new int[0] : fps;
    }

    public static boolean isDualBeautyFpsSupport(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.DUAL_BEAUTY_FPS_SUPPORTED);
    }

    public static boolean isBeautySlowMotionSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.BEAUTY_SLOW_MOTION_SUPPORTED);
    }

    public static boolean is60fpsSupported(SilentCameraCharacteristics characteristics) {
        // Through isFpsSupported: true if any AE target range reaches 60.
        return isFpsSupported(characteristics, 60);
    }

    public static boolean is90fpsSupported(SilentCameraCharacteristics characteristics) {
        return isFpsSupported(characteristics, 90);
    }

    public static boolean is60fpsNotSupportWideAngle(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.WIDE_ANGLE_60FPS_UNSUPPORTED);
    }

    public static boolean isSupport60FpsInMovieMode(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.MOVIE_60FPS_SUPPORTED);
    }

    public static boolean isSupport16to9InMovieMode(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.MOVIE_16_TO_9_SUPPORTED);
    }

    public static boolean isSeamlessSwitchSupport(Mode mode, SilentCameraCharacteristics characteristics) {
        // Needs a non-null mode and the flag on the camera passed in.
        return mode != null && isFlagOn(characteristics, CharacteristicKeys2.SEAMLESS_SWITCH_SUPPORTED);
    }

    public static boolean isTwinsVideoOnlySupport720P() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.TWINS_VIDEO_720P_ONLY);
    }

    public static boolean isSupportFrontBackSwitchInSingleVideoMode() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.SINGLE_VIDEO_SWITCH_SUPPORTED);
    }

    public static boolean isSupportVideoFrontMirror() {
        // Reads the front camera's flag.
        return isFlagOn(getFrontCameraCharacteristics(), CharacteristicKeys2.VIDEO_MIRROR_SUPPORTED);
    }

    /**
     * Front video is mirrored by the encoder where the camera does not mirror it itself.
     */
    public static boolean isMirroredByEncoder(SilentCameraCharacteristics characteristics) {
        // A back camera answers false. A front camera answers true unless it mirrors video itself.
        return isFrontCamera(characteristics) && !isFlagOn(characteristics, CharacteristicKeys2.VIDEO_MIRROR_SUPPORTED);
    }

    public static boolean isSupportDynamicVideoBitRate() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.DYNAMIC_VIDEO_BITRATE_SUPPORTED);
    }

    public static boolean isSupportRemoveVirtualStream() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.REMOVE_VIRTUAL_STREAM_SUPPORTED);
    }

    public static boolean isRecordingEndOfStreamSupported() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.RECORDING_END_OF_STREAM_SUPPORTED);
    }

    /**
     * Whether the camera records 4K in the given scene mode: the mode is in its 4K list.
     */
    public static boolean is4KSupportedBySceneMode(SilentCameraCharacteristics characteristics, int sceneMode) {
        // sceneMode is a CameraSceneModeUtil number; it must be in the camera's 4K list. An absent
        // list answers false.
        return contains(getValue(characteristics, CharacteristicKeys2.VIDEO_4K_SCENE_MODES), sceneMode);
    }

    public static boolean isRemoveVideo4kLimitedDuration() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.VIDEO_4K_UNLIMITED);
    }

    public static boolean isApertureVideoSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.APERTURE_VIDEO_SUPPORTED);
    }

    public static boolean isApertureVideoStabilizationSupport(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.APERTURE_VIDEO_STABILIZATION_SUPPORTED);
    }

    public static boolean isBokehVideoApertureSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.BOKEH_VIDEO_APERTURE_SUPPORTED);
    }

    public static boolean isBokehVideoModeSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.BOKEH_VIDEO_SUPPORTED);
    }

    public static boolean isBokehVideoModeInMoreMenu() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.BOKEH_VIDEO_IN_MORE_MENU);
    }

    public static boolean isBokehVideoZoomSupportedInRecording(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.BOKEH_VIDEO_RECORDING_ZOOM_SUPPORTED);
    }

    public static boolean isFrontTimeLapse1080pSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.TIME_LAPSE_1080P_SUPPORTED);
    }

    public static int getFixedSpeedOf4kTimelapse() {
        Integer speed = getValue(getBackCameraCharacteristics(), CharacteristicKeys2.TIME_LAPSE_4K_SPEED);
        // An absent key gives 30.
        return speed == null ? DEFAULT_FIXED_SPEED_OF_4K_TIMELAPSE : speed;
    }

    /**
     * Milliseconds the encoder waits for EIS frames when recording stops; null where the camera
     * names none.
     */
    public static Integer getEisDelayTime(SilentCameraCharacteristics characteristics) {
        // Null passes through when the camera names no delay.
        return getValue(characteristics, CharacteristicKeys2.EIS_DELAY_TIME);
    }

    /**
     * Whether encoding the macro blocks per second overloads the encoder.
     */
    public static boolean isMacroBlockOverLoad(int macroBlockRate, int macroBlockPicSize, boolean isHevc) {
        // The default depends on the codec: 2073600 for HEVC, 1966080 for H.264.
        long limit = isHevc ? MACRO_BLOCK_LIMIT_H265 : MACRO_BLOCK_LIMIT_H264;
        Integer deviceLimit = getValue(getBackCameraCharacteristics(), CharacteristicKeys2.MAX_MACRO_BLOCKS);
        // A positive device limit replaces the default for both codecs; 0 or a negative value is
        // ignored.
        if (deviceLimit != null && deviceLimit > 0) {
            limit = deviceLimit;
        }
        // Either value over the limit counts as overload. Example: H.264 with no device limit and
        // a rate of 2000000 gives true. A rate of 1900000 with a picture size of 8160 gives false.
        return macroBlockRate > limit || macroBlockPicSize > limit;
    }

    public static int getMaxNumberOfMacroBlocksForStentsRecordVideo() {
        Integer blocks = getValue(getBackCameraCharacteristics(), CharacteristicKeys2.STENTS_MAX_MACRO_BLOCKS);
        // An absent key gives 0.
        return blocks == null ? 0 : blocks;
    }

    // ------------------------------------------------------------------------- slow motion

    public static boolean isSuperSlowMotionSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.SUPER_SLOW_MOTION_SUPPORTED);
    }

    public static boolean isSuperSlowMotionSupported(CameraCharacteristics characteristics) {
        // Wraps the platform characteristics and reads the same flag.
        return isSuperSlowMotionSupported(new SilentCameraCharacteristics(characteristics));
    }

    public static boolean isSuperSlowMotionAutoTriggerSupported(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.SUPER_SLOW_MOTION_AUTO_TRIGGER_SUPPORTED);
    }

    public static boolean isSlowMotion2Support(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.SLOW_MOTION_V2_SUPPORTED);
    }

    public static boolean isFrontSlowMotionSupport() {
        // The front camera's super slow motion flag.
        return isSuperSlowMotionSupported(getFrontCameraCharacteristics());
    }

    public static boolean isFrontSuperSlowSupported(FunctionEnvironmentInterface environment) {
        // Both tests read the environment's current characteristics: they must be a front camera
        // and carry the flag.
        return environment != null && isFrontCamera(environment.getCharacteristics())
                && isSuperSlowMotionSupported(environment.getCharacteristics());
    }

    public static boolean isFrontBeautySuperSlowMotionAvailable() {
        // Reads the front camera's flag.
        return isFlagOn(getFrontCameraCharacteristics(), CharacteristicKeys2.FRONT_BEAUTY_SUPER_SLOW_MOTION_SUPPORTED);
    }

    public static boolean isSupportZoomBySlowMotion(SilentCameraCharacteristics characteristics) {
        return isFlagOn(characteristics, CharacteristicKeys2.SLOW_MOTION_ZOOM_SUPPORTED);
    }

    public static boolean isMtkSuperSlowMotionFps(int fps) {
        // Only 480 and 960 count.
        return fps == 480 || fps == 960;
    }

    public static int getPlatformHighestFps(SilentCameraCharacteristics characteristics) {
        StreamConfigurationMap map = getValue(characteristics, CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        int highest = 0;
        if (map != null) {
            // Keeps the highest upper bound over all high speed ranges. Example: ranges [120,120]
            // and [240,240] give 240.
            for (Range<Integer> range : map.getHighSpeedVideoFpsRanges()) {
                highest = Math.max(highest, range.getUpper());
            }
        }
        // No map, or no high speed ranges, gives the algorithm's highest fps (960 by default).
        return highest > 0 ? highest : getAlgoHighestFps();
    }

    public static int getAlgoHighestFps() {
        Integer fps = getValue(getBackCameraCharacteristics(), CharacteristicKeys2.ALGO_HIGHEST_FPS);
        return fps == null ? DEFAULT_ALGO_HIGHEST_FPS : fps;
    }

    /**
     * How many times slower than real time the fastest super slow motion plays.
     */
    public static int getAlgoHighestRate() {
        Integer rate = getValue(getBackCameraCharacteristics(), CharacteristicKeys2.ALGO_HIGHEST_RATE);
        return rate == null ? DEFAULT_ALGO_HIGHEST_RATE : rate;
    }

    public static String getDefaultBackSlowMotionFps() {
        Integer fps = getValue(getBackCameraCharacteristics(), CharacteristicKeys2.DEFAULT_SLOW_MOTION_FPS);
        // Returned as a string; an absent key gives "120".
        return String.valueOf(fps == null ? DEFAULT_SLOW_MOTION_FPS : fps);
    }

    public static String getDefaultFrontSlowMotionFps() {
        Integer fps = getValue(getFrontCameraCharacteristics(), CharacteristicKeys2.DEFAULT_SLOW_MOTION_FPS);
        return String.valueOf(fps == null ? DEFAULT_SLOW_MOTION_FPS : fps);
    }

    /**
     * The default front slow motion size as "WxH".
     */
    public static String getDefaultFrontSlowMotionSize() {
        // Example: {1920, 1080} gives "1920x1080". An absent or too short value gives "1280x720".
        int[] size = getValue(getFrontCameraCharacteristics(), CharacteristicKeys2.DEFAULT_SLOW_MOTION_SIZE);
        if (size == null || size.length < 2) {
            return "1280x720";
        }
        return size[0] + "x" + size[1];
    }

    public static boolean isSlowMotionSupportResolution(SilentCameraCharacteristics characteristics,
            int width, int height, int fps) {
        StreamConfigurationMap map = getValue(characteristics, CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            return false;
        }
        Size wanted = new Size(width, height);
        // The size must match exactly, orientation included (1080x1920 does not match 1920x1080).
        // A range's upper bound must also equal fps exactly. Example: 1280x720 with range
        // [240,240] matches fps 240 but not 120.
        for (Size size : map.getHighSpeedVideoSizes()) {
            if (size.equals(wanted)) {
                for (Range<Integer> range : map.getHighSpeedVideoFpsRangesFor(size)) {
                    if (range.getUpper() == fps) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isNormalSlowMotionSupportResolution(SilentCameraCharacteristics characteristics,
            int width, int height, int fps) {
        // The same test as isSlowMotionSupportResolution.
        return isSlowMotionSupportResolution(characteristics, width, height, fps);
    }

    /**
     * The camcorder profile quality a slow motion of the given fps records with on MTK.
     */
    public static int getMtkSlowMotionCamcorderQuality(SilentCameraCharacteristics characteristics, int fps) {
        // 1080p only when 1920x1080 supports the fps exactly. Every other case gets 720p quality,
        // without checking 720p itself.
        if (isSlowMotionSupportResolution(characteristics, 1920, 1080, fps)) {
            return android.media.CamcorderProfile.QUALITY_HIGH_SPEED_1080P;
        }
        return android.media.CamcorderProfile.QUALITY_HIGH_SPEED_720P;
    }

    // -------------------------------------------------------------------------- values

    public static long getAeTimeoutThreshold(SilentCameraCharacteristics characteristics) {
        Integer threshold = getValue(characteristics, CharacteristicKeys2.AE_TIMEOUT_THRESHOLD);
        // The int widens to long; an absent key gives 3000.
        return threshold == null ? DEFAULT_AE_TIMEOUT_THRESHOLD : threshold;
    }

    public static Range<Integer> getEvRange(SilentCameraCharacteristics characteristics) {
        // Null when the camera reports no compensation range.
        return getValue(characteristics, CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
    }

    public static boolean isExposureTimeMilliSecondSupported() {
        return isFlagOn(getBackCameraCharacteristics(), CharacteristicKeys2.EXPOSURE_TIME_MS_SUPPORTED);
    }

    public static boolean isMtkRegionFace3aAvailable(SilentCameraCharacteristics characteristics) {
        // Also needs Util.isMtkPlatform(); the next check needs Util.isQualcommPlatform() with the
        // same key.
        return Util.isMtkPlatform() && isFlagOn(characteristics, CharacteristicKeys2.REGION_FACE_3A_SUPPORTED);
    }

    public static boolean isQcomRegionFace3aAvailable(SilentCameraCharacteristics characteristics) {
        return Util.isQualcommPlatform() && isFlagOn(characteristics, CharacteristicKeys2.REGION_FACE_3A_SUPPORTED);
    }

    public static int getModeSwitchUnblurDelayTime() {
        Integer delay = getValue(getBackCameraCharacteristics(), CharacteristicKeys2.MODE_SWITCH_UNBLUR_DELAY);
        // An absent key gives 300.
        return delay == null ? DEFAULT_MODE_SWITCH_UNBLUR_DELAY_TIME : delay;
    }

    public static int getUriCleanDelayTime() {
        return DEFAULT_URI_CLEAN_DELAY_TIME;
    }

    /**
     * The long click time the device asks for, or null to let the configuration decide.
     */
    public static Integer getLongClickTime() {
        // Null passes through when the back camera names no time.
        return getValue(getBackCameraCharacteristics(), CharacteristicKeys2.LONG_CLICK_TIME);
    }

    /**
     * An exposure time in nanoseconds, in seconds.
     */
    public static float getTimeInSeconds(long timeInNanos) {
        // Example: 33 333 333 ns gives about 0.0333 s. The float keeps about seven significant
        // digits.
        return (float) timeInNanos / NANOS_PER_SECOND;
    }

    // ------------------------------------------------------------------------- app state

    public static boolean hasLocationPermission(Context context) {
        if (context == null) {
            return false;
        }
        // Either fine or coarse location permission is enough; a null context answers false.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 1 when the front photo mirror setting is on, else 0.
     */
    public static int readPhotoMirrorValue(Context context) {
        // Fold display products keep the setting under their own key.
        String key = CustomConfigurationUtil.isFoldDispProduct() ? "fold_front_photo_mirror" : "photo_mirror";
        // An absent value defaults to "on", so the mirror reads as 1 until the user changes it.
        return VALUE_ON.equals(PreferencesUtil.readString(PERSIST_FOREVER, key, 3, 55, VALUE_ON)) ? 1 : 0;
    }

    public static int getFrontMirrorDisabledStringId() {
        // Looks the resource up by name at run time through the app context.
        return ResourceUtil.getStringId(AppUtil.getContext(), FRONT_MIRROR_DISABLED_STRING_NAME);
    }

    public static String getFrontMirrorDisabledStringName() {
        return FRONT_MIRROR_DISABLED_STRING_NAME;
    }

    public static boolean isInRecording(Context context) {
        // Walks from context to environment, platform service and video state service; a null at
        // any step answers false.
        CameraEnvironment environment = ActivityUtil.getCameraEnvironment(context);
        PlatformService platformService = environment == null ? null : environment.get(PlatformService.class);
        OneTakeVideoStateService videoStateService = platformService == null ? null
                : platformService.getService(OneTakeVideoStateService.class);
        return videoStateService != null && videoStateService.isVideoRecordingOrPause();
    }

    public static boolean isNeedDualVideoGuideShow(SharedPreferences preferences) {
        // An absent key reads as false, so the guide is still needed. Null preferences answer
        // false.
        return preferences != null && !preferences.getBoolean(DUAL_VIDEO_GUIDE_KEY, false);
    }

    /**
     * Forgets the twins video layout each twins video mode kept for the running session.
     */
    public static void resetTwinsVideoStatus(Activity activity) {
        for (String modeName : TWINS_VIDEO_MODE_NAMES) {
            // Each key is TWINS_VIDEO_STATUS + ":" + the mode name in the "persist_on_awhile"
            // store, so there is one removal per twins mode.
            PreferencesUtil.removeKey("persist_on_awhile", PreferencesUtil.TWINS_VIDEO_STATUS + ":" + modeName, 3, 53);
        }
    }

    /**
     * Whether the persisted video resolution and frame rate can stay when switching to the mode.
     */
    public static boolean isResolutionAndFpsSupportModeSwitch(Context context, UiServiceInterface uiService,
            String modeName, boolean isRecording) {
        // Outside recording, or without a UI service, the answer is always true.
        if (!isRecording || uiService == null) {
            return true;
        }
        // While recording, the device must allow mode switching in recording and the target must
        // be neither a movie nor a time lapse mode. Example: recording into MovieMode gives false.
        return isSupportModeSwitchInRecording() && !isMovieMode(modeName) && !isTimeLapseMode(modeName);
    }

    /**
     * Whether the persisted physical camera scene of the mode is on: the video frame rate stored
     * for the mode equals the given value.
     */
    public static boolean isOpenPhysicalCameraScene(Context context, String fps, String modeName) {
        String persisted = PreferencesUtil.readString(PERSIST_FOREVER,
                PreferencesUtil.getPersistKey("video_fps", modeName), 3, 48, null);
        // A null fps or nothing stored answers false; otherwise the strings must match exactly.
        return fps != null && fps.equals(persisted);
    }

    // --------------------------------------------------------------------- image data

    /**
     * The bytes of an image: the JPEG data as is, a YUV image as NV21.
     */
    public static byte[] getDataFromImage(Image image) {
        if (image == null) {
            // A null image gives an empty array, not null.
            return new byte[0];
        }
        if (image.getFormat() == ImageFormat.JPEG) {
            // read from a duplicate: the flow reads an image's data more than once
            ByteBuffer buffer = image.getPlanes()[0].getBuffer().duplicate();
            // Sized to the bytes from the current position to the limit, so the whole JPEG is
            // copied.
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            return data;
        }
        // Anything that is not JPEG is taken as three-plane YUV with rows of the image width.
        return yuvToNv21(image, image.getWidth());
    }

    public static ByteBuffer getBufferFromImage(Image image) {
        if (image == null) {
            return null;
        }
        // Unlike getDataFromImage, a null image gives null here.
        return ByteBuffer.wrap(getDataFromImage(image));
    }

    public static byte[] getNv12DataFromImage(Image image) {
        // Uses the image's own width as the row length.
        return image == null ? new byte[0] : getNv12DataFromImage(image, image.getWidth());
    }

    /**
     * A YUV image as NV12 with rows of the given width.
     */
    public static byte[] getNv12DataFromImage(Image image, int width) {
        if (image == null) {
            return new byte[0];
        }
        // Builds NV21 first, then swaps each chroma pair. width is both the row length and the
        // base of the chroma offset.
        return convertNv21ToNv12(yuvToNv21(image, width), width, image.getHeight());
    }

    public static byte[] convertNv21ToNv12(byte[] nv21, int width, int height) {
        if (nv21 == null) {
            return new byte[0];
        }
        // The clone keeps the Y plane and any trailing bytes; only the chroma pairs are rewritten.
        // Example: width 4 and height 2 give Y bytes 0 to 7, then pairs 8-9 and 10-11 are swapped.
        byte[] nv12 = nv21.clone();
        int ySize = width * height;
        // The chroma pairs are swapped: NV21 holds V then U, NV12 U then V.
        for (int i = ySize; i + 1 < nv12.length && i + 1 < ySize + ySize / 2; i += 2) {
            nv12[i] = nv21[i + 1];
            nv12[i + 1] = nv21[i];
        }
        return nv12;
    }

    private static byte[] yuvToNv21(Image image, int width) {
        Image.Plane[] planes = image.getPlanes();
        int height = image.getHeight();
        // width*height*3/2 bytes: the full Y plane, then U and V at quarter size each,
        // interleaved. Example: 4x2 gives 12 bytes.
        byte[] data = new byte[width * height * 3 / 2];
        // With fewer than three planes the zero-filled buffer is returned as is.
        if (planes.length < 3) {
            return data;
        }
        int offset = 0;
        ByteBuffer yBuffer = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        for (int row = 0; row < height; row++) {
            // Each row starts at row * rowStride so the padding is skipped, and only width bytes
            // are copied. Example: width 4 with stride 8 reads rows at 0, 8 and 16.
            int position = row * yRowStride;
            // The last row can hold fewer bytes than the stride, so only the bytes left in the
            // buffer are copied.
            int length = Math.min(width, yBuffer.capacity() - position);
            if (length <= 0) {
                break;
            }
            // This moves the plane buffer's own position, so a later reader of the plane finds it
            // moved.
            yBuffer.position(position);
            yBuffer.get(data, offset, length);
            // Advances a full width even after a short copy, so the rows stay aligned in the
            // output.
            offset += width;
        }
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        // The U plane's strides are used for V as well, so both chroma planes must share one
        // layout.
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();
        // Chroma starts right after the Y plane.
        offset = width * height;
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                // Example: uvRowStride 8 and uvPixelStride 2 give index 8 + 4 = 12 for row 1,
                // column 2.
                int index = row * uvRowStride + col * uvPixelStride;
                // Stops once either chroma buffer or the output runs out; the remaining bytes stay
                // zero.
                if (index >= vBuffer.capacity() || index >= uBuffer.capacity() || offset + 1 >= data.length) {
                    return data;
                }
                // V then U gives NV21 order.
                data[offset++] = vBuffer.get(index);
                data[offset++] = uBuffer.get(index);
            }
        }
        return data;
    }

    public static Location getExifLocation(byte[] jpeg) {
        if (jpeg == null) {
            return null;
        }
        // Reads latitude and longitude from the JPEG's EXIF; no GPS data gives null.
        double[] latLong = Exif.getExif(jpeg).getLatLongAsDoubles();
        if (latLong == null) {
            return null;
        }
        // The provider name is empty, and only latitude and longitude are set on the Location.
        Location location = new Location("");
        location.setLatitude(latLong[0]);
        location.setLongitude(latLong[1]);
        return location;
    }

    /**
     * A burst picture the device still post-processes: its description marks a post JPEG.
     */
    public static boolean isPostBurstPicture(byte[] jpeg) {
        if (jpeg == null) {
            return false;
        }
        // Three zeroed slots for ExifUtil to fill; only the third is read.
        int[] exifInfo = new int[] {0, 0, 0};
        ExifUtil.getJpegExifForPost(jpeg, exifInfo);
        // Bit 0 of the third value marks a post JPEG.
        return (exifInfo[2] & 0x1) == 0x1;
    }

    /**
     * In the refocus capture each frame is a JPEG, and the contrast table that ends it is not.
     */
    public static boolean isRefocusPicture(byte[] data) {
        // The data counts as a refocus picture when it starts with FF D8.
        return isJpeg(data);
    }

    public static boolean isContrastMessage(byte[] data) {
        // Non-empty data that does not start with FF D8.
        return data != null && data.length > 0 && !isJpeg(data);
    }

    public static CaptureModeType getCaptureModeType(byte[] jpeg, CaptureResultMode captureResultMode,
            int hdrType, String picturePath) {
        Logger.d(TAG, "getCaptureModeType for " + picturePath);
        // In HDR_MODE, hdrType 2 gives JPEG HDR and any other value gives normal HDR; every other
        // result mode gives normal.
        if (captureResultMode == CaptureResultMode.HDR_MODE) {
            return hdrType == 2 ? CaptureModeType.TYPE_JPEG_HDR : CaptureModeType.TYPE_NORMAL_HDR;
        }
        return CaptureModeType.TYPE_NORMAL;
    }

    public static String getPicturePath(String path, String name) {
        // A null path gives the bare name.
        if (path == null) {
            return name;
        }
        // A separator is added only if it is missing. "/a/b" and "/a/b/" with "c.jpg" both give
        // "/a/b/c.jpg".
        return path.endsWith(java.io.File.separator) ? path + name : path + java.io.File.separator + name;
    }

    public static String getBitmapDir(Context context) {
        java.io.File dir = new java.io.File(context.getCacheDir(), "bitmap");
        // A failure to create the directory is only logged; the path is still returned.
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.w(TAG, "getBitmapDir: cannot create " + dir.getName());
        }
        return dir.getPath();
    }

    /**
     * The string with each "%s" (or "%1$s") replaced by the drawable, drawn at the given size.
     */
    public static Spanned getContentWithTextAndImage(Context context, int textId, int imageId, int width, int height) {
        String content = context.getString(textId);
        SpannableString spannable = new SpannableString(content);
        Drawable drawable = context.getDrawable(imageId);
        // Without the drawable, the text is returned with its placeholders unchanged.
        if (drawable == null) {
            return spannable;
        }
        // Bounds are set once, and every span below shares this one drawable.
        drawable.setBounds(0, 0, width, height);
        // The two placeholders cannot overlap, since "%s" needs a % directly followed by s.
        // Example: "Tap %s here" gets one span over indexes 4 to 6.
        for (String placeholder : new String[] {"%1$s", "%s"}) {
            int index = content.indexOf(placeholder);
            while (index >= 0) {
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), index, index + placeholder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the placeholder, so each occurrence gets its own span.
                index = content.indexOf(placeholder, index + placeholder.length());
            }
        }
        return spannable;
    }

    public static String getExceptionMessage(Throwable throwable) {
        // Delegates to Logger's message formatting.
        return Logger.getExceptionMessage(throwable);
    }

    // ------------------------------------------------------------------------- helpers

    private static boolean isJpeg(byte[] data) {
        // Java bytes are signed, so & 0xFF is needed: the byte 0xFF reads as -1. At least two
        // bytes are required.
        return data != null && data.length > 1 && (data[0] & 0xFF) == JPEG_SOI_FIRST
                && (data[1] & 0xFF) == JPEG_SOI_SECOND;
    }

    private static boolean isFpsSupported(SilentCameraCharacteristics characteristics, int fps) {
        Range<Integer>[] ranges = getValue(characteristics, CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (ranges != null) {
            for (Range<Integer> range : ranges) {
                // Any range whose upper bound reaches fps is enough. Example: ranges [15,30] and
                // [30,60] answer true for 60 and false for 90.
                if (range.getUpper() >= fps) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean contains(int[] values, int value) {
        // A missing list answers false.
        if (values == null) {
            return false;
        }
        for (int item : values) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    private static List<Size> toSizeList(int[] pairs) {
        List<Size> sizes = new ArrayList<>();
        if (pairs == null) {
            return sizes;
        }
        // i + 1 < length drops an odd trailing value. Example: {4000, 3000, 1920} gives one size,
        // 4000x3000.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            sizes.add(new Size(pairs[i], pairs[i + 1]));
        }
        return sizes;
    }

    private static boolean isFlagOn(SilentCameraCharacteristics characteristics, CameraCharacteristics.Key<Byte> key) {
        // Null characteristics answer false; otherwise
        // SilentCameraCharacteristics.isCapabilitySupported decides from the byte flag.
        return characteristics != null && characteristics.isCapabilitySupported(key);
    }

    private static <T> T getValue(SilentCameraCharacteristics characteristics, CameraCharacteristics.Key<T> key) {
        // Null characteristics give null; otherwise the value comes from
        // SilentCameraCharacteristics.get.
        return characteristics == null ? null : characteristics.get(key);
    }
}
