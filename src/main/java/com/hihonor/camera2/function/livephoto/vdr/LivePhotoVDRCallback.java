package com.hihonor.camera2.function.livephoto.vdr;

/**
 * LivePhotoVDRCallback
 *
 */
public interface LivePhotoVDRCallback {

    /**
     * onResult
     *
     * @param state 处理结果
     * @param buffer 视频的VDR数据
     */
    void onResult(int state, byte[] buffer);
}
