/*
 * Turns completed preview capture results into an exposure tip: each result's EXPOSURE_VALUE is
 * sorted into normal, over or under, and the tip button is shown with a matching icon or hidden.
 * Changes are posted to the UI thread. The button comes from initExposureTipButton, and the
 * capture callback comes from getExposureHintCallback for registration elsewhere. attach resets
 * the warm-up frame count and subscribes to zoom-bar changes, which fade the button. detach
 * unsubscribes and returns to the normal state. The stored state is read and written through
 * synchronized accessors by both the capture callback and the click listener, and a click in a
 * non-normal state opens a restore dialog driven by RestoreConfirmTask and RestoreCancelTask.
 */
package com.hihonor.camera2.function.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DialogUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.VibrateUtil;

import camerakeys.CaptureResultKeys2;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
public class ProExposureTip {
    private static final String TAG = "ProExposureTip";

    // 1 overexposure; 2 underexposure; 0 normal
    private static final int NORMAL_EXPOSURE_STATE = 0;
    private static final int OVER_EXPOSURE_STATE = 1;
    private static final int UNDER_EXPOSURE_STATE = 2;

    // The num of frame need to drop in first 5 frames.
    private static final int DROP_PREVIEW_FRAME_NUM = 5;

    /**
     * Counts completed captures since the last attach; resetting it there makes the first five
     * results after each attach be skipped again.
     */
    private int previewFrameCount = 0;

    // underexposure threshold, when current exposure value less than the value , under exposure
    private static final int UNDER_EXPOSURE = 25;

    // overexposure threshold, when current exposure value more than the value , over exposure
    private static final int OVER_EXPOSURE = 100;

    /**
     * Last classified state; it starts normal, matching the button starting GONE, so normal
     * results after warm-up cause no UI work.
     */
    private int currentExposureState = NORMAL_EXPOSURE_STATE;

    /**
     * Built once by initExposureTipButton and handed to the caller to place in a layout; this
     * class changes only its image, content description, visibility, alpha and translation.
     */
    private ImageView exposureTipButton;

    /**
     * Set by initExposureTipButton; capture-time UI updates cast it to Activity to post work to
     * the UI thread.
     */
    private Context currentContext;

    /**
     * Written through setVideoRecording; while true, the capture callback hides the tip and skips
     * classification.
     */
    private boolean isVideoRecording;

    /**
     * Makes the tip fully transparent while the zoom bar is shown and opaque again when it hides;
     * visibility is not touched, so state updates keep running underneath.
     */
    private UserActionService.ActionCallback processZoomBarActionCallback = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction action, Object parameter) {
            // Other actions, and parameters that are not Boolean, are ignored.
            if (action == UserActionService.UserAction.ACTION_SHOW_ZOOM_CHANGE && parameter != null
                    && parameter instanceof Boolean) {
                boolean isShowZoomBar = (boolean) parameter;
                Logger.d(TAG, "UserAction.ACTION_SHOW_ZOOM_CHANGE zoom visibility. =" + isShowZoomBar);
                exposureTipButton.setAlpha(isShowZoomBar ? 0 : 1);
            }
        }
    };

    /**
     * Subscription is skipped for a null service, but the frame counter is still reset.
     */
    void attach(UserActionService userActionService) {
        previewFrameCount = 0;
        if (userActionService != null) {
            userActionService.addActionCallback(processZoomBarActionCallback);
        }
    }

    /**
     * Unsubscribes, then resets to normal, which posts a hide through the given context if a tip
     * was showing.
     */
    void detach(UserActionService userActionService, Context context) {
        if (userActionService != null) {
            userActionService.removeActionCallback(processZoomBarActionCallback);
        }
        resetExposureState(context);
    }

    /**
     * For each completed capture this skips warm-up frames and hides the tip during video.
     * Otherwise it classifies EXPOSURE_VALUE and touches the UI only when the class differs from
     * the stored one.
     */
    private HnCaptureCallback exposureHintCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            // Counted before the check, so results 1 to 5 return early and the sixth is the first
            // one evaluated.
            previewFrameCount++;
            // Drop the first DROP_PREVIEW_FRAME_NUM preview frames
            if (previewFrameCount <= DROP_PREVIEW_FRAME_NUM) {
                return;
            }
            if (isVideoRecording) {
                // Video not support exposure tip
                if (exposureTipButton.getVisibility() == View.VISIBLE) {
                    // Without an Activity there is nothing to post the hide to, so this frame does
                    // nothing.
                    if (!(currentContext instanceof Activity)) {
                        return;
                    }
                    // The posted task null-checks the button again because it runs later on the UI
                    // thread.
                    ActivityUtil.runOnUiThread((Activity) currentContext, () -> {
                        if (exposureTipButton != null) {
                            exposureTipButton.setVisibility(View.GONE);
                        }
                    });
                }
                return;
            }
            // A result without the key leaves both the state and the UI unchanged.
            final Integer result2 = result.get(CaptureResultKeys2.EXPOSURE_VALUE);
            if (result2 != null) {
                int currentValue = result2;
                // For example, 20 maps to under, 100 maps to normal, and 101 maps to over.
                int currentState = transformExposureValueToState(currentValue);
                int exposureState = getExposureState();
                // Only transitions post UI work, so steady exposure adds no load to the UI thread.
                if (currentState != exposureState) {
                    Logger.d(TAG, "exposure state is changed, old state is: " + exposureState +
                            " new state is: " + currentState);
                    // The state is stored before the UI update is posted, so a click that lands
                    // meanwhile already sees the new state.
                    setExposureState(currentState);
                    ProExposureTip.onExposureStateChanged(exposureTipButton, currentState, currentContext);
                }
            }
        }
    };

    /**
     * Both bounds are exclusive: 25 through 100 is normal, 24 and below is under, 101 and above is
     * over.
     */
    private int transformExposureValueToState(int currentValue) {
        if (currentValue < UNDER_EXPOSURE) {
            return UNDER_EXPOSURE_STATE;
        }
        if (currentValue > OVER_EXPOSURE) {
            return OVER_EXPOSURE_STATE;
        }
        return NORMAL_EXPOSURE_STATE;
    }

    /**
     * Returns the same instance every time, so the caller can register and unregister it
     * consistently.
     */
    HnCaptureCallback getExposureHintCallback() {
        return exposureHintCallback;
    }

    synchronized int getExposureState() {
        return currentExposureState;
    }

    synchronized void setExposureState(int currentState) {
        currentExposureState = currentState;
    }

    /**
     * Dialog message for the current state, or 0 for normal; the click listener returns before
     * building the dialog in that state.
     */
    private int getMessageId() {
        switch(getExposureState()){
            case OVER_EXPOSURE_STATE:
                return R.string.hint_over_exposure;
            case UNDER_EXPOSURE_STATE:
                return R.string.hint_under_exposure;
            default:
                break;
        }
        return 0;
    }

    /**
     * Builds a square button, using tip_button_common_width on both axes and common padding. It
     * starts hidden, and its starting icon is replaced on each over or under transition. The
     * context is kept for later UI posts, and a click opens the restore dialog and vibrates only
     * when the state is not normal.
     */
    ImageView initExposureTipButton(Context context, UserActionService.ActionCallback callback, UiServiceInterface uis,
            ProFunctionListener proFunctionListener) {
        currentContext = context;
        exposureTipButton = new FunctionalImageView(context);
        exposureTipButton.setTag("view_tag_exposure_tip");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width),
                AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width));
        exposureTipButton.setLayoutParams(params);
        exposureTipButton.setImageResource(R.drawable.ic_pro_underexposure);
        int paddingLen = AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_padding);
        exposureTipButton.setPadding(paddingLen, paddingLen, paddingLen, paddingLen);
        exposureTipButton.setVisibility(View.GONE);

        exposureTipButton.setOnClickListener((v) -> {
            if (getExposureState() == NORMAL_EXPOSURE_STATE) {
                return;
            }
            showRestoreProParameterDialog(callback, uis, context, proFunctionListener);
            VibrateUtil.doClick();
        });
        return exposureTipButton;
    }

    /**
     * Works only on its arguments. Each branch posts to the UI thread: over and under swap the
     * icon and accessibility text and then show the button, and any other value hides it. The
     * context is cast to Activity without a check.
     */
    private static void onExposureStateChanged(ImageView tipButton, int exposureState, Context context) {
        switch (exposureState) {
            case OVER_EXPOSURE_STATE:
                ActivityUtil.runOnUiThread((Activity)context, () -> {
                    if (tipButton == null) {
                        return;
                    }
                    tipButton.setImageResource(R.drawable.ic_pro_overexposure);
                    tipButton.setContentDescription(context
                            .getString(R.string.accessibility_pro_overexposure));
                    if (tipButton.getVisibility() != View.VISIBLE) {
                        tipButton.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case UNDER_EXPOSURE_STATE:
                ActivityUtil.runOnUiThread((Activity)context, () -> {
                    if (tipButton == null) {
                        return;
                    }
                    tipButton.setImageResource(R.drawable.ic_pro_underexposure);
                    tipButton.setContentDescription(context
                            .getString(R.string.accessibility_pro_underexposure));
                    if (tipButton.getVisibility() != View.VISIBLE) {
                        tipButton.setVisibility(View.VISIBLE);
                    }
                });
                break;
            default:
                ActivityUtil.runOnUiThread((Activity)context, () -> {
                    if (tipButton == null) {
                        return;
                    }
                    tipButton.setVisibility(View.GONE);
                });
                break;
        }
    }

    /**
     * Does nothing when already normal; otherwise it stores normal and posts a hide.
     */
    private void resetExposureState(Context context) {
        if (getExposureState() != NORMAL_EXPOSURE_STATE) {
            setExposureState(NORMAL_EXPOSURE_STATE);
            onExposureStateChanged(exposureTipButton, NORMAL_EXPOSURE_STATE, context);
        }
    }

    /**
     * Hides the button without changing the stored state, so the tip shows again only when a later
     * result falls in a class different from the stored one.
     */
    void setExposureHintGone(Context context) {
        ActivityUtil.runOnUiThread((Activity)context, () -> hideExposureTipButton(this));
    }

    void setVideoRecording(boolean isVideoRecording) {
        this.isVideoRecording = isVideoRecording;
    }

    /**
     * Shifts the button left by the event's margin width; for example, a margin of 40 gives
     * translationX -40. Before the button exists this does nothing.
     */
    void setExposureTipTranslationX(@NonNull GlobalChangeEvent.FullScreenNarrowEvent evt) {
        if (exposureTipButton != null) {
            exposureTipButton.setTranslationX(-1 * evt.getMarginWidth());
        }
    }

    /**
     * The cancel task fills both the cancel slot and the third runnable slot, so either path
     * reports CANCEL. The dialog is bound through the UI service's dialog wrapper, and SHOW is
     * reported through the same callback afterwards.
     */
    private void showRestoreProParameterDialog(UserActionService.ActionCallback callback,
            UiServiceInterface usi, Context context, ProFunctionListener proFunctionListener) {
        Runnable confirmed = new RestoreConfirmTask(context, proFunctionListener, callback);
        Runnable cancel = new RestoreCancelTask(callback);
        AlertDialog dialog = DialogUtil.initDialog(context,
                new DialogUtil.ResWrap(0, 0, 0, 0, getMessageId()),
                new DialogUtil.DialogRunnableWrap(confirmed, cancel, cancel, null, null));
        Logger.d(TAG, "show dialog in profunction");
        usi.getDialogWrapper().bind(dialog, null, true);
        callback.onAction(UserActionService.UserAction.ACTION_RESTORE_EXPOSURE_PARAMS_DIALOG,
                UserActionService.DialogAction.SHOW);
    }

    /**
     * Changes visibility only and leaves the stored state alone; setExposureHintGone runs it on
     * the UI thread.
     */
    static void hideExposureTipButton(ProExposureTip proExposureTip) {
        if (proExposureTip.exposureTipButton != null &&
                proExposureTip.exposureTipButton.getVisibility() == View.VISIBLE) {
            proExposureTip.exposureTipButton.setVisibility(View.GONE);
        }
    }
}
