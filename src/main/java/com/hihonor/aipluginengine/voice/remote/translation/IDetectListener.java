/*
 * Callback for text detection: a result on success, or an error code and message.
 */
package com.hihonor.aipluginengine.voice.remote.translation;

import android.os.IInterface;

public interface IDetectListener extends IInterface {
    void onDetectResult(TextDetectResult result);

    void onDetectError(int code, String message);

}
