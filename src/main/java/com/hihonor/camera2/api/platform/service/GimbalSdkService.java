/*
 * Entry point for a gimbal SDK connection. connectGimbal and registerGimbalService take a
 * GimbalConnectionListener whose onConnected delivers the GimbalCommandInterface used for tracking
 * and story commands.
 */
package com.hihonor.camera2.api.platform.service;

import com.hihonor.camera2.api.platform.gimbal.GimbalCommandInterface;

public interface GimbalSdkService {
    
    abstract class GimbalConnectionListener {
        public abstract void onConnectFailed();
        
        /**
         * This is the sole method in this file that hands out a GimbalCommandInterface, so
         * tracking and story calls depend on a completed connection.
         */
        public abstract void onConnected(GimbalCommandInterface gimbalInterface);
        
        public abstract void onConnecting();
        
        public abstract void onDisconnected();
    }

    /**
     * 连接云台
     *
     * @param listener 云台连接接口
     */
    void connectGimbal(GimbalConnectionListener listener);

    /**
     * 断开云台
     *
     */
    void disconnectGimbal();

    /**
     * 注册云台连接服务
     *
     * @param gimbalConnectionListener 云台连接接口
     */
    void registerGimbalService(GimbalConnectionListener gimbalConnectionListener);

    /**
     * 取消注册云台连接服务
     *
     */
    void unregisterGimbalService();
}
