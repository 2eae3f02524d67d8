package com.hihonor.camera2.function.zoom.controller;

import android.graphics.Rect;

import com.hihonor.camera2.api.uicontroller.ZoomChoice;

import java.util.List;

/**
 * Zoom operations for a camera. It maps between a crop Rect and a zoom ratio, lists the selectable
 * ratios for a sensor ratio, and reports whether a ratio can only switch lens by tapping. It also
 * reports when a camera switch ends.
 */
public interface ZoomControllerInterface {
    /**
     * 根据zoom区域，计算当前zoom倍率
     *
     * @param cropRegion zoom区域
     * @return 当前zoom倍率
     */
    float calcRatioByCropRegion(Rect cropRegion);

    /**
     * 判断当前是否开启raw
     *
     * @return 当前是否开启raw
     */
    boolean isCurrentRawOpen();

    /**
     * 判断当前zoom倍率是否只支持点按切换镜头，不支持滑动
     *
     * @return 当前zoom倍率是否支持只点按切换镜头，不支持滑动
     */
    boolean isOnlySupportClick(float zoomRatio);

    /**
     * 根据sensor比例获取可以选择的zoom倍率
     *
     * @param sensorRatio sensor比例
     * @return 可以选择的zoom倍率列表
     */
    List<ZoomChoice> getSpecialValues(float sensorRatio);

    /**
     * 根据目标倍率变焦
     *
     * @param zoomRatio 总zoom倍率
     * @param ratio     当前比例
     * @param param1    附加参数
     * @param param2    附加参数
     * @return zoom区域
     */
    Rect zoom(float zoomRatio, float ratio, float param1, float param2);

    /**
     * 设置切换相机监听器
     *
     * @param zoomSwitchCameraEndListener 监听器
     */
    void setSwitchCameraListener(ZoomSwitchCameraEndListener zoomSwitchCameraEndListener);

    /**
     * 切换相机完成监听器
     */
    public interface ZoomSwitchCameraEndListener {
        /**
         * 切换相机完成通知
         *
         * @param hasMacroInSpecailValue Special值中是否有微距
         */
        void onSwitchCameraEnd(boolean hasMacroInSpecailValue);
    }
}
