package com.hihonor.camera2.mode.livephoto;

/**
 * Audio worker buffer
 *
 */
public class AudioWorkBufferQueue extends AbstractWorkBufferQueue {

    /**
     * Inner method to get the time difference of two frames
     *
     * @param buffer1 current frame
     * @param buffer2 frame prior to the current frame
     * @return the time difference of two frames
     */
    @Override
    protected long elapsed(BufferInterface buffer1, BufferInterface buffer2) {
        if (buffer1 == null || buffer2 == null) {
            return 0L;
        }
        // 32 ms per frame in nanoseconds; a difference of 2 gives 64,000,000.
        long range = (buffer1.getFrameNumber() - buffer2.getFrameNumber()) * 32L * 1000000L;
        return range;
    }
}
