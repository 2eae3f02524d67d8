package com.hihonor.camera2.api.uiservice;

/**
 * 预览区域文字提醒
 */

public enum TipType {

    MODE_SWITCH, // * 模式切换

    RECORDING_PAUSE_RESUME, // 视频录制

    LIST_PREVIEW, // 在列表中预览

    BURST_COUNT, // 一抓多拍模式，连拍数量

    ZOOM, // 变焦

    ZOOM_WIDE_ANGLE, // 变焦——广角

    ZOOM_MAIN_LENS, // 变焦——主摄

    BEAUTY_LEVEL, // * 美颜

    MOVIE_BEAUTY_LEVEL, // * 视频美颜

    BLACK_WHITE_MODE, // * 浅淡模式

    PRO_MENU_TWO, // * pro模式

    PRO_MENU_THREE, // * pro模式

    FRONT_BEAUTY_LEVEL, // * 前置人像美颜

    SLOW_MOTION, // * 慢动作

    APERTURE,

    BOKEH_APERTURE, // ? 全局大光圈

    TIMER_CAPTURE, // * 定时拍摄 照片

    /**
     * TIMER_MULTI_CAMERA and TIMER_CAPTURE_FLIP are distinct from TIMER_CAPTURE, so a case for
     * TIMER_CAPTURE does not cover them.
     */
    TIMER_MULTI_CAMERA,

    COUNT_DOWN_TIME_SECOND, //秒级延时摄影倒计时

    COUNT_DOWN_TIME_HOUR, //小时级延时摄影倒计时

    FILTER_LEVEL, // 滤镜档位

    TIME_LAPSE_KEEP_TIME,
    SLOW_MOTION_MODE,
    LIGHT_PAINTING_TIME_BAR,

    ZOOM_FLIP_SELFIE, //前摄镜像关闭后变焦 描述提醒
    TIMER_CAPTURE_FLIP
}
