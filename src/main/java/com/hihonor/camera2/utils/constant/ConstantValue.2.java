package com.hihonor.camera2.utils.constant;

/**
 * Constants for device modes, display orientation, enter types, fps values, file
 * and package names, extension names, and keys used across the camera code.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("MS_MUTABLE_COLLECTION")
public class ConstantValue {
    /**
     * Every DEVICE_MODE_* value is a distinct single bit (bits 4, 7, 12, 14, 15, 16, 18 and 19),
     * so they can be OR-ed into one mask and tested with &. This one is 1 << 15 = 32768. A new
     * flag must take an unused bit. These are compile-time constants that get copied into the
     * classes that use them, so changing one needs those classes rebuilt too.
     */
    public static final int DEVICE_MODE_PHYSICAL_MAIN = 1 << 15;

    /**
     * This is the four-letter text "null", not a Java null reference. A null string does not equal
     * it, so callers must handle both cases.
     */
    public static final String DEVICE_TYPE_NULL = "null";

    public static final String DEVICE_TYPE_VOLUMEKEY = "volumekey";

    public static final String DEVICE_TYPE_EXTERNAL = "external";

    public static final int DISPLAY_ORIENTATION_0 = 0;

    public static final int DISPLAY_ORIENTATION_90 = 90;

    public static final int DISPLAY_ORIENTATION_180 = 180;

    public static final int DISPLAY_ORIENTATION_270 = 270;

    /**
     * 360 is one full turn and denotes the same orientation as 0. It is useful for wrapping, as in
     * (270 + 180) % 360 = 90.
     */
    public static final int DISPLAY_ORIENTATION_360 = 360;

    public static final String DEVICE_TYPE_WATERPROOF = "waterproof";

    /**
     * A scale factor of 1.1 means 10% larger; a 100 px view scales to 110 px.
     */
    public static final float DRAG_SHADOW_MAGNIFICATION = 1.1f;

    /**
     * These are dp values and must be multiplied by display density before use as pixels. For
     * example, 13 dp at density 3.0 gives 39 px.
     */
    public static final float FRONT_CAMERA_RADIUS_DP = 13.0f;

    /**
     * Fast title function name flag
     */
    public static final boolean IS_FAST_FUNCTION_SHOW_TITLE = false;

    public static final String FROM_TYPE_MORE_MENU = "MoreMenu";

    public static final String FROM_TYPE_EFFECT_BAR = "EffectBarLayout";

    public static final String EXTRA_KEY_CAMERA_ID = "cameraId";

    public static final String FROM_TYPE_SCREEN_DISPLAY = "screenDisplay";

    public static final String FROM_TYPE_FLOW = "flow";

    public static final String ENTER_TYPE_LAUNCHER = "launcher";

    public static final String ENTER_TYPE_MODE_SWITCH = "modeswitch";

    public static final String ENTER_TYPE_LOCKSCREEN = "lockscreen";

    public static final String FROM_ZOOM_EVENT = "zoomEvent";

    /**
     * Device mode bit flags
     */
    public static final int DEVICE_MODE_FRONT_ULTRA = 1 << 12;

    public static final int DEVICE_MODE_FRONT_PORTRAIT = 1 << 14;

    public static final int DEVICE_MODE_SUPERNIGHT_VIDEO = 1 << 19;

    public static final int DEVICE_MODE_MOVIE_VIDEO = 1 << 16;

    public static final int DEVICE_MODE_TWINS_VIDEO_SHOULD_SWITCH_BUT_KEEP_ID = 1 << 4;

    public static final int DEVICE_MODE_TWINS_VIDEO_SWITCH_FACING = 1 << 7;

    public static final int DEVICE_MODE_FOLD_PRODUCT = 1 << 18;

    public static final int FPS_480 = 480;

    public static final int FPS_240 = 240;

    public static final int FPS_120 = 120;

    public static final int FPS_960 = 960;

    /**
     * Together with 960, 1920 and 3840, these form a doubling ladder: 960 * 8 = 7680.
     */
    public static final int FPS_7680 = 7680;

    public static final int FPS_3840 = 3840;

    public static final int FPS_1920 = 1920;

    public static final int FPS_60 = 60;

    public static final int FPS_30 = 30;

    /**
     * The default matches FPS_30. Change this one on its own if the default should move without
     * altering the fixed 30 fps value.
     */
    public static final int FPS_DEFAULT = 30;

    /**
     * Indexes of the fps values with and without beauty
     */
    public static final int INDEX_OF_DUAL_BEAUTY_FPS_WITH_BEAUTY = 0;
    /**
     * The first three indexes are the with-beauty slots and the last three the without-beauty
     * slots. Each without index is its with index plus 3; for example, single video goes 1 -> 4.
     */
    public static final int INDEX_OF_SINGLE_VIDEO_FPS_WITH_BEAUTY = 1;
    public static final int INDEX_OF_SLOW_MOTION_FPS_WITH_BEAUTY = 2;
    public static final int INDEX_OF_DUAL_BEAUTY_FPS_WITHOUT_BEAUTY = 3;
    public static final int INDEX_OF_SINGLE_VIDEO_FPS_WITHOUT_BEAUTY = 4;
    public static final int INDEX_OF_SLOW_MOTION_FPS_WITHOUT_BEAUTY = 5;

    public static final int ENTER_TYPE_THUMBNAIL = 0;

    public static final int ENTER_TYPE_LITE_GALLERY = 1;

    public static final float DUAL_VIDEO_PANEL_ITEM_Y_MAX_SCALE = 1.066f;

    public static final float DUAL_VIDEO_PANEL_ITEM_X_MAX_SCALE = 1.038f;

    public static final float FRONT_CAMERA_TOP_PADDING_DP = 7.66f;

    public static final float FRONT_CAMERA_LEFT_PADDING_DP = 17.0f;

    public static final float FRONT_CAMERA_NOTCH_AERA_HEIGHT = 36.33f;

    /**
     * Threshold order is fold 0.1, landscape 0.16, default 0.19; the tolerance below allows a 0.05
     * mismatch when matching ratios.
     */
    public static final float FULL_SCREEN_THRESHOLDS_FOLD_PRODUCT = 0.1f;

    public static final float FULL_SCREEN_THRESHOLDS = 0.19f;

    public static final float FULL_SCREEN_THRESHOLDS_LANDSCAPE = 0.16f;

    /**
     * Match floating-point error range
     */
    public static final float FULL_SCREEN_RATIO_MATCH_TOLERANCE = 0.05f;

    public static final float FLOAT_EPSILON_TOLERANCE = 0.00001f;

    public static final int HIGH_PIXELS_THRESHOLD = 7990272;

    public static final float INVALID_FLOAT_VALUE = -1.0f;

    public static final int INVALID_BURST_PHOTO_SIZE = -1;

    /**
     * The product is computed in int and only then widened to long: 15 * 60 * 1000 = 900000 ms,
     * which fits. Keep an L on the first factor if a longer span is ever needed, since int
     * arithmetic overflows past 2147483647 before the widening.
     */
    public static final long KEEP_ON_AWHILE_TIME_MS = 15 * 60 * 1000;

    public static final long KEEP_ON_OVERHOT_TIME_MS = 15 * 60 * 1000;

    /**
     * 24 * 60 * 60 * 1000 = 86400000 ms, still inside int range. Thirty days (2592000000) would
     * wrap negative unless a factor is written as a long.
     */
    public static final long KEEP_ON_ONE_DAY_TIME_MS = 24 * 60 * 60 * 1000;

    public static final int HW_BURST_DEFAULT_COUNT = 100;

    /**
     * 60 and 120 repeat FPS_60 and FPS_120 but are separate constants, so changing one set leaves
     * the other as it is.
     */
    public static final int HW_HIGHSPEED_60FPS = 60;

    public static final int HW_HIGHSPEED_90FPS = 90;

    public static final int HW_HIGHSPEED_120FPS = 120;

    /**
     * key value of ISO config
     */
    public static final String ISO_CONFIG_NAME = "_iso";
    /**
     * Like the other *_CONFIG_NAME values this begins with an underscore, so it reads as a suffix.
     */
    public static final String FOLD_CONFIG_NAME = "_fold";

    /**
     * key value of EV config
     */
    public static final String EV_CONFIG_NAME = "_exposure_value";

    /**
     * key value of Exposure Time config
     */
    public static final String EXPOSURE_TIME_CONFIG_NAME = "_exposure_time";

    /**
     * This is a float, so dividing an int millisecond count by it keeps the fraction: 1500 /
     * 1000.0f = 1.5, whereas 1500 / 1000 would give 1.
     */
    public static final float DURATION_SECOND = 1000.0f;

    public static final String GALLERY_PACKAGE_NAME = "com.android.gallery3d";

    public static final String GALLERY_START_BY_HWCAMERA = "local-merge-camera-album";

    public static final String GALLERY_V_FLIP_ACTION = "com.hihonor.gallery.action.VIEW_PHOTO_IN_VERTICALFOLDED_FROM_HWCAMERA";

    public static final String GALLERY_VIEW_PHOTO_ACTION = "com.hihonor.gallery.action.VIEW_PHOTO_FROM_HWCAMERA";

    public static final String HWCAMERA_PACKAGE_NAME = "com.hihonor.camera";

    public static final String FILE_PROVIDER_AUTHORITY = "com.hihonor.camera.fileprovider";

    public static final String HWCAMERA_MAIN_ACTIVITY_NAME = "com.hihonor.camera.controller.CameraActivity";

    public static final String IMAGE_VIDEO_CAPTURE_ACTION = "com.hihonor.media.action.IMAGE_AND_VIDEO_CAPTURE";

    public static final String IMAGE_BASE_URI = "content://media/external/images/media";

    public static final String FILE_FORMAT_MP4 = ".mp4";

    public static final String DUMP_PHOTO_TMP_SUFFIXAL = ".tag";

    public static final String GESTURE_VIEW_CONTROLLER_TAG = "gestureViewControllerTag";

    public static final String IMAGE_COLUMN_HW_IMAGE_REFOCUS = "hw_image_refocus";


    public static final String DOC_SCAN = "DocScan";

    public static final String FINE_LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";

    public static final String DYNAMIC_GROUP_NAME_VLOG = "DynamicVlogModeGroup";

    public static final String DYNAMIC_GROUP_NAME_STORY = "DynamicStoryModeGroup";

    public static final String FILTER_NORMAL_EFFCET = "filter_normal_effcet";

    public static final String FILTER_COLOR_MODE = "filter_color_mode";

    public static final String FILTER_AI_COLOR = "filter_ai_color";

    public static final String FILTER_NULL = "filter_null";

    public static final String FILTER_RECOMMEND_SERVICE_DIALOG = "filter_recommend_service";
    public static final String DOC_SCAN_MODE_NAME = "DOC_SCAN";
    public static final String DOCSCAN_ACTION = "com.hihonor.docscan.action.DETECT";
    public static final String DOC_SCAN_MODE_NAME_KEY = "scanMode";
    public static final String DOC_SCAN_CHANNEL_KEY = "channel";
    public static final String DOC_SCAN_BLUR_URI_KEY = "blurFileUri";
    public static final String DOC_SCAN_LABEL = "lens";
    public static final String IS_SECURE_CAMERA_TAG_FOR_LENS = "isSecureCamera";
    public static final String IS_SHOW_BEAUTYBARFOR3_DPARA = "is_show_beautybarfor3DPARA";
    /**
     * The trailing underscore marks a prefix that another name is appended to. The leading
     * underscores on the *_CONFIG_NAME values likewise make those values suffixes.
     */
    public static final String IS_BEAUTY_OPENED_IN_MODE = "is_beauty_opened_in_";
    public static final String IS_STARTING_FROM_RAPID = "isStartingFromRapid";
    public static final String IS_FROM_RAPID = "is_from_rapid";
    public static final String IS_STARRED_FACE = "isStarredFace";
    public static final String KEY_CAPTURE_SIZE = "capture_size";
    public static final String HDR_LIGHT_SHADOW_BEAUTY_FUNCTION_NAME = "hdr_light_shadow_beauty_function_name";
    public static final String HDR_LIGHT_SHADOW_PHOTO_FUNCTION_NAME = "hdr_light_shadow_photo_function_name";
    public static final String HDR_FLASH_EXTENSION_NAME = "hdr_flash_extension";
    public static final String HIGH_LIGHT_PORTRAIT_FUNCTION_NAME = "high_light_portrait_function_name";
    public static final String HIGH_LIGHT_SNAPSHOT_HINTVIEW_NAME = "high_light_snapshot_hintview_name";
    public static final int KEYCODE_VIDEO_NEXT = 706;
    public static final int KEYCODE_CAMERA_AWAKE = 717;
    public static final int KEYCODE_GAMEKEY = 702;
    public static final int KEYCODE_BLE_DOUBLE_CLICK = 724;
    public static final int KEYCODE_BLE_TRIPLE_CLICK = 725;
    public static final String FACE_DETECTION_EXTENSION_NAME = "face_detection_extension";
    public static final String ISO_EXTENSION_NAME = "iso_extension";
    public static final String FOCUS_EXTENSION_WITH_EXPOSURE_NAME = "focus_extension_with_exposure";
    public static final String FOCUS_EXTENSION_WITH_EXPOSURE_VIDEO_NAME = "focus_extension_with_exposure_video";
    public static final String DISABLE_FLASH_EXTENSION_NAME = "disable_flash_extension";
    public static final String HIGH_QUALITY_MODE_CAPTURE_EXTENSION_NAME = "high_quality_mdoe_capture_extension";
    public static final String EFFECT_EXTENSION_NAME = "effect_extension";
    public static final String EFFECT_EXTENSION_NAME_V2 = "effect_extension_v2";
    public static final String FILTER_RECOMMEND_EXTENSION_NAME = "filter_recommend_extension";
    public static final String HORIZON_LEVEL_EXTENSION_NAME = "horizon_level_extension";
    public static final String EXTRA_KEY_MODE = "mode";
    public static final String EXTRA_KEY_LINE = "key_line";
    public static final String EXTRA_DEFAULT_VALUE = "default_value";



    public static final String FRONT_GESTURE_CAPTURE_EXTENSION_NAME = "front_gesture_capture_extension";

    public static final String HIGH_SPEED_VIDEO_FPS_EXTENSION_NAME = "high_speed_slow_motion_fps";
    public static final String HIGH_SPEED_VIDEO_BACK_DEFAULT_RESOLUTION = "high_speed_video_back_default_resolution";
    public static final String HIGH_SPEED_VIDEO_RESOLUTION_EXTENSION_NAME = "high_speed_video_resolution_extension";

    public static final String HDR_VIVID_EXTENTION_NAME = "hdr_vivid_extention";
    public static final String DOCUMENT_RECOGNITION_AUTO_DETECTOR = "document_recognition_auto_detecor";

    public static final String FLASH_ASSIST_FOCUS_EXTENSION_NAME = "flashassistfocus_extension";
    public static final String FRONT_HDR_NAME = "front_hdr";
    public static final String EFFECT_LOW_VERSION_FLAG = "effect_low_version_flag";
    public static final String EFFECT_USE_COUNT = "effect_use_count";
    public static final String FORCE_CLOSE_LUT = "force_close_lut";

    public static final String IMAGE_STYLE_NAME = "image_style_name";

    public static final int EXTENSION_SDR_LAYER = 0;

    public static final int EXTENSION_SDR_HOLD_ON_TYPE0_LAYER = 5;

    public static final int EXTENSION_SDR_HOLD_ON_TYPE1_LAYER = 6;

    public static final int EXTENSION_SDR_HOLD_ON_TYPE2_LAYER = 7;

    public static final int EFFECT_RESTART_STREAM_EIS_V3 = 0x00000004;

    /**
     * EIS_V3 and EIS_V2 are the bits 0x4 and 0x8, which are the same values as
     * EXTENDED_APERTURE_MODE and EXTENDED_WESTALGO_APERTURE_MODE. A mask alone cannot tell which
     * of these sets it came from.
     */
    public static final int EFFECT_RESTART_STREAM_EIS_V2 = 0x00000008;
    public static final String HIGHLIGHT_PORTRAIT_SELECT_POSITION_EXTENSION_NAME = "beauty_highlight_portrait_extension";
    public static final String HIGHLIGHT_PORTRAIT_BOKEH_VALUE_EXTENSION_NAME = "bokeh_highlight_portrait_extension";
    /**
     * Same string as HIGHLIGHT_PORTRAIT_SELECT_POSITION_EXTENSION_NAME, so a lookup by either name
     * resolves to the same extension entry.
     */
    public static final String HIGHLIGHT_PORTRAIT_BEAUTY_VALUE_EXTENSION_NAME = "beauty_highlight_portrait_extension";

    public static final String HIGHLIGHT_PORTRAIT_BOKEH_STATE_EXTENSION_NAME = "bokeh_highlight_portrait_toggle_state";
    public static final String HIGHLIGHT_PORTRAIT_BEAUTY_STATE_EXTENSION_NAME = "beauty_highlight_portrait_toggle_state";
    public static final String HIGHLIGHT_AF_TRACK_EXTENSION_NAME = "highlight_af_track_extension";

    public static final String IMAX_FUNCTION_NAME = "imax_function";
    public static final String DUAL_BEAUTY_EXTENSION_NAME = "dual_beauty_extension";

    /**
     * Android drawable alpha runs from 0 to 255, and 0xFF = 255 is fully opaque.
     */
    public static final int DRAWABLE_DEFAULT_ALPHA = 0xFF;
    public static final float FLOAT_EPSILON_EX = 3e-6f;
    public static final float FLOAT_EPSILON_AI_MACRO = 0.05f;
    public static final String HEADSET_PLUGIN_KEY = "headset_plugin";
    public static final String HEADSET_PLUGIIN_HINT_KEY = "headset_plugin_hint";

    /**
     * U+221E is the infinity sign.
     */
    public static final String INFINITY_STR = "\u221e";
    public static final String INTERVAL_PREFIX = "x";
    public static final String FORCE_TOUCH_MODE = "mode";
    /**
     * Same text as EXTRA_KEY_CAMERA_ID, and FORCE_TOUCH_MODE is the same text as EXTRA_KEY_MODE.
     * Put on one Intent or Bundle, each pair reads and writes a single entry.
     */
    public static final String FORCE_TOUCH_CAMERA_ID = "cameraId";
    public static final String IS_PENDING = "is_pending";

    public static final String FORCE_TORCH_TAG = "force_touch_tag";

    public static final int FAIR_LIGHT_MODE = 6;
    public static final int FAIR_LIGHT_V2_OR_FOTO_MODE = 12;

    /**
     * The -1 values mark no id, sequence or position. Check for them before using one as an index,
     * or an out-of-range access follows.
     */
    public static final int INVALID_RESOURCE_ID = -1;

    public static final int INVALID_SEQUENCE_ID = -1;

    public static final int INVALID_BEST_MOMENT_JPEG_POSITION = -1;

    /**
     * This is a double, unlike the float epsilons. Comparing a float difference against it
     * promotes the float to double first.
     */
    public static final double FLOAT_EPSILON = 0.000010;

    public static final int DISABLE_FLASH_BATTERY_VALUE = 15;

    public static final int FINISH_CAMERA_ON_CALLING_BATTERY_VALUE = 5;

    /**
     * HDR-related constant
     */
    public static final int HDR_TYPE_NOT_HDR = 0;

    public static final int HDR_PREVIEW_NUM = 4;

    public static final String HDR_TAG = "IS_HDR";
    /**
     * The HDR types 0, 1 and 2 are plain values, not bits, so compare them with == rather than &.
     */
    public static final int HDR_TYPE_NORMAL_HDR = 1;
    public static final int HDR_TYPE_JPEG_HDR = 2;

    /**
     * 0 means disabled and 1 enabled.
     */
    public static final int HIHONOR_MODE_DISABLE = 0;
    public static final int HIHONOR_MODE_ENABLE = 1;
    public static final int HIHONOR_THEME_COLOR_FLAG = 1;

    public static final String HIGH_LIGHT_FUNCTION_NAME = "high_light_function_name";
    public static final int HIGH_LIGHT_PICTURE = 1;
    public static final String HAND_EXIT = "hand_exit";

    public static final String KEY_AUTO_HIGH_LIGHT_DIALOG_TIME = "key_auto_high_light_dialog_time";

    public static final String KEY_AUTO_HIGH_LIGHT_DIALOG_COUNT = "key_auto_high_light_dialog_count";

    public static final String GROUP_PHOTO_SUFFIX = "_GROUP";

    public static final String GROUP_PHOTO_TIP_SHOWN = "group_photo_tip_shown";

    /**
     * At -10 this stays distinct from the -1 sentinels and from any non-negative count.
     */
    public static final int INSUFFICIENT_STORAGE_SPACE = -10;

    /**
     * OF_NULL is 0, meaning no bit is set. The others are single bits that may be combined; IPP |
     * HDR gives 3, and all three together give 7.
     */
    public static final int IMAGE_TYPE_FLAG_OF_NULL = 0;
    public static final int IMAGE_TYPE_FLAG_OF_IPP = 1;
    public static final int IMAGE_TYPE_FLAG_OF_HDR = 2;
    public static final int IMAGE_TYPE_FLAG_OF_FST = 4;

    public static final String GESTURE_RECOGNITION_RECORD_NOT_SUPPORT_KEY = "gesture_recognition_recording_not_support";

    /**
     * constant value for hw seekbar
     */
    public static final int HWSEEKBAR_VALUE_STRING2INT = 1;
    public static final int HWSEEKBAR_VALUE_INT2INT = 2;
    public static final int HWSEEKBAR_VALUE_FLOAT2FLOAT = 3;
    public static final String FULL_SCREEN_INFO = "full_screen_info";
    public static final String FULL_SCREEN_DISPLAY_CAPTURE = "full_screen_display_capture";
    public static final String FULL_SCREEN_DISPLAY_COUNT = "full_screen_display_count";

    public static final String FULLSCREEN_VIEW_MAIN = "MainView";
    public static final String FULLSCREEN_VIEW_MODE = "ModeView";
    public static final String FULLSCREEN_VIEW_SETTINGS = "SettingsView";
    public static final String FULLSCREEN_VIEW_DETAIL_EXTENSION_SETTINGS = "DetailSettingsView";
    public static final String FULLSCREEN_VIEW_PAGE_EXTENSION_SETTINGS = "PageSettingsView";

    public static final int GESTURE_RECOGNITION_TIME = 3;

    public static final String GROUP_PHOTO_FUNCTION_NAME = "group_photo_function_name";
    public static final String GROUP_PHOTO_FUNCTION_CHANGE = "group_photo_function_change";

    public static final String GROUP_PHOTO_FUNCTION_TAG = "group_photo_function_tag";

    public static final String FORNT_PANORAMA_CAMERA2_SO_FROM_LIB_ARM = "jni_front_panorama_camera2";
    public static final String HW_PANO_F_SO_FROM_LIB_ARM = "HW_Pano_f";

    /**
     * Identification of mode for long focal length large aperture
     */
    public static final int EXTENDED_APERTURE_MODE = 0x00000004;

    /**
     * Identification of mode for video resolution up
     */
    public static final int EXTENDED_VIDEO_MODE_RESOLUTION_SUPPORTED = 0x0000001;

    /*
     * Whether west algo support long focal length with large aperture
     */
    public static final int EXTENDED_WESTALGO_APERTURE_MODE = 0x00000008;

    public static final String KEY_COLLABORATE_STATUS = "collaboratestatus";
    public static final String KEY_AI_SWITCH_FRONT = "key_ai_switch_front";
    public static final String KEY_AI_SWITCH_BACK = "key_ai_switch_back";

    public static final String KEY_APERUTRE_STATE = "aperture_mode_state";
    public static final String KEY_BEAUTY_STATE = "beauty_mode_state";
    public static final String KEY_AR_GROUP_TYPE_STATE = "ar_group_state";
    public static final String KEY_COSPLAY_MODE_TYPE_STATE = "cosplay_mode_type";

    public static final String KEY_COUNT_VLOG_MUSIC_VIEW = "vlog-music-view-count";

    public static final String KEY_COUNT_GESTURE_RECOGNITION = "gesture-recognition-count";

    public static final String GESTURE_DETECT_ALGO_NAME = "vlogGestureDetect";

    public static final String GESTURE_SCALE_GUIDE_NAME = "gesture_scale_guide";


    public static final String FRAME_WATER_MARK_HAS_USED = "frame_watermark_has_used";

    public static final String FREEDOM_CREATION_MUSIC_NAME = "freedom_creation_music";
    public static final String FREEDOM_CREATION_DOWN_LOAD_MUSIC_DATAS = "freedom_download_music_datas";

    public static final String FREEDOM_CREATION_ZOOM = "freedom_creation_zoom";
    public static final String FREEDOM_CREATION_SPEED_NAME = "freedom_creation_speed";

    public static final String FREEDOM_CREATION_LOCAL_DOWNLOAD_INDEX = "freedom_creation_local_download_index";
    /**
     * Speeds are stored as text and matched by exact string. "2" does not equal "2.0", so compare
     * numerically after Float.parseFloat if the spelling may vary. The values run as multipliers:
     * 0.25, 0.5, 1, 2 and 4.
     */
    public static final String FREEDOM_CREATION_SPEED_SUPER_SLOW = "0.25";

    public static final String FREEDOM_CREATION_SPEED_SLOW = "0.5";

    public static final String FREEDOM_CREATION_SPEED_NORMAL = "1.0";

    public static final String FREEDOM_CREATION_SPEED_FAST = "2";

    public static final String FREEDOM_CREATION_SPEED_SUPER_FAST = "4";
    public static final String FREEDOM_CREATION_MUSIC_PAUSE_STATE = "freedom_creation_music_pause_state";
    public static final String FREEDOM_CREATION_MUSIC_PLAYING = "freedom_creation_music_playing";

    public static final int FREEDOM_CREATION_DEFUALT_VIDEO_DURATION = 300;
    public static final int FREEDOM_CREATION_SLOW_DEFUALT_VIDEO_DURATION = 120;

    public static final int FYUSE_FILE_TAG = 0x14;

    public static final String KEY_CLOSEUP_SWITCH_ORIENTATION_SHOWN = "key_closeup_switch_orientation_shown";

    public static final String INTELLIGENT_MOVE_CAPTURE_BUTTON_TIP = "intelligent_move_capture_button_tip";
    public static final String INTELLIGENT_MOVE_CAPTURE_BUTTON_TIP_SHOWN = "intelligent_move_capture_button_tip_shown";

    public static final String HONOR_LENS_PACKAGE = "com.hihonor.lens";
    public static final String HONOR_LENS_LITE_ACT_CLASS = "com.hihonor.lens.activity.HonorLensActivity";
    public static final String HONOR_LENS_LITE_SECURE_ACTION = "lens.security.action.START_APP_SECURE";
    public static final String HIVISION_SECURE_ACTION = "android.security.action.START_APP_SECURE";
    public static final String HONOR_LENS_FULL_MAIN_PAGE_URI = "hn://com.hihonor.lens/main";

    /**
     * U+200E is the Unicode left-to-right mark and U+200F the right-to-left mark. Neither is
     * visible; each only sets the direction of neutral characters around it.
     */
    public static final String FORCE_LTR_CHARACTER = "\u200E";
    public static final String FORCE_RTL_CHARACTER = "\u200F";

    public static final String FONT_DROID_SANS_CHINESELIM = "/system/fonts/slim.ttf";
    public static final String FONT_ROBOTO_REGULAR = "/system/fonts/Roboto-Regular.ttf";

    public static final String FLIP_ROTATE_GUIDE_ANIMATION = "flip_rotate_guide_animation";
}
