package com.hihonor.camera2.mode.livephoto;

import com.hihonor.camera.utils.Logger;

import java.nio.ByteBuffer;

/**
 * Raw audio buffer.
 */
public class RawAudioBuffer extends RawBuffer {
    /**
     * Read buffer duration.
     */
    public static final int READ_BUFFER_DURATION = 32;

    private static final String TAG = "RawAudioBuffer";

    private ByteBuffer byteBuffer;

    /**
     * Get java.nio.ByteBuffer.
     *
     * @return ByteBuffer
     */
    public ByteBuffer getBuffer() {
        return this.byteBuffer;
    }

    @Override
    public long getTimeStamp() {
        return this.timestamp;
    }

    /**
     * Set byte buffer.
     *
     * @param buffer ByteBuffer
     */
    public void setBuffer(ByteBuffer buffer) {
        // Replacing the buffer while it is in use is only logged; the new buffer is still stored.
        if (this.isInUse()) {
            Logger.e(TAG, "write in used buffer");
        }
        this.byteBuffer = buffer;
    }

    /**
     * Set frame number.
     *
     * @param frameNum Frame number
     */
    public void setFrameNum(long frameNum) {
        this.frameNumber = frameNum;
    }
}
