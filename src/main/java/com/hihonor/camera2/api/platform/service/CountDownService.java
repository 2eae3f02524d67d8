/*
 * Registry of CountDownCallback objects that are notified when a countdown starts and stops.
 */
package com.hihonor.camera2.api.platform.service;

/**
 * 倒计时相关接口
 */
public interface CountDownService {
    
    /**
     * 倒计时接口
     */
    abstract class CountDownCallback {
        public abstract void onCountDownStart(int id);
        
        /**
         * The stop event carries the countDown value and the countDownRunning flag, while the
         * start event carries only an id.
         */
        public abstract void onCountDownStop(int countDown, boolean countDownRunning);
    }
    
    /**
     * 添加倒计时回调
     *
     * @param callback 倒计时回调
     */
    void addCallback(CountDownCallback callback);
    
    /**
     * 移除倒计时回调
     *
     * @param callback 倒计时回调
     */
    void removeCallback(CountDownCallback callback);
}
