package com.hihonor.healthservice;

import android.os.IInterface;

import java.util.List;

/**
 * IUploadWatchFaceCallback
 *
 */
public interface IUploadWatchFaceCallback extends IInterface {
    /**
     * onComplete
     *
     * @param taskCode taskCode
     * @param resultCode resultCode
     * @param msgList msgList
     */
    void onComplete(int taskCode, int resultCode, List<String> msgList);

    /**
     * onFileUploadResult
     *
     * @param taskCode taskCode
     * @param resultCode resultCode
     * @param reason reason
     * @param extra extra
     */
    void onFileUploadResult(int taskCode, int resultCode, String reason, String extra);

    /**
     * onFileUploadStatus
     *
     * @param taskCode taskCode
     * @param progress progress
     * @param state state
     * @param update update
     */
    void onFileUploadStatus(int taskCode, int progress, int state, int update);
}
