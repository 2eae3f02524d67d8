/*
 * Tracks full-screen pages: callbacks added here hear when a page is shown, with its
 * FullScreenView, or hidden. getShownFullScreenView lets a late subscriber read the current page
 * without waiting for the next event.
 */
package com.hihonor.camera2.api.platform.service;

import com.hihonor.camera2.api.platform.FullScreenView;

public interface FullScreenPageService {

    /**
     * 全屏界面显隐回调
     */
    abstract class FullScreenPageCallBack {
        /**
         * 显示回调
         *
         * @param fullScreenView 全屏参数
         */
        public abstract void onShow(FullScreenView fullScreenView);

        /**
         * 隐藏回调
         */
        public abstract void onHide();
    }

    /**
     * 注册全屏界面显示回调
     */
    void addFullScreenPageCallBack(FullScreenPageCallBack pageCallBack);

    /**
     * 取消注册全屏界面显示回调
     */
    void removeFullScreenPageCallBack(FullScreenPageCallBack pageCallBack);

    /**
     * 获取已显示的全屏界面状态
     *
     * @return 当前显示的界面类型
     */
    FullScreenView getShownFullScreenView();
}
