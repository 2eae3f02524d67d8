package com.hihonor.camera2.commonui;

/**
 * Provides dialog show interface.
 */
public abstract class DialogController {
    /**
     * show tip dialog.
     */
    public abstract void showTipDialog();

    /**
     * Dialog status interface.
     */
    public interface DialogStateChangedListener {
        /**
         * on Dialog Dismissed.
         */
        void onDialogDismissed();

        /**
         * on Dialog Confirmed.
         *
         * @param show confirm flag
         */
        void onDialogConfirmed(boolean show);

        /**
         * on Dialog Canceled.
         *
         * @param forever cancel flag
         */
        default void onDialogCanceled(boolean forever) {
        }
    }
}
