package com.hihonor.camera2.api.platform.service;

import android.graphics.Point;

import com.hihonor.camera2.api.platform.RectRegion;

/**
 * 焦点控制功能
 */
public interface FocusExecutor {
    /**
     * 设置TAF区域
     *
     * @param tafRegion 对焦区域
     * @return 区域是否设置成功
     */
    boolean setTafRegion(RectRegion tafRegion);
    
    /**
     * 主动解除焦点
     *
     * @param delay 当前对焦的延时
     * @return true为成功
     */
    boolean unlockFocus(final long delay);
    
    /**
     * 主动解除taf锁定
     *
     * @param delay 当前对焦的延时
     * @return true为成功
     */
    boolean unlockFocusAsTaf(long delay);
    
    /**
     * 锁定焦点
     *
     * @return true为成功
     */
    boolean lockFocus();
    
    /**
     * 触发AUTO自动对焦
     */
    void setAutoFocusMode();
    
    /**
     * 执行自动对焦
     *
     * @param focusPoint 对焦位置
     * @param callback 对焦回调
     * @return true为成功
     */
    boolean autoFocus(Point focusPoint, FocusService.FocusStateCallback callback);
    
    /**
     *
     * 执行自动对焦并隐藏提示
     * @param focusPoint 对焦位置
     * @param callback 对焦回调
     * @return true为成功
     */
    boolean autoFocusAndHideHint(Point focusPoint, FocusService.FocusStateCallback callback);
    
    /**
     * 退出当前的对焦模式
     *
     * @return true为成功
     */
    boolean exitCurrentFocusMode();
    
    /**
     * 设置对焦模式
     *
     * @param focusMode 对焦模式
     * @param exitType 退出类型
     * @param onExitListener 退出监听器
     * @return true为成功
     */
    boolean setFocusMode(FocusService.FocusMode focusMode, FocusService.ExitType exitType,
        FocusService.OnExitListener onExitListener);

    /**
     * 设置CAF区域
     *
     * @param region 对焦坐标和宽高
     * @return true表示设置成功
     */
    boolean setCafRegion(RectRegion region, boolean fromFocus);
    
    /**
     * 设置是否可解除对焦锁定
     *
     * @return true表示设置成功
     */
    boolean setUnlockable(boolean unlockable);
    
    /**
     * 设置对焦距离，对焦模式为mf时有效
     *
     * @param distance 对焦距离
     * @return true表示设置成功
     */
    boolean setFocusDistance(float distance);
    
    /**
     * 设置是否保持当前对焦状态
     *
     * @return true表示设置成功
     */
    boolean setPersist(boolean persist);
    
    /**
     * 设置是否允许触摸对焦
     *
     * @return true表示设置成功
     */
    boolean setTouchFocusable(boolean focusable);
    
    /**
     * 获取指定ControlAfMode
     *
     * @return ControlAF_MODE_XXX
     */
    int getControlAfMode();
    
    /**
     * 获取对焦模式状态
     *
     * @return 对焦模式
     */
    FocusService.FocusMode getFocusMode();
    
    /**
     * 对焦点击位置是否有效
     *
     * @return true表示有效
     */
    boolean isValidFocusClickLocation();
    
    /**
     * 是否长按锁焦
     */
    boolean isLongPressLockFocus();

    /**
     * This releases focus and exposure together and takes no delay. By contrast, unlockFocus and
     * unlockFocusAsTaf both take a delay.
     */
    void unlockFocusAndExposure();

    /**
     * 强制隐藏对焦指示器，不关心对焦状态
     * @return 是否隐藏指定的指示器
     */
    boolean hideIndicator();

    /**
     * This shows or hides the CAF indicator depending on show. It is the counterpart of
     * showTafIndicator below and returns a boolean like hideIndicator.
     */
    boolean showCafIndicator(boolean show);

    /**
     * 在指定位置显示对焦指示器
     * @param location 需要对焦的位置
     * @param validCafMode 当前状态是否合法，一般为CAF模式
     * @return 是否显示指定的指示器
     */
    boolean showIndicatorAt(Point location, boolean validCafMode);

    /**
     * This is the TAF counterpart of showCafIndicator, driven by the same show flag.
     */
    boolean showTafIndicator(boolean show);
    
    /**
     * 获取当前afState
     *
     * @return true表示afState为AF_STATE_LOCKED_FOCUSED(对焦锁定)
     */
    boolean isAlreadyLockedFocused();

    /**
     * 是否允许只曝光不对焦
     *
     * @return true表示支持 false表示不支持
     */
    boolean isCameraAeWithoutAf();

    /**
     * 是否需要AE预触发
     *
     * @return true表示需要
     */
    boolean isNeedPreAeTrigger();

    /**
     * Like the other setters here, it takes a flag and returns a boolean. Compare setUnlockable,
     * which governs whether focus can be unlocked at all.
     */
    boolean enableUnlockAfterTouchFocus(boolean isUnlockAfterTouch);

    /**
     * Compare setUnlockable. The flag applies to the state in which focus is not unlockable.
     */
    boolean enableDetectingWhenNotUnlockable(boolean enable);
}
