/*
 * Static helpers that check whether a video editor app is installed, offer a non-cancelable dialog
 * to reinstall it, perform the reinstall and show error toasts. showRestoreDialog builds confirm
 * and cancel actions and posts showRecoverDialog to the main thread. Confirm runs
 * recoverVideoEditor: it fires the started callback, installs from a fixed system path, then runs
 * delayRunnable plus the finished callback, or the failed callback, and finally reports the
 * outcome. The static currentDialog is shared: showRecoverDialog sets it, and dismissDialog
 * dismisses and clears it.
 */
package com.hihonor.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DialogUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.uikit.hwtextview.widget.HwTextView;


public final class VideoEditorUtil {

    public static final int INITIAL_STATE = 0;

    private static final String TAG = "VideoEditorUtil";

    /**
     * Holds only the most recent dialog built by showRecoverDialog, so only that dialog can be
     * dismissed through this class.
     */
    private static AlertDialog currentDialog;

    /**
     * 拉起视频编辑器安装
     *
     * @param videoEditorDialogCallback 静默安装回调
     */
    public static void recoverVideoEditor(VideoEditorDialogCallback videoEditorDialogCallback,
        Runnable delayRunnable, Mode mode, int videoEditorRecoverNumber) {
        // Fires before the install attempt, whatever its outcome.
        videoEditorDialogCallback.onInstallVideoEditorStarted();
        // 静默安装视频编辑器apk
        boolean apkInstallResult = PackageManagerEx
            .scanInstallApk("/system/priv-app/HnVideoEditor");
        if (apkInstallResult) {
            // delayRunnable runs only on success, before the finished callback.
            if (delayRunnable != null) {
                delayRunnable.run();
            }
            videoEditorDialogCallback.onInstallVideoEditorFinished();
        } else {
            videoEditorDialogCallback.onInstallVideoEditorFailed();
        }
        // Runs on both success and failure; true here marks the confirm path, while the cancel
        // path in showRestoreDialog passes false for both flags.
        ReporterWrap.reportVideoEditorRecover(mode, videoEditorRecoverNumber, true,
            apkInstallResult);
    }

    public static void dismissDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    public static void showRecoverDialog(Context context, DialogUtil.DialogRunnableWrap dialogRunnableWrap) {
        // The arguments are the recover button text, the system cancel text, and a message with
        // the editor name inserted into its format.
        DialogUtil.ResStringWrap resStringWrap = new DialogUtil.ResStringWrap(
            context.getString(R.string.video_editor_recover),
            context.getString(android.R.string.cancel),
            context.getString(R.string.video_editor_recover_msg,
                context.getString(R.string.video_editor))
        );
        currentDialog = DialogUtil
            .initDialog(context, resStringWrap, 0,
                dialogRunnableWrap, 0);
        if (currentDialog != null) {
            // Not cancelable, so the user must choose recover or cancel to close the dialog.
            currentDialog.setCancelable(false);
            UiServiceInterface uiService = ActivityUtil.getUiService(context);
            if (uiService != null) {
                uiService.getDialogWrapper().bind(currentDialog, null, false);
            }
            // Shown only if it is not already visible, so show is not called twice on the same
            // dialog.
            if (!currentDialog.isShowing()) {
                currentDialog.show();
            }
            Logger.info(TAG, "showDialog: state is shown.");
        }
    }

    public static void dismissDialogOnMainThread() {
        // Checks on the caller's thread so nothing is posted when there is no dialog;
        // dismissDialog checks again on the main thread.
        if (currentDialog == null) {
            return;
        }
        HandlerThreadUtil.runOnMainThread(VideoEditorUtil::dismissDialog);
    }

    /**
     * 判断视频编辑器是否存在
     *
     * @param context 上下文环境
     * @return false代表不存在，true代表存在
     */
    public static boolean isVideoEditorInstalled(Context context) {
        // log.end is called on every return path, including the not-found exception.
        Log log = Log.begin(TAG, "isAppExist");
        try {
            if (context == null) {
                Logger.info(TAG, "isAppExist false because : the context is null!");
                log.end();
                return false;
            }
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                Logger.info(TAG, "isAppExist false because : the packageManager is null!");
                log.end();
                return false;
            }
            // The returned info is discarded; only whether NameNotFoundException is thrown decides
            // the result.
            packageManager.getApplicationInfo("com.hihonor.videoeditor", 0);
            log.end();
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            log.end();
            return false;
        }
    }

    /**
     * 视频编辑器推荐错误提示框显示
     *
     * @param context 上下文环境
     * @param errorCode 错误码
     * @param platformService 平台服务
     */
    @SuppressLint({"WrongConstant", "UseCompatLoadingForDrawables"})
    public static void showErrorToast(Context context, int errorCode,
        PlatformService platformService) {
        if (context == null) {
            Logger.info(TAG, "showErrorToast : the context is null!");
            return;
        }
        if (platformService == null) {
            Logger.info(TAG, "showErrorToast : the platformService is null!");
            return;
        }
        // Code 16 builds a custom styled toast view, code 17 sends plain text through the tips
        // service, and every other code shows nothing.
        switch (errorCode) {
            case 16:
                HwTextView hwTextView = new HwTextView(context);
                hwTextView.setBackground(
                    context.getDrawable(R.drawable.bg_video_editor_error_toast));
                hwTextView.setTextColor(context.getColor(R.color.magic_color_text_primary));
                hwTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AppUtil.getDimensionPixelSize(R.dimen.magic_text_size_body2));
                hwTextView.setText(R.string.video_editor_recover_error);
                hwTextView.setGravity(Gravity.CENTER);
                Toast toast = new Toast(context);
                toast.setView(hwTextView);
                toast.setDuration(3000);
                // Placed at the bottom, lifted by the indicator bar margin so it sits above that
                // bar.
                toast.setGravity(Gravity.BOTTOM, 0,
                    AppUtil.getDimensionPixelSize(R.dimen.indicator_bar_margin_bottom));
                toast.show();
                break;
            case 17:
                TipsPlatformService tipsPlatformService = platformService
                    .getService(TipsPlatformService.class);
                String toastMessage = context.getString(R.string.video_editor_recover_error);
                tipsPlatformService.showToast(toastMessage, 3000);
                break;
            default:
        }
    }

    /**
     * 视频编辑器未找到修复弹框
     *
     * @param videoEditorError 视频编辑器异常错误码
     * @param context 上下文环境
     * @param mode 模式
     * @param videoEditorDialogCallback 视频编辑器回调
     * @param delayRunnable 执行回调
     */
    public static void showRestoreDialog(int videoEditorError, Context context, Mode mode,
        VideoEditorDialogCallback videoEditorDialogCallback, Runnable delayRunnable) {
        if (context == null) {
            Logger.info(TAG, "showRestoreVideoEditorDialog error: the context is null!");
            return;
        }
        if (videoEditorDialogCallback == null) {
            Logger.info(TAG,
                "showRestoreVideoEditorDialog error: the videoEditorDialogCallback is null!");
            return;
        }
        // A null mode only logs, so no dialog appears and no callback fires.
        if (mode == null) {
            Logger.info(TAG, "showRestoreVideoEditorDialog error: the mode is null!");
        } else {
            // The first runnable performs the reinstall and the second reports cancellation; the
            // error code is passed on as the recover number used in reports.
            DialogUtil.DialogRunnableWrap dialogRunnableWrap = new DialogUtil.DialogRunnableWrap(
                () -> recoverVideoEditor(videoEditorDialogCallback, delayRunnable, mode,
                    videoEditorError),
                () -> {
                    videoEditorDialogCallback.onInstallVideoEditorCanceled();
                    ReporterWrap.reportVideoEditorRecover(mode,
                        videoEditorError, false, false);
                }, null, null, null
            );
            // The dialog is built and shown on the main thread, so this method can be called from
            // any thread.
            HandlerThreadUtil.runOnMainThread(
                () -> showRecoverDialog(context, dialogRunnableWrap)
            );
        }
    }

    /**
     * 视频编辑器安装回调．开始安装，安装完成，取消安装，安装失败回调
     */
    public interface VideoEditorDialogCallback {

        /**
         * 视频编辑器安装状态监听
         */
        void onInstallVideoEditorStarted();

        /**
         * 视频编辑器安装完成回调
         */
        void onInstallVideoEditorFinished();

        /**
         * 视频编辑器取消安装回调
         */
        void onInstallVideoEditorCanceled();

        /**
         * 视频编辑器安装失败回调
         */
        void onInstallVideoEditorFailed();

    }
}
