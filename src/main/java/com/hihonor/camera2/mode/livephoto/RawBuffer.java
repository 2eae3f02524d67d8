/*
 * Buffer carrying a frame number, a timestamp and a use counter. setUse raises or lowers the
 * counter, isInUse reports use while it is above zero, and resetUse clears it. All three are
 * synchronized on the instance.
 */
package com.hihonor.camera2.mode.livephoto;

import com.hihonor.camera.utils.Logger;

/**
 * Raw buffer.
 */
public class RawBuffer implements BufferInterface {
    private static final String TAG = "RawBuffer";

    protected long frameNumber;

    protected long timestamp;
    protected int inUse;

    @Override
    public int getBufferWidth() {
        return 0;
    }

    @Override
    public long getFrameNumber() {
        return this.frameNumber;
    }

    @Override
    public long getTimeStamp() {
        return this.timestamp;
    }

    @Override
    public synchronized boolean isInUse() {
        Logger.i(TAG, "isInUse : " + this.inUse + this.hashCode());
        return this.inUse > 0;
    }

    /**
     * Reset used state.
     */
    public synchronized void resetUse() {
        inUse = 0;
    }

    /**
     * Each true call should be matched by a false call; extra false calls push the count below
     * zero, which isInUse also reads as not in use.
     */
    @Override
    public synchronized void setUse(boolean inUse) {
        if (inUse) {
            this.inUse++;
            Logger.i(TAG, "setUse true : " + this.inUse + " , " + this.hashCode());
        } else {
            this.inUse--;
            Logger.i(TAG, "setUse false : " + this.inUse + " , " + this.hashCode());
        }
    }
}
