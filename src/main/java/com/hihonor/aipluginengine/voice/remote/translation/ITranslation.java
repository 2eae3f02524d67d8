/*
 * Remote entry point that creates a text translation instance.
 */
package com.hihonor.aipluginengine.voice.remote.translation;

import android.os.IInterface;

public interface ITranslation extends IInterface {
    ITextTranslation createTextTranslation();
}
