/*
 * Turns camera user actions and state changes into analytics events. Most public methods format a
 * small brace-delimited key:value text and pass it, with a numeric offset, to report, which adds
 * the offset to a fixed base in getEventId and sends the event through HiViewEx. Many events go
 * through globalReport, which inserts the current globalId as the first field. Helpers such as
 * addFoldState, addRearCamSelfieState and addStentsParameters use contactReportMsg to splice extra
 * fields in before the first closing brace. Static fields carry session state from call to call:
 * globalId changes when updateGlobalId sees a mode-group switch, videoId is set by startRecording
 * and cleared to -1 once a video is saved or dropped, triggerType is set by gestures and consumed
 * by the next recording or mode switch, and photoCount and videoTime build up until initialize
 * clears them. Bursts of some events are debounced on a main-looper Handler so that only the last
 * call of a burst is reported.
 */
package com.hihonor.camera2.utils;

import camerastate.CameraModeStateHelper;

import logging.DebugLogger;

import filterDirectory.LogMessageBuilder;

import highlight.HighlightHelper;

import musiclibrary.MusicManager;

import musicmodel.MusicItem;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.BaseMultiFlow;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.platform.service.VideoRecordExecutor;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.rapidcapture.CameraState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * Every field and method of this class is static and the constructor is private, so the counters,
 * ids and flags below are shared by the whole process. Each report method reads whatever values
 * they hold at the moment it is called.
 */
public class ReporterWrap {
    /**
     * Public event offsets, so other classes can pass them to globalReport or
     * reportSmartAssistant. Like every id in this class, each is an offset that getEventId adds to
     * the fixed base before sending.
     */
    public static final int BEAUTY_MAKEUP_ELEMENT_VALUE_SET_EVENT_ID = 1648;

    public static final int BEAUTY_RESET_EVENT_ID = 1649;

    public static final int BEAUTY_MAKEUP_CONTRAST_EVENT_ID = 1650;

    public static final int CUSTOM_MAKEUP_OPERATOR_EVENT_ID = 1651;

    public static final int HIGHLIGHT_PORTRAIT_STATE_EVENT_ID = 1654;

    public static final int BEAUTY_MAKEUP_CAPTURE_EVENT_ID = 1653;

    public static final int CHANGE_WATERMARK_TEMPLATE_EVENT_ID = 1630;

    public static final int WATERMARK_MASTER_SWITCH_EVENT_ID = 1631;

    public static final int SHOW_WATERMARK_PAGE_EVENT_ID = 1664;

    public static final int ENTER_WATERMARK_EDIT_EVENT_ID = 1665;

    public static final int WATERMARK_CARD_LAUNCHED_EVENT_ID = 1666;

    public static final int WATERMARK_ELEMENT_EDIT_EVENT_ID = 1667;

    public static final int WATERMARK_TEMPLATE_DOWNLOAD_FAIL_EVENT_ID = 1668;

    public static final int WATERMARK_CAPTURE_EVENT_ID = 1669;

    public static final int CLICK_SCENE_DETECT_VIEW_TIPS = 1617;

    public static final int SMART_CAPTURE_MODE_SUGGEST_ARRAY = 1244;

    public static final int SMART_CAPTURE_MODE_MASTER_MAGIC_SKY_EFFECT = 1243;

    /**
     * Template for building a message from outside this class. The %d receives the mode value, and
     * the result is passed in as ready text.
     */
    public static final String SMART_CAPTURE_REPORTER_PARAM_SMART_ASSISTANT_MODE_SUGGEST = "{mode:%d}";

    public static final int SMART_ASSISTANT_MODE_SUGGEST = 1211;

    public static final int SMART_ASSISTANT_EIXT_MODE = 1213;

    public static final int SMART_ASSISTANT_TAKEPIC = 1212;

    public static final int SMART_ASSISTANT_CLICK_ICON = 1214;

    public static final int SMART_ASSISTANT_SWITCH = 1215;

    public static final int SMART_ASSISTANT_MODE_IDENTIFIED = 1216;

    /**
     * Public templates for smart assistant messages. reportSmartAssistant accepts the formatted
     * text as is and drops it only when it is empty.
     */
    public static final String REPORTER_PARAM_SMART_ASSISTANT_MODE_SUGGEST = "{mode:%d,aided:%d}";

    public static final String REPORTER_PARAM_SMART_ASSISTANT_MODE_IDENTIFIED = "{mode:%d,aided:%d}";

    public static final String REPORTER_PARAM_SMART_ASSISTANT_SWITCH = "{value:%s}";

    public static final String REPORTER_PARAM_SMART_ASSISTANT_TAKEPIC = "{mode:%d,aided:%d,time:%d}";

    public static final String REPORTER_PARAM_SMART_ASSISTANT_EIXT_MODE = "{mode:%d,aided:%d,time:%d,times:%d,type:%d}";

    public static final int SHOW_SCENE_DETECT_VIEW_TIPS = 1616;

    public static final int SMART_ASSISTANT_EIXT_MODE_TYPE_BUTTON = 1;

    public static final int SMART_ASSISTANT_EIXT_MODE_TYPE_BACK = 2;

    public static final int SMART_ASSISTANT_EIXT_MODE_TYPE_TIP_CLOSE_CLICK = 4;

    /**
     * When setTriggerType stores this value, atEnterMode resets triggerType to CLICK right after
     * its report, so this value applies to one mode entry only. Other trigger types stay in place
     * until startRecording or reportModeSwitchToAnother consumes them.
     */
    public static final String TRIGGER_TYPE_VIDEO_SUGGEST = "VIDEO_SUGGEST";

    /**
     * Same text that getModeGroup returns for static modes. addMagicMomentStatus compares the
     * group against it.
     */
    public static final String MODE_GROUP_STATIC = "StaticMode";

    public static final int CAMERA_MAGIC_MOMENT_SAVE_VIDEO = 1628;

    /**
     * Divisor that turns milliseconds into whole seconds. Integer division drops the remainder, so
     * 1999 ms is reported as 1.
     */
    private static final int TIME_UNIT = 1000;

    /**
     * Window in milliseconds in which reportOneTakeGestureRecResult ignores a repeated type-1
     * result. It is measured from the last type-1 result that was reported.
     */
    private static final int TIME_INTERVAL = 3000;

    /**
     * Result codes for the vlog confirm reports. A negative result also clears videoId to -1, so
     * the abandoned recording's id is not reused.
     */
    public static final int CONFIRM_NEGATIVE = 0;

    public static final int CONFIRM_POSITIVE = 1;

    public static final int VLOG_GO_TO_EDITOR_REASON_NORMAL = 1;

    public static final int VLOG_GO_TO_EDITOR_REASON_BACK_OR_GESTURE = 2;

    public static final int VLOG_GO_TO_EDITOR_REASON_AGAIN_ENTER_CAMERA = 3;


    public static final int TRANSITION_CLICK_PREVIEW = 0;

    public static final int TRANSITION_CLICK_BUTTON = 1;

    public static final int TRANSITION_SWIPE_GESTURE_OPERATION = 2;


    public static final int TRANSITION_TYPE_OTHER = -1;


    /**
     * Values for the fromType field of reportOperationFunctionFromContainerEvent, chosen from the
     * Location passed in. That method uses -1 for any other location and then sends nothing.
     */
    public static final int FUNCTION_BAR_TAG = 0;

    public static final int TAB_BAR_TAG = 1;

    public static final int SETTINGS_MENU_TAG = 2;

    public static final int FUNCTION_BAR_TRANSITION_CLOSED = 0;

    public static final int FUNCTION_BAR_TRANSITION_EXPEND = 1;


    public static final int TRIGGER_BY_CLICK_MULTI_VIDEO_SWITCH_BUTTON = 1;

    public static final int TRIGGER_BY_CLICK_BOTTOM_MULTI_CAMERA_SWITCH_ARROW = 2;

    public static final int TRIGGER_BY_SLIDE_UP_ON_MULTI_CAMERA_PANEL = 3;


    private static final String TAG = "ReporterWrap";

    /**
     * Default triggerType. Every consumer of triggerType sets it back to this value after reading
     * it.
     */
    private static final String CLICK = "click";

    /**
     * The second %s is the field name and the third is its value, so one template serves every
     * setting. For example, setting name x with value on, camera 0 and entrance SETTING gives
     * {cm:...,x:on,cameraId:0,entrance:SETTING}.
     */
    private static final String REPORTER_CAMERA_MODE_ID_ENTRANCE = "{cm:%s,%s:%s,cameraId:%d,entrance:%s}";

    /**
     * Same pattern without the entrance field. The beauty, aperture, dialog and several setting
     * reports reuse it with their own key text.
     */
    private static final String REPORTER_CAMERA_MODE_AND_ID = "{cm:%s,%s:%s,cameraId:%d}";

    private static final String REPORTER_ONE_STRING = "{value:%s}";

    /**
     * Written wherever a mode or template is missing. checkSwitchMode also recognises it as the
     * name of the placeholder mode on the first switch.
     */
    private static final String NULL_MODE = "null";

    private static final String REPORTER_NAME = "{name:%s}";

    private static final String REPORTER_DIALOG_ACTION = "{dialog:%s,action:%d}";

    /**
     * Operate and display values for ZOOM_SCROLL_BAR_ACTION. Each reportZoomBar* method pairs one
     * display status with one operate value.
     */
    private static final String ACT_ZOOM_SHOW_SLIDE_LR = "leftRightSlide";

    private static final String ACT_ZOOM_SHOW_SLIDE_UP = "upSlide";

    private static final String ACT_ZOOM_SHOW_LONG_CLICK = "longClick";

    private static final String ACT_ZOOM_HIDE_SLIDE_DOWN = "downSlide";

    private static final String ACT_ZOOM_HIDE_AUTO = "auto";

    private static final String ACT_ZOOM_HIDE_CLICK = "click";

    private static final String STATUS_ZOOM_SHOW = "show";

    private static final String STATUS_ZOOM_HIDE = "hide";

    private static final String ZOOM_SCROLL_BAR_ACTION = "{displayStatus:%s, operate:%s, modeName:%s, modeGroup:%s}";

    private static final String SCENE_RECOGNITION = "{sceneRecognition:%s}";

    private static final String LUT_VALUE = "{lutValue:%s}";

    private static final String SCENE_CLOUD = "clouds";

    private static final String SCENE_SUN = "sunrise/sunset";

    private static final String SCENE_GALAXY = "stars";

    private static final String SCENE_FLOWERS = "blooming flowers";

    private static final String SCENE_TRAFFIC_CROWD = "cars and crowds";

    private static final String REPORTER_PLAY_BACK_STATUS = "{playback:%s}";

    private static final String CAMERA_COSPLAY_ACTION = "{value:%s}";

    private static final String REPORTER_PLAY_BACK_SAVE_STATUS = "{playback:%s,save:%s}";

    /**
     * Starting value of both LUT fields in SettingStatus, kept until a LUT is chosen or
     * recognised.
     */
    private static final String LUT_UNUSED = "0";

    private static final String REPORTER_CAMERA_ID = "{cameraId:%d}";

    private static final String VIDEO_SUGGEST_STATUS = "{sceneMode:%d}";

    private static final String CAMERA_GIF_ACTION = "{text:%s}";

    private static final String STORY_MODE_ACTION = "{para:%d,type:%s}";

    private static final String STORY_MODE_TYPE_ACTION = "{type:\"%s\"}";

    /**
     * %b prints true or false. The choice argument is converted to 1 or 0 before formatting.
     */
    private static final String VIDEO_EDITOR_RECOVER_ACTION
            = "{modeName:%s, displayViewType:%d, choice:%d, isSuccess:%b}";

    /**
     * AIGO and AIBACK are the values addAiMsg picks for isAiDetectScene. The AI, AIMACRO and AIHDR
     * tags below are the values getAiVideoStatus and atVideoTimeAccumulate report.
     */
    private static final String ENTER_SCENE_DETECT_AI = "AIGO";

    private static final String QUIT_SCENE_DETECT_AI = "AIBACK";

    private static final String STATUS_SCENE_DETECT_AI = "AI";

    private static final String STATUS_MACRO_DETECT_AI = "AIMACRO";

    private static final String STATUS_HDR_DETECT_AI = "AIHDR";

    /**
     * triggerType value set by reportOneTakeGestureRecResult for any recognised gesture type other
     * than -1 and 1.
     */
    private static final String ONE_TAKE_GESTURE = "oneTakeGesture";

    /**
     * getEventId combines this base with EVENT_ID_SUFFIX. For example, offset 1017 becomes 99091 *
     * 10000 + 1017 = 990911017. The largest offset here, 3011, still gives 990913011, which fits
     * in an int.
     */
    private static final int CAMERA_EVENT_ID = 99091;

    private static final int EVENT_ID_SUFFIX = 10000;

    private static final int CAMERA_ENTRANCE_MODE = 1021;

    private static final int CAMERA_ENTRANCE_BOT_VOICE_CAPTURE = 1022;

    private static final int PAUSE_RECORDING_VIDEO = 1019;

    private static final int CAPTURE_WHEN_RECORD = 1014;

    private static final int ENTER_CAMERA_ID = 1018;

    private static final int CAMERA_DURING = 1017;

    private static final int ZOOM_TRIGGER_MODE = 1012;

    private static final int FOCUS_METER_SEPARATE_WHEN_CAPTURE = 1013;

    private static final int FOLD_DISPLAY_CHANGE = 1523;

    private static final int VIDEO_RECORD_STOPPED = 1099;

    private static final int CAMERA_SETTING_PAGE = 1221;

    /**
     * Entrance codes passed to atOneTakeGestureSwitchClick to record which switch the user
     * toggled.
     */
    private static final int ONETAKE_GESTURE_SWITCH_FROM_SETTING = 0;

    private static final int ONETAKE_GESTURE_SWITCH_FROM_MULTICAMERA = 1;

    private static final int CAMERA_RECORDING_TIME = 1038;

    private static final int CAMERA_FOCUS = 1037;

    private static final int CAMERA_ACCESS_GALLERY = 1039;

    private static final int CAMERA_BACK_KEY_PRESSED = 1040;

    private static final int CAMERA_RAPID_CAPTURE_TIME_CONSUMING = 1041;

    private static final int CAMERA_EXPOSURE_BALL_ADJUST = 1048;

    private static final int CAMERA_START_TIME = 1049;

    private static final int CAMERA_FACE_APPEAR = 1050;

    private static final int CAMERA_EXIT_BLACK_SCREEN = 1062;

    private static final int CAMERA_PRO_MENU_LEVEL1_CLICKED = 1064;

    private static final int CAMERA_CHANGE_APERTURE_VALUE = 1068;

    private static final int BOKEH_VIDEO_APERTURE_VALUE_CHANGED = 1612;

    private static final int CAMERA_MOVE_WATERMARK = 1072;

    private static final int CAMERA_SCROLL_MODE_MENU = 1071;

    private static final int CAMERA_EDIT_BOUNDARY = 1077;

    private static final int CAMERA_MODE_BOUNDARY = 1076;

    private static final int CAMERA_WIDE_APERTURE_LENS_COVERED = 1067;

    private static final int CAMERA_UNFOLD_SCROLL_BAR = 1075;

    private static final int CAMERA_MODE_CLOSE = 1078;

    private static final int CAMERA_SETTINGS_RESTORE_DEFAULT = 1026;

    private static final int STENT_STATE_EVENT = 1634;

    private static final int HORIZONTALLY_STENT_SWITCHING_EVENT = 1635;

    private static final int FUNCTION_BAR_TRANSITION = 3010;

    private static final int OPERATION_FUNCTION_FROM_CONTAINER = 3011;

    private static final int PIC_IN_PIC_WINDOWS_ADJUSTMENT = 1544;

    private static final int DYNAMIC_RECORD_SPEED_DURATION = 1543;

    private static final int SMART_ASSISTANT_GO_TO_WIDE_ANGLE = 1153;

    private static final int SMART_ASSISTANT_GO_TO_NORMAL = 1154;

    private static final int CAMERA_ENTER_MODE = 1073;

    private static final int VIDEO_TRACK_STATISTICS_FACES_INFO = 1597;

    private static final int VIDEO_TRACK_ON_ROI_CLICKED_RECORDING_STATUS = 1600;

    private static final int VIDEO_TRACK_CLICK_START_RECORDING = 1595;

    private static final int VIDEO_TRACK_CLICK_FOCUS_FACE_CHANGE = 1601;

    private static final int VIDEO_TRACK_CLOSE_UP_STOP_RECORDING = 1602;

    private static final int VIDEO_TRACK_RECORDING_CLOSE_UP_TOUCH_MOVE = 1603;

    private static final int VIDEO_TRACK_RECORDING_CLOSE_UP_ZOOM_CHANGE = 1604;

    private static final int VIDEO_TRACK_PREVIEW_CLOSE_UP_CLOSE = 1599;

    private static final int VIDEO_TRACK_CLICK_CLOSE_UP_ORIENTATION_CHANGED = 1598;

    private static final int VIDEO_TRACK_RECORDING_CLOSE_UP_PAUSE_OR_RESUME = 1605;

    private static final int AUTO_HIGHLIGHT_DIALOG_ACTION = 1621;

    private static final int AUDIO_NOISE_REDUCTION_EVENT = 1629;

    private static final int AUTO_WIDE_FOR_ORI_CHANGED = 1509;

    private static final int AUTO_WIDE_FOR_THREE_PEOPLE = 1510;

    private static final int CAMERA_PROCESS_DURATION = 1511;

    private static final int AUTO_TRACK_CLICK_FOCUS = 1620;

    private static final int SMART_FOCUS_ENTER_COUNT = 1091;

    private static final int SMART_FOCUS_FINISH_VIDEO_COUNT = 1092;

    private static final int ENTERY_TO_EXIT_CAMERAMODE_TIME = 1112;

    private static final int SMART_FOCUS_QUIT_METHOD = 1093;

    private static final int SMART_FOCUS_MANUAL_QUIT_TIME = 1094;

    private static final int SMART_FOCUS_AUTO_QUIT_TIME = 1095;

    private static final int SMART_FOCUS_DO_NOT_RESET = 1096;

    private static final int SMART_FOCUS_AUTO_REFOCUS = 1097;

    private static final int CAMERA_THUMB_TO_KILLED_DURATION = 1512;

    private static final int CAMERA_COSPLAY_NETWORK_REQUEST_NOT_FOUND = 1100;

    private static final String STATUS_UNKNOWN = "unknown";

    private static final String STATUS_ON = "on";

    private static final String STATUS_OFF = "off";

    private static final int CAMERA_START_TYPE_TIME = 1231;

    private static final int LIGHT_PAINTING_MODES_ENTRY = 63;

    private static final int CAMERA_SHOT_TO_SEE = 1263;

    private static final int GESTURE_RECOGNITION_RESULT = 1584;

    private static final int TAH_ENTRANCE_TYPE = 1256;

    private static final int SWITCH_VLOG_AND_STORY = 1581;

    private static final int VLOG_SHOW_VIDEO_CACHE_PREVIEW = 1576;

    private static final int VLOG_SHOW_VIDEO_NOT_LONG_ENOUGH_TIPS = 1577;

    private static final int VLOG_SHOW_VIDEO_PREVIEW = 1575;

    private static final int VLOG_CAPTURE_FINISHED = 1574;

    private static final int VLOG_DRAFT_PREVIEW_CONFIRM = 1578;

    private static final int VLOG_DRAFT_CACHE_PREVIEW_CONFIRM = 1579;

    private static final int VLOG_HIDE_MUSIC_TEMPLATE = 1580;

    private static final int VLOG_MUSIC_BUTTON_CLICKED = 1571;

    private static final int VLOG_SELECTE_TEMPLATE = 1582;

    private static final int CAMERA_STORY_CAPTURE_FINISHED = 1569;

    private static final int CAMERA_STORY_TEMPLATE_SELECT = 1500;

    private static final int CAMERA_STORY_TEMPLATE_PLAY = 1501;

    private static final int CAMERA_STORY_RECORDING_ABANDON = 1503;

    private static final int CAMERA_STORY_REMAKE = 1504;

    private static final int CAMERA_STORY_REMAKE_CHOICE = 1505;

    private static final int CAMERA_STORY_VIDEO_PREVIEW = 1506;

    private static final int CAMERA_STORY_CONFIRM = 1507;

    private static final int CAMERA_STORY_CLEAR_CHOICE = 1508;

    private static final int CAMERA_STORY_ACTION_CLICKED = 1518;

    private static final int VIDEO_EDITOR_RECOVER = 1608;

    private static final int VIDEO_MODE_CLICK_VIDEO_TRACK_ICON = 1596;

    private static final int GO_TO_HIVISION = 1583;

    private static final int GUID_GESTURE_RECOGNITION_EXIT = 1585;

    /**
     * Starting highlightStatus of SettingStatus. atCapture sends -1 on devices with highlight
     * support until the highlight setting is first changed.
     */
    private static int UNSUPPORTED_VALUE = -1;

    private static final int VIDEO_SUGGEST_SCENE_MODE_EVENT_ID = 1610;

    private static final int QUICK_REAR_CAM_SELFIE_DIALOG_ACTION = 1377;

    private static final int REAR_CAM_SELFIE_EVENT_ID = 1375;

    private static final int REAR_CAM_SELFIE_ENTER_DURATION = 1378;

    private static final int REAR_CAM_SELFIE_EXIT_DURATION = 1379;

    private static final int REAR_CAM_SLIDE_BUTTON_EVENT_ID = 1380;

    private static final int ENTER_TO_EXIT_MODEMATERIAL_TIME = 1246;


    private static final Map<String, String> INTERVAL_SCENES_MAP = new HashMap<>();


    /**
     * Maps an aiSceneMode value to the tag reported as isAiDetectScene. It is filled in the static
     * block below.
     */
    private static final Map<Integer, String> AI_TIPS_MAP = new HashMap<>();


    private static final int TIME_LAPSE_TOGGLE_CLICKED = 64;


    private static final int PRO_PARAMS_CHANGED = 62;


    /**
     * Serves both as the event offset and as the Handler message code for debounced
     * picture-in-picture reports, because handleMessage sends msg.what as the event id.
     */
    private static final int PIP_STATUS_CHANGED = 1004;


    private static final int BEAUTY_LEVEL_CHANGED = 61;


    private static final int AI_VIDEO_EFFECT_MODE = 1235;


    private static final int COSPLAY_SELECT_EFFECT = 102;


    private static final int AIVIDEO_SELECT_EFFECT = 101;


    private static final int AIVIDEO_SELECT_BGM = 103;


    private static final int CAMERA_COSPLAY_ENTER_TTPIC = 1088;


    private static final int CAMERA_COSPLAY_MUTE_MUSIC = 1089;


    private static final int CAMERA_COSPLAY_CLEAR_EFFECT = 1087;


    private static final int CAMERA_COSPLAY_DELETE_MATERIAL = 1085;


    private static final int CAMERA_COSPLAY_MATERIAL_DOWNLOAD = 1109;


    private static final int CAMERA_COSPLAY_IMPORT_MATERIAL = 1083;


    private static final int CAMERA_COSPLAY_MATERIAL_IMPORTED = 1084;


    private static final int CAMERA_GIFMODE_CLICK = 39;


    private static final int CAMERA_GIF_GENERATE = 1155;


    private static final int CAMERA_COSPLAY_NETWORK_SERVER_FAILD = 1101;


    private static final int CAMERA_COSPLAY_NETWORK_UNAUTHENTICAL = 1102;


    private static final int CAMERA_COSPLAY_NETWORK_SUCCESS = 1103;


    private static final int CAMERA_COSPLAY_MATERIAL_INFO_PARSE_FAIL = 1104;


    private static final int SUPER_CAMERA_SCENE = 1164;


    private static final int CAMERA_AIVIDEO_SHARE = 1156;


    private static final int CAMERA_AIVIDEO_GOTO_DOUYIN = 1157;


    private static final int CAMERA_AIVIDEO_PLAY_BACK = 1159;


    private static final int CAMERA_AIVIDEO_PLAY_BACK_SAVE = 1160;


    private static final int SCENE_RECOGNITION_ID = 1558;


    private static final int FAST_FUNCTION_AREA_BUTTON_CLICK_EVENT_ID = 1613;


    private static final int CAMERA_FREEDOM_CREATION_MUCIC_CHOICE = 67;


    private static final int CAMERA_CHANGE_BEAUTY_LEVEL = 1081;


    private static final int CAMERA_SMARTZOOM_MANNUAL_RECOGNIZE = 1237;


    private static final int CAMERA_SMARTZOOM_GETTARGET = 1238;


    private static final int CAMERA_SMARTZOOM_MANNUAL_EXIT = 1239;


    private static final int CAMERA_SMARTZOOM_AUTO_RECOGNIZE = 1236;


    private static final int CAMERA_SMARTZOOM_CLOSE = 1245;


    private static final int CAMERA_DIALOG_ACTION = 1070;


    private static final int AI_TRACKING_SELECT_SUBJECT = 1513;


    private static final int AI_TRACKING_UNSELECT_SUBJECT = 1514;


    private static final int CAMERA_AND_HALL_STATE_BEFORE_SLIDE = 1249;


    private static final int CAMERA_AR_RECORDING = 1248;


    private static final int CAMERA_AND_HALLSTATE_AFTER_SLIDE = 1250;


    private static final int DJI_PLATFORM_CONNECTION_STATUS = 1517;


    private static final int CAMERA_AR3DANIMOJI_FACE_NOT_DEFECTED = 1247;


    private static final int THEME_MANAGER_START = 1519;


    private static final int ENTER_SUPER_SLOW_TO_CAPTURE_TIME = 1217;


    private static final int SUPER_NIGHT_EXIT_FROM_USER = 1218;


    private static final int SUPER_SLOW_MOTION_MODE_FOCUS_FROM_USER = 1219;


    private static final int MODE_INTRODUCE_STATUS = 1080;


    private static final int CAMERA_UNDERWATER_START = 1258;


    private static final int CAMERA_FOLD_SCROLL_BAR = 1074;


    private static final int SUPER_SLOW_MOTION_DETECT_VIEW_POSITION = 1260;


    private static final int SMOOTH_ZOOM_USER_EVENT = 1261;


    private static final int CAMERA_MOVIE_LUT_EFFECT_INFO = 1591;


    private static final int SUPER_NIGHT_STOP_CAPTURE_BY_USER = 1225;


    private static final int CAMERA_SIMPLE_PATTER_OPEN_OR_CLOSE = 1372;


    private static final int CAMERA_SIMPLE_PATTER_ENTRY_TYPE = 1374;


    private static final int DYNAMIC_RECORD_SPEED_BUTTON_CLICKED = 1542;


    private static final int MULTI_VIDEO_BUTTON_CLICKED = 1541;


    private static final int ENTER_MULTI_CAMERA_RECORDING_MODE = 1547;


    private static final int CAMERA_PHOTO_VIDEO_QUICK_SWITCHER = 1065;


    private static final int CAMERA_OVERHOT_DISABLE_MODE = 1098;


    private static final int COLLABORATE_MODE_STATUS = 1252;


    private static final int COLLABORATE_MODE_RECOMMEND = 1253;


    private static final int CAMERA_BOT_VOICE_CAPTURE_END = 1254;


    private static final int CAMERA_EXTERNAL_FLASH_STATE = 1257;


    private static final int CAMERA_DUAL_VIDEO_DOUBLE_TAP_SWITCH = 1266;


    private static final int CAMERA_UNDERWATER_DIALOG = 1232;


    private static final int CAMERA_UNDERWATER_EXIT_TIP_DURATION = 1233;


    private static final int CAMERA_UNDERWATER_LONG_PRESS_EXIT = 1234;


    private static final int CAMERA_MODE_SWITCH_TO_MASTER_AI = 1229;


    private static final int CAMERA_MODE_TIP_CLICK = 1228;


    private static final int CAMERA_MODE_SWITCHER_SLIDE = 1223;


    private static final int CAMERA_MODE_SWITCHER_CLICK = 1224;


    private static final int CAMERA_UNDERWATER_RECORDING = 1259;

    private static final int CAMERA_MODE_SWITCH_TO_ANOTHER = 1230;

    private static final int CAMERA_UNDERWATER_SWITCHFACE = 1262;

    private static final int CAMERA_SHADOW_REMOVE_SUCCESS = 1499;

    private static final int SUPER_STABILIZER_CLICKED = 1524;

    private static final int MULTI_VIDEO_RECORD_DURATION_PER_MODE = 1545;

    private static final int MULTI_VIDEO_USAGE_TIMES_PER_MODE = 1546;

    private static final int MCR_GUIDE_DIALOG_SHOW = 1548;

    private static final int MCR__GUIDE_CLICK_RECORD_NOW = 1549;

    private static final int MCR__GUIDE_CLICK_TRY_LATER = 1550;

    private static final int SPECIFIC_LUT_VIDEO_CLICKED = 1552;

    private static final int SPECIFIC_LUT_VIDEO_PLAY = 1553;

    private static final int START_RECORDING = 1560;

    private static final int MCR__GUIDE_CLICK_SWITCH_BUTTON = 1561;

    private static final int MCR__GUIDE_CLICK_SWITCH_SINGLE_VIDEO = 1562;

    private static final int MCR__GUIDE_CLICK_START_RECORDING = 1563;

    private static final int MCR__GUIDE_CLICK_VIEW_MC_WINDOWS = 1564;

    private static final int MCR__GUIDE_CLICK_SWITCH_FRONTBACK_MODE = 1565;

    private static final int MCR__GUIDE_CLICK_HIDE_MC_WINDOWS = 1566;

    private static final int MCR__GUIDE_CLICK_END_RECORDING = 1567;

    private static final int MCR__GUIDE_CLICK_EXIT = 1568;

    private static final int VIDEO_SAVED_INFORMATION = 1570;

    private static final int PICTURE_SAVED_INFORMATION = 1586;

    private static final int CAMERA_MAGIC_MOMENT_SAVE_PICTURE_TIME = 1587;

    private static final int CAMERA_MAGIC_MOMENT_SAVE_PICTURE = 1588;

    private static final int GLOBAL_ID_VIDEO_ID_MAPPING = 1589;

    private static final int ZOOM_SCROLL_BAR_EVENT = 1614;

    private static final int LIVE_PHOTO_GENERATION_STATUS = 1633;

    private static final int LITE_GALLERY_DATA_CLICK_TO_DELETE = 1637;

    private static final int LITE_GALLERY_DATA_CLICK_TO_PLAY = 1638;

    private static final int LITE_GALLERY_DATA_CLICK_TO_SHOW_MORE = 1639;

    private static final int ENTER_MODE_CUSTOM = 1644;

    private static final int RESET_PRO_PARAMS = 1643;

    private static final int FINISH_MODE_CUSTOM = 1645;

    private static final int RESTORE_DEFAULT_MODE_CUSTOM = 1646;


    public static final int SMART_CAPTURE_MODE_SUGGEST = 1226;


    public static final int SMART_CAPTURE_MODE_MASTER_SCENE_RECOMMEND = 1241;


    public static final int SMART_CAPTURE_MODE_MASTER_SCENE_SELECTED = 1242;

    /**
     * Debounce delay. A debounced event is sent 2000 ms after its latest call, because each new
     * call removes the pending message first.
     */
    private static final int DELAY_MILLONS = 2000;

    private static final int MORE_MODE_DETAIL_CONTENT = 3001;

    private static final int MORE_MODE_DETAIL_DOWNLOAD = 3002;

    private static final int MORE_MODE_DETAIL_CONTENT_DOWNLOAD = 3003;

    private static final int MORE_MODE_BACK = 3004;

    private static final int CAMERA_SETTING_SECOND_PAGE = 1371;

    private static final int CAMERA_MORE_MODE_MENU = 1222;

    private static final int CAMERA_SETTING_WATERMARK_MENU_PAGE = 1625;

    private static final int ACTION_CAMERA_MORE = 1079;

    /**
     * Set when a real gesture arrives during recording. atCapture reports it and clears it, but
     * only for the modes listed in shouldReportOneTakeGestureInfo.
     */
    private static boolean isGestureUsedWhenRecording = false;

    /**
     * Together with aiSceneMode, this decides checkIsAi and whether the isAiDetectScene field is
     * added. It changes only through setIsAiSceneBtnClicked.
     */
    private static boolean isAiSceneBtnClicked = false;

    /**
     * -1 means no AI scene. isAiSceneMode treats every other value as an active scene.
     */
    private static int aiSceneMode = -1;

    /**
     * Reported as the AI status for the normal video mode when neither an AI scene nor the AI
     * button applies. It starts as the text null.
     */
    private static String videoMasterAiStatus = "null";

    /**
     * Read into the switchType or triggerType field by startRecording, reportModeSwitchToAnother
     * and atEnterMode.
     */
    private static String triggerType = CLICK;

    /**
     * Incremented by atCapture for single and multi captures. reportTimeInModes and atCameraDuring
     * read it, and initialize sets it back to zero.
     */
    private static int photoCount;

    /**
     * Start of the current mode stay, in milliseconds. It starts at class load and each
     * reportTimeInModes call moves it forward to the time passed in.
     */
    private static long currentTimes = System.currentTimeMillis();

    /**
     * Sum of the recordingTime values passed to atVideoTimeAccumulate since the last initialize.
     * atCameraDuring divides it by TIME_UNIT before reporting.
     */
    private static long videoTime;

    /**
     * Id of the current recording: the millisecond time at which startRecording ran, or -1 when no
     * video is pending. Many events copy it into their message.
     */
    private static long videoId = -1;

    /**
     * Snapshot taken by saveTempVideoId. The magic moment picture reports read it, so they still
     * carry the recording's id after videoId goes back to -1.
     */
    private static long tempVideoId = -1;

    /**
     * Millisecond time of the last counted mode-group switch, or -1 before the first one.
     * globalReport puts it in front of each message it sends.
     */
    private static long globalId = -1;

    /**
     * Time of the last reported type-1 gesture result. Any other type sets it to 0, so the next
     * type-1 result is reported at once.
     */
    private static long reportGestureStayTime = 0;

    /**
     * Reported by ordinal in atCapture and the multi-mode reports, so reordering StopType changes
     * the numbers that are sent.
     */
    private static StopType videoStopType = StopType.IDLE;

    /**
     * One shared instance. Report methods and callers of getSettingStatus write it; atCapture and
     * the parameter helpers read it.
     */
    private static SettingStatus sSettingStatus = new SettingStatus();

    private static boolean isStarredFace = false;

    /**
     * Orientation and visibility flags for the video track reports. They are set through the
     * setters near the end of the class and only read here.
     */
    private static boolean sTrackVideoWindowIsVertical = false;

    private static boolean sTrackVideoCloseUpIsVertical = true;

    private static boolean sTrackVideoCloseUpIsShowing = false;

    /**
     * Consumed by reportVideTrackCloseUpRecordingFinished, which reports the flag and then clears
     * it.
     */
    private static boolean sIsClickCloseUpViewStopRecordButton = false;

    /**
     * Runs on the main looper and turns delayed messages back into reports: msg.what is the event
     * offset, and a String obj is the message text. Debouncing depends on this: each caller
     * removes pending messages with the same what before posting a new delayed one.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A non-String or missing obj falls back to the id-only report, as the aperture
            // debounce does with its empty message.
            if (msg.obj != null && msg.obj instanceof String) {
                ReporterWrap.report(msg.what, (String) msg.obj);
            } else {
                ReporterWrap.report(msg.what);
            }
        }
    };

    /**
     * Only a holder for static members; nothing creates instances.
     */
    private ReporterWrap() {
    }

    static {
        INTERVAL_SCENES_MAP.put("15", SCENE_TRAFFIC_CROWD);
        INTERVAL_SCENES_MAP.put("30", SCENE_TRAFFIC_CROWD);
        INTERVAL_SCENES_MAP.put("60", SCENE_CLOUD);
        INTERVAL_SCENES_MAP.put("90", SCENE_CLOUD);
        INTERVAL_SCENES_MAP.put("120", SCENE_SUN);
        INTERVAL_SCENES_MAP.put("150", SCENE_SUN);
        INTERVAL_SCENES_MAP.put("600", SCENE_GALAXY);
        INTERVAL_SCENES_MAP.put("750", SCENE_GALAXY);
        INTERVAL_SCENES_MAP.put("900", SCENE_GALAXY);
        INTERVAL_SCENES_MAP.put("1800", SCENE_FLOWERS);

        // Only these two scene modes have tags. For any other active mode, get returns null.
        AI_TIPS_MAP.put(3, STATUS_MACRO_DETECT_AI);
        AI_TIPS_MAP.put(69, STATUS_HDR_DETECT_AI);

    }

    /**
     * Picks the group name reported as modeGroup. Vlog modes are checked first, then story modes,
     * and everything else counts as static. A null mode also counts as static, so callers need no
     * null check.
     */
    public static String getModeGroup(Mode mode) {
        if (mode == null) {
            return "StaticMode";
        }
        if (CameraUtil.isVlogMode(mode)) {
            return "DynamicVlogModeGroup";
        } else if (CameraUtil.isStoryMode(mode)) {
            return "DynamicStoryModeGroup";
        } else {
            return "StaticMode";
        }
    }

    /**
     * While recording, it stores the stent recording duration for aspect 1 or 2. It sends the
     * event only when the UI style is TAH_FULL_STENTS. A null name, or any other aspect value,
     * skips both. Example: aspect 2 while recording for 4000 ms under another UI style stores 4000
     * for aspect 2 and reports nothing.
     */
    public static void enterStentStateEvent(String modeName, boolean isRecording, long recordDuration) {
        if (modeName == null) {
            return;
        }

        UiDataModel uiDataModel = UiDataModel.getInstance();

        int reportedStentsType = uiDataModel.getReportedStentsType();
        if (reportedStentsType != 1 && reportedStentsType != 2) {
            return;
        }

        if (isRecording) {
            // This runs before the UI style check, so the duration is kept even when no event
            // follows.
            ConfigurationMap.setStentStateRecordDuration(reportedStentsType, recordDuration);
        }

        if (UiDataModel.getInstance().getCurrentUiStyle() != UiStyle.TAH_FULL_STENTS) {
            return;
        }
        globalReport(STENT_STATE_EVENT,
                String.format(Locale.ENGLISH, "{currentMode:%s,stentAspect:%d,isManually:%b,foldAngle:%d,"
                        + "isRecording:%b,recordTime:%d}", modeName, reportedStentsType,
                        uiDataModel.getStentsSwitcher().isManuallySwitched(), uiDataModel.getReportedSensorValue(),
                        isRecording,
                        recordDuration));
    }

    /**
     * Starts a new global id only for a real mode-group change outside AI scenes. The new id is
     * the current millisecond time, and every globalReport after it shares that value until the
     * next counted change.
     */
    public static void updateGlobalId(ModeSwitchService.ModeParam from, ModeSwitchService.ModeParam to) {
        if (!checkSwitchMode(from, to) || checkIsAi()) {
            return;
        }
        globalId = System.currentTimeMillis();
    }

    /**
     * Reports the time spent in the mode since the previous call, then resets the counters and
     * makes time the new start. Example: currentTimes 10000 and time 75400 give modeTime:65s
     * (65400 / 1000, remainder dropped). An empty mode name skips the report but still resets the
     * counters, so the next stay starts at time.
     */
    public static void reportTimeInModes(String modeName, long time, String type, int cameraId,
            boolean isRecording) {
        if (!StringUtil.isEmptyString(modeName)) {
            globalReport(ENTERY_TO_EXIT_CAMERAMODE_TIME, addFoldState(String.format(
                    Locale.ENGLISH, "{modeName:\"%s\", modeTime:%ds, type:%s, count:%d, cameraId:%d, isRecording:%b}",
                    ConfigurationMap.getReportModeName(modeName),
                    (time - currentTimes) / TIME_UNIT, type, photoCount, cameraId, isRecording)));
        }
        // Must come after the report: resetting first would always send count:0.
        initialize();
        currentTimes = time;
    }

    /**
     * Clears only the per-stay counters. currentTimes is left alone because reportTimeInModes
     * moves it itself.
     */
    public static void initialize() {
        videoTime = 0;
        photoCount = 0;
    }

    public static void atBackPressed() {
        report(CAMERA_BACK_KEY_PRESSED);
    }

    /**
     * The rear selfie flag is inserted before the closing brace of the mode/package message.
     */
    public static void atCameraEntryFrom(@NonNull String mode, @NonNull String from) {
        report(CAMERA_ENTRANCE_MODE, addRearCamSelfieState(String.format(Locale.ENGLISH,
                "{mode:%s,package:%s}", mode, from)));
    }

    /**
     * Sends the photo and video totals only when something was taken, and all durations go out in
     * whole seconds. Example: photoCount 0, videoTime 12500 and during 61900 give
     * {sPhotoCount:0,sVideoTime:12,cameraDuring:61}, with the global id in front.
     */
    public static void atCameraDuring(long during) {
        if (photoCount > 0 || videoTime > 0) {
            globalReport(CAMERA_DURING,
                    String.format(Locale.ENGLISH, "{sPhotoCount:%d,sVideoTime:%d,cameraDuring:%d}",
                            photoCount, videoTime / TIME_UNIT, during / TIME_UNIT));
        } else {
            globalReport(CAMERA_DURING,
                    String.format(Locale.ENGLISH, "{cameraDuring:%d}", during / TIME_UNIT));
        }
    }

    public static void reportFocusMeterSeparateWhenCapture() {
        report(FOCUS_METER_SEPARATE_WHEN_CAPTURE);
    }

    /**
     * The mode name and group come from getReporterModeName and getModeGroup, and both accept a
     * null mode.
     */
    public static void reportZoomBarShowByLongClick(Mode params) {
        reportZoomScrollBarEvent(STATUS_ZOOM_SHOW, ACT_ZOOM_SHOW_LONG_CLICK, getReporterModeName(params),
                getModeGroup(params));
    }

    /**
     * Left-right sliding wins when both flags are set. When neither is set, nothing is reported.
     */
    public static void reportZoomBarShowBySlide(boolean slideLeftOrRight, boolean slideUp,
            Mode params) {
        String activityName;
        String operateType;
        if (slideLeftOrRight) {
            activityName = getReporterModeName(params);
            operateType = getModeGroup(params);
            reportZoomScrollBarEvent(STATUS_ZOOM_SHOW, ACT_ZOOM_SHOW_SLIDE_LR, activityName, operateType);
        } else if (slideUp) {
            activityName = getReporterModeName(params);
            operateType = getModeGroup(params);
            reportZoomScrollBarEvent(STATUS_ZOOM_SHOW, ACT_ZOOM_SHOW_SLIDE_UP, activityName, operateType);
        } else {
            Logger.pass();
        }
    }

    public static void reportZoomBarHideByAuto(Mode params) {
        reportZoomScrollBarEvent(STATUS_ZOOM_HIDE, ACT_ZOOM_HIDE_AUTO, getReporterModeName(params),
                getModeGroup(params));
    }

    public static void reportZoomBarHideByClick(Mode params) {
        reportZoomScrollBarEvent(STATUS_ZOOM_HIDE, ACT_ZOOM_HIDE_CLICK, getReporterModeName(params),
                getModeGroup(params));
    }

    public static void reportZoomBarHideBySlideDown(Mode params) {
        reportZoomScrollBarEvent(STATUS_ZOOM_HIDE, ACT_ZOOM_HIDE_SLIDE_DOWN, getReporterModeName(params),
                getModeGroup(params));
    }

    private static void reportZoomScrollBarEvent(String displayStatus, String operate, String modeName,
            String modeGroup) {
        report(ZOOM_SCROLL_BAR_EVENT, String.format(Locale.ENGLISH, ZOOM_SCROLL_BAR_ACTION, displayStatus, operate,
                modeName, modeGroup));
    }

    /**
     * A null mode gives the text null. Otherwise the mode name is mapped through ConfigurationMap.
     */
    private static String getReporterModeName(Mode mode) {
        return mode == null ? NULL_MODE : ConfigurationMap.getReportModeName(mode.getModeName());
    }

    /**
     * operate is expected to be a braced message. videoId, then fold state, then the rear selfie
     * flag are each inserted before its first closing brace, so they appear in that order at the
     * end, for example {x,videoId:-1,foldState:1,isRearSelfie:0}. An empty operate sends nothing.
     */
    public static void atZoom(@NonNull String operate) {
        if (!TextUtils.isEmpty(operate)) {
            globalReport(ZOOM_TRIGGER_MODE,
                    addRearCamSelfieState(addFoldState(
                            contactReportMsg(operate, String.format(Locale.ENGLISH, ",videoId:%d", videoId)))));
        }
    }

    /**
     * foldState is added only on fold-display products, and is written straight into the format
     * instead of through addFoldState.
     */
    public static void atExposureBallAdjust(String params) {
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            report(CAMERA_EXPOSURE_BALL_ADJUST,
                    String.format(Locale.ENGLISH, "{cm:%s,foldState:%d}", ConfigurationMap
                            .getReportModeName(params), AppUtil.getFoldState()));
        } else {
            report(CAMERA_EXPOSURE_BALL_ADJUST,
                    String.format(Locale.ENGLISH, "{cm:%s}", ConfigurationMap
                            .getReportModeName(params)));
        }
    }

    /**
     * focusDuration is written with an ms suffix in the text, for example focusingTime:120ms.
     */
    public static void atFocused(@NonNull String modeName, @NonNull String focusResult, long focusDuration,
            int cameraId) {
        globalReport(CAMERA_FOCUS, addFoldState(String.format(Locale.ENGLISH,
                "{cm:%s,result:%s,focusingTime:%dms,cameraId:%d}", modeName,
                focusResult, focusDuration, cameraId)));
    }

    public static void atPhotoVideoQuickSwitch(boolean toPhotoMode) {
        report(CAMERA_PHOTO_VIDEO_QUICK_SWITCHER,
                String.format(Locale.ENGLISH, "{switchToPhoto:%s}", toPhotoMode));
    }

    /**
     * cameraId is always the back camera constant, whichever camera is active.
     */
    public static void atProMenuLevel1Clicked(@NonNull String modeName, @NonNull String name, boolean stateOfToggle) {
        report(CAMERA_PRO_MENU_LEVEL1_CLICKED,
                addFoldState(String.format(Locale.ENGLISH, "{cm:%s,name:%s,showLevel2:%s,"
                        + "cameraId:%d}", ConfigurationMap.getReportModeName(modeName), name, stateOfToggle,
                        ConstantValue.CAMERA_BACK_ID)));
    }

    public static void atExitBlackScreen() {
        report(CAMERA_EXIT_BLACK_SCREEN);
    }

    /**
     * The mode name is first normalised by formatVideoMode and then mapped. videoId ties the still
     * capture to the recording in progress.
     */
    public static void atCaptureWhenRecording(int cameraId, Mode params) {
        String modeName = params != null
                ? ConfigurationMap.formatVideoMode(params.getModeName(), false) : NULL_MODE;
        globalReport(CAPTURE_WHEN_RECORD, addFoldState(String.format(Locale.ENGLISH,
                "{cameraId:%d, modeName:%s, videoId:%d, modeGroup:%s}",
                cameraId, ConfigurationMap.getReportModeName(modeName), videoId, getModeGroup(params))));
    }

    /**
     * entrance is 2 for the front camera mode, 1 when rear selfie is available, and 3 otherwise.
     */
    public static void atEnterGallery(int entryMode) {
        String modeName = CameraModeStateHelper.getCurrentModeName();
        int curWhatEntry;
        if (RearCamSelfieManager.getInstance().isFrontCameraMode()) {
            curWhatEntry = 2;
        } else {
            curWhatEntry = RearCamSelfieManager.getInstance().isRearSelfieAvailable() ? 1 : 3;
        }
        // Stent fields go in first, then the rear selfie flag, then the full-screen flag, all
        // before the closing brace.
        globalReport(CAMERA_ACCESS_GALLERY,
                addIsFullScreenMessage(addRearCamSelfieState(addStentsParameters(
                        String.format(Locale.ENGLISH, "{modeName:%s,entrance:%d,enterType:%d}",
                                modeName, curWhatEntry, entryMode)))));
    }

    /**
     * ISSIMPLEPATTER is sent as 1 or 0 from CameraUtil.isSimplePattern.
     */
    public static void atCameraIdSwitch(Mode params, int cameraId, boolean isRecording) {
        String activityName = params != null ? params.getModeName() : NULL_MODE;
        globalReport(ENTER_CAMERA_ID,
                addFoldState(String.format(Locale.ENGLISH, "{cm:%s,cameraId:%d,isRecording:%b,"
                                + "videoId:%d,modeGroup:%s,ISSIMPLEPATTER:%d}",
                        ConfigurationMap.getReportModeName(activityName), cameraId,
                        isRecording, videoId, getModeGroup(params),
                        CameraUtil.isSimplePattern() ? 1 : 0)));
    }

    /**
     * Shares the ENTER_CAMERA_ID event with atCameraIdSwitch, but carries displayMode instead of
     * the recording and group fields, and has no fold state.
     */
    public static void atDisplayModeChanged(String activityName, int displayMode, int cameraId) {
        globalReport(ENTER_CAMERA_ID,
                String.format(Locale.ENGLISH, "{cm:%s,cameraId:%d,displayMode:%d}",
                        ConfigurationMap.getReportModeName(activityName), cameraId, displayMode));
    }

    public static void atCameraStartTime(long nowTime) {
        report(CAMERA_START_TIME, String.format(Locale.ENGLISH, "{cameraStartTime:%dms}", nowTime));
    }

    /**
     * Maps by constant name, so it depends on both enums keeping these names. null and any name
     * not listed become IDLE. HOMEKEY, RECENTAPPS, OVERHOT and the two MAX values are never
     * produced here; they reach videoStopType only through setVideoStopType.
     */
    public static StopType convertBaseVideoStopType(BaseMultiFlow.StopType stopType) {
        if (stopType == null) {
            return StopType.IDLE;
        }
        switch (stopType.name()) {
            case "CAPTURE":
                return StopType.CAPTURE;
            case "BACKPRESS":
                return StopType.BACKPRESS;
            case "FOLD_DISPLAY_MODE_CHANGE":
                return StopType.FOLD_DISPLAY_MODE_CHANGE;
            case "LOWBATTERY":
                return StopType.LOWBATTERY;
            case "VLOG":
                return StopType.VLOG;
            case "STORY":
                return StopType.STORY;
            case "DELEGATOR":
                return StopType.DELEGATOR;
            case "ACTIVITYPAUSE":
                return StopType.ACTIVITYPAUSE;
            case "IDLE":
            default:
                return StopType.IDLE;
        }
    }

    /**
     * Adds globalId as the first field by rewriting the first opening brace: {cm:x} with globalId
     * 42 becomes {globalId:42,cm:x}. Text without a brace is sent without the id, and null text
     * throws because replaceFirst is called on it. The brace is escaped because replaceFirst takes
     * a regular expression.
     */
    public static void globalReport(int eventId, String msg) {
        report(eventId, msg.replaceFirst("\\{", "{globalId:" + globalId + ","));
    }

    /**
     * For events that have no fields of their own: the message is just the global id, which is -1
     * until one is set.
     */
    private static void globalReport(int eventId) {
        report(eventId, String.format(Locale.ENGLISH, "{globalId:%s}", globalId));
    }

    /**
     * The value is quoted in the output, while the mode name and key are not.
     */
    public static void reporterProParamsChanged(@NonNull String modeName, @NonNull String textView, @NonNull String name,
            int id) {
        String activityName = ConfigurationMap.getReportModeName(modeName);
        report(PRO_PARAMS_CHANGED, addFoldState(String.format(Locale.ENGLISH,
                "{cm:%s,%s:\"%s\",cameraId:%d}", activityName, textView, name, id)));
    }

    /**
     * Dispatches on the setting id. Each branch picks the fields and decorators for that setting,
     * and some also update sSettingStatus so that later captures carry the new value. The event id
     * and field name always come from ConfigurationMap. Settings that ConfigurationMap does not
     * define are only logged.
     */
    public static void atFunctionSettingChanged(@NonNull FunctionEnvironmentInterface functionEnv,
            @NonNull FeatureId titleId, @NonNull String changeTo) {
        if (ConfigurationMap.isFunctionSettingefined(titleId)) {
            String activityName = ConfigurationMap.getReportModeName(functionEnv.getModeConfiguration().getName());
            if (titleId == FeatureId.TIME_LAPSE_INTERVAL) {
                // The time-lapse interval is reported with the real camera id and without fold
                // state.
                globalReport(ConfigurationMap.getFunctionReportEventId(titleId), String.format(
                        Locale.ENGLISH, "{cm:%s,%s:%s,cameraId:%d}",
                        activityName, ConfigurationMap.getFunctionReportSettingName(titleId),
                        changeTo, CameraUtil.getCameraId(functionEnv.getCharacteristics())));
            } else if (titleId == FeatureId.TIME_LAPSE_DURATION && "∞".equals(changeTo)) {
                // An infinite duration is sent as 0. Other duration values match no later branch
                // and fall through to the generic one at the end.
                globalReport(ConfigurationMap.getFunctionReportEventId(titleId), String.format(
                        Locale.ENGLISH, "{cm:%s,%s:%s,cameraId:%d}",
                        activityName, ConfigurationMap.getFunctionReportSettingName(titleId),
                        "0", CameraUtil.getCameraId(functionEnv.getCharacteristics())));
            } else if (titleId == FeatureId.VIDEO_HDR_TEN) {
                // The HDR value is stored before reporting, so a capture right after the change
                // already sees it.
                setVideoFormat(functionEnv, titleId, changeTo);
                // In this branch the entrance is always written as the enum name SETTING.
                String msg = String.format(Locale.ENGLISH, REPORTER_CAMERA_MODE_ID_ENTRANCE, activityName,
                        ConfigurationMap.getFunctionReportSettingName(titleId),
                        changeTo,
                        CameraUtil.getCameraId(functionEnv.getCharacteristics()),
                        titleId == FeatureId.VIDEO_HDR_TEN ? EntranceType.SETTING : EntranceType.MOVIE_MODE);
                globalReport(ConfigurationMap.getFunctionReportEventId(titleId), addFoldState(msg));
            } else if (titleId == FeatureId.MOVIE_MASTER_AI
                    || titleId == FeatureId.VIDEO_LOG) {
                // Remembered for atCapture, which attaches both values to movie-mode captures.
                if (titleId == FeatureId.MOVIE_MASTER_AI) {
                    sSettingStatus.setMovieMasterAiStatus(changeTo);
                } else {
                    sSettingStatus.setLogStatus(changeTo);
                }
                String msg = String.format(Locale.ENGLISH, REPORTER_CAMERA_MODE_AND_ID, activityName,
                        ConfigurationMap.getFunctionReportSettingName(titleId),
                        changeTo, CameraUtil.getCameraId(functionEnv.getCharacteristics()));
                globalReport(ConfigurationMap.getFunctionReportEventId(titleId), addFoldState(msg));
            } else if (titleId == FeatureId.FLASH) {
                // Recording counts as true if either the one-take video state service or the video
                // record service reports it.
                OneTakeVideoStateService oneTakeVideoStateService = functionEnv.getPlatformService()
                        .getService(OneTakeVideoStateService.class);
                VideoRecordExecutor videoRecordService = functionEnv.getPlatformService()
                        .getService(VideoRecordService.class);
                boolean isRecording = oneTakeVideoStateService.isVideoRecordingOrPause()
                        || videoRecordService.isPreProcessOrRecording();
                String msg = String.format(Locale.ENGLISH, "{cm:%s,%s:%s,cameraId:%d,isRecording:%b,videoId:%d,"
                                + "modeGroup:%s,ISSIMPLEPATTER:%d}",
                        activityName, ConfigurationMap.getFunctionReportSettingName(titleId), changeTo,
                        CameraUtil.getCameraId(functionEnv.getCharacteristics()), isRecording, videoId,
                        getModeGroup(functionEnv.getMode()), CameraUtil.isSimplePattern() ? 1 : 0);
                globalReport(ConfigurationMap.getFunctionReportEventId(titleId), addFoldState(msg));
            } else if (titleId == FeatureId.HIGH_LIGHT_SNAPSHOT) {
                // Only the exact text on maps to 1; any other value maps to 0. atCapture sends
                // this value on devices with highlight support.
                sSettingStatus.setHighlightStatus(STATUS_ON.equals(changeTo) ? 1 : 0);
                String msg = String.format(Locale.ENGLISH, "{isOpenHighLight:%s, isTipShownClick:%d}", changeTo,
                        HighlightHelper.getTipShownClickState());
                globalReport(ConfigurationMap.getFunctionReportEventId(titleId), msg);
            } else if (titleId == FeatureId.AUTO_HIGH_LIGHT_SNAPSHOT) {
                String msg = String.format(Locale.ENGLISH, "{isOpenAutoHighLight:%s, entrance:setting}", changeTo);
                globalReport(ConfigurationMap.getFunctionReportEventId(titleId), msg);
            } else if (titleId == FeatureId.AUTO_HIGH_LIGHT_SNAPSHOT_TOP_BAR) {
                String msg = String.format(Locale.ENGLISH, "{isOpenAutoHighLight:%s, entrance:tabBar}", changeTo);
                globalReport(ConfigurationMap.getFunctionReportEventId(titleId), msg);
            } else if (titleId == FeatureId.FRONT_LCD) {
                String msg = String.format(Locale.ENGLISH, "{cm:%s,%s:%s,cameraId:%d,ISSIMPLEPATTER:%d}", activityName,
                        ConfigurationMap.getFunctionReportSettingName(titleId), changeTo,
                        CameraUtil.getCameraId(functionEnv.getCharacteristics()),
                        CameraUtil.isSimplePattern() ? 1 : 0);
                globalReport(ConfigurationMap.getFunctionReportEventId(titleId), addRearCamSelfieState(addFoldState(
                        msg)));
            } else if (titleId == FeatureId.ONETAKE_GESTURE_RECOGNITION_SETTING) {
                // Both gesture switches delegate to atOneTakeGestureSwitchClick, which reports
                // under the settings feature's event id with a different entrance code.
                atOneTakeGestureSwitchClickFromSetting(functionEnv.getMode(), changeTo);
            } else if (titleId == FeatureId.ONETAKE_GESTURE_RECOGNITION) {
                atOneTakeGestureSwitchClickFromMultiCamera(functionEnv.getMode(), changeTo);
            } else if (titleId == FeatureId.VIDEO_SUPER_NIGHT) {
                String msg = String.format(Locale.ENGLISH, REPORTER_CAMERA_MODE_AND_ID, activityName,
                        ConfigurationMap.getFunctionReportSettingName(titleId), changeTo,
                        CameraUtil.getCameraId(functionEnv.getCharacteristics()));
                globalReport(ConfigurationMap.getFunctionReportEventId(titleId), addFoldState(msg));
            } else if (titleId == FeatureId.FILTER_EFFECT_TOGGLE) {
                // One filter value is reported under another name; every other name passes through
                // unchanged. cameraId here is the facing flag (1 front, 0 otherwise), not the
                // device camera id.
                String filterName = "zhishi".equals(changeTo) ? "xiari" : changeTo;
                String msg = String.format(Locale.ENGLISH, REPORTER_CAMERA_MODE_AND_ID, activityName,
                        ConfigurationMap.getFunctionReportSettingName(titleId),
                        filterName, getFacingCameraId(functionEnv.getCharacteristics()));
                globalReport(ConfigurationMap.getFunctionReportEventId(titleId), addRearCamSelfieState(
                        addFoldState(msg)));
            } else if (titleId == FeatureId.SELFIE_ENTRANCE_SETTING) {
                // Reported separately by reportSelfieEntranceSettingStatusChanged.
            } else {
                // The generic message also uses the facing flag as cameraId, and always gets fold
                // state.
                String msg = String.format(Locale.ENGLISH, "{cm:%s,%s:%s,cameraId:%d}",
                        activityName,
                        ConfigurationMap.getFunctionReportSettingName(titleId),
                        changeTo,
                        getFacingCameraId(functionEnv.getCharacteristics()));
                // Only these settings also carry the rear selfie flag.
                if (titleId == FeatureId.BEAUTY_LEVEL
                        || titleId == FeatureId.VIDEO_RESOLUTION
                        || titleId == FeatureId.PHOTO_RESOLUTION
                        || titleId == FeatureId.PORTRAIT_STYLE
                        || titleId == FeatureId.GROUP_PHOTO
                        || titleId == FeatureId.VIDEO_FPS) {
                    msg = addRearCamSelfieState(msg);
                }
                globalReport(ConfigurationMap.getFunctionReportEventId(titleId), addFoldState(msg));
            }
        } else {
            Logger.d(TAG, "Undefined setting change: " + titleId.name() + ", " + changeTo);
        }
    }

    /**
     * Compares the current mode's display name with the localised multi-camera label, which is the
     * vlog label when vlog integration is supported. A slide into a twins video mode does not
     * count as entering multi-camera.
     */
    public static void enterMultiCamerModeBySlide(String currentModeName, String targetModeName) {
        int multiCameraId = CustomConfigurationUtil
                .isSupportVlogIntegratedMode() ? R.string.capture_mode_vlog : R.string.capture_mode_multi;
        if (currentModeName != null
                && currentModeName.equals(AppUtil.getContext().getString(multiCameraId))
                && !AppUtil.isTwinsVideoMode(targetModeName)) {
            report(ENTER_MULTI_CAMERA_RECORDING_MODE);
        }
    }

    /**
     * Same label comparison as the slide case, but with no restriction on the target mode.
     */
    public static void enterMultiCamerModeByClick(String currentModeName) {
        int multiCameraId = CustomConfigurationUtil
                .isSupportVlogIntegratedMode() ? R.string.capture_mode_vlog : R.string.capture_mode_multi;
        if (currentModeName != null && currentModeName.equals(
                AppUtil.getContext().getString(multiCameraId))) {
            report(ENTER_MULTI_CAMERA_RECORDING_MODE);
        }
    }


    /**
     * Reports only when both button texts equal that same label.
     */
    public static void enterMultiCamerModeFromStoryMode(String storyModeBtnTxt, String vlogModeBtnTxt) {
        int multiCameraId = CustomConfigurationUtil
                .isSupportVlogIntegratedMode() ? R.string.capture_mode_vlog : R.string.capture_mode_multi;
        if (AppUtil.getContext().getString(multiCameraId).equals(storyModeBtnTxt)
                && AppUtil.getContext().getString(multiCameraId).equals(vlogModeBtnTxt)) {
            report(ENTER_MULTI_CAMERA_RECORDING_MODE);
        }
    }

    public static void clickHorizontallyStentSwitchingButton() {
        globalReport(HORIZONTALLY_STENT_SWITCHING_EVENT);
    }

    /**
     * The mode name is mapped through ConfigurationMap, and the action name is passed as is.
     */
    public static void atModeIntroduceStatus(@NonNull String activityName, @NonNull String actionName) {
        String modeName = ConfigurationMap.getReportModeName(activityName);
        report(MODE_INTRODUCE_STATUS, String.format(Locale.ENGLISH, "{cm:%s,actionName:%s}",
                modeName, actionName));
    }

    /**
     * Debounced: calls at 0, 500 and 1200 ms cancel each other, so one report with the last level
     * goes out at 3200 ms.
     */
    public static void atAdjustBeautyLevel(int params) {
        handler.removeMessages(CAMERA_CHANGE_BEAUTY_LEVEL);
        Message msg = Message.obtain();
        msg.what = CAMERA_CHANGE_BEAUTY_LEVEL;
        msg.obj = String.format(Locale.ENGLISH, "{beautyLevel:%d}", params);
        handler.sendMessageDelayed(msg, DELAY_MILLONS);

    }

    /**
     * The message carries no text, so handleMessage sends the id-only form two seconds after the
     * last adjustment.
     */
    public static void atAdjustAperture() {
        handler.removeMessages(CAMERA_CHANGE_APERTURE_VALUE);
        handler.sendEmptyMessageDelayed(CAMERA_CHANGE_APERTURE_VALUE, DELAY_MILLONS);
    }

    /**
     * The fold and rear selfie fields are captured when the method is called, so the delayed
     * report carries the state from the last call, not from the moment it is sent.
     */
    public static void atBeautyLevelChanged(@NonNull String activityName, @NonNull String textView,
            @NonNull String name, int id) {
        handler.removeMessages(BEAUTY_LEVEL_CHANGED);
        String modeName = ConfigurationMap.getReportModeName(activityName);
        Message msg = Message.obtain();
        msg.what = BEAUTY_LEVEL_CHANGED;
        msg.obj = addRearCamSelfieState(addFoldState(
                String.format(Locale.ENGLISH, REPORTER_CAMERA_MODE_AND_ID,
                        modeName, textView, name, id)));
        handler.sendMessageDelayed(msg, DELAY_MILLONS);
    }

    /**
     * Debounced the same way as the beauty level. It has its own message code, so the two
     * debounces never cancel each other.
     */
    public static void atBokehVideoApertureLevelChanged(@NonNull String activityName, @NonNull String textView,
            @NonNull String name, int id) {
        handler.removeMessages(BOKEH_VIDEO_APERTURE_VALUE_CHANGED);
        String modeName = ConfigurationMap.getReportModeName(activityName);
        Message msg = Message.obtain();
        msg.what = BOKEH_VIDEO_APERTURE_VALUE_CHANGED;
        msg.obj = addRearCamSelfieState(addFoldState(String.format(Locale.ENGLISH, REPORTER_CAMERA_MODE_AND_ID,
                modeName, textView, name, id)));
        handler.sendMessageDelayed(msg, DELAY_MILLONS);
    }

    /**
     * True while the AI scene button flag is set or any AI scene mode is active.
     */
    public static boolean checkIsAi() {
        return isAiSceneBtnClicked || isAiSceneMode(aiSceneMode);
    }

    /**
     * A null or empty resolution skips the report.
     */
    public static void atVideoRecordStoped(String videoSizeParameter, @NonNull String videoEncoder, int cameraId) {
        if (StringUtil.isEmptyString(videoSizeParameter)) {
            return;
        }
        globalReport(VIDEO_RECORD_STOPPED, addFoldState(String.format(Locale.ENGLISH,
                "{resolution:%s,videoCodec:%s,cameraId:%d}", videoSizeParameter, videoEncoder, cameraId)));
    }

    /**
     * Decides whether a switch crosses a mode group. Both params must be non-null, because their
     * fields are read for the log before any check. Example: two static modes in the same named
     * group give false, while group A to group B gives true.
     */
    private static boolean checkSwitchMode(ModeSwitchService.ModeParam from, ModeSwitchService.ModeParam to) {
        DebugLogger.appendAndLog(LogMessageBuilder.create("checkSwitchMode,from.Name:").append(from.name)
                .append(",to.Name:").append(to.name)
                .append(",from.dynamicGroup:").append(from.dynamicGroup).append(",to.dynamicGroup:")
                .append(to.dynamicGroup).append(",from.staticGroup:").append(from.staticGroupName)
                .append("to.staticGroup:"), to.staticGroupName, TAG);
        // The first switch, out of the null placeholder with no group, is not counted.
        if (NULL_MODE.equals(from.name) && from.dynamicGroup == null && from.staticGroupName == null) {
            return false;
        }
        // If either side has a dynamic group, the two group references decide on their own and the
        // names are not checked.
        if (from.dynamicGroup != null || to.dynamicGroup != null) {
            return from.dynamicGroup != to.dynamicGroup;
        }

        // Whichever side has a static group name decides. With none on either side, a non-null
        // target name that differs counts as a switch, and a null target name never does.
        if (!StringUtil.isEmptyString(from.staticGroupName)) {
            return !from.staticGroupName.equals(to.staticGroupName);
        } else if (!StringUtil.isEmptyString(to.staticGroupName)) {
            return !to.staticGroupName.equals(from.staticGroupName);
        } else if (to.name != null) {
            return !to.name.equals(from.name);
        } else {
            return false;
        }
    }

    /**
     * Read by addAutoTrackParameter for devices that support starred face tracking.
     */
    public static void setStarredFace(boolean starredFace) {
        isStarredFace = starredFace;
    }

    public static boolean isStarredFace() {
        return isStarredFace;
    }

    /**
     * Opening reports the entrance and guide-tip origin; closing reports the exit path instead.
     * Both report whether the front camera is in use, as text true or false.
     */
    public static void reportRearCamSelfieFunctionStatusChanged(boolean isOpen) {
        globalReport(REAR_CAM_SELFIE_EVENT_ID, addFoldState(isOpen
                ? String.format(Locale.ENGLISH, "{isOpenRearSelfie:%s,isFromGuideTip:%s,entrance:%s,"
                        + "isFrontCamera:%s}", STATUS_ON, CameraModeStateHelper.getFromGuideTip(),
                CameraModeStateHelper.getEntrance(),
                RearCamSelfieManager.getInstance().isFrontCameraMode() ? "true" : "false")
                : String.format(Locale.ENGLISH, "{isOpenRearSelfie:%s,export:%s,isFrontCamera:%s}",
                        STATUS_OFF, CameraModeStateHelper.getExport(),
                        RearCamSelfieManager.getInstance().isFrontCameraMode() ? "true" : "false")));
    }

    /**
     * Entrance and duration come from CameraModeStateHelper at the moment of the call.
     */
    public static void reportRearCamSelfieEnterDuration(String mode) {
        globalReport(REAR_CAM_SELFIE_ENTER_DURATION,
                String.format(Locale.ENGLISH, "{modeName:%s,entrance:%d,duration:%d}",
                        mode, CameraModeStateHelper.getEntrance(), CameraModeStateHelper.getEnterDuration()));
    }

    public static void reportRearCamSelfieExitDuration(String mode) {
        globalReport(REAR_CAM_SELFIE_EXIT_DURATION,
                String.format(Locale.ENGLISH, "{modeName:%s,export:%d,duration:%d}",
                        mode, CameraModeStateHelper.getExport(), CameraModeStateHelper.getExitDuration()));
    }

    public static void reportRearCamSelfieSlideButtonEvent(int slideEvent) {
        globalReport(REAR_CAM_SLIDE_BUTTON_EVENT_ID,
                String.format(Locale.ENGLISH, "{slideEvent:%d}", slideEvent));
    }

    /**
     * -1 is the only value that means no AI scene.
     */
    private static boolean isAiSceneMode(int sceneType) {
        return sceneType != -1;
    }

    /**
     * Order of precedence: an active scene's tag, then the button's AI tag, then
     * videoMasterAiStatus for the normal video mode. Otherwise it returns an empty string, so
     * callers leave the field out. An active scene that is not in AI_TIPS_MAP returns null, which
     * TextUtils.isEmpty also treats as empty.
     */
    private static String getAiVideoStatus(String mode) {
        if (isAiSceneMode(aiSceneMode)) {
            return AI_TIPS_MAP.get(aiSceneMode);
        } else if (isAiSceneBtnClicked) {
            return STATUS_SCENE_DETECT_AI;
        } else if (isNormalVideoMode(mode)) {
            return videoMasterAiStatus;
        } else {
            return "";
        }
    }

    /**
     * modeName must be a reported mode name. VideoMode and PhotoMode give AIBACK, and any other
     * mode gives AIGO. Nothing is added while the button flag is false, even when a scene mode is
     * set.
     */
    private static String addAiMsg(String msg, String modeName) {
        if (isAiSceneBtnClicked) {
            String aiGO = modeName.equals("VideoMode") || modeName.equals("PhotoMode")
                    ? QUIT_SCENE_DETECT_AI : ENTER_SCENE_DETECT_AI;
            return contactReportMsg(msg, String.format(Locale.ENGLISH, ",isAiDetectScene:%s",
                    aiGO));
        } else {
            return msg;
        }
    }

    /**
     * Adds only the statuses that have been set, meaning not unknown. isStarredFace is added
     * whenever starred face tracking is supported, even when it is false.
     */
    private static void addAutoTrackParameter(String mode, CaptureParameter captureParams,
            SilentCameraCharacteristics cs) {
        if (!CameraUtil.isModeSupportAutoTrack(mode, cs)) {
            return;
        }
        if (!STATUS_UNKNOWN.equals(sSettingStatus.getAutoTrackStatus())) {
            captureParams.addParameter("autoTrackStatus",
                    sSettingStatus.getAutoTrackStatus());
        }
        if (!STATUS_UNKNOWN.equals(sSettingStatus.getStarredFaceTrackStatus())) {
            captureParams.addParameter("starredFaceTrackStatus",
                    sSettingStatus.getStarredFaceTrackStatus());
        }
        if (!STATUS_UNKNOWN.equals(sSettingStatus.getMotionTrackStatus())) {
            captureParams.addParameter("motionTrackStatus",
                    sSettingStatus.getMotionTrackStatus());
        }
        if (CameraUtil.isStarredFaceTrackSupported()) {
            captureParams.addParameter("isStarredFace", String.valueOf(isStarredFace));
        }
    }

    /**
     * && binds tighter than ||, so a multi-camera mode counts only when single/dual switching is
     * supported, while a mode that supports the algorithm counts in any case. Statuses still at
     * unknown are skipped.
     */
    private static void addMagicMomentParameter(String modeName, CaptureParameter captureParams) {
        if (AppUtil.isModeSupportMagicMomentAlgo(modeName)
                || AppUtil.isMultiCameraMode(modeName) && CameraUtil.isSupportSingleDualSwitch()) {
            if (!STATUS_UNKNOWN.equals(sSettingStatus.getMagicMomentStatus())) {
                captureParams.addParameter("magicmomentstatus", sSettingStatus.getMagicMomentStatus());
            }
        }
        if (AppUtil.isModeSupportMagicMomentCapture(modeName)) {
            if (!STATUS_UNKNOWN.equals(sSettingStatus.getMagicMomentCaptureStatus())) {
                captureParams.addParameter("magicMomentCaptureStatus",
                        sSettingStatus.getMagicMomentCaptureStatus());
            }
        }

        if (AppUtil.isModeSupportMagicMomentLiteAlgo(modeName)
                || AppUtil.isMultiCameraMode(modeName) && CameraUtil.isSupportSingleDualSwitch()) {
            if (!STATUS_UNKNOWN.equals(sSettingStatus.getMagicMomentLiteStatus())) {
                captureParams.addParameter("magicMomentLiteStatus", sSettingStatus.getMagicMomentLiteStatus());
            }
        }
    }

    /**
     * Reports only when the simple pattern is active globally and the caller also passes true.
     */
    public static void atSimplePatterEntryType(String modeName, boolean isSimplePattern) {
        if (CameraUtil.isSimplePattern() && isSimplePattern) {
            String activityName = ConfigurationMap.getReportModeName(modeName);
            int entryType = ActivityUtil.getEntryTpyeForReport();
            report(CAMERA_SIMPLE_PATTER_ENTRY_TYPE, String.format(
                    Locale.ENGLISH, "{CM:%s,ENTRYTYPE:%d}", activityName, entryType));
        }
    }

    /**
     * A byte is accepted by %d and printed as its decimal value.
     */
    public static void atSimplePatterOpenOrClose(String modeName, byte isSimplePatter) {
        report(CAMERA_SIMPLE_PATTER_OPEN_OR_CLOSE, String.format(Locale.ENGLISH,
                "{CM:%s,ISSIMPLEPATTER:%d}", modeName, isSimplePatter));
    }

    /**
     * Uses the shared {value:%s} template, so the entrance text is the only field.
     */
    public static void atSmartAssistantGoToWideAngle(String entrance) {
        report(SMART_ASSISTANT_GO_TO_WIDE_ANGLE, String.format(Locale.ENGLISH,
                REPORTER_ONE_STRING, entrance));
    }

    /**
     * Same template as the wide-angle report; a null entrance skips the report entirely.
     */
    public static void atSmartAssistantGoToWideNormal(String entrance) {
        if (entrance == null) {
            return;
        }
        report(SMART_ASSISTANT_GO_TO_NORMAL,
                String.format(Locale.ENGLISH, REPORTER_ONE_STRING, entrance));
    }

    /**
     * Both the earlier and the new display/fold pair go into one message, without the global id.
     */
    public static void atDisplayOrFoldStateChanged(int preDisplayMode, int preFoldState, int nowDisplayMode,
            int nowFoldState) {
        String msg = String.format(Locale.ENGLISH, "{fromDisplay:%d,fromFoldState:%d,toDisplay:%d,toFoldState:%d}",
                preDisplayMode, preFoldState, nowDisplayMode, nowFoldState);
        report(FOLD_DISPLAY_CHANGE, msg);
    }

    public static void reportCameraStartTime(@NonNull String start, long duration) {
        report(CAMERA_START_TYPE_TIME,
                String.format(Locale.ENGLISH, "{start:%s,duration:%d}", start, duration));
    }

    public static void atLightPaintingModesEntry(@NonNull String textViewText) {
        report(LIGHT_PAINTING_MODES_ENTRY, String.format(Locale.ENGLISH, "{LP_MODES_ENTRY:%s}",
                textViewText));
    }

    public static void atAutoHighLightDialogStatusChanged(@NonNull String operate) {
        globalReport(AUTO_HIGHLIGHT_DIALOG_ACTION,
                String.format(Locale.ENGLISH, "{result:%s}", operate));
    }

    /**
     * key is the padding flag flipped with XOR: 0 when the curved side padding is positive, 1
     * otherwise. The two booleans are written as 1 or 0.
     */
    public static void reportUnderwaterDialog(boolean isCheck, boolean isGalleryExist, int dialogAction,
            @NonNull String name) {
        int hasCurvedSidePadding = CustomConfigurationUtil.getCurvedSidePadding(AppUtil.getContext()) > 0 ? 1 : 0;
        report(CAMERA_UNDERWATER_DIALOG, String.format(Locale.ENGLISH,
                "{Option:%s,Status:%s,Type:%d,Device_type:%s,key:%d}", isCheck ? 1 : 0, isGalleryExist ? 1 : 0,
                dialogAction, name, hasCurvedSidePadding ^ 1));
    }

    public static void reportUnderWaterStart(@NonNull String enterType, int mode, @NonNull String name) {
        report(CAMERA_UNDERWATER_START, String.format(Locale.ENGLISH,
                "{enterType:%s,type:%d,Device_type:%s}", enterType, mode, name));
    }

    public static void reportUnderWaterRecording(@NonNull String status, @NonNull String name) {
        report(CAMERA_UNDERWATER_RECORDING, String.format(Locale.ENGLISH,
                "{Status:%s,Device_type:%s}", status, name));
    }

    public static void reportUnderWaterLongPressExit() {
        report(CAMERA_UNDERWATER_LONG_PRESS_EXIT);
    }

    public static void reportUnderWaterExitTipDuration(long durationExit) {
        report(CAMERA_UNDERWATER_EXIT_TIP_DURATION,
                String.format(Locale.ENGLISH, "{time:%s}", durationExit));
    }

    /**
     * The mode name comes from the persisted mode, with the photo mode class name as the fallback
     * when nothing is stored.
     */
    public static void reportQuickThumbToKillCameraDuration(@NonNull String uuid, long duration, int cameraId) {
        String modeName = ConfigurationMap.getReportModeName(PreferencesUtil.readPersistMode(16,
                "com.hihonor.camera2.mode.photo.PhotoMode"));
        report(CAMERA_THUMB_TO_KILLED_DURATION, String.format(Locale.ENGLISH,
                "{cm:%s,pictureId:%s,quickThumbToKillCameraTime:%d,cameraId:%d}", modeName,
                uuid, duration, cameraId));
    }

    /**
     * Stent fields are inserted first, then the rear selfie flag.
     */
    public static void atSettingPage(String entrance) {
        report(CAMERA_SETTING_PAGE,
                addRearCamSelfieState(
                        addStentsParameters(String.format(Locale.ENGLISH, "{SettingPage:%s}", entrance))));
    }

    /**
     * isShow is unboxed, so a null Boolean throws.
     */
    public static void atMoreModeMenu(Boolean isShow) {
        String text = isShow ? "show" : "hide";
        report(CAMERA_MORE_MODE_MENU,
                addStentsParameters(String.format(Locale.ENGLISH, "{MoreModeMenu:%s}", text)));
    }

    /**
     * The smart zoom reports always write cameraId 0.
     */
    public static void reportSmartzoomAutoRecognize() {
        report(CAMERA_SMARTZOOM_AUTO_RECOGNIZE,
                String.format(Locale.ENGLISH, "{recognize:%s,cameraId:%d}", "auto",
                        0));
    }

    public static void reporSmartzoomManualRecognize() {
        report(CAMERA_SMARTZOOM_MANNUAL_RECOGNIZE,
                String.format(Locale.ENGLISH, "{recognize:%s,cameraId:%d}", "handle",
                        0));
    }

    public static void reportSmartzoomClose() {
        report(CAMERA_SMARTZOOM_CLOSE,
                String.format(Locale.ENGLISH, "{smartZoom:%s,cameraId:%d}", "off", 0));
    }

    public static void reportSmartzoomLock(boolean suc) {
        String value = suc ? "success" : "fail";
        report(CAMERA_SMARTZOOM_GETTARGET, String.format(Locale.ENGLISH,
                "{getTarget:%s,cameraId:%d}", value, 0));
    }

    public static void reportSmartzoomManualExit() {
        report(CAMERA_SMARTZOOM_MANNUAL_EXIT);
    }

    public static void reportSmartFocusEnterCount() {
        report(SMART_FOCUS_ENTER_COUNT);
    }

    /**
     * The two quit-time reports share a template and differ only in their event offset.
     */
    public static void reportAutoQuitSmartFocusTime(@NonNull String param) {
        report(SMART_FOCUS_AUTO_QUIT_TIME, String.format(Locale.ENGLISH,
                "{value:%s}", param));
    }

    public static void reportManualQuitSmartFocusTime(@NonNull String param) {
        report(SMART_FOCUS_MANUAL_QUIT_TIME, String.format(Locale.ENGLISH,
                "{value:%s}", param));
    }

    public static void reportDonotResetFocusCount() {
        report(SMART_FOCUS_DO_NOT_RESET);
    }

    public static void reportAutoReFocus() {
        report(SMART_FOCUS_AUTO_REFOCUS);
    }

    public static void reportSmartFocusFinishVideoCount() {
        report(SMART_FOCUS_FINISH_VIDEO_COUNT);
    }

    public static void reportSmartFocusQuitMethod(@NonNull String activityName) {
        report(SMART_FOCUS_QUIT_METHOD, String.format(Locale.ENGLISH,
                "{value:%s}", activityName));
    }

    public static void reportCameraOverHotDisableMode(@NonNull String actionKey) {
        report(CAMERA_OVERHOT_DISABLE_MODE, String.format(Locale.ENGLISH, "{value:%s}",
                actionKey));
    }

    /**
     * Picks one of three message shapes by dynamic group. A story group sets isStoryMode true, a
     * vlog group adds the persisted template name, and any other or null group keeps the static
     * form. AI, fold and rear selfie fields are then inserted, and globalReport adds the global
     * id.
     */
    public static void reportModeSwitchToAnother(String startMode, String targetMode,
            long time, boolean isRecording, DynamicModeGroup dynamicModeGroup) {
        boolean isStoryMode = false;
        String msg = String.format(Locale.ENGLISH, "{origin:\"%s\",current:%s,time:%d,"
                        + "isRecording:%b, isStoryMode:%b,"
                        + "videoId:%d,modeGroup:%s,switchType:%s}",
                ConfigurationMap.getReportModeName(startMode), ConfigurationMap
                        .getReportModeName(targetMode), time, isRecording, isStoryMode, videoId,
                "StaticMode", triggerType);

        if (dynamicModeGroup != null) {
            if ("DynamicStoryModeGroup".equals(dynamicModeGroup.getName())) {
                msg = String.format(Locale.ENGLISH, "{origin:\"%s\",current:%s,time:%d,"
                                + "isRecording:%b, isStoryMode:%b,"
                                + "videoId:%d,modeGroup:%s,switchType:%s}",
                        ConfigurationMap.getReportModeName(startMode), ConfigurationMap
                                .getReportModeName(targetMode),
                        time, isRecording, true, videoId,
                        "DynamicStoryModeGroup", triggerType);
            } else if ("DynamicVlogModeGroup".equals(dynamicModeGroup.getName())) {
                // The template name is null when nothing is persisted, and then appears as the
                // text null.
                String templateName = PreferencesUtil.readString("persist_on_awhile", "vlog_template",
                        null);
                msg = String.format(Locale.ENGLISH, "{origin:\"%s\",current:%s,time:%d,"
                                + "isRecording:%b, isStoryMode:%b,"
                                + "videoId:%d,modeGroup:%s,switchType:%s,templateName:%s}",
                        ConfigurationMap.getReportModeName(startMode), ConfigurationMap
                                .getReportModeName(targetMode),
                        time, isRecording, isStoryMode, videoId,
                        "DynamicVlogModeGroup", triggerType, templateName);
            } else {
                Logger.pass();
            }
        }
        globalReport(CAMERA_MODE_SWITCH_TO_ANOTHER, addRearCamSelfieState(addFoldState(addAiMsg(msg,
                ConfigurationMap.getReportModeName(targetMode)))));
        // triggerType is consumed by this switch, so a gesture-set trigger applies to one switch
        // only.
        triggerType = CLICK;
    }

    /**
     * Reports whether the close-up stop button caused the stop, then clears that flag for the next
     * recording.
     */
    public static void reportVideTrackCloseUpRecordingFinished(long closeUpViewRecordingDuration) {
        globalReport(VIDEO_TRACK_CLOSE_UP_STOP_RECORDING, String.format(Locale.ENGLISH,
                "{isClickedCloseUpButton:%b,duration:%d}",
                sIsClickCloseUpViewStopRecordButton, closeUpViewRecordingDuration));
        sIsClickCloseUpViewStopRecordButton = false;
    }

    public static void reportEnterVideoTrackIsClickedTableIcon(boolean isClickTrackIcon) {
        globalReport(VIDEO_MODE_CLICK_VIDEO_TRACK_ICON, String.format(Locale.ENGLISH, "{isTabIcon:%b}",
                isClickTrackIcon));
    }

    /**
     * trackType is a TrackType ordinal: 0 for preview without close-up, 1 for preview with
     * close-up, 2 for recording without, and 3 for recording with. Only case 3 also sends the
     * focus-change event. The recording-status event follows in every case.
     */
    public static void reportTrackingInfoWhenHandleRoiClicked(int trackedFacesNum, boolean isRecording) {
        if (!sTrackVideoCloseUpIsShowing && !isRecording) {
            globalReport(VIDEO_TRACK_STATISTICS_FACES_INFO, String.format(Locale.ENGLISH,
                    "{trackType:%d,faceCount:%d}", TrackType.PREVIEWING.ordinal(),
                    trackedFacesNum));
        } else if (sTrackVideoCloseUpIsShowing && !isRecording) {
            globalReport(VIDEO_TRACK_STATISTICS_FACES_INFO, String.format(Locale.ENGLISH,
                    "{trackType:%d,faceCount:%d}",
                    TrackType.PREVIEW_SWITCH_FOCUS.ordinal(), trackedFacesNum));
        } else if (!sTrackVideoCloseUpIsShowing && isRecording) {
            globalReport(VIDEO_TRACK_STATISTICS_FACES_INFO, String.format(Locale.ENGLISH,
                    "{trackType:%d,faceCount:%d}",
                    TrackType.AFTER_RECORDING_FOCUS.ordinal(), trackedFacesNum));
        } else if (sTrackVideoCloseUpIsShowing && isRecording) {
            globalReport(VIDEO_TRACK_STATISTICS_FACES_INFO, String.format(Locale.ENGLISH,
                    "{trackType:%d,faceCount:%d}",
                    TrackType.RECORDING_SWITCH_FOCUS.ordinal(), trackedFacesNum));
            globalReport(VIDEO_TRACK_CLICK_FOCUS_FACE_CHANGE);
        }
        reportVideoTrackOnRoiClickedRecordStatus(isRecording);
    }

    /**
     * The close-up orientation comes from the argument, and the window orientation from the stored
     * flag.
     */
    public static void reportVideoTrackCloseUpOrientationIsVertical(boolean isVertical) {
        globalReport(VIDEO_TRACK_CLICK_CLOSE_UP_ORIENTATION_CHANGED, String.format(Locale.ENGLISH,
                "{closeUpOrientation:%s,windowOrientation:%s}",
                isVertical ? "portrait" : "landscape",
                sTrackVideoWindowIsVertical ? "portrait" : "landscape"));
    }

    public static void reportVideoTrackOnRoiClickedRecordStatus(boolean isRecording) {
        globalReport(VIDEO_TRACK_ON_ROI_CLICKED_RECORDING_STATUS,
                String.format(Locale.ENGLISH, "{isRecording:%b}",
                        isRecording));
    }

    /**
     * All three values come from the stored flags, which the setters must have updated before
     * recording starts.
     */
    public static void reportVideoTrackWhenEncodeStart() {
        globalReport(VIDEO_TRACK_CLICK_START_RECORDING, String.format(Locale.ENGLISH,
                "{closeUpOrientation:%s,windowOrientation:%s,closeUpIsShowing:%b}",
                sTrackVideoCloseUpIsVertical ? "portrait" : "landscape",
                sTrackVideoWindowIsVertical ? "portrait" : "landscape", sTrackVideoCloseUpIsShowing));
    }

    public static void reportVideoTrackCloseUpViewIsAutoClose(boolean isAutoClose) {
        globalReport(VIDEO_TRACK_PREVIEW_CLOSE_UP_CLOSE, String.format(Locale.ENGLISH, "{isAutoClose:%b}",
                isAutoClose));
    }

    public static void reportVideoTrackCloseUpViewMove(boolean isRecording) {
        globalReport(VIDEO_TRACK_RECORDING_CLOSE_UP_TOUCH_MOVE, String.format(Locale.ENGLISH,
                "{isRecording:%b}", isRecording));
    }

    public static void reportVideoTrackCloseUpViewZoom(boolean isRecording, int width, int height) {
        globalReport(VIDEO_TRACK_RECORDING_CLOSE_UP_ZOOM_CHANGE, String.format(Locale.ENGLISH,
                "{isRecording:%b,width:%d,height:%d}", isRecording, width, height));
    }

    /**
     * An exact match on the video mode class name. Other video modes, such as single or pro video,
     * do not match.
     */
    private static boolean isNormalVideoMode(String mode) {
        return "com.hihonor.camera2.mode.video.VideoMode".equals(mode);
    }

    /**
     * The mapped mode name is the only field.
     */
    public static void reportCameraTipModeName(String activityName) {
        String modeName = ConfigurationMap.getReportModeName(activityName);
        report(CAMERA_MODE_TIP_CLICK, String.format(Locale.ENGLISH, REPORTER_ONE_STRING,
                modeName));
    }

    public static void reportModeSwitchToMasterAi(@NonNull String startMode, @NonNull String targetMode,
            long time) {
        report(CAMERA_MODE_SWITCH_TO_MASTER_AI, String.format(Locale.ENGLISH,
                "{origin:%s,current:%s,time:%d}", startMode, targetMode, time));
    }

    /**
     * The mode name is mapped; the device type and camera id are passed through.
     */
    public static void reportUnderWaterSwitchCamera(@NonNull String params, @NonNull String name, int id) {
        String modeName = ConfigurationMap.getReportModeName(params);
        report(CAMERA_UNDERWATER_SWITCHFACE,
                String.format(Locale.ENGLISH, "{cm:%s,Device_type:%s,cameraId:%d}", modeName, name, id));
    }

    public static void reportSuperSlowMotionModeFocusFromUser() {
        report(SUPER_SLOW_MOTION_MODE_FOCUS_FROM_USER);
    }

    /**
     * cm is always the fixed SuperSlowMotionMode text, whatever mode is active.
     */
    public static void reportSuperSlowMotionPoint(@NonNull String tag, int xPoint, int yPoint, int length) {
        report(SUPER_SLOW_MOTION_DETECT_VIEW_POSITION, String.format(Locale.ENGLISH,
                "{cm:%s,action:%s,PosX:%d,PosY:%d,viewsize:%d}", "SuperSlowMotionMode",
                tag, xPoint, yPoint, length));
    }

    public static void atUnFoldScrollBar(String activityName) {
        report(CAMERA_UNFOLD_SCROLL_BAR, String.format(Locale.ENGLISH, REPORTER_NAME,
                activityName));
    }

    public static void atEditAction(int actionKey) {
        report(CAMERA_EDIT_BOUNDARY, String.format(Locale.ENGLISH, "{actionName:%d}",
                actionKey));
    }

    public static void atModeAction(int actionKey) {
        report(CAMERA_MODE_BOUNDARY, String.format(Locale.ENGLISH, "{actionName:%d}",
                actionKey));
    }

    /**
     * The effect name is quoted in the output.
     */
    public static void reportAiVideoEffect(String effectName) {
        report(AI_VIDEO_EFFECT_MODE, String.format(Locale.ENGLISH, "{name:\"%s\"}", effectName));
    }

    public static void reportBotVoiceCaptureBegin(@Nullable String mode) {
        report(CAMERA_ENTRANCE_BOT_VOICE_CAPTURE, String.format(Locale.ENGLISH, "{modeName:%s}", mode));
    }

    public static void reportBotVoiceCaptureEnd(@NonNull String activityName) {
        report(CAMERA_BOT_VOICE_CAPTURE_END, String.format(Locale.ENGLISH, "{modeName:%s}",
                activityName));
    }

    public static void atScrollModeMenu() {
        report(CAMERA_SCROLL_MODE_MENU);
    }

    public static void atRestoreDefault() {
        report(CAMERA_SETTINGS_RESTORE_DEFAULT);
    }

    public static void atWatermarkMoved() {
        report(CAMERA_MOVE_WATERMARK);
    }

    public static void atFoldScrollBar(@NonNull String activityName) {
        report(CAMERA_FOLD_SCROLL_BAR, String.format(Locale.ENGLISH,
                REPORTER_NAME, activityName));
    }

    public static void reportWideApertureLensCovered(@NonNull int cameraId) {
        report(CAMERA_WIDE_APERTURE_LENS_COVERED, String.format(Locale.ENGLISH,
                REPORTER_CAMERA_ID, cameraId));
    }

    public static void atModeClose() {
        report(CAMERA_MODE_CLOSE);
    }

    /**
     * isTriggerCapture is true exactly when CameraState.getRapidMode returns 2.
     */
    public static void reportRapidCaptureTimeConsuming(long timeConsuming) {
        globalReport(CAMERA_RAPID_CAPTURE_TIME_CONSUMING,
                String.format(Locale.ENGLISH, "{timeConsuming:%d,isTriggerCapture:%b}",
                        timeConsuming, CameraState.getRapidMode(AppUtil.getContext()) == 2));
    }

    public static void atCollaborateButton1Clicked(@NonNull String collaborateStatus, String mode) {
        report(COLLABORATE_MODE_STATUS, String.format(Locale.ENGLISH,
                "{status:%s, modeName:%s}", collaborateStatus, mode));
    }

    public static void atCosplayEnterTtpic() {
        report(CAMERA_COSPLAY_ENTER_TTPIC);
    }

    public static void atCosplayDeleteMaterial(@NonNull String params) {
        report(CAMERA_COSPLAY_DELETE_MATERIAL, params);
    }

    public static void atAiVideoShare() {
        report(CAMERA_AIVIDEO_SHARE, "{choose:share}");
    }

    public static void atCosplayMuteMusic(@NonNull String params) {
        report(CAMERA_COSPLAY_MUTE_MUSIC, String.format(Locale.ENGLISH, CAMERA_COSPLAY_ACTION,
                params));
    }

    public static void atCosplayClearEffect(@NonNull String params) {
        report(CAMERA_COSPLAY_CLEAR_EFFECT, String.format(Locale.ENGLISH, CAMERA_COSPLAY_ACTION,
                params));
    }

    public static void atCosplayMaterialDownload(@NonNull String params) {
        report(CAMERA_COSPLAY_MATERIAL_DOWNLOAD, params);
    }

    public static void atAiVideoGotoDouyin() {
        report(CAMERA_AIVIDEO_GOTO_DOUYIN);
    }

    public static void atGifGenerate(@NonNull String params) {
        report(CAMERA_GIF_GENERATE,
                String.format(Locale.ENGLISH, CAMERA_GIF_ACTION, params));
    }

    public static void atCosplayImportMaterial() {
        report(CAMERA_COSPLAY_IMPORT_MATERIAL);
    }

    public static void atCosplayMaterialImported() {
        report(CAMERA_COSPLAY_MATERIAL_IMPORTED);
    }

    public static void atCosplayMaterialInfoParseFailed(@NonNull String params) {
        report(CAMERA_COSPLAY_MATERIAL_INFO_PARSE_FAIL,
                String.format(Locale.ENGLISH, "{value:%s}", params));
    }

    public static void atCosplayNetworkSuccess() {
        report(CAMERA_COSPLAY_NETWORK_SUCCESS);
    }

    public static void atCosplayNetworkServerFailed(@NonNull String params) {
        report(CAMERA_COSPLAY_NETWORK_SERVER_FAILD,
                String.format(Locale.ENGLISH, "{value:%s}", params));
    }

    public static void atCosplayNetworkNotFound(String params) {
        report(CAMERA_COSPLAY_NETWORK_REQUEST_NOT_FOUND,
                String.format(Locale.ENGLISH, "{value:%s}", params));
    }

    public static void atCosplayNetworkUnautentical(@NonNull String params) {
        report(CAMERA_COSPLAY_NETWORK_UNAUTHENTICAL,
                String.format(Locale.ENGLISH, "{value:%s}", params));
    }

    /**
     * The dialog action goes out as its enum ordinal, so the order of DialogAction defines the
     * reported numbers.
     */
    public static void atLightPaintingHelpDialogAction(@NonNull UserActionService.DialogAction params) {
        report(CAMERA_DIALOG_ACTION,
                String.format(Locale.ENGLISH, REPORTER_DIALOG_ACTION,
                        "LightPaintingHelpDialog", params.ordinal()));
    }

    public static void atRestoreExposureParamsDialogAction(@NonNull UserActionService.DialogAction name) {
        report(CAMERA_DIALOG_ACTION, String.format(Locale.ENGLISH, REPORTER_DIALOG_ACTION,
                "RestoreExposureParamsDialog", name.ordinal()));
    }

    public static void atRestoreDefaultDialogAction(@NonNull UserActionService.DialogAction name) {
        report(CAMERA_DIALOG_ACTION, String.format(Locale.ENGLISH, REPORTER_DIALOG_ACTION,
                "RestoreDefaultDialog", name.ordinal()));
    }

    /**
     * Reports the beauty dialog choice through the mode-and-id template, using the real camera id.
     */
    public static void atBeautyDialogStatusChanged(@NonNull FunctionEnvironmentInterface functionEnv,
            @NonNull String titleKey, @NonNull String name) {
        String modeName = ConfigurationMap.getReportModeName(functionEnv.getModeConfiguration().getName());
        report(CAMERA_DIALOG_ACTION,
                String.format(Locale.ENGLISH, REPORTER_CAMERA_MODE_AND_ID,
                        modeName, titleKey, name,
                        CameraUtil.getCameraId(functionEnv.getCharacteristics())));
    }

    public static void atResetProParamsDialogAction(@NonNull UserActionService.DialogAction name) {
        report(CAMERA_DIALOG_ACTION, String.format(Locale.ENGLISH, REPORTER_DIALOG_ACTION,
                "ResetProParamsDialog", name.ordinal()));
    }

    public static void atGotoHivision() {
        report(GO_TO_HIVISION);
    }

    /**
     * The scene mode is the only field, formatted as a number.
     */
    public static void reportVideoSuggest(int sceneMode) {
        report(VIDEO_SUGGEST_SCENE_MODE_EVENT_ID, String.format(Locale.ENGLISH, VIDEO_SUGGEST_STATUS, sceneMode));
    }

    public static long getVideoId() {
        return videoId;
    }

    /**
     * Sets videoId to now, which also sends the global/video id mapping when a global id exists,
     * and then reports the start. Vlog modes use the fixed vlog mode name and the persisted
     * template. Other modes add the AI status when there is one. triggerType is read here and
     * reset afterwards.
     */
    public static void startRecording(Mode mode) {
        setVideoId(System.currentTimeMillis());
        String modeName = mode != null ? mode.getModeName() : NULL_MODE;
        String msg;
        if (CameraUtil.isVlogMode(mode)) {
            String templateName = PreferencesUtil.readString("persist_on_awhile",
                    "vlog_template", NULL_MODE);
            String currentMode = ConfigurationMap.getReportModeName(ConfigurationMap
                    .formatVideoMode("com.hihonor.camera2.mode.vlog.VlogMode", false));
            msg = String.format(Locale.ENGLISH, "{modeName:%s, videoId:%d, vlogTemplate:%s, "
                    + "triggerType:%s}", currentMode, videoId, templateName, triggerType);
        } else {
            String currentMode = ConfigurationMap.getReportModeName(ConfigurationMap
                    .formatVideoMode(modeName, false));
            msg = String.format(Locale.ENGLISH, "{modeName:%s,videoId:%d, triggerType:%s}",
                    currentMode, videoId, triggerType);
            String aiStatus = getAiVideoStatus(modeName);
            if (!TextUtils.isEmpty(aiStatus)) {
                msg = contactReportMsg(msg, String.format(Locale.ENGLISH, ",isAiDetectScene:%s",
                        aiStatus));
            }
        }
        globalReport(START_RECORDING, msg);
        triggerType = CLICK;
    }

    /**
     * Removes all spaces and turns null into the text null; for example, a b c becomes abc.
     */
    private static String getTemplateName(String vlogTemplate) {
        return vlogTemplate != null ? vlogTemplate.replace(" ", "") : "null";
    }

    /**
     * photoId is the report time in milliseconds. globalId is formatted into the text directly
     * rather than inserted by globalReport.
     */
    public static void reportInfoOfPictureSaved(long photoFileId, int pictureType, int highlightState, int sceneMode,
            String featureInfo, String algorithmInfo, String extraInfo) {
        long photoId = System.currentTimeMillis();
        report(PICTURE_SAVED_INFORMATION,
                String.format(Locale.ENGLISH, "{photoFileId:%d,photoId:%d,globalId:%d,pictureType:%d,highLightState:%d,"
                                + "sceneMode:%d,featureInfo:%s,algorithmInfo:%s,extraInfo:%s}",
                        photoFileId, photoId, globalId, pictureType, highlightState, sceneMode, featureInfo,
                        algorithmInfo, extraInfo));
    }

    /**
     * isBackCamera compares against the back camera constant. %f prints six decimals, so a zoom
     * ratio of 2 appears as 2.000000.
     */
    public static void reportInfoOfPictureSaved(long photoFileId, HighlightHelper.HighlightInfo highlightInfo,
            float zoomRatio, String orientation, int cameraId, String autoAddWatermark, String watermarkTemplate) {
        long photoId = System.currentTimeMillis();
        boolean isBackCamera = cameraId == ConstantValue.CAMERA_BACK_ID;
        report(PICTURE_SAVED_INFORMATION,
                String.format(Locale.ENGLISH, "{photoFileId:%d,photoId:%d,globalId:%d,highLightState:%d,"
                                + "highLightScene:%d,bestMomentNumber:%d,zoomRatio:%f,ORIENTATION:%s,"
                                + "isBackCamera:%b,autoAddWM:%s,WmTemplate:%s}",
                        photoFileId, photoId, globalId, highlightInfo.getHighLightState(),
                        highlightInfo.getHighLightScene(), highlightInfo.getBestMomentNumber(),
                        zoomRatio, orientation, isBackCamera, autoAddWatermark, watermarkTemplate));
    }

    /**
     * Any value except -1 also sends the global/video id mapping, if a global id exists. Clearing
     * to -1 sends nothing.
     */
    public static void setVideoId(long videoId) {
        ReporterWrap.videoId = videoId;
        if (ReporterWrap.videoId != -1) {
            reportGlobalIdAndVideoIdMapping();
        }
    }

    public static void setIsAiSceneBtnClicked(boolean isAiSceneBtnClicked) {
        ReporterWrap.isAiSceneBtnClicked = isAiSceneBtnClicked;
    }

    public static void setAiSceneMode(int aiSceneMode) {
        ReporterWrap.aiSceneMode = aiSceneMode;
    }

    /**
     * The speed is printed with two decimals, so 0.5 appears as 0.50.
     */
    public static void reportDynSpeedRecordDurOfMultiMode(@NonNull String entryMode, float speedValue,
            long dynamicSpeedDuration) {
        String currentMode = ConfigurationMap.getReportModeName(ConfigurationMap
                .formatVideoMode(entryMode, false));
        report(DYNAMIC_RECORD_SPEED_DURATION, String.format(Locale.ENGLISH, "{modeName:%s,"
                        + " speedValue:%.2f, dynamicSpeedDuration:%d, videoId:%d}",
                currentMode, speedValue, dynamicSpeedDuration, videoId));
    }

    /**
     * Like other events built with plain report, this message gets no global id.
     */
    public static void atDynamicRecordSpeedButtonClicked(float speedValue) {
        report(DYNAMIC_RECORD_SPEED_BUTTON_CLICKED,
                String.format(Locale.ENGLISH, "value:%.2f,videoId:%d", speedValue, videoId));
    }

    /**
     * An empty or null music name is not reported. The AI effect report below follows the same
     * rule.
     */
    public static void atAiVideoSelectBgm(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        report(AIVIDEO_SELECT_BGM, String.format(Locale.ENGLISH, "{bgm:%s}", name));
    }

    public static void atAiVideoSelectEffect(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        report(AIVIDEO_SELECT_EFFECT, String.format(Locale.ENGLISH, "{AIeffect:%s}", name));
    }

    public static void atCosplaySelectEffect(@NonNull String params) {
        report(COSPLAY_SELECT_EFFECT, params);
    }

    /**
     * The isAiDetectScene field is added only when getAiVideoStatus returns a non-empty status.
     * Both paths then add fold state and the global id.
     */
    public static void atPauseOnRecording(@NonNull Mode params) {
        String paramsName = params != null ? ConfigurationMap.formatVideoMode(params.getModeName(),
                false) : NULL_MODE;
        String msg = String.format(Locale.ENGLISH, "{modeName:%s,videoId:%d, modeGroup:%s}",
                ConfigurationMap.getReportModeName(paramsName), videoId, getModeGroup(params));
        String aiStatus = getAiVideoStatus(paramsName);
        if (!TextUtils.isEmpty(aiStatus)) {
            msg = contactReportMsg(msg, String.format(Locale.ENGLISH, ",isAiDetectScene:%s", aiStatus));
            globalReport(PAUSE_RECORDING_VIDEO, addFoldState(msg));
        } else {
            globalReport(PAUSE_RECORDING_VIDEO, addFoldState(msg));
        }
    }

    public static void atGifModeClickButton(@NonNull String params) {
        report(CAMERA_GIFMODE_CLICK,
                String.format(Locale.ENGLISH, CAMERA_GIF_ACTION, params));
    }

    public static void atCollaborateRecommend() {
        report(COLLABORATE_MODE_RECOMMEND);
    }

    /**
     * Finds the last list position whose name matches. Positions 3 and above are dropped unless
     * the name is more_music. A name not in the list leaves index at -1, which passes the check
     * and is reported. Example: a name at index 1 is reported; one at index 4 is only logged.
     */
    public static void reportFreedomCreationMusicChoice(String activityName,
            boolean isCustom, String name, int id) {
        if (name == null) {
            return;
        }
        ArrayList<MusicItem> list = MusicManager.getInstance().getMusicList();
        if (list.size() == 0) {
            return;
        }
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i).getName())) {
                index = i;
            }
        }

        if (index >= 3
                && !"more_music".equals(name)) {
            Logger.e(TAG, "Only report default music");
            return;
        }

        report(CAMERA_FREEDOM_CREATION_MUCIC_CHOICE, String.format(Locale.ENGLISH,
                "{cm:%s,selected:%s,musicName:\"%s\",cameraId:%d}",
                activityName, isCustom, name, id));
    }

    /**
     * The recognised LUT is stored first, so atCapture can attach it as sceneRecognition while
     * movie master AI is on.
     */
    public static void atSceneRecognition(String lutValue) {
        sSettingStatus.setLutValueAutoRec(lutValue);
        globalReport(SCENE_RECOGNITION_ID, String.format(Locale.ENGLISH, SCENE_RECOGNITION, lutValue));
    }

    public static void reportTimeInModeMaterial(@NonNull String params) {
        report(ENTER_TO_EXIT_MODEMATERIAL_TIME, params);
    }

    /**
     * Reports only the two LUT filter features, and only when ConfigurationMap defines them.
     */
    public static void atCustomViewClick(FeatureId id, boolean isShow) {
        if (ConfigurationMap.isFunctionSettingefined(id)) {
            if (id == FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER
                || id == FeatureId.PRO_MODE_LUT_EFFECT_FILTER) {
                globalReport(ConfigurationMap.getFunctionReportEventId(id), String.format(Locale.ENGLISH,
                        "{featureName:%s, isShow:%b}",
                        ConfigurationMap.getFunctionReportSettingName(id), isShow));
            }
        }
    }

    /**
     * An undefined feature falls back to its lower-case enum name. For example, FLASH becomes
     * flash.
     */
    public static void reportFastFunctionClickEvent(FeatureId id, Mode mode) {
        if (id == null || mode == null) {
            Logger.e(TAG, "report fast function click event failed, illegal argument");
            return;
        }

        String featureName = ConfigurationMap.isFunctionSettingefined(id)
                ?
                ConfigurationMap.getFunctionReportSettingName(id)
                :
                id.toString().toLowerCase(Locale.ENGLISH);

        String modeName = ConfigurationMap.getReportModeName(mode.getModeName());
        String modeGroupName = getModeGroup(mode);
        String msg = String.format(Locale.ENGLISH,
                "{featureName:%s,modeName:%s,modeGroup:%s}",
                featureName,
                modeName,
                modeGroupName);
        report(FAST_FUNCTION_AREA_BUTTON_CLICK_EVENT_ID, addRearCamSelfieState(msg));
    }

    /**
     * barTag and changeType are sent as given, together with the rear selfie flag.
     */
    public static void reportFunctionBarTransitionEvent(int barTag, int changeType) {
        String msg = String.format(Locale.ENGLISH, "{isExpend:%d,transitionType:%d}", barTag, changeType);
        globalReport(FUNCTION_BAR_TRANSITION, addRearCamSelfieState(msg));
    }

    /**
     * Maps the container location to fromType, then drops the event for an unmapped location, a
     * null feature or an empty value.
     */
    public static void reportOperationFunctionFromContainerEvent(FeatureId featureId,
                                                                 String changeTo,
                                                                 Location location) {
        int fromType;
        if (location == Location.FUNCTION_BAR) {
            fromType = FUNCTION_BAR_TAG;
        } else if (location == Location.TAB_BAR) {
            fromType = TAB_BAR_TAG;
        } else if (location == Location.SETTING_MENU) {
            fromType = SETTINGS_MENU_TAG;
        } else {
            fromType = -1;
        }
        String msg = "{featureId:%s,value:%s,fromType:%d}";


        // The empty check runs on the escaped value, not on changeTo.
        String value = StringUtil.getEscapeString(changeTo);
        if (fromType == -1 || featureId == null || StringUtil.isEmptyString(value)) {
            return;
        }
        globalReport(OPERATION_FUNCTION_FROM_CONTAINER,
                addRearCamSelfieState(String.format(Locale.ENGLISH, msg, featureId.toString(), value, fromType)));
    }

    /**
     * A null ProcessInfo sends nothing; all timings are taken from it as they are.
     */
    public static void reportCameraProcessDuration(com.hihonor.util.ShotReporter.ProcessInfo processInfo) {
        if (processInfo != null) {
            globalReport(CAMERA_PROCESS_DURATION, addFoldState(
                    String.format(Locale.ENGLISH, "{cm:%s,pictureId:%s,preProcessTime:%d,quickThumbTime:%d,"
                            + "realPictureTime:%d,savePictureTime:%d,cameraId:%d}", processInfo.getModeName(),
                            processInfo.getPictureId(), processInfo.getPreProcessTime(),
                            processInfo.getQuickThumbTime(), processInfo.getRealPictureTime(),
                            processInfo.getSavePictureTime(), processInfo.getCameraId())));
        }

    }

    public static void atAutoWideForOrientationChanged() {
        report(AUTO_WIDE_FOR_ORI_CHANGED);
    }

    public static void atAutoWideForMoreThanThreePeople() {
        report(AUTO_WIDE_FOR_THREE_PEOPLE);
    }

    /**
     * The boolean is written as on or off.
     */
    public static void atAudioNoiseReductionButtonClicked(String mode, boolean isNoiseReduction) {
        globalReport(AUDIO_NOISE_REDUCTION_EVENT,
                addRearCamSelfieState(String.format(Locale.ENGLISH, "{modename:%s,value:%s}",
                        mode, isNoiseReduction ? "on" : "off")));
    }

    /**
     * type is used directly as the event offset. Empty or null text is dropped, and any other text
     * must contain an opening brace to carry the global id.
     */
    public static void reportSmartAssistant(int type, String string) {
        if (TextUtils.isEmpty(string)) {
            return;
        }
        globalReport(type, string);
    }

    public static void reportShadowRemoveSuccess() {
        report(CAMERA_SHADOW_REMOVE_SUCCESS);
    }

    public static void setVideoMasterAiStatus(String state) {
        videoMasterAiStatus = state;
    }

    public static void reportTahEntranceType(@NonNull String type) {
        report(TAH_ENTRANCE_TYPE, String.format(Locale.ENGLISH, "{type:%s}", type));
    }

    /**
     * The modeName field carries the mode group from getModeGroup. choice is written as 1 or 0.
     */
    public static void reportVideoEditorRecover(Mode currentMode, int displayViewType, boolean choice,
            boolean isSuccess) {
        report(VIDEO_EDITOR_RECOVER,
                String.format(Locale.ENGLISH,
                        VIDEO_EDITOR_RECOVER_ACTION,
                        getModeGroup(currentMode), displayViewType, choice ? 1 : 0, isSuccess));
    }

    /**
     * Type-1 results are throttled by TIME_INTERVAL. Example: reports at 10000 ms, then 12500 is
     * skipped (a gap of 2500) and 13100 is reported (a gap of 3100). Skipped calls leave the
     * timestamp unchanged. Types other than -1 and 1 count as gestures: they set triggerType, and
     * during recording they also mark the gesture as used.
     */
    public static void reportOneTakeGestureRecResult(int type, Mode params, boolean isRecording) {
        long stayTime = 0;
        if (type == 1) {
            // Repeated results of this type within the interval are not reported again.
            if (reportGestureStayTime != 0 && System.currentTimeMillis() - reportGestureStayTime <= TIME_INTERVAL) {
                return;
            }
            stayTime = System.currentTimeMillis();
        }
        // Any type other than 1 stores 0 here, which ends the throttle window.
        reportGestureStayTime = stayTime;
        String modeName = getModeGroup(params);
        String msg = String.format(Locale.ENGLISH, "{recognitionData:%d,"
                        + "isRecording:%b,videoId:%d,modeGroup:%s}",
                type, isRecording,
                videoId, modeName);
        // A vlog group also gets the persisted template name, which is the text null when none is
        // stored.
        if ("DynamicVlogModeGroup".equals(modeName)) {
            String templateName = PreferencesUtil.readString("persist_on_awhile",
                    "vlog_template", null);
            msg = String.format(Locale.ENGLISH, "{recognitionData:%d,"
                            + "isRecording:%b,videoId:%d,modeGroup:%s,templateName:%s}",
                    type, isRecording,
                    videoId, modeName, templateName);
        }
        report(GESTURE_RECOGNITION_RESULT, msg);
        if (isRecording && type != -1 &&
                type != 1) {
            isGestureUsedWhenRecording = true;
        }
        if (type != -1 && type != 1) {
            triggerType = ONE_TAKE_GESTURE;
        }
    }

    /**
     * The guide page index is the only field.
     */
    public static void exitOneTakeGestureGuide(int index) {
        report(GUID_GESTURE_RECOGNITION_EXIT, String.format(Locale.ENGLISH, "{guideInfoIndex:%d}", index));
    }

    /**
     * Stent fields are inserted when the device supports stent states.
     */
    public static void reportEnterModeCustomEvent(int uiStyle) {
        globalReport(ENTER_MODE_CUSTOM,
                addStentsParameters(String.format(Locale.ENGLISH, "{enterType:%d}", uiStyle)));
    }

    public static void reportExitModeCustomEvent(String alpha, String beta) {
        globalReport(FINISH_MODE_CUSTOM, addStentsParameters(
                String.format(Locale.ENGLISH, "{indicatorSequence:\"%s\", moreSequence:\"%s\"}", alpha,
                        beta)));
    }

    /**
     * Inserts the stent aspect and fold angle only when stent states are supported; otherwise the
     * text passes through unchanged.
     */
    private static String addStentsParameters(String msg) {
        if (CustomConfigurationUtil.isStentStateSupported()) {
            UiDataModel uiDataModel = UiDataModel.getInstance();
            return contactReportMsg(msg, String.format(Locale.ENGLISH, ",stentAspect:%d,foldAngle:%d",
                    uiDataModel.getReportedStentsType(), uiDataModel.getReportedSensorValue()));
        } else {
            return msg;
        }
    }

    /**
     * Unlike addStentsParameters, this always writes both stent fields, whatever the device
     * support.
     */
    public static void reportRestoreDefaultModeCustomEvent() {
        UiDataModel uiDataModel = UiDataModel.getInstance();
        globalReport(RESTORE_DEFAULT_MODE_CUSTOM, String.format(Locale.ENGLISH,
                "{stentAspect:%d,foldAngle:%d}",
                uiDataModel.getReportedStentsType(), uiDataModel.getReportedSensorValue()));
    }

    public static void clickExitFromGuideView() {
        report(MCR__GUIDE_CLICK_EXIT);
    }

    /**
     * videoId is reported before a negative result clears it. The cache preview confirm below
     * follows the same order.
     */
    public static void vlogVideoPreviewConfirm(int selected, String vlogTemplateName) {
        report(VLOG_DRAFT_PREVIEW_CONFIRM,
                String.format(Locale.ENGLISH, "{result:%d, vlogTemplate:%s, videoId:%d}",
                        selected, getTemplateName(vlogTemplateName), videoId));
        if (selected == CONFIRM_NEGATIVE) {
            setVideoId(-1);
        }
    }

    public static void vlogVideoCachePreviewConfirm(int selected, String vlogTemplateName) {
        report(VLOG_DRAFT_CACHE_PREVIEW_CONFIRM,
                String.format(Locale.ENGLISH, "{result:%d, vlogTemplate:%s, videoId:%d}",
                        selected, getTemplateName(vlogTemplateName), videoId));
        if (selected == CONFIRM_NEGATIVE) {
            setVideoId(-1);
        }
    }

    /**
     * The template name has its spaces removed by getTemplateName.
     */
    public static void hideVlogTemplates(String vlogTemplateName) {
        report(VLOG_HIDE_MUSIC_TEMPLATE,
                String.format(Locale.ENGLISH, "{ vlogTemplate:%s}", getTemplateName(vlogTemplateName)));
    }

    /**
     * Enriches the capture's parameter set with the stored state and then reports it. Single and
     * multi captures increase photoCount. Flags such as the gesture flag are read and cleared
     * here. A null parameter set does nothing.
     */
    public static void atCapture(String activityName, CaptureParameter captureParams,
            SilentCameraCharacteristics characteristic) {
        if (captureParams == null) {
            return;
        }
        if (captureParams.getModeType() == ModeType.SINGLE_CAPTURE
                || captureParams.getModeType() == ModeType.MULTI_CAPTURE) {
            photoCount++;
        }
        // cm is added only for modes that ConfigurationMap does not define.
        if (!ConfigurationMap.isModeDefined(activityName)) {
            captureParams.addParameter("cm", ConfigurationMap.getReportModeName(activityName));
        }
        // Movie-mode values are added even while they are still unknown.
        if (CameraUtil.isMovieMode(activityName)) {
            captureParams.addParameter("videoFormatIMAX", sSettingStatus.getImaxMovieHdr10Status());
            captureParams.addParameter("masterAiStatus", sSettingStatus.getMovieMasterAiStatus());
            captureParams.addParameter("logStatus", sSettingStatus.getLogStatus());
            // sceneRecognition is included only while movie master AI is on.
            if (STATUS_ON.equals(sSettingStatus.getMovieMasterAiStatus())) {
                captureParams.addParameter("sceneRecognition",
                        sSettingStatus.getLutValueAutoRec());
            }
            captureParams.addParameter("lutValue",
                    sSettingStatus.getLutValue());
            captureParams.addParameter("modeName", ConfigurationMap.getReportModeName(activityName));
        }
        if ("com.hihonor.camera2.mode.provideo.ProVideoMode".equals(activityName)) {
            captureParams.addParameter("logStatus", sSettingStatus.getLogStatus());
            captureParams.addParameter("lutValue",
                    sSettingStatus.getLutValue());
        }
        // Video modes carry the current videoId and the StopType ordinal set by setVideoStopType.
        if (isVideoMode(activityName)) {
            captureParams.addParameter("videoId", String.valueOf(videoId));
            captureParams.addParameter("stopType", String.valueOf(videoStopType.ordinal()));
        }
        // The gesture flag is cleared once reported, so it covers one recording only.
        if (shouldReportOneTakeGestureInfo(activityName)) {
            captureParams.addParameter("isGestureUsed", String.valueOf(isGestureUsedWhenRecording));
            isGestureUsedWhenRecording = false;
        }

        if (CustomConfigurationUtil.isFoldDispProduct()) {
            if (FoldCollaborationManager.isCollaborateMode(activityName)) {
                captureParams.addParameter("collaboratestatus",
                        String.valueOf(FoldCollaborationManager.getCollaborateStatus()));
            }
        }

        // These helpers add only the statuses that have been set and that the mode supports.
        addMagicMomentParameter(activityName, captureParams);
        addAutoTrackParameter(activityName, captureParams, characteristic);

        if (isNormalPhotoMode(activityName) || isNormalVideoMode(activityName)) {
            captureParams.addParameter("ISSIMPLEPATTER",
                    LogMessageBuilder.create("").append(CameraUtil.isSimplePattern() ? 1 : 0).toString());
        }

        String aiStatus = getAiVideoStatus(activityName);
        if (!TextUtils.isEmpty(aiStatus)) {
            captureParams.addParameter("isaidetectscene", aiStatus);
        }

        // Support is checked on the back camera's characteristics, whichever camera is active.
        if (CameraUtil.isHighLightSupported(CameraUtil.getBackCameraCharacteristics())) {
            captureParams.addParameter("highlightStatus",
                    String.valueOf(sSettingStatus.getHighlightStatus()));
        }

        if (CameraUtil.isSupportRearCamSelfie()
                && CameraUtil.getRearSelfieModeList().contains(activityName)) {
            captureParams.addParameter("isRearSelfie",
                    String.valueOf(RearCamSelfieManager.getInstance().isRearSelfieAvailable()
                            ? 1 : 0));
        }
        if (CameraUtil.isGroupPhotoSupported(activityName, characteristic)) {
            captureParams.addParameter("groupPhotoStatus", sSettingStatus.getGroupPhotoStatus());
        }
        // The event id is chosen per mode. globalReport inserts the global id after the first
        // opening brace of the parameter text, if there is one.
        globalReport(ConfigurationMap.getReportModeEventId(activityName),
                captureParams.toString());

    }

    /**
     * The chosen LUT is remembered for atCapture and atMovieEffectInfoButtonClick.
     */
    public static void atSpecificLutVideoClick(@NonNull String mode, String lutValue) {
        sSettingStatus.setLutValue(lutValue);
        globalReport(SPECIFIC_LUT_VIDEO_CLICKED,
                String.format(Locale.ENGLISH, "{modeName:%s, lutValue:%s}",
                        ConfigurationMap.getReportModeName(mode), lutValue));
    }

    /**
     * trigger is 0 when play is true and 1 otherwise.
     */
    public static void atLutVideoPlay(@NonNull String mode, String lutValue, boolean play) {
        report(SPECIFIC_LUT_VIDEO_PLAY,
                String.format(Locale.ENGLISH, "{modeName:%s, lutValue:%s, trigger:%d}",
                        ConfigurationMap.getReportModeName(mode), lutValue, play ? 0 : 1));
    }

    /**
     * Like other events built with plain report, this message gets no global id.
     */
    public static void showMultiCamerRecordingGuideDialog(int time) {
        report(MCR_GUIDE_DIALOG_SHOW, String.format(Locale.ENGLISH,
                "showTimes:%d", time));
    }

    public static void clickRecordNow() {
        report(MCR__GUIDE_CLICK_RECORD_NOW);
    }

    public static void clickTryLater() {
        report(MCR__GUIDE_CLICK_TRY_LATER);
    }

    /**
     * Modes whose captures get the videoId and stopType parameters in atCapture.
     */
    private static boolean isVideoMode(String mode) {
        return CameraUtil.isMovieMode(mode) ||
                AppUtil.isTwinsVideoMode(mode) || "com.hihonor.camera2.mode.provideo.ProVideoMode".equals(mode)
                || "com.hihonor.camera2.mode.video.SingleVideoMode".equals(mode)
                || "com.hihonor.camera2.mode.video.VideoMode".equals(mode)
                || "com.hihonor.camera2.mode.vlog.VlogMode".equals(mode)
                || "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode".equals(mode)
                || "com.hihonor.camera2.mode.videotrack.VideoTrackMode".equals(mode)
                || "com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode".equals(mode);
    }

    /**
     * An exact match on the photo mode class name, used to decide the ISSIMPLEPATTER parameter in
     * atCapture.
     */
    private static boolean isNormalPhotoMode(String mode) {
        return "com.hihonor.camera2.mode.photo.PhotoMode".equals(mode);
    }

    private static void clickStartMultiCameraRecordingFromGuideView() {
        report(MCR__GUIDE_CLICK_START_RECORDING);
    }

    private static void clickViewMultiCameraWindowFromGuideView() {
        report(MCR__GUIDE_CLICK_VIEW_MC_WINDOWS);
    }

    private static void clickEnterFrontBackModeFromGuideView() {
        report(MCR__GUIDE_CLICK_SWITCH_FRONTBACK_MODE);
    }

    private static void clickHideMultiCameraWindowFromGuideView() {
        report(MCR__GUIDE_CLICK_HIDE_MC_WINDOWS);
    }

    public static void clickEndMultiCameraRecordingFromGuideView() {
        report(MCR__GUIDE_CLICK_END_RECORDING);
    }

    private static void clickEnterSingleVideoModeFromGuideView() {
        report(MCR__GUIDE_CLICK_SWITCH_SINGLE_VIDEO);
    }

    /**
     * The template text is quoted and has its spaces removed.
     */
    public static void reportStoryModeTemplateSelect(@NonNull String vlogTemplate) {
        globalReport(CAMERA_STORY_TEMPLATE_SELECT,
                String.format(Locale.ENGLISH, STORY_MODE_TYPE_ACTION, getTemplateName(vlogTemplate)));
    }

    public static void reportStoryModeActionClicked(@NonNull String vlogTemplate) {
        globalReport(CAMERA_STORY_ACTION_CLICKED,
                String.format(Locale.ENGLISH, STORY_MODE_TYPE_ACTION, getTemplateName(vlogTemplate)));
    }

    public static void reportStoryModeRemake(@NonNull String vlogTemplate, int remakeTimes) {
        report(CAMERA_STORY_REMAKE,
                String.format(Locale.ENGLISH, "{type:%s,para:%d}", getTemplateName(vlogTemplate),
                        remakeTimes));
    }

    public static void reportStoryModeTemplatePlay(@NonNull String vlogTemplate) {
        report(CAMERA_STORY_TEMPLATE_PLAY,
                String.format(Locale.ENGLISH, STORY_MODE_TYPE_ACTION, getTemplateName(vlogTemplate)));
    }

    /**
     * Unlike the select and play reports, the template name is formatted as given, with its spaces
     * kept.
     */
    public static void reportStoryModeRecordingAbandon(int time, @NonNull String vlogTemplate) {
        report(CAMERA_STORY_RECORDING_ABANDON,
                String.format(Locale.ENGLISH, STORY_MODE_ACTION, time, vlogTemplate));
    }

    public static void reportStoryModeConfirm(int para, @NonNull String vlogTemplate) {
        report(CAMERA_STORY_CONFIRM,
                String.format(Locale.ENGLISH, STORY_MODE_ACTION, para, vlogTemplate));
    }

    public static void reportStoryModeClearChoice(int choice, @NonNull String vlogTemplate) {
        report(CAMERA_STORY_CLEAR_CHOICE,
                String.format(Locale.ENGLISH, "{choice:%d,type:%s}", choice, vlogTemplate));
    }

    public static void reportStoryModeRemakeChoice(int choice, int para, @NonNull String vlogTemplate) {
        report(CAMERA_STORY_REMAKE_CHOICE,
                String.format(Locale.ENGLISH, "{choice:%s,para:%d,type:%s}", choice, para,
                        vlogTemplate));
    }

    public static void reportStoryModeVideoPreview(int choice, @NonNull String vlogTemplate) {
        report(CAMERA_STORY_VIDEO_PREVIEW,
                String.format(Locale.ENGLISH, STORY_MODE_ACTION, choice, vlogTemplate));
    }

    /**
     * Same conversion as getTemplateName: spaces are removed and null becomes the text null.
     */
    public static void storyModeCaptureFinished(String vlogTemplate) {
        String template = vlogTemplate != null
                ? vlogTemplate.replace(" ", "") : NULL_MODE;
        globalReport(CAMERA_STORY_CAPTURE_FINISHED,
                String.format(Locale.ENGLISH, "{templateName:%s}", template));
    }

    /**
     * Reports the current videoId and then clears it, ending this recording's id.
     */
    public static void vlogModeCaptureFinished(String vlogTemplate, int reason) {
        report(VLOG_CAPTURE_FINISHED,
                String.format(Locale.ENGLISH, "{vlogTemplate:%s, reason:%d, videoId:%d}",
                        getTemplateName(vlogTemplate), reason, videoId));
        setVideoId(-1);
    }

    public static void reportSuperCameraScene(int scene) {
        report(SUPER_CAMERA_SCENE, String.format(Locale.ENGLISH, "{scene:%d}", scene));
    }

    public static void showVlogVideoPreview(String mVlogTemplateName) {
        report(VLOG_SHOW_VIDEO_PREVIEW,
                String.format(Locale.ENGLISH, "{vlogTemplate:%s, videoId:%d}",
                        getTemplateName(mVlogTemplateName), videoId));
    }

    /**
     * Does nothing when no video id is pending. After reporting the file mapping it clears
     * videoId, so a second call for the same recording is ignored.
     */
    public static void reportInfoOfVideoSaved(long videoFileId) {
        if (videoId == -1) {
            return;
        }
        globalReport(VIDEO_SAVED_INFORMATION,
                String.format(Locale.ENGLISH, "{videoFileId:%d,videoId:%d}", videoFileId, videoId));
        setVideoId(-1);
    }

    public static void atVlogMusicBtnClick(String status, String mVlogTemplateName) {
        report(VLOG_MUSIC_BUTTON_CLICKED,
                String.format(Locale.ENGLISH, "{value:%s, vlogTemplate:%s}", status,
                        getTemplateName(mVlogTemplateName)));
    }

    public static void atVlogTemplateSelected(@NonNull String mVlogTemplateName) {
        report(VLOG_SELECTE_TEMPLATE,
                String.format(Locale.ENGLISH, "{vlogTemplate:%s}", mVlogTemplateName));
    }

    /**
     * Only the two dynamic group names are reported; any other name is ignored.
     */
    public static void atVlogTabAndStoryTabSwitched(String nowName) {
        if ("DynamicVlogModeGroup".equals(nowName)
                || "DynamicStoryModeGroup".equals(nowName)) {
            globalReport(SWITCH_VLOG_AND_STORY,
                    String.format(Locale.ENGLISH, "{type:%s}", nowName));
        }
    }

    /**
     * The connection status is converted to text before formatting.
     */
    public static void reportGimbalConnectionStatus(@NonNull String currentMode, int connectionStatus) {
        String modeName = ConfigurationMap.getReportModeName(currentMode);
        report(DJI_PLATFORM_CONNECTION_STATUS,
                String.format(Locale.ENGLISH, "{cm:%s,status:%s}", modeName, String.valueOf(connectionStatus)));
    }

    public static void reportSelectSubject(String status) {
        report(AI_TRACKING_SELECT_SUBJECT);
    }

    public static void reportUnSelectSubject(String status) {
        report(AI_TRACKING_UNSELECT_SUBJECT);
    }

    public static void beforeSlideHallDown(@NonNull String cameraId) {
        report(CAMERA_AND_HALL_STATE_BEFORE_SLIDE,
                String.format(Locale.ENGLISH, "{slide:%s,cameraId:%s}", "up", cameraId));
    }

    public static void beforeSlideHallUp(@NonNull String cameraId) {
        report(CAMERA_AND_HALL_STATE_BEFORE_SLIDE,
                String.format(Locale.ENGLISH, "{slide:%s,cameraId:%s}", "down", cameraId));
    }

    public static void afterSlideHallDown(@NonNull String cameraId) {
        report(CAMERA_AND_HALLSTATE_AFTER_SLIDE,
                String.format(Locale.ENGLISH, "{slide:down,cameraId:%s}", cameraId));
    }

    public static void afterSlideHallUp(@NonNull String cameraId) {
        report(CAMERA_AND_HALLSTATE_AFTER_SLIDE,
                String.format(Locale.ENGLISH, "{slide:up,cameraId:%s}", cameraId));
    }

    public static void atCameraMore(@NonNull String star) {
        report(ACTION_CAMERA_MORE, String.format(Locale.ENGLISH,
                "{moreMode:%s}", star));
    }

    public static void atArRecording(@NonNull String mode, int recordingDuration) {
        report(CAMERA_AR_RECORDING,
                String.format(Locale.ENGLISH, "{AR_ModeName:%s,recordingDuration:%d}",
                        ConfigurationMap.getReportModeName(mode), recordingDuration));
    }

    public static void atAr3dAnimojiFaceDetected() {
        report(CAMERA_AR3DANIMOJI_FACE_NOT_DEFECTED);
    }

    /**
     * A numeric customType adds a tips field; for example, 7 adds ,tips:7. Non-numeric text is
     * logged and left out, and null adds nothing.
     */
    public static void atEnterModeFromSpecialEntry(@NonNull String entry, boolean isNormal, String customType) {
        String msg = String.format(Locale.ENGLISH, "{enterMode:%s,entrance:%d}", entry, isNormal ? 0 : 1);
        if (customType != null) {
            try {
                msg = contactReportMsg(msg, String.format(Locale.ENGLISH, ",tips:%d",
                        Integer.parseInt(customType)));
            } catch (NumberFormatException ignored) {
                Logger.e(TAG, "atEnterModeFromSpecialEntry: parseInt error.");
            }
        }
        globalReport(CAMERA_ENTER_MODE, addFoldState(msg));
    }

    /**
     * Inserts insertMsg just before the first closing brace: {a:1} with ,b:2 gives {a:1,b:2}.
     * Repeated calls keep the insertion order. Text without a closing brace, and null or empty
     * text, is returned unchanged.
     */
    private static String contactReportMsg(String msg, String insertMsg) {
        if (TextUtils.isEmpty(msg)) {
            return msg;
        }
        StringBuilder stringBuilder = new StringBuilder(msg);
        int idx = msg.indexOf("}");
        if (idx >= 0) {
            stringBuilder.insert(idx, insertMsg);
        }
        return stringBuilder.toString();
    }

    /**
     * Logs every event, then sends its text through HiViewEx under the full id from getEventId.
     */
    private static void report(int eventId, @Nullable String params) {
        Logger.v(TAG, Logger.Domain.RPT, "report eventID:" + eventId + " eventMsg:" + params);

        try {
            HiViewEx.report(HiViewEx.byContent(getEventId(eventId), AppUtil.getContext(), params));
        } catch (NoClassDefFoundError | NullPointerException e) {
            Logger.d(TAG, "Only MAGIC11 version has HiEvent api, do not worried");
        }
    }

    /**
     * The id-only form attaches app info instead of a text message.
     */
    private static void report(int id) {
        Logger.v(TAG, Logger.Domain.RPT, "report eventID:" + id);
        try {
            HiViewEx.report(new HiEventEx(getEventId(id)).putAppInfo(AppUtil.getContext()));
        } catch (NoClassDefFoundError | NullPointerException e) {
            Logger.d(TAG, "Only MAGIC11 version has HiEvent api, do not worried");
        }
    }

    /**
     * Sends the recording time, then the per-mode usage counts, then the per-mode durations, and
     * only after that clears ConfigurationMap's counters, which both reports read. A null mode
     * sends and clears nothing.
     */
    public static void reportMultiCameraRecordFinishedInfo(Mode mode, String duration, boolean isVideo,
            String projName) {
        if (mode != null) {
            atVideoTimeAccumulate(mode, Util.getVideDuration(duration, null),
                    isVideo, videoStopType.ordinal());
            reportPerModeUsageTimesOfMultiMode(CameraUtil.isStoryMode(mode),
                    videoStopType.ordinal(),
                    getModeGroup(mode), projName);
            reportPerModeRecordDurationOfMultiMode(CameraUtil.isStoryMode(mode),
                    videoStopType.ordinal(),
                    getModeGroup(mode));
            ConfigurationMap.clearUsageTimes();
            ConfigurationMap.clearRecordDuration();
        }

    }

    /**
     * Guide stages 2 to 6 each map to one guide click event; every other stage is ignored.
     */
    public static void reportClickStepOfMultCameraGuide(int stage) {
        switch (stage) {
            case 2:
                clickMultiCameraSwitchButtonFromGuideView();
                break;
            case 3:
                clickEnterSingleVideoModeFromGuideView();
                break;
            case 4:
                clickStartMultiCameraRecordingFromGuideView();
                break;
            case 5:
                clickViewMultiCameraWindowFromGuideView();
                break;
            case 6:
                clickHideMultiCameraWindowFromGuideView();
                break;
            default:
                break;
        }
    }

    private static void clickMultiCameraSwitchButtonFromGuideView() {
        report(MCR__GUIDE_CLICK_SWITCH_BUTTON);
    }

    public static void setTrackVideoCloseUpIsShowing(boolean isShowing) {
        sTrackVideoCloseUpIsShowing = isShowing;
    }

    public static void setIsClickCloseUpViewStopRecordButton(boolean isClickCloseUpViewStopRecordButton) {
        sIsClickCloseUpViewStopRecordButton = isClickCloseUpViewStopRecordButton;
    }

    public static void setTrackVideoCloseUpIsVertical(boolean isVertical) {
        sTrackVideoCloseUpIsVertical = isVertical;
    }

    public static void setTrackVideoWindowIsVertical(boolean isVertical) {
        sTrackVideoWindowIsVertical = isVertical;
    }

    public static void setTriggerType(String type) {
        ReporterWrap.triggerType = type;
    }

    public static void resetTriggerType() {
        triggerType = CLICK;
    }

    /**
     * A vlog group also gets the persisted template name. The event id is always the one for the
     * settings gesture feature, whichever switch was toggled.
     */
    private static void atOneTakeGestureSwitchClick(Mode params, String changeTo, int fromWhere) {
        String modeGroup = getModeGroup(params);
        String msg = String.format(Locale.ENGLISH, "{value:%s,entrance:%d,modeGroup:%s}", changeTo,
                fromWhere, modeGroup);
        if ("DynamicVlogModeGroup".equals(modeGroup)) {
            String templateName = PreferencesUtil.readString("persist_on_awhile",
                    "vlog_template", null);

            msg = String.format(Locale.ENGLISH, "{value:%s,entrance:%d,modeGroup:%s,templateName:%s}",
                    changeTo, fromWhere, modeGroup, templateName);
        }
        report(ConfigurationMap.getFunctionReportEventId(FeatureId.ONETAKE_GESTURE_RECOGNITION_SETTING),
                msg);
    }

    public static void atOneTakeGestureSwitchClickFromSetting(Mode mode, String changeTo) {
        atOneTakeGestureSwitchClick(mode, changeTo, ONETAKE_GESTURE_SWITCH_FROM_SETTING);
    }

    public static void atOneTakeGestureSwitchClickFromMultiCamera(Mode mode, String changeTo) {
        atOneTakeGestureSwitchClick(mode, changeTo, ONETAKE_GESTURE_SWITCH_FROM_MULTICAMERA);
    }

    /**
     * Exact class-name matches that decide whether atCapture reports and clears the gesture-used
     * flag.
     */
    public static boolean shouldReportOneTakeGestureInfo(String params) {
        return "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode".equals(params)
                || "com.hihonor.camera2.mode.vlog.VlogMode".equals(params)
                || "com.hihonor.camera2.mode.video.SingleVideoMode".equals(params)
                || "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode".equals(params)
                || "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode".equals(params)
                || "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode".equals(params)
                || "com.hihonor.camera2.mode.supernight.SuperNightVideoMode".equals(params);
    }

    /**
     * The global id is formatted in directly. A null fileId prints as the text null.
     */
    public static void reportLivePhotoGenerationStatus(String status, String errorStack,
            Long fileId, String photoTitle) {
        report(LIVE_PHOTO_GENERATION_STATUS,
                String.format(Locale.ENGLISH, "{livePhotoResult:%s,failedReason:%s,photoId:%d,photoname:%s,"
                        + "globalID:%d}", status, errorStack, fileId, photoTitle, globalId));
    }

    /**
     * Uses tempVideoId, so saveTempVideoId must run while videoId still holds the recording's id.
     */
    public static void reportMagicMomentSavePictureTime(@NonNull long costTime, @NonNull int count) {
        report(CAMERA_MAGIC_MOMENT_SAVE_PICTURE_TIME, String.format(Locale.ENGLISH,
                "{videoId:%d,count:%d,costTime:%d}", tempVideoId, count, costTime));

    }

    public static void reportMagicMomentSavePicture(long pictureId) {
        report(CAMERA_MAGIC_MOMENT_SAVE_PICTURE, String.format(Locale.ENGLISH,
                String.format(Locale.ENGLISH, "{videoId:%d,cm:VideoMode,automatic:true,pictureId:%d}", tempVideoId,
                        pictureId)));
    }


    /**
     * Builds {wonderPhotoCnt:N}, then adds the scenes as one quoted, comma-separated string. For
     * example, 5 photos and scenes 1 and 2 give {wonderPhotoCnt:5,scene:"1, 2"}. HashSet order is
     * not defined, so the scene order can vary. When neither part is present, nothing is sent.
     */
    public static void reportMagicMomentSaveVideo(Long wonderPhotoCnt, HashSet<Long> sceneSet) {
        String scenes;
        String wonderPhotoSize = null;
        if (wonderPhotoCnt != null) {
            wonderPhotoSize = String.format(Locale.ENGLISH, "{wonderPhotoCnt:%d}", wonderPhotoCnt);
        }
        if (sceneSet != null && sceneSet.size() > 0) {
            StringBuilder sceneBuilder = new StringBuilder();
            int i = 0;
            for (Long item : sceneSet) {
                sceneBuilder.append(item);
                i++;
                // Stopping after the last element avoids a trailing separator.
                if (i == sceneSet.size()) {
                    break;
                }
                sceneBuilder.append(", ");
            }
            scenes = sceneBuilder.toString();
            if (TextUtils.isEmpty(wonderPhotoSize)) {
                wonderPhotoSize = String.format(
                        Locale.ENGLISH, "{scene:\"%s\"}", scenes);
            } else {
                wonderPhotoSize = contactReportMsg(wonderPhotoSize, String.format(Locale.ENGLISH,
                        ",scene:\"%s\"", scenes));
            }
        }
        if (!TextUtils.isEmpty(wonderPhotoSize)) {
            globalReport(CAMERA_MAGIC_MOMENT_SAVE_VIDEO, wonderPhotoSize);
        }
    }

    public static long getGlobalId() {
        return globalId;
    }

    /**
     * Overwrites the id that updateGlobalId would otherwise manage.
     */
    public static void setGlobalId(long id) {
        globalId = id;
    }

    /**
     * Reports the link between the two ids only once a global id exists. setVideoId calls this
     * method for every id except -1.
     */
    public static void reportGlobalIdAndVideoIdMapping() {
        if (globalId != -1) {
            report(GLOBAL_ID_VIDEO_ID_MAPPING,
                    String.format(Locale.ENGLISH,
                            String.format(
                                    Locale.ENGLISH, "{globalId:%d,videoId:%d}",
                                    globalId, videoId)));
        }

    }

    public static void reportDualVideoDoubleTap(@NonNull String mode, @NonNull String status) {
        report(CAMERA_DUAL_VIDEO_DOUBLE_TAP_SWITCH, String.format(Locale.ENGLISH,
                "{cm:%s,state:%s}", mode, status));
    }

    /**
     * The mode name is mapped through ConfigurationMap; the other fields are sent as given.
     */
    public static void reportAutoTrackClickFocus(boolean focusStatus, int trackTarget, String modeName,
            boolean isRecording) {
        globalReport(AUTO_TRACK_CLICK_FOCUS, String.format(Locale.ENGLISH, "{isSuccess:%b,targetType:%d,cm:%s,isRecording"
                        + ":%b}", focusStatus, trackTarget,
                ConfigurationMap.getReportModeName(modeName), isRecording));
    }

    public static void atStarredFaceTrackDialogAction(@NonNull UserActionService.DialogAction name) {
        report(CAMERA_DIALOG_ACTION,
                String.format(Locale.ENGLISH, REPORTER_DIALOG_ACTION,
                        "StarredFaceTrackDialog", name.ordinal()));
    }

    /**
     * Adds the fold state only on fold-display products.
     */
    private static String addFoldState(String msg) {
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            return contactReportMsg(msg, String.format(Locale.ENGLISH, ",foldState:%d", AppUtil.getFoldState()));
        }
        return msg;
    }

    /**
     * Adds the full-screen preference only on inward-fold products.
     */
    private static String addIsFullScreenMessage(String msg) {
        if (CustomConfigurationUtil.isInwardFoldProductV()) {
            return contactReportMsg(msg, String.format(Locale.ENGLISH, ",isFullScreen:%b",
                    PreferencesUtil.isFullScreenOpened()));
        }
        return msg;
    }

    /**
     * Only static groups on devices with single/dual switching get these fields. Statuses still at
     * unknown are left out, and each inserted field starts with a comma and a space.
     */
    private static String addMagicMomentStatus(String msg, String modeGroup) {
        if (MODE_GROUP_STATIC.equals(modeGroup) && CameraUtil.isSupportSingleDualSwitch()) {
            if (!STATUS_UNKNOWN.equals(sSettingStatus.getMagicMomentStatus())) {
                msg = contactReportMsg(msg, String.format(Locale.ENGLISH, ", magicmomentstatus:%s",
                        sSettingStatus.getMagicMomentStatus()));
            }
            if (!STATUS_UNKNOWN.equals(sSettingStatus.getMagicMomentLiteStatus())) {
                msg = contactReportMsg(msg, String.format(Locale.ENGLISH, ", magicMomentLiteStatus:%s",
                        sSettingStatus.getMagicMomentLiteStatus()));
            }
        }
        return msg;
    }

    /**
     * Public, so callers can decorate their own messages. It inserts 1 or 0 only on devices that
     * support rear selfie.
     */
    public static String addRearCamSelfieState(String msg) {
        if (CameraUtil.isSupportRearCamSelfie()) {
            return contactReportMsg(msg, String.format(Locale.ENGLISH, ",isRearSelfie:%d",
                    RearCamSelfieManager.getInstance().isRearSelfieAvailable() ? 1 : 0));
        }
        return msg;
    }

    /**
     * The id is inserted under the key video into the caller's braced message.
     */
    public static void atAdjustWindowsOfPicInPic(@NonNull String msg) {
        report(PIC_IN_PIC_WINDOWS_ADJUSTMENT,
                contactReportMsg(msg, String.format(Locale.ENGLISH, ",video:%d", videoId)));
    }

    /**
     * A vlog group adds the template name. AI and fold fields are then inserted. Only a
     * VIDEO_SUGGEST trigger is reset here; other trigger types are kept for the next recording or
     * mode switch.
     */
    public static void atEnterMode(@NonNull String enterMode, int cameraId, boolean isRecording,
            @NonNull String modeGroup) {
        String msg = String.format(Locale.ENGLISH,
                "{enterMode:%s,cameraId:%d,isRecording:%b,videoId:%d,modeGroup:%s,switchType:%s}",
                enterMode, cameraId, isRecording, videoId, modeGroup, triggerType);
        if ("DynamicVlogModeGroup".equals(modeGroup)) {
            String templateName = PreferencesUtil.readString("persist_on_awhile", "vlog_template", null);
            msg = String.format(Locale.ENGLISH,
                    "{enterMode:%s,cameraId:%d,isRecording:%b,videoId:%d,modeGroup:%s,switchType:%s,"
                            + "templateName:%s}",
                    enterMode, cameraId, isRecording, videoId, modeGroup, triggerType, templateName);
        }
        globalReport(CAMERA_ENTER_MODE, addFoldState(addAiMsg(msg, enterMode)));
        if (TRIGGER_TYPE_VIDEO_SUGGEST.equals(triggerType)) {
            resetTriggerType();
        }
    }

    public static void atFaceAppear() {
        report(CAMERA_FACE_APPEAR);
    }

    public static void atLookMoreModeDetailContent(@NonNull String modeName) {
        report(MORE_MODE_DETAIL_CONTENT, String.format(Locale.ENGLISH, "{modeName:%s}", modeName));
    }

    public static void atModeSwitcherClick() {
        report(CAMERA_MODE_SWITCHER_CLICK);
    }

    public static void atModeSwitcherSlide(String direction) {
        report(CAMERA_MODE_SWITCHER_SLIDE, String.format(Locale.ENGLISH, "{ModeSwitcherSlide:%s}", direction));
    }

    public static void atMoreModeBack() {
        report(MORE_MODE_BACK);
    }

    public static void atMoreModeDetailContentDownload(@NonNull String modeName, int modeType) {
        report(MORE_MODE_DETAIL_CONTENT_DOWNLOAD,
                String.format(Locale.ENGLISH, "{modeName:%s,modeType:%d}", modeName, modeType));
    }

    public static void atMoreModeDetailDownload(@NonNull String modeName, int modeType) {
        report(MORE_MODE_DETAIL_DOWNLOAD,
                String.format(Locale.ENGLISH, "{modeName:%s,modeType:%d}", modeName, modeType));
    }

    /**
     * The LUT value is the one last stored by atSpecificLutVideoClick, or 0 if none.
     */
    public static void atMovieEffectInfoButtonClick(String status) {
        report(CAMERA_MOVIE_LUT_EFFECT_INFO, String.format(Locale.ENGLISH, "{status:%s, lutValue:%s}", status,
                sSettingStatus.getLutValue()));
    }

    /**
     * The mode name is formatted and mapped; a null mode gives the text null.
     */
    public static void atMultiVideoButtonClicked(@NonNull Mode mode, boolean isRecording, int triggerBy) {
        String modeName = mode != null
                ? ConfigurationMap.getReportModeName(ConfigurationMap.formatVideoMode(mode.getModeName(), false))
                : NULL_MODE;
        report(MULTI_VIDEO_BUTTON_CLICKED,
                String.format(Locale.ENGLISH, "entrymode:%s, isRecording:%b, triggerType:%d, videoId:%d, "
                        + "modeGroup:%s", modeName, isRecording, triggerBy, videoId, getModeGroup(mode)));
    }

    public static void atSettingSecondPage(String entrance) {
        report(CAMERA_SETTING_SECOND_PAGE, String.format(Locale.ENGLISH, "{SettingSecondPage:%s}", entrance));
    }

    public static void atSettingWmMenuPage() {
        report(CAMERA_SETTING_WATERMARK_MENU_PAGE);
    }

    public static void atSuperNightStopCaptureByUser() {
        report(SUPER_NIGHT_STOP_CAPTURE_BY_USER);
    }

    public static void atSuperStabilizerButtonClicked(@NonNull String status) {
        report(SUPER_STABILIZER_CLICKED, String.format(Locale.ENGLISH, "{status:%s}", status));
    }

    public static void atTimeLapseToggleClicked(String modeName, String name, int cameraId) {
        report(TIME_LAPSE_TOGGLE_CLICKED,
                String.format(Locale.ENGLISH, "{cm:%s,name:%s,cameraId:%d}",
                        ConfigurationMap.getReportModeName(modeName), name, cameraId));
    }

    /**
     * Normalises the mode name: story and vlog modes use fixed class names, and a null mode
     * becomes null. It then reports the recording time and adds it to videoTime.
     */
    public static void atVideoTimeAccumulate(@NonNull Mode mode, long recordingTime, boolean isModeSwitched,
            int stopTriggerType) {
        String modeName;
        boolean isStoryMode;
        if (mode != null) {
            if (CameraUtil.isStoryMode(mode)) {
                modeName = "com.hihonor.camera2.mode.story.StoryMode";
                isStoryMode = true;
            } else {
                if (CameraUtil.isVlogMode(mode)) {
                    modeName = "com.hihonor.camera2.mode.vlog.VlogMode";
                } else {
                    modeName = mode.getModeName();
                }
                isStoryMode = false;
            }
        } else {
            modeName = NULL_MODE;
            isStoryMode = false;
        }
        String msg;
        // The AI field is added when either AI source is active, and the scene tag takes
        // precedence over the button's AI tag.
        if (!isAiSceneBtnClicked && !isAiSceneMode(aiSceneMode)) {
            msg = String.format(Locale.ENGLISH,
                    "{modeName:%s,recordingTime:%d,isModeSwitched:%b,isStoryMode:%b,triggerType:%d,videoId:%d,"
                            + "modeGroup:%s}",
                    ConfigurationMap.getReportModeName(modeName), recordingTime, isModeSwitched, isStoryMode,
                    stopTriggerType, videoId, getModeGroup(mode));
        } else {
            msg = String.format(Locale.ENGLISH,
                    "{modeName:%s,recordingTime:%d,isModeSwitched:%b,isStoryMode:%b,triggerType:%d,videoId:%d,"
                            + "modeGroup:%s,isAiDetectScene:%s}",
                    ConfigurationMap.getReportModeName(modeName), recordingTime, isModeSwitched, isStoryMode,
                    stopTriggerType, videoId, getModeGroup(mode),
                    isAiSceneMode(aiSceneMode) ? AI_TIPS_MAP.get(aiSceneMode) : STATUS_SCENE_DETECT_AI);
        }
        globalReport(CAMERA_RECORDING_TIME, addFoldState(msg));
        // The total grows after the report and is later read by atCameraDuring.
        videoTime += recordingTime;
    }

    public static void clickLiteGalleryDataToDelete(int itemType) {
        globalReport(LITE_GALLERY_DATA_CLICK_TO_DELETE, String.format(Locale.ENGLISH, "{itemType:%d}", itemType));
    }

    public static void clickLiteGalleryDataToPlay() {
        globalReport(LITE_GALLERY_DATA_CLICK_TO_PLAY);
    }

    public static void clickLiteGalleryDataToShowMore() {
        globalReport(LITE_GALLERY_DATA_CLICK_TO_SHOW_MORE);
    }

    /**
     * Adds the offset to the fixed base, for example 1558 gives 990911558.
     */
    private static int getEventId(int eventId) {
        return CAMERA_EVENT_ID * EVENT_ID_SUFFIX + eventId;
    }

    /**
     * 1 for a front camera and 0 otherwise. The int version checks the camera id as text.
     */
    public static int getFacingCameraId(int cameraId) {
        return CameraUtil.isFrontCamera(String.valueOf(cameraId)) ? 1 : 0;
    }

    public static int getFacingCameraId(SilentCameraCharacteristics characteristics) {
        return CameraUtil.isFrontCamera(characteristics) ? 1 : 0;
    }

    /**
     * Gives callers the shared instance, so they can write statuses that atCapture reads later.
     */
    public static SettingStatus getSettingStatus() {
        return sSettingStatus;
    }

    public static void reportCloseUpAutoPauseOrResumeWhenRecording(boolean isPause) {
        globalReport(VIDEO_TRACK_RECORDING_CLOSE_UP_PAUSE_OR_RESUME,
                String.format(Locale.ENGLISH, "{isPause:%b}", isPause));
    }

    public static void reportEnterSuperSlowToCaptureTime(long time) {
        report(ENTER_SUPER_SLOW_TO_CAPTURE_TIME,
                String.format(Locale.ENGLISH, "{EnterSuperSlowToCaptureTime:%dms}", time));
    }

    public static void reportExternalFlash(@NonNull FunctionEnvironmentInterface functionEnv,
            @NonNull String flashState) {
        String modeName = ConfigurationMap.getReportModeName(functionEnv.getModeConfiguration().getName());
        report(CAMERA_EXTERNAL_FLASH_STATE,
                String.format(Locale.ENGLISH, "{cm:%s,flash_ex:%s,cameraId:%d}", modeName, flashState,
                        CameraUtil.getCameraId(functionEnv.getCharacteristics())));
    }

    /**
     * Wraps the duration text from ConfigurationMap inside the braces, then adds the common
     * fields. The button AI tag is added only while the button flag is set.
     */
    public static void reportPerModeRecordDurationOfMultiMode(boolean isStoryMode, int stopTriggerType,
            String modeGroup) {
        String msg;
        if (isAiSceneBtnClicked) {
            msg = String.format(Locale.ENGLISH,
                    "{%s, isStoryMode:%b, triggerType:%d, videoId:%d, modeGroup:%s, isAiDetectScene:%s}",
                    ConfigurationMap.getMultiVideoRecordDurationReportMsg(), isStoryMode, stopTriggerType,
                    videoId, modeGroup, STATUS_SCENE_DETECT_AI);
        } else {
            msg = String.format(Locale.ENGLISH, "{%s, isStoryMode:%b, triggerType:%d, videoId:%d, modeGroup:%s}",
                    ConfigurationMap.getMultiVideoRecordDurationReportMsg(), isStoryMode, stopTriggerType,
                    videoId, modeGroup);
        }
        globalReport(MULTI_VIDEO_RECORD_DURATION_PER_MODE, addFoldState(msg));
    }

    /**
     * Same shape as the duration report, plus the filter. Magic moment statuses and fold state are
     * inserted before the global id is added.
     */
    public static void reportPerModeUsageTimesOfMultiMode(boolean isStoryMode, int stopTriggerType,
            @NonNull String modeGroup, String filter) {
        String msg;
        if (isAiSceneBtnClicked) {
            msg = String.format(Locale.ENGLISH,
                    "{%s, isStoryMode:%b, triggerType:%d, videoId:%d, modeGroup:%s, isAiDetectScene:%s, filter:%s}",
                    ConfigurationMap.getUsageTimesReportMsg(), isStoryMode, stopTriggerType,
                    videoId, modeGroup, STATUS_SCENE_DETECT_AI, filter);
        } else {
            msg = String.format(Locale.ENGLISH,
                    "{%s, isStoryMode:%b, triggerType:%d, videoId:%d, modeGroup:%s, filter:%s}",
                    ConfigurationMap.getUsageTimesReportMsg(), isStoryMode, stopTriggerType,
                    videoId, modeGroup, filter);
        }
        globalReport(MULTI_VIDEO_USAGE_TIMES_PER_MODE, addFoldState(addMagicMomentStatus(msg, modeGroup)));
    }

    /**
     * on and off go out at once. Any other status is debounced under the picture-in-picture
     * message code.
     */
    public static void reportPictureInPictureStatus(@NonNull String activityName, @NonNull String pipStatus,
            float zoomValue, int cameraId) {
        String modeName = ConfigurationMap.getReportModeName(activityName);
        String msg = String.format(Locale.ENGLISH, "{cm:%s,PipStatus:%s,zoomValue:%.2f,cameraId:%d}", modeName,
                pipStatus, zoomValue, cameraId);
        if (!STATUS_OFF.equals(pipStatus) && !STATUS_ON.equals(pipStatus)) {
            // Intermediate values are reported only after the change settles.
            handler.removeMessages(PIP_STATUS_CHANGED);
            Message message = Message.obtain();
            message.what = PIP_STATUS_CHANGED;
            message.obj = msg;
            handler.sendMessageDelayed(message, DELAY_MILLONS);
        } else {
            report(PIP_STATUS_CHANGED, msg);
        }
    }

    /**
     * The first flag chooses off or on for playback. The save value is always on.
     */
    public static void reportPlayBackIsEnable(boolean isPlayBackOff, boolean isSave) {
        if (isSave) {
            report(CAMERA_AIVIDEO_PLAY_BACK_SAVE,
                    isPlayBackOff ? String.format(Locale.ENGLISH, REPORTER_PLAY_BACK_SAVE_STATUS, "off", "on")
                            : String.format(Locale.ENGLISH, REPORTER_PLAY_BACK_SAVE_STATUS, "on", "on"));
        } else {
            report(CAMERA_AIVIDEO_PLAY_BACK,
                    isPlayBackOff ? String.format(Locale.ENGLISH, REPORTER_PLAY_BACK_STATUS, "off")
                            : String.format(Locale.ENGLISH, REPORTER_PLAY_BACK_STATUS, "on"));
        }
    }

    /**
     * The mapped mode name is the only field besides the global id.
     */
    public static void reportResetProParams(@NonNull String activityName) {
        String modeName = ConfigurationMap.getReportModeName(activityName);
        globalReport(RESET_PRO_PARAMS, String.format(Locale.ENGLISH, "{cm:%s}", modeName));
    }

    /**
     * The status is reported here, because atFunctionSettingChanged skips this feature.
     */
    public static void reportSelfieEntranceSettingStatusChanged(String status) {
        String msg = String.format(Locale.ENGLISH, "{isOpenQuickEntry:%s}", status);
        globalReport(ConfigurationMap.getFunctionReportEventId(FeatureId.SELFIE_ENTRANCE_SETTING), msg);
    }

    public static void reportShotToSee(@NonNull String modeName, long time, int cameraId) {
        report(CAMERA_SHOT_TO_SEE,
                addRearCamSelfieState(addFoldState(String.format(Locale.ENGLISH, "{cm:%s,time:%d,cameraId:%d}",
                        modeName, time, cameraId))));
    }

    public static void reportSuperNightExitFromUser() {
        report(SUPER_NIGHT_EXIT_FROM_USER);
    }

    public static void reportThemeManagerStart() {
        report(THEME_MANAGER_START);
    }

    /**
     * Must be called while videoId still holds the recording's id; the magic moment picture
     * reports read this copy.
     */
    public static void saveTempVideoId() {
        tempVideoId = videoId;
    }

    /**
     * Outside movie mode, HDR10 updates the pro-video field. Every other case updates the movie
     * HDR field that atCapture reports.
     */
    public static void setVideoFormat(@NonNull FunctionEnvironmentInterface functionEnv, @NonNull FeatureId titleId,
            @NonNull String changeTo) {
        if (titleId == FeatureId.VIDEO_HDR_TEN
                && !"com.hihonor.camera2.mode.movie.MovieMode".equals(functionEnv.getModeConfiguration().getName())) {
            sSettingStatus.setHdr10ProVideo(changeTo);
        } else {
            sSettingStatus.setImaxMovieHdr10Status(changeTo);
        }
    }

    /**
     * Read by ordinal in atCapture and reportMultiCameraRecordFinishedInfo.
     */
    public static void setVideoStopType(StopType stopType) {
        videoStopType = stopType;
    }

    public static void showVlogVideoCachePreview(String mVlogTemplateName) {
        report(VLOG_SHOW_VIDEO_CACHE_PREVIEW,
                String.format(Locale.ENGLISH, "{vlogTemplate:%s, videoId:%d}",
                        getTemplateName(mVlogTemplateName), videoId));
    }

    /**
     * Reports with the current videoId and then clears it, so the too-short recording's id is not
     * carried forward.
     */
    public static void showVlogVideoNotLongEnough(String mVlogTemplateName) {
        report(VLOG_SHOW_VIDEO_NOT_LONG_ENOUGH_TIPS,
                String.format(Locale.ENGLISH, "{vlogTemplate:%s, videoId:%d}",
                        getTemplateName(mVlogTemplateName), videoId));
        setVideoId(-1);
    }

    /**
     * Written by name with %s into the entrance field, for example SETTING.
     */
    private enum EntranceType {
        MORE_MODE,
        VIDEO_MODE,
        SETTING,
        MOVIE_MODE
    }

    /**
     * Reported by ordinal, from IDLE as 0 to FOLD_DISPLAY_MODE_CHANGE as 13, so new constants must
     * be appended at the end to keep the reported numbers.
     */
    public enum StopType {
        IDLE,
        CAPTURE,
        BACKPRESS,
        STORY,
        VLOG,
        DELEGATOR,
        LOWBATTERY,
        ACTIVITYPAUSE,
        HOMEKEY,
        RECENTAPPS,
        OVERHOT,
        MAXDURATIONREACHED,
        MAXFILESIZEREACHED,
        FOLD_DISPLAY_MODE_CHANGE
    }

    /**
     * Ordinals 0 to 3 are the trackType values in reportTrackingInfoWhenHandleRoiClicked, so the
     * order matters.
     */
    private enum TrackType {
        PREVIEWING,
        PREVIEW_SWITCH_FOCUS,
        AFTER_RECORDING_FOCUS,
        RECORDING_SWITCH_FOCUS
    }

    /**
     * Holds the last known value of each setting, starting as unknown or 0 (or -1 for highlight).
     * Readers skip values that are still unknown, except atCapture for movie mode, which adds them
     * as they are.
     */
    public static class SettingStatus {
        private String imaxMovieHdr10Status = STATUS_UNKNOWN;

        private String lutValue = LUT_UNUSED;

        private String movieMasterAiStatus = STATUS_UNKNOWN;

        private String lutValueAutoRec = LUT_UNUSED;

        private String logStatus = STATUS_UNKNOWN;

        private String hdr10ProVideo = STATUS_UNKNOWN;

        private String magicMomentStatus = STATUS_UNKNOWN;

        private String magicMomentCaptureStatus = STATUS_UNKNOWN;

        private String magicMomentLiteStatus = STATUS_UNKNOWN;
        private String autoTrackStatus = STATUS_UNKNOWN;

        private String starredFaceTrackStatus = STATUS_UNKNOWN;

        private String motionTrackStatus = STATUS_UNKNOWN;

        /**
         * -1 until the highlight setting changes, then 1 for on and 0 for anything else.
         */
        private int highlightStatus = UNSUPPORTED_VALUE;

        private String groupPhotoStatus = STATUS_UNKNOWN;

        public SettingStatus() {
        }

        public String getImaxMovieHdr10Status() {
            return imaxMovieHdr10Status;
        }

        public void setImaxMovieHdr10Status(String imaxMovieHdr10Status) {
            this.imaxMovieHdr10Status = imaxMovieHdr10Status;
        }

        public String getMovieMasterAiStatus() {
            return movieMasterAiStatus;
        }

        public void setMovieMasterAiStatus(String movieMasterAiStatus) {
            this.movieMasterAiStatus = movieMasterAiStatus;
        }

        public String getLutValueAutoRec() {
            return lutValueAutoRec;
        }

        public void setLutValueAutoRec(String lutValueAutoRec) {
            this.lutValueAutoRec = lutValueAutoRec;
        }

        public String getLutValue() {
            return lutValue;
        }

        public void setLutValue(String lutValue) {
            this.lutValue = lutValue;
        }

        public String getLogStatus() {
            return logStatus;
        }

        public void setLogStatus(String logStatus) {
            this.logStatus = logStatus;
        }

        public String getHdr10ProVideo() {
            return hdr10ProVideo;
        }

        public void setHdr10ProVideo(String hdr10ProVideo) {
            this.hdr10ProVideo = hdr10ProVideo;
        }

        public String getMagicMomentStatus() {
            return magicMomentStatus;
        }

        public void setMagicMomentStatus(String magicMomentStatus) {
            this.magicMomentStatus = magicMomentStatus;
        }

        public String getMagicMomentCaptureStatus() {
            return magicMomentCaptureStatus;
        }

        public void setMagicMomentCaptureStatus(String statues) {
            this.magicMomentCaptureStatus = statues;
        }

        public String getAutoTrackStatus() {
            return autoTrackStatus;
        }

        public void setAutoTrackStatus(String status) {
            this.autoTrackStatus = status;
        }

        public String getStarredFaceTrackStatus() {
            return starredFaceTrackStatus;
        }

        public void setStarredFaceTrackStatus(String starredFaceTrackStatus) {
            this.starredFaceTrackStatus = starredFaceTrackStatus;
        }

        public String getMotionTrackStatus() {
            return motionTrackStatus;
        }

        public void setMotionTrackStatus(String motionTrackStatus) {
            this.motionTrackStatus = motionTrackStatus;
        }

        public String getMagicMomentLiteStatus() {
            return magicMomentLiteStatus;
        }

        public void setMagicMomentLiteStatus(String statues) {
            this.magicMomentLiteStatus = statues;
        }

        public String getGroupPhotoStatus() {
            return groupPhotoStatus;
        }

        public void setGroupPhotoStatus(String groupPhotoStatus) {
            this.groupPhotoStatus = groupPhotoStatus;
        }

        public int getHighlightStatus() {
            return highlightStatus;
        }

        public void setHighlightStatus(int highlightStatus) {
            this.highlightStatus = highlightStatus;
        }
    }
}
