/*
 * Runnable for confirming the exposure restore dialog. It posts listener.resetAllParameter to the
 * UI thread when the context is an Activity, then reports CONFIRM for
 * ACTION_RESTORE_EXPOSURE_PARAMS_DIALOG to the callback.
 */
package com.hihonor.camera2.function.pro;

import android.app.Activity;
import android.content.Context;

import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.utils.ActivityUtil;

 final class RestoreConfirmTask implements Runnable {
    final Context context;

    final ProFunctionListener listener;

    final UserActionService.ActionCallback callback;

    RestoreConfirmTask(Context context, ProFunctionListener listener, UserActionService.ActionCallback callback) {
        this.context = context;
        this.listener = listener;
        this.callback = callback;
    }

    public final void run() {
        // With a context that is not an Activity, no reset happens, yet CONFIRM is still reported.
        if (this.context instanceof android.app.Activity)
            ActivityUtil.runOnUiThread((Activity)this.context, () -> this.listener.resetAllParameter());
        this.callback.onAction(UserActionService.UserAction.ACTION_RESTORE_EXPOSURE_PARAMS_DIALOG, UserActionService.DialogAction.CONFIRM);
    }
}
