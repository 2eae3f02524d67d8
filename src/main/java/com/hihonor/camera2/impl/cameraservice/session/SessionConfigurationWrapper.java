package com.hihonor.camera2.impl.cameraservice.session;

import android.hardware.camera2.CaptureRequest;
import android.util.Size;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;

import java.util.List;

import camerakeys.CaptureRequestKeys;

/**
 * The session parameters a capture session is created with: the preview request it starts with,
 * plus the thumbnail size where the camera takes one.
 */
public class SessionConfigurationWrapper {
    private static final String TAG = "SessionConfigurationWrapper";

    private final CaptureRequestBuilder requestBuilder;

    private final SilentCameraCharacteristics characteristics;

    public SessionConfigurationWrapper(CaptureRequestBuilder requestBuilder, SilentCameraCharacteristics characteristics) {
        this.requestBuilder = requestBuilder;
        this.characteristics = characteristics;
    }

    /**
     * Set on the session parameters where the camera has the thumbnail size key; a camera without
     * it goes without.
     */
    public void setThumbnailSize(Size size) {
        if (requestBuilder == null || size == null) {
            return;
        }
        List<CaptureRequest.Key<?>> keys = characteristics == null ? null
                : characteristics.getAvailableCaptureRequestKeys();
        if (keys == null || !keys.contains(CaptureRequestKeys.THUMBNAIL_SIZE)) {
            Logger.d(TAG, "no thumbnail size key, thumbnail size " + size + " not set");
            return;
        }
        requestBuilder.set(CaptureRequestKeys.THUMBNAIL_SIZE, new int[] {size.getWidth(), size.getHeight()});
    }

    /**
     * The request the session starts with, or null without one.
     */
    public CaptureRequest getSessionParameters() {
        return requestBuilder == null ? null : requestBuilder.build();
    }
}
