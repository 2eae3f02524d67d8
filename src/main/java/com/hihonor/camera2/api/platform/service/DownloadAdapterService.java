package com.hihonor.camera2.api.platform.service;

/**
 * 通用下载组件
 */
public interface DownloadAdapterService {
    /**
     * 下载集成内容
     *
     * @param item 下载内容
     * @param callBack 下载进展回调接口
     */
    void downloadItem(Object item, DownloadProgressListener callBack);
}
