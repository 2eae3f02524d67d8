/*
 * Runnable for the exposure restore dialog's cancel paths; it reports CANCEL for
 * ACTION_RESTORE_EXPOSURE_PARAMS_DIALOG to the stored callback and does nothing else.
 */
package com.hihonor.camera2.function.pro;

import com.hihonor.camera2.api.platform.service.UserActionService;

 final class RestoreCancelTask implements Runnable {
    final UserActionService.ActionCallback callback;

    RestoreCancelTask(UserActionService.ActionCallback callback) {
        this.callback = callback;
    }

    public final void run() {
        this.callback.onAction(UserActionService.UserAction.ACTION_RESTORE_EXPOSURE_PARAMS_DIALOG, UserActionService.DialogAction.CANCEL);
    }
}
