package com.hihonor.camera2.network;

/**
 * 读取内容
 *
 */
public interface AsyncTaskListener {

    /**
     * 下载完成，或读取完成
     *
     * @param result 下载或读取完成后的字符串结果
     */
    void onDownloadFinished(String result);

    /**
     * 读取内容失败
     */
    void readContentFailed();

    /**
     * 取消
     */
    void onCancel();

    /**
     * 下载进度更新
     *
     * @param progress 下载过程中的进度值
     */
    void onDwonloadProgress(int progress);


}
