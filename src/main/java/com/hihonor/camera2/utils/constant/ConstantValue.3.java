package com.hihonor.camera2.utils.constant;

/**
 * This SpotBugs suppression applies to the whole class, so a mutable static collection added here
 * is not flagged.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("MS_MUTABLE_COLLECTION")
public class ConstantValue {
    /**
     * Each KEY_ value is matched by its exact text. Renaming the Java constant is harmless, but
     * changing the string stops it matching anything stored under the old text.
     */
    public static final String KEY_SHORTCUT_INITIALIZED = "shortcut_initialized";
    public static final String KEY_SMARTASSISTANT_INITIALIZED = "smartassistant_initialized";

    /**
     * The saved frame size for previewing.
     */
    public static final String KEY_SURFACEVIEW_SIZE = "surfaceview_size";

    public static final String KEY_TWINS_VIDEO_STATE = "twins_video_state";
    public static final String KEY_MOVIE_VIDEO_GROUP_TYPE_STATE = "movie_video_group_state";
    public static final String KEY_ULTRA_GROUP_TYPE_STATE = "ultra_group_state";
    public static final String KEY_PANORAMA_GROUP_TYPE_STATE = "panorama_group_state";
    public static final String KEY_SHORT_VIDEO_GROUP_TYPE_STATE = "short_video_group_state";
    public static final String KEY_SLOWMOTION_VIDEO_STATE = "slowmotion_video_state";
    public static final String KEY_PRO_PHOTO_STATE = "pro_photo_state";
    public static final String KEY_PRO_VIDEO_STATE = "pro_video_state";
    public static final String KEY_PRO_STATE = "pro_mode_state";
    public static final String KEY_PRO_BLACK_WHITE_STATE = "pro_black_white_state";
    public static final String KEY_MONOCHROME_STATE = "monochrome_state";
    public static final String KEY_ENABLE_SLIDE_SWITCH_MODE = "enable_slide_switch_mode";
    public static final String KEY_PRO_PHOTO_DRAG_DOWN_MODE = "key_pro_photo_drag_down_mode";
    public static final String KEY_PRO_VIDEO_DRAG_DOWN_MODE = "key_pro_video_drag_down_mode";
    public static final String KEY_PRO_WHITEBLACK_DRAG_DOWN_MODE = "key_pro_whiteblack_drag_down_mode";
    public static final String KEY_TIP_FOR_SHOW_TRACKING_VIEW = "tip_for_show_tracking_view";
    public static final String LAST_FREEZED_ORIENTATION = "last_freezed_orientation";
    public static final String LAST_VLOG_MODE_CAMERA_ID = "last_vlog_camera_id";
    /**
     * These keys use hyphens where most others use underscores. Copy the text exactly rather than
     * retyping it.
     */
    public static final String KEY_START_TAKEN_TIME = "start-taken-time";
    public static final String KEY_IS_SECURE_CAMERA = "is-secure-camera";
    public static final String KEY_IS_SECURE_CAMERA_ALBUM = "is-secure-camera-album";
    public static final String KEY_SECURITY_CAMERA_CAPTURED_IDS = "security_camera_captured_ids";
    public static final String MARK_SLIDE_FROM_STORY = "mark_slide_from_story";
    public static final String MARK_SLIDE_FROM_VLOG = "mark_slide_from_vlog";
    public static final String KEY_IS_HIGH_LIGHT_OPEN_BY_USER = "key_is_high_light_open_by_user";
    public static final String KEY_SHOW_HIGH_LIGHT_BUBBLE_TIME = "key_show_high_light_bubble_time";

    public static final String MAIN_MACRO_EXPLICIT_KEY = "main_macro_explicit_key";
    public static final String MAGIC_BASE_VERSION = "MAGIC";

    /**
     * The key of version name.
     */
    public static final String KEY_VERSION_NAME = "version_name";

    /**
     * The key of reporting the count of microfilm view.
     */
    public static final String KEY_REPORT_COUNT_MICROFILM_VIEW = "microfilm-view-report-count";

    /**
     * The key value for showing microfilm view.
     */
    public static final String KEY_IS_FIRST_STORY_ENTRY_VIEW = "is-first-microfilm-view";
    /**
     * This is a separate key from the non-vlog one, so the two first-entry flags are tracked
     * independently.
     */
    public static final String KEY_IS_FIRST_STORY_ENTRY_VIEW_VLOG = "is-first-microfilm-view-vlog";
    public static final String KEY_LAST_STORY_INTEGRATED_MODE = "last_story_integrated_mode";

    //for vlog mode
    public static final String KEY_IS_FIRST_SWITCH_MODE_VIEW_VLOG = "is-first-switch-mode-view-vlog";



    public static final String KEY_IS_STARTING_FROM_RAPID = "is_starting_from_rapid";

    /**
     * With an interval of 1, the sizes run 13, 14 and 15, so MODESWITCHER_MIX_SIZE sits two
     * intervals below the maximum. Keep it no greater than MODESWITCHER_MAX_SIZE.
     */
    public static final int MODESWITCHER_MAX_SIZE = 15;
    public static final int MODESWITCHER_SIZE_INTERVAL = 1;
    public static final int MODESWITCHER_MIX_SIZE = 13;

    public static final String KEY_DISCLAIMER_CONFIRMED_NEW = "disclaimer_confirmed_new";

    public static final String KEY_SMART_CAPTURE_SCENE_RECOMMENDED = "smart_capture_scene_recommended";
    public static final String KEY_INTELLIGENCE_SCENE_RECOMMENDED = "intelligence_scene_recommended";


    /** milliseconds equals one second */
    public static final int MILLISECONDS_IN_SECOND = 1000;

    /** 1 Second = 1000 Milliseconds = 1,000,000 Microseconds */
    public static final long MICRO_TO_MILLI = 1000;

    public static final String KEY_IS_FIRST_VIDEO_SUGGEST_TIP = "is_first_video_suggest_tip";
    public static final String KEY_IS_FIRST_CHANGE_CAMERA_VIEW = "is-first-change-camera-view";
    public static final String KEY_IS_FIRST_CHANGE_CAMERA_LENS_VIEW = "is-first-change-camera-lens-view";
    public static final String KEY_IS_FIRST_ZOOM = "is-first-zoom";
    public static final String KEY_IS_FIRST_DUAL_VIEW = "is-first-dual-view";
    public static final String KEY_IS_FIRST_CAPTURE_IN_VIDEO_VIEW = "is-first-capture-in-video-view";
    public static final String KEY_IS_FIRST_AUDIO_NOISE_REDUCTION_VIEW = "is-first-audio-noise-reduction-view";
    public static final String KEY_IS_FIRST_DYNAMIC_RECORD_SPEED_VIEW = "is-first-dynamic-record-speed-view";
    public static final String KEY_IS_FIRST_PIC_IN_PIC_VIEW = "is-first-pic-in-pic-view";
    public static final String KEY_IS_FIRST_AUTO_CAPTURE_SUCCESS = "key_is_first_auto_capture_success";

    /**
     * The rank of photo mode.
     */
    public static final String KEY_IS_MODE_RANK_PERSIST = "is_mode_rank_persist";

    public static final String MAGIC_MOMENT_CAPTURE_TIP = "magic_moment_capture_tip";
    public static final String MAGIC_MOMENT_LITE_SWITCH_STATUS = "magicMomentLiteStatus"; // magic moment lite 开关

    public static final String MAGIC_MOMENT_CAPTURE_SWITCH_STATUS = "magicMomentCaptureStatus";
    public static final String MAGIC_MOMENT_CAPTURE_TIP_SHOWN = "magic_moment_capture_tip_shown";
    /**
     * Keys are case-sensitive strings. This all-lowercase value is distinct from the camel-case
     * values above, and none of them can stand in for another.
     */
    public static final String MAGIC_MOMENT_SWITCH_STATUS = "magicmomentstatus";
    public static final String MAGIC_DISPLAY_NOTCH_STATUS = "display_notch_status";
    /**
     * The default local video name of Camera.
     */
    public static final String LOCAL_USER_GUIDE_LOCATION =
            "user_guide_location.mp4";

    public static final String LOCAL_USER_GUIDE_VLOG_MODE =
            "user_guide_vlog_mode.mp4";
    public static final String LOCAL_USER_GUIDE_REAR_SELFIE_FLIP =
            "user_guide_rear_selfie_flip.mp4";
    public static final String LOCAL_USER_GUIDE_SMART_ASSISTANT_PHONE =
            "user_guide_smart_assistant_phone.mp4";
    public static final String LOCAL_USER_GUIDE_SMART_ASSISTANT_PAD =
            "user_guide_smart_assistant_pad.mp4";
    public static final String LOCAL_USER_GUIDE_SMART_ASSISTANT_TAH =
            "user_guide_smart_assistant_tah.mp4";
    public static final String LOCAL_USER_GUIDE_MOVIE_MODE_PHONE =
            "user_guide_movie_mode_phone.mp4";
    public static final String LOCAL_USER_GUIDE_MOVIE_MODE_TAH =
            "user_guide_movie_mode_tah.mp4";

    //VLOG TEMPLATES
    public static final String LOCAL_VLOG_TEMPLATES_DIR = "/product_h/etc/camera/vlogtemplate";
    public static final String LOCAL_STORY_TEMPLATES_DIR = "/product_h/etc/camera/storytemplate";
    public static final String LOCAL_VLOG_MUSIC_DIR = "/product_h/etc/autoeditres/music";

    /**
     * Both guide directories lie inside LOCAL_VLOG_TEMPLATES_DIR, so a listing of that directory
     * also meets the guide subfolder.
     */
    public static final String LOCAL_VLOG_GESTURE_GUIDE_VIDEO_DIR = "/product_h/etc/camera/vlogtemplate/guide/video";
    public static final String LOCAL_VLOG_GESTURE_GUIDE_FRAME_DIR = "/product_h/etc/camera/vlogtemplate/guide/frame";
    public static final int MARGIN_DP_TO_SIDE_EDGE_IN_LANDSCAPE_PAD = 30;
    public static final int MARGIN_DP_TO_SIDE_EDGE_IN_WAGNER_PAD = 40;
    public static final int MIN_TOP_MARGIN_WHEN_MAIN_VIEW_ROTATED = 1;

    public static final float MIN_ZOOM_VALUE = 0f;
    public static final float MAX_ZOOM_VALUE = 100f;

    public static final String LAST_PHOTO_TEMPLATE_WM_EXTENSION_NAME = "last_photo_template_wm_extension";

    public static final String LAST_VIDEO_TEMPLATE_WM_EXTENSION_NAME = "last_video_template_wm_extension";

    public static final String LCD_EXTENSION_NAME = "lcd_extension";
    public static final String LOG_BUBBLE_TEXT_KEY = "log_bubble_text_key";
    public static final String LONG_PRESS_EXTENSION_NAME = "long_press_extension";
    public static final String LITE_DOCUMENT_MODE_VISIBILITY = "lite_document_mode_visibility";
    public static final String LITE_VOICE_MODE_VISIBILITY = "lite_voice_mode_visibility";
    public static final String KEY_STENTS_SPLIT_BUTTON_TIP_SHOWN_TIME
            = "key_stents_split_button_tip_shown_time";
    public static final String KEY_STENTS_SPLIT_BUTTON_HAS_CLICK
            = "key_stents_split_button_has_click";
    public static final String KEY_STENTS_SPLIT_BUTTON_TIP_SHOWN_COUNT
            = "key_stents_split_button_tip_shown_count";
    public static final String KEY_REAR_SELFIE_ENTRANCE_DIALOG_SHOW_DATE = "key_rear_selfie_setting_dialog_show_date";
    public static final String KEY_REAR_SELFIE_ENTRANCE_DIALOG_SHOW_TIMES = "key_rear_selfie_setting_dialog_show_times";
    public static final String LUT_BUTTLE_TEXT_KEY = "lut_bubble_text_key";
    public static final String LUT_MOVIE_BUBBLE_TEXT_KEY = "lut_movie_bubble_text_key";
    public static final String LIGHT_PAINTING_EFFECT_EXTENSION_NAME_V2 = "light_painting_effect_extension_v2";
    public static final String LIGHT_PAINTING_EFFECT_EXTENSION_NAME_V2_FOLD = "light_painting_effect_extension_v2_fold";
    public static final String LIGHT_PAINTING_FLASH_EXTENSION_NAME = "light_painting_flash_extension";
    public static final String LIVEPHOTO_EXTENSION_NAME = "livephoto_extension";
    public static final String MAGIC_MOMENT_CAPTURE_EXTENSION_NAME = "magic_moment_capture_extension";
    public static final String MAGIC_MOMENT_LITE_CAPTURE_EXTENSION_NAME = "magic_moment_lite_capture_extension";
    public static final String MAGIC_MOMENT_SPLIT_CAPTURE_EXTENSION_NAME = "magic_moment_split_capture_extension";
    public static final String MALE_MAKEUP_FUNCTION_NAME = "male_makeup";
    public static final String MEIWO_SWITCH_KEY = "meiwo_settings_key";
    public static final String MDM_EXTENSION_NAME = "mdm_extension";
    public static final String LOCATION_EXTENSION_NAME = "location_extension";
    public static final String METERING_CONFIG_NAME = "_metering";

    public static final String MAKEUP_DATA = "makeup_data";
    public static final String KEY_IS_FIRST_ON_PHOTO_SUGGEST_TIP = "is_first_on_photo_suggest_tip";
    public static final String KEY_IS_FIRST_OFF_PHOTO_SUGGEST_TIP = "is_first_off_photo_suggest_tip";
    public static final int MAX_COUNT_PER_PAGE = 9;
    /**
     * Unknown lowBattery status
     */
    public static final int LOW_BATTERY_UNKNOW = -1;

    /**
     * Unknown lowTemp status
     */
    public static final int LOW_TEMP_UNKNOW = -1;

    /**
     * lowBattery is false, not low battery.
     */
    public static final int LOW_BATTERY_FALSE = 0;

    /**
     * lowBattery is true, low battery.
     */
    public static final int LOW_BATTERY_TRUE = 1;

    /**
     * lowTemp is false, not low temperature.
     */
    public static final int LOW_TEMP_FALSE = 0;

    /**
     * lowTemp is true, low temperature.
     */
    public static final int LOW_TEMP_TRUE = 1;

    /**
     * Whether the low battery dialog has been shown.
     */
    public static final String LOW_BATTERY_DIALOG_HAS_SHOW = "low_battery_dialog_has_show";

    /**
     * Lens types are plain ints with no enum to enforce uniqueness, so a new type needs an unused
     * value, such as 4.
     */
    public static final int LENS_TYPE_NORMAL = 0;
    public static final int LENS_TYPE_WIDE = 1;
    public static final int LENS_TYPE_MACRO = 2;
    public static final int LENS_TYPE_TELE = 3;


    public static final int MAX_GESTURE_RECOGNITION_HINT_COUNT = 10;

    /**
     * The product is computed in int and only then widened to long, so 50 * 1024 * 1024 =
     * 52,428,800 bytes is exact. Any size of 2048 MiB or more would overflow to a negative int
     * before widening, so such a value needs a long operand.
     */
    public static final long LOW_STORAGE_SAVE_PICTURE = 50 * 1024 * 1024; //50M
    public static final long LOW_STORAGE_VIDEO_THRESHOLD = 120 * 1024 * 1024; //120M

    /**
     * 100 MiB = 104,857,600 bytes, which lies between the picture value (50 MiB) and the video
     * value (120 MiB).
     */
    public static final long LOW_STORAGE_THRESHOLD = 100 * 1024 * 1024; //100M other mode
    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes. Each "M" in these comments means 1024 * 1024 bytes.
     */
    public static final long LOW_STORAGE_THRESHOLD_OVER = 3 * 1024 * 1024;//3M

    public static final long LOW_STORAGE_TOAST_THRESHOLD = 150 * 1024 * 1024; //150M 保存失败最小空间阈值

    public static final long LOW_STORAGE_BURST_THRESHOLD = 90 * 1024 * 1024; //90M BURST
    /**
     * 250 * 1024 * 1024 = 262,144,000 bytes, the largest product in this group and still well
     * inside int range.
     */
    public static final long LOW_STORAGE_BURST_100_THRESHOLD = 250 * 1024 * 1024; //250M BURST first 100 photo
    /**
     * This is the same 157,286,400 bytes as LOW_STORAGE_TOAST_THRESHOLD. Changing one does not
     * change the other.
     */
    public static final long LOW_STORAGE_BURST_20_THRESHOLD = 150 * 1024 * 1024; //150M BURST first 20 photo

    public static final float LCD_SCREEN_BRIGHT_DEFAULT_VALUE = 255.0f;

    public static final String LOCATION_GLOBAL_SETTING = "camera_location";
    /**
     * Location settings for on.
     */
    public static final int LOCATION_ON = 1;
    /**
     * Location settings for off.
     */
    public static final int LOCATION_OFF = 0;
    /**
     * Location settings for permission denied.
     */
    public static final int LOCATION_NO_PERMISSION = -1;

    /**
     * Each MODE_NAME_ value is a fully qualified class name held as a plain string. Moving or
     * renaming a class does not update it, so it must be edited by hand, character for character,
     * including spellings such as BeatuyWhiteBlackMode.
     */
    public static final String MODE_NAME_HDR_PHOTO = "com.hihonor.camera2.mode.hdr.HdrMode";
    public static final String MODE_NAME_COMPANION_VIDEO = "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode";
    public static final String MODE_NAME_BEAUTY = "com.hihonor.camera2.mode.beauty.BeautyMode";

    /**
     * This class sits in the video package, not in dualvideo beside CompanionVideoMode.
     */
    public static final String MODE_NAME_COMPANION_BOKEH_VIDEO = "com.hihonor.camera2.mode.video.CompanionBokehVideoMode";
    public static final String MODE_NAME_BEAUTY_VIDEO = "com.hihonor.camera2.mode.beautyvideo.BeautyVideoMode";
    public static final String MODE_NAME_FOOD = "com.hihonor.camera2.mode.food.FoodMode";
    public static final String MODE_NAME_ANIMOJI_GIF_MODE = "com.hihonor.camera2.mode.animoji.AnimojiGIFMode";
    public static final String MODE_NAME_ANIMOJI_PHOTO_MODE = "com.hihonor.camera2.mode.animoji.AnimojiPhotoMode";
    public static final String MODE_NAME_ANIMOJI_VIDEO_MODE = "com.hihonor.camera2.mode.animoji.AnimojiVideoMode";
    public static final String MODE_NAME_LIGHTPAINTING = "com.hihonor.camera2.mode.lightpainting.LightPaintingMode";
    public static final String MODE_NAME_FREEDOM_CREATION = "com.hihonor.camera2.mode.freedomcreation.FreedomCreationMode";
    public static final String MODE_NAME_EDIT = "com.hihonor.camera2.mode.EditMode";
    /**
     * These freedom-creation variants live in the superslowmotion and timelapse packages, not
     * under freedomcreation.
     */
    public static final String MODE_NAME_FREEDOM_CREATION_SLOW_MODE = "com.hihonor.camera2.mode.superslowmotion.FreedomCreationSlowMotion";
    public static final String MODE_NAME_FREEDOM_CREATION_TIME_LAPSE = "com.hihonor.camera2.mode.timelapse.FreedomCreationTimeLapse";
    public static final String MODE_NAME_BACK_PANORAMA = "com.hihonor.camera2.mode.panorama.back.BackPanoramaMode";
    public static final String MODE_NAME_FRONT_PANORAMA = "com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode";
    public static final String MODE_NAME_DOCUMENT_RECOGNITION = "com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode";

    public static final String MODE_NAME_ARTIST_FLITER = "com.hihonor.camera2.mode.artistfliter.ArtistFliterMode";
    public static final String MODE_NAME_DOWNLOAD = "com.hihonor.camera2.mode.more.DownloadMode";

    public static final String MODE_NAME_AIMAGICSKY_MODE = "com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode";
    public static final String MODE_NAME_AR_3DANIMOJI_PHOTO_MODE = "com.hihonor.camera2.mode.ar.AR3DAnimojiPhotoMode";
    public static final String MODE_NAME_AR_3DANIMOJI_VIDEO_MODE = "com.hihonor.camera2.mode.ar.AR3DAnimojiVideoMode";
    public static final String MODE_NAME_AR_3DANIMOJI_GIF_MODE = "com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode";
    public static final String MODE_NAME_AR_3DOBJECT_PHOTO_MODE = "com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode";
    public static final String MODE_NAME_AR_3DOBJECT_VIDEO_MODE = "com.hihonor.camera2.mode.ar.AR3DObjectVideoMode";
    public static final String MODE_NAME_AR_CARTOON_PHOTO_MODE = "com.hihonor.camera2.mode.ar.ARCartoonPhotoMode";
    public static final String MODE_NAME_AR_CARTOON_VIDEO_MODE = "com.hihonor.camera2.mode.ar.ARCartoonVideoMode";

    public static final String MODE_NAME_ARGESTURE_VIDEO_MODE = "com.hihonor.camera2.mode.argesture.ARGestureVideoMode";
    public static final String MODE_NAME_ARGESTURE_PHOTO_MODE = "com.hihonor.camera2.mode.argesture.ARGesturePhotoMode";

    public static final String MODE_NAME_FRONTSUPERNIGHT="com.hihonor.camera2.mode.supercamera.FrontSuperNightMode";

    public static final String MODE_NAME_BOKEH_VIDEO = "com.hihonor.camera2.mode.video.BokehVideoMode";
    public static final String MODE_NAME_FRONT_SUB_PORTRAIT_BOKEH="com.hihonor.camera2.mode.beauty.FrontSubPortraitBokehMode";

    /**
     * This points into the cosplay package, while MODE_NAME_COSPLAY_PHOTO_MODE points into
     * cosplayphoto; the two strings differ although the class names end alike.
     */
    public static final String MODE_NAME_COSPLAY_PHOTO = "com.hihonor.camera2.mode.cosplay.CosplayPhotoMode";
    public static final String MODE_NAME_COSPLAY_VIDEO_MODE = "com.hihonor.camera2.mode.cosplayvideo.CosplayVideoMode";
    public static final String MODE_NAME_COSPLAY_PHOTO_MODE = "com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode";
    public static final String MODE_NAME_COSPLAY_GIF_MODE = "com.hihonor.camera2.mode.cosplayphoto.CosplayGIFMode";
    public static final String MODE_NAME_DOCUMENTATION = "com.hihonor.camera2.mode.documentrecognition.DocumentationMode";

    /**
     * This holds the same class name as MODE_NAME_COSPLAY_PHOTO_MODE, so a string comparison
     * cannot tell the two apart.
     */
    public static final String MODE_NAME_HW_ARLENS = "com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode";

    public static final String MODE_NAME_BEAUTY_WHITEBLACK = "com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode";
    public static final String MODE_NAME_APERTURE_WHITEBLACK = "com.hihonor.camera2.mode.aperturewhiteblack.ApertureWhiteBlackMode";
    public static final String MODE_NAME_BACKGROUND_PHOTO_MODE = "com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode";
    public static final String MODE_NAME_BACKGROUND_VIDEO_MODE = "com.hihonor.camera2.mode.backgroundvideo.BackgroundVideoMode";
    public static final String MODE_NAME_FILTER_EFFECT_VIDEO = "com.hihonor.camera2.mode.filtereffectvideo.FilterEffectVideoMode";
    public static final String MODE_NAME_FILTER_EFFECT = "com.hihonor.camera2.mode.filtereffect.FilterEffectMode";

    public static final String MODE_NAME_LIGHTPAINTING_CAR = "com.hihonor.camera2.mode.lightpainting.LightPaintingCarMode";
    public static final String MODE_NAME_LIGHTPAINTING_LIGHT = "com.hihonor.camera2.mode.lightpainting.LightPaintingLightMode";

    /**
     * The front default is the same class name as MODE_NAME_BEAUTY, so a check against either
     * constant matches both.
     */
    public static final String MODE_NAME_DEFAULT_FRONT = "com.hihonor.camera2.mode.beauty.BeautyMode";
    public static final String MODE_NAME_DEFAULT_BACK = "com.hihonor.camera2.mode.photo.PhotoMode";
    /**
     * Unlike the other MODE_NAME_ values, these two are not fully qualified class names.
     */
    public static final String MODE_NAME_BACK_PANORAMA_MORPHO = "MorphoPanoramaSoLib";
    public static final String MODE_NAME_BACK_PANORAMA_ARCSOFT = "ArcsoftPanoramaSoLib";

    /**
     * Minimum effective JPEG length
     */
    public static final int MIN_JPEG_LENGTH = 8;

    /**
     * mode swtich item background blur animation bitmap
     */
    public static final String MODE_BLUR_ANIMATION_BITMAP = "modeBlurAnimation.bitmap";

    /**
     * mode edit page tag
     */
    public static final String MODE_EDIT_PAGE_TAG = "modeEditPageTag";

    //AIMAGICSKY 模式识别标识
    public static final String MATERIAL_WUYUN_AIMAGICSKY_MODE = "wuyun";
    public static final String MATERIAL_BODYSHAEP_AIMAGICSKY_MODE = "bodyshape";
    public static final String MATERIAL_OKGESTURE_AIMAGICSKY_MODE = "okgesture";
    public static final String MATERIAL_HADNSRAINBOW_AIMAGICSKY_MODE = "handsrainbow";
    public static final String MATERIAL_NIGHTSKY_AIMAGICSKY_MODE = "nightsky";
    public static final String MATERIAL_SWITCHSKY_AIMAGICSKY_MODE = "switchsky";
    public static final String MATERIAL_PINKCAT_AIMAGICSKY_MODE = "pinkcat";
    public static final String MATERIAL_BIGV_AIMAGICSKY_MODE = "bigv";
    //动态下载更多模式名称
    public static final String MATERIAL_MORE_AIMAGICSKY_MODE = "100_more";
    /**
     * Whether the gesture guide is shown for the first time.
     */
    public static final String KEY_IS_FIRST_GESTURE_GUIDE = "is-first-gesture-guide";
    /**
     * mode switcher custom indicator bar sp name
     */
    public static final String MODE_CUSTOM_INDICATOR_BAR_NAME = "mode_custom_indicator_bar_name";
    /**
     * mode switcher custom more menu sp name
     */
    public static final String MODE_CUSTOM_MORE_MENU_NAME = "mode_custom_more_menu_name";
}
