package com.hihonor.camera2.function.livephoto.buffer.provider;

/**
 * 音频缓冲区提供者接口 提供音频数据的获取，并支持可配置的音频参数
 */
public interface AudioBufferProvider extends BufferProvider {
    /**
     * 获取缓冲区大小
     *
     * @return 缓冲区大小（字节）
     */
    int getBufferSize();
    
    /**
     * 获取音频通道配置
     *
     * @return 音频通道配置，如单声道、立体声等
     */
    int getAudioChannel();
    
    /**
     * 获取音频格式
     *
     * @return 音频采样格式，决定样本数据的位深度
     */
    int getAudioFormat();
    
    /**
     * 获取通道数量
     *
     * @return 音频通道数（1为单声道，2为立体声等）
     */
    int getChannelNum();
    
    /**
     * 获取采样率
     *
     * @return 采样率（Hz），表示每秒采集的样本数
     */
    int getSampleRate();
}
