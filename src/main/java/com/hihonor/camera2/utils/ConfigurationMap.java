/*
 * Maps camera mode class names and setting feature ids to the names and numeric event ids used for
 * reporting, and keeps running tallies for one-take video modes and for a stent state. A static
 * initializer fills three lookup tables once. The mode and setting lookups only read those tables;
 * an unknown mode gets UNKNOW_MODE_EVENT_ID or a simplified name. The one-take table accumulates
 * durations and usage counts through the set methods, is read back as summed totals or
 * "name:value" strings, and is zeroed by the clear methods. Stent time is charged to the previous
 * state on each update, and the longest total is picked and then reset.
 */
package com.hihonor.camera2.utils;

import cameraid.CameraIdProvider;

import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.CameraAbilityManager;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;

import java.util.Map;

/**
 * 配置上报数据表
 */
public class ConfigurationMap {
    /**
     * Log tag for the warnings written when a one-take duration or usage update names a mode that
     * has no entry in ONE_TAKE_VIDEO_MODE_MAP.
     */
    private static final String TAG = "ConfigurationMap";
    /* 模式map */
    private static final Map<String, ModeItem> MODE_MAP = new ArrayMap<>();
    /* 设置项开关map */
    private static final Map<FeatureId, FunctionItem> SETTING_FUNCTION_MAP = new ArrayMap<>();
    /* 一镜到底模式map */
    private static final Map<String, OneTakeVideoModeItem> ONE_TAKE_VIDEO_MODE_MAP = new ArrayMap<>();
    /* 支架状态与累计时长map */
    private static final Map<Integer, Long> STENTS_TYPE_MAP = new ArrayMap<>();
    /* 未知模式事件id */
    public static final int UNKNOW_MODE_EVENT_ID = 1300;
    /* 拍照模式事件id */
    private static final int PHOTO_MODE_EVENT_ID = 1301;
    /* 录像模式事件id */
    private static final int VIDEO_MODE_EVENT_ID = 1302;
    /* 美颜相机事件id */
    private static final int BEAUTY_MODE_EVENT_ID = 1303;
    /* 美颜录像事件id */
    private static final int BEAUTY_VIDEO_MODE_EVENT_ID = 1304;
    /* 黑白模式事件id */
    private static final int WHITE_BLACK_MODE_EVENT_ID = 1305;
    /* 专业拍照模式事件id */
    private static final int PRO_PHOTO_MODE_EVENT_ID = 1306;
    /* 专业录像模式事件id */
    private static final int PRO_VIDEO_MODE_EVENT_ID = 1307;
    /* 专业黑白模式事件id */
    private static final int PRO_WHITE_BLACK_MODE_EVENT_ID = 1308;
    /* 大光圈拍照模式事件id */
    private static final int APERTURE_PHOTO_MODE_EVENT_ID = 1309;
    /* 大光圈录像模式事件id */
    private static final int APERTURE_VIDEO_MODE_EVENT_ID = 1310;
    /* HDR拍照事件id */
    private static final int HDR_PHOTO_EVENT_ID = 1311;
    /* 文档模式事件id */
    private static final int DOCUMENT_RECOGNITION_EVENT_ID = 1312;
    /* 声音拍照模式事件id */
    private static final int VOICE_PHOTO_EVENT_ID = 1313;
    /* 延时摄影模式事件id */
    private static final int TIME_LAPSE_EVENT_ID = 1314;
    /* 超级夜景模式事件id */
    private static final int FRONT_SUPER_NIGHT_MODE_EVENT_ID = 1315;
    /* 超级夜景事件id */
    private static final int SUPERNIGHT_EVENT_ID = 1315;
    /* 水印相机模式事件id */
    private static final int WATER_MARK_EVENT_ID = 1316;
    /* 星轨模式事件id */
    private static final int LIGHTPAINTING_EVENT_ID = 1317;
    /* 美食模式事件id */
    private static final int FOOD_EVENT_ID = 1318;
    /* 慢动作事件id */
    private static final int SLOW_MOTION_EVENT_ID = 1319;
    /* 全景自拍模式事件id */
    private static final int FRONT_PANORAMA_EVENT_ID = 1320;
    /* 后置全景模式事件id */
    private static final int BACK_PANORAMA_EVENT_ID = 1321;
    /* 连拍模式事件id */
    private static final int NORMAL_BURST_EVENT_ID = 1322;
    /* 物体识别事件id */
    private static final int OBJECTRECOGNITION_EVENT_ID = 1323;
    /* 3D全景模式事件id */
    private static final int PANORAMA_3D_EVENT_ID = 1324;
    /* 光圈黑白模式事件id */
    private static final int APERTURE_WHITEBLACK_EVENT_ID = 1325;
    /* 美妆相机模式事件id */
    private static final int MAKE_UP_EVENT_ID = 1326;
    /* 美颜黑白相机模式事件id */
    private static final int BEAUTY_WHITEBLACK_EVENT_ID = 1327;
    /* 艺术滤镜模式事件id */
    private static final int ARTIST_FLITER_EVENT_ID = 1328;
    /* 变装拍照模式事件id */
    private static final int COSPLAY_PHOTO_MODE_EVENT_ID = 1329;
    /* 变装视频模式事件id */
    private static final int COSPLAY_VIDEO_MODE_EVENT_ID = 1330;
    /* 超级慢动作模式事件id */
    private static final int SUPER_SLOW_MOTION_EVENT_ID = 1331;
    /* AI超级夜景事件id */
    private static final int SMART_SUPERNIGHT_EVENT_ID = 1332;
    /* AI美颜模式事件id */
    private static final int SMART_BEAUTY_EVENT_ID = 1333;
    /* AI大光圈事件id */
    private static final int SMART_WIDE_APERTURE_PHOTO_EVENT_ID = 1334;
    /* AR手势拍照事件id */
    private static final int ARGESTURE_PHOTO_MODE_EVENT_ID = 1335;
    /* AR手势视频事件id */
    private static final int ARGESTURE_VIDEO_MODE_EVENT_ID = 1336;
    /* AI星轨事件id */
    private static final int SMART_LIGHTPAINTING_EVENT_ID = 1337;
    /* 滤镜特效事件id */
    private static final int FILTER_EFFECT_EVENT_ID = 1339;
    /* 动态照片事件id */
    private static final int LIVE_PHOTO_EVENT_ID = 1340;
    /* AR3D特效拍照模式事件id */
    private static final int AR_3DOBJECT_PHOTO_MODE_EVENT_ID = 1343;
    /* AR3D特效录像模式事件id */
    private static final int AR_3DOBJECT_VIDEO_MODE_EVENT_ID = 1344;
    /* AR卡通拍照模式事件id */
    private static final int AR_CARTOON_PHOTO_MODE_EVENT_ID = 1346;
    /* AR卡通录像模式事件id */
    private static final int AR_CARTOON_VIDEO_MODE_EVENT_ID = 1348;
    /* 背景特效模式事件id */
    private static final int BACKGROUND_PHOTO_MODE_EVENT_ID = 1349;
    /* 背景特效录像模式事件id */
    private static final int BACKGROUND_VIDEO_MODE_EVENT_ID = 1350;
    /* 变装GIF模式事件id */
    private static final int COSPLAY_GIF_MODE_EVENT_ID = 1351;
    /* animoji拍照模式事件id */
    private static final int ANIMOJI_PHOTO_MODE_EVENT_ID = 1352;
    /* animoji视频模式事件id */
    private static final int ANIMOJI_VIDEO_MODE_EVENT_ID = 1353;
    /* animoji gif模式事件id */
    private static final int ANIMOJI_GIF_MODE_EVENT_ID = 1354;
    /* ar3DAnimoji模式事件id */
    private static final int AR_3DANIMOJI_VIDEO_MODE_EVENT_ID = 1355;
    /* 人像电影模式事件id */
    private static final int PORTRAIT_MOVIE_EVENT_ID = 1356;
    /* AI魔法天空模式事件id */
    private static final int AIMAGICSKY_MODE_EVENT_ID = 1357;
    /* ar3DAnimoji GIF模式事件id */
    private static final int AR_3DANIMOJI_GIF_MODE_EVENT_ID = 1358;
    /* 文档校正模式事件id */
    private static final int DOCUMENTATION_EVENT_ID = 1359;
    /* 水下模式事件id */
    private static final int UNDER_WATER_MODE_EVENT_ID = 1363;
    /* 水下录像模式事件id */
    private static final int UNDER_WATER_RECORDING_MODE_EVENT_ID = 1364;
    /* 水下连拍模式事件id */
    private static final int UNDER_WATER_BURST_MODE_EVENT_ID = 1365;
    /* 超级微距模式事件id */
    private static final int SUPER_MACRO_EVENT_ID = 1366;
    /* 超级相机模式事件id */
    private static final int SUPER_CAMERA_EVENT_ID = 1367;
    /* 双景录像模式事件id */
    private static final int WBTWINS_VIDEO_EVENT_ID = 1368;
    /* 超高像素模式事件id */
    private static final int ULTRA_HIGH_PIXEL_EVENT_ID = 1369;
    /* 超高像素融合模式事件id */
    private static final int FUSION_ULTRA_PHOTO_EVENT_ID = 1370;
    /* 后置自拍入口设置事件id */
    private static final int QUICK_REAR_CAM_SELFIE_EVENT_ID = 1376;
    /* 故事模式事件id */
    private static final int STORY_MODE_EVENT_ID = 1502;
    /* 自由创作模式事件id */
    private static final int FREEDOM_CREATION_MODE_EVENT_ID = 1526;
    /* 超级稳像模式事件id */
    private static final int SUPER_STABILIZER_EVENT_ID = 1525;
    /* 前后双景模式事件id */
    private static final int WBTWINS_VIDEO_FRONT_BACK_EVENT_ID = 1520;
    /* 双景画中画模式事件id */
    private static final int WBTWINS_VIDEO_PICINPIC_EVENT_ID = 1521;
    /* 双景画中画切换模式事件id */
    private static final int WBTWINS_VIDEO_PICINPIC_SWAP_EVENT_ID = 1522;
    /* AI跟随模式事件id */
    private static final int AI_TRACKING_EVENT_ID = 1515;
    /* 手势抓拍设置事件id */
    private static final int ONETAKE_GESTURE_RECOGNITION_EVENT_ID = 11;
    /* 前置手势抓拍事件id */
    private static final int FRONT_GESTURE_CAPTURE_EVENT_ID = 12;
    /* 单路录像模式事件id */
    private static final int SINGLE_VIDEO_EVENT_ID = 1559;
    /* 共景配摄模式事件id */
    private static final int COMPANION_MODE_EVENT_ID = 1573;
    /* 大师模式ID */
    private static final int MASTER_AI_ID = 1555;
    /* vlog模式ID */
    private static final int VLOG_MODE_EVENT_ID = 1572;
    /* 电影模式LUT ID */
    private static final int MOVIE_MODE_LUT_ID = 1551;
    /* 专业录像模式LUT ID */
    private static final int PRO_VIDEO_MODE_LUT_ID = 1557;
    /* 专业录像模式LOG模式ID */
    private static final int PRO_VIDEO_MODE_LOG_ID = 1556;
    /* 视频跟踪事件id */
    private static final int VIDEO_TRACK_MODE_EVENT_ID = 1594;
    /* 夜景视频事件id */
    private static final int SUPER_NIGHT_VIDEO_MODE_EVENT_ID = 1592;
    /* 交错HDR模式事件id */
    private static final int STAGGER_HDR_VIDEO_EVENT_ID = 1606;
    /* 虚化视频模式事件id */
    private static final int BOKEH_VIDEO_EVENT_ID = 1607;
    /* 夜景视频开关事件id */
    private static final int SUPER_NIGHT_VIDEO_EVENT_ID = 1593;
    /* 视频推荐开关事件id */
    private static final int VIDEO_SUGGEST_EVENT_ID = 1609;
    /* 视频虚化光圈大小图标事件id */
    private static final int BOKEH_VIDEO_APERTURE_LEVEL_EVENT_ID = 1611;
    /* AI魔法时刻事件id */
    private static final int MAGIC_MOMENT_EVENT_ID = 1590;
    /* Ai魔法时刻捕捉Icon事件id */
    private static final int MAGIC_MOMENT_CAPTURE_EVENT_ID = 1656;
    /* AI魔法时刻精简版事件id */
    private static final int MAGIC_MOMENT_LITE_EVENT_ID = 1615;
    /* 声音抓拍 */
    private static final int VOICE_CAPTURE_EVENT_ID = 27;
    /* 前置屏幕补光设置事件id */
    private static final int FRONT_LCD_EVENT_ID = 37;
    /* 触屏抓拍设置事件id */
    private static final int TOUCH_CAPTURE_EVENT_ID = 24;
    /* 微笑抓拍设置事件id */
    private static final int SMILE_CAPTURE_EVENT_ID = 19;
    /* 追焦抓拍设置事件id */
    private static final int TARGET_TRACKING_EVENT_ID = 22;
    /* raw拍照事件id */
    private static final int RAW_EVENT_ID = 18;
    /* 静音拍摄事件id */
    private static final int MUTE_EVENT_ID = 43;
    /* 地理位置事件id */
    private static final int LOCATION_EVENT_ID = 10;
    /* 自动添加水印事件id */
    private static final int AUTO_WATERMARK_EVENT_ID = 3;
    /* 水印开关事件id */
    public static final int AUTO_ADD_WATERMARK_EVENT_ID = 1631;
    /* 边框水印事件id */
    public static final int FRAME_WATERMARK_EVENT_ID = 1630;
    /* 时间水印事件id */
    private static final int TIME_WATERMARK_EVENT_ID = 1626;
    /* 地理位置水印事件id */
    private static final int LOCATION_WATERMARK_EVENT_ID = 1627;
    /* logo水印事件id */
    private static final int LOGO_WATERMARK_EVENT_ID = 1641;
    /* 定时拍照事件id */
    private static final int WATER_DROP_TIMER_CAPTURE_EVENT_ID = 23;
    /* 存储路径事件id */
    private static final int PREFER_STORAGE_EVENT_ID = 16;
    /* 后置全景拍摄方向事件id */
    private static final int BACK_PANORAMA_DIRECTION_EVENT_ID = 4;
    /* 水平仪事件id */
    private static final int HORIZONTAL_LEVEL_EVENT_ID = 9;
    /* 辅助闪灯事件id */
    private static final int ASSIST_FOCUS_FLASH_EVENT_ID = 1;
    /* 辅助线事件id */
    private static final int ASSIST_LINE_EVENT_ID = 2;
    /* 镜像事件id */
    private static final int MIRROR_EVENT_ID = 13;
    /* 录像自动HDR */
    private static final int VIDEO_AUTO_HDR_EVENT_ID = 40;
    /* 分辨率 */
    private static final int RESOLUTION_EVENT_ID = 40;
    /* 录像编码格式 */
    private static final int VIDEO_ENCODE_EVENT_ID = 26;
    /* 录像格式 */
    private static final int VIDEO_FORMT_EVENT_ID = 28;
    /* 音量键 */
    private static final int VOLUME_KEY_EVENT_ID = 29;
    /* 色彩模式 */
    private static final int COLOR_MODE_EVENT_ID = 6;
    /* 录像帧率 */
    private static final int VIDEO_FPS_EVENT_ID = 7;
    /* 录像稳定模式 */
    private static final int VIDEO_STABILIZER_EVENT_ID = 25;
    /* VDR开关 */
    private static final int VIDEO_VDR_EVENT_ID = 47;
    /* OIS开关 */
    private static final int OIS_EVENT_ID = 48;
    /* 白平衡 */
    private static final int WHITE_BALANCE_EVENT_ID = 49;
    /* ISO */
    private static final int ISO_EVENT_ID = 50;
    /* AI相机入口 */
    private static final int SMART_CAPTURE_ENTRY_EVENT_ID = 51;
    /* 光圈级别 */
    private static final int APERTURE_LEVEL_EVENT_ID = 52;
    /* AI电影 */
    private static final int AI_MOVIE_EVENT_ID = 53;
    /* ai变速录像 */
    private static final int AI_VIDEO_SPEED_EVENT_ID = 54;
    /* 自由创作变速录像 */
    private static final int FREEDOM_CREATION_VIDEO_SPEED_EVENT_ID = 66;
    /* 延时摄影拍摄间隔 */
    private static final int TIME_LAPSE_INTERVAL_EVENT_ID = 55;
    /* 延时摄影拍摄时长 */
    private static final int TIME_LAPSE_DURATION_EVENT_ID = 56;
    /* Renrirel */
    private static final int RENRIREL_FLASH_EVENT_ID = 57;
    /* 美颜级别 */
    private static final int BEAUTY_LEVEL_EVENT_ID = 58;
    /* 可移动拍摄按键开关 */
    private static final int MOVE_CAPTURE_BUTTON_EVENT_ID = 59;
    /* 双图拍摄按键开关 */
    private static final int TWO_PIC_CAPTURE_BUTTON_EVENT_ID = 60;
    /* 超级慢动作触发方式 */
    private static final int SUPER_SLOW_MOTION_TRIGGER_EVENT_ID = 46;
    /* 慢动作帧率 */
    private static final int SLOW_MOTION_FPS_EVENT_ID = 45;
    /* 闪光灯 */
    private static final int FLASH_EVENT_ID = 41;
    /* sensorHDR */
    private static final int SENSOR_HDR_EVENT_ID = 42;
    /* AI智能变焦 */
    private static final int SMART_ZOOM_EVENT_ID = 36;
    /* 光效 */
    private static final int FAIR_LIGHT_EVENT_ID = 30;
    /* 光斑 */
    private static final int BOKEH_SPOT_EVENT_ID = 31;
    /* 美肤 */
    private static final int BACK_SKIN_SMOOTH_EVENT_ID = 38;
    /* 人像模式 */
    private static final int PORTRAIT_MODE_EVENT_ID = 15;
    /* ultra模式切换事件id */
    private static final int ULTRA_SWITCHER_EVENT_ID = 65;
    /* 滤镜特效扩展 */
    private static final int EFFECT_EXTENSION_EVENT_ID = 8;
    /* 美颜开关 */
    private static final int BEAUTY_SWITCH_EVENT_ID = 34;
    /* 超级夜景ISO */
    private static final int SUPER_NIGHT_ISO_EVENT_ID = 20;
    /* 超级夜景快门 */
    private static final int SUPER_NIGHT_SHUTTER_EVENT_ID = 21;
    /* 快速连拍 */
    private static final int RAPID_CAPTURE_EVENT_ID = 17;
    /* 人像风格ID */
    private static final int PORTRAIT_STYLE_EVENT_ID = 1661;
    /* 合影模式ID */
    private static final int GROUP_PHOTO_EVENT_ID = 1662;
    /* 屏幕显示切换事件id */
    private static final int SCREEN_DISPLAY_SWITCHING_EVENT_ID = 1663;
    /* 自动跟踪开关事件id */
    private static final int AUTO_TRACK_EVENT_ID = 1618;
    /* 星标人脸追踪事件id */
    private static final int STARRED_FACE_TRACK_EVENT_ID = 1619;
    /* AI亮点主开关事件id */
    private static final int HIGH_LIGHT_EVENT_ID = 1622;
    /* 自动亮点开关事件id */
    private static final int AUTO_HIGH_LIGHT_EVENT_ID = 1623;
    /**
     * Report id for the FeatureId.FILTER_RECOMMEND entry in SETTING_FUNCTION_MAP, sent with the
     * name filter_recommend.
     */
    private static final int FILTER_RECOMMEND_EVENT_ID = 1624;
    /**
     * Setting report id for FeatureId.LIVE_PHOTO. It is kept apart from LIVE_PHOTO_EVENT_ID
     * (1340), the id of the live photo mode in MODE_MAP, so the setting and the mode report
     * different numbers.
     */
    private static final int LIVE_PHOTO_FUNCTION_EVENT_ID = 1632;
    /* 后置自拍翻转 */
    private static final int REAR_CAM_SELFIE_FLIP_EVENT_ID = 1640;
    /* HDR Vivid */
    private static final int HDR_VIVID_EVENT_ID = 1642;
    /* HDR光影 */
    private static final int HDR_LIGHT_SHADOW_EVENT_ID = 1647;
    /* 男士美妆 */
    private static final int MALE_MAKEUP_EVENT_ID = 1652;
    /* 时间单位 */
    private static final int TIME_UNIT = 1000;
    /* 电影模式事件id */
    private static final int MOVIE_MODE_EVENT_ID = 1554;
    /* 上次使用的相机id */
    private static int lastCameraId = -1;
    /**
     * Stent state in effect since lastRecordTime, starting at 0. setStentStateRecordDuration
     * charges elapsed time to this key before replacing it. Its parameter has the same name, so
     * that method qualifies this field with the class name. clearStentAspectMap leaves it
     * unchanged, so the state survives a reset.
     */
    private static int currentStentType = 0;
    /* 上次记录支架状态的时间 */
    private static long lastRecordTime = 0;

    static {
        // Keys are fully qualified mode class names, matched with equals. A name not listed here
        // falls back to UNKNOW_MODE_EVENT_ID and a simplified name in the lookup methods. The
        // stored name is the reported label, and several classes can share one event id.
        MODE_MAP.put("com.hihonor.camera2.mode.photo.PhotoMode", new ModeItem("PhotoMode", PHOTO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.video.VideoMode", new ModeItem("VideoMode", VIDEO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.beauty.BeautyMode", new ModeItem("BeautyMode", BEAUTY_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.beautyvideo.BeautyVideoMode", new ModeItem("BeautyVideoMode", BEAUTY_VIDEO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.whiteblack.WhiteBlackMode", new ModeItem("WhiteBlackMode", WHITE_BLACK_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.prophoto.ProPhotoMode", new ModeItem("ProPhotoMode", PRO_PHOTO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.provideo.ProVideoMode", new ModeItem("ProVideoMode", PRO_VIDEO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode", new ModeItem("ProWhiteBlackMode", PRO_WHITE_BLACK_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode", new ModeItem("AperturePhotoMode", APERTURE_PHOTO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode", new ModeItem("ApertureVideoMode", APERTURE_VIDEO_MODE_EVENT_ID));
        // The reported name need not match the class's simple name: the HdrMode class is reported
        // as HDRMode.
        MODE_MAP.put("com.hihonor.camera2.mode.hdr.HdrMode", new ModeItem("HDRMode", HDR_PHOTO_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode", new ModeItem("DocumentRecognitionMode", DOCUMENT_RECOGNITION_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.voicephoto.VoicePhotoMode", new ModeItem("VoicePhotoMode", VOICE_PHOTO_EVENT_ID));
        // TimeLapseMode, TimeLapseProMode and TimeLapseProLiteMode all carry TIME_LAPSE_EVENT_ID.
        // getReportModeEventId therefore returns 1314 for each, and only getReportModeName tells
        // them apart.
        MODE_MAP.put("com.hihonor.camera2.mode.timelapse.TimeLapseMode", new ModeItem("TimeLapseMode", TIME_LAPSE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.supernight.SuperNightMode", new ModeItem("SuperNightMode", FRONT_SUPER_NIGHT_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.watermark.WaterMarkMode", new ModeItem("WaterMarkMode", WATER_MARK_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.lightpainting.LightPaintingMode", new ModeItem("LightPaintingMode", LIGHTPAINTING_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.food.FoodMode", new ModeItem("FoodMode", FOOD_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.documentrecognition.DocumentationMode", new ModeItem("DocumentationMode", DOCUMENTATION_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.slowmotion.SlowMotionMode", new ModeItem("SlowMotionMode", SLOW_MOTION_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode", new ModeItem("FrontPanoramaMode", FRONT_PANORAMA_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.panorama.back.BackPanoramaMode", new ModeItem("BackPanoramaMode", BACK_PANORAMA_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.burst.BurstMode", new ModeItem("BurstMode", NORMAL_BURST_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.objectrecognition.ObjectRecognitionMode", new ModeItem("ObjectRecognitionMode", OBJECTRECOGNITION_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.panorama3d.Panorama3dMode", new ModeItem("Panorama3DMode", PANORAMA_3D_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.aperturewhiteblack.ApertureWhiteBlackMode", new ModeItem("ApertureWhiteBlackMode", APERTURE_WHITEBLACK_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.makeup.MakeUpMode", new ModeItem("MakeUpMode", MAKE_UP_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode", new ModeItem("BeautyWhiteBlackMode", BEAUTY_WHITEBLACK_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.artistfliter.ArtistFliterMode", new ModeItem("ArtistFilterMode", ARTIST_FLITER_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode", new ModeItem("CosplayPhotoMode", COSPLAY_PHOTO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.cosplayvideo.CosplayVideoMode", new ModeItem("CosplayVideoMode", COSPLAY_VIDEO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode", new ModeItem("SuperSlowMotionMode", SUPER_SLOW_MOTION_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.supernight.SmartSuperNightMode", new ModeItem("SmartSuperNightMode", SMART_SUPERNIGHT_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.beauty.SmartBeautyMode", new ModeItem("SmartBeautyMode", SMART_BEAUTY_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.aperturephoto.SmartAperturePhotoMode", new ModeItem("SmartAperturePhotoMode", SMART_WIDE_APERTURE_PHOTO_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.argesture.ARGesturePhotoMode", new ModeItem("ARGesturePhotoMode", ARGESTURE_PHOTO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.argesture.ARGestureVideoMode", new ModeItem("ARGestureVideoMode", ARGESTURE_VIDEO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.lightpainting.SmartLightPaintingMode", new ModeItem("SmartLightPaintingMode", SMART_LIGHTPAINTING_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.filtereffect.FilterEffectMode", new ModeItem("FilterEffectMode", FILTER_EFFECT_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.livephoto.LivePhotoMode", new ModeItem("LivePhotoMode", LIVE_PHOTO_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode", new ModeItem("ARObjectPhotoMode", AR_3DOBJECT_PHOTO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.ar.AR3DObjectVideoMode", new ModeItem("ARObjectVideoMode", AR_3DOBJECT_VIDEO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.ar.ARCartoonPhotoMode", new ModeItem("ARCartoonPhotoMode", AR_CARTOON_PHOTO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.ar.ARCartoonVideoMode", new ModeItem("ARCartoonVideoMode", AR_CARTOON_VIDEO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode", new ModeItem("BackgroundPhotoMode", BACKGROUND_PHOTO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.backgroundvideo.BackgroundVideoMode", new ModeItem("BackgroundVideoMode", BACKGROUND_VIDEO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.cosplayphoto.CosplayGIFMode", new ModeItem("CosplayGIFMode", COSPLAY_GIF_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.animoji.AnimojiPhotoMode", new ModeItem("AnimojiPhotoMode", ANIMOJI_PHOTO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.animoji.AnimojiVideoMode", new ModeItem("AnimojiVideoMode", ANIMOJI_VIDEO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.animoji.AnimojiGIFMode", new ModeItem("AnimojiGIFMode", ANIMOJI_GIF_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.ar.AR3DAnimojiVideoMode", new ModeItem("AR3DAnimojiVideoMode", AR_3DANIMOJI_VIDEO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode", new ModeItem("AiMagicSkyMode", AIMAGICSKY_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode", new ModeItem("ARAnimojiGIFMode", AR_3DANIMOJI_GIF_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.underwater.UnderWaterMode", new ModeItem("UnderWaterMode", UNDER_WATER_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.underwater.UnderWaterRecordingMode", new ModeItem("UnderWaterRecordingMode", UNDER_WATER_RECORDING_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.underwater.UnderWaterBurstMode", new ModeItem("UnderWaterBurstMode", UNDER_WATER_BURST_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.beauty.PortraitMovieMode", new ModeItem("PortaitMovieMode", PORTRAIT_MOVIE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.supermacro.SuperMacroMode", new ModeItem("SuperMacroMode", SUPER_MACRO_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.supercamera.FrontSuperNightMode", new ModeItem("FrontSuperNightMode", SUPERNIGHT_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.timelapse.TimeLapseProMode", new ModeItem("TimeLapseProMode", TIME_LAPSE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode", new ModeItem("TimeLapseProLiteMode", TIME_LAPSE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode", new ModeItem("WbtwinsVideoMode", WBTWINS_VIDEO_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode", new ModeItem("WBTwinsVideoFrontBackMode", WBTWINS_VIDEO_FRONT_BACK_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode", new ModeItem("WBTwinsVideoPicInPicMode", WBTWINS_VIDEO_PICINPIC_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode", new ModeItem("WBTwinsVideoPicInPicSwapMode", WBTWINS_VIDEO_PICINPIC_SWAP_EVENT_ID));
        // SingleVideoMode and the OneTakeSlowMode entry below both report 1559. Only
        // SingleVideoMode also has a one-take table entry, so duration and usage updates for
        // OneTakeSlowMode are logged and dropped.
        MODE_MAP.put("com.hihonor.camera2.mode.video.SingleVideoMode", new ModeItem("SingleVideoMode", SINGLE_VIDEO_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode", new ModeItem("OneTakeSlowMode", SINGLE_VIDEO_EVENT_ID));
        // CompanionVideoMode reports 1573 here and is also a one-take table key. It is therefore
        // found both by the mode lookups and by the duration and usage tallies.
        MODE_MAP.put("com.hihonor.camera2.mode.dualvideo.CompanionVideoMode", new ModeItem("CompanionVideoMode", COMPANION_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.supercamera.SuperCameraMode", new ModeItem("SuperCameraMode", SUPER_CAMERA_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode", new ModeItem("UltraHighPixelMode", ULTRA_HIGH_PIXEL_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode", new ModeItem("UltraHighPixelFusionMode", FUSION_ULTRA_PHOTO_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.story.StoryMode", new ModeItem("StoryMode", STORY_MODE_EVENT_ID));
        // FreedomCreationMode and its slow motion and time lapse variants on the next two lines
        // all report 1526, although their classes live in different packages.
        MODE_MAP.put("com.hihonor.camera2.mode.freedomcreation.FreedomCreationMode", new ModeItem("FreedomCreationMode", FREEDOM_CREATION_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.superslowmotion.FreedomCreationSlowMotion", new ModeItem("FreedomCreationSlowMotion", FREEDOM_CREATION_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.timelapse.FreedomCreationTimeLapse", new ModeItem("FreedomCreationTimeLapse", FREEDOM_CREATION_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.smartfollow.SmartFollowMode", new ModeItem("AiTrackingMode", AI_TRACKING_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.superstabilizer.SuperStabilizerMode", new ModeItem("SuperStabilizerMode", SUPER_STABILIZER_EVENT_ID));
        // The four movie mode variants share MOVIE_MODE_EVENT_ID 1554 and differ only in the
        // reported name.
        MODE_MAP.put("com.hihonor.camera2.mode.movie.MovieMode", new ModeItem("MovieMode", MOVIE_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.movie.MovieSlowMotionMode", new ModeItem("MovieSlowMotionMode", MOVIE_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.movie.MovieBokehBeautyMode", new ModeItem("MovieBokehBeautyMode", MOVIE_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.movie.MovieTimeLapseMode", new ModeItem("MovieTimeLapseMode", MOVIE_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.vlog.VlogMode", new ModeItem("VlogMode", VLOG_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.videotrack.VideoTrackMode", new ModeItem("VideoTrackMode", VIDEO_TRACK_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.supernight.SuperNightVideoMode", new ModeItem("SuperNightVideoMode", SUPER_NIGHT_VIDEO_MODE_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode", new ModeItem("StaggerHdrMode", STAGGER_HDR_VIDEO_EVENT_ID));
        // BokehVideoMode and CompanionBokehVideoMode both report 1607 and are told apart only by
        // name.
        MODE_MAP.put("com.hihonor.camera2.mode.video.BokehVideoMode", new ModeItem("BokehVideoMode", BOKEH_VIDEO_EVENT_ID));
        MODE_MAP.put("com.hihonor.camera2.mode.video.CompanionBokehVideoMode", new ModeItem("CompanionBokehVideoMode", BOKEH_VIDEO_EVENT_ID));

        // Setting table: each FeatureId maps to a report name and event id. A FeatureId absent
        // from this table makes isFunctionSettingefined return false, and the two
        // getFunctionReport methods must not be called for it.
        SETTING_FUNCTION_MAP.put(FeatureId.VOICE_CAPTURE_MODE, new FunctionItem("voice_capture", VOICE_CAPTURE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.FRONT_LCD, new FunctionItem("lcd", FRONT_LCD_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.TOUCH_CAPTURE, new FunctionItem("touch_capture", TOUCH_CAPTURE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.SMILE_CAPTURE, new FunctionItem("smile_capture", SMILE_CAPTURE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.TARGET_TRACKING, new FunctionItem("target_tracking", TARGET_TRACKING_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.COMPOSITION_RAW_RESOLUTION, new FunctionItem("raw", RAW_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.MUTE, new FunctionItem("mute", MUTE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.LOCATION, new FunctionItem("location", LOCATION_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.AUTO_WATERMARK, new FunctionItem("auto_watermark", AUTO_WATERMARK_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.TIME_WATERMARK, new FunctionItem("time_watermark", TIME_WATERMARK_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.LOCATION_WATERMARK, new FunctionItem("location_watermark", LOCATION_WATERMARK_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.FRAME_WATERMARK, new FunctionItem("frame_watermark", FRAME_WATERMARK_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.WATERMARK_SWITCH, new FunctionItem("auto_add_watermark", AUTO_ADD_WATERMARK_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.LOGO_WATERMARK, new FunctionItem("logo_watermark", LOGO_WATERMARK_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.WATER_DROP_TIMER_CAPTURE, new FunctionItem("timer", WATER_DROP_TIMER_CAPTURE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.PREFER_STORAGE, new FunctionItem("prefer_to_sdcard", PREFER_STORAGE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.HORIZONTAL_LEVEL, new FunctionItem("gradienter", HORIZONTAL_LEVEL_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.FLASH_ASSIST_FOCUS, new FunctionItem("assist_focus_flash", ASSIST_FOCUS_FLASH_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.ASSISTANT_LINE, new FunctionItem("assist_line", ASSIST_LINE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.MOVE_CAPTURE_BUTTON, new FunctionItem("trigger_mode", MOVE_CAPTURE_BUTTON_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.TWO_PICTURES, new FunctionItem("two_pic_mode", TWO_PIC_CAPTURE_BUTTON_EVENT_ID));
        // FLASH and FLASH_FRONT_SOFT store the same name and id, flash with 41, so a report cannot
        // tell which feature produced it.
        SETTING_FUNCTION_MAP.put(FeatureId.FLASH, new FunctionItem("flash", FLASH_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.FLASH_FRONT_SOFT, new FunctionItem("flash", FLASH_EVENT_ID));
        // Photo, video and twins video resolution all report as resolution with
        // RESOLUTION_EVENT_ID (40).
        SETTING_FUNCTION_MAP.put(FeatureId.PHOTO_RESOLUTION, new FunctionItem("resolution", RESOLUTION_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.VIDEO_RESOLUTION, new FunctionItem("resolution", RESOLUTION_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.VIDEO_AUTO_HDR, new FunctionItem("videoAutoHdr", VIDEO_AUTO_HDR_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.TWINS_VIDEO_RESOLUTION, new FunctionItem("resolution", RESOLUTION_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.VIDEO_ENCODE, new FunctionItem("videoCodec", VIDEO_ENCODE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.VIDEO_HDR_TEN, new FunctionItem("videoFormat", VIDEO_FORMT_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.VOLUME_KEY, new FunctionItem("volume_key", VOLUME_KEY_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.COLOR_MODE, new FunctionItem("color_mode", COLOR_MODE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.VIDEO_VDR, new FunctionItem("vdr", VIDEO_VDR_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.BACK_PANORAMA_DIRECTION, new FunctionItem("back_panorama_horizontal", BACK_PANORAMA_DIRECTION_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.SUPER_NIGHT_ISO, new FunctionItem("super_night_iso", SUPER_NIGHT_ISO_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.SUPER_NIGHT_SHUTTER, new FunctionItem("super_night_shutter", SUPER_NIGHT_SHUTTER_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.VIDEO_STABILIZER, new FunctionItem("video_stabilization", VIDEO_STABILIZER_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.OIS, new FunctionItem("ois_stabilization", OIS_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.MIRROR, new FunctionItem("mirror", MIRROR_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.VIDEO_SUGGEST, new FunctionItem("video_suggest", VIDEO_SUGGEST_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.WHITE_BALANCE, new FunctionItem("front_white_balance", WHITE_BALANCE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.ISO, new FunctionItem("front_iso", ISO_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.RAPID_CAPTURE, new FunctionItem("rapid_capture", RAPID_CAPTURE_EVENT_ID));
        // Four portrait related features collapse into portrait_bokeh with id 15.
        SETTING_FUNCTION_MAP.put(FeatureId.PORTRAIT_MODE, new FunctionItem("portrait_bokeh", PORTRAIT_MODE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.PORTRAIT_BOKEH, new FunctionItem("portrait_bokeh", PORTRAIT_MODE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.VIDEO_PORTRAIT_BOKEH, new FunctionItem("portrait_bokeh", PORTRAIT_MODE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.BOKEH_PORTRAIT_APERTURE, new FunctionItem("portrait_bokeh", PORTRAIT_MODE_EVENT_ID));
        // Both slow motion frame rate features report super_slow_motion with id 45.
        SETTING_FUNCTION_MAP.put(FeatureId.SLOW_MOTION_FPS, new FunctionItem("super_slow_motion", SLOW_MOTION_FPS_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.SLOW_MOTION_FPS_MORE, new FunctionItem("super_slow_motion", SLOW_MOTION_FPS_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.SENSOR_HDR, new FunctionItem("hdr", SENSOR_HDR_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.SMART_CAPTURE_ENTRY, new FunctionItem("ai_camera", SMART_CAPTURE_ENTRY_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.SMART_ZOOM, new FunctionItem("AIsmart_transmirror", SMART_ZOOM_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.FAIR_LIGHT, new FunctionItem("fair_light", FAIR_LIGHT_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.BOKEH_SPOT, new FunctionItem("lightspot", BOKEH_SPOT_EVENT_ID));
        // BEAUTY_LEVEL and MOVIE_BEAUTY_LEVEL both report beauty_level with id 58.
        SETTING_FUNCTION_MAP.put(FeatureId.BEAUTY_LEVEL, new FunctionItem("beauty_level", BEAUTY_LEVEL_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.MOVIE_BEAUTY_LEVEL, new FunctionItem("beauty_level", BEAUTY_LEVEL_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.BACK_SKIN_SMOOTH, new FunctionItem("beauty", BACK_SKIN_SMOOTH_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.APERTURE_LEVEL, new FunctionItem("aperture_level", APERTURE_LEVEL_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.BOKEH_VIDEO_APERTURE, new FunctionItem("bokeh_video_aperture", BOKEH_VIDEO_APERTURE_LEVEL_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.MOVIE_BOKEH, new FunctionItem("bokeh_video_aperture", BOKEH_VIDEO_APERTURE_LEVEL_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.AI_MOVIE, new FunctionItem("ai_movie", AI_MOVIE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.AI_VIDEO_SPEED, new FunctionItem("ai_video_speed", AI_VIDEO_SPEED_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.FREEDOM_CREATION_VIDEO_SPEED, new FunctionItem("freedom_creation_video_speed", FREEDOM_CREATION_VIDEO_SPEED_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.TIME_LAPSE_INTERVAL, new FunctionItem("interval", TIME_LAPSE_INTERVAL_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.TIME_LAPSE_DURATION, new FunctionItem("duration", TIME_LAPSE_DURATION_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.SUPER_SLOW_MOTION_TRIGGER, new FunctionItem("super_slow_motion_trigger", SUPER_SLOW_MOTION_TRIGGER_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.RENRIREL_FLASH, new FunctionItem("flash_ex", RENRIREL_FLASH_EVENT_ID));
        // The filter toggle and the multi video LUT filter both report effect_extension with id 8.
        SETTING_FUNCTION_MAP.put(FeatureId.FILTER_EFFECT_TOGGLE, new FunctionItem("effect_extension", EFFECT_EXTENSION_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.MULTI_VIDEO_LUT_FILTER, new FunctionItem("effect_extension", EFFECT_EXTENSION_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.BEAUTY_PORTRAIT, new FunctionItem("beauty", BEAUTY_SWITCH_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.VIDEO_FPS, new FunctionItem("video_fps", VIDEO_FPS_EVENT_ID));
        // The three magic moment features each have their own name and id: 1590, 1656 and 1615.
        SETTING_FUNCTION_MAP.put(FeatureId.VIDEO_MAGIC_MOMENT, new FunctionItem("video_capture_magic_moment_more", MAGIC_MOMENT_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.VIDEO_MAGIC_MOMENT_CAPTURE, new FunctionItem("video_magic_moment_capture", MAGIC_MOMENT_CAPTURE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.VIDEO_MAGIC_MOMENT_LITE, new FunctionItem("video_capture_magic_moment_lite", MAGIC_MOMENT_LITE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.COSPLAY_TEMPLATE, new FunctionItem("cosplay_mode", COSPLAY_PHOTO_MODE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.ULTRA_MODE_SWITCHER, new FunctionItem("ultra_value", ULTRA_SWITCHER_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER, new FunctionItem("movie_mode_lut", MOVIE_MODE_LUT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.MOVIE_MASTER_AI, new FunctionItem("movie_master_ai", MASTER_AI_ID));
        // The pro video LOG and LUT features have separate ids, 1556 and 1557, while the movie LUT
        // above uses 1551.
        SETTING_FUNCTION_MAP.put(FeatureId.VIDEO_LOG, new FunctionItem("pro_video_mode_Log", PRO_VIDEO_MODE_LOG_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.PRO_MODE_LUT_EFFECT_FILTER, new FunctionItem("pre_video_mode_lut", PRO_VIDEO_MODE_LUT_ID));
        // The gesture recognition setting and the feature itself store equal values,
        // onetake_gesture_recognition with id 11.
        SETTING_FUNCTION_MAP.put(FeatureId.ONETAKE_GESTURE_RECOGNITION_SETTING, new FunctionItem("onetake_gesture_recognition", ONETAKE_GESTURE_RECOGNITION_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.ONETAKE_GESTURE_RECOGNITION, new FunctionItem("onetake_gesture_recognition", ONETAKE_GESTURE_RECOGNITION_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.FRONT_GESTURE_CAPTURE, new FunctionItem("front_gesture_capture", FRONT_GESTURE_CAPTURE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.VIDEO_SUPER_NIGHT, new FunctionItem("super_night_video", SUPER_NIGHT_VIDEO_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.WATER_MARK, new FunctionItem("water_mark", WATER_MARK_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.AUTO_TRACK_SETTING, new FunctionItem("auto_track", AUTO_TRACK_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.STARRED_FACE_TRACK, new FunctionItem("starred_face_track", STARRED_FACE_TRACK_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.FILTER_RECOMMEND, new FunctionItem("filter_recommend", FILTER_RECOMMEND_EVENT_ID));
        // The main highlight switch has its own id, 1622. The automatic highlight feature and its
        // top bar variant share auto_high_light with 1623.
        SETTING_FUNCTION_MAP.put(FeatureId.HIGH_LIGHT_SNAPSHOT, new FunctionItem("high_light", HIGH_LIGHT_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.AUTO_HIGH_LIGHT_SNAPSHOT, new FunctionItem("auto_high_light", AUTO_HIGH_LIGHT_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.AUTO_HIGH_LIGHT_SNAPSHOT_TOP_BAR, new FunctionItem("auto_high_light", AUTO_HIGH_LIGHT_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.LIVE_PHOTO, new FunctionItem("live_photo", LIVE_PHOTO_FUNCTION_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.SELFIE_ENTRANCE_SETTING, new FunctionItem("rear_cam_selfie_setting", QUICK_REAR_CAM_SELFIE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.REAR_CAM_SELFIE_FLIP, new FunctionItem("rear_cam_selfie_flip", REAR_CAM_SELFIE_FLIP_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.HDR_VIVID, new FunctionItem("hdr_video", HDR_VIVID_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.HDR_LIGHT_SHADOW, new FunctionItem("hdr_light_shadow", HDR_LIGHT_SHADOW_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.MALE_MAKEUP, new FunctionItem("male_makeup", MALE_MAKEUP_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.PORTRAIT_STYLE, new FunctionItem("portrait_style", PORTRAIT_STYLE_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.GROUP_PHOTO, new FunctionItem("group_photo", GROUP_PHOTO_EVENT_ID));
        SETTING_FUNCTION_MAP.put(FeatureId.SCREEN_DISPLAY_SWITCHING, new FunctionItem("screen_display_switching",
                SCREEN_DISPLAY_SWITCHING_EVENT_ID));
        // One-take table: each entry starts with zero usage and zero duration. Apart from the last
        // key, keys are the same class name strings used in MODE_MAP, so names passed to the set
        // methods must match them exactly.
        ONE_TAKE_VIDEO_MODE_MAP.put("com.hihonor.camera2.mode.video.SingleVideoMode", new OneTakeVideoModeItem("SingleVideoMode", 0, 0));
        ONE_TAKE_VIDEO_MODE_MAP.put("com.hihonor.camera2.mode.dualvideo.CompanionVideoMode", new OneTakeVideoModeItem("CompanionVideoMode", 0, 0));
        ONE_TAKE_VIDEO_MODE_MAP.put("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode", new OneTakeVideoModeItem("WbtwinsVideoMode", 0, 0));
        ONE_TAKE_VIDEO_MODE_MAP.put("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode",
                new OneTakeVideoModeItem("WBTwinsVideoFrontBackMode", 0, 0));
        ONE_TAKE_VIDEO_MODE_MAP.put("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode",
                new OneTakeVideoModeItem("WBTwinsVideoPicInPicMode", 0, 0));
        ONE_TAKE_VIDEO_MODE_MAP.put("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode",
                new OneTakeVideoModeItem("WBTwinsVideoPicInPicSwapMode", 0, 0));
        // This key is not a class name and has no MODE_MAP entry. It is the string formatVideoMode
        // returns for single video on the front camera, so front use is tallied apart from rear
        // use. Passed to getReportModeEventId, it yields UNKNOW_MODE_EVENT_ID.
        ONE_TAKE_VIDEO_MODE_MAP.put("FrontSingleVideoMode", new OneTakeVideoModeItem("FrontSingleVideoMode", 0, 0));
    }

    /**
     * Private so the class is used only through its static members.
     */
    private ConfigurationMap() {
    }

    /**
     * 清除各一镜到底模式的录像时长,重置为0
     */
    public static void clearRecordDuration() {
        // Resets durations in place; entries and usage counts stay. After this,
        // getOneTakeVideoModeRecordDuration returns 0, while getUsageTimesReportMsg still shows
        // the old counts until clearUsageTimes runs.
        for (OneTakeVideoModeItem modeItem : ONE_TAKE_VIDEO_MODE_MAP.values()) {
            modeItem.setDuration(0);
        }
    }

    /**
     * 重置各支架状态的累计时长
     */
    public static void clearStentAspectMap() {
        // Resets the time base that setStentStateRecordDuration subtracts from. currentStentType
        // is left as it is.
        lastRecordTime = 0;
        // replaceAll zeroes every value but keeps the keys, so states seen before stay in the map.
        // getLongestStentStateByRecordDuration skips them while their totals are 0, because it
        // needs a value above 0.
        STENTS_TYPE_MAP.replaceAll((key, value) -> {
            return 0L;
        });
    }

    /**
     * 清除各录像模式的USAGE_TIMES值,初始为0
     */
    public static void clearUsageTimes() {
        // Zeroes counts in place without touching durations; pair it with clearRecordDuration to
        // reset the whole table.
        for (OneTakeVideoModeItem modeItem : ONE_TAKE_VIDEO_MODE_MAP.values()) {
            modeItem.setUsageTimes(0);
        }
    }

    /**
     * 格式化录像模式modeName，单路录像使用前置摄像头时返回FrontSingleVideoMode，否则返回原模式名
     *
     * @param modeName 模式名
     * @param isFrontCamera 为true时以上次使用的相机id判断，否则以当前相机id判断
     */
    public static String formatVideoMode(@NonNull String modeName, boolean isFrontCamera) {
        // Only the single video mode name is rewritten. Every other name, including the other
        // one-take modes, falls through to the final return unchanged.
        if ("com.hihonor.camera2.mode.video.SingleVideoMode".equals(modeName)) {
            // With isFrontCamera true, the check uses the id stored by setLastCameraId, turned
            // into a string. With false, it uses the provider's current camera id. Before any
            // setLastCameraId call, the stored id is -1, compared as the string -1.
            if (isFrontCamera) {
                // Example: if the front camera id is 1 and setLastCameraId(1) was called,
                // String.valueOf gives 1, the strings match and the front key is returned. After
                // setLastCameraId(0), the original name comes back.
                if (CameraAbilityManager.getInstance().getFrontCameraId().equals(String.valueOf(lastCameraId))) {
                    String frontSingleVideoMode = "FrontSingleVideoMode";
                    return frontSingleVideoMode;
                }
            } else {
                // Here two strings are compared directly, so the current camera id must be in the
                // same string form as the front camera id to match.
                if (CameraAbilityManager.getInstance().getFrontCameraId().equals(CameraIdProvider.getCurrentCameraId())) {
                    String frontSingleVideoMode = "FrontSingleVideoMode";
                    return frontSingleVideoMode;
                }
            }
        }
        // Returned as given when the mode is not single video or the camera checked is not the
        // front one.
        return modeName;
    }


    /**
     * 获取设置项开关上报Id
     *
     * @param featureId 设置项
     */
    public static int getFunctionReportEventId(@NonNull FeatureId featureId) {
        // Precondition: featureId must have an entry, which isFunctionSettingefined checks.
        // Otherwise get returns null and calling getEventId on it throws NullPointerException.
        return SETTING_FUNCTION_MAP.get(featureId).getEventId();
    }

    /**
     * 获取设置项开关上报名称
     *
     * @param featureId 设置项
     */
    public static String getFunctionReportSettingName(@NonNull FeatureId featureId) {
        // Same precondition as getFunctionReportEventId: an unknown featureId makes get return
        // null and the getName call throw.
        String settingItemName =  SETTING_FUNCTION_MAP.get(featureId).getName();
        // Falls back to the enum constant's name when the stored name is null. Every entry put in
        // the static initializer has a non-null literal name, so for those the stored name is
        // returned.
        return settingItemName == null ? featureId.name() : settingItemName;
    }

    /**
     * 获取累计时长最长的支架状态，并重置统计
     */
    public static int getLongestStentStateByRecordDuration() {
        /* 默认取已上报的支架状态 */
        int maxTimeType = UiDataModel.getInstance().getReportedStentsType();
        // Starting from 0 means a state is chosen only if its total is strictly positive. If every
        // total is 0, or the map is empty, the reported stent type from UiDataModel is returned.
        long maxTime = 0;
        // Keys are visited in the map's iteration order, and because the comparison is strict, on
        // a tie the first key visited with the top total wins. Example: totals {0:500, 1:3000}
        // return 1, since 3000 beats both 0 and 500.
        for (int type : STENTS_TYPE_MAP.keySet()) {
            if (STENTS_TYPE_MAP.get(type) > maxTime) {
                maxTime = STENTS_TYPE_MAP.get(type);
                maxTimeType = type;
            }
        }
        // The tallies are reset after reading, so each call reports the longest state since the
        // previous call. A second call with no updates in between returns the UiDataModel default.
        clearStentAspectMap();
        return maxTimeType;
    }

    /**
     * 获取一镜到底多模式录像时长上报信息
     */
    public static String getMultiVideoRecordDurationReportMsg() {
        // Builds name:duration pairs joined by comma and space, in the map's iteration order
        // rather than insertion order. The output looks like SingleVideoMode:3000,
        // CompanionVideoMode:0 and so on for every entry.
        StringBuilder sb = new StringBuilder();
        for (OneTakeVideoModeItem modeItem : ONE_TAKE_VIDEO_MODE_MAP.values()) {
            sb.append(modeItem.getModeName()).append(":").append(modeItem.getDuration()).append(", ");
        }
        // lastIndexOf finds the comma of the trailing separator, and cutting there drops the final
        // comma and space. With no entries, lastIndexOf would give -1 and substring would throw.
        // The table holds the seven entries from the static initializer, and nothing here removes
        // them.
        return sb.substring(0, sb.lastIndexOf(","));
    }

    /**
     * 获取一镜到底多模式录像时长
     */
    public static long getOneTakeVideoModeRecordDuration() {
        // Sums the durations of every one-take entry, so it returns 0 right after
        // clearRecordDuration. The unit is whatever callers pass to
        // setOneTakeVideoModeRecordDuration.
        long duration = 0;
        for (OneTakeVideoModeItem modeItem : ONE_TAKE_VIDEO_MODE_MAP.values()) {
            duration += modeItem.getDuration();
        }
        return duration;
    }

    /**
     * 获取模式上报id
     *
     * @param modeName 模式名
     */
    public static int getReportModeEventId(String modeName) {
        // An unknown name yields UNKNOW_MODE_EVENT_ID (1300), the one public mode id, rather than
        // an exception.
        ModeItem modeItem = MODE_MAP.get(modeName);
        return modeItem != null ? modeItem.getEventId() : UNKNOW_MODE_EVENT_ID;
    }

    /**
     * 获取上报模式名称
     *
     * @param modeName 模式名
     */
    public static String getReportModeName(String modeName) {
        // A known name is reported under its stored name; for example, the HdrMode class name
        // gives HDRMode. A name missing from MODE_MAP is passed through
        // CaptureParameter.simplifyModeName instead, so it is still reported.
        ModeItem modeItem = MODE_MAP.get(modeName);
        return (modeItem == null) ? CaptureParameter.simplifyModeName(modeName) : modeItem.getName();
    }

    /**
     * 获取一镜到底多模式录像使用次数上报信息
     */
    public static String getUsageTimesReportMsg() {
        // Same format and trimming as getMultiVideoRecordDurationReportMsg, with usage counts in
        // place of durations, for example SingleVideoMode:2, CompanionVideoMode:0. It relies on
        // the same non-empty table.
        StringBuilder sb = new StringBuilder();
        for (OneTakeVideoModeItem modeItem : ONE_TAKE_VIDEO_MODE_MAP.values()) {
            sb.append(modeItem.getModeName()).append(":").append(modeItem.getUsageTimes()).append(", ");
        }
        return sb.substring(0, sb.lastIndexOf(","));
    }

    /**
     * 是否有上报需求的设置项
     *
     * @param featureId 设置项
     */
    public static boolean isFunctionSettingefined(FeatureId featureId) {
        // Call this before getFunctionReportEventId or getFunctionReportSettingName, since both
        // dereference the entry without a null check.
        return SETTING_FUNCTION_MAP.get(featureId) != null;
    }

    /**
     * 是否有上报需求的模式
     *
     * @param modeName 模式名
     */
    public static boolean isModeDefined(String modeName) {
        // True only for names stored as keys in MODE_MAP. FrontSingleVideoMode, produced by
        // formatVideoMode, is not one of them.
        return MODE_MAP.get(modeName) != null;
    }

    /**
     * 上次使用相机id
     *
     * @param value 相机id
     */
    public static void setLastCameraId(int value) {
        // Read only by formatVideoMode's isFrontCamera branch. There is no range check, and the
        // value stays until the next call, since nothing else resets it.
        lastCameraId = value;
    }

    /**
     * 将单次录制时长累加到该模式的总时长
     *
     * @param modeName 模式
     * @param duration 单次模式持续时间
     */
    public static void setOneTakeVideoModeRecordDuration(@NonNull String modeName, long duration) {
        // modeName must be an exact one-take key, including FrontSingleVideoMode from
        // formatVideoMode. Other names are logged and ignored.
        OneTakeVideoModeItem modeItem = ONE_TAKE_VIDEO_MODE_MAP.get(modeName);
        if (modeItem == null) {
            Logger.w(TAG, "setOneTakeVideoModeRecordDuration: mode " + CaptureParameter.simplifyModeName(modeName) + " not defined.");
            return;
        }
        // Adds to the running total rather than replacing it. Calling twice with 1500 leaves 3000
        // until clearRecordDuration runs.
        modeItem.setDuration(modeItem.getDuration() + duration);
    }

    /**
     * 将该模式的使用次数加1
     *
     * @param modeName 模式
     */
    public static void setOneTakeVideoModeUsageTimes(@NonNull String modeName) {
        // Same lookup rule as setOneTakeVideoModeRecordDuration: unknown names produce a warning
        // and no change.
        OneTakeVideoModeItem modeItem = ONE_TAKE_VIDEO_MODE_MAP.get(modeName);
        if (modeItem == null) {
            Logger.w(TAG, "setOneTakeVideoModeUsageTimes: mode " + CaptureParameter.simplifyModeName(modeName) + " not defined.");
            return;
        }
        // Each call counts one use; for example, three calls for SingleVideoMode make
        // getUsageTimesReportMsg show SingleVideoMode:3.
        modeItem.setUsageTimes(modeItem.getUsageTimes() + 1);
    }

    /**
     * 累计上一支架状态的持续时长，并更新当前状态
     *
     * @param currentStentType 新的支架状态
     * @param recordTime 当前时间
     */
    public static void setStentStateRecordDuration(int currentStentType, long recordTime) {
        /* Feature未开启时,直接跳过 */
        if (!CustomConfigurationUtil.isStentStateSupported()) {
            // When the feature check from CustomConfigurationUtil fails, nothing is recorded.
            // Neither the interval nor the new state is kept, so currentStentType and
            // lastRecordTime keep their old values.
            return;
        }
        // The interval since the previous call belongs to the state that was current during it,
        // not to the new state passed in. Example: a previous call at 1000 set state 1; a call now
        // with state 2 at 4000 gives 3000, added to key 1.
        long durationTime = recordTime - lastRecordTime;
        /* map中已存在则累加时长 */
        if (STENTS_TYPE_MAP.containsKey(ConfigurationMap.currentStentType)) {
            // replace keeps the existing key and adds to its total. A state seen for the first
            // time gets its interval as its first total in the else branch.
            STENTS_TYPE_MAP.replace(ConfigurationMap.currentStentType,
                    STENTS_TYPE_MAP.get(ConfigurationMap.currentStentType) + durationTime);
        } else {
            /* map中不存在 直接添加 */
            STENTS_TYPE_MAP.put(ConfigurationMap.currentStentType, durationTime);
        }
        /* 添加完后更新状态和时间 */
        lastRecordTime = recordTime;
        // The parameter becomes the state whose time the next call will measure, and recordTime
        // becomes the start of that interval.
        ConfigurationMap.currentStentType = currentStentType;
    }

    /**
     * Mutable tally for one one-take video mode: a fixed report name plus a running duration and
     * usage count. It changes only through the outer class's static set and clear methods.
     */
    static class OneTakeVideoModeItem {
        private final String modeName;
        private long duration;
        private int usageTimes;

        /**
         * Argument order is name, usage count, duration, which differs from the field order. Every
         * construction in the static initializer passes 0 for both numbers.
         */
        OneTakeVideoModeItem(String modeName, int usageTimes, long duration) {
            this.modeName = modeName;
            this.usageTimes = usageTimes;
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }

        /**
         * The label used in both report strings. It can differ in case from the class name key, as
         * with WbtwinsVideoMode for the WBTwinsVideoMode key.
         */
        public String getModeName() {
            return modeName;
        }

        public int getUsageTimes() {
            return usageTimes;
        }

        /**
         * Overwrites the total; the outer class accumulates by adding to getDuration before
         * calling this.
         */
        public void setDuration(long duration) {
            this.duration = duration;
        }

        /**
         * Overwrites the count; the outer class increments by reading getUsageTimes first, and
         * clears by passing 0.
         */
        public void setUsageTimes(int usageTimes) {
            this.usageTimes = usageTimes;
        }
    }

    /**
     * Fixed report entry for a setting: the name and event id returned for a FeatureId in
     * SETTING_FUNCTION_MAP.
     */
    static class FunctionItem {
        private final String name;
        private final int eventId;

        FunctionItem(String name, int eventId) {
            this.name = name;
            this.eventId = eventId;
        }

        public int getEventId() {
            return eventId;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Fixed report entry for a mode: the reported name, which can differ from the class name key,
     * and its event id.
     */
    static class ModeItem {
        private final String name;
        private final int eventId;

        ModeItem(String name, int eventId) {
            this.name = name;
            this.eventId = eventId;
        }

        public int getEventId() {
            return eventId;
        }

        public String getName() {
            return name;
        }
    }
}
