package com.hihonor.camera2.api.platform.service;

import android.graphics.Point;

/**
 * 焦点控制功能
 */
public interface FocusService extends FocusExecutor {
    /**
     * This is separate from FocusMode: DEFAULT and AUTO_TRACK are not AF_S, AF_C, MF or Auto. No
     * method in FocusService or FocusExecutor takes or returns a FocusType.
     */
    enum FocusType {
                DEFAULT, AUTO_TRACK
    }
    
    /**
     * 聚焦状态回调接口
     */
    abstract class FocusStateCallback {
        /**
         * 触发新的对焦事件
         *
         * @param focusPoint 对焦坐标
         * @param isPhotoMode 是否拍照模式
         */
        public abstract void onStart(Point focusPoint, boolean isPhotoMode);
        
        /**
         * 对焦完成
         *
         * @param isLocked 是否锁焦
         * @param haveRepeating 是否有预览repeating
         * @return 回调处理结果
         */
        public abstract boolean onFocused(boolean isLocked, boolean haveRepeating);
        
        /**
         * 对焦取消
         */
        public abstract void onCancelled();
        
        /**
         * 解除焦点
         */
        public abstract void onUnLocked();
        
        /**
         * 对焦模式改变
         *
         * @param focusMode 新的对焦模式
         */
        public abstract void onFocusModeChanged(FocusMode focusMode);
        
        /**
         * 手动对焦距离改变
         *
         * @param focusDistance 对焦距离
         */
        public abstract void onManualFocusDistanceChanged(float focusDistance);
        
        /**
         * 对焦位置改变回调函数
         *
         * @param position 对焦坐标点
         */
        public void onFocusPositionChanged(Point position) {}
        
        /**
         * 测光对焦分离状态变化
         *
         * @param isEnter true表示进入测光对焦分离
         */
        public abstract void onEnterMeteringSeparate(boolean isEnter);
    }
    
    /**
     * 退出监听器
     */
    abstract class OnExitListener {
        /**
         * 对焦模式退出
         */
        public abstract void onExit();
    }
    
    /**
     * 对焦模式枚举
     */
    enum FocusMode {
        /**
         * 单次自动对焦
         */
        AF_S,
        /**
         * 连续自动对焦
         */
        AF_C,
        
        /**
         * 手动对焦
         */
        MF,
        
        /**
         * 自动
         */
        Auto
    }
    
    /**
     * 退出类型
     */
    enum ExitType {
        /**
         * 手动修改
         */
        MANUAL_SET,
        /**
         * 手动点击屏幕对焦
         */
        TOUCH_FOCUS,
        /**
         * 点击屏幕或拍照
         */
        TOUCH_OR_CAPTURE,
        
        /**
         * 视频中点击或结束录像时
         */
        TOUCH_OR_VIDEO_END
    }
    
    /**
     * 添加对焦状态回调接口
     *
     * @param stateCallback 对焦回调
     */
    void addStateCallback(FocusStateCallback stateCallback);
    
    /**
     * 移除对焦状态回调接口
     *
     * @param stateCallback 对焦回调
     */
    void removeStateCallback(FocusStateCallback stateCallback);
    
}
