package com.hihonor.camera2.function.zoom;

/**
 *VariableZoomTypeListener 发生变化的监听
 */
public interface VariableZoomTypeListener
{
    /**
     * Gets the zoomType under the premise that the mode and lens is unchanged
     *
     * @param isByMode is By Mode
     * @return the zoomType under the premise that the mode and lens is unchanged
     */
    ZoomConstant$ZoomType getZoomType(boolean isByMode);
}
