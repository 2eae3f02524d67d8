package com.hihonor.camera2.function.location;

import locationstate.LocationSwitchState;

/**
 * gps的管理器
 *
 */
public interface GpsManager {
    /**
     * 设置gps的状态
     *
     * @param state locationSwitchState
     */
    void switchState(LocationSwitchState state);

    /**
     * 开始采集位置信息
     */
    void startRequestLocation();

    /**
     * 停止采集位置信息
     */
    void stopRequestLocation();
}
