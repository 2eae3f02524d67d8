/*
 * Holds a fixed, process-wide table of where each camera feature appears in the UI and how it is
 * drawn, together with ordered id lists and grouping data that callers read through static
 * getters. The static initializer runs once when the class is initialized and fills every list and
 * map. The constructor only stores a Location and a RenderType pair. getConfig, getToggleLocation
 * and getGroupedFeatures are plain map lookups. getDisplayOrder picks an ordered list by location
 * and uses the id's index as a sort key, and getEffectBarType tests membership lists in a fixed
 * priority order.
 */
package com.hihonor.camera2.uiservice;

import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.RenderType;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import uiconfig.UiConfigMaps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Configuration of features, such as the location of the feature and the ui, and the display order.<br>
 */
public final class FeatureUiConfig {

    /**
     * Gives the display order for Location.FUNCTION_BAR: getDisplayOrder returns an id's index in
     * this list, so moving an entry changes where it is shown. getFunctionBarFeatures hands out
     * this same instance.
     */
    private static final List<FeatureId> functionBarFeatures;
    /**
     * Returned unchanged by getCaptureFeatures. Its order has no effect on getDisplayOrder, which
     * takes setting-menu order from settingGroupFeatures. Every id here except
     * HIGH_QUALITY_MODE_CAPTURE also appears there.
     */
    private static final List<FeatureId> captureFeatures;
    /**
     * Returned by getVideoOptionFeatures. Each of its ids also appears in settingGroupFeatures,
     * and that list alone decides their order in the setting menu.
     */
    private static final List<FeatureId> videoOptionFeatures;
    /**
     * Returned by getProFeatures. It mixes ids that configs places on the tab bar, such as FLASH
     * and SETTING_ENTRY, with setting-menu ids such as ISO and WHITE_BALANCE, so it is not tied to
     * one Location.
     */
    private static final List<FeatureId> proFeatures;
    /**
     * Returned by getVideoFeatures. Like proFeatures, it spans tab-bar and setting-menu ids and
     * plays no part in getDisplayOrder.
     */
    private static final List<FeatureId> videoFeatures;
    /**
     * The static initializer also stores this exact instance as the member list of WATERMARK_GROUP
     * in groupedFeatureMap. Editing it changes both getGroupedFeatures(WATERMARK_GROUP) and the
     * result of isInAnyGroup for the watermark ids.
     */
    private static final List<FeatureId> watermarkFeatures;
    /**
     * Two-entry subset of watermarkFeatures holding only the time and location watermark ids.
     */
    private static final List<FeatureId> timeAndLocationWatermarks;
    /**
     * Single-entry list; AUTO_WATERMARK is also the first member of watermarkFeatures.
     */
    private static final List<FeatureId> autoWatermarkFeatures;
    /**
     * Returned by getPreviewFeatures. It covers ids that configs places on the setting menu, tab
     * bar and effect bar, so membership here says nothing about location.
     */
    private static final List<FeatureId> previewFeatures;
    /**
     * Returned by getSecondaryFeatures. Each id here also appears in settingGroupFeatures, which
     * decides their display order.
     */
    private static final List<FeatureId> secondaryFeatures;
    /**
     * Gives the display order for Location.SETTING_MENU. Ids such as SETTING_GROUP_CAPTURE,
     * SETTING_GROUP_VIDEO and SETTING_GROUP_GENERAL are interleaved with the other entries, so
     * their indexes fall between runs of features. For example, getDisplayOrder(SETTING_MENU,
     * SETTING_GROUP_CAPTURE) is 0 and PHOTO_RESOLUTION is 1.
     */
    private static final List<FeatureId> settingGroupFeatures;
    /**
     * Gives the display order for Location.TAB_BAR. For example, getDisplayOrder(TAB_BAR, FLASH)
     * is 5, because SYSTEM_BACK, COLLABORATION, REAR_CAM_SELFIE_TOP_BAR, HI_VISION_ENTRY and
     * AUTO_HIGH_LIGHT_SNAPSHOT_TOP_BAR occupy indexes 0 to 4.
     */
    private static final List<FeatureId> tabBarFeatures;
    /**
     * Returned by getQuickFeatures; getDisplayOrder does not read it.
     */
    private static final List<FeatureId> quickFeatures;
    /**
     * Gives the display order for Location.EFFECT_BAR. Effect-bar ids registered in configs but
     * missing here, such as VOLUME_MF_BAR, get Integer.MAX_VALUE from getDisplayOrder and so sort
     * after every listed id.
     */
    private static final List<FeatureId> effectBarFeatures;
    /**
     * Declared raw, but it only ever receives FeatureId keys and ToggleLocation values, which
     * getToggleLocation relies on when it casts. Ids with no entry yield null.
     */
    private static final HashMap toggleLocations;
    /**
     * Second list tested by getEffectBarType; a match yields TRANSIENT_WITH_TOGGLE unless the id
     * is already in toggleFeatures.
     */
    private static final List<FeatureId> transientWithToggleFeatures;
    /**
     * First list tested by getEffectBarType, so it wins over every other classification list.
     */
    private static final List<FeatureId> toggleFeatures;
    /**
     * Third list tested by getEffectBarType and mapped to PERSISTENT_WITH_TOGGLE.
     */
    private static final List<FeatureId> persistentWithToggleFeatures;
    /**
     * Last list tested by getEffectBarType and mapped to PERSISTENT.
     */
    private static final List<FeatureId> persistentFeatures;
    /**
     * Fifth list tested by getEffectBarType and mapped to TRANSIENT.
     */
    private static final List<FeatureId> transientFeatures;
    /**
     * Holds the same three ids as the first three members of SMART_CAPTURE in groupedFeatureMap.
     */
    private static final List<FeatureId> gestureCaptureFeatures;
    /**
     * Fourth list tested by getEffectBarType and mapped to FAST_FUNCTION_TRANSIENT_WITH_TOGGLE.
     */
    private static final List<FeatureId> fastFunctionFeatures;
    /**
     * Maps a FeatureId to its FeatureUiConfig. The field is private and assigned only in the
     * static block, and getConfig reads it with a cast.
     */
    private static HashMap configs;
    /**
     * Holds lists of peer ids. getFeatureGroup scans them in insertion order, so the first group
     * containing an id wins.
     */
    private static ArrayList featureGroups;
    /**
     * Maps a lead id to its member ids. getGroupedFeatures looks up by lead, and isInAnyGroup
     * searches only the member lists, not the keys.
     */
    private static HashMap groupedFeatureMap;
    /**
     * Plugin extension names returned by getDefaultExtensions.
     */
    private static final List<String> defaultExtensions;
    /**
     * Repeats both default extension names in the same order and adds one more.
     */
    private static final List<String> extendedExtensions;
    /**
     * Features for template watermark.
     */
    public static final List<FeatureId> templateWatermarkFeatures;
    /**
     * Set only by the constructor; no method reassigns it, so a config never changes after it is
     * built.
     */
    private Location location;
    /**
     * Like location, written only in the constructor.
     */
    private RenderType renderType;

    static {
        functionBarFeatures = Arrays.asList(FeatureId.AF_MOTION_TRACK, FeatureId.MOVIE_MODE_TIME_LAPSE,
                FeatureId.MOVIE_MODE_SLOW_MOTION, FeatureId.PHOTO_RESOLUTION, FeatureId.VIDEO_RESOLUTION,
                FeatureId.SLOW_MOTION_RESOLUTION, FeatureId.TWINS_VIDEO_RESOLUTION, FeatureId.VIDEO_FPS,
                FeatureId.SLOW_MOTION_SETTING_FPS, FeatureId.FLASH, FeatureId.FLASH_FRONT_SOFT, FeatureId.FRONT_LCD,
                FeatureId.GROUP_PHOTO, FeatureId.LIVE_PHOTO, FeatureId.MULTI_VIDEO_LUT_FILTER,
                FeatureId.ONETAKE_GESTURE_RECOGNITION, FeatureId.VLOG_MUSIC, FeatureId.CLOSEUP_ORIENTATION,
                FeatureId.VIDEO_SUPER_NIGHT, FeatureId.VIDEO_LOG, FeatureId.MASTER_AI, FeatureId.MASTER_AI_SH,
                FeatureId.VIDEO_MASTER_AI, FeatureId.SMART_CAPTURE_ENTRY, FeatureId.HDR_LIGHT_SHADOW,
                FeatureId.FILTER_EFFECT_TOGGLE, FeatureId.PORTRAIT_STYLE, FeatureId.IMAGE_STYLE,
                FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER, FeatureId.PRO_MODE_LUT_EFFECT_FILTER,
                FeatureId.FUNCTION_PANEL_SMART_CAPTURE, FeatureId.MOVIE_MASTER_AI, FeatureId.VIDEO_HDR_TEN,
                FeatureId.HDR_VIVID, FeatureId.COMPOSITION_RAW_RESOLUTION, FeatureId.DUAL_VIDEO_PICINPIC_ENTRY,
                FeatureId.WATER_DROP_TIMER_CAPTURE, FeatureId.ASSISTANT_LINE, FeatureId.HORIZONTAL_LEVEL,
                FeatureId.SETTING_ENTRY);

        // Differs from the capture run in settingGroupFeatures both in order (TOUCH_CAPTURE before
        // TWO_PICTURES) and by holding HIGH_QUALITY_MODE_CAPTURE.
        captureFeatures = Arrays.asList(FeatureId.PHOTO_RESOLUTION, FeatureId.SMART_CAPTURE,
                FeatureId.VOICE_CAPTURE_MODE, FeatureId.FRONT_GESTURE_CAPTURE, FeatureId.SMILE_CAPTURE,
                FeatureId.AUTO_HIGH_LIGHT_SNAPSHOT, FeatureId.TOUCH_CAPTURE, FeatureId.HIGH_QUALITY_MODE_CAPTURE,
                FeatureId.TWO_PICTURES, FeatureId.FILTER_RECOMMEND, FeatureId.MALE_MAKEUP);

        videoOptionFeatures = Arrays.asList(FeatureId.VIDEO_RESOLUTION, FeatureId.VIDEO_FPS,
                FeatureId.VIDEO_ENCODE, FeatureId.VIDEO_HDR_TEN, FeatureId.MOVIE_MASTER_AI, FeatureId.VIDEO_AUTO_HDR,
                FeatureId.SMART_ZOOM, FeatureId.VIDEO_STABILIZER, FeatureId.ONETAKE_GESTURE_RECOGNITION_SETTING,
                FeatureId.VIDEO_SUGGEST, FeatureId.VIDEO_MAGIC_MOMENT, FeatureId.VIDEO_MAGIC_MOMENT_CAPTURE,
                FeatureId.VIDEO_MAGIC_MOMENT_LITE, FeatureId.HDR_VIVID);

        proFeatures = Arrays.asList(FeatureId.OIS, FeatureId.FLASH, FeatureId.FRONT_LCD, FeatureId.FLASH_FRONT_SOFT,
                FeatureId.FLASH_FRONT_SOFT_LEVEL, FeatureId.PHOTO_RESOLUTION, FeatureId.EXTERNAL_CONFLICT,
                FeatureId.RAPID_CAPTURE, FeatureId.ABNORMAL_SDCARD, FeatureId.PREFER_STORAGE, FeatureId.ISO,
                FeatureId.WHITE_BALANCE, FeatureId.IMAGE_ADJUST, FeatureId.MUTE, FeatureId.TARGET_TRACKING,
                FeatureId.SYSTEM_BACK, FeatureId.RENRIREL_FLASH, FeatureId.SIMPLE_PATTERN, FeatureId.SETTING_ENTRY,
                FeatureId.MIRROR);

        videoFeatures = Arrays.asList(FeatureId.OIS, FeatureId.FLASH, FeatureId.FLASH_FRONT_SOFT,
                FeatureId.FLASH_FRONT_SOFT_LEVEL, FeatureId.FRONT_LCD, FeatureId.EXTERNAL_CONFLICT,
                FeatureId.VIDEO_RESOLUTION, FeatureId.VIDEO_ENCODE, FeatureId.RAPID_CAPTURE, FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE, FeatureId.SENSOR_HDR, FeatureId.VIDEO_STABILIZER, FeatureId.TARGET_TRACKING,
                FeatureId.VIDEO_VDR, FeatureId.VIDEO_FPS, FeatureId.MUTE, FeatureId.SYSTEM_BACK, FeatureId.MIRROR,
                FeatureId.SUPER_STABILIZER_ENTRY, FeatureId.SIMPLE_PATTERN, FeatureId.SETTING_ENTRY,
                FeatureId.VIDEO_FLIP, FeatureId.HDR_VIVID);

        // SETTING_GROUP_FRAME sits here among the watermark ids, so
        // isInAnyGroup(SETTING_GROUP_FRAME) is true through the WATERMARK_GROUP entry.
        watermarkFeatures = Arrays.asList(FeatureId.AUTO_WATERMARK, FeatureId.TIME_WATERMARK,
                FeatureId.LOCATION_WATERMARK, FeatureId.WATERMARK_SWITCH, FeatureId.SETTING_GROUP_FRAME,
                FeatureId.FRAME_WATERMARK, FeatureId.LOGO_WATERMARK);

        timeAndLocationWatermarks = Arrays.asList(FeatureId.TIME_WATERMARK, FeatureId.LOCATION_WATERMARK);

        autoWatermarkFeatures = Arrays.asList(FeatureId.AUTO_WATERMARK);

        // Several ids appear twice across related lists but only once here; List.indexOf would
        // return the first index if an id were repeated.
        previewFeatures = Arrays.asList(FeatureId.SCREEN_DISPLAY_SWITCHING, FeatureId.VIDEO_RESOLUTION,
                FeatureId.VIDEO_FPS, FeatureId.VIDEO_ENCODE, FeatureId.VIDEO_HDR_TEN, FeatureId.VIDEO_AUTO_HDR,
                FeatureId.OIS, FeatureId.FLASH, FeatureId.SMART_ZOOM, FeatureId.VIDEO_STABILIZER,
                FeatureId.ONETAKE_GESTURE_RECOGNITION_SETTING, FeatureId.FRONT_LCD, FeatureId.FLASH_FRONT_SOFT,
                FeatureId.FLASH_FRONT_SOFT_LEVEL, FeatureId.GROUP_PHOTO, FeatureId.PHOTO_RESOLUTION,
                FeatureId.EXTERNAL_CONFLICT, FeatureId.RAPID_CAPTURE, FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE, FeatureId.ISO, FeatureId.IMAGE_ADJUST, FeatureId.MUTE,
                FeatureId.TARGET_TRACKING, FeatureId.SYSTEM_BACK, FeatureId.RENRIREL_FLASH, FeatureId.SIMPLE_PATTERN,
                FeatureId.SETTING_ENTRY, FeatureId.MIRROR, FeatureId.BEAUTY_LEVEL, FeatureId.BACK_SKIN_SMOOTH,
                FeatureId.BEAUTY_PORTRAIT, FeatureId.PORTRAIT_MODE, FeatureId.BOKEH_PORTRAIT_APERTURE,
                FeatureId.PORTRAIT_BOKEH, FeatureId.FILTER_EFFECT_TOGGLE, FeatureId.SMART_CAPTURE,
                FeatureId.VOICE_CAPTURE_MODE, FeatureId.FRONT_GESTURE_CAPTURE, FeatureId.SMILE_CAPTURE,
                FeatureId.TOUCH_CAPTURE, FeatureId.HORIZONTAL_LEVEL, FeatureId.FILTER_RECOMMEND,
                FeatureId.ASSISTANT_LINE, FeatureId.LOCATION, FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.AUTO_WATERMARK, FeatureId.WATERMARK_GROUP, FeatureId.TIME_WATERMARK,
                FeatureId.LOCATION_WATERMARK, FeatureId.WATERMARK_SWITCH, FeatureId.FRAME_WATERMARK,
                FeatureId.LOGO_WATERMARK, FeatureId.TEMPLATE_WATERMARK_ENTRY, FeatureId.TEMPLATE_WATERMARK,
                FeatureId.SELFIE_ENTRANCE_SETTING, FeatureId.MOVE_CAPTURE_BUTTON, FeatureId.AUDIO_NOISE_REDUCTION,
                FeatureId.REAR_CAM_SELFIE_FLIP, FeatureId.REAR_CAM_SELFIE_FLIP_PAGE,
                FeatureId.REAR_CAM_SELFIE_TOP_BAR, FeatureId.SURFACE_VIEW_RENDERER,
                FeatureId.IMAGE_STYLE, FeatureId.BEAUTY_MAKEUP, FeatureId.MALE_MAKEUP,
                FeatureId.FUNCTION_PANEL_SMART_CAPTURE, FeatureId.PORTRAIT_STYLE);

        secondaryFeatures = Arrays.asList(FeatureId.AUTO_TRACK_SETTING, FeatureId.STARRED_FACE_TRACK,
                FeatureId.ASSISTANT_LINE, FeatureId.HORIZONTAL_LEVEL, FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.MIRROR, FeatureId.SELFIE_ENTRANCE_SETTING, FeatureId.REAR_CAM_SELFIE_FLIP_PAGE,
                FeatureId.REAR_CAM_SELFIE_FLIP, FeatureId.AUTO_WATERMARK, FeatureId.LOCATION, FeatureId.MUTE,
                FeatureId.TARGET_TRACKING, FeatureId.VOLUME_KEY, FeatureId.RAPID_CAPTURE, FeatureId.WHITE_BALANCE,
                FeatureId.ISO, FeatureId.IMAGE_ADJUST, FeatureId.OIS, FeatureId.PREFER_STORAGE, FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.EXTERNAL_APPLICATION, FeatureId.WATERMARK_GROUP, FeatureId.TIME_WATERMARK,
                FeatureId.LOCATION_WATERMARK, FeatureId.WATERMARK_SWITCH, FeatureId.FRAME_WATERMARK,
                FeatureId.LOGO_WATERMARK, FeatureId.TEMPLATE_WATERMARK_ENTRY, FeatureId.TEMPLATE_WATERMARK);

        // Adding an id here changes the index, and so the display order, of every id after it in
        // the setting menu.
        settingGroupFeatures = Arrays.asList(FeatureId.SETTING_GROUP_CAPTURE, FeatureId.PHOTO_RESOLUTION,
                FeatureId.SMART_CAPTURE, FeatureId.VOICE_CAPTURE_MODE, FeatureId.FRONT_GESTURE_CAPTURE,
                FeatureId.SMILE_CAPTURE, FeatureId.AUTO_HIGH_LIGHT_SNAPSHOT, FeatureId.TWO_PICTURES,
                FeatureId.TOUCH_CAPTURE, FeatureId.FILTER_RECOMMEND, FeatureId.MALE_MAKEUP, FeatureId.SETTING_GROUP_VIDEO,
                FeatureId.VIDEO_RESOLUTION, FeatureId.SLOW_MOTION_RESOLUTION, FeatureId.TWINS_VIDEO_RESOLUTION,
                FeatureId.AR_RESOLUTION, FeatureId.VIDEO_FPS, FeatureId.SLOW_MOTION_SETTING_FPS, FeatureId.HDR_VIVID,
                FeatureId.VIDEO_ENCODE, FeatureId.VIDEO_HDR_TEN, FeatureId.MOVIE_MASTER_AI, FeatureId.VIDEO_AUTO_HDR,
                FeatureId.SMART_ZOOM, FeatureId.VIDEO_STABILIZER, FeatureId.ONETAKE_GESTURE_RECOGNITION_SETTING,
                FeatureId.VIDEO_SUGGEST, FeatureId.VIDEO_MAGIC_MOMENT, FeatureId.VIDEO_MAGIC_MOMENT_CAPTURE,
                FeatureId.VIDEO_MAGIC_MOMENT_LITE, FeatureId.SETTING_GROUP_GENERAL, FeatureId.AUTO_TRACK_SETTING,
                FeatureId.STARRED_FACE_TRACK, FeatureId.ASSISTANT_LINE, FeatureId.HORIZONTAL_LEVEL,
                FeatureId.WATER_DROP_TIMER_CAPTURE, FeatureId.REAR_CAM_SELFIE_FLIP_PAGE,
                FeatureId.SELFIE_ENTRANCE_SETTING, FeatureId.REAR_CAM_SELFIE_FLIP, FeatureId.REAR_CAM_SELFIE_FLIP_GUIDE,
                FeatureId.MIRROR, FeatureId.WATERMARK_SWITCH, FeatureId.SETTING_GROUP_FRAME,
                FeatureId.FRAME_WATERMARK, FeatureId.AUTO_WATERMARK, FeatureId.LOGO_WATERMARK,
                FeatureId.WATERMARK_GROUP, FeatureId.TEMPLATE_WATERMARK_ENTRY, FeatureId.TEMPLATE_WATERMARK,
                FeatureId.LOCATION, FeatureId.MUTE, FeatureId.TARGET_TRACKING, FeatureId.VOLUME_KEY,
                FeatureId.RAPID_CAPTURE, FeatureId.WHITE_BALANCE, FeatureId.ISO, FeatureId.IMAGE_ADJUST,
                FeatureId.OIS, FeatureId.PREFER_STORAGE, FeatureId.MOVE_CAPTURE_BUTTON, FeatureId.AI_TRACKING_RESOLUTION,
                FeatureId.EXTERNAL_APPLICATION, FeatureId.SETTING_SECOND_GROUP, FeatureId.SIMPLE_PATTERN,
                FeatureId.SIMPLE_PATTERN_REMARK, FeatureId.TIME_WATERMARK, FeatureId.LOCATION_WATERMARK);

        // Same rule as settingGroupFeatures: inserting an id shifts the tab-bar order of
        // everything after it.
        tabBarFeatures = Arrays.asList(FeatureId.SYSTEM_BACK, FeatureId.COLLABORATION, FeatureId.REAR_CAM_SELFIE_TOP_BAR,
                FeatureId.HI_VISION_ENTRY, FeatureId.AUTO_HIGH_LIGHT_SNAPSHOT_TOP_BAR, FeatureId.FLASH,
                FeatureId.RENRIREL_FLASH, FeatureId.FLASH_FRONT_SOFT, FeatureId.FRONT_LCD, FeatureId.LP_FLASH,
                FeatureId.GROUP_PHOTO, FeatureId.PHOTO_RESOLUTION, FeatureId.VIDEO_RESOLUTION,
                FeatureId.SLOW_MOTION_RESOLUTION, FeatureId.TWINS_VIDEO_RESOLUTION, FeatureId.VIDEO_FPS,
                FeatureId.SLOW_MOTION_SETTING_FPS, FeatureId.VIDEO_SUPER_NIGHT, FeatureId.LIVE_PHOTO, FeatureId.VIDEO_LOG,
                FeatureId.MASTER_AI, FeatureId.VIDEO_MASTER_AI, FeatureId.MOVIE_MASTER_AI, FeatureId.MASTER_AI_SH,
                FeatureId.HDR_LIGHT_SHADOW, FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER, FeatureId.PRO_MODE_LUT_EFFECT_FILTER,
                FeatureId.FILTER_EFFECT_TOGGLE, FeatureId.PORTRAIT_STYLE, FeatureId.IMAGE_STYLE,
                FeatureId.MULTI_VIDEO_LUT_FILTER, FeatureId.VIDEO_HDR_TEN, FeatureId.HDR_VIVID,
                FeatureId.CLOSEUP_ORIENTATION, FeatureId.STORY_MODE_ENTRY, FeatureId.VIDEO_TRACK_MODE_ENTRY,
                FeatureId.ONETAKE_GESTURE_RECOGNITION, FeatureId.VLOG_MUSIC, FeatureId.VIDEO_SWITCHING_ENTRY,
                FeatureId.AR_MUSIC, FeatureId.VIDEO_VDR, FeatureId.PORTRAIT_MOVIE_ENTRY, FeatureId.ULTRA_MODE_SWITCHER,
                FeatureId.SENSOR_HDR, FeatureId.SMART_CAPTURE_ENTRY, FeatureId.COMPOSITION_RAW_RESOLUTION, FeatureId.RAW,
                FeatureId.FLASH_ASSIST_FOCUS, FeatureId.MOVIE_MODE_TIME_LAPSE, FeatureId.MOVIE_MODE_SLOW_MOTION,
                FeatureId.SUPER_SLOW_MOTION_TRIGGER, FeatureId.DUAL_VIDEO_ENTRY, FeatureId.SUPER_STABILIZER_ENTRY,
                FeatureId.DUAL_VIDEO_PICINPIC_ENTRY, FeatureId.BUTTON_MODES_ENTRY, FeatureId.DYNAMIC_RECORD_SPEED,
                FeatureId.AUDIO_NOISE_REDUCTION, FeatureId.GIF_ENTRY, FeatureId.COLOR_MODE, FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.SETTING_ENTRY);

        quickFeatures = Arrays.asList(FeatureId.PHOTO_RESOLUTION, FeatureId.VIDEO_HDR_TEN,
                FeatureId.WATER_DROP_TIMER_CAPTURE, FeatureId.HDR_VIVID, FeatureId.ASSISTANT_LINE,
                FeatureId.HORIZONTAL_LEVEL, FeatureId.TEMPLATE_WATERMARK, FeatureId.MOVIE_MODE_SLOW_MOTION,
                FeatureId.MOVIE_MODE_TIME_LAPSE, FeatureId.VIDEO_TRACK_MODE_ENTRY, FeatureId.STORY_MODE_ENTRY
        );

        // MOVIE_MODE_LUT_EFFECT_FILTER is listed here even though configs places it on the tab
        // bar. Its effect-bar index is only used when a caller asks with Location.EFFECT_BAR.
        effectBarFeatures = Arrays.asList(FeatureId.SLOW_MOTION_FPS, FeatureId.SLOW_MOTION_FPS_MORE,
                FeatureId.SUPER_SLOW_MOTION_TRIGGER, FeatureId.LP_MODES_ENTRY, FeatureId.LP_SHUTTER_TIME,
                FeatureId.MONO_MODES_ENTRY, FeatureId.AR_BAR, FeatureId.AI_VIDEO_BAR, FeatureId.FREEDOM_CREATION_VIDEO_SPEED,
                FeatureId.VIDEO_SWITCHING_ENTRY, FeatureId.BEAUTY_LEVEL,
                   FeatureId.MOVIE_BEAUTY_LEVEL, FeatureId.MOVIE_BOKEH,
                FeatureId.BACK_SKIN_SMOOTH, FeatureId.BEAUTY_PORTRAIT, FeatureId.BEAUTY_MAKEUP, FeatureId.AR_MUSIC,
                FeatureId.AI_VIDEO_MUSIC, FeatureId.FREEDOM_CREATION_VIDEO_MUSIC, FeatureId.ANIMOJI_TRACKING_HEAD,
                FeatureId.APERTURE_LEVEL, FeatureId.SUPER_NIGHT_ISO, FeatureId.SUPER_NIGHT_SHUTTER, FeatureId.AI_MOVIE,
                FeatureId.PORTRAIT_MODE, FeatureId.FAIR_LIGHT_LIGHTSPOT, FeatureId.BACK_PANORAMA_DIRECTION,
                FeatureId.AI_VIDEO_SPEED, FeatureId.AI_VIDEO_BEAUTY, FeatureId.FLASH_FRONT_SOFT_LEVEL,
                FeatureId.TIME_LAPSE_INTERVAL, FeatureId.TIME_LAPSE_DURATION, FeatureId.TIME_LAPSE_MANUAL_PARAMETER,
                FeatureId.PORTRAIT_BOKEH, FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER, FeatureId.WATER_MARK,
                FeatureId.VIDEO_SCENE_DETECT, FeatureId.MOVIE_SCENE_DETECT, FeatureId.PHOTO_SMART_CAPTURESCENE_SH,
                FeatureId.MACRO_EXPLICIT, FeatureId.HIGH_LIGHT_SNAPSHOT, FeatureId.HIGH_LIGHT_PORTRAIT);

        // The generic arguments here are lost once assigned to the raw field, so the compiler does
        // not check later puts.
        toggleLocations = new HashMap<FeatureId, ToggleLocation>();
        // The same local values are reused for many keys: RIGHT mostly for beauty and frame-rate
        // ids, LEFT for bokeh and aperture ids, and RIGHT_TOP for scene-detect and assistant ids.
        // A second put for the same key would silently replace the first.
        ToggleLocation toggleLocation = ToggleLocation.RIGHT;
        toggleLocations.put(FeatureId.BEAUTY_LEVEL, toggleLocation);
        toggleLocations.put(FeatureId.MOVIE_BEAUTY_LEVEL, toggleLocation);
        toggleLocations.put(FeatureId.BEAUTY_PORTRAIT, toggleLocation);
        toggleLocations.put(FeatureId.BACK_SKIN_SMOOTH, toggleLocation);
        ToggleLocation toggleLocation2 = ToggleLocation.LEFT;
        toggleLocations.put(FeatureId.MOVIE_BOKEH, toggleLocation2);
        toggleLocations.put(FeatureId.PORTRAIT_BOKEH, toggleLocation2);
        toggleLocations.put(FeatureId.PORTRAIT_MODE, toggleLocation2);
        toggleLocations.put(FeatureId.BOKEH_VIDEO_APERTURE, toggleLocation2);
        toggleLocations.put(FeatureId.COMPANION_BOKEH_VIDEO_APERTURE, toggleLocation2);
        toggleLocations.put(FeatureId.BOKEH_PORTRAIT_APERTURE, toggleLocation2);
        toggleLocations.put(FeatureId.VIDEO_PORTRAIT_BOKEH, toggleLocation2);
        toggleLocations.put(FeatureId.SLOW_MOTION_FPS, toggleLocation);
        toggleLocations.put(FeatureId.SLOW_MOTION_FPS_MORE, toggleLocation);
        toggleLocations.put(FeatureId.APERTURE_LEVEL, toggleLocation2);
        toggleLocations.put(FeatureId.VIDEO_SWITCHING_ENTRY, toggleLocation2);
        toggleLocations.put(FeatureId.BACK_PANORAMA_DIRECTION, toggleLocation);
        toggleLocations.put(FeatureId.WATER_MARK, toggleLocation);
        // ZOOM is the only CENTER entry and also the only member of fastFunctionFeatures.
        toggleLocations.put(FeatureId.ZOOM, ToggleLocation.CENTER);
        toggleLocations.put(FeatureId.FAIR_LIGHT_LIGHTSPOT, toggleLocation2);
        ToggleLocation toggleLocation3 = ToggleLocation.RIGHT_TOP;
        toggleLocations.put(FeatureId.VIDEO_SCENE_DETECT, toggleLocation3);
        toggleLocations.put(FeatureId.MOVIE_SCENE_DETECT, toggleLocation3);
        toggleLocations.put(FeatureId.PHOTO_SMART_CAPTURESCENE_SH, toggleLocation3);
        toggleLocations.put(FeatureId.PHOTO_SMART_ASSISTANT, toggleLocation3);
        toggleLocations.put(FeatureId.SPECIAL_SMART_ASSISTANT, toggleLocation3);
        toggleLocations.put(FeatureId.DUAL_BEAUTY, toggleLocation);
        toggleLocations.put(FeatureId.HIGH_LIGHT_SNAPSHOT, toggleLocation2);
        toggleLocations.put(FeatureId.TIME_LAPSE_PRO_ENTRY, toggleLocation2);
        toggleLocations.put(FeatureId.TIME_LAPSE_INTERVAL, toggleLocation);
        toggleLocations.put(FeatureId.HIGH_LIGHT_PORTRAIT, toggleLocation);
        toggleLocations.put(FeatureId.LP_MODES_ENTRY, toggleLocation);
        // MACRO_EXPLICIT is the only LEFT_TOP entry.
        toggleLocations.put(FeatureId.MACRO_EXPLICIT, ToggleLocation.LEFT_TOP);
        toggleLocations.put(FeatureId.BEAUTY_MAKEUP, toggleLocation);

        // Shares no id with toggleFeatures, so getEffectBarType's test order does not decide any
        // id here. Adding an id to both would make it report TOGGLE.
        transientWithToggleFeatures = Arrays.asList(FeatureId.SLOW_MOTION_FPS_MORE,
                FeatureId.SUPER_SLOW_MOTION_TRIGGER, FeatureId.AI_VIDEO_BEAUTY, FeatureId.BEAUTY_LEVEL,
                FeatureId.MOVIE_BEAUTY_LEVEL, FeatureId.MOVIE_BOKEH, FeatureId.BACK_SKIN_SMOOTH,
                FeatureId.BEAUTY_PORTRAIT, FeatureId.AI_VIDEO_MUSIC, FeatureId.APERTURE_LEVEL,
                FeatureId.SUPER_NIGHT_ISO, FeatureId.SUPER_NIGHT_SHUTTER, FeatureId.AI_MOVIE,
                FeatureId.FAIR_LIGHT_LIGHTSPOT, FeatureId.AI_VIDEO_SPEED, FeatureId.FLASH_FRONT_SOFT_LEVEL,
                FeatureId.FILTER_EFFECT_TOGGLE, FeatureId.TIME_LAPSE_INTERVAL, FeatureId.TIME_LAPSE_DURATION,
                FeatureId.TIME_LAPSE_MANUAL_PARAMETER, FeatureId.FREEDOM_CREATION_VIDEO_SPEED,
                FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER, FeatureId.PRO_MODE_LUT_EFFECT_FILTER,
                FeatureId.VIDEO_SWITCHING_ENTRY, FeatureId.WATER_MARK, FeatureId.BOKEH_VIDEO_APERTURE,
                FeatureId.COMPANION_BOKEH_VIDEO_APERTURE, FeatureId.BOKEH_PORTRAIT_APERTURE,
                FeatureId.VIDEO_SCENE_DETECT, FeatureId.MOVIE_SCENE_DETECT, FeatureId.MULTI_VIDEO_LUT_FILTER,
                FeatureId.PHOTO_SMART_ASSISTANT, FeatureId.SPECIAL_SMART_ASSISTANT,
                FeatureId.PHOTO_SMART_CAPTURESCENE_SH, FeatureId.DUAL_BEAUTY, FeatureId.TIME_LAPSE_PRO_ENTRY,
                FeatureId.HIGH_LIGHT_PORTRAIT, FeatureId.MACRO_EXPLICIT, FeatureId.BEAUTY_MAKEUP,
                FeatureId.IMAGE_STYLE, FeatureId.PORTRAIT_STYLE);

        // AR_MUSIC and ANIMOJI_TRACKING_HEAD are toggle-type but have no toggleLocations entry, so
        // getToggleLocation returns null for them.
        toggleFeatures = Arrays.asList(FeatureId.PORTRAIT_MODE, FeatureId.BACK_PANORAMA_DIRECTION, FeatureId.AR_MUSIC,
                FeatureId.ANIMOJI_TRACKING_HEAD, FeatureId.PORTRAIT_BOKEH, FeatureId.VIDEO_PORTRAIT_BOKEH,
                FeatureId.SLOW_MOTION_FPS, FeatureId.HIGH_LIGHT_SNAPSHOT);

        // MAKE_UP_MENU and ARTIST_MENU have configs entries but are absent from effectBarFeatures.
        persistentWithToggleFeatures = Arrays.asList(FeatureId.LP_MODES_ENTRY, FeatureId.FREEDOM_CREATION_VIDEO_MUSIC,
                FeatureId.MONO_MODES_ENTRY, FeatureId.AR_BAR, FeatureId.AI_VIDEO_BAR, FeatureId.MAKE_UP_MENU,
                FeatureId.ARTIST_MENU);

        // These template ids are registered in configs with effect bar and rotate option image.
        persistentFeatures = Arrays.asList(FeatureId.STORY_TEMPLATE, FeatureId.COSPLAY_TEMPLATE,
                FeatureId.VLOG_TEMPLATE);

        // Both ids are registered on the effect bar with a custom view.
        transientFeatures = Arrays.asList(FeatureId.VOLUME_MF_BAR, FeatureId.HORIZONTAL_ZOOM_BAR);

        gestureCaptureFeatures = Arrays.asList(FeatureId.VOICE_CAPTURE_MODE, FeatureId.FRONT_GESTURE_CAPTURE,
                FeatureId.SMILE_CAPTURE);

        // getEffectBarType tests this list after the three toggle lists, so ZOOM would lose to any
        // of them if also added there.
        fastFunctionFeatures = Arrays.asList(FeatureId.ZOOM);

        // 16 is only the initial capacity; the map resizes as the many registrations below are
        // added.
        configs = new HashMap<FeatureId, FeatureUiConfig>(16);
        // Initial capacity 10 is far above the two groups added below and does not limit how many
        // can be added.
        featureGroups = new ArrayList<List<FeatureId>>(10);
        // Filled at the end of this block with four lead ids.
        groupedFeatureMap = new HashMap<FeatureId, List<FeatureId>>(16);
        new HashMap<FeatureId, FeatureId>(16);

        // Order is kept as written; callers get the list itself.
        defaultExtensions = Arrays.asList(
                "face_detection_extension", "smart_assistant_extension");

        // Same first two names as defaultExtensions, with the video focus extension appended as
        // the third.
        extendedExtensions = Arrays.asList(
                "face_detection_extension", "smart_assistant_extension",
                "focus_extension_with_exposure_video");
        // Same content as the member list stored under TEMPLATE_WATERMARK in groupedFeatureMap,
        // but a separate list instance.
        templateWatermarkFeatures = Arrays.asList(FeatureId.TEMPLATE_WATERMARK);

        // Location and render type of each feature
        Location tabBar = Location.TAB_BAR;
        // Each registration either calls configs.put directly or passes the location, render type,
        // configs map and id to UiConfigMaps.addConfig. The shared locals keep the same Location
        // and RenderType constants reused across calls.
        RenderType popupButton = RenderType.POPUP_BUTTON;
        configs.put(FeatureId.CLOSEUP_ORIENTATION, new FeatureUiConfig(tabBar, popupButton));
        RenderType animationButton = RenderType.ANIMATION_BUTTON;
        configs.put(FeatureId.DUAL_VIDEO_PICINPIC_ENTRY, new FeatureUiConfig(tabBar, animationButton));
        Location effectBar = Location.EFFECT_BAR;
        RenderType customView = RenderType.CUSTOM_VIEW;
        configs.put(FeatureId.VIDEO_SWITCHING_ENTRY, new FeatureUiConfig(effectBar, customView));
        Location settingMenu = Location.SETTING_MENU;
        RenderType toggleItem = RenderType.TOGGLE_ITEM;
        configs.put(FeatureId.ONETAKE_GESTURE_RECOGNITION_SETTING, new FeatureUiConfig(settingMenu, toggleItem));
        // UiConfigMaps.addConfig takes its arguments as location, render type, target map and id,
        // matching the order of the FeatureUiConfig constructor followed by the key.
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.ONETAKE_GESTURE_RECOGNITION);
        RenderType imageButton = RenderType.IMAGE_BUTTON;
        configs.put(FeatureId.DUAL_VIDEO_ENTRY, new FeatureUiConfig(tabBar, imageButton));
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.VIDEO_LOG);
        UiConfigMaps.addConfig(tabBar, popupButton, configs, FeatureId.FLASH);
        UiConfigMaps.addConfig(tabBar, popupButton, configs, FeatureId.DYNAMIC_RECORD_SPEED);
        UiConfigMaps.addConfig(tabBar, popupButton, configs, FeatureId.FLASH_FRONT_SOFT);
        UiConfigMaps.addConfig(tabBar, popupButton, configs, FeatureId.FRONT_LCD);
        UiConfigMaps.addConfig(tabBar, popupButton, configs, FeatureId.LP_FLASH);
        UiConfigMaps.addConfig(tabBar, popupButton, configs, FeatureId.RENRIREL_FLASH);
        UiConfigMaps.addConfig(tabBar, popupButton, configs, FeatureId.COLOR_MODE);
        UiConfigMaps.addConfig(tabBar, popupButton, configs, FeatureId.COMPOSITION_RAW_RESOLUTION);
        RenderType rulerSeekBar = RenderType.RULER_SEEK_BAR;
        // Unlike the other flash ids, which are tab-bar popup buttons, this level control is
        // registered on the effect bar as a ruler seek bar.
        configs.put(FeatureId.FLASH_FRONT_SOFT_LEVEL, new FeatureUiConfig(effectBar, rulerSeekBar));
        UiConfigMaps.addConfig(tabBar, popupButton, configs, FeatureId.PHOTO_RESOLUTION);
        UiConfigMaps.addConfig(tabBar, popupButton, configs, FeatureId.VIDEO_RESOLUTION);
        UiConfigMaps.addConfig(tabBar, popupButton, configs, FeatureId.SLOW_MOTION_RESOLUTION);
        RenderType radioList = RenderType.RADIO_LIST;
        // Uses the radio list render type in the setting menu, as do AI_TRACKING_RESOLUTION,
        // VOLUME_KEY and VOICE_CAPTURE_MODE below.
        configs.put(FeatureId.AR_RESOLUTION, new FeatureUiConfig(settingMenu, radioList));
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.VIDEO_ENCODE);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.VIDEO_HDR_TEN);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.VIDEO_AUTO_HDR);
        UiConfigMaps.addConfig(tabBar, popupButton, configs, FeatureId.TWINS_VIDEO_RESOLUTION);
        UiConfigMaps.addConfig(settingMenu, radioList, configs, FeatureId.AI_TRACKING_RESOLUTION);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.VIDEO_SUGGEST);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.RAW);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.MUTE);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.AUTO_WATERMARK);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.MIRROR);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.SIMPLE_PATTERN);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.FILTER_RECOMMEND);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.MALE_MAKEUP);
        UiConfigMaps.addConfig(tabBar, imageButton, configs, FeatureId.SETTING_ENTRY);
        UiConfigMaps.addConfig(tabBar, imageButton, configs, FeatureId.HI_VISION_ENTRY);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.AUTO_HIGH_LIGHT_SNAPSHOT_TOP_BAR);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.MASTER_AI);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.MASTER_AI_SH);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.VIDEO_MASTER_AI);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.COLLABORATION);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.MOVIE_MASTER_AI);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.VIDEO_MAGIC_MOMENT);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.VIDEO_MAGIC_MOMENT_CAPTURE);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.VIDEO_MAGIC_MOMENT_LITE);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.MOVIE_MODE_SLOW_MOTION);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.MOVIE_MODE_TIME_LAPSE);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.VIDEO_SUPER_NIGHT);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.SMART_CAPTURE_ENTRY);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.VLOG_MUSIC);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.GIF_ENTRY);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.PORTRAIT_MOVIE_ENTRY);
        // The only use of EXTERNAL_TOGGLE_TEXT_ITEM in this table.
        configs.put(FeatureId.RAPID_CAPTURE, new FeatureUiConfig(settingMenu, RenderType.EXTERNAL_TOGGLE_TEXT_ITEM));
        UiConfigMaps.addConfig(tabBar, popupButton, configs, FeatureId.WATER_DROP_TIMER_CAPTURE);
        UiConfigMaps.addConfig(settingMenu, radioList, configs, FeatureId.VOLUME_KEY);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.ASSISTANT_LINE);
        // The render type is chosen once, when the class is initialized: radio list if
        // CustomConfigurationUtil.isShowIntelligentButton() is true, otherwise toggle item. Later
        // changes to that setting do not reach this entry in the same process.
        configs.put(FeatureId.MOVE_CAPTURE_BUTTON, new FeatureUiConfig(settingMenu,
                CustomConfigurationUtil.isShowIntelligentButton() ? radioList : toggleItem));
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.TWO_PICTURES);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.LOCATION);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.TOUCH_CAPTURE);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.SMILE_CAPTURE);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.AUTO_HIGH_LIGHT_SNAPSHOT);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.SMART_ZOOM);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.PREFER_STORAGE);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.FLASH_ASSIST_FOCUS);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.FRONT_GESTURE_CAPTURE);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.TARGET_TRACKING);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.HORIZONTAL_LEVEL);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.HIGH_QUALITY_MODE_CAPTURE);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.SENSOR_HDR);
        UiConfigMaps.addConfig(tabBar, imageButton, configs, FeatureId.VIDEO_VDR);
        UiConfigMaps.addConfig(settingMenu, radioList, configs, FeatureId.VOICE_CAPTURE_MODE);
        // BEAUTY_LEVEL is a custom view while MOVIE_BEAUTY_LEVEL on the next line is a ruler seek
        // bar, so the two beauty controls render differently.
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.BEAUTY_LEVEL);
        UiConfigMaps.addConfig(effectBar, rulerSeekBar, configs, FeatureId.MOVIE_BEAUTY_LEVEL);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.VIDEO_SCENE_DETECT);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.MOVIE_SCENE_DETECT);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.PHOTO_SMART_ASSISTANT);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.PHOTO_SMART_CAPTURESCENE_SH);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.SPECIAL_SMART_ASSISTANT);
        RenderType effectToggle = RenderType.EFFECT_TOGGLE;
        // The first effect-toggle registration. MACRO_EXPLICIT is still classified by
        // getEffectBarType as TRANSIENT_WITH_TOGGLE, because classification comes from the lists,
        // not the render type.
        configs.put(FeatureId.MACRO_EXPLICIT, new FeatureUiConfig(effectBar, effectToggle));
        UiConfigMaps.addConfig(effectBar, effectToggle, configs, FeatureId.HIGH_LIGHT_SNAPSHOT);
        UiConfigMaps.addConfig(effectBar, rulerSeekBar, configs, FeatureId.BACK_SKIN_SMOOTH);
        UiConfigMaps.addConfig(effectBar, effectToggle, configs, FeatureId.PORTRAIT_MODE);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.BEAUTY_PORTRAIT);
        RenderType rotateOptionImage = RenderType.ROTATE_OPTION_IMAGE;
        // FAIR_LIGHT_LIGHTSPOT is the first of several effect-bar ids drawn as rotate option
        // images, such as AI_MOVIE and the template ids.
        configs.put(FeatureId.FAIR_LIGHT_LIGHTSPOT, new FeatureUiConfig(effectBar, rotateOptionImage));
        UiConfigMaps.addConfig(effectBar, rulerSeekBar, configs, FeatureId.SUPER_NIGHT_ISO);
        UiConfigMaps.addConfig(effectBar, rulerSeekBar, configs, FeatureId.SUPER_NIGHT_SHUTTER);
        UiConfigMaps.addConfig(effectBar, rulerSeekBar, configs, FeatureId.APERTURE_LEVEL);
        UiConfigMaps.addConfig(effectBar, rotateOptionImage, configs, FeatureId.AI_MOVIE);
        UiConfigMaps.addConfig(effectBar, rotateOptionImage, configs, FeatureId.LP_MODES_ENTRY);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.LP_SHUTTER_TIME);
        UiConfigMaps.addConfig(effectBar, rotateOptionImage, configs, FeatureId.STORY_TEMPLATE);
        UiConfigMaps.addConfig(effectBar, rotateOptionImage, configs, FeatureId.VLOG_TEMPLATE);
        UiConfigMaps.addConfig(effectBar, rotateOptionImage, configs, FeatureId.COSPLAY_TEMPLATE);
        UiConfigMaps.addConfig(effectBar, rotateOptionImage, configs, FeatureId.FREEDOM_CREATION_VIDEO_MUSIC);
        UiConfigMaps.addConfig(effectBar, rotateOptionImage, configs, FeatureId.MONO_MODES_ENTRY);
        UiConfigMaps.addConfig(effectBar, effectToggle, configs, FeatureId.BACK_PANORAMA_DIRECTION);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.SUPER_SLOW_MOTION_TRIGGER);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.SUPER_STABILIZER_ENTRY);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.BUTTON_MODES_ENTRY);
        UiConfigMaps.addConfig(effectBar, effectToggle, configs, FeatureId.SLOW_MOTION_FPS);
        UiConfigMaps.addConfig(effectBar, rulerSeekBar, configs, FeatureId.SLOW_MOTION_FPS_MORE);
        // AR_MUSIC is placed on the tab bar here, yet toggleFeatures makes getEffectBarType report
        // it as TOGGLE.
        UiConfigMaps.addConfig(tabBar, imageButton, configs, FeatureId.AR_MUSIC);
        UiConfigMaps.addConfig(effectBar, effectToggle, configs, FeatureId.ANIMOJI_TRACKING_HEAD);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.AR_BAR);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.AI_VIDEO_BAR);
        UiConfigMaps.addConfig(effectBar, rulerSeekBar, configs, FeatureId.AI_VIDEO_SPEED);
        UiConfigMaps.addConfig(effectBar, rulerSeekBar, configs, FeatureId.FREEDOM_CREATION_VIDEO_SPEED);
        UiConfigMaps.addConfig(effectBar, effectToggle, configs, FeatureId.AI_VIDEO_MUSIC);
        UiConfigMaps.addConfig(effectBar, rulerSeekBar, configs, FeatureId.AI_VIDEO_BEAUTY);
        RenderType dialogChoice = RenderType.DIALOG_CHOICE;
        // ISO and WHITE_BALANCE both use dialog choice in the setting menu, as do
        // EXTERNAL_APPLICATION and SMART_CAPTURE further down.
        configs.put(FeatureId.ISO, new FeatureUiConfig(settingMenu, dialogChoice));
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.VIDEO_STABILIZER);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.OIS);
        UiConfigMaps.addConfig(settingMenu, dialogChoice, configs, FeatureId.WHITE_BALANCE);
        UiConfigMaps.addConfig(settingMenu, customView, configs, FeatureId.IMAGE_ADJUST);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.VOLUME_MF_BAR);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.HORIZONTAL_ZOOM_BAR);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.MAKE_UP_MENU);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.ARTIST_MENU);
        // The filter-effect toggle is a tab-bar custom view, as are the LUT filters,
        // TEMPLATE_WATERMARK, IMAGE_STYLE and PORTRAIT_STYLE below.
        UiConfigMaps.addConfig(tabBar, customView, configs, FeatureId.FILTER_EFFECT_TOGGLE);
        UiConfigMaps.addConfig(tabBar, popupButton, configs, FeatureId.VIDEO_FPS);
        UiConfigMaps.addConfig(tabBar, popupButton, configs, FeatureId.SLOW_MOTION_SETTING_FPS);
        UiConfigMaps.addConfig(tabBar, imageButton, configs, FeatureId.SYSTEM_BACK);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.TIME_LAPSE_PRO_ENTRY);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.TIME_LAPSE_INTERVAL);
        UiConfigMaps.addConfig(effectBar, rulerSeekBar, configs, FeatureId.TIME_LAPSE_DURATION);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.TIME_LAPSE_MANUAL_PARAMETER);
        UiConfigMaps.addConfig(tabBar, popupButton, configs, FeatureId.ULTRA_MODE_SWITCHER);
        Location tipArea = Location.TIP_AREA;
        // TIP_AREA is not one of the four locations getDisplayOrder handles, so both tip-area ids
        // get Integer.MAX_VALUE there.
        configs.put(FeatureId.SUPER_RESOLUTION, new FeatureUiConfig(tipArea, animationButton));
        UiConfigMaps.addConfig(tipArea, imageButton, configs, FeatureId.BUTTON_BEST_MOMENT_ENTRY);
        // The location comes from AppUtil.getLivePhotoFunctionLocation() once, at class
        // initialization. getDisplayOrder takes the location from its caller: LIVE_PHOTO sits at
        // index 18 in tabBarFeatures and 13 in functionBarFeatures.
        configs.put(FeatureId.LIVE_PHOTO, new FeatureUiConfig(AppUtil.getLivePhotoFunctionLocation(), animationButton));
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.HDR_LIGHT_SHADOW);
        UiConfigMaps.addConfig(effectBar, effectToggle, configs, FeatureId.PORTRAIT_BOKEH);
        UiConfigMaps.addConfig(effectBar, effectToggle, configs, FeatureId.VIDEO_PORTRAIT_BOKEH);
        UiConfigMaps.addConfig(tabBar, customView, configs, FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER);
        UiConfigMaps.addConfig(tabBar, customView, configs, FeatureId.PRO_MODE_LUT_EFFECT_FILTER);
        UiConfigMaps.addConfig(tabBar, imageButton, configs, FeatureId.STORY_MODE_ENTRY);
        UiConfigMaps.addConfig(settingMenu, dialogChoice, configs, FeatureId.EXTERNAL_APPLICATION);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.WATER_MARK);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.BOKEH_VIDEO_APERTURE);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.MOVIE_BOKEH);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.COMPANION_BOKEH_VIDEO_APERTURE);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.AUTO_TRACK_SETTING);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.STARRED_FACE_TRACK);
        UiConfigMaps.addConfig(tabBar, popupButton, configs, FeatureId.AF_MOTION_TRACK);
        RenderType toggleTextItem = RenderType.TOGGLE_TEXT_ITEM;
        // WATERMARK_GROUP is also a lead key in groupedFeatureMap. It is not inside any member
        // list, so isInAnyGroup(WATERMARK_GROUP) is false.
        configs.put(FeatureId.WATERMARK_GROUP, new FeatureUiConfig(settingMenu, toggleTextItem));
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.TIME_WATERMARK);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.LOCATION_WATERMARK);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.WATERMARK_SWITCH);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.LOGO_WATERMARK);
        // The only use of TOGGLE_IMAGE_ITEM in this table.
        configs.put(FeatureId.FRAME_WATERMARK, new FeatureUiConfig(settingMenu, RenderType.TOGGLE_IMAGE_ITEM));
        UiConfigMaps.addConfig(settingMenu, toggleTextItem, configs, FeatureId.TEMPLATE_WATERMARK_ENTRY);
        UiConfigMaps.addConfig(tabBar, customView, configs, FeatureId.TEMPLATE_WATERMARK);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.BOKEH_PORTRAIT_APERTURE);
        UiConfigMaps.addConfig(tabBar, customView, configs, FeatureId.MULTI_VIDEO_LUT_FILTER);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.DUAL_BEAUTY);
        UiConfigMaps.addConfig(settingMenu, dialogChoice, configs, FeatureId.SMART_CAPTURE);
        // The only registration in this block that names Location.FUNCTION_BAR; its index there is
        // 30.
        configs.put(FeatureId.FUNCTION_PANEL_SMART_CAPTURE, new FeatureUiConfig(Location.FUNCTION_BAR, RenderType.POPUP_FUNCTION));
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.AUDIO_NOISE_REDUCTION);
        UiConfigMaps.addConfig(settingMenu, toggleTextItem, configs, FeatureId.REAR_CAM_SELFIE_FLIP_PAGE);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.REAR_CAM_SELFIE_TOP_BAR);
        UiConfigMaps.addConfig(settingMenu, toggleTextItem, configs, FeatureId.SELFIE_ENTRANCE_SETTING);
        UiConfigMaps.addConfig(settingMenu, toggleItem, configs, FeatureId.REAR_CAM_SELFIE_FLIP);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.HDR_VIVID);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.HIGH_LIGHT_PORTRAIT);
        UiConfigMaps.addConfig(effectBar, customView, configs, FeatureId.BEAUTY_MAKEUP);
        UiConfigMaps.addConfig(tabBar, customView, configs, FeatureId.IMAGE_STYLE);
        UiConfigMaps.addConfig(tabBar, customView, configs, FeatureId.PORTRAIT_STYLE);
        UiConfigMaps.addConfig(tabBar, animationButton, configs, FeatureId.GROUP_PHOTO);

        // getFeatureGroup(TIME_LAPSE_DURATION) returns this list. Both members keep their own
        // configs entries, with different render types.
        featureGroups.add(Arrays.asList(FeatureId.TIME_LAPSE_INTERVAL, FeatureId.TIME_LAPSE_DURATION));
        // The explicit array builds the same kind of fixed-size list as the varargs call above.
        featureGroups.add(Arrays.asList(new FeatureId[]{FeatureId.LP_MODES_ENTRY, FeatureId.LP_SHUTTER_TIME}));
        // Collections.singletonList is immutable, unlike the fixed-size Arrays.asList lists used
        // for the other entries. isInAnyGroup(REAR_CAM_SELFIE_FLIP) is true, while
        // REAR_CAM_SELFIE_FLIP_PAGE is only a key and yields false.
        groupedFeatureMap.put(FeatureId.REAR_CAM_SELFIE_FLIP_PAGE,
                Collections.singletonList(FeatureId.REAR_CAM_SELFIE_FLIP));
        // The four members make isInAnyGroup true for each of them, while SMART_CAPTURE itself,
        // present only as the key, yields false.
        groupedFeatureMap.put(FeatureId.SMART_CAPTURE,
                Arrays.asList(FeatureId.VOICE_CAPTURE_MODE, FeatureId.FRONT_GESTURE_CAPTURE, FeatureId.SMILE_CAPTURE,
                        FeatureId.AUTO_HIGH_LIGHT_SNAPSHOT));
        // Shares the watermarkFeatures instance rather than copying it.
        groupedFeatureMap.put(FeatureId.WATERMARK_GROUP, watermarkFeatures);
        // TEMPLATE_WATERMARK is both the key and its only member, so
        // isInAnyGroup(TEMPLATE_WATERMARK) is true, unlike the other leads.
        groupedFeatureMap.put(FeatureId.TEMPLATE_WATERMARK, Arrays.asList(FeatureId.TEMPLATE_WATERMARK));
    }

    /**
     * Stores the pair without checks. Entries built in the static block take their values from
     * Location and RenderType constants, or from AppUtil for LIVE_PHOTO.
     */
    public FeatureUiConfig(Location location, RenderType renderType) {
        this.location = location;
        this.renderType = renderType;
    }

    /**
     * check whether give feature id belong to group
     *
     * @param featureId Feature id
     * @return boolean
     */
    public static boolean isInAnyGroup(FeatureId featureId) {
        // Walks every lead's member list and stops at the first one containing the id. The raw
        // keySet is cast to Set<FeatureId>, which is valid because only FeatureId keys are put.
        for (FeatureId leadFeature : (Set<FeatureId>) groupedFeatureMap.keySet()) {
            // contains compares with equals, so an id that appears only as a key is reported as
            // not grouped.
            if (((List) groupedFeatureMap.get(leadFeature)).contains(featureId)) {
                return true;
            }
        }
        // Reached when no member list holds the id, including when the map is empty.
        return false;
    }

    /**
     * Gets feature configuration.
     *
     * @param featureId Feature id
     * @return Configuration of the feature
     */
    public static FeatureUiConfig getConfig(FeatureId featureId) {
        // Returns null for any id with no registration, so callers must handle a missing config.
        return (FeatureUiConfig) configs.get(featureId);
    }

    /**
     * Gets capture features.
     *
     * @return A list of features
     */
    public static List<FeatureId> getCaptureFeatures() {
        // Returns the shared fixed-size list, not a copy.
        return captureFeatures;
    }

    /**
     * Gets effect bar type to which feature id belongs.
     *
     * @param featureId Feature id
     * @return Effect bar type
     */
    public static EffectBarFeatureType getEffectBarType(FeatureId featureId) {
        // The lists are tested in this fixed order and the first hit decides the type. ZOOM, for
        // instance, misses the three toggle lists and then matches fastFunctionFeatures, giving
        // FAST_FUNCTION_TRANSIENT_WITH_TOGGLE.
        if (toggleFeatures.indexOf(featureId) >= 0) {
            return EffectBarFeatureType.TOGGLE;
        }
        if (transientWithToggleFeatures.indexOf(featureId) >= 0) {
            return EffectBarFeatureType.TRANSIENT_WITH_TOGGLE;
        }
        if (persistentWithToggleFeatures.indexOf(featureId) >= 0) {
            // LP_MODES_ENTRY reaches this branch: it is in no earlier list, so it is reported as
            // PERSISTENT_WITH_TOGGLE.
            return EffectBarFeatureType.PERSISTENT_WITH_TOGGLE;
        }
        if (fastFunctionFeatures.indexOf(featureId) >= 0) {
            return EffectBarFeatureType.FAST_FUNCTION_TRANSIENT_WITH_TOGGLE;
        }
        if (transientFeatures.indexOf(featureId) >= 0) {
            return EffectBarFeatureType.TRANSIENT;
        }
        if (persistentFeatures.indexOf(featureId) >= 0) {
            return EffectBarFeatureType.PERSISTENT;
        }
        // Ids in none of the six lists, such as FLASH, have no effect-bar type and get null.
        return null;
    }

    /**
     * Gets toggle location of feature.
     *
     * @param featureId Feature id
     * @return ToggleLocation
     */
    public static ToggleLocation getToggleLocation(FeatureId featureId) {
        // BEAUTY_LEVEL yields RIGHT and MACRO_EXPLICIT yields LEFT_TOP; ids with no entry, such as
        // AR_MUSIC, yield null.
        return (ToggleLocation) toggleLocations.get(featureId);
    }

    /**
     * Gets grouped features.
     *
     * @param groupFeatureId Group feature id
     * @return A list of grouped features
     */
    public static List<FeatureId> getGroupedFeatures(FeatureId groupFeatureId) {
        // Returns the stored list instance or null. For example, VOICE_CAPTURE_MODE is a member
        // but not a lead, so it gives null here.
        return (List) groupedFeatureMap.get(groupFeatureId);
    }

    /**
     * Package-private and returns the live ArrayList, so a caller in this package that adds to it
     * changes what getFeatureGroup searches.
     */
    static ArrayList getFeatureGroups() {
        return featureGroups;
    }

    /**
     * Gets order of the feature displayed in ui.
     *
     * @param location Location, such as setting menu
     * @param featureId Feature id
     * @return Display order
     */
    public static int getDisplayOrder(Location location, FeatureId featureId) {
        // Only four locations have an order list; every other location falls through to null.
        List<FeatureId> list;
        if (location == Location.SETTING_MENU) {
            list = settingGroupFeatures;
        } else if (location == Location.TAB_BAR) {
            list = tabBarFeatures;
        } else if (location == Location.FUNCTION_BAR) {
            list = functionBarFeatures;
        } else if (location == Location.EFFECT_BAR) {
            list = effectBarFeatures;
        } else {
            list = null;
        }
        // A null list is treated the same as an id not found, giving -1.
        int indexOf = list != null ? list.indexOf(featureId) : -1;
        if (indexOf == -1) {
            // Unlisted ids and unhandled locations sort after every listed id when callers order
            // ascending.
            return Integer.MAX_VALUE;
        }
        // The 0-based index is the sort key; for example, EFFECT_BAR with SLOW_MOTION_FPS gives 0.
        return indexOf;
    }

    /**
     * Gets features belong to location of functionBar
     *
     * @return A list of feature ids
     */
    public static List<FeatureId> getFunctionBarFeatures() {
        return functionBarFeatures;
    }

    /**
     * Gets preset secondary features.
     *
     * @return A list of feature ids
     */
    public static List<FeatureId> getSecondaryFeatures() {
        return secondaryFeatures;
    }

    /**
     * Gets group to which the feature belongs
     *
     * @param featureId Feature id
     * @return A group of feature ids
     */
    public static List<FeatureId> getFeatureGroup(FeatureId featureId) {
        // Scans groups in insertion order and returns the first list that contains the id. If
        // there is no such list, including when featureGroups is empty, it returns null.
        Iterator it = featureGroups.iterator();
        List<FeatureId> list;
        do {
            if (!it.hasNext()) {
                return null;
            }
            // The raw iterator element is cast to List; only List<FeatureId> values are ever
            // added.
            list = (List) it.next();
        } while (!list.contains(featureId));
        return list;
    }

    /**
     * Gets preset features, such as beauty level and HDR.
     *
     * @return A list of feature ids
     */
    public static List<FeatureId> getPreviewFeatures() {
        // Returns the shared list; callers that need a modified copy must create their own.
        return previewFeatures;
    }

    /**
     * Gets setting group features.
     *
     * @return A list of feature ids within a setting group.
     */
    public static List<FeatureId> getSettingGroupFeatures() {
        // Returns the same list getDisplayOrder uses for SETTING_MENU, so a set on it changes
        // setting-menu order.
        return settingGroupFeatures;
    }

    /**
     * Gets default plugin extensions.
     *
     * @return A list of plugin name of default extensions
     */
    public static List<String> getDefaultExtensions() {
        // Returns the two-name list; getExtendedExtensions gives the three-name variant.
        return defaultExtensions;
    }

    /**
     * Gets features related to professional mode.
     *
     * @return A list of feature ids
     */
    public static List<FeatureId> getProFeatures() {
        // Returns the shared fixed-size list.
        return proFeatures;
    }

    /**
     * Gets extended extension.
     *
     * @return A list of extended extensions.
     */
    public static List<String> getExtendedExtensions() {
        // Returns the shared three-name list.
        return extendedExtensions;
    }

    /**
     * Gets features related to video mode.
     *
     * @return A list of features
     */
    public static List<FeatureId> getVideoFeatures() {
        // Returns the shared fixed-size list.
        return videoFeatures;
    }

    /**
     * Gets quick features.
     *
     * @return A list of quick features
     */
    public static List<FeatureId> getQuickFeatures() {
        // Returns the shared fixed-size list.
        return quickFeatures;
    }

    /**
     * Gets features of video option.
     *
     * @return A list of video option features
     */
    public static List<FeatureId> getVideoOptionFeatures() {
        // Returns the shared fixed-size list.
        return videoOptionFeatures;
    }

    /**
     * Returns the value fixed at construction; it is final and the class is final, so it cannot be
     * overridden.
     */
    public final Location getLocation() {
        return this.location;
    }

    /**
     * Returns the render type fixed at construction.
     */
    public final RenderType getRenderType() {
        return this.renderType;
    }

    /**
     * Used only as values in toggleLocations. All five constants appear there, with CENTER and
     * LEFT_TOP used by one id each.
     */
    public enum ToggleLocation {
        LEFT,
        RIGHT,
        CENTER,
        LEFT_TOP,
        RIGHT_TOP
    }

    /**
     * Each constant is returned by exactly one branch of getEffectBarType, one per classification
     * list; when no list matches, null is returned instead of a constant.
     */
    public enum EffectBarFeatureType {
        TOGGLE,
        TRANSIENT_WITH_TOGGLE,
        FAST_FUNCTION_TRANSIENT_WITH_TOGGLE,
        PERSISTENT_WITH_TOGGLE,
        TRANSIENT,
        PERSISTENT
    }
}
