package com.hihonor.aipluginengine.voice.remote.tts;

import android.os.IInterface;

import java.util.Map;

/**
 * ISpeechSynthesizer.
 *
 */
public interface ISpeechSynthesizer extends IInterface {
    /**
     * initialize tts.
     *
     * @param params initialize related params
     * @param callback initialize tts callback
     */
    void init(Map<String, String> params, ITtsListener callback);

    /**
     * speak.
     *
     * @param params speak params
     */
    void speak(Map<String, String> params);

    /**
     * cancel speak.
     */
    void cancel();

    /**
     * destroy.
     */
    void destroy();

    /**
     * check is speaking.
     *
     * @return boolean
     */
    boolean isSpeaking();

    /**
     * delete batch.
     *
     * @param params batch params
     */
    void delete(Map<String, String> params);
}
