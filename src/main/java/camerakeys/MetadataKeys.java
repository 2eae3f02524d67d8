package camerakeys;

import android.hardware.camera2.CaptureResult;

/**
 * The vendor metadata keys the service host flows read from their results. Each key is named
 * "com.hihonor.camera.metadata." followed by its identifier in lower camel case.
 */
public final class MetadataKeys {
    public static final CaptureResult.Key<Byte> BUFFER_TYPE =
            new CaptureResult.Key<>("com.hihonor.camera.metadata.bufferType", Byte.class);

    public static final CaptureResult.Key<Byte> FRAME_UPDATE =
            new CaptureResult.Key<>("com.hihonor.camera.metadata.frameUpdate", Byte.class);

    private MetadataKeys() {
    }
}
