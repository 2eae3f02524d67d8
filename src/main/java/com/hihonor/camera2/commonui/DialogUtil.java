package com.hihonor.camera2.commonui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.Util;

import java.util.Map;
import java.util.Optional;

/**
 * This utility class provides interfaces to get standard view.
 *
 */
public class DialogUtil {
    private static final String TAG = DialogUtil.class.getSimpleName();

    /**
     * Only static helpers; no instances are made.
     */
    private DialogUtil() {
    }

    /**
     * This interface provides interfaces to run the task when touching the ok button .
     *
     * @param dialogRunnableWrap The DialogRunnableWrap instance.
     * @param dialog             The instance of DialogInterface
     * @param which              Indicates which button was clicked.
     */
    public static void onPositiveClick(DialogRunnableWrap dialogRunnableWrap,
                                       DialogInterface dialog, int which) {
        // Runs the positive runnable if set. The dialog is not cancelled here, so cancelRunnable
        // does not run; AlertDialog dismisses itself after a button click.
        runPositiveRunnable(dialogRunnableWrap, dialog, which);
    }

    /**
     * This interface provides interfaces to run the task when touching the cancel button .
     *
     * @param dialogRunnableWrap The DialogRunnableWrap instance.
     * @param dialog             The instance of DialogInterface
     * @param which              Indicates which button was clicked.
     */
    public static void onNegativeClick(DialogRunnableWrap dialogRunnableWrap,
                                       DialogInterface dialog, int which) {
        // Delegates to the cancelling path. The negative runnable runs first, then cancelRunnable
        // through the cancel listener.
        runNegativeRunnableAndCancel(dialogRunnableWrap, dialog, which);
    }

    /**
     * Only plurals resources of the com.hihonor.camera package are read as quantity text with num.
     * Any other id, including plurals of another package, is read as plain text. For example, num
     * 1 and num 5 may pick different plural forms under the locale's rules. getResourceName throws
     * if the id is unknown, so titleSourceId must be a real resource.
     */
    private static CharSequence getTitleSourceBySourceId(Activity activity, int titleSourceId,
                                                         int num) {
        String resourceName = activity.getResources().getResourceName(titleSourceId);
        boolean canGetQuantityText = resourceName.startsWith("com.hihonor.camera:plurals");
        return canGetQuantityText ? activity.getResources()
                .getQuantityText(titleSourceId, num) : activity.getResources()
                .getText(titleSourceId);
    }

    /**
     * This interface provides interfaces to  run the task when touching the cancel button .
     *
     * @param dialogRunnableWrap The DialogRunnableWrap instance.
     * @param dialog             The instance of DialogInterface
     * @param which              Indicates which button was clicked.
     */
    public static void onNegativeClickDismiss(DialogRunnableWrap dialogRunnableWrap,
                                              DialogInterface dialog, int which) {
        // Same steps as onNegativeClick: the negative runnable runs first, then cancel() also
        // fires cancelRunnable.
        runNegativeRunnableAndCancelDismiss(dialogRunnableWrap, dialog, which);
    }

    /**
     * This method initializes dialog with title.
     *
     * @param context See {@link Context}
     * @param res {@link ResStringWrap}
     * @param titleSourceId The id source of the dialog which will be show in the
     * dialog title.
     * @param dialogBuilderWrap See {@link DialogRunnableWrap}
     * @param num The interger which will be showed in the title.
     * @return See {@link AlertDialog}
     */
    public static AlertDialog initDialog(@NonNull Context context, @NonNull ResStringWrap res,
                                         int titleSourceId, @NonNull DialogRunnableWrap dialogBuilderWrap, int num) {
        // Always replaces any builder already held by dialogBuilderWrap. The context must be an
        // Activity, or the cast below throws ClassCastException.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null message string leaves the dialog without a message.
        if (res.getMessageSourceString() != null) {
            builder.setMessage(res.getMessageSourceString());
        }
        dialogBuilderWrap.setDialogBuilder(builder);
        // titleSourceId 0 means no title. num only matters when the title is a plurals resource.
        return setDialogMessage((Activity) context, res, titleSourceId, dialogBuilderWrap, num);
    }

    /**
     * This interfaces which is used to initialize dialog.
     *
     * @param context See {@link Context}
     * @param res See {@link ResWrap}
     * @param runnableBuilderWrap see {@link DialogRunnableWrap}
     * @return alert dialog See {@link AlertDialog}
     */
    public static AlertDialog initDialog(@NonNull Context context, @NonNull ResWrap res,
                                         @NonNull DialogRunnableWrap runnableBuilderWrap) {
        // Reuses a builder the caller already placed in the wrap, so its earlier settings survive.
        // The buttons are still set anew later.
        AlertDialog.Builder builder = runnableBuilderWrap.getDialogBuilder();
        if (builder == null) {
            builder = new AlertDialog.Builder(context);
        }
        // A message id of 0 means no message.
        if (res.getMessageSourceId() != 0) {
            builder.setMessage(res.getMessageSourceId());
        }
        runnableBuilderWrap.setDialogBuilder(builder);
        // The context must be an Activity. Quantity 0 is used if the title is a plurals resource.
        return setDialogMessage((Activity) context, res, runnableBuilderWrap, 0);
    }

    /**
     * This interface provides interfaces to create a dialog.
     *
     * @param context             The instance of context.
     * @param res                 The instance of ResWrap.
     * @param dialogRunnableBuilderWrap The instance of DialogRunnableWrap.
     * @param num                 The integer which is used to decide which string will be show in the
     *                            title.
     * @return The instance of OptionalAlertDialog.
     */
    public static Optional<AlertDialog> initDialog(Context context, ResWrap res,
                                                   DialogRunnableWrap dialogRunnableBuilderWrap, int num) {
        // Null arguments give an empty Optional instead of throwing. It is also empty when the
        // activity is not active, because no dialog is shown then.
        if (context == null || res == null || dialogRunnableBuilderWrap == null) {
            return Optional.empty();
        }
        // A new builder always replaces the wrap's builder here.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (res.getMessageSourceId() != 0) {
            builder.setMessage(res.getMessageSourceId());
        }
        dialogRunnableBuilderWrap.setDialogBuilder(builder);
        return Optional.ofNullable(
                setDialogMessage((Activity) context, res, dialogRunnableBuilderWrap, num));
    }

    /**
     * This interface provides interfaces to initialize a no canceled dialog .
     *
     * @param context             The instance of context.
     * @param res                 The instance of ResWrap.
     * @param dialogRunnableWrap The instance of DialogRunnableWrap.
     * @return The instance of AlertDialog.
     */
    public static AlertDialog initDialogNotCancelable(Context context, ResWrap res,
                                                      DialogRunnableWrap dialogRunnableWrap) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (res.getMessageSourceId() != 0) {
            // The message is framed by a line separator on each side, giving it a blank line above
            // and below.
            builder.setMessage(
                    System.lineSeparator() + context.getString(res.getMessageSourceId())
                            + System.lineSeparator());
        }
        // The back key and outside touches cannot cancel, so they never fire cancelRunnable.
        builder.setCancelable(false);
        dialogRunnableWrap.setDialogBuilder(builder);
        return setDialogMessage((Activity) context, res, dialogRunnableWrap, 0);
    }

    /**
     * This interface provides interfaces to set the title for the dialog.
     *
     * @param context             The instance of context.
     * @param res                 The instance of ResWrap.
     * @param title               The message shown in the dialog.
     * @param dialogRunnableWrap The instance of DialogRunnableWrap.
     * @return The instance of AlertDialog.
     */
    public static AlertDialog initDialogNotCancelable(@NonNull Context context, @NonNull ResWrap res,
                                                      @NonNull String title, @NonNull DialogRunnableWrap dialogRunnableWrap) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The neutral button text becomes the positive button text of the string wrap. When
        // buttonResId is 0 it stays null and falls back to android.R.string.ok.
        String neutralButton =
                res.getButtonResId() != 0 ? context.getString(res.getButtonResId()) : null;
        // The title argument is shown as the message. The dialog title comes from
        // res.getTitleSourceId().
        builder.setMessage(title);
        builder.setCancelable(false);
        dialogRunnableWrap.setDialogBuilder(builder);
        // Without an Activity nothing is built or shown, and null is returned.
        if (context instanceof Activity) {
            return setDialogMessage((Activity) context,
                    new ResStringWrap(neutralButton, null, null),
                    res.getTitleSourceId(), dialogRunnableWrap, 0);
        } else {
            return null;
        }
    }

    /**
     * This interface provides interfaces to create a dialog which is showed on the center of the
     * view.
     *
     * @param context             The instance of context.
     * @param res                 The instance of ResWrap.
     * @param dialogRunnableWrap The instance of DialogRunnableWrap.
     * @param params              The instance of PaddingParamWrap.
     * @param view                The instance of View.
     * @param showListener        The instance of ShowListener
     * @return The instance of AlertDialog.
     */
    public static AlertDialog initDialogWithPaddingParam(@NonNull Context context,
                                                         @NonNull ResWrap res, @NonNull DialogRunnableWrap dialogRunnableWrap,
                                                         @NonNull PaddingParamWrap params, @NonNull View view,
                                                         DialogInterface.OnShowListener showListener) {
        // Reuses the wrap's builder when present.
        AlertDialog.Builder builder = dialogRunnableWrap.getDialogBuilder();
        if (builder == null) {
            builder = new AlertDialog.Builder(context);
        }
        if (res.getMessageSourceId() != 0) {
            builder.setMessage(res.getMessageSourceId());
        }
        if (res.getTitleSourceId() != 0) {
            // Plurals titles are resolved with quantity 0.
            builder.setTitle(getTitleSourceBySourceId((Activity) context, res.getTitleSourceId(), 0));
        }
        setDialogRunnable(res, dialogRunnableWrap);
        AlertDialog alertDialog = null;
        Activity activity = (Activity) context;
        // When the activity is not active, nothing is created and null is returned.
        if (ActivityUtil.isActivityActive(activity)) {
            alertDialog = builder.create();
            if (showListener != null) {
                // The listener is set before show() so it sees the first show.
                alertDialog.setOnShowListener(showListener);
            }
            // The view is placed with the given spacing, in pixels, on each side.
            alertDialog.setView(view, params.mLeft, params.mTop, params.mRight, params.mBottom);
            alertDialog.show();
            // Runs after show(), since AlertDialog only returns its buttons once shown.
            setAlertDialogHighlight(activity.getResources(), alertDialog);
        }
        return alertDialog;
    }

    private static void runPositiveRunnable(DialogRunnableWrap builderWrap, DialogInterface dialog,
                                            int which) {
        if (builderWrap.getPositiveRunnable() != null) {
            builderWrap.getPositiveRunnable().run();
        }
    }

    private static void runNegativeRunnableAndCancel(@NonNull DialogRunnableWrap builderWrap,
                                                     @NonNull DialogInterface dialog, int which) {
        if (builderWrap.getNegativeRunnable() != null) {
            builderWrap.getNegativeRunnable().run();
        }
        // cancel() fires the builder's OnCancelListener, so cancelRunnable always runs after the
        // negative runnable.
        dialog.cancel();
    }

    private static void runNegativeRunnableAndCancelDismiss(
            @NonNull DialogRunnableWrap builderWrap, @NonNull DialogInterface dialog, int which) {
        if (builderWrap.getNegativeRunnable() != null) {
            builderWrap.getNegativeRunnable().run();
        }
        dialog.cancel();
    }

    /**
     * This method uses the highlight color, from the screen style color, to
     * highlight the button text of the dialog.
     *
     * @param res    See {@link Resources}
     * @param dialog See {@link AlertDialog}
     */
    public static void setAlertDialogHighlight(Resources res, AlertDialog dialog) {
        // Null arguments only log; no color is applied.
        if (res == null || dialog == null) {
            Logger.i(TAG, "resources or alertDialog is null.");
            return;
        }

        // One highlight color for all three buttons. Call this only after the dialog is shown;
        // before that getButton returns null.
        int color = Util.getHighlightTextColor(dialog.getContext());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(color);
    }

    /**
     * This method uses the highlight color, from the screen style color, Id to
     * highlight the button text of the dialog.
     *
     * @param res    See {@link Resources}
     * @param dialog See {@link AlertDialog}
     * @param colors Color id of the Button
     */
    public static void setAlertDialogHighlight(Resources res, AlertDialog dialog,
                                               Map<Integer, Integer> colors) {
        // A null or empty map gives every button the default highlight color.
        if (colors == null || colors.isEmpty()) {
            setAlertDialogHighlight(res, dialog);
            return;
        }
        int defaultColor = Util.getHighlightTextColor(dialog.getContext());
        // Keys are AlertDialog.BUTTON_* ids, and a missing entry falls back to the highlight
        // color. For example, a map holding only BUTTON_POSITIVE colors that button and leaves the
        // other two on the default.
        Integer positiveColor = colors.get(AlertDialog.BUTTON_POSITIVE);
        Integer negativeColor = colors.get(AlertDialog.BUTTON_NEGATIVE);
        Integer neutralColor = colors.get(AlertDialog.BUTTON_NEUTRAL);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor((positiveColor == null)
                ? defaultColor : positiveColor);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor((negativeColor == null)
                ? defaultColor : negativeColor);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor((neutralColor == null)
                ? defaultColor : neutralColor);
    }

    /**
     * This method set the configuration of dialog, and show it, using the
     * highlight color for buttons.
     *
     * @param activity    The instance of context.
     * @param res         The instance of ResStringWrap.
     * @param num         The resource id of the title, or 0 for no title.
     * @param dialogBuild The instance of DialogRunnableWrap.
     * @param num1        The quantity used when the title is a plurals resource.
     * @return $AlertDialog$ See {@link AlertDialog}
     */
    private static AlertDialog setDialogMessage(Activity activity, ResStringWrap res, int num,
                                                DialogRunnableWrap dialogBuild, int num1) {
        // Null button strings are filled with the platform OK and Cancel texts. This writes into
        // the passed ResStringWrap, so the caller's object changes.
        if (activity != null && res.getSaveButtonResString() == null) {
            res.setSaveButtonResString(activity.getString(android.R.string.ok));
        }

        if (activity != null && res.getCancelButtonResString() == null) {
            res.setCancelButtonResString(activity.getString(android.R.string.cancel));
        }

        // num is a title resource id here, with 0 meaning no title. num1 is the plurals quantity.
        if (activity != null && num != 0) {
            dialogBuild.getDialogBuilder().setTitle(getTitleSourceBySourceId(activity, num, num1));
        }
        setDialogRunnable(res, dialogBuild);
        AlertDialog alertDialog = null;
        if (ActivityUtil.isActivityActive(activity)) {
            // show() creates and shows in one step. Per-button colors come from the string wrap.
            alertDialog = dialogBuild.getDialogBuilder().show();
            setAlertDialogHighlight(activity.getResources(), alertDialog, res.getBtnStringColor());
        }
        return alertDialog;
    }

    /**
     * This method set the configuration of dialog, and show it, using the
     * highlight color for buttons.
     *
     * @param activity    See {@link Activity}
     * @param res         See {@link ResWrap}
     * @param num         The integer which is used to decide the title.
     * @param dialogBuild See {@link DialogRunnableWrap}
     * @return See {@link AlertDialog}
     */
    public static AlertDialog setDialogMessage(@NonNull Activity activity, @NonNull ResWrap res,
                                               @NonNull DialogRunnableWrap dialogBuild, int num) {
        // Same as the overload below, without a show listener.
        return setDialogMessage(activity, res, dialogBuild, num, null);
    }

    /**
     * This method set the configuration of dialog, and show it, using the
     * highlight color for buttons.
     *
     * @param activity     See {@link Activity}
     * @param res          See {@link ResWrap}
     * @param dialogBuild  See {@link DialogRunnableWrap}
     * @param num          The integer which is used to decide the title.
     * @param showListener See {@link DialogInterface.OnShowListener}
     * @return See {@link AlertDialog}
     */
    public static AlertDialog setDialogMessage(@NonNull Activity activity, @NonNull ResWrap res,
                                               @NonNull DialogRunnableWrap dialogBuild, int num,
                                               DialogInterface.OnShowListener showListener) {
        // num is the plurals quantity for the title.
        if (res.getTitleSourceId() != 0) {
            dialogBuild.getDialogBuilder()
                    .setTitle(getTitleSourceBySourceId(activity, res.getTitleSourceId(), num));
        }
        setDialogRunnable(res, dialogBuild);
        AlertDialog alertDialog = null;
        if (ActivityUtil.isActivityActive(activity)) {
            // create() rather than show(), so the listener is attached before the first show
            // event.
            alertDialog = dialogBuild.getDialogBuilder().create();
            if (showListener != null) {
                alertDialog.setOnShowListener(showListener);
            }
            alertDialog.show();
            // Default highlight only, because ResWrap carries no per-button colors.
            setAlertDialogHighlight(activity.getResources(), alertDialog);

            // Logs the window's layout size. These may be the MATCH_PARENT or WRAP_CONTENT
            // constants rather than pixels.
            Window window = alertDialog.getWindow();
            String windows = "window = null";
            if (window != null) {
                windows = "window width = " + window.getAttributes().width + "window height = "
                        + window.getAttributes().height;
            }
            Logger.d(TAG, windows);
        }
        return alertDialog;
    }

    private static void setDialogRunnable(ResStringWrap res, DialogRunnableWrap dialogBuild) {
        // The positive button is always set and overwrites any earlier one on a reused builder.
        // The key listener consumes volume up and down so they are not passed on while the dialog
        // has focus; other keys, such as back, pass through.
        dialogBuild.getDialogBuilder()
                .setPositiveButton(res.getSaveButtonResString(),
                        (dialog, which) -> onPositiveClick(dialogBuild, dialog, which))
                .setOnCancelListener(dialog -> {
                    if (dialogBuild.getCancelRunnable() != null) {
                        dialogBuild.getCancelRunnable().run();
                    }
                })
                .setOnKeyListener((dialog, keyCode, event) -> (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                        || (keyCode == KeyEvent.KEYCODE_VOLUME_UP));

        // Without a negative runnable no negative button is added, giving a single-button dialog.
        if (dialogBuild.getNegativeRunnable() != null) {
            dialogBuild.getDialogBuilder().setNegativeButton(res.getCancelButtonResString(),
                    (dialog, which) -> onNegativeClickDismiss(dialogBuild, dialog, which));
        }
    }

    private static void setDialogRunnable(ResWrap res, DialogRunnableWrap dialogBuild) {
        // Same setup from resource ids, where an id of 0 falls back to android.R.string.ok or
        // android.R.string.cancel. Volume keys are consumed as in the string variant.
        dialogBuild.getDialogBuilder()
                .setPositiveButton(
                        res.getSaveButtonResId() == 0 ? android.R.string.ok : res.getSaveButtonResId(),
                        (dialog, which) -> {
                            if (dialogBuild.getPositiveRunnable() != null) {
                                dialogBuild.getPositiveRunnable().run();
                            }
                        })
                .setOnCancelListener(dialog -> {
                    if (dialogBuild.getCancelRunnable() != null) {
                        dialogBuild.getCancelRunnable().run();
                    }
                })
                .setOnKeyListener((dialog, keyCode, event) -> (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                        || (keyCode == KeyEvent.KEYCODE_VOLUME_UP));

        if (dialogBuild.getNegativeRunnable() != null) {
            dialogBuild.getDialogBuilder().setNegativeButton(
                    res.getCancelButtonResId() == 0 ? android.R.string.cancel : res.getCancelButtonResId(),
                    (dialog, which) -> onNegativeClick(dialogBuild, dialog, which));
        }
    }

    /**
     * Wrap the res id which will be used to initialize the dialog. This class
     * includes title、Button、message which is shown on the dialog.
     */
    public static class ResWrap {
        /**
         * Every id uses 0 for not set. There are no setters, so the values are fixed at
         * construction.
         */
        private int saveButtonResId;
        private int cancelButtonResId;
        /**
         * In this class it is read only by initDialogNotCancelable with a title string, where it
         * labels the positive button.
         */
        private int buttonResId;
        private int titleSourceId;
        private int messageSourceId;

        /**
         * The constructor of {@link ResWrap}.
         *
         * @param saveBtnResId   The resource id which will be showed as the
         *                       save button.
         * @param cancelBtnResId The resource id which will be showed as the
         *                       cancel button.
         * @param btnResId       The resource id which will be showed as the
         *                       neutral button.
         * @param titleSrcId     The resource id which will be showed as the
         *                       dialog title.
         * @param msgSrcId       The message string which will be showed on the
         *                       dialog.
         */
        public ResWrap(int saveBtnResId, int cancelBtnResId, int btnResId, int titleSrcId,
                       int msgSrcId) {
            saveButtonResId = saveBtnResId;
            cancelButtonResId = cancelBtnResId;
            buttonResId = btnResId;
            titleSourceId = titleSrcId;
            messageSourceId = msgSrcId;
        }

        public int getButtonResId() {
            return buttonResId;
        }

        public int getCancelButtonResId() {
            return cancelButtonResId;
        }

        public int getMessageSourceId() {
            return messageSourceId;
        }

        public int getSaveButtonResId() {
            return saveButtonResId;
        }

        public int getTitleSourceId() {
            return titleSourceId;
        }
    }

    /**
     * Wrap the string which will be used to initialize the dialog. This class
     * includes title、Button、message which is shown on the dialog.
     */
    public static class ResStringWrap {
        /**
         * A null button string is replaced with the platform default by setDialogMessage, which
         * uses the setters below.
         */
        private String saveButtonResString;
        private String cancelButtonResString;
        /**
         * Read only by initDialog with a ResStringWrap. Null means no message.
         */
        private String messageSourceString;
        /**
         * Keys are AlertDialog.BUTTON_* ids and values are color ints. Null or empty gives the
         * default highlight.
         */
        private Map<Integer, Integer> btnStringColor;

        /**
         * The constructor of {@link ResStringWrap}.
         *
         * @param saveBtnResId   The string which will be showed as the
         *                       save button.
         * @param cancelBtnResId The string which will be showed as the
         *                       cancel button.
         * @param msgSrcId       The message string which will be showed on the
         *                       dialog.
         */
        public ResStringWrap(String saveBtnResId, String cancelBtnResId, String msgSrcId) {
            this(saveBtnResId, cancelBtnResId, msgSrcId, null);
        }

        /**
         * The constructor of {@link ResStringWrap}.
         *
         * @param saveButtonResString   The resource string wich will be showed as the
         *                       save button.
         * @param cancelButtonResString The resource string which will be showed as the
         *                       cancel button.
         * @param messageSourceString       The message string which will be showed on the
         *                       dialog.
         * @param btnStringColor       The text colors of the buttons, keyed by button id.
         */
        public ResStringWrap(String saveButtonResString, String cancelButtonResString,
                             String messageSourceString, Map<Integer, Integer> btnStringColor) {
            this.saveButtonResString = saveButtonResString;
            this.cancelButtonResString = cancelButtonResString;
            this.messageSourceString = messageSourceString;
            this.btnStringColor = btnStringColor;
        }

        public Map<Integer, Integer> getBtnStringColor() {
            return btnStringColor;
        }

        public String getCancelButtonResString() {
            return cancelButtonResString;
        }

        public String getMessageSourceString() {
            return messageSourceString;
        }

        public String getSaveButtonResString() {
            return saveButtonResString;
        }

        public void setCancelButtonResString(String cancelButtonResString) {
            this.cancelButtonResString = cancelButtonResString;
        }

        public void setSaveButtonResString(String saveButtonResString) {
            this.saveButtonResString = saveButtonResString;
        }
    }

    /**
     * Wraps the callbacks and the builder of a dialog.
     */
    public static class DialogRunnableWrap {
        /**
         * Each runnable may be null, and a null one is skipped.
         */
        private final Runnable positiveRunnable;
        private final Runnable negativeRunnable;
        private final Runnable cancelRunnable;
        private final Runnable timeoutRunnable;
        /**
         * Not final: the init methods store the builder they use, which may replace the one passed
         * to the constructor.
         */
        private AlertDialog.Builder dialogBuilder;

        /**
         * The constructor class {@link DialogRunnableWrap}.
         *
         * @param positiveRunnable The runnable which will be run when clicking the save
         *                         button.
         * @param negativeRunnable The runnable which will be run when clicking the cancel
         *                         button.
         * @param cancelRunnable   The runnable which will be run when canceling the
         *                         dialog.
         * @param timeoutRunnable  The runnable which will be run when dialog timeout.
         * @param dialogBuilder    See {@link AlertDialog.Builder}.
         */
        public DialogRunnableWrap(Runnable positiveRunnable, Runnable negativeRunnable,
                                  Runnable cancelRunnable, Runnable timeoutRunnable,
                                  AlertDialog.Builder dialogBuilder) {
            this.positiveRunnable = positiveRunnable;
            this.negativeRunnable = negativeRunnable;
            this.cancelRunnable = cancelRunnable;
            this.timeoutRunnable = timeoutRunnable;
            this.dialogBuilder = dialogBuilder;
        }

        public Runnable getCancelRunnable() {
            return cancelRunnable;
        }

        public AlertDialog.Builder getDialogBuilder() {
            return dialogBuilder;
        }

        public Runnable getNegativeRunnable() {
            return negativeRunnable;
        }

        public Runnable getPositiveRunnable() {
            return positiveRunnable;
        }

        public Runnable getTimeoutRunnable() {
            return timeoutRunnable;
        }

        public void setDialogBuilder(AlertDialog.Builder builder) {
            dialogBuilder = builder;
        }
    }

    /**
     * Wrap the padding info of the dialog.
     */
    public static class PaddingParamWrap {
        /**
         * Spacing in pixels that AlertDialog.setView places around the custom view.
         */
        private final int mLeft;
        private final int mTop;
        private final int mRight;
        private final int mBottom;

        /**
         * The Construction of PaddingParamWrap.
         *
         * @param left   left
         * @param top    top
         * @param right  right
         * @param bottom bottom
         */
        public PaddingParamWrap(int left, int top, int right, int bottom) {
            mLeft = left;
            mTop = top;
            mRight = right;
            mBottom = bottom;
        }
    }
}
