/*
 * Reports that translation setup finished, or failed with a code and description.
 */
package com.hihonor.aipluginengine.voice.remote.translation;

import android.os.IInterface;

public interface ITranslationListener extends IInterface {
    void onInited();

    void onError(int errCode, String errorDescr);
}
