package com.hihonor.pluginmarket.model;

/**
 * 状态变化监听器
 */
public interface StatusListener {
    /**
     * 通知状态变化(带有插件的已下载大小)
     *
     * @param id          插件
     * @param downloaded 已下载大小
     */
    void update(String id, int downloaded);
}
