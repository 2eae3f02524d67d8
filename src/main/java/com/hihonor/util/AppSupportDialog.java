package com.hihonor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds the camera's plain message dialogs: one telling that the camera cannot run here, whose
 * confirmation closes the screen, and a general one with an optional title.
 */
public final class AppSupportDialog {
    private AppSupportDialog() {
    }

    /**
     * The dialog telling why the camera cannot run; confirming it finishes the activity.
     *
     * @param context the activity
     * @param messageId the string of the reason
     * @return the dialog's builder
     */
    public static AlertDialog.Builder create(Context context, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                });
        return builder;
    }

    /**
     * A message dialog that the user confirms.
     *
     * @param context the context
     * @param messageId the string of the message
     * @param titleId the string of the title, or -1 for none
     * @return the dialog's builder
     */
    public static AlertDialog.Builder create(Context context, int messageId, int titleId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
        if (titleId != -1) {
            builder.setTitle(titleId);
        }
        return builder;
    }
}
