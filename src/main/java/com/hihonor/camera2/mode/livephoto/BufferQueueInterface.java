package com.hihonor.camera2.mode.livephoto;

/**
 * Buffer queue interface.
 */
public interface BufferQueueInterface {

    /**
     * preview the size of the buffer frame.
     */
    int PRE_BUFFER_TIME = 1100; // ms

    /**
     * return the buffers to the ImageBufferProvider.
     * @param buffer work buffer queue which is need to return
     */
    void returnBuffers(WorkBufferQueue buffer);

    /**
     * get the pre - buffers.
     * @param preBufferTimeNs preBufferTimeNs
     * @param buffer WorkBufferQueue buffer
     * @return long, return the long
     */
    long getPreBuffers(long preBufferTimeNs, WorkBufferQueue buffer);

    /**
     * implement this interface to start the audio or video encode.
     */
    interface BufferQueueUpdateListener {

        /**
         * when there are new BufferInterface,then call this method to add work buffer.
         * @param buffer the buffer
         */
        void addWorkBuffer(BufferInterface buffer);

        /**
         * when there are an invalid buffer, then, call onDataUpdated to stop the encode.
         * @param buffer the buffer
         */
        void onDataUpdated(BufferInterface buffer);
    }

    /**
     * set the BufferQueueUpdateListener.
     */
    void addDataUpdateListener(BufferQueueUpdateListener listener);

    /**
     * remove the BufferQueueUpdateListener.
     */
    void removeDataUpdateListener(BufferQueueUpdateListener listener);
}
