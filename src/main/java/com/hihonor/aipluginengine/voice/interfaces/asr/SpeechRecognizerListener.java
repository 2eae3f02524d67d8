package com.hihonor.aipluginengine.voice.interfaces.asr;

import com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult;

/**
 * 语音识别回调监听类
 */
public interface SpeechRecognizerListener {
    /**
     * 引擎初始化结束事件
     */
    void onInited();

    /**
     * 回调时错误事件
     *
     * @param error        错误码
     * @param errorMessage 错误消息
     */
    void onError(int error, String errorMessage);

    /**
     * 识别开始事件
     */
    void onSpeechStart();

    /**
     * Speech end event, paired with onSpeechStart. Note that onRmsChanged carries a
     * SpeechRecognizerResult, so the volume is read from that object.
     */
    void onSpeechEnd();

    /**
     * 音量变化
     *
     * @param result 识别结果
     */
    void onRmsChanged(SpeechRecognizerResult result);

    /**
     * 部分识别结果
     *
     * @param result 部分识别结果
     */
    void onPartialResult(SpeechRecognizerResult result);

    /**
     * 识别返回结果
     *
     * @param result 识别返回结果
     */
    void onResult(SpeechRecognizerResult result);
}
