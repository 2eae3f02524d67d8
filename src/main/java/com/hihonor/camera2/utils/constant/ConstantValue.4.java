package com.hihonor.camera2.utils.constant;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("MS_MUTABLE_COLLECTION")
public class ConstantValue {
  /**
   * This is the four-character string "null", not a null reference. A null mode name never equals
   * it, so code that may hold either value must check for both.
   */
  public static final String MODE_NAME_NULL = "null";
  public static final String MODE_NAME_PORTRAIT_MOVIE =
      "com.hihonor.camera2.mode.beauty.PortraitMovieMode";
  public static final String MODE_NAME_SMART_BEAUTY =
      "com.hihonor.camera2.mode.beauty.SmartBeautyMode";
  public static final String MODE_NAME_PRO_PHOTO_MODE =
      "com.hihonor.camera2.mode.prophoto.ProPhotoMode";
  public static final String MODE_NAME_PRO_VIDEO_MODE =
      "com.hihonor.camera2.mode.provideo.ProVideoMode";
  public static final String MODE_NAME_TIME_LAPSE =
      "com.hihonor.camera2.mode.timelapse.TimeLapseMode";
  public static final String MODE_NAME_TIME_LAPSE_PRO =
      "com.hihonor.camera2.mode.timelapse.TimeLapseProMode";
  public static final String MODE_NAME_TIME_LAPSE_PRO_LITE =
      "com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode";

  public static final String MODE_NAME_SMART_SUPERNIGHT =
      "com.hihonor.camera2.mode.supernight.SmartSuperNightMode";
  public static final String MODE_NAME_POST_SUPERNIGHT =
      "com.hihonor.camera2.mode.supernight.PostSuperNightMode";
  public static final String MODE_NAME_SUPERNIGHT =
      "com.hihonor.camera2.mode.supernight.SuperNightMode";
  public static final String MODE_NAME_SUPERNIGHT_VIDEO =
      "com.hihonor.camera2.mode.supernight.SuperNightVideoMode";
  public static final String MODE_NAME_REFOCUS = "com.hihonor.camera2.mode.refocus.RefocusMode";
  public static final String MODE_NAME_PANORAMA_3D =
      "com.hihonor.camera2.mode.panorama3d.Panorama3dMode";

  public static final String MODE_NAME_MODE_PLACE_HOLDER =
      "com.hihonor.camera2.mode.PlaceHolderMode";

  public static final String MODE_NAME_MORE = "com.hihonor.camera2.mode.more.MoreMode";

  public static final String MODE_NAME_LIGHTPAINTING_STAR =
      "com.hihonor.camera2.mode.lightpainting.LightPaintingStarMode";
  public static final String MODE_NAME_LIGHTPAINTING_WATER =
      "com.hihonor.camera2.mode.lightpainting.LightPaintingWaterMode";
  public static final String MODE_NAME_SMART_LIGHTPAINTING =
      "com.hihonor.camera2.mode.lightpainting.SmartLightPaintingMode";
  public static final String MODE_NAME_LIVE_PHOTO =
      "com.hihonor.camera2.mode.livephoto.LivePhotoMode";
  public static final String MODE_NAME_MAKE_UP = "com.hihonor.camera2.mode.makeup.MakeUpMode";
  public static final String MODE_NAME_NORMAL_PHOTO = "com.hihonor.camera2.mode.photo.PhotoMode";
  public static final String MODE_NAME_STORY_MODE = "com.hihonor.camera2.mode.story.StoryMode";
  public static final String MODE_NAME_VLOG_MODE = "com.hihonor.camera2.mode.vlog.VlogMode";
  public static final String MODE_NAME_VOICE_PHOTO =
      "com.hihonor.camera2.mode.voicephoto.VoicePhotoMode";

  /**
   * This is PhotoMode's name with ".CaptureImg" appended, so it starts with
   * MODE_NAME_NORMAL_PHOTO. A prefix test against that constant matches both values.
   */
  public static final String MODE_NAME_PHOTO_CAPTURE_IMG =
      "com.hihonor.camera2.mode.photo.PhotoMode.CaptureImg";

  public static final String MODE_NAME_MOVIE_TIME_LAPSE_VIDEO =
      "com.hihonor.camera2.mode.movie.MovieTimeLapseMode";
  public static final String MODE_NAME_MOVIE_SLOW_MOTION_VIDEO =
      "com.hihonor.camera2.mode.movie.MovieSlowMotionMode";
  public static final String MODE_NAME_MOVIE_BOKEH_BEAUTY_VIDEO =
      "com.hihonor.camera2.mode.movie.MovieBokehBeautyMode";
  public static final String MODE_NAME_MOVIE_VIDEO = "com.hihonor.camera2.mode.movie.MovieMode";

  public static final String MODE_NAME_STORY_FRONT_SUPER_SLOW_MOTION =
      "com.hihonor.camera2.mode.superslowmotion.StoryFrontSuperSlowMotionMode";
  public static final String MODE_NAME_STAGGER_HDR_VIDEO =
      "com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode";

  public static final String MODE_NAME_SLOW_MOTION =
      "com.hihonor.camera2.mode.slowmotion.SlowMotionMode";
  public static final String MODE_NAME_SUPER_SLOW_MOTION =
      "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode";

  public static final String MODE_NAME_NORMAL_BURST = "com.hihonor.camera2.mode.burst.BurstMode";
  public static final String MODE_NAME_NORMAL_SLOW_VIDEO =
      "com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode";
  public static final String MODE_NAME_NORMAL_VIDEO = "com.hihonor.camera2.mode.video.VideoMode";
  public static final String MODE_NAME_SINGLE_VIDEO =
      "com.hihonor.camera2.mode.video.SingleVideoMode";

  public static final String MODE_NAME_WATER_MARK =
      "com.hihonor.camera2.mode.watermark.WaterMarkMode";

  public static final String MODE_NAME_SMART_DOCUMENT_RECOGNITION =
      "com.hihonor.camera2.mode.documentrecognition.SmartDocumentRecognitionMode";
  public static final String MODE_NAME_OBJECTRECOGNITION =
      "com.hihonor.camera2.mode.objectrecognition.ObjectRecognitionMode";
  public static final String MODE_NAME_SUPER_MACRO =
      "com.hihonor.camera2.mode.supermacro.SuperMacroMode";
  public static final String MODE_NAME_WIDE_APERTURE_PHOTO =
      "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode";
  public static final String MODE_NAME_WIDE_APERTURE_VIDEO =
      "com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode";
  public static final String MODE_NAME_SMART_WIDE_APERTURE_PHOTO =
      "com.hihonor.camera2.mode.aperturephoto.SmartAperturePhotoMode";
  public static final String MODE_NAME_UNDER_WATER_BURST_MODE =
      "com.hihonor.camera2.mode.underwater.UnderWaterBurstMode";
  public static final String MODE_NAME_UNDER_WATER_MODE =
      "com.hihonor.camera2.mode.underwater.UnderWaterMode";
  public static final String MODE_NAME_UNDER_WATER_RECORDING_MODE =
      "com.hihonor.camera2.mode.underwater.UnderWaterRecordingMode";
  public static final String MODE_NAME_SUPER_STABILIZER =
      "com.hihonor.camera2.mode.superstabilizer.SuperStabilizerMode";
  public static final String MODE_NAME_SMART_CAPTURE_PHOTO =
      "com.hihonor.camera2.mode.smartcapturephoto.SmartCapturePhotoMode";
  /**
   * This extends MODE_NAME_SMART_CAPTURE_PHOTO with "_Enable" and does not end in MODE_SUFFIX.
   */
  public static final String MODE_NAME_SMART_CAPTURE_PHOTO_ENABLE =
      "com.hihonor.camera2.mode.smartcapturephoto.SmartCapturePhotoMode_Enable";
  public static final String MODE_NAME_WHITE_BLACK =
      "com.hihonor.camera2.mode.whiteblack.WhiteBlackMode";
  public static final String MODE_NAME_WBTWINS_VIDEO =
      "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode";
  public static final String MODE_NAME_WBTWINS_VIDEO_FRONT_BACK =
      "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode";
  public static final String MODE_NAME_WBTWINS_VIDEO_PICINPIC =
      "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode";
  public static final String MODE_NAME_WBTWINS_VIDEO_PICINPIC_SWAP =
      "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode";
  public static final String MODE_NAME_PRO_WHITEBLACK_PHOTO_MODE =
      "com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode";
  public static final String MODE_NAME_SUPER_CAMERA =
      "com.hihonor.camera2.mode.supercamera.SuperCameraMode";
  public static final String MODE_NAME_VIDEO_TRACK_MODE =
      "com.hihonor.camera2.mode.videotrack.VideoTrackMode";
  public static final String MODE_NAME_SUPER_CAMERA_NIGHT =
      "com.hihonor.camera2.mode.supercamera.SuperCameraNightMode";
  public static final String MODE_NAME_SUPER_CAMERA_BACKLIGHT =
      "com.hihonor.camera2.mode.supercamera.SuperCameraBacklightMode";
  public static final String MODE_NAME_SUPER_CAMERA_WATER =
      "com.hihonor.camera2.mode.supercamera.SuperCameraWaterMode";
  public static final String MODE_NAME_SUPER_CAMERA_OTHERS =
      "com.hihonor.camera2.mode.supercamera.SuperCameraOtherMode";
  public static final String MODE_NAME_ULTRA_HIGH_PIXEL =
      "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode";
  public static final String MODE_NAME_ULTRA_HIGH_PIXEL_FUSION =
      "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode";
  public static final String MODE_NAME_ULTRA_HIGH_PIXEL_MONO =
      "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode";
  /**
   * Most MODE_NAME values end with this suffix. MODE_NAME_NULL, MODE_NAME_PHOTO_CAPTURE_IMG and
   * MODE_NAME_SMART_CAPTURE_PHOTO_ENABLE do not, so suffix checks treat them differently.
   */
  public static final String MODE_SUFFIX = "Mode";
  /**
   * Lowercase values, so comparisons with equals are case-sensitive: "On" does not match.
   */
  public static final String ON = "on";
  public static final String OFF = "off";
  /**
   * If this string is used as a storage key, renaming it leaves values saved under the old key
   * unread.
   */
  public static final String PANEL_ARROW_ANIMATION_SHOWN = "panel_arrow_animation_shown";

  public static final String PACKAGE_NAME = "com.hihonor.camera";
  public static final String PACKAGE_NAME_KEY = "packageName";

  /** PARAMS OF SHARED PREFERENCES. */
  public static final String PLUGIN_MARKET_SHARED_PREFERENCES =
      "plugin_market_shared_preferences";
  // Record if user has agreed the privacy statement
  public static final String PLUGIN_MARKET_PRIVACY_STATEMENT_AGREE_STATUS =
      "plugin_market_privacy_statement_agree_status";

  /**
   * Each NUMBER value matches its name. Changing a value without renaming the constant would make
   * the name wrong.
   */
  public static final int NUMBER_ZERO = 0;
  public static final int NUMBER_ONE = 1;
  public static final int NUMBER_TWO = 2;
  /**
   * This has the same value as NUMBER_TWO but is a separate constant.
   */
  public static final int NUMBER_DOUBLE = 2;
  public static final int NUMBER_THREE = 3;
  public static final int NUMBER_FOUR = 4;
  public static final int NUMBER_FIVE = 5;
  public static final int NUMBER_SIX = 6;
  public static final int NUMBER_SEVEN = 7;
  public static final int NUMBER_EIGHT = 8;
  public static final int NUMBER_NINE = 9;
  public static final int NUMBER_TEN = 10;
  public static final int NUMBER_FIFTEEN = 15;
  public static final int NUMBER_SIXTEEN = 16;
  public static final int PAINT_STROKE_WIDTH = 2;
  public static final int PICTURE_IN_PICTURE_WIDTH = 80;
  public static final String PREF_SUPER_CAMERA_BUBBLE_TIPS_START_TIME =
      "super_camera_bubble_tips_start_time";

  /**
   * As with other stored keys, changing this string leaves values written under the old string
   * behind.
   */
  public static final String PERSIST_KEY_RESTORE_WITHOUT_PAUSE = "restore_without_pause";

  /**
   * This is a zero-length string, not null. isEmpty() is true for it and a null check is false,
   * and it is a different value from MODE_NAME_NULL.
   */
  public static final String NULL_STRING = "";
  /**
   * -1 lies outside the 0 to 360 degree range below, so it cannot collide with a real angle.
   */
  public static final int ORIENTATION_UNKNOWN = -1;
  public static final int ORIENTATION_0 = 0;
  public static final int ORIENTATION_90 = 90;
  public static final int ORIENTATION_180 = 180;
  public static final int ORIENTATION_270 = 270;
  /**
   * 360 is the same angle as ORIENTATION_0 modulo 360, for example (270 + 90) % 360 = 0, yet its
   * value differs from ORIENTATION_0.
   */
  public static final int ORIENTATION_360 = 360;
  /**
   * This is a long, unlike the int orientation values. An int compared with it is widened first.
   */
  public static final long PREPARING = -2;
  /**
   * Two coordinates per point. QUADRILATERAL_POINT_NUMBER * POINT_2D = 4 * 2 = 8 values for one
   * quadrilateral.
   */
  public static final int POINT_2D = 2;
  public static final int QUADRILATERAL_POINT_NUMBER = 4;
  /**
   * This pairs with POSITIVE_VALUE_SIGN (1), and NEGATIVE_SYMBOL pairs with NEGATIVE_VALUE_SIGN
   * (-1). Keep each symbol and its sign in step.
   */
  public static final String POSITIVE_SYMBOL = "+";
  public static final String NEGATIVE_SYMBOL = "-";
  public static final int POSITIVE_VALUE_SIGN = 1;
  public static final int NEGATIVE_VALUE_SIGN = -1;
  public static final int MODE_SWITCHER_PADDING_FOR_PAD = 2;
  /**
   * Plain strings, compared by content. "Visible" in another case does not match.
   */
  public static final String MODE_PLUGIN_VISIBLE = "visible";
  public static final String MODE_PLUGIN_GONE = "gone";
  /**
   * Index 0 addresses the first element, so the list must not be empty when this index is used.
   */
  public static final int PLUGIN_LIST_INDEX = 0;
  public static final String MONOCHROME_EXTENSION_NAME = "monochrome_extension_name";

  public static final String RAIDER_LCD_EXTENSION_NAME = "raider_lcd_extension";
  public static final String MULTI_CAMERA_GESTURE_EXTENSION_NAME =
      "front_gesture_capture_extension";

  public static final String PORTRAIT_STYLE_NAME = "portrait_style_name";
  public static final String PORTRAIT_BOKEH_NAME = "portrait_bokeh";
  public static final String PORTRAIT_MODE_NAME = "portrait_mode";
  public static final String PRO_PHOTO_EXTENSION_NAME = "pro_photo_extension";
  public static final String PRO_PHOTO_EXTENSION_EV_NAME = "pro_photo_extension_exposure_value";
  public static final String PRO_VIDEO_RESOLUTION_EXTENSION_NAME = "pro_video_resolution_extension";
  public static final String MOVIE_VIDEO_RESOLUTION_EXTENSION_NAME = "movie_video_resolution_extension";
  public static final String MOVIE_VIDEO_FPS_EXTENSION_NAME = "movie_video_fps_extension";
  public static final String PRO_VIDEO_FPS_EXTENSION_NAME = "pro_video_fps_extension";
  public static final String PRO_VIDEO_EXTENSION_NAME = "pro_video_extension";
  public static final String PRO_TIME_LAPSE_EXTENSION_NAME = "pro_time_lapse_extension";
  public static final String PRO_TIME_LAPSE_LITE_EXTENSION_NAME = "pro_time_lapse_lite_extension";
  public static final String PRO_WB_PHOTO_EXTENSION_NAME = "pro_whiteblack_photo_extension";
  public static final String PRO_VIDEO_LUT_EXTENSION_NAME = "pro_video_lut_extension";
  public static final String PORTRAIT_BLUR_MODE_NAME = "portrait_blur_scene_mode";

  public static final String MOVIE_MODE_LUT_EFFECT_TITLE = "movie_mode_lut_effect_title";

  public static final String PRO_MODE_LUT_EFFECT_VALUE = "pro_mode_lut_effect_value";
  public static final String PRO_MOVIE_TIME_LAPSE_EXTENSION_NAME =
      "pro_movie_time_lapse_extension";
  public static final String PORTRAIT_MOVIE_EXTENSION_NAME = "portrait_movie_extension";
  public static final String MOVIE_MODE_SLOW_MOTION_EXTENSION_NAME =
      "movie_mode_slow_motion_extension";
  public static final String MOVIE_MODE_TIME_LAPSE_EXTENSION_NAME =
      "movie_mode_time_lapse_extension";
  /**
   * This has the same value as PLATFORM_HIGHEST_VIDEO_120FPS but is a separate constant.
   */
  public static final int MOVIE_SLOW_MOTION_DEFAULT_FPS = 120;

  public static final String MOVIE_BOKEH_BEAUTY_VIDEO_FPS_EXTENSION_NAME =
      "movie_bokeh_beauty_video_fps_extension";
  public static final String MOVIE_BEAUTY_VIDEO_EXTENSION_NAME =
      "beauty_extension_movie_video";
  public static final String MOVIE_HDR_VIDEO_EXTENSION_NAME =
      "movie_hdr_ten_format";
  public static final String MOVIE_HDR_VIVID_EXTENTION_NAME =
      "movie_hdr_vivid_extention";
  public static final String MOVIE_MODE_VIDEO_LOG_EXTENSION_NAME =
      "movie_mode_video_log_extension";
      public static final String MOVIE_EFFECT_LUT_EXTENSION_NAME =
          "movie_effect_lut_extension";
  public static final String MOVIE_EFFECT_LUT_EXTENSION_FROM_AI =
          "movie_effect_lut_extension_from_ai";
  public static final String MOVIE_SMART_EXTENSION_NAME =
      "movie_smart_assistant_extension";
  public static final String MOVIE_SMART_EXTENSION_CURRENT_ACTION_NAME =
      "movie_smart_extension_action_name";
  public static final String MULTI_VIDEO_LUT_FILTER_NAME = "multi_video_lut_filter";

  public static final String ONETAKE_GESTURE_RECOGNITION_HINTVIEW_NAME =
      "onetake_gesture_recognition";
  public static final String ONETAKE_GESTURE_RECOGNITION_EXTENSION_NAME =
      "onetake_gesture_recognition_extension";
  public static final String NORMAL_THUMBNAIL_EXTENSION_NAME =
      "normal_thumbnail_view_extension";
  public static final String MULTI_CAPTURE_THUMBNAIL_EXTENSION_NAME =
      "multi_capture_thumbnail_view_extension";

  public static final String NORMAL_VIDEO_RESOLUTION_EXTENSION_NAME =
      "normal_video_resolution_extension";
  public static final String NORMAL_VIDEO_FPS_EXTENSION_NAME = "normal_video_fps_extension";
  public static final String MUTE_EXTENSION_NAME = "mute_extension";
  public static final String MUTE_DISABLED_NAME = "disabled_mute";
  public static final String NONE_FLASH_EXTENSION_NAME = "none_flash_extension";
  public static final String RENRIREL_FLASH_EXTENSION_NAME = "renrirel_flash_extension";

  public static final String QUICK_START_PHOTO_RESOLUTION = "quick_start_photo_resolution";
  /**
   * This holds the same string as ON but is declared separately, so changing ON does not change
   * this default.
   */
  public static final String PHOTO_MIRROR_DEFAULT_VALUE = "on";
  public static final String PHOTO_VOLUME_KEY_EXTENSION_NAME = "photo_volume_key_extension";
  public static final String PHOTO_EFFECT_EXTENSION_NAME_V2 = "photo_effect_extension_v2";
  public static final String PHOTO_RESOLUTION_EXTENSION_NAME = "photo_resolution_extension";
  public static final String PHOTO_EFFECT_EXTENSION_NAME_V2_FOLD =
      "photo_effect_extension_v2_fold";
  public static final String PHOTO_COLOR_MODE_EXTENSION_NAME_V2 =
      "photo_colormode_extension_v2";
  public static final String PHOTO_COLOR_MODE_EXTENSION_NAME_V2_FOLD =
      "photo_colormode_extension_v2_fold";
  public static final String PHOTO_AIVIDEO_RESOLUTION_EXTENSION_NAME_V2 =
      "photo_aivideo_resolution_extension_v2";
  public static final String PHOTO_AIVIDEO_RESOLUTION_EXTENSION_NAME_V2_FOLD =
      "photo_aivideo_resolution_extension_v2_fold";
  public static final String PHOTO_TEMPLATE_WM_EXTENSION_NAME = "photo_template_wm_extension";
  public static final String PANORAMA3D_EXTENSION_NAME = "panorama3d_extension";
  public static final String MOVE_CAPTURE_EXTENSION_NAME = "move_capture_extension";
  public static final String MOTION_DETECTION_EXTENSION_NAME = "motion_detection_extension";
  /**
   * The leading dot is part of the value, so it can be appended straight to a base name: "IMG_1" +
   * ".jpg" gives "IMG_1.jpg".
   */
  public static final String PHOTO_FORMAT_SUFFIXAL = ".jpg";

  public static final String MORPHO_MEMORY_ALLOCATOR_FROM_LIB_ARM = "morpho_memory_allocator";
  public static final String MORPHO_PANORAMA_GP_FROM_LIB_ARM = "morpho_panorama_gp";

  public static final int PRIMARY_REFOCUS = 1;

  /**
   * Declared int, unlike the nano factors, so int arithmetic with it can overflow. Milliseconds
   * divided by it give seconds: 5000 / 1000 = 5.
   */
  public static final int NUMBER_THOUSAND = 1000;
  /**
   * Declared long, so products stay out of int range. For example, 3000 * NANO_TO_MILLI =
   * 3,000,000,000, which is above Integer.MAX_VALUE (2,147,483,647). Dividing nanoseconds by it
   * gives milliseconds: 5,000,000 ns / 1,000,000 = 5 ms.
   */
  public static final long NANO_TO_MILLI = 1000000;
  /**
   * Also long. Nanoseconds divided by it give microseconds: 5,000,000 ns / 1000 = 5000 us.
   */
  public static final long NANO_TO_MICRO = 1000L;
  public static final String PICTURE_IN_PICTURE_FUNCTION_NAME = "pip_function";
  // OVERHOT state check time interval
  public static final int OVERHOT_INTERVAL_MS = 1000;
  // OVERHOT popup 5 second countdown
  public static final int OVERHOT_COUNTDOWN_TIMES = 5;
  // OVERHOT state delay 5 seconds, check the real time battery temperature
  public static final int OVERHOT_TIME_MS = 5000;
  // OVERHOT popup 5 second countdown timeout, camera automatically exit
  public static final int OVERHOT_CAMERA_EXIT = 1;

  public static final String RAPID_START_OFF = "rapidoff";
  public static final String RAPID_START_TAKE = "startwithtake";
  public static final String RAPID_START_ONLY = "startonly";
  public static final String RAPID_PROMPT_COUNT = "prompt_close_rapid";

  // Do not highlight picture
  public static final int NOT_HIGHLIGHT_PICTURE = 0;

  /**
   * As an absolute tolerance, ratios 1.7778 and 1.7700 differ by 0.0078 and fall within it.
   */
  public static final float PREVIEW_RATIO_THRESHOLD = 0.01f;
  /**
   * This holds the same value as PREVIEW_RATIO_THRESHOLD but is a separate constant, so changing
   * one leaves the other as is.
   */
  public static final float PREVIEW_RATIO_THOUSANDTHS = 0.01f;
  /** Judging whether it is a rear 3:2 screen ratio */
  public static final float PREVIEW_RATIO_3_TO_2_THRESHOLD = 0.05f;

  /**
   * Show is 0 and hide is 1, so a default-initialised int reads as the show status.
   */
  public static final int NAVIGATION_BAR_STATUS_SHOW = 0;
  public static final int NAVIGATION_BAR_STATUS_HIDE = 1;

  public static final String NEED_TO_SHOW_TIPS = "needShowTips";

  public static final String NEED_UPDATE_SCROLL_BAR = "needUpdateScrollBar";

  public static final int MULTIDENOISE_CAPTURE_NUMBERS = 4;
  public static final int NIGHT_HDR_FRAME_NUM = 5;

  /**
   * Frame rates per second. 24 fps gives about 41.7 ms per frame, 120 fps about 8.3 ms, and 240
   * fps about 4.2 ms.
   */
  public static final int PLATFORM_BEST_MOMENT_24FPS = 24;
  public static final int PLATFORM_HIGHEST_VIDEO_120FPS = 120;
  public static final int PLATFORM_HIGHEST_VIDEO_240FPS = 240;

  public static final int MORE_MENU_SPAN_COUNT = 3;
  /**
   * This is a separate constant from MORE_MENU_SPAN_COUNT although both are 3, so the two can
   * diverge.
   */
  public static final int MORE_MENU_SPAN_COUNT_PHONE = 3;

  // NOVA theme
  public static final int NOVA_THEME_COLOR_FLAG = 3;
  public static final String MOTION_TRACK_SWITCH_STATUS = "motionTrackStatus";

  public static final float PANEL_ITEM_MAX_SCALE = 1.142f;
  public static final float PANEL_ITEM_ADSORPTION_RANGE = 0.75f;
  public static final float MOVIE_PANEL_ITEM_X_MAX_SCALE = 1.084f;

  public static final float MOVIE_PANEL_ITEM_Y_MAX_SCALE = 1.074f;

  /**
   * This is exactly 16 / 10.
   */
  public static final float RATIO_16_TO_10 = 1.6f;
  /**
   * This is 16 / 11 rounded to float, 1.4545455.
   */
  public static final float RATIO_16_TO_11 = 1.4545455f;
  /**
   * With this tolerance, a ratio within 1.4245 to 1.4845 lies within 0.03 of RATIO_16_TO_11.
   */
  public static final float RATIO_16TO11_TOLERANCE = 0.03f;

  // Movement levels
  public static final int MOVEMENT_STATE_STILL = 0;
  /**
   * Levels rise with speed from MOVEMENT_STATE_STILL (0) to MOVEMENT_STATE_FAST_MOVING (3). Keep
   * the values in this order if code compares them numerically.
   */
  public static final int MOVEMENT_STATE_SLOW_MOVING = 1;
  public static final int MOVEMENT_STATE_NORMAL_MOVING = 2;
  public static final int MOVEMENT_STATE_FAST_MOVING = 3;
  public static final int MODE_SWITCH_REDUCED_MAGNIFICATION = 10;

  /**
   * This is a different package from PACKAGE_NAME. Neither value prefixes the MODE_NAME
   * class-style strings, which start with "com.hihonor.camera2".
   */
  public static final String PHOTOS_PACKAGE_NAME = "com.hihonor.photos";
}
