/*
 * Registry for AI video recording triggers. A RecorderCallback added here wraps the capture, edit
 * and stop actions. The RecorderListener passed to enterEdit or stopCapture carries the start,
 * stop, edit-shown and finished-video events.
 */
package com.hihonor.camera2.api.platform.service;

/**
 * ai视频录像相关接口
 */
public interface AiVideoRecorderService {
    /**
     * ai录像状态回调监听器
     */
    abstract class RecorderListener {
        /**
         * ai录像编辑pane显示完毕回调
         */
        public abstract void onRecordEdit();

        /**
         * ai视频录像成功后调用
         *
         * @param videoUri 视频在mediaStore的uri
         */
        public abstract void onRecordFinish(String videoUri);

        /**
         * 录像开始后调用
         */
        public abstract void onRecordStarted();
        
        /**
         * 录像停止后调用
         */
        public abstract void onRecordStopped();
    }
    
    /**
     * ai录像回调，包装了录像的触发函数
     */
    abstract class RecorderCallback {
        public abstract void capture();
        
        public abstract void enterEdit(RecorderListener listener);

        /**
         * Unlike capture, both enterEdit and stopCapture receive a listener on each call instead
         * of one held by the service.
         */
        public abstract void stopCapture(RecorderListener listener);
    }
    
    /**
     * 移除录像回调
     */
    void removeCallback(RecorderCallback callback);

    /**
     * 添加录像回调
     *
     * @param callback 录像回调
     */
    void addCallback(RecorderCallback callback);
}
