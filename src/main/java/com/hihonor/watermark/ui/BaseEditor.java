/*
 * Base for dialog-hosted text editors. A subclass sets context, dialog and wmEditLayout, then
 * calls initBaseViews to look up the submit button, back view and edit field by resource name. It
 * then calls initBaseListeners, which must come second because it uses those views, to route their
 * events into the two abstract hooks. Back-view clicks and the back key both end in hide, which
 * runs exitEditRunnable; prepareEditRunnable readies the field for typing.
 */
package com.hihonor.watermark.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hihonor.camera.R;

import util.ResourceIdHelper;
import util.ViewRectUtil;

public abstract class BaseEditor {
    protected View backView;
    protected Context context;
    protected Dialog dialog;
    protected EditText editText;
    protected View submitButton;
    protected View wmEditLayout;

    /**
     * Subclass hook run on each submit click; the base class neither reads the text nor closes the
     * dialog here.
     */
    protected abstract void onClickForSubmitButton();

    /**
     * Receives every onTextChanged call from the edit field with the same arguments; the other two
     * watcher callbacks do nothing.
     */
    protected abstract void onTextChangedForEditText(CharSequence charSequence, int start, int before, int count);

    protected void hide() {
        hide(true);
    }

    /**
     * Only a true argument has an effect: it runs exitEditRunnable synchronously on the calling
     * thread. The no-argument form passes true.
     */
    protected void hide(boolean isShowAnim) {
        if (isShowAnim) {
            this.exitEditRunnable.run();
        }
    }

    /**
     * Needs dialog and context set and the dialog's content in place. Each view is found by
     * converting a name string to an id, and the two buttons get content descriptions from string
     * resources for screen readers.
     */
    protected void initBaseViews() {
        this.submitButton = this.dialog.findViewById(ResourceIdHelper.resolveId(this.context, "edit_submit"));
        this.submitButton.setContentDescription(this.context.getResources().getString(R.string.accessibility_review_ok));
        this.backView = this.dialog.findViewById(ResourceIdHelper.resolveId(this.context, "edit_back"));
        this.backView.setContentDescription(this.context.getResources().getString(R.string.accessibility_review_cancel));
        this.editText = (EditText) this.dialog.findViewById(ResourceIdHelper.resolveId(this.context, "edit_text"));
    }

    protected void initBaseListeners() {
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                BaseEditor.this.onClickForSubmitButton();
            }
        });
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                BaseEditor.this.hide();
            }
        });
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public final void afterTextChanged(Editable editable) {
            }

            @Override // android.text.TextWatcher
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                BaseEditor.this.onTextChangedForEditText(charSequence, start, before, count);
            }
        });
    }

    protected void initDialogOnKeyListener() {
        // Returning true consumes the back key, so the dialog's default cancel does not run; hide
        // closes it instead and also hides the keyboard.
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override // android.content.DialogInterface.OnKeyListener
            public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // 4 is the back key
                if (i == 4) {
                    BaseEditor.this.hide();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Selects all text so typing replaces it, then focuses the field. It tints the left, right and
     * middle selection handles and sets them back on the view so the tinted drawables are used.
     */
    protected Runnable prepareEditRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public final void run() {
            BaseEditor.this.editText.selectAll();
            BaseEditor.this.editText.requestFocus();
            BaseEditor editor = BaseEditor.this;
            TextView textView = editor.editText;
            Drawable textSelectHandleLeft = textView.getTextSelectHandleLeft();
            Drawable textSelectHandleRight = textView.getTextSelectHandleRight();
            Drawable textSelectHandle = textView.getTextSelectHandle();
            textSelectHandleLeft.setTint(editor.context.getColor(R.color.magic_camera_activated));
            textSelectHandleRight.setTint(editor.context.getColor(R.color.magic_camera_activated));
            textSelectHandle.setTint(editor.context.getColor(R.color.magic_camera_activated));
            textView.setTextSelectHandleLeft(textSelectHandleLeft);
            textView.setTextSelectHandleRight(textSelectHandleRight);
            textView.setTextSelectHandle(textSelectHandle);
            Object systemService = BaseEditor.this.context.getSystemService("input_method");
            Context context = BaseEditor.this.context;
            // The keyboard is shown unless the bool resource marks a tablet product. On a tablet
            // it is shown only when ViewRectUtil.shouldForceSoftInput returns true.
            if ((context == null ? true : !context.getResources().getBoolean(R.bool.is_tablet_product_wm)) || ViewRectUtil.shouldForceSoftInput()) {
                if (systemService instanceof InputMethodManager) {
                    ((InputMethodManager) systemService).showSoftInput(BaseEditor.this.editText, 0);
                }
            }
        }
    };

    /**
     * Dismisses the dialog first, logging instead of throwing if its window is already detached,
     * then hides the keyboard using wmEditLayout's window token, so wmEditLayout must be set.
     */
    protected Runnable exitEditRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public final void run() {
            Dialog dialog = BaseEditor.this.dialog;
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    Log.e("BaseEditor", "not attached to window manager");
                }
            }
            Object systemService = BaseEditor.this.context.getSystemService("input_method");
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard the user opened
            // explicitly stays visible.
            if (systemService instanceof InputMethodManager) {
                ((InputMethodManager) systemService).hideSoftInputFromWindow(BaseEditor.this.wmEditLayout.getWindowToken(), 2);
            }
        }
    };
}
