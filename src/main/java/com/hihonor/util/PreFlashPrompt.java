/*
 * Shows or hides a pre-flash tip image in the camera tips area while the flash or front-LCD
 * feature is set to "auto", deciding per preview frame from capture results. attach must run
 * first: it stores the environment and context, loads the drawable, hands flashValueListener to
 * the UI service and reads the front-LCD type. When the value is "auto", the listener adds
 * hwCaptureCallback to the preview flow; otherwise it hides the tip and removes the callback. Each
 * completed frame is judged by AE state and mode for FLASH, or by an LCD-compensation result key
 * for FRONT_LCD. showPreFlashPromptView skips repeated show or hide calls via hasShowTips, and
 * detach clears the tip and resets that flag.
 */
package com.hihonor.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.function.lcd.LcdFunction;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import camerakeys.CaptureResultKeys;
import camerakeys.CharacteristicKeys;

public class PreFlashPrompt {
    private static final String TAG = PreFlashPrompt.class.getSimpleName();
    private static final long ADD_CALLBACK_DELAY = 150;
    private FunctionEnvironmentInterface env;
    private Context context;
    private Drawable flashDrawable;
    /**
     * True while the tip image is on screen; it is written only inside the main-thread runnables
     * of showPreFlashPromptView and detach.
     */
    private boolean hasShowTips = false;
    /**
     * Bound to the main looper so that adding the capture callback always runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private FeatureId currentFeatureId = FeatureId.DEFAULT;
    /**
     * Stays null until attach reads the characteristic; while null, the front-LCD branch of the
     * frame callback is skipped.
     */
    private Byte lcdType = null;

    /**
     * 闪光灯选项状态回调
     */
    private UiServiceInterface.OnFeatureValueChangedListener flashValueListener = (value, isInternal) -> {
        Logger.i(TAG, "onValueChanged value = " + value);
        if ("auto".equals(value)) {
            handler.post(() -> {
                Logger.i(TAG, "flash auto to show ");
                env.getMode().getPreviewFlow().addCaptureCallback(this.hwCaptureCallback);
            });
        } else {
            Logger.i(TAG, "onValueChanged hide ");
            // The tip is hidden before the callback is removed, so an image already shown does not
            // stay on screen after leaving "auto".
            showPreFlashPromptView(false);
            env.getMode().getPreviewFlow().removeCaptureCallback(this.hwCaptureCallback);
        }
    };

    /**
     * Hardware回调
     */
    private HnCaptureCallback hwCaptureCallback = new HnCaptureCallback() {
        @Override
        // Invoked when an image capture has completed and the CaptureResult is ready.
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
            @NonNull CaptureRequest request,
            @NonNull TotalCaptureResult result) {
            // The feature value is read again on every frame, so frames that arrive after a switch
            // away from "auto" change nothing.
            if (env != null && currentFeatureId != null
                && "auto".equals(env.getUiService().getFeatureValue(currentFeatureId, null))) {
                if (currentFeatureId == FeatureId.FLASH) {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    Integer aeMode = result.get(CaptureResult.CONTROL_AE_MODE);
                    // If either AE key is missing, control falls through; the LCD block below acts
                    // only for FRONT_LCD, so such a FLASH frame changes nothing.
                    if (aeState != null && aeMode != null) {
                        // Example: AE state FLASH_REQUIRED with AE mode ON_AUTO_FLASH gives true
                        // and shows the tip; any other pair hides it.
                        showPreFlashPromptView(aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED
                            && aeMode == CaptureResult.CONTROL_AE_MODE_ON_AUTO_FLASH);
                        return;
                    }
                }
                if (lcdType == null) {
                    return;
                }
                // lcdType 2 always allows the check, 3 allows it only when the current mode name
                // is not in LcdFunction.supportedModes, and any other value leaves it false.
                boolean commonCheck = false;
                if (lcdType == 2) {
                    commonCheck = true;
                } else if (lcdType == 3) {
                    commonCheck = !LcdFunction.supportedModes.contains(env.getModeName());
                } else {
                    Logger.pass();
                }
                if (currentFeatureId == FeatureId.FRONT_LCD && commonCheck) {
                    // The catch covers result.get rejecting the compensation key; in that case the
                    // tip state is left as it is.
                    try {
                        Byte needLcdCompensate = result.get(CaptureResultKeys.HIHONOR_NEED_LCD_COMPENSATE);
                        if (needLcdCompensate != null) {
                            // Any nonzero byte shows the tip and 0 hides it.
                            showPreFlashPromptView(needLcdCompensate != 0);
                        } else {
                            Logger.e(TAG, "HIHONOR_NEED_LCD_COMPENSATE:is not exist");
                        }
                    } catch (IllegalArgumentException e) {
                        Logger.e(TAG, "Exception ex:HIHONOR_NEED_LCD_COMPENSATE:is not exist");
                    }
                }
            }
        }
    };

    /**
     * attach operation
     *
     * @param environment the FunctionEnvironmentInterface
     * @param featureId the current featureId
     */
    public void attach(@NonNull FunctionEnvironmentInterface environment,
        @NonNull FeatureId featureId) {
        Logger.i(TAG, "attach " + featureId.toString());
        this.env = environment;
        this.context = env.getContext();
        flashDrawable = context.getDrawable(R.drawable.preflash_prompt);
        this.currentFeatureId = featureId;
        this.env.getUiService().getFeatureValue(currentFeatureId, flashValueListener);
        lcdType = this.env.getCharacteristics().get(CharacteristicKeys.FRONT_LCD_FLASH_TYPE);
    }

    /**
     * detacth operation
     */
    public void detach() {
        // Calling detach before attach does nothing.
        if (env != null && context != null) {
            Logger.i(TAG, "detach");
            // 移除监听
            env.getMode().getPreviewFlow().removeCaptureCallback(hwCaptureCallback);
            TipsPlatformService tipsService = ActivityUtil
                .getCameraEnvironment(context)
                .get(PlatformService.class)
                .getService(TipsPlatformService.class);
            // Passing null clears the image directly, without going through the hasShowTips check
            // in showPreFlashPromptView.
            tipsService.showImageView(null);
            // 重置状态
            hasShowTips = false;
        }
    }

    /**
     * show the tips
     *
     * @param show the value would be shown
     */
    public void showPreFlashPromptView(boolean show) {
        if (context == null) {
            return;
        }
        TipsPlatformService tipsService = ActivityUtil
            .getCameraEnvironment(context)
            .get(PlatformService.class)
            .getService(TipsPlatformService.class);
        Runnable runnable;
        if (show) {
            // Returns early when the requested state already holds, so each frame does not post a
            // new runnable.
            if (hasShowTips) {
                return;
            }
            runnable = () -> {
                Logger.i(TAG, "show");
                tipsService.showImageView(flashDrawable);
                hasShowTips = true;
            };
        } else {
            if (!hasShowTips) {
                return;
            }
            runnable = () -> {
                Logger.i(TAG, "hide");
                tipsService.showImageView(null);
                hasShowTips = false;
            };
        }
        // hasShowTips changes only when the runnable runs, so two calls made before it runs can
        // both post.
        HandlerThreadUtil.runOnMainThread(runnable);
    }
}
