/*
 * Takes a callback through a setter; the callback is told when audio recording starts and stops,
 * each time with a recorder id.
 */
package com.hihonor.camera2.api.service;

/**
 * AudioRecordStatusInterface
 */
public interface AudioRecordStatusInterface {
    void setAudioRecordStatusCallback(AudioRecordStatusCallback callback);

    /**
     * AudioRecordStatusCallback
     */
    interface AudioRecordStatusCallback {
        void onAudioRecordStarted(int recorderId);

        void onAudioRecordStopped(int recorderId);
    }
}
