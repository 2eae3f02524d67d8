/*
 * Collects the buffers chosen for one capture into a list. Each added buffer is marked in use, so
 * the source queue's trim keeps it while its width matches the newest buffer. It also acts as a
 * listener on that queue: onDataUpdated keeps buffers close to the lock frame, and addWorkBuffer
 * adds buffers until the list holds 52. returnAllBuffer clears the in-use flags but leaves the
 * list unchanged.
 */
package com.hihonor.camera2.mode.livephoto;

import com.hihonor.camera.utils.Logger;

import java.util.ArrayList;

public abstract class AbstractWorkBufferQueue implements WorkBufferQueue,
        BufferQueueInterface.BufferQueueUpdateListener {
    protected static final String TAG = "AbstractWorkBufferQueue";

    private static final int AUDIO_BUFFER_COUNT = 52;

    protected static final long MICROSECONDS_IN_SECOND = 1000000L;

    private long lockFrameNum;

    protected ArrayList<BufferInterface> bufferList = new ArrayList<>(10);

    protected abstract long elapsed(BufferInterface buffer1, BufferInterface buffer2);

    @Override
    public void addBuffer(BufferInterface buffer) {
        if (buffer == null) {
            Logger.e(TAG, "input buffer is null");
            return;
        }
        Logger.i(TAG, "addBuffer : " + buffer.getFrameNumber());
        bufferList.add(buffer);
        buffer.setUse(true);
    }

    @Override
    public int getBufferCount() {
        return bufferList.size();
    }

    @Override
    public BufferInterface getLockFrame() {
        int size = bufferList.size();
        for (int i = 0; i < size; i++) {
            if (bufferList.get(i).getFrameNumber() == lockFrameNum) {
                return bufferList.get(i);
            }
        }
        return null;
    }

    @Override
    public void returnAllBuffer() {
        int size = bufferList.size();
        for (int i = 0; i < size; i++) {
            bufferList.get(i).setUse(false);
        }
    }

    @Override
    public BufferInterface getBuffer(int index) {
        if (index >= bufferList.size() || index < 0) {
            Logger.e(TAG, "getBuffer overflow : " + index);
            return null;
        }
        return bufferList.get(index);
    }

    @Override
    public void setLockFrameNum(long currentTimeStamp) {
        this.lockFrameNum = currentTimeStamp;
    }

    @Override
    public void onDataUpdated(BufferInterface buffer) {
        if (elapsed(buffer, getLockFrame()) < 1100000000L) {
            addBuffer(buffer);
        }
    }

    @Override
    public void addWorkBuffer(BufferInterface buffer) {
        Logger.d(TAG, "audio buffer count:" + getBufferCount());
        // The limit counts every buffer in the list, including those added through addBuffer or
        // onDataUpdated.
        if (getBufferCount() < AUDIO_BUFFER_COUNT) {
            if (buffer != null) {
                addBuffer(buffer);
                Logger.d(TAG, "add audio Buffer");
            }
        }
    }
}
