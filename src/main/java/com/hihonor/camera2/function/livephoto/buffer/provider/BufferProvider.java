package com.hihonor.camera2.function.livephoto.buffer.provider;

import mediabuffer.MediaBuffer;

import com.hihonor.camera2.function.livephoto.buffer.BufferAvailableCallback;

/**
 * 缓冲区提供者接口，用于管理音视频/图像数据的缓冲区生命周期 提供缓冲区获取、状态控制和资源管理的基本功能
 */
public interface BufferProvider {
    /**
     * 获取下一个可用的缓冲区
     *
     * @param tag 标识符，用于区分不同的使用场景
     * @param dequeueTimeOutId 出队时间标识
     * @return 获取到的媒体缓冲区
     */
    MediaBuffer getNextBuffer(String tag, long dequeueTimeOutId);
    
    /**
     * 异步获取下一个可用的缓冲区
     *
     * @param tag 标识符，用于区分不同的使用场景
     * @param dequeueTimeOutId 出队时间标识
     * @param callback 缓冲区可用时的回调接口
     */
    void getNextBuffer(String tag, long dequeueTimeOutId, BufferAvailableCallback callback);
    
    /**
     * 获取输出缓冲区的类型标识
     *
     * @return 表示缓冲区类型的标识字符串
     */
    String getOutputBufferType();
    
    /**
     * 检查缓冲区提供者是否处于运行状态
     *
     * @return 如果缓冲区提供者正在运行返回true，否则返回false
     */
    boolean isRunning();
    
    /**
     * 准备缓冲区提供者资源，初始化相关组件
     */
    void prepare();
    
    /**
     * 释放缓冲区提供者占用的所有资源
     */
    void release();
    
    /**
     * 移除缓冲区可用回调接口
     *
     * @param tag 与回调关联的标识符
     * @param callback 需要移除的缓冲区可用回调接口
     */
    void removeBufferAvailableCallback(String tag, BufferAvailableCallback callback);
    
    /**
     * 启动缓冲区提供者
     *
     * @return 如果启动成功返回true，否则返回false
     */
    boolean start();
    
    /**
     * 停止缓冲区提供者运行
     */
    void stop();
}
