/*
 * Lazily builds one non-cancelable alert dialog with cancel and disagree buttons and keeps it for
 * reuse. The positive button runs the first Runnable and the negative button runs the second. The
 * dialog is rebuilt only after dismissDialog clears it. Until then, the Runnables from the first
 * show call stay bound and later ones are ignored.
 */
package com.hihonor.pluginmarket.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.DialogUtil;
import com.hihonor.camera2.utils.AppUtil;

public class CancelConfirmDialog {
    /**
     * Cached dialog; null until the first show and again after dismissDialog closes a showing
     * dialog.
     */
    private AlertDialog cancelConfirmdialog = null;

    private Activity currentActivity;

    public CancelConfirmDialog(Activity activity) {
        this.currentActivity = activity;
    }

    /**
     * Null-safe wrapper so the positive button may be given no action.
     */
    public static void runConfirmAction(Runnable runnable, DialogInterface dialogInterface, int i) {
        if (runnable != null) {
            runnable.run();
        }
    }

    private void createCameraPrivacyDialog(Runnable runnable, Runnable runnable2) {
        // The builder uses the constructor's activity for strings and the window, not the activity
        // passed to showPrivacyDialog.
        this.cancelConfirmdialog = new AlertDialog.Builder(this.currentActivity).setTitle(this.currentActivity.getString(R.string.popwin_note_terms)).setNegativeButton(this.currentActivity.getString(R.string.cancel_dialog), (dialogInterface, i) -> {
            if (runnable2 != null) {
                runnable2.run();
            }
        }).setPositiveButton(this.currentActivity.getString(R.string.disagree_services), (dialogInterface, i) -> runConfirmAction(runnable, dialogInterface, i)).setView(R.layout.cancel_service_dialog).create();
    }

    public void dismissDialog() {
        Dialog dialog = this.cancelConfirmdialog;
        // Clears the cache only if the dialog is showing. A dialog already closed by a button tap
        // keeps its instance and its original callbacks for the next show.
        if (dialog != null && dialog.isShowing()) {
            this.cancelConfirmdialog.dismiss();
            this.cancelConfirmdialog = null;
        }
    }

    public Dialog showPrivacyDialog(Activity activity, Runnable runnable, Runnable runnable2) {
        if (this.cancelConfirmdialog == null) {
            createCameraPrivacyDialog(runnable, runnable2);
            // Set once at creation, so back presses and outside taps cannot close the dialog
            // without a button.
            this.cancelConfirmdialog.setCancelable(false);
        }
        if (!this.cancelConfirmdialog.isShowing()) {
            this.cancelConfirmdialog.show();
            // Highlighting and the button recolor run after show(), each time the dialog is shown
            // again.
            DialogUtil.setAlertDialogHighlight(activity.getResources(), this.cancelConfirmdialog);
            this.cancelConfirmdialog.getButton(-1).setTextColor(AppUtil.getColor(R.color.cancel_service_color));
        }
        return this.cancelConfirmdialog;
    }
}
