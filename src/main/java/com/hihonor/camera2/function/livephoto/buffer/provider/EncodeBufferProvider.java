package com.hihonor.camera2.function.livephoto.buffer.provider;

import android.view.Surface;

import com.hihonor.camera2.function.livephoto.buffer.MediaFormatChangedCallback;

/**
 * 编码缓冲区提供者接口，负责管理编码数据的缓冲区
 * 提供编码数据的获取、输出格式管理以及编码会话控制的功能
 */
public interface EncodeBufferProvider extends BufferProvider {
    /**
     * 获取输出媒体格式
     *
     * @param formatCallback 格式变化回调接口，用于接收输出格式信息
     */
    void getOutputMediaFormat(MediaFormatChangedCallback formatCallback);
    
    /**
     * 获取输入Surface，用于接收编码前的图像数据
     *
     * @return 持久化的输入Surface
     */
    Surface getPersistInputSurface();
    
    /**
     * 停止编码缓冲区提供者
     * 
     * @param isStopImmediately 是否立即停止，true立即停止，false延迟停止
     * @param needConfig 是否需要重新配置
     */
    void stop(boolean isStopImmediately, boolean needConfig);
    
    /**
     * 获取当前使用的编码线程名称
     *
     * @return 编码线程的名称字符串
     */
    String getEncodeThreadName();
}
