/*
 * Resets the camera's stored settings to their defaults from the settings page, carrying the
 * current camera id and mode across the reset. restoreDefault reads the persisted camera id and
 * mode, calls PreferencesUtil.restore, and may switch a video-mode session back to the back
 * camera. It then writes the id and mode back, stores a restore flag and clears the plugin market
 * agreement. A registered listener is called before and after this work. showDialog builds a
 * confirmation dialog from caller-supplied runnables, binds it through the UI service's dialog
 * wrapper and reports that it was shown.
 */
package com.hihonor.camera2.ui.menu.item;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.hihonor.camera.R;
import com.hihonor.camera2.ability.CameraAbilityManager;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DialogUtil;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import cameraid.CameraIdProvider;

public class SettingPageRestoreDefaultItem extends AbstractRestoreDefaultItem {
    private static final String TAG = "SettingPageRestoreDefaultItem";

    /**
     * Optional callback, null when none is set; both null checks in restoreDefault skip it then.
     */
    private OnRestoreDefaultListener onRestoreDefaultListener;

    public SettingPageRestoreDefaultItem(Context context) {
        super(context);
    }

    @Override
    void restoreDefault() {
        // Fires before any preference is touched, and also when the context is not an Activity.
        if (onRestoreDefaultListener != null) {
            onRestoreDefaultListener.onPreRestoreDefault();
        }

        final Context context = getContext();
        // Only an Activity context gets the persistence work; any other context skips straight to
        // the final callback.
        if (context instanceof Activity) {
            int entryType = ActivityUtil.getCameraEntryType((Activity) context);
            // The id and mode are read before PreferencesUtil.restore so they survive the reset
            // and can be written back below; with nothing persisted, the back camera name is used.
            String cameraId = PreferencesUtil.readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);
            // This fallback is used only when no mode is persisted: photo mode for a back-facing
            // camera, beauty mode otherwise.
            String defaultMode = CameraController3.getInstance().isBackFacingCamera(cameraId) ?
                    "com.hihonor.camera2.mode.photo.PhotoMode" : "com.hihonor.camera2.mode.beauty.BeautyMode";
            String modeName = PreferencesUtil.readPersistMode(entryType, defaultMode);

            // 重置所有持久化
            PreferencesUtil.restore(context);

            // 视频模式下若开启物理相机场景，还原相机到后置
            if (CameraUtil.VIDEO_MODE_NAMES.contains(modeName)
                    && CameraUtil.isOpenPhysicalCameraScene(context,
                    "60", "com.hihonor.camera2.mode.video.VideoMode")) {
                // Because && binds tighter than ||, this is true when the id is the primary
                // camera, or when aux cameras are supported and the id is the aux camera.
                if (CameraAbilityManager.getInstance().getPrimaryCameraId().equals(cameraId)
                        || CameraAbilityManager.getInstance().isAuxCameraSupported()
                        && CameraAbilityManager.getInstance().getAuxCameraId().equals(cameraId)) {
                    CameraService cameraService = ActivityUtil.getCameraEnvironment(context).get(CameraService.class);
                    // If the service is not a CameraController, no switch happens and cameraId
                    // keeps its persisted value.
                    if (cameraService instanceof CameraController) {
                        ((CameraController) cameraService).switchCamera(ConstantValue.CAMERA_BACK_NAME, true);
                        // Updating the local id makes the writes below persist the back camera.
                        cameraId = ConstantValue.CAMERA_BACK_NAME;
                    }
                }
            }

            // 更新到持久化中
            PreferencesUtil.writePersistCameraId(entryType, cameraId, false);
            // The same id goes to both the persisted and the last camera id.
            PreferencesUtil.writeLastCameraId(entryType, cameraId);
            PreferencesUtil.writePersistMode(entryType, modeName, false);
            // Written after restore so that the reset above cannot clear it.
            PreferencesUtil.writeString("persist_forever",
                    "restore_without_pause",
                    "true");
            CameraIdProvider.recordCameraId(cameraId);
            // 重置特色模式市场开关
            SharedPreferences preferences = context.getSharedPreferences(
                    "plugin_market_shared_preferences",
                    Context.MODE_PRIVATE
            );
            // The plugin market agreement lives in its own private preferences file and is set to
            // false here.
            PreferencesUtil.setPluginMarketAgreeState(preferences, false);

        }

        // Runs after every write above, or straight after the pre-callback when the context is not
        // an Activity.
        if (onRestoreDefaultListener != null) {
            onRestoreDefaultListener.onRestoreDefault();
        }
    }

    @Override
    void showDialog(Runnable confirmListener, Runnable cancelListener, Runnable cancelRunnable) {
        // The inherited dialog field stops a second dialog from stacking on one that is still
        // visible.
        if (dialog != null && dialog.isShowing()) {
            Log.d(TAG, "showRestoreDefaultDialog: dialog is showing!");
            return;
        }

        // 使用DialogWrapper显示此默认弹窗
        UiServiceInterface uiService = ActivityUtil.getUiService(getContext());
        // Without a UI service, no dialog is created and no show action is reported.
        if (uiService == null) {
            return;
        }
        // Only the message resource is set; the other four resource ids are 0. The runnables are
        // passed in confirm, cancel, cancelRunnable order.
        dialog = DialogUtil.initDialog(getContext(),
                new DialogUtil.ResWrap(0, 0, 0, 0, R.string.confirm_restore_message),
                new DialogUtil.DialogRunnableWrap(
                        confirmListener,
                        cancelListener,
                        cancelRunnable,
                        null,
                        null)
        );
        // The dialog is displayed by binding it to the UI service's dialog wrapper rather than
        // being shown directly.
        uiService.getDialogWrapper().bind(dialog, null, true);
        // Reported only once a dialog has actually been bound.
        userActionCallback.onAction(UserActionService.UserAction.ACTION_RESTORE_DEFAULT_DIALOG,
                UserActionService.DialogAction.SHOW);
    }

    public void setOnRestoreDefaultListener(OnRestoreDefaultListener onRestoreDefaultListener) {
        this.onRestoreDefaultListener = onRestoreDefaultListener;
    }


    /**
     * onPreRestoreDefault is called before any reset and onRestoreDefault after it.
     */
    public interface OnRestoreDefaultListener {
        void onRestoreDefault();

        void onPreRestoreDefault();
    }
}
