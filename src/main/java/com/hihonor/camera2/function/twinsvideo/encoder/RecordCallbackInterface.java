/*
 * Callbacks a recorder uses to report start, progress, errors, and completion with a result flag
 * and bitmap list.
 */
package com.hihonor.camera2.function.twinsvideo.encoder;

import android.graphics.Bitmap;

import java.util.List;

public interface RecordCallbackInterface {
    void onRecorderError(int i);

    void onRecorderComplete(boolean result, List<Bitmap> list);

    void onRecorderProcess(int progress);

    void onRecorderStart(boolean result);
}
