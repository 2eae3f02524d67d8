package com.hihonor.aipluginengine.voice.interfaces.asr;

import java.util.Map;

/**
 * 语音识别接口类
 */
public interface SpeechRecognizer {
    /**
     * 初始化语音识别引擎
     *
     * @param params   初始化参数
     * @param listener 回调接口
     */
    void init(Map<String, String> params, SpeechRecognizerListener listener);

    /**
     * 开始语音识别
     *
     * @param params 识别参数
     */
    void startRecognize(Map<String, String> params);

    /**
     * 停止录音，结束识别
     */
    void stopRecognize();

    /**
     * 取消语音识别
     */
    void cancelRecognize();

    /**
     * 停止识别，并且释放资源
     */
    void destroy();

    /**
     * 写入音频数据
     *
     * @param data   音频数据
     * @param offset 起始位置
     * @param length 长度
     */
    void writeAudio(byte[] data, int offset, int length);
}
