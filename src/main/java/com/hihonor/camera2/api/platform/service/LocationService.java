package com.hihonor.camera2.api.platform.service;

/**
 * 地理位置网络服务接口
 */
public interface LocationService {
    /**
     * 回调服务接口
     */
    interface LocationSericeNetWorkCallBack {
        /**
         * 打开系统设置界面
         */
        void openSystemNetwork();
    }

    /**
     * 添加回调服务
     *
     * @param callback 回调函数
     */
    void addLocationSericeNetWorkCallBack(LocationSericeNetWorkCallBack callback);

    /**
     * 添加地理位置网络请求
     */
    void addRequest();

    /**
     * 查询地理位置网络是否可用
     *
     * @return 是否可用
     */
    boolean queryRequest();

    /**
     * 移除回调服务
     *
     * @param callback 回调函数
     */
    void removeLocationSericeNetWorkCallBack(LocationSericeNetWorkCallBack callback);

    /**
     * 移除地理位置网络请求
     */
    void removeRequest();
}
