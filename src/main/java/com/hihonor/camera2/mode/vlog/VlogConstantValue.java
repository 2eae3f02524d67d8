/*
 * Holds the vlog constants: shot-mode keys, camera ids, the normal playback speed, the ways a
 * finished clip can leave the editor, and the names of the temporary video file and its folders.
 */
package com.hihonor.camera2.mode.vlog;

/**
 * Only static constants. The back camera is 0 and the front camera is 1, and VlogModeGroup
 * compares the template's camera id against the back value.
 */
public class VlogConstantValue {
    /**
     * 前后摄模式
     */
    public static final String SHOT_MODE_DUAL_BACK_VIDEO = "dual_back_video";
    /**
     * 双摄模式
     */
    public static final String SHOT_MODE_DUAL_VIDEO = "dual_video";
    /**
     * 双摄画中画模式
     */
    public static final String SHOT_MODE_DUAL_VIDEO_PICTURE_IN_PICTURE = "dual_video_picture_in_picture";
    /**
     * 双摄画中画模式大小画幅交换
     */
    public static final String SHOT_MODE_DUAL_VIDEO_PICTURE_IN_PICTURE_SWAP = "dual_video_picture_in_picture_swap";
    /**
     * 单摄模式
     */
    public static final String SHOT_MODE_SINGLE_VIDEO = "single_video";
    /**
     * 前置摄像头
     */
    public static final int SHOT_CAMERA_ID_FRONT = 1;
    /**
     * 后置摄像头
     */
    public static final int SHOT_CAMERA_ID_BACK = 0;
    /**
     * 1.0倍速
     */
    public static final float PLAY_SPEED_NORMAL = 1.0f;
    /**
     * 录制完成，成片退出编辑页的方式为系统返回
     */
    public static final String CAPTURE_STOP_TYPE_BACKPRESS = "backpress";
    /**
     * 录制完成，成片退出编辑页的方式为点录制按钮
     */
    public static final String CAPTURE_STOP_TYPE_COMMON = "common";
    /**
     * 录制完成，成片退出编辑页的方式为隔空翻掌
     */
    public static final String CAPTURE_STOP_TYPE_GESTURE = "gesture";
    /**
     * Vlog拍摄保存到临时文件夹的文件名
     */
    public static final String FILE_NAME_VLOG_VIDEO = "vlog_video.tmp";
    /**
     * Vlog缓存文件夹名称
     */
    public static final String FOLDER_NAME_CACHE = "cache";
    /**
     * Vlog文件夹名称
     */
    public static final String FOLDER_NAME_VLOG = "vlog";
}
