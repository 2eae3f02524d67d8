package com.hihonor.fitness.api;

/**
 * 连接服务回调接口
 */
public interface ServiceConnectionListener {
    /**
     * 服务连接成功的回调。
     *
     */
    void onServiceConnect();

    /**
     * 服务连接断开的回调。
     *
     */
    void onServiceDisconnect();
}
