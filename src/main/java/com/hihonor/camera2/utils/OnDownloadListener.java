package com.hihonor.camera2.utils;

import java.io.InputStream;

/**
 * 下载监听器.
 *
 */
public interface OnDownloadListener {
    /**
     * 下载成功.
     *
     * @param url        下载的地址
     * @param filenName  文件名
     * @param inputStream 输入流
     */
    void onSuccess(String url, String filenName, InputStream inputStream);

    /**
     * 下载失败.
     */
    void onFail(String message);
}
