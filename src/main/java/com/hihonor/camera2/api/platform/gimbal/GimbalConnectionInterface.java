/*
 * Declares how a gimbal connection is opened and closed and how its current state is read. It also
 * sets where a GimbalSdkService.GimbalConnectionListener is installed to hear connection results.
 */
package com.hihonor.camera2.api.platform.gimbal;

import com.hihonor.camera2.api.platform.service.GimbalSdkService;

/**
 * 云台连接接口
 */
public interface GimbalConnectionInterface {

    /**
     * 连接状态
     */
    enum GimbalConnectionState {
        UNKNOWN, CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED
    }

    /**
     * 连接云台
     */
    void connect();

    /**
     * 获取当前的云台连接状态
     *
     * @return State
     */
    GimbalConnectionState getCurrentGimbalConnectionState();

    /**
     * 断开云台
     */
    void disconnect();

    /**
     * 设置连接回调
     *
     * @param listener 连接成功的回调接口
     */
    void setConnectionListener(GimbalSdkService.GimbalConnectionListener listener);
}
