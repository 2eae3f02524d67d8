package com.hihonor.fitness.api;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * 入口类，提供连接、断开连接及获取数据的接口。
 */
public interface DataManager {
    /**
     * 建立连接
     *
     * @param packageName 上下文
     * @param connectionCallBack 回调
     * @return 错误码
     */
    int connect(Context packageName, ServiceConnectionListener connectionCallBack);

    /**
     * 断开服务
     *
     * @return 错误码
     */
    int disConnect();

    /**
     * 获取服务能力
     *
     * @return 服务能力的结果，结果会通过Response的data带回来
     */
    Response<Integer> getServiceApiLevel();

    /**
     * 获取当天运动数据。
     *
     * @param typeList 运动数据类型列表
     * @param callback 回调监听
     */
    void getTodaySportData(List<Integer> typeList, final HealthDataCallback callback);

    /**
     * Interface for getting health data in callback mode.
     */
    interface HealthDataCallback {
        /**
         * Obtaining success callback.
         *
         * @param healthData Health data.
         */
        void onSuccess(Bundle healthData);

        /**
         * Obtaining failed callback.
         *
         * @param errCode Error code.
         * @param errMsg Error information.
         */
        void onFail(int errCode, String errMsg);
    }
}
