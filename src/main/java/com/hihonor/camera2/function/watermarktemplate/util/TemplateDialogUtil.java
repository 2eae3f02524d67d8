/*
 * Builds and runs a text-entry dialog that hands the typed text to an AddDialogCallBack.
 * showAddDialog inflates the layout, wires an on-show listener that focuses the field and opens
 * the keyboard, and starts with the confirm button disabled while a TextLimitWatcher tracks input.
 * Confirming passes the text to the callback; confirming, cancelling and dismissing all lead to
 * enableBlackScreen2, which re-enables the platform black-screen service.
 */
package com.hihonor.camera2.function.watermarktemplate.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.BlackScreenService;
import com.hihonor.camera2.commonui.DialogUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.uikit.hwedittext.widget.HwEditText;

import java.util.Locale;
import java.util.Optional;

/**
 * Dialog Util
 */
public final class TemplateDialogUtil {
    /**
     * empty int
     */
    public static final int NONE = 0;

    /**
     * DialogPaddingLeftRight
     */
    private static final int dialogPaddingLeftRight = AppUtil.getDimensionPixelSize(
            R.dimen.alter_dialog_padding_left_right);

    /**
     * re-enable the black screen
     *
     * @param context the app context
     */
    public static void resetBlackScreen(Context context) {
        // Public entry used by the dialog's cancel paths; it only delegates to enableBlackScreen2.
        enableBlackScreen2(context);
    }

    /**
     * show the soft keyboard for the edit view
     *
     * @param editText     the edit view
     * @param defaultValue the initial text
     */
    public static void showEditTextInput(HwEditText editText, String defaultValue) {
        // Runs from the dialog's OnShowListener, so focus and the keyboard request happen once the
        // dialog is on screen.
        editText.requestFocus();
        // A null or empty default leaves the field as inflated, so setText and setSelection are
        // skipped.
        if (isNullOrEmpty(defaultValue)) {
            // nothing to do.
        } else {
            editText.setText(defaultValue);
            // Moves the cursor to the end of the prefilled text, e.g. a default of "abc" puts it
            // at index 3.
            editText.setSelection(defaultValue.length());
        }
        // Uses the application context for the input service; the instanceof check also rejects a
        // null result, in which case no keyboard is requested.
        Object objectInputMethodManager = AppUtil.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (objectInputMethodManager instanceof InputMethodManager) {
            ((InputMethodManager) objectInputMethodManager).showSoftInput(editText, 0);
        }
    }

    /**
     * confirm text input
     *
     * @param context   the context
     * @param callBack  the data model callBack
     * @param inputView the edit view
     */
    public static void confirmAdd(Context context, AddDialogCallBack callBack, HwEditText inputView) {
        // The callback gets the text before the black screen is re-enabled, so it sees the input
        // while the black-screen service is still in its previous state.
        callBack.onAdd(inputView.getText().toString());
        enableBlackScreen2(context);
    }

    static boolean isNullOrEmpty(String text) {
        // True for null and for "", false for anything else, including whitespace-only text.
        return (text == null || text.isEmpty()) ? true : false;
    }

    static void enableBlackScreen2(Context context) {
        // Looks up PlatformService from the camera environment of this context, then its
        // BlackScreenService, and turns the black screen back on.
        ActivityUtil.getCameraEnvironment(context).get(PlatformService.class)
                .getService(BlackScreenService.class).enableBlackScreen();
    }

    /**
     * A null dialog is ignored. Disabled uses the dark disabled alpha from resources and enabled
     * restores full opacity, so the button's look always follows its enabled state.
     */
    static void setConfirmButtonEnabled(AlertDialog dialog, boolean enable) {
        if (dialog == null) {
            return;
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enable);
        float alpha = 1.0F;
        if (!enable) {
            alpha = dialog.getContext().getResources().getFloat(R.dimen.magic_disabled_alpha_dark);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAlpha(alpha);
    }

    /**
     * initialize the add text dialog
     *
     * @param context  the context
     * @param defaultValue the item content
     * @param callBack the data model callBack
     */
    public static void showAddDialog(Context context, String defaultValue, AddDialogCallBack callBack) {
        // Returns without a dialog for a null context or a layout whose root is not a
        // LinearLayout.
        if (context == null) {
            return;
        }
        View inflate = LayoutInflater.from(context).inflate(R.layout.custom_text_add_dialog_layout, null);
        LinearLayout initDialogView;
        if (inflate instanceof LinearLayout) {
            Optional<LinearLayout> linearLayout = Optional.of((LinearLayout) inflate);
            initDialogView = linearLayout.orElse(null);
        } else {
            initDialogView = null;
        }
        if (initDialogView == null) {
            return;
        }
        HwEditText editText = initDialogView.findViewById(R.id.editText_content);
        TextView textCount = initDialogView.findViewById(R.id.textView_count);
        TextView textMaxLengthHint = initDialogView.findViewById(R.id.text_maxLength_hint);
        // Fills the counter text with 0 and 12 before anything is typed.
        textCount.setText(String.format(Locale.ENGLISH, AppUtil.getString(R.string.text_limit),
                0, 12));
        DialogUtil.ResWrap resWrap = new DialogUtil.ResWrap(R.string.dialog_confirm, R.string.dialog_cancel,
                0, R.string.wm_caption, 0);
        DialogUtil.PaddingParamWrap param = new DialogUtil.PaddingParamWrap(
                dialogPaddingLeftRight, 0, dialogPaddingLeftRight, 0);
        // Defers focusing and prefilling until the dialog is shown.
        DialogInterface.OnShowListener textInitCallback = dialog -> showEditTextInput(editText, defaultValue);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Runnable confirmClickListener = () -> confirmAdd(context, callBack, editText);
        Runnable cancelBlockSlideRunnable = () -> resetBlackScreen(context);
        Runnable dialogCancelListener = () -> resetBlackScreen(context);
        // Both non-confirm runnables reset the black screen, so every way of leaving the dialog
        // re-enables it, not only confirm.
        DialogUtil.DialogRunnableWrap runnableWrap = new DialogUtil.DialogRunnableWrap(confirmClickListener,
                cancelBlockSlideRunnable, dialogCancelListener, null, builder);
        AlertDialog addDialog = DialogUtil.initDialogWithPaddingParam(context, resWrap, runnableWrap, param,
                initDialogView, textInitCallback);
        // Confirm starts disabled; the TextLimitWatcher added below receives this dialog and the
        // counter views, so any later enabling comes through it.
        setConfirmButtonEnabled(addDialog, false);
        editText.setHorizontallyScrolling(true);
        TextWatcher watcher = new TextLimitWatcher(addDialog, context, textCount, textMaxLengthHint, editText);
        editText.addTextChangedListener(watcher);
        ActivityUtil.getUiService(context).getDialogWrapper().bind(addDialog, null, true);
    }

    /**
     * initialize the data model response to add text
     */
    public interface AddDialogCallBack {
        /**
         * add text
         *
         * @param text content
         */
        void onAdd(String text);
    }

    /**
     * initialize the data model response to delete text
     */
    public interface DeleteDialogCallBack {
        /**
         * delete text
         */
        void onDelete();
    }
}
