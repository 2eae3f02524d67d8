package com.hihonor.camera2.function.zoom;

/**
 *@ArtisticEffectListener 艺术特效和滤镜 zoomType 的监听
 */
public interface ArtisticEffectListener
{
    /**
     * Returns the zoom type for artistic effects and filters.
     */
    ZoomConstant$ZoomType getZoomType(boolean clear);
}
