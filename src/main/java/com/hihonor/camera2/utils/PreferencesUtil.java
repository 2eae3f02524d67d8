/*
 * Stores camera settings in Android SharedPreferences and decides how long each one lives. Keys
 * are built as "type|name[|front|back][|main|3rd]" by generatePersistKey. The type picks both the
 * file and the lifetime. persist_never_restore goes to noRestoredPreferences. persist_till_exit is
 * dropped on pause. persist_on_awhile is dropped in onCreate or onResume after at least 900000 ms
 * away. persist_forever is cleared only by restore. init must run first: until then most reads
 * return their default or null and writes are skipped. The static maps drive two tasks: migrating
 * old-format keys into the new file, and mapping each mode to the group-state key that remembers
 * the last mode chosen in that group.
 */
package com.hihonor.camera2.utils;

import lutitem.LutValueResolver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.ability.CameraAbilityManager;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.util.FeatureGateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;

/**
 * PreferencesUtil
 */
public class PreferencesUtil {
    /**
     * A complete key that is used exactly as written and never passed through generatePersistKey.
     * Its prefix is "persist_never_restore", so writeString(name, value) routes it to
     * noRestoredPreferences, and readThirdCameraTag reads it back from that file.
     */
    public static final String NORESTOR_THRAPP_MODIFE = "persist_never_restore|thrapp_modife";

    /**
     * 镜头标识存放的文件名
     */
    public static final String CAMERA_ID_PERSIST_NAME = "cameraid";

    public static final String TWINS_VIDEO_STATUS = "twins_video_status";
    /**
     * 上一次进入相机时镜头标识存放的文件名
     */
    public static final String LAST_CAMERA_ID_PERSIST_NAME = "last_camera_id";
    /**
     * 拍照模式存放的文件名
     */
    public static final String MODE_PERSIST_NAME = "mode_name";

    /**
     * Stored in the never-restore file for each camera level and entry type. isNeedNotSyncFromOld
     * treats any stored value as proof that the new-format file is already in use, and then skips
     * the old-format sync.
     */
    public static final String SUPPORT_MODES_PERSIST_NAME = "support_modes";

    public static final String MODES_NAME_PERSIST_NAME = "modes_name";

    public static final String MODES_TITLE_ID_PERSIST_NAME = "modes_title_id";

    public static final String MODES_ICON_ID_PERSIST_NAME = "modes_icon_id";

    public static final String TIP_TIME_AND_COUNT_KEY = "tip_time_and_count";
    /**
     * 退出后台的时间戳
     */
    public static final String PAUSE_TIME_PERSIST_NAME = "pause_time";
    /**
     * 系统温度的时间戳
     */
    public static final String TEMP_TIME_PERSIST_NAME = "temperature_time";
    /**
     * 未保存图片的id和保存时长
     */
    private static final String UNSAVED_JPEG_ID_AND_DURATION = "unsaved_jpeg_duration";

    /**
     * Holds a crop rectangle as the text "left,top,right,bottom", one value per camera level and
     * entry type. writeCropRegion writes it and readCropRegion parses it back.
     */
    private static final String ZOOM_CROP_REGION_VALUE = "zoom_crop_region";
    /**
     * 智能助理缩放
     */
    private static final String SMART_ASSISTANT_ZOOM_VALUE = "smart_assistant_zoom";
    /**
     * 智能助理当前模式
     */
    private static final String SMART_ASSISTANT_MODE = "smart_assistant_mode";

    /**
     * A "true"/"false" string kept per camera level. restoreSmartAssistantMode resets it to
     * "false" on every resume.
     */
    private static final String SMART_ASSISTANT_CHANGE_MODE = "smart_assistant_change_mode";

    /**
     * A "true"/"false" string kept per camera level, read with "false" as its default.
     */
    private static final String SMART_KEEP_CARDUI = "smart_assistant_keepcardui";

    private static final String TAG = "PreferencesUtil";

    // key: name in the new preferences file, value: key fragment in the old preferences file
    private static Map<String, String> preferencesKeyMap;

    // key: new key, value: old keys whose value is moved to the new key
    private static Map<String, String[]> preferencesKeyUpdateMap;

    /**
     * Has the same shape as preferencesKeyUpdateMap: new key mapped to the old keys that feed it.
     * At the end of the static block it is copied into preferencesKeyUpdateMap with putAll, so
     * updatePreferencesKeyValue migrates its entries as well. When both maps hold the same new
     * key, this map's array wins because putAll runs last.
     */
    private static Map<String, String[]> settingPreferencesKeyUpdateMap;

    /**
     * Maps a mode class name to the name of its group-state key. initFrontSubConfig and
     * initLivePhotoConfig add entries at runtime. Those methods and getModeGroupStateKey are
     * synchronized on the class, so lookups do not race with those additions.
     */
    private static Map<String, String> modeGroupStateMap;
    /**
     * Filled only when FeatureGateUtil reports short-video group support at class load. Its
     * entries are then merged into modeGroupStateMap. That merge replaces the ar_group_state
     * mapping of CosplayPhotoMode with short_video_group_state.
     */
    private static Map<String, String> integratedModeStateMap;

    private static final String BUNDLE_KEY_CURRENT_CAMERA_ID = "current_id";

    private static final String BUNDLE_KEY_DEFAULT_CAMERA_ID = "default_id";

    private static final String BUNDLE_KEY_RECOVERY_TIME = "recovery_time";

    /**
     * Action of the broadcast sent by sendMainEntryCameraIdChangeBroadcast. It carries the current
     * and default camera ids as int extras.
     */
    private static final String ACTION_MAIN_ENTRY_CAMERA_ID_CHANGE = "com.hihonor.camera.action.PREFERENCE_CHANGED";

    /**
     * Permission passed to sendBroadcast, so only receivers holding it get the camera-id and exit
     * broadcasts.
     */
    private static final String ACTION_MAIN_ENTRY_CAMERA_ID_CHANGE_PERMISSION = "com.hihonor.camera.permission.PREFERENCE_PROVIDER";

    /**
     * Action of the broadcast sent from onPause through sendCameraExitBroadcast.
     */
    private static final String ACTION_MAIN_ENTRY_CAMERA_ID_CAMERA_EXIT = "com.hihonor.camera.action.CAMERA_EXIT";

    /**
     * Compared with the stored main-entry camera id in getOldKeyByCameraId to choose the front
     * variant of a migrated key.
     */
    private static final String CAMERA_FRONT = "1";

    /**
     * Sent unchanged as the recovery-time int extra of the exit broadcast.
     */
    private static final int CAMERA_RECOVERY_TIME = 15;

    private static final String STRING_BACK = "back";
    private static final String STRING_FRONT = "front";
    private static final String STRING_3RD = "3rd";
    private static final String STRING_MAIN = "main";
    /**
     * Fragment that marks an old-format key as short-lived. syncAllFromOldIfNeed deletes such
     * keys, and restoreOnAwhileApi1 resets them.
     */
    private static final String STRING_KEEP_ON_AWHILE = "keep_on_awhile";
    /**
     * Equals generatePersistKey("persist_on_awhile", "mode_name", 3, 48). Level 3 adds no camera
     * part and 48 & 0x30 is non-zero, which gives "|main". writePersistMode(48, ...) therefore
     * writes this exact key, which other methods read directly from preferences.
     */
    private static final String PERSIST_KEY_CURRENT_MODE_NAME = "persist_on_awhile|mode_name|main";
    /**
     * Equals generatePersistKey("persist_on_awhile", "pro_photo_state", 2, 48). It is the photo
     * group state of the back camera in the main entry.
     */
    private static final String PERSIST_KEY_BACK_PHOTO_GROUP_STATE = "persist_on_awhile|pro_photo_state|back|main";
    private static final String PORTRAIT_BLUR_STATUS = "PortraitBlurStatus";
    private static final String STRING_PERSIST_FOREVER = "persist_forever";
    private static final String DEFAULT_ZOOM_NAME = "default_zoom_value";
    /**
     * A crop region is stored as four comma-separated ints. Any other count makes readCropRegion
     * return null.
     */
    private static final int RECT_PARAMS_LENGTH = 4;
    private static final int RECT_PARAMS_INDEX_TWO = 2;
    private static final int RECT_PARAMS_INDEX_THREE = 3;
    /**
     * Default for the never-restore default-zoom key. It is also the fallback when the stored text
     * is not an int.
     */
    private static final String DEFAULT_ZOOM_VALUE = "100";
    /**
     * updatePreferenceKeyValue treats two-element old-key arrays as a back/front pair. It chooses
     * between them using the current camera.
     */
    private static final int OLD_KEYS_LENGTH = 2;
    private static final String DEFAULT_VALUE = "0";

    private static final String STRING_COMMA = ",";
    private static final String STRING_OR = "|";

    public static final String RESET_DEFAULT_MODE = "reset_default_mode";

    private static final String DUMP_IMAGE_NAME = "keyDumpImage";

    private static final String MODE_TAB_BAR_SELECT_INDEX = "mode_tab_bar_select_index";

    private static final String MODE_TAB_BAR_MAP_INDEX = "mode_tab_bar_map_index";

    private static final String MODE_SHOW_AS_INDICATOR = "mode_show_as_indicator";

    /**
     * Old-format camera id fragment. restoreOnAwhileApi1 never touches keys that contain it, and
     * isApi1KeyNeedRestore treats them as main-entry state.
     */
    private static final String MENU_ITEM_CAMERA_ID_KEY = "menu_item_camera_id_key";

    /**
     * Old-format LCD compensation fragment. generateNewKey maps it to the front camera, and
     * restoreOnAwhileApi1 resets it only for third-party entries.
     */
    private static final String MENU_ITEM_LCD_COMPENSATE_KEY = "menu_item_lcd_compensate_key";

    private static final String MEIWO_SETTINGS_KEY = "meiwo_settings_key";

    /**
     * Kept apart from CAMERA_ID_PERSIST_NAME, so writing the RAW camera id never changes the
     * normal camera id and sends no broadcast.
     */
    private static final String CAMERA_ID_PRO_PHOTO_RAW_PERSIST_NAME = "cameraid_prophoto_raw";

    /**
     * The old-format file opened by init. Its keys are underscore-joined fragments such as
     * keep_on_awhile, camera_id_0 and external_capture_intent_false. It is the source for
     * syncAllFromOldIfNeed, is scanned by the restore passes, and is emptied by restore.
     */
    private static SharedPreferences oldPreferences;

    /**
     * tag for mode sort key
     */
    private static final String MODE_RANK_SUFFIX = "_rank2";
    /**
     * tag for mode visible key
     */
    private static final String MODE_VISIBILITY_SUFFIX = "_visibility";
    /**
     * Booleans are saved as the strings "true"/"false" rather than as SharedPreferences booleans.
     * Readers therefore compare text.
     */
    private static final String TRUE = "true";
    private static final String FALSE = "false";
    /**
     * mph hihonor monochrome effect name
     */
    private static final String MPH_HIHONOR_MONOCHROME = "EffectLevelParameter_mph-hihonor_monochrome";

    /**
     * Read with TRUE as the default, so the composition guide counts as visible until "false" is
     * written.
     */
    private static final String COMPOSITION_VISIBILITY = "composition_visility";

    /**
     * The AR material keys and the AI video keys below are stored with level 3 and entry 48. They
     * give "persist_on_awhile|<name>|main" and are shared by both cameras.
     */
    private static final String MATERIAL_OPTION = "material_option";

    private static final String MATERIAL_PATH = "material_path";

    private static final String AIVIDEO_MATERIAL_OPTION = "aivideo_material_option";

    private static final String AIVIDEO_MATERIAL_PATH = "aivideo_material_path";

    private static final String AIVIDEO_MUSIC_START_TIME = "aivideo_music_start_time";

    private static final String AIVIDEO_MUSIC_PATH = "aivideo_music_path";

    private static final String AIVIDEO_MUSIC_TITLE = "aivideo_music_title";

    /**
     * AI视频录制启动状态
     */
    private static final String AIVIDEO_RECORD_START_STATE = "aivideo_record_start_state";

    /**
     * AI视频录制停止状态
     */
    private static final String AIVIDEO_RECORD_STOP_STATE = "aivideo_record_stop_state";

    /**
     * AI视频前后置切镜状态
     */
    private static final String AIVIDEO_SWITCH_CAMERA_STATE = "aivideo_switch_camera_state";

    /**
     * AI视频中保存恢复状态
     */
    private static final String AIVIDEO_SAVE_RESUME_STATE = "aivideo_save_resume_state";

    /**
     * AI视频暂停按钮灰化状态
     */
    private static final String AIVIDEO_PAUSE_GRAY_STATE = "aivideo_pause_gray_state";

    /**
     * AI视频中计时器状态
     */
    private static final String AIVIDEO_TIMERTEXTVIEW_STATE = "aivideo_timertextview_state";

    /**
     * AI视频上一次切镜时间
     */
    private static final String AIVIDEO_LAST_SWITCH_TIME = "aivideo_last_switch_time";

    /**
     * Stored as a string in the forever file, like the other AI video state keys, with "false" as
     * its read default.
     */
    private static final String AIVIDEO_STOP_SOUND_STATE = "aivideo_stop_sound_state";

    /**
     * AI视频中线圈动画状态
     */
    private static final String AIVIDEO_COILANIMATION_STATE = "aivideo_coilanimation_state";

    /**
     * Read with an empty-string default, like the timer-text state.
     */
    private static final String AIVIDEO_VIDEOFLOWTIMER_STATE = "aivideo_videoflowtimer_state";

    /**
     * 双镜头中后置的物理id
     */
    private static final String TWINS_PHYSICAL_ID_PERSIST = "TwinsPhysicalCameraId";

    /**
     * Keys that getPersistKey leaves without the "_fold" suffix on inward-fold products with rear
     * selfie on. For these keys the fold and non-fold layouts share one value.
     */
    private static final HashSet<String> SPECIAL_FUNCTION_KEY_FOR_FLIP = new HashSet<>();
    /**
     * Keys that getPersistKey leaves without the "_fold" suffix on products with a second display.
     * Resolutions and capture sizes are therefore shared across both screens.
     */
    private static final HashSet<String> SPECIAL_FUNCTION_KEY_FOR_VPURSE = new HashSet<>();

    /**
     * The files that restore clears and that restoreOnAwhileApi2 and restoreOnExit scan. init adds
     * the main preferences file. writeString(SharedPreferences, PersistInfo, ...) adds any other
     * file passed to it for a type other than never-restore, after checking contains so that no
     * file is listed twice.
     */
    private static List<SharedPreferences> api2SharedPreferencesNeedRestore = new ArrayList<>();

    /**
     * Main new-format file, set once by init and then reused. Every persist type except
     * persist_never_restore lives here.
     */
    private static SharedPreferences preferences;
    /**
     * File for persist_never_restore keys. init does not put it in the restore list, so restore,
     * restoreOnExit and restoreOnAwhileApi2 skip it unless it is added there another way.
     */
    private static SharedPreferences noRestoredPreferences;

    /**
     * Key fragment mapped to value fragment. When a stored entry has a key containing the fragment
     * and a value containing the paired text, restoreOnAwhileApi2 deletes it. For example, the
     * back single-capture flash key holding "torch" is dropped after a long absence.
     */
    private static Map<String, String> specificValueToRestoreKeyMap = new HashMap<>();

    /**
     * Created at class load on the HandlerThreadUtil looper. It moves the watermark cache clearing
     * in restoreOnAwhileApi1 off the calling thread.
     */
    private static Handler backgroundHandler = new Handler(HandlerThreadUtil.getLooper());

    static {
        specificValueToRestoreKeyMap.put("single_capture_flash_extension|back", "torch");
        specificValueToRestoreKeyMap.put("single_capture_flash_extension|front", "soft_flash_on");
        specificValueToRestoreKeyMap.put("video_flash_extension|back", "torch");
        specificValueToRestoreKeyMap.put("video_flash_extension|front", "soft_flash_on");
        specificValueToRestoreKeyMap.put("burst_capture_extension|back", "torch");
        // New key name mapped to an old-format fragment. A second put with the same key replaces
        // the first. So timer_capture_extension ends up mapped to pref_front_camera_timer_key, and
        // the duplicate monochrome effect put changes nothing.
        preferencesKeyMap = new HashMap<>();
        preferencesKeyMap.put("cameraid", "menu_item_camera_id_key");
        preferencesKeyMap.put("last_camera_id", "last_menu_item_camera_id_key");
        preferencesKeyMap.put("not_prompt_jiongjiong_extension", "key_not_prompt_jiongjiong");
        preferencesKeyMap.put("mode_name", "menu_item_capture_mode_key");
        preferencesKeyMap.put("photo_resolution_extension", "picture_size_key");
        preferencesKeyMap.put("video_resolution_extension", "video_size_key");
        preferencesKeyMap.put("location_extension", "menu_gps_location");
        preferencesKeyMap.put("colormode_extension", "menu_item_colormode_key");
        preferencesKeyMap.put("mute_extension", "menu_item_mute_key");
        preferencesKeyMap.put("storage_location_extension", "storage_location_key");
        preferencesKeyMap.put("assistant_line_extension", "menu_item_assistant_design_key");
        preferencesKeyMap.put("timer_capture_extension", "pref_back_camera_timer_key");
        preferencesKeyMap.put("timer_capture_extension", "pref_front_camera_timer_key");
        preferencesKeyMap.put("voice_capture_shortcut_key", "voice_capture_shortcut_key");
        preferencesKeyMap.put("voice_capture_key", "voice_capture_key");
        preferencesKeyMap.put("voice_capture_mode_key", "voice_capture_mode_key");
        preferencesKeyMap.put("touch_capture_extension", "menu_item_touch_snapshot_key");
        preferencesKeyMap.put("smile_capture_extension", "menu_item_smile_capture_key");
        preferencesKeyMap.put("target_tracking_extension_photo", "menu_photo_target_tracking_key");
        preferencesKeyMap.put("target_tracking_extension_video", "menu_video_target_tracking_key");
        preferencesKeyMap.put("photo_volume_key_extension", "menu_photo_volume_key_key");
        preferencesKeyMap.put("video_volume_key_extension", "menu_video_volume_key_key");
        preferencesKeyMap.put("photo_mirror_executor", "menu_item_mirror_key");
        preferencesKeyMap.put("auto_watermark_executor", "menu_item_auto_watermark_key");
        preferencesKeyMap.put("iso_extension", "menu_item_iso_key");
        preferencesKeyMap.put("white_balance_extension", "menu_item_white_balance_key");
        preferencesKeyMap.put("image_adjust_compensation", "menu_item_exposure_compensation_key");
        preferencesKeyMap.put("image_adjust_contrast", "menu_item_contrast_key");
        preferencesKeyMap.put("image_adjust_saturation", "menu_item_saturation_key");
        preferencesKeyMap.put("image_adjust_brightness", "menu_item_brightness_key");
        preferencesKeyMap.put("raider_lcd_extension", "menu_item_lcd_compensate_key");
        preferencesKeyMap.put("single_capture_flash_extension", "menu_item_flash_key");
        preferencesKeyMap.put("video_flash_extension", "menu_item_video_flash_key");
        preferencesKeyMap.put("gps_pref_show_dailog", "pref_show_dailog");
        preferencesKeyMap.put("meiwo_settings_key", "meiwo_settings_key");
        preferencesKeyMap.put("beauty_me_register_state", "beauty_me_register_state");
        preferencesKeyMap.put("effect_selected", "menu_item_effect_menu_pref");
        preferencesKeyMap.put("show_low_storage_toast_times", "show_low_storage_toast_times");
        preferencesKeyMap.put("EffectLevelParameter_zy-rixi", "EffectLevelParameter_zy-rixi");
        preferencesKeyMap.put("EffectLevelParameter_zy-fugu", "EffectLevelParameter_zy-fugu");
        preferencesKeyMap.put("EffectLevelParameter_zy-valencia", "EffectLevelParameter_zy-valencia");
        preferencesKeyMap.put("EffectLevelParameter_zy-laodianying", "EffectLevelParameter_zy-laodianying");
        preferencesKeyMap.put("EffectLevelParameter_zy-lianghong", "EffectLevelParameter_zy-lianghong");
        preferencesKeyMap.put("EffectLevelParameter_zy-yunduan", "EffectLevelParameter_zy-yunduan");
        preferencesKeyMap.put("EffectLevelParameter_zy-earlybird", "EffectLevelParameter_zy-earlybird");
        preferencesKeyMap.put("EffectLevelParameter_zy-nuanyangyang", "EffectLevelParameter_zy-nuanyangyang");
        preferencesKeyMap.put("EffectLevelParameter_zy-tianmeikeren", "EffectLevelParameter_zy-tianmeikeren");
        preferencesKeyMap.put("EffectLevelParameter_zy-meishimenghuan", "EffectLevelParameter_zy-meishimenghuan");
        preferencesKeyMap.put("EffectLevelParameter_zy-heibai", "EffectLevelParameter_zy-heibai");
        preferencesKeyMap.put("EffectLevelParameter_zy-xpro2", "EffectLevelParameter_zy-xpro2");
        preferencesKeyMap.put("EffectLevelParameter_zy-hudson", "EffectLevelParameter_zy-hudson");
        preferencesKeyMap.put("EffectLevelParameter_zy-myfair", "EffectLevelParameter_zy-myfair");
        preferencesKeyMap.put("EffectLevelParameter_zy-lofi", "EffectLevelParameter_zy-lofi");
        preferencesKeyMap.put("EffectLevelParameter_mph-hihonor_monochrome",
                "EffectLevelParameter_mph-hihonor_monochrome");
        preferencesKeyMap.put("EffectLevelParameter_mph-hihonor_moriyama", "EffectLevelParameter_mph-hihonor_moriyama");
        preferencesKeyMap.put("EffectLevelParameter_mph-hihonor_graylevels",
                "EffectLevelParameter_mph-hihonor_graylevels");
        preferencesKeyMap.put("EffectLevelParameter_mph-hihonor_monochrome",
                "EffectLevelParameter_mph-hihonor_monochrome");
        preferencesKeyMap.put("headset_plugin_hint", "headset_plugin_hint");
        preferencesKeyMap.put("restore_without_pause", "restore_without_pause");
        preferencesKeyMap.put("pro_photo_state", "pro_photo_state");
        preferencesKeyMap.put("pro_video_state", "pro_video_state");
        preferencesKeyMap.put("pro_black_white_state", "pro_black_white_state");
        preferencesKeyMap.put("monochrome_state", "monochrome_state");
        preferencesKeyMap.put("cosplay_mode_type", "cosplay_mode_type");
        preferencesKeyMap.put("slowmotion_video_state", "slowmotion_video_state");
        preferencesKeyMap.put("aperture_mode_state", "aperture_mode_state");
        preferencesKeyMap.put("pro_mode_state", "pro_mode_state");
        preferencesKeyMap.put("key_ai_switch_back", "key_ai_switch_back");
        preferencesKeyMap.put("key_ai_switch_front", "key_ai_switch_front");
        // Later puts replace earlier ones. UltraHighPixelFusionMode and UltraHighPixelMonoMode are
        // first mapped to pro_photo_state and end up in ultra_group_state.
        modeGroupStateMap = new HashMap<>(16);
        integratedModeStateMap = new HashMap<>(16);
        modeGroupStateMap.put("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode", "twins_video_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode", "twins_video_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode", "twins_video_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode", "twins_video_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.lightpainting.SmartLightPaintingMode", "pro_photo_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.aperturephoto.SmartAperturePhotoMode", "pro_photo_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.beauty.SmartBeautyMode", "pro_photo_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.supernight.SmartSuperNightMode", "pro_photo_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.photo.PhotoMode", "pro_photo_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode", "pro_photo_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode", "pro_photo_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.video.VideoMode", "pro_video_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.video.BokehVideoMode", "pro_video_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.smartfollow.SmartFollowMode", "pro_video_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.superstabilizer.SuperStabilizerMode", "pro_video_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.beautyvideo.BeautyVideoMode", "pro_video_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.whiteblack.WhiteBlackMode", "monochrome_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.aperturewhiteblack.ApertureWhiteBlackMode", "monochrome_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode", "monochrome_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode", "monochrome_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode", "slowmotion_video_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.slowmotion.SlowMotionMode", "slowmotion_video_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode", "aperture_mode_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode", "aperture_mode_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.prophoto.ProPhotoMode", "pro_mode_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.provideo.ProVideoMode", "pro_mode_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode", "ultra_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode", "ultra_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode", "ultra_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode", "ar_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.cosplayvideo.CosplayVideoMode", "ar_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.cosplayphoto.CosplayGIFMode", "ar_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.backgroundvideo.BackgroundVideoMode", "ar_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode", "ar_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.argesture.ARGesturePhotoMode", "ar_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.argesture.ARGestureVideoMode", "ar_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode", "ar_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.ar.AR3DObjectVideoMode", "ar_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.ar.ARCartoonPhotoMode", "ar_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.ar.ARCartoonVideoMode", "ar_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.animoji.AnimojiVideoMode", "ar_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.animoji.AnimojiGIFMode", "ar_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.ar.AR3DAnimojiVideoMode", "ar_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode", "ar_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.beauty.BeautyMode", "beauty_mode_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.beauty.PortraitMovieMode", "beauty_mode_state");
        // Checked only once, when the class initializes. Changing the feature gate later does not
        // change these mappings.
        if (FeatureGateUtil.isShortVideoGroupSupported()) {
            integratedModeStateMap.put("com.hihonor.camera2.mode.story.StoryMode", "short_video_group_state");
            integratedModeStateMap.put("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode",
                    "short_video_group_state");
            integratedModeStateMap.put("com.hihonor.camera2.mode.freedomcreation.FreedomCreationMode",
                    "short_video_group_state");
            modeGroupStateMap.putAll(integratedModeStateMap);
        }
        // Added after the short-video merge, so these movie entries are never overwritten by
        // integratedModeStateMap.
        modeGroupStateMap.put("com.hihonor.camera2.mode.movie.MovieMode", "movie_video_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.movie.MovieSlowMotionMode", "movie_video_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.movie.MovieTimeLapseMode", "movie_video_group_state");
        modeGroupStateMap.put("com.hihonor.camera2.mode.movie.MovieBokehBeautyMode", "movie_video_group_state");
        // Each entry turns per-camera keys into one key shared by both cameras. The smile-capture
        // entry lists three old keys. updatePreferenceKeyValue handles only one or two, so it
        // leaves that entry untouched.
        settingPreferencesKeyUpdateMap = new HashMap<>(16);
        settingPreferencesKeyUpdateMap.put("persist_forever|assistant_line_extension|main",
                new String[]{"persist_forever|assistant_line_extension|back|main",
                "persist_forever|assistant_line_extension|front|main"});
        settingPreferencesKeyUpdateMap.put("persist_forever|horizon_level_extension|main",
                new String[]{"persist_forever|horizon_level_extension|back|main",
                "persist_forever|horizon_level_extension|front|main"});
        settingPreferencesKeyUpdateMap.put("persist_forever|smile_capture_extension|main",
                new String[]{"persist_on_awhile|smile_capture_extension|back|main",
                "persist_on_awhile|smile_capture_extension|front|main",
                "persist_on_awhile|smile_capture_extension|main"});
        settingPreferencesKeyUpdateMap.put("persist_forever|touch_capture_extension",
                new String[]{"persist_forever|touch_capture_extension|back",
                "persist_forever|touch_capture_extension|front"});
        settingPreferencesKeyUpdateMap.put("persist_forever|smart_zoom_extension",
                new String[]{"persist_forever|smart_zoom_extension|back", "persist_forever|smart_zoom_extension|front"});
        settingPreferencesKeyUpdateMap.put("persist_on_awhile|high_quality_mdoe_capture_extension|main",
                new String[]{"persist_on_awhile|high_quality_mdoe_capture_extension|back|main",
                "persist_on_awhile|high_quality_mdoe_capture_extension|front|main"});
        // Here the new key equals the first old key. The equals checks in updatePreferenceKeyValue
        // keep it from removing the key it is about to write.
        settingPreferencesKeyUpdateMap.put("persist_forever|voice_capture_key|back",
                new String[]{"persist_forever|voice_capture_key|back", "persist_forever|voice_capture_key|front"});
        settingPreferencesKeyUpdateMap.put("persist_forever|timer_capture_extension",
                new String[]{"persist_forever|timer_capture_extension|back",
                "persist_forever|timer_capture_extension|front"});
        settingPreferencesKeyUpdateMap.put("persist_on_awhile|image_adjust_compensation",
                new String[]{"persist_on_awhile|image_adjust_compensation|back",
                "persist_on_awhile|image_adjust_compensation|front"});
        settingPreferencesKeyUpdateMap.put("persist_forever|photo_volume_key_extension|main",
                new String[]{"persist_forever|photo_volume_key_extension|back|main",
                "persist_forever|photo_volume_key_extension|front|main"});
        settingPreferencesKeyUpdateMap.put("persist_forever|video_volume_key_extension|main",
                new String[]{"persist_forever|video_volume_key_extension|back|main",
                "persist_forever|video_volume_key_extension|front|main"});
        settingPreferencesKeyUpdateMap.put("persist_forever|video_resolution_extension|main",
                new String[]{"persist_forever|video_resolution_extension|back|main",
                "persist_forever|video_resolution_extension|front|main"});
        settingPreferencesKeyUpdateMap.put("persist_forever|under_water_recording_resolution_extension|main",
                new String[]{"persist_forever|under_water_recording_resolution_extension|back|main",
                "persist_forever|under_water_recording_resolution_extension|front|main"});
        settingPreferencesKeyUpdateMap.put("persist_forever|capture_size|main",
                new String[]{"persist_forever|capture_size|back|main", "persist_forever|capture_size|front|main"});
        settingPreferencesKeyUpdateMap.put("persist_forever|capture_size_normal|main",
                new String[]{"persist_forever|capture_size_normal|back|main",
                "persist_forever|capture_size_normal|front|main"});
        settingPreferencesKeyUpdateMap.put("persist_forever|under_water_capture_size|main",
                new String[]{"persist_forever|under_water_capture_size|back|main",
                "persist_forever|under_water_capture_size|front|main"});
        settingPreferencesKeyUpdateMap.put("persist_forever|under_water_capture_size_normal|main",
                new String[]{"persist_forever|under_water_capture_size_normal|back|main",
                "persist_forever|under_water_capture_size_normal|front|main"});
        settingPreferencesKeyUpdateMap.put("persist_forever|art_filter_capture_size|main",
                new String[]{"persist_forever|art_filter_capture_size|back|main",
                "persist_forever|art_filter_capture_size|front|main"});
        settingPreferencesKeyUpdateMap.put("persist_forever|art_filter_capture_size_normal|main",
                new String[]{"persist_forever|art_filter_capture_size_normal|back|main",
                "persist_forever|art_filter_capture_size_normal|front|main"});
        settingPreferencesKeyUpdateMap.put("persist_forever|capture_size_full|main",
                new String[]{"persist_forever|capture_size_full|back|main",
                "persist_forever|capture_size_full|front|main"});
        // New key mapped to the old keys whose value it takes over. Single-element arrays are
        // copied directly; two-element back/front arrays are resolved by the current camera.
        preferencesKeyUpdateMap = new HashMap<>(16);
        preferencesKeyUpdateMap.put("persist_on_awhile|pro_photo_state|back|main",
                new String[]{"persist_forever|pro_photo_state|back|main"});
        preferencesKeyUpdateMap.put("persist_on_awhile|pro_photo_state|front|main",
                new String[]{"persist_forever|pro_photo_state|front|main"});
        preferencesKeyUpdateMap.put("persist_on_awhile|pro_video_state|back|main",
                new String[]{"persist_forever|pro_video_state|back|main"});
        preferencesKeyUpdateMap.put("persist_on_awhile|pro_video_state|front|main",
                new String[]{"persist_forever|pro_video_state|front|main"});
        preferencesKeyUpdateMap.put("persist_on_awhile|pro_black_white_state|back|main",
                new String[]{"persist_forever|pro_black_white_state|back|main"});
        preferencesKeyUpdateMap.put("persist_on_awhile|pro_black_white_state|front|main",
                new String[]{"persist_forever|pro_black_white_state|front|main"});
        // Moves values from the older "camera_id" spelling to "cameraid" for the main and
        // third-party entries.
        preferencesKeyUpdateMap.put("persist_on_awhile|cameraid|main", new String[]{"persist_on_awhile|camera_id|main"});
        preferencesKeyUpdateMap.put("persist_on_awhile|cameraid|3rd", new String[]{"persist_on_awhile|camera_id|3rd"});
        preferencesKeyUpdateMap.put("persist_forever|effect_selected|main",
                new String[]{"persist_forever|effect_selected|back|main",
                "persist_forever|effect_selected|front|main"});
        preferencesKeyUpdateMap.put("persist_never_restore|com.hihonor.camera2.mode.watermark.WaterMarkMode_visibility",
                new String[]{"persist_forever|com.hihonor.camera2.mode.watermark.WaterMarkMode"});
        preferencesKeyUpdateMap.put("persist_never_restore|com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode_visibility",
                new String[]{"persist_forever|com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode"});
        preferencesKeyUpdateMap.put("persist_forever|rapid_setting_extension|main",
                new String[]{"persist_forever|rapid_setting_extension|back|main"});
        // Two old keys for back and front. The current main-entry camera id decides which value
        // becomes the shared mode name.
        preferencesKeyUpdateMap.put("persist_on_awhile|mode_name|main",
                new String[]{"persist_on_awhile|mode_name|back|main", "persist_on_awhile|mode_name|front|main"});
        preferencesKeyUpdateMap.put("persist_forever|flashassistfocus_extension",
                new String[]{"persist_forever|flashassistfocus_extension|back|main"});
        preferencesKeyUpdateMap.put("persist_forever|capture_size|back|main",
                new String[]{"persist_forever|photo_resolution_extension|back|main"});
        preferencesKeyUpdateMap.put("persist_forever|capture_size|front|main",
                new String[]{"persist_forever|photo_resolution_extension|front|main"});
        // Both this entry and the video one read the same old key. Removals queued in the shared
        // editor are not visible to getString until apply, so both new keys receive the old value.
        preferencesKeyUpdateMap.put("persist_forever|photo_colormode_extension_v2",
                new String[]{"persist_forever|colormode_extension_v2"});
        preferencesKeyUpdateMap.put("persist_on_awhile|photo_effect_extension_v2|back",
                new String[]{"persist_on_awhile|effect_extension_v2|back"});
        preferencesKeyUpdateMap.put("persist_on_awhile|photo_effect_extension_v2|front",
                new String[]{"persist_on_awhile|effect_extension_v2|front"});
        preferencesKeyUpdateMap.put("persist_on_awhile|photo_aivideo_resolution_extension_v2|back",
                new String[]{"persist_on_awhile|aivideo_resolution_extension_v2|back"});
        preferencesKeyUpdateMap.put("persist_on_awhile|photo_aivideo_resolution_extension_v2|front",
                new String[]{"persist_on_awhile|aivideo_resolution_extension_v2|front"});
        preferencesKeyUpdateMap.put("persist_forever|video_colormode_extension_v2",
                new String[]{"persist_forever|colormode_extension_v2"});
        preferencesKeyUpdateMap.put("persist_on_awhile|video_effect_extension_v2|back",
                new String[]{"persist_on_awhile|effect_extension_v2|back"});
        preferencesKeyUpdateMap.put("persist_on_awhile|video_effect_extension_v2|front",
                new String[]{"persist_on_awhile|effect_extension_v2|front"});
        preferencesKeyUpdateMap.put("persist_on_awhile|video_aivideo_resolution_extension_v2|back",
                new String[]{"persist_on_awhile|aivideo_resolution_extension_v2|back"});
        preferencesKeyUpdateMap.put("persist_on_awhile|video_aivideo_resolution_extension_v2|front",
                new String[]{"persist_on_awhile|aivideo_resolution_extension_v2|front"});
        // The migration direction depends on the product type. Fold-display products take the
        // value from the plain front mirror key; all others take it from the fold key.
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            preferencesKeyUpdateMap.put("persist_forever|fold_front_photo_mirror",
                    new String[]{"persist_forever|photo_mirror|front"});
        } else {
            preferencesKeyUpdateMap.put("persist_forever|photo_mirror|front",
                    new String[]{"persist_forever|fold_front_photo_mirror"});
        }
        // Runs last, so a new key found in both maps keeps the array from
        // settingPreferencesKeyUpdateMap.
        preferencesKeyUpdateMap.putAll(settingPreferencesKeyUpdateMap);
        SPECIAL_FUNCTION_KEY_FOR_FLIP.add("beauty_extension_video");
        SPECIAL_FUNCTION_KEY_FOR_VPURSE.add("video_resolution_extension");
        SPECIAL_FUNCTION_KEY_FOR_VPURSE.add("capture_size");
        SPECIAL_FUNCTION_KEY_FOR_VPURSE.add("capture_size_normal");
        SPECIAL_FUNCTION_KEY_FOR_VPURSE.add("capture_size_full");
    }

    private PreferencesUtil() {
    }

    /**
     * clean ar pendent mode state
     */
    public static void clearArGroupMode() {
        // Clears the AR group state of the main entry (48) for both cameras: level 1 gives the
        // "front" key and level 2 the "back" key.
        removeKey("persist_on_awhile", "ar_group_state", 1, 48);
        removeKey("persist_on_awhile", "ar_group_state", 2, 48);
    }

    /**
     * clean ar persisted option
     */
    public static void clearArPersistOption(int entryType) {
        // Like clearArGroupMode but for the given entry type. It also writes null as the AR
        // material option for the main entry.
        removeKey("persist_on_awhile", "ar_group_state", 1, entryType);
        removeKey("persist_on_awhile", "ar_group_state", 2, entryType);
        writeArMaterialOption(null);
    }

    /**
     * clear disclaimer user cache when objectRecognition plugin is installed
     */
    public static void clearModePluginCacheWhenInstalled(String pluginName) {
        if (pluginName == null) {
            return;
        }
        // The disclaimer reset is tied to one plugin name. Any other name, and null, leaves the
        // stored confirmation as it is.
        if ("com.hihonor.camera2.mode.objectrecognition.ObjectRecognitionMode".equals(pluginName)) {
            // Writes an empty value under "persist_forever|disclaimer_confirmed_new".
            writeString(STRING_PERSIST_FOREVER, "disclaimer_confirmed_new", "");
        }
    }

    /**
     * Float Stack构造方法，清除float Stack中的历史数据，覆写为新传入的string；
     */
    public static void constructFloatStackFromString(Stack<Float> stackFloat, String stringFloatValues) {
        // Expects text in the form Stack.toString gives, such as "[1.5, 2.0]".
        if (stackFloat == null || stringFloatValues == null) {
            return;
        }

        stackFloat.clear();

        // Drops the first and last characters (the brackets), then splits on commas. "[1.5, 2.0]"
        // becomes "1.5" and " 2.0", pushed in order so that 2.0 ends on top.
        String strParam = stringFloatValues.substring(1, stringFloatValues.length() - 1);
        String[] splitString = strParam.split(STRING_COMMA);
        try {
            for (String element : splitString) {
                // A blank element, such as the lone "" that "[]" produces, means an empty list.
                // The stack is cleared again so nothing partial stays.
                if ("".equals(element.trim())) {
                    stackFloat.clear();
                    return;
                }
                stackFloat.push(Float.valueOf(element.trim()));
            }
        } catch (NumberFormatException e) {
            // When one element fails to parse, the values pushed before it stay on the stack and
            // the rest are skipped.
            Logger.e(TAG, " float parse exception " + e);
        }
    }

    /**
     * Long Stack构造方法，清除long Stack中的历史数据，覆写为新传入的string；
     */
    public static void constructStackFromString(Stack<Long> stackLong, String stringLongValues) {
        // Same parsing as constructFloatStackFromString but for longs. "[100, 200]" pushes 100,
        // then 200.
        if (stackLong == null || stringLongValues == null) {
            return;
        }

        stackLong.clear();

        String strParam = stringLongValues.substring(1, stringLongValues.length() - 1);
        String[] splitString = strParam.split(STRING_COMMA);
        try {
            for (String element : splitString) {
                if ("".equals(element.trim())) {
                    stackLong.clear();
                    return;
                }
                stackLong.push(Long.valueOf(element.trim()));
            }
        } catch (NumberFormatException e) {
            Logger.e(TAG, " long parse exception " + e);
        }
    }

    /**
     * Rebuilds a new-format key from an old-format one. For example, old
     * "keep_on_awhile_external_capture_intent_false_camera_id_0_menu_item_capture_mode_key" with
     * key "mode_name" gives "persist_on_awhile|mode_name|back|main".
     */
    private static String generateNewKey(String oldKey, String key) {
        StringBuffer sb = new StringBuffer();
        String persistType;
        // The lifetime comes from a fragment of the old key: keep_on_awhile becomes
        // persist_on_awhile, restore_when_exit becomes persist_till_exit, and anything else
        // becomes persist_forever.
        if (oldKey.contains(STRING_KEEP_ON_AWHILE)) {
            persistType = "persist_on_awhile";
        } else if (oldKey.contains("restore_when_exit")) {
            persistType = "persist_till_exit";
        } else {
            persistType = STRING_PERSIST_FOREVER;
        }
        sb.append(persistType);
        sb.append(STRING_OR);
        sb.append(key);

        if (oldKey.contains("camera_id_0")) {
            sb.append(STRING_OR);
            sb.append(STRING_BACK);
        } else if (oldKey.contains("camera_id_1") || oldKey.contains(MENU_ITEM_LCD_COMPENSATE_KEY)) {
            sb.append(STRING_OR);
            sb.append(STRING_FRONT);
        } else {
            Logger.e(TAG, "invalid key: " + oldKey);
        }

        if (oldKey.contains("external_capture_intent_true")) {
            sb.append(STRING_OR);
            sb.append(STRING_3RD);
        } else if (oldKey.contains("external_capture_intent_false")) {
            sb.append(STRING_OR);
            sb.append(STRING_MAIN);
        } else {
            // A key without an intent fragment gets no entry suffix. It still produces a key, and
            // only the log marks it.
            Logger.e(TAG, "invalid key: " + oldKey);
        }

        return sb.toString();
    }

    /**
     * Builds "persistType|key[|front|back][|main|3rd]"; level 1 is front, 2 is back,
     * entry type 55 adds no entry suffix.
     */
    public static String generatePersistKey(String persistType, String key, int cameraId, int entryType) {
        // Worked keys: ("persist_on_awhile", "mode_name", 3, 48) gives
        // "persist_on_awhile|mode_name|main". ("persist_forever", "front_hdr", 1, 55) gives
        // "persist_forever|front_hdr|front". ("persist_on_awhile", "aivideo_speed", 0, 0) gives
        // "persist_on_awhile|aivideo_speed|3rd". A level other than 1 or 2, such as 3, omits the
        // camera part.
        StringBuilder strBuilder = new StringBuilder().append(persistType).append(STRING_OR).append(key);
        if (cameraId == 1) {
            strBuilder.append(STRING_OR);
            strBuilder.append(STRING_FRONT);
        } else if (cameraId == 2) {
            strBuilder.append(STRING_OR);
            strBuilder.append(STRING_BACK);
        } else {
            Logger.pass();
        }

        if (entryType != 55) {
            // Any entry type with a bit in 0x30 counts as main: 16, 32, 48 and 53 (0x35) give
            // "main". Types with no such bit, such as 7, 1 or 0, give "3rd".
            String entryName = (entryType & 0x30) != 0 ? STRING_MAIN : STRING_3RD;
            strBuilder.append(STRING_OR);
            strBuilder.append(entryName);
        }
        return strBuilder.toString();
    }

    /**
     * Returns the photo counterpart of an AR video mode, so that AR group state always restores
     * into a photo mode. Any other mode, photo modes included, is returned unchanged.
     */
    public static String getArPhotoModeByMode(@NonNull String mode) {
        switch (mode) {
            case "com.hihonor.camera2.mode.ar.ARCartoonVideoMode":
                return "com.hihonor.camera2.mode.ar.ARCartoonPhotoMode";
            case "com.hihonor.camera2.mode.argesture.ARGestureVideoMode":
                return "com.hihonor.camera2.mode.argesture.ARGesturePhotoMode";
            case "com.hihonor.camera2.mode.backgroundvideo.BackgroundVideoMode":
                return "com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode";
            case "com.hihonor.camera2.mode.ar.AR3DObjectVideoMode":
                return "com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode";
            case "com.hihonor.camera2.mode.cosplayvideo.CosplayVideoMode":
                return "com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode";
            default:
                return mode;
        }
    }

    /**
     * Main entries (any bit of 0x30) default to PhotoMode. The exception is a persisted camera
     * that is not back-facing while the persisted mode is neither story nor vlog; that case gives
     * BeautyMode. Entry type 1 gives VideoMode. Every other type logs and keeps PhotoMode.
     */
    public static String getDefaultMode(int entryType) {
        String defaultPhotoMode = "com.hihonor.camera2.mode.photo.PhotoMode";
        if ((entryType & 0x30) != 0) {
            // Falls back to the back camera name when no camera id is stored, so a fresh install
            // takes the PhotoMode path.
            String cameraId = readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);

            String modeName = FeatureGateUtil.normalizeMode(readPersistMode(entryType, null));
            if (!CameraUtil.isStoryOrVlogMode(modeName)
                    && !CameraAbilityManager.getInstance().isBackFacingCamera(cameraId)) {
                defaultPhotoMode = "com.hihonor.camera2.mode.beauty.BeautyMode";
            }
        } else if (entryType == 1) {
            defaultPhotoMode = "com.hihonor.camera2.mode.video.VideoMode";
        } else {
            Logger.d(TAG, "Please check the entry type");
        }
        return defaultPhotoMode;
    }

    /**
     * The shortcut flag is ignored; the result depends only on entryType.
     */
    public static String getDefaultMode(boolean isCalledFromShortcut, int entryType) {
        return getDefaultMode(entryType);
    }

    public static String getGroupPhotoStatus() {
        return readString("persist_on_awhile", "group_photo_function_name", "off");
    }

    /**
     * 获取组合模式的持久化状态，不区分cameraId
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DB_DUPLICATE_BRANCHES")
    public static String getIntegratedModeGroupState(@NonNull String mode, int entryType) {
        // Level 3 reads one value shared by both cameras, unlike getModeGroupState, which keeps
        // front and back apart.
        return readString("persist_on_awhile", getModeGroupStateKey(mode), 3, entryType, null);
    }

    /**
     * 获取组合模式的持久化状态，只返回属于该组合的模式名
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DB_DUPLICATE_BRANCHES")
    public static String getModeGroupState(@NonNull String mode, @NonNull String persistCameraId, int entryType) {
        // Reads the last mode stored for the mode's group for the current camera. It returns that
        // mode only when modeGroupStateMap also puts it in the same group. For example, a
        // pro_photo_state holding VideoMode returns null, because VideoMode maps to
        // pro_video_state. A mode outside every group also gives null.
        String modeGroupStateKey = getModeGroupStateKey(mode);
        int range = CameraUtil.isFrontCamera(persistCameraId) ? 1 : 2;
        String state = readString("persist_on_awhile", modeGroupStateKey, range, entryType, null);

        String key = getModeGroupStateKey(mode);
        boolean isRemove = false;
        if (key != null && state != null) {
            // Scans the whole map because the stored state is a mode name and the check needs that
            // mode's own group key.
            for (Map.Entry<String, String> pair : modeGroupStateMap.entrySet()) {
                if (Objects.equals(pair.getValue(), key) &&
                        Objects.equals(pair.getKey(), state)) {
                    isRemove = true;
                    break;
                }
            }
        }
        return isRemove ? state : null;
    }

    public static synchronized String getModeGroupStateKey(String mode) {
        return modeGroupStateMap.get(mode);
    }

    /**
     * With HDR Vivid capability for the argument 2, only a persisted main-entry MovieMode reads
     * its stored back-camera vivid setting; any other mode gives "off". Without that capability,
     * the shared movie_hdr_ten_format value is used instead.
     */
    private static String getMovieHdrValue() {
        if (CameraUtil.isHdrVividCapabilitySupported(2)) {
            if ("com.hihonor.camera2.mode.movie.MovieMode".equals(readPersistMode(48, null))) {
                return readString(STRING_PERSIST_FOREVER, "movie_hdr_vivid_extention", 2, 48, "off");
            }
            return "off";
        } else {
            return readString(STRING_PERSIST_FOREVER, "movie_hdr_ten_format", "off");
        }
    }

    /**
     * Forcing returns 20000 directly. Otherwise the stored LUT title (default "Classic") and
     * whether the HDR value is "on" go to LutValueResolver. Its result must parse as an int; when
     * it does not, 20001 is returned after a log.
     */
    public static int getMovieLutValue(boolean isForceLut) {
        if (isForceLut) {
            return 20000;
        } else {
            String hdr10Value = getMovieHdrValue();
            String lutName = LutValueResolver.resolve(readString(STRING_PERSIST_FOREVER,
                    "movie_mode_lut_effect_title", 3, 55, "Classic"), "on".equals(hdr10Value));
            int lutValue;
            try {
                lutValue = Integer.parseInt(lutName);
            } catch (NumberFormatException e) {
                Logger.e(TAG, "getMovieLutValue failed, value=" + lutName);
                lutValue = 20001;
            }
            return lutValue;
        }
    }

    /**
     * Returns null before init, otherwise a snapshot of every never-restore entry.
     */
    public static Map<String, ?> getNoRestorePreferencesMap() {
        return noRestoredPreferences != null ? noRestoredPreferences.getAll() : null;
    }

    /**
     * Finds the old key that belongs to the current main-entry camera. The camera id comes from
     * the new "cameraid" key, or from the older "camera_id" key when that is missing. For example,
     * an id of "1" picks the first key containing "front". An id that is neither back nor front
     * gives null.
     */
    private static String getOldKeyByCameraId(String[] keys) {
        String cameraId = preferences.getString("persist_on_awhile|cameraid|main", null);
        if (cameraId == null) {
            cameraId = preferences.getString("persist_on_awhile|camera_id|main", null);
        }
        String value;
        if (ConstantValue.CAMERA_BACK_NAME.equals(cameraId)) {
            value = STRING_BACK;
        } else if (CAMERA_FRONT.equals(cameraId)) {
            value = STRING_FRONT;
        } else {
            value = null;
        }

        if (value == null) {
            return null;
        }

        for (String key : keys) {
            if (key.contains(value)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Adds "_fold" to a key on fold products so that fold layouts keep their own settings. The two
     * special sets are exceptions. For example, "capture_size" stays unchanged on a second-display
     * fold, and "effect" becomes "effect_fold". Non-fold products always get the key back
     * unchanged.
     */
    public static String getPersistKey(String key) {
        boolean isInwardFoldAndRearSelfie = CustomConfigurationUtil.isInwardFoldProductVWithRearSelfieOn();
        boolean isOuterFold = CustomConfigurationUtil.isFoldProductWithSecondDisp();
        if (isInwardFoldAndRearSelfie && SPECIAL_FUNCTION_KEY_FOR_FLIP.contains(key)) {
            return key;
        }
        if (isOuterFold && SPECIAL_FUNCTION_KEY_FOR_VPURSE.contains(key)) {
            return key;
        }
        if ((isOuterFold || isInwardFoldAndRearSelfie)) {
            return key + "_fold";
        }
        return key;
    }

    /**
     * Makes the key specific to a mode. For example, a beauty key becomes getPersistKey(key) + "_"
     * + the simplified mode name.
     */
    public static String getPersistKey(String key, String mode) {
        return getPersistKey(key) + "_" + CaptureParameter.simplifyModeName(mode);
    }

    /**
     * get persist mode
     */
    public static String getPersistMode() {
        // Entry type 48 makes this the main-entry mode, read from
        // "persist_on_awhile|mode_name|main".
        return readPersistMode(48, null);
    }

    /**
     * Without a persisted mode for the entry, the plain key is returned; otherwise "<key>_<full
     * mode class name>".
     */
    public static String getPersistNameByMode(String key, int entryType) {
        String currentMode = readPersistMode(entryType, null);
        if (currentMode != null) {
            return key + "_" + currentMode;
        }
        return key;
    }

    public static String getPersistWaterMarkStyle() {
        return readString(STRING_PERSIST_FOREVER, "frame_watermark", "default");
    }

    /**
     * Uses its own private file, separate from the persist-type files, so restore does not clear
     * the agreement.
     */
    public static boolean getPluginMarketAgreeState(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences("plugin_market_shared_preferences",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("plugin_market_privacy_statement_agree_status", false);
    }

    public static Map<String, ?> getPreferencesMap() {
        return preferences != null ? preferences.getAll() : null;
    }

    /**
     * Gets the key name through reflection. Any result that is not a String gives "", and the
     * readers and writers below treat "" as having no key.
     */
    private static String getSmartCaptureSceneExitModeString(int exitMode) {
        String modeNameString = "com.hihonor.camera2.function.smartcapturescene.SmartCaptureSceneUtil";
        Object obj = new ReflectMethod(new ReflectClass(modeNameString), "getExitModeString", int.class)
                .invokeS(exitMode);
        if (obj instanceof String) {
            return (String) obj;
        }
        return "";
    }

    /**
     * 读取低电量对话框显示标识，true：显示过，false：没显示过
     */
    public static boolean hasLowBatteryDialogShown(Context context) {
        // Uses the default shared-preferences file and compares the stored string with "true".
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String shown = preferences.getString("low_battery_dialog_has_show", "false");
        return TRUE.equals(shown);
    }

    /**
     * Safe to call more than once: each file is opened only once. Only the main file joins the
     * restore list, so restore never clears noRestoredPreferences through this path.
     */
    public static synchronized void init(@NonNull Context context) {
        if (noRestoredPreferences == null) {
            noRestoredPreferences = context.getSharedPreferences("noRestoredPreferences", Context.MODE_PRIVATE);
        }
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
            api2SharedPreferencesNeedRestore.add(preferences);
        }
        if (oldPreferences == null) {
            oldPreferences = context.getSharedPreferences("com.hihonor.camera_preferences", Context.MODE_PRIVATE);
        }
    }

    /**
     * Adds a mode to the beauty group at runtime, but only when front sub-portrait is supported.
     * Until it runs, that mode has no group state.
     */
    public static synchronized void initFrontSubConfig() {
        Logger.i(TAG, "init frontsub config");
        if (CameraUtil.isCameraSubPortraitSupported()) {
            modeGroupStateMap.put("com.hihonor.camera2.mode.beauty.FrontSubPortraitBokehMode", "beauty_mode_state");
        }
    }

    /**
     * Adds LivePhotoMode to the photo group only when the AI producer and live-photo best moment
     * are both enabled.
     */
    public static synchronized void initLivePhotoConfig() {
        Logger.i(TAG, "init livephoto config");
        if (CustomConfigurationUtil.isAiProducerEnable() && CameraUtil.isLivePhotoBestMomentSupported()) {
            modeGroupStateMap.put("com.hihonor.camera2.mode.livephoto.LivePhotoMode", "pro_photo_state");
        }
    }

    /**
     * An old-format key may be reset unless it is a camera-id or capture-mode key of the main
     * entry. For example, "..._external_capture_intent_false_..._menu_item_capture_mode_key"
     * returns false, and the same key with "external_capture_intent_true" returns true.
     */
    private static boolean isApi1KeyNeedRestore(String key) {
        boolean isCameraIdOrModeNameKey = (key.contains(MENU_ITEM_CAMERA_ID_KEY) ||
                key.contains("menu_item_capture_mode_key"));
        boolean isInnerKey = (key.contains("external_capture_intent_true") ||
                key.contains("external_video_intent_true"));
        return !isCameraIdOrModeNameKey || isInnerKey;
    }

    /**
     * The same rule for new-format keys. A key containing "cameraid" or "mode_name" may be reset
     * only when it carries the "3rd" suffix. Note that "camera_id" does not contain "cameraid".
     */
    private static boolean isApi2KeyNeedRestore(String key) {
        boolean isCameraIdOrModeNameKey = (key.contains(CAMERA_ID_PERSIST_NAME) ||
                key.contains(MODE_PERSIST_NAME));
        boolean isInnerKey = key.contains(STRING_3RD);
        return !isCameraIdOrModeNameKey || isInnerKey;
    }

    public static boolean isAutoTrackOn() {
        return "on".equals(readString(STRING_PERSIST_FOREVER, "auto_track_extension", "on"));
    }

    /**
     * A context that is not an Activity falls back to entry type 16, a main entry. The front
     * camera uses level 1, everything else level 2.
     */
    public static boolean isBeautyLevelEquals0(Context context, String mode) {
        int entryType = 16;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            entryType = ActivityUtil.getCameraEntryType(activity);
        }
        String cameraId = readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);
        int level = ConstantValue.CAMERA_FRONT_NAME.equals(cameraId) ? 1 : 2;
        String beautyLevelString = readString(STRING_PERSIST_FOREVER,
                getPersistKey("beauty_extension_video", mode),
                level, entryType, "0");
        float level0 = SecurityUtil.floatValueOf(beautyLevelString);
        // Rounds the stored float, so "0.4" gives 0 and true, while "0.6" gives 1 and false.
        int beautyLevel = Math.round(level0);
        return (beautyLevel == 0);
    }

    /**
     * 获取当前模式的美颜是否打开
     *
     * @param mode 当前模式
     * @param defaultValue 默认值
     */
    public static boolean isBeautyOpenedInMode(String mode, boolean defaultValue) {
        // Stored as a real boolean under the plain key "is_beauty_opened_in_<mode>", bypassing
        // generatePersistKey. init must have run first.
        return preferences.getBoolean("is_beauty_opened_in_" + mode, defaultValue);
    }

    public static boolean isFilterRecommendOn() {
        return "on".equals(readString(STRING_PERSIST_FOREVER, "filter_recommend_extension", "off"));
    }

    public static boolean isFrameWaterMarkHasUsed() {
        return "true".equalsIgnoreCase(readString(STRING_PERSIST_FOREVER, "frame_watermark_has_used", "false"));
    }

    public static boolean isFreedomCreation() {
        if (!ActivityUtil.isEntryTypeMain()) {
            Logger.d(TAG, "isFreedomCreation: isEntryTypeMain false!");
            return false;
        }
        // All three freedom-creation variants count, but only for the main entry.
        return ("com.hihonor.camera2.mode.freedomcreation.FreedomCreationMode".equals(getPersistMode())
                || "com.hihonor.camera2.mode.superslowmotion.FreedomCreationSlowMotion".equals(getPersistMode())
                || "com.hihonor.camera2.mode.timelapse.FreedomCreationTimeLapse".equals(getPersistMode()));
    }

    public static boolean isFreedomSlowCreation() {
        return ("com.hihonor.camera2.mode.superslowmotion.FreedomCreationSlowMotion".equals(getPersistMode())
                && ActivityUtil.isEntryTypeMain());
    }

    /**
     * True only for the slow-motion variant when the stored speed text is exactly "0.5".
     */
    public static boolean isFreedomSlowCreationTwo() {
        String freedomZoomCreation = readString("persist_on_awhile", "freedom_creation_speed", "");
        Logger.d(TAG, "isFreedomSlowCreationTwo: " + freedomZoomCreation);
        return ("com.hihonor.camera2.mode.superslowmotion.FreedomCreationSlowMotion".equals(getPersistMode())
                && "0.5".equals(freedomZoomCreation)
                && ActivityUtil.isEntryTypeMain());
    }

    /**
     * judge full screen is opened or not
     */
    public static boolean isFullScreenOpened() {
        // Needs both the stored switch and the flip UI style that UiDataModel reports right now.
        return isFullScreenValueOn() &&
                UiStyle.FLIP.equals(UiDataModel.getInstance().getCurrentUiStyle());
    }

    /**
     * judge whether full screen option is on
     */
    public static boolean isFullScreenValueOn() {
        return "on".equals(readString(STRING_PERSIST_FOREVER, "screen_display_switching_key", "off"));
    }

    public static boolean isGestureRecognitionOn() {
        return "on".equals(readString(STRING_PERSIST_FOREVER, "onetake_gesture_recognition_extension", "on"));
    }

    /**
     * Group photo counts only on a camera that is not front-facing, even when the stored status is
     * "on".
     */
    public static boolean isGroupPhotoOpened() {
        int currentEntryType = ActivityUtil.getEntryType();
        String cameraId = readPersistCameraId(
                currentEntryType, ConstantValue.CAMERA_BACK_NAME);
        return !CameraUtil.isFrontCamera(cameraId) && "on".equals(getGroupPhotoStatus());
    }

    public static boolean isHighLightOn() {
        return "on".equals(readString("persist_on_awhile", "high_light_function_name", "off"));
    }

    public static boolean isJpeglOpened() {
        // Reads the main-entry value (48) when the entry is main, otherwise the third-party one
        // (7). Only the value "super" counts as open.
        String capturedSize = readCompositionRawResolution("normal",
                ActivityUtil.isEntryTypeMain() ? 48 : 7);
        return "super".equals(capturedSize);
    }

    public static boolean isLivePhotoPersistMode() {
        if (preferences == null) {
            return false;
        }
        // Reads the back photo group state of the main entry directly and checks whether it is
        // LivePhotoMode.
        String mode = preferences.getString(PERSIST_KEY_BACK_PHOTO_GROUP_STATE, "");
        return "com.hihonor.camera2.mode.livephoto.LivePhotoMode".equals(mode);
    }

    private static boolean isModeNeedResetToMovieMode() {
        String currentMode = getPersistMode();
        // Only the three movie variants listed here, and only in the main entry, lead to a reset
        // back to MovieMode.
        return ("com.hihonor.camera2.mode.movie.MovieMode".equals(currentMode) ||
                "com.hihonor.camera2.mode.movie.MovieTimeLapseMode".equals(currentMode) ||
                "com.hihonor.camera2.mode.movie.MovieSlowMotionMode".equals(currentMode)) &&
                ActivityUtil.isEntryTypeMain();
    }

    public static boolean isModePersistVisible(String key) {
        String defaultVisibility = "visible";
        // FoodMode is hidden by default. Every other mode counts as visible until "gone" is
        // written.
        if ("com.hihonor.camera2.mode.food.FoodMode".equals(key)) {
            defaultVisibility = "gone";
        }
        return readString("persist_never_restore",
                key + MODE_VISIBILITY_SUFFIX, defaultVisibility).equals("visible");
    }

    /**
     * returns isModeRankPersist or not
     *
     * @return boolean
     */
    public static synchronized boolean isModeRankPersist() {
        return readString("persist_never_restore", "is_mode_rank_persist", FALSE).equals(TRUE);
    }

    public static boolean isMovieSlowMotionMode() {
        return (CameraUtil.isMovieSlowMotionMode(getPersistMode()) && ActivityUtil.isEntryTypeMain());
    }

    private static boolean isNeedNotSyncFromOld() {
        // Checks both cameras for both the main (48) and third-party (7) entries. One stored mode
        // list is enough to skip the old-format sync.
        boolean hasBackModes = readSupportModes(2, 48) != null || readSupportModes(2, 7) != null;
        boolean hasFrontModes = readSupportModes(1, 48) != null || readSupportModes(1, 7) != null;
        return hasBackModes || hasFrontModes;
    }

    public static boolean isNormalFreedomCreation() {
        if (!ActivityUtil.isEntryTypeMain()) {
            Logger.d(TAG, "isNormalFreedomCreation: isEntryTypeMain false!");
            return false;
        }
        return ("com.hihonor.camera2.mode.freedomcreation.FreedomCreationMode".equals(getPersistMode()));
    }

    /**
     * A key counts as short-lived when it is a persist_on_awhile key. For a third-party entry,
     * flash, video flash and LCD compensation keys also count, whatever their persist type.
     */
    private static boolean isPersistAwhile(boolean isThirdPartyEntry, String key) {
        boolean isKeepOnAwhileFlag = key.contains("persist_on_awhile")
                || (key.contains("single_capture_flash_extension") && isThirdPartyEntry);
        boolean isPersistFlag = (key.contains("video_flash_extension") && isThirdPartyEntry)
                || (key.contains("raider_lcd_extension") && isThirdPartyEntry);
        return isKeepOnAwhileFlag || isPersistFlag;
    }

    public static boolean isRawOpened(String mode) {
        // RAW needs support on the back camera, support in the mode, and a stored "on" value.
        if (!CameraUtil.isRawSupport(CameraUtil.getBackCameraCharacteristics())) {
            return false;
        }

        if (CameraUtil.isModeSupportRawFormat(mode)) {
            String rawStatus = readRawStatus("off");
            return "on".equals(rawStatus);
        }
        return false;
    }

    /**
     * For example, a key "persist_on_awhile|single_capture_flash_extension|back|main" holding
     * "torch" contains both fragments of the first map entry and returns true. Both checks use
     * contains, not equals.
     */
    private static boolean isRestoreBySpecificValue(Map.Entry pairs) {
        String objKey = (String) pairs.getKey();
        for (Object rawEr : specificValueToRestoreKeyMap.entrySet()) {
            if (!(rawEr instanceof Map.Entry)) {
                continue;
            }
            Map.Entry er = (Map.Entry) rawEr;
            if (!(er.getKey() instanceof String) || !(er.getValue() instanceof String)) {
                continue;
            }
            String keyContain = (String) er.getKey();
            String valueContain = (String) er.getValue();
            if (objKey.contains(keyContain)) {
                Object value = pairs.getValue();
                if (value.toString().contains(valueContain)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isShowRearSelfieDualButton() {
        String selfieEntrance = readString(STRING_PERSIST_FOREVER,
                "selfie_entrance_setting_extension", "tile_entrance");
        return "tile_entrance".equals(selfieEntrance);
    }

    /**
     * Order matters. The away-time reset runs first so that the key migration then works on the
     * surviving values. After that the fill light and the AI video save state are put back to
     * their safe values.
     */
    public static void onCreate(Activity activity) {
        restoreOnAwhileIfNeeded(activity);
        updatePreferencesKeyValue();
        restoreFillLightLcdCompensateMode();
        restoreInSaveResumeState();
    }

    /**
     * Clears till-exit keys and broadcasts the exit. It then stores the current time as the pause
     * time that restoreOnAwhileIfNeeded compares against on the next create or resume.
     */
    public static void onPause() {
        restoreOnExit();
        sendCameraExitBroadcast();
        writeString(STRING_PERSIST_FOREVER, "restore_without_pause", FALSE);
        writeString("persist_on_awhile", PAUSE_TIME_PERSIST_NAME, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Repeats the away-time check on every resume, so a long stay in the background resets
     * short-lived settings even when the activity was not recreated.
     */
    public static void onResume(Activity activity) {
        restoreOnAwhileIfNeeded(activity);
        restoreSmartAssistantMode(activity);
    }

    /**
     * AR group state is written for both cameras (levels 1 and 2), so switching cameras keeps the
     * same AR mode.
     */
    public static void persistArModeGroupState(String mode, int entryType, boolean isClearWhenBooting) {
        PersistInfo persistInfo = new PersistInfo();
        persistInfo.setPersistType("persist_on_awhile");
        persistInfo.setName("ar_group_state");
        writeString(persistInfo, 1, entryType, mode, isClearWhenBooting);
        writeString(persistInfo, 2, entryType, mode, isClearWhenBooting);
    }

    /**
     * set current page group state
     *
     * @param value the current page group state
     * @param mode  the current page mode
     */
    public static void persistIntegratedModeGroupState(String value, String mode, Context context) {
        // Level 3 stores one value for both cameras. The context must be an Activity for the cast.
        int entryType = ActivityUtil.getCameraEntryType((Activity) context);
        writeString("persist_on_awhile", getModeGroupStateKey(mode), 3, entryType, value);
    }

    /**
     * Only on lite builds, and only for the document and voice modes, which are marked "gone" in
     * the never-restore file. Other modes are logged and ignored.
     */
    public static void persistLiteModeRank(String modeName) {
        if (!CustomConfigurationUtil.isMagicLite()) {
            return;
        }

        String key;
        if ("com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode".equals(modeName)) {
            key = "lite_document_mode_visibility";
        } else if ("com.hihonor.camera2.mode.voicephoto.VoicePhotoMode".equals(modeName)) {
            key = "lite_voice_mode_visibility";
        } else {
            Logger.i(TAG, "modeName is " + modeName);
            return;
        }
        writeString("persist_never_restore", key, "gone");
    }

    /**
     * Records the mode as the latest of its group for the current camera and entry.
     */
    public static void persistModeGroupState(String mode, Context context, boolean isClearWhenBooting) {
        int entryType = ActivityUtil.getCameraEntryType((Activity) context);
        String currentCameraId = readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);

        String mask = getModeGroupStateKey(mode);
        // AR模式单独存储
        if ("ar_group_state".equals(mask)) {
            // AR modes go through persistArModeGroupState and are written for both cameras. Every
            // other group is written only for the current camera's level.
            persistArModeGroupState(mode, entryType, false);
        } else {
            writeString("persist_on_awhile", mask,
                    CameraUtil.isFrontCamera(currentCameraId) ? 1 : 2,
                    entryType, mode);
        }
    }

    public static void persistPortraitBlurStatus(boolean isFront, Context context, String status) {
        if (!(context instanceof Activity)) {
            return;
        }
        int entryType = ActivityUtil.getCameraEntryType((Activity) context);
        writeString("persist_on_awhile", PORTRAIT_BLUR_STATUS, isFront ? 1 : 2, entryType, status);
    }

    /**
     * Skipped for the front camera and for non-main entries. The value lands in the main file
     * under "persist_forever|quick_start_photo_resolution|back|main" (level 2, entry 48).
     */
    public static void persistResolutionForQuickStart(String captureSize, SilentCameraCharacteristics mCharacteristics,
                                                      Activity activity) {
        Logger.i(TAG, "persistResolutionForQuickStart, value = " + captureSize);
        if (CameraUtil.isFrontCamera(mCharacteristics) || !ActivityUtil.isEntryMain(activity)) {
            return;
        }
        Logger.i(TAG, "persist resolution for quick start");

        PersistInfo persistInfo = new PersistInfo();
        persistInfo.setPersistType(STRING_PERSIST_FOREVER);
        persistInfo.setName("quick_start_photo_resolution");
        // Going through the SharedPreferences overload, so a null value is stored with putString
        // instead of going through the empty-value removal of the other overloads.
        writeString(preferences, persistInfo, 2, 48, captureSize);
    }

    /**
     * Same as the overload above, but writes to the file passed in. That file also joins the
     * restore list if it is not already there.
     */
    public static void persistResolutionForQuickStart(String captureSize, SilentCameraCharacteristics mCharacteristics,
                                                      SharedPreferences preferences, Activity activity) {
        Logger.i(TAG, "persistResolutionForQuickStart, value = " + captureSize);
        if (CameraUtil.isFrontCamera(mCharacteristics) || !ActivityUtil.isEntryMain(activity)) {
            return;
        }
        Logger.i(TAG, "persist resolution for quick start");

        PersistInfo persistInfo = new PersistInfo();
        persistInfo.setPersistType(STRING_PERSIST_FOREVER);
        persistInfo.setName("quick_start_photo_resolution");
        writeString(preferences, persistInfo, 2, 48, captureSize);
    }

    /**
     * Builds "persist_forever|<modeName>|back|main" by hand. syncAllFromOldIfNeed uses it for the
     * rapid-capture key, which has no mapping in preferencesKeyMap.
     */
    @NonNull
    private static StringBuffer putCameraRapidCaptureKey(String modeName) {
        return new StringBuffer()
                .append(STRING_PERSIST_FOREVER)
                .append(STRING_OR)
                .append(modeName)
                .append(STRING_OR)
                .append(STRING_BACK)
                .append(STRING_OR)
                .append(STRING_MAIN);
    }

    /**
     * Level 3 and entry 48 give the key "persist_on_awhile|aivideo_material_option|main". It is
     * shared by both cameras and reset after a long absence.
     */
    public static String readAiVideoMaterialOption(String defaultValue) {
        return readString("persist_on_awhile", AIVIDEO_MATERIAL_OPTION, 3, 48, defaultValue);
    }

    public static String readAiVideoMaterialPath(String defaultValue) {
        return readString("persist_on_awhile", AIVIDEO_MATERIAL_PATH, 3, 48, defaultValue);
    }

    public static String readAiVideoMusicPath(String defaultValue) {
        return readString("persist_on_awhile", AIVIDEO_MUSIC_PATH, 3, 48, defaultValue);
    }

    public static String readAiVideoMusicStartTime(String defaultValue) {
        return readString("persist_on_awhile", AIVIDEO_MUSIC_START_TIME, 3, 48, defaultValue);
    }

    public static String readAiVideoMusicTitle(String defaultValue) {
        return readString("persist_on_awhile", AIVIDEO_MUSIC_TITLE, 3, 48, defaultValue);
    }

    public static String readAiVideoSpeed() {
        // Level 0 adds no camera part, and entry 0 has no 0x30 bit. The key is therefore
        // "persist_on_awhile|aivideo_speed|3rd".
        return readString("persist_on_awhile", "aivideo_speed", 0, 0, "");
    }

    public static String readArCosplayResolution(String key, String value) {
        return readString(STRING_PERSIST_FOREVER, key, 3, 48, value);
    }

    public static String readArMaterialOption(String defaultValue) {
        return readString("persist_on_awhile", MATERIAL_OPTION, 3, 48, defaultValue);
    }

    public static String readArMaterialOption(String key, String defaultValue) {
        return readString("persist_on_awhile", key, 3, 48, defaultValue);
    }

    public static String readArMaterialPath(String defaultValue) {
        return readString("persist_on_awhile", MATERIAL_PATH, 3, 48, defaultValue);
    }

    public static String readBokenValue(String defaultValue) {
        return readString(STRING_PERSIST_FOREVER, "video_bokeh_shape", 3, 48, defaultValue);
    }

    public static String readCoilAnimationState() {
        return readString(STRING_PERSIST_FOREVER, AIVIDEO_COILANIMATION_STATE, 3, 48, "");
    }

    public static String readCompositionRawResolution(String value, int entryType) {
        return readString(STRING_PERSIST_FOREVER, "composition_raw_resolution", 3, entryType, value);
    }

    public static boolean readCompositionVisibility() {
        return TRUE.equals(readString(STRING_PERSIST_FOREVER, COMPOSITION_VISIBILITY, 3, 48, TRUE));
    }

    /**
     * Returns null when there is no activity or no stored value, when the field count is not four,
     * or when any field fails to parse. For example, "0,0,4000,3000" on the back camera gives
     * Rect(0, 0, 4000, 3000).
     */
    public static Rect readCropRegion(Activity activity) {
        Rect rect = null;
        if (activity != null) {
            int entryType = ActivityUtil.getCameraEntryType(activity);
            String cameraId = readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);
            int cameraLevel;
            // The camera level follows whether the persisted camera faces back, which is the same
            // rule writeCropRegion uses, so both sides build the same key.
            if (CameraAbilityManager.getInstance().isBackFacingCamera(cameraId)) {
                cameraLevel = 2;
            } else {
                cameraLevel = 1;
            }
            String cropRegionValue = readString("persist_on_awhile",
                    ZOOM_CROP_REGION_VALUE, cameraLevel, entryType, "");
            String[] strCropRegion = cropRegionValue.split(STRING_COMMA);
            if (strCropRegion.length == RECT_PARAMS_LENGTH) {
                try {
                    int left = Integer.parseInt(strCropRegion[0]);
                    int top = Integer.parseInt(strCropRegion[1]);
                    int right = Integer.parseInt(strCropRegion[RECT_PARAMS_INDEX_TWO]);
                    int bottom = Integer.parseInt(strCropRegion[RECT_PARAMS_INDEX_THREE]);
                    rect = new Rect(left, top, right, bottom);
                } catch (NumberFormatException e) {
                    Logger.e(TAG, "readCropRegion failed NumberFormatException." + CameraUtil.getExceptionMessage(e));
                } catch (Exception e) {
                    Logger.e(TAG, "readCropRegion failed :" + CameraUtil.getExceptionMessage(e));
                }
            }
        }
        return rect;
    }

    /**
     * Reads the shared never-restore value and falls back to 100 when the stored text is not an
     * int.
     */
    public static int readDefaultZoomValue() {
        String strZoom = readString("persist_never_restore", DEFAULT_ZOOM_NAME, DEFAULT_ZOOM_VALUE);
        int result;
        try {
            result = Integer.parseInt(strZoom);
        } catch (NumberFormatException e) {
            Logger.e(TAG, "read default zoom exception!" + CameraUtil.getExceptionMessage(e));
            result = Integer.parseInt(DEFAULT_ZOOM_VALUE);
        }
        return result;
    }

    /**
     * read dump jpeg image id
     */
    public static String readDumpJpegList() {
        // Kept in the never-restore file with the main suffix, so neither restore nor the
        // away-time reset clears it.
        return readString("persist_never_restore", DUMP_IMAGE_NAME, 3, 48, "");
    }

    /**
     * get Front Camera Hdr Status from shared preference
     */
    public static String readFrontCameraHdrStatus() {
        // Level 1 and entry 55 give "persist_forever|front_hdr|front". The value defaults to "on".
        String status = readString(STRING_PERSIST_FOREVER, "front_hdr", 1, 55, "on");

        return status;
    }

    public static String readInRecordStartState() {
        return readString(STRING_PERSIST_FOREVER, AIVIDEO_RECORD_START_STATE, 3, 48, "false");
    }

    public static String readInRecordStopState() {
        return readString(STRING_PERSIST_FOREVER, AIVIDEO_RECORD_STOP_STATE, 3, 48, "false");
    }

    public static String readInSaveResumeState() {
        return readString(STRING_PERSIST_FOREVER, AIVIDEO_SAVE_RESUME_STATE, 3, 48, "false");
    }

    public static String readInSwitchCameraState() {
        return readString(STRING_PERSIST_FOREVER, AIVIDEO_SWITCH_CAMERA_STATE, 3, 48, "false");
    }

    /**
     * readLastCameraId
     *
     * @param entryType 入口标识
     * @param value     默认值
     */
    public static String readLastCameraId(int entryType, String value) {
        return readString("persist_on_awhile", LAST_CAMERA_ID_PERSIST_NAME, 3, entryType, value);
    }

    public static String readLastStoryIntegratedMode(String defaultMode) {
        return readString("persist_on_awhile", "last_story_integrated_mode", defaultMode);
    }

    public static String readLastSwitchTime() {
        return readString(STRING_PERSIST_FOREVER, AIVIDEO_LAST_SWITCH_TIME, 3, 48, "0");
    }

    /**
     * get Preference mode corresponding to given package name
     *
     * @param packageName package name
     * @return mode name
     */
    public static String readModeNameByPackageName(String packageName) {
        // Package names are stored as bare keys in the never-restore file, with no persist prefix.
        // Before init this returns null.
        if (noRestoredPreferences == null) {
            return null;
        }
        return noRestoredPreferences.getString(packageName, null);
    }

    /**
     * A context that is not an Activity cannot provide an entry type, so the answer is "false".
     */
    public static String readModeShowAsIndicator(Context context) {
        if (!(context instanceof Activity)) {
            Logger.d(TAG, "readModeShowAsIndicator, is not activity context.");
            return FALSE;
        }
        int entryType = ActivityUtil.getCameraEntryType((Activity) context);
        return readString("persist_on_awhile", MODE_SHOW_AS_INDICATOR, 3, entryType, FALSE);
    }

    public static String readModeTabBarIndex(String value) {
        return readString("persist_on_awhile", MODE_TAB_BAR_SELECT_INDEX, 3, 48, value);
    }

    public static String readModeTabMapIndex(String value) {
        return readString("persist_on_awhile", MODE_TAB_BAR_MAP_INDEX, 3, 48, value);
    }

    public static String readPauseBtnGrayState() {
        return readString(STRING_PERSIST_FOREVER, AIVIDEO_PAUSE_GRAY_STATE, 3, 48, "false");
    }

    public static String readPersistBackCaptureSize(String value) {
        // Passes through getPersistKey, so fold products read the "_fold" variant unless the key
        // is in the second-display exception set.
        String captureSize = readString(STRING_PERSIST_FOREVER,
                getPersistKey("capture_size"), 2, 48, value);

        return captureSize;
    }

    public static String readPersistCameraId(int entryType, String value) {
        return readString("persist_on_awhile", CAMERA_ID_PERSIST_NAME, 3, entryType, value);
    }

    public static String readPersistCameraIdProPhotoRaw(int entryType, String value) {
        String camera = readString("persist_on_awhile", CAMERA_ID_PRO_PHOTO_RAW_PERSIST_NAME, 3, entryType, value);

        return camera;
    }

    /**
     * The first argument is ignored; the call is the same as the two-argument form.
     */
    public static String readPersistMode(int ignored, int defaultEntryType, String value) {
        return readPersistMode(defaultEntryType, value);
    }

    public static String readPersistMode(int defaultEntryType, String value) {
        return readString("persist_on_awhile", MODE_PERSIST_NAME, 3, defaultEntryType, value);
    }

    public static String readPersistModesInfo(int entryType, String key) {
        return readString("persist_never_restore", key, 3, entryType, null);
    }

    public static String readPersistQuickStartCaptureSize(int level, int type, String defaultvalue) {
        Logger.i(TAG, "get last resolution for quick start");
        return readString(STRING_PERSIST_FOREVER, "quick_start_photo_resolution", level, type, defaultvalue);
    }

    public static String readPersistRank(String key, String value) {
        // Stored as "persist_never_restore|<mode>_rank2" (level 3, entry 55), shared by every
        // camera and entry.
        String modeRank = readString("persist_never_restore", key + MODE_RANK_SUFFIX, 3, 55, value);
        return modeRank;
    }

    public static String readPlaySoundState() {
        return readString(STRING_PERSIST_FOREVER, AIVIDEO_STOP_SOUND_STATE, 3, 48, "false");
    }

    public static String readPortraitBlurStatus(boolean isFront, Context context, String value) {
        if (!(context instanceof Activity)) {
            return "";
        }
        int entryType = ActivityUtil.getCameraEntryType((Activity) context);
        // Front uses level 1 and back level 2. A context that is not an Activity gives "", not the
        // default.
        String status = readString("persist_on_awhile", PORTRAIT_BLUR_STATUS, isFront ? 1 : 2, entryType, value);
        return status;
    }

    public static String readRawStatus(String value) {
        return readString(STRING_PERSIST_FOREVER, "rawphoto_extension", 3, 48, value);
    }

    /**
     * Falls back to the back camera when no id is stored. The default is the action name for
     * status 0.
     */
    public static String readSmartAssistantAction(Activity activity) {
        int entryType = ActivityUtil.getCameraEntryType(activity);
        String cameraId = readPersistCameraId(entryType, null);
        if (cameraId == null) {
            cameraId = ConstantValue.CAMERA_BACK_NAME;
        }

        int cameraLevel = CameraAbilityManager.getInstance().isBackFacingCamera(cameraId) ? 2 : 1;
        return readString("persist_on_awhile",
                SMART_ASSISTANT_MODE, cameraLevel, entryType, SmartAssistantUtil.statusToActionName(0));
    }

    public static String readSmartAssistantChangeMode(Activity activity) {
        int entryType = ActivityUtil.getCameraEntryType(activity);
        String cameraId = readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);
        int cameraLevel;
        if (CameraAbilityManager.getInstance().isBackFacingCamera(cameraId)) {
            cameraLevel = 2;
        } else {
            cameraLevel = 1;
        }

        return readString("persist_on_awhile", SMART_ASSISTANT_CHANGE_MODE, cameraLevel, entryType, "false");
    }

    public static String readSmartAssistantModeExit(Activity activity, int exitMode) {
        int entryType = ActivityUtil.getCameraEntryType(activity);
        String cameraId = readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);
        int cameraLevel;
        if (CameraAbilityManager.getInstance().isBackFacingCamera(cameraId)) {
            cameraLevel = 2;
        } else {
            cameraLevel = 1;
        }
        // A blank gesture key means the reflective lookup gave nothing, and "false" is returned
        // without reading.
        String gestureKey = getSmartCaptureSceneExitModeString(exitMode);
        if (!StringUtil.isEmptyString(gestureKey)) {
            return readString("persist_on_awhile", gestureKey, cameraLevel, entryType, "false");
        } else {
            return "false";
        }
    }

    public static String readSmartAssistantZoom(Activity activity) {
        int entryType = ActivityUtil.getCameraEntryType(activity);
        String cameraId = readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);
        int cameraLevel;
        if (CameraAbilityManager.getInstance().isBackFacingCamera(cameraId)) {
            cameraLevel = 2;
        } else {
            cameraLevel = 1;
        }

        return readString("persist_on_awhile", SMART_ASSISTANT_ZOOM_VALUE, cameraLevel, entryType, "0");
    }

    /**
     * 智能助手卡片界面保持状态
     */
    public static String readSmartKeepCardUi(Activity activity) {
        int entryType = ActivityUtil.getCameraEntryType(activity);
        String cameraId = readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);
        int cameraLevel;
        if (CameraAbilityManager.getInstance().isBackFacingCamera(cameraId)) {
            cameraLevel = 2;
        } else {
            cameraLevel = 1;
        }

        return readString("persist_on_awhile", SMART_KEEP_CARDUI, cameraLevel, entryType, "false");
    }

    public static String readStentsButtonState(String key, String value) {
        return readString("persist_on_awhile", key, 3, 48, value);
    }

    /**
     * read String from preference file.
     *
     * @param preferences : source preference file.
     * @param persistKey  : include type and name
     * @return String : output str
     */
    public static String readString(SharedPreferences preferences, PersistInfo persistKey, int level,
                                    int entryType, String defaultValue) {
        // Unlike the string overload, this one returns null rather than the default when
        // persistKey is null or the chosen file is missing, and it logs every read. A
        // never-restore type always reads noRestoredPreferences and ignores the file passed in.
        if (persistKey == null) {
            return null;
        }

        SharedPreferences readPreferences;
        // 当读取持久存储不用恢复的文件时
        if ("persist_never_restore".equals(persistKey.getPersistType())) {
            readPreferences = noRestoredPreferences;
        } else {
            readPreferences = preferences;
        }
        if (readPreferences == null) {
            return null;
        }

        String newKey = generatePersistKey(persistKey.getPersistType(), persistKey.getName(), level, entryType);
        String string = defaultValue;
        try {
            string = readPreferences.getString(newKey, defaultValue);
        } catch (ClassCastException e) {
            Logger.e(TAG, "readString share preference ClassCastException. " +
                    CameraUtil.getExceptionMessage(e));
        } catch (Exception e) {
            Logger.e(TAG, "readString with default value share preference exception." +
                    CameraUtil.getExceptionMessage(e));
        }
        Logger.d(TAG, "readString " + persistKey.getName() + "=" + string + ", default=" + defaultValue);
        return string;
    }

    /**
     * Resolves the file from the persist type and returns the default when that file is not yet
     * open.
     */
    public static String readString(@NonNull String persistType, @NonNull String key, int level,
                                    int entryType, @Nullable String defaultValue) {
        SharedPreferences readPreferences;
        // 当读取持久存储不用恢复的文件时
        if ("persist_never_restore".equals(persistType)) {
            readPreferences = noRestoredPreferences;
        } else {
            readPreferences = preferences;
        }

        if (readPreferences == null) {
            return defaultValue;
        }

        String newKey = generatePersistKey(persistType, key, level, entryType);
        String string = defaultValue;
        try {
            // A value stored under a non-String type throws ClassCastException. The exception is
            // logged, and the default stays as the result.
            string = readPreferences.getString(newKey, defaultValue);
        } catch (ClassCastException e) {
            Logger.e(TAG, "readString share preference ClassCastException: " +
                    CameraUtil.getExceptionMessage(e));
        } catch (Exception e) {
            Logger.e(TAG, "readString share preference exception: " +
                    CameraUtil.getExceptionMessage(e));
        }
        return string;
    }

    /**
     * Level 3 and entry 55 add no suffix at all. For example, ("persist_forever",
     * "frame_watermark", ...) reads "persist_forever|frame_watermark".
     */
    public static String readString(String preferencesName, String keyName, String defaultValue) {
        int level = 3;
        int entryType = 55;
        return readString(preferencesName, keyName, level, entryType, defaultValue);
    }

    /**
     * The mode list is kept per camera level and entry type, so isNeedNotSyncFromOld checks four
     * combinations.
     */
    public static String readSupportModes(int cameraId, int entryType) {
        return readString("persist_never_restore", SUPPORT_MODES_PERSIST_NAME, cameraId, entryType, null);
    }

    /**
     * read watermark switch value from camera user cache
     */
    public static String readSwitchWmValue() {
        return readString(STRING_PERSIST_FOREVER, "watermark_switch", "");
    }

    /**
     * Reads the full key directly. Before init the file is null, the general catch logs the
     * resulting exception, and value comes back.
     */
    public static String readThirdCameraTag(String value) {
        String strSet = value;
        try {
            strSet = noRestoredPreferences.getString(NORESTOR_THRAPP_MODIFE, value);
        } catch (ClassCastException e) {
            Logger.e(TAG, "readString share preference ClassCastException:" + CameraUtil.getExceptionMessage(e));
        } catch (Exception e) {
            Logger.e(TAG, "readString share preference exception." + CameraUtil.getExceptionMessage(e));
        }
        return strSet;
    }

    public static String readTimerTextViewState() {
        return readString(STRING_PERSIST_FOREVER, AIVIDEO_TIMERTEXTVIEW_STATE, 3, 48, "");
    }

    /**
     * 读取双镜头中后置的物理id
     */
    public static String readTwinsPhysicalCameraId() {
        // The persist type is the same constant as the name, so the key becomes
        // "TwinsPhysicalCameraId|TwinsPhysicalCameraId" in the main file.
        return readString(TWINS_PHYSICAL_ID_PERSIST, TWINS_PHYSICAL_ID_PERSIST, null);
    }

    public static String readTwinsVideoStatus(String currentMode) {
        // Entry 53 (0x35) shares bits with 0x30, so the key is
        // "persist_on_awhile|twins_video_status:<mode>|main".
        return readString("persist_on_awhile", "twins_video_status:" + currentMode, 3, 53, null);
    }

    public static String readUnSavedJpegId() {
        return readString("persist_on_awhile", UNSAVED_JPEG_ID_AND_DURATION, 3, 48, "");
    }

    public static String readVideoFlowTimerState() {
        return readString(STRING_PERSIST_FOREVER, AIVIDEO_VIDEOFLOWTIMER_STATE, 3, 48, "");
    }

    /**
     * Builds the key exactly as the readers do, so the same type, name, level and entry remove
     * what was written. The removal is applied in the background.
     */
    public static void removeKey(@NonNull String persistType, @NonNull String key, int level, int entryType) {
        SharedPreferences readPreferences;
        // 当操作持久存储不用恢复的文件时
        if ("persist_never_restore".equals(persistType)) {
            readPreferences = noRestoredPreferences;
        } else {
            readPreferences = preferences;
        }

        if (readPreferences == null) {
            return;
        }

        String newKey = generatePersistKey(persistType, key, level, entryType);
        SharedPreferences.Editor editor = readPreferences.edit();
        editor.remove(newKey);
        editor.apply();
    }

    /**
     * clear persist camera id.
     *
     * @param entryType 入口标识
     */
    public static void removePersistCameraId(int entryType) {
        removeKey("persist_on_awhile", CAMERA_ID_PERSIST_NAME, 3, entryType);
    }

    /**
     * clear mode name.
     *
     * @param entryType 入口标识
     */
    public static void removePersistModeKey(int entryType) {
        removeKey("persist_on_awhile", MODE_PERSIST_NAME, 3, entryType);
    }

    /**
     * Mirrors writePersistRank, using level 3 and entry 55 with the "_rank2" suffix.
     */
    public static void removePersistRank(String key) {
        removeKey("persist_never_restore", key + MODE_RANK_SUFFIX, 3, 55);
    }

    /**
     * Decides what happens to one short-lived key while restoreOnAwhileApi2 runs. Shortcut, bot
     * and store-show launches keep the camera-id and mode keys that isApi2KeyNeedRestore protects.
     * Otherwise the main mode key takes the stored back photo group state, and every other
     * short-lived key is removed.
     */
    private static void reset3rdEntryType(boolean isThirdPartyEntry, SharedPreferences.Editor editor, String key) {
        if (isPersistAwhile(isThirdPartyEntry, key)) {
            if (ActivityUtil.isCalledFromShortcut() && !isApi2KeyNeedRestore(key)) {
                Logger.d(TAG, "enter camera from shortcut, not restore camera id and capture mode");
                return;
            }
            if (AppUtil.isFromBot() && !isApi2KeyNeedRestore(key)) {
                Logger.d(TAG, "enter camera from bot, not restore camera id and capture mode");
                return;
            }
            if (ActivityUtil.isCalledFromStoreShow() && !isApi2KeyNeedRestore(key)) {
                Logger.d(TAG, "enter camera from store show, not restore camera id and capture mode");
                return;
            } else {
                // the current mode is reset to the persisted photo group state when there is one
                if (PERSIST_KEY_CURRENT_MODE_NAME.equals(key)) {
                    // Reads from the static main file even though the editor may belong to another
                    // file in the restore list.
                    String currentMode = preferences.getString(PERSIST_KEY_CURRENT_MODE_NAME, null);
                    String proPhotoStateAwhile = preferences.getString(PERSIST_KEY_BACK_PHOTO_GROUP_STATE, null);
                    String proPhotoStateForever = preferences.
                            getString("persist_forever|pro_photo_state|back|main", null);

                    boolean changeModeToPhoto = !"com.hihonor.camera2.mode.photo.PhotoMode".equals(currentMode)
                            && !"com.hihonor.camera2.mode.beauty.BeautyMode".equals(currentMode);
                    if (changeModeToPhoto) {
                        // A change of mode after the away period starts a new reporting id, based
                        // on the current time.
                        ReporterWrap.setGlobalId(System.currentTimeMillis());
                    }
                    // When both photo group states exist, the forever value is written last and
                    // wins. With only the awhile value, that value stays. With neither, the mode
                    // key is removed below.
                    if (proPhotoStateAwhile != null) {
                        editor.putString(key, proPhotoStateAwhile);
                    }
                    if (proPhotoStateForever != null) {
                        editor.putString(key, proPhotoStateForever);
                        return;
                    }
                    if (proPhotoStateAwhile != null) {
                        return;
                    }
                }
                editor.remove(key);
            }
        }
    }

    public static void resetArPersistMode(int entryType) {
        // Resets to PhotoMode and does not touch the AR group state.
        writePersistMode(entryType, "com.hihonor.camera2.mode.photo.PhotoMode", false);
    }

    /**
     * change bokehVideo mode to video mode when boot.
     */
    public static void resetBokehVideoPersistMode(int entryType, Context context) {
        if (context == null) {
            return;
        }
        // Moves a persisted bokeh-video mode to plain VideoMode on the back camera. The group
        // state is updated first so that the video group also points at VideoMode.
        if (CameraUtil.isBokehVideoMode(getPersistMode())) {
            persistModeGroupState("com.hihonor.camera2.mode.video.VideoMode", context, false);
            writePersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME, false);
            writePersistMode(entryType, "com.hihonor.camera2.mode.video.VideoMode", false);
        }
    }

    public static void resetDefaultMode() {
        // Writes the main-entry default (entry 16) into the main mode key (entry 48); both give
        // the "main" suffix.
        writePersistMode(48, getDefaultMode(16), false);
    }

    /**
     * Clears the group state of each listed mode for the current camera. The list currently holds
     * ApertureVideoMode, so aperture_mode_state is removed. It then rewrites a stored AR mode as
     * its photo counterpart for both cameras.
     */
    public static void resetModeGroupState(Context context) {
        final int initialCapacity = 10;
        ArrayList<String> persistGroupKeys = new ArrayList<>(initialCapacity);
        persistGroupKeys.add("com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode");

        // The context must be an Activity for the cast.
        int entryType = ActivityUtil.getCameraEntryType((Activity) context);
        String currentCameraId = readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);
        int size = persistGroupKeys.size();
        for (int i = 0; i < size; i++) {
            removeKey("persist_on_awhile", getModeGroupStateKey(persistGroupKeys.get(i)),
                    CameraUtil.isFrontCamera(currentCameraId) ? 1 : 2, entryType);
        }

        String oldMode = getModeGroupState("com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode",
                currentCameraId, entryType);
        if (oldMode != null) {
            persistArModeGroupState(getArPhotoModeByMode(oldMode), entryType, false);
        }
    }

    /**
     * change Movie mode related modes back to movie mode when boot.
     */
    public static void resetMovieVideoPersistMode(int entryType, @NonNull Context context,
                                                  boolean isStartFromLive) {
        // When launched from live with log recording on, log is switched off. If beauty or the
        // bokeh toggle is on and the launch is not a shortcut, MovieBokehBeautyMode is chosen.
        boolean logOn = "on".equals(readString(STRING_PERSIST_FOREVER,
                "movie_mode_video_log_extension", "off"));
        if (isStartFromLive && logOn) {
            setMovieLogValue(false);
            String beauty = readString(STRING_PERSIST_FOREVER,
                    "beauty_extension_movie_video", 2, 48, "0");
            // "0" and "0.0" both count as beauty off, because setMovieBeautyOff writes "0.0" while
            // the read default is "0".
            boolean beautyOpened = !TextUtils.isEmpty(beauty) && !"0".equals(beauty) && !"0.0".equals(beauty);
            boolean isMovieBokenToggleOn = Boolean.parseBoolean(
                    readString("persist_on_awhile", "bokeh_movie_aperture_toggle_state", 2, 55, null));
            if (!ActivityUtil.isCalledFromShortcut()
                    && (beautyOpened || isMovieBokenToggleOn)) {
                persistModeGroupState("com.hihonor.camera2.mode.movie.MovieBokehBeautyMode", context, false);
                writePersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME, false);
                writePersistMode(entryType, "com.hihonor.camera2.mode.movie.MovieBokehBeautyMode", false);
            }
            // Log has just been turned off, so the reset below may turn the LUT on.
            logOn = false;
        }
        // apply updates the in-memory map at once. After a switch to MovieBokehBeautyMode,
        // getPersistMode no longer returns a movie variant and this reset is skipped.
        if (isModeNeedResetToMovieMode()) {
            setMovieSlowMotionValue(false);
            setMovieTimeLapseValue(false);
            setMovieBokehOff();
            setMovieBeautyOff();
            if (!logOn) {
                // The LUT is turned on only when log recording is off. Log and LUT are not both
                // switched on by this reset.
                setMovieLutValue(true);
            }

            persistModeGroupState("com.hihonor.camera2.mode.movie.MovieMode", context, false);
            writePersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME, false);
            writePersistMode(entryType, "com.hihonor.camera2.mode.movie.MovieMode", false);
        }
    }

    /**
     * change multicamera mode to front-back twins video mode in a main entry.
     *
     * @param entryType 入口标识
     */
    public static void resetMultiCameraModePersistModeInMain(int entryType) {
        // Clears the stored physical camera id before switching the main entry to the front-back
        // twins mode on the back camera.
        writeTwinsPhysicalCameraId(null);
        writePersistMode(entryType, "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode", false);
        writePersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME, false);
    }

    /**
     * change multicamera mode to photo mode in a more entry.
     *
     * @param entryType 入口标识
     */
    public static void resetMultiCameraModePersistModeInMore(int entryType) {
        writePersistMode(entryType, "com.hihonor.camera2.mode.photo.PhotoMode", false);
        writePersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME, false);
    }

    /**
     * change superNightVideo mode to video mode when boot.
     */
    public static void resetSupernightVideoPersistMode(int entryType, Context context) {
        if (context == null) {
            return;
        }
        // SuperNight video is reset to VideoMode only when SuperNight is not in the more menu and
        // the launch did not come from store show.
        if (CameraUtil.isSuperNightVideoMode(getPersistMode())
                && !CameraUtil.isSuperNightModeInMoreMenu()
                && !ActivityUtil.isCalledFromStoreShow()) {
            persistModeGroupState("com.hihonor.camera2.mode.video.VideoMode", context, false);
            writePersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME, false);
            writePersistMode(entryType, "com.hihonor.camera2.mode.video.VideoMode", false);
        }
    }

    public static void resetToDefaultCameraId(int entryType, String cameraId) {
        // Also broadcasts the id change through writePersistCameraId.
        writePersistCameraId(entryType, cameraId, false);
    }

    /**
     * resetToDefaultMode
     *
     * @param entryType 入口标识
     */
    public static void resetToDefaultMode(int entryType) {
        writePersistMode(entryType, "com.hihonor.camera2.mode.photo.PhotoMode", false);
    }

    /**
     * call when reset
     */
    public static void restore(Context context) {
        // Clears every file in the restore list and the old-format file. noRestoredPreferences is
        // not cleared here unless it was added to that list. Watermark user data and template
        // caches are then reset by reflection.
        for (SharedPreferences value : api2SharedPreferencesNeedRestore) {
            final SharedPreferences.Editor api2Editor = value.edit();
            api2Editor.clear().apply();
        }
        if (oldPreferences != null) {
            final SharedPreferences.Editor editor = oldPreferences.edit();
            editor.clear().apply();
        }

        String exitApps = "com.hihonor.watermark.WatermarkDelegate";
        new ReflectMethod(new ReflectClass(exitApps), "clearAllUserCacheAndSettingData",
                Context.class)
                .invokeS(context);
        restoreTemplateWatermarkUserCache();
    }

    /**
     * 补光灯torch模式恢复为auto
     */
    public static void restoreFillLightLcdCompensateMode() {
        // The front fill light (level 1, main entry) is not allowed to start in "torch". A stored
        // torch becomes "auto", and other values are kept.
        String lightMode = readString(STRING_PERSIST_FOREVER, "circle_lcd_extension", 1, 48, "auto");
        if ("torch".equals(lightMode)) {
            writeString(STRING_PERSIST_FOREVER, "circle_lcd_extension", 1, 48, "auto");
        }

        Logger.i(TAG, "restoreFillLightLcdCompensateMode:" + lightMode);
    }

    /**
     * 恢复保存回放状态
     */
    private static void restoreInSaveResumeState() {
        // An AI video save-resume state left at "true" is put back to "false" on create.
        String state = readInSaveResumeState();
        if ("true".equals(state)) {
            writeInSaveResumeState("false");
        }
    }

    /**
     * The new-format pass runs before the old-format pass.
     */
    private static void restoreOnAwhile(Activity activity) {
        Logger.d(TAG, "restoreOnAwhile");
        restoreOnAwhileApi2(activity);
        restoreOnAwhileApi1(activity);
        // Setting the pause time to Long.MAX_VALUE makes the next away-time difference negative,
        // so the reset cannot repeat until onPause stores a real time.
        writeString("persist_on_awhile", PAUSE_TIME_PERSIST_NAME, String.valueOf(Long.MAX_VALUE));

        // reset the twins video status
        CameraUtil.resetTwinsVideoStatus(activity);
    }

    private static void restoreOnAwhileApi1(Activity activity) {
        int entryType = ActivityUtil.getCameraEntryType(activity);
        // True when entryType has no bits outside the low three. For example, 7 and 1 count as
        // third-party, while 48 (0x30) does not.
        boolean isThirdPartyEntry = (entryType & 7) == entryType;
        // Clearing the watermark cache is posted to the background handler, so it may finish after
        // this method returns.
        backgroundHandler.post(() -> restoreWatermarkUserCacheData(activity));
        final SharedPreferences.Editor editor = oldPreferences.edit();
        Map<String, ?> objectMap = oldPreferences.getAll();
        for (Object object : objectMap.entrySet()) {
            if (!(object instanceof Map.Entry)) {
                continue;
            }
            String key = (String) ((Map.Entry<?, ?>) object).getKey();

            if (key.contains(MENU_ITEM_CAMERA_ID_KEY)) {
                continue;
            }

            // LCD compensation keys are reset only for third-party entries. Other old keys need
            // the keep_on_awhile fragment.
            boolean isLastModelFlashReserve = key.contains(MENU_ITEM_LCD_COMPENSATE_KEY) && isThirdPartyEntry;
            boolean isRestoredKey = key.contains(STRING_KEEP_ON_AWHILE) || (isLastModelFlashReserve);
            if (!isRestoredKey) {
                continue;
            }

            if (ActivityUtil.isCalledFromShortcut() && !isApi1KeyNeedRestore(key)) {
                Logger.d(TAG,
                        "enter camera from force touch,not restore camera id and capture mode");
            } else if (AppUtil.isFromBot() && !isApi1KeyNeedRestore(key)) {
                Logger.d(TAG, "enter camera from bot,not restore camera id and capture mode");
            } else if (ActivityUtil.isCalledFromStoreShow() && !isApi1KeyNeedRestore(key)) {
                Logger.d(TAG,
                        "enter camera from store show,not restore camera id and capture mode");
            } else {
                // The main-entry back capture mode is not removed when a pro photo state exists;
                // it takes that state as its value instead.
                if ("keep_on_awhile_external_capture_intent_false_camera_id_0_menu_item_capture_mode_key"
                        .equals(key)) {
                    String proPhotoState = oldPreferences.getString(
                            "external_capture_intent_false_camera_id_0_pro_photo_state", null);
                    if (proPhotoState != null) {
                        editor.putString(key, proPhotoState);
                        continue;
                    }
                }
                editor.remove(key);
            }
        }
        // The edits are written both asynchronously and synchronously, so they are on disk before
        // the method returns.
        editor.apply();
        editor.commit();
    }

    private static void restoreOnAwhileApi2(Activity activity) {
        int entryType = ActivityUtil.getCameraEntryType(activity);
        boolean isThirdPartyEntry = (entryType & 7) == entryType;
        for (SharedPreferences value : api2SharedPreferencesNeedRestore) {
            final SharedPreferences.Editor editor = value.edit();
            Map<String, ?> objectMap = value.getAll();
            for (Object object : objectMap.entrySet()) {
                if (!(object instanceof Map.Entry)) {
                    continue;
                }
                Map.Entry pairs = (Map.Entry) object;
                String key = (String) pairs.getKey();

                // 主入口镜头为前置或后置时不恢复镜头标识
                if (key.contains("camera_id") || key.contains(CAMERA_ID_PERSIST_NAME)) {
                    String cameraId = readPersistCameraId(48, ConstantValue.CAMERA_BACK_NAME);
                    if (ConstantValue.CAMERA_BACK_NAME.equals(cameraId)
                            || ConstantValue.CAMERA_FRONT_NAME.equals(cameraId)) {
                        continue;
                    }
                }

                // 特定值（如闪光灯常亮）恢复为缺省值
                if (isRestoreBySpecificValue(pairs)) {
                    Logger.d(TAG,
                            "enter camera specific value for 15 minutes and the default value is restored.");
                    editor.remove(key);
                }

                reset3rdEntryType(isThirdPartyEntry, editor, key);
            }
            editor.apply();
            editor.commit();
        }
    }

    /**
     * 退出超过15分钟后重置部分用户配置
     *
     * @param activity activity
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DM_BOXED_PRIMITIVE_FOR_PARSING")
    public static void restoreOnAwhileIfNeeded(Activity activity) {
        long currentTime = System.currentTimeMillis();
        try {
            // For example, paused at time T and resumed at T + 900000 ms or later triggers the
            // reset; one millisecond less keeps everything. Before any pause, the default
            // Long.MAX_VALUE makes the difference negative.
            if ((currentTime - Long.valueOf(readString("persist_on_awhile",
                    PAUSE_TIME_PERSIST_NAME, String.valueOf(Long.MAX_VALUE))))
                    >= 900000L) {
                restoreOnAwhile(activity);
            }
        } catch (NumberFormatException e) {
            Logger.e(TAG, " long parse exception " + e);
        }
    }

    /**
     * New-format files drop keys containing "persist_till_exit"; the old-format file drops keys
     * containing "restore_when_exit".
     */
    private static void restoreOnExit() {
        for (SharedPreferences value : api2SharedPreferencesNeedRestore) {
            restoreOnExitImpl(value, "persist_till_exit");
        }
        restoreOnExitImpl(oldPreferences, "restore_when_exit");
    }

    private static void restoreOnExitImpl(SharedPreferences preferences, String nameFragment) {
        SharedPreferences.Editor editor = preferences.edit();
        Map<String, ?> objectMap = preferences.getAll();
        for (Object object : objectMap.entrySet()) {
            if (!(object instanceof Map.Entry)) {
                continue;
            }

            Map.Entry<?, ?> pairs = (Map.Entry<?, ?>) object;
            if (!(pairs.getKey() instanceof String)) {
                continue;
            }

            String key = (String) pairs.getKey();
            // Uses contains, so the fragment can appear anywhere in the key, not only as its
            // prefix.
            if (key.contains(nameFragment)) {
                editor.remove(key);
            }
        }

        editor.apply();
        editor.commit();
    }

    /**
     * Undoes smart-assistant side effects on resume. A stored status of 3 with a zoom within 1e-5
     * of 0.99 writes zoom "1"; anything else writes "0". A zoom that cannot be parsed gives a
     * delta of 0, which also counts as a match when the status is 3.
     */
    public static void restoreSmartAssistantMode(Activity activity) {
        String action = readSmartAssistantAction(activity);
        // Only the low 8 bits of the status take part in the comparison with 3.
        int value = SmartAssistantUtil.actionNameToStatus(action) & 0xff;
        float delta;
        try {
            delta = Math.abs(Float.parseFloat(readSmartAssistantZoom(activity)) - 0.99F);
        } catch (NumberFormatException e) {
            Logger.e(TAG, "float parse exception" + e);
            delta = 0.0f;
        }
        if (value == 3 && delta < 1e-05) {
            writeSmartAssistantZoom(activity, "1");
            Logger.d(TAG, "writeSmartAssistantZoom 1");
        } else {
            writeSmartAssistantZoom(activity, "0");
        }
        writeSmartAssistantChangeMode(activity, FALSE);
        // The current mode is read after the resets above, so the LivePhoto check uses the stored
        // main-entry mode.
        String currentMode = preferences.getString(PERSIST_KEY_CURRENT_MODE_NAME, null);

        // 动态照片模式不触发智能助手恢复
        if (CameraUtil.isLivePhotoBestMomentSupported()
                && CustomConfigurationUtil.isAiProducerEnable()
                && "com.hihonor.camera2.mode.livephoto.LivePhotoMode".equals(currentMode)) {
            return;
        }
        if (SmartAssistantUtil.isSmartActionStatus(SmartAssistantUtil.actionNameToStatus(action))) {
            // Writing status 0 also stores the group state for the mode of status 0 when that mode
            // belongs to a group.
            writeSmartAssistantAction(activity, 0);

            String mode = SmartAssistantUtil
                    .actionStatusToModeName(SmartAssistantUtil.actionNameToStatus(action));
            if (StringUtil.isEmptyString(mode)) {
                return;
            }

            String proPhotoStateAwhile = preferences.getString(PERSIST_KEY_BACK_PHOTO_GROUP_STATE, null);
            // When the assistant had switched into its mode, both the main mode and the back photo
            // group state go back to PhotoMode, each only if it still holds that mode.
            if (mode.equals(currentMode)) {
                preferences.edit().putString(PERSIST_KEY_CURRENT_MODE_NAME,
                        "com.hihonor.camera2.mode.photo.PhotoMode").apply();
            }
            if (mode.equals(proPhotoStateAwhile)) {
                preferences.edit().putString(PERSIST_KEY_BACK_PHOTO_GROUP_STATE,
                        "com.hihonor.camera2.mode.photo.PhotoMode").apply();
            }
        }
    }

    /**
     * Reflection lets the material service be reset without a compile-time dependency. It takes no
     * arguments.
     */
    private static void restoreTemplateWatermarkUserCache() {
        String templatePath = "com.hihonor.camera.materialservice.MaterialServiceManager";
        new ReflectMethod(new ReflectClass(templatePath), "restore").invokeS();
    }

    /**
     * clear watermark user cache data
     */
    public static void restoreWatermarkUserCacheData(Context context) {
        // Clears watermark user cache data, but unlike restore it leaves the watermark settings in
        // place.
        String frameWmPath = "com.hihonor.watermark.WatermarkDelegate";
        new ReflectMethod(new ReflectClass(frameWmPath), "clearAllUserCacheData",
                Context.class).invokeS(context);
    }

    private static void sendCameraExitBroadcast() {
        // The extra carries the CAMERA_RECOVERY_TIME value, and only receivers holding the
        // provider permission get it.
        Intent intent = new Intent(ACTION_MAIN_ENTRY_CAMERA_ID_CAMERA_EXIT);
        intent.putExtra(BUNDLE_KEY_RECOVERY_TIME, CAMERA_RECOVERY_TIME);
        Context context = AppUtil.getApplicationContext();
        context.sendBroadcast(intent, ACTION_MAIN_ENTRY_CAMERA_ID_CHANGE_PERMISSION);
    }

    /**
     * broadcast the camera id change of the main entry.
     *
     * @param entryType 入口标识
     * @param cameraId  current camera id
     */
    private static void sendMainEntryCameraIdChangeBroadcast(int entryType, String cameraId) {
        if (cameraId == null) {
            Logger.e(TAG, "sendMainEntryCameraIdChangeBroadcast cameraId == null");
            return;
        }

        // Only entry types made up solely of 0x30 bits pass: 16, 32 and 48 broadcast, while 53 or
        // 7 return silently.
        int currentType = entryType & 0x30;
        if (currentType != entryType) {
            return;
        }

        int currentId;
        int defaultId;
        try {
            // Both ids must parse as ints; otherwise nothing is sent. The default id comes from
            // CameraAbilityManager at the time of the call.
            currentId = Integer.parseInt(cameraId);
            defaultId = Integer.parseInt(CameraAbilityManager.getInstance().getDefaultCameraId());
        } catch (NumberFormatException e) {
            Logger.e(TAG, "sendMainEntryCameraIdChangeBroadcast NumberFormatException : "
                    + CameraUtil.getExceptionMessage(e));
            return;
        }

        Intent intent = new Intent(ACTION_MAIN_ENTRY_CAMERA_ID_CHANGE);
        intent.putExtra(BUNDLE_KEY_CURRENT_CAMERA_ID, currentId);
        intent.putExtra(BUNDLE_KEY_DEFAULT_CAMERA_ID, defaultId);
        Context context = AppUtil.getApplicationContext();
        context.sendBroadcast(intent, ACTION_MAIN_ENTRY_CAMERA_ID_CHANGE_PERMISSION);
    }

    /**
     * 设置ai开关状态
     */
    public static void setAiSwitchOn(int cameraId, String value) {
        // Only the back and front camera ids have a key. Any other id is logged and nothing is
        // written.
        String key;
        if (cameraId == ConstantValue.CAMERA_BACK_ID) {
            key = "key_ai_switch_back";
        } else if (cameraId == ConstantValue.CAMERA_FRONT_ID) {
            key = "key_ai_switch_front";
        } else {
            Logger.e(TAG, "invalid cameraId: " + cameraId);
            return;
        }
        writeString(STRING_PERSIST_FOREVER, key, value);
    }

    /**
     * 记录美颜状态到preference，isBeautyOpenedInMode为获取接口
     *
     * @param mode 当前模式
     * @param beautyStatus 当前模式的美颜状态
     */
    public static void setBeautyStatusInMode(String mode, boolean beautyStatus) {
        // The counterpart of isBeautyOpenedInMode. It stores a real boolean in the main file, so
        // init must have run first.
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_beauty_opened_in_" + mode, beautyStatus);
        editor.apply();
    }

    /**
     * Set whether the low battery dialog has been shown.
     *
     * @param shown whether the dialog was shown
     */
    public static void setLowBatteryDialogHasShownFlag(Context context, boolean shown) {
        // Written as the string "true"/"false" to the default preferences file, where
        // hasLowBatteryDialogShown reads it.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("low_battery_dialog_has_show", shown ? "true" : "false");
        editor.apply();
    }

    public static void setModePersistGone(String key) {
        // Stored in the never-restore file as "persist_never_restore|<mode>_visibility".
        // isModePersistVisible reads the same key.
        writeString("persist_never_restore", key + MODE_VISIBILITY_SUFFIX, "gone");
    }

    public static void setModePersistVisible(String key) {
        writeString("persist_never_restore", key + MODE_VISIBILITY_SUFFIX, "visible");
    }

    /**
     * set whether the mode rank is persisted
     *
     * @param isModeRankPersist boolean is mode rank persist or not
     */
    public static synchronized void setModeRankPersist(boolean isModeRankPersist) {
        writeString("persist_never_restore", "is_mode_rank_persist", isModeRankPersist ? TRUE : FALSE);
    }

    private static void setMovieBeautyOff() {
        // Writes "0.0", which resetMovieVideoPersistMode also accepts as beauty off.
        writeString(STRING_PERSIST_FOREVER, "beauty_extension_movie_video", 2, 48, "0.0");
    }

    private static void setMovieBokehOff() {
        // Back camera (level 2) with entry 55: the key is
        // "persist_on_awhile|bokeh_movie_aperture_toggle_state|back".
        writeString("persist_on_awhile", "bokeh_movie_aperture_toggle_state", 2, 55, "off");
    }

    public static void setMovieHdr10Value(boolean valueOn) {
        writeString(STRING_PERSIST_FOREVER, "movie_hdr_ten_format", valueOn ? "on" : "off");
    }

    public static void setMovieLogValue(boolean value) {
        writeString(STRING_PERSIST_FOREVER, "movie_mode_video_log_extension", value ? "on" : "off");
    }

    public static void setMovieLutValue(boolean onOff) {
        writeString(STRING_PERSIST_FOREVER, "movie_effect_lut_extension", onOff ? "on" : "off");
    }

    public static void setMovieSlowMotionValue(boolean onOff) {
        writeString(STRING_PERSIST_FOREVER, "movie_mode_slow_motion_extension", onOff ? "on" : "off");
    }

    public static void setMovieTimeLapseValue(boolean onOff) {
        writeString(STRING_PERSIST_FOREVER, "movie_mode_time_lapse_extension", onOff ? "on" : "off");
    }

    /**
     * Write the plugin market privacy statement agree state to sharedPreferences file.
     *
     * @param preferences        preferences
     * @param isPrivacyAgreeable whether the privacy statement is agreed
     */
    public static void setPluginMarketAgreeState(SharedPreferences preferences,
                                          boolean isPrivacyAgreeable) {
        // A null file is ignored. The agreement time is stored only when agreeing, so withdrawing
        // keeps the earlier time.
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("plugin_market_privacy_statement_agree_status", isPrivacyAgreeable);
            if (isPrivacyAgreeable) {
                editor.putLong("agree_plugin_market_privacy_statement_date", System.currentTimeMillis());
            }
            editor.apply();
        }
    }

    /**
     * 当前模式是否需要刷新当前的美颜级别
     *
     * @param currentMode 当前模式
     */
    public static boolean shouldRefreshCurrentModeToActiveBeauty(@NonNull String currentMode) {
        // True only for the background, gesture, 3D-object, cartoon and animoji AR modes listed.
        // Every other mode, including non-AR beauty modes, returns false.
        boolean isBackPhotoAr
                = "com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode".equals(currentMode)
                || "com.hihonor.camera2.mode.argesture.ARGesturePhotoMode".equals(currentMode)
                || "com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode".equals(currentMode);
        boolean isBackVideoAr
                = "com.hihonor.camera2.mode.backgroundvideo.BackgroundVideoMode".equals(currentMode)
                || "com.hihonor.camera2.mode.argesture.ARGestureVideoMode".equals(currentMode)
                || "com.hihonor.camera2.mode.ar.AR3DObjectVideoMode".equals(currentMode);
        boolean isPhotoCartoon
                = "com.hihonor.camera2.mode.ar.ARCartoonPhotoMode".equals(currentMode)
                || "com.hihonor.camera2.mode.ar.AR3DAnimojiPhotoMode".equals(currentMode);
        boolean isVideoCartoon
                = "com.hihonor.camera2.mode.ar.ARCartoonVideoMode".equals(currentMode)
                || "com.hihonor.camera2.mode.ar.AR3DAnimojiVideoMode".equals(currentMode);
        boolean isGifCartoonPhotoMode = "com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode".equals(currentMode);

        return isBackPhotoAr || isBackVideoAr || isPhotoCartoon || isVideoCartoon || isGifCartoonPhotoMode;
    }

    /**
     * Calling this empty static method forces the class to initialize, which runs the static block
     * that builds the key maps.
     */
    public static void staticInit() {
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("WMI_WRONG_MAP_ITERATOR")
    public static void syncAllFromOldIfNeed() {
        // Runs only while no supported-mode list exists in the never-restore file, which means the
        // new-format file has not been used yet.
        if (isNeedNotSyncFromOld()) {
            return;
        }

        Map<String, ?> objectsMap = oldPreferences.getAll();
        Set<String> objectsKeys = objectsMap.keySet();
        Set<String> backupKeys = preferencesKeyMap.keySet();

        final SharedPreferences.Editor editor = preferences.edit();
        final SharedPreferences.Editor oldEditor = oldPreferences.edit();

        for (String oldKey : objectsKeys) {
            // Short-lived old-format keys are deleted instead of copied.
            if (oldKey.contains(STRING_KEEP_ON_AWHILE)) {
                oldEditor.remove(oldKey);
                continue;
            }

            String newKey = null;
            // Takes the first mapping whose old fragment appears in the old key, following HashMap
            // order. A key containing "last_menu_item_camera_id_key" also contains
            // "menu_item_camera_id_key", so it may map to either cameraid or last_camera_id.
            for (String backupKey : backupKeys) {
                if (oldKey.contains(preferencesKeyMap.get(backupKey))) {
                    newKey = generateNewKey(oldKey, backupKey);
                } else if (("pref_camera_rapid_capture_key").equals(oldKey)) {
                    newKey = putCameraRapidCaptureKey("rapid_setting_extension").toString();
                } else {
                    Logger.e(TAG, "key is " + oldKey);
                }
                if (newKey == null) {
                    continue;
                }

                Object objectValue = objectsMap.get(oldKey);
                Logger.d(TAG, "oldKey = " + oldKey + " , newKey = " + newKey + ",value = " + objectValue);
                // Only String, Integer and Boolean values are copied. Other types, such as Float
                // or Long, are logged and dropped.
                if (objectValue instanceof String) {
                    editor.putString(newKey, (String) objectValue);
                } else if (objectValue instanceof Integer) {
                    editor.putInt(newKey, (Integer) objectValue);
                } else if (objectValue instanceof Boolean) {
                    editor.putBoolean(newKey, (Boolean) objectValue);
                } else {
                    Logger.e(TAG, " error");
                }
                break;
            }
        }

        // The new keys are committed before the old-format removals. Old keys that were copied
        // stay in the old-format file.
        editor.commit();
        oldEditor.commit();
    }

    /**
     * Moves the value of old keys into one new key using the shared editor. Nothing is written
     * when the new key has no mapping, when no old value exists, or when before init.
     */
    private static void updatePreferenceKeyValue(SharedPreferences.Editor editor, String key) {
        if (!preferencesKeyUpdateMap.containsKey(key)) {
            return;
        }
        if (preferences == null) {
            return;
        }

        String[] keys = preferencesKeyUpdateMap.get(key);
        String value = null;
        String oldKey = null;
        // A back/front pair takes the value of the key that matches the current main-entry camera.
        // Both old keys are then queued for removal, except one that equals the new key itself.
        if (keys.length == OLD_KEYS_LENGTH) {
            try {
                boolean isKeysHasBackFrontKey = (keys[0].contains(STRING_BACK) && keys[1].contains(STRING_FRONT));
                boolean isKeysHasFrontBackKey = (keys[0].contains(STRING_FRONT) && keys[1].contains(STRING_BACK));
                if (isKeysHasBackFrontKey || isKeysHasFrontBackKey) {
                    oldKey = getOldKeyByCameraId(keys);
                    // When getOldKeyByCameraId returns null, no old key is chosen and the check at
                    // the end writes nothing, but the two removals above still run.
                    value = preferences.getString(oldKey, null);
                    if (!keys[0].equals(key)) {
                        String value0 = preferences.getString(keys[0], null);
                        if (value0 != null) {
                            editor.remove(keys[0]);
                        }
                    }
                    if (!keys[1].equals(key)) {
                        String value1 = preferences.getString(keys[1], null);
                        if (value1 != null) {
                            editor.remove(keys[1]);
                        }
                    }
                }
            } catch (ClassCastException e) {
                Logger.e(TAG, "readString share preference ClassCastException."
                        + CameraUtil.getExceptionMessage(e));
            } catch (Exception e) {
                Logger.e(TAG, "readString share preference exception."
                        + CameraUtil.getExceptionMessage(e));
                return;
            }

        } else if (keys.length == 1) {
            try {
                oldKey = keys[0];
                value = preferences.getString(oldKey, null);
                if (value != null) {
                    editor.remove(oldKey);
                }
            } catch (ClassCastException e) {
                Logger.e(TAG, "readString share preference ClassCastException."
                        + CameraUtil.getExceptionMessage(e));
            } catch (Exception e) {
                Logger.e(TAG, "readString share preference exception."
                        + CameraUtil.getExceptionMessage(e));
                return;
            }

        } else {
            // Arrays of other lengths, such as the three-key smile entry, are left alone.
            return;
        }

        if (value != null && oldKey != null) {
            editor.putString(key, value);
            Logger.d(TAG, String.format(Locale.ENGLISH, "updatePreferencesKeyValue, key=%s, value=%s",
                    oldKey, value));
        }
    }

    /**
     * 升级时将旧key的值迁移到新key，保留用户设置
     */
    public static void updatePreferencesKeyValue() {
        // All migrations share one editor applied once. Each getString inside sees the file as it
        // was before any migration.
        Set<String> backupKeys = preferencesKeyUpdateMap.keySet();
        final SharedPreferences.Editor editor = preferences.edit();
        for (String keyEntry : backupKeys) {
            updatePreferenceKeyValue(editor, keyEntry);
        }
        editor.apply();
    }

    public static void writeAiVideoMaterialOption(String value) {
        writeString("persist_on_awhile", AIVIDEO_MATERIAL_OPTION, 3, 48, value);
    }

    public static void writeAiVideoMaterialPath(String value) {
        writeString("persist_on_awhile", AIVIDEO_MATERIAL_PATH, 3, 48, value);
    }

    public static void writeAiVideoMusicPath(String value) {
        writeString("persist_on_awhile", AIVIDEO_MUSIC_PATH, 3, 48, value);
    }

    public static void writeAiVideoMusicStartTime(String value) {
        writeString("persist_on_awhile", AIVIDEO_MUSIC_START_TIME, 3, 48, value);
    }

    public static void writeAiVideoMusicTitle(String value) {
        writeString("persist_on_awhile", AIVIDEO_MUSIC_TITLE, 3, 48, value);
    }

    public static void writeArCosplayResolution(String key, String arResolution) {
        writeString(STRING_PERSIST_FOREVER, key, 3, 48, arResolution);
    }

    public static void writeArMaterialOption(String value) {
        writeString("persist_on_awhile", MATERIAL_OPTION, 3, 48, value);
    }

    public static void writeArMaterialOption(String key, String value) {
        writeString("persist_on_awhile", key, 3, 48, value);
    }

    public static void writeArMaterialPath(String value) {
        writeString("persist_on_awhile", MATERIAL_PATH, 3, 48, value);
    }

    public static void writeCoilAnimationState(String value) {
        writeString(STRING_PERSIST_FOREVER, AIVIDEO_COILANIMATION_STATE, 3, 48, value);
    }

    public static void writeCompositionVisibility(String value) {
        writeString(STRING_PERSIST_FOREVER, COMPOSITION_VISIBILITY, 3, 48, value);
    }

    /**
     * The camera level follows readCropRegion, so one camera never reads the other's crop.
     */
    public static void writeCropRegion(Activity activity, Rect rect) {
        int entryType = ActivityUtil.getCameraEntryType(activity);
        String cameraId = readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);
        int cameraLevel;
        if (CameraAbilityManager.getInstance().isBackFacingCamera(cameraId)) {
            cameraLevel = 2;
        } else {
            cameraLevel = 1;
        }

        // A null rect is written as "", which the writeString overload turns into a removal.
        // readCropRegion then finds nothing and returns null.
        String cropRegionValue = "";
        if (rect != null) {
            cropRegionValue = rect.left + STRING_COMMA + rect.top + STRING_COMMA + rect.right
                    + STRING_COMMA + rect.bottom;
        }

        writeString("persist_on_awhile", ZOOM_CROP_REGION_VALUE, cameraLevel, entryType, cropRegionValue);
    }

    public static void writeDefaultZoomValue(String value) {
        // Shared by every camera and entry and kept out of every reset.
        writeString("persist_never_restore", DEFAULT_ZOOM_NAME, value);
    }

    public static void writeDumpJpegList(String value) {
        writeString("persist_never_restore", DUMP_IMAGE_NAME, 3, 48, value);
    }

    /**
     * true or false write to shared preference
     */
    public static void writeFrameWaterMarkHasUsed(boolean isUsed) {
        writeString(STRING_PERSIST_FOREVER, "frame_watermark_has_used", isUsed ? TRUE : FALSE);
    }

    public static void writeInRecordStartState(String value) {
        writeString(STRING_PERSIST_FOREVER, AIVIDEO_RECORD_START_STATE, 3, 48, value);
    }

    public static void writeInRecordStopState(String value) {
        writeString(STRING_PERSIST_FOREVER, AIVIDEO_RECORD_STOP_STATE, 3, 48, value);
    }

    public static void writeInSaveResumeState(String value) {
        writeString(STRING_PERSIST_FOREVER, AIVIDEO_SAVE_RESUME_STATE, 3, 48, value);
    }

    public static void writeInSwitchCameraState(String value) {
        writeString(STRING_PERSIST_FOREVER, AIVIDEO_SWITCH_CAMERA_STATE, 3, 48, value);
    }

    /**
     * writeLastCameraId
     *
     * @param entryType 入口标识
     */
    public static void writeLastCameraId(int entryType, String cameraId) {
        writeString("persist_on_awhile", LAST_CAMERA_ID_PERSIST_NAME, 3, entryType, cameraId);
    }

    public static void writeLastStoryIntegratedMode(String mode) {
        writeString("persist_on_awhile", "last_story_integrated_mode", mode);
    }

    public static void writeLastSwitchTime(String value) {
        writeString(STRING_PERSIST_FOREVER, AIVIDEO_LAST_SWITCH_TIME, 3, 48, value);
    }

    /**
     * set Preferences mode corresponding to given package name to noRestoredPreferences
     *
     * @param packageName package name
     * @param modeName    mode name
     */
    public static void writeModeNameByPackageName(String packageName, String modeName) {
        // Before init nothing is written. Otherwise the package name is used as a bare key in the
        // never-restore file.
        if (noRestoredPreferences == null) {
            return;
        }
        final SharedPreferences.Editor editor = noRestoredPreferences.edit();
        editor.putString(packageName, modeName);
        editor.apply();
    }

    /**
     * 第三方应用是否以角标的方式显示指定的入口
     *
     * @param context context
     * @param value   String
     */
    public static void writeModeShowAsIndicator(Context context, String value) {
        // A context that is not an Activity has no entry type, so the write is skipped.
        if (!(context instanceof Activity)) {
            Logger.d(TAG, "writeModeShowAsIndicator, is not activity context.");
            return;
        }
        int entryType = ActivityUtil.getCameraEntryType((Activity) context);
        writeString("persist_on_awhile", MODE_SHOW_AS_INDICATOR, 3, entryType, value);
    }

    public static void writeModeTabBarIndex(String value) {
        writeString("persist_on_awhile", MODE_TAB_BAR_SELECT_INDEX, 3, 48, value);
    }

    public static void writeModeTabBarMapIndex(String value) {
        writeString("persist_on_awhile", MODE_TAB_BAR_MAP_INDEX, 3, 48, value);
    }

    public static void writePauseBtnGrayState(String value) {
        writeString(STRING_PERSIST_FOREVER, AIVIDEO_PAUSE_GRAY_STATE, 3, 48, value);
    }

    /**
     * 写入当前的cameraId
     *
     * @param entryType 入口标识
     * @param cameraId  即将存到文件的cameraId
     * @param needSync  是否立即同步文件
     */
    public static void writePersistCameraId(int entryType, String cameraId,
                                            boolean needSync) {
        // Writes the id shared by both cameras for this entry. needSync chooses commit over apply.
        PersistInfo persistInfo = new PersistInfo();
        persistInfo.setPersistType("persist_on_awhile");
        persistInfo.setName(CAMERA_ID_PERSIST_NAME);
        writeString(persistInfo, 3, entryType, cameraId, needSync);
        // 广角摄像头id不发送广播
        if (CameraUtil.isSupportMtkMultiShot()) {
            String wideCameraId = CameraAbilityManager.getInstance().getWideAngleId();
            if (cameraId == null || cameraId.equals(wideCameraId)) {
                return;
            }
        }
        sendMainEntryCameraIdChangeBroadcast(entryType, cameraId);
    }

    /**
     * 写入专业拍照RAW的cameraId
     *
     * @param entryType 入口标识
     * @param cameraId  即将存到文件的cameraId
     * @param needSync  是否立即同步文件
     */
    public static void writePersistCameraIdProPhotoRaw(int entryType, String cameraId,
                                                       boolean needSync) {
        // Uses a separate key from the normal camera id and sends no broadcast.
        PersistInfo persistInfo = new PersistInfo();
        persistInfo.setPersistType("persist_on_awhile");
        persistInfo.setName(CAMERA_ID_PRO_PHOTO_RAW_PERSIST_NAME);
        writeString(persistInfo, 3, entryType, cameraId, needSync);
    }

    /**
     * update current mode name.
     *
     * @param entryType 入口标识
     * @param mode      模式标识
     * @param needSync  是否立即同步文件
     */
    public static void writePersistMode(int entryType, String mode, boolean needSync) {
        // Level 3 stores one mode for both cameras per entry; with entry 48 it writes
        // PERSIST_KEY_CURRENT_MODE_NAME. A null or empty mode removes the key.
        PersistInfo persistInfo = new PersistInfo();
        persistInfo.setPersistType("persist_on_awhile");
        persistInfo.setName(MODE_PERSIST_NAME);
        writeString(persistInfo, 3, entryType, mode, needSync);
    }

    public static void writePersistModesInfo(int entryType, String key, String value) {
        // Kept in the never-restore file for each entry type, with a level 3 key shared by both
        // cameras.
        writeString("persist_never_restore", key, 3, entryType, value);
    }

    public static void writePersistRank(String key, String value) {
        // Stored as "persist_never_restore|<mode>_rank2", which readPersistRank and
        // removePersistRank also build.
        writeString("persist_never_restore", key + MODE_RANK_SUFFIX, 3, 55, value);
    }

    public static void writePlaySoundState(String value) {
        writeString(STRING_PERSIST_FOREVER, AIVIDEO_STOP_SOUND_STATE, 3, 48, value);
    }

    public static void writeRawStatus(String value) {
        writeString(STRING_PERSIST_FOREVER, "rawphoto_extension", 3, 48, value);
    }

    /**
     * Before the action itself is stored, the mode for the action also becomes the latest mode of
     * its group, when it belongs to one.
     */
    public static void writeSmartAssistantAction(Activity activity, int action) {
        int entryType = ActivityUtil.getCameraEntryType(activity);
        if (!StringUtil.isEmptyString(getModeGroupStateKey(SmartAssistantUtil.actionStatusToModeName(action)))) {
            persistModeGroupState(SmartAssistantUtil.actionStatusToModeName(action), activity, false);
        }
        // The camera id is read after the group-state write, which does not change it, so the
        // level matches readSmartAssistantAction.
        String cameraId = readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);
        int cameraLevel;
        if (CameraAbilityManager.getInstance().isBackFacingCamera(cameraId)) {
            cameraLevel = 2;
        } else {
            cameraLevel = 1;
        }

        writeString("persist_on_awhile",
                SMART_ASSISTANT_MODE,
                cameraLevel,
                entryType, SmartAssistantUtil.statusToActionName(action));
    }

    public static void writeSmartAssistantChangeMode(Activity activity, String isChangeMode) {
        int entryType = ActivityUtil.getCameraEntryType(activity);
        String cameraId = readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);
        int cameraLevel;
        if (CameraAbilityManager.getInstance().isBackFacingCamera(cameraId)) {
            cameraLevel = 2;
        } else {
            cameraLevel = 1;
        }

        writeString("persist_on_awhile", SMART_ASSISTANT_CHANGE_MODE,
                cameraLevel,
                entryType, isChangeMode);
    }

    /**
     * Nothing is written when the reflective lookup yields no key. Otherwise the old exit mode is
     * stored for the current camera level.
     */
    public static void writeSmartAssistantModeExit(Activity activity, int exitMode, String oldExitMode) {
        int entryType = ActivityUtil.getCameraEntryType(activity);
        String cameraId = readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);
        int cameraLevel;
        if (CameraAbilityManager.getInstance().isBackFacingCamera(cameraId)) {
            cameraLevel = 2;
        } else {
            cameraLevel = 1;
        }
        String gestureKey = getSmartCaptureSceneExitModeString(exitMode);
        if (!StringUtil.isEmptyString(gestureKey)) {
            writeString("persist_on_awhile", gestureKey, cameraLevel, entryType, oldExitMode);
        }
    }

    /**
     * Shares the camera-level rule with readSmartAssistantZoom, so restoreSmartAssistantMode reads
     * back the value written here.
     */
    public static void writeSmartAssistantZoom(Activity activity, String smartAssistantZoomValue) {
        int entryType = ActivityUtil.getCameraEntryType(activity);
        String cameraId = readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);
        int cameraLevel;
        if (CameraAbilityManager.getInstance().isBackFacingCamera(cameraId)) {
            cameraLevel = 2;
        } else {
            cameraLevel = 1;
        }

        writeString("persist_on_awhile", SMART_ASSISTANT_ZOOM_VALUE, cameraLevel,
                entryType, smartAssistantZoomValue);
    }

    /**
     * 智能助手卡片界面保持状态
     */
    public static void writeSmartKeepCardUi(Activity activity, String isKeepCardUi) {
        // Shares the camera-level rule with readSmartKeepCardUi.
        int entryType = ActivityUtil.getCameraEntryType(activity);
        String cameraId = readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);
        int cameraLevel;
        if (CameraAbilityManager.getInstance().isBackFacingCamera(cameraId)) {
            cameraLevel = 2;
        } else {
            cameraLevel = 1;
        }

        writeString("persist_on_awhile", SMART_KEEP_CARDUI, cameraLevel,
                entryType, isKeepCardUi);
    }

    /**
     * write the camera id for a third-party launch and record the third-party tag.
     *
     * @param entryType 入口标识
     * @param cameraId  cameraId
     * @param thrapp    第三方标识
     */
    public static void writeStartCameraId(int entryType, String cameraId, String thrapp) {
        // Also stores the third-party tag under a full never-restore key that the away-time reset
        // never touches.
        writePersistCameraId(entryType, cameraId, false);
        writeString(NORESTOR_THRAPP_MODIFE, thrapp);
    }

    public static void writeStentsButtonState(String key, String value) {
        writeString("persist_on_awhile", key, 3, 48, value);
    }

    /**
     * write String to preference file.
     *
     * @param preferences : destination preference file.
     * @param persistKey  : include type and name
     * @param value       : output str
     */
    public static void writeString(SharedPreferences preferences, PersistInfo persistKey,
                                   int level, int entryType, @Nullable String value) {
        // Unlike the other overloads, this one stores null or empty values with putString instead
        // of choosing remove; Android's putString with null removes the key. It also logs every
        // write.
        if (persistKey == null) {
            return;
        }

        SharedPreferences writePreferences;
        // 当写到持久存储不用恢复的文件中时
        if ("persist_never_restore".equals(persistKey.getPersistType())) {
            writePreferences = noRestoredPreferences;
        } else {
            writePreferences = preferences;
        }
        if (writePreferences == null) {
            return;
        }

        // Registers the target file so that restore, the exit reset and the away-time reset also
        // cover it. Never-restore writes are not registered.
        if (!("persist_never_restore".equals(persistKey.getPersistType()))
                && !(api2SharedPreferencesNeedRestore.contains(preferences))) {
            api2SharedPreferencesNeedRestore.add(preferences);
        }

        String newKey = generatePersistKey(persistKey.getPersistType(),
                persistKey.getName(), level, entryType);
        final SharedPreferences.Editor editor = writePreferences.edit();
        editor.putString(newKey, value);
        editor.apply();
        Logger.d(TAG, String.format(Locale.ENGLISH, "writeString, newKey:%s, value:%s", newKey, value));
    }

    /**
     * write String to preference file.
     *
     * @param preferences     : destination preference file.
     * @param preferencesName : persist type
     * @param key             : unique id of the value.
     * @param value           : output str
     */
    public static void writeString(SharedPreferences preferences, String preferencesName,
                                   String key, String value) {
        // Level 3 and entry 55 give an unscoped key such as "persist_forever|<key>" in the file
        // passed in.
        PersistInfo persistKey = new PersistInfo();
        persistKey.setPersistType(preferencesName);
        persistKey.setName(key);
        int level = 3;
        int entryType = 55;
        writeString(preferences, persistKey, level, entryType, value);
    }

    /**
     * write String to preference file, an empty value removes the key.
     *
     * @param persistKey need push to preference.
     * @param value      need push to preference.
     * @param needSync   need sync to file immediately or delay.
     */
    public static void writeString(PersistInfo persistKey, int level,
                                   int entryType, String value, boolean needSync) {
        // The core writer. An empty value removes the key, so writing "" or null acts as a reset.
        // needSync commits on the calling thread; otherwise apply writes in the background.
        if (persistKey == null) {
            return;
        }

        SharedPreferences writePreferences;
        // 当写到持久存储不用恢复的文件中时
        if ("persist_never_restore".equals(persistKey.getPersistType())) {
            writePreferences = noRestoredPreferences;
        } else {
            writePreferences = preferences;
        }

        if (writePreferences == null) {
            return;
        }

        String newKey = generatePersistKey(persistKey.getPersistType(), persistKey.getName(), level, entryType);
        final SharedPreferences.Editor editor = writePreferences.edit();
        if (StringUtil.isEmptyString(value)) {
            editor.remove(newKey);
        } else {
            editor.putString(newKey, value);
        }
        if (needSync) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * write String with the full key
     *
     * @param name  full key name
     * @param value value
     */
    public static void writeString(@NonNull final String name, @NonNull String value) {
        // The name is used as the complete key. Only its prefix decides the file, so the name must
        // already include the persist type.
        SharedPreferences writePreferences;
        // 当写到持久存储不用恢复的文件中时
        if (name.startsWith("persist_never_restore")) {
            writePreferences = noRestoredPreferences;
        } else {
            writePreferences = preferences;
        }

        if (writePreferences == null) {
            return;
        }
        final SharedPreferences.Editor editor = writePreferences.edit();
        editor.putString(name, value);
        editor.apply();
    }

    /**
     * write String to preference file.
     *
     * @param preferencesName: persist type
     * @param key:             key name
     * @param value:           value
     */
    public static void writeString(String preferencesName, String key, int level,
                                   int entryType, String value) {
        // Always applies asynchronously and removes the key when the value is empty.
        PersistInfo persistKey = new PersistInfo();
        persistKey.setPersistType(preferencesName);
        persistKey.setName(key);
        writeString(persistKey, level, entryType, value, false);
    }

    /**
     * write String without camera and entry distinction
     *
     * @param preferencesName persist type
     * @param key             key name
     * @param value           value
     */
    public static void writeString(String preferencesName, String key, String value) {
        // Level 3 and entry 55 produce "preferencesName|key", shared by every camera and entry.
        int level = 3;
        int entryType = 55;
        writeString(preferencesName, key, level, entryType, value);
    }

    public static void writeSupportModes(int cameraId, int entryType, String supportModes) {
        // Here the camera id is used as the level: 1 adds "front", 2 adds "back", and other values
        // add nothing.
        writeString("persist_never_restore",
                SUPPORT_MODES_PERSIST_NAME,
                cameraId,
                entryType,
                supportModes);
    }

    public static void writeTimerTextViewState(String value) {
        writeString(STRING_PERSIST_FOREVER, AIVIDEO_TIMERTEXTVIEW_STATE, 3, 48, value);
    }

    /**
     * 记录双镜头中后置的物理id
     */
    public static void writeTwinsPhysicalCameraId(String physicalCameraId) {
        // A null id goes through the empty-value branch and removes the key.
        writeString(TWINS_PHYSICAL_ID_PERSIST, TWINS_PHYSICAL_ID_PERSIST, physicalCameraId);
    }

    public static void writeTwinsVideoStatus(String currentMode, String value) {
        // Written with commit, so the status is on disk before the method returns. Entry 53 gives
        // the "main" suffix.
        PersistInfo persistInfo = new PersistInfo();
        persistInfo.setPersistType("persist_on_awhile");
        persistInfo.setName("twins_video_status:" + currentMode);
        writeString(persistInfo, 3, 53, value, true);
    }

    public static void writeUnSavedJpegId(String value) {
        writeString("persist_on_awhile", UNSAVED_JPEG_ID_AND_DURATION, 3, 48, value);
    }

    public static void writeVideoFlowTimerState(String value) {
        writeString(STRING_PERSIST_FOREVER, AIVIDEO_VIDEOFLOWTIMER_STATE, 3, 48, value);
    }

    /**
     * Carries the persist type and name that generatePersistKey turns into a key. The type also
     * selects the file: persist_never_restore means noRestoredPreferences, and every other type
     * means the main file or the one passed in.
     */
    public static class PersistInfo {
        private String persistType; // 持久存储的种类
        private String name; // 名称

        public String getName() {
            return name;
        }

        public String getPersistType() {
            return persistType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPersistType(String persistType) {
            this.persistType = persistType;
        }
    }
}
