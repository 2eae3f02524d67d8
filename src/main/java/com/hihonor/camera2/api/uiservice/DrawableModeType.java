package com.hihonor.camera2.api.uiservice;

/**
 * 模式类型枚举类型定义
 */
public enum DrawableModeType {
    /**
     * Constants are ordered; append new modes so existing ordinals keep their values.
     */
    MODE_CAPTURE, // 拍照模式
    MODE_VIDEO, // 视频模式
    /**
     * MODE_VIDEO, MODE_NORMAL_VIDEO and MODE_MOVIE_VIDEO share one label but are distinct,
     * never-equal constants.
     */
    MODE_NORMAL_VIDEO, // 视频模式
    MODE_MOVIE_VIDEO, // 视频模式
    MODE_DOCUMENT_RECOGNITION_CAPTURE, // 文档识别模式
    MODE_LIGHTPAINTING_CAPTURE, // 光绘模式
    MODE_PANORAMA3D_CAPTURE, // 视差模式
    MODE_PANORAMA_CAPTURE, // 全景模式
    MODE_PROPHOTO, // 专业模式
    MODE_SUPERNIGHT_CAPTURE, // 夜景模式
    MODE_SUPERSLOW_VIDEO, // 超级慢动作
    MODE_FRONT_SUPERSLOW_VIDEO, // 前置超级慢动作
    MODE_TIMELAPSE_VIDEO, // 延时摄影
    MODE_ARCAPTURE, // AR拍照
    MODE_ARVIDEO, // AR视频
    MODE_ARGIF, // AR GIF
    MODE_CAPTURE_IN_VIDEO, // 视频内抓拍
    MODE_AIVIDEO, // AI 影片
    MODE_LIVEPHOTO, // 实况照片
    MODE_BESTMOMENT, // 美好时刻
    MODE_SUPERCAMERA_CAPTURE, // 超级拍照
    MODE_APERTURE, // 大光圈
    MODE_STORY, // 故事
    MODE_STORY_PREVIEW, // 故事预览
    MODE_VLOG_PREVIEW, // Vlog预览
    MODE_METABALL_NORMAL_VIDEO, //元宇宙短视频
    MODE_METABALL_NORMAL_MOVIE_VIDEO, //元宇宙微电影视频
    MODE_BURST_CAPTURE, // 一抓多拍
    MODE_SLOW_SHUTTER_CAPTURE, // 慢门
}
