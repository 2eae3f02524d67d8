package com.hihonor.camera2.utils.constant;

import android.util.Size;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ConstantValue 静态常量值类
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("MS_MUTABLE_COLLECTION")
public class ConstantValue {
    /**
     * APK_SUFFIX 是apk后缀
     */
    public static final String APK_SUFFIX = "-master.apk";

    /**
     * VLOGDEMO_MUSIC_STATUS Vlog demo背景音乐显示状态，背景音乐是否是静音
     */
    public static final String VLOGDEMO_MUSIC_STATUS = "vlog_mutemusic";

    /**
     * VLOG_VIDEO_SAVE_FINSHED vlog视频保存完成
     */
    public static final String VLOG_VIDEO_SAVE_FINSHED = "vlog_video_save_finshed";

    /**
     * VIDEO_TEMPLATE_WM_EXTENSION_NAME 视频模板Watermark
     */
    public static final String VIDEO_TEMPLATE_WM_EXTENSION_NAME = "video_template_wm_extension";

    /**
     * VIDEO_SUGGEST_EXTENSION_NAME 视频画面建议
     */
    public static final String VIDEO_SUGGEST_EXTENSION_NAME = "video_suggest_extension";

    /**
     * VIDEO_TRACK_SHARED_PREFERENCES 视频跟拍SharedPreferences
     */
    public static final String VIDEO_TRACK_SHARED_PREFERENCES = "video_track_shared_preferences";

    /**
     * VIDEO_TRACK_INTRODUCTION_NAME 视频跟拍说明弹窗
     */
    public static final String VIDEO_TRACK_INTRODUCTION_NAME = "video_track_introduction";

    /**
     * VIDEO_SIZE_RATIO_2160_1064 2160x1064的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_2160_1064 = "2160x1064";

    /**
     * VIDEO_SIZE_RATIO_2160_1080 画幅比2.0:1的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_2160_1080 = "2160x1080";

    /**
     * VIDEO_SIZE_RATIO_2240_1080 2240x1080的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_2240_1080 = "2240x1080";

    /**
     * VIDEO_SIZE_RATIO_2520_1080 画幅比21:9的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_2520_1080 = "2520x1080";

    /**
     * VIDEO_SIZE_RATIO_2520_1080_60 画幅比21:9的视频分辨率 60FPS
     */
    public static final String VIDEO_SIZE_RATIO_2520_1080_60 = "2520x1080_60";

    /**
     * VIDEO_SIZE_21TO9_4K_60 画幅比21:9的视频分辨率 4K 60FPS
     */
    public static final String VIDEO_SIZE_21TO9_4K_60 = "3840x1644_60";

    /**
     * VIDEO_SIZE_RATIO_2560_1080 画幅比21:9的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_2560_1080 = "2560x1080";

    /**
     * VIDEO_SIZE_RATIO_2880_1440 画幅比2.0:1的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_2880_1440 = "2880x1440";

    /**
     * VIDEO_SIZE_RATIO_1280_720 画幅比16：9的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_1280_720 = "1280x720";

    /**
     * VIDEO_SIZE_RATIO_1920_1080 画幅比16：9的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_1920_1080 = "1920x1080";

    /**
     * VIDEO_SIZE_RATIO_1440_720 画幅比2：1 的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_1440_720 = "1440x720";

    /**
     * VIDEO_SIZE_RATIO_1920_1080_60 画幅比16：9的视频分辨率 60fps
     */
    public static final String VIDEO_SIZE_RATIO_1920_1080_60 = "1920x1080_60";

    /**
     * VIDEO_SIZE_RATIO_1680_720 画幅比21：9 的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_1680_720 = "1680x720";

    /**
     * VIDEO_SIZE_RATIO_1712_720 1712x720的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_1712_720 = "1712x720";

    /**
     * VIDEO_SIZE_RATIO_1920_920 1920x920的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_1920_920 = "1920x920";

    /**
     * VIDEO_SIZE_RECOMMEND_SUFFIX 分辨率x1080推荐
     */
    public static final String VIDEO_SIZE_RECOMMEND_SUFFIX = "x1080";

    /**
     * VIDEO_SIZE_30FPS_SUFFIX 分辨率30帧
     */
    public static final int VIDEO_SIZE_30FPS_SUFFIX = 30;

    /**
     * VIDEO_SIZE_60FPS_SUFFIX 分辨率60帧
     */
    public static final String VIDEO_SIZE_60FPS_SUFFIX = "_60";

    /**
     * VIDEO_SIZE_30_FPS_SUFFIX 分辨率30帧后缀
     */
    public static final String VIDEO_SIZE_30_FPS_SUFFIX = "_30";

    /**
     * VIDEO_SIZE_90FPS_SUFFIX 分辨率90帧
     */
    public static final String VIDEO_SIZE_90FPS_SUFFIX = "_90";

    /**
     * VIDEO_SIZE_AUTO_FPS_SUFFIX 自动帧率后缀
     */
    public static final String VIDEO_SIZE_AUTO_FPS_SUFFIX = "_0";

    /**
     * VIDEO_SIZE_4K 视频4K分辨率
     */
    public static final String VIDEO_SIZE_4K = "3840x2160";

    /**
     * VIDEO_SIZE_4K_60 视频4K60
     */
    public static final String VIDEO_SIZE_4K_60 = "3840x2160_60";

    /**
     * VIDEO_VOLUME_KEY_EXTENSION_NAME 音量键设置
     */
    public static final String VIDEO_VOLUME_KEY_EXTENSION_NAME = "video_volume_key_extension";

    /**
     * CAMERA_BACK_NAME 后置主摄相机
     */
    public static String CAMERA_BACK_NAME = CameraController3.getInstance().getBackCameraName();

    /**
     * CAMERA_FRONT_NAME
     */
    public static String CAMERA_FRONT_NAME = CameraController3.getInstance().getFrontCameraName();

    /**
     * CAMERA_BACK_ID
     */
    public static int CAMERA_BACK_ID = CameraController3.getInstance().getBackCameraId();

    /**
     * MTK_CAMERA_BACK_LOGICAL_ID mtk后置逻辑相机id
     */
    public static String MTK_CAMERA_BACK_LOGICAL_ID = CameraController3.getInstance().getLogicalBackCameraId();

    /**
     * CAMERA_BACK_PHYSICAL_ID 后置物理相机id
     */
    public static String CAMERA_BACK_PHYSICAL_ID = CameraController3.getInstance().getPhysicalBackCameraId();

    /**
     * CAMERA_FRONT_ID
     */
    public static int CAMERA_FRONT_ID = CameraController3.getInstance().getFrontCameraId();

    /**
     * RATIO_THRESHOLDS 分辨率比例阈值
     */
    public static final double RATIO_THRESHOLDS = CustomConfigurationUtil.getCameraResThreshold() / 100.0;

    /**
     * VIDEO_SMART_ASSISTANT_EXTENSION_NAME 智能助手
     */
    public static final String VIDEO_SMART_ASSISTANT_EXTENSION_NAME = "video_smart_assistant_extension";

    /**
     * 后处理结束后显示视图的模式
     */
    public static final List<String> SHOW_VIEWS_AFTER_POST_PROCESS_MODES = Arrays.asList(
            "com.hihonor.camera2.mode.story.StoryMode");

    /**
     * TIME_OF_SHOW_TO_DISMISS UI界面在自动隐藏之前的最少显示时间间隔。
     */
    public static final int TIME_OF_SHOW_TO_DISMISS = CustomConfigurationUtil.getExtendUiControlDisappearanceTime()
            ? 60000 : 5000;

    /**
     * VOLUME_KEY_APERTURE_ZOOM 音量按键-光圈
     */
    public static final String VOLUME_KEY_APERTURE_ZOOM = "aperture_zoom";

    /**
     * VOLUME_KEY_SHUTTER 音量按键-拍照
     */
    public static final String VOLUME_KEY_SHUTTER = "shutter";

    /**
     * VOLUME_KEY_ZOOM 音量按键-变焦
     */
    public static final String VOLUME_KEY_ZOOM = "zoom";

    /**
     * VOLUME_KEY_FOCUS 音量按键-聚焦
     */
    public static final String VOLUME_KEY_FOCUS = "focus";

    /**
     * VOICE_CAPTURE_EXTENSION_NAME 声控拍照
     */
    public static final String VOICE_CAPTURE_EXTENSION_NAME = "voice_capture_extension";

    /**
     * VOICE_CAPTURE_SHORTCUT_KEY 声控拍照快捷方式
     */
    public static final String VOICE_CAPTURE_SHORTCUT_KEY = "voice_capture_shortcut_key";

    /**
     * VOICE_ASSISTANT_CAMERA_DEEPLINK_DATA_SCHEME 语音助手拉起相机的deeplink scheme
     */
    public static final String VOICE_ASSISTANT_CAMERA_DEEPLINK_DATA_SCHEME = "camera";

    /**
     * VOICE_ASSISTANT_CAMERA_DEVICE_BACK 语音助手指定后置相机
     */
    public static final String VOICE_ASSISTANT_CAMERA_DEVICE_BACK = "BACK";

    /**
     * VOICE_ASSISTANT_CAMERA_DEVICE_FRONT 语音助手指定前置相机
     */
    public static final String VOICE_ASSISTANT_CAMERA_DEVICE_FRONT = "FRONT";

    /**
     * VOICE_ASSISTANT_CAPTURE_FLAG 语音助手拍照标志
     */
    public static final String VOICE_ASSISTANT_CAPTURE_FLAG = "voice_assistant_capture_flag";

    /**
     * VOICE_ASSISTANT_CAPTURE_INTENT 语音助手拍照意图
     */
    public static final String VOICE_ASSISTANT_CAPTURE_INTENT = "voice_assistant_capture_intent";

    /**
     * VOICE_ASSISTANT_CAPTURE_MODE_FRONT_PORTRAIT 语音助手-前置人像
     */
    public static final String VOICE_ASSISTANT_CAPTURE_MODE_FRONT_PORTRAIT = "FRONT_PORTRAIT";

    /**
     * VOICE_ASSISTANT_CAPTURE_MODE_PHOTO 语音助手-拍照
     */
    public static final String VOICE_ASSISTANT_CAPTURE_MODE_PHOTO = "PHOTO";

    /**
     * VOICE_ASSISTANT_CAPTURE_MODE_PORTRAIT 语音助手-人像
     */
    public static final String VOICE_ASSISTANT_CAPTURE_MODE_PORTRAIT = "PORTRAIT";

    /**
     * VOICE_ASSISTANT_CAPTURE_MODE_SLOW_MOTION 语音助手-慢动作
     */
    public static final String VOICE_ASSISTANT_CAPTURE_MODE_SLOW_MOTION = "SLOW_MOTION";

    /**
     * VOICE_ASSISTANT_CAPTURE_MODE_SUPER_NIGHT 语音助手-超级夜景
     */
    public static final String VOICE_ASSISTANT_CAPTURE_MODE_SUPER_NIGHT = "SUPER_NIGHT";

    /**
     * VOICE_ASSISTANT_CAPTURE_MODE_VIDEO 语音助手-录像
     */
    public static final String VOICE_ASSISTANT_CAPTURE_MODE_VIDEO = "VIDEO";

    /**
     * VIEW_TAG_MODE_INTRODUCE 视图标签 模式说明
     */
    public static final String VIEW_TAG_MODE_INTRODUCE = "view_tag_mode_introduce";

    /**
     * VIEW_ANCHOR_CHANGE_DUAL_VIEW_TIP 视图锚定 切换双视显示提示
     */
    public static final String VIEW_ANCHOR_CHANGE_DUAL_VIEW_TIP = "anchor_change_dual_view_tip";

    /**
     * VIEW_AUTO_HIGH_LIGHT_BUBBLE_TEXT 视图自动高亮气泡文本
     */
    public static final String VIEW_AUTO_HIGH_LIGHT_BUBBLE_TEXT = "view_auto_high_light_bubble_text";

    /**
     * VIEW_HIGH_LIGHT_BUBBLE_TEXT 视图高亮气泡文本
     */
    public static final String VIEW_HIGH_LIGHT_BUBBLE_TEXT = "view_high_light_bubble_text";

    /**
     * VIEW_TAG_INTELLIGENCE_SCENE_ICON 视图标签 智能场景图标
     */
    public static final String VIEW_TAG_INTELLIGENCE_SCENE_ICON = "view_tag_intelligence_scene_icon";

    /**
     * VIEW_TAG_INTELLIGENCE_SCENE_TIPS 视图标签 智能场景 提示
     */
    public static final String VIEW_TAG_INTELLIGENCE_SCENE_TIPS = "view_tag_intelligence_scene_tips";

    /**
     * VIEW_BEST_MOMENT_ICON 最佳时刻图标
     */
    public static final String VIEW_BEST_MOMENT_ICON = "view_best_moment_icon";

    /**
     * VIEW_TAG_INTELLIGENCE_SMART_ASSISTANT_TIPS 视图标签 智能助手 提示
     */
    public static final String VIEW_TAG_INTELLIGENCE_SMART_ASSISTANT_TIPS = "view_tag_intelligence_smart_assistant_tips";

    /**
     * VIEW_TAG_INTELLIGENCE_SMART_ASSISTANT_COMPOSITION_TIP 视图标签 智能助手 构图提示
     */
    public static final String VIEW_TAG_INTELLIGENCE_SMART_ASSISTANT_COMPOSITION_TIP =
            "view_tag_intelligence_smart_assistant_composition_tip";

    /**
     * VIEW_TAG_RESOLUTION_DESCRIPTION 分辨率描述
     */
    public static final String VIEW_TAG_RESOLUTION_DESCRIPTION = "resolution_description";

    /**
     * VIEW_SUPER_RESOLUTION_ICON 超级分辨率图标
     */
    public static final String VIEW_SUPER_RESOLUTION_ICON = "view_tag_super_resolution_icon";

    /**
     * VIEW_TAG_EXPOSURE_TIP 视图标签 曝光提示
     */
    public static final String VIEW_TAG_EXPOSURE_TIP = "view_tag_exposure_tip";

    /**
     * VIEW_NEED_TO_SHOW_WHEN_CHANGE_EV 切换曝光补偿时需要显示的视图
     */
    public static final String VIEW_NEED_TO_SHOW_WHEN_CHANGE_EV = "view_need_to_show_when_change_ev";

    /**
     * ZOOM_EXTENSION_NAME 变焦
     */
    public static final String ZOOM_EXTENSION_NAME = "zoom_extension";

    /**
     * ZOOM_DEVIATION 变焦值比较的误差
     */
    public static final float ZOOM_DEVIATION = 0.01F;

    /**
     * ZOOM_RANGE_TYPE_NORMAL
     */
    public static final int ZOOM_RANGE_TYPE_NORMAL = 0;

    /**
     * ZOOM_RANGE_TYPE_WIDE
     */
    public static final int ZOOM_RANGE_TYPE_WIDE = 1;

    /**
     * ZOOM_RANGE_TYPE_TELE
     */
    public static final int ZOOM_RANGE_TYPE_TELE = 2;

    /**
     * ZOOM_RANGE_TYPE_MAIN
     */
    public static final int ZOOM_RANGE_TYPE_MAIN = 3;

    /**
     * ZOOM_VALUE_NORMALIZE_SCALE ZOOM值的放大倍率
     */
    public static final int ZOOM_VALUE_NORMALIZE_SCALE = 2;

    /**
     * VIEW_NEED_TO_SHOW_WHEN_SWITCH_ZOOM 切换变焦时需要显示的视图
     */
    public static final String VIEW_NEED_TO_SHOW_WHEN_SWITCH_ZOOM = "view_need_to_show_when_switch_zoom";

    /**
     * VIDEO_SUPPORT_WATERMARK_LIST 视频界面支持的水印模式
     */
    public static final List<String> VIDEO_SUPPORT_WATERMARK_LIST = Arrays.asList(
            "com.hihonor.camera2.mode.video.VideoMode", "com.hihonor.camera2.mode.movie.MovieMode",
            "com.hihonor.camera2.mode.provideo.ProVideoMode",
            "com.hihonor.camera2.mode.supernight.SuperNightVideoMode",
            "com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode",
            "com.hihonor.camera2.mode.movie.MovieTimeLapseMode");

    /**
     * PHOTO_UNSUPPORTED_WATERMARK_LIST
     */
    public static final List<String> PHOTO_UNSUPPORTED_WATERMARK_LIST = Arrays.asList(
            "com.hihonor.camera2.mode.watermark.WaterMarkMode", "com.hihonor.camera2.mode.panorama.back.BackPanoramaMode",
            "com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode");

    /**
     * VIEW_ANCHOR_PIC_IN_PIC_VIEW_TIP 视图锚定 画中画引导提示
     */
    public static final String VIEW_ANCHOR_PIC_IN_PIC_VIEW_TIP = "anchor_pic_in_pic_view_tip";

    /**
     * VIEW_ANCHOR_STORY_ENTRY_VIEW_TIP 视图锚定 故事模式入口提示
     */
    public static final String VIEW_ANCHOR_STORY_ENTRY_VIEW_TIP = "anchor_story_entry_view_tip";

    /**
     * VIEW_ANCHOR_LOOK_CAMERA_TIP 视图锚点看相机处提示
     */
    public static final String VIEW_ANCHOR_LOOK_CAMERA_TIP = "look_camera";

    /**
     * VIEW_ANCHOR_MORE_MENU_TIP 更多菜单提示
     */
    public static final String VIEW_ANCHOR_MORE_MENU_TIP = "more_menu_tip";

    /**
     * VIEW_ANCHOR_RIGHT_TOGGLE 视图锚定 右侧开关
     */
    public static final String VIEW_ANCHOR_RIGHT_TOGGLE = "anchor_right_toggle";

    /**
     * VIEW_ANCHOR_SLOW_MOTION_DETECT_FRAME 视图锚定 慢动作检测框
     */
    public static final String VIEW_ANCHOR_SLOW_MOTION_DETECT_FRAME = "anchor_slow_motion_detect";

    /**
     * VIEW_ANCHOR_BESTMOMENT_ENTRY_TIP 视图锚定最佳时刻入口提示
     */
    public static final String VIEW_ANCHOR_BESTMOMENT_ENTRY_TIP = "anchor_best_moment_entry_tip";

    /**
     * VIEW_ANCHOR_GESTURE_GUIDE_TIP 视图锚定手势指导提示
     */
    public static final String VIEW_ANCHOR_GESTURE_GUIDE_TIP = "anchor_gesture_guide_tip";

    /**
     * VIEW_ANCHOR_CLOSE_VLOG_MUSIC_TIP 视图锚定关闭vlog背景音乐提示
     */
    public static final String VIEW_ANCHOR_CLOSE_VLOG_MUSIC_TIP = "anchor_close_vlog_music_tip";

    /**
     * VIEW_ANCHOR_SIDE_CAPTURE_BUTTON_TIP 视图锚定侧边拍照按键提示
     */
    public static final String VIEW_ANCHOR_SIDE_CAPTURE_BUTTON_TIP = "anchor_side_capture_button_tip";

    /**
     * VIEW_ANCHOR_VIDEO_SUGGEST_VIEW_TIP 视频画面建议提示
     */
    public static final String VIEW_ANCHOR_VIDEO_SUGGEST_VIEW_TIP = "anchor_video_suggest_view_tip";

    /**
     * VIEW_ANCHOR_DYNAMIC_RECORD_SPEED_VIEW_TIP 动态录像速度提示
     */
    public static final String VIEW_ANCHOR_DYNAMIC_RECORD_SPEED_VIEW_TIP = "anchor_dynamic_record_speed_view_tip";

    /**
     * VIEW_ANCHOR_PHOTO_SUGGEST_VIEW_TIP 拍照画面建议提示
     */
    public static final String VIEW_ANCHOR_PHOTO_SUGGEST_VIEW_TIP = "anchor_photo_suggest_view_tip";

    /**
     * VIEW_ANCHOR_CHANGE_CAMERA_LENS_VIEW_TIP 多镜切换位置提示，功能新曝光位
     */
    public static final String VIEW_ANCHOR_CHANGE_CAMERA_LENS_VIEW_TIP = "anchor_change_camera_lens_view_tip";

    /**
     * VIEW_ANCHOR_VIDEO_TRACK_VIEW_TIP 视频跟拍新曝光位
     */
    public static final String VIEW_ANCHOR_VIDEO_TRACK_VIEW_TIP = "anchor_video_track_view_tip";

    /**
     * VIEW_ANCHOR_AUDIO_NOISE_REDUCTION_VIEW_TIP 音频降噪入口提示
     */
    public static final String VIEW_ANCHOR_AUDIO_NOISE_REDUCTION_VIEW_TIP = "anchor_audio_noise_reduction_view_tip";

    /**
     * VIEW_ANCHOR_PORTRAIT_STYLE_CLICK_TO_ENABLE 点击去开启引导提示
     */
    public static final String VIEW_ANCHOR_PORTRAIT_STYLE_CLICK_TO_ENABLE = "view_anchor_portrait_style_click_to_enable";

    /**
     * VIEW_TAG_STORY_CLIPS 故事片段进度视图
     */
    public static final String VIEW_TAG_STORY_CLIPS = "story_clips_progress_view";

    /**
     * WIDE_ANGEL WIDE_ANGEL
     */
    public static final int WIDE_ANGEL = 1;

    /**
     * WIDE_VIEW_WIDTH
     */
    public static final int WIDE_VIEW_WIDTH = 1088;

    /**
     * WIDE_VIEW_HEIGHT
     */
    public static final int WIDE_VIEW_HEIGHT = 1080;

    /**
     * 默认闪光灯支持列表
     */
    public static final List<String> FLASH_VALUES_DEFAULT = Arrays.asList("auto", "off", "on", "torch");

    /**
     * FLASH_FRONT_SOFT_VALUES_DEFAULT
     */
    public static final List<String> FLASH_FRONT_SOFT_VALUES_DEFAULT = Arrays.asList("auto", "off", "torch");

    /**
     * AUTO_WATER_MARK_VALUES_DEFAULT
     */
    public static final List<String> AUTO_WATER_MARK_VALUES_DEFAULT = Arrays.asList("on", "off");

    /**
     * WATERMARK_TYPE_TIME
     */
    public static final int WATERMARK_TYPE_TIME = 1;

    /**
     * WATERMARK_TYPE_LOCATION
     */
    public static final int WATERMARK_TYPE_LOCATION = 2;

    /**
     * WATERMARK_STYLE_DEFAULT
     */
    public static final String WATERMARK_STYLE_DEFAULT = "default";

    /**
     * WATERMARK_STYLE_FRAME
     */
    public static final String WATERMARK_STYLE_FRAME = "frame";

    /**
     * WB_CONFIG_NAME 白平衡配置名后缀
     */
    public static final String WB_CONFIG_NAME = "_wb";

    /**
     * WHITE_BALANCE_EXTENSION_NAME 白平衡
     */
    public static final String WHITE_BALANCE_EXTENSION_NAME = "white_balance_extension";

    /**
     * CAMERA_RESOLUTION_20M 2000万
     */
    public static final Size CAMERA_RESOLUTION_20M = new Size(5120, 3840);

    /**
     * CAMERA_RESOLUTION_24M 2400万
     */
    public static final Size CAMERA_RESOLUTION_24M = new Size(5632, 4224);

    /**
     * CAMERA_RESOLUTION_32M 3200万
     */
    public static final Size CAMERA_RESOLUTION_32M = new Size(6528, 4896);

    /**
     * CAMERA_RESOLUTION_40M 4000万
     */
    public static final Size CAMERA_RESOLUTION_40M = new Size(7296, 5472);

    /**
     * CAMERA_RESOLUTION_50M 5000万
     */
    public static final Size CAMERA_RESOLUTION_50M = new Size(8192, 6144);

    /**
     * CAMERA_RESOLUTION_50M_1 5000万
     */
    public static final Size CAMERA_RESOLUTION_50M_1 = new Size(8160, 6112);

    /**
     * CAMERA_RESOLUTION_50M_2 5000万
     */
    public static final Size CAMERA_RESOLUTION_50M_2 = new Size(8160, 6120);

    /**
     * CAMERA_RESOLUTION_54M 5400万
     */
    public static final Size CAMERA_RESOLUTION_54M = new Size(8768, 6144);

    /**
     * CAMERA_RESOLUTION_64M 6400万
     */
    public static final Size CAMERA_RESOLUTION_64M = new Size(9216, 6912);

    /**
     * CAMERA_RESOLUTION_108M 10800万
     */
    public static final Size CAMERA_RESOLUTION_108M = new Size(11712, 8784);

    /**
     * CAMERA_RESOLUTION_108M_2 10800万
     */
    public static final Size CAMERA_RESOLUTION_108M_2 = new Size(12000, 9000);

    /**
     * CAMERA_RESOLUTION_160M 16000万
     */
    public static final Size CAMERA_RESOLUTION_160M = new Size(14592, 10944);

    /**
     * CAMERA_RESOLUTION_200M 20000万
     */
    public static final Size CAMERA_RESOLUTION_200M = new Size(16256, 12192);

    /**
     * CAMERA_RESOLUTION_200M_1 20000万
     */
    public static final Size CAMERA_RESOLUTION_200M_1 = new Size(16384, 12288);

    /**
     * CAMERA_RESOLUTION_3TO2_40M 4000万 3:2分辨率
     */
    public static final Size CAMERA_RESOLUTION_3TO2_40M = new Size(7680, 5184);

    /**
     * CAMERA_RESOLUTION_47M 4700万
     */
    public static final Size CAMERA_RESOLUTION_47M = new Size(7936, 5952);

    /**
     * CAMERA_RESOLUTION_48M 4800万
     */
    public static final Size CAMERA_RESOLUTION_48M = new Size(8000, 6000);

    /**
     * CAMERA_RESOLUTION_48_8M 4880万
     */
    public static final Size CAMERA_RESOLUTION_48_8M = new Size(8064, 6048);

    /**
     * HIDE_FOOT_BG_MODES_IN_FULL_SCREEN_PREVIEW 在全屏预览中隐藏bottom响应区背景的模式ModeName
     */
    public static final List<String> HIDE_FOOT_BG_MODES_IN_FULL_SCREEN_PREVIEW = new ArrayList<>(Arrays.asList(
            "com.hihonor.camera2.mode.hdr.HdrMode", "com.hihonor.camera2.mode.timelapse.TimeLapseProMode",
            "com.hihonor.camera2.mode.timelapse.TimeLapseMode",
            "com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode",
            "com.hihonor.camera2.mode.food.FoodMode",
            "com.hihonor.camera2.mode.objectrecognition.ObjectRecognitionMode",
            "com.hihonor.camera2.mode.refocus.RefocusMode", "com.hihonor.camera2.mode.voicephoto.VoicePhotoMode",
            "com.hihonor.camera2.mode.documentrecognition.DocumentationMode"));

    /**
     * WAIT_SURFACE_AVAILABLE_TIME 等待surface可用的时间
     */
    public static final int WAIT_SURFACE_AVAILABLE_TIME = 35;

    /**
     * WAIT_IMAGE_CALLBACK_DELAY 等待图像回调的延迟
     */
    public static final int WAIT_IMAGE_CALLBACK_DELAY = 150;

    /**
     * WATERMARK_PAGE_TAG 水印页面标签
     */
    public static final String WATERMARK_PAGE_TAG = "waterMarkPageTag";

    /**
     * ORIENTATION_LIST
     */
    public static final List<Integer> ORIENTATION_LIST = Arrays.asList(0, 90, 180, 270);

    /**
     * HIVISION_PACKAGE
     */
    public static final String HIVISION_PACKAGE = "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".scanner";

    /**
     * HIVISION_ACT_CLASS
     */
    public static final String HIVISION_ACT_CLASS = "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
            + ".scanner.view.ScannerActivity";

    /**
     * WRITE_TIME_OUT
     */
    public static final int WRITE_TIME_OUT = 5;

    /**
     * VIEW_ANCHOR_CLOSEUP_SWITCH_ORIENTATION 视图锚定 特写切换方向提示
     */
    public static final String VIEW_ANCHOR_CLOSEUP_SWITCH_ORIENTATION = "anchor_closeup_switch_orientation";

    /**
     * VIEW_SWITCH_CONTROL_BAR_SLIDE_TIP 切换底栏滑动提示
     */
    public static final String VIEW_SWITCH_CONTROL_BAR_SLIDE_TIP = "switch_control_bar_slide_tip";

    /**
     *  VIEW_TAG_GESTURE_MATERIAL_GUIDE 手势素材引导提示
     */
    public static final String VIEW_TAG_GESTURE_MATERIAL_GUIDE = "view_tag_material_guide";

    /**
     * VIEW_ANCHOR_PRO_LOCK_TIP 视图锚定专业模式锁定提示
     */
    public static final String VIEW_ANCHOR_PRO_LOCK_TIP = "anchor_pro_lock";

    /**
     * VIEW_ANCHOR_COLLABORATE 视图锚定协作引导提示
     */
    public static final String VIEW_ANCHOR_COLLABORATE = "anchor_collaborate";

    /**
     * VIEW_ANCHOR_SWITCH_MODE_VIEW_TIP 切换模式view效果
     */
    public static final String VIEW_ANCHOR_SWITCH_MODE_VIEW_TIP = "anchor_switch_mode_view_tip";

    /**
     * VIEW_ANCHOR_LUT_MOVIE_BUBBLE_TEXT 专业视频LUT新曝光位
     */
    public static final String VIEW_ANCHOR_LUT_MOVIE_BUBBLE_TEXT = "anchor_lut_movie";

    /**
     * VIEW_ANCHOR_LUT_BUBBLE_TEXT_PRO 专业模式LUT气泡文本
     */
    public static final String VIEW_ANCHOR_LUT_BUBBLE_TEXT_PRO = "anchor_lut_pro";

    /**
     * VIEW_ANCHOR_LOG_BUBBLE_TEXT_PRO 专业模式LOG气泡文本
     */
    public static final String VIEW_ANCHOR_LOG_BUBBLE_TEXT_PRO = "anchor_log_pro";

    /**
     * VIEW_NEED_TO_SHOW_WHEN_SLIDE_HORIZONTAL_BAR 滑动水平条时需要显示的视图
     */
    public static final String VIEW_NEED_TO_SHOW_WHEN_SLIDE_HORIZONTAL_BAR = "view_need_to_show_when_slide_horizontal_bar";

    /**
     * VIEW_NEED_TO_SHOW_WHEN_SLIDE_PROMENU_BAR 滑动PRO菜单条时需要显示的视图
     */
    public static final String VIEW_NEED_TO_SHOW_WHEN_SLIDE_PROMENU_BAR = "view_need_to_show_when_slide_promenu_bar";

    /**
     * WELCOME_PAGE 欢迎页面
     */
    public static final String WELCOME_PAGE = "welcome_page";

    /**
     * DEFAULT_APERTURE_VALUE_LIST 默认的光圈值
     */
    public static final List<String> DEFAULT_APERTURE_VALUE_LIST = Arrays.asList("0.95", "1.2", "1.4", "2.0", "2.4",
            "2.8", "3.2", "3.5", "4.0", "4.5", "5.6", "6.3", "7.1", "8.0", "11", "13", "16");

    /**
     * VIEW_TAG_INTELLIGENCE_SMART_ASSISTANT_INDICATORBAR Indicatorbar 点、线
     */
    public static final String VIEW_TAG_INTELLIGENCE_SMART_ASSISTANT_INDICATORBAR = "view_tag_intelligence_smart_assistant_indicatorbar";

    /**
     * VIEW_TAG_VIDEO_SUGGEST_INDICATORBAR
     */
    public static final String VIEW_TAG_VIDEO_SUGGEST_INDICATORBAR = "view_tag_video_suggest_indicatorbar";

    /**
     * MODES_FOR_LANDSCAPE_DISPLAY 需横屏显示的模式
     */
    public static final List<String> MODES_FOR_LANDSCAPE_DISPLAY = Arrays.asList(
            "com.hihonor.camera2.mode.movie.MovieMode", "com.hihonor.camera2.mode.movie.MovieSlowMotionMode",
            "com.hihonor.camera2.mode.movie.MovieBokehBeautyMode",
            "com.hihonor.camera2.mode.movie.MovieTimeLapseMode");

    /**
     * VIEW_TAG_INTELLIGENCE_SMART_ASSISTANT_SCROLL_BAR 智能助手滚动条
     */
    public static final String VIEW_TAG_INTELLIGENCE_SMART_ASSISTANT_SCROLL_BAR = "view_tag_intelligence_smart_assistant_scroll_bar";

    /**
     * SIMPLE_PATTERN_MODE_LIST 简易模式支持的模式
     */
    public static final List<String> SIMPLE_PATTERN_MODE_LIST = Arrays.asList(
            "com.hihonor.camera2.mode.photo.PhotoMode", "com.hihonor.camera2.mode.video.VideoMode");

    /**
     * REAR_CAM_SELFIE_MODE_LIST
     */
    public static final List<String> REAR_CAM_SELFIE_MODE_LIST = Arrays.asList(
            "com.hihonor.camera2.mode.photo.PhotoMode", "com.hihonor.camera2.mode.video.VideoMode",
            "com.hihonor.camera2.mode.beauty.BeautyMode", "com.hihonor.camera2.mode.supercamera.FrontSuperNightMode",
            "com.hihonor.camera2.mode.supercamera.SuperCameraMode");

    /**
     * REAR_CAM_SELFIE_MODE_LIST_IN_FLIP
     */
    public static final List<String> REAR_CAM_SELFIE_MODE_LIST_IN_FLIP = Arrays.asList(
            "com.hihonor.camera2.mode.photo.PhotoMode", "com.hihonor.camera2.mode.video.VideoMode",
            "com.hihonor.camera2.mode.beauty.BeautyMode");

    /**
     * SIMPLE_PATTERN下转为普通视频的其他视频模式
     */
    public static final List<String> SIMPLE_PATTERN_OTHER_VIDEO_TO_NORMAL_VIDEO_LIST = Arrays.asList(
            "com.hihonor.camera2.mode.video.BokehVideoMode", "com.hihonor.camera2.mode.supernight.SuperNightVideoMode");

    /**
     * SIMPLE_PATTERN_SHORTCUTS
     */
    public static final List<String> SIMPLE_PATTERN_SHORTCUTS = Arrays.asList(
            "com.hihonor.camera.shortcut.FRONT_BEAUTY", "com.hihonor.camera.shortcut.BACK_VIDEO");
    /**
     * PRO_SUB_MODE_JPEGL
     */
    public static int PRO_SUB_MODE_JPEGL = 1;


    /**
     * 触发类的静态初始化
     */
    public static void staticInit() {
    }

    private ConstantValue() {
    }
}
