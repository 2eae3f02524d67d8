package com.hihonor.camera2.api.platform.service;

/**
 * CameraDevice状态服务
 */
public interface CameraDeviceService {
    /**
     * 输出CameraDevice的状态回调
     */
    abstract class CameraDeviceCallback {
        /**
         * 关闭相机
         */
        public abstract void onCloseCamera();
    }

    /**
     * 添加监听回调
     */
    void addCallback(CameraDeviceCallback cb);
    
    /**
     * 移除监听回调
     */
    void removeCallback(CameraDeviceCallback cb);
}
