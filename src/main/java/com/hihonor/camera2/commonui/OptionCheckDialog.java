/*
 * Builds and shows an alert dialog from a tip layout holding an image, title, content text and a
 * checkbox, and forwards its button, cancel and dismiss events to an optional listener.
 * createDialog must run first: it shows the dialog and only then looks up the layout's views, so
 * setters called earlier find null views and do nothing. Each setter skips null or empty input and
 * passes the view update to AppUtil.runOnUiThread. isCheckButtonSelected reads the checkbox state,
 * returning false while no checkbox has been found.
 */
package com.hihonor.camera2.commonui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spanned;
import android.text.TextUtils;

import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

public class OptionCheckDialog {
    private static final String TAG = OptionCheckDialog.class.getSimpleName();

    private static final int TIP_IMAGE_HORIZONTAL_RATIO = 7;
    private static final int TIP_IMAGE_VERTICAL_RATIO = 4;

    private Context context;
    private OptionCheckClickListener optionCheckClickListener;

    private RoundImageView tipImage;
    private HwTextView titleTextView;
    private HwTextView contentTextView;
    private HwCheckBox checkButton;
    /**
     * Set by createDialog; while null, initDialog logs an error and leaves every view field null.
     */
    private AlertDialog shownTipDialog;

    public OptionCheckDialog(Context context, OptionCheckClickListener listener) {
        this.context = context;
        optionCheckClickListener = listener;
    }

    /**
     * Runs right after builder.show(), because the dialog's custom view is created when it is
     * shown, so the lookups below resolve only after that point.
     */
    private void initDialog() {
        if (shownTipDialog == null) {
            Logger.e(TAG, "Create dialog failed.");
            return;
        }
        tipImage = shownTipDialog.findViewById(R.id.tip_image);
        titleTextView = shownTipDialog.findViewById(R.id.tip_title_text);
        contentTextView = shownTipDialog.findViewById(R.id.tip_content_text);
        checkButton = shownTipDialog.findViewById(R.id.tip_check_button);
        setCheckBoxDrawable(checkButton);
    }

    private void handleNegativeClick(DialogInterface dialog, int which) {
        if (optionCheckClickListener != null) {
            optionCheckClickListener.onNegativeButtonClicked();
        }
    }

    private void handleDismiss(DialogInterface dialog) {
        if (optionCheckClickListener != null) {
            optionCheckClickListener.onDialogDismissed();
        }
    }

    /**
     * Acts only when the button drawable is a LayerDrawable: it replaces the unchecked ring layer,
     * tints the circle background with the activated color and swaps the tick inside its
     * ClipDrawable, skipping any layer that is absent or of another type.
     */
    private static void tintCheckBoxDrawable(HwCheckBox checkButton) {
        Drawable buttonDrawable = checkButton.getButtonDrawable();
        if (buttonDrawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) buttonDrawable;
            layerDrawable.setDrawableByLayerId(
                    R.id.uncheck_ring,
                    AppUtil.getDrawable(R.drawable.hncheckbox_circle_off_dark));
            Drawable bgDrawable = layerDrawable.findDrawableByLayerId(R.id.circle_bg);
            if (bgDrawable != null) {
                bgDrawable.setTint(AppUtil.getColor(R.color.magic_camera_activated));
            }
            Drawable tickDrawable = layerDrawable.findDrawableByLayerId(R.id.tick_inner);
            if (tickDrawable instanceof ClipDrawable) {
                ((ClipDrawable) tickDrawable).setDrawable(
                        AppUtil.getDrawable(R.drawable.hncheckbox_tick_inner_dark));
            }
        }
    }

    private void applyCheckButtonText(String text) {
        checkButton.setText(text);
    }

    private void applyTipBitmap(Bitmap bitmap) {
        tipImage.setImageBitmap(bitmap);
    }

    private void applyTipContent(Spanned text) {
        contentTextView.setText(text);
    }

    private void applyTipTitle(String text) {
        titleTextView.setText(text);
    }

    /**
     * The restyle is handed to AppUtil.runOnUiThread rather than done directly, like every other
     * view update in this class.
     */
    private void setCheckBoxDrawable(HwCheckBox checkButton) {
        AppUtil.runOnUiThread(() -> tintCheckBoxDrawable(checkButton));
    }

    /**
     * createDialog
     *
     * @return dialog
     */
    public AlertDialog createDialog() {
        Logger.d(TAG, "Create dialog.");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(R.layout.option_check_tip_layout);
        // Clicking either button also dismisses the dialog, so the listener receives
        // onDialogDismissed after the button callback.
        builder.setPositiveButton(R.string.aperture_recommend_dialog_open,
                (dialog, which) -> {
                    if (optionCheckClickListener != null) {
                        optionCheckClickListener.onPositiveButtonClicked();
                    }
                });
        builder.setNegativeButton(R.string.aivideo_cancel_text,
                this::handleNegativeClick);
        // Cancelling (for example with back) also dismisses the dialog, so onDialogCancelled is
        // followed by onDialogDismissed.
        builder.setOnCancelListener(dialog -> {
            if (optionCheckClickListener != null) {
                optionCheckClickListener.onDialogCancelled();
            }
        });
        builder.setOnDismissListener(this::handleDismiss);
        // Calling createDialog again shows a new dialog and repoints this field and the view
        // fields at it.
        shownTipDialog = builder.show();
        initDialog();
        return shownTipDialog;
    }

    /**
     * isCheckButtonSelected
     *
     * @return The state of checkButton is selected
     */
    public boolean isCheckButtonSelected() {
        // Returns false before createDialog has run or when the layout has no checkbox with that
        // id.
        if (checkButton != null) {
            return checkButton.isChecked();
        }
        return false;
    }

    /**
     * setCheckButtonText
     *
     * @param text The text of the check button.
     */
    public void setCheckButtonText(final String text) {
        // TextUtils.isEmpty rejects both null and "", so the current label stays unchanged.
        if (checkButton == null || TextUtils.isEmpty(text)) {
            return;
        }
        AppUtil.runOnUiThread(() -> applyCheckButtonText(text));
    }

    /**
     * Sets a bitmap as the content of the tip image.
     *
     * @param bitmap The bitmap
     */
    public void setTipBitmap(final Bitmap bitmap) {
        if (tipImage == null || bitmap == null) {
            return;
        }
        AppUtil.runOnUiThread(() -> applyTipBitmap(bitmap));
    }

    /**
     * setTipContent
     *
     * @param text      A string resource identifier
     * @param imageId   A drawable resource identifier.
     */
    public void setTipContent(int text, int imageId) {
        // The content is built before the null check, so it is computed even when there is no view
        // to show it; the image is sized to 16dp by 16dp, which for example becomes 48 by 48
        // pixels if dpToPixel scales by a density of 3.
        Spanned content = CameraUtil.getContentWithTextAndImage(
                context, text, imageId, AppUtil.dpToPixel(16), AppUtil.dpToPixel(16));
        // An empty result from getContentWithTextAndImage leaves the current content text as it
        // is.
        if (contentTextView == null || TextUtils.isEmpty(content)) {
            return;
        }
        AppUtil.runOnUiThread(() -> applyTipContent(content));
    }

    /**
     * Set the tip title of the dialog.
     *
     * @param text The title text.
     */
    public void setTipTitle(final String text) {
        if (titleTextView == null || TextUtils.isEmpty(text)) {
            return;
        }
        AppUtil.runOnUiThread(() -> applyTipTitle(text));
    }

    /**
     * Receives the dialog's events; passing null to the constructor is allowed, because every
     * callback site checks the listener first.
     */
    public interface OptionCheckClickListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();

        void onDialogCancelled();

        void onDialogDismissed();
    }

}
