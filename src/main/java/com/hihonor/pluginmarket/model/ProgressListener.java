package com.hihonor.pluginmarket.model;

/**
 * 进度变化监听器
 */
public interface ProgressListener {
    /**
     * 通知下载进度变化 通知下载文件大小
     *
     * @param id          插件id
     * @param readBytes   读取的字节数
     * @param downloaded  已读取的大小
     * @param ifCompleted 是否下载完成
     */
    void update(String id, long readBytes, long downloaded, boolean ifCompleted);
}
