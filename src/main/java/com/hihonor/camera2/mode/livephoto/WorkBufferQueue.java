package com.hihonor.camera2.mode.livephoto;

/**
 * define common work buffer queue interface, buffer queue return data as a RawBuffer , user should judge the type to get
 * actually buffer. This queue may be a dynamic using queue, when adding buffer the oldest one may be return to pool.
 *
 */
public interface WorkBufferQueue {
    /**
     * add one fixed buffer to queue; user need not care whether the queue is dynamic
     *
     * @param rawBuffer the buffer to be added
     */
    void addBuffer(BufferInterface rawBuffer);

    /**
     * get the nth buffer and return the reference
     *
     * @param index start from 0 to oldest to newest
     * @return the referred buffer
     */
    BufferInterface getBuffer(int index);

    /**
     * return the size of the queue,
     *
     * @return size. don't care whether the size is right in dynamic.
     */
    int getBufferCount();

    /**
     * getLockFrame
     *
     * @return BufferInterface
     */
    BufferInterface getLockFrame();

    /**
     * setLockFrameNum
     *
     * @param lockFrame lockFrame
     */
    void setLockFrameNum(long lockFrame);

    /**
     * return all live photo buffers from queue to pool, and start the queue to work for dynamic.
     */
    void returnAllBuffer();
}
