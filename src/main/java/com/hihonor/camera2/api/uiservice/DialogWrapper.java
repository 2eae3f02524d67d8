package com.hihonor.camera2.api.uiservice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Dialog弹框管理类
 * 在Activity生命周期事件触发时，由{@link UiService}实现接口
 */
public interface DialogWrapper {
    /**
     * 进行Dialog消失销毁前处理，设置消失监听，
     * 当inSecureCameraMode为true时，
     * 表示安全相机模式，安全相机模式下弹框定制在1/2屏幕位置，在Dialog消失后触发Activity销毁
     *
     * @param dialog                弹框
     * @param onDismissListener     弹框消失监听
     * @param inSecureCameraMode    安全相机模式
     * @param isLockDrawer          DrawerLocker锁定
     * @param showCancelForSysStart showCancelForSysStart
     */
    void bind(@Nullable Dialog dialog,
                  @Nullable DialogInterface.OnDismissListener onDismissListener,
                  boolean inSecureCameraMode, boolean isLockDrawer,
                  boolean showCancelForSysStart);

    /**
     * 进行Dialog消失销毁前处理，设置消失监听
     *
     * @param dialog             弹框
     * @param onDismissListener  弹框消失监听
     * @param isLockDrawer       DrawerLocker锁定
     * @param resultMap          结果映射
     */
    void bind(@Nullable Dialog dialog,
                  @Nullable DialogInterface.OnDismissListener onDismissListener,
                  boolean isLockDrawer, Map<Integer, Integer> resultMap);

    /**
     * @param dialog            弹框
     * @param onDismissListener 弹框消失监听
     * @param inSecureCameraMode 是否安全相机模式
     */
    void bind(@Nullable Dialog dialog,
                  @Nullable DialogInterface.OnDismissListener onDismissListener,
                  boolean inSecureCameraMode);

    /**
     * @param dialogId dialogId
     * @param builder builder
     * @param onDismissListener listener
     */
    void bind(int dialogId, @Nullable AlertDialog.Builder builder,
                  @Nullable DialogInterface.OnDismissListener onDismissListener);
}
