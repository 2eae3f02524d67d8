package com.hihonor.camera2.api.platform.service;

import android.content.Intent;

/**
 * Activity生命周期管理，提供代理监听机制，可以监听activity的声明周期变化
 */
public interface ActivityLifeCycleService {
    
    /**
     * Activity生命周期回调接口，提供代理监听机制，可以监听activity的声明周期变化
     */
    abstract class LifeCycleCallback {
        /**
         * activity的业务数据清理与存储
         */
        public abstract void onDestroy();
        
        /**
         * 释放activity资源
         */
        public abstract void onPause();
        
        /**
         * activity的资源准备
         */
        public abstract void onResume();
        
        /**
         * 窗口焦点变化时回调该接口
         *
         * @param hasFocus 是否为前台窗口
         */
        public abstract void onWindowFocusChanged(boolean hasFocus);
    }
    
    /**
     * 接收activity 的result数据
     */
    abstract class ActivityResultCallback {
        /**
         * 接收activity 的result数据
         *
         * @param requestCode 请求码
         * @param resultCode 返回码
         * @param data 返回的数据
         */
        public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    }
    
    /**
     * 添加activity生命周期变化监听器
     *
     * @param lifeCycleCallback 声明周期变化的监听器
     */
    void addCallback(LifeCycleCallback lifeCycleCallback);
    
    /**
     * 删除activity生命周期变化监听器
     *
     * @param lifeCycleCallback 声明周期变化的监听器
     */
    void removeCallback(LifeCycleCallback lifeCycleCallback);
    
    /**
     * 添加activity result监听器
     *
     * @param activityResultCallback activity result的监听器
     */
    void addActivityResultCallback(ActivityResultCallback activityResultCallback);
    
    /**
     * 删除activity result监听器
     *
     * @param activityResultCallback activity result的监听器
     */
    void removeActivityResultCallback(ActivityResultCallback activityResultCallback);
    
    /**
     * activity的窗口焦点状态获取
     *
     * @return 是否有焦点
     */
    boolean hasWindowFocus();
    
    /**
     * 判断Activity 未处于前台
     *
     * @return 是否处于暂停状态
     */
    boolean isActivityPaused();
}
