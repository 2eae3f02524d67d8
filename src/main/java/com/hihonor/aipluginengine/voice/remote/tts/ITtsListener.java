package com.hihonor.aipluginengine.voice.remote.tts;

import android.os.IInterface;

/**
 * ITtsListener.
 *
 */
public interface ITtsListener extends IInterface {
    /**
     * initialize tts successful.
     */
    void onInited();

    /**
     * initialize failed.
     *
     * @param code error code
     * @param info error message
     */
    void onInitError(int code, String info);

    /**
     * started playing.
     *
     * @param result speaking result
     */
    void onSpeak(SpeechSynthesizerResult result);

    /**
     * playing ended.
     *
     * @param result speaking result
     */
    void onSpeakEnd(SpeechSynthesizerResult result);

    /**
     * play error.
     *
     * @param result speaking result
     */
    void onSpeakError(SpeechSynthesizerResult result);

    /**
     * delete successful.
     */
    void onDeleted();

    /**
     * error deleting.
     *
     * @param code delete error code
     * @param info delete error message
     */
    void onDeleteError(int code, String info);
}
