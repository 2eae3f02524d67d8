/*
 * A still image for the algorithm: an id, a status and its bytes.
 */
package com.hihonor.camera2.mode.panorama.algo;

public abstract interface StillImageDataInterface
{
    public abstract int getPictureId();

    public abstract int getStatus();

    public abstract void setStillImageData(byte[] data);
}
