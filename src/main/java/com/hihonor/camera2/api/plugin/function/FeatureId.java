package com.hihonor.camera2.api.plugin.function;

/***
 * 功能项id
 */
@SuppressWarnings("PMD.TooManyEnumerations")
public enum FeatureId {
    /**
     * If FeatureId is DEFAULT，UiElement will hide item
     */
    DEFAULT,
    /**
     * UiElement layout processor plugin
     */
    UI_LAYOUT_PROCESSOR,
    /**
     * plugin  CaptureProcessMgrService
     */
    CAPTURE_PROCESS,
    /**
     * Conflicting operation，Used for plugins UiElement IsEnableProvider
     */
    EXTERNAL_CONFLICT,
    /**
     * Do not filter trigger conflicts (trigger conflicts, restoring the triggered conflicting items,
     * plugins using external conflict operations, may occur due to this mechanism,
     * prompting magic bubbles at inappropriate times)
     */
    EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH,
    /**
     * extermal project low battery low temperature remove the support feature
     */
    EXTERNAL_CONFLICT_LOW_BATTERY_LOW_TEMP,
    /**
     * extermal project on temperature remove the support feature
     */
    EXTERNAL_CONFLICT_OVER_TEMPERRATURE,
    /**
     * extermal project video record remove the support feature
     */
    EXTERNAL_CONFLICT_VIDEO_ENCODE,
    /**
     * extermal project full page remove the support feature
     */
    EXTERNAL_CONFLICT_FULL_PAGE,
    /**
     * exit physical id and log id switch plugin
     */
    EXT_PHYSICAL_ID,
    /**
     * imitate mode switch plugin
     */
    EXT_MODE_SWITCH,
    /**
     * Setting item，all
     */
    SETTING_GROUP_GENERAL,
    /**
     * Setting item，photo
     */
    SETTING_GROUP_CAPTURE,
    /**
     * Setting item，video
     */
    SETTING_GROUP_VIDEO,
    /**
     * mode
     */
    MODE,
    /**
     * SettingEntry
     */
    SETTING_ENTRY,
    /**
     * HiVisionEntry
     */
    HI_VISION_ENTRY,
    /**
     * Photo size
     */
    PHOTO_RESOLUTION,
    /**
     * Raw
     */
    RAW,
    /**
     * Default watermark
     */
    AUTO_WATERMARK,
    /**
     * Watermark
     */
    WATERMARK_GROUP,
    /**
     * Time watermark
     */
    TIME_WATERMARK,
    /**
     * Location watermark
     */
    LOCATION_WATERMARK,
    /**
     * Frame watermark
     */
    FRAME_WATERMARK,
    /**
     * Time/geo watermarking
     */
    WATERMARK_SWITCH,
    /**
     * Logo watermark
     */
    LOGO_WATERMARK,
    /**
     * Template watermark
     */
    TEMPLATE_WATERMARK,
    /**
     * Template watermark entry
     */
    TEMPLATE_WATERMARK_ENTRY,
    /**
     * Filter frame
     */
    SETTING_GROUP_FRAME,
    /**
     * Video resolution
     */
    VIDEO_RESOLUTION,
    /**
     * Video encode
     */
    VIDEO_ENCODE,
    /**
     * HDR(10b)
     */
    VIDEO_HDR_TEN,
    /**
     * Log
     */
    VIDEO_LOG,
    /**
     * Flash
     */
    FLASH,
    /**
     * Dynamic frame rate
     */
    DYNAMIC_RECORD_SPEED,
    /**
     * Smart snap gesture recognition open/close
     */
    ONETAKE_GESTURE_RECOGNITION,
    /**
     * Smart snap gesture automatic shutter open/close
     */
    ONETAKE_GESTURE_RECOGNITION_SETTING,
    /**
     * Intelligent tracking
     */
    VIDEO_TRACKING,
    /**
     * Video close-up
     */
    VIDEO_CLOSEUP,
    /**
     * Highlight/Edit
     */
    VIDEO_CLOSEUP_STORAGE,
    /**
     * terminal lc58 keep the screen orientation
     */
    CLOSEUP_ORIENTATION,
    /**
     * Front  soft light
     */
    FLASH_FRONT_SOFT,
    /**
     * Front  soft light level
     */
    FLASH_FRONT_SOFT_LEVEL,
    /**
     * Renrirel Flash
     */
    RENRIREL_FLASH,
    /**
     * Front lcd(Owned by the camera and connected to TvProject)
     */
    FRONT_LCD,
    /**
     * Color mode pro mode lut filter
     */
    COLOR_MODE,
    /**
     * Picture in picture
     */
    PICTURE_IN_PICTURE,
    /**
     * Zoom
     */
    ZOOM,
    /**
     * Master AI
     */
    MASTER_AI,
    /**
     * Pro mode iso
     */
    PRO_ISO,
    /**
     * Pro mode AF MODE
     */
    PRO_AF_MODE,
    /**
     * Live photo switch
     */
    LIVE_PHOTO,
    /**
     *  Bokeh spot
     */
    BOKEH_SPOT,
    /**
     *  Portrait mode
     */
    PORTRAIT_MODE,
    /**
     * Super slow motion resolution
     */
    SLOW_MOTION_RESOLUTION,
    /**
     * Super slow motion fps
     */
    SLOW_MOTION_FPS,
    /**
     * Super slow motion more
     */
    SLOW_MOTION_FPS_MORE,
    /**
     * Setting menu super slow motion
     */
    SLOW_MOTION_SETTING_FPS,
    /**
     * Top super slow motion button
     */
    SUPER_SLOW_MOTION_TRIGGER,
    /**
     * Volume button takes photo
     */
    VOLUME,
    /**
     * Continue shot
     */
    BURST,
    /**
     * Face focus
     */
    FACE,
    /**
     * Rapid trigger
     */
    RAPID_CAPTURE,
    /**
     * Mute
     */
    MUTE,
    /**
     * Waterdrop timer button
     */
    WATER_DROP_TIMER_CAPTURE,
    /**
     * Assistant line
     */
    ASSISTANT_LINE,
    /**
     * Ab test
     */
    AB_TEST,
    /**
     * Location
     */
    LOCATION,
    /**
     * Touch capture
     */
    TOUCH_CAPTURE,
    /**
     * Target tracking
     */
    TARGET_TRACKING,
    /**
     * When the external SDCard is inaccessible
     */
    ABNORMAL_SDCARD,
    /**
     * Prefer storage
     */
    PREFER_STORAGE,
    /**
     * Flash assist focus
     */
    FLASH_ASSIST_FOCUS,
    /**
     * Everyone's assistant
     */
    SMART_ASSISTANT,
    /**
     * Smart zoom
     */
    SMART_ZOOM,
    /**
     * Smart focus
     */
    SMART_FOCUS,
    /**
     * Mirror
     */
    MIRROR,
    /**
     * HighQualityMode convergence JPEG and SR switches reworked...
     */
    HIGH_QUALITY_MODE_CAPTURE,
    /**
     * Smile capture
     */
    SMILE_CAPTURE,
    /**
     * Front gesture capture
     */
    FRONT_GESTURE_CAPTURE,
    /**
     * Motion detect
     */
    MOTION_DETECT,
    /**
     * DEPRECATED! External feature is unused
     */
    LONG_PRESS_SHUTTER,
    /**
     * Volume key
     */
    VOLUME_KEY,
    /**
     * OIS OIS switch
     */
    OIS,
    /**
     * DEPRECATED! External feature is unused
     */
    VIDEO_STABILIZER,
    /**
     * Video VDR
     */
    VIDEO_VDR,
    /**
     * HDR Entrance Configuration support for the optical version
     */
    SENSOR_HDR,
    /**
     * Smart capture entry
     */
    SMART_CAPTURE_ENTRY,
    /**
     * GIF Settings Entry
     */
    GIF_ENTRY,
    /**
     * Portrait movie settings entry
     */
    PORTRAIT_MOVIE_ENTRY,
    /**
     * Image adjust
     */
    IMAGE_ADJUST,
    /**
     * Iso
     */
    ISO,
    /**
     * WHITE_BALANCE
     */
    WHITE_BALANCE,
    /**
     * HORIZONTAL_LEVEL
     */
    HORIZONTAL_LEVEL,
    /**
     * VOICE CAPTURE
     */
    VOICE_CAPTURE_MODE,
    /**
     * beauty video button
     */
    BEAUTY_LEVEL,
    /**
     * beauty video button
     */
    MOVIE_BEAUTY_LEVEL,
    /**
     * BACK_SKIN_SMOOTH
     */
    BACK_SKIN_SMOOTH,
    /**
     * fair light
     */
    FAIR_LIGHT,
    /**
     * beauty portrait
     */
    BEAUTY_PORTRAIT,
    /**
     * aperture level
     */
    APERTURE_LEVEL,
    /**
     * super night ISO
     */
    SUPER_NIGHT_ISO,
    /**
     * super night Shutter
     */
    SUPER_NIGHT_SHUTTER,
    /**
     * AI MOVIE
     */
    AI_MOVIE,
    /**
     * MONO_MODES_ENTRY
     */
    MONO_MODES_ENTRY,
    /**
     * LP_MODES_ENTRY
     */
    LP_MODES_ENTRY,
    /**
     * LP_FLASH
     */
    LP_FLASH,
    /**
     * LP_SHUTTER_TIME
     */
    LP_SHUTTER_TIME,
    /**
     * ar resolution
     */
    AR_RESOLUTION,
    /**
     * ar ar_bar
     */
    AR_BAR,
    /**
     * ar ar_music
     */
    AR_MUSIC,
    /**
     * ai AI_VIDEO_BAR
     */
    AI_VIDEO_BAR,
    /**
     * AI_VIDEO_SPEED
     */
    AI_VIDEO_SPEED,
    /**
     * AI_VIDEO_MUSIC
     */
    AI_VIDEO_MUSIC,
    /**
     * AI_VIDEO_BEAUTY
     */
    AI_VIDEO_BEAUTY,
    /**
     * ANIMOJI_TRACKING_HEAD
     */
    ANIMOJI_TRACKING_HEAD,
    /**
     * BACK_PANORAMA_DIRECTION
     */
    BACK_PANORAMA_DIRECTION,
    /**
     * FILTER_EFFECT_TOGGLE
     */
    FILTER_EFFECT_TOGGLE,
    /**
     * VOLUME_MF_BAR
     */
    VOLUME_MF_BAR,
    /**
     * HORIZONTAL_ZOOM_BAR
     */
    HORIZONTAL_ZOOM_BAR,
    /**
     * ARTIST_MENU
     */
    ARTIST_MENU,
    /**
     * MAKE_UP_MENU
     */
    MAKE_UP_MENU,
    /**
     * FAIR_LIGHT_LIGHTSPOT
     */
    FAIR_LIGHT_LIGHTSPOT,
    /**
     * VIDEO_FPS
     */
    VIDEO_FPS,
    /**
     * VARIABLE_FPS
     */
    VARIABLE_FPS,
    /**
     * BUTTON_MODES_ENTRY
     */
    BUTTON_MODES_ENTRY,

    /**
     * SIMPLE_ZOOM_FUNCTION
     */
    SIMPLE_ZOOM_FUNCTION,

    /**
     * 双镜头录像、执法录像二级模式切换的清晰度选择
     */
    TWINS_VIDEO_RESOLUTION,
    /**
     * System Back
     */
    SYSTEM_BACK,

    /**
     * TIME_LAPSE_PRO_ENTRY PRO二级模式延时拍摄
     */
    TIME_LAPSE_PRO_ENTRY,

    /**
     * TIME_LAPSE_INTERVAL 时间间隔设置
     */
    TIME_LAPSE_INTERVAL,

    /**
     * TIME_LAPSE_DURATION 时长设置
     */
    TIME_LAPSE_DURATION,

    /**
     * TIME_LAPSE_MANUAL_PARAMETER 延时拍摄时不可调整参数
     */
    TIME_LAPSE_MANUAL_PARAMETER,

    /**
     * ULTRA_MODE_SWITCHER
     */
    ULTRA_MODE_SWITCHER,

    /**
     * 枪机超分辨
     */
    SUPER_RESOLUTION,

    /**
     * 枪机眼动识别
     */
    EYE_DETECTION,

    /**
     * DUAL_VIDEO_ENTRY
     */
    DUAL_VIDEO_ENTRY,

    /**
     * BUTTON_BEST_MOMENT_ENTRY
     */
    BUTTON_BEST_MOMENT_ENTRY,

    /**
     * STORY_TEMPLATE
     */
    STORY_TEMPLATE,

    /**
     * COSPLAY_TEMPLATE
     */
    COSPLAY_TEMPLATE,

    /**
     * COMPOSITION_RAW_RESOLUTION
     */
    COMPOSITION_RAW_RESOLUTION,

    /**
     * DUAL_VIDEO_PICINPIC_ENTRY
     */
    DUAL_VIDEO_PICINPIC_ENTRY,

    /**
     * Video switching
     */
    VIDEO_SWITCHING_ENTRY,

    /**
     * MOVE_CAPTURE_BUTTON
     */
    MOVE_CAPTURE_BUTTON,
    /**
     * TWO_PICTURES
     */
    TWO_PICTURES,
    /**
     * smart zoom for wallet mini mode
     */
    AI_TRACKING_RESOLUTION,
    /**
     * portrait bokeh for wallet
     */
    PORTRAIT_BOKEH,
    /**
     * video portrait bokeh for wallet,companion camera
     */
    VIDEO_PORTRAIT_BOKEH,
    /**
     * super motion stabilizer
     */
    SUPER_STABILIZER_ENTRY,
    /**
     * freedom creation mode video music
     */
    FREEDOM_CREATION_VIDEO_MUSIC,
    /**
     * freedom creation mode video speed
     */
    FREEDOM_CREATION_VIDEO_SPEED,
    /**
     * Movie Lut Filter Preference
     */
    MOVIE_MODE_LUT_EFFECT_FILTER,
    /**
     * Pro Lut Filter Preference
     */
    PRO_MODE_LUT_EFFECT_FILTER,
    /**
     * Movie Story Template
     */
    STORY_MODE_ENTRY,
    /**
     * Movie Slow motion Version
     */
    MOVIE_MODE_SLOW_MOTION,
    /**
     * Movie timeLapse Version
     */
    MOVIE_MODE_TIME_LAPSE,
    /**
     * Vlog music
     */
    VLOG_MUSIC,
    /**
     * Vlog template
     */
    VLOG_TEMPLATE,
    /**
     * Auto HDR Entrance
     */
    VIDEO_AUTO_HDR,
    /**
     * collaboration mode
     */
    COLLABORATION,
    /**
     * video magic moment
     */
    VIDEO_MAGIC_MOMENT,
    /**
     * video magic moment capture
     */
    VIDEO_MAGIC_MOMENT_CAPTURE,
    /**
     * video magic moment lite and pro
     */
    VIDEO_MAGIC_MOMENT_LITE,
    /**
     * video auto super night
     */
    VIDEO_SUPER_NIGHT,
    /**
     * video track mode
     */
    VIDEO_TRACK_MODE_ENTRY,
    /**
     * Input Watermark
     */
    WATER_MARK,
    /**
     * Video flip button
     */
    VIDEO_FLIP,
    /**
     * Video stagger hdr
     */
    VIDEO_STAGGER_HDR,
    /**
     * Simple Pattern
     */
    SIMPLE_PATTERN,
    /**
     * Simple Pattern Remark
     */
    SIMPLE_PATTERN_REMARK,
    /**
     * External Application
     */
    EXTERNAL_APPLICATION,
    /**
     * Filter Recommend
     */
    FILTER_RECOMMEND,
    /**
     * Setting item，second
     */
    SETTING_SECOND_GROUP,
    /**
     * Smart suggest switch of video mode
     */
    VIDEO_SUGGEST,
    /**
     * Video bokeh
     */
    BOKEH_VIDEO_APERTURE,
    /**
     * Video bokeh
     */
    COMPANION_BOKEH_VIDEO_APERTURE,
    /**
     * portrait bokeh
     */
    BOKEH_PORTRAIT_APERTURE,
    /**
     * movie bokeh
     */
    MOVIE_BOKEH,
    /**
     * ai video master condition switch
     */
    VIDEO_MASTER_AI,

    /**
     * ai video scene detect switch
     */
    VIDEO_SCENE_DETECT,
    /**
     * ai movie master condition switch
     */
    MOVIE_MASTER_AI,

    /**
     * ai movie scene detect switch
     */
    MOVIE_SCENE_DETECT,
    /**
     * photo smart panorama assistant
     */
    PHOTO_SMART_ASSISTANT,
    /**
     * special smart panorama assistant
     */
    SPECIAL_SMART_ASSISTANT,
    /**
     * photo smart capturescene
     */
    PHOTO_SMART_CAPTURESCENE_SH,
    /**
     * motion track
     */
    AUTO_TRACK,
    /**
     * motion track setting entry
     */
    AUTO_TRACK_SETTING,
    /**
     * AF tracking
     */
    AF_MOTION_TRACK,
    /**
     * Starred face track
     */
    STARRED_FACE_TRACK,
    /**
     * Multi video Lut Filter
     */
    MULTI_VIDEO_LUT_FILTER,
    /**
     * Dual Beauty Entrance
     */
    DUAL_BEAUTY,
    /**
     * HIGH_LIGHT_SNAPSHOT
     */
    HIGH_LIGHT_SNAPSHOT,
    /**
     * HIGH_LIGHT_PORTRAIT
     */
    HIGH_LIGHT_PORTRAIT,
    /**
     * Auto High Light
     */
    AUTO_HIGH_LIGHT_SNAPSHOT,
    /**
     * 高光个性化功能的复用
     */
    AUTO_HIGH_LIGHT_SNAPSHOT_TOP_BAR,
    /**
     * smart capture switch
     */
    SMART_CAPTURE,
    /**
     * smart capture switch
     */
    FUNCTION_PANEL_SMART_CAPTURE,

    /**
     * Frequency adjustment
     */
    FREQUENCY_ADJUSTOR,
    /**
     * audio noise reduction
     */
    AUDIO_NOISE_REDUCTION,
    /**
     * surfaceview virtual renderer
     */
    SURFACE_VIEW_RENDERER,
    /**
     * Front camera portal setting entry, such as ai beauty and flipped photo
     */
    SELFIE_ENTRANCE_SETTING,

    /**
     * Front camera flip photo
     */
    REAR_CAM_SELFIE_FLIP,

    /**
     * Rear camera selfie flip page
     */
    REAR_CAM_SELFIE_FLIP_PAGE,

    /**
     * Rear camera selfie top bar
     */
    REAR_CAM_SELFIE_TOP_BAR,

    /**
     * Macro explicit scene,include macro and telemacro
     */
    MACRO_EXPLICIT,
    /**
     * Screen Display Switching
     */
    SCREEN_DISPLAY_SWITCHING,
    /**
     * Rearcam selfie guide
     */
    REAR_CAM_SELFIE_FLIP_GUIDE,
    /**
     * HDR vivid
     */
    HDR_VIVID,
    /**
     * HDR light shadow
     */
    HDR_LIGHT_SHADOW,
    /**
     * SDR plus
     */
    SDR_PLUS,
    /**
     * single front camera male beauty mode
     */
    MALE_MAKEUP,
    /**
     * overseas beauty mode
     */
    BEAUTY_MAKEUP,
    /**
     * Image style
     */
    IMAGE_STYLE,
    /**
     * Portrait style
     */
    PORTRAIT_STYLE,
    /**
     * AIGC group photo
     */
    GROUP_PHOTO,
    /**
     * QVGA cover tips
     */
    QVGA_COVER_TIPS,
    /**
     * WonderFul Deco
     */
    MASTER_AI_SH,
}
