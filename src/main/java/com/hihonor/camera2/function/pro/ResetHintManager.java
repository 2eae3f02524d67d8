/*
 * Controls a reset button for the pro menu. The button shows only in the pro photo and pro video
 * modes, and only while some pro option differs from its default. It is hidden while a capture
 * runs, and a confirmation dialog appears before any reset. Visibility goes through
 * FunctionalImageView.setVisible with a location value, and each caller uses its own value. Every
 * change is posted to the UI thread, and only when the context is an Activity. initForMode must
 * run for each mode before updateButtonVisibility, because it records the mode name and the pro
 * menu options that the check scans. A confirmed dialog hides the button, notifies the
 * ConfirmResetListener and reports the action.
 */
package com.hihonor.camera2.function.pro;

import mode.CameraMode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.commonui.DialogUtil;
import com.hihonor.camera2.modebase.Recorder;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.VibrateUtil;

import captureflow.CaptureFlowUtil;

import java.util.List;

/**
 * ResetHintManager
 */
public final class ResetHintManager {
    /**
     * Set by initForMode; reset statistics are reported only once it is known.
     */
    private String modeName;
    /**
     * Registered in initForMode. It hides the button with location 19 when a capture starts, and
     * shows it again with the same value when the capture completes or fails.
     */
    private final CameraCaptureProcessCallback captureCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessStarted(Mode.UserEventType eventType) {
            setButtonVisible(19, false);
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
            setButtonVisible(19, true);
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure captureFailure) {
            setButtonVisible(19, true);
        }
    };
    /**
     * UserActionCallback object, for report dialog event
     */
    private UserActionService.ActionCallback actionCallback;
    private ConfirmResetListener confirmListener;
    private FunctionalImageView resetButton;
    private Context context;
    private List<OptionConfiguration> options;
    private UiServiceImpl dialogHost;

    public ResetHintManager(FunctionalImageView imageView, PlatformService platformService, UiServiceImpl dialogHost, Context context) {
        this.resetButton = imageView;
        this.context = context;
        this.dialogHost = dialogHost;
        // Only a user action service that also implements ActionCallback is kept; otherwise
        // actionCallback stays null and dialog events go unreported.
        UserActionService userActionService = platformService.getService(UserActionService.class);
        if (userActionService instanceof UserActionService.ActionCallback) {
            this.actionCallback = (UserActionService.ActionCallback) userActionService;
        }

        // A null image view is accepted: the description and click listener are then skipped, and
        // later visibility calls do nothing.
        if (resetButton != null) {
            resetButton.setContentDescription(this.context.getString(R.string.accessibility_reset));
            resetButton.setOnClickListener(v -> showResetDialog());
        }
    }

    private void showResetDialog() {
        Runnable positiveRunnables = this::confirmReset;
        Runnable negativeRunnables = this::notifyDialogCancelled;
        // The cancel runnable is passed for two of the dialog callbacks, so each of those leads to
        // a CANCEL report; the positive runnable performs the reset.
        AlertDialog alertDialog = DialogUtil.initDialog(context,
                new DialogUtil.ResWrap(0, 0, 0, 0, R.string.hint_reset_pro_params),
                new DialogUtil.DialogRunnableWrap(positiveRunnables, negativeRunnables, negativeRunnables, null, null));
        dialogHost.getDialogWrapper().bind(alertDialog, null, true);
        if (actionCallback != null) {
            actionCallback.onAction(UserActionService.UserAction.ACTION_RESET_PRO_PARAMS_DIALOG, UserActionService.DialogAction.SHOW);
        }
        // Gives a click vibration as the dialog opens.
        VibrateUtil.doClick();
    }

    private void confirmReset() {
        // Hides the button at once with location 17, the same value updateButtonVisibility uses
        // for the option check, before the listener resets the values.
        setButtonVisible(17, false);
        if (confirmListener != null) {
            confirmListener.onConfirmed();
        }
        if (actionCallback != null) {
            actionCallback.onAction(UserActionService.UserAction.ACTION_RESET_PRO_PARAMS_DIALOG, UserActionService.DialogAction.CONFIRM);
        }
        if (modeName != null) {
            ReporterWrap.reportResetProParams(modeName);
        }
    }

    private void notifyDialogCancelled() {
        if (actionCallback != null) {
            actionCallback.onAction(UserActionService.UserAction.ACTION_RESET_PRO_PARAMS_DIALOG, UserActionService.DialogAction.CANCEL);
        }
    }

    /**
     * Shows the reset button only in the pro photo and pro video modes.
     *
     * @param cameraMode cameraMode
     */
    public void initForMode(@NonNull CameraMode cameraMode) {
        Mode mode = cameraMode.getModeHolder().getMode();
        modeName = mode.getModeName();
        // These options are what updateButtonVisibility later compares with their defaults; they
        // stay in place until the next initForMode.
        options = cameraMode.getConfigurationProvider().getOptionConfigurations(Location.PRO_MENU);
        boolean proVideo = "com.hihonor.camera2.mode.provideo.ProVideoMode".equals(modeName);
        boolean proPhoto = "com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(modeName);
        if (proVideo || proPhoto) {
            // The capture callback is added only when the mode's capture flow is a Recorder, so
            // other flows never hide the button during a capture.
            if (CaptureFlowUtil.getCaptureFlow(cameraMode) instanceof Recorder) {
                CaptureFlowUtil.getCaptureFlow(cameraMode).addCaptureProcessCallback(captureCallback);
            }
            // In pro modes the option check runs before location 18 is shown; in other modes
            // location 18 is hidden first, then the option check runs.
            updateButtonVisibility();
            setButtonVisible(18, true);
        } else {
            setButtonVisible(18, false);
            updateButtonVisibility();
        }
    }

    public void setConfirmListener(ConfirmResetListener listener) {
        confirmListener = listener;
    }

    /**
     * The location is forwarded unchanged to setVisible; if the context is not an Activity, the
     * call does nothing.
     */
    public void setButtonVisible(int location, boolean show) {
        if (show) {
            if (context instanceof Activity) {
                Logger.i("ResetHintManager", "set reset button visible.");
                ActivityUtil.runOnUiThread((Activity) context, () -> showResetButton(location));
            }
        } else {
            if (context instanceof Activity) {
                Logger.i("ResetHintManager", "set reset button gone.");
                ActivityUtil.runOnUiThread((Activity) context, () -> {
                    if (resetButton != null) {
                        resetButton.setVisible(false, location);
                    }
                });
            }
        }
    }

    /**
     * Shows the reset button when any pro menu option differs from its default value.
     */
    public void updateButtonVisibility() {
        // Starts true, so a null or empty option list leaves the button hidden under location 17.
        boolean allDefault = true;
        if (!CollectionUtil.isEmptyCollection(options)) {
            for (OptionConfiguration optionConfiguration : options) {
                for (OptionConfiguration.Option option : optionConfiguration.getOptions()) {
                    MenuConfiguration menuConfiguration = option.getNextLevelConfiguration();
                    // Options without a next-level menu are skipped. The first value that differs
                    // from its default sets allDefault to false and ends both loops. Example: if
                    // two options both sit at their defaults, the button is hidden; if either one
                    // changes, it is shown.
                    if (menuConfiguration != null && !menuConfiguration.getValue().equals(menuConfiguration.getDefaultValue())) {
                        allDefault = false;
                        break;
                    }
                }
                if (!allDefault) {
                    break;
                }
            }

        }

        if (allDefault) {
            if (context instanceof Activity) {
                Logger.i("ResetHintManager", "set reset button gone.");
                ActivityUtil.runOnUiThread((Activity) context, () -> {
                    if (resetButton != null) {
                        resetButton.setVisible(false, 17);
                    }
                });
            }
        } else {
            if (context instanceof Activity) {
                Logger.i("ResetHintManager", "set reset button visible.");
                ActivityUtil.runOnUiThread((Activity) context, () -> showResetButton(17));
            }
        }
    }

    private void showResetButton(int location) {
        // The null check matches the constructor, which accepts a missing image view.
        if (resetButton != null) {
            resetButton.setVisible(true, location);
        }
    }

    /**
     * ConfirmResetListener
     */
    public interface ConfirmResetListener {
        void onConfirmed();
    }
}
