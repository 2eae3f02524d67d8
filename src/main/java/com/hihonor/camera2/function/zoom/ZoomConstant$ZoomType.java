package com.hihonor.camera2.function.zoom;

/**
 * ZoomType
 */
public enum ZoomConstant$ZoomType
{
    /**
     * 有损无损变焦通路
     */
    LOSSY_AND_LOSSLESS,

    /**
     * 仅无损通路
     */
    APERTURE_LOSSLESS,

    /**
     * 仅有损通路
     */
    LOSSY_ONLY,

    /**
     * 变焦不支持
     */
    UNSUPPORTED,

    /**
     * 普通视频变焦支持
     */
    NORMAL_VIDEO;
}
