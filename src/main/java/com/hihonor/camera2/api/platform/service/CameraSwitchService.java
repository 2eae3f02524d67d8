package com.hihonor.camera2.api.platform.service;

/**
 * 前后摄切换回调事件服务
 */
public interface CameraSwitchService {
    /**
     * 输出相机切换的状态回调
     */
    abstract class CameraSwitchCallback {
        /**
         * 切换相机开始回调函数
         *
         * @param id 切换后的相机id
         */
        public abstract void onCameraSwitchBegin(String id);
        
        /**
         * 切换相机结束回调函数
         *
         * @param id 切换后的相机id
         */
        public abstract void onCameraSwitchEnd(String id);
    }
    
    /**
     * 添加监听回调
     */
    void addCameraSwitchCallback(CameraSwitchCallback cb);
    
    /**
     * 移除监听回调
     */
    void removeCameraSwitchCallback(CameraSwitchCallback cb);
}
