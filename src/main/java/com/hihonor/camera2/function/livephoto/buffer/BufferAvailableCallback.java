package com.hihonor.camera2.function.livephoto.buffer;

import mediabuffer.MediaBuffer;

/**
 * 缓冲可用回调接口，当新缓冲区数据可用时被调用 提供给BufferPool使用
 */
public interface BufferAvailableCallback {
    /**
     * 缓冲区数据可用时的回调方法 该方法在获取到新的媒体缓冲区时被调用， 提供了访问可用缓冲区的接口
     *
     * @param buffer 新可用的媒体缓冲区 包含实际的媒体数据和相关信息
     */
    void onBufferAvailable(MediaBuffer buffer);
}
