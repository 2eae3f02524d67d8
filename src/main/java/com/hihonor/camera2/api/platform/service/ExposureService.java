package com.hihonor.camera2.api.platform.service;

import android.graphics.Point;

/**
 * 曝光控制接口
 */
public interface ExposureService {
    /**
     * 曝光持久事件事件回调
     */
    abstract class ExposurePersistListener {
        /**
         * 显示曝光条事件回调
         *
         * @param show 是否显示曝光条
         */
        public abstract void onExposurePersist(boolean show);
        
        /**
         * 对焦位置事件回调
         *
         * @param position 对焦点坐标
         */
        public void onFocusPositionChanged(Point position) {}
    }
    
    /**
     * 添加曝光持久回调监听器
     *
     * @param listener 曝光持久回调
     */
    void addExposurePersistListener(ExposurePersistListener listener);
    
    /**
     * 移除曝光持久回调监听器
     *
     * @param listener 曝光持久回调
     */
    void removeExposurePersistListener(ExposurePersistListener listener);
}
