package com.hihonor.camera2.api.platform.service;

/**
 * getCurrentZoom returns the focal-segment value, not the UI multiplier, so pass it through
 * getUiValue before showing it. The single-argument setZoomValue leaves the autofocus-reset and
 * preview-update choices to the implementation.
 */
public interface OpticalZoomSwitchService {
    /**
     * OpticalZoomSwitchCallback.
     *
     */
    abstract class OpticalZoomSwitchCallback{
        /**
         * On switch camera zoom changed
         */
        public abstract void onSwitchCameraZoomChanged();

        /**
         * On switch physical camera zoom changed
         */
        public abstract void onSwitchPhysicalCameraZoomChanged();
    }

    /**
     * 添加光学变倍回调
     * @param callback opticalZoomSwitchCallback
     */
    void addOpticalZoomSwitchCallback(OpticalZoomSwitchCallback callback);

    /**
     * 移除光学变倍回调
     * @param callback opticalZoomSwitchCallback
     */
    void removeOpticalZoomSwitchCallback(OpticalZoomSwitchCallback callback);

    /**
     * 获取主摄焦段值
     * @return 主摄焦段值
     */
    float getMainLensZoom();

    /**
     * 判断当前设备是否支持超级广角和人像广角切换功能
     * @return true支持，false不支持
     */
    boolean isSupportWideAngle();

    /**
     * 获取当前实际的光学变倍值
     * @return 当前的焦段值
     */
    float getCurrentZoom();

    /**
     * 光学变倍值转化成变倍倍率
     * @param p 当前的焦段值
     * @return 变倍倍率
     */
    float getUiValue(float p);

    /**
     * setZoomValue.
     *
     * @param value value
     * @param needResetAutoFocus 需要重置自动对焦模式flag
     * @param needUpdatePreview 需要更新预览flag
     */
    void setZoomValue(float value, boolean needResetAutoFocus, boolean needUpdatePreview);

    /**
     * setZoomValue.
     *
     * @param value value
     */
    void setZoomValue(float value);
}
