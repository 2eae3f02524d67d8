package com.hihonor.camera2.api.platform.service;

/**
 * 相机功能服务
 *
 */
public interface CameraAppStateService {
    /**
     * 输出可开始拍摄的CameraApp状态类
     */
    abstract class CameraAppStateCallback {
        /**
         * 可开始拍摄
         */
        public abstract void onReadyToCapture();
    }
    
    /**
     * 输出可开始拍摄的状态
     */
    void onReadyToCapture();
    
    /**
     * 移除可拍摄回调
     */
    void removeCallback(CameraAppStateCallback cb);
    
    /**
     * 添加可拍摄回调
     */
    void addCallback(CameraAppStateCallback cb);
}
