package com.hihonor.camera2.api.platform.service;

/**
 * LocationDialog服务
 */
public interface LocationDialogService {
    /**
     * LocationDialog服务回调
     */
    abstract class LocationDialogServiceCallBack {
        /**
         * 关闭dialog后执行item动画
         */
        public abstract void restoreItem();
    }

    /**
     * 注册dialog回调服务
     *
     * @param callback 回调服务接口
     */
    void addLocationDialogServiceCallBack(LocationDialogServiceCallBack callback);

    /**
     * 注销dialog回调服务
     *
     * @param callback 回调服务接口
     */
    void removeLocationDialogServiceCallBack(LocationDialogServiceCallBack callback);
}
