package com.hihonor.camera2.mode.livephoto;

/**
 *  BufferInterface
 */
public interface BufferInterface {

    /**
     * Sets if the buffer is in use.
     *
     * @param isInUse used or not. Note: please sync operation on this method
     */
    void setUse(boolean isInUse);

    /**
     * Returns if the buffer is in use.
     *
     * @return used or not
     */
    boolean isInUse();

    /**
     * Returns time stamp of the buffer.
     *
     * @return time stamp
     */
    long getTimeStamp();

    /**
     * Returns buffer width.
     *
     * @return buffer width
     */
    int getBufferWidth();

    /**
     * 返回帧的标号
     * @return  帧号
     */
    long getFrameNumber();
}
