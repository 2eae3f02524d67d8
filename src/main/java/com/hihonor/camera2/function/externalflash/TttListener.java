/*
 * Callback contract giving the face rectangle and preview request, and handling reset, picture
 * saving and focus unlocking.
 */
package com.hihonor.camera2.function.externalflash;

import android.graphics.Rect;
import android.media.Image;

import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;

public interface TttListener {
    Rect getFaceRect();

    CaptureRequestBuilder initPreviewRequest();

    void reset();

    void savePicture(Image image);

    void unlockFocus(boolean force);
}
