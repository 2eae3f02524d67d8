/*
 * Wraps an OptionSelectDialog so that subclasses supply only its title, its name and how it is
 * shown, while the user's choice is forwarded both to a DialogStateChangedListener and, as a
 * DialogChosen event, to the Bus. Cancelling reports a dismissal plus a negative choice,
 * confirming reports the radio state plus a positive choice, and a plain dismissal only notifies
 * the listener. Nothing is reported or posted when the listener passed in is null.
 */
package com.hihonor.camera2.commonui;

import android.app.AlertDialog;
import android.content.Context;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;

/**
 * Abstract of tip dialog
 *
 */
public abstract class TipDialog {
    private static final String TAG = "TipDialog";
    /**
     * Built once in the constructor; subclasses use it to show the dialog, and the radio-state
     * read below depends on it.
     */
    protected OptionSelectDialog optionSelectDialog;
    private DialogController.DialogStateChangedListener dialogCheckedListener;
    private Bus usedBus;

    /**
     * Constructor
     *
     */
    public TipDialog(Context context, DialogController.DialogStateChangedListener dialogCheckedListener, Bus bus) {
        this.dialogCheckedListener = dialogCheckedListener;
        usedBus = bus;
        // getDialogTitle is called here, during the superclass constructor, so subclass overrides
        // run before the subclass's own fields are initialized and must not rely on them.
        optionSelectDialog = new OptionSelectDialog(context, getDialogTitle(), new OptionSelectDialog.OptionDialogClickListener() {
            @Override
            public void onDialogCancelled() {
                Logger.d(TAG, "On dialog canceled.");
                if (dialogCheckedListener != null) {
                    dialogCheckedListener.onDialogDismissed();
                    // The post sits inside the null check, so with no listener, bus subscribers
                    // never learn of the cancel either.
                    usedBus.post(new DialogChosen(getDialogName(), false));
                }
            }

            @Override
            public void onDialogDismissed() {
                // No event is posted here, so bus subscribers see only explicit cancel or confirm
                // choices.
                Logger.d(TAG, "On dialog dismissed.");
                if (dialogCheckedListener != null) {
                    dialogCheckedListener.onDialogDismissed();
                }
            }

            @Override
            public void onPositiveButtonClicked() {
                Logger.d(TAG, "On positive button clicked.");
                if (dialogCheckedListener != null) {
                    // The right radio button's state is passed as the confirmed option.
                    dialogCheckedListener.onDialogConfirmed(isOnChecked());
                    usedBus.post(new DialogChosen(getDialogName(), true));
                }
            }
        });
    }

    /**
     * Show a dialog.
     *
     * @return dialog window
     */
    public abstract AlertDialog showTipDialog();

    /**
     * Get title of dialog.
     *
     * @return dialog title
     */
    protected abstract String getDialogTitle();

    /**
     * Get name of dialog.
     *
     * @return dialog name
     */
    protected abstract String getDialogName();

    /**
     * Return whether check box is on checked.
     *
     * @return true if check box is checked, otherwise false
     */
    private boolean isOnChecked() {
        // Yields false when no dialog exists instead of failing.
        return optionSelectDialog != null && optionSelectDialog.isRightRadioChecked();
    }

    /**
     * Event class, recording which one dialog chosen.
     *
     */
    public static class DialogChosen {
        /**
         * Immutable event carrying the dialog's name and whether it was confirmed (true) or
         * cancelled (false).
         */
        private final boolean isPositive;
        private final String dialogName;

        /**
         * Constructor
         *
         */
        public DialogChosen(String name, boolean positive) {
            dialogName = name;
            isPositive = positive;
        }

        public String getDialogName() {
            return dialogName;
        }

        public boolean isPositive() {
            return isPositive;
        }
    }
}
