package com.hihonor.camera2.api.platform.service;

/**
 * 黑屏逻辑执行接口类
 */
public interface BlackScreenExecutor {

    /**
     * 开启黑屏主控
     */
    void enableBlackScreen();

    /**
     * 关闭黑屏主控
     */
    void disableBlackScreen();

    /**
     * 退出黑屏状态
     */
    void exitBlackScreen();
}
