package com.hihonor.camera2.processer;

/**
 * GLRenderThread.
 *
 */
public interface GLRenderThread {
    /**
     * initGl.
     */
    void initGl();

    /**
     * releaseGl.
     */
    void releaseGl();

    /**
     * swapBuffer.
     */
    void swapBuffer();
}
