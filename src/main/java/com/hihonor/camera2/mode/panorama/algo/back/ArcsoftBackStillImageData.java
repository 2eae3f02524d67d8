/*
 * Holds one still frame's bytes for the back panorama algorithm. Its picture id and status stay 0,
 * since no method here sets them.
 */
package com.hihonor.camera2.mode.panorama.algo.back;

import com.hihonor.camera2.mode.panorama.algo.StillImageDataInterface;

/**
 * Still image entity class.
 *
 */
public class ArcsoftBackStillImageData implements StillImageDataInterface {
    private int pictureId = 0;

    private int status = 0;

    private byte[] frameBytes = null;

    public byte[] getFrameBytes() {
        return frameBytes;
    }

    @Override
    public int getPictureId() {
        return pictureId;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("EI_EXPOSE_REP2")
    public void setStillImageData(byte[] rawImage) {
        // Keeps the caller's array itself, not a copy, so later writes to that array show through
        // getFrameBytes.
        this.frameBytes = rawImage;
    }
}
