/*
 * Keeps a time-ordered list of recent capture buffers and a set of update listeners. Producers
 * append with addBuffer and push each new buffer to listeners through notifyDataUpdated or
 * addWorkBuffer. On capture, getPreBuffers copies the buffers near the newest one into a
 * WorkBufferQueue, and returnBuffers clears their in-use flags and trims the list again. The
 * buffer list is guarded by the object's own monitor, while listeners use a separate lock, so
 * notifying listeners does not block buffer operations.
 */
package com.hihonor.camera2.mode.livephoto;

import com.hihonor.camera.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBufferQueue implements BufferQueueInterface {
    private static final String TAG = "BufferQueue";

    private ArrayList<BufferInterface> bufferList;

    private static final long MICROSECONDS_IN_SECOND = 1000000L;

    private static final int BUFFER_GAP = 30;

    private List<BufferQueueUpdateListener> updateListeners;

    private final Object listenerLock = new Object();

    static final int MIN_BUFFER_SIZE = 1;

    private boolean isDynamicQueueStopped;

    AbstractBufferQueue() {
        updateListeners = new ArrayList<>(10);
        bufferList = new ArrayList<>(10);
    }

    protected abstract boolean isCaptureAvailable();

    synchronized void addBuffer(BufferInterface buffer) {
        bufferList.add(buffer);
        Logger.i(TAG, "buffer size : " + bufferList.size());
    }

    protected abstract long elapsed(BufferInterface buffer1, BufferInterface buffer2);

    synchronized BufferInterface getOneBuffer() {
        return bufferList.remove(0);
    }

    synchronized void setDynamicQueueStopped(boolean stop) {
        isDynamicQueueStopped = stop;
    }

    /**
     * Returns false when index is past the end. Otherwise the buffer can be removed if its width
     * differs from the newest buffer's, even while in use, or if it is forced out and not in use.
     * For example, a buffer not in use whose elapsed time from the newest is 1200000000 is
     * removable.
     */
    synchronized boolean isBufferAvailable(int index) {
        if (index + 1 > bufferList.size()) {
            return false;
        }
        BufferInterface lastBuffer = bufferList.get(bufferList.size() - 1);
        BufferInterface buffer = bufferList.get(index);
        // A buffer may be released when the dynamic queue has stopped
        // or when it is too old compared with the newest buffer.
        boolean forceUseThis = isDynamicQueueStopped || elapsed(lastBuffer, buffer) > 1100000000L;

        boolean wrongImageWidth = lastBuffer.getBufferWidth() != buffer.getBufferWidth();

        // if buffer width changed, or buffer not in use and timestamp is illegal,
        // buffer is available to be removed.
        return (wrongImageWidth || (forceUseThis && !buffer.isInUse()));
    }

    /**
     * Removes only from the head and stops at the first buffer that must stay, so newer buffers
     * behind a kept one are never dropped. The loop ends on an empty list because
     * isBufferAvailable returns false there.
     */
    synchronized void trimBuffer() {
        while (isBufferAvailable(0)) {
            bufferList.remove(0);
        }
        Logger.d(TAG, "after trimBuffer buffer size : " + bufferList.size());
    }

    synchronized int getBufferSize() {
        return bufferList.size();
    }

    synchronized void clearBuffers() {
        bufferList.clear();
    }

    @Override
    public void addDataUpdateListener(BufferQueueUpdateListener listener) {
        // Null listeners and listeners already in the list are ignored.
        synchronized (listenerLock) {
            // avoid repetitive registration
            if (!updateListeners.contains(listener) && listener != null) {
                updateListeners.add(listener);
            }
        }
    }

    @Override
    public void removeDataUpdateListener(BufferQueueUpdateListener listener) {
        synchronized (listenerLock) {
            if (!updateListeners.contains(listener)) {
                return;
            }
            updateListeners.remove(listener);
        }
    }

    protected void addWorkBuffer(BufferInterface buffer) {
        synchronized (listenerLock) {
            for (BufferQueueUpdateListener listener : updateListeners) {
                if (listener != null && buffer != null) {
                    listener.addWorkBuffer(buffer);
                }
            }
        }
    }

    void notifyDataUpdated(BufferInterface buffer) {
        synchronized (listenerLock) {
            for (BufferQueueUpdateListener listener : updateListeners) {
                if (listener != null) {
                    listener.onDataUpdated(buffer);
                }
            }
        }
    }

    /**
     * Returns false on an empty list. Otherwise it is true when timestamp is less than 30 *
     * 1000000 = 30000000 ahead of the newest buffer's timestamp.
     */
    synchronized boolean isBufferInIntervalGap(long timestamp) {
        if (bufferList.size() == 0) return false;
        BufferInterface lastBuffer = bufferList.get(bufferList.size() - 1);
        return timestamp - lastBuffer.getTimeStamp()
                < BUFFER_GAP * MICROSECONDS_IN_SECOND;
    }

    @Override
    public synchronized long getPreBuffers(long ms, WorkBufferQueue bufferQueue) {
        int size = bufferList.size();
        Logger.i(TAG, "buffer size : " + size);
        if (size <= 0) {
            return 0;
        }

        BufferInterface lastBuffer = bufferList.get(size - 1);
        long lastTimestamp = lastBuffer.getFrameNumber();
        int listSize = bufferList.size();

        for (int j = 0; j < listSize; j++) {
            BufferInterface buffer = bufferList.get(j);
            if (elapsed(lastBuffer, buffer) <= ms && bufferQueue != null) {
                bufferQueue.addBuffer(buffer);
            }
        }
        return lastTimestamp;
    }

    @Override
    public synchronized void returnBuffers(WorkBufferQueue workBufferQueue) {
        if (workBufferQueue != null) {
            workBufferQueue.returnAllBuffer();
        }
        trimBuffer();
    }
}
