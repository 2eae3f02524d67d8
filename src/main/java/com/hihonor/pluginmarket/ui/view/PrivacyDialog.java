/*
 * Lazily builds one non-cancelable privacy consent dialog with agree and cancel buttons. It shows
 * the dialog, reusing it across calls until dismissDialog closes it while it is showing. The agree
 * button runs the first Runnable and the cancel button runs the second, both bound at creation.
 */
package com.hihonor.pluginmarket.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.DialogUtil;

public class PrivacyDialog {
    /**
     * Cached dialog; non-null from the first show until dismissDialog closes it while showing.
     */
    private AlertDialog privacyDialog = null;

    private Activity currentActivity;

    public PrivacyDialog(Activity activity) {
        this.currentActivity = activity;
    }

    /**
     * Null-safe wrappers, so either button may be given no action.
     */
    public static void runAgreeAction(Runnable runnable, DialogInterface dialogInterface, int i) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public static void runCancelAction(Runnable runnable, DialogInterface dialogInterface, int i) {
        if (runnable != null) {
            runnable.run();
        }
    }

    private void createCameraPrivacyDialog(Runnable runnable, Runnable runnable2) {
        // Title, button strings and window come from the constructor's activity. The activity
        // passed to showPrivacyDialog is used only for highlight resources.
        this.privacyDialog = new AlertDialog.Builder(this.currentActivity).setTitle(this.currentActivity.getString(R.string.plugin_market_service_dialog_titile)).setNegativeButton(this.currentActivity.getString(R.string.m_CANCEL), (dialogInterface, i) -> runCancelAction(runnable2, dialogInterface, i)).setPositiveButton(this.currentActivity.getString(R.string.m_AGREE), (dialogInterface, i) -> runAgreeAction(runnable, dialogInterface, i)).setView(R.layout.privacy_plugin_market_layout).create();
    }

    public void dismissDialog() {
        Dialog dialog = this.privacyDialog;
        // A dialog already hidden by a button tap stays cached, so a later show reuses it with its
        // first callbacks.
        if (dialog != null && dialog.isShowing()) {
            this.privacyDialog.dismiss();
            this.privacyDialog = null;
        }
    }

    public Dialog showPrivacyDialog(Activity activity, Runnable runnable, Runnable runnable2) {
        // Runnables passed on later calls are ignored while a cached dialog exists.
        if (this.privacyDialog == null) {
            createCameraPrivacyDialog(runnable, runnable2);
            this.privacyDialog.setCancelable(false);
        }
        if (!this.privacyDialog.isShowing()) {
            this.privacyDialog.show();
            DialogUtil.setAlertDialogHighlight(activity.getResources(), this.privacyDialog);
        }
        return this.privacyDialog;
    }
}
