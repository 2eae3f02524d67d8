package com.hihonor.camera2.commonui;

/**
 * An element that can be started and stopped.
 *
 */
public interface DrawableElement {
    /**
     * Starts the element for the given duration and repeat count; stop() ends it.
     */
    void start(int duration, int repeatCount);

    void stop();
}
