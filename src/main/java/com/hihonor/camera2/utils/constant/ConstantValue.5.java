package com.hihonor.camera2.utils.constant;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

/**
 * Every field here is a static final primitive or String with a constant initializer, so the
 * compiler inlines the value into each caller; changing a value means recompiling every class that
 * reads it.
 */
@SuppressWarnings("MS_MUTABLE_COLLECTION")
public class ConstantValue {

    public static final float RATIO_16_TO_9 = 16f / 9f;
    /**
     * This is the reciprocal of RATIO_4_TO_3, which is 0.75.
     */
    public static final float RATIO_3_TO_4 = 3f / 4f;

    public static final float RATIO_ORIGIN_ALL = 1f;
    public static final float RATIO_OUTWARD_SECOND_ALL = 1.2f;

    public static final float RATIO_OUTWARD_SECOND_FOOTER_BAR = 1.1f;

    public static final float RATIO_1_TO_1 = 1f / 1f;
    public static final float RATIO_4_TO_3 = 4f / 3f;
    public static final float RATIO_5_TO_4 = 5f / 4f;
    /**
     * The decimal ratios over 9 are written as rounded float literals; for example, 19.2 / 9 =
     * 2.1333334. Compare against them with a tolerance rather than ==.
     */
    public static final float RATIO_19_2_TO_9 = 2.1333334f;
    /**
     * Despite the name, this value is one tenth. The window 2.1333 ± 0.1 runs from 2.0333 to
     * 2.2333, covering 19:9 through 19.8:9 (2.2) but not 18.2:9 (2.0222).
     */
    public static final float RATIO_19_2_TO_9_THOUSANDTHS = 0.1f;
    public static final float RATIO_17_2_TO_9 = 1.9111112f;
    public static final float RATIO_18_TO_9 = 2.0f;
    /**
     * The window 2.0 ± 0.09 runs from 1.91 to 2.09. It also contains 17.2:9 (1.9111), 18.2:9
     * (2.0222) and 18.7:9 (2.0778), so a check against it cannot tell those apart from 18:9.
     */
    public static final float RATIO_18TO9_TOLERANCE = 0.09f;
    public static final float RATIO_18_2_TO_9 = 2.0222223f;
    public static final float RATIO_19_TO_9 = 19f / 9f;
    public static final float RATIO_3_TO_2 = 3f / 2f;
    /**
     * The window 1.5 ± 0.1 runs from 1.4 to 1.6. It excludes 4:3 (1.3333), 5:4 (1.25) and 16:9
     * (1.7778).
     */
    public static final float RATIO_3TO2_TOLERANCE = 0.1f;
    public static final float RATIO_21_TO_9 = 21f / 9f;
    /**
     * Inside a window of ± 0.0001 around 21 / 9, only an exact 21:9 size such as 1680 x 720
     * matches. Neither 2560 x 1080 nor 3840 x 1644 falls inside it.
     */
    public static final float RATIO_21_TO_9_THOUSANDTHS = 0.0001f;
    /**
     * 2560 / 1080 = 2.3704, which is 0.037 above 21 / 9 = 2.3333 even though the name calls it
     * 21:9.
     */
    public static final float RATIO_21_TO_9_2560_1080 = 2560f / 1080f;
    /**
     * 3840 / 1644 = 2.3358, which is 0.0024 above 21 / 9.
     */
    public static final float RATIO_21_TO_9_3840_1644 = 3840f / 1644f;
    /**
     * 1680 / 720 reduces exactly to 21 / 9, so it shares that expression.
     */
    public static final float RATIO_21_TO_9_1680_720 = 21f / 9f;
    public static final float RATIO_8_TO_7 = 1.1267606f;
    /**
     * This is the reciprocal of RATIO_3_TO_2, about 0.6667.
     */
    public static final float RATIO_2TO3 = 2f / 3f;
    /**
     * 1 / 15 is about 0.0667.
     */
    public static final float RATIO_AUTO_FOCUS_DISTANCE = 1f / 15f;
    /**
     * 1024 / 768 reduces to 4 / 3 = 1.3333, the same value as RATIO_4_TO_3.
     */
    public static final float RATIO_AUTO_FOCUS_AREA = 1024f / 768f;
    public static final float RATIO_TRI_8TO7_TOLERANCE = 0.1f;
    /**
     * The reference value is 25 / 9 = 2.7778, so the window runs from 2.6778 to 2.8778.
     */
    public static final float RATIO_TRI_25TO9_TOLERANCE = 0.1f;
    /**
     * 176 / 144 = 1.2222.
     */
    public static final float RATIO_176_TO_144 = 176f / 144f;
    // 25:9
    public static final float RATIO_25_TO_9 = 25f / 9f;
    public static final float RATIO_19_3_TO_9 = 2.1444445f;
    /**
     * The window 2.1444 ± 0.05 runs from 2.0944 to 2.1944. It covers 19:9 (2.1111) through 19.5:9
     * (2.1667) but not 19.8:9 (2.2).
     */
    public static final float RATIO_19_3_TO_9_THOUSANDTHS = 0.05f;
    public static final float RATIO_19_4_TO_9 = 2.1555555f;
    public static final float RATIO_19_5_TO_9 = 39f / 18f;
    public static final float RATIO_19_8_TO_9 = 2.1999998f;
    public static final float RATIO_18_7_TO_9 = 18.7f / 9f;
    public static final float RATIO_21_2_TO_9 = 2.3555555f;
    /**
     * The window 2.3333 ± 0.05 runs from 2.2833 to 2.3833. It covers 2560 / 1080, 3840 / 1644 and
     * 21.2:9 (2.3556).
     */
    public static final float RATIO_21TO9_TOLERANCE = 0.05f;
    public static final float RATIO_HALF = 0.5f;
    public static final float RATIO_THOUSANDTHS = 0.01f;
    public static final float RATIO_FIVE_THOUSANDTHS = 0.005f;
    public static final float RATIO_FLIP_THUMBNAIL_SHUTTERBTN = 0.83f;

    public static final float RATIO_RLI_FOOTBAR_CUT_RATIO = 0.6f;
    public static final double RATIO_THRESHOLDS_TAH = 0.04;
    public static final double RATIO_THRES_UNIT = 100.0;

    /**
     * 19.2:9 and 19.3:9 differ by only 0.0111. This 0.01 tolerance just separates them, while
     * RATIO_THOUSANDTHS_COMMON (0.05) does not.
     */
    public static final float RATIO_MATCH_TOLERANCE = 0.01f;

    public static final float RATIO_THOUSANDTHS_COMMON = 0.05f;

    public static final float SCREENREADMODE_VIDEOMODE_ZOOM_DELTA = 0.1f;

    /**
     * Angles run from ROUND_ANGLE_MIN to ROUND_ANGLE_MAX, 0 to 360 degrees.
     */
    public static final int ROUND_ANGLE_MAX = 360;

    public static final int ROUND_ANGLE_MIN = 0;

    public static final int SECONDS_IN_MINUTE = 60;

    public static final int READ_TIME_OUT = 5;

    public static final String STATUS_ENTER = "enter";

    public static final String STATUS_EXIT = "exit";

    public static final int SPLIT_GUAD_SUPPORTS_WIDTH_HEIGHT = 2;
    public static final int SPLIT_GUAD_SUPPORTS_GROUP = 4;
    public static final String SECURITY_CAMERA_ACTIVITY = "SecureCameraActivity";
    public static final String SECURITY_CAMERA_LAUNCHER_TIME = "security_camera_launcher_time";

    public static final String START = "start";

    public static final String SETTING_STATE_SHOWN = "show";
    public static final String SETTING_STATE_HIDE = "hide";

    public static final String REAR_CAM_SELFIE_EXTENSION_NAME = "rear_cam_selfie_extension";
    public static final String REAR_CAM_SELFIE_FLIP_EXTENSION_NAME = "rear_cam_selfie_flip_extension";
    public static final String REAR_SELFIE_SIGHT_GUIDANCE_TIP = "rear_selfie_sight_guidance_tip";
    public static final String START_FROM_WATCH = "start_from_watch";

    public static final String START_FROM = "start_from";
    public static final String SCREEN_DISPLAY_SWITCHING_KEY = "screen_display_switching_key";
    public static final String SCREEN_DISPLAY_SWITCHING_GUIDE_VIEW_KEY = "screen_display_switching_guide_view_key";

    public static final String SPECIAL_INFO_DISABLE_AI_COLOR = "SpecialInfoDisableAiColor";

    public static final String STATIC_GROUP_NAME_STORY = "com.hihonor.camera2.mode.story.StoryMode";

    public static final String SPLIT_NAME_DOCUMENT_RECOGNITION = "DocumentRecognitionMode";

    public static final String SPLIT_NAME_ARGESTURE_MODEL970 = "ARGestureModel970";

    public static final String SPLIT_NAME_ARGESTURE_MODEL980 = "ARGestureModel980";

    public static final String SPLIT_NAME_ARGESTURE_MODEL990 = "ARGestureModel990";

    /**
     * This is the delimiter used for splitting and joining lists held in a single string.
     */
    public static final String SPLIT_STRING = ";";

    public static final String STAND_NORMAL_PHOTO = "StandPhotoMode";

    // zoom UI maximum, minimum ratio settings
    public static final int SEEKBAR_MIN_MAX_UI_NONE = 0;
    public static final int SEEKBAR_MIN_MAX_UI_DRAWABLE = 1;
    public static final int SEEKBAR_MIN_MAX_UI_TEXT = 2;

    public static final int SEEKBAR_ANIMATION_START = 0;
    public static final int SEEKBAR_ANIMATION_REPEAT = 1;
    public static final int SEEKBAR_ANIMATION_END = 2;

    /**
     * Press, release and cancel are distinct codes from 0 to 2.
     */
    public static final int SHUTTER_BUTTON_PRESS = 0;
    public static final int SHUTTER_BUTTON_RELEASE = 1;
    public static final int SHUTTER_BUTTON_CANCEL = 2;

    // ARGB shadow color and radius
    public static final int SHADOW_1_COLOR = -1728053248;
    public static final int SHADOW_1_RADIUS = 2;
    public static final int SHADOW_2_COLOR = -1728053248;
    public static final int SHADOW_2_RADIUS = 2;
    public static final int SHADOW_3_COLOR = -1728053248;
    public static final int SHADOW_3_RADIUS = 2;

    // file type for split, start
    public static final String SPECIAL_FILE_TYPE_FOR_GALLERY = "special_file_type";

    /** special file persist resolution. */
    public static final String SPECIAL_INFO_PERSIST_RESOLUTION = "special_info_persist_resolution";

    /** special file full screen resolution. */
    public static final String SPECIAL_INFO_FULL_SCREEN_RESOLUTION = "special_info_full_screen_resolution";

    public static final String SPECIAL_INFO_TURN_ON = "special_info_turn_on";

    public static final String SPECIAL_INFO_TURN_OFF = "special_info_turn_off";

    public static final String SPECIAL_INFO_GROUP_PHOTO_ON = "special_info_group_photo_on";

    /**
     * The trailing underscore marks this as a prefix that has text appended after it, not a
     * complete key.
     */
    public static final String SPECIAL_INFO_SPECIFIC_RESOLUTION = "special_info_specific_resolution_";

    public static final String SPECIAL_INFO_SR_ON = "special_info_super_resolution_on";

    public static final String SPECIAL_INFO_SR_OFF = "special_info_super_resolution_off";
    // file type for split, end

    public static final String RESTORE_WHEN_EXIT = "restore_when_exit";
    public static final String RESTORE_MENU_CONFIGURATION = "restore_menu_configuration";
    public static final String START_RECORDING_TIME = "start_recording_time";
    public static final int SLIDE_ELAPSED_THRESHOLD = 500;
    public static final String SLIDE_ENTRANCE = "slide_entrance";
    public static final int SAVE_PICTURE_SUCCESS = 0;

    // sh algo default frame
    public static final byte SH_ALGO_DEFAULT_FRAME_NUM = 1;

    public static final int SIT_NIGHT_SHOT_VERSION_ONE = 1;
    public static final int SIT_NIGHT_SHOT_VERSION_TWO = 2;
    /**
     * The counts are stored as strings, so compare them with equals rather than ==.
     */
    public static final String SMART_ASSISTANT_MANUAL_EXIT_COUNT_ONE = "1";
    public static final String SMART_ASSISTANT_MANUAL_EXIT_COUNT_TWO = "2";
    /**
     * These are byte flags with open as 1 and close as 0.
     */
    public static final byte SIMPLE_PATTERN_OPEN = 0x1;
    public static final byte SIMPLE_PATTERN_CLOSE = 0x0;
    public static final String RCS_VIDEO_BIT_RATE = "rcs_video_bit_rate";
    /**
     * The gimbal report states 0 to 3 must stay distinct because each value names one connection
     * state.
     */
    public static final int REPORT_GIMBAL_CONNECTING = 0;
    public static final int REPORT_GIMBAL_CONNECTED = 1;
    public static final int REPORT_GIMBAL_DISCONNECTED = 2;
    public static final int REPORT_GIMBAL_CONNECT_FAILED = 3;
    public static final String RES_CLICK_TO_CAPTURE = "click_to_capture";
    public static final int SMART_CAPTURE_TYPE_1 = 1;
    public static final int SMART_CAPTURE_TYPE_2 = 2;
    public static final int SMILE_AUTO_CAPTURE_THRESHOLD = 50;
    public static final String SMILE_CAPTURE_EXTENSION_NAME = "smile_capture_extension";
    public static final String SECURE_CAMERA_EXTRA = "secure_camera";

    public static final String SIMPLE_PATTERN_FLAG = "simplepatternflag";
    public static final String SIMPLE_PATTERN_FINISH_FLAG = "simple_pattern_finish_flag";

    public static final String SMART_ASSISTANT_EXTENSION_NAME = "smart_assistant_extension";
    /**
     * These are the platform intent actions for launching a still-image or video camera, the same
     * strings as the MediaStore constants.
     */
    public static final String SMARTASSISTANT_ACTION_IMAGE = "android.media.action.STILL_IMAGE_CAMERA";
    public static final String SMARTASSISTANT_ACTION_VIDEO = "android.media.action.VIDEO_CAMERA";
    public static final String SMARTASSISTANT_EXTRAS_BEAUTY = "AIRBRUSHED";
    public static final String SMARTASSISTANT_EXTRAS_PHOTO = "PHOTO";
    public static final String SMARTASSISTANT_EXTRAS_PORTRAIT = "PORTRAIT";
    public static final String SMARTASSISTANT_EXTRAS_VIDEO = "VIDEO";

    public static final String SINGLE_VIDEO_RESOLUTION_EXTENSION_NAME = "single_video_resolution_extension";
    public static final String SINGLE_VIDEO_FPS_EXTENSION_NAME = "single_video_fps_extension";
    public static final String SINGLE_CAPTURE_FRONT_SOFT_FLASH_EXTENSION_NAME = "single_capture_front_soft_flash_extension";
    public static final String SINGLE_CAPTURE_FLASH_EXTENSION_NAME = "single_capture_flash_extension";
    public static final String SELFIE_ENTRANCE_SETTING_EXTENSION_NAME = "selfie_entrance_setting_extension";
    public static final String SMART_COMPOSITION_EXTENSION_NAME = "smart_composition_extension";
    public static final String SMART_FOCUS_EXTENSION_NAME = "smart_focus_extension";
    public static final String SMART_ZOOM_ENABLE_NAME = "smart_zoom_enable";
    public static final String SMART_ZOOM_EXTENSION_NAME = "smart_zoom_extension";
    public static final String STEREO_EXTENSION_NAME = "stereo_extension";
    public static final String STORAGE_LOCATION_EXTENSION_NAME = "storage_location_extension";
    public static final String RAWPHOTO_EXTENSION_NAME = "rawphoto_extension";

    public static final String SLOW_MOTION_NAME = "slow_motion";
    public static final int SLOW_MOTION_FPS_1920 = 1920;
    public static final int SLOW_MOTION_TIMES_4 = 4;
    public static final int SLOW_MOTION_TIMES_8 = 8;
    public static final int SLOW_MOTION_TIMES_16 = 16;
    public static final int SLOW_MOTION_TIMES_32 = 32;
    public static final int SLOW_MOTION_TIMES_64 = 64;
    public static final int SLOW_MOTION_TIMES_128 = 128;
    public static final int SLOW_MOTION_TIMES_256 = 256;
    /**
     * Each string is the decimal text of the matching SLOW_MOTION_TIMES_* int. Add or change the
     * int and the string together so the two stay in step.
     */
    public static final String SLOW_MOTION_4X = "4";
    public static final String SLOW_MOTION_8X = "8";
    public static final String SLOW_MOTION_16X = "16";
    public static final String SLOW_MOTION_32X = "32";
    public static final String SLOW_MOTION_64X = "64";
    public static final String SLOW_MOTION_128X = "128";
    public static final String SLOW_MOTION_256X = "256";

    public static final int RESOLUTION_4K_4 = 4;

    public static final String SHOW_SUPER_SLOE_MOTION_INTRODUCTION = "super_slow_motion_introduction";
    public static final String SHOULD_GESTURE_RECOGNITION_HINT_SHOW = "should_gesture_recognition_hint_show";

    public static final int SHOT2SEE_THUMBNAIL = 1;

    /**
     * This shares the value 2 with STOP_RECORDING_REASON_VIDEO_READ_BACK, but the two belong to
     * separate code sets and are not interchangeable.
     */
    public static final int STOP_RECORDING_EVENT = 2;
    public static final int STOP_RECORDING_REASON_VIDEO_READ_BACK = 2;

    public static final String RECTIFY_TAG = "hw_rectify_offset";

    /**
     * Keep these request codes distinct; a shared value would make the returning results
     * impossible to tell apart.
     */
    public static final int REQUEST_CODE_FOR_OPEN_GALLERY = 101;
    public static final int REQUEST_CODE_FOR_VIDEO_EDITOR = 102;
    public static final int REQUEST_CODE_FOR_VLOG_VIDEO_EDITOR = 103;
    public static final int REQUEST_CODE_FOR_OPEN_DOCSCAN = 104;
    public static final String SCENE_EXTINFO_CAMERA_SCENE = "scene";
    public static final String SCENE_EXTINFO_DEVICE_TYPE = "DType";
    public static final String SCENE_EXTINFO_YG = "YG";
    public static final String SCENE_EXTINFO_PORITRAIT = "POR";
    public static final String SCENE_EXTINFO_HIGHLIGHT_MOMENT_CAPTURE = "MC";

    public static final int SCENE_VT_PREVIEW_DETECT = 1;
    public static final int SCENE_VT_CLOSEUP_VIEW_DETECT = 2;

    public static final String SENSOR_HDR = "sensorHDR";

    public static final int STARRED_FACE_DIALOG_MAX_SHOW_TIMES = 3;
    public static final String STARRED_FACE_DIALOG_SHOW_TIMES = "starred_face_dialog_show_times";
    /**
     * The flag is inverted: false maps to 1 and true maps to 0, the reverse of the usual 0/1
     * convention. Do not swap in a boolean-to-int conversion.
     */
    public static final int STARRED_FACE_FLAG_FALSE = 1;
    public static final int STARRED_FACE_FLAG_TURE = 0;
    public static final String STARRED_FACE_TRACK_EXTENSION_NAME = "starred_face_track_extension";
    public static final String STARRED_FACE_TRACK_SWITCH_STATUS = "starredFaceTrackStatus";

    public static final String STENTS_SPLIT_BUTTON_TIP = "stents_split_button_tip";
    public static final String STENTS_SPLIT_BUTTON_TIP_SHOWN = "stents_split_button_tip_shown";
    public static final String STENTS_SWITCH_HORI_BUTTON_TIP = "stents_switch_hori_button_tip";
    public static final String STENTS_SWITCH_HORI_BUTTON_TIP_SHOWN = "stents_switch_hori_button_tip_shown";

    public static final String START_GALLERY_MAIN_ACTION = "com.hihonor.gallery.action.ACCESS_HWGALLERY";

    // shortcut actions
    public static final String SHORTCUT_ACTION_BACK_APERTURE = "com.hihonor.camera.shortcut.BACK_APERTURE";
    public static final String SHORTCUT_ACTION_BACK_LIVE_PHOTO = "com.hihonor.camera.shortcut.BACK_LIVE_PHOTO";
    public static final String SHORTCUT_ACTION_BACK_PANORAMA = "com.hihonor.camera.shortcut.BACK_PANORAMA";
    public static final String SHORTCUT_ACTION_BACK_PRO_PHOTO = "com.hihonor.camera.shortcut.BACK_PRO_PHOTO";
    public static final String SHORTCUT_ACTION_BACK_VIDEO = "com.hihonor.camera.shortcut.BACK_VIDEO";
    public static final String SHORTCUT_ACTION_BACK_WHITE_BLACK = "com.hihonor.camera.shortcut.BACK_WHITE_BLACK";
    public static final String SHORTCUT_ACTION_FREEDOM_CREATION_FAST_MODE = "com.hihonor.camera.shortcut.FREEDOM_CREATION_FAST";
    public static final String SHORTCUT_ACTION_FREEDOM_CREATION_MODE = "com.hihonor.camera.shortcut.FREEDOM_CREATION";
    public static final String SHORTCUT_ACTION_FREEDOM_CREATION_SLOW_MODE = "com.hihonor.camera.shortcut.FREEDOM_CREATION_SLOW";
    public static final String SHORTCUT_ACTION_FRONT_BEAUTY = "com.hihonor.camera.shortcut.FRONT_BEAUTY";
    public static final String SHORTCUT_ACTION_STORY_MODE = "com.hihonor.camera.shortcut.STORY_MODE";
    public static final String SHORTCUT_ACTION_WBTWINS_VIDEO_FRONT_BACK = "com.hihonor.camera.shortcut.WBTWINS_VIDEO_FRONT_BACK";

    // store show actions
    public static final String STORE_SHOW_ACTION_AI_TRACKING = "com.hihonor.camera.store.show.AI_TRACKING";
    public static final String STORE_SHOW_ACTION_BACK_APERTURE = "com.hihonor.camera.store.show.BACK_APERTURE";
    public static final String STORE_SHOW_ACTION_BACK_ARTIST_FLITER = "com.hihonor.camera.store.show.BACK_ARTIST_FLITER";
    public static final String STORE_SHOW_ACTION_BACK_BEAUTY = "com.hihonor.camera.store.show.BACK_BEAUTY";
    public static final String STORE_SHOW_ACTION_BACK_DOCUMENT_RECOGNITION = "com.hihonor.camera.store.show.BACK_DOCUMENT_RECOGNITION";
    public static final String STORE_SHOW_ACTION_BACK_DYNAMIC_STICKER = "com.hihonor.camera.store.show.BACK_DYNAMIC_STICKER";
    public static final String STORE_SHOW_ACTION_BACK_HDR = "com.hihonor.camera.store.show.BACK_HDR";
    public static final String STORE_SHOW_ACTION_BACK_LIGHT_PAINTING = "com.hihonor.camera.store.show.BACK_LIGHT_PAINTING";
    public static final String STORE_SHOW_ACTION_BACK_LIVE_PHOTO = "com.hihonor.camera.store.show.BACK_LIVE_PHOTO";
    public static final String STORE_SHOW_ACTION_BACK_PANORAMA = "com.hihonor.camera.store.show.BACK_PANORAMA";
    public static final String STORE_SHOW_ACTION_BACK_PANORAMA3D = "com.hihonor.camera.store.show.BACK_PANORAMA3D";
    public static final String STORE_SHOW_ACTION_BACK_PRO_PHOTO = "com.hihonor.camera.store.show.BACK_PRO_PHOTO";
    public static final String STORE_SHOW_ACTION_BACK_RECORD = "com.hihonor.camera.store.show.BACK_RECORD";
    public static final String STORE_SHOW_ACTION_BACK_TIME_LAPSE = "com.hihonor.camera.store.show.BACK_TIME_LAPSE";
    public static final String STORE_SHOW_ACTION_BACK_ULTRA_HIGH_PIXEL = "com.hihonor.camera.store.show.BACK_ULTRA_HIGH_PIXEL";
    public static final String STORE_SHOW_ACTION_BACK_UNDER_WATER = "com.hihonor.camera.store.show.BACK_UNDER_WATER";
    public static final String STORE_SHOW_ACTION_BACK_WHITE_BLACK = "com.hihonor.camera.store.show.BACK_WHITE_BLACK";
    public static final String STORE_SHOW_ACTION_COLOR_MODE_EXTENSION = "com.hihonor.camera.store.show.COLOR_MODE_EXTENSION";
    public static final String STORE_SHOW_ACTION_DEFAULT_BACK = "com.hihonor.camera.store.show.DEFAULT_BACK";
    public static final String STORE_SHOW_ACTION_FLIP_FULL_SCREEN = "com.hihonor.camera.store.show.FLIP_FULL_SCREEN";
    public static final String STORE_SHOW_ACTION_FRONT_BEAUTY = "com.hihonor.camera.store.show.FRONT_BEAUTY";
    public static final String STORE_SHOW_ACTION_FRONT_RECORD = "com.hihonor.camera.store.show.FRONT_RECORD";
    public static final String STORE_SHOW_ACTION_FRONT_SUPER_NIGHT_SCENE = "com.hihonor.camera.store.show.FRONT_SUPER_NIGHT_SCENE";
    public static final String STORE_SHOW_ACTION_HIGH_LIGHT_MOMENT = "com.hihonor.camera.store.show.HIGH_LIGHT_MOMENT";
    public static final String STORE_SHOW_ACTION_LIVE_PHOTO_EXTENSION = "com.hihonor.camera.store.show.LIVE_PHOTO_EXTENSION";
    public static final String STORE_SHOW_ACTION_MOVIE_MODE = "com.hihonor.camera.store.show.MOVIE_MODE";
    public static final String STORE_SHOW_ACTION_NIGHT_SCENE = "com.hihonor.camera.store.show.NIGHT_SCENE";
    public static final String STORE_SHOW_ACTION_PRO_VIDEO = "com.hihonor.camera.store.show.PRO_VIDEO";
    public static final String STORE_SHOW_ACTION_SETTING_PAGE = "com.hihonor.camera.store.show.SETTING_PAGE";
    public static final String STORE_SHOW_ACTION_SLOW_MOTION = "com.hihonor.camera.store.show.SLOW_MOTION";
    public static final String STORE_SHOW_ACTION_STAGGER_HDR_VIDEO = "com.hihonor.camera.store.show.STAGGER_HDR_VIDEO";
    public static final String STORE_SHOW_ACTION_STORY_MODE = "com.hihonor.camera.store.show.STORY_MODE";
    public static final String STORE_SHOW_ACTION_SUPERNIGHT_VIDEO = "com.hihonor.camera.store.show.SUPERNIGHT_VIDEO";
    public static final String STORE_SHOW_ACTION_SUPER_CAMERA_SCENE = "com.hihonor.camera.store.show.SUPER_CAMERA_SCENE";
}
