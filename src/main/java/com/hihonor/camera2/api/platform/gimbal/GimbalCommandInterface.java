package com.hihonor.camera2.api.platform.gimbal;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 云台命令接口
 */
public interface GimbalCommandInterface {
    
    /**
     * 停止物体追踪
     *
     */
    void stopGimbalTracking();
    
    /**
     * 运行物体追踪
     *
     * @param rect 人脸识别框
     * @param gimbalTrackingParam 追踪参数
     */
    void runGimbalTracking(Rect rect, @NonNull GimbalTrackingParam gimbalTrackingParam);
    
    /**
     * 开始一段Story
     * @param gimbalPathPositionList 一段Story的姿态集
     * @param size 一段Story姿态的大小
     * @param isLoop 是否需要循环
     */
    void startStory(List<GimbalPathPosition> gimbalPathPositionList, int size, boolean isLoop);

    /**
     * 停止Story
     */
    void stopStory();
}
