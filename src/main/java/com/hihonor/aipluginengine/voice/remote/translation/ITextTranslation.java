/*
 * Remote text translation: init reports setup through an ITranslationListener, and each detect
 * call reports through its own IDetectListener.
 */
package com.hihonor.aipluginengine.voice.remote.translation;

import android.os.IInterface;

import java.util.Map;

public interface ITextTranslation extends IInterface {
    void init(Map<String, String> params, ITranslationListener listener);

    void detect(Map<String, String> params, IDetectListener listener);

    void destroy();
}
