package com.hihonor.camera2.api.platform.service;

/**
 * Camera Service used for detecting whether the device is flat.
 */
public interface MsdpFlatStateService {
    /**
     * 注册查看设备是否平放状态的服务
     *
     * @param callback 状态监听
     */
    void addMsdpFlatStateCallback(MsdpFlatStateCallback callback);

    /**
     * 获取查看设备是否平放状态的服务结果
     *
     * @return 是否平放
     */
    boolean getMsdpFlatState();

    /**
     * 去注册查看设备是否平放状态的服务
     *
     * @param callback 状态监听
     */
    void removeMsdpFlatStateCallback(MsdpFlatStateCallback callback);

    /**
     * MsdpFlatStateCallback.
     *
     */
    interface MsdpFlatStateCallback {
        /**
         * onMsdpFlatStateChanged.
         * @param state 状态，true代表设备平放，false代表其他状态
         */
        void onMsdpFlatStateChanged(boolean state);
    }
}
