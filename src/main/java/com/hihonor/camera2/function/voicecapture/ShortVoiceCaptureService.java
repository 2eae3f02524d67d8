package com.hihonor.camera2.function.voicecapture;

/**
 * A voice capture service that reads its audio as 16-bit samples: the record thread hands it
 * shorts through processShorts instead of bytes.
 */
public abstract class ShortVoiceCaptureService extends AbstractVoiceCaptureService {
}
