/*
 * Builds and shows an AlertDialog that asks the user to pick one of two image options, each paired
 * with a radio button, together with a "no tips" checkbox and several text views. createDialog
 * shows the dialog first and then calls initDialog, which looks up the views from the shown
 * dialog, wires the click and check listeners and disables the OK button. The two radio listeners
 * keep the choice exclusive: checking one side unchecks the other, moves the selection frame to
 * that side's image, copies the image's content description into the bottom text and enables OK.
 * The public setters check for null and do nothing before createDialog has bound the views, and
 * the getters return null until then. Dialog OK, cancel and dismiss events are forwarded to the
 * optional OptionDialogClickListener.
 */
package com.hihonor.camera2.commonui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging.DebugLogger;

/**
 * The option select dialog to give user a choice with image.
 */
public class OptionSelectDialog {
    /**
     * Tag passed to Logger and DebugLogger by every log call in this class.
     */
    private static final String TAG = OptionSelectDialog.class.getSimpleName();
    /**
     * Image size in pixels, read once when the class loads; foldScreenAdapter uses this pair only
     * when CustomConfigurationUtil.isFoldProdSquareFullDisp() is true and the stent check has not
     * matched.
     */
    private static final int TAH_FULL_IMG_WIDTH = AppUtil.getDimensionPixelSize(
            R.dimen.tah_full_img_width);
    private static final int TAH_FULL_IMG_HEIGHT = AppUtil.getDimensionPixelSize(
            R.dimen.tah_full_img_height);
    /**
     * Image size used when UiUtil.isTahFullStents(context) is true; foldScreenAdapter tests that
     * first, so this pair wins when both conditions hold.
     */
    private static final int STENT_IMG_WIDTH = AppUtil.getDimensionPixelSize(
            R.dimen.stent_img_width);
    private static final int STENT_IMG_HEIGHT = AppUtil.getDimensionPixelSize(
            R.dimen.stent_img_height);

    private Context context;
    /**
     * Result of builder.show(); it stays null until createDialog runs, so the radio listeners
     * check it before enabling OK.
     */
    private AlertDialog shownTipDialog;
    /**
     * The views below are found in the shown dialog by initDialog and stay null until then; the
     * public setters and getters rely on those null checks.
     */
    private RoundImageView leftImage;
    private RoundImageView rightImage;
    private HwRadioButton leftRadioButton;
    private HwRadioButton rightRadioButton;
    private HwCheckBox noTipsCheckBox;
    private String title;
    private HwTextView leftTextView;
    private HwTextView rightTextView;
    private HwTextView topTextView;
    private HwTextView bottomTextView;
    private HwTextView noTipsTextView;
    private LinearLayout optionSelectLinearLayoutLeft;
    private LinearLayout optionSelectLinearLayoutRight;
    private LinearLayout noTipsLayout;
    /**
     * May be null; each of the three dialog handlers checks it before calling.
     */
    private OptionDialogClickListener optionDialogClickListener;

    /**
     * Resolved once in the constructor and applied by the left, right, bottom and no-tips text
     * setters; setTopText does not apply it.
     */
    private int textColor;

    /**
     * The OptionSelectDialog unify dialogInterface.
     */
    public interface OptionDialogClickListener {
        /**
         * Called when the positive button is clicked.
         */
        void onPositiveButtonClicked();

        /**
         * Called when the dialog is cancelled.
         */
        void onDialogCancelled();

        /**
         * Called when the dialog is dismissed.
         */
        void onDialogDismissed();
    }

    /**
     * The OptionSelectDialog constructor.
     *
     * @param context the context.
     * @param title the title text.
     * @param optionDialogClickListener the dialogInterface.
     */
    public OptionSelectDialog(Context context, String title,
            OptionDialogClickListener optionDialogClickListener) {
        this.context = context;
        this.title = title;
        this.optionDialogClickListener = optionDialogClickListener;
        // Resolved against the passed context, while the selection frame and its tint in the radio
        // listeners come from AppUtil.getThemeContext().
        textColor = context.getColor(R.color.magic_color_text_primary_dark);
    }

    /**
     * Checks the right radio button when the right option is clicked.
     */
    private View.OnClickListener onRightBackgroundClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            rightRadioButton.setChecked(true);
        }
    };

    /**
     * Attached to both the left image and its wrapping layout in initDialog, so tapping either one
     * checks the left radio; onLeftRadioChecked does the rest.
     */
    private View.OnClickListener onLeftBackgroundClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            leftRadioButton.setChecked(true);
        }
    };

    /**
     * Acts only when isChecked is true, so an uncheck, including the one that onLeftRadioChecked
     * causes, does nothing; this keeps the two listeners from triggering each other in a loop.
     */
    private CompoundButton.OnCheckedChangeListener onRightRadioChecked =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    DebugLogger.e("Right radio button checked state changed, isChecked: ",
                            isChecked, TAG);
                    if (isChecked) {
                        if (leftRadioButton != null) {
                            leftRadioButton.setChecked(false);
                        }
                        // The check-time content description of the image becomes the bottom text;
                        // String.valueOf turns a null description into the text "null".
                        setBottomText(String.valueOf(rightImage.getContentDescription()));
                        // A new frame drawable is fetched on each check; it is tinted with
                        // dialog_select_color only when isDmSupported() is false, otherwise it
                        // keeps its themed colours.
                        Drawable drawable = AppUtil.getThemeContext()
                                .getDrawable(R.drawable.frame_selected_mirror_round_tip);
                        if (drawable != null && !CustomConfigurationUtil.isDmSupported()) {
                            drawable.setTint(AppUtil.getThemeContext()
                                    .getColor(R.color.dialog_select_color));
                        }
                        // The frame goes on this image and is cleared from the other, so only one
                        // image shows it at a time.
                        if (rightImage != null) {
                            rightImage.setForeground(drawable);
                        }
                        if (leftImage != null) {
                            leftImage.setForeground(null);
                        }
                        // Re-enables the OK button that initDialog disabled; no code in this class
                        // disables it again, so it stays enabled once any option has been chosen.
                        if (shownTipDialog != null) {
                            shownTipDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                    .setEnabled(true);
                        }
                    }
                }
            };

    /**
     * Mirror of onRightRadioChecked: it unchecks the right radio, frames the left image, shows the
     * left description as bottom text and enables OK.
     */
    private CompoundButton.OnCheckedChangeListener onLeftRadioChecked =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    DebugLogger.e("Left radio button checked state changed, isChecked: ",
                            isChecked, TAG);
                    if (isChecked) {
                        if (rightRadioButton != null) {
                            rightRadioButton.setChecked(false);
                        }
                        setBottomText(String.valueOf(leftImage.getContentDescription()));
                        Drawable drawable = AppUtil.getThemeContext()
                                .getDrawable(R.drawable.frame_selected_mirror_round_tip);
                        if (drawable != null && !CustomConfigurationUtil.isDmSupported()) {
                            drawable.setTint(AppUtil.getThemeContext()
                                    .getColor(R.color.dialog_select_color));
                        }
                        if (leftImage != null) {
                            leftImage.setForeground(drawable);
                        }
                        if (rightImage != null) {
                            rightImage.setForeground(null);
                        }
                        if (shownTipDialog != null) {
                            shownTipDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                    .setEnabled(true);
                        }
                    }
                }
            };

    /**
     * Called only through setCheckBoxDrawable, which posts it to the UI thread.
     */
    private static void applyCheckBoxStyle(HwCheckBox checkBox) {
        updateCheckBoxDrawables(checkBox);
    }

    /**
     * On screens where isSmallestWidthDpLargeThanWgr(context) holds, centres both images and both
     * wrapping layouts horizontally; it returns without changes on narrower screens or when either
     * layout is missing.
     */
    private void adjustDialog(AlertDialog dialog) {
        RelativeLayout imgLeft = dialog.findViewById(R.id.lyt_left);
        RelativeLayout imgRight = dialog.findViewById(R.id.lyt_right);
        if (!CustomConfigurationUtil.isSmallestWidthDpLargeThanWgr(context)
                || imgLeft == null || imgRight == null) {
            return;
        }
        ViewGroup.LayoutParams leftParams = leftImage.getLayoutParams();
        // Gravity is set only when the parent uses LinearLayout.LayoutParams; other parameter
        // types are left unchanged.
        if (leftParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) leftParams;
            linearParams.gravity = Gravity.CENTER_HORIZONTAL;
            leftImage.setLayoutParams(linearParams);
        }
        ViewGroup.LayoutParams rightParams = rightImage.getLayoutParams();
        if (rightParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rightParams;
            linearParams.gravity = Gravity.CENTER_HORIZONTAL;
            rightImage.setLayoutParams(linearParams);
        }
        ViewGroup.LayoutParams leftImgParams = imgLeft.getLayoutParams();
        if (leftImgParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) leftImgParams;
            linearParams.gravity = Gravity.CENTER_HORIZONTAL;
            imgLeft.setLayoutParams(linearParams);
        }
        ViewGroup.LayoutParams rightImgParams = imgRight.getLayoutParams();
        if (rightImgParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rightImgParams;
            linearParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Only the right layout's right margin is reset; the left layout keeps its margins.
            linearParams.rightMargin = 0;
            imgRight.setLayoutParams(linearParams);
        }
    }

    /**
     * Picks a fixed image size for the two device cases below and leaves the layout sizes from the
     * XML untouched in any other case.
     */
    private void foldScreenAdapter(RelativeLayout imgLeft, RelativeLayout imgRight) {
        int width = 0;
        int height = 0;
        if (UiUtil.isTahFullStents(context)) {
            width = STENT_IMG_WIDTH;
            height = STENT_IMG_HEIGHT;
        } else if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            width = TAH_FULL_IMG_WIDTH;
            height = TAH_FULL_IMG_HEIGHT;
        } else {
            return;
        }
        updateImageSize(width, height, imgLeft, imgRight);
    }

    /**
     * Binds the views of the shown dialog and sets up their listeners.
     */
    private void initDialog() {
        // Guards against a null result from builder.show(); none of the views get bound in that
        // case.
        if (shownTipDialog == null) {
            Logger.e(TAG, "Create dialog failed.");
            return;
        }
        // Each image and its wrapping layout share one click listener, so a tap anywhere on an
        // option checks that option's radio.
        leftImage = shownTipDialog.findViewById(R.id.left_image_view);
        if (leftImage != null) {
            leftImage.setOnClickListener(onLeftBackgroundClicked);
        }
        rightImage = shownTipDialog.findViewById(R.id.right_image_view);
        if (rightImage != null) {
            rightImage.setOnClickListener(onRightBackgroundClicked);
        }
        RelativeLayout imgLeft = shownTipDialog.findViewById(R.id.lyt_left);
        if (imgLeft != null) {
            imgLeft.setOnClickListener(onLeftBackgroundClicked);
        }
        RelativeLayout imgRight = shownTipDialog.findViewById(R.id.lyt_right);
        if (imgRight != null) {
            imgRight.setOnClickListener(onRightBackgroundClicked);
        }
        leftRadioButton = shownTipDialog.findViewById(R.id.radio_left);
        rightRadioButton = shownTipDialog.findViewById(R.id.radio_right);
        noTipsCheckBox = shownTipDialog.findViewById(R.id.no_tips_check_box);
        // Styling is posted through AppUtil.runOnUiThread rather than applied inline.
        setCheckBoxDrawable(noTipsCheckBox);
        // The listener is attached before setChecked(false), so the call passes through it, but a
        // false state does nothing; both options start unchecked.
        if (leftRadioButton != null) {
            leftRadioButton.setOnCheckedChangeListener(onLeftRadioChecked);
            leftRadioButton.setChecked(false);
        }
        if (rightRadioButton != null) {
            rightRadioButton.setOnCheckedChangeListener(onRightRadioChecked);
            rightRadioButton.setChecked(false);
        }
        leftTextView = shownTipDialog.findViewById(R.id.left_text);
        rightTextView = shownTipDialog.findViewById(R.id.right_text);
        topTextView = shownTipDialog.findViewById(R.id.top_text);
        bottomTextView = shownTipDialog.findViewById(R.id.bottom_text);
        noTipsTextView = shownTipDialog.findViewById(R.id.no_tips_text);
        optionSelectLinearLayoutLeft = shownTipDialog.findViewById(R.id.option_select_lyt_left);
        optionSelectLinearLayoutRight = shownTipDialog.findViewById(R.id.option_select_lyt_right);
        noTipsLayout = shownTipDialog.findViewById(R.id.no_tips);
        // foldScreenAdapter sets the widths and heights of the image views and layouts;
        // adjustDialog then changes only gravity and margin on the same views' parameters.
        foldScreenAdapter(imgLeft, imgRight);
        // OK stays disabled until a radio listener enables it; AlertDialog buttons exist only
        // after show(), which createDialog has already called.
        shownTipDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        adjustDialog(shownTipDialog);
    }

    /**
     * The button and its index are ignored and no selection is passed on; callers read
     * isLeftRadioChecked or isRightRadioChecked inside the callback.
     */
    private void handlePositiveClick(DialogInterface dialog, int which) {
        if (optionDialogClickListener != null) {
            optionDialogClickListener.onPositiveButtonClicked();
        }
    }

    private void handleDialogCancel(DialogInterface dialog) {
        if (optionDialogClickListener != null) {
            optionDialogClickListener.onDialogCancelled();
        }
    }

    /**
     * A platform dialog dismisses after an OK click and after a cancel, so the listener gets
     * onDialogDismissed after either onPositiveButtonClicked or onDialogCancelled.
     */
    private void handleDialogDismiss(DialogInterface dialog) {
        if (optionDialogClickListener != null) {
            optionDialogClickListener.onDialogDismissed();
        }
    }

    /**
     * Edits layers of the checkbox's button LayerDrawable by id: it swaps in the dark unchecked
     * ring, tints the circle background with magic_camera_activated and swaps the inner tick's
     * clipped drawable; a non-layer drawable is left unchanged.
     */
    private static void updateCheckBoxDrawables(HwCheckBox checkbox) {
        Drawable buttonDrawable = checkbox.getButtonDrawable();
        if (buttonDrawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) buttonDrawable;
            layerDrawable.setDrawableByLayerId(R.id.uncheck_ring,
                    AppUtil.getDrawable(R.drawable.hncheckbox_circle_off_dark));
            Drawable circleBackground = layerDrawable.findDrawableByLayerId(R.id.circle_bg);
            if (circleBackground != null) {
                circleBackground.setTint(AppUtil.getColor(R.color.magic_camera_activated));
            }
            Drawable innerTick = layerDrawable.findDrawableByLayerId(R.id.tick_inner);
            if (innerTick instanceof ClipDrawable) {
                ((ClipDrawable) innerTick).setDrawable(AppUtil.getDrawable(
                        R.drawable.hncheckbox_tick_inner_dark));
            }
        }
    }

    private void setCheckBoxDrawable(HwCheckBox checkbox) {
        AppUtil.runOnUiThread(() -> applyCheckBoxStyle(checkbox));
    }

    /**
     * Images get both width and height, but the wrapping layouts get only the width, so their
     * height stays as set by the layout.
     */
    private void updateImageSize(int w, int h, RelativeLayout imgLeft, RelativeLayout imgRight) {
        ViewGroup.LayoutParams leftParams = leftImage.getLayoutParams();
        leftParams.width = w;
        leftParams.height = h;
        leftImage.setLayoutParams(leftParams);
        ViewGroup.LayoutParams rightParams = rightImage.getLayoutParams();
        rightParams.width = w;
        rightParams.height = h;
        rightImage.setLayoutParams(rightParams);
        ViewGroup.LayoutParams lytLeftParams = imgLeft.getLayoutParams();
        lytLeftParams.width = w;
        imgLeft.setLayoutParams(lytLeftParams);
        ViewGroup.LayoutParams lytRightParams = imgRight.getLayoutParams();
        lytRightParams.width = w;
        imgRight.setLayoutParams(lytRightParams);
    }

    /**
     * create dialog function
     * @return AlertDialog the dialog instance.
     */
    public AlertDialog createDialog() {
        Logger.d(TAG, "Create dialog.");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null title leaves the dialog without a title.
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setView(R.layout.option_select_layout);
        // The OK label comes from the platform's android.R.string.ok.
        builder.setPositiveButton(android.R.string.ok, this::handlePositiveClick);
        builder.setOnCancelListener(this::handleDialogCancel);
        builder.setOnDismissListener(this::handleDialogDismiss);

        // The layout set by setView is inflated only once the dialog is shown, so initDialog must
        // run after show() to find its views.
        shownTipDialog = builder.show();
        initDialog();
        return shownTipDialog;
    }

    public RoundImageView getLeftImage() {
        return leftImage;
    }

    public RoundImageView getRightImage() {
        return rightImage;
    }

    /**
     * Returns false until the views are bound, as do the other two check getters.
     */
    public boolean isLeftRadioChecked() {
        return (leftRadioButton != null && leftRadioButton.isChecked());
    }

    public boolean isNoTipsChecked() {
        return (noTipsCheckBox != null && noTipsCheckBox.isChecked());
    }

    public boolean isRightRadioChecked() {
        return (rightRadioButton != null && rightRadioButton.isChecked());
    }

    public void setBottomText(String bottomText) {
        if (bottomTextView != null) {
            bottomTextView.setText(bottomText);
            bottomTextView.setTextColor(textColor);
        }
    }

    /**
     * Text and colour are always applied; the height changes only when isChangedHeight is true.
     */
    public void setBottomText(String bottomText, int height, boolean isChangedHeight) {
        setBottomText(bottomText);
        if (bottomTextView != null && isChangedHeight) {
            bottomTextView.setHeight(height);
        }
    }

    public void setBottomTextVisibility(int visibility) {
        if (bottomTextView != null) {
            bottomTextView.setVisibility(visibility);
        }
    }

    /**
     * A null bitmap is ignored and the previous image stays.
     */
    public void setLeftBitmap(Bitmap bitmap) {
        if (leftImage != null && bitmap != null) {
            leftImage.setImageBitmap(bitmap);
        }
    }

    /**
     * The radio listener reads this description when the option is checked, so set it before the
     * user chooses for it to appear as the bottom text.
     */
    public void setLeftBitmapDescription(String contentDescription) {
        if (leftImage != null && contentDescription != null) {
            leftImage.setContentDescription(contentDescription);
        }
    }

    /**
     * Checking fires onLeftRadioChecked, which unchecks the right radio, moves the frame and
     * enables OK; passing false only unchecks the radio.
     */
    public void setLeftRadioChecked(boolean checked) {
        if (leftRadioButton != null) {
            leftRadioButton.setChecked(checked);
        }
    }

    /**
     * Null text is ignored; otherwise the text colour is reapplied together with the text.
     */
    public void setLeftText(String leftTextStr) {
        if (leftTextView != null && leftTextStr != null) {
            leftTextView.setText(leftTextStr);
            leftTextView.setTextColor(textColor);
        }
    }

    public void setLinearLayoutLeftContentDescription(String contentDescription) {
        if (optionSelectLinearLayoutLeft != null && contentDescription != null) {
            optionSelectLinearLayoutLeft.setContentDescription(contentDescription);
        }
    }

    public void setLinearLayoutRightContentDescription(String contentDescription) {
        if (optionSelectLinearLayoutRight != null && contentDescription != null) {
            optionSelectLinearLayoutRight.setContentDescription(contentDescription);
        }
    }

    /**
     * The value is passed straight to View.setVisibility, so it should be VISIBLE, INVISIBLE or
     * GONE.
     */
    public void setNoTipsLayoutVisibility(int visibility) {
        if (noTipsLayout != null) {
            noTipsLayout.setVisibility(visibility);
        }
    }

    /**
     * Only applies textColor; the text itself is not changed here.
     */
    public void setNoTipsText() {
        if (noTipsTextView != null) {
            noTipsTextView.setTextColor(textColor);
        }
    }

    public void setRightBitmap(Bitmap bitmap) {
        if (rightImage != null && bitmap != null) {
            rightImage.setImageBitmap(bitmap);
        }
    }

    public void setRightBitmapDescription(String contentDescription) {
        if (rightImage != null && contentDescription != null) {
            rightImage.setContentDescription(contentDescription);
        }
    }

    public void setRightRadioChecked(boolean checked) {
        if (rightRadioButton != null) {
            rightRadioButton.setChecked(checked);
        }
    }

    public void setRightText(String rightTextStr) {
        if (rightTextView != null && rightTextStr != null) {
            rightTextView.setText(rightTextStr);
            rightTextView.setTextColor(textColor);
        }
    }

    /**
     * Unlike the other text setters, this applies no textColor and passes null text through to the
     * view.
     */
    public void setTopText(String text) {
        if (topTextView != null) {
            topTextView.setText(text);
        }
    }

    public void setTopTextVisibility(int visibility) {
        if (topTextView != null) {
            topTextView.setVisibility(visibility);
        }
    }
}
