package com.hihonor.camera2.api.platform.service;

/**
 * 黑屏事件服务
 */
public interface BlackScreenService extends BlackScreenExecutor {
    /**
     * 黑屏状态回调通知接口
     */
    interface BlackScreenStateCallback {

        /**
         * 进入黑屏通知回调
         */
        void onEnter();

        /**
         * 退出黑屏通知回调
         */
        void onExit();
    }

    /**
     * 添加黑屏状态回调
     *
     * @param callback 黑屏状态回调
     */
    void addCallback(BlackScreenStateCallback callback);

    /**
     * 移除黑屏状态回调
     *
     * @param callback 黑屏状态回调
     */
    void removeCallback(BlackScreenStateCallback callback);
}
