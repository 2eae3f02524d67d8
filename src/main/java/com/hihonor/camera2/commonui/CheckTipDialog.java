/*
 * Wraps an OptionCheckDialog and turns its button and close callbacks into calls on a
 * DialogController.DialogStateChangedListener, passing along whether the dialog's check box was
 * selected. Cancel and dismiss both map to onDialogDismissed, while the negative and positive
 * buttons map to onDialogCanceled and onDialogConfirmed. Subclasses build and show the actual
 * AlertDialog.
 */
package com.hihonor.camera2.commonui;

import android.app.AlertDialog;
import android.content.Context;

import com.hihonor.camera.utils.Logger;

/**
 * check tips dialog.
 *
 */
public abstract class CheckTipDialog {
    private static final String TAG = CheckTipDialog.class.getSimpleName();

    protected OptionCheckDialog optionCheckDialog;

    public CheckTipDialog(Context context, final DialogController.DialogStateChangedListener dialogCheckedListener) {
        // A null listener is allowed; each callback then only logs.
        optionCheckDialog = new OptionCheckDialog(context, new OptionCheckDialog.OptionCheckClickListener() {
            @Override
            public void onDialogCancelled() {
                Logger.d(TAG, "On dialog canceled.");
                if (dialogCheckedListener != null) {
                    dialogCheckedListener.onDialogDismissed();
                }
            }

            @Override
            public void onDialogDismissed() {
                Logger.d(TAG, "On dialog dismissed.");
                if (dialogCheckedListener != null) {
                    dialogCheckedListener.onDialogDismissed();
                }
            }

            @Override
            public void onNegativeButtonClicked() {
                Logger.d(TAG, "On negative button clicked.");
                if (dialogCheckedListener != null) {
                    dialogCheckedListener.onDialogCanceled(isOptionChecked());
                }
            }

            @Override
            public void onPositiveButtonClicked() {
                Logger.d(TAG, "On positive button clicked.");
                if (dialogCheckedListener != null) {
                    dialogCheckedListener.onDialogConfirmed(isOptionChecked());
                }
            }
        });
    }

    public abstract AlertDialog showTipDialog();

    /**
      * Is option checked.
      *
      * @return false means user nor select CheckBox yet, ture otherwise.
     */
    private boolean isOptionChecked() {
        // Reads the check box state at the moment of the button click; false if the dialog is
        // null.
        return optionCheckDialog != null && optionCheckDialog.isCheckButtonSelected();
    }
}
