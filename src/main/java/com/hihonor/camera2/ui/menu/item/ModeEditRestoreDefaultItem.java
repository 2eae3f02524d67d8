/*
 * A restore-default item for the mode edit page. showDialog builds a confirmation dialog wired to
 * the given positive, negative and dismiss runnables, binds it through the UI service's dialog
 * wrapper, and reports the display as a user action. restoreDefault asks the mode switch presenter
 * to restore the default mode, then hides the edit page. Both targets come from
 * updateModeEditClickListener, so restoreDefault does nothing until that has supplied non-null
 * values.
 */
package com.hihonor.camera2.ui.menu.item;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DialogUtil;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchPresenterInterface;
import com.hihonor.camera2.ui.container.modeswitch.view.edit.ModeEditPage;
import com.hihonor.camera2.utils.ActivityUtil;

/**
 * ModeEditRestoreDefaultItem
 */
public class ModeEditRestoreDefaultItem extends AbstractRestoreDefaultItem {
    private static final String TAG = ModeEditRestoreDefaultItem.class.getSimpleName();

    /**
     * Null until updateModeEditClickListener is called; it can be set back to null by passing
     * null.
     */
    private ModeSwitchPresenterInterface modeSwitchPresenter;
    private ModeEditPage modeEditPage;

    /**
     * ModeEditRestoreDefaultItem
     *
     * @param context context
     */
    public ModeEditRestoreDefaultItem(Context context) {
        super(context);
    }

    @Override
    void restoreDefault() {
        // Restoring and hiding happen together or not at all. If either target is missing, the
        // call is silently ignored.
        if (modeSwitchPresenter != null && modeEditPage != null) {
            modeSwitchPresenter.restoreDefaultMode();
            modeEditPage.hide();
        }
    }

    @Override
    void showDialog(Runnable positiveRunnable, Runnable negativeRunnable, Runnable dismissRunnable) {
        // This stops a second dialog from being stacked over one that is already on screen.
        if (dialog != null && dialog.isShowing()) {
            Log.d(TAG, "showRestoreDefaultDialog: dialog is showing!");
            return;
        }
        UiServiceInterface uiService = ActivityUtil.getUiService(getContext());
        // Without a UI service, no dialog is created and no action is reported.
        if (uiService != null) {
            dialog = DialogUtil.initDialog(getContext(),
                    new DialogUtil.ResWrap(0, 0, 0, 0, R.string.mode_edit_restore_default_message),
                    new DialogUtil.DialogRunnableWrap(positiveRunnable, negativeRunnable, dismissRunnable, null, null));
            uiService.getDialogWrapper().bind(dialog, null, true);
            // The SHOW action is reported only after the dialog has been bound to the wrapper.
            userActionCallback.onAction(UserActionService.UserAction.ACTION_RESTORE_DEFAULT_DIALOG,
                    UserActionService.DialogAction.SHOW);
        }
    }

    /**
     * updateModeEditClickListener
     *
     * @param modeSwitchPresenter modeSwitchPresenter
     * @param modeEditPage modeEditPage
     */
    public void updateModeEditClickListener(
            ModeSwitchPresenterInterface modeSwitchPresenter,
            ModeEditPage modeEditPage
    ) {
        // This replaces both targets. Later restoreDefault calls act on the most recent pair.
        this.modeSwitchPresenter = modeSwitchPresenter;
        this.modeEditPage = modeEditPage;
    }
}
