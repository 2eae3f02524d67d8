package com.hihonor.camera2.function.watermarktemplate.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.uikit.hwedittext.widget.HwEditText;

import java.util.Locale;

/**
 * Keeps the caption of the add text dialog within 12 characters: the counter follows the length,
 * the hint shows at the limit, longer text is cut back, and confirm is enabled only for a caption
 * that is not blank.
 */
final class TextLimitWatcher implements TextWatcher {
    private static final int MAX_LENGTH = 12;

    private final AlertDialog dialog;
    private final Context context;
    private final TextView textCount;
    private final TextView textMaxLengthHint;
    private final HwEditText editText;

    TextLimitWatcher(AlertDialog dialog, Context context, TextView textCount, TextView textMaxLengthHint,
            HwEditText editText) {
        this.dialog = dialog;
        this.context = context;
        this.textCount = textCount;
        this.textMaxLengthHint = textMaxLengthHint;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > MAX_LENGTH) {
            // Deleting calls this watcher again with the cut text.
            editable.delete(MAX_LENGTH, editable.length());
            editText.setSelection(MAX_LENGTH);
            return;
        }
        int length = editable.length();
        textCount.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_limit),
                length, MAX_LENGTH));
        if (length >= MAX_LENGTH) {
            textMaxLengthHint.setText(String.format(Locale.ENGLISH,
                    context.getString(R.string.text_max_length_hint), MAX_LENGTH));
            textMaxLengthHint.setVisibility(View.VISIBLE);
        } else {
            textMaxLengthHint.setVisibility(View.INVISIBLE);
        }
        TemplateDialogUtil.setConfirmButtonEnabled(dialog, editable.toString().trim().length() > 0);
    }
}
