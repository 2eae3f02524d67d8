package com.hihonor.camera2.mode.panorama;

import android.media.ImageReader;

/**
 * Panorama interface.
 */
public interface PanoramaInterface {

    /**
     * Called when panorama processing is interrupted.
     */
    void onInterrupt();

    /**
     * Called when the device's orientation is changed.
     *
     * @param orientation : current orientation.
     */
    void onOrientationChanged(int orientation);

    /**
     * Paired with onCountdownEnd.
     */
    void onCountdownStart();

    void onCountdownEnd();

    /**
     * Close the algorithm.
     */
    void closeAlgo();

    /**
     * Capture a panorama frame.
     *
     * @return <code>true</code> if capture works, <code>false</code> otherwise.
     */
    boolean onCapture();

    /**
     * Deactivate the panorama processor.
     */
    void deactive();

    /**
     * Destroy the panorama processor.
     */
    void destroy();

    /**
     * Receives one captured frame as raw bytes.
     */
    void captureFrameHandle(byte[] frame);

    /**
     * Sets whether more frames may be captured.
     */
    void setCanCaptureFrame(boolean isFull);

    ImageReader getCaptureImageReader();

    void setCaptureImageReader(ImageReader captureImageReader);

    ImageReader.OnImageAvailableListener getImageAvailableListener();

    /**
     * Listener for images from the capture reader, kept apart from the one returned by
     * getImageAvailableListener.
     */
    ImageReader.OnImageAvailableListener getCaptureImageAvailableListener();
}
