package com.hihonor.camera2.mode.livephoto;

/**
 * Live photo audio buffer data collector interface.
 *
 */
interface AudioBufferProvider extends BufferQueueInterface {

    /**
     * Gets sample rate of audio
     *
     * @return audio sample rate
     */
    int getSamplingRate();

    /**
     * Gets audio channel number
     *
     * @return audio channel number
     */
    int getChannelNum();

    /**
     * Gets encoding information of audio
     *
     * @return encoding information
     */
    int getEncodeType();

    /**
     * Duration of one audio frame in milliseconds
     *
     * @return duration of one audio frame
     */
    int getFrameDuration();

    /**
     * Get the Thread liveness status.
     *
     * @return the AudioRecordThread's State
     */
    boolean isActive();
}
