/*
 * Declares a single setter through which an AudioRecordStatusCallback hears when the recording
 * resource becomes busy or available.
 */
package com.hihonor.camera2.api.platform.service;

/**
 * 录音资源被占用或释放时，异步通知监听者录音状态
 */
public interface AudioRecordStatusService {
    public interface AudioRecordStatusCallback {
        /**
         * 通知监听者资源可以释放了
         */
        void onAudioRecordAvailable();

        /**
         * 通知监听者资源开始被占用中
         */
        void onAudioRecordBusy();
    }

    /**
     * 更新录音状态
     */
    void setStateCallback(AudioRecordStatusCallback callback);
}
