package com.hihonor.camera2.utils.constant;

import android.graphics.Color;

/**
 * Tells only the FindBugs/SpotBugs check about public static mutable collections. The annotation
 * has no effect on what the class does at run time.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("MS_MUTABLE_COLLECTION")
public class ConstantValue {

    public static final int DELAY_TIME = 5000;

    // Camera position for front camera
    public static final int DEVICE_MODE_FACING = 1 << 0;
    // Camera channel for bayer camera
    public static final int DEVICE_MODE_BAYER = 1 << 1;
    // Camera channel for dual camera
    public static final int DEVICE_MODE_DUAL = 1 << 2;
    // Camera channel for BACK_MTK_VICE_CAMERA
    public static final int DEVICE_MODE_BACK_MTK_VICE = 1 << 5;
    // Camera position for wide-angle camera in rear camera.
    public static final int DEVICE_MODE_BACK_IN_WIDE = 1 << 6;
    // When switching the wide-angle camera from the back camera,
    // the camera is ready to be brought to the front.
    public static final int DEVICE_MODE_BACK_READY_IN_WIDE = 1 << 3;
    // When switching the wide-angle camera from the back camera,
    // the camera is ready to be brought in front of the wide-angle camera.
    public static final int DEVICE_MODE_BACK_READY_OUT_WIDE = 1 << 1 | 1 << 3;
    // Camera position for super wide-angle camera in rear camera.
    public static final int DEVICE_MODE_BACK_ULTRA = 1 << 13;
    // Camera position fo aperture adjust
    public static final int DEVICE_MODE_APERTURE = 1 << 20;
    // Camera position for beauty camear
    public static final int DEVICE_MODE_BEAUTY = 1 << 17;

    // cyberFocus starred face tip
    public static final String CYBER_FOCUS_STARRED_FACE_TIP = "cyber_focus_starred_face";
    public static final String ASSISTANT_LINE_GRID = "nine_part";
    public static final String ASSISTANT_LINE_GOLDEN = "nine_golden_part";
    public static final String ASSISTANT_LINE_CLOSE = "off";

    public static final String ASSISTANT_LINE_HELIX_LEFT = "left_circumgyratetion";
    public static final String ASSISTANT_LINE_HELIX_RIGHT = "right_circumgyratetion";
    public static final String ASSISTANT_LINE_EXTENSION_NAME = "assistant_line_extension";
    public static final String ASSISTANT_LINE_ONLY_GRID_EXTENSION = "assistant_line_only_grid_extension";

    // framework event broadcast type with related suffix
    public static final int BROADCAST_TYPE_WITH_SUFFIX = 0;
    /**
     * framework event broadcast type without suffix
     */
    public static final int BROADCAST_TYPE_WITHOUT_SUFFIX = 1;

    /**
     * Intent filters match actions by exact string, so this text must stay identical wherever the
     * action is declared or sent.
     */
    public static final String ACTION_VIDEO_CAPTURE_SECURE = "com.hihonor.media.action.VIDEO_CAPTURE_SECURE";

    /**
     * sky mode class name
     */
    public static final String AIMAGICSKYMODE_PLUGIN = "AiMagicSkyMode";
    /**
     * back camera enum name
     */
    public static final String CAMERA_BACK_STRING_NAME = "back";
    /**
     * front camera enum name
     */
    public static final String CAMERA_FRONT_STRING_NAME = "front";

    /**
     * request code of selecting music
     */
    public static final int ACTIVITY_REQUEST_SELECT_MUSIC = 1004;
    /**
     * Request codes 1000 to 1004 share one space, because a returned result is told apart only by
     * its request code. A new code must not reuse any of these values.
     */
    public static final int ACTIVITY_REQUEST_INVOKE_API1_CAMERA = 1001;
    public static final int ACTIVITY_REQUEST_CROP = 1000;
    public static final int ACTIVITY_REQUEST_FYUSE = 1002;
    public static final int ACTIVITY_REQUEST_COSPLAY_SELECT_SINGLE_IMGAE = 1003;

    public static final int CAMERA_SWITCH_REDUCED_MAGNIFICATION = 5;
    // magic sky extension name
    public static final String AIMAGICSKY_EXTENSION_NAME = "aimagicsky_extension";
    // af track extension name
    public static final String AF_TRACK_EXTENSION_NAME = "af_track_extension";
    /**
     * aperture mode
     */
    public static final int APERTURE_MODE = 2;
    public static final String APERTURE_DEFAULT_ZOOM = "aperture_default_zoom";
    public static final String AI_CAMERA_NAME = "ai_camera";
    /**
     * rear wide placeholder
     */
    public static final int BACK_MAIN = 0;
    /**
     * rear telephoto critical value
     */
    public static final float BACK_TELE_CRITICAL = 10.0f;
    /**
     * rear long focal tolerance
     */
    public static final float BACK_TELE_TOLERANT_GAP = 0.05f;
    /**
     * background color of the capture animation
     */
    public static final int CAPTURE_ANIMATION_BACKGROUND_COLOR = Color.BLACK;
    /**
     * Nonzero yet visually transparent: 0.001 of 255 is about 0.26, less than one step of an 8-bit
     * alpha channel.
     */
    public static final float CAVV_SHUTTER_BUTTON_ALPHA = 0.001F;

    /**
     * Typed long so that arithmetic with it and long timestamps stays in long, with no narrowing
     * to int.
     */
    public static final long CLICK_INTERVAL_TIME = 1000L;
    public static final int CONNECT_TIME_OUT = 5;
    /**
     * return code of image cropping failure
     */
    public static final int CROP_IMAGE_ORIENTATION_INVALID = -1;
    /**
     * return code of image cropping horizontally
     */
    public static final int CROP_IMAGE_ORIENTATION_PARALLEL = 0;
    /**
     * return code of image cropping vertically
     */
    public static final int CROP_IMAGE_ORIENTATION_UNPARALLEL = 1;
    /**
     * temporary file of gallery cropping function
     */
    public static final String CROP_TEMP_FILENAME = "crop-temp";
    /**
     * customize maximum file attachable size for MMS
     */
    public static final long CUSTOM_MAX_MMS_FILE_SIZE = 260000L;
    /**
     * customize to show title drop budge from MMS
     */
    public static final int CUSTOM_TITLE_MMS_FILE_SIZE = 30 * 1000;

    /**
     * milliseconds in one day
     */
    public static final int DAY_MILLSECONDS = 24 * 60 * 60 * 1000;
    public static final int DECIMAL_BASE = 10;
    /**
     * list default capacity
     */
    public static final int DEFAULT_LIST_CAPACITY = 10;
    public static final int DEFAULT_FREEDOM_CREATION_MUSIC_SIZE = 3;
    /**
     * map default capacity
     */
    public static final int DEFAULT_MAP_CAPACITY = 16;
    public static final String DEFAULT_RUNMODE = "normal";
    /**
     * string builder default capacity
     */
    public static final int DEFAULT_STRING_BUILDER_CAPACITY = 16;
    public static final String DEFAULT_VLOG_TIPS_COUNT = "0";
    public static final float DEFAULT_ZOOM_VALUE = 1.0f;
    public static final int DELAY_TIME_HANDLE_TRACK_VIDEO = 5;
    /**
     * the type of device that brand is ascend
     */
    public static final int DELIVER_BRAND_ASCEND = 0;
    /**
     * the type of device that brand is honner
     */
    public static final int DELIVER_BRAND_HONNER = 1;

    /**
     * aspect ratio 4:3
     */
    public static final double ASPECT_RATIO_4_3 = 3.0 / 4.0;
    /**
     * Measured from ASPECT_RATIO_4_3 (0.75), a gap of 0.1 spans 0.65 to 0.85. That range also
     * admits 2:3 read as 2/3, about 0.667.
     */
    public static final double ASPECT_RATIO_TOLERANCE = 0.1;

    /**
     * A hundred times tighter than ASPECT_RATIO_TOLERANCE: 0.75 and 0.7505 differ by 0.0005 and
     * pass, while 0.75 and 0.752 differ by 0.002 and do not.
     */
    public static final double ASPECT_TOLERANCE = 0.001;
    /**
     * aperture level prefix
     */
    public static final String APERTURE_LEVEL_PREFIX = "f";
    public static final String AUTO_HIGH_LIGHT_FUNCTION_NAME = "auto_high_light_function_name";
    public static final int AUTO_HIGH_LIGHT_PICTURE = 2;

    // plugin extension
    public static final String ANIMOJI_GIFEXTENSION_NAME = "animoji_gif_extension";
    public static final String ANIMOJI_VIDEO_EXTENSION_NAME = "animoji_video_extension";
    /**
     * A fully qualified class name held as plain text, which the compiler never checks. Moving or
     * renaming SmartFollowMode leaves this string stale unless it is edited too.
     */
    public static final String AI_TRACKING_MODE = "com.hihonor.camera2.mode.smartfollow.SmartFollowMode";

    public static final String AR_3DANIMOJI_GIFEXTENSION_NAME = "ar_3danimoji_gif_extension";
    public static final String AR_3DANIMOJI_VIDEO_EXTENSION_NAME = "ar_3danimoji_video_extension";
    public static final String AR_3DOBJECT_PHOTO_EXTENSION_NAME = "ar_3dobject_photo_extension";
    public static final String AR_3DOBJECT_VIDEO_EXTENSION_NAME = "ar_3dobject_video_extension";
    public static final String AR_CAPTURE_FLASH_EXTENSION_NAME = "ar_capture_front_soft_flash_extension";

    public static final int AUTO_HIGH_LIGHT_ICON_SIZE = 16;

    // add sound noise Extension
    public static final String AUDIO_NOISE_REDUCTION_EXTENSION_NAME = "audio_noise_reduction_extension_name";
    // arcsoft panorama native libraries
    public static final String ARCSOFT_PANORAMA_ALGO_FROM_LIB_ARM = "arcsoft_panorama";
    /**
     * Bare library names, in the form System.loadLibrary takes them: "mpbase" maps to libmpbase.so
     * and "panorama" to libpanorama.so.
     */
    public static final String ARCSOFT_PANORAMA_BASE_FROM_LIB_ARM = "mpbase";
    public static final String ARCSOFT_PANORAMA_JNI_FROM_LIB_ARM = "panorama";
    /**
     * Name of back hdr swicth
     */
    public static final String BACK_HDR_NAME = "back_hdr";


    /**
     * A blank final with no initializer, so Java requires it to be assigned exactly once in a
     * static initializer of this class. Unlike the String constants set here, it is not a
     * compile-time constant, so callers read it at run time instead of inlining its text.
     */
    public static final String APK_SUFFIX;
    public static final String ARTIST_FLITER_EXTENSION_NAME = "artist_fliter_extension";
    public static final int ARTIST_DEFAULT_CAPTURE_SIZE = 1024;
    public static final int ARTIST_INPUT_PREVIEW_SURFACE_SIZE = 720;
    /**
     * Same text as Manifest.permission.ACCESS_COARSE_LOCATION. Permission checks compare the exact
     * string.
     */
    public static final String COARSE_LOCATION_PERMISSION = "android.permission.ACCESS_COARSE_LOCATION";

    /**
     * This and CLOSE_CAMERA_REASON_HIGH_TEMP both equal 1, but one is an event and the other a
     * reason, so the equal values must not be swapped for each other.
     */
    public static final int CLOSE_CAMERA_EVENT = 1;
    public static final int CLOSE_CAMERA_REASON_HIGH_TEMP = 1;
    public static final int CLOSE_CAMERA_TAG_VALUE_LENGTH = 2;
    public static final String CIRCLE_LCD_EXTENSION_NAME = "circle_lcd_extension";
    public static final int CIRCLE_FILL_LIGHT_ANIMATE_DURATION = 500;

    /**
     * A float twin of CIRCLE_DEGREE_ALL_INT, so division keeps the fraction: 90 / 360.0F is 0.25,
     * while 90 / 360 in int arithmetic is 0.
     */
    public static final float CIRCLE_DEGREE_ALL = 360.0F;
    public static final int CIRCLE_DEGREE_ALL_INT = 360;
    public static final int CIRCLE_DEGREE_INT_180 = 180;
    public static final int CIRCLE_DEGREE_INT_270 = 270;
    public static final int CIRCLE_DEGREE_INT_90 = 90;

    public static final String AIVIDEO_BEAUTY_EXTENSION_NAME = "aivideo_beauty_extension";
    public static final String AF_CONFIG_NAME = "_af";
    public static final String AUDIO_NAME_AUDIO_RECORD_MODE = "AUDIO_RECORD_MODE";
    public static final int AUDIO_VALUE_AUDIO_RECORD_MODE_DEFAULT = 1;
    public static final String AUDIO_NAME_AUDIO_RECORD_OUT_MODE = "AUDIO_RECORD_OUT_MODE";
    public static final String AUDIO_NAME_DUAL_VIDEO_MODE = "DUAL_VIDEO_MODE";
    // audio mode value:back only
    public static final int AUDIO_VALUE_DUAL_VIDEO_MODE_BACK = 2;
    // audio mode value:back + back
    public static final int AUDIO_VALUE_DUAL_VIDEO_MODE_DUAL_BACK = 4;
    // audio mode value:front only
    public static final int AUDIO_VALUE_DUAL_VIDEO_MODE_FRONT = 1;
    // audio mode value:front+back
    public static final int AUDIO_VALUE_DUAL_VIDEO_MODE_FRONT_BACK = 3;
    public static final String APERTURE_CONFIG_NAME = "_aperture";
    public static final String BEAUTY_DATA = "beauty_data";
    public static final String AIVIDEO_BEAUTY_LEVEL = "aivideo_level";
    public static final String AIVIDEO_ONLINE_MATERIAL_CONFIGURATION = "msc.camera.aivideo_online_effect_enable";
    // camera config items name
    public static final String AI_SWITCHABLE_NIGHT = "ai_switchable_night_key";
    public static final String AIVIDEO_SPEED_NAME = "aivideo_speed";
    /**
     * color mode extension name
     */
    public static final String COLOR_MODE_EXTENSION_NAME = "colormode_extension";

    public static final String AIVIDEO_SPEED_EXTENSION_NAME = "aivideo_speed_extension";
    // artistic effect: name
    public static final String ARTISTIC_EFFECT_NAME = "artistic_effect";
    public static final String AIVIDEO_RESOLUTION_EXTENSION_NAME = "aivideo_resolution_extension";

    /**
     * Fractions of full opacity, where ALPHA_ENABLED (1.0) is full: a disabled view keeps 30% and
     * disabled text keeps 60%.
     */
    public static final float ALPHA_DISABLED = 0.3f;
    public static final float ALPHA_DISABLED_TEXT = 0.6f;

    public static final float ALPHA_ENABLED = 1.0f;
    public static final String AB_TEST_FUNCTION_NAME = "ab_test_function";

    public static final int ANIMATION_SPEED = 90000;

    // ai video resolution extension name, second version
    public static final String AIVIDEO_RESOLUTION_EXTENSION_NAME_V2 = "aivideo_resolution_extension_v2";
    // The value set for rest: only testing material can access
    public static final int AIVIDEO_TEST_MATERIAL = 1;
    // The value set for aivideo official material white list
    public static final int AIVIDEO_ONLINE_MATERIAL = 2;
    // The value set for aivideo official material effective:disable
    public static final int AIVIDEO_ONLINE_MATERIAL_DISABLE = 0;

    public static final String AUTO_TRACK_EXTENSION_NAME = "auto_track_extension";

    public static final String AUTO_TRACK_FUNCTION_NAME = "auto_track_function_name";
    public static final String AUTO_TRACK_SWITCH_STATUS = "autoTrackStatus";

    public static final float AUTO_SWITCH_TO_WIDE_ANGLE_VALUE = 0.99f;

    public static final int AVAILABLE_SNAPSHOT_NUM_LIMITED = 0;
    public static final int AO_FACE_DIRECTION_AWAY = -2;
    public static final String BEAUTY_VIDEO_HDR_NAME = "beauty_video_hdr";

    public static final String BOKEH_VIDEO_EXTENSION = "bokeh_video_extension";
    public static final float BOKEH_VIDEO_RULER_SPACE_WIDTH = 0.74F;

    public static final String BRAND_NAME_HONOR = "HONOR";

    public static final String BUTTON_MODE_SWITCH_EXTENSION_NAME = "button_mode_switch_extension_name";

    public static final String CAMERA_CHANNEL_FOR_LENS = "camera";
    /**
     * camera start type: cold
     */
    public static final String CAMERA_COLD_START_TYPE = "Cold";
    /**
     * camera start type: hard
     */
    public static final String CAMERA_HARD_START_TYPE = "Hard";

    /**
     * camera start type: hot
     */
    public static final String CAMERA_HOT_START_TYPE = "Hot";
    public static final String BEAUTY_ME_REGISTER_STATE = "beauty_me_register_state";

    public static final String BEAUTY_EFFECT_EXTENSION_NAME_V2 = "beauty_effect_extension_v2";
    public static final String BEAUTY_MODE_HINTVIEW_NAME = "beauty_mode_hint_view";
    public static final String BEAUTY_3D_PANORAMO_EXTENSION_NAME = "beauty_extension_3d_panoramo";

    public static final String BEAUTY_PHOTO_EXTENSION_NAME = "beauty_extension_photo";
    public static final int BEAUTY_FAIR_LIGHT_MODE = 9;
    public static final String BEAUTY_RESOLUTION_EXTENSION_NAME = "beauty_resolution_extension";
    /**
     * stream restart value for EIS v3
     */
    public static final int BEAUTY_RESTART_STREAM_EIS_V3 = 1;
    public static final String BEAUTY_MAKEUP_EXTENSION_NAME = "beauty_makeup_extension";

    /**
     * stream restart value for EIS v2
     */
    public static final int BEAUTY_RESTART_STREAM_EIS_V2 = 2;

    public static final String BEAUTY_VIDEO_EXTENSION_NAME = "beauty_extension_video";

    public static final String BEST_MOMENT_ENTRY_TIPS = "bestmoment_entry_tips";
    public static final String BEAUTY_EFFECT_EXTENSION_NAME_V2_FOLD = "beauty_effect_extension_v2_fold";
    public static final String BEST_MOMENT_EXTENSION_NAME = "best_moment_extension_name";


    /**
     * The leading dot makes this a hidden directory name on Android's Unix-style file system.
     */
    public static final String BEST_PHOTO_TEMP_DIR_NAME = ".burst";
    // frame duration in nanoseconds at 24 fps, rounded
    public static final long BEST_MOMENT_SENSOR_FRAME_DURATION = 41666667L;
    public static final long BIG_TEXT_ANIMATION_DURATION = 400L;
    // closeup orientation
    public static final String CLOSEUP_ORIENTATION_PARALLEL = "closeup_orientation_parallel";
    public static final String CLOSEUP_ORIENTATION_UNPARALLEL = "closeup_orientation_unparallel";
    public static final String CAMERA_TO_GALLERY_MODE = "camera_to_gallery_mode";
    public static final String COLLABORATION_CREATE_MODE = "coordination_create_mode";
    public static final String CONFIG_40M_3TO2_NAME = "config_40m_3to2";

    public static final String CONFIG_ADJUST_APERTURE = "adjust_aperture";
    public static final String CONFIG_AISHAPING = "aishaping";

    public static final String CONFIGURATION_RESTORE_EXPOSURE = "configuration_restroe_exposure";

    public static final String COMPOSITION_RAW_RESOLUTION_NAME = "composition_raw_resolution";

    public static final String CONFIG_BACK_PANORAMA_HORIZONTAL = "back_panorama_orientation";
    public static final String CAMERA_PRODUCT_DISPLAY_MODE = "camera_product_display_mode";

    public static final String CAMERA_TO_GALLERY_TIME = "camera_to_gallery_time";
    public static final String CAMERA_WATER_PRIVACY = "camera_water_privacy";

    public static final int CAMERA_VIDEO_4K_30_SNAPSHOT_SUPPORTED = 2;
    public static final int CAMERA_VIDEO_60_FPS_CATPURE_FLOW_SUPPORTED = 1;
    public static final int CAMERA_MTK_SWITCH_ZOOM_WIDE_HOT = 1;

    // super night video support levels
    public static final int CAMERA_SUPERNIGHT_VIDEO_HARDWARE_SUPPORTED = 1;
    /**
     * The support levels run from 1 to 5, one value per combination. A new level needs a value not
     * yet taken.
     */
    public static final int CAMERA_SUPERNIGHT_VIDEO_SOFTWAR_24FPS_SUPPORTED = 2;
    public static final int CAMERA_SUPERNIGHT_VIDEO_SOFTWARE_24FPS_AND_30FPS_SUPPORTED = 3;
    public static final int CAMERA_SUPERNIGHT_VIDEO_SOFTWARE_24FPS_16TO9_AND_21TO9_1080P_SUPPORTED = 4;
    public static final int CAMERA_SUPERNIGHT_VIDEO_24FPS_1080P_AND_4K_SUPPORTED = 5;

    /**
     * set values for distinguishing compile version to full version and other config versions
     */
    public static final int COMPILE_PRODUCT_3G = 3;
    /**
     * set values for distinguishing compile version to full version and other config versions
     */
    public static final int COMPILE_PRODUCT_1G = 1;
    /**
     * set values for distinguishing compile version to full version and other config versions
     */
    public static final int COMPILE_PRODUCT_2G = 2;
    /**
     * The full version takes 0, and the 1G, 2G and 3G values above take 1, 2 and 3, so all four
     * stay distinct.
     */
    public static final int COMPILE_PRODUCT_FULL = 0;

    public static final String COLLABORATE_BEAUTY_RECOMMEND_KEY = "collaborate_beauty_recommend_key";
    public static final String COLLABORATE_MORE_MENU_KEY = "collaborate_more_menu_key";
    public static final int COLLABORATE_OFFSET = 350;

    public static final String COLLABORATE_PREVIEW_RATIO = "collaborate_preview_ratio";
    public static final String COLLABORATE_RECOMMEND_EXTENSION_NAME = "collaborate_recommend_extension";

    public static final String COLOR_MODE_EXTENSION_NAME_V2 = "colormode_extension_v2";

    public static final String CONFIG_AI_SWITCH = "config_ai_switch";

    public static final String CONFIG_DISABLED_MIRROR = "disabled_mirror";
    public static final String CONFIG_FAIR_LIGHT = "fair_light_value";
    public static final String CONFIG_LIGHT_PAINTING_MENU = "light_painting_menu";
    public static final String CONFIG_MAGIC_SKY_MENU = "magic_sky_menu";

    public static final String CONFIG_ARTISTFILTER_EFFECT = "artistfilter_effect";
    public static final String CONFIG_LOCATION_PERMISSION = "location_permission";
    public static final String CONFIG_OIS_STABILIZATION = "ois_stabilization";
    public static final String CONFIG_VIDEO_STABILIZATION = "video_stabilization";

    public static final String ARGESTURE_PHOTO_EXTENSION_NAME = "argesture_photo_extension";
    public static final String ARGESTURE_VIDEO_EXTENSION_NAME = "argesture_video_extension";

    public static final String CUST_FORNT_PHOTO_MODE = "PhotoMode";
    public static final String CUST_FRONT_CAMERA_DEFAULT_MODE = "PortraitMode";
    public static final String CUST_FORNT_VIDEO_MODE = "VideoMode";
    public static final String CUSTOM_VIEW_FUNCTION_VALUE = "cust_view_fun_value";
    public static final String CURRENT_SUPER_RESOLUTION = "current_super_resolution";

    public static final String CONFIG_PHOTO_MIRROR = "photo_mirror";
    public static final String CONFIG_PHOTO_MIRROR_FOLD = "fold_front_photo_mirror";
    public static final String CONFIG_AUTO_WATER_MARK = "auto_watermark";
    public static final String CONFIG_FRAME_AUTO_WATER_MARK = "frame_auto_watermark";
    public static final String CONFIG_LOGO_WATER_MARK = "logo_watermark";
    public static final String CONFIG_IMAGE_ADJUST_BRIGHTNESS = "image_adjust_brightness";
    public static final String CONFIG_IMAGE_ADJUST_COMPENSATION = "image_adjust_compensation";
    public static final String CONFIG_WATER_MARK_ITEM = "watermark_item";
    public static final String CONFIG_IMAGE_ADJUST_CONTRAST = "image_adjust_contrast";
    public static final String CONFIG_IMAGE_ADJUST_SATURATION = "image_adjust_saturation";
    public static final String CONFIG_LIGHT_PAINTING_DURATION = "light_painting_duration";
    public static final String CONFIG_STORY_TEMPLATE = "story_template";

    public static final String CONFIG_TIME_LAPSE_DURATION = "time_lapse_duration";
    public static final String CONFIG_MOVIE_TIME_LAPSE_DURATION = "movie_time_lapse_duration";
    public static final String CONFIG_MOVIE_TIME_LAPSE_INTERVAL = "movie_time_lapse_interval";
    public static final String CONFIG_WATERMARK_MIRROR = "watermark_mirror";
    public static final String CONFIG_WATER_MARK_FRAME_ITEM = "watermark_frame_item";
    public static final String CONFIG_WATER_MARK_STYLE = "frame_watermark";
    public static final String CONFIG_WATER_MARK_SWITCH = "watermark_switch";
    public static final String CONFIG_HIGH_ISO = "super_high_iso";
    public static final String CONFIG_INTELLIGENCE_SCENE = "intelligence_scene";

    public static final String CONFIG_PORTRAIT_APERTURE = "portrait_aperture";
    public static final String CONFIG_PORTRAIT_BOKEH = "portrait_bokeh_on";
    public static final String CONFIG_PORTRAIT_BOKEH_BEAUTY_MODE_3X_ZOOM = "CONFIG_PORTRAIT_BOKEH_BEAUTY_MODE_3X_ZOOM";
    public static final String CONFIG_PORTRAIT_RECOMMEND = "portrait_recommend";

    public static final String CONFIG_SMART_CAPTURE_SCENE = "smart_capture_scene";
    public static final String CONFIG_FAIR_LIGHT_BOKEH_SHAPE = "fair_light_bokeh_shape";
    public static final String CONFIG_FAIR_LIGHT_BOKEH_SHAPE_SUB_FOLD = "fair_light_bokeh_shape_sub_fold";


    public static final String CONFIG_SMART_ZOOM = "AIsmart_transmirror";

    public static final String CONFIG_SMOOTH = "smooth";
    public static final String CONFIG_SKINCOLOR = "skincolor";

    public static final String CONFIG_SUPER_NIGHT_ISO = "super_night_iso";
    public static final String CONFIG_SUPER_NIGHT_SHUTTER = "super_night_shutter";

    public static final String CONFIG_THINBODY = "thinbody";

    public static final String CONFIG_THINFACE = "thinface";
    public static final String CONFIG_TIME_LAPSE_INTERVAL = "time_lapse_interval";
    public static final String CONFIG_TIME_LAPSE_MANUAL_PARAMETER = "time_lapse_manual_parameter";

    public static final String CONFIG_VIDEO_BOKEH_SHAPE = "video_bokeh_shape";
    public static final String CONFIG_VLOG_MUSIC = "vlog_music";
    public static final String CONFIG_VLOG_TEMPLATE = "vlog_template";
    public static final String CONFIG_VOICE_CAPTURE = "voice_capture";
    public static final String CONFIG_VOICE_CAPTURE_SHORTCUT = "voice_capture_shortcut";

    public static final String COLLABORATE_PHOTO_RECOMMEND_KEY = "collaborate_photo_recommend_key";

    // keys of address information
    public static final String ADDRESS_INFO_KEY_COORDINATE = "Coordinate";
    /**
     * Keys are case-sensitive: ADDRESS_INFO_KEY_COORDINATE starts with a capital letter, while
     * these two use lower camel case.
     */
    public static final String ADDRESS_INFO_KEY_LOCALITY = "locality";
    public static final String ADDRESS_INFO_KEY_SUBLOCALITY = "subLocality";

    public static final String AGREE_PLUGIN_MARKET_PRIVACY_STATEMENT_DATE = "agree_plugin_market_privacy_statement_date";
    public static final String ALL_MENU_CONFIGURATION = "all_menu_configuration";
}
