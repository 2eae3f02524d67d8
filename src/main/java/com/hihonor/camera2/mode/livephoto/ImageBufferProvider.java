package com.hihonor.camera2.mode.livephoto;

/**
 * When running, image provider must be active
 */
public interface ImageBufferProvider extends BufferQueueInterface {

    /**
     * Is image buffer provider active.
     *
     * @return
     */
    boolean isActive();

    /**
     * Get image width.
     *
     * @return
     */
    int getWidth();

    /**
     * Get image height.
     *
     * @return
     */
    int getHeight();
}
