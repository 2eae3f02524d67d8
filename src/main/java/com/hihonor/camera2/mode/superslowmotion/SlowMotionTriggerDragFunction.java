/*
 * Switches super slow motion between manual and auto trigger, and runs the motion-check wait in
 * auto mode. In auto mode, set() registers a pre-capture handler, a capture-result callback and a
 * back-press listener. When a capture starts, the handler sends the indicator view's check
 * rectangle to the preview flow as MOTION_CHECK_AREA and holds the capture Promise. The result
 * callback reads MOTION_DETECT_STATUS, and status 4 completes that promise. A back press, a
 * shutter-button press or detach cancels it instead. The flags isChecking, isRecording and
 * isCancelByBack are shared by these paths, and attach() must run before set() because set() uses
 * the inflated view and env.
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
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;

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
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.Coordinate;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureKeys;
import camerakeys.CaptureResultKeys;

/**
 *
 * Description : 超级慢动作拖动触发和手动触发的控制类
 */
public class SlowMotionTriggerDragFunction extends FunctionBase {
    private static final String TAG = SlowMotionTriggerDragFunction.class.getSimpleName();
    /**
     * Fills checkingOffs, which is written as MOTION_CHECK_AREA in place of a real area once a
     * check ends or recording starts.
     */
    private static final int DEFAULT_SIZE = -1;
    /**
     * Only the shutter-event toast uses this; the toasts in set() pass 3 * 1000 directly.
     */
    private static final int TOAST_DURATION = 2000;
    private static final int ALPHA_GONE = 0;
    private static final int ALPHA_VISIBLE = 255;
    /**
     * While a check runs, the indicator is dimmed to (int) (255 * 0.3) = 76.
     */
    private static final double ALPHA_RATIO = 0.3;
    /**
     * These two strings are the only supported values, and the persisted one is read back with
     * AUTO_TRIGGER as the default when nothing is stored.
     */
    private static final String MANUAL_TRIGGER = "trigger_manual";
    private static final String AUTO_TRIGGER = "trigger_auto";
    private static final String KEY_SUPER_SLOW_MOTION_TRIGGER = "super_slow_motion_trigger";
    /**
     * Inflated once in attach() and kept across later attaches, so every other method relies on
     * attach() having run at least once.
     */
    private MotionCheckIndicatorDragView motionCheckIndicatorDragView = null;
    /**
     * Holds the capture promise taken by the pre-capture handler. handleStartCase completes it,
     * while stopChecking and detach cancel it, and each path nulls it afterwards so it is resolved
     * at most once.
     */
    private Promise autoTriggerPromise;
    /**
     * Read inside UI-thread runnables, so tips posted before detach are skipped if the runnable
     * runs after it.
     */
    private boolean isAttach = false;
    private boolean isRecording = false;
    private boolean isCancelByBack = false;
    /**
     * True only between the pre-capture handler starting a check and either handleStartCase or
     * stopChecking ending it.
     */
    private boolean isChecking = false;
    private Size size;
    /**
     * Two-element array of DEFAULT_SIZE sent as MOTION_CHECK_AREA to clear the area.
     */
    private int[] checkingOffs = {DEFAULT_SIZE, DEFAULT_SIZE};

    private Mode.CaptureFlow.PreviewStateCallback previewStateCallback = new Mode.CaptureFlow.PreviewStateCallback() {
        @Override
        public void onRestartFirstPreviewArrived() {
            Logger.d(TAG, "onRestartFirstPreviewArrived: ");
            // After a preview restart, the indicator is shown at full alpha only if the persisted
            // trigger value is auto.
            if (AUTO_TRIGGER.equals(read("persist_on_awhile", KEY_SUPER_SLOW_MOTION_TRIGGER, true, false,
                    AUTO_TRIGGER)) && motionCheckIndicatorDragView != null) {
                motionCheckIndicatorDragView.changeVisible(ALPHA_VISIBLE);
            }
        }
    };

    private ActivityCallbackInterface.OnBackPressedListener stopCheckingOnBackPressed =
            new ActivityCallbackInterface.OnBackPressedListener() {
        @Override
        public boolean onBackPressed() {
            Logger.i(TAG, "onBackPressed isRecording = " + isRecording);
            // While recording, the press is left alone. Otherwise isCancelByBack is set first so a
            // later status-4 result cannot start recording, and then the check is stopped. Both
            // branches return false.
            if (isRecording) {
                return false;
            } else {
                isCancelByBack = true;
                stopChecking();
                return false;
            }
        }
    };

    private Mode.CaptureFlow.PreCaptureHandler autoTriggerPreCaptureHandle = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public int getRank() {
            return 39;
        }

        @Override
        public void handle(@NonNull CaptureParameter parameter, @NonNull Promise promise) {
            Logger.d(TAG, "wait motion check result until onBackPress, detach or start status.");
            isCancelByBack = false;
            isChecking = true;
            hideTips();
            // Locks and dims the indicator so the check area cannot be dragged while the camera
            // evaluates it.
            motionCheckIndicatorDragView.setMotionViewTouchable(false);
            motionCheckIndicatorDragView.changeVisible((int) (ALPHA_VISIBLE * ALPHA_RATIO));
            // Foldable products with a second display get the inner-screen tip; all others get the
            // outer-screen one.
            if (CustomConfigurationUtil.isFoldProductWithSecondDisp()) {
                showTipText(R.string.tv_unfold_inner_check_motion);
            } else {
                showTipText(R.string.tv_unfold_outer_check_motion);
            }
            TipsPlatformService tipsService = env.getPlatformService().getService(
                    TipsPlatformService.class);
            tipsService.showBottomTextTip(env.getContext().getString(R.string.tv_check_motion_outer));

            Point previewPointLeftTop = getAreaLeftTopPoint();
            Point previewPointRightBottom = getAreaRightBottomPoint();
            Logger.i(TAG, "check previewPointLeftTop. x=" + previewPointLeftTop.x
                    + ", y=" + previewPointLeftTop.y);
            Logger.i(TAG, "check previewPointRightBottom. x=" + previewPointRightBottom.x
                    + ", y=" + previewPointRightBottom.y);

            // The area is sent as origin plus size. For example, left-top (100, 200) and
            // right-bottom (500, 600) give areas {100, 200, 400, 400}.
            int width = previewPointRightBottom.x - previewPointLeftTop.x;
            int height = previewPointRightBottom.y - previewPointLeftTop.y;

            Logger.i(TAG, "check width=" + width + ", " + "height=" + height);
            final int[] areas = {previewPointLeftTop.x, previewPointLeftTop.y, width, height};

            // This width comes from the unconverted check rect in view coordinates, not from the
            // preview-converted points above; a rect from left 50 to right 350 adds "300".
            parameter.addParameter("viewsize", String.valueOf(motionCheckIndicatorDragView.getCurrentCheckRect()
                    .right - motionCheckIndicatorDragView.getCurrentCheckRect().left));
            // The area is set first, and capture(null) then sends a request carrying it.
            env.getMode().getPreviewFlow().setParameter(CaptureKeys.MOTION_CHECK_AREA, areas);
            env.getMode().getPreviewFlow().capture(null);
            autoTriggerPromise = promise;
        }
    };

    /**
     * Get preview Upper left corner coordinates
     *
     * @return point
     */
    private Point getAreaLeftTopPoint() {
        Rect previewRect = motionCheckIndicatorDragView.getCurrentCheckRect();
        Logger.d(TAG, "getAreaLeftTopPoint: " + previewRect.toString());

        Point previewPointLeftTop = new Point(previewRect.left, previewRect.top);
        Coordinate coordinate = ActivityUtil.getCameraEnvironment(env.getContext()).get(Coordinate.class);
        return coordinate.pictureToPreview(previewPointLeftTop);
    }

    /**
     * Get lower right corner coordinates of preview
     *
     * @return point
     */
    private Point getAreaRightBottomPoint() {
        // Same conversion as getAreaLeftTopPoint, applied to the rect's right-bottom corner.
        Rect previewRect = motionCheckIndicatorDragView.getCurrentCheckRect();
        Logger.d(TAG, "getAreaLeftTopPoint: " + previewRect.toString());

        Point previewPointRightBottom = new Point(previewRect.right, previewRect.bottom);
        Coordinate coordinate = ActivityUtil.getCameraEnvironment(env.getContext()).get(Coordinate.class);
        return coordinate.pictureToPreview(previewPointRightBottom);
    }

    private HnCaptureCallback autoSlowMotionStatusCallback = new HnCaptureCallback() {

        @Override
        public void onCaptureCompleted(@NonNull final CameraCaptureSession session, @NonNull final CaptureRequest request,
                                       @NonNull final TotalCaptureResult result) {
            // Results without the key are ignored; a non-null Byte is unboxed for the switch.
            Byte status = result.get(CaptureResultKeys.MOTION_DETECT_STATUS);
            if (status == null) {
                return;
            }
            switch (status) {
                // A repeated 4 after recording has started does nothing, because handleStartCase
                // requires isChecking and !isRecording.
                case 4:
                    handleStartCase();
                    break;
                // Status 3 ends recording, removes tip text and puts the indicator back to
                // unchecked at full alpha.
                case 3:
                    hideTipText();
                    isRecording = false;
                    motionCheckIndicatorDragView.setCheckStatus(false);
                    motionCheckIndicatorDragView.changeVisible(ALPHA_VISIBLE);
                    break;
                // Status 2 ends recording and hides the indicator.
                case 2:
                    isRecording = false;
                    motionCheckIndicatorDragView.changeVisible(ALPHA_GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs only when a check is in progress, it was not cancelled by back, and recording has not
     * begun. It flips the flags first so later results skip it.
     */
    private void handleStartCase() {
        Logger.d(TAG, "handleStartCase, isRecording :" + isRecording + ", isCancelByBack :"
                + isCancelByBack + ", isChecking :" + isChecking);
        if (!isRecording && !isCancelByBack && isChecking) {
            Logger.d(TAG, "motion check done, video start.");
            isRecording = true;
            isChecking = false;
            Context context = env.getContext();
            if (context instanceof Activity) {
                // Tip swapping is posted to the UI thread and happens only when the context is an
                // Activity.
                ActivityUtil.runOnUiThread((Activity) context, () -> {
                    TipsPlatformService tipsService = env.getPlatformService().getService(
                            TipsPlatformService.class);
                    tipsService.hideTipText();
                    TipsPlatformService tipsService1 = env.getPlatformService()
                            .getService(TipsPlatformService.class);
                    tipsService1.showBottomTextTip(env.getContext().getString(
                            R.string.tv_super_slowmotion_shoot_tips));
                });
            }
            motionCheckIndicatorDragView.setCheckStatus(true);
            motionCheckIndicatorDragView.changeVisible(ALPHA_VISIBLE);
            // The check area is cleared and super slow motion enabled only when the preview flow
            // is a VideoPreviewFlowImpl.
            if (env.getMode().getPreviewFlow() instanceof VideoPreviewFlowImpl) {
                env.getMode().getPreviewFlow().setParameter(CaptureKeys.MOTION_CHECK_AREA, checkingOffs);
                ((VideoPreviewFlowImpl) env.getMode().getPreviewFlow()).enableSuperSlowMotion(true);
            }
            // Completing the promise releases the capture that the pre-capture handler held back.
            if (autoTriggerPromise != null) {
                autoTriggerPromise.done();
                autoTriggerPromise = null;
            }
            motionCheckIndicatorDragView.setMotionViewTouchable(true);
        }
    }

    /**
     * Posts to the UI thread and checks isAttach when the runnable runs, not when it is posted.
     */
    private void hideTipText() {
        Context context = env.getContext();
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, () -> {
                if (isAttach) {
                    TipsPlatformService tipsService = env.getPlatformService()
                            .getService(TipsPlatformService.class);
                    tipsService.hideTipText();
                }
            });
        }
    }

    private void showTipText(final int resId) {
        Context context = env.getContext();
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, () -> {
                if (isAttach) {
                    TipsPlatformService tipsService = env.getPlatformService()
                            .getService(TipsPlatformService.class);
                    tipsService.showTipText(env.getContext().getString(resId));
                }
            });
        }

    }

    /**
     * Hide tips
     */
    private void hideTips() {
        // Uses AppUtil rather than the Activity context, so it does not depend on the context
        // type.
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                motionCheckIndicatorDragView.hideTips();
            }
        });
    }

    /**
     * Ends a check without starting recording. It clears the area with checkingOffs, sends it with
     * capture(null), cancels the held capture and restores the indicator. isRecording is not
     * changed.
     */
    private void stopChecking() {
        isChecking = false;
        env.getMode().getPreviewFlow().setParameter(CaptureKeys.MOTION_CHECK_AREA, checkingOffs);
        env.getMode().getPreviewFlow().capture(null);
        if (autoTriggerPromise != null) {
            autoTriggerPromise.cancel();
            autoTriggerPromise = null;
        }
        motionCheckIndicatorDragView.changeVisible(ALPHA_VISIBLE);
        motionCheckIndicatorDragView.setMotionViewTouchable(true);
        hideTipText();
    }

    @Override
    public void attach(@NonNull FunctionEnvironmentInterface environment) {
        // The view must exist before bus registration, because a sticky PreviewLayoutSizeChanged
        // is delivered on register and calls into the view. size is reset so that event is always
        // applied.
        super.attach(environment);
        if (motionCheckIndicatorDragView == null) {
            motionCheckIndicatorDragView = (MotionCheckIndicatorDragView) View.inflate(
                    environment.getContext(), R.layout.layout_motion_check_indicator, null);
        }
        size = null;
        isAttach = true;
        isChecking = false;
        environment.getBus().register(this);
        environment.getUiService().addPreviewTouchListener(
                motionCheckIndicatorDragView, TouchEventRank.MotionCheckIndicator);
        environment.getUiService().addViewIn(motionCheckIndicatorDragView, Location.PREVIEW_AREA);
        // The indicator stays hidden until set() in auto mode or a preview restart shows it.
        motionCheckIndicatorDragView.changeVisible(ALPHA_GONE);
        environment.getMode().getPreviewFlow().addPreviewStateCallback(previewStateCallback);

    }

    @Override
    public void detach(boolean fast) {
        // Everything set() may have added is removed here even if manual mode was active, and the
        // held capture is cancelled. super.detach runs last so env is still usable throughout.
        env.getBus().unregister(this);
        env.getUiService().removeViewIn(motionCheckIndicatorDragView, Location.PREVIEW_AREA);
        isAttach = false;
        isRecording = false;

        if (autoTriggerPromise != null) {
            autoTriggerPromise.cancel();
            autoTriggerPromise = null;
        }

        motionCheckIndicatorDragView.setMotionViewTouchable(true);
        motionCheckIndicatorDragView.setCheckStatus(false);
        motionCheckIndicatorDragView.changeVisible(ALPHA_GONE);
        env.getMode().getCaptureFlow().removePreCaptureHandler(autoTriggerPreCaptureHandle);
        env.getMode().getPreviewFlow().removePreviewStateCallback(previewStateCallback);
        env.getMode().getPreviewFlow().removeCaptureCallback(autoSlowMotionStatusCallback);
        env.getUiService().removePreviewTouchListener(motionCheckIndicatorDragView);
        ((ActivityCallbackInterface) env.getUiService()).removeOnBackPressListener(stopCheckingOnBackPressed);
        // Bottom tip and view tips are hidden on the UI thread, after the flags are already
        // cleared.
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TipsPlatformService tipsService = env.getPlatformService().getService(
                        TipsPlatformService.class);
                tipsService.hideBottomTextTip();
                motionCheckIndicatorDragView.hideTips();
            }
        });
        super.detach(fast);
    }

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.SUPER_SLOW_MOTION_TRIGGER;
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface env) {
        // Depends only on whether the camera characteristics report auto-trigger support.
        return CameraUtil.isSuperSlowMotionAutoTriggerSupported(env.getCharacteristics());
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(Arrays.asList(MANUAL_TRIGGER, AUTO_TRIGGER));
    }

    @Override
    public boolean set(@NonNull String value, boolean writeToPersistence, boolean notify, boolean execute) {
        // Only MANUAL_TRIGGER selects manual mode; any other string takes the auto branch.
        if (MANUAL_TRIGGER.equals(value)) {
            hideTips();
            setSuperSlowMotionTrigger(notify, execute);
        } else {
            // With notify false, as on a silent restore, the indicator is not shown and no toast
            // appears.
            if (notify) {
                motionCheckIndicatorDragView.changeVisible(ALPHA_VISIBLE);
            }
            Mode.CaptureFlow capture = env.getMode().getCaptureFlow();
            if (capture instanceof VideoFlow) {
                ((VideoFlow) capture).setTriggerMode(true);
            }
            if (notify) {
                env.getPlatformService().getService(TipsPlatformService.class).showToast(
                        env.getContext().getString(R.string.auto_trigger_on), "front_hdr_toast", 3 * 1000);
            }
            env.getMode().getCaptureFlow().addPreCaptureHandler(autoTriggerPreCaptureHandle);
            // Auto mode sends trigger-mode byte 2, while setSuperSlowMotionTrigger sends 1 for
            // manual mode.
            env.getMode().getPreviewFlow().setParameter(CaptureKeys.SUPER_SLOW_MOTION_TRIGGER_MODE, (byte) 2);
            notifyConfigurationChanged(execute, notify, KEY_SUPER_SLOW_MOTION_TRIGGER, AUTO_TRIGGER);
            env.getMode().getPreviewFlow().addCaptureCallback(autoSlowMotionStatusCallback);
            ((ActivityCallbackInterface) env.getUiService()).addOnBackPressListener(stopCheckingOnBackPressed);
        }

        // On devices whose back camera supports slow motion 2, a capture is sent so the new
        // trigger mode reaches the camera right away.
        if (CameraUtil.isSlowMotion2Support(CameraUtil.getBackCameraCharacteristics())) {
            env.getMode().getPreviewFlow().capture(null);
        }

        // The value is persisted only on request, and set() returns true for every input.
        if (writeToPersistence) {
            persist("persist_on_awhile", KEY_SUPER_SLOW_MOTION_TRIGGER, true, false, value);
        }
        return true;
    }

    /**
     * Set the superslow motion manual trigger
     *
     * @param notify notify
     * @param execute execute
     */
    public void setSuperSlowMotionTrigger(boolean notify, boolean execute) {
        motionCheckIndicatorDragView.changeVisible(ALPHA_GONE);
        Mode.CaptureFlow capture = env.getMode().getCaptureFlow();
        if (capture instanceof VideoFlow) {
            ((VideoFlow) capture).setTriggerMode(false);
        }
        if (notify) {
            env.getPlatformService().getService(TipsPlatformService.class).showToast(
                    env.getContext().getString(R.string.auto_trigger_off), "front_hdr_toast", 3 * 1000);
        }
        env.getMode().getCaptureFlow().removePreCaptureHandler(autoTriggerPreCaptureHandle);
        env.getMode().getPreviewFlow().setParameter(CaptureKeys.SUPER_SLOW_MOTION_TRIGGER_MODE, (byte) 1);
        notifyConfigurationChanged(execute, notify, KEY_SUPER_SLOW_MOTION_TRIGGER, MANUAL_TRIGGER);
        env.getMode().getPreviewFlow().removeCaptureCallback(autoSlowMotionStatusCallback);
        ((ActivityCallbackInterface) env.getUiService()).removeOnBackPressListener(stopCheckingOnBackPressed);
    }

    @NonNull
    @Override
    public String get(@NonNull ConflictParamInterface conflictParam) {
        // conflictParam is ignored; the persisted value is returned, falling back to AUTO_TRIGGER.
        return read("persist_on_awhile", KEY_SUPER_SLOW_MOTION_TRIGGER, true, false, AUTO_TRIGGER);
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        // Pairs each trigger value with its description string and animation asset, and places
        // them in the panel_ins_mode view.
        return ((UiElement) new FixedUiElements()
                .add(new UiElement().setValue(MANUAL_TRIGGER).setDescId(R.string.auto_trigger_off)
                        .setAnimationPath("auto_trigger_out.json"))
                .add(new UiElement().setValue(AUTO_TRIGGER).setDescId(R.string.auto_trigger_on)
                        .setAnimationPath("auto_trigger_in.json"))).setViewId(R.id.panel_ins_mode);

    }

    /**
     * When the preview layout size changes, update the check panel
     *
     * @param size size
     */
    @SuppressWarnings("unused")
    @Subscribe(sticky = true)
    public void onPreviewLayoutSizeChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged size) {
        // A null size is logged and dropped. Otherwise the size reaches the view only when it
        // differs from the last one or is the first since attach.
        if (size.getSize() == null) {
            Logger.e(TAG, "onPreviewLayoutSizeChanged: return!");
            return;
        }
        if (this.size == null || size.getSize().getHeight() != this.size.getHeight()
                || size.getSize().getWidth() != this.size.getWidth()) {
            motionCheckIndicatorDragView.setPreviewLayoutSize(size.getSize());
            this.size = size.getSize();
        } else {
            Logger.d(TAG, "onPreviewLayoutSizeChanged: no size change");
        }
    }

    /**
     * When the shutter button is pressed during motion checking, stop trigger detection
     *
     * @param event event
     */
    @SuppressWarnings("unused")
    @Subscribe(sticky = true)
    public void onShutterEvent(@NonNull CameraKeyEvent.ShutterEvent event) {
        Logger.i(TAG, "onShutterEvent state = " + event.getState());
        // Only while a check is running, for state 1 from the trigger named "shutterButton", a
        // toast is shown and the check is stopped.
        if (isChecking && event.getState() == 1 && "shutterButton".equals(event.getTrigger())) {
            env.getPlatformService().getService(TipsPlatformService.class).showToast(
                    env.getContext().getString(R.string.tip_app_shutter_touch), TOAST_DURATION);
            stopChecking();
        }
    }
}
