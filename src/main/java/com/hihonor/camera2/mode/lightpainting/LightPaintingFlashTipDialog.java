/*
 * Shows a light painting help dialog with two guide images, a confirm button and a check box for
 * not showing it again. The dialog appears only when the camera reports a flash and the stored
 * help-read flag still reads "false"; ticking the box and confirming writes "true", which
 * suppresses it from then on. When a dialog is already showing, no second one is made and a SHOW
 * action is reported instead. Confirming reports a CONFIRM action when the user action service
 * implements its callback.
 */
package com.hihonor.camera2.mode.lightpainting;

import com.hihonor.camera.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.commonui.RoundImageView;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

public class LightPaintingFlashTipDialog {
    /**
     * Found in the shown dialog, so it is null until the first successful showLightHelp; the
     * button listener checks for that.
     */
    private HwCheckBox checker;

    /**
     * The last dialog shown; used to detect one still on screen and to look up its views.
     */
    private AlertDialog dialog;

    private static final String KEY_HELP_READ = "light_painting_help_read";

    /**
     * Shows the light painting help dialog when flash is supported and the user has not dismissed it for good
     */
    public AlertDialog showLightHelp(@NonNull Context context, @NonNull PlatformService platformService,
        @NonNull SilentCameraCharacteristics mCharacteristics) {
        // A missing characteristic counts as no flash.
        Boolean supportFlash = mCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (supportFlash == null || !supportFlash) {
            return null;
        }
        if (!shouldShowTipDialog()) {
            return null;
        }
        if (dialog != null && dialog.isShowing()) {
            UserActionService userActionService = platformService
                .getService(UserActionService.class);
            if (userActionService instanceof UserActionService.ActionCallback) {
                ((UserActionService.ActionCallback) userActionService).onAction(
                    UserActionService.UserAction.ACTION_LIGHTING_PAINTING_HELP_DIALOG,
                    UserActionService.DialogAction.SHOW);
            }
            return null;
        }

        AlertDialog.Builder builder = createTipDialog(context, platformService);
        if (builder == null) {
            UserActionService userActionService = platformService
                .getService(UserActionService.class);
            if (userActionService instanceof UserActionService.ActionCallback) {
                ((UserActionService.ActionCallback) userActionService).onAction(
                    UserActionService.UserAction.ACTION_LIGHTING_PAINTING_HELP_DIALOG,
                    UserActionService.DialogAction.SHOW);
            }
            return null;
        }
        // Views from the layout given to setView are looked up only after show, since the dialog
        // builds its content then.
        this.dialog = builder.show();
        this.checker = dialog.findViewById(R.id.lock_ready);
        setCheckBoxDrawable(checker);
        setImageBitmap(context);
        adjustDialog(context, dialog);
        int stringId =
            ResourceUtil.getStringId(context, "smail_preview_hints_858");
        // A string id of 0 means the name did not resolve, in which case the layout's own text is
        // kept.
        if (stringId != 0) {
            this.checker.setText(stringId);
        }
        return dialog;
    }

    private void setImageBitmap(Context context) {
        // One radius is applied to all four corners of both images.
        final int dialogImageRadius = context.getResources()
                .getDimensionPixelSize(R.dimen.light_painting_guide_dialog_image_radius);
        RoundImageView imageFirst = dialog.findViewById(R.id.guide_image_first_tip);
        RoundImageView imageSecond = dialog.findViewById(R.id.guide_image_second_tip);
        imageFirst.setImageBitmap(AppUtil.getBitMapById(R.drawable.image_light_painting_guide_dialog_01));
        imageSecond.setImageBitmap(AppUtil.getBitMapById(R.drawable.image_light_painting_guide_dialog_02));
        imageFirst.setRoundRadius(dialogImageRadius, dialogImageRadius, dialogImageRadius, dialogImageRadius);
        imageSecond.setRoundRadius(dialogImageRadius, dialogImageRadius, dialogImageRadius, dialogImageRadius);
    }

    private void setCheckBoxDrawable(HwCheckBox checker) {
        // Only a LayerDrawable button is restyled: its background layer is replaced, the bottom
        // layer tinted and the top clip layer's inner drawable swapped; missing layers are
        // skipped.
        Drawable buttonDrawable = checker.getButtonDrawable();
        if (!(buttonDrawable instanceof LayerDrawable)) {
            return;
        }
        LayerDrawable layerDrawable = (LayerDrawable) buttonDrawable;
        layerDrawable.setDrawableByLayerId(R.id.check_background,
            AppUtil.getDrawable(R.drawable.checkbox_background_selector));
        Drawable bottomView = layerDrawable.findDrawableByLayerId(R.id.bottom_view);
        if (bottomView != null) {
            bottomView.setTint(AppUtil.getColor(R.color.checkbox_layer_color));
        }
        Drawable topView = layerDrawable.findDrawableByLayerId(R.id.top_view);
        if (topView instanceof ClipDrawable) {
            ((ClipDrawable) topView).setDrawable(
                AppUtil.getDrawable(R.drawable.checkbox_v_vector_0));
        }
    }

    private AlertDialog.Builder createTipDialog(Context context, PlatformService platformService) {
        // The dialog content comes from a layout resource, and the positive button is its only
        // button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
            .setTitle(context.getResources().getString(R.string.smail_preview_hints_title_340))
            .setPositiveButton(R.string.smail_preview_hints_yes_859, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserActionService userActionService = platformService
                        .getService(UserActionService.class);
                    // The choice is saved before the box is cleared, so it reflects what the user
                    // ticked.
                    if (checker != null && checker.isChecked()) {
                        setNevelShowTipDialog();
                    }
                    if (checker != null) {
                        checker.setChecked(false);
                    }
                    if (userActionService instanceof UserActionService.ActionCallback) {
                        ((UserActionService.ActionCallback) userActionService).onAction(
                            UserActionService.UserAction.ACTION_LIGHTING_PAINTING_HELP_DIALOG,
                            UserActionService.DialogAction.CONFIRM);
                    }
                }
            })
            .setView(R.layout.light_painting_guide_dialog_tips);
        return builder;
    }

    private void adjustDialog(@NonNull Context context, AlertDialog dialog) {
        // Changes apply only when CustomConfigurationUtil.isSmallestWidthDpLargeThanWgr returns
        // true.
        if (!CustomConfigurationUtil.isSmallestWidthDpLargeThanWgr(context)) {
            return;
        }

        View guideImageFirstTip = dialog.findViewById(R.id.guide_image_first_tip);
        View guideImageSecondTip = dialog.findViewById(R.id.guide_image_second_tip);
        View guideContentFirstTip = dialog.findViewById(R.id.guide_content_first_tip);
        View guideContentSecondTip = dialog.findViewById(R.id.guide_content_second_tip);
        // If any of the four views is absent, none is changed.
        if (guideImageFirstTip == null || guideImageSecondTip == null || guideContentFirstTip == null
            || guideContentSecondTip == null) {
            return;
        }

        ViewGroup.LayoutParams params = guideImageFirstTip.getLayoutParams();
        // Gravity is set only on LinearLayout params, and setting the params back makes the view
        // lay out again.
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
            guideImageFirstTip.setLayoutParams(params);
        }

        params = guideImageSecondTip.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
            guideImageSecondTip.setLayoutParams(params);
        }

        params = guideContentFirstTip.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
            guideContentFirstTip.setLayoutParams(params);
        }

        params = guideContentSecondTip.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
            guideContentSecondTip.setLayoutParams(params);
        }
    }

    private void setNevelShowTipDialog() {
        // Writes "true" under the help-read key; shouldShowTipDialog treats any value other than
        // "false" as read.
        PreferencesUtil.writeString("persist_forever", KEY_HELP_READ, 2, 48, "true");
    }

    private boolean shouldShowTipDialog() {
        // A missing entry reads as "false", so the dialog shows until the flag is written.
        return "false".equals(PreferencesUtil.readString("persist_forever", KEY_HELP_READ, 2, 48, "false"));
    }
}
