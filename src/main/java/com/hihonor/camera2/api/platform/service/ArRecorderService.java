/*
 * Registry for AR video recording triggers. An ArRecorderCallback added here starts and stops
 * capture, and the RecorderListener handed to stopCapture receives start, stop, finish and cancel
 * events.
 */
package com.hihonor.camera2.api.platform.service;

/**
 * ar视频录像相关接口
 */
public interface ArRecorderService {
    /**
     * AR录像状态回调监听器
     */
    abstract class RecorderListener {
        /**
         * 录像开始后调用
         */
        public abstract void onRecordStarted();
        
        /**
         * 录像停止后调用
         */
        public abstract void onRecordStopped();

        /**
         * ar视频录像成功后调用
         *
         * @param videoUri 视频在mediaStore的uri
         */
        public abstract void onRecordFinish(String videoUri);
        
        /**
         * ar录像过程中取消录像回调函数
         */
        public void onRecordCancel() {}
    }
    
    /**
     * ar录像回调，包装了录像的触发函数
     */
    abstract class ArRecorderCallback {
        /**
         * Every callback must implement this no-argument start; the boolean overload below has an
         * empty default body.
         */
        public abstract void capture();
        
        /**
         * 开始 AR 录像
         *
         * @param isRecording 是否录像中断后继续录
         */
        public void capture(boolean isRecording) {
        }
        
        /**
         * The listener's onRecordCancel has an empty default, so a listener that does not override
         * it ignores cancellation.
         */
        public abstract void stopCapture(RecorderListener listener);
    }
    
    /**
     * 移除录像回调
     */
    void removeCallback(ArRecorderCallback callback);

    /**
     * 添加录像回调
     *
     * @param callback 录像回调
     */
    void addCallback(ArRecorderCallback callback);
}
