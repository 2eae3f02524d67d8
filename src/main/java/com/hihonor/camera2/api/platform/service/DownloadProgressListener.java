package com.hihonor.camera2.api.platform.service;

/**
 * 通用下载组件回调接口
 */
public interface DownloadProgressListener {
    /**
     * 下载成功回调接口
     */
    void onSuccess();
    
    /**
     * 下载失败回调接口
     */
    void onFail();
    
    /**
     * 下载进展中回调接口
     *
     * @param progress 当前下载进度
     * @param total 总进度
     */
    void update(long progress, long total);
}
