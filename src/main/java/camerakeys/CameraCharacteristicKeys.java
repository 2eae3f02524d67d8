/*
 * Builds one CameraCharacteristics.Key per vendor characteristic when the class initializes. Each
 * key pairs the shared prefix and a snake_case name with the class the value is stored as. The
 * keys read nothing themselves: a caller passes one to CameraCharacteristics.get for a particular
 * camera and gets back a value of that key's type. Most flags here are Byte, a few are Boolean or
 * Integer, and the list-like entries are int[], so how a caller tests a value depends on the
 * declared type.
 */
package camerakeys;

import android.hardware.camera2.CameraCharacteristics;

/**
 * The device's vendor characteristics of the camera service host and its sessions, each looked up
 * by its name. A device that does not report one gives null for it (SilentCameraCharacteristics
 * swallows the lookup error).
 */
public final class CameraCharacteristicKeys {
    /**
     * The request key classes put lower camel case after their prefix, but key() joins this prefix
     * with a snake_case name such as "hevc_supported", and the joined string must match the
     * device's tag name character for character. Because this is a constant expression, its value
     * is ready before any key field below is built.
     */
    private static final String PREFIX = "com.hihonor.camera.characteristics.";

    /**
     * A Byte flag comes back as a Byte or as null, so testing it with value == 1 unboxes it and
     * throws NullPointerException on a device that lacks the flag. Byte.valueOf((byte)
     * 1).equals(value) returns false in that case instead.
     */
    public static final CameraCharacteristics.Key<Byte> AI_SUPER_NIGHT_SUGGEST_SUPPORTED = key("ai_super_night_suggest_supported", Byte.class);
    public static final CameraCharacteristics.Key<int[]> ALGORITHM_LINK_PARAM = key("algorithm_link_param", int[].class);
    public static final CameraCharacteristics.Key<Byte> BOKEH_APERTURE_MODES_SUPPORTED = key("bokeh_aperture_modes_supported", Byte.class);
    public static final CameraCharacteristics.Key<Byte> CAMERA_BACK_SINGLE_BOKEH_SUPPORTED = key("camera_back_single_bokeh_supported", Byte.class);
    public static final CameraCharacteristics.Key<int[]> CUSTOMIZED_SIZE = key("customized_size", int[].class);
    public static final CameraCharacteristics.Key<Byte> HEVC_SUPPORTED = key("hevc_supported", Byte.class);
    public static final CameraCharacteristics.Key<Byte> HIGH_LIGHT_MANUAL_ONLY_SUPPORTED = key("high_light_manual_only_supported", Byte.class);
    public static final CameraCharacteristics.Key<Byte> HIHONOR_MACRO_MFNR_SUPPORTED = key("hihonor_macro_mfnr_supported", Byte.class);
    public static final CameraCharacteristics.Key<Integer> LIVE_PHOTO_SURFACE_BUFFER_NUM = key("live_photo_surface_buffer_num", Integer.class);
    public static final CameraCharacteristics.Key<Byte> MASTER_AI_NO_RECONFIGURE_SUPPORTED = key("master_ai_no_reconfigure_supported", Byte.class);
    public static final CameraCharacteristics.Key<int[]> MULTI_FRAME_HINT_MODES = key("multi_frame_hint_modes", int[].class);
    public static final CameraCharacteristics.Key<int[]> NEED_HINT_STABILIZING_SCENES = key("need_hint_stabilizing_scenes", int[].class);
    public static final CameraCharacteristics.Key<int[]> NEW_CUSTOMIZED_SIZE = key("new_customized_size", int[].class);
    public static final CameraCharacteristics.Key<Byte> NIGHT_SPECIFIC_BEAUTY_SUPPORTED = key("night_specific_beauty_supported", Byte.class);
    public static final CameraCharacteristics.Key<Byte> NORMALIZED_SH_ARCH_SUPPORTED = key("normalized_sh_arch_supported", Byte.class);
    public static final CameraCharacteristics.Key<int[]> PHYSICAL_CAMERA_IDS = key("physical_camera_ids", int[].class);
    public static final CameraCharacteristics.Key<Byte> POST_SUPER_NIGHT_MODE_SUPPORTED = key("post_super_night_mode_supported", Byte.class);
    public static final CameraCharacteristics.Key<Byte> POST_SUPER_NIGHT_WATER_MARK_SUPPORTED = key("post_super_night_water_mark_supported", Byte.class);
    public static final CameraCharacteristics.Key<Integer> QUICK_SHOT_SUPPORTED = key("quick_shot_supported", Integer.class);
    /**
     * This key is Boolean, unlike THUMBNAIL_SUPPORTED below, which is Byte.
     * Boolean.TRUE.equals(value) also copes with null, whereas a Byte flag needs a numeric
     * comparison.
     */
    public static final CameraCharacteristics.Key<Boolean> QUICK_THUMBNAIL_WITH_PREVIEW_SUPPORTED = key("quick_thumbnail_with_preview_supported", Boolean.class);
    public static final CameraCharacteristics.Key<Byte> QVGA_COVER_TIPS_SUPPORTED = key("qvga_cover_tips_supported", Byte.class);
    public static final CameraCharacteristics.Key<int[]> RAW_SENSOR_SIZE = key("raw_sensor_size", int[].class);
    public static final CameraCharacteristics.Key<int[]> SCENE_MODES = key("scene_modes", int[].class);
    public static final CameraCharacteristics.Key<Integer> SH_ARCH_EVOLUTION = key("sh_arch_evolution", Integer.class);
    public static final CameraCharacteristics.Key<Byte> SLOW_MOTION_SPEED_HINT_SUPPORTED = key("slow_motion_speed_hint_supported", Byte.class);
    public static final CameraCharacteristics.Key<Byte> STAMP_SHOT_SUPPORTED = key("stamp_shot_supported", Byte.class);
    public static final CameraCharacteristics.Key<Byte> STORY_MOTION_MEDIA_RECORDER_SUPPORTED = key("story_motion_media_recorder_supported", Byte.class);
    public static final CameraCharacteristics.Key<Byte> SUPER_NIGHT_SUPPORTED = key("super_night_supported", Byte.class);
    public static final CameraCharacteristics.Key<Byte> TEXT_COORD_DETECTION_SUPPORTED = key("text_coord_detection_supported", Byte.class);
    public static final CameraCharacteristics.Key<Boolean> THUMBNAIL_REQUEST = key("thumbnail_request", Boolean.class);
    public static final CameraCharacteristics.Key<Byte> THUMBNAIL_SUPPORTED = key("thumbnail_supported", Byte.class);
    public static final CameraCharacteristics.Key<Byte> ULTRA_HIGH_PIXEL_WATER_MARK_SUPPORTED = key("ultra_high_pixel_water_mark_supported", Byte.class);
    public static final CameraCharacteristics.Key<Byte> UNSUPPORT_BOKEH_BEAUTY_3X_ZOOM = key("unsupport_bokeh_beauty_3x_zoom", Byte.class);
    public static final CameraCharacteristics.Key<Byte> VIDEO_MODE_SUPPORTED = key("video_mode_supported", Byte.class);
    public static final CameraCharacteristics.Key<Byte> WATER_MARK_MODE_SUPPORTED = key("water_mark_mode_supported", Byte.class);

    private CameraCharacteristicKeys() {
    }

    /**
     * The type parameter ties the Class token to the field's declared key type, so pairing a
     * Key<Byte> field with Integer.class would not compile. The constructor only records the name
     * and the type, and nothing is read from the device until the key is passed to a lookup.
     */
    private static <T> CameraCharacteristics.Key<T> key(String name, Class<T> type) {
        return new CameraCharacteristics.Key<>(PREFIX + name, type);
    }
}
