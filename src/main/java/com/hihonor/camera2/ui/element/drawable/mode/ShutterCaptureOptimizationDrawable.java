/*
 * Drives the shutter button's capture animation as a four-state machine held in type: none,
 * showing, counting and loading. The loading ring and the capture drawable are handed to the base
 * class as layers and also kept as fields, so their alpha and animation can be driven directly.
 * Every state change first forwards an action to the base class through onAnimtableAction and then
 * records the new type. The expected order is show, then one of the two exposure starts, then
 * startLoading, then completeLoading or reset back to none. show, startLoading, completeLoading
 * and reset are ignored when called from the wrong state, while the two exposure starts have no
 * state check.
 */
package com.hihonor.camera2.ui.element.drawable.mode;

import logging.DebugLog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.ui.element.drawable.OnVoiceCaptureStateChangedListener;
import com.hihonor.camera2.ui.element.drawable.layer.base.BaseShutterButtonAnimatableDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.CaptureDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.LoadingRingDrawable;
import com.hihonor.util.ActionBuilder;
import com.hihonor.util.ActionFactory;

/**
 * 优化拍照工作流：通过该类整合Shutter按钮拍照效果
 *
 */
public class ShutterCaptureOptimizationDrawable extends BaseShutterButtonAnimatableDrawable
        implements ModeConfiguration.ShutterButtonExposure, OnVoiceCaptureStateChangedListener {
    private static final String TAG = "ShutterCaptureOptimizationDrawable";

    /**
     * Values of type; only these four are ever assigned, and show treats anything above TYPE_NO as
     * already active.
     */
    public static final int TYPE_NO = 0;

    public static final int TYPE_SHOWING = 1;

    public static final int TYPE_COUNTING = 2;

    public static final int TYPE_LOADING = 3;

    private LoadingRingDrawable loadingRingDrawable;

    private CaptureDrawable captureDrawable;

    /**
     * Current state, one of the TYPE_ constants; it starts at TYPE_NO because an int field
     * defaults to 0, and every guard below reads it.
     */
    private int type;

    /**
     * Layer order follows the array, so the loading ring is layer 0 and the capture drawable is
     * layer 1; the same references are kept in fields, so later alpha changes reach the layers the
     * base class was given.
     */
    public ShutterCaptureOptimizationDrawable(Context context,
            CaptureDrawable captureDrawable,
            LoadingRingDrawable loadingRingDrawable) {
        super(context, new Drawable[] { loadingRingDrawable, captureDrawable });
        this.captureDrawable = captureDrawable;
        this.loadingRingDrawable = loadingRingDrawable;
    }

    /**
     * Only writer of type in this class; passing the current value leaves the field untouched.
     */
    private void updateTypeValue(int newValue) {
        if (type == newValue) {
            return;
        }
        type = newValue;
    }

    /**
     * Returns any active state to TYPE_NO. At TYPE_NO nothing is forwarded, so a repeated reset
     * sends no second reset action; otherwise the base is told first, then both child drawables
     * are reset, and only then is the state cleared.
     */
    @Override
    public void reset() {
        if ((type == TYPE_NO)) {
            Logger.d(TAG, "ShutterAnimateOptimization reset ignored, already stopped or in stopping animation");
            return;
        }
        super.onAnimtableAction(ActionFactory.resetAction());
        Logger.d(TAG, "ShutterAnimateOptimization reset");
        captureDrawable.reset();
        loadingRingDrawable.reset();
        updateTypeValue(TYPE_NO);
    }

    /**
     * Only moves from TYPE_NO to TYPE_SHOWING; with type 3 (loading), for example, the call just
     * logs and returns, so no show action reaches the base during a capture.
     */
    @Override
    public void show() {
        DebugLog.appendAndLog(new StringBuilder("ShutterAnimateOptimization show , type: "), type, TAG);
        if (type > TYPE_NO) {
            return;
        }
        super.onAnimtableAction(ActionFactory.showAction());
        updateTypeValue(TYPE_SHOWING);
    }

    /**
     * 关键接口1，开启计时拍照动画
     *
     */
    @Override
    public void startMediumExposureAnimation(Long duration) {
        Logger.d(TAG, "ShutterAnimateOptimization startMediumExposureAnimation");
        ActionBuilder actionBuilder = new ActionBuilder();
        actionBuilder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_EXPOSURE_CHANGED);
        actionBuilder.setChangedFrom(
                UserActionService.ShutterButtonExposureChangedFrom.EXPOSURE_START_AND_CALLBACK);
        // Unlike show there is no state check, so the exposure-start action is forwarded from any
        // state.
        super.onAnimtableAction(actionBuilder);
        // TYPE_COUNTING must be set before startLoading, because startLoading proceeds only from
        // that state; a medium exposure therefore passes straight through counting into loading.
        updateTypeValue(TYPE_COUNTING);
        startLoading();
    }

    /**
     * 关键接口2，开启快门拍照动画
     *
     */
    @Override
    public void startShortExposureAnimation() {
        Logger.d(TAG, "ShutterAnimateOptimization startShortExposureAnimation");
        ActionBuilder actionBuilder = new ActionBuilder();
        actionBuilder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_EXPOSURE_CHANGED);
        actionBuilder.setChangedFrom(
                UserActionService.ShutterButtonExposureChangedFrom.EXPOSURE_START_AND_CALLBACK);
        super.onAnimtableAction(actionBuilder);
        // A short exposure stays in TYPE_COUNTING; the loading animation waits for a separate
        // startLoading call.
        updateTypeValue(TYPE_COUNTING);
    }

    /**
     * 关键接口3，开启Loading动画
     *
     */
    @Override
    public void startLoading() {
        DebugLog.appendAndLog(new StringBuilder("ShutterAnimateOptimization startLoading type :"), type, TAG);
        // After the switch to TYPE_LOADING, a second call finds a different type and does nothing,
        // so loading starts once per capture.
        if (type == TYPE_COUNTING) {
            updateTypeValue(TYPE_LOADING);

            // 把captureDrawable调整成半透
            captureDrawable.setAlpha(128);
            // The outer part becomes fully invisible at 0 while the rest stays at 128 of 255;
            // completeLoading restores both.
            captureDrawable.getOutDrawable().setAlpha(0);

            // LoadingRingDrawable，真正的Loading动画执行起点
            loadingRingDrawable.start();
            super.onAnimtableAction(ActionFactory.startLoadingAction());
        }
    }

    /**
     * 关键接口4，停止拍照动画
     *
     */
    @Override
    public void completeLoading() {
        DebugLog.appendAndLog(new StringBuilder("ShutterAnimateOptimization completeLoading type :"), type, TAG);
        // Only a capture that reached TYPE_LOADING can complete; from TYPE_COUNTING this call is
        // ignored, so a short exposure that never called startLoading is cleared through reset
        // instead.
        if (type == TYPE_LOADING) {
            loadingRingDrawable.stop();
            updateTypeValue(TYPE_NO);

            // 还原captureDrawable
            captureDrawable.setAlpha(255);
            // Both alpha values go back to 255, fully opaque, undoing the 128 and 0 set in
            // startLoading.
            captureDrawable.getOutDrawable().setAlpha(255);

            super.onAnimtableAction(ActionFactory.completeLoadingAction());
        }
    }

    /**
     * Press events are not consumed here; false is always returned.
     */
    @Override
    public boolean onPressed() {
        return false;
    }

    @Override
    public void switchButtonStatus(boolean mode) {
    }

    /**
     * Lets callers compare the current state with the TYPE_ constants.
     */
    public int getType() {
        return type;
    }

    /**
     * Reflects only the loading ring, independent of type, so a drawable in TYPE_COUNTING reports
     * whatever the ring reports.
     */
    @Override
    public boolean isRunning() {
        return loadingRingDrawable.isRunning();
    }

    /**
     * This voice-capture callback and the remaining overrides below have empty bodies, so those
     * events leave type and the layers unchanged.
     */
    @Override
    public void onVoiceCaptureStart() {

    }

    @Override
    public void onVoiceCaptureStartFailure() {

    }

    @Override
    public void onVoiceCaptureStop() {

    }

    @Override
    public void onVoiceCapturePause() {

    }

    @Override
    public void onVoiceCaptureResume() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void setCanStopManual(boolean mode) {
    }

    @Override
    public void startAutoAnimation() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void updateStopStatus(boolean stopStatus) {
    }

    @Override
    public void hideCurrentDrawable(@NonNull ModeConfiguration.ShutterButtonAnimatable curDrawable,
            @NonNull ModeConfiguration.ShutterButtonAnimatable nextDrawable) {

    }

    @Override
    public void showNextDrawable(@NonNull ModeConfiguration.ShutterButtonAnimatable curDrawable,
            @NonNull ModeConfiguration.ShutterButtonAnimatable nextDrawable) {

    }

    @Override
    public void switchFrom(@NonNull ModeConfiguration.ShutterButtonAnimatable curDrawable,
            @NonNull ModeConfiguration.ShutterButtonAnimatable nextDrawable) {

    }

    @Override
    public void switchTo(@NonNull ImageView shutterButton,
            @NonNull ModeConfiguration.ShutterButtonAnimatable curDrawable,
            @NonNull ModeConfiguration.ShutterButtonAnimatable nextDrawable) {

    }

    @Override
    public void start(ModeConfiguration.ShutterButtonExposure.ShutterButtonExposureCallback callback) {

    }

    @Override
    public void start() {
    }

    @Override
    public void removeEndCallback() {
    }

    @Override
    public void clearEndRunnable() {
    }
}
