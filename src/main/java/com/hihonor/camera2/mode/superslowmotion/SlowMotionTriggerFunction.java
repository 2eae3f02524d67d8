/*
 * Chooses between the "trigger_manual" and "trigger_auto" super slow motion trigger values, and in
 * auto mode runs a motion-check phase before recording starts. Setting "trigger_auto" registers a
 * pre-capture handler, a capture result callback and a back-press listener. The handler sends the
 * indicator's square area to the preview flow as MOTION_CHECK_AREA and holds the capture promise.
 * Later SUPER_SLOW_MOTION_STATUS results either complete that promise and enable super slow
 * motion, or the shutter button, back press or detach cancel it. The isRecording, isChecking and
 * isCancelByBack flags are shared across these callbacks and decide which path runs.
 */
package com.hihonor.camera2.mode.superslowmotion;

import com.hihonor.camera.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uicontroller.TouchEventRank;
import com.hihonor.camera2.api.uiservice.ActivityCallbackInterface;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.Coordinate;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureKeys;
import camerakeys.CaptureResultKeys;

public class SlowMotionTriggerFunction extends FunctionBase {
    private static final String TAG = "SlowMotionTriggerFunction";

    /**
     * Passed to changeVisible to hide the indicator; ALPHA_VISIBLE shows it fully opaque.
     */
    private static final int ALPHA_GONE = 0;

    private static final int ALPHA_VISIBLE = 0xff;

    /**
     * Used to round the check area width down to an even number.
     */
    private static final int EVEN_FACTOR = 2;

    /**
     * Alpha ratio for motionCheckIndicator visible.
     */
    private static final double ALPHA_RATIO = 0.3;

    /**
     * Inflated only on the first attach and reused after later attaches; its current check rect is
     * the source of every area coordinate sent to the camera.
     */
    private MotionCheckIndicatorView motionCheckIndicatorView = null;

    /**
     * Read on the UI thread inside the tip lambdas, so a tip posted just before detach is not
     * shown after it.
     */
    private boolean isAttach = false;

    /**
     * Set by handleStartCase and cleared by status 2 or 3 and by detach; while it is true,
     * handleStartCase returns early and back press leaves the check alone.
     */
    private boolean isRecording = false;

    /**
     * Set by back press and reset each time the pre-capture handler starts a new check, so a late
     * start status after a back press cannot begin recording.
     */
    private boolean isCancelByBack = false;

    /**
     * True only from the pre-capture handler until the first of a start status, a shutter cancel,
     * a back press or a re-attach.
     */
    private boolean isChecking = false;

    /**
     * Sent as MOTION_CHECK_AREA to end a check; the same array instance is passed every time.
     */
    private int[] checkingOff = {-1, -1};

    /**
     * Holds the promise of the capture that is waiting for the check; it is done on start and
     * cancelled on stop or detach, then set to null so it is resolved at most once.
     */
    private Promise autoTriggerPromise;

    /**
     * Takes the indicator rect; on a square full display fold product its right edge is used as x,
     * otherwise its left edge, and the point is mapped with Coordinate.pictureToPreview.
     */
    private Point getAreaLeftTopPoint() {
        Rect acl = motionCheckIndicatorView.getCurrentCheckRect();
        AppUtil.getScreenWidth();
        int x;
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            x = acl.right;
        } else {
            x = acl.left;
        }
        Point point = new Point(x, acl.top);
        Coordinate coordinate =
                ActivityUtil.getCameraEnvironment(super.env.getContext()).get(Coordinate.class);
        return coordinate.pictureToPreview(point);
    }

    /**
     * On a fold product with a second display x is mirrored against the screen width; for example,
     * with width 1080, a rect length of 300 and right 500, x is 1080 - 300 - 500 = 280. Square
     * full display folds use the left edge, other devices the right edge.
     */
    private Point getAreaRightBottomPoint() {
        Rect acl = motionCheckIndicatorView.getCurrentCheckRect();
        int screenWidth = AppUtil.getScreenWidth();
        int x;
        if (CustomConfigurationUtil.isFoldProductWithSecondDisp()) {
            x = screenWidth - MotionCheckIndicatorView.MOTION_CHECK_RECT_LENGTH - acl.right;
        } else if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            x = acl.left;
        } else {
            x = acl.right;
        }
        Point point = new Point(x, acl.bottom);
        Coordinate coordinate =
                ActivityUtil.getCameraEnvironment(super.env.getContext()).get(Coordinate.class);
        return coordinate.pictureToPreview(point);
    }

    /**
     * Handles status 4: it ends the check, switches the tips, sends checkingOff and turns on super
     * slow motion, then completes the held promise so the waiting capture goes on.
     */
    private void handleStartCase() {
        Logger.d(TAG,
                "handleStartCase, isRecording :" + isRecording + ", isCancelByBack :" + isCancelByBack + ", isChecking :" + isChecking);
        // Returns early if recording has already started, the check was cancelled by back, or no
        // check is pending, so repeated status 4 results start recording only once.
        if (isRecording || isCancelByBack || !isChecking) {
            return;
        }
        Logger.d(TAG, "motion check done, video start.");
        isRecording = true;
        isChecking = false;
        Context context = super.env.getContext();
        if (context instanceof Activity) {
            // Tip changes are posted to the Activity's UI thread; if the context is not an
            // Activity, no tips change.
            ActivityUtil.runOnUiThread((Activity) context, () -> {
                super.env.getPlatformService()
                        .getService(TipsPlatformService.class)
                        .hideTipText();
                super.env.getPlatformService()
                        .getService(TipsPlatformService.class)
                        .showBottomTextTip(super.env.getContext().getString(R.string.recording));
            });
        }
        motionCheckIndicatorView.changeVisible(ALPHA_VISIBLE);
        Mode.CaptureFlow flow = super.env.getMode().getPreviewFlow();
        // The area and the enable call are sent only when the preview flow is a
        // VideoPreviewFlowImpl.
        if (flow instanceof VideoPreviewFlowImpl) {
            flow.setParameter(CaptureKeys.MOTION_CHECK_AREA, checkingOff);
            ((VideoPreviewFlowImpl) flow).enableSuperSlowMotion(true);
        }
        if (autoTriggerPromise != null) {
            autoTriggerPromise.done();
            autoTriggerPromise = null;
        }
        motionCheckIndicatorView.setMotionViewTouchable(true);
    }

    private void hideTipText() {
        Context context = super.env.getContext();
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, () -> {
                if (isAttach) {
                    super.env.getPlatformService()
                            .getService(TipsPlatformService.class)
                            .hideTipText();
                }
            });
        }
    }

    /**
     * The bubble is shown while the stored guidance value is anything but "on"; its callback
     * writes "on", and after that the bubble is no longer shown.
     */
    private void showDragBubbleIfNeeded() {
        if (!PreferencesUtil.readString("persist_never_restore",
                "super_slow_guidance", "off").equals("on")) {
            UiServiceInterface service = ActivityUtil.getUiService(super.env.getContext());
            if (service != null) {
                service.showBubbleText("anchor_slow_motion_detect",
                        AppUtil.getString(R.string.drag_motion_check_rect), () -> {
                            PreferencesUtil.writeString("persist_never_restore",
                                    "super_slow_guidance", "on");
                        }, null);
            }
        }
    }

    private void showTipText(@StringRes final int resId) {
        Context context = super.env.getContext();
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, () -> {
                if (isAttach) {
                    super.env.getPlatformService()
                            .getService(TipsPlatformService.class)
                            .showTipText(super.env.getContext().getString(resId));
                }
            });
        }
    }

    /**
     * Ends a pending check without recording: it sends checkingOff followed by a capture, then
     * cancels the held promise so the waiting capture does not go on. It also restores full
     * opacity and touch on the indicator.
     */
    private void stopChecking() {
        isChecking = false;
        super.env.getMode().getPreviewFlow().setParameter(CaptureKeys.MOTION_CHECK_AREA, checkingOff);
        super.env.getMode().getPreviewFlow().capture(null);
        if (autoTriggerPromise != null) {
            autoTriggerPromise.cancel();
            autoTriggerPromise = null;
        }
        motionCheckIndicatorView.changeVisible(ALPHA_VISIBLE);
        motionCheckIndicatorView.setMotionViewTouchable(true);
        hideTipText();
    }

    /**
     * Registers on the bus for shutter and layout events, adds the indicator as a touch listener
     * and as a preview view (kept hidden), and adds the preview state callback. The trigger-mode
     * handler and callbacks are added by set, not here. isChecking is reset here because detach
     * does not clear it.
     */
    @Override
    public void attach(@NonNull final FunctionEnvironmentInterface functionEnv) {
        super.attach(functionEnv);
        if (motionCheckIndicatorView == null) {
            motionCheckIndicatorView = (MotionCheckIndicatorView) View.inflate(functionEnv.getContext(),
                    R.layout.layout_motion_check_indicator_view, null);
        }
        isAttach = true;
        isChecking = false;
        functionEnv.getBus().register(this);
        functionEnv.getUiService()
                .addPreviewTouchListener(motionCheckIndicatorView, TouchEventRank.MotionCheckIndicator);
        functionEnv.getMode().getPreviewFlow().addPreviewStateCallback(previewStateCallback);
        functionEnv.getUiService().addViewIn(motionCheckIndicatorView, Location.PREVIEW_AREA);
        motionCheckIndicatorView.changeVisible(ALPHA_GONE);

        showDragBubbleIfNeeded();
    }

    /**
     * Removes everything that attach and the auto branch of set register, whatever the current
     * value, and cancels any held promise so a waiting capture does not stay blocked.
     */
    @Override
    public void detach(final boolean isChanging) {
        super.env.getBus().unregister(this);
        super.env.getUiService()
                .removeViewIn(motionCheckIndicatorView, Location.PREVIEW_AREA);
        isAttach = false;
        isRecording = false;
        if (autoTriggerPromise != null) {
            autoTriggerPromise.cancel();
            autoTriggerPromise = null;
        }
        motionCheckIndicatorView.setMotionViewTouchable(true);
        super.env.getMode().getCaptureFlow().removePreCaptureHandler(autoTriggerPreCaptureHandle);
        super.env.getMode().getPreviewFlow().removePreviewStateCallback(previewStateCallback);
        super.env.getMode().getPreviewFlow().removeCaptureCallback(autoSlowMotionStatusCallback);
        super.env.getUiService().removePreviewTouchListener(motionCheckIndicatorView);
        ((ActivityCallbackInterface) super.env.getUiService()).removeOnBackPressListener(stopCheckingOnBackPressed);
        super.detach(isChanging);
    }

    @Override
    @NonNull
    public FeatureId getFeatureId() {
        return FeatureId.SUPER_SLOW_MOTION_TRIGGER;
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(Arrays.asList("trigger_manual", "trigger_auto"));
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        // Each supported value gets its own description and animation, grouped under the
        // auto_trigger_view id.
        return ((UiElement) new FixedUiElements()
                .add(new UiElement().setValue("trigger_manual").setDescId(R.string.mode_manual).setAnimationPath("auto_trigger_out.json"))
                .add(new UiElement().setValue("trigger_auto").setDescId(R.string.mode_auto).setAnimationPath("auto_trigger_in.json")))
                .setViewId(R.id.auto_trigger_view);
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface functionEnv) {
        return CameraUtil.isSuperSlowMotionAutoTriggerSupported(functionEnv.getCharacteristics());
    }

    /**
     * Runs before each capture while auto mode is set. It does not complete the promise itself;
     * the capture waits until a start status, a shutter cancel, a back press or detach resolves
     * it.
     */
    private Mode.CaptureFlow.PreCaptureHandler autoTriggerPreCaptureHandle =
            new Mode.CaptureFlow.PreCaptureHandler() {
                @Override
                public int getRank() {
                    return 39;
                }

                @Override
                public void handle(@NonNull CaptureParameter captureParameter,
                                   @NonNull Promise promise) {
                    Logger.d(TAG, "wait motion check result until onBackPress, detach or start status.");
                    isCancelByBack = false;
                    isChecking = true;
                    motionCheckIndicatorView.setMotionViewTouchable(false);
                    // 0xff * 0.3 = 76.5, which the cast truncates to 76, so the indicator is
                    // dimmed while a check runs.
                    motionCheckIndicatorView.changeVisible((int) (ALPHA_VISIBLE * ALPHA_RATIO));
                    if (CustomConfigurationUtil.isFoldProductWithSecondDisp()) {
                        showTipText(R.string.drag_motion_check_rect_top_old_fold);
                    } else {
                        showTipText(R.string.drag_motion_check_rect_top);
                    }
                    env.getPlatformService()
                            .getService(TipsPlatformService.class)
                            .showBottomTextTip(
                                    env.getContext().getString(R.string.drag_motion_check_rect_bottom));
                    Point leftPoint = getAreaLeftTopPoint();
                    // The width is the distance in preview coordinates between the two mapped
                    // corners. It is used for both sides, so the area is always square.
                    int originWidth = getAreaRightBottomPoint().x - leftPoint.x;
                    Logger.i(TAG, "check area. x=" + leftPoint.x + ", y=" + leftPoint.y
                            + ", originWidth=" + originWidth);
                    // The width is rounded down to an even number; for example, left x 101 and
                    // right x 402 give 301, which becomes 300, and the area is {101, y, 300, 300}.
                    if (originWidth % EVEN_FACTOR != 0) {
                        originWidth -= 1;
                    }
                    int[] area = new int[]{leftPoint.x, leftPoint.y, originWidth, originWidth};
                    env.getMode()
                            .getPreviewFlow()
                            .setParameter(CaptureKeys.MOTION_CHECK_AREA, area);
                    // The capture sends the new area; the promise is stored only afterwards, so a
                    // result arriving before this line returns has no promise to complete.
                    env.getMode().getPreviewFlow().capture(null);
                    autoTriggerPromise = promise;
                }
            };

    /**
     * After the preview restarts, the indicator is shown again if the stored trigger is auto; an
     * unset value counts as "trigger_auto".
     */
    private Mode.CaptureFlow.PreviewStateCallback previewStateCallback =
            new Mode.CaptureFlow.PreviewStateCallback() {
                @Override
                public void onRestartFirstPreviewArrived() {
                    Logger.d(TAG, "onRestartFirstPreviewArrived: ");
                    String autoTrigger = read("persist_on_awhile",
                            "super_slow_motion_trigger", true, false, "trigger_auto");
                    if ("trigger_auto".equals(autoTrigger)) {
                        if (motionCheckIndicatorView != null) {
                            motionCheckIndicatorView.changeVisible(ALPHA_VISIBLE);
                        }
                    }
                }
            };

    @Override
    public String get(@NonNull final ConflictParamInterface conflictParamIf) {
        return read("persist_on_awhile", "super_slow_motion_trigger", true, false,
                "trigger_auto");
    }

    /**
     * Registered only while auto mode is set. A missing status is ignored, and values other than
     * 2, 3 and 4 change nothing.
     */
    private HnCaptureCallback autoSlowMotionStatusCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            Byte status = result.get(CaptureResultKeys.SUPER_SLOW_MOTION_STATUS);
            if (status == null) {
                return;
            }
            switch (status) {
                case 2:
                    isRecording = false;
                    motionCheckIndicatorView.changeVisible(ALPHA_GONE);
                    break;
                case 3:
                    hideTipText();
                    isRecording = false;
                    motionCheckIndicatorView.changeVisible(ALPHA_VISIBLE);
                    break;
                case 4:
                    handleStartCase();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The manual branch hides the indicator, turns the flow's trigger mode off, drops the handler
     * and callbacks, and sends trigger mode byte 1. The auto branch reverses each step and sends
     * byte 2, but it shows the indicator only when showHint is set. The value is stored in
     * preferences only when showAnimation is true; persisted is only passed to
     * notifyConfigurationChanged.
     */
    @Override
    public boolean set(@NonNull final String value, final boolean showAnimation,
                       final boolean showHint, final boolean persisted) {
        if ("trigger_manual".equals(value)) {
            motionCheckIndicatorView.changeVisible(ALPHA_GONE);
            Mode.CaptureFlow captureFlow = super.env.getMode().getCaptureFlow();
            if (captureFlow instanceof VideoFlow) {
                ((VideoFlow) captureFlow).setTriggerMode(false);
            }
            super.env.getMode().getCaptureFlow().removePreCaptureHandler(autoTriggerPreCaptureHandle);
            super.env.getMode().getPreviewFlow().setParameter(CaptureKeys.SUPER_SLOW_MOTION_TRIGGER_MODE, (byte) 1);
            notifyConfigurationChanged(persisted, showHint, "super_slow_motion_trigger", "trigger_manual");
            super.env.getMode().getPreviewFlow().removeCaptureCallback(autoSlowMotionStatusCallback);
            ((ActivityCallbackInterface) super.env.getUiService()).removeOnBackPressListener(stopCheckingOnBackPressed);
        } else {
            if (showHint) {
                motionCheckIndicatorView.changeVisible(ALPHA_VISIBLE);
            }
            Mode.CaptureFlow captureFlow = super.env.getMode().getCaptureFlow();
            if (captureFlow instanceof VideoFlow) {
                ((VideoFlow) captureFlow).setTriggerMode(true);
            }
            super.env.getMode().getCaptureFlow().addPreCaptureHandler(autoTriggerPreCaptureHandle);
            super.env.getMode().getPreviewFlow()
                    .setParameter(CaptureKeys.SUPER_SLOW_MOTION_TRIGGER_MODE, (byte) 2);
            notifyConfigurationChanged(persisted, showHint, "super_slow_motion_trigger",
                    "trigger_auto");
            super.env.getMode().getPreviewFlow().addCaptureCallback(autoSlowMotionStatusCallback);
            ((ActivityCallbackInterface) super.env.getUiService()).addOnBackPressListener(stopCheckingOnBackPressed);
        }
        if (showHint) {
            super.env.getPlatformService()
                    .getService(TipsPlatformService.class)
                    .showToast(super.env.getContext()
                            .getString("trigger_manual".equals(value) ? R.string.mode_manual : R.string.mode_auto), "front_hdr_toast", 3000);
        }
        if (showAnimation) {
            persist("persist_on_awhile", "super_slow_motion_trigger", true, false, value);
        }
        return true;
    }

    /**
     * Cancels a pending check only when the event's state is 1 and its trigger is "shutterButton";
     * other keys and states leave the check running. The subscription is sticky.
     */
    @Subscribe(sticky = true)
    public void onShutterEvent(@NonNull final CameraKeyEvent.ShutterEvent keyEvent) {
        Logger.i(TAG, "onShutterEvent state = " + keyEvent.getState());
        if (isChecking && keyEvent.getState() == 1 && "shutterButton".equals(keyEvent.getTrigger())) {
            super.env.getPlatformService()
                    .getService(TipsPlatformService.class)
                    .showToast(super.env.getContext().getString(R.string.cancel_checking), 3000);
            stopChecking();
        }
    }

    /**
     * Always returns false. While recording it does nothing. Otherwise it marks the check as
     * cancelled by back and runs stopChecking, even if no check is pending.
     */
    private ActivityCallbackInterface.OnBackPressedListener stopCheckingOnBackPressed = new ActivityCallbackInterface.OnBackPressedListener() {
        @Override
        public boolean onBackPressed() {
            Logger.i(TAG, "onBackPressed isRecording = " + isRecording);
            if (isRecording) {
                return false;
            }
            isCancelByBack = true;
            stopChecking();
            return false;
        }
    };

    /**
     * Forwards preview layout size changes to the motion check indicator view.
     */
    @Subscribe(sticky = true)
    public void onPreviewLayoutSizeChanged(
            @NonNull final GlobalChangeEvent.PreviewLayoutSizeChanged event) {
        motionCheckIndicatorView.setPreviewLayoutSizeChanged(event);
    }
}
