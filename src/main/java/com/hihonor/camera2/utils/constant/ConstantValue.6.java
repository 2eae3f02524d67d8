package com.hihonor.camera2.utils.constant;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("MS_MUTABLE_COLLECTION")
public class ConstantValue {
    /**
     * Width x height. 3840 / 1644 is about 2.34, close to 21 / 9, which is about 2.33.
     */
    public static final String VIDEO_SIZE_21TO9_4K = "3840x1644";
    /**
     * track radio 21:9
     */
    public static final int VIDEO_QUALITY_ARRAYS_21_TO_9_4K = 17;
    public static final int VIDEO_QUALITY_ARRAYS_20_TO_9 = 16;
    /**
     * 18:9
     */
    public static final int VIDEO_QUALITY_ARRAYS_18_TO_9 = 10;
    /**
     * Same value as VIDEO_QUALITY_ARRAYS_20_TO_9 and VIDEO_QUALITY_ARRAYS_19_8_TO_9. Comparing
     * against one of them also matches the other two, and one switch cannot list two of them as
     * case labels.
     */
    public static final int VIDEO_QUALITY_ARRAYS_19_2_TO_9 = 16;
    /**
     * The size markers UNAVAILABLE (-1), UNKNOWN_SIZE (-3) and UNWRITEABLE (-4) are all below zero
     * and all different. A real size of 0 or more can then never be taken for one of them, and
     * each one stays distinguishable from the others.
     */
    public static final long UNAVAILABLE = -1L;
    public static final int STORE_SHOW_DELAY = 500;
    /**
     * save thumbnail
     */
    public static final int THUMBNAIL_WIDTH = 540;
    /**
     * Width and height are equal, so the thumbnail target is square.
     */
    public static final int THUMBNAIL_HEIGHT = 540;

    /**
     * Lookups match on the string value, not on the constant name. Keep each string unchanged, or
     * anything stored under the old string can no longer be found.
     */
    public static final String USER_GUIDANCE_DIALOG = "user_guidance_dialog";
    /**
     * wide zoom prompt
     */
    public static final String USER_WIDE_ZOOM_TIP_SHOWN = "wide_zoom_tip_shown";
    public static final String USER_GUIDANCE = "user_guidance";
    public static final String USER_PRO_CAMERA_GUIDANCE = "pro_photo_guidance";

    public static final int UN_INIT_VALUE = -1;

    public static final int TORCH_LED_DISABLE = -1;
    /**
     * Small system dpi
     */
    public static final int SYSTEM_SMALL_DPI = 480;
    /**
     * Large system dpi
     */
    public static final int SYSTEM_BIG_DPI = 640;

    /**
     * *********************************** Constant used in generic module code start *********************************
     */
    public static final long UNKNOWN_SIZE = -3;
    public static final long UNWRITEABLE = -4;

    public static final String TMP_SUFFIXAL = ".tmp";

    /**
     * Together with TORCH_LED_DISABLE (-1), these make three distinct torch states: -1, 0 and 1.
     */
    public static final int TORCH_LED_CLOSED = 0;
    public static final int TORCH_LED_OPENED = 1;

    /**
     * Alpha runs from 0, fully transparent, to 1, fully opaque. At 0.6, disabled text is drawn at
     * 60 percent opacity.
     */
    public static final float TEXT_ALPHA_DISABLED = 0.6f;

    /**
     * Intent extra names. The sending app and this one must use exactly these strings for the
     * values to arrive.
     */
    public static final String THIRDLAUNCHER_VIDEOQUALITY = "thirdlauncher.intent.extra.videoQuality";
    public static final String THIRDLAUNCHER_BITRATE = "thirdlauncher.intent.extra.bitrate";

    /************************************* Constant used in generic module code end ************************************/


    /******** VALUE STR Start*************/
    public static final String VALUE_STR_0_DOT_0 = "0.0";
    public static final String VALUE_STR_0 = "0";
    public static final String VALUE_STR_1 = "1";


    /******** VALUE STR End*************/


    public static final int VALUE_SUPPORTED = 1;
    /**
     * Pairs with VALUE_SUPPORTED (1), so support reads as 1 for yes and 0 for no.
     */
    public static final int VALUE_UNSUPPORTED = 0;
    public static final int VALUE_3 = 3;
    public static final float VIDEO_DRAWABLE_INITIAL_SIZE = 48.0f;
    public static final int VIDEO_DRAWABLE_ZOOM_SIZE_28 = 28;
    public static final int VIDEO_DRAWABLE_ZOOM_SIZE_14 = 14;
    public static final int VALUE_1 = 1;

    /**
     * Using -2 keeps this apart from the -1 markers UN_INIT_VALUE and TORCH_LED_DISABLE.
     */
    public static final int UNCERTAIN_SEQUENCE_ID = -2;
    public static final String TIME_OUT_EXIT = "Time_out_exit";

    /**
     * Video Recording Status
     */
    public static final int VIDEO_RECORD_STATE_IDLE = 0;
    /**
     * The recording states run in order: 0 idle, 1 start, 2 pause, 3 resume. Each needs its own
     * value.
     */
    public static final int VIDEO_RECORD_STATE_START = 1;
    public static final int VIDEO_RECORD_STATE_PAUSE = 2;
    public static final int VIDEO_RECORD_STATE_RESUME = 3;

    public static final String VALUE_30 = "30";

    // if restart video bluring
    public static final int UNBLUR_DELAY_TIME_FIRST_START = 15;
    public static final int UNBLUR_DELAY_FIRST_VALID_FRAME_SUPPORTED = 16;
    //the video effects of the restart preview from the user
    public static final int UNBLUR_RESTART_PREVIEW_FROM_USER_TIME_DEFAULT = 200;
    //the video effects of the restart preview NOT from the user
    public static final int UNBLUR_RESTART_PREVIEW_NOT_FROM_USER_TIME_DEFAULT = 500;
    public static final int UNBLUR_DELAY_TIME_DEFAULT = 0;

    public static final String USER_TWO_PIC_TIP_DIALOG_SHOWN = "user_two_pic_tip_dialog_shown";
    public static final String USER_MIRROR_TIP_SHOWN = "user_mirror_shown";

    /**
     * PORTRAIT STYLE
     */
    public static final String USER_PORTRAIT_STYLE_TIP_SHOWN = "user_portrait_style_tip_shown";
    public static final String USER_PORTRAIT_STYLE_BUBBLE_SHOWN = "user_portrait_style_bubble_shown";
    public static final String USER_PORTRAIT_STYLE_YG_NEED_FORCE_5TO4 = "user_portrait_style_yg_need_force_5to4";

    /**
     * beauty tips
     */
    public static final String USER_BEAUTY_BUBBLE_SHOWN = "user_beauty_bubble_shown";
    public static final String USER_BEAUTY_FOCUS_TIP_SHOWN = "user_beauty_focus_tip_shown";
    public static final String USER_BEAUTY_TIP_DIALOG_SELECT_VALUE = "beauty_tip_dialog_select_value";
    public static final String USER_BEAUTY_TIP_DIALOG_SHOWN = "user_beauty_tip_dialog_shown";

    public static final String USER_HIGH_LIGHT_TIP_CARD_SHOWN = "user_high_light_tip_card_shown";

    /**
     * rear selfie tips
     */
    public static final String USER_REAR_SELFIE_SECOND_TIP_CARD_SHOW = "user_rear_selfie_second_tip_card_show";
    public static final String USER_REAR_SELFIE_TIP_CARD_SHOWN = "user_rear_selfie_tip_card_shown";
    public static final String USER_REAR_SELFIE_TOP_BAR_BUTTON = "user_rear_selfie_top_bar_button";

    /**
     * preferred state of video scene detection
     */
    public static final String USER_PREFER_STATE_VIDEO_SCENE_DETECT = "user_prefer_state_video_scene_detect";
    public static final String USER_PREFER_STATE_VIDEO_SHDR_SCENE_DETECT = "user_prefer_state_hdr_scene";

    public static final String VALUE_CLOSEUP_ON = "closeup_on";
    public static final String VALUE_CLOSEUP_OFF = "closeup_off";
    public static final String VALUE_ON = "on";
    public static final String VALUE_OFF = "off";
    public static final String VALUE_MANUAL = "manual";
    public static final String VALUE_AUTO = "auto";
    /**
     * Differs from VALUE_AUTO only in case. String.equals is case sensitive, so "AUTO" and "auto"
     * match only through equalsIgnoreCase.
     */
    public static final String VALUE_AUTO_UPPER = "AUTO";
    public static final String VALUE_HALF_ON = "half_on";
    public static final String VALUE_MOVE_CAPTURE_STANDARD = "standard";
    public static final String VALUE_MOVE_CAPTURE_INTELLIGENT = "intelligent";
    public static final String VALUE_DONE = "done";
    public static final String VALUE_NO_PERMISSION = "no_permission";
    public static final String VALUE_ALWAYS_ON = "torch";
    public static final String VALUE_SOFT_LIGHT = "soft";
    public static final String VALUE_TRUE = "true";
    public static final String VALUE_FALSE = "false";
    /**
     * These three soft flash strings equal VALUE_OFF, VALUE_ALWAYS_ON and VALUE_AUTO, so equals()
     * treats each pair as the same value. Changing one side alone makes the pairs stop matching.
     */
    public static final String VALUE_SOFT_FLASH_OFF = "off";
    public static final String VALUE_SOFT_FLASH_ON = "torch";
    public static final String VALUE_SOFT_FLASH_AUTO = "auto";
    public static final String VALUE_END_3 = "3";
    public static final String VALUE_VERSION_NAME_UNKNOW = "unknow";

    public static final long VIDEO_DYNAMIC_EFFECT_TIME = 250;

    public static final int SWITCH_MODE_NOW = 1;
    public static final int SWITCH_MODE_CANCEL = 2;
    public static final int SWITCH_MODE_LATER = 3;

    public static final String VALUE_DEFAULT = "default";

    public static final String UNDER_LINE_STRING = "_";

    public static final String THERMAL_ESC_ALGO_NAME_AUTO_TRACK = "CyberFocus";

    /**
     * aivideo
     */
    public static final String VIDEO_AIVIDEO_RESOLUTION_EXTENSION_NAME_V2 = "video_aivideo_resolution_extension_v2";
    public static final String VIDEO_AIVIDEO_RESOLUTION_EXTENSION_NAME_V2_FOLD = "video_aivideo_resolution_extension_v2_fold";

    public static final String SUPER_STABILIZER_ENTRY_FUNCTION = "super_stabilizer_entry_function";

    /**
     * Same string as MediaStore.Video.Media.EXTERNAL_CONTENT_URI. The URI for a single video adds
     * "/" and its row id, for example ".../video/media/42".
     */
    public static final String VIDEO_BASE_URI = "content://media/external/video/media";
    public static final int VIDEO_QUALITY_ARRAYS_18_3_TO_9 = 12;
    public static final int VIDEO_QUALITY_ARRAYS_1080P_21_TO_9 = 14;

    public static final String VALUE_BOKEH_PORTRAIT_APERTURE_EXTENSION_NAME = "bokeh_portrait_aperture_extension";
    public static final String TOGGLE_STATE_BOKEH_PORTRAIT_APERTURE_EXTENSION_NAME = "bokeh_portrait_aperture_toggle_state";
    public static final String VALUE_BOKEH_MOVIE_APERTURE_EXTENSION_NAME = "bokeh_movie_aperture_extension";
    public static final String TOGGLE_STATE_BOKEH_MOVIE_APERTURE_EXTENSION_NAME = "bokeh_movie_aperture_toggle_state";

    public static final String TWINS_VIDEO_RESOLUTION_EXTENSION_NAME = "twins_video_resolution_extension";
    /**
     * Joined with TAG_UI this gives "OSGI_NCAM_UI_".
     */
    public static final String TAG_PREFIX = "OSGI_NCAM_";
    public static final String TAG_UI = "UI_";

    /**
     * live photo tags
     */
    public static final String TAG_LIVE_PHOTO_VERSION = "v2_f";
    public static final String TAG_LIVE_PHOTO_VIDEO_INFO = "LIVE_";

    public static final String TWINS_VIDEO_EXTENSION_NAME = "twins_video_extension";
    public static final String TOUCH_CAPTURE_EXTENSION_NAME = "touch_capture_extension";
    public static final String TWINS_VIDEO_ZOOM_FUNCTION = "twins_video_zoom_function";
    public static final String VALUE_BOKEH_APERTURE_EXTENSION_NAME = "bokeh_video_value_bokeh_aperture";
    public static final String VALUE_COMPANION_BOKEH_APERTURE_EXTENSION_NAME = "companion_bokeh_video_value_bokeh_aperture";

    public static final String TOGGLE_STATE_BOKEH_APERTURE_EXTENSION_NAME = "bokeh_video_toggle_state_bokeh_aperture";
    public static final int VIDEO_SIZE_1080P = 1080;

    public static final String TOAST_KEY_BEAUTY_ARTISTIC = "beauty_artistic_toast";
    public static final String TOAST_KEY_SMART_ZOOM = "smart_zoom_toast";
    public static final String TOAST_KEY_FRONT_HDR = "front_hdr_toast";
    public static final String TOAST_KEY_BACK_HDR = "back_hdr_toast";
    public static final String TOAST_KEY_AUTO_HIGH_LIGHT = "auto_high_light_toast";
    public static final String TOAST_KEY_PORTRAIT_BOKEH = "portrait_boken_toast";
    public static final String TOAST_KEY_SUPER_STABILIZER = "super_stabilizer_toast";
    public static final String TOAST_KEY_GIF_MODE = "gif_mode_toast";
    public static final String TOAST_KEY_HIGH_LIGHT = "high_light_toast";
    public static final String TOAST_KEY_MULTIPLE_SHOTS = "multiple_shots_toast";
    public static final String TOAST_KEY_FEATURE_SWITCH = "feature_switch_toast";
    public static final String TOAST_KEY_LIVE_PHOTO = "live_photo_toast";
    public static final String TOAST_KEY_SMART_CAPTURE = "smart_capture_toast";
    public static final String TOAST_KEY_SMART_FOCUS = "smart_focus_toast";
    public static final String TOAST_KEY_RESOLUTION = "resolution_toast";
    public static final String TOAST_KEY_AI_TRACKING = "ai_tracking_toast";
    public static final String TOAST_KEY_PANORAMA3D = "panorama3d_toast";
    public static final String TOAST_KEY_MOVIE_SLOWMOTION = "movie_slow_motion";
    public static final String TOAST_KEY_SUPERNIGHT_VIDEO = "supernight_video";
    public static final String TOAST_KEY_ULTRA_FUSION = "ultra_fusion";
    public static final String TOAST_KEY_VIDEO_TRACK = "video_track_toast";
    public static final String TOAST_KEY_VIDEO_MASTER_AI = "video_master_ai_toast";
    public static final String TOAST_KEY_AUDIO_NOISE_REDUCTION = "audio_noise_reduction";
    public static final String TOAST_KEY_VIDEO_HDR = "video_hdr_toast";
    public static final String TOAST_KEY_VIDEO_AUTO_HDR = "video_auto_hdr_toast";
    public static final String TOAST_KEY_MOVIE_TIME_LAPSE = "movie_time_lapse";
    public static final String TOAST_KEY_DYNAMIC_RECORD_SPEED = "dynamic_record_speed";
    public static final String TOAST_KEY_PRO_PARAM_UNLOCKABLE = "pro_param_unlockable";
    public static final String TOAST_KEY_PRO_PARAM_LOCKED_OR_UNLOCKED = "pro_param_locked_unlocked";
    public static final String TOAST_KEY_VLOG_MUSIC = "vlog_music";
    public static final String TOAST_KEY_HIGH_LIGHT_PORTRAIT = "high_light_portrait_toast";
    public static final String TOAST_KEY_DUAL_VIDEO_PIP = "dual_video_pip";
    public static final String TOAST_KEY_FLASH = "flash";
    public static final String TOAST_KEY_IMAX_IN_MOVIE = "imax_in_movie";
    public static final String TOAST_KEY_VIDEO_TRACK_SHOW_TRACK_VIEW = "video_track_show_track_view";
    public static final String TOAST_KEY_ONETAKE_GESTURE_RECOGNITION = "onetake_gesture_recognition_toast";
    public static final String TOAST_KEY_FAIR_LIGHT_CLOSER_FURTHER = "fair_light_closer_further_toast";
    public static final String TOAST_KEY_VIDEO_PLAY_MACRO_BLOCK_OVERLOAD = "video_play_macro_block_overload";
    public static final String TOAST_KEY_AUTO_TRACK_TRACK_LOCKED = "auto_track_track_locked";
    /**
     * Same string as VALUE_DEFAULT, so the two compare equal.
     */
    public static final String TOAST_KEY_DEFAULT = "default";

    public static final String TOAST_KEY_COLLABORATION = "collaboration_toast";
    public static final String TOAST_KEY_AIMAGICSKY = "magicsky";

    public static final int TOAST_SHOW_TIMES_DEFAULT = 0;
    /**
     * A count that starts at TOAST_SHOW_TIMES_DEFAULT (0) reaches this limit after three shows.
     */
    public static final int TOAST_SHOW_TIMES_MAX = 3;

    public static final int TIP_TOAST_COMMON_DURATION = 3000;
    /**
     * 5 * 1000 = 5000, which is longer than the common 3000 and equal to TIMING_DURATION_DEFAULT.
     */
    public static final int TIP_TOAST_LONG_DURATION = 5 * 1000;
    public static final String TOAST_KEY_HIDE = "hide";

    /**
     * tips image animation type
     */
    public static final int TIPS_IMAGE_TYPE_GESTURE = 0;

    /**
     * tips 类型配置
     */
    public static final int TIPS_TOAST = 0;
    public static final int TIPS_TEXT = 1;
    /**
     * Equal to TIPS_TEXT (1), and TIPS_TOAST_IN_LITE_GALLERY (2) onward has no match in the first
     * pair. The two series overlap, so a value only has a meaning within the series it was taken
     * from.
     */
    public static final int TIPS_TOAST_IN_PREVIEW_AREA = 1;
    public static final int TIPS_TOAST_IN_LITE_GALLERY = 2;
    public static final int TIPS_TEXT_VIEW = 3;
    public static final int TIPS_TEXT_WITH_IMAGE = 4;
    public static final int TIPS_TOAST_WITH_VIEW = 5;
    public static final int TIPS_IMAGE_VIEW = 6;
    public static final int TIPS_TEXT_WITH_ANIMATION = 7;



    // tablet
    public static final int TAB_BAR_ITEM_COUNT_SIX = 6;
    public static final int TAB_BAR_ITEM_COUNT_FIVE = 5;
    /**
     * Same count as TAB_BAR_ITEM_COUNT_SIX (6).
     */
    public static final int TAHFULL_TAB_BAR_ITEM_COUNT = 6;
    public static final int TAHFULL_TAB_BAR_ITEM_COUNT_SEVEN = 7;

    public static final int TIMING_DURATION_DEFAULT = 5000;

    // time units
    public static final int TIME_UNIT_S = 0;
    public static final int TIME_UNIT_MS = 1;

    // thread priorities
    public static final int THREAD_PRIORITY_FOR_QUICK_THUMBNAIL = -10;
    /**
     * Android thread priorities run from -20, the most urgent, to 19. This is the top of that
     * range, and the quick thumbnail priority of -10 sits between it and the default of 0.
     */
    public static final int THREAD_PRIORITY_MAX = -20;

    // taboo flags
    public static final int TABOO_DOG_FLAG = 1;
    public static final int TABOO_CAT_FLAG = 2;

    // theme
    public static final String THEME_PACKAGE_NAME = "com.hihonor.android.thememanager";

    public static final int VIDEO_BOKEH_SPOT_SHAPE_MODE = 7;

    // tile
    public static final String TILE_ENTRANCE = "tile_entrance";

    /**
     * These codes (2 to 5) overlap with SWITCH_MODE_NOW to SWITCH_MODE_LATER (1 to 3) at 2 and 3.
     * Keep the two sets apart when comparing.
     */
    public static final int SWITCH_FACING_PRESS = 2;
    public static final int SWITCH_FACING_RELEASE = 3;
    public static final int SWITCH_MODE_PRESS = 4;
    public static final int SWITCH_MODE_RELEASE = 5;

    public static final String ULTRA_VALUE_KEY = "ultra_value";

    public static final String VIDEO_FLASH_EXTENSION_NAME = "video_flash_extension";
    public static final String VIDEO_RAIDER_LCD_EXTENSION_NAME = "video_raider_lcd_extension";
    public static final String VIDEO_FRONT_SOFT_FLASH_EXTENSION_NAME = "video_front_soft_flash_extension";
    public static final String VIDEO_EFFECT_EXTENSION_NAME_V2 = "video_effect_extension_v2";
    public static final String VIDEO_EFFECT_EXTENSION_NAME_V2_FOLD = "video_effect_extension_v2_fold";
    public static final String VIDEO_COLOR_MODE_EXTENSION_NAME_V2 = "video_colormode_extension_v2";
    public static final String VIDEO_COLOR_MODE_EXTENSION_NAME_V2_FOLD = "video_colormode_extension_v2_fold";
    public static final String TIME_LAPSE_AIVIDEO_RESOLUTION_EXTENSION_NAME_V2 = "time_lapse_aivideo_resolution_extension_v2";
    public static final String TIME_LAPSE_AIVIDEO_RESOLUTION_EXTENSION_NAME_V2_FOLD = "time_lapse_aivideo_resolution_extension_v2_fold";
    public static final String TIME_LAPSE_EFFECT_EXTENSION_NAME_V2 = "time_lapse_effect_extension_v2";
    public static final String TIME_LAPSE_EFFECT_EXTENSION_NAME_V2_FOLD = "time_lapse_effect_extension_v2_fold";
    public static final String VIDEO_FPS_EXTENSION_NAME = "video_fps_extension";

    public static final String VIDEO_ENCODE_EXTENSION_NAME = "video_encode_extension";

    public static final String VIDEO_RESOLUTION_EXTENSION_NAME = "video_resolution_extension";

    // Log
    public static final String VIDEO_LOG_EXTENSION_NAME = "video_log_extension";

    //HDR VIDEO
    public static final String VIDEO_HDR_NAME = "video_hdr";

    public static final String VIDEO_FORMAT_EXTENSION_NAME = "video_format_extension";

    public static final int VIDEO_QUALITY_ARRAYS_720P_18_TO_9 = 11;
    public static final int VIDEO_QUALITY_ARRAYS_720P_21_TO_9 = 13;
    public static final int VIDEO_QUALITY_ARRAYS_19_5_TO_9 = 15;
    public static final int VIDEO_QUALITY_ARRAYS_19_8_TO_9 = 16;
    public static final int VIDEO_QUALITY_ARRAYS_19_3_TO_9 = 18;

    public static final String TWO_PICTURES_EXTENSION_NAME = "two_pictures_extension";

    public static final String ULTRA_PHOTO_FUSION_EXTENSION_NAME = "ultra_photo_fusion_extension";
    public static final String SUPER_RESOLUTION_JPEGL_NAME = "super_resolution_jpegl";
    public static final String SUPER_RESOLUTION_NAME = "super_resolution";
    public static final String ULTRA_PHOTO_EXTENSION_NAME = "ultra_photo_extension";

    public static final String SUPER_NIGHT_VIDEO_STATUS = "superNightVideoStatus";

    public static final String SUPER_SLOW_MOTION_RESOLUTION_EXTENSION_NAME = "super_slow_motion_resolution_extension";

    public static final String SUPER_SLOW_VIDEO_FPS_EXTENSION_NAME = "super_slow_motion_fps";

    //Super slow motion guidance
    public static final String SUPER_SLOW_MOTION_GUIDANCE = "super_slow_guidance";

    //Super slow motion trigger
    public static final String SUPER_SLOW_MOTION_TRIGGER = "super_slow_motion_trigger";
    public static final String SUPER_SLOW_MOTION_TRIGGER_AUTO = "trigger_auto";
    public static final String SUPER_SLOW_MOTION_TRIGGER_MANUAL = "trigger_manual";

    public static final String TIME_LAPSE_DURATION_NAME = "time_lapse_duration_function";

    public static final String TIME_LAPSE_INTERVAL_NAME = "time_lapse_interval_function";

    public static final String TIME_LAPSE_PRO_MENU_NAME = "time_lapse_pro_menu";

    public static final String TIME_LAPSE_MANUAL_PARAMETER_TOGGLE = "time_lapse_manual_parameter_toggle";

    public static final String STORE_SHOW_ACTION_ZOOM_EXTENSION = "com.hihonor.camera.store.show.ZOOM_EXTENSION";

    public static final String STORE_SHOW_ACTION_TRACK_VIDEO = "com.hihonor.camera.store.show.TRACK_VIDEO";

    public static final String STORE_SHOW_ACTION_WBTWINS_VIDEO = "com.hihonor.camera.store.show.WBTWINS_VIDEO";

    public static final String STORE_SHOW_ACTION_SUPER_MACRO = "com.hihonor.camera.store.show.SUPER_MACRO";

    public static final String STORE_SHOW_ACTION_SUPER_SLOW_ACTION = "com.hihonor.camera.store.show.SUPER_SLOW_ACTION";

    public static final int TRACK_VIDEO_DEMO_RECORD_DURATION = 120;

    public static final String TARGET_TRACKING_EXTENSION_PHOTO_NAME = "target_tracking_extension_photo";
    public static final String TARGET_TRACKING_EXTENSION_VIDEO_NAME = "target_tracking_extension_video";

    //USER GIF TIP
    public static final String USER_GIF_GUIDANCE = "user_gif_guidance";
    public static final String STORY_MODE_TEMPLATE_TYPE = "type";
    //USER GPS TIP
    public static final String USER_GPS_GUIDANCE = "user_gps_guidance";
    public static final String STORY_MODE_SEGMENT_STATUS = "status";
    public static final String STORY_MODE_SEGMENT_PARA = "para";

    public static final String TELE_MACRO_EXPLICIT_KEY = "tele_macro_explicit_key";

    public static final String TIMER_EXTENSION_NAME = "timer_capture_extension";

    public static final String ULTRA_AI_SWITCHER_STATUS = "ultra_ai_switcher_status";
    public static final String UNDER_WATER_RECORDING_RESOLUTION_EXTENSION_NAME = "under_water_recording_resolution_extension";

    public static final String STROYDEMO_MUSIC_STATUS = "story_mutemusic";
    public static final String UISERVICE_FROM_TYPE_STORY = "Story";


    /**
     * The values rise with heat: -1 is too cold, 0 is normal, 1 is too hot, and 2 is hot enough to
     * turn off 4K.
     */
    public static final int TEMPERATURE_NORMAL = 0;
    public static final int TEMPERATURE_OVER_COLD = -1;
    public static final int TEMPERATURE_OVER_HOT = 1;
    public static final int TEMPERATURE_OVER_HOT_DISABLE_4K = 2;


    public static final String UNDER_WATER_BURST_THUMB_EXTENSION_NAME = "under_water_burst_extension";

    public static final String UNDER_WATER_BURST = "burst";
    public static final String UNDER_WATER_BURST_FINISH = "finish";

}
