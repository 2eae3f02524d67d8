/*
 * Measures video buffer spacing as the first buffer's timestamp minus the second's, or 0 if either
 * is null.
 */
package com.hihonor.camera2.mode.livephoto;

/**
 * work buffer queue for video buffers
 */
public class VideoWorkBufferQueue extends AbstractWorkBufferQueue {
    @Override
    protected long elapsed(BufferInterface last, BufferInterface next) {
        if (last == null || next == null) {
            return 0;
        }
        return last.getTimeStamp() - next.getTimeStamp();
    }
}
